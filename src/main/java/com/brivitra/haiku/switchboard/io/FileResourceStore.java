/*
 * Persists resources, the sync index and two sync status caches as serialized files at paths
 * supplied by a FilePathResolver. On write, each resource is wrapped with its identifier in
 * ResourceFileData, and on read it is checked against the requested identifier; each resource
 * lives in either an authoritative or a pending location. Index reads, writes and deletes, and
 * clearPendingState, all run under one static lock, so updateIndex's read-modify-write is atomic
 * across every store instance in the process. Resource and cache files are handled outside that
 * lock. Resource and cache writes are asynchronous, while index writes wait for completion.
 */
package com.brivitra.haiku.switchboard.io;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCache;
import com.brivitra.switchboard.resources.sync.Index;
import com.brivitra.switchboard.resources.sync.PendingSyncStatusCache;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;
import com.brivitra.util.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Class to store the content of a resource to a disk location
 */
public class FileResourceStore implements ResourceStore {

    private final FilePathResolver pathResolver;
    private final FileSerializer serializer;

    /**
     * Static, so all instances share it. Java monitors are reentrant, which lets updateIndex call
     * getIndex, writeIndex and deleteIndex while it already holds the lock.
     */
    private static final Object lock = new Object();

    public FileResourceStore(FilePathResolver pathResolver, FileSerializer serializer) {
        this.pathResolver = pathResolver;
        this.serializer = serializer;
    }

    private void deleteIndex() {
        synchronized (lock) {
            File indexFile = pathResolver.getIndexFile();
            FileUtils.deleteQuietly(indexFile);
        }
    }

    /**
     * Builds a store from the FilePathResolver and FileSerializer singletons registered in
     * DependencyScope.
     */
    public static FileResourceStore create() {
        return new FileResourceStore(
                DependencyScope.getSingleton(FilePathResolver.class),
                DependencyScope.getSingleton(FileSerializer.class));
    }

