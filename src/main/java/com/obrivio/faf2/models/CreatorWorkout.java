package com.obrivio.faf2.models;

/*
 * Typed subclass used for the creator's workout list in GameDetail.
 */
public class CreatorWorkout extends GameDetailWorkOut{
}
