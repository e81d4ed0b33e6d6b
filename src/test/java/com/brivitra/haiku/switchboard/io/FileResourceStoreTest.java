/*
 * Writes one ThingEntity through a FileResourceStore that persists via an EncryptedObjectStore
 * under a temporary folder, then reads it back. It checks that the entity's text, its owner and
 * the metadata timestamp survive, while the file on disk does not contain the plain text.
 */
package com.brivitra.haiku.switchboard.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivitra.switchboard.Things;
import com.brivitra.switchboard.Things.ThingEntity;
import com.brivitra.switchboard.Things.ThingIdentifier;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.resources.io.FilePathResolverImpl;
import com.brivitra.util.io.EncryptedObjectStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileResourceStoreTest {

    /**
     * TemporaryFolder gives the test an empty directory and deletes it afterwards, so no files
     * carry over between runs.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encryptedStoreReadsBackWhatItWrote() throws Exception {
        FilePathResolverImpl paths = new FilePathResolverImpl(folder.getRoot(), "user1");
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        FileResourceStore store = new FileResourceStore(paths, new EncryptedObjectStore(key, Things.gson()));
        ThingIdentifier thing = new ThingIdentifier("3");

        // get() blocks until the write has finished, so the read that follows sees it.
        store.writeResource(thing, true, new ResourceContent<>(new ResourceMetadata(1234L, -1, -1),
                new ThingEntity(new ThingIdentifier("enc"), "blood pressure 120/80"))).get();
        ResourceContent<?> read = store.readResource(thing, true);

        assertEquals("blood pressure 120/80", ((ThingEntity) read.getEntity()).text);
        assertEquals(new ThingIdentifier("enc"), ((ThingEntity) read.getEntity()).owner);
        assertEquals(1234L, read.getMetadata().getTimestamp());
        // ISO-8859-1 maps each byte to one character, so any file content decodes and the search
        // runs over the raw bytes.
        String onDisk = new String(Files.readAllBytes(paths.getFileForAuthoritativeResource(thing).toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(onDisk.contains("blood pressure"));
    }
}
