/*
 * Builds paths under the app's internal files directory from a root name plus path segments, and
 * creates the directories as a side effect of every lookup. resolveFile is the single path used by
 * the Uri, path and existence methods. A null result means there was no context, the item name was
 * blank, or a directory could not be made. Content Uris go through FileProvider with an authority
 * derived from the package name.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

class FileLocation
{
    private final String rootName;
    private final ArrayList<String> pathSegments;

    public FileLocation(String internalPath, String... pathSegmentList)
    {
        this.rootName = internalPath;
        // Copied into a new list, so later changes to the caller's varargs array do not affect
        // this location.
        pathSegments = new ArrayList<>(Arrays.asList(pathSegmentList));
    }

    private File getRootDir(Context appContext)
    {
        File internalContext = appContext.getFilesDir();
        if (internalContext == null) { return null; }
        File rootDir = new File(internalContext, File.separator + rootName);
        return rootDir;
    }

    private File resolveFile(Context appContext, String itemName)
    {
        if (appContext == null) { return null; }
        // A null item name means the directory itself; an empty or whitespace-only name is
        // rejected rather than mapping to the directory.
        if (itemName != null && itemName.trim().length() == 0) { return null; }

        File rootDir = getRootDir(appContext);

        if (rootDir == null) { return null; }

        StringBuilder sb = new StringBuilder();

        // Null and blank segments are skipped and the rest are trimmed, so segments ("cfg", " ", "
        // tones ") with root "app" resolve to filesDir/app/cfg/tones.
        for (String item : pathSegments)
        {
            if (item == null) { continue; }
            String trimmedItem = item.trim();
            if (trimmedItem.length() > 0)
            { sb.append(File.separator).append(trimmedItem); }
        }

        File deeperDirectory = rootDir;

        if (sb.length() > 0)
        { deeperDirectory = new File(deeperDirectory, sb.toString()); }

        boolean directoryCreated = ensureDirectory(deeperDirectory);

        if (directoryCreated)
        {
            if (itemName == null || itemName.length() == 0)
            { return deeperDirectory; }
            File exactItem = new File(deeperDirectory, File.separator + itemName);
            return exactItem;
        }

        return null;
    }

    private String getAuthority(Context appContext)
    {
        String packageName = appContext.getPackageName();
        // FileProvider.getUriForFile needs this to equal the authority of a FileProvider the app
        // declares, or it throws.
        return packageName + ".fileprovider";
    }

    private boolean ensureDirectory(File dirInfo)
    {
        if (dirInfo == null) { return false; }

        if (!dirInfo.exists())
        {
            boolean created = dirInfo.mkdirs();
            if (!created) { return false; }
        }

        // Re-checked after mkdirs so the result reflects whether the directory is actually
        // present.
        boolean exists = dirInfo.exists();
        return exists;
    }

    public String getPath(Context appContext)
    { return getPathFor(appContext, null); }

    public String getPathFor(Context appContext, String fileName)
    {
        Uri filepath = getFileUri(appContext, fileName);
        if (filepath == null) { return null; }
        // Goes through a file Uri, so the result is the absolute filesystem path.
        return filepath.getPath();
    }

    public Uri getContentUri(Context context, String fileName)
    {
        File location = resolveFile(context, fileName);

        if (location != null)
        {
            String authority = getAuthority(context);
            return FileProvider.getUriForFile(context, authority, location);
        }

        return null;
    }

    public Uri getFileUri(Context appContext, String fileName)
    {
        File location = resolveFile(appContext, fileName);
        if (location == null) { return null; }
        Uri fileUri = Uri.fromFile(location);
        return fileUri;
    }

    public boolean hasLocation(Context appContext)
    { return hasLocationFor(appContext, null); }

    /**
     * Resolving also creates the directory, so true means the directory exists, not that the named
     * file does.
     */
    public boolean hasLocationFor(Context appContext, String fileName)
    {
        if (appContext == null) { return false; }
        Uri path = getFileUri(appContext, fileName);
        return (path != null);
    }
}
