/*
 * Shows a login screen for a saved user, who can sign in either through a biometric prompt that
 * unlocks a stored token or by typing a password. Both routes build a LoginRequest and hand it to
 * the host activity's LoginHandler. newInstance stores the environment and settings in the
 * arguments. onAttach takes the handler from the activity, and onCreate reads the arguments and
 * opens the token store. onViewCreated binds the views, and onResume decides whether to start the
 * child biometric prompt. pendingCredential marks a request in flight, and the stored token is
 * dropped on cancel, on a corrupt or invalid token and on most failure statuses.
 */
package com.brivitra.login.biometric

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import com.brivitra.android.EpicApplication
import com.brivitra.android.debounce.ThrottledEditorActionListener
import com.brivitra.android.tasks.TaskListener2
import com.brivitra.android.prefs.KeyEvents
import com.brivitra.communication.Connection
import com.brivitra.communication.LoginResponse
import com.brivitra.communication.ResponseStatus
import com.brivitra.login.BiometricViewIds
import com.brivitra.login.LoginHandler
import com.brivitra.login.LoginColors
import com.brivitra.login.LoginIdStore
import com.brivitra.login.LoginLayouts
import com.brivitra.login.LoginStatusListener
import com.brivitra.login.LoginRequest
import com.brivitra.login.PasswordMaskResetter
import com.brivitra.login.security.SecureToken
import app.platform.Platform2
import app.config.Environment2
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import java.io.StreamCorruptedException

open class BiometricLoginFragment : Fragment(), LoginStatusListener, BiometricAuthFragmentBase.Listener {
  protected lateinit var mEnvironment: Environment2
  protected lateinit var mCredentialProviderDelegate: LoginHandler
  protected lateinit var mInfoStore: FingerprintTokenStore
  protected var settings: BiometricSettings? = null
    private set
  private var _passwordTIL: TextInputLayout? = null
  /**
   * Set right after each request is handed to the delegate and cleared by either onSuccess or by
   * onFailure. While it is non-null, onResume does not start the biometric prompt again.
   */
  private var pendingCredential: LoginRequest? = null

  /**
   * Drops the stored token and resets the delegate, so the next onResume finds no valid token and
   * does not retry the same one.
   */
  private fun handleBiometricError(e: Exception) {
    Platform2.logException(e)
    mInfoStore.clearToken()
    mCredentialProviderDelegate.reset()
  }

  private fun showSnackbar(message: CharSequence) {
    val sb = SpannableStringBuilder()
    val redMessage = SpannableString(message)
    // The span runs from 0 to message.length, so the colour covers the whole message.
    redMessage.setSpan(ForegroundColorSpan(resources.getColor(LoginColors.snackbarText)), 0, message.length, 0)
    sb.append(redMessage)

    // view!! throws if this is called while the fragment has no view, before onCreateView or after
    // onDestroyView.
    val snackbar = Snackbar.make(view!!, sb, Snackbar.LENGTH_LONG)
    snackbar.show()
  }

  override fun onErrorMessage(message: CharSequence) {
    showSnackbar(message)
  }

  override fun onCancelled() {
    mInfoStore.clearToken()
    mCredentialProviderDelegate.reset()
  }

  override fun onPromptShown() {
  }

  /**
   * The token's string is sent as a refresh-token login for the saved login id. settings!!
   * requires the fragment to have been created with arguments.
   */
  protected open fun onTokenReceived(token: SecureToken) {
    val loginRequest = LoginRequest.forRefreshToken(settings!!.loginId, token.tokenString)
    mCredentialProviderDelegate.onLoginRequest(loginRequest)
    pendingCredential = loginRequest
  }

  /**
   * Runs from the cancel button. Unlike onCancelled, it also clears the stored user id through
   * LoginIdStore.
   */
  protected open fun onBiometricCancelled() {
    mInfoStore.clearToken()
    LoginIdStore.clearUserId(context)
    mCredentialProviderDelegate.reset()
  }

