/*
 * Accepts as headers only lines that begin with mwfe and carry a Compiler error or warning. All
 * other handling is inherited from MwErrorParser.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

public class MwfeErrorParser extends MwErrorParser {

	@Override
	public boolean isProblemLine(String line) {
		if (line.startsWith("mwfe") && (line.contains("|Compiler|Error") || line.contains("|Compiler|Warning")))
			return true;
		return false;
	}

}
