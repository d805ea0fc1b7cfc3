package com.obrivio.faf2.models;

/*
 * Typed subclass used for the opponent's workout list in GameDetail.
 */
public class OpponentWorkout extends GameDetailWorkOut
{
}