  override fun onFailure(status: ResponseStatus) {
    pendingCredential = null
    // Only these three statuses keep the stored token. Any other status clears it, so the next
    // onResume falls through to the else branch and resets the delegate.
    val nonClearStatuses = setOf(
      ResponseStatus.Success,
      ResponseStatus.CommandNotFound,
      ResponseStatus.CommandFailure
    )

    if (!nonClearStatuses.contains(status)) {
      mInfoStore.clearToken()
    }
  }

  override fun onSuccess(result: LoginResponse) {
    pendingCredential = null
  }

  override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
    try {
      // The cipher is passed as is and may be null when the result has no crypto object. Only
      // StreamCorruptedException is handled here; a null token makes token!! throw, and that
      // exception propagates.
      val token = mInfoStore.loadToken(result.cryptoObject?.cipher)
      onTokenReceived(token!!)
    } catch (e: StreamCorruptedException) {
      // in case of corruption we'll reset the token store
      handleBiometricError(e)
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement LoginHandler, otherwise this cast throws on
    // attach.
    mCredentialProviderDelegate = activity as LoginHandler
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      // These keys match the ones written by newInstance. Without arguments, mEnvironment stays
      // uninitialized and the access in onResume throws, so the fragment must be created through
      // newInstance.
      mEnvironment = arguments?.getSerializable("environment_key") as Environment2
      settings = arguments?.getParcelable("settings_key")
    }
    mInfoStore = FingerprintTokenStore.create(context)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(LoginLayouts.fragmentBiometricLogin, container, false)
  }

  override fun onResume() {
    super.onResume()
    val rootView = view!!
    val passwordEditText = rootView.findViewById<EditText>(BiometricViewIds.passwordField)
    passwordEditText.setText("")
    // The prompt starts only when the token is valid for this environment's address, the
    // application's connection is not authenticated and no request is pending. Otherwise the token
    // and the delegate are reset.
    if (mInfoStore.isTokenValid(mEnvironment.address)) {
      val application = activity?.application as? EpicApplication
      val connection = application?.epicConnection

      if (!Connection.isAuthenticated(connection) && pendingCredential == null) {
        getBiometricPromptFragment()?.authenticate()
      }
    } else {
      mInfoStore.clearToken()
      mCredentialProviderDelegate.reset()
    }
    // _passwordTIL is assigned in onViewCreated, which runs before onResume, so the !! holds here.
    // The reset task goes to the activity only when that activity implements TaskListener2.
    if (_passwordTIL!!.isPasswordVisibilityToggleEnabled && activity is TaskListener2) {
      if (_passwordTIL!!.editText != null) {
        val listener = activity as TaskListener2
        listener.onTask(PasswordMaskResetter(_passwordTIL!!.editText!!))
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Setup the view
    val profilePhotoView = view.findViewById<ImageView>(BiometricViewIds.profilePhoto)
    // The photo is shown only when the settings are enabled and hold a bitmap. In every other case
    // it is hidden.
    if (settings!!.isEnabled) {
      if (settings!!.profilePhoto != null) {
        profilePhotoView.visibility = View.VISIBLE
        val photo = settings!!.profilePhoto
        profilePhotoView.setImageBitmap(photo)
      } else {
        profilePhotoView.visibility = View.GONE
      }
    } else {
      profilePhotoView.visibility = View.GONE
    }
    val profileName = view.findViewById<TextView>(BiometricViewIds.profileName)
    val userName = mInfoStore.userName
    if (!TextUtils.isEmpty(userName)) {
      profileName.visibility = View.VISIBLE
      profileName.text = userName
    } else {
      profileName.visibility = View.GONE
    }
    val fieldPassword = view.findViewById<EditText>(BiometricViewIds.passwordField)
    fieldPassword.setOnEditorActionListener(
      object : ThrottledEditorActionListener(1000) {
        override fun onAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
          // A null event or an Enter key-up sends a password login with the field's current text
          // and returns true to consume the action. Any other event returns false.
          return if (KeyEvents.isNullOrEnterUp(event)) {
            val loginRequest = LoginRequest.forPassword(
              settings!!.loginId, fieldPassword.text.toString()
            )
            this@BiometricLoginFragment
              .mCredentialProviderDelegate.onLoginRequest(loginRequest)
            pendingCredential = loginRequest
            true
          } else {
            false
          }
        }
      }
    )
    val cancelButton = view.findViewById<Button>(BiometricViewIds.cancelButton)
    cancelButton.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(view: View) {
          // Calls the open onBiometricCancelled, so a subclass override also applies here.
          onBiometricCancelled()
        }
      }
    )
    _passwordTIL = view.findViewById(BiometricViewIds.passwordLayout)
    // The toggle is enabled unless Environment2 reports reveal as disabled for this environment.
    // onResume checks this flag before queuing the mask reset.
    _passwordTIL!!.isPasswordVisibilityToggleEnabled =
      !Environment2.isPasswordRevealDisabled(mEnvironment, false)
  }

  protected fun getBiometricPromptFragment(): BiometricAuthFragmentBase? {
    val fragmentManager = childFragmentManager
    // Returns null when the container holds no fragment or one of another type, and onResume then
    // skips the prompt.
    return fragmentManager.findFragmentById(BiometricViewIds.biometricPromptContainer) as? BiometricAuthFragmentBase
  }

  /**
   * An immutable bundle of per-user login settings, built through Builder and carried as a
   * Parcelable in the fragment arguments.
   */
  class BiometricSettings : Parcelable {
    val loginId: String?
    val profilePhoto: Bitmap?
    val isEnabled: Boolean
    private val autoLogin: Boolean

    /**
     * Copies every builder value, so later changes to the builder do not affect this instance.
     */
    private constructor(builder: Builder) {
      isEnabled = builder.isEnabled
      loginId = builder.getLoginId()
      profilePhoto = builder.getProfilePhoto()
      autoLogin = builder.isAutoLogin
    }

    class Builder {
      private var loginId: String? = null
      private var profilePhoto: Bitmap? = null
      private var enabled = false
      private var autoLogin = false

      fun getLoginId(): String? {
        return loginId
      }

      fun setLoginId(loginID: String): Builder {
        loginId = loginID
        return this
      }

      fun getProfilePhoto(): Bitmap? {
        return profilePhoto
      }

      /**
       * Sets user profile photo bitmap.
       *
       * @param profilePhoto a [Bitmap]
       */
      fun setProfilePhoto(profilePhoto: Bitmap): Builder {
        this.profilePhoto = profilePhoto
        return this
      }

      val isAutoLogin: Boolean
        get() = autoLogin

      val isEnabled: Boolean
        get() = enabled

      fun setEnabled(enabled: Boolean): Builder {
        this.enabled = enabled
        return this
      }

      fun setAutoLogin(autoLogin: Boolean): Builder {
        this.autoLogin = autoLogin
        return this
      }

      fun build(): BiometricSettings {
        return BiometricSettings(this)
      }
    }

    /**
     * The write order is loginId, enabled byte, photo, autoLogin byte. It must match the read
     * order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(loginId)
      parcel.writeByte(if (isEnabled) 1.toByte() else 0.toByte())
      parcel.writeParcelable(profilePhoto, 0)
      parcel.writeByte(if (autoLogin) 1.toByte() else 0.toByte())
    }

    private constructor(`in`: Parcel) {
      loginId = `in`.readString()
      // Any nonzero byte reads as enabled, but only 1 reads as autoLogin. writeToParcel writes
      // only 0 or 1, so both flags round-trip.
      isEnabled = `in`.readByte().toInt() != 0
      profilePhoto = `in`.readParcelable(
        Bitmap::class.java.classLoader
      )
      autoLogin = `in`.readByte().toInt() == 1
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<BiometricSettings> =
        object : Parcelable.Creator<BiometricSettings> {
          override fun createFromParcel(`in`: Parcel): BiometricSettings {
            return BiometricSettings(`in`)
          }

          override fun newArray(size: Int): Array<BiometricSettings?> {
            return arrayOfNulls(size)
          }
        }
    }
  }

  companion object {
    @JvmStatic
    fun newInstance(environment: Environment2, settings: BiometricSettings): BiometricLoginFragment {
      val arguments = Bundle().apply {
        putSerializable("environment_key", environment)
        putParcelable("settings_key", settings)
      }
      return BiometricLoginFragment().apply {
        this.arguments = arguments
      }
    }
  }
}
