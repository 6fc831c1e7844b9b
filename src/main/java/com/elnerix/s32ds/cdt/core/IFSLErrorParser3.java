package com.elnerix.s32ds.cdt.core;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser3;

/**
 * An error parser that may hold back a message until later lines, and emits it on flush.
 */
public interface IFSLErrorParser3 extends IErrorParser3 {

	/**
	 * Generates the markers of all messages still held, at the end of the build output.
	 */
	void flush(ErrorParserManager eoParser);
}
