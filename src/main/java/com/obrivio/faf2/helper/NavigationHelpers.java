/*
 * A single-method contract that lets an implementer handle a back-stack step.
 */
package com.obrivio.faf2.helper;

public interface NavigationHelpers {
	
	void onBackStack();
}
