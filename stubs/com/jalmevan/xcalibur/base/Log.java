// Stand-in for the speech engine's log sinks (native SDK code that can't be had): where the engine's
// info and error lines go; without a sink they are dropped.
package com.jalmevan.xcalibur.base;

public final class Log {
    private static OutputStreamWriter info;
    private static OutputStreamWriter err;
    private static final OutputStreamWriter NONE = new OutputStreamWriter(new MemoryOutputStream(), CharSetProvider.getUtf8CharSet()) {
        @Override
        public void write(String text) {
        }
    };

    private Log() {
    }

    public static void setInfo(OutputStreamWriter writer) {
        info = writer;
    }

    public static void setErr(OutputStreamWriter writer) {
        err = writer;
    }

    public static OutputStreamWriter getErr() {
        return err != null ? err : NONE;
    }
}
