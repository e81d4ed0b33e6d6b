/*
 * Wraps a byte stream so written data is encrypted by a cipher that AesUtil.initCipher builds in
 * encrypt mode from the given key and IV; the final block is emitted only on close().
 */
package com.brivitra.util.io;

import com.brivitra.util.AesUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class EncryptingOutputStream extends CipherOutputStream {
    public EncryptingOutputStream(String path, byte[] key, byte[] iv) throws FileNotFoundException {
        this(new FileOutputStream(path), key, iv);
    }

    public EncryptingOutputStream(OutputStream out, byte[] key, byte[] iv) {
        super(out, AesUtil.initCipher(Cipher.ENCRYPT_MODE, key, iv));
    }
}
