// Stand-in for the speech SDK's encrypted file writer (native SDK code that can't be had): what is
// written is encrypted into the file on close.
package com.talmezo.cds.cdslib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public class EncryptedFileOutputStream extends ByteArrayOutputStream {
    private final String filename;
    private final String password;
    private final String salt;

    public EncryptedFileOutputStream(String filename, String password, String salt, int version) {
        this.filename = filename;
        this.password = password;
        this.salt = salt;
    }

    @Override
    public void close() throws IOException {
        try {
            byte[] iv = new byte[EncryptedFileStreams.IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = EncryptedFileStreams.cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(toByteArray());
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            file.write(iv);
            file.write(sealed);
            Files.write(Paths.get(filename), file.toByteArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
