/*
 * Recognises GNU make and shell messages in build output and turns each into an Eclipse problem
 * marker through CDT's ErrorPattern mechanism. Each array entry pairs a regular expression with
 * the groups that supply the description (and for two entries the file), plus a severity, and the
 * constructor hands the whole array to the superclass. The two directory entries instead keep the
 * ErrorParserManager's directory stack in step with make's "Entering directory" and "Leaving
 * directory" lines. Most other entries call the inherited recordError and then pick their own
 * result: every error entry returns true, and most warning entries return false.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.FSLErrorParser4;

import java.util.regex.Matcher;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.errorparsers.ErrorPattern;
import org.eclipse.core.runtime.Path;

/**
 * Parser of the GNU Make log for generating problem markers in Eclipse.
 *
 */
@Deprecated
public class FSLMakeErrorParser extends FSLErrorParser4
{
	
	/**
	 * Each entry turns one make or shell message into a marker. In the three-argument form the
	 * arguments are the description group and the severity.
	 */
	private static final ErrorPattern[] patterns = new ErrorPattern[] {
			// directory entering
			new ErrorPattern(
				"(mingw32-)?make\\[(.*)\\]: Entering directory `(.*)'", 0, 0)
			{
				// Brings the directory stack to make's recursion depth before pushing. For
				// "make[3]: Entering directory `/w/sub'" with the manager at level 5, the loop
				// pops at levels 3 and 4, then /w/sub is pushed.
				@Override
				protected boolean recordError(final Matcher matcher, ErrorParserManager eoParser) {
					int level;
					// Group 2 is whatever sits between the brackets, so "make[]" or any
					// non-numeric text makes Integer.valueOf throw.
					try {
					level = Integer.valueOf(matcher.group(2)); 
					}
					catch (NumberFormatException e) {
						// With level 0 the loop pops every level the manager reports, so the
						// pushed directory ends up alone on the stack.
						level = 0;
					}
					final String dir = matcher.group(3);
					final int parseLevel = eoParser.getDirectoryLevel();
					// Nothing is popped when make's level is already at or above the manager's, so
					// an entry one level deeper only pushes.
					for (; level < parseLevel; level++) {
						eoParser.popDirectory();
					}
					// Group 3 is the text between the backtick and the closing apostrophe, taken
					// as the directory path.
					eoParser.pushDirectory(new Path(dir));
					return true;
				}
			},
			// directory leaving
			new ErrorPattern(
				"(mingw32-)?make\\[.*\\]: Leaving directory", 0, 0)
			{
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {

	
					// Exactly one directory is popped, whatever level is in the brackets and
					// whatever directory the line names.
					eoParser.popDirectory();
					return true;

				}
			},	
		// general entries
			new ErrorPattern(
				"((mingw32-)?make: \\*\\*\\* \\[.*\\] Error .*)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// The base class builds the marker from group 1 and its severity. Returning true
				// reports the line as recorded.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*\\[.*\\] Error [-]{0,1}\\d*.*)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE) 
			{

				// Matches a make line with a bracketed target and "Error" followed by an optional
				// minus sign and digits, such as "make[1]: *** [all] Error 2". The whole line is
				// the description.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*missing separator.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// The unescaped dots match any character, so "missing separator.  Stop." matches
				// and so does the same text with some other single character in place of either
				// dot.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*missing separator \\(did you mean TAB instead of 8 spaces\\?\\).\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// The plain missing-separator entry cannot match this form. After "separator" it
				// needs one character, optional spaces and then "Stop", but this message has
				// "(did" there.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},

			new ErrorPattern(
				"((mingw32-)?make.*commands commence before first target.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},		
			new ErrorPattern(
				"((mingw32-)?make.*commands commence before first target.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*missing rule before commands.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*missing rule before commands.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*No rule to make target `.*'.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// Only the backtick-and-apostrophe quoting matches here, as in "make: *** No rule
				// to make target `main.o'." The description ends at the character after the
				// apostrophe.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*No rule to make target `.*', needed by `.*'.)(  Stop.)?",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// The optional third group takes a trailing "  Stop." with exactly two spaces. It
				// lies outside group 1, so the marker text leaves it out.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*No targets specified and no makefile found.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},	
			new ErrorPattern(
				"((mingw32-)?make.*No targets.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*Makefile `.*' was not found.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*Included makefile `.*' was not found.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*warning: overriding commands for target `.*')",
				1, IMarkerGenerator.SEVERITY_WARNING)
			{

				// Recorded as a warning, but reported back as not recorded, unlike
				// the error patterns.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return false;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*warning: ignoring old commands for target `.*')",
				1, IMarkerGenerator.SEVERITY_WARNING)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return false;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*Circular .+ <- .+ dependency dropped.)",
				1, IMarkerGenerator.SEVERITY_WARNING)
			{

				// A warning too, yet unlike the other warnings it reports true.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*Recursive variable `.*' references itself \\(eventually\\).\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*[uU]nterminated variable reference.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*insufficient arguments to function `.*'.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
				new ErrorPattern(
				"((mingw32-)?make.*missing target pattern.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},		
				new ErrorPattern(
				"((mingw32-)?make.*multiple target patterns.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
				new ErrorPattern(
				"((mingw32-)?make.*target pattern contains no `%'.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
				new ErrorPattern(
				"((mingw32-)?make.*mixed implicit and static pattern rules.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*mixed implicit and static pattern rules.\\s*Stop.)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*warning: -jN forced in submake: disabling jobserver mode.)",
				1, IMarkerGenerator.SEVERITY_WARNING)
			{

				// Like the jobserver warning that follows, this entry records the marker and then
				// returns false.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return false;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*warning: jobserver unavailable: using -j1. Add `\\+' to parent make rule.)",
				1, IMarkerGenerator.SEVERITY_WARNING)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return false;				}
			},
			new ErrorPattern(
				"((mingw32-)?make.*target `.*' doesn't match the target pattern)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// Unlike most error entries, this pattern does not require a trailing "Stop.".
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			
			
			new ErrorPattern(
				"/bin/sh: (.*: No such file or directory)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// Group 1 drops the "/bin/sh: " prefix, so "/bin/sh: cc: No such file or
				// directory" is described as "cc: No such file or directory".
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"/bin/sh: (.*: command not found)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},	
			new ErrorPattern(
				"/bin/sh: (.*: not found)",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},	
			new ErrorPattern(
				"('.*' is not recognized as an internal or external command),",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// The comma after the group must appear in the line but stays out of the
				// description. So "'cc' is not recognized as an internal or external command,"
				// gives a description without the comma.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},	
			new ErrorPattern(
				"(\\(Cannot run program .*\\: Unknown reason\\))",
				1, IMarkerGenerator.SEVERITY_ERROR_RESOURCE)
			{

				// The escaped parentheses are inside group 1, so the description keeps them around
				// the "Cannot run program" text.
				@Override
				protected boolean recordError(final Matcher matcher,
						ErrorParserManager eoParser) {
					super.recordError(matcher, eoParser);
					return true;				}
			},
			new ErrorPattern(
				"(mingw32-)?make warning: (the file path exceeds [0-9]* characters and may cause unexpected errors): (.*)", 
				3, 0,	2, 0, IMarkerGenerator.SEVERITY_WARNING)
			{

				// This entry uses the six-argument form: the file comes from group 3, no line
				// group, the description from group 2, no variable group, and a warning severity. The
				// marker therefore lands on the long path itself. The final "Target failed to
				// build" entry uses the same form with an error severity and no override.
				@Override
				protected boolean recordError(final Matcher matcher, 
						ErrorParserManager eoParser) {
					// For "make warning: the file path exceeds 200 characters and may cause
					// unexpected errors: C:/w/a.o", group 2 runs from "the file path" to "errors"
					// and group 3 is "C:/w/a.o".
					super.recordError(matcher, eoParser);
					return true;				}
			}, 
			new ErrorPattern("(mingw32-)?make: (Target failed to build): `(.*)'.",
					3, 0, 2, 0, IMarkerGenerator.SEVERITY_ERROR_RESOURCE),
	};

	/**
	 * Every instance passes the same static array, so all parsers of this type share the same
	 * ErrorPattern objects.
	 */
	public FSLMakeErrorParser() {
		super(patterns);
		
	}


}
