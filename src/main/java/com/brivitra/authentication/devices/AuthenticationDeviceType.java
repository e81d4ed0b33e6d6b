/*
 * Enumerates the authentication methods. Each constant carries a server-side device ID, a fallback
 * button text resource and flags about user IDs, dual sign and fallback, and each creates its own
 * authentication fragment. Client-side availability combines a per-type environment filter, the
 * dual-sign flag and the exclusion of LoginID. Server-side availability checks an optional
 * HaikuCapability against a CapabilityProvider. The companion runs every constant through the
 * client check to build the set a workflow may offer.
 */
package com.brivitra.authentication.devices;

import android.content.Context;
import android.os.Build;

import com.brivitra.authentication.AuthenticationResources;
import com.brivitra.authentication.fragment.BaseAuthenticationFragment;
import com.brivitra.authentication.fragment.BiometricAuthenticationFragment;
import com.brivitra.authentication.fragment.LoginFragment;
import com.brivitra.authentication.fragment.LoginIdFragment;
import com.brivitra.authentication.fragment.Native2FAFragment;
import com.brivitra.authentication.fragment.SecurityQuestionsFragment;
import com.brivitra.authentication.fragment.WebFormAuthFragment;
import com.brivitra.haiku.android.authentication.SharedPreferencesLoginSettings;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.login.biometric.BiometricSecurityChecksKt;
import com.brivitra.login.biometric.FingerprintTokenStore;
import com.brivitra.util.Capability;
import com.brivitra.util.CapabilityProvider;
import com.brivitra.util.ValueHolder;

