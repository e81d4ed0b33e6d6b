/*
 * Holds the locked form of an offline account. The password is checked by rebuilding a salted
 * PBKDF2 hash and comparing it with the stored one. A second salt produces a key that
 * UnlockedCredentials uses to wrap and unwrap a stored cipher key. unlock returns a separate
 * UnlockedCredentials copy only when the hashes match, and create makes new credentials and
 * unlocks them at once. toJson and the JSON constructor convert the fields to and from the form
 * OfflineAccountStore saves.
 */
package com.brivitra.haiku.android.login;

import com.brivitra.util.AesCipher;
import com.brivitra.util.Base64Codec;
import com.brivitra.util.Conversions;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.TimeZone;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the locked offline credentials for a user. Upon entering a
 * password, the password hash will be recalculated and compared to the stored
 * hash.
 */
public class OfflineCredentials
{
    /**
     * The iteration counts are not written to JSON, so changing either one stops stored accounts
     * from verifying or from unwrapping their cipher key.
     */
    private static final Integer HASH_ITERATIONS = 2048;
    private static final Integer CIPHER_ITERATIONS = 1024;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String loginId;
    private final TimeZone timeZone;
    private final String environmentGuid;
    /**
     * Set only through setUserId or the JSON constructor, so it is null on newly created
     * credentials.
     */
    private String userId;

    private byte[] passwordHash;
    private final byte[] hashSalt;
    private final byte[] cipherKeySalt;
    private byte[] encryptedCipherKey;
    /**
     * IV used to wrap the cipher key; always set together with encryptedCipherKey through
     * setCipherKey.
     */
    private byte[] cipherIv;

    /**
     * New credentials get two independent random 32-byte salts; no cipher key is wrapped yet, so
     * encryptedCipherKey and cipherIv stay null.
     */
    private OfflineCredentials(String loginId, String password, String environmentGuid,
        TimeZone timeZone)
    {
        this.loginId = loginId;
        this.timeZone = timeZone;
        this.environmentGuid = environmentGuid;

        hashSalt = new byte[32];
        RANDOM.nextBytes(hashSalt);

        passwordHash = deriveKey(password, hashSalt, HASH_ITERATIONS);

        cipherKeySalt = new byte[32];
        RANDOM.nextBytes(cipherKeySalt);
    }

