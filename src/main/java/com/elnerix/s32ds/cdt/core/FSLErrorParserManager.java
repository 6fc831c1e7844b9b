/*
 * Feeds each line of build output, with ANSI escape sequences removed and spaces trimmed, to the
 * parsers the delegate picks, or else to all of them in order, and writes the raw line to the
 * console linked to the first marker it produced. A parser can hold a message's lines with
 * addErrorMsgLine and call setErrorMsgComplete(true) before generating the marker;
 * generateExternalMarker then writes every held line linked to that marker. The per-line marker
 * list, the held lines and the two flags are shared by processLine, generateExternalMarker and the
 * public helpers. shutdown lets each parser flush what it still holds, then writes any lines that
 * got no marker.
 */
package com.elnerix.s32ds.cdt.core;

import com.elnerix.s32ds.cdt.core.errorParsers.ErrorParsersActivator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.cdt.core.IErrorParser3;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.cdt.core.errorparsers.ErrorParserNamedWrapper;
import org.eclipse.cdt.internal.core.IErrorMarkeredOutputStream;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Error parser manager that lets a delegate choose the parsers of each line, and that keeps the
 * lines of one error message together on the build console, linked to that message's marker.
 */
public class FSLErrorParserManager extends ErrorParserManager implements IErrorParserProcessor {

	/**
	 * Matches an escape sequence such as ESC[1;31m: ESC, '[', any digits and semicolons, then one
	 * final character that is neither.
	 */
	private static final Pattern ANSI_ESCAPE = Pattern.compile("\\e\\[[\\d;]*[^\\d;]");

	private final List<IErrorParser> fErrorParsers;
	private final IErrorParserManagerDelegate fDelegate;
	/**
	 * Kept so that held lines can be written directly; while it is null, outputLine writes
	 * nothing.
	 */
	private OutputStream fOutputStream;

	/** Markers generated while the current line was parsed. */
	private final List<ProblemMarkerInfo> fLineMarkers = new ArrayList<ProblemMarkerInfo>();
	/** Lines of the current error message, held back until the message has a marker. */
	private final List<String> fErrorMsgLines = new ArrayList<String>();
	/**
	 * Set by setErrorMsgComplete(true); the next generateExternalMarker uses it and resets it,
	 * whether or not any lines were held.
	 */
	private boolean fErrorMsgComplete;
	/**
	 * True when the current line was held with addErrorMsgLine, so processLine does not write it
	 * itself.
	 */
	private boolean fLineAdded;

	public FSLErrorParserManager(IProject project, URI buildDirectory, IMarkerGenerator markerGenerator,
			List<IErrorParser> errorParsers, IErrorParserManagerDelegate delegate) {
		// The superclass gets no parser ids; the parsers used are the objects passed in.
		super(project, buildDirectory, markerGenerator, new String[0]);
		fErrorParsers = errorParsers;
		fDelegate = delegate;
		// Called last, once both fields are set, so the delegate can already call getErrorParsers
		// on this manager.
		delegate.initialize(this);
	}

	@Override
	public List<IErrorParser> getErrorParsers() {
		return fErrorParsers;
	}

	@Override
	public boolean processLine(String line) {
		// Parsers see "  [ASM,2,12,33,src/a.s]: x" as "[ASM,2,12,33,src/a.s]: x", while the
		// console later gets the raw line.
		String lineTrimmed = ANSI_ESCAPE.matcher(line).replaceAll("").trim();
		// Only per-line state is reset; held lines and the complete flag carry over to later
		// lines.
		fLineMarkers.clear();
		fLineAdded = false;

		// A delegate that returns true has already handed the line to the parsers it chose.
		if (!fDelegate.processLine(lineTrimmed, this)) {
			processErrorParsers(lineTrimmed, fErrorParsers);
		}

		// Only the first marker links the line; a marker that went to a completed message is never
		// in this list.
		ProblemMarkerInfo marker = fLineMarkers.isEmpty() ? null : fLineMarkers.get(0);
		// A line that was not held is written now, with or without a marker. A held line that has
		// a marker here is taken back off the end of the held list and written. A held line
		// without a marker waits for a later marker or for flushPendingErrors.
		if (!fLineAdded) {
			outputLine(line, marker);
		} else if (marker != null) {
			// the line was added after the marker that it produced
			outputLine(fErrorMsgLines.remove(fErrorMsgLines.size() - 1), marker);
		}
		// Always false, whatever the parsers did.
		return false;
	}

