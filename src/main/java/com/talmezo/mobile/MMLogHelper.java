package com.talmezo.mobile;

import com.jalmevan.xcalibur.base.CharSetProvider;
import com.jalmevan.xcalibur.base.IInputStream;
import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.base.MemoryOutputStream;
import com.jalmevan.xcalibur.base.MemoryOutputStreamReader;
import com.jalmevan.xcalibur.base.OutputStreamWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This helper routes base.Log output to the MMMobile interface for logging.
 */
class MMLogHelper {
    
    /**
     * Bytes requested from the memory stream on each read.
     */
    private static final int CHUNK_SIZE = 32;

    /**
     * Stream currently fed by Log; the incoming thread of any other stream stops.
     */
    private static volatile MemoryOutputStream activeStream;

    /**
     * Two threads are used: the incoming thread copies the memory stream into a pipe, and the
     * writer thread reads lines from the pipe and sends each to logAmccMessage.
     */
    private static void runLoggerThreads(final MemoryOutputStream out) {
        Thread loggerThread = new Thread(new Runnable() {

            public void run() {
                // The condition holds the incoming thread back until the writer thread has
                // connected the pipe, because writing to an unconnected PipedOutputStream throws
                // IOException.
                final Lock lock = new ReentrantLock();
                final Condition pipeSetup = lock.newCondition();
                final boolean[] pipeConnected = new boolean[1];
                final PipedOutputStream pipedOutputStream = new PipedOutputStream();
                
                Thread writerThread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            PipedInputStream pipedInputStream = new PipedInputStream(pipedOutputStream);
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(pipedInputStream));
                            
                            lock.lock();
                            try {
                                pipeConnected[0] = true;
                                pipeSetup.signal();
                            } finally {
                                lock.unlock();
                            }
                            
                            // Text is passed on only once a line break arrives; a partial line
                            // waits in the reader.
                            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                                MMMobile.logAmccMessage(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    
                }, "CaptureLoggerWriterThread");
                
                writerThread.start();
                
                lock.lock();
                try {
                    // Blocks until the writer thread signals that the pipe is connected.
                    while (!pipeConnected[0]) {
                        pipeSetup.await();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
                
                try {
                    // We read from the MemoryOutputStream which gets filled
                    // with log data and let it fill the pipedOutputStream.
                    // That will tell the reader thread that waits at
                    // BufferedReader.readLine() in the writerThread to process
                    // the data...
                    IInputStream memoryReader = new MemoryOutputStreamReader(out);
                    
                    // This loop runs until the logger is stopped or restarted, or an IOException.
                    // A null read means nothing is buffered yet, and the loop retries at once.
                    // Pipe writes block while the reader has not drained the pipe buffer.
                    while (activeStream == out) {
                        byte[] bytesRead = memoryReader.read(CHUNK_SIZE);
                        if (bytesRead != null) {
                            pipedOutputStream.write(bytesRead);
                        }
                    }
                    pipedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        }, "CaptureLoggerIncomingThread");
        loggerThread.start();
    }


    /**
     * Starts the logger by assigning the log provider to use.
     */
    protected static void startLogger() {
        MemoryOutputStream out = new MemoryOutputStream();
        OutputStreamWriter stdErr = new OutputStreamWriter(out, CharSetProvider.getUtf8CharSet());
        
        // The threads start before Log is pointed at the stream, so output written right after
        // setup has a reader.
        activeStream = out;
        runLoggerThreads(out);
        
        Log.setInfo(stdErr);
        Log.setErr(stdErr);
    }


    /**
     * Stops the logger by removing the log provider.
     */
    protected static void stopLogger() {
        // Log is detached here, and the logger threads started by startLogger finish.
        activeStream = null;
        Log.setInfo(null);
        Log.setErr(null);
    }


}
