package com.brivitra.login.security;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

/**
 * Determines the encryption status of the application's
 * storage files.
 * Checks whether storage is encrypted
 */

public final class StorageEncryption {

    /**
     * Returns whether or not the application storage
     * is encrypted.
     *
     * @param context The current application context
     * @return Returns true if storage is encrypted
     * or false if storage is unencrypted
     */
    public static boolean isEncrypted(Context context) {
        // Static entry point that delegates to the shared Companion instance.
        return companion.isEncrypted(context);
    }

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final boolean isEncrypted(Context context) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            int encryptionStatus = DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
            boolean isEncrypted = false;

            // If no DevicePolicyManager is available, the status stays UNSUPPORTED and the method
            // returns false.
            if (devicePolicyManager != null) {
                encryptionStatus = devicePolicyManager.getStorageEncryptionStatus();
            }

            if (encryptionStatus != DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
                // Besides ACTIVE, the default-key status counts only from M and the per-user
                // status only from N. Any other status, such as INACTIVE or UNSUPPORTED, returns
                // false.
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY) &&
                        !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER)) {
                    return isEncrypted;
                }
            }
            isEncrypted = true;

            return isEncrypted;
        }
    }
}
