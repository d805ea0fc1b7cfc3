/*
 * Keeps one shared, mutable static map from string keys to Context objects.
 */
package com.obrivio.faf2.activities;

import android.content.Context;

import java.util.HashMap;

public class AppReferences {

	public static HashMap<String, Context> context_map = new HashMap<String, Context>();

}
