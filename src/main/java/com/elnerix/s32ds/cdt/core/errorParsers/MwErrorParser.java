/*
 * Reads multi-line problem reports and emits each one as an Eclipse marker. A line matching the
 * resource-loaded pattern flushes any pending report and starts a Message. The next lines are
 * expected in order: a '|'-separated location, an optional element name after '=', then
 * '>'-prefixed description lines, with state recording which comes next. When the manager is an
 * FSLErrorParserManager, each consumed line is also passed to it, and it is told when a message is
 * complete.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.FSLErrorParserManager;
import com.elnerix.s32ds.cdt.core.IFSLErrorParser3;

import java.util.regex.Pattern;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MwErrorParser extends CommonErrorParser implements IFSLErrorParser3 {
	private static final int STATE_START = 0;
	private static final int STATE_HEADER = 1;
	private static final int STATE_LOCATIONS = 2;
	private static final int STATE_COMPILATION_ELEMENT = 3;
	private static final int STATE_MESSAGE = 4;

	private int state = STATE_START;
	private String varName;
	private Message msg = null;
	/**
	 * Set only when a '>' line directly follows an element line. It decides whether the end of the
	 * description emits the marker at once.
	 */
	private boolean isErrorMsg;

	private static final Pattern PROBLEM_PATTERN = Pattern.compile(Messages.getString("MwErrorParser_Problems", null));

	@Override
	public boolean processLine(String line, ErrorParserManager eoParser) {
		try {
			TraceUtil.debugMwfeErrorParser("Parsing line: " + line);

			if (state == STATE_START && isProblemLine(line)) {
				boolean consume = handleFirstProblemLine(eoParser, line);

				if (eoParser instanceof FSLErrorParserManager) {
					((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
				}

				return consume;
			}

			if (state == STATE_HEADER) {
				state = STATE_LOCATIONS;
				// The location line must split on '|' into exactly six fields, with empty fields
				// kept. The first field minus its first character is the file and the second is
				// the line, so xfoo.c|12|a|b|c|d gives foo.c and 12. A non-numeric line throws
				// NumberFormatException, which is logged and resets the state.
				String[] locations = getErrorLocation(line);
				TraceUtil.debugMwfeErrorParser("File path: " + msg.filePath);
				TraceUtil.debugMwfeErrorParser("Line number: " + msg.lineNumber);
				if (locations.length == 2) {
					msg.filePath = locations[0];
					msg.lineNumber = Integer.parseInt(locations[1]);

					if (eoParser instanceof FSLErrorParserManager) {
						((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
					}

					return true;
				} else {
					msg.filePath = "";
					msg.lineNumber = 0;
					String errMsg = getErrorMessage(line);
					if (errMsg != null) {
						msg.appendDescription(errMsg);
						state = STATE_MESSAGE;

						if (eoParser instanceof FSLErrorParserManager) {
							((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
						}
					}
					return errMsg != null;
				}
			}

			// A line with neither '=' nor '>' is not returned here. Since state is already
			// COMPILATION_ELEMENT, the next block handles the same line in this call.
			if (state == STATE_LOCATIONS) {
				state = STATE_COMPILATION_ELEMENT;
				varName = getErrorCompilationElement(line);
				if (varName != null) {
					TraceUtil.debugMwfeErrorParser("Translation element: " + varName);

					if (eoParser instanceof FSLErrorParserManager) {
						((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
					}

					return true;
				} else {
					String errMsg = getErrorMessage(line);
					if (errMsg != null) {
						msg.appendDescription(errMsg);
						state = STATE_MESSAGE;

						if (eoParser instanceof FSLErrorParserManager) {
							((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
						}

						return true;
					}
				}
			}

			if (state == STATE_COMPILATION_ELEMENT) {
				state = STATE_MESSAGE;
				String errMsg = getErrorMessage(line);
				if (errMsg != null) {
					msg.appendDescription(errMsg);

					if (eoParser instanceof FSLErrorParserManager) {
						((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
					}

					isErrorMsg = true;

					return true;
				} else {
					// The state still moves to MESSAGE, but isErrorMsg stays false, so this report
					// waits for flush or the next header.
					if (line.length() > 0 && msg != null) {
						msg.appendAlternateDescription(line);
					}
					TraceUtil.debugMwfeErrorParser("First description line: " + msg.getDescription());
					return false;
				}
			}

			if (state == STATE_MESSAGE) {
				String errMsg = getErrorMessage(line);

				if (errMsg != null) {
					msg.appendDescription(errMsg);

					if (eoParser instanceof FSLErrorParserManager) {
						((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
					}

					TraceUtil.debugMwfeErrorParser("Compound description: " + msg.getDescription());
					return true;
				} else {
					// When the '>' run ends after an element line, the marker is emitted and msg
					// cleared before this line is tested as a new header.
					if (isErrorMsg) {
						if (eoParser instanceof FSLErrorParserManager) {
							((FSLErrorParserManager) eoParser).setErrorMsgComplete(true);
						}

						generateMarker(eoParser);
						TraceUtil.debugMwfeErrorParser("Clearing error parser state for line: " + line);
						clearState();
					}

					if (isProblemLine(line)) {
						boolean consume = handleFirstProblemLine(eoParser, line);

						if (eoParser instanceof FSLErrorParserManager) {
							((FSLErrorParserManager) eoParser).flushPendingErrors();
							((FSLErrorParserManager) eoParser).addErrorMsgLine(line);
						}

						return consume;
					}

					// msg is null if the report was just emitted, so trailing text only
					// accumulates on a report that is still waiting.
					if (line.length() > 0 && msg != null) {
						msg.appendAlternateDescription(line);
					}
					return false;
				}
			}

			// if reached this line of code, means no valid state for handling
			// the line - clear the state to start
			clearState();

		} catch (NumberFormatException exception) {
			ErrorParsersActivator.DEFAULT.getLog().log(
					new Status(IStatus.ERROR, ErrorParsersActivator.PLUGIN_ID, exception.getMessage(), exception));
			TraceUtil.debugMwfeErrorParser("Clearing error parser state for line: " + line);
			clearState();
		}

		return false;
	}

	@Override
	public void shutdown() {
	}

	@Override
	public void flush(ErrorParserManager eoParser) {
		// handleFirstProblemLine calls this method, so a pending non-empty report is always
		// emitted before a new header replaces it.
		if (msg != null && !msg.isEmpty()) {
			// try to finish up and generate a marker for any pending message
			if (eoParser instanceof FSLErrorParserManager) {
				((FSLErrorParserManager) eoParser).setErrorMsgComplete(true);
			}

			generateMarker(eoParser);
		}
		clearState();
	}

	private void generateMarker(ErrorParserManager eoParser) {
		IFile file = msg.getFile(eoParser);
		if (file == null) {
			eoParser.generateExternalMarker(null, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(),
					varName, msg.getExternalFile());
		} else {
			eoParser.generateMarker(file, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), varName);
		}
	}

	private boolean handleFirstProblemLine(ErrorParserManager eoParser, String line) {
		flush(eoParser);
		state = STATE_HEADER;
		msg = new Message();
		msg.severity = getProblemSeverity(line);
		isErrorMsg = false;
		TraceUtil.debugMwfeErrorParser("Severity: " + msg.severity);
		return true;
	}

	private void clearState() {
		state = STATE_START;
		msg = null;
		varName = null;
		isErrorMsg = false;
	}

	private String[] getErrorLocation(String line) {
		final String[] splitted = line.split("\\|", -1);
		if (splitted.length != 6)
			return new String[0];

		return new String[] { splitted[0].substring(1), splitted[1] };
	}

	private String getErrorCompilationElement(String line) {
		int idxOf = line.indexOf('=');
		if (idxOf == -1)
			return null;
		return line.substring(idxOf + 1);
	}

	/**
	 * Returns the untrimmed text after a leading '>', or null when '>' is not the first character.
	 */
	private String getErrorMessage(String line) {
		int idxOf = line.indexOf('>');
		if (idxOf != 0)
			return null;
		return line.substring(idxOf + 1);
	}

	protected boolean isProblemLine(String line) {
		return PROBLEM_PATTERN.matcher(line).matches();
	}

	/**
	 * The first of |Error (2), |Warning (1) or |Note (0) found sets the severity. Any other header
	 * throws IllegalArgumentException, which processLine does not catch.
	 */
	private int getProblemSeverity(String line) {
		if (line.contains("|Error")) {
			return 2;
		}
		if (line.contains("|Warning"))
			return 1;
		if (line.contains("|Note"))
			return 0;

		ErrorParsersActivator.DEFAULT.getLog().log(new Status(IStatus.ERROR, ErrorParsersActivator.PLUGIN_ID, "Unknown message type"));
		throw new IllegalArgumentException("Unknown message type");
	}
}
