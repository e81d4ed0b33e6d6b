/*
 * Stores configuration objects and raw byte files in app-internal directories built from three
 * names given to the constructor. Objects go to a base directory (root/config) through the
 * object-stream reader and writer, while byte files and removals use a nested directory
 * (root/config/sub). Public methods resolve the path with FileLocation, which also creates the
 * directories, then hand off to private helpers that create, delete, write or read the file.
 * Saving an object first recreates the file empty, because the serializer only writes to an
 * existing file.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.util.Log;

import com.brivitra.communication.objectstream.ObjectReader;
import com.brivitra.communication.objectstream.ObjectWriter;
import com.brivitra.communication.objectstream.StreamObjectReader;
import com.brivitra.communication.objectstream.StreamObjectWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FileManagement
{
    private final String rootDirectory;
    private final String configDirectory;
    private final String subDirectory;

    /**
     * The second argument is the innermost directory and the third the middle one, so the layout
     * is applicationId/packageId/subDirectoryPath.
     */
    public FileManagement(String applicationId, String subDirectoryPath, String packageId)
    {
        this.rootDirectory = applicationId;
        this.configDirectory = packageId;
        this.subDirectory = subDirectoryPath;
    }

    private void createFile(String pathToFile, boolean deleteExisting) throws IOException
    {
        if (pathToFile == null || pathToFile.isEmpty()) { throw new NullPointerException("File path is null."); }

        // Deleting first lets createNewFile succeed; it returns false when the file already
        // exists, which would raise the IOException below.
        if (deleteExisting) { deleteFile(pathToFile); }

        File fh = new File(pathToFile);

        boolean success = fh.createNewFile();

        if (!success) { throw new IOException("Unable to create new empty file at path "+pathToFile+"."); }
    }

    private boolean deleteFile(String pathToFile) throws IOException
    {
        if (pathToFile == null || pathToFile.isEmpty()) { return false; }

        File fileInfo = new File(pathToFile);

        // A missing file returns false rather than throwing; only a failed delete of an existing
        // file throws.
        if (fileInfo.exists())
        {
            boolean success = fileInfo.delete();

            if (success) { return true; }

            throw new IOException("Unable to delete file at path "+pathToFile+".");
        }

        return false;
    }

    private <T> boolean deserializeFile(File file, T model)
    {
        if (file == null || model == null) { return false; }

        try {
            // A missing file is not an error: the model is left unchanged and true is returned, so
            // loadObject reports success before any save.
            if (file.exists())
            {
                ObjectReader reader = null;

                try {
                    FileInputStream fileStream = new FileInputStream(file);
                    reader = new StreamObjectReader(fileStream);
                    reader.readObject(model);
                }
                finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any read, parse or close failure is logged and reported as false.
            Log.w("FileManagement", "Exception encountered while deserializing file: " + e.getMessage());
            return false;
        }

        return true;
    }

    private <T> boolean deserializeFromPath(String pathToFile, T model)
    {
        if (pathToFile == null || pathToFile.length() == 0) { return false; }

        File fh = new File(pathToFile);

        return deserializeFile(fh, model);
    }

    private FileLocation getBaseDirectory()
    { return new FileLocation(rootDirectory, configDirectory); }

    private FileLocation getNestedDirectory()
    { return new FileLocation(rootDirectory, configDirectory, subDirectory); }

    private void logDirectoryContents(String dirPath)
    {
        if (dirPath == null) { return; }

        File dirInfo = new File(dirPath);

        // listFiles returns null when the path is not a readable directory, and that case is
        // logged like an empty one.
        File[] allFiles = dirInfo.listFiles();

        if (allFiles == null || allFiles.length == 0)
        {
            Log.i("FileManagement", "No files stored in "+dirPath+".");
        }
        else {
            Log.i("FileManagement", allFiles.length+" files stored in "+dirPath+".");
            int idx = 0;

            for (File file : allFiles)
            { idx++; Log.i("FileManagement", "File "+idx+": "+file.getAbsolutePath()); }
        }
    }

    private boolean writeBytes(String pathToFile, byte[] bytes) throws IOException
    {
        if (pathToFile == null || pathToFile.isEmpty()) { return false; }
        File fh = new File(pathToFile);
        // Existing files are never overwritten, so saving bytes under a name already in use
        // returns false.
        if (fh.exists()) { return false; }

        try
        {
            boolean fhCreated = fh.createNewFile();

            if (!fhCreated) { return false; }

            // Writable for the owner only.
            boolean allowRW = fh.setWritable(true, true);

            if (!allowRW) { return false; }

            BufferedOutputStream out = null;

            try
            {
                // The false flag truncates rather than appends, though the file was just created
                // empty.
                out = new BufferedOutputStream(new FileOutputStream(fh.getPath(), false));
                out.write(bytes);
            }
            finally {
                if (out != null) { out.close(); }
            }

            return true;
        }
        catch (IOException e) {
            // Wraps any creation or write failure with the target path, keeping the cause.
            throw new IOException("Unable to save file to path" + pathToFile + ".", e);
        }
    }

    private <T> boolean serializeFile(File file, T model)
    {
        if (file == null || model == null) { return false; }

        // The file must already exist; saveObject creates it first.
        if (!file.exists()) { return false; }

        try
        {
            ObjectWriter writer = null;

            try {
                FileOutputStream out = new FileOutputStream(file);
                writer = new StreamObjectWriter(out);
                writer.writeObject(model);
            }
            finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
        catch (IOException e) {
            Log.w("FileManagement", "Exception encountered while serializing file: " + e.getMessage());
            return false;
        }

        return true;
    }

    private <T> boolean serializeToPath(String pathToFile, T model)
    {
        if (pathToFile == null || pathToFile.length() == 0) { return false; }
        File fh = new File(pathToFile);
        return serializeFile(fh, model);
    }

    public boolean removeFile(Context appContext, String filename) throws IOException
    {
        FileLocation nestedLocation = getNestedDirectory();
        // This check also creates the nested directory if it is missing.
        boolean hasLocation = nestedLocation.hasLocationFor(appContext, filename);
        if (!hasLocation) { return false; }

        String storedPath = nestedLocation.getPathFor(appContext, filename);
        // Returns false if the file was absent, and throws if it could not be deleted.
        return deleteFile(storedPath);
    }

    public FileLocation getDirectory()
    {
        FileLocation nestedLocation = getNestedDirectory();
        return nestedLocation;
    }

    public <T> boolean loadObject(Context appContext, String filename, T model)
    {
        FileLocation baseLocation = getBaseDirectory();
        // Fails only when the base directory cannot be resolved; whether the file exists is
        // decided in deserializeFile.
        boolean hasLocation = baseLocation.hasLocationFor(appContext, filename);
        if (!hasLocation) { return false; }
        String storedPath = baseLocation.getPathFor(appContext, filename);
        boolean loaded = deserializeFromPath(storedPath, model);
        return loaded;
    }

    public void logStoredFiles(Context appContext)
    {
        FileLocation baseLocation = getBaseDirectory();

        if (baseLocation.hasLocation(appContext))
        {
            String path = baseLocation.getPath(appContext);
            logDirectoryContents(path);
        }

        FileLocation nestedLocation = getNestedDirectory();

        if (nestedLocation.hasLocation(appContext))
        {
            String path = nestedLocation.getPath(appContext);
            logDirectoryContents(path);
        }
    }

    public <T> boolean saveObject(Context appContext, String filename, T model)
    {
        FileLocation baseLocation = getBaseDirectory();
        String storedPath = baseLocation.getPathFor(appContext, filename);

        // Null when no context was given, the name is blank, or the base directory could not be
        // created.
        if (storedPath == null || storedPath.isEmpty()) { return false; }

        try {
            // Replaces any earlier file with an empty one before writing; a failure here is logged
            // and returns false instead of throwing.
            createFile(storedPath, true);
            return serializeToPath(storedPath, model);
        }
        catch (Exception e) {
            Log.w("FileManagement", "Exception encountered while preparing configuration file: " + e.getMessage());
            return false;
        }
    }

    public boolean saveBytes(Context appContext, String filename, byte[] data) throws IOException
    {
        FileLocation nestedLocation = getNestedDirectory();
        boolean hasLocation = nestedLocation.hasLocationFor(appContext, filename);
        if (!hasLocation) { return false; }
        String storedPath = nestedLocation.getPathFor(appContext, filename);
        // Unlike saveObject, failures during the write propagate as IOException.
        return writeBytes(storedPath, data);
    }
}
