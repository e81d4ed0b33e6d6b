/*
 * Decides whether biometric login may be offered on this device. It returns true only when the
 * platform is Marshmallow or later, storage encryption is active, and a strong biometric can
 * authenticate. Every failed check returns false, including a security exception from the
 * biometric query.
 */
package com.brivitra.login.biometric

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Build
import androidx.biometric.BiometricManager

/**
 * Performs security checks based on the Build requirements in order to enable the use of Fingerprint
 */
@SuppressLint("MissingPermission")
fun isBiometricSecure(context: Context): Boolean {
    if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M))
        return false

    val manager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    val encryptionStatus = manager.storageEncryptionStatus
    // Per-user encryption counts only from Nougat on, since that status value exists only from
    // that release.
    val encrypted = encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE ||
            encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    encryptionStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER)
    if (!encrypted)
        return false

    return try {
        val biometricManager = BiometricManager.from(context)
        // Any other result, such as missing hardware or no enrolled biometric, yields false.
        biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS
    } catch (e: SecurityException) { false }
}
