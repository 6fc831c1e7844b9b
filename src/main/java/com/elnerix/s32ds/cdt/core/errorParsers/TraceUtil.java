/*
 * Prints prefixed debug messages, only while the static flag is set, to a given stream or by
 * default to standard output.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import java.io.PrintStream;

public class TraceUtil
{
	
	public static final String PREFIX_MWFE_ERROR_PARSERS = "[MWFE] ";
	/**
	 * Starts false, so every call prints nothing until code sets it.
	 */
	public static boolean DEBUG_MWFE_ERROR_PARSERS = false;
	
	public static void debugMwfeErrorParser(PrintStream out, String msg)
	{
		if (DEBUG_MWFE_ERROR_PARSERS)
		{
			out.println(PREFIX_MWFE_ERROR_PARSERS + msg);
		}
	}

	public static void debugMwfeErrorParser(String msg)
	{
		debugMwfeErrorParser(System.out, msg);
	}

}
