/*
 * Declares an empty class with no members in the fragments package.
 */
package com.obrivio.faf2.fragments;

public class LoginFragment  {}
