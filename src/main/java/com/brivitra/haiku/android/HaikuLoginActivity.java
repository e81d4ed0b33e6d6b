/*
 * Chooses the first login screen and manages biometric enrollment around the shared login flow.
 * createInitialFragment picks a biometric or OAuth2 fragment only when settings, device security,
 * a stored token and a login ID all allow it. Otherwise it clears the fingerprint token and the
 * stored profile photo. After login, a profile photo is requested and written through
 * ProfilePhotoCallback. Failed logins also clear the token and photo. restartLogin and
 * onStateChanged go through launchBiometricOrLogin, which offers enrollment once per login ID and
 * environment.
 */
package com.brivitra.haiku.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.LoadProfilePhoto;
import com.brivitra.haiku.android.infrastructure.command.ProfilePhotoErrorCode;
import com.brivitra.haiku.android.authentication.LoginActivity;
import com.brivitra.haiku.android.authentication.LoginSettings;
import com.brivitra.haiku.android.authentication.SharedPreferencesLoginSettings;
import com.brivitra.haiku.android.profile.ProfilePhotoStore;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.login.LoginIdStore;
import com.brivitra.login.LoginResultHolder;
import com.brivitra.login.biometric.BiometricAuthDialog;
import com.brivitra.login.biometric.BiometricLoginFragment;
import com.brivitra.login.biometric.BiometricLoginFragment.BiometricSettings;
import com.brivitra.login.biometric.BiometricPrefs;
import com.brivitra.login.biometric.BiometricSecurityChecksKt;
import com.brivitra.login.biometric.FingerprintCallback;
import com.brivitra.login.biometric.FingerprintTokenStore;
import com.brivitra.login.oauth2.OAuth2LoginFragment;
import com.brivitra.util.Accessibility;

