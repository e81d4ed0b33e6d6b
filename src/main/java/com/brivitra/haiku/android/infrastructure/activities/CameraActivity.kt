package com.brivitra.haiku.android.infrastructure.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.brivitra.android.prefs.ScopedPrefs
import com.brivitra.communication.EpicSettings
import com.brivitra.haiku.android.HaikuActivity
import com.brivitra.haiku.android.MenuEntry
import com.brivitra.haiku.android.R
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.android.infrastructure.media.CameraCallback
import com.brivitra.haiku.android.infrastructure.media.CameraFacing
import com.brivitra.haiku.android.infrastructure.media.LegacyCameraFragment as CameraFragment
import com.brivitra.haiku.android.infrastructure.media.FlashMode
import com.brivitra.haiku.android.infrastructure.media.LegacyCameraFragment
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState
import com.brivitra.haiku.android.mediacapture.CameraImageCache
import com.brivitra.haiku.android.mediacapture.ConfirmationDialogFragment
import com.brivitra.haiku.android.mediacapture.NotificationWorker
import com.brivitra.haiku.android.mediacapture.model.MCSettings
import com.brivitra.haiku.android.util.BundleUtils
import java.util.concurrent.TimeUnit

/**
 * Wrapper activity for the camera.
 *
 * This activity hosts either [CameraFragment] (camera2 API) or [LegacyCameraFragment]
 * (pre-API 21 or legacy camera hardware) and manages capture results, stashing captured images
 * in the shared image cache, and navigation behavior while the camera is active.
 */
