/*
 * Extends CDT's ErrorPattern with an optional regex group for an error code, where index 0 means
 * the pattern has none.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import java.util.regex.Matcher;

import org.eclipse.cdt.core.errorparsers.ErrorPattern;
import org.eclipse.core.runtime.IPath;

public class MwErrorPattern extends ErrorPattern {
	private final int errorCodeIndex;

	public MwErrorPattern(String pattern,
			int fileNameIndex, int lineNumberIndex,
			int descIndex, int variableNameIndex, 
			int severity, int errorCodeIndex) {
		super(pattern, fileNameIndex, lineNumberIndex, descIndex, variableNameIndex, severity);

		this.errorCodeIndex = errorCodeIndex;
	}

	public MwErrorPattern(String pattern,
			int fileNameIndex, int lineNumberIndex,
			int descIndex, int variableNameIndex, 
			int severity) {
		super(pattern, fileNameIndex, lineNumberIndex, descIndex, variableNameIndex, severity);

		errorCodeIndex = 0;
	}

	/**
	 * Only a description group is used. The file, line and variable groups are all 0.
	 */
	public MwErrorPattern(String pattern, int descIndex, int severity) {
		super(pattern, 0, 0, descIndex, 0, severity);

		errorCodeIndex = 0;
	}

	/**
	 * Passes -1 as the severity. S32DSGNULinkerErrorParser consumes a match whose severity is -1
	 * and emits no marker.
	 */
	public MwErrorPattern(String pattern) {
		super(pattern, 0, 0, 0, 0, -1);

		errorCodeIndex = 0;
	}

	/**
	 * Returns null when there is no code group, and also when that group did not take part in the
	 * match.
	 */
	public String getErrorCode(Matcher matcher) {
		return errorCodeIndex != 0 ? matcher.group(errorCodeIndex) : null;
	}

	/**
	 * Delegates to the inherited lookup without change.
	 */
	public IPath getLocation(String filename) {
		return super.getLocation(filename);
	}
}