import app.config.Environment2;
import app.config.Environment2.AuthType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class HaikuLoginActivity extends LoginActivity implements FingerprintCallback {

	/**
	 * onLoginComplete clears the stored fingerprint token and photo only for these statuses; any
	 * other status, including a null one, leaves them in place.
	 */
	private static final Set<ResponseStatus> LOGIN_FAILURE_STATUSES =
			Collections.unmodifiableSet(EnumSet.of(ResponseStatus.Failed,
			                                       ResponseStatus.Inactive,
			                                       ResponseStatus.Disabled,
			                                       ResponseStatus.UserAccountInactiveForTooManyDays,
			                                       ResponseStatus.UserNotFound,
			                                       ResponseStatus.UserPasswordExpired,
			                                       ResponseStatus.UserAccountBlocked));

	/**
	 * Prefers the stored photo, decoded at a sampled size near 128x128, and falls back to the
	 * default avatar resource. The result is null only if both decodes fail.
	 */
	@Nullable
	private Bitmap loadAvatarBitmap() {
		ProfilePhotoStore profile = ((HaikuApplication) getApplication()).getUserProfile();
		byte[] photoBytes = profile.getPhotoBytes();

		Bitmap bitmap = null;
		if (photoBytes != null) {
			bitmap = BitmapUtils.decodeSampled(photoBytes, 128, 128);
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.DEFAULT_AVATAR);
		}

		if (bitmap != null) {
			bitmap = createRoundAvatarDrawable(bitmap).getBitmap();
		}
		return bitmap;
	}

	private BitmapDrawable createRoundAvatarDrawable(Bitmap bitmap) {
		// Converts 88dp and 12dp to pixels for the current density, truncating the result; at
		// density 2.0 this gives a 176px square with 24px corners.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, getResources().getDisplayMetrics());
		int corner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

		// Scaling happens before rounding, so the corner radius applies at the final displayed
		// size.
		bitmap = BitmapUtils.scaleToFit(bitmap, size, size);
		bitmap = ErrorViews.roundCorners(bitmap, corner);
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * Connection errors are suppressed for this background fetch. The default avatar is encoded as
	 * JPEG and handed to the callback, which stores it when the server returns an empty photo.
	 */
	private void requestProfilePhoto() {
		Command<LoadProfilePhoto.Request, LoadProfilePhoto.Response> command = LoadProfilePhoto.createCommand(getEpicConnection());
		command.addOption(CommandOption.SuppressConnectionErrors);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.DEFAULT_AVATAR);
		final ProfilePhotoStore profile = ((HaikuApplication) getApplication()).getUserProfile();
		ProfilePhotoCallback profilePhotoCallback = new ProfilePhotoCallback(this, profile, BitmapUtils.toJpegBytes(bitmap));
		command.beginExecuteWithDelegate(null, profilePhotoCallback);
	}

	@TargetApi(23)
	private void launchBiometricOrLogin(boolean skipBiometric) {
		LoginResultHolder loginHolder = getEpicSettings().sharedObject(LoginResultHolder.class);
		LoginResponse loginResponse = loginHolder.getValue();

		if (!skipBiometric && isBiometricLoginAvailable(loginResponse)) {
			BiometricAuthDialog
					biometricLogin = BiometricAuthDialog.newDialog(loginResponse.getUsername());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(biometricLogin, BiometricAuthDialog.class.getName());
			ft.commitNow();
		} else {
			super.restartLogin();
		}
	}

	// Whether the user can be offered to turn on biometric login
	private boolean isBiometricLoginAvailable(LoginResponse loginResponse) {
		// Every check must pass. Once the user has chosen, BiometricPrefs records that choice for
		// this login ID and environment, so the offer is not repeated.
		return loginResponse != null &&
		       loginResponse.getRefreshEnabled() &&
		       BiometricSecurityChecksKt.isBiometricSecure(this) &&
		       getAppSettings().isFingerprintEnabled() &&
		       !BiometricPrefs
				       .create(this)
				       .hasChoice(getEpicSettings().getLoginID(), getEnvironment()) &&
		       !FingerprintTokenStore.create(this).hasStoredToken();
	}

	@Override
	protected final void continueAfterLogin() {
		// Fetch the profile photo when allowed, otherwise clear any stored photo
		boolean profileOk = BiometricSecurityChecksKt.isBiometricSecure(this);

		// The photo is requested only when the device passes the biometric security check and the
		// ProfilePhoto security point is Enabled.
		if (profileOk & getEpicSettings().getAccessibility(HaikuSecurityPoint.ProfilePhoto) == Accessibility.Enabled) {
			// Requests a new photo from server and stores it
			requestProfilePhoto();
		} else {
			((HaikuApplication) getApplication()).getUserProfile().clearPhoto();
		}
		// Let the base class finish the login process
		super.continueAfterLogin();
	}

	@Override
	protected Intent createUserDrawerIntent(Bundle arguments) {
		// The arguments bundle is not attached to the returned intent.
		return new Intent(this, UserTabActivity.class);
	}

	@Override
	protected Fragment createInitialFragment() {
		Environment2 environment = getEnvironment();
		// With no environment, the base fragment is used and the stored token and photo are left
		// untouched.
		if (environment == null) {
			return super.createInitialFragment();
		}

		boolean isOAuth = environment.getAuthType() == AuthType.OAUTH2;
		String loginId = LoginIdStore.getUserId(this);
		LoginSettings loginSettings = new SharedPreferencesLoginSettings(this,
		                                                                 environment);
		boolean isFingerprintEnabled = loginSettings.isFingerprintEnabled();

		// OAuth2 login does not need a remembered login ID; other auth types do.
		boolean isLoginIdNonEmptyOrOAuthLogin = isOAuth || !TextUtils.isEmpty(loginId);
		boolean isDeviceSecure = BiometricSecurityChecksKt.isBiometricSecure(this);
		// The token must be valid for this environment's address.
		boolean isTokenSet = FingerprintTokenStore.create(this)
		                                                 .isTokenValid(environment.getAddress());

		Fragment loginFragment;
		// All five conditions must hold. For example, a secure API 23 device with a valid token
		// but an empty login ID under non-OAuth login takes the else branch.
		boolean useFingerprint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isFingerprintEnabled && isDeviceSecure &&
		                         isTokenSet && isLoginIdNonEmptyOrOAuthLogin;

		if (useFingerprint) {
			SharedPreferencesLoginSettings appSettings =
					new SharedPreferencesLoginSettings(this, environment);

			// The OAuth2 and biometric fragments receive the same settings, carrying the login ID
			// and the rounded avatar.
			final BiometricSettings.Builder builder = new BiometricSettings.Builder();
			builder.setLoginId(loginId);
			builder.setProfilePhoto(loadAvatarBitmap());
			builder.setEnabled(true);
			BiometricSettings bs = builder.build();

			if (isOAuth) {
				loginFragment = OAuth2LoginFragment.newOAuth2Instance(environment, bs);
			} else {
				loginFragment = BiometricLoginFragment.newInstance(environment, bs);
			}
		} else {
			// Any failed condition discards the stored biometric token and photo, so biometric
			// login must be set up again later.
			FingerprintTokenStore.create(this).clearToken();
			HaikuApplication app = (HaikuApplication) getApplication();
			app.getUserProfile().clearPhoto();
			loginFragment = super.createInitialFragment();
		}

		return loginFragment;
	}

	@Override
	protected LoginSettings getAppSettings() {
		// A new settings object is built for the current environment on each call.
		return new SharedPreferencesLoginSettings(this, getEnvironment());
	}

	@Override
	public void onLoginComplete(Connection connection,
	                            LoginResponse loginResponse,
	                            LoginCredential arguments,
	                            EpicSettings epicSettings,
	                            CommandError error) {
		final ResponseStatus status = loginResponse.getStatus();

		// loginResponse is dereferenced, so it must be non-null here.
		if (status != null && LOGIN_FAILURE_STATUSES.contains(status)) {
			FingerprintTokenStore
					.create(this).clearToken();
			((HaikuApplication) getApplication()).getUserProfile().clearPhoto();

			// The standard login fragment is shown before the base class handles the result, so a
			// failed biometric login falls back to manual entry.
			showLoginFragment();
		}

		super.onLoginComplete(connection,
		                      loginResponse,
		                      arguments,
		                      epicSettings,
		                      error);
	}

	@Override
	public void onStateChanged(boolean enable) {
		// Recording the choice, whether enable or disable, stops isBiometricLoginAvailable from
		// offering enrollment again for this login ID and environment.
		BiometricPrefs
				.create(this)
				.setEnabled(enable, getEpicSettings().getLoginID(), getEnvironment());
		if (enable) {
			LoginResponse loginResponse =
					getEpicSettings().sharedObject(LoginResultHolder.class).getValue();
			if (loginResponse != null) {
				// Refresh credentials are saved from the last held login response; if there is no
				// response, nothing is saved.
				getLoginComponent()
						.getLogin()
						.saveRefreshCredentials(loginResponse);
			}
		}

		// Passing true prevents the enrollment dialog from reopening after the user has just
		// answered it.
		launchBiometricOrLogin(true);
	}

	@Override
	protected void restartLogin() {
		// Every restart first checks whether biometric enrollment should be offered.
		launchBiometricOrLogin(false);
	}

	/**
	 * As a static class holding only the application context, the callback keeps no reference to
	 * the activity while the command runs.
	 */
	private static class ProfilePhotoCallback implements CommandListener<LoadProfilePhoto.Request,
			LoadProfilePhoto.Response> {

		private final Context context;
		private final ProfilePhotoStore profile;
		private final byte[] defaultPhoto;

		ProfilePhotoCallback(Context context,
		                     ProfilePhotoStore profile,
		                     byte[] defaultPhoto) {
			this.context = context.getApplicationContext();
			this.profile = profile;
			this.defaultPhoto = defaultPhoto;
		}

		@Override
		public void commandDidFinish(CommandOwner sender,
		                             Command<? extends LoadProfilePhoto.Request,
				                             ? extends LoadProfilePhoto.Response> command) {
			String photoBase64 = command.getResponse().getPhotoBase64();
			boolean error = command.hasError();
			// A command error or any error code other than None shows a long toast and leaves the
			// stored photo unchanged. On success, an empty photo string stores the default avatar
			// bytes instead.
			if (error || command.getResponse().getErrorCode() != ProfilePhotoErrorCode.None) {
				Toast.makeText(context,
				               context.getString(StringIds.PROFILE_PHOTO_ERROR),
				               Toast.LENGTH_LONG).show();
			} else {
				if (!TextUtils.isEmpty(photoBase64)) {
					profile.setPhotoBase64(photoBase64);
				} else {
					profile.setPhotoBytes(defaultPhoto);
				}
			}
		}
	}

}
