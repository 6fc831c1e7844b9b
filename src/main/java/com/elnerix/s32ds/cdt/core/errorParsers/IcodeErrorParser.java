/*
 * A ToolErrorParser set up with the tool name ICODE.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

public class IcodeErrorParser extends ToolErrorParser {

	public IcodeErrorParser() {
		super("ICODE");
	}
	
}
