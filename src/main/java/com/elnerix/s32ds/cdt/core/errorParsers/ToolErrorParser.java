package com.elnerix.s32ds.cdt.core.errorParsers;

import java.io.File;
import java.util.Stack;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.core.resources.IFile;

public class ToolErrorParser extends CommonErrorParser
{
	String m_tool = null;
	Stack<Message> record = new Stack<Message>();
	public ToolErrorParser(String tool)
	{
		m_tool = tool;
	}
	
	@Override
	public boolean processLine(String line, ErrorParserManager eoParser)
	{
		try {
			// continue to process for previous error record that are not complete on line#1
			if(processRecordedMsg(eoParser, line)) return true;

			// expect new error to start with [tool,
			if(! line.startsWith("[" + m_tool + ","))
			{
				return false;
			}
			
			Message msg = new Message();
			
			if(!parseStandardErrorOutput(line, msg)) return false;
			
			// report if message complete at line#1, otherwise save in a record for processing upon next lines
			if(msg.isComplete())
				reportError(eoParser,msg);
			else
				recordError(msg);
			
			return true;  // this line matches error parser pattern 
		} catch (NumberFormatException e) {
			// parse error - return not handled
		}
		// A NumberFormatException while parsing leaves the line unclaimed.
		return false;
	}

	private void recordError(Message msg) 
	{
		// save into record
		record.push(msg);
	}

	private boolean processRecordedMsg(ErrorParserManager eoParser, String line) 
	{
		if(!record.isEmpty())
		{
			Message msg = record.pop();
			// merge new line to previous message
			merge(line, msg);
			// check if this line is the last for this message, check next lines
			if(shouldReport(line, msg))
			{
				reportError(eoParser,msg);
				return true;
			}
			// still waiting for a continuation line - keep the message for the next line
			if(msg.pendingAdditionalInput > 0)
			{
				record.push(msg);
				return true;
			}
		}
		return false;
	}

	private void merge(String line, Message msg) 
	{
		// message should be merged with the next line pending input
		if(msg.pendingAdditionalInput > 0)
		{
			msg.appendDescription(" " + line.trim());  //add text as temp description
			msg.pendingAdditionalInput--;
		}
		
		// check if the msg contains a filename 
		if(msg.filePath!=null && !msg.filePath.isEmpty())
		{
			// Only the last path segment is matched, so a line naming the file without its
			// directory still counts.
			String shortName = new File(msg.filePath).getName();
			// at end include another filepath - overwrite the message as the error is in include
			if(line.contains(shortName))
			{
				// delete description prefix <id>: and overwrite description
				int index = line.indexOf(':');
				if(index != -1)
				{
					msg.setDescription(line.substring(index+1).trim());
				}
			}
		}
	}

	private boolean shouldReport(String line, Message msg) 
	{
		// default handling of message completed at end of line#1 - much of the messages
		return msg.isComplete();
	}

	private void reportError(ErrorParserManager eoParser, Message msg) 
	{
		IFile file = msg.getFile(eoParser);
		
		// if file doesn't exists in workspace - report it externally to parser support 
		if(file ==null)
		{
			eoParser.generateExternalMarker(null, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), null, msg.getExternalFile());
		}
		else
		{			 
			eoParser.generateMarker(file, msg.lineNumber, msg.getDescription(), msg.getMarkerSeverity(), null);
		}
	}

}
