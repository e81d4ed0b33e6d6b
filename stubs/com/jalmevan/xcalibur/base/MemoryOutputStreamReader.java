// Stand-in for the speech engine's reader of a MemoryOutputStream (native SDK code that can't be had):
// read blocks until bytes are written.
package com.jalmevan.xcalibur.base;

import java.io.IOException;
import java.io.InterruptedIOException;

public class MemoryOutputStreamReader extends IInputStream {
    private final MemoryOutputStream source;

    public MemoryOutputStreamReader(MemoryOutputStream source) {
        super(0);
        this.source = source;
    }

    @Override
    public byte[] read(int count) throws IOException {
        try {
            return source.take(count);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }
}
