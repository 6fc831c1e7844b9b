/*
 * Narrows MwErrorParser to lines starting with fsscc that carry a |Compiler|Error or
 * |Compiler|Warning field.
 */
package com.elnerix.s32ds.cdt.core.errorParsers;

public class FssccErrorParser extends MwErrorParser {

    @Override
    public boolean isProblemLine(String line) {
        if (line.startsWith("fsscc") && (line.contains("|Compiler|Error") || line.contains("|Compiler|Warning"))) {
            return true;
        } else {
            return false;
        }
    }
}
