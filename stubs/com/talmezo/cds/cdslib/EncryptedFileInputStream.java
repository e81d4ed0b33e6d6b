// Stand-in for the speech SDK's encrypted file reader (native SDK code that can't be had): decrypts a
// file written by EncryptedFileOutputStream.
package com.talmezo.cds.cdslib;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

public class EncryptedFileInputStream extends FilterInputStream {
    public EncryptedFileInputStream(String filename, String password, String salt) throws IOException {
        super(decrypt(Files.readAllBytes(Paths.get(filename)), password, salt));
    }

    private static ByteArrayInputStream decrypt(byte[] data, String password, String salt) throws IOException {
        try {
            byte[] iv = Arrays.copyOf(data, EncryptedFileStreams.IV_LENGTH);
            Cipher cipher = EncryptedFileStreams.cipher(Cipher.DECRYPT_MODE, password, salt, iv);
            return new ByteArrayInputStream(cipher.doFinal(data, iv.length, data.length - iv.length));
        } catch (GeneralSecurityException | IndexOutOfBoundsException e) {
            throw new IOException("Can't decrypt " + e.getMessage(), e);
        }
    }
}
