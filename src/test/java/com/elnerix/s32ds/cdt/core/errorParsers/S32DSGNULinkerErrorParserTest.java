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
		// Files that the linker lines name, so that they resolve inside the project.
		return new TestBuild(folder, "main.c", "main.o", "src/main.c", "ld/app_ram.ld", "build/res/readme.o")
				.run(log, "S32DSGNULinkerErrorParser").markers();
	}

	@Test
	void linkerMessagesBecomeMarkers() throws Exception {
		// An absolute path into the project, which must resolve to src/main.c.
		String source = folder.getCanonicalPath() + "/src/main.c";
		// Line numbers such as :55 and :46 are not kept. The object before a source name gives way
		// to that source, e.g. main.o:main.c to main.c. Lines naming no project file, like app.elf
		// or collect2, land on the project.
		assertEquals(List.of("error | main.c | 0 | Ld error: undefined reference to `foo' | main.c",
				"error | src/main.c | 0 | Ld error: more undefined references to `LPUART_Send' follow | " + source,
				"error | main.c | 0 | Ld error: more undefined references to `foo' follow | main.c",
				"error | ld/app_ram.ld | 0 | Ld error: nonconstant expression for load base | ld/app_ram.ld",
				"error | build/res/readme.o | 0 | Ld error: file format not recognized; treating as linker script"
						+ " | build/res/readme.o",
				"error | (project) | 0 | Ld error: symbol `boot_state' missing from main hash table",
				"error | (project) | 0 | Ld error: section `.text' will not fit in region `m_text' | app.elf",
				"error | (project) | 0 | Ld error: region `m_text' overflowed by 1024 bytes",
				"error | main.o | 0 | Ld error: file not recognized: File format not recognized | main.o",
				"error | (project) | 0 | Ld error: ld returned 1 exit status"),
				markers(lines("main.c:(.text.main+0x8): undefined reference to `foo'",
						"/opt/tc/bin/ld: build/src/main.o:" + source
								+ ":55: more undefined references to `LPUART_Send' follow",
						"main.o:main.c:(.text+0x57): more undefined references to `foo' follow",
						"/opt/tc/bin/ld:ld/app_ram.ld:46: nonconstant expression for load base",
						"/opt/tc/bin/ld:build/res/readme.o: file format not recognized; treating as linker script",
						"/opt/tc/bin/ld: symbol `boot_state' missing from main hash table",
						"arm-none-eabi-ld: app.elf section `.text' will not fit in region `m_text'",
						"arm-none-eabi-ld: region `m_text' overflowed by 1024 bytes",
						"arm-none-eabi-ld: main.o: file not recognized: File format not recognized",
						"collect2: error: ld returned 1 exit status")));
	}

	@Test
	void theFirstPatternWinsAndAnUnknownFileFallsBackToTheProject() throws Exception {
		// The first line resolves to main.o with the whole remaining text as its description;
		// libfoo.a is no project file, so its marker lands on the project and keeps the name as
		// the variable.
		assertEquals(List.of("error | main.o | 0 | Ld error: invalid section header; final link failed | main.o",
				"error | (project) | 0 | Ld error: could not read symbols: Archive has no index | libfoo.a"),
				markers(lines("ld: main.o: invalid section header; final link failed",
						"libfoo.a: could not read symbols: Archive has no index")));
	}
}