class CameraActivity : HaikuActivity(), CameraCallback, ConfirmationDialogFragment.ConfirmationListener {
    /**
     * A companion object that helps launch a camera activity from another activity
     */
    companion object Launcher {
        /**
         * Convenience method to build a bundle from parameters
         * @param maxEdgeLength [Int] The maximum length of a photo edge in pixels.
         * @param jpegQuality [Int] The JPEG quality.
         * @param navigationBehavior [CameraActivity.NavigationBehavior] Specifies how attempts at navigation are handled.
         * @return [Bundle] The bundle.
         */
        @JvmStatic
        fun createBundle(maxEdgeLength: Int, jpegQuality: Int, navigationBehavior: NavigationBehavior): Bundle {
            // Uses the default aspect ratio, facing, square mode, ratio threshold and flash mode
            // from buildBundle.
            return buildBundle(maxEdgeLength, jpegQuality, navigationBehavior)
        }

        /**
         * Convenience method to build a bundle with all camera configuration options
         * @param maxEdgeLength [Int] The maximum length of a photo edge in pixels.
         * @param jpegQuality [Int] The JPEG quality.
         * @param navigationBehavior [CameraActivity.NavigationBehavior] Specifies how attempts at navigation are handled.
         * @param aspectRatio [Double] The desired aspect ratio.
         * @param cameraFacing [CameraFacing] The desired camera facing.
         * @param squareMode [Boolean] Uses a square preview and captured image size.
         * @param ratioThreshold [Double] The aspect ratio threshold.
         * @param flashMode [FlashMode] The default flash mode.
         * @return [Bundle] The bundle.
         */
        @JvmStatic
        fun createBundleWithOptions(
            maxEdgeLength: Int,
            jpegQuality: Int,
            navigationBehavior: NavigationBehavior,
            aspectRatio: Double,
            cameraFacing: CameraFacing,
            squareMode: Boolean,
            ratioThreshold: Double,
            flashMode: FlashMode
        ): Bundle {
            return buildBundle(maxEdgeLength, jpegQuality, navigationBehavior, aspectRatio, cameraFacing, squareMode, ratioThreshold, flashMode)
        }

        /**
         * Convenience method to create an intent from parameters
         * @param context [Context] The context.
         * @param settings [EpicSettings] The settings.
         * @param flashMode [FlashMode] The default flash mode.
         * @param navigationBehavior [CameraActivity.NavigationBehavior] Specifies how attempts at navigation are handled.
         * @return [Intent] The intent.
         */
        @JvmStatic
        fun createIntent(context: Context?, settings: EpicSettings?, flashMode: FlashMode, navigationBehavior: NavigationBehavior) : Intent? {
            return createLaunchIntent(context, settings, flashMode, navigationBehavior)
        }

        /**
         * Convenience method to build a bundle from parameters, with sensible defaults
         * @param maxEdgeLength [Int] The maximum length of a photo edge in pixels.
         * @param jpegQuality [Int] The JPEG quality.
         * @param navigationBehavior [CameraActivity.NavigationBehavior] Specifies how attempts at navigation are handled.
         * @param aspectRatio [Double] The desired aspect ratio.
         * @param cameraFacing [CameraFacing] The desired camera facing.
         * @param squareMode [Boolean] Uses a square preview and captured image size.
         * @param ratioThreshold [Double] The aspect ratio threshold.
         * @param flashMode [FlashMode] The default value for flash mode.
         * @return [Bundle] The bundle.
         */
        fun buildBundle(
            maxEdgeLength: Int,
            jpegQuality: Int,
            navigationBehavior: NavigationBehavior,
            aspectRatio: Double = 0.75,
            cameraFacing: CameraFacing = CameraFacing.Back,
            squareMode: Boolean = false,
            ratioThreshold: Double = 0.9,
            flashMode: FlashMode = FlashMode.Auto) : Bundle {
            // These keys are the contract with the hosted fragment, which receives this bundle as
            // its arguments. "inputNavigationDisabled" is read back in
            // onNavigationChangeRequested, so renaming it there silently falls back to Allow.
            val bundle = Bundle()
            bundle.putInt("inputMaxEdgeLength", maxEdgeLength)
            bundle.putInt("inputJpegQuality", jpegQuality)
            // Enums are stored as Serializable, so readers must cast and should tolerate a missing
            // or mismatched value.
            bundle.putSerializable("inputNavigationDisabled", navigationBehavior)
            bundle.putDouble("inputAspectRatio", aspectRatio)
            bundle.putSerializable("inputCameraFacing", cameraFacing)
            bundle.putBoolean("inputSquareMode", squareMode)
            bundle.putDouble("inputRatioThreshold", ratioThreshold)
            bundle.putSerializable("inputFlashMode", flashMode)
            return bundle
        }

        /**
         * Convenience method to build a bundle from parameters, with sensible defaults
         * @param maxEdgeLength [Int] The maximum length of a photo edge in pixels.
         * @param jpegQuality [Int] The JPEG quality.
         * @param navigationBehavior [CameraActivity.NavigationBehavior] Specifies how attempts at navigation are handled.
         * @param flashMode [FlashMode] The default value for flash mode.
         * @return [Bundle] The bundle.
         */
        fun buildDefaultBundle(maxEdgeLength: Int, jpegQuality: Int, navigationBehavior: NavigationBehavior, flashMode: FlashMode) : Bundle {
            // The defaults give an aspect ratio of 0.75 (3:4), a ratio threshold of 0.9, the back
            // camera and square mode off. Only the flash mode is taken from the caller.
            return buildBundle(maxEdgeLength, jpegQuality, navigationBehavior, flashMode = flashMode)
        }

        /**
         * Method that creates a launch intent.
         * @param context [Context]
         * @param settings [EpicSettings]
         * @param flashMode [FlashMode]
         * @param navigationBehavior [NavigationBehavior]
         */
        fun createLaunchIntent(context: Context?, settings: EpicSettings?, flashMode: FlashMode, navigationBehavior: NavigationBehavior) : Intent? {
            // Returns null rather than throwing when the context or the settings are missing, so
            // callers must check the result.
            if (context == null) {
                return null
            }
            if (settings == null) {
                return null
            }

            val intent = Intent(context, CameraActivity::class.java)
            val mcSettings = settings.sharedObject(MCSettings::class.java)
            val clinicalImageQuality = mcSettings.clinicalImageQuality
            val maxEdgeLength = mcSettings.imageMaxEdgeLength
            // The JPEG quality is the clinical image quality's percentage, and the edge limit
            // comes from the same shared MCSettings.
            val bundle = buildDefaultBundle(maxEdgeLength, clinicalImageQuality.jpegPercentage, navigationBehavior, flashMode)
            BundleUtils.setIntentExtras(context, intent, bundle)
            return intent
        }
    }

    /**
     * How attempts at navigation are handled while the camera is active
     */
    enum class NavigationBehavior {
        /**
         * Allow navigation events through
         */
        Allow,

        /**
         * Disallow navigation entirely
         */
        Block,

