/*
 * Parses a caret-separated string into two booleans; a null input or a missing part leaves the
 * matching flag false.
 */
package com.brivitra.inbasket.model;

import com.brivitra.util.DateSerialUtil;

public class CaretBooleanFlags {
    private boolean firstFlag;
    private boolean secondFlag;

    public CaretBooleanFlags(String rawFlags) {
        //Data should look like this: 0^1
        parseFlags(rawFlags);
    }

    private void parseFlags(String rawFlags) {
        if (rawFlags == null) {
            return;
        }

        // The caret is escaped because split treats its argument as a regular expression. Input
        // with no caret gives one element, so only firstFlag is parsed.
        String[] flags = rawFlags.split("\\^");

        if (flags.length > 0) {
            firstFlag = DateSerialUtil.parseBoolean(flags[0], false);
        }
        if (flags.length > 1) {
            secondFlag = DateSerialUtil.parseBoolean(flags[1], false);
        }

    }

    public boolean getFirstFlag() {
        return firstFlag;
    }

    public boolean getSecondFlag() {
        return secondFlag;
    }
}
