/*
 * Checks the markers GCCErrorParser makes from compiler and driver output in a project holding
 * main.c and src/util.c. Each expected marker reads severity, file, line, description and, where
 * present, variable name.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GCCErrorParserTest {

	@TempDir
	File folder;

	/**
	 * A fresh build of the same folder on each call, with the two files created first.
	 */
	private List<String> markers(String log) throws Exception {
		return new TestBuild(folder, "main.c", "src/util.c").run(log, "GCCErrorParser").markers();
	}

	@Test
	void compilerMessagesBecomeMarkers() throws Exception {
		// The "In function" and "note:" lines give no marker. A quoted undeclared name becomes the
		// variable, e.g. foo. A line without a column, as src/util.c:20, works too.
		assertEquals(List.of("warning | main.c | 12 | unused variable 'count' [-Wunused-variable]",
				"error | main.c | 14 | 'foo' undeclared (first use in this function) | foo",
				"error | src/util.c | 20 | conflicting types for 'f' | f"),
				markers(lines("main.c: In function 'main':",
						"main.c:12:5: warning: unused variable 'count' [-Wunused-variable]",
						"main.c:14:3: error: 'foo' undeclared (first use in this function)",
						"main.c:14:3: note: each undeclared identifier is reported only once",
						"src/util.c:20: error: conflicting types for 'f'")));
	}

	@Test
	void theSeverityComesFromItsWord() throws Exception {
		// The word decides severity regardless of case: "Warning" gives warning, "information"
		// gives info and "fatal error" gives error. With no word, the whole text "syntax error" is
		// the description, at error.
		assertEquals(List.of("warning | main.c | 1 | w", "info | main.c | 2 | i", "error | main.c | 3 | f",
				"error | main.c | 4 | syntax error"),
				markers(lines("main.c:1: Warning: w", "main.c:2:7: information: i", "main.c:3: fatal error: f",
						"main.c:4: syntax error")));
	}

	@Test
	void contextLinesAndTheVersionBannerGiveNoMarker() throws Exception {
		// None of the include, context or "required from here" lines, nor the version banner,
		// gives a marker; only the final error does.
		assertEquals(List.of("error | main.c | 9 | expected ';' before '}' token"),
				markers(lines("gcc version 10.3.1 20210824 (release) (GNU Arm Embedded Toolchain 10.3-2021.10)",
						"In file included from main.c:3:", "from src/util.h:2,", "main.c: At top level:",
						"main.cpp:9:5:   required from here", "(Each undeclared identifier is reported only once",
						"for each function it appears in.)", "main.c:9:1: error: expected ';' before '}' token")));
	}

	@Test
	void aMessageCodeLeadsTheDescription() throws Exception {
		// A message code stays at the head of the description, with its colon if it has one.
		assertEquals(List.of("error | main.c | 7 | C1815: y not declared", "error | main.c | 7 | C1815 y again"),
				markers(lines("main.c:7:1: error: C1815: y not declared", "main.c:7: error: C1815 y again")));
	}

	@Test
	void driverErrorsAreBuildErrorsOnTheProject() throws Exception {
		assertEquals(List.of("build error | (project) | 0 | arm-none-eabi-gcc: fatal error: no input files",
				"build error | (project) | 0 | unrecognized command-line option '-mfoo'",
				"warning | (project) | 0 | unrecognized option: funit-at-a-time",
				"build error | (project) | 0 | gcc: argument to '-O' should be a non-negative integer",
				"build error | (project) | 0 | cc1: argument to ‘-O’ should be ‘g’ or ‘fast’",
				"build error | (project) | 0 | => 2 errors and 0 warnings detected in file main.c",
				"build error | (project) | 0 | all", "error | C:/build/gone.c | 7 | C:/build/gone.c oops"),
				markers(lines("arm-none-eabi-gcc: fatal error: no input files",
						"arm-none-eabi-gcc: error: unrecognized command-line option '-mfoo'",
						"arm-none-eabi-gcc: warning: unrecognized option: funit-at-a-time",
						"gcc: error: argument to '-O' should be a non-negative integer",
						"cc1: error: argument to ‘-O’ should be ‘g’ or ‘fast’", "Errors:",
						"=> 2 errors and 0 warnings detected in file main.c", "Making all failed",
						"C:/build/gone.c:7: error: oops")));
	}
}
