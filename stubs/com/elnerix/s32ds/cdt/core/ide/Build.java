/*
 * The start, standing in for the IDE's build: offers the parsers that plugin.xml registers, starts
 * the plug-in in an OSGi framework, runs a build log through the stand-in manager of a project
 * folder, and prints the console and the markers.
 *
 * Usage: Build PROJECT_DIR [PARSER_ID...] < build.log
 */
package com.elnerix.s32ds.cdt.core.ide;

import com.elnerix.s32ds.cdt.core.errorParsers.ErrorParserManagerDelegate;
import com.elnerix.s32ds.cdt.core.errorParsers.ErrorParsersActivator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.cdt.core.errorparsers.ErrorParserNamedWrapper;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.resources.IResource;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Build {

	private static final String[] SEVERITIES = { "info", "warning", "error", "build error" };

	/** The markers of a build, as the marker generator receives them. */
	public static class Markers extends ArrayList<ProblemMarkerInfo> implements IMarkerGenerator {
		private static final long serialVersionUID = 1L;

		@Override
		public void addMarker(IResource file, int lineNumber, String errorDesc, int severity, String errorVar) {
			addMarker(new ProblemMarkerInfo(file, lineNumber, errorDesc, severity, errorVar));
		}

		@Override
		public void addMarker(ProblemMarkerInfo problemMarkerInfo) {
			add(problemMarkerInfo);
		}
	}

	public static void main(String[] args) throws Exception {
		Markers markers = new Markers();
		build(new File(args[0]), System.in, new BuildConsole(System.out, markers), markers,
				Arrays.asList(args).subList(1, args.length));
		System.out.println();
		for (int i = 0; i < markers.size(); i++) {
			System.out.printf("[%2d] %s%n", i + 1, describe(markers.get(i)));
		}
	}

	/**
	 * Severity, project-relative file or external path, line, description and variable name.
	 */
	public static String describe(ProblemMarkerInfo marker) {
		String where = marker.file.getFullPath().segmentCount() > 1
				? marker.file.getFullPath().removeFirstSegments(1).toString()
				: marker.externalPath != null && !marker.externalPath.isEmpty() ? marker.externalPath.toString()
						: "(project)";
		return SEVERITIES[marker.severity] + " | " + where + " | " + marker.lineNumber + " | " + marker.description
				+ (marker.variableName != null ? " | " + marker.variableName : "");
	}

	/**
	 * Builds the project folder: the log's lines go through the parsers of the given ids, or all
	 * registered ones, to the console and the markers.
	 */
	public static void build(File projectFolder, InputStream log, OutputStream console, IMarkerGenerator markers,
			List<String> ids) throws Exception {
		Map<String, String> configuration = new HashMap<String, String>();
		// a storage folder of the run's own, so that runs at once don't share it
		Path storage = Files.createTempDirectory("error-parsers-osgi");
		configuration.put("org.osgi.framework.storage", storage.toString());
		configuration.put("eclipse.consoleLog", "true");
		if (System.getProperty("osgi.debug") != null) {
			// the debug options file, as Eclipse's -debug argument gives it
			configuration.put("osgi.debug", System.getProperty("osgi.debug"));
		}
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(configuration);
		framework.start();
		// the runtime's part, as its bundle starts it in Eclipse: the debug options and the log
		InternalPlatform.getDefault().start(framework.getBundleContext());
		Bundle bundle = framework.getBundleContext().installBundle(ErrorParsersActivator.PLUGIN_ID, bundleJar());
		bundle.start();
		ErrorParsersActivator activator = new ErrorParsersActivator();
		activator.start(bundle.getBundleContext());
		try {
			ProjectFolderErrorParserManager manager = new ProjectFolderErrorParserManager(
					projectFolder.getCanonicalFile(), markers, errorParsers(ids), new ErrorParserManagerDelegate());
			manager.setOutputStream(console);
			try (OutputStream output = manager.getOutputStream()) {
				log.transferTo(output);
			}
			manager.shutdown();
		} finally {
			activator.stop(bundle.getBundleContext());
			InternalPlatform.getDefault().stop(framework.getBundleContext());
			framework.stop();
			framework.waitForStop(0);
			try (Stream<Path> files = Files.walk(storage)) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
	}

	/**
	 * An empty bundle named as the plug-in, so that its activator starts with the plug-in's own
	 * context; its classes stay on the class path.
	 */
	private static InputStream bundleJar() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", ErrorParsersActivator.PLUGIN_ID);
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		new JarOutputStream(jar, manifest).close();
		return new ByteArrayInputStream(jar.toByteArray());
	}

	/**
	 * The parsers that plugin.xml registers, each wrapped with its id and name as CDT does.
	 */
	private static List<IErrorParser> errorParsers(List<String> ids) throws Exception {
		Map<String, IErrorParser> registered = new LinkedHashMap<String, IErrorParser>();
		try (InputStream pluginXml = Build.class.getResourceAsStream("/plugin.xml")) {
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml)
					.getElementsByTagName("errorparser");
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				IErrorParser parser = (IErrorParser) Class.forName(element.getAttribute("class"))
						.getDeclaredConstructor().newInstance();
				registered.put(element.getAttribute("id"),
						new ErrorParserNamedWrapper(element.getAttribute("id"), element.getAttribute("name"), parser));
			}
		}
		if (ids.isEmpty()) {
			return new ArrayList<IErrorParser>(registered.values());
		}
		List<IErrorParser> parsers = new ArrayList<IErrorParser>();
		for (String id : ids) {
			parsers.add(registered.get(id));
		}
		return parsers;
	}
}
