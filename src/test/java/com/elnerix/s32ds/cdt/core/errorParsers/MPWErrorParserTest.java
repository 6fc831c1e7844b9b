/*
 * Runs one log of three MPW-style messages through the generic parser and through the one that
 * keeps only the mwcceppc messages.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MPWErrorParserTest {

	@TempDir
	File folder;

	@Test
	void mpwMessagesBecomeMarkers() throws Exception {
		// Each message has a header with tool and severity, a source line, a caret, the text, and
		// a "File ...; Line n" line between rulers.
		String log = lines("### mwcceppc.exe Compiler Error:", "#    int x = y;", "#            ^",
				"#   undefined identifier 'y'", "#----------------------------------------------------------",
				"    File \"main.c\"; Line 12", "#----------------------------------------------------------",
				"### mwasmarm.exe Assembler Warning:", "#    mov r0", "#    ^", "#   odd operand", "#---",
				"    File \"main.c\"; Line 14", "#---",
				"### mwcceppc.exe Error:", "#    x", "#    ^", "#   bad", "#---",
				"    File \"src/LineDriver.c\"; Line 40", "#---");
		// The "Assembler Warning" header gives a warning, and "Compiler Error" and a bare "Error"
		// give errors.
		assertEquals(List.of("error | main.c | 12 | undefined identifier 'y'", "warning | main.c | 14 | odd operand",
				"error | src/LineDriver.c | 40 | bad"),
				new TestBuild(folder, "main.c", "src/LineDriver.c").run(log, "MPWErrorParser").markers());
		// The second build reuses the folder, whose files the first one created; the mwasmarm
		// warning is left out.
		assertEquals(List.of("error | main.c | 12 | undefined identifier 'y'", "error | src/LineDriver.c | 40 | bad"),
				new TestBuild(folder).run(log, "MPWEppcErrorParser").markers());
	}
}
