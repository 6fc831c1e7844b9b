package com.elnerix.s32ds.cdt.core.errorParsers;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class ErrorParsersActivator extends Plugin {

	public static final String PLUGIN_ID = "com.elnerix.s32ds.cdt.core.errorParsers";
	public static ErrorParsersActivator DEFAULT;     // The shared instance

	//Debug option ids
	private static final String DEBUG_MWFE_ERROR_PARSERS = PLUGIN_ID + "/debug/mwfeErrorParser";

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// DEFAULT must be set before configurePluginDebugOptions, which dereferences it.
		DEFAULT = this;

		// Configure plug-in debug trace and log
		configurePluginDebugOptions();
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// After this, configurePluginDebugOptions would throw NullPointerException if called.
		DEFAULT = null;
		super.stop(context);
	}

	/**
	 * Configure plug-in debug options
	 */
	public void configurePluginDebugOptions() {
		if (DEFAULT.isDebugging()) {
			// MWFE error parser debug option
			String option = Platform.getDebugOption(DEBUG_MWFE_ERROR_PARSERS);
			// Without the option, the flag keeps its current value. Any text other than "true", in
			// any case, turns it off.
			if(option != null) {
				TraceUtil.DEBUG_MWFE_ERROR_PARSERS = option.equalsIgnoreCase("true");
			}
		}
	}

}
