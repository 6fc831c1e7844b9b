/*
 * Runs make output through FSLMakeErrorParser, with GCCErrorParser added where compiler lines must
 * be resolved against the directories that make enters and leaves. Each expected marker reads
 * severity, file, line, description.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FSLMakeErrorParserTest {

	@TempDir
	File folder;

	@Test
	void makeMessagesBecomeMarkers() throws Exception {
		assertEquals(List.of("error | (project) | 0 | make: *** [all] Error 2",
				"error | (project) | 0 | makefile:5: *** missing separator.  Stop.",
				"warning | (project) | 0 | make: warning: overriding commands for target `clean'",
				"error | (project) | 0 | foo: command not found"),
				new TestBuild(folder).run(lines("make: *** [all] Error 2", "makefile:5: *** missing separator.  Stop.",
						"make: warning: overriding commands for target `clean'", "/bin/sh: foo: command not found"),
						"FSLMakeErrorParser").markers());
	}

	@Test
	void theDirectoryStackDecidesWhichFileARelativeNameFinds() throws Exception {
		assertEquals(List.of("error | a/util.c | 3 | x", "error | b/util.c | 4 | y", "error | util.c | 5 | util.c z"),
				new TestBuild(folder, "a/util.c", "b/util.c").run(lines(
						"make[1]: Entering directory `" + folder + "/a'", "util.c:3: error: x",
						"make[1]: Leaving directory `" + folder + "/a'",
						"make[1]: Entering directory `" + folder + "/b'", "util.c:4: error: y",
						"make[1]: Leaving directory `" + folder + "/b'", "util.c:5: error: z"),
						"FSLMakeErrorParser", "GCCErrorParser").markers());
	}

	@Test
	void aNonNumericLevelUnwindsEveryDirectory() throws Exception {
		// The only marker lands in b/util.c, not a/util.c, even though a was entered before the
		// make[x] line and never left.
		assertEquals(List.of("error | b/util.c | 3 | x"),
				new TestBuild(folder, "a/util.c", "b/util.c", "a/b/other.c").run(lines(
						"make[1]: Entering directory `" + folder + "/a'",
						"make[2]: Entering directory `" + folder + "/a/b'",
						"make[x]: Entering directory `" + folder + "/b'", "util.c:3: error: x"),
						"FSLMakeErrorParser", "GCCErrorParser").markers());
	}
}
