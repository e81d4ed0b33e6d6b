/*
 * Runs one HttpURLConnection as an AsyncOperation, buffering the request body and the response
 * body either in memory or in temporary files that can be encrypted. Callers fill the request
 * through getRequestOutputStream before main runs; main connects, sends that body, reads the
 * response into the response buffer and reports combined progress through onProgress. Failures are
 * stored with setError instead of thrown, and temporary files are deleted once the response is
 * read.
 */
package com.brivitra.util.request;

import com.brivitra.util.AsyncOperation;
import com.brivitra.util.Callback;
import com.brivitra.util.io.DecryptingInputStream;
import com.brivitra.util.io.EncryptingOutputStream;
import com.brivitra.util.io.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class ConnectionTask extends AsyncOperation {
    
    /**
     * When set before any stream is opened, temp-file contents are written and read through the
     * encrypting and decrypting streams using this task's key and IV.
     */
    private boolean encrypted;
    private byte[] iv;
    private byte[] key;
    private File requestFile;
    private OutputStream requestStream;
    private InputStream requestInput;
    private File responseFile;
    private OutputStream responseStream;
    private InputStream responseInput;
    private boolean useFileForRequest;
    private boolean useFileForResponse;
    
    private boolean logBodies;
    private HttpURLConnection connection;
    private Throwable error;
    /**
     * Each value runs from 0 to 1, and onProgress receives their mean.
     */
    private float requestProgress;
    private float responseProgress;
    
    public ConnectionTask(HttpURLConnection connection) {
        this.connection = connection;
    }
    
    /**
     * Clearing the references after deleting makes repeated calls from main, didFinish and
     * finalize do nothing more.
     */
    private void deleteTempFiles() {
        if (requestFile != null) {
            requestFile.delete();
            requestFile = null;
        }
        if (responseFile != null) {
            responseFile.delete();
            responseFile = null;
        }
    }

    /**
     * Generated once per task, so the stream that encrypts a temp file and the one that decrypts
     * it use the same 16 random bytes.
     */
    private byte[] getIv() {
        if (iv == null) {
            SecureRandom random = new SecureRandom();
            iv = new byte[16];
            random.nextBytes(iv);
        }
        return iv;
    }
    
    private byte[] getKey() {
        if (key == null) {
            SecureRandom random = new SecureRandom();
            key = new byte[16];
            random.nextBytes(key);
        }
        return key;
    }
    
    private File getRequestFile() {
        if (requestFile == null) {
            try {
                requestFile = File.createTempFile("urlconnection-request", "bin");
            } catch (Exception e) {
            }
        }
        return requestFile;
    }

    /**
     * Closing the writer first flushes buffered and encrypted data, so the reader sees the whole
     * body.
     */
    private InputStream openInputStream(OutputStream stream, File file) {
        try {
            stream.flush();
            stream.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        InputStream is = null;
        // A file-backed buffer is reopened from disk; an in-memory buffer is copied out as a byte
        // array, which is also what gets logged.
        if (file != null) {
            try {
                is = encrypted ? new DecryptingInputStream(file.getAbsolutePath(), getKey(), getIv()) : new FileInputStream(file.getAbsolutePath());
            } catch (Exception e) {
            }
        } else {
            byte[] bytes = ((ByteArrayOutputStream) stream).toByteArray();
            if (logBodies) {
                if (stream == requestStream) {
                    logBody("Request", bytes);
                } else {
                    logBody("Response", bytes);
                }
            }
            is = new ByteArrayInputStream(bytes);
        }
        return is;
    }
    
    private OutputStream openOutputStream(File file) {
        OutputStream outputStream = null;
        try {
            outputStream = encrypted ? new EncryptingOutputStream(file.getAbsolutePath(), getKey(), getIv()) : new FileOutputStream(file.getAbsolutePath());
        } catch (Exception e) {
        }
        return outputStream;
    }
    
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
    
    /**
     * Logging needs the body bytes in memory, so this switches both buffers back from files; call
     * it before setUseFileForRequest or setUseFileForResponse, or it undoes them.
     */
    public void setLogBodies(boolean logBodies) {
        this.useFileForRequest = false;
        this.useFileForResponse = false;
        this.logBodies = logBodies;
    }
    
    protected void writeRequestBody(OutputStream out) throws IOException {
        if (requestStream == null) return;
        InputStream inputStream = getRequestInputStream();
        // The length is known only for a logged in-memory buffer or a request file, and progress
        // is the callback value divided by it; otherwise it is -1 and the body is copied without
        // progress updates.
        final long length = logBodies && requestFile == null ? ((ByteArrayOutputStream) requestStream).size() : (requestFile != null ? requestFile.length() : -1);
        try {
            if (length > 0) {
                StreamUtils.copyWithProgress(inputStream, out, 1024, new Callback<Integer>() {
                    @Override
                    public void run(Integer v) {
                        setRequestProgress((float) v / length);
                    }
                });
            } else {
                StreamUtils.copy(inputStream, out);
            }
        } finally {
            inputStream.close();
        }
    }
    
    public Throwable getError() {
        return error;
    }
    
    @Override
    protected void didFinish() {
        deleteTempFiles();
    }
    
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }
    
    /**
     * Opened once and cached, so the request body can be read only once through this stream.
     */
    InputStream getRequestInputStream() {
        if (requestInput == null) {
            requestInput = openInputStream(requestStream, requestFile);
        }
        return requestInput;
    }
    
    @Override
    protected void finalize() {
        deleteTempFiles();
    }
    
    public OutputStream getRequestOutputStream() {
        if (requestStream == null) {
            // The file choice is fixed when the stream is first created; changing
            // useFileForRequest afterwards has no effect.
            if (useFileForRequest) {
                requestStream = openOutputStream(getRequestFile());
            } else {
                requestStream = new ByteArrayOutputStream();
            }
        }
        return requestStream;
    }
    
    public URL getUrl() {
        return connection.getURL();
    }
    
    public InputStream getResponseInputStream() {
        if (responseInput == null) {
            responseInput = openInputStream(responseStream, responseFile);
        }
        return responseInput;
    }
    
    OutputStream getResponseOutputStream() {
        if (responseStream == null) {
            if (useFileForResponse) {
                responseStream = openOutputStream(getResponseFile());
            } else {
                responseStream = new ByteArrayOutputStream();
            }
        }
        return responseStream;
    }
    
    public String getResponseMessage() {
        try {
            return connection.getResponseMessage();
        } catch (Exception e) {
            setError(e);
            return null;
        }
    }
    
    /**
     * Returns 0 instead of throwing when no status can be read; the exception is kept for
     * getError.
     */
    public int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (Exception e) {
            setError(e);
            return 0;
        }
    }
    
    @Override
    protected void main() {
        try {
            onBeforeConnect(connection);
            // onBeforeConnect runs first so a subclass can set request properties, which
            // HttpURLConnection accepts only before connecting.
            connection.connect();
        } catch (Exception e) {
            setError(e);
            return;
        }
        // The body is sent only when the connection was set up for output; a failure here also
        // disconnects.
        if (connection.getDoOutput()) {
            try {
                OutputStream out = connection.getOutputStream();
                writeRequestBody(out);
                out.close();
            } catch (Exception e) {
                setError(e);
                connection.disconnect();
                return;
            }
        }
        // Forced to 1 because the callback is not used when the length is unknown or there is no body.
        setRequestProgress(1);
        try {
            // This call waits for the response status, so a failure to get any response is
            // recorded before a body is read.
            connection.getResponseCode();
        } catch (Exception e) {
            setError(e);
            return;
        }
        
        if (connection.getDoInput()) {
            InputStream in;
            // For error statuses getInputStream throws, so the body is taken from the error stream
            // instead.
            try {
                in = connection.getInputStream();
            } catch (Exception e) {
                try {
                    in = connection.getErrorStream();
                } catch (Exception e2) {
                    setError(e2);
                    return;
                }
            }
            try {
                writeResponseBody(in);
                in.close();
                // Opened before deleteTempFiles removes the response file. A subclass that reads
                // the body itself, as direct streaming does, writes no response stream.
                if (responseStream != null) getResponseInputStream();
            } catch (Exception e) {
                setError(e);
                connection.disconnect();
                return;
            }
            // Response progress is forced to 1 for the same reason as request progress.
            setResponseProgress(1);
            connection.disconnect();
            onDisconnected(connection);
            deleteTempFiles();
        } else {
            // Without input there is no body to buffer, so the task only disconnects and cleans
            // up.
            connection.disconnect();
            onDisconnected(connection);
            deleteTempFiles();
        }
    }
    
    public File getResponseFile() {
        if (responseFile == null) {
            try {
                responseFile = File.createTempFile("urlconnection-response", "bin");
            } catch (Exception e) {
            }
        }
        return responseFile;
    }
    
    protected void writeResponseBody(InputStream in) throws IOException {
        OutputStream out = getResponseOutputStream();
        // getContentLength is -1 when the server sends no length, as with chunked responses, and
        // the copy then reports no progress.
        final long length = connection.getContentLength();
        if (length > 0) {
            StreamUtils.copyWithProgress(in, out, 1024, new Callback<Integer>() {
                @Override
                public void run(Integer v) {
                    setResponseProgress((float) v / length);
                }
            });
        } else {
            StreamUtils.copy(in, out);
        }
    }

    protected void setError(Throwable error) {
        this.error = error;
    }
    
    /**
     * Overall progress is the mean of both halves: a finished request and a half-read response
     * give (1 + 0.5) / 2 = 0.75.
     */
    protected void setRequestProgress(float progress) {
        this.requestProgress = progress;
        onProgress((responseProgress + progress) / 2);
    }

    protected void setResponseProgress(float progress) {
        this.responseProgress = progress;
        onProgress((progress + requestProgress) / 2);
    }
    
    public void setUseFileForRequest(boolean useFileForRequest) {
        this.useFileForRequest = useFileForRequest;
    }
    
    public void setUseFileForResponse(boolean useFileForResponse) {
        this.useFileForResponse = useFileForResponse;
    }
    
    /**
     * These hooks do nothing by default; subclasses override them to adjust the connection,
     * observe progress or inspect it after disconnecting.
     */
    protected void onBeforeConnect(HttpURLConnection connection) {
    }
    
    protected void onProgress(float progress) {
    }
    
    protected void onDisconnected(HttpURLConnection connection) {
    }
    
    protected void logBody(String type, byte[] data) {
        throw null;
    }
}
