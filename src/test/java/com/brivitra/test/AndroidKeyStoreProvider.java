/*
 * Stands in for the "AndroidKeyStore" security provider under Robolectric. The provider maps the
 * KeyStore and RSA KeyPairGenerator services to the nested Generator and Store classes, which the
 * JCA creates by reflection. Generator makes a real 2048-bit RSA pair through the JDK and files it
 * under the alias from the KeyGenParameterSpec; Store reads, lists and deletes from that same
 * static map, so keys live only in memory until install() empties it.
 */
package com.brivitra.test;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's key store ("AndroidKeyStore"), which Robolectric doesn't have: RSA key pairs made by
 * alias and kept in memory, for the tests whose jobs keep tokens in it. {@link #install()} before
 * the app uses it.
 */
public final class AndroidKeyStoreProvider extends Provider {

    /**
     * Static, so every Generator and Store instance sees the same entries; it is a plain HashMap
     * with no locking.
     */
    private static final Map<String, KeyPair> keys = new HashMap<>();

    public static void install() {
        keys.clear();
        // Security.addProvider adds nothing when a provider of that name is already installed, so
        // the old one is removed first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "the device's key store, in memory");
        // The values are class names that the JCA loads and creates through their public
        // no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * The key size is ignored; generateKeyPair uses 2048 bits regardless.
         */
        @Override
        public void initialize(int keySize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other parameter spec makes this cast throw ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Naming SunRsaSign pins the JDK's own RSA generator instead of leaving the choice
                // to provider order.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                // Generating again under the same alias replaces the earlier pair.
                keys.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.containsKey(alias) ? keys.get(alias).getPrivate() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            if (!keys.containsKey(alias)) {
                return null;
            }
            PublicKey key = keys.get(alias).getPublic();
            // A minimal certificate carrying just the public key: its encoding is the key's
            // encoding, verify returns without checking, and toString gives the alias, which
            // engineGetCertificateAlias reads back.
            return new Certificate("X.509") {
                @Override
                public byte[] getEncoded() {
                    return key.getEncoded();
                }

                @Override
                public void verify(PublicKey publicKey) {
                }

                @Override
                public void verify(PublicKey publicKey, String provider) {
                }

                @Override
                public String toString() {
                    return alias;
                }

                @Override
                public PublicKey getPublicKey() {
                    return key;
                }
            };
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // A chain of one certificate for a known alias, null otherwise.
            return keys.containsKey(alias) ? new Certificate[] {engineGetCertificate(alias)} : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // No creation time is kept, so this reports the time of the call.
            return new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries come only from Generator; writing them through the KeyStore API throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            // Every entry is a key entry, never a certificate-only one.
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return cert.toString();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Nothing is read or written, so the load that KeyStore callers make before use keeps the
         * existing entries.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
