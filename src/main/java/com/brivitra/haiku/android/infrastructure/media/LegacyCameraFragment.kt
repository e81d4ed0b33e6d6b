/*
 * Shows a Camera2 preview on a texture view and captures JPEG stills, with flash cycling, camera
 * switching, tap-to-focus and optional downscaling. In onResume a background HandlerThread starts.
 * openCameraWhenAvailable then reaches openCamera, either at once or through the surface listener.
 * setUpCameraOutputs picks the camera, the sizes and the ImageReader, and takes a semaphore
 * permit. cameraStateCallback.onOpened then runs startPreviewSession, which installs a repeating
 * preview request. The capture button calls lockFocus, which moves `state` to
 * WAITING_FOR_3A_CONVERGENCE; previewCaptureCallback then calls takePicture once AF, AE and AWB
 * settle or time out. The JPEG leaves through imageAvailableListener and PhotoProcessingTask to
 * the host's onPictureTaken. Shared mutable state is `state`, `captureLocked`, the single preview
 * request builder and the `cameraLock` permit, which closeCamera must reacquire before tearing
 * anything down.
 */
package com.brivitra.haiku.android.infrastructure.media

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.brivitra.haiku.android.R
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.view.AutoFitTextureView
import com.brivitra.haiku.android.util.BitmapUtils
import com.brivitra.haiku.android.util.ViewUtils
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.Arrays
import java.util.Comparator
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Camera fragment.
 */
@SuppressLint("MissingPermission")
class LegacyCameraFragment : HaikuFragment<Any, Any>() {