    /**
     * Produces 256 bits, which is 32 bytes, with PBKDF2WithHmacSHA1; it returns null if the
     * factory or the key spec throws one of the caught exceptions.
     */
    private static byte[] deriveKey(String password, byte[] salt, int numIterations)
    {
        byte[] result = null;
        try
        {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt,
                    numIterations, 256);
            result = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(spec).getEncoded();
        }
        catch (NoSuchAlgorithmException | InvalidKeySpecException e)
        {
            // Intentionally ignored
        }
        return result;
    }

    public static UnlockedCredentials create(String loginId, String password,
        String environmentGuid, TimeZone timeZone)
    {
        OfflineCredentials credential = new OfflineCredentials(loginId, password,
            environmentGuid, timeZone);
        // Unlocks with the same password that built the hash, so a non-null key derivation gives a
        // matching hash here.
        return credential.unlock(password);
    }

    public String getAccountKey()
    {
        // For example, login ID "abc" and environment GUID "G1" give "abc_G1", which is encoded in
        // the platform default charset, digested and returned as hex.
        String combo = String.format("%s_%s", loginId, environmentGuid);

        return Conversions
                .toHexString(AesCipher.EMPTY_ZERO_IV.digest(combo.getBytes(Charset.defaultCharset())));
    }

    public byte[] getEncryptedCipherKey()
    {
        return encryptedCipherKey;
    }

    public String getLoginId()
    {
        return loginId;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public String getUserId()
    {
        return userId;
    }

    /**
     * Accepts the key and the IV as one pair, so toJson, which checks only the key, can write
     * both.
     */
    protected void setCipherKey(byte[] encryptedCipherKey, byte[] cipherIv)
    {
        this.encryptedCipherKey = encryptedCipherKey;
        this.cipherIv = cipherIv;
    }

    protected void setUserId(String userId)
    {
        this.userId = userId;
    }

    public JSONObject toJson()
    {
        JSONObject result = new JSONObject();
        try
        {
            result.put("loginID", loginId);
            result.put("UserID", userId);
            result.put("OLSON_timezone", timeZone.getID());
            // The key strings written here must match, letter for letter, the ones the JSON
            // constructor reads.
            result.put("hashedPassword", Base64Codec.encode(passwordHash));
            result.put("hashSalt", Base64Codec.encode(hashSalt));
            result.put("EnvrionmentGUID", environmentGuid);
            result.put("hashSaltForCipherKey", Base64Codec.encode(cipherKeySalt));

            // The two cipher-key entries are written only once a key has been set.
            if (encryptedCipherKey != null)
            {
                result.put("encryptedCipherKey", Base64Codec.encode(encryptedCipherKey));
                result.put("ivForCipherKey", Base64Codec.encode(cipherIv));
            }
        }
        catch (JSONException e)
        {
            // Returns null rather than a partial object if any put fails.
            return null;
        }

        return result;
    }

    protected final byte[] getCipherIv()
    {
        return cipherIv;
    }

    public UnlockedCredentials unlock(String password)
    {
        // Uses the stored salt and the same iteration count as at creation, so the right password
        // reproduces the stored bytes.
        byte[] hash = deriveKey(password, hashSalt, HASH_ITERATIONS);
        // Arrays.equals compares contents; on a mismatch no key is derived and null is returned.
        if (Arrays.equals(hash, passwordHash))
        {
            passwordHash = deriveKey(password, hashSalt, HASH_ITERATIONS);
            // The cipher key uses its own salt and fewer iterations, so it never equals the stored
            // hash.
            byte[] cipherKey = deriveKey(password, cipherKeySalt, CIPHER_ITERATIONS);
            return new UnlockedCredentials(this, cipherKey);
        }
        return null;
    }

    /**
     * Copy constructor.
     *
     * @param other {@link OfflineCredentials}.
     */
    protected OfflineCredentials(OfflineCredentials other)
    {
        // Arrays and the time zone are copied, so an UnlockedCredentials object shares no mutable
        // state with the locked object it came from.
        this.loginId = other.loginId;
        this.userId = other.userId;
        this.timeZone = other.timeZone == null
                ? null
                : TimeZone.getTimeZone(other.timeZone.getID());

        this.passwordHash = other.passwordHash == null
                ? null
                : Arrays.copyOf(other.passwordHash, other.passwordHash.length);
        this.hashSalt = other.hashSalt == null
                ? null
                : Arrays.copyOf(other.hashSalt, other.hashSalt.length);
        this.encryptedCipherKey = other.encryptedCipherKey == null
                ? null
                : Arrays.copyOf(other.encryptedCipherKey, other.encryptedCipherKey.length);
        this.cipherKeySalt = other.cipherKeySalt == null
                ? null
                : Arrays.copyOf(other.cipherKeySalt, other.cipherKeySalt.length);
        this.environmentGuid = other.environmentGuid;
        this.cipherIv = other.cipherIv == null
                ? null
                : Arrays.copyOf(other.cipherIv, other.cipherIv.length);
    }

    /**
     * Constructor that reads JSON.
     *
     * @param json Formatted JSON object with fields {@code loginID}, {@code
     *             UserID}, {@code OLSON_timezone}, {@code hashedPassword},
     *             {@code hashSalt}, {@code hashSaltForCipherKey},
     *             {@code encryptedCipherKey}, {@code ivForCipherKey} and
     *             {@code EnvrionmentGUID}.
     */
    public OfflineCredentials(JSONObject json) throws JSONException
    {
        // loginID, OLSON_timezone and EnvrionmentGUID are required and throw JSONException when
        // missing; the other fields are optional.
        loginId = json.getString("loginID");
        // Without a default, a missing UserID becomes an empty string, not null.
        userId = json.optString("UserID");
        // TimeZone.getTimeZone returns GMT for an ID it does not recognize, rather than failing.
        timeZone = TimeZone.getTimeZone(json.getString("OLSON_timezone"));

        String hashedPassword = json.optString("hashedPassword", null);
        passwordHash = hashedPassword == null ? null : Base64Codec.decode(hashedPassword);

        String hashSaltString = json.optString("hashSalt", null);
        hashSalt = hashSaltString == null ? null : Base64Codec.decode(hashSaltString);

        String hashSaltCipherKey = json.optString("hashSaltForCipherKey", null);
        cipherKeySalt = hashSaltCipherKey == null ? null : Base64Codec
                .decode(hashSaltCipherKey);

        String encryptedCipherKey = json.optString("encryptedCipherKey", null);
        this.encryptedCipherKey = encryptedCipherKey == null
                ? null
                : Base64Codec.decode(encryptedCipherKey);

        String ivCipherKey = json.optString("ivForCipherKey", null);
        // With no stored IV, this falls back to a new 16-byte array, so getCipherIv never returns
        // null for loaded credentials.
        this.cipherIv = ivCipherKey == null
                ? new byte[16]
                : Base64Codec.decode(ivCipherKey);

        environmentGuid = json.getString("EnvrionmentGUID");
    }
}
