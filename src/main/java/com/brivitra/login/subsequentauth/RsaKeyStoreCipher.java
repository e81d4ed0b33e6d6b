/*
 * Encrypts and decrypts tokens with an RSA key pair that the Android keystore holds under a single
 * alias, using OAEP padding with a SHA-256 digest and SHA-1 for MGF1. The pair is loaded, or
 * generated if the alias is missing, when the object is constructed, and it is cached in a field.
 * encrypt works on a copy of the public key and returns ciphertext directly, while getCipher
 * returns a cipher set up for decryption with the private key for the caller to run. clear deletes
 * the entry and the cache, so the next use generates a new pair and earlier ciphertext can no
 * longer be decrypted.
 */
package com.brivitra.login.subsequentauth;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.brivitra.login.security.TokenCipher;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import lombok.SneakyThrows;

public class RsaKeyStoreCipher implements TokenCipher {
    /**
     * The KeyProperties constants make this "RSA/ECB/OAEPPadding"; with RSA, ECB just means the
     * input is one block.
     */
    private static final String TRANSFORMATION = String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_RSA, KeyProperties.BLOCK_MODE_ECB, KeyProperties.ENCRYPTION_PADDING_RSA_OAEP);

    /**
     * Cached pair, reset to null by clear.
     */
    private KeyPair keyPair;

    // The key pair is loaded or created as soon as the cipher is created.
    @SneakyThrows
    public RsaKeyStoreCipher() {
        keyPair = loadOrCreateKeyPair();
    }

    private KeyPair loadOrCreateKeyPair() throws KeyStoreException {
        // A cached pair avoids going back to the keystore.
        if (keyPair != null)  {
            return keyPair;
        }

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

        // Before the keystore can be accessed, it must be loaded.
        try {
            keyStore.load(null);
        } catch (IllegalArgumentException | NoSuchAlgorithmException e) {
            // Missing algorithms become unchecked errors, while certificate and I/O problems
            // become KeyStoreException, which encryptWithKey turns into InvalidKeyException.
            throw new RuntimeException(e);
        } catch (CertificateException | IOException e) {
            throw new KeyStoreException(e);
        }

        KeyPair keyPair;
        try {
            if (!keyStore.containsAlias("CheckPINKeyPair")) {
                // Create new key pair for encryption
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                // The key allows SHA-256 and SHA-512 digests with OAEP padding and can be used
                // without the user authenticating.
                keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                                "CheckPINKeyPair",
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                                .setUserAuthenticationRequired(false)
                                .build());
                keyPair = keyPairGenerator.generateKeyPair();
            } else {
                // For an existing entry, the private key is read with no password and the public
                // key is taken from the entry's certificate.
                PrivateKey privateKey = (PrivateKey) keyStore.getKey("CheckPINKeyPair", null);
                PublicKey publicKey = keyStore.getCertificate("CheckPINKeyPair").getPublicKey();
                keyPair = new KeyPair(publicKey, privateKey);
            }
        } catch (NoSuchProviderException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException | UnrecoverableKeyException e) {
            throw new KeyStoreException(e);
        }

        this.keyPair = keyPair;
        return keyPair;
    }

    @Override
    public byte[] encrypt(byte[] value) {
        return encryptWithKey(value);
    }

    @SneakyThrows
    private byte[] encryptWithKey(byte[] value) {
        final byte[] result;

        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            PublicKey rsaPair = loadOrCreateKeyPair().getPublic();
            KeyFactory factory = KeyFactory.getInstance(rsaPair.getAlgorithm());
            // Rebuilding the public key from its X.509 encoding gives a plain key object that is
            // not tied to the keystore provider.
            PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(rsaPair.getEncoded()));
            // These OAEP parameters must match the ones in getCipher, or decryption fails.
            cipher.init(Cipher.ENCRYPT_MODE, publicKey,
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            // OAEP limits the plaintext to the key size in bytes minus 66 with SHA-256, for
            // example 190 bytes for a 2048-bit key; longer input raises an exception that is
            // rethrown unchecked.
            result = cipher.doFinal(value);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeySpecException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new InvalidKeyException(e);
        }

        return result;
    }

    @Override
    @SneakyThrows
    public Cipher getCipher() {
        final Cipher cipher;

        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            KeyPair rsaPair = loadOrCreateKeyPair();
            PrivateKey privateKey = rsaPair.getPrivate();
            // Only the cipher is set up here; the caller runs doFinal on the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, privateKey,
                    new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        return cipher;
    }

    @Override
    public void clear() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Deletion errors are ignored, and the cache is still cleared in the finally block.
            keyStore.deleteEntry("CheckPINKeyPair");

        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            // unable to delete the key
        } finally {
            keyPair = null;
        }
    }
}
