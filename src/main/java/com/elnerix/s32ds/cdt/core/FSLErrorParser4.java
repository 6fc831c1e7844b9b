package com.elnerix.s32ds.cdt.core;

import org.eclipse.cdt.core.errorparsers.AbstractErrorParser;
import org.eclipse.cdt.core.errorparsers.ErrorPattern;

/**
 * A pattern based error parser whose patterns also make its quick expression.
 */
public class FSLErrorParser4 extends AbstractErrorParser implements IFSLErrorParser4 {

	private final String regularExpression;

	public FSLErrorParser4(ErrorPattern[] patterns) {
		super(patterns);
		regularExpression = ErrorPatternUtil.createRegularExpression(patterns);
	}

	@Override
	public String getRegularExpresion() {
		return regularExpression;
	}
}
