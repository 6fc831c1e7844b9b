package com.elnerix.s32ds.cdt.core.errorParsers;

import com.elnerix.s32ds.cdt.core.IErrorParserManagerDelegate;
import com.elnerix.s32ds.cdt.core.IErrorParserProcessor;
import com.elnerix.s32ds.cdt.core.IFSLErrorParser4;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.IErrorParser;
import org.eclipse.cdt.core.errorparsers.ErrorParserNamedWrapper;

/**
 * This class is used to have full control if and which error parser should receive
 * build output line. In order to be fast this class builds up big regex pattern from
 * all error parsers implementing IFSLErrorParser4 interface. Error parsers whose
 * regular expression is null are treated as slow error parsers.
 * 
 * Because this method is called for every line of build output it is crucial not
 * to have other regular expressions implemented in it.
 */
public class ErrorParserManagerDelegate implements IErrorParserManagerDelegate {

	private Pattern fQuickErrorParserPattern = null;
	private ArrayList<IErrorParser> fSlowErrorParsers;
	
	// list of quick error parsers, for convenient checkup
	private Set<IErrorParser> quickErrorParsers = new HashSet<IErrorParser>();
	
	@Override
	public void initialize(IErrorParserProcessor manager) {
        // Each parser ends up either in the slow list or in the combined pattern, never both.
        fSlowErrorParsers = new ArrayList<IErrorParser>();
        
        StringBuilder generalPattern = new StringBuilder();
        
        for (IErrorParser errorParser : manager.getErrorParsers()) {
        	String expression = null;
        	if (errorParser instanceof IFSLErrorParser4) {
        		expression = ((IFSLErrorParser4)errorParser).getRegularExpresion();
        	} else if (errorParser instanceof ErrorParserNamedWrapper) {
        		// try to unwrap the parser and check if it is supporting expressions
        		IErrorParser innerParser = ((ErrorParserNamedWrapper)errorParser).getErrorParser();
        		
        		if (innerParser instanceof IFSLErrorParser4) {
            		expression = ((IFSLErrorParser4)innerParser).getRegularExpresion();
            	}
        	}
        	
        	if (expression == null) {
        		fSlowErrorParsers.add(errorParser);
        	} else {
        		// The unwrapped parser is stored, so isQuickErrorParser expects the inner
        		// instance, not the ErrorParserNamedWrapper.
        		quickErrorParsers.add(errorParser instanceof ErrorParserNamedWrapper ? 
        				((ErrorParserNamedWrapper)errorParser).getErrorParser() : errorParser);

        		if (generalPattern.length() > 0) {
        			generalPattern.append("|");
        		}
        		
        		// Every expression gets its own group, joined by "|". For example, "a" and "b"
        		// give "(a)|(b)". With no expressions the pattern is empty and matches only an
        		// empty line.
        		generalPattern.append("(");
        		generalPattern.append(expression);
        		generalPattern.append(")");
        	}
        }

        // this will throw PatternSyntaxException when one of error parsers
        // returns invalid pattern
        fQuickErrorParserPattern = Pattern.compile(generalPattern.toString());
	}

	@Override
	public boolean processLine(String line, IErrorParserProcessor manager) {
		if (fQuickErrorParserPattern == null) {
			return false; //this can happen if output stream has been activated before error parsers initialization
		}

		// matches() requires the whole line to fit one alternative. Such lines are left to the
		// caller (false). All others go to the slow parsers here (true).
		if (!fQuickErrorParserPattern.matcher(line).matches()) {
            // Invoke all other regular expression patterns for each line of make output
            manager.processErrorParsers(line, fSlowErrorParsers);
            return true;
        } else {
        	return false;
        }
	}
	
	// Be careful with using this method, better use it with flag from IFSLErrorParser4
	public boolean isQuickErrorParser(IErrorParser parser) {
		return quickErrorParsers.contains(parser);
	}
	
}
