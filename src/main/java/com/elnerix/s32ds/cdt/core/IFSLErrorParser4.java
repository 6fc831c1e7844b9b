package com.elnerix.s32ds.cdt.core;

/**
 * An error parser that tells the manager which lines it can use, so that all other lines skip it.
 */
public interface IFSLErrorParser4 {

	/**
	 * @return a regular expression that the whole of each line this parser handles matches, or
	 *         null when the parser has to see every line
	 */
	String getRegularExpresion();
}
