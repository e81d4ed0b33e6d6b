/*
 * Wraps a byte stream so reads return decrypted data from a cipher that AesUtil.initCipher builds
 * in decrypt mode from the given key and IV; the path constructor opens the file itself.
 */
package com.brivitra.util.io;

import com.brivitra.util.AesUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class DecryptingInputStream extends CipherInputStream {
    public DecryptingInputStream(String path, byte[] key, byte[] iv) throws FileNotFoundException {
        this(new FileInputStream(path), key, iv);
    }

    public DecryptingInputStream(InputStream in, byte[] key, byte[] iv) {
        super(in, AesUtil.initCipher(Cipher.DECRYPT_MODE, key, iv));
    }
}
