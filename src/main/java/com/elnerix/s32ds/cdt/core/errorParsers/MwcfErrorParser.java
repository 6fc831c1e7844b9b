/*
 * Treats a line as a problem only if the whole line matches the CfErrorParser_Problems pattern,
 * compiled once per class.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import java.util.regex.Pattern;

@Deprecated
public class MwcfErrorParser extends MwErrorParser {
	private static final Pattern problemPattern = Pattern.compile(Messages.getString("CfErrorParser_Problems", null));

	@Override
	protected boolean isProblemLine(String line) {
		return problemPattern.matcher(line).matches();
	}
}