    // External parameters
    /** Camera service used to enumerate and open cameras. */
    private val _manager by lazy {
        // The typed getSystemService overload is used from API 24; older releases look the service
        // up by name and cast. The lazy value is first read in onCreate, so the fragment must
        // already be attached.
        return@lazy if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity!!.getSystemService(CameraManager::class.java)
        } else {
            activity!!.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        }
    }

    /**
     * Cycled by onFlashButtonClicked through FlashMode values in declaration order. It is saved in
     * onSaveInstanceState and restored in onCreate, and it decides both the AE mode in
     * aeControlMode and the flash button icon.
     */
    private var flashMode = FlashMode.Auto

    /**
     * Selects which LENS_FACING value setUpCameraOutputs accepts. Front also disables tap-to-focus
     * in handleFocusTouch and negates the device angle in getJpegOrientation.
     */
    private var cameraFacing: CameraFacing = CameraFacing.Back

    /**
     * Read from the arguments in onCreate with 100 as the default. takePicture sets JPEG_QUALITY
     * only when this is above zero, so zero leaves the template's value.
     */
    private var jpegQuality = 100

    // State parameters
    private var state = CameraState.CLOSED

    /**
     * Set by lockFocus, by a tap, by the flash button and by switchCamera. Cleared in
     * onConfigured, in afCaptureCallback after a tap focus completes, and in unlockFocus.
     */
    private var captureLocked = false // Guards against overlapping capture, focus and camera switch actions.

    /**
     * True after a tap focus has finished and until the 8 second reset runs or a picture is taken.
     * While true, lockFocus skips the AF START trigger and process() takes the picture on the
     * first result without waiting for convergence.
     */
    private var autoFocusTriggered = false

    /**
     * elapsedRealtime in milliseconds, stamped by lockFocus via recordFocusTime; hasFocusTimedOut
     * measures its 4000 ms window from here.
     */
    private var lastFocusTimeMs = 0L

    /**
     * From the arguments. When true it shows the two overlay views, confines taps between them,
     * and makes chooseSizes aim the capture size at a 1:1 ratio.
     */
    private var squareMode: Boolean = false

    /**
     * Zero means no limit. A positive value caps the JPEG capture size in chooseCaptureSizes and
     * triggers downscaling in PhotoProcessingTask.
     */
    private var maxEdgeLength: Int = 0

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment; only the focus reset runnable is posted here.
     */
    private val mainHandler = Handler()

    /**
     * Kept so that lockFocus, a new tap and closeCamera can cancel a pending reset before it
     * fires.
     */
    private var focusResetRunnable: Runnable? = null

    // View components
    private lateinit var _texture: AutoFitTextureView

    /**
     * Hidden by updateFlashButton when the current camera reports no flash.
     */
    private lateinit var _flashModeButton: ImageButton

    /**
     * Hidden in setUpCameraOutputs when the device lists fewer than two cameras.
     */
    private lateinit var _cameraDirectionButton: ImageButton

    /**
     * Enabled at the end of onCreate and disabled in onDestroy; its only job is to update
     * deviceOrientation.
     */
    private lateinit var _orientationListener: OrientationEventListener

    /**
     * Device angle in degrees as reported by the listener, or ORIENTATION_UNKNOWN before any
     * reading; getJpegOrientation returns 0 in the unknown case.
     */
    private var deviceOrientation = 0

    /**
     * The host context, cast in onAttach, so attaching to a context that does not implement
     * CameraCallback throws. onPreviewStopped is called for every failure path in this class.
     */
    private lateinit var _cameraCallbacks: CameraCallback

    /**
     * Created in onResume and quit in onPause. Camera device, session and image reader callbacks
     * are all delivered on its looper.
     */
    private lateinit var _backgroundThread: HandlerThread

    /**
     * Handler for the background thread; it is passed to openCamera, every capture and
     * setRepeatingRequest call, and the image reader listener.
     */
    private lateinit var _backgroundHandler: Handler

    /**
     * Set in onOpened and cleared in onDisconnected and closeCamera. onConfigured and the tap
     * listener treat null as a closed camera.
     */
    private var _camera: CameraDevice? = null

    /**
     * Created by setUpCameraOutputs with room for two images, and closed and cleared in
     * closeCamera.
     */
    private var imageReader: ImageReader? = null // Receives the captured JPEG images

    /**
     * Assigned only in onConfigured and cleared in closeCamera. Every use goes through a null-safe
     * call, so calls made while it is null do nothing.
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * One builder shared by the preview, tap-to-focus, lockFocus and unlockFocus. Keys set on it
     * persist into every later build(), which is why the one-shot AF triggers are set back to IDLE
     * after use.
     */
    private lateinit var _previewRequestBuilder: CaptureRequest.Builder

    /**
     * Last request stored here. startAutoFocus builds local requests and does not update this
     * field.
     */
    private lateinit var _previewRequest: CaptureRequest

    /**
     * Overwritten for each camera id visited in setUpCameraOutputs. After a match it belongs to
     * the chosen camera; if nothing matched, it holds the last camera visited.
     */
    private lateinit var _cameraCharacteristics: CameraCharacteristics

    /**
     * Set only when setUpCameraOutputs finds a camera with the wanted facing.
     */
    private lateinit var _cameraId: String

    /**
     * Preview buffer size chosen by chooseSizes; configureTransform and startPreviewSession read
     * it.
     */
    private lateinit var _previewSize: Size

    /**
     * SENSOR_ORIENTATION of the last camera visited, in degrees. It is used by
     * isDimensionsSwapped, computeFocusRect and getJpegOrientation.
     */
    private var sensorOrientation: Int = 0

    /**
     * One permit. openCamera takes it with a 2500 ms timeout, onOpened or onDisconnected gives it
     * back, and closeCamera takes it and releases it again in finally.
     */
    private val cameraLock = Semaphore(1)

    /**
     * A non-null centerPoint on this view means an earlier tap indicator is still shown, and
     * handleFocusTouch ignores taps while it is set.
     */
    private lateinit var _focusAreaView: CameraFocusView

    /**
     * Invoked on the background handler passed to openCamera.
     */
    private val cameraStateCallback = object : CameraDevice.StateCallback() {

        // The release returns the permit that openCamera acquired, so a waiting closeCamera can
        // proceed. The preview session is built inside the same monitor.
        override fun onOpened(camera: CameraDevice) {
            // This method is called when the camera is opened. We store the reference to it.
            synchronized(state) {
                state = CameraState.OPEN
                cameraLock.release()
                _camera = camera
                startPreviewSession()
            }
        }

        // Closes the device and returns the permit, so a later closeCamera or openCamera does not
        // block.
        override fun onDisconnected(camera: CameraDevice) {
            synchronized(state) {
                state = CameraState.CLOSED
                cameraLock.release()
                camera.close()
                _camera = null
            }
        }

        // Handled as a disconnect, after which the host is told that the preview stopped.
        override fun onError(camera: CameraDevice, error: Int) {
            onDisconnected(camera)
            _cameraCallbacks.onPreviewStopped()
        }

    }

    /**
     * Installed only when openCameraWhenAvailable finds the texture not yet available.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        // The texture's own dimensions drive both size selection and the transform.
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        // Only the transform is recomputed; the camera and its sizes are kept.
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        // Returning true lets the framework release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit

    }

    /**
     * Attached to the repeating preview request and to the one-shot lockFocus and unlockFocus
     * captures. Only WAITING_FOR_3A_CONVERGENCE leads to any action.
     */
    private val previewCaptureCallback = object : CameraCaptureSession.CaptureCallback() {

        // Example: on legacy hardware with AF, AE and AWB count as converged, so a picture is
        // taken as soon as the AF state is either locked value, or 4 s after lockFocus, or at once
        // if a tap focus already ran. Setting state back to PREVIEW right after takePicture means
        // later results in the same stream do not fire a second capture.
        private fun process(result: CaptureResult) {
            when (state) {
                // Ordinary preview frames need no handling.
                CameraState.OPEN, CameraState.PREVIEW -> {
                }
                CameraState.WAITING_FOR_3A_CONVERGENCE -> {
                    // Fixed-focus lenses have no AF to wait for, so they count as converged.
                    val afSupported = isAutoFocusSupported(_cameraCharacteristics)

                    // On some hardware AF does not work properly and stays in INACTIVE or SCANNING
                    // If so just mark as converged
                    val afConverged =
                        !afSupported || result.get(CaptureResult.CONTROL_AF_STATE).let {
                            // NOT_FOCUSED_LOCKED also counts, so a failed focus still leads to a
                            // capture. A missing AF state compares unequal and counts as not
                            // converged.
                            it == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                                it == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                        }

                    // On legacy hardware we get no AE/AWB from this request
                    // so just mark as converged
                    val aeConverged =
                        if (isLegacyHardware(_cameraCharacteristics)) true else
                            result.get(CaptureResult.CONTROL_AE_STATE).let {
                                // FLASH_REQUIRED counts as settled, so auto-flash scenes proceed
                                // to capture, which then fires the flash.
                                it == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                                    it == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                            }

                    // AWB counts as settled only in the CONVERGED state, except on legacy
                    // hardware.
                    val awbConverged =
                        if (isLegacyHardware(_cameraCharacteristics)) true else
                            result.get(CaptureResult.CONTROL_AWB_STATE) == CaptureResult.CONTROL_AWB_STATE_CONVERGED

                    // All three must hold for convergence; the timeout applies only while they do
                    // not.
                    val converged = afConverged && aeConverged && awbConverged
                    val timedOut = !converged && hasFocusTimedOut()
                    // Any one of convergence, timeout or a prior tap focus is enough to capture.
                    if (converged || timedOut || autoFocusTriggered) {
                        takePicture()
                        state = CameraState.PREVIEW
                        autoFocusTriggered = false
                    }
                }
                else -> IllegalStateException("Should not be capturing images when camera is closed")
            }
        }

        // Partial results are checked as well, so convergence can be seen before the total result
        // arrives.
        override fun onCaptureProgressed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            partialResult: CaptureResult
        ) {
            process(partialResult)
        }

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // Total results repeat the check, so either kind of result can trigger the capture.
            process(result)
        }

    }

    /**
     * Attached only to the one-shot AF START capture sent by startAutoFocus.
     */
    private val afCaptureCallback = object : CameraCaptureSession.CaptureCallback() {

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            // Only TAP_TO_FOCUS_TRIGGERED is handled. If lockFocus or closeCamera has already
            // moved the state on, the result is ignored.
            synchronized(state) {

                when (state) {
                    CameraState.TAP_TO_FOCUS_TRIGGERED -> {
                        // Abort all captures and return the preview to its repeating request
                        captureSession?.abortCaptures()
                        // Releasing the lock re-enables capture and other taps. autoFocusTriggered
                        // makes the next capture skip a new AF trigger.
                        synchronized(captureLocked) {
                            captureLocked = false
                            autoFocusTriggered = true

                            // Reset AF after 8 seconds
                            focusResetRunnable = Runnable {
                                // Runs on mainHandler's looper 8 s later: it clears itself, ends
                                // the tap-focus mode, restores continuous-picture AF when the
                                // camera lists it, and reinstalls the repeating preview.
                                focusResetRunnable = null
                                autoFocusTriggered = false
                                val availableAf = _cameraCharacteristics.get(
                                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES
                                )!!

                                // Without continuous-picture support, the AUTO mode left by
                                // startAutoFocus stays in the builder.
                                if (availableAf.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                                    _previewRequestBuilder.set(
                                        CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                                    )
                                }
                                _previewRequest = _previewRequestBuilder.build()
                                captureSession?.setRepeatingRequest(
                                    _previewRequest, previewCaptureCallback,
                                    _backgroundHandler
                                )
                            }

                            // Rebuilds _previewRequest from the builder, which still holds the
                            // tapped AF regions, and resumes the repeating preview with it.
                            updatePreviewRequest()
                            captureSession?.setRepeatingRequest(
                                _previewRequest, previewCaptureCallback, _backgroundHandler
                            )
                            // Cancelled early by lockFocus, a new tap or closeCamera through
                            // removeCallbackSafely.
                            focusResetRunnable?.let { mainHandler.postDelayed(it, 8000) } // 8 second wait
                            // PREVIEW is the only state in which lockFocus accepts a capture.
                            state = CameraState.PREVIEW
                        }
                    }
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Success needs no work here because the JPEG arrives through imageAvailableListener.
     */
    private val stillCaptureCallback = object : CameraCaptureSession.CaptureCallback() {

        override fun onCaptureCompleted(
            session: CameraCaptureSession, request: CaptureRequest,
            result: TotalCaptureResult
        ) {
        }

        override fun onCaptureFailed(
            session: CameraCaptureSession, request: CaptureRequest,
            failure: CaptureFailure
        ) {
            // A failed still capture releases the capture lock and cancels AF so the preview can
            // refocus.
            unlockFocus()
        }

    }

    /**
     * Runs on the background handler. acquireLatestImage skips any older queued image, and closing
     * the image after the copy frees one of the reader's two slots.
     */
    private val imageAvailableListener = ImageReader.OnImageAvailableListener { reader ->
        val image = reader.acquireLatestImage()

        // A JPEG image from ImageReader carries the compressed file in its first plane.
        val buffer = image.planes.first().buffer
        // remaining() gives the number of JPEG bytes left to read in the buffer.
        val rawJpeg = ByteArray(buffer.remaining())
        buffer.get(rawJpeg)

        PhotoProcessingTask(rawJpeg, image.height, image.width, maxEdgeLength) { processed ->
            _cameraCallbacks.onPictureTaken(processed, cameraFacing, flashMode)
        }.execute()
        // The bytes were copied into rawJpeg first, so the task does not depend on the image's
        // buffer after close.
        image.close()
    }

    /**
     * Walks the camera ids in list order and stops at the first one whose facing matches or is
     * unreported. It sets up sizes, the reader and the view ratio for that camera and stores its
     * id. If no camera matches, or access fails, the host is told the preview stopped.
     */
    private fun setUpCameraOutputs(width: Int, height: Int) {
        val activity = activity ?: return

        try {
            // A null facing maps to the back lens code.
            val lensFacing = getLensFacingCode(cameraFacing)
            val cameraIdList = _manager.cameraIdList
            // With a single camera, switching is hidden.
            _cameraDirectionButton.visibility = if (cameraIdList.size < 2) View.GONE else View.VISIBLE
            for (cameraId in cameraIdList) {
                val characteristics = _manager.getCameraCharacteristics(cameraId)
                // Assigned before the facing check, so skipped cameras also pass through this
                // field.
                _cameraCharacteristics = characteristics

                val displayRotation = activity.windowManager.defaultDisplay.rotation
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                // Example: a portrait display at ROTATION_0 with a 90 degree sensor gives true, so
                // the display's height is used as the preview width below.
                val swappedDimensions = isDimensionsSwapped(displayRotation)

                val displaySize = Point()
                activity.windowManager.defaultDisplay.getSize(displaySize)
                // Example: a display of 1080x2340 with swapped dimensions and a texture of
                // 1080x1440 gives min(1080, 2340, 1920) = 1080 and min(1440, 1080, 1080) = 1080.
                var rotatedPreviewWidth = if (swappedDimensions) displaySize.y else displaySize.x
                var rotatedPreviewHeight = if (swappedDimensions) displaySize.x else displaySize.y
                rotatedPreviewWidth = min(width, min(rotatedPreviewWidth, 1920))
                rotatedPreviewHeight = min(height, min(rotatedPreviewHeight, 1080))

                // Skip cameras facing the other way
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                // Cameras that report no facing are not skipped.
                if (facing != null && facing != lensFacing) continue

                // Example: a 4032x3024 active array gives a ratio of 4032 / 3024 = 1.333,
                // whichever side is longer.
                val sensorSize = _cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
                // Calculate sensor aspect ratio
                val ratio =
                    max(sensorSize.height().toDouble(), sensorSize.width().toDouble()) /
                        min(sensorSize.height().toDouble(), sensorSize.width().toDouble())
                val map =
                    characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: continue
                // JPEG output sizes, from which the stored still size is chosen.
                val allCaptureSizes = Arrays.asList(*map.getOutputSizes(ImageFormat.JPEG))
                // Sizes a SurfaceTexture output supports, from which the preview size is chosen.
                val allPreviewSizes = Arrays.asList(*map.getOutputSizes(SurfaceTexture::class.java))
                // The sensor ratio is passed as the ratio target, so outside square mode the
                // capture size is steered toward the sensor's shape.
                val sizes = chooseSizes(
                    allCaptureSizes, allPreviewSizes, rotatedPreviewWidth, rotatedPreviewHeight,
                    maxEdgeLength, squareMode, ratio
                )
                // The first element is the still size and the second the preview size.
                val imageSize = sizes.first
                _previewSize = sizes.second

                // Setup JPEG image capture reader
                imageReader = ImageReader.newInstance(
                    imageSize.width, imageSize.height,
                    ImageFormat.JPEG, 2
                ).apply {
                    // Images are delivered on the background thread, the same thread as the camera
                    // callbacks.
                    setOnImageAvailableListener(imageAvailableListener, _backgroundHandler)
                }

                // Fit the aspect ratio of the texture view to the chosen preview size
                val orientation = resources.configuration.orientation
                // Camera sizes are given in landscape orientation, so portrait swaps width and
                // height to fit the view.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    _texture.setAspectRatio(_previewSize.width, _previewSize.height)
                } else {
                    _texture.setAspectRatio(_previewSize.height, _previewSize.width)
                }

                // The id is stored only on a match; openCamera then opens this camera.
                this._cameraId = cameraId
                return
            }
            // No matching camera - used as flag to kill fragment
            _cameraCallbacks.onPreviewStopped()
        } catch (e: CameraAccessException) {
            // Used as flag to kill fragment
            _cameraCallbacks.onPreviewStopped()
        }
    }

    /**
     * Runs from onOpened on the background thread inside the state monitor. The session receives
     * both the texture surface and the reader surface, so stills need no reconfiguration.
     * onConfigured installs the repeating preview and moves to PREVIEW.
     */
    private fun startPreviewSession() {
        try {
            // openCamera is reached from the listener or after an isAvailable check, so the
            // texture is expected to exist.
            val texture = _texture.surfaceTexture!!

            // We configure the size of default buffer to be the size of camera preview we want
            texture.setDefaultBufferSize(_previewSize.width, _previewSize.height)

            // This is the output Surface we need to start preview
            val surface = Surface(texture)

            // We set up a CaptureRequest.Builder with the output Surface
            _previewRequestBuilder = _camera!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            // Only the preview surface is a target here; the reader surface is targeted only by
            // takePicture.
            _previewRequestBuilder.addTarget(surface)

            // Here, we create a CameraCaptureSession for camera preview
            _camera?.createCaptureSession(
                Arrays.asList(surface, imageReader?.surface),
                object : CameraCaptureSession.StateCallback() {

                    // With a null handler the callback comes on the current thread's looper, which
                    // is the background thread here because this runs inside onOpened.
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        synchronized(state) {
                            // The camera is already closed
                            if (_camera == null) return
                            // When the session is ready, we start displaying the preview
                            captureSession = cameraCaptureSession
                            // The builder first gets the 3A controls, then becomes the repeating
                            // request, and only then does state become PREVIEW, so lockFocus sees
                            // a running preview.
                            try {
                                setup3AControls(_previewRequestBuilder)

                                _previewRequest = _previewRequestBuilder.build()
                                captureSession?.setRepeatingRequest(
                                    _previewRequest, previewCaptureCallback, _backgroundHandler
                                )
                                state = CameraState.PREVIEW
                            } catch (e: CameraAccessException) {
                                e.printStackTrace()
                            }
                            // This ends the lock taken by the flash button or switchCamera before
                            // they reopened the camera, even when starting the preview failed.
                            synchronized(captureLocked) {
                                captureLocked = false
                            }
                        }
                    }

                    // A failed session configuration is reported to the host.
                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        // Used as flag to kill fragment
                        _cameraCallbacks.onPreviewStopped()
                    }

                }, null
            )

            // Tap to focus
            _texture.setOnTouchListener { v, event ->
                v.performClick()

                // Ignore touches that should not trigger focus
                if (handleFocusTouch(v, event)) return@setOnTouchListener true

                // The check and the set happen in one monitor, so a second action sees the lock.
                synchronized(captureLocked) {
                    if (captureLocked) {
                        return@setOnTouchListener true
                    } else captureLocked = true
                }

                // Validate the camera is enabled
                if (_camera == null || captureSession == null) {
                    // Without a device or session the lock is handed back and the tap is consumed.
                    synchronized(captureLocked) {
                        captureLocked = false
                    }
                    return@setOnTouchListener true
                }

                // Stop the current capture request
                captureSession?.stopRepeating()
                // The repeating preview is stopped and in-flight captures are dropped so the AF
                // request below does not interleave with them.
                captureSession?.abortCaptures()

                // This state makes afCaptureCallback handle the AF result and
                // previewCaptureCallback ignore frames.
                synchronized(state) {
                    state = CameraState.TAP_TO_FOCUS_TRIGGERED
                }

                // A reset pending from an earlier tap would otherwise undo this focus.
                HandlerUtilsKt.removeCallbackSafely(mainHandler, focusResetRunnable)

                // Perform autofocus
                val focusRect = computeFocusRect(v, event)
                // A weight of 999 is close to the metering maximum of 1000.
                val focusArea = MeteringRectangle(focusRect, 999)
                // Moves the on-screen indicator to the tap.
                moveFocusView(event)
                // Runs the AF sequence; the lock stays held until afCaptureCallback sees the
                // result.
                startAutoFocus(arrayOf(focusArea))
                return@setOnTouchListener true
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * Example: a lockFocus at 10000 ms and a result at 14001 ms gives a difference of 4001, which
     * is above 4000 and counts as timed out.
     */
    private fun hasFocusTimedOut(): Boolean {
        val smallEventDelta = 4000
        return SystemClock.elapsedRealtime() - lastFocusTimeMs > smallEventDelta
    }

    /**
     * With no flash unit the plain ON mode is used whatever flashMode holds. Otherwise On, Off and
     * Auto map to always-flash, plain ON and auto-flash.
     */
    private val aeControlMode: Int
        get() {
            var aeMode = CaptureRequest.CONTROL_AE_MODE_ON
            if (hasFlash(_cameraCharacteristics)) {
                aeMode = when (flashMode) {
                    FlashMode.On -> CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
                    FlashMode.Off -> CaptureRequest.CONTROL_AE_MODE_ON
                    FlashMode.Auto -> CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                }
            }
            return aeMode
        }

    /**
     * Only the LEGACY level matches; LIMITED and above count as non-legacy.
     */
    private fun isLegacyHardware(characteristics: CameraCharacteristics): Boolean {
        return characteristics.get(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
        ) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
    }

    /**
     * The order matters. The regions and AUTO mode are set, then repeated with an IDLE trigger so
     * the device runs in AUTO. Then one START capture goes to afCaptureCallback, and the trigger
     * is put back to IDLE so later builds do not restart the scan.
     */
    private fun startAutoFocus(focusArea: Array<MeteringRectangle>) {
        val maxRegionsAf = _cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
        // A maximum of zero regions means the camera takes no AF regions, so focus runs on its
        // default area.
        if (maxRegionsAf!! >= 1) {
            _previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, focusArea)
        }

        _previewRequestBuilder.set(
            CaptureRequest.CONTROL_AF_MODE,
            CaptureRequest.CONTROL_AF_MODE_AUTO
        )
        _previewRequestBuilder.set(
            CaptureRequest.CONTROL_AF_TRIGGER,
            CaptureRequest.CONTROL_AF_TRIGGER_IDLE
        )

        // The new mode must be running before the START trigger so that AUTO mode receives it.
        captureSession?.let {
            val previewRequest = _previewRequestBuilder.build()
            it.setRepeatingRequest(
                previewRequest, previewCaptureCallback,
                _backgroundHandler
            )
        }

        _previewRequestBuilder.set(
            CaptureRequest.CONTROL_AF_TRIGGER,
            CaptureRequest.CONTROL_AF_TRIGGER_START
        )

        captureSession?.let {
            val previewRequest = _previewRequestBuilder.build()
            // afCaptureCallback reacts to the completion of this one capture.
            it.capture(previewRequest, afCaptureCallback, _backgroundHandler)
        }
        // Without this reset, every later build of the builder would carry START again.
        _previewRequestBuilder.set(
            CaptureRequest.CONTROL_AF_TRIGGER,
            CaptureRequest.CONTROL_AF_TRIGGER_IDLE
        )
    }

    /** Whether the preview must be swapped relative to the sensor for the given display rotation. */
    private fun isDimensionsSwapped(rotation: Int): Boolean {
        // Example: ROTATION_90 with a 0 degree sensor gives true; ROTATION_0 with a 0 degree
        // sensor gives false.
        return when (rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> sensorOrientation == 90 || sensorOrientation == 270
            Surface.ROTATION_90, Surface.ROTATION_270 -> sensorOrientation == 0 || sensorOrientation == 180
            else -> {
                val msg = "Display rotation is invalid: $rotation"
                throw UnsupportedOperationException(msg)
            }
        }
    }

    /**
     * Below API 24 the AF mode is toggled: AUTO if _previewRequest was in continuous-picture mode,
     * otherwise continuous-picture when the camera lists it. From API 24 only the trigger is reset
     * to IDLE. Either path then stores a new build in _previewRequest.
     */
    private fun updatePreviewRequest() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The mode is read from _previewRequest, not from the builder that startAutoFocus
            // changed.
            if (_previewRequest[CaptureRequest.CONTROL_AF_MODE] == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                _previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO
                )
            } else {
                val availableAf = _cameraCharacteristics.get(
                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES
                )

                if (availableAf!!.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                    _previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                    )
                }
            }
        } else {
            _previewRequestBuilder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_IDLE
            )
        }
        // The rebuilt request is what afCaptureCallback passes to setRepeatingRequest.
        _previewRequest = _previewRequestBuilder.build()
    }

    /**
     * A missing or zero minimum focus distance marks a fixed-focus lens.
     */
    private fun isAutoFocusSupported(characteristics: CameraCharacteristics): Boolean {
        val minimumFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
        return minimumFocusDistance != null && minimumFocusDistance != 0f
    }

    /**
     * The lock is released before the AF cancel is sent, so other actions can start again even if
     * the cancel fails.
     */
    private fun unlockFocus() {
        synchronized(captureLocked) {
            captureLocked = false
        }

        try {
            // Reset the auto-focus trigger
            if (isAutoFocusSupported(_cameraCharacteristics)) {
                // A one-shot CANCEL stops the running AF scan; the trigger then goes back to IDLE
                // for later builds.
                _previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL
                )
                captureSession?.let {
                    val previewRequest = _previewRequestBuilder.build()
                    it.capture(previewRequest, previewCaptureCallback, _backgroundHandler)
                }
                _previewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_IDLE
                )
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /** Returns true if the touch event must not trigger tap to focus. */
    private fun handleFocusTouch(view: View, event: MotionEvent): Boolean {

        // Only handle the end of a tap
        if (event.action != MotionEvent.ACTION_UP) {
            // Only ACTION_UP ends a tap, so DOWN and MOVE are consumed without focusing.
            return true
        }

        // Validate it's on the texture view
        if ((event.x < 0) || (event.y < 0) || (event.x > view.width) || (event.y > view.height)) {
            // Coordinates are local to the view, so anything outside 0..width and 0..height lies
            // off the texture.
            return true
        }

        // Validate the focus view isn't already showing a previous tap
        if (_focusAreaView.centerPoint != null) {
            // Taps are ignored while an earlier indicator is still shown.
            return true
        }

        // Validate that auto-focus is supported
        if (!isAutoFocusSupported(_cameraCharacteristics)) {
            // Without AF there is nothing to focus.
            return true
        }

        // Don't allow tap to focus with front camera
        if (cameraFacing == CameraFacing.Front) {
            // The front camera never gets tap-to-focus.
            return true
        }

        // Don't allow tap to focus outside the square area
        if (squareMode) {
            // The overlay edges are in parent coordinates. Subtracting the texture's top makes
            // them local like event.y: with a top of 100 and an overlay bottom of 400, taps with y
            // below 300 are ignored.
            val squareShiftY = _texture.top
            val squareTop = this.view?.findViewById<View>(R.id.square_mode_top)?.bottom
            if (squareTop != null && event.y < squareTop - squareShiftY) {
                return true
            }
            val squareBottom = this.view?.findViewById<View>(R.id.square_mode_bottom)?.top
            if (squareBottom != null && event.y > squareBottom - squareShiftY) {
                return true
            }
        }

        // It's a single tap - now determine focus area

        return false
    }

    /**
     * The tap is moved into parent coordinates by adding the texture's left and top, and the
     * centre is clamped 25 dp inside the texture. Example: with a top of 0, a tap at y = 5 and 25
     * dp equal to 75 px, the centre y becomes 75.
     */
    private fun moveFocusView(event: MotionEvent) {
        val focusShiftY = event.y + _texture.top
        var clampFocusViewCenterYToTextureViewWithEvent =
            Math.round(focusShiftY)   // NaN rounds to 0
        clampFocusViewCenterYToTextureViewWithEvent =
            Math.max(
                clampFocusViewCenterYToTextureViewWithEvent,
                (ViewUtils.dpToPx(context!!, 25) + _texture.top)
            )
        clampFocusViewCenterYToTextureViewWithEvent =
            Math.min(
                clampFocusViewCenterYToTextureViewWithEvent,
                (_texture.bottom - ViewUtils.dpToPx(context!!, 25))
            )

        // Override Y for square mode
        if (squareMode) {
            // In square mode Y is recomputed and clamped 25 dp inside the two overlay views
            // instead of the texture. Both views come from the layout found in onViewCreated.
            val squareShiftY = _texture.top
            clampFocusViewCenterYToTextureViewWithEvent =
                Math.round(event.y + squareShiftY)   // NaN rounds to 0
            clampFocusViewCenterYToTextureViewWithEvent =
                Math.max(
                    clampFocusViewCenterYToTextureViewWithEvent,
                    (ViewUtils.dpToPx(context!!, 25) + view?.findViewById<View>(
                        R.id.square_mode_top
                    )?.bottom!!)
                )
            clampFocusViewCenterYToTextureViewWithEvent =
                Math.min(
                    clampFocusViewCenterYToTextureViewWithEvent,
                    view?.findViewById<View>(
                        R.id.square_mode_bottom
                    )?.top!! - ViewUtils.dpToPx(context!!, 25)
                )
        }

        // X is always clamped to the texture's own left and right, 25 dp in from each edge.
        val focusShiftX = event.x + _texture.left
        var clampFocusViewCenterXToTextureViewWithEvent =
            Math.round(focusShiftX)   // NaN rounds to 0
        clampFocusViewCenterXToTextureViewWithEvent =
            Math.max(
                clampFocusViewCenterXToTextureViewWithEvent,
                (ViewUtils.dpToPx(context!!, 25) + _texture.left)
            )
        clampFocusViewCenterXToTextureViewWithEvent =
            Math.min(
                clampFocusViewCenterXToTextureViewWithEvent,
                (_texture.right - ViewUtils.dpToPx(context!!, 25))
            )

        // Setting centerPoint makes handleFocusTouch ignore further taps until it is cleared
        // again.
        _focusAreaView.centerPoint =
            Point(clampFocusViewCenterXToTextureViewWithEvent, clampFocusViewCenterYToTextureViewWithEvent)
    }

    /**
     * The icon follows flashMode; cameras without a flash hide the button.
     */
    private fun updateFlashButton() {
        if (hasFlash(_cameraCharacteristics)) {
            // Update to current asset
            val assetId: Int = when (flashMode) {
                FlashMode.Auto -> R.drawable.ic_flash_auto
                FlashMode.On -> R.drawable.ic_flash_on
                FlashMode.Off -> R.drawable.ic_flash_off
            }
            _flashModeButton.setImageResource(assetId)
            _flashModeButton.setPadding(4, 4, 4, 4)
            _flashModeButton.visibility = View.VISIBLE
        } else {
            _flashModeButton.visibility = View.GONE
        }
    }

    /**
     * A null value for FLASH_INFO_AVAILABLE counts as no flash.
     */
    private fun hasFlash(characteristics: CameraCharacteristics): Boolean {
        return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
    }

    /**
     * The icon shows the facing currently selected.
     */
    private fun updateCameraDirectionButton() {
        val assetId: Int = when (cameraFacing) {
            CameraFacing.Front -> R.drawable.ic_camera_front
            CameraFacing.Back -> R.drawable.ic_camera_back
        }
        _cameraDirectionButton.setImageResource(assetId)
        _cameraDirectionButton.setPadding(4, 4, 4, 4)
    }

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        // quitSafely lets messages already due finish, and join then waits for the thread to end.
        // It runs after closeCamera in onPause so that camera callbacks can still arrive while
        // closing.
        _backgroundThread.quitSafely()
        try {
            _backgroundThread.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the camera specified by [LegacyCameraFragment._cameraId].
     */
    private fun openCamera(width: Int, height: Int) {
        // The order matters: setUpCameraOutputs sets _cameraId and _previewSize, which
        // configureTransform and openCamera read. A permit taken here is returned by onOpened or
        // onDisconnected, and waiting longer than 2500 ms is reported to the host. Exceptions
        // other than an interrupt, including reads of lateinit fields that were never set, also
        // end in onPreviewStopped.
        try {
            setUpCameraOutputs(width, height)
            configureTransform(width, height)
            updateFlashButton()
            updateCameraDirectionButton()
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                _cameraCallbacks.onPreviewStopped()
                return
            }
            _manager.openCamera(_cameraId, cameraStateCallback, _backgroundHandler)
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } catch (e: Exception) {
            _cameraCallbacks.onPreviewStopped()
        }
    }

    /**
     * Opens the camera right away if the surface texture is ready, otherwise waits for it.
     */
    private fun openCameraWhenAvailable() {
        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera and start preview from here (otherwise, we wait until the surface is ready in
        // the SurfaceTextureListener).
        if (_texture.isAvailable) {
            // The texture is already available after the screen comes back on, so
            // onSurfaceTextureAvailable would not fire.
            openCamera(_texture.width, _texture.height)
        } else {
            _texture.surfaceTextureListener = surfaceTextureListener
        }
    }

    // Starts the precapture sequence and waits for 3A to converge before taking the picture
    private fun lockFocus() {
        // Returns without effect if another action holds the lock or the preview is not running.
        // Otherwise it sends one capture with the AF start and AE precapture triggers and waits in
        // WAITING_FOR_3A_CONVERGENCE for previewCaptureCallback.
        synchronized(captureLocked) {
            if (captureLocked) {
                return
            }
        }

        // States other than PREVIEW include a tap focus in progress, an earlier capture, and a
        // camera that is not yet running.
        synchronized(state) {
            // If we are not in the preview state (ie in tap to focus triggered) return
            if (state != CameraState.PREVIEW) {
                return
            }

            try {
                // Clear delayed runnables
                HandlerUtilsKt.removeCallbackSafely(mainHandler, focusResetRunnable)

                // Tell camera to lock focus when it can.
                if (isAutoFocusSupported(_cameraCharacteristics) && !autoFocusTriggered) {
                    // After a tap focus, AF already holds the tapped area, so no new scan is
                    // started.
                    _previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_START
                    )
                }

                if (!isLegacyHardware(_cameraCharacteristics)) {
                    // On non-legacy hardware an AE precapture is started so exposure and flash
                    // metering settle before the still.
                    _previewRequestBuilder[CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER] =
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
                }

                // This can replace the AUTO mode from a tap with continuous-picture when the
                // camera lists it.
                setup3AControls(_previewRequestBuilder)
                // The state is set before the capture is sent, so its results are checked for
                // convergence.
                state = CameraState.WAITING_FOR_3A_CONVERGENCE
                // Starts the 4000 ms window checked by hasFocusTimedOut.
                recordFocusTime()

                synchronized(captureLocked) {
                    // Taken before the capture, so taps and buttons are refused while waiting.
                    captureLocked = true
                }

                // A one-shot capture, not repeating: the triggers go out once.
                captureSession?.let {
                    val previewRequest = _previewRequestBuilder.build()
                    it.capture(previewRequest, previewCaptureCallback, _backgroundHandler)
                }
            } catch (e: CameraAccessException) {
                // Used as flag to kill fragment
                _cameraCallbacks.onPreviewStopped()
            }
        }
    }

    private fun recordFocusTime() {
        lastFocusTimeMs = SystemClock.elapsedRealtime()
    }

    /**
     * The next FlashMode is chosen by ordinal with wrap-around, then the camera is closed and
     * reopened with it. The lock taken here is released by onConfigured once the new session runs.
     */
    private fun onFlashButtonClicked() {
        synchronized(captureLocked) {
            if (captureLocked) {
                return
            }
            captureLocked = true
        }

        val flashModes = FlashMode.values()
        // Example: with three values, ordinal 2 gives (2 + 1) % 3 = 0, which wraps back to the
        // first value.
        flashMode = flashModes[(flashMode.ordinal + 1) % flashModes.size]
        updateFlashButton()

        // Restart the camera with the new flash mode
        captureSession?.stopRepeating()
        // closeCamera runs on this thread and waits for the camera permit.
        closeCamera()
        openCameraWhenAvailable()
        if (captureSession != null) {
            setup3AControls(_previewRequestBuilder)
        }
    }

    /**
     * Moves to the next facing by ordinal with wrap-around. LIMITED or LEGACY devices recreate the
     * activity; others close and reopen in place, and the lock is released in onConfigured.
     */
    private fun switchCamera() {
        synchronized(captureLocked) {
            if (captureLocked) {
                return
            }
            captureLocked = true
        }

        // iterate over cameras
        val cameraFacings = CameraFacing.values()
        // Example: with two facings, ordinal 1 gives (1 + 1) % 2 = 0.
        cameraFacing = cameraFacings[(cameraFacing.ordinal + 1) % cameraFacings.size]

        // The hardware level of the camera that is open now decides the route.
        if (isLimitedOrLegacyHardware(_cameraCharacteristics)) {
            // Recreate the activity to reload the camera
            activity!!.recreate()
        } else {
            // Reopen the camera with the new facing
            closeCamera()
            openCameraWhenAvailable()
            updateCameraDirectionButton()
        }
    }

    private fun isCameraFacingAvailable(manager: CameraManager, facing: CameraFacing): Boolean {
        // True when any listed camera reports the lens code for this facing.
        return hasCameraFacing(facing = facing, manager = manager)
    }

    /**
     * Matches either the LEGACY or the LIMITED level.
     */
    private fun isLimitedOrLegacyHardware(characteristics: CameraCharacteristics): Boolean {
        return (characteristics.get(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
        ) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) || (
            characteristics.get(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
            ) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
    }

    private fun getDefaultCameraFacing(manager: CameraManager): CameraFacing? {
        // Returns the first listed camera facing that maps to a CameraFacing value, or null when
        // none does.
        return selectCameraFacing(manager = manager)
    }

    /**
     * Retrieves the JPEG orientation from the specified screen rotation.
     *
     * @param rotation The screen rotation.
     * @return The JPEG orientation in degrees.
     */
    private fun getJpegOrientation(rotation: Int): Int {
        // Without a device reading the JPEG is tagged with 0 degrees.
        if (deviceOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return 0
        }
        val angle = deviceOrientation
        // Integer division rounds the angle to the nearest quarter turn: 44 gives 0, 45 gives 90
        // and 316 gives 360.
        val snappedAngle = (angle + 45) / 90 * 90
        var flipAxis = 1
        // The front camera turns the other way, so the device angle is subtracted.
        if (cameraFacing == CameraFacing.Front) {
            flipAxis = -1
        }
        // Example: a back camera with a 90 degree sensor, a device angle of 10 and ROTATION_0
        // gives (90 + 0 + 90 + 270) % 360 = 90.
        return (sensorOrientation + snappedAngle * flipAxis + ORIENTATIONS.get(rotation) + 270) % 360
    }

    /**
     * Sets up the correct 3A request controls.
     */
    private fun setup3AControls(builder: CaptureRequest.Builder) {
        // Enable auto-magical 3A run by camera device
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)

        // We use auto focus
        if (isAutoFocusSupported(_cameraCharacteristics)) {
            // Continuous-picture is preferred when listed, otherwise AUTO; fixed-focus cameras
            // skip AF mode.
            val modes = _cameraCharacteristics.get(
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES
            )!!

            if (modes.contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                )
            } else {
                builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO
                )
            }
        }

        if (hasFlash(_cameraCharacteristics)) {
            // The AE mode carries the flash choice while FLASH_MODE stays off.
            builder.set(CaptureRequest.CONTROL_AE_MODE, aeControlMode)
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF) // Flash is driven by the AE mode
        }

        // AWB_MODE is set only when the camera lists AUTO among its AWB modes.
        val availableAwb = _cameraCharacteristics.get(
            CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES
        )!!

        if (availableAwb.contains(CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
        }
    }

    /**
     * Called from onResume before any camera is opened, because openCamera and the reader listener
     * use _backgroundHandler.
     */
    private fun startBackgroundThread() {
        _backgroundThread = HandlerThread("CameraBackground")
        _backgroundThread.start()
        // The handler is built on the new thread's looper, which exists once start() has run.
        _backgroundHandler = Handler(_backgroundThread.looper)
    }

    /**
     * Captures a still picture into the image reader.
     */
    private fun takePicture() {
        // Builds a still request that targets only the image reader, with JPEG quality,
        // continuous-picture AF and the computed JPEG orientation. setup3AControls runs last and
        // can replace that AF mode. It returns quietly if the activity, device or session is gone.
        try {
            val activity = activity ?: return
            val camera = _camera ?: return
            val rotation = activity.windowManager.defaultDisplay.rotation

            val captureBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
                set(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE)
                // The reader's surface was part of the session created in startPreviewSession.
                addTarget(imageReader?.surface!!)
                if (jpegQuality > 0) {
                    set(CaptureRequest.JPEG_QUALITY, jpegQuality.toByte())
                }
                set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                )
                set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation))
            }.also { setup3AControls(it) }

            // Without a session no capture is sent, and state stays where process() set it.
            val session = captureSession ?: return
            session.capture(captureBuilder.build(), stillCaptureCallback, _backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * The host context must implement CameraCallback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        _cameraCallbacks = context as CameraCallback
    }

    /**
     * Saved state wins over the arguments, and both fall back to Auto flash and the back camera.
     * Note that _manager is first resolved here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            val savedFlash = savedInstanceState.getSerializable(KEY_INPUT_FLASH_MODE) as? FlashMode
            flashMode = savedFlash ?: FlashMode.Auto
            val savedFacing = savedInstanceState.getSerializable(KEY_INPUT_CAMERA_FACING) as? CameraFacing
            cameraFacing = savedFacing ?: CameraFacing.Back
        } else {
            val inputFlashMode = arguments?.getSerializable(KEY_INPUT_FLASH_MODE) as? FlashMode
            flashMode = inputFlashMode ?: FlashMode.Auto

            val inputCameraFacing = arguments?.getSerializable(KEY_INPUT_CAMERA_FACING) as? CameraFacing
            cameraFacing = inputCameraFacing ?: CameraFacing.Back
        }

        // If no camera has the requested facing, the first available facing is used; if none
        // exists, the host is told the preview stopped.
        if (!isCameraFacingAvailable(_manager, cameraFacing)) {
            val ncf = getDefaultCameraFacing(_manager)
            if (ncf != null) cameraFacing = ncf
            else _cameraCallbacks.onPreviewStopped()
        }

        // Both values default to off or zero when the arguments are missing.
        squareMode = arguments?.getBoolean(KEY_INPUT_SQUARE_MODE, false) ?: false
        maxEdgeLength = arguments?.getInt(KEY_INPUT_MAX_EDGE_LENGTH, 0) ?: 0

        arguments?.getDouble(KEY_INPUT_RATIO_THRESHOLD, 0.0)

        arguments?.getDouble(KEY_INPUT_ASPECT_RATIO, 0.75)

        // Defaults to 100 when the arguments or the key are missing.
        jpegQuality = arguments?.getInt(KEY_INPUT_JPEG_QUALITY, 100) ?: 100

        // The listener only records the latest angle; it is read when a picture is taken.
        _orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                deviceOrientation = orientation
            }
        }

        // Listening starts here and stops in onDestroy, so orientation is tracked across pause and
        // resume.
        _orientationListener.enable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    /**
     * Binds the views and click handlers. The overlays are shown only in square mode, and the
     * camera itself opens in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _texture = view.findViewById(R.id.camera_texture)

        val visibility = if (squareMode) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.square_mode_top).visibility = visibility
        view.findViewById<View>(R.id.square_mode_bottom).visibility = visibility

        _focusAreaView = view.findViewById(R.id.focus_area_view)

        _flashModeButton = view.findViewById(R.id.flash_mode_btn)
        _flashModeButton.setOnClickListener { onFlashButtonClicked() }

        _cameraDirectionButton = view.findViewById(R.id.switch_camera_btn)
        _cameraDirectionButton.setOnClickListener { switchCamera() }

        // Capture button starts taking a picture
        val captureButton = view.findViewById<Button>(R.id.capture_btn)
        // Capturing starts with lockFocus, which waits for 3A before takePicture.
        captureButton.setOnClickListener { lockFocus() }
    }

    /**
     * The thread must exist before the open, because the camera callbacks are delivered on it.
     */
    override fun onResume() {
        super.onResume()
        startBackgroundThread()
        openCameraWhenAvailable()
    }

    /**
     * The camera closes before the thread stops, so a pending onOpened or onDisconnected can still
     * release the permit closeCamera waits for.
     */
    override fun onPause() {
        super.onPause()
        closeCamera()
        stopBackgroundThread()
    }

    /**
     * Uses the same keys as the arguments, so onCreate reads either source the same way.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_INPUT_FLASH_MODE, flashMode)
        outState.putSerializable(KEY_INPUT_CAMERA_FACING, cameraFacing)
    }

    /**
     * Stops the listener that onCreate enabled.
     */
    override fun onDestroy() {
        super.onDestroy()
        _orientationListener.disable()
    }

    /** Closes the current [CameraDevice]. */
    private fun closeCamera() {
        try {
            // Blocks until any open in flight has released its permit in onOpened or
            // onDisconnected, so the device is not closed mid-open. The permit is taken before
            // the state monitor, so those callbacks can still enter it.
            cameraLock.acquire()
            // The state becomes CLOSED first, then the session, device and reader are closed and
            // cleared, and any pending focus reset is removed.
            synchronized(state) {
                state = CameraState.CLOSED
                captureSession?.close()
                captureSession = null
                _camera?.close()
                _camera = null
                imageReader?.close()
                imageReader = null
                HandlerUtilsKt.removeCallbackSafely(mainHandler, focusResetRunnable)
            }
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            // The permit is handed back so the next openCamera can take it.
            cameraLock.release()
        }
    }

    /**
     * Configures the necessary [Matrix] transformation to `_texture`.
     * This method should be called after the camera preview size is determined in
     * setUpCameraOutputs and also the size of `_texture` is fixed.
     *
     * @param viewWidth  The width of `_texture`
     * @param viewHeight The height of `_texture`
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Maps the preview buffer onto the view. For ROTATION_90 and ROTATION_270 the buffer is
        // centred, scaled to fill and rotated by 90 * (rotation - 2), which gives -90 or 90.
        // ROTATION_180 only rotates by 180.
        val activity = activity ?: return
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Height and width are swapped because the buffer is turned a quarter turn relative to the
        // view in the rotated cases.
        val bufferRect = RectF(0f, 0f, _previewSize.height.toFloat(), _previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            // Example: a 1920x1080 view with a 1440x1080 preview gives max(1080 / 1080, 1920 /
            // 1440) = 1.333.
            val scale = Math.max(viewHeight.toFloat() / _previewSize.height, viewWidth.toFloat() / _previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        }

        // At ROTATION_0 the matrix stays the identity.
        _texture.setTransform(matrix)
    }

    /** Computes the sensor region to focus on from the tapped point. */
    private fun computeFocusRect(view: View, event: MotionEvent): Rect {
        // Touch points are scaled to the active sensor region
        val activeRegion =
            _cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
        // view.height and view.width are used as the view extents.
        val viewHeight = view.height
        val viewWidth = view.width

        val touchX: Int
        val touchY: Int

        // Convert touch points based on sensor orientation
        when (sensorOrientation) {
            // A 90 degree sensor takes view Y as sensor X and the mirrored view X as sensor Y.
            90 -> {
                touchX = (event.y / viewHeight * activeRegion.width()).toInt()
                touchY = ((1 - event.x / viewWidth) * activeRegion.height()).toInt()
            }
            // At 180 degrees both axes are mirrored.
            180 -> {
                touchX = ((1 - event.x / viewWidth) * activeRegion.width()).toInt()
                touchY = ((1 - event.y / viewHeight) * activeRegion.height()).toInt()
            }
            // At 270 degrees the mirrored view Y becomes sensor X and view X becomes sensor Y.
            270 -> {
                touchX = ((1 - event.y / viewHeight) * activeRegion.width()).toInt()
                touchY = (event.x / viewWidth * activeRegion.height()).toInt()
            }
            else -> {
                // Any other value, including 0, maps the axes straight.
                touchX = (event.x / viewWidth * activeRegion.width()).toInt()
                touchY = (event.y / viewHeight * activeRegion.height()).toInt()
            }
        }

        // Keep the focus rectangle inside the active region
        val focusRectCenterX0 =
            max(touchX - ViewUtils.dpToPx(context!!, 25), (activeRegion.left + 1))
        // The half-size comes from dpToPx and is applied in sensor pixels; the clamp keeps the box
        // inside the array at each edge.
        val focusRectCenterY0 =
            max(touchY - ViewUtils.dpToPx(context!!, 25), (activeRegion.top + 1))
        val focusRectCenterX1 =
            min(touchX + ViewUtils.dpToPx(context!!, 25), (activeRegion.right - 1))
        val focusRectCenterY1 =
            min(touchY + ViewUtils.dpToPx(context!!, 25), (activeRegion.bottom - 1))

        // Rect takes (left, top, right, bottom)
        return Rect(focusRectCenterX0, focusRectCenterY0, focusRectCenterX1, focusRectCenterY1)
    }

    /** Scales the captured JPEG down to the max edge length in the background. */
    private class PhotoProcessingTask(
        private val original: ByteArray,
        private val imageHeight: Int,
        private val imageWidth: Int,
        private val maxEdgeLength: Int,
        private val callback: (ByteArray) -> Unit
    ) :
        AsyncTask<Unit, Unit, ByteArray>() {

        /**
         * Example: a maximum of 1024 and a 4032x3024 image give a scale of 1024 / 4032 = 0.254 and
         * a target of 1024x768. A maximum of 0, or an image already within it, returns the
         * original bytes unchanged.
         */
        override fun doInBackground(vararg params: Unit): ByteArray {
            val photoSize = maxEdgeLength
            return if ((photoSize > 0) and ((imageWidth > photoSize) or (imageHeight > photoSize))) {
                // Resize the image down to the max edge length
                val scaleFactor = photoSize.toDouble() / max(imageWidth, imageHeight)
                val width = (imageWidth * scaleFactor).roundToInt()
                val height = (imageHeight * scaleFactor).roundToInt()
                // The decoded bitmap is compressed back to JPEG at quality 100.
                val scaledBitmap = BitmapUtils.decodeOriented(original, height, width)
                val outputStream = ByteArrayOutputStream()
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.toByteArray()
            } else {
                // No resizing needed
                original
            }
        }

        /**
         * onPostExecute runs on the main thread, so the host receives the bytes there.
         */
        override fun onPostExecute(result: ByteArray) {
            callback(result)
        }
    }

    /**
     * The path runs from CLOSED to OPEN in onOpened, then to PREVIEW in onConfigured. PREVIEW
     * moves to WAITING_FOR_3A_CONVERGENCE in lockFocus and back after takePicture. A tap moves
     * PREVIEW to TAP_TO_FOCUS_TRIGGERED and afCaptureCallback moves it back. onDisconnected and
     * closeCamera set CLOSED.
     */
    private enum class CameraState {

        /** The camera device has been opened.  */
        OPEN,

        /** The camera preview has started.  */
        PREVIEW,

        /** Waiting for AF, AE and AWB to converge before taking a picture.  */
        WAITING_FOR_3A_CONVERGENCE,

        /** The application is waiting for auto focus for a user tap.  */
        TAP_TO_FOCUS_TRIGGERED,

        /** The camera device is closed.  */
        CLOSED
    }

    companion object {

        /**
         * The flash and facing keys serve for both the arguments and the saved instance state.
         */
        private const val KEY_INPUT_FLASH_MODE = "inputFlashMode"
        private const val KEY_INPUT_CAMERA_FACING = "inputCameraFacing"
        private const val KEY_INPUT_SQUARE_MODE = "inputSquareMode"
        private const val KEY_INPUT_MAX_EDGE_LENGTH = "inputMaxEdgeLength"
        private const val KEY_INPUT_RATIO_THRESHOLD = "inputRatioThreshold"
        private const val KEY_INPUT_ASPECT_RATIO = "inputAspectRatio"
        private const val KEY_INPUT_JPEG_QUALITY = "inputJpegQuality"

        /**
         * Conversion from screen rotation to JPEG orientation.
         */
        private val ORIENTATIONS = SparseIntArray().apply {
            // getJpegOrientation adds the value for the current display rotation to the sensor and
            // device angles.
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }

        /**
         * Chooses the capture (JPEG) size and the preview size.
         *
         * @param allCaptureSizes The JPEG output sizes supported by the camera.
         * @param allPreviewSizes The preview output sizes supported by the camera.
         * @param width The desired preview width.
         * @param height The desired preview height.
         * @param maxEdge The maximum capture edge length, or 0 for no limit.
         * @param squareMode Whether the capture size should be closest to a 1:1 aspect ratio.
         * @param ratioThreshold The aspect ratio to match when not in square mode.
         * @return The capture size and the preview size.
         */
        fun chooseSizes(
            allCaptureSizes: List<Size>, allPreviewSizes: List<Size>, width: Int, height: Int,
            maxEdge: Int, squareMode: Boolean, ratioThreshold: Double
        ): Pair<Size, Size> {

            // The preview limits are min(maxEdge, view size). When maxEdge is 0 both limits become
            // 0, so choosePreviewSizes skips its size-match filter. The capture sizes are then
            // filtered against the chosen preview sizes.
            val geometryOptimum = choosePreviewSizes(allPreviewSizes, if (maxEdge < width) maxEdge else width,
                    if (maxEdge < height) maxEdge else height)
            // Keeps the capture sizes whose exact ratio matches one of the preview candidates,
            // when any do.
            val exists = chooseCaptureSizes(allCaptureSizes, geometryOptimum, maxEdge)

            // Get best capture size by aspect ratio
            val savedSizeTarget = if (squareMode) 1.0 else ratioThreshold
            // Example: with a target of 1.333, 4032x3024 scores 1 and 4000x2250 scores 1 - 0.444 =
            // 0.556, so 4032x3024 wins. An empty list makes the cast throw.
            val exist = exists.maxWithOrNull(AspectRatioComparator(savedSizeTarget)) as Size
            // Calculate capture aspect ratio
            val existenceAspectRatio = max(exist.width, exist.height).toDouble() / min(exist.width, exist.height)
            // Get the preview size that best matches the capture aspect ratio
            val bestGeometry = geometryOptimum.maxWithOrNull(AspectRatioComparator(existenceAspectRatio)) as Size

            return Pair(exist, bestGeometry)
        }

        /**
         * Retrieves the filter that keeps sizes whose area is at least [fraction] of the largest size's area.
         */
        private fun getAspectRatioFilter(sizes: List<Size>, fraction: Double): ((Size) -> Boolean) {
            // Keeps sizes whose area is at least the given fraction of the largest. Example: a
            // largest size of 4000x3000 with 0.75 gives 9,000,000, so 3264x2448 (7,990,272) is
            // dropped.
            val largest = sizes.maxWithOrNull(AreaComparator())
            if (largest != null) {
                // Long arithmetic keeps width times height from overflowing Int.
                val minArea = (largest.height.toLong() * largest.width * fraction).roundToLong()
                return { size -> size.width.toLong() * size.height >= minArea }
            }
            // An empty list gives a filter that accepts everything.
            return { true }
        }

        /**
         * Retrieves the filter that restricts sizes to a square of the given edge length.
         *
         * @param squareEdge The maximum edge length.
         */
        private fun getSquareSizeFilter(squareEdge: Int) =
            getSizeMatchFilter(squareEdge, squareEdge)

        /**
         * Retrieves the filter that restricts sizes to at most [width] by [height].
         */
        private fun getSizeMatchFilter(width: Int, height: Int): (Size) -> Boolean =
            { size -> size.width <= width && size.height <= height }

        /**
         * Retrieves the filter that removes sizes with a side shorter than [minSize].
         */
        private fun getMinSizeFilter(minSize: Int): (Size) -> Boolean =
            { size -> size.width >= minSize && size.height >= minSize }

        /**
         * Retrieves the filter that keeps sizes with the aspect ratio of one of the given sizes.
         */
        private fun getSizeListFilter(sizeList: List<Size>): (Size) -> Boolean =
            { size -> sizeList.any { it.width.toLong() * size.height == it.height.toLong() * size.width } }

        /**
         * Applies each filter in turn to the capture sizes, skipping filters that would leave no sizes.
         */
        private fun chooseCaptureSizes(captureSizes: List<Size>, previewSizes: List<Size>, maxEdge: Int): List<Size> {
            // The filters are applied in order: the max-edge cap, a 256 minimum side when the cap
            // exceeds 256, and an exact ratio match with the preview sizes. The sizes within 75%
            // of the largest area are then kept.
            val filters = mutableListOf<(Size) -> Boolean>().apply {
                if (maxEdge > 0) add(getSquareSizeFilter(maxEdge)) // Cap camera resolution at the max edge
                if (maxEdge > 256) add(getMinSizeFilter(256)) // Don't allow too small of sides
                // Ratios are compared by cross-multiplying in Long, so the test is exact. For
                // example, 4000x3000 matches 1440x1080 because 4000 * 1080 = 3000 * 1440 =
                // 4,320,000.
                if (previewSizes.isNotEmpty()) add(getSizeListFilter(previewSizes))
            }
            // A filter that would leave nothing is skipped, so a non-empty input never becomes
            // empty.
            val sizes = filters.fold(captureSizes) { current, filter ->
                current.filter(filter).let { if (it.isNotEmpty()) it else current }
            }
            // The area step also falls back to the unfiltered list when it would remove
            // everything.
            return sizes.filter(getAspectRatioFilter(sizes, 0.75)).let { if (it.isNotEmpty()) it else sizes }
        }

        /**
         * Applies each filter in turn to the preview sizes, skipping filters that would leave no sizes.
         */
        private fun choosePreviewSizes(previewSizes: List<Size>, width: Int, height: Int): List<Size> {
            // First fits the sizes within the requested bounds when both are positive, then drops
            // sides under 256, then keeps sizes within 75% of the largest remaining area.
            val filters = mutableListOf<(Size) -> Boolean>().apply {
                if (height > 0 && width > 0) add(getSizeMatchFilter(width, height))
                // Don't allow tiny sizes
                add(getMinSizeFilter(256))
            }
            // As with capture sizes, any step that would empty the list is skipped.
            val sizes = filters.fold(previewSizes) { current, filter ->
                current.filter(filter).let { if (it.isNotEmpty()) it else current }
            }
            return sizes.filter(getAspectRatioFilter(sizes, 0.75)).let { if (it.isNotEmpty()) it else sizes }
        }

        private fun selectCameraFacing(manager: CameraManager): CameraFacing? {
            // Lens codes are mapped back to facings; cameras with other or missing codes find no
            // entry.
            val facingsByLens = CameraFacing.values().associateBy { getLensFacingCode(it) }
            val lensFacings = manager.cameraIdList.map {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING)
            }
            // intersect keeps the order of the camera list, so the first listed camera with a
            // known facing decides the result.
            return lensFacings.intersect(facingsByLens.keys).firstOrNull()?.let { facingsByLens[it] }
        }

        private fun hasCameraFacing(facing: CameraFacing, manager: CameraManager): Boolean {
            // The cameras are queried afresh on each call.
            val code = getLensFacingCode(facing)
            return manager.cameraIdList.map {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING)
            }.contains(code)
        }

        /**
         * A null facing yields the back lens code.
         */
        private fun getLensFacingCode(facing: CameraFacing?): Int {
            var savedModeCode = CameraCharacteristics.LENS_FACING_BACK
            if (facing != null) when (facing) {
                CameraFacing.Front -> savedModeCode = CameraCharacteristics.LENS_FACING_FRONT
                CameraFacing.Back -> savedModeCode = CameraCharacteristics.LENS_FACING_BACK
            }
            return savedModeCode
        }

        /**
         * Compares two [Size]s based on their areas.
         */
        class AreaComparator : Comparator<Size>, Serializable {

            // We cast here to ensure the multiplications won't overflow
            override fun compare(lhs: Size, rhs: Size) =
                java.lang.Long.signum(
                    lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height
                )
        }

        /**
         * Compares two [Size]s by closeness to the target aspect ratio, then by area.
         */
        class AspectRatioComparator(private val targetRatio: Double) : Comparator<Size>, Serializable {
            /**
             * A score of 1 - |ratio - target| is higher when closer. The ratio is long side over
             * short side, so 1080x1440 and 1440x1080 score the same. Equal scores fall back to
             * area, so maxWith picks the largest of equally close sizes.
             */
            override fun compare(left: Size, right: Size): Int {
                val leftDiff = 1 - abs(max(left.width, left.height).toDouble() / min(left.width, left.height) - targetRatio)
                val rightDiff = 1 - abs(max(right.width, right.height).toDouble() / min(right.width, right.height) - targetRatio)
                return when {
                    // Equal scores, tested with exact double equality, are ordered by area using
                    // Long products.
                    leftDiff == rightDiff -> java.lang.Long.compare(left.width.toLong() * left.height, right.width.toLong() * right.height)
                    else -> java.lang.Double.compare(leftDiff, rightDiff)
                }
            }

        }
    }

}
