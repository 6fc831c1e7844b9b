package com.elnerix.s32ds.cdt.core;

/**
 * Decides which error parsers of the manager receive a line of build output.
 */
public interface IErrorParserManagerDelegate {

	void initialize(IErrorParserProcessor manager);

	/**
	 * @return true when the line has been handled, false when it is left to all the parsers
	 */
	boolean processLine(String line, IErrorParserProcessor manager);
}
