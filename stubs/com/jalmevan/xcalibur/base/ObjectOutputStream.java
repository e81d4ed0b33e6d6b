// Stand-in for the speech engine's object writer (native SDK code that can't be had): a string is
// written as its UTF-8 length and bytes.
package com.jalmevan.xcalibur.base;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ObjectOutputStream {
    private final DataOutputStream out;

    public ObjectOutputStream(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void write(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public void close() throws IOException {
        out.close();
    }
}
