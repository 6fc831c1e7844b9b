/*
 * Stand-in for the IDE's build console: prints each line of the build output, marking those that
 * are linked to a marker with the marker's number.
 */
package com.elnerix.s32ds.cdt.core.ide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.cdt.internal.core.IErrorMarkeredOutputStream;

public class BuildConsole extends OutputStream implements IErrorMarkeredOutputStream {

	private final PrintStream fOut;
	private final List<ProblemMarkerInfo> fMarkers;
	/** The marker of each line written, null where a line has none. */
	public final List<ProblemMarkerInfo> lineMarkers = new ArrayList<ProblemMarkerInfo>();
	public final List<String> lines = new ArrayList<String>();

	/**
	 * @param markers the build's markers, which give the numbers shown
	 */
	public BuildConsole(PrintStream out, List<ProblemMarkerInfo> markers) {
		fOut = out;
		fMarkers = markers;
	}

	@Override
	public void write(String line, ProblemMarkerInfo marker) {
		String text = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
		lines.add(text);
		lineMarkers.add(marker);
		fOut.println((marker == null ? "     " : String.format("[%2d] ", fMarkers.indexOf(marker) + 1)) + text);
	}

	@Override
	public void write(int b) {
		fOut.write(b);
	}
}
