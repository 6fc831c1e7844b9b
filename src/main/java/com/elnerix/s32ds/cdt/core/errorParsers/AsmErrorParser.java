/*
 * Turns assembler messages starting with "[ASM," into problem markers. The shared header parser
 * fills a Message, and the file is resolved through the manager; if no file is found, an external
 * marker is made instead. No line is ever claimed as consumed, since every path returns false.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.IFSLErrorParser4;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.core.resources.IFile;

public class AsmErrorParser extends CommonErrorParser implements IFSLErrorParser4 {
	
	@Override
	public boolean processLine(String line, ErrorParserManager eoParser) {
		try {
			if(!line.startsWith("[ASM,")) {
				return false;
			}
			
			CommonErrorParser.Message msg = new CommonErrorParser.Message();
			if (parseStandardErrorOutput(line, msg)) {				
				String varName = null;
				String text = "Unrecognized mnemonic:";
				int index;
				// For example, "Unrecognized mnemonic: movx" gives the marker variable name
				// "movx".
				if ((index = msg.getDescription().indexOf(text)) != -1) {
					varName = msg.getDescription().substring(index + text.length());
					varName = varName.trim();
				}
				
				IFile file = msg.getFile(eoParser);
				if (file == null) {
					eoParser.generateExternalMarker(null, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), varName, msg.getExternalFile());
					return false;
				}

				eoParser.generateMarker(file, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), varName);
				return false;
			} else {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}

	}


	/* (non-Javadoc)
	 * @see com.elnerix.s32ds.cdt.core.IFSLErrorParser4#getRegularExpresion()
	 */
	@Override
	public String getRegularExpresion() {
		// The whole line must match, and a "]" must follow the "[ASM," prefix.
		return "\\[ASM\\,.*\\].*";
	}
}
