package com.elnerix.s32ds.cdt.core;

import java.util.List;

import org.eclipse.cdt.core.IErrorParser;

/**
 * The manager as its delegate sees it: the parsers, and a way to hand a line to some of them.
 */
public interface IErrorParserProcessor {

	List<IErrorParser> getErrorParsers();

	/**
	 * Gives the line to each parser in order until one of them consumes it.
	 */
	void processErrorParsers(String line, List<IErrorParser> errorParsers);
}