        /**
         * Prompt the user to discard and navigate or cancel
         */
        PromptDiscard
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camera_frame
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras the flag keeps its default of false, so no media loss notification is
        // ever scheduled.
        if (intent != null && intent.extras != null) {
            val extras: Bundle = intent.extras!!
            triggerMediaLossNotification = extras.getBoolean("TriggerMediaLossNotification")
        }

        // Full screen
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Set the layout
        setContentView(R.layout.activity_camera)

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second camera.
        if (savedInstanceState == null) {
            // Decide on our camera fragment class
            val fragmentClass: Class<*>
            // The camera2 classes exist only from Lollipop, so earlier devices always get the
            // legacy fragment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val manager: CameraManager =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        this.getSystemService(CameraManager::class.java)
                    } else {
                        this.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                    }
                // Any camera limited to the legacy hardware level falls back to the legacy fragment
                var legacyHardware = false
                // A single legacy-level camera switches the whole activity to the legacy fragment,
                // whichever facing is requested. An empty camera list keeps the camera2 fragment.
                for (cameraId in manager.cameraIdList) {
                    val characteristics = manager.getCameraCharacteristics(cameraId)
                    val hardwareLevel = characteristics[CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL]
                    // A null hardware level does not equal LEGACY, so it counts as non-legacy.
                    if (hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        legacyHardware = true
                        break
                    }
                }
                fragmentClass = if (legacyHardware) LegacyCameraFragment::class.java else CameraFragment::class.java
            } else {
                fragmentClass = LegacyCameraFragment::class.java
            }