    /**
     * Deletes the old index file, then blocks on the asynchronous write so the new index is fully
     * on disk before the lock is released. An interruption or a failed write is rethrown as a
     * RuntimeException.
     */
    private void writeIndex(Index index) {
        synchronized (lock) {
            File indexFile = pathResolver.getIndexFile();
            FileUtils.deleteQuietly(indexFile);

            try {
                serializer.writeAsync(indexFile, index).get();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Deletes the old file and starts the write without waiting for it, so the method returns
     * before the cache is on disk.
     */
    @Override
    public void savePendingSyncCache(PendingSyncStatusCache pendingSyncCache) {
        File file = pathResolver.getPendingSyncCacheFile();
        FileUtils.deleteQuietly(file);
        serializer.writeAsync(file, pendingSyncCache);
    }

    /**
     * Update the index with method that is passed in. Write a new file if needed
     * @param indexUpdater Provides a method to alter the index object
     * @param deleteIfEmpty Boolean for if the index should be deleted when empty
     */
    @Override
    public void updateIndex(IndexUpdater indexUpdater, boolean deleteIfEmpty) {
        synchronized (lock) {
            Index index = getIndex();
            if (index == null) {
                index = new Index();
            }

            indexUpdater.update(index);

            // When deleteIfEmpty is true, an emptied index removes the file instead of leaving an
            // empty one. A later getIndex then returns a fresh empty Index, so both states read
            // back alike.
            if (deleteIfEmpty && index.isEmpty()) {
                deleteIndex();
            } else {
                writeIndex(index);
            }
        }
    }

    /**
     * A missing file gives a fresh empty cache instead of an error; an unknown serialized class is
     * rethrown unchecked.
     */
    @Override
    public AuthoritativeSyncStatusCache getAuthoritativeSyncCache() {
        try {
            return (AuthoritativeSyncStatusCache) serializer.read(pathResolver.getAuthoritativeSyncCacheFile());
        } catch (FileNotFoundException e) {
            return new AuthoritativeSyncStatusCache();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the folder the resolver maps to this identifier's authoritative copy, the
     * counterpart of deletePendingFolder.
     */
    @Override
    public void deleteAuthoritativeFolder(Identifier identifier) {
        File dir = pathResolver.getFolderForAuthoritativeResource(identifier);
        FileUtils.deleteQuietly(dir);
    }

    /**
     * Returns null when no file exists at the chosen location. A file whose stored identifier is
     * null or differs from the requested one raises a RuntimeException, so content saved under
     * another identifier at the same path is never returned.
     */
    @Override
    public ResourceContent<? extends Entity> readResource(Identifier identifier, boolean isAuthoritative) throws IOException {
        File file;
        if (isAuthoritative) {
            file = pathResolver.getFileForAuthoritativeResource(identifier);
        } else {
            file = pathResolver.getFileForPendingResource(identifier);
        }

        if (!file.exists()) {
            return null;
        } else {
            ResourceFileData fileData = null;
            try {
                fileData = (ResourceFileData) serializer.read(file);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }

            if (fileData.getIdentifier() == null) {
                throw new RuntimeException("Identifier is null.");
            }

            if (!fileData.getIdentifier().equals(identifier)) {
                throw new RuntimeException("Identifiers do not match");
            }

            return fileData.getResourceContent();
        }
    }

    /**
     * Wraps the content with its identifier so readResource can verify it later, and returns the
     * write's Future without waiting; callers that need the file on disk must wait on that Future.
     */
    @Override
    public Future<?> writeResource(Identifier identifier, boolean isAuthoritative, ResourceContent<? extends Entity> resourceContent) {
        File fileToWriteTo;
        if (isAuthoritative) {
            fileToWriteTo = pathResolver.getFileForAuthoritativeResource(identifier);
        } else {
            fileToWriteTo = pathResolver.getFileForPendingResource(identifier);
        }

        return serializer.writeAsync(fileToWriteTo, new ResourceFileData(identifier, resourceContent));
    }

    @Override
    public void deletePendingFolder(Identifier identifier) {
        File dir = pathResolver.getFolderForPendingResource(identifier);
        FileUtils.deleteQuietly(dir);
    }

    /**
     * A missing index file reads as a new empty Index, and read or class errors are rethrown
     * unchecked. Because this runs under the lock, it never sees the file between writeIndex's
     * delete and its write.
     */
    @Override
    public Index getIndex() {
        synchronized (lock) {
            File indexFile = pathResolver.getIndexFile();
            if (!indexFile.exists()) {
                return new Index();
            }

            try {
                return (Index) serializer.read(indexFile);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public FilePathResolver getPathResolver() {
        return pathResolver;
    }

    /**
     * As with getAuthoritativeSyncCache, a missing file gives a fresh empty cache; other I/O
     * errors and class errors are rethrown unchecked.
     */
    @Override
    public PendingSyncStatusCache getPendingSyncCache() {
        try {
            return (PendingSyncStatusCache) serializer.read(pathResolver.getPendingSyncCacheFile());
        } catch (FileNotFoundException e) {
            return new PendingSyncStatusCache();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same pattern as savePendingSyncCache: delete the old file, then start a write that is not
     * awaited.
     */
    @Override
    public void saveAuthoritativeSyncCache(AuthoritativeSyncStatusCache authoritativeSyncCache) {
        File file = pathResolver.getAuthoritativeSyncCacheFile();
        FileUtils.deleteQuietly(file);
        serializer.writeAsync(file, authoritativeSyncCache);
    }

    /**
     * Deletes the index file and the whole pending folder under the lock, so no index operation
     * can run between the two deletions. Authoritative files and the sync caches are left in
     * place.
     */
    @Override
    public void clearPendingState() {
        synchronized (lock) {
            FileUtils.deleteQuietly(pathResolver.getIndexFile());
            FileUtils.deleteQuietly(pathResolver.getPendingFolder());
        }
    }

}
