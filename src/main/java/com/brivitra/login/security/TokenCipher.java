package com.brivitra.login.security;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;

import javax.crypto.Cipher;

/**
 * Encrypts token keys and supplies the cipher used to decrypt them.
 */
public interface TokenCipher {

    /**
     * Output of encrypt must be reversible by the cipher that getCipher returns.
     */
    byte[] encrypt(byte[] unencrypted);

    Cipher getCipher() throws KeyStoreException, InvalidKeyException;

    void clear();
}
