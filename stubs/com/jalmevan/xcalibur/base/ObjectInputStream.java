// Stand-in for the speech engine's object reader (native SDK code that can't be had): reads what
// ObjectOutputStream wrote.
package com.jalmevan.xcalibur.base;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ObjectInputStream {
    private final DataInputStream in;

    public ObjectInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public String readString() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
