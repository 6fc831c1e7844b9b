/*
 * Checks which parsers receive which lines, and the order and marker links of the console lines
 * for one held message. The first test records the lines reaching two wrapped parsers; the second
 * builds through TestBuild and reads the console it kept.
 */
package com.elnerix.s32ds.cdt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elnerix.s32ds.cdt.core.errorParsers.AsmErrorParser;
import com.elnerix.s32ds.cdt.core.errorParsers.CobjErrorParser;
import com.elnerix.s32ds.cdt.core.errorParsers.ErrorParserManagerDelegate;
import com.elnerix.s32ds.cdt.core.ide.Build;
import com.elnerix.s32ds.cdt.core.ide.ProjectFolderErrorParserManager;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.ErrorParserManager;
import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.cdt.core.errorparsers.ErrorParserNamedWrapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FSLErrorParserManagerTest {

	@TempDir
	File folder;

	/** Keeps the lines that reach the parser. */
	static class Seen extends ErrorParserNamedWrapper {
		/**
		 * Each line in the order processLine passed it, already trimmed by the manager.
		 */
		final List<String> lines = new ArrayList<String>();

		Seen(IErrorParser parser) {
			// Both the id and the name are the simple class name of the wrapped parser.
			super(parser.getClass().getSimpleName(), parser.getClass().getSimpleName(), parser);
		}

		@Override
		public boolean processLine(String line, ErrorParserManager epm) {
			lines.add(line);
			// Records the line first, then delegates, so the parser's result is unchanged.
			return super.processLine(line, epm);
		}
	}

	@Test
	void linesThatFitNoQuickExpressionReachOnlyTheSlowParsers() throws Exception {
		new TestBuild(folder, "main.c", "src/a.s");
		Seen cobj = new Seen(new CobjErrorParser());
		Seen asm = new Seen(new AsmErrorParser());
		Build.Markers markers = new Build.Markers();
		ProjectFolderErrorParserManager manager = new ProjectFolderErrorParserManager(folder, markers,
				List.of(cobj, asm), new ErrorParserManagerDelegate());
		try (OutputStream output = manager.getOutputStream()) {
			// The ASM line starts with two spaces; the asserted lists hold it without them.
			output.write(TestBuild.lines("  [ASM,2,12,33,src/a.s]: Unrecognized mnemonic: movz",
					"[COBJ,1,5,7,main.c]: implicit declaration of function").getBytes());
		}

		// asm receives only the line with its tag, while cobj receives both lines.
		assertEquals(List.of("[ASM,2,12,33,src/a.s]: Unrecognized mnemonic: movz"), asm.lines);
		assertEquals(List.of("[ASM,2,12,33,src/a.s]: Unrecognized mnemonic: movz",
				"[COBJ,1,5,7,main.c]: implicit declaration of function"), cobj.lines);
		// Two markers in all from the two lines.
		assertEquals(2, markers.size());
	}

	@Test
	void theLinesOfOneMessageComeOutTogetherLinkedToItsMarker() throws Exception {
		// Four lines of one message, followed by an unrelated line "next".
		TestBuild build = new TestBuild(folder, "main.c").run(TestBuild.lines("mwfe.exe|Compiler|Error",
				"(main.c|12|5|9|231|9)", ">undefined identifier 'y'", ">in main", "next"), "MwfeErrorParser");

		// The two ">" lines join, separated by a space, into one description.
		assertEquals(List.of("error | main.c | 12 | undefined identifier 'y' in main"), build.markers());
		ProblemMarkerInfo marker = build.markers.get(0);
		// "next" reaches the console first, because the message lines are held until their marker
		// exists and are then written together in their original order.
		assertEquals(List.of("next", "mwfe.exe|Compiler|Error", "(main.c|12|5|9|231|9)", ">undefined identifier 'y'",
				">in main"), build.console.lines);
		// "next" has no marker, and each of the four message lines links to the message's single
		// marker.
		assertNull(build.console.lineMarkers.get(0));
		assertEquals(List.of(marker, marker, marker, marker), build.console.lineMarkers.subList(1, 5));
	}
}
