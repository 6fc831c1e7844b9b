/*
 * Treats a line as a problem only if the whole line matches the MPWEppcErrorParser_Problems
 * pattern, compiled once per class.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import java.util.regex.Pattern;

@Deprecated
public class MPWEppcErrorParser extends MPWErrorParser {
	private static final Pattern problemPattern = Pattern.compile(Messages.getString("MPWEppcErrorParser_Problems", null)); //$NON-NLS-1$

	@Override
	protected boolean isProblemLine(String line) {
		return problemPattern.matcher(line).matches();
	}
}