	@Override
	public void processErrorParsers(String line, List<IErrorParser> errorParsers) {
		for (IErrorParser errorParser : errorParsers) {
			try {
				// The first parser that returns true ends the loop, so list order decides which
				// parser wins a line.
				if (errorParser.processLine(line, this)) {
					break;
				}
			} catch (Exception e) {
				// A failing parser is logged under its wrapper id, or its class name if it has
				// none, and the next parser still gets the line.
				String id = errorParser instanceof ErrorParserNamedWrapper
						? ((ErrorParserNamedWrapper) errorParser).getId() : errorParser.getClass().getName();
				ErrorParsersActivator.DEFAULT.getLog().log(new Status(IStatus.ERROR, ErrorParsersActivator.PLUGIN_ID,
						"Errorparser " + id + " failed parsing line [" + line + "]", e));
			}
		}
	}

	@Override
	public void generateExternalMarker(IResource file, int lineNumber, String desc, int severity, String varName,
			IPath externalPath) {
		// A null file puts the marker on the project itself.
		ProblemMarkerInfo problemMarkerInfo = new ProblemMarkerInfo(file != null ? file : getProject(), lineNumber,
				desc, severity, varName, externalPath);
		addProblemMarker(problemMarkerInfo);

		// When the message is complete and lines are held, each held line is written linked to
		// this marker and the list is emptied; otherwise the marker is kept for the current line.
		if (fErrorMsgComplete && !fErrorMsgLines.isEmpty()) {
			for (String msgLine : fErrorMsgLines) {
				outputLine(msgLine, problemMarkerInfo);
			}
			fErrorMsgLines.clear();
		} else {
			fLineMarkers.add(problemMarkerInfo);
		}
		// Reset in both branches, so one setErrorMsgComplete(true) covers one marker only.
		fErrorMsgComplete = false;
	}

	/**
	 * Holds the line back from the console as a line of the current error message.
	 */
	public void addErrorMsgLine(String line) {
		fErrorMsgLines.add(line);
		fLineAdded = true;
	}

	/**
	 * With true, the next marker generated is the current error message's marker.
	 */
	public void setErrorMsgComplete(boolean complete) {
		fErrorMsgComplete = complete;
	}

	/**
	 * Writes the held lines that got no marker.
	 */
	public void flushPendingErrors() {
		for (String msgLine : fErrorMsgLines) {
			outputLine(msgLine, null);
		}
		fErrorMsgLines.clear();
		fErrorMsgComplete = false;
	}

	@Override
	public void setOutputStream(OutputStream os) {
		fOutputStream = os;
		super.setOutputStream(os);
	}

	private void outputLine(String line, ProblemMarkerInfo marker) {
		// Without a stream, console output is dropped but markers are still added.
		if (fOutputStream == null) {
			return;
		}
		String text = line + "\n";
		try {
			// A marker-aware stream links the text to the marker; any other stream gets only the
			// bytes, and the marker is lost.
			if (fOutputStream instanceof IErrorMarkeredOutputStream) {
				((IErrorMarkeredOutputStream) fOutputStream).write(text, marker);
			} else {
				// Encoded in the platform default charset.
				byte[] bytes = text.getBytes();
				fOutputStream.write(bytes, 0, bytes.length);
			}
		} catch (IOException e) {
			ErrorParsersActivator.DEFAULT.getLog().log(
					new Status(IStatus.ERROR, ErrorParsersActivator.PLUGIN_ID, e.getMessage(), e));
		}
	}

	@Override
	public void shutdown() {
		// Named wrappers are unwrapped so that the parser's own interfaces are tested.
		for (IErrorParser errorParser : fErrorParsers) {
			IErrorParser parser = errorParser instanceof ErrorParserNamedWrapper
					? ((ErrorParserNamedWrapper) errorParser).getErrorParser() : errorParser;
			// flush runs before each parser's shutdown and before flushPendingErrors, so markers a
			// parser still owes can take the held lines first.
			if (parser instanceof IFSLErrorParser3) {
				((IFSLErrorParser3) parser).flush(this);
			}
			if (parser instanceof IErrorParser3) {
				((IErrorParser3) parser).shutdown();
			}
		}
		// Whatever is still held once all parsers have flushed goes out with no marker, and the
		// complete flag is cleared.
		flushPendingErrors();
	}
}
