/*
 * Holds the fully qualified custom C2D_MESSAGE permission name as a string constant.
 */
package com.obrivio.faf2;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.obrivio.faf2.permission.C2D_MESSAGE";
	}
}