            // Instantiate the camera fragment
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.flMainContainer, Fragment.instantiate(this, fragmentClass.name, this.intent.extras))
                .commit()
        }
    }

    /**
     * A variable to store whether the Activity should trigger the MediaLossNotification or not.
     */
    private var triggerMediaLossNotification = false

    /**
     * Convenience method for cancelling a media loss notification.
     */
    private fun cancelMediaLossNotification(context: Context) {
        // The tag must match the one added to the request in onPause.
        WorkManager.getInstance(context).cancelAllWorkByTag("MediaLossNotification")
    }

    override fun onNavigationChangeRequested(navigationEvent: NavigationState): Boolean {
        var navigationBlocked = false
        // A missing extra, or one of another type, behaves as Allow.
        val navigationBehavior = intent.extras?.getSerializable("inputNavigationDisabled") as? NavigationBehavior
            ?: NavigationBehavior.Allow
        // Only deep-link triggers are intercepted. All other navigation goes straight to the
        // superclass.
        if (navigationEvent.screen.type == MenuEntry.NavigationTrigger.DeepLink) {
            // Once the captured media has been marked for discard, the navigation is not intercepted.
            if (!navigationEvent.state.getBoolean("DiscardCapturedMedia", false)) {
                // Returning true consumes the event. Block only informs the user, while
                // PromptDiscard defers the decision to the dialog's onConfirm or onDecline.
                navigationBlocked = if (navigationBehavior == NavigationBehavior.Block) {
                    Toast.makeText(this, R.string.camera_navigation_blocked, Toast.LENGTH_LONG).show()
                    true
                } else if (navigationBehavior == NavigationBehavior.PromptDiscard) {
                    val dialog = ConfirmationDialogFragment.newInstanceForEvent(navigationEvent)
                    dialog.show(supportFragmentManager, "DiscardFragment")
                    true
                } else {
                    super.onNavigationChangeRequested(navigationEvent)
                }
            }
        } else {
            navigationBlocked = super.onNavigationChangeRequested(navigationEvent)
        }
        // When the discard flag is already set, false is returned without consulting the
        // superclass.
        return navigationBlocked
    }

    override fun onPause() {
        super.onPause()
        // A configuration change recreates and resumes the activity at once, so no notification is
        // scheduled for it.
        if (isConfigurationChanging()) {
            return
        }
        if (triggerMediaLossNotification) {
            // Kick off the media loss notification worker
            val builder = Data.Builder()
            builder.putString("LaunchActivity", CameraActivity::class.java.simpleName)
            val data = builder.build()
            val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
                .setInitialDelay(120000, TimeUnit.MILLISECONDS)
                .addTag("MediaLossNotification")
                .setInputData(data)
                .build()
            // Any request enqueued here is cancelled in onResume or onDecline, so it stays pending
            // only while the activity is away.
            WorkManager.getInstance(applicationContext).enqueue(request)
        }
    }

    override fun onResume() {
        super.onResume()
        // Cancels whatever an earlier onPause scheduled. This runs on every resume, including the
        // first.
        cancelMediaLossNotification(applicationContext)
    }

    /**
     * Whether or not the configuration change is occurring
     */
    fun isConfigurationChanging(): Boolean {
        return isChangingConfigurations
    }

    override fun onDecline(event: NavigationState) {
        event.notifyReady(this)
        // The user stays on the camera, so any pending loss notification is dropped as well.
        cancelMediaLossNotification(applicationContext)
    }

    override fun onConfirm(event: NavigationState) {
        // The flag must be set before delivering. The redelivered event reaches
        // onNavigationChangeRequested again and passes through only because of it.
        event.state.putBoolean("DiscardCapturedMedia", true)
        event.deliver(this)
    }

    override fun onPreviewStarted() {
        val dialog = FinishConfirmationDialog()
        dialog.show(supportFragmentManager, FinishConfirmationDialog::class.java.name)
    }

    override fun onPreviewStopped() {
        val dialog = ManualCompressionWarningDialog()
        dialog.show(supportFragmentManager, ManualCompressionWarningDialog::class.java.name)
    }

    /**
     * There are three outcomes. Null bytes give RESULT_FIRST_USER. A missing context or connection
     * gives RESULT_CANCELED with no data. Otherwise the result is RESULT_OK with the image
     * stashed.
     */
    override fun onPictureTaken(bytes: ByteArray?, cameraFacing: CameraFacing, flashMode: FlashMode) {
        if (bytes != null) {
            if (epicContext == null || epicConnection == null) {
                setResult(RESULT_CANCELED, null)
            } else {
                val intent = Intent()
                // The result carries the facing and flash mode under the same keys as the input
                // bundle, so a caller can feed them into the next launch.
                intent.putExtra("inputCameraFacing", cameraFacing)
                intent.putExtra("inputFlashMode", flashMode)
                // The image bytes travel through the shared cache, never through the result
                // intent.
                val imageCache = epicContext.sharedObject(CameraImageCache::class.java)
                imageCache.setStashedImage(bytes)
                setResult(RESULT_OK, intent)
            }
        } else {
            setResult(RESULT_FIRST_USER)
        }
        // Finishes in every case, so each capture ends the activity.
        finish()
    }

    /**
     * A dialog that warns about manual image compression.
     */
    class ManualCompressionWarningDialog : MessageDialogFragment<Any>() {
        override fun configureBuilder(builder: AlertDialog.Builder) {
            val key = "hkuDisplayManualCompressionWarning"
            val scopedKey = ScopedPrefs.getScopedKey(epicSettings, key)
            val activity = this.activity!!
            val preferences = activity.getPreferences(Context.MODE_PRIVATE)
            // The preference defaults to true, so the message is shown until the user answers with
            // the negative button. The key is scoped by the current settings.
            if (preferences.getBoolean(scopedKey, true)) {
                builder.setCancelable(false)
                builder.setMessage(getString(R.string.manual_compression_warning))
                builder.setPositiveButton(
                    getString(R.string.dialog_positive),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val activity = this@ManualCompressionWarningDialog.activity!!
                            // The positive answer keeps the warning enabled for next time.
                            activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(scopedKey, true).apply()
                        }
                    })
                builder.setNegativeButton(
                    getString(R.string.dialog_negative),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val activity = this@ManualCompressionWarningDialog.activity!!
                            activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean(scopedKey, false).apply()
                        }
                    })
                class SearchKeyFilter : DialogInterface.OnKeyListener {
                    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                        // Only the first, non-repeated search key press is consumed. Repeats and
                        // all other keys pass through.
                        return if (keyCode == KeyEvent.KEYCODE_SEARCH) event!!.repeatCount == 0 else false
                    }
                }
                builder.setOnKeyListener(SearchKeyFilter())
            }
        }
    }

    /**
     * A dialog whose confirmation finishes the camera activity.
     */
    class FinishConfirmationDialog : MessageDialogFragment<Any>() {
        override fun configureBuilder(builder: AlertDialog.Builder) {
            builder.setCancelable(false)
                .setMessage(R.string.camera_finish_message)
                .setPositiveButton(R.string.dialog_positive, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Does nothing if the dialog is no longer attached to an activity.
                        this@FinishConfirmationDialog.activity?.finish()
                    }
                })
        }
    }
}
