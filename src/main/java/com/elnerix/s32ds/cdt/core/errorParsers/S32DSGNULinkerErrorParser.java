/*
 * Matches build output lines against a fixed list of linker message patterns and records each hit
 * as an error. processLine tries the patterns in array order and takes the first one found
 * anywhere in the line. recordError resolves the named file, falling back to the project, and then
 * either merges the text into the last entry or adds a new ProblemMarkerInfo. flush turns the
 * entries into external markers and empties fErrors.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.IFSLErrorParser3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class S32DSGNULinkerErrorParser extends CommonErrorParser implements IFSLErrorParser3 {

	/**
	 * Order matters, since only the first matching pattern's groups are used. Entries with file
	 * group 0 capture no file name, so their markers fall back to the project.
	 */
	private static final MwErrorPattern[] patterns = new MwErrorPattern[] {
		createLinkerErrorPattern("S32DS_GNU_LINKER_INVALID_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_ERRORS_ENLINKEROCESSING_FILE_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_SYMBOL_MISSING_FROM_MAIN_HASH_TABLE_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_COULD_NOT_READ_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_UNRESOLVE_SYMBOL_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_UNDEFINED_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_NONCONSTATNT_EXPRESSION_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_ATTEMPT_TO_OPEN_PATTERN", 0, 1),
		createLinkerErrorPattern("S32DS_GNU_LINKER_ATTEMPT_STATIC_LINK_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_ATTEMPT_FILE_NOT_RECOGNIZED_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_MEMBER_IS_NOT_AN_OBJECT_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_NOT_FOUND_FOR_INSERT_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_SECTION_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_SECTION_WILL_NOT_FIT_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_REGION_OVERFLOWED_BY_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_ERROR_IN_DLL", 0, 1),
		createLinkerErrorPattern("S32DS_GNU_LINKER_RELOCATEBLE_LINKING_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_ARCHITECTURE_OF_INPUT_LINKING_PATTERN", 1, 2),
		createLinkerErrorPattern("S32DS_GNU_LINKER_FAILED_PATTERN", 0, 1),
		createLinkerErrorPattern("S32DS_GNU_LINKER_UNABLE_TO_PATTERN", 1, 2)
	};

	/**
	 * No line or variable group is used, the severity is fixed at an error on a resource, and there
	 * is no error code. Merging therefore only ever depends on file and line.
	 */
	private static MwErrorPattern createLinkerErrorPattern(String patternKey, int fileGroup, int descriptionGroup) {
		return new MwErrorPattern(Messages.getString(patternKey, null), fileGroup, 0, descriptionGroup, 0,
				IMarkerGenerator.SEVERITY_ERROR_RESOURCE, 0);
	}
	
	private final List<ProblemMarkerInfo> fErrors = new ArrayList<ProblemMarkerInfo>();

	@Override
	public boolean processLine(String line, ErrorParserManager eoParser) {
		for (MwErrorPattern pattern : patterns) {
			Matcher matcher = pattern.getMatcher(line);
			if (matcher.find()) {
				return recordError(line, pattern, matcher, eoParser);
			}
		}
		return false;
	}

	/**
	 * A -1 severity consumes the line with no marker. Otherwise the line number is always 0, and a
	 * new entry gets the "Ld error: " prefix and is flushed at once, so its marker appears as soon
	 * as the line is matched.
	 */
	private boolean recordError(String line, MwErrorPattern pattern, Matcher matcher, ErrorParserManager parser) {
		int severity = pattern.getSeverity(matcher);
		if (severity == -1) {
			return true;
		}
		String desc = pattern.getDesc(matcher);
		String filename = pattern.getFileName(matcher);
		IResource file = getFile(parser, filename);
		String errorCode = pattern.getErrorCode(matcher);

		if (!mergeLastEntry(file, severity, 0, desc, errorCode, parser.getProject()))
		{
			fErrors.add(new ProblemMarkerInfo(file, 0, createComplexDesc(desc), severity, filename, null));
			flush(parser);
		}
		return true;
	}

	/**
	 * A null name, or one findFileName cannot resolve, falls back to the manager's project.
	 */
	private IResource getFile(ErrorParserManager parser, String filename) {
		IResource found = null;
		if (filename != null) {
			found = parser.findFileName(filename);
		}
		if (found == null) {
			found = parser.getProject();
		}

		return found;
	}

	private String createComplexDesc(String desc) {
		if (desc != null)
			return "Ld error: " + desc.trim();
		return null;
	}

	/**
	 * Merges only into the last entry, and only when file and line match and there is no error
	 * code. Two consecutive entries that both point at the project are kept apart. A higher
	 * severity replaces the old one and puts the new text first, as in B (A); otherwise the new
	 * text is appended after a space.
	 */
	public boolean mergeLastEntry(IResource file, int severity, int lineNumber, String desc, String errorCode,
			IProject iProject) {
		if (fErrors.size() > 0 && file != null) {
			ProblemMarkerInfo mInfo = fErrors.get(fErrors.size() - 1);

			if (file.equals(iProject) && file.equals(mInfo.file)) {
				return false;
			}

			if (mInfo.file.equals(file) && mInfo.lineNumber == lineNumber && errorCode == null) {
				if (severity > mInfo.severity) {
					mInfo.severity = severity;
					mInfo.description = desc + " (" + mInfo.description + ")";
				} else {
					mInfo.description = mInfo.description.concat(" " + desc);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Emits entries in recorded order and then clears them, so a second flush emits nothing.
	 */
	@Override
	public void flush(ErrorParserManager eoParser) {
		for (ProblemMarkerInfo info : fErrors) {
			eoParser.generateExternalMarker(info.file, //
					info.lineNumber, //
					info.description, //
					info.severity, //
					info.variableName, //
					info.externalPath);
		}
		fErrors.clear();
	}

	@Override
	public void shutdown() {
	}
	
}
