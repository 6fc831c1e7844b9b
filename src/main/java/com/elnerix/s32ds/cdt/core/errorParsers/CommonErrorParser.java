package com.elnerix.s32ds.cdt.core.errorParsers;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public abstract class CommonErrorParser implements IErrorParser {
	/**
	 * Message from a standard error output is format:<br/>
	 * [Tool,Severity,ErrorCode,Line,File]:Details<br/>
	 * or if there is no line number and file name:<br/>
	 * [Tool,Severity,ErrorCode,-1]:Details<br/>

	 * Details- This is the ASCII description of the error. For internal errors
	* from ANSI libraries, this may contain line breaks.
	*<br/>
	*<br/>
	* Severity- This is the severity of the error. This has one of
	* the following values:<br/>
	* 0-----information messages<br/>
	* 1-----warnings<br/>
	* 2-----non-fatal errors<br/>
	* 3-----fatal errors<br/>
	*
	* <br/>
	* Line- This is the source line number of the file that the error message
	*      refers to. This is not displayed for messages referring to an
	*      object module.
	*
	* <br/>
	* File- This is the source file associated with the error. If the error
	*      refers to an object module, the name of the object file is provided.
	*      It is not displayed for messages that do not refer to a file.
	*
	* <br/>
	* Tool- This is the tool that created errors. 
	* Compiler errors are reported with:    COBJ
	* Linker errors are reported with:      LNK
	* Assembler errors are reported with:	 ASM
	* Other tool errors may be reported with:LLT
	* 
	* <br/>
	* Error code - This is the error code used for quick reference in a graphical interface.
	*/
	public static class Message {
		public String tool;
		public int severity;
		public int errorNumber;
		public int lineNumber;
		public String filePath = "";
		private String description = "";
		private String alternateDescription = "";

		public int pendingAdditionalInput = 0; // for now this is helping us register if we need to wait for additional text
											   // adds additional 'from:' at the end of additional String
											   // It is safer to wait for additional lines
		
		public boolean isEmpty() {
			// Empty only when both descriptions are null or zero length. Either one alone makes
			// the message non-empty.
			if ((description == null || description.length() == 0) && (alternateDescription == null || alternateDescription.length() == 0)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * The main description wins. The alternate one is returned only when the main one is null
		 * or empty.
		 */
		public String getDescription() {
			if (description == null || description.length() == 0)
				return alternateDescription;
			else	
				return description;
		}
		
		public int getMarkerSeverity() {
			// Tool severities 2 and 3 both become errors, and any value outside 0..3 is also
			// reported as an error.
			switch (severity) {
			case 3:
				return IMarker.SEVERITY_ERROR;
			case 2:
				return IMarker.SEVERITY_ERROR;
			case 1:
				return IMarker.SEVERITY_WARNING;
			case 0:
				return IMarker.SEVERITY_INFO;
			}
			return IMarker.SEVERITY_ERROR;
		}

		public IPath getExternalFile() {
			return new Path(filePath);
		}

		public IFile getFile(ErrorParserManager eoParser) {
			// An empty path means the message had no file field, so no lookup is tried.
			if (filePath.equals("")) {
				return null;
			}
			
			// Lookup order is the full path first, then the bare file name.
			IFile file = eoParser.findFilePath(filePath);
			if (file == null) {
				file = eoParser.findFileName(filePath);
			}
			
			// Also try the error parser manager's findFileName() method
			if (file == null) {
				IPath path = new Path(filePath);
				if (path.segmentCount() > 1) {
					String name = path.lastSegment();
					file = eoParser.findFileName(name);
					
					// Make sure we're not finding a DIFFERENT file with the same name
					if (file != null && eoParser.isConflictingName(name)) {
						// For an ambiguous name, the description is rewritten through a localized
						// message with the name. No file is returned, so the caller falls back to
						// an external marker.
						description = Messages.getString("CommonErrorParser_0", new Object[] {name, description });
						file = null;
					}
				}
			}
			
			return file;
		}

		public boolean isComplete() {
			// Complete only with a non-empty description and no pending "from:" continuation.
			if (description.length() > 0 && pendingAdditionalInput == 0) {
				return true;
			} else {
				return false;
			}
		}

		public void setDescription(String description) {
			this.description = description;
			// A trailing "from:" increments the pending count, which keeps isComplete false until
			// the count is back at zero.
			if (this.description.endsWith("from:")) {
				// need more info about this error, wait until next line
				pendingAdditionalInput++;
			}
		}

		public void appendDescription(String msg) {
			if (msg != null) {
				if (this.description.length() == 0) {
					this.description = msg;
				} else {
					// Exactly one space joins the parts unless the new part starts with one. "a"
					// plus "b" and "a" plus " b" both give "a b".
					if (!msg.startsWith(" "))
						this.description += " ";
					this.description += msg;
				}
				
			}
		}

		public void appendAlternateDescription(String msg) {
			if (msg != null) {
				if (this.alternateDescription.length() == 0) {
					this.alternateDescription = msg;
				} else {
					if (!msg.startsWith(" "))
						this.alternateDescription += " ";
					this.alternateDescription += msg;
				}
			}
		      
		}

	}
	
	/**
	 * Returns false when a delimiter is missing and throws NumberFormatException on a non-numeric
	 * severity, code or line. Example: "[ASM,1,42,10,foo.s]: bad" gives tool ASM, severity 1, code
	 * 42, line 10, file foo.s and description "bad".
	 */
	public boolean parseStandardErrorOutput(String line, Message message) {
		// [Tool,Severity,ErrorCode,Line,File]:Details
		// find [ in line
		int index = line.indexOf('[');
		if (index == -1)
			return false;
			
		// now take substring excluding all parsed parts
		line = line.substring(index+1);
		
		// now find coma in line to parse out value of "Tool"
		index = line.indexOf(',');
		if (index == -1)
			return false;

		// now take substring before index as this will be tool value
		message.tool = line.substring(0, index);
		message.tool = message.tool.trim();
		
		// now take substring after index
		line = line.substring(index + 1);
		
		index = line.indexOf(',');
		if (index == -1)
			return false;

		String str = line.substring(0, index);
		message.severity = Integer.parseInt(str.trim());
		line = line.substring(index + 1);

		index = line.indexOf(',');
		if (index == -1)
			return false;

		str = line.substring(0, index);
		message.errorNumber = Integer.parseInt(str.trim());
		line = line.substring(index + 1);
		
		// "-1" stands for both line and file, so filePath keeps its previous value.
		if (line.startsWith("-1")) {
			// no line number and no file
			message.lineNumber = -1;
			// we need to find ']'as we cannot be sure where file line delimiter is
			index = line.indexOf(']');
			if (index == -1)
				return false;
		} else {
			index = line.indexOf(',');
			// this seems to be the only case when both value and file is expected to be provided
			// in standard error message
			if (index != -1) {
				str = line.substring(0, index);
				message.lineNumber = Integer.parseInt(str.trim());
				line = line.substring(index + 1);

				index = line.indexOf(']');
				if (index == -1)
					return false;
				message.filePath = line.substring(0, index);
				message.filePath = message.filePath.trim();

			} else {
				// line and file values are left unchanged
				index = line.indexOf(']');
				if (index == -1)
					return false;
			}
		}

		// Details start after the first ':' following ']'. Any text between ']' and that ':' is
		// ignored.
		line = line.substring(index+1);
		index = line.indexOf(':');
		if (index == -1)
			return false;

		// A description ending in "from:" marks the message as awaiting continuation lines.
		message.setDescription(line.substring(index+1).trim());
		return true;
	}

}
