package com.elnerix.s32ds.cdt.core;

import com.elnerix.s32ds.cdt.core.ide.Build;
import com.elnerix.s32ds.cdt.core.ide.BuildConsole;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A build of a project folder through the start, with the console and the markers kept.
 */
public class TestBuild {

	public static final String PARSERS = "com.elnerix.s32ds.cdt.core.errorParsers.";

	public final File folder;
	public final Build.Markers markers = new Build.Markers();
	public final BuildConsole console = new BuildConsole(new PrintStream(OutputStream.nullOutputStream()), markers);

	/**
	 * A project in the folder holding the given (empty) files.
	 */
	public TestBuild(File folder, String... files) throws Exception {
		this.folder = folder;
		for (String file : files) {
			File created = new File(folder, file);
			created.getParentFile().mkdirs();
			created.createNewFile();
		}
	}

	/**
	 * Runs the log's lines through the parsers of the given short names, e.g. "GCCErrorParser".
	 */
	public TestBuild run(String log, String... parsers) throws Exception {
		List<String> ids = Arrays.stream(parsers).map(name -> PARSERS + name).collect(Collectors.toList());
		Build.build(folder, new ByteArrayInputStream(log.getBytes()), console, markers, ids);
		return this;
	}

	/**
	 * Each marker as the start prints it.
	 */
	public List<String> markers() {
		return markers.stream().map(Build::describe).collect(Collectors.toList());
	}

	public static String lines(String... lines) {
		return String.join("\n", lines) + "\n";
	}
}
