/*
 * Checks the Mw parsers on messages made of a "tool|kind|severity" header, a parenthesised
 * position, an x= line and ">" text lines, plus their logging and trace output.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MwErrorParserTest {

	@TempDir
	File folder;

	/**
	 * The absolute C:/work/src/main.c resolves to the project's src/main.c, buf from the x=buf
	 * line becomes the variable, and the two ">" lines join into the description.
	 */
	private static final String ARM_MESSAGE = lines("mwccarm|Compiler|Warning", "(C:/work/src/main.c|12|5|9|231|9)",
			"x=buf", ">implicit conversion", ">loses precision", "next");

	@Test
	void genericAndFamilyParsersReadTheirMessages() throws Exception {
		// An ARM message followed by a mwcceppc one, each ended by a "next" line.
		String log = ARM_MESSAGE + lines("mwcceppc|Compiler|Error", "(util.c|3|1|1|1|1)", ">bad", "next");
		assertEquals(List.of("warning | src/main.c | 12 | implicit conversion loses precision | buf",
				"error | util.c | 3 | bad"),
				new TestBuild(folder, "util.c", "src/main.c").run(log, "MwErrorParser").markers());
		// The ARM family parser keeps only the mwccarm message.
		assertEquals(List.of("warning | src/main.c | 12 | implicit conversion loses precision | buf"),
				new TestBuild(folder).run(log, "MwarmErrorParser").markers());
	}

	/**
	 * What a build of the log prints, the plug-in's log and trace among it, with the options given.
	 */
	private String printed(String log, String options) throws Exception {
		// Points osgi.debug at an options file and captures System.out, where the build's console
		// log and trace go.
		File optionsFile = new File(folder, ".options");
		Files.writeString(optionsFile.toPath(), options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setProperty("osgi.debug", optionsFile.getPath());
		System.setOut(new PrintStream(out, true));
		try {
			new TestBuild(folder, "src/main.c").run(log, "MwErrorParser");
		} finally {
			System.setOut(stdout);
			System.clearProperty("osgi.debug");
			// The trace flag is static and would stay on for later builds in the same JVM, so it
			// is cleared here.
			TraceUtil.DEBUG_MWFE_ERROR_PARSERS = false;
		}
		return out.toString();
	}

	@Test
	void aLineNumberThatIsNoNumberIsLoggedAndTheParserStartsAfresh() throws Exception {
		// A line number "x" aborts that message without a marker, and the ARM message after it is
		// still read in full.
		assertEquals(List.of("warning | src/main.c | 12 | implicit conversion loses precision | buf"),
				new TestBuild(folder, "src/main.c")
						.run(lines("mwfe|Compiler|Error", "(main.c|x|5|9|231|9)") + ARM_MESSAGE, "MwErrorParser")
						.markers());
		// The NumberFormatException for "x" is logged to the captured output.
		assertTrue(printed(lines("mwfe|Compiler|Error", "(main.c|x|5|9|231|9)"), "").contains(
				"java.lang.NumberFormatException: For input string: \"x\""));
	}

	@Test
	void itsDebugOptionTurnsOnTheTrace() throws Exception {
		// The general debug option is on in both runs; the parser's own option decides whether
		// "[MWFE]" trace lines appear.
		String options = "com.elnerix.s32ds.cdt.core.errorParsers/debug=true\n"
				+ "com.elnerix.s32ds.cdt.core.errorParsers/debug/mwfeErrorParser=";
		assertFalse(printed(ARM_MESSAGE, options + "false").contains("[MWFE]"));
		assertTrue(printed(ARM_MESSAGE, options + "true").contains("[MWFE] Parsing line: mwccarm|Compiler|Warning"));
	}
}
