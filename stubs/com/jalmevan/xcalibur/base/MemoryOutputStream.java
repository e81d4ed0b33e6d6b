// Stand-in for the speech engine's in-memory output stream (native SDK code that can't be had): bytes
// written here wait for a MemoryOutputStreamReader.
package com.jalmevan.xcalibur.base;

import java.io.ByteArrayOutputStream;

public class MemoryOutputStream {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public synchronized void write(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
        notifyAll();
    }

    synchronized byte[] take(int count) throws InterruptedException {
        while (buffer.size() == 0) {
            wait();
        }
        byte[] all = buffer.toByteArray();
        int n = Math.min(count, all.length);
        buffer.reset();
        buffer.write(all, n, all.length - n);
        byte[] out = new byte[n];
        System.arraycopy(all, 0, out, 0, n);
        return out;
    }
}
