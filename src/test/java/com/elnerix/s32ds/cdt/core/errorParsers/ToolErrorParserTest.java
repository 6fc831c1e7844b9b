/*
 * Checks the tool parsers on lines tagged "[TOOL,severity,code,line,file]:", including messages
 * continued on following lines, unknown tags and file lookup by name.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolErrorParserTest {

	/**
	 * All five tool parsers run together in each build.
	 */
	private static final String[] TOOLS = { "CobjErrorParser", "LnkErrorParser", "LltErrorParser",
			"IcodeErrorParser", "AsmErrorParser" };

	@TempDir
	File folder;

	@Test
	void toolTaggedMessagesBecomeMarkers() throws Exception {
		// Severity 0, 1 and 2 give info, warning and error, and the fourth field is the line.
		// Without a file the marker is on the project at line -1; movz becomes the variable. Lines
		// after one ending "from:" join its description: util.o is appended, but a main.c
		// continuation replaces it with its own text after the file name.
		assertEquals(List.of("warning | main.c | 7 | implicit declaration of function",
				"error | (project) | -1 | Undefined symbol: _main",
				"error | src/a.s | 33 | Unrecognized mnemonic: movz | movz",
				"error | main.c | 9 | Error in expansion from: macro FOO", "info | main.c | 2 | note",
				"error | (project) | -1 | Multiple definition of _init from: util.o: first defined here",
				"error | main.c | 4 | first defined here", "error | main.c | 5 | included from: util.h: first defined here"),
				new TestBuild(folder, "main.c", "src/a.s").run(lines(
						"[COBJ,1,5,7,main.c]: implicit declaration of function",
						"[LNK,2,1001,-1]: Undefined symbol: _main",
						"[ASM,2,12,33,src/a.s]: Unrecognized mnemonic: movz",
						"[ICODE,3,10,9,main.c]: Error in expansion from:", "macro FOO", "[LLT,0,1,2,main.c]: note",
						"[LNK,2,1004,-1]: Multiple definition of _init from:", "  util.o: first defined here",
						"[COBJ,2,8,4,main.c]: Multiple definition of x from:", "  main.c: first defined here",
						"[COBJ,2,8,5,main.c]: Redefinition of y from:", "  main.c: included from:", "  util.h: first defined here"),
						TOOLS).markers());
	}

	@Test
	void anUnknownToolTagIsLeftAlone() throws Exception {
		// Neither an unknown tag nor a non-numeric severity gives a marker.
		assertEquals(List.of(), new TestBuild(folder, "main.c").run(lines("[FOO,2,1,3,main.c]: x",
				"[COBJ,x,1,3,main.c]: not a severity"), TOOLS).markers());
	}

	@Test
	void aFileIsFoundByItsLastSegmentUnlessThatIsAmbiguous() throws Exception {
		// C:/build/src/main.c finds src/main.c. C:/build/lib/util.c stays external with a note,
		// though lib/util.c exists, because only the last segment util.c is matched and both
		// util.c files fit it.
		assertEquals(List.of("error | src/main.c | 3 | found",
				"error | C:/build/lib/util.c | 4 | lost (the file name 'util.c' is ambiguous)"),
				new TestBuild(folder, "src/main.c", "util.c", "lib/util.c").run(lines(
						"[COBJ,2,1,3,C:/build/src/main.c]: found", "[COBJ,2,1,4,C:/build/lib/util.c]: lost"),
						"CobjErrorParser").markers());
	}
}
