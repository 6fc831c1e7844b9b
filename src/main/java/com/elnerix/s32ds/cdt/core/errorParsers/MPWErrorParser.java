/*
 * Turns multi-line problem reports in build output into Eclipse markers, one line per call. A line
 * matching the resource-loaded problem pattern starts a Message with its severity, and the line
 * after it is skipped. The following lines are then read in a fixed order: '#'-prefixed text, the
 * description, and a File/Line location, with a marker emitted on the line after the location. The
 * fields state, msg, generated and previousLine carry progress between calls, so one instance must
 * receive the lines in output order.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import java.util.regex.Pattern;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MPWErrorParser extends CommonErrorParser {

	private static int STATE_START = 0;
	private static int STATE_HEADER = 1;
	private static int STATE_SECOND = 2;
	private static int STATE_ARROW_TO_ERROR = 3;
	private static int STATE_MESSAGE_DESCRIPTION = 4;
	private static int STATE_FIRST_SEPARATING_LINE = 5;
	private static int STATE_LOCATION = 6;
	private static int STATE_SECOND_SEPARATING_LINE = 7;

	private int state = STATE_START;
	private Message msg;
	private boolean generated;
	/**
	 * Last line passed to exit, or null. The early-end branch reads it back to recover message
	 * text.
	 */
	private String previousLine;

	private static final String FILE_PART = "File ";
	private static final String LINE_PART = "Line";
	private static final String QUOTE_PART = "\"";
	private static final String POUND_PART = "#";
	private static final Pattern PROBLEM_PATTERN = Pattern.compile(Messages.getString("MPWErrorParser_Problems", null));

	@Override
	public boolean processLine(String line, ErrorParserManager eoParser)
	{
		try {
			if (state == STATE_START && isProblemLine(line)) {
				return exit(line, handleFirstProblemLine(line));
			}
			
			if (state == STATE_HEADER){
				state = STATE_SECOND;
				return exit(line, false);
			}
			
			// A line that is neither '#'-prefixed nor a trimmed "File " line, or a new header,
			// ends the open report. If the previous line was valid, its '#' text is appended and a
			// marker is emitted before the reset.
			if (!isValidLine(line) || isProblemLine(line))
			{
				if (!generated && isValidLine(previousLine))
				{
					String errMsg = getErrorMessage(previousLine);
					msg.appendDescription(errMsg);
					generateMarker(eoParser);
					clearState(previousLine);
				} 
				
				if (isProblemLine(line))
				{
					handleFirstProblemLine(line);
					return exit(line, true);
				} else {
					return exit(null, false);
				}
			}
			
			if (state == STATE_SECOND) {
				state = STATE_ARROW_TO_ERROR;
				
				return exit(line, false);
			}
			
			if (state == STATE_ARROW_TO_ERROR) {
				state = STATE_MESSAGE_DESCRIPTION;
				String errMsg = getErrorMessage(line);
				msg.appendDescription(errMsg);
				return exit(line, false);
			}
			
			if (state == STATE_MESSAGE_DESCRIPTION) {
				state = STATE_FIRST_SEPARATING_LINE;
				return exit(line, false);
			}
			
			// The line after the description is parsed as the location. A line that fails to parse
			// leaves the file and line in msg unchanged, but the state still advances.
			if (state == STATE_FIRST_SEPARATING_LINE) {
				state = STATE_LOCATION;
				
				//File "memory_api.c"; Line 23
				getErrorLocation(line);
				return exit(line, false);
			}
			
			// Once the location is stored, the next valid line emits the marker, resets to START
			// through clearState, and reports the line as consumed.
			if (state == STATE_LOCATION) {
				state = STATE_SECOND_SEPARATING_LINE;
				if (!generated){
					generateMarker(eoParser);
					clearState(line);		
				}
				if (isProblemLine(line)){
					handleFirstProblemLine(line);
					return exit(line, true);
				} else {
					return exit(null, true);
				}
			}

			clearState(line);		
			return false;
				
		} catch (NumberFormatException exception) {
			ErrorParsersActivator.DEFAULT.getLog().log(
					new Status(IStatus.ERROR, ErrorParsersActivator.PLUGIN_ID, exception.getMessage(), exception));
			clearState(line);
			return false;
		}
	}
	
	private boolean exit( String currentLine, boolean result){
		previousLine = currentLine;
		return result;
	}
	
	private boolean isValidLine(String  line){
		boolean valid = false;
		if (line != null) {
			if (line.startsWith(POUND_PART) || line.trim().startsWith(FILE_PART)){
				valid = true;
			}
		}
		return valid;
	}
	
	private void generateMarker(ErrorParserManager eoParser) {
		if (msg != null) {
			IFile file = msg.getFile(eoParser);
			if (file == null) {
				eoParser.generateExternalMarker(null, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), null, msg.getExternalFile());
			} else {
				eoParser.generateMarker(file, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), null);
			}	
		}
	}

	private boolean handleFirstProblemLine(String line) {
		state = STATE_HEADER;
		msg = new Message();
		msg.severity = getProblemSeverity(line);
		generated = false;
		return false;
	}

	private void clearState(String line) {
		state = STATE_START;
		msg = null;
		generated = false;
		previousLine = null;
	}

	private void getErrorLocation(String line) {
		int index = line.trim().indexOf(FILE_PART);
		if (index == 0) {
			index = line.indexOf(QUOTE_PART);
			if (index > 0) {
				int endIndex = line.indexOf(QUOTE_PART, index + 1);
				if (endIndex > index) {
					String file = line.substring(index + 1, endIndex);
					msg.filePath = file;
					index = line.indexOf(LINE_PART, endIndex);
					if (index > 0) {
						String lineNumber = line.substring(index + LINE_PART.length() + 1);
						try {
							msg.lineNumber = Integer.parseInt(lineNumber);
						} catch (NumberFormatException exp) {
						//	can't parse line number
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the trimmed text after a leading '#', or null when '#' is not the first character.
	 */
	private String getErrorMessage(String line) {
		int idxOf = line.indexOf(POUND_PART);
		if (idxOf != 0)
			return null;
		
		return line.substring(idxOf + 1).trim();
	}

	protected boolean isProblemLine(String line) {
		return PROBLEM_PATTERN.matcher(line).matches();
	}

	/**
	 * The first word found, each with a leading space, decides the severity: Error gives 2,
	 * Warning gives 1, and Note or Status gives 0. Anything else throws IllegalArgumentException,
	 * which processLine does not catch, and by then state is already HEADER.
	 */
	private int getProblemSeverity(String line) {
		if (line.contains(" Error")) {
			return 2;
		}
		if (line.contains(" Warning"))
			return 1;
		if (line.contains(" Note"))
			return 0;
		if (line.contains(" Status"))
			return 0;

		ErrorParsersActivator.DEFAULT.getLog().log(new Status(IStatus.ERROR, ErrorParsersActivator.PLUGIN_ID, "Unknown message type"));
		throw new IllegalArgumentException("Unknown message type");
	}
}
