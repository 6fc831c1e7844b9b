/*
 * A ToolErrorParser set up with the tool name LNK.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

public class LnkErrorParser extends ToolErrorParser {

	public LnkErrorParser() {
		super("LNK");
	}
	
}
