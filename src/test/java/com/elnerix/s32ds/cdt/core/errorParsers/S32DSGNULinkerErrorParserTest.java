package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S32DSGNULinkerErrorParserTest {

	@TempDir
	File folder;

	private List<String> markers(String log) throws Exception {
		return new TestBuild(folder, "main.c", "main.o").run(log, "S32DSGNULinkerErrorParser").markers();
	}

	@Test
	void linkerMessagesBecomeMarkers() throws Exception {
		assertEquals(List.of("error | main.c | 0 | Ld error: undefined reference to `foo' | main.c",
				"error | (project) | 0 | Ld error: section `.text' will not fit in region `m_text' | app.elf",
				"error | (project) | 0 | Ld error: region `m_text' overflowed by 1024 bytes",
				"error | main.o | 0 | Ld error: file not recognized: File format not recognized | main.o",
				"error | (project) | 0 | Ld error: ld returned 1 exit status"),
				markers(lines("main.c:(.text.main+0x8): undefined reference to `foo'",
						"arm-none-eabi-ld: app.elf section `.text' will not fit in region `m_text'",
						"arm-none-eabi-ld: region `m_text' overflowed by 1024 bytes",
						"arm-none-eabi-ld: main.o: file not recognized: File format not recognized",
						"collect2: error: ld returned 1 exit status")));
	}

	@Test
	void theFirstPatternWinsAndAnUnknownFileFallsBackToTheProject() throws Exception {
		assertEquals(List.of("error | main.o | 0 | Ld error: invalid section header; final link failed | main.o",
				"error | (project) | 0 | Ld error: could not read symbols: Archive has no index | libfoo.a"),
				markers(lines("ld: main.o: invalid section header; final link failed",
						"libfoo.a: could not read symbols: Archive has no index")));
	}
}
