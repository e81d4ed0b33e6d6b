// Stand-in for the speech engine's text writer (native SDK code that can't be had): encodes text into a
// MemoryOutputStream.
package com.jalmevan.xcalibur.base;

import java.nio.charset.Charset;

public class OutputStreamWriter {
    private final MemoryOutputStream out;
    private final Charset charset;

    public OutputStreamWriter(MemoryOutputStream out, Charset charset) {
        this.out = out;
        this.charset = charset;
    }

    public void write(String text) {
        out.write(text.getBytes(charset));
    }
}
