package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.ErrorPatternUtil;
import com.elnerix.s32ds.cdt.core.FSLErrorParserManager;
import com.elnerix.s32ds.cdt.core.IFSLErrorParser3;
import com.elnerix.s32ds.cdt.core.IFSLErrorParser4;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/** The following is a list of error lines this class can parse.
 *<pre>
 * "=> 10 errors and 0 warnings detected in file..."
 * "Errors:" skipped, no description or line
 * "" line number, description and filename where the error occurred. This one is used in 99% of errors.
 * "...: /home/user/project/Src/configuration.h:69:0: warning: "__u192" redefined"
 * "...: error: unrecognized option: funitasdasdy-at-a-time"
 *</pre>
 */
public class GCCErrorParser
extends CommonErrorParser
implements IFSLErrorParser3, IFSLErrorParser4{

    /**
     * Entries waiting to become markers. flush generates their markers and empties the list.
     */
    private List<ProblemMarkerInfo> fErrors = new ArrayList<ProblemMarkerInfo>();

    /**
     * cached combined regular expression of all patterns
     */
    private String regularExpression;

    /**
     * Tried in order on a warning's description. Group 1 of the first pattern that finds a match
     * becomes the marker variable name.
     */
    private static final Pattern[] varPatterns = {
        // Pattern for 'xxx': undeclared ...
        Pattern.compile(Messages.getString("GCCErrorParser_varPattern_undeclared", null)),
        // Pattern for 'xxx' defined but not used
        Pattern.compile(Messages.getString("GCCErrorParser_varPattern_defdNotUsed", null)),
        // Pattern for conflicting types for 'xxx'
        Pattern.compile(Messages.getString("GCCErrorParser_varPattern_conflictTypes", null)),
        // Pattern for parse error before 'xxx' token
        Pattern.compile(Messages.getString("GCCErrorParser_varPattern_parseError", null))
    };

    // Lines matching these patterns are never recorded as errors
    private static final MwErrorPattern versionPattern = new MwErrorPattern(Messages.getString("GCCErrorParser_Version", null));
    private static final MwErrorPattern runtimeBuiltPattern = new MwErrorPattern(Messages.getString("GCCErrorParser_Runtime_Built", null));

    /**
     * Order matters. processLine stops at the first pattern that finds a match, so the skip
     * patterns listed first take precedence over the error patterns after them.
     */
    private static final MwErrorPattern[] patterns = {
        // taskCreate.c: At top level:
        // taskCreate.c: In function `stub_test':
        // .....: In member function `long unsigned int Samples::MyAdd<double>(unsigned int, unsigned int)':
        // .....: instantiated from here
        // .....: At global scope:
        // (any number of single characters followed by this colon is considered to be a "undeclared first use listing"
        // or a "template instantiation listing").
        new MwErrorPattern(Messages.getString("GCCErrorParser_skip_UndeclaredOnlyOnce", null)),
        // (any number of characters followed by this colon is considered to be a "undeclared every function use listing"
        // or a "template instantiation listing").
        new MwErrorPattern(Messages.getString("GCCErrorParser_skip_forEachFunction", null)),
        // .....: note: ......
        new MwErrorPattern(Messages.getString("GCCErrorParser_skip_note", null)),
        // => .....: required from ...
        new MwErrorPattern(Messages.getString("GCCErrorParser_sikp_instantiatedFromHere", null)),
        new MwErrorPattern(Messages.getString("GCCErrorParser_includeFileInfo", null)),
        new MwErrorPattern(Messages.getString("GCCErrorParser_syntaxErrorDoublePath", null),
            2, 9, 10, 0, 0, 0) {
            @Override
            public int getSeverity(Matcher matcher) {
                return IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
            }
            @Override
            public String getFileName(Matcher matcher) {
                // Uses group 3 when group 6 did not take part, otherwise group 7 when group 3 did
                // not. Returns null when neither applies.
                if(matcher.group(6) == null) {
                    // file name
                    String filename = matcher.group(3);
                    if (filename != null) return filename;
                }
                if(matcher.group(3) == null) {
                    // file name
                    String filename = matcher.group(7);
                    if (filename != null) return filename;
                }
                return null;
            }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_Warnings", null), 1, 2, 7, 0, 0, 5) {
            @Override
            public String getVarName(Matcher matcher) {
                // Returns null when none of varPatterns finds a match in the description.
                String desc = getDesc(matcher);
                Matcher varMatcher = null;
                for (int i = 0; i < varPatterns.length; i++) {
                    varMatcher = varPatterns[i].matcher(desc);
                    if (varMatcher.find()) break;
                    varMatcher = null;
                }
                return varMatcher != null ? varMatcher.group(1) : null;
            }

            @Override
            public int getSeverity(Matcher matcher) {
                // The search omits the first letter of "arning" and "nformation", so either case
                // of that letter matches. Anything else, including a missing group 4, is an error.
                String warningGroup = matcher.group(4);
                if (warningGroup != null && warningGroup.indexOf("arning") >= 0) {
                    return IMarkerGenerator.SEVERITY_WARNING;
                }else if (warningGroup != null && warningGroup.indexOf("nformation") >= 0) {
                	return IMarkerGenerator.SEVERITY_INFO;
                }
                return IMarkerGenerator.SEVERITY_ERROR_RESOURCE;
            }
            @Override
            public String getDesc(Matcher matcher) {
                // With group 5 present, the description is group 5, then a separator, then group
                // 8. The separator is group 7, or a space when group 7 is absent or empty.
                // Example: "foo", ":" and "bar" give "foo:bar".
                if (matcher.group(5) != null) {
                    String separator = " ";
                    if (matcher.group(7) != null)
                        separator = matcher.group(7);
                    // Special case for code-warriors instantiated from here
                    // constructs
                    if (separator.length() == 0)
                        separator = " ";

                    return matcher.group(5) + separator + matcher.group(8);
                }
                else return matcher.group(8);

            }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_Errors", null), 0, 3) {
            @Override
            public String getDesc(Matcher matcher) { return matcher.group(0); }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_noInputFiles", null)) {
            @Override
            public int getSeverity(Matcher matcher) { return IMarkerGenerator.SEVERITY_ERROR_BUILD; }
            @Override
            public String getDesc(Matcher matcher) { return matcher.group(0); }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_noSuchFileOrDir", null)) {
            @Override
            public int getSeverity(Matcher matcher) {return IMarkerGenerator.SEVERITY_ERROR_BUILD;}
            @Override
            public String getDesc(Matcher matcher) { return matcher.group(2); }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_fileNotReconized", null)) {
            @Override
            public int getSeverity(Matcher matcher) {return IMarkerGenerator.SEVERITY_ERROR_BUILD;}
            @Override
            public String getDesc(Matcher matcher) { return matcher.group(1) + matcher.group(3); }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_unrecognizedCommandLineOption", null)) {
            @Override
            public int getSeverity(Matcher matcher) {
                String severity = matcher.group(2);

                // Only the exact text "error" yields a build error. Anything else, including null,
                // is a warning.
                if ("error".equals(severity)) {
                    return IMarkerGenerator.SEVERITY_ERROR_BUILD;
                } else {
                    return IMarkerGenerator.SEVERITY_WARNING; // warning:
                }
            }

            @Override
            public String getDesc(Matcher matcher) { return matcher.group(3) + matcher.group(4); }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_unrecognizedOption", null)) {
            @Override
            public int getSeverity(Matcher matcher) {
                return IMarkerGenerator.SEVERITY_ERROR_BUILD; // cannot specify -o
            }

            @Override
            public String getDesc(Matcher matcher) {
                return matcher.group(2) + matcher.group(3);
            }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_argumentMissing", null)) {
            @Override
            public int getSeverity(Matcher matcher) {
                return IMarkerGenerator.SEVERITY_ERROR_BUILD; // missing filename after -o
            }

            @Override
            public String getDesc(Matcher matcher) {
                //just to be consistent with other parsers
                return matcher.group(0);
            }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_argumentShouldBe", null)) {
            @Override
            public int getSeverity(Matcher matcher) {
                // Same rule as above: only "error" is a build error, and everything else is a
                // warning.
                String severity = matcher.group(2);

                if ("error".equals(severity)) {
                    return IMarkerGenerator.SEVERITY_ERROR_BUILD;
                } else {
                    return IMarkerGenerator.SEVERITY_WARNING; // warning:
                }
            }

            @Override
            public String getDesc(Matcher matcher) {
                return matcher.group(1) + matcher.group(3) + matcher.group(4) + matcher.group(5) + matcher.group(6);
            }
        },
        new MwErrorPattern(Messages.getString("GCCErrorParser_makeProcessErrors", null)) {
            @Override
            public int getSeverity(Matcher matcher) {
                return IMarkerGenerator.SEVERITY_ERROR_BUILD; // making xxx failed
            }

            @Override
            public String getDesc(Matcher matcher) {
                return (matcher.group(2)); // xxx down here
            }
        }

    };

    /**
     * Process a line to determine if it matches one of the error patterns.
     * if it does, add the error to the list.
     *
     * @param line The line to compare to the list of error descriptions.
     */
    public boolean processLine(String line, ErrorParserManager parser) {
        int index;
        boolean matched = false;

        for (index = 0; index < patterns.length; index++) {
            Matcher matcher = patterns[index].getMatcher(line);

            // A line that also matches the version or runtime-built pattern is never recorded,
            // whichever error pattern it hits.
            if (matcher.find() &&
                ! versionPattern.getMatcher(line).find() &&
                ! runtimeBuiltPattern.getMatcher(line).find()) {
                // Found a match, record the error.
                matched = recordError(line, patterns[index], matcher, parser);
                break;
                // don't test all patterns anymore: one 'hit' is enough.
            }
        }

        // False only when no pattern applies, since recordError always returns true.
        return matched;
    }

    /** Given the paramterers given, generate a record in the fErrors list.
     * @param pattern  Pattern of error type we're matching against.
     * @param matcher  Matcher object containing collection of regexp groups
     * @param parser   parser that called us, use it to find files.
     * @return always true.
     */
    protected boolean recordError(String line, MwErrorPattern pattern, Matcher matcher, ErrorParserManager parser) {

        int severity = pattern.getSeverity(matcher);
        // Severity -1 consumes the line without creating any marker.
        if(severity == -1) {
            return true;
        }
        String desc = pattern.getDesc(matcher);
        String complexDesc = null;
        String filename = pattern.getFileName(matcher);

        IPath externalPath = null;
        IResource resource = parser.getProject();
        // A message without a file name, or a name not found in the workspace, puts the marker on
        // the project. An unfound file name is prefixed to the description, and the location is
        // kept as an external path.
        if (filename != null) {
           resource = parser.findFileName(filename);
            if (resource == null) {
                complexDesc = filename + " " + desc;
                resource = parser.getProject();
                externalPath = pattern.getLocation(filename);
            }
        }

        // Line number, variable name and error code all come from the matched pattern.
        int lineNum = pattern.getLineNum(matcher);
        String varName = pattern.getVarName(matcher);
        String errorCode = pattern.getErrorCode(matcher);

        // Without a merge, a new entry is added and markers are generated at once.
        if (!mergeLastEntry(resource, severity, lineNum, desc, errorCode)) {
            ProblemMarkerInfo problemMarkerInfo = new ProblemMarkerInfo( resource, lineNum, complexDesc != null? complexDesc: desc, severity, varName, externalPath );
            fErrors.add(problemMarkerInfo);

            flush(parser);

            // With an FSLErrorParserManager, the raw line goes to addErrorMsgLine instead of
            // addProblemMarker.
            if (parser instanceof FSLErrorParserManager) {
            	((FSLErrorParserManager) parser).addErrorMsgLine(line);

            }else {
                parser.addProblemMarker(problemMarkerInfo);
            }

        }

        return true;

    }

    /** Try to merge this error msg with the last error added to the error list
     * on the parser.
     * This assumes that multiple errors will be reported for a single detected
     * error, and that the reporting is done one line at a time.
     * The merged error keeps the worst severity so that markers can be
     * added once for the whole error.
     * @return  true if merged, false otherwise.
     */
    public boolean mergeLastEntry(IResource file, int severity, int lineNumber, String desc, String errorCode) {
        // Merges only into the last entry, only for the same non-null file and line, and only when
        // no error code is given.
        if (fErrors.size() > 0 && file != null) {
            ProblemMarkerInfo mInfo = fErrors.get(fErrors.size() - 1);
            if (mInfo.file.equals(file) && mInfo.lineNumber == lineNumber && errorCode == null) {
                // A higher severity takes over, and the new text leads. Old "a" with new "b" gives
                // "b (a)". Otherwise the result is "a b".
                if (severity > mInfo.severity) {
                    mInfo.severity = severity;
                    mInfo.description = desc + " (" + mInfo.description + ")";
                }
                else {
                    mInfo.description = mInfo.description.concat(" " + desc);
                }
                return true;
            }
        }
        return false;
    }

    /** Generates markers for all recorded errors and clears the list.
     */
    public void flush(ErrorParserManager eoParser) {
        // Every entry, with or without a resource, goes through generateExternalMarker.
        for(int i = 0; i < fErrors.size(); i++) {
            ProblemMarkerInfo info = fErrors.get(i);
            eoParser.generateExternalMarker(info.file, info.lineNumber, info.description, info.severity, info.variableName, info.externalPath);
        }
        fErrors.clear();
    }


    public void shutdown() {
    }

    /* (non-Javadoc)
     * @see com.elnerix.s32ds.cdt.core.IFSLErrorParser4#getRegularExpresion()
     */
    public String getRegularExpresion() {
        // An empty pattern list returns null, which makes the delegate treat this parser as slow.
        if (patterns.length == 0){
            return null;
        }

        // Built once per instance and cached, because the delegate combines it into its quick
        // pattern.
        if (regularExpression == null) {
            regularExpression = ErrorPatternUtil.createRegularExpression(patterns);
        }
        return regularExpression;
    }
}
