/*
 * Looks up strings in the messages resource bundle, including the regexes the error parsers
 * compile, and optionally formats them with MessageFormat.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.elnerix.s32ds.cdt.core.errorParsers.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(String key, Object [] args)
	{
		try
		{
			String str = RESOURCE_BUNDLE.getString(key);
			MessageFormat formatter = new MessageFormat(str);
			// With null args the raw bundle text is returned unformatted.
			if(args == null)
			{
				return str;
			}
			return formatter.format(args);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields the key between exclamation marks instead of an exception.
			return '!' + key + '!';
		}
	}

	private Messages()
	{
	}
}
