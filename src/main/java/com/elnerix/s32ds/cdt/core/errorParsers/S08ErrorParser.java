/*
 * Parses output with one resource-loaded pattern, taking the severity from its first group and the
 * description from its fourth. The pattern array is handed to FSLErrorParser4.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.FSLErrorParser4;

import java.util.regex.Matcher;

import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.internal.errorparsers.ErrorPattern;

public class S08ErrorParser extends FSLErrorParser4 {
	
	private final static ErrorPattern[] patterns = new ErrorPattern[]{
		new ErrorPattern(Messages.getString("S08ErrorParser_Problems", null)) {
		@Override
		public int getSeverity(Matcher matcher) {
			String severity = matcher.group(1);
			if (severity == null) {
				return -1;
			}
			if ("WARNING".equalsIgnoreCase(severity)) {
				return IMarkerGenerator.SEVERITY_WARNING;
			}
			if ("INFORMATION".equalsIgnoreCase(severity)) {
                return IMarkerGenerator.SEVERITY_INFO;
            }
			if ("ERROR".equalsIgnoreCase(severity)
					|| "FATAL".equalsIgnoreCase(severity)) {
				return IMarkerGenerator.SEVERITY_ERROR_BUILD;
			} else {
				return IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
			}
		}

		@Override
		public String getDesc(Matcher matcher) {
			return matcher.group(4);
		}
	} };
	

	public S08ErrorParser() {
		super(patterns);
	}
}
