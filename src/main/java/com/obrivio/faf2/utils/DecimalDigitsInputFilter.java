/*
 * Rebuilds the whole text as it would read after the edit, and rejects the edit when that text no
 * longer matches the pattern.
 */
package com.obrivio.faf2.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts a number with at most digitsBeforeZero digits before the decimal point and
 * digitsAfterZero after it, e.g. 3 and 2 allow "123.45".
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private Pattern mPattern;

	public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
		// Both parts may be empty, so "", "." and ".5" pass; with 3 and 2, "1234" and "1.234"
		// fail.
		mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0,"
				+ digitsAfterZero + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length()).toString();
		Matcher matcher = mPattern.matcher(result);
		if (!matcher.matches()) {
			// Returning the replaced span keeps the old text, so a rejected insertion or deletion
			// leaves the field unchanged; returning null accepts the edit.
			return dest.subSequence(dstart, dend);
		}
		return null;
	}
}
