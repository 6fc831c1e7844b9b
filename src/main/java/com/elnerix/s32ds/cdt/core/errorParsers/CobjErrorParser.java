/*
 * A ToolErrorParser set up with the tool name COBJ.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

public class CobjErrorParser extends ToolErrorParser {

	public CobjErrorParser() {
		super("COBJ");
	}

}
