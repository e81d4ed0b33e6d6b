/*
 * Packs log files into a single zip in the app's cache directory and posts it as a multipart form
 * upload to a log server on a background thread. The URL path is built from the connection's
 * location, a profile id, the first segment of the author OID and the current time. The HTTP
 * outcome reaches the caller through MMLogUploaderCallback, posted to the main looper.
 */
package com.talmezo.mobile;

import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class MMLogUploader {

    /**
     * Upload the logs to the log server
     *
     * @param fullFileNames The array of files to upload
     * @param serverConnection The current connection settings
     * @param author The information about the persona that logged in
     * @param callback The callback that is called when the log is uploaded.
     */
    public void uploadFile(final String[] fullFileNames,
                           final MMServerConnection serverConnection,
                           final MMAuthor author,
                           final MMLogUploaderCallback callback) {

        // All file and network work runs on this new thread, so uploadFile returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // zip files
                String zippedFiles = zipFiles(fullFileNames);
                File zippedFile = new File(zippedFiles);

                try
                {
                    FileInputStream fileInputStream = new FileInputStream(zippedFile);

                    String urlServerPath = "https://logserver.example";
                    if (serverConnection.logServer != null && serverConnection.logServer.length() != 0) {
                        urlServerPath = serverConnection.logServer;
                    }
                    // The profile id falls back in order: fdUserName, then externalId(), then the
                    // connection login when the result is still null or empty.
                    String profileId = "";
                    if (author.fdUserName != null && author.fdUserName.length() != 0) {
                        profileId = author.fdUserName;
                    } else {
                        profileId = author.externalId();
                    }
                    if (profileId == null || profileId.length() == 0) {
                        profileId = serverConnection.login;
                    }
                    String username = profileId;
                    String versionId = author.authorOid();
                    // Only the part before the first "/" is used; for an OID such as "a/b" the
                    // path gets "a", and an OID with no slash is used whole.
                    String[] version = versionId.split("/");
                    // Produces two path segments, the day and then the hour and minute marked with
                    // literal h and m.
                    String dateId = DateFormat.format("yyyy-MM-dd/HH'h'mm'm'", new Date()).toString();
                    String urlPath = urlServerPath + "/api/logs/" + serverConnection.location + "/"
                            + username + "/" + version[0] + "/Android/" + dateId;
                    String lineEnd = "\r\n";
                    String twoHyphens = "--";
                    // The same boundary must appear in the Content-Type header and in the opening
                    // and closing delimiters written to the body.
                    String boundary =  "---------------------------14737809831466499882746641449";
                    int maxBufferSize = 1024 * 1024;

                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                    conn.setRequestProperty(
                            "Content-Type", "multipart/form-data;boundary="+boundary);

                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" 
                                    + zippedFiles + "\"" + lineEnd); outputStream.writeBytes("Content-Type: application/octet-stream" + lineEnd);
                    outputStream.writeBytes(lineEnd);

                    // The zip is sent in chunks capped at 1 MiB, sized from the bytes still
                    // available; a 2.5 MiB file goes as 1 MiB, 1 MiB and 0.5 MiB, after which
                    // available() is 0, the read returns 0 and the loop ends. An empty zip writes
                    // no file bytes.
                    int bufferSize = fileInputStream.available();
                    int bufSize = Math.min(bufferSize, maxBufferSize);

                    byte[] buffer = new byte[bufSize];

                    // read file and write it into form...
                    int bytesRead = fileInputStream.read(buffer, 0, bufSize);
                    while (bytesRead > 0)
                    {
                        outputStream.write(buffer, 0, bufSize);
                        bufferSize = fileInputStream.available();
                        bufSize = Math.min(bufferSize, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufSize);
                    }

                    // send multipart form data necesssary after file data...
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    // Reading the response code completes the request, so the whole body,
                    // including the closing boundary, must already be written.
                    final int serverResponseCode = conn.getResponseCode();
                    final String serverResponseMessage = conn.getResponseMessage();

                    Log.i("uploadFile", "HTTP Response is : "
                            + serverResponseMessage + ": " + serverResponseCode);

                    // Only 200 is treated as success; any other code, redirects included, goes to
                    // failed with the code and message.
                    if(serverResponseCode == HttpURLConnection.HTTP_OK){
                        new Handler(MMMobile.context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.success();
                            }
                        });
                    } else {
                        new Handler(MMMobile.context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.failed("failed with error " + serverResponseCode + " - " + serverResponseMessage);
                            }
                        });
                    }

                    // close the streams //
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();
                }
                catch (Exception e)
                {
                    // Unlike the HTTP outcomes, this failed call runs directly on the upload
                    // thread rather than on the main looper. A null path from zipFiles also ends
                    // here, because new File(null) throws.
                    e.printStackTrace();
                    callback.failed(e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Zip the files as a single file
     *
     * @param _files The list of files to convert
     * @return The path to the zipped file
     */
    public String zipFiles(String[] _files)
    {
        try  {
            int BUFFER = 2048;

            // The temp file only reserves a unique name in the cache directory; it is deleted at
            // once and recreated by the FileOutputStream below.
            File temp = File.createTempFile("prefix", "mmLog", MMMobile.context.getCacheDir());
            String zipFileName = temp.getAbsolutePath();
            temp.delete();

            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < _files.length; i++)
            {
                Log.v("Compress", "Adding: " + _files[i]);
                FileInputStream fi = new FileInputStream(_files[i]);
                origin = new BufferedInputStream(fi, BUFFER);

                // Entries are named by the text after the last "/", so two inputs with the same
                // file name in different folders collide, the zip stream rejects the duplicate
                // entry, and the method returns null.
                ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                // Each file is copied in 2048-byte reads until end of stream, writing only the
                // count actually read.
                while ((count = origin.read(data, 0, BUFFER)) != -1)
                {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            out.close();

            return zipFileName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any failure while creating or writing the zip gives null instead of a path.
        return null;
    }

}
