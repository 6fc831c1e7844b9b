/*
 * Stand-in for the IDE's workspace: an FSLErrorParserManager over a project folder on disk. It
 * overrides only the calls of CDT's manager that need the running workspace or its registries;
 * the project and its files are small proxies, one object per file.
 */
package com.elnerix.s32ds.cdt.core.ide;

import com.elnerix.s32ds.cdt.core.FSLErrorParserManager;
import com.elnerix.s32ds.cdt.core.IErrorParserManagerDelegate;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.ProblemMarkerInfo;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ProjectFolderErrorParserManager extends FSLErrorParserManager {

	private final File fFolder;
	private final IMarkerGenerator fMarkerGenerator;
	private final Map<File, IFile> fFiles = new HashMap<File, IFile>();

	public ProjectFolderErrorParserManager(File folder, IMarkerGenerator markerGenerator,
			List<IErrorParser> errorParsers, IErrorParserManagerDelegate delegate) {
		super(resource(IProject.class, folder, new Path(folder.getName()).makeAbsolute()), folder.toURI(),
				markerGenerator, errorParsers, delegate);
		fFolder = folder;
		fMarkerGenerator = markerGenerator;
	}

	private static <T> T resource(Class<T> type, File file, IPath fullPath) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName":
				return file.getName();
			case "getLocation":
				return new Path(file.getPath());
			case "getFullPath":
				return fullPath;
			case "equals":
				// Two resources are equal only when they are the same proxy, unlike Eclipse
				// resources, which compare by type and full path.
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return fullPath.toString();
			default:
				// Any other resource call throws here, where Eclipse resources would answer it,
				// for example exists().
				throw new UnsupportedOperationException(method.getName());
			}
		}));
	}

	private IFile file(File file) {
		IPath fullPath = getProject().getFullPath().append(fFolder.toPath().relativize(file.toPath()).toString());
		return fFiles.computeIfAbsent(file, f -> resource(IFile.class, f, fullPath));
	}

	/**
	 * The file of the folder at the path, absolute or relative to the working directory.
	 */
	private File locate(String path) {
		IPath location = new Path(path);
		File file = location.isAbsolute() ? location.toFile()
				: URIUtil.toPath(getWorkingDirectoryURI()).append(location).toFile();
		try {
			file = file.getCanonicalFile();
		} catch (IOException e) {
			return null;
		}
		return file.isFile() && file.toPath().startsWith(fFolder.toPath()) ? file : null;
	}

	/**
	 * The files of the folder whose paths end with the segments of the given path.
	 */
	private List<File> filesEndingWith(String path) {
		String segments = new Path(path).setDevice(null).makeRelative().toString();
		try (Stream<java.nio.file.Path> files = Files.walk(fFolder.toPath())) {
			return files.filter(f -> Files.isRegularFile(f) && f.endsWith(segments)).map(java.nio.file.Path::toFile)
					.collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public IFile findFilePath(String path) {
		File file = locate(path);
		return file != null ? file(file) : null;
	}

	@Override
	public IFile findFileName(String name) {
		String path = name.replace('\\', '/');
		File file = locate(path);
		if (file == null) {
			List<File> files = filesEndingWith(path);
			file = files.size() == 1 ? files.get(0) : null;
		}
		return file != null ? file(file) : null;
	}

	@Override
	public boolean isConflictingName(String name) {
		return filesEndingWith(name).size() > 1;
	}

	@Override
	public void pushDirectory(IPath dir) {
		if (dir != null) {
			pushDirectoryURI(URIUtil.toURI(dir));
		}
	}

	@Override
	public void addProblemMarker(ProblemMarkerInfo problemMarkerInfo) {
		// Only forwards the marker to the generator, whereas CDT's manager also records it and
		// notes whether an error was reported.
		fMarkerGenerator.addMarker(problemMarkerInfo);
	}
}
