/*
 * Implements TokenCipher on top of one RSA key pair kept in the Android keystore under a fixed
 * alias. The pair is created on first use with OAEP padding and requires user authentication for
 * its private key. encrypt works on a plain copy of the public key, while getCipher returns a
 * decrypt cipher on the private key for a biometric prompt to unlock. The constructor loads or
 * generates the pair and caches it in a field. clear deletes the keystore entry and drops the
 * cache, so when deletion succeeds the next use generates a new pair. Checked keystore and key
 * failures are rethrown unchecked through sneakyThrow.
 */
package com.brivitra.login.biometric;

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

/**
 * Encrypts byte arrays via the Android Keystore using RSA.
 */
class KeystoreCipher implements TokenCipher {

    /**
     * Cached pair; null after clear until the next getOrCreateKeyPair.
     */
    private KeyPair keyPair;

    public KeystoreCipher() {
        try {
            // A KeyStoreException still reaches the caller, rethrown without a throws clause.
            this.keyPair = this.getOrCreateKeyPair();
        } catch (KeyStoreException e) {
            throw sneakyThrow(e);
        }
    }

    private final byte[] encryptWithKey(byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            KeyPair keyPair = this.getOrCreateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            // Copy the public key out of the keystore through its X.509 encoding.
            PublicKey publicKeyCopy = KeyFactory.getInstance(publicKey.getAlgorithm()).generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
            // Must match getCipher exactly: SHA-256 as the OAEP digest and SHA-1 for MGF1; any
            // mismatch makes decryption fail with a padding error.
            OAEPParameterSpec oaepParameterSpec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            cipher.init(Cipher.ENCRYPT_MODE, publicKeyCopy, oaepParameterSpec);
            // Input is limited to the key size in bytes minus the OAEP overhead of 66 bytes for
            // SHA-256; longer input throws IllegalBlockSizeException, wrapped in RuntimeException.
            byte[] encrypted = cipher.doFinal(input);
            return encrypted;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            // Keystore failures are reported as InvalidKeyException, so callers see a key-related
            // checked type.
            throw sneakyThrow(new InvalidKeyException(e));
        } catch (InvalidKeyException e) {
            throw sneakyThrow(e);
        }
    }

    private final KeyPair getOrCreateKeyPair() throws KeyStoreException {
        // Reuses the pair cached by the constructor or an earlier call.
        KeyPair cachedKeyPair = this.keyPair;
        if (cachedKeyPair != null) {
            return cachedKeyPair;
        } else {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

            KeyPair keyPair;
            try {
                // The Android keystore is opened by loading with null; it takes no stream or
                // password.
                keyStore.load(null);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (CertificateException e) {
                throw new KeyStoreException(e);
            } catch (IOException e) {
                throw new KeyStoreException(e);
            }

            try {
                // Generated only when the alias is absent, so the pair persists across instances
                // and app restarts until clear deletes it.
                if (!keyStore.containsAlias("HaikuFingerprintKeyPair")) {
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                    // SHA-256 and SHA-512 digests with OAEP padding are allowed, and user
                    // authentication is required, so the private key works only once the user has
                    // authenticated.
                    KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("HaikuFingerprintKeyPair", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setDigests(new String[]{"SHA-256", "SHA-512"}).setEncryptionPaddings(new String[]{"OAEPPadding"}).setUserAuthenticationRequired(true).build();

                    keyPairGenerator.initialize(keyGenParameterSpec);
                    keyPair = keyPairGenerator.generateKeyPair();
                } else {
                    // The private key comes back as a keystore handle; the public key is taken
                    // from the entry's certificate.
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey("HaikuFingerprintKeyPair", (char[]) null);
                    java.security.cert.Certificate certificate = keyStore.getCertificate("HaikuFingerprintKeyPair");
                    PublicKey publicKey = certificate.getPublicKey();
                    keyPair = new KeyPair(publicKey, privateKey);
                }

                this.keyPair = keyPair;
                return keyPair;
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidAlgorithmParameterException e) {
                throw new KeyStoreException(e);
            } catch (UnrecoverableKeyException e) {
                throw new KeyStoreException(e);
            } catch (NoSuchProviderException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public byte[] encrypt(byte[] input) {
        return this.encryptWithKey(input);
    }

    @Override
    public Cipher getCipher() {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            KeyPair keyPair = this.getOrCreateKeyPair();
            PrivateKey privateKey = keyPair.getPrivate();
            // Same OAEP parameters as encryptWithKey, so ciphertext from encrypt decrypts here.
            OAEPParameterSpec oaepParameterSpec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
            // The cipher is returned uninitialised for use until authentication unlocks the key.
            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParameterSpec);
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException | InvalidKeyException e) {
            // Rethrown unchecked; callers still receive the original KeyStoreException or
            // InvalidKeyException at run time.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void clear() {
        // Deleting the entry is best effort; the cached pair is dropped either way.
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("HaikuFingerprintKeyPair");
        } catch (KeyStoreException e) {
        } catch (IOException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (CertificateException e) {
        } finally {
            this.keyPair = null;
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original checked exception propagates unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Evaluates to "RSA/ECB/OAEPPadding", the transformation used by both encrypt and getCipher.
     */
    private static final String TRANSFORMATION = String.format("%s/%s/%s", "RSA", "ECB", "OAEPPadding");
}
