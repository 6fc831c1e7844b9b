/*
 * A ToolErrorParser set up with the tool name LLT.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

public class LltErrorParser extends ToolErrorParser {

	public LltErrorParser() {
		super("LLT");
	}
	
}
