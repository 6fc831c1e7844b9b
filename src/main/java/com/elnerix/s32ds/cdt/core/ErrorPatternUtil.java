package com.elnerix.s32ds.cdt.core;

import org.eclipse.cdt.core.errorparsers.ErrorPattern;

public class ErrorPatternUtil {

	/**
	 * Joins the patterns into one expression that the whole of a line matches when any of the
	 * patterns finds a match in it, e.g. ".*(?:p1|p2).*".
	 */
	public static String createRegularExpression(ErrorPattern[] patterns) {
		StringBuilder expression = new StringBuilder(".*(?:");
		for (int i = 0; i < patterns.length; i++) {
			if (i > 0) {
				expression.append('|');
			}
			expression.append(patterns[i].getMatcher("").pattern().pattern());
		}
		return expression.append(").*").toString();
	}

	private ErrorPatternUtil() {
	}
}
