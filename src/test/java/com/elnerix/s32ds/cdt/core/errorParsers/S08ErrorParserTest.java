package com.elnerix.s32ds.cdt.core.errorParsers;

import static com.elnerix.s32ds.cdt.core.TestBuild.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.cdt.core.TestBuild;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S08ErrorParserTest {

	@TempDir
	File folder;

	@Test
	void eachSeverityWordGivesItsSeverity() throws Exception {
		// ERROR and FATAL give build errors, WARNING a warning and INFORMATION info.
		assertEquals(List.of("build error | (project) | 0 | y not declared (or typename)",
				"warning | (project) | 0 | Result of function-call is ignored",
				"info | (project) | 0 | Label is not referenced", "build error | (project) | 0 | Out of memory"),
				new TestBuild(folder).run(lines("ERROR C1815: y not declared (or typename)",
						"WARNING C1420: Result of function-call is ignored", "INFORMATION C4440: Label is not referenced",
						"FATAL C1403: Out of memory"), "S08ErrorParser").markers());
	}
}