import app.config.Environment2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public enum AuthenticationDeviceType implements ValueHolder<String>, Serializable {
	/**
	 * LoginID passes 0 as its fallback text, so it is never offered as a fallback. It is also left
	 * out of CLIENT_SUPPORTED_DEVICES, so isClientSupported is false for it.
	 */
	LoginID("-1", 0, false) {
		@Override
		public BaseAuthenticationFragment createDeviceFragment() {
			return new LoginIdFragment();
		}
	},
	Password("9", AuthenticationResources.passwordFallbackText, true) {
		@Override
		public BaseAuthenticationFragment createDeviceFragment() {
			return new LoginFragment();
		}
	},
	MobileQBA("10", AuthenticationResources.securityQuestionsFallbackText) {
		@Override
		public BaseAuthenticationFragment createDeviceFragment() {
			return new SecurityQuestionsFragment();
		}
	},
	Biometric("14", AuthenticationResources.biometricFallbackText, true, false, false, true) {
		@Override
		public boolean environmentFilter(Context context, Environment2 environment) {
            // Biometric is offered only when every check below passes, and each early false return
            // comes before any settings or token store is read.
            if (RoverCheck.isRover()) {
				return false;
			}

			// Only supported in devices with API 23+
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return false;
			}

			// The environment address keys the fingerprint token lookup, so a missing environment
			// or context disables biometric.
			final String env = (environment != null) ? environment.getAddress() : null;
			if (context == null || env == null) {
				return false;
			}

			final boolean isFingerprintEnabled = new SharedPreferencesLoginSettings(context, environment).isFingerprintEnabled();
			final boolean hasSecureFingerprint = BiometricSecurityChecksKt.isBiometricSecure(context);
			final boolean hasFingerprintTokens = FingerprintTokenStore.create(context).isTokenValid(env);
			return isFingerprintEnabled && hasSecureFingerprint && hasFingerprintTokens;
		}

		@Override
		public BaseAuthenticationFragment createDeviceFragment() {
			return new BiometricAuthenticationFragment();
		}
	},
	EpicNative2FA("15", AuthenticationResources.native2FAFallbackText) {
		@Override
		public BaseAuthenticationFragment createDeviceFragment() {
			return new Native2FAFragment();
		}

		private final HaikuCapability haikuCapability = HaikuCapability.EPIC_NATIVE_2FA_REAUTHENTICATION;
		@Override
		protected HaikuCapability getCapability() {
			return haikuCapability;
		}
	},
    /**
     * Uses the six-argument form with no fallback text, so it is not offered as a fallback. It
     * requires a user ID, cannot supply one, and supports dual sign but not fallback.
     */
    WebFormAuth("35", 0, true, false, true, false) {
		@Override
		public BaseAuthenticationFragment createDeviceFragment() {
			return new WebFormAuthFragment();
		}

		private final HaikuCapability haikuCapability = HaikuCapability.MOBILE_WEB_FORM_AUTH;

        @Override
        protected HaikuCapability getCapability() {
            return haikuCapability;
        }
	};

	/**
	 * Every constant except LoginID.
	 */
	private static final EnumSet<AuthenticationDeviceType> CLIENT_SUPPORTED_DEVICES = EnumSet.complementOf(EnumSet.of(LoginID));

	public final String deviceID;
	public final int fallbackButtonText;
	public final boolean requiresUserID;
	public final boolean canSupplyUserID;
	public final boolean supportsDualSign;
	public final boolean supportsFallback;

	private final boolean supportedAsFallback;

	/**
	 * Three-argument form: the caller picks requiresUserID, and the constant can supply a user ID
	 * and supports both dual sign and fallback.
	 */
	AuthenticationDeviceType(String deviceID, int fallbackButtonText, boolean requiresUserID) {
		this(deviceID, fallbackButtonText, requiresUserID, true, true, true);
	}
	/**
	 * Two-argument form, used by MobileQBA and EpicNative2FA.
	 */
	AuthenticationDeviceType(String deviceID, int fallbackButtonText) {
		this(deviceID, fallbackButtonText, /*requires user id*/true, /* can supply user id*/false, true, true);
	}
	AuthenticationDeviceType(String deviceID, int fallbackButtonText, boolean requiresUserID, boolean canSupplyUserID, boolean supportsDualSign, boolean supportsFallback) {
		this.deviceID = deviceID;
		this.fallbackButtonText = fallbackButtonText;
		this.requiresUserID = requiresUserID;
		this.canSupplyUserID = canSupplyUserID;
		this.supportsDualSign = supportsDualSign;
		this.supportsFallback = supportsFallback;
		// Derived rather than passed: any non-zero text resource makes the type usable as a
		// fallback. For example, Password with its fallback text yields true, while LoginID with 0
		// yields false.
		supportedAsFallback = fallbackButtonText != 0;
	}
	/**
	 * Stays null for constants that do not override getCapability, which makes isServerSupported
	 * true without consulting the provider.
	 */
	private Capability capability = null;
	protected Capability getCapability() {
		return this.capability;
	}
	public final boolean getSupportedAsFallback() {
		return supportedAsFallback;
	}
	public final boolean isClientSupported(Context context, Environment2 environment, boolean isInDualSignMode) {
		// All three conditions must hold. Outside dual-sign mode the supportsDualSign flag is
		// ignored; Biometric, built with supportsDualSign false, is excluded in dual-sign mode.
		return environmentFilter(context, environment) &&
				(!isInDualSignMode || supportsDualSign) &&
				CLIENT_SUPPORTED_DEVICES.contains(this);
	}
	public final boolean isServerSupported(CapabilityProvider capabilities) {
		Intrinsics.checkNotNullParameter(capabilities, "capabilities");
		return getCapability() == null || capabilities.hasCapability(getCapability());
	}
	/**
	 * Each call returns a new fragment from the constant's createDeviceFragment override.
	 */
	public final BaseAuthenticationFragment newInstance() {
		return createDeviceFragment();
	}
	public abstract BaseAuthenticationFragment createDeviceFragment();

	public boolean environmentFilter(Context context, Environment2 environment) {
		return true;
	}
	@Override
	public String getValue() {
		return deviceID;
	}

	public static final DeviceTypeCompanion Companion = new DeviceTypeCompanion();

	public static final class DeviceTypeCompanion {
		private DeviceTypeCompanion() {
		}

		public final Set<AuthenticationDeviceType> getClientSupportedDevices(Context context, Environment2 environment, boolean isInDualSignMode) {
			Collection<AuthenticationDeviceType> allowed = new ArrayList<>();
			for (AuthenticationDeviceType value : AuthenticationDeviceType.values()) {
				if (value.isClientSupported(context, environment, isInDualSignMode)) {
					allowed.add(value);
				}
			}
			// Collected in declaration order from values() and returned as a set.
			return kotlin.collections.CollectionsKt.toSet(allowed);
		}
	}

	/**
	 * Static entry point that delegates to the companion with the same arguments.
	 */
	public static final Set<AuthenticationDeviceType> getWorkflowSupportedDevices(Context context, Environment2 environment, boolean isInDualSignMode) {
		return Companion.getClientSupportedDevices(context, environment, isInDualSignMode);
	}
}
