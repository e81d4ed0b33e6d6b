package com.brivitra.haiku.android.mediacapture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brivitra.haiku.android.infrastructure.media.ExifOrientation;
import com.brivitra.haiku.android.infrastructure.media.ExifOrientationReader;
import com.brivitra.haiku.android.util.BitmapUtils;

import app.platform.Platform2;

import java.lang.ref.WeakReference;

/**
 * Asynchronously decode images into Android Bitmaps.
 * A coarse preview is decoded first in onPreExecute(), then the image is decoded in the background
 * at a size suited to the target.
 *
 * @param <Tag> Any object which would help uniquely identify one invocation from others, e.g. Integer, View.
 */
public final class PreviewDecodeTask<Tag>
extends AsyncTask<Void, Void, Bitmap> {

    // Inner Types ---------------------------------------------------------------------------------------

    public interface PreviewCallback<Tag> {
        /** Called with the coarse preview decoded before background decoding starts; bitmap may be null. */
        public void onPreviewPrepared(Tag identifier, Bitmap bitmap);

        /**
         * Result of the background decode.
         * @param identifier whatever was passed to the factory method
         * @param bitmap null if decoding failed.
         * @param isThumbnail true if the bitmap was decoded with a sample size above 1.
         */
        public void onPreviewDecoded(Tag identifier, Bitmap bitmap, boolean isThumbnail);
    }

    // Static --------------------------------------------------------------------------------------------

    // 2 bytes per pixel
    private static final Bitmap.Config PREFERRED_CONFIG = Bitmap.Config.RGB_565;

    /**
     * Doubles the sample size until the decoded bitmap would take at most 100 MB.
     * @param startingSampleSize sample size to start from
     */
    private static int computeSampleSize(int startingSampleSize, int width, int height) {
        int sampleSize = startingSampleSize;

        // Cap, in megabytes, on the decoded bitmap size.
        final double maximumSizeToDump = 100.0;

        // whole megabytes at 2 bytes per pixel
        final double sizeInMegabytes = ((long)width * (long)height * 2L) / 1048576L;

        // startingSampleSize must be at least 1; a zero start never grows. E.g. 10000x8000 gives
        // 152 MB. That is over 100 at sample 1, and 152 / 4 = 38 at sample 2, so 2 is returned. A
        // 4000x3000 image is 22 MB and keeps its starting size.
        while (sizeInMegabytes / (sampleSize * sampleSize) > maximumSizeToDump) {
            sampleSize *= 2;
        }

        return sampleSize;
    }

    // Creation ---------------------------------------------------------------------------------------------

    /**
     * Create a decoder which will provide a preview scaled for the given height.
     * @param byteContents Needed for decoding and size calculation.
     * @param targetDensity Density used for the coarse preview.
     * @param desiredHeight Target height in pixels.
     * @param callback Held weakly and called back on the main thread.
     * @param <Tag> Any object which would uniquely identify this invocation from others (e.g. page #).
     */
    public static <Tag> PreviewDecodeTask<Tag> createForHeight(byte[] byteContents,
                                               int targetDensity,
                                               int desiredHeight,
                                               Tag identifier,
                                               PreviewCallback<Tag> callback) {

        PreviewDecodeTask<Tag> task = new PreviewDecodeTask<Tag>(identifier, callback,
            byteContents, targetDensity);

        task.targetHeight = desiredHeight;

        return task;
    }

    /**
     * Create a decoder like createForHeight() which does not compute a sample size from the target
     * in the background decode.
     * @param byteContents Needed for decoding and size calculation.
     * @param targetDensity Density used for the coarse preview.
     * @param desiredHeight Target height in pixels.
     * @param callback Held weakly and called back on the main thread.
     * @param <Tag> Any object which would uniquely identify this invocation from others (e.g. page #).
     */
    public static <Tag> PreviewDecodeTask<Tag> createExact(byte[] byteContents,
                                        int targetDensity,
                                        int desiredHeight,
                                        Tag identifier,
                                        PreviewCallback<Tag> callback) {

        PreviewDecodeTask<Tag> task = PreviewDecodeTask.createForHeight(byteContents, targetDensity,
            desiredHeight, identifier, callback);

        // The background decode then starts from sample size 1. Only the memory cap and the retry
        // loop can raise it.
        task.scaleToTarget = false;
        return task;
    }

    /**
     * Create a decoder which will provide a preview at a fraction of the screen width.
     * @param byteContents Needed for decoding.
     * @param displayMetrics  Used for screen density and width.
     * @param widthFraction e.g. 0.75, or 1.0
     * @param callback Held weakly and called back on the main thread.
     * @param <Tag> Any object which would uniquely identify this invocation from others (e.g. page #).
     */
    public static <Tag> PreviewDecodeTask<Tag> createForScreenWidth(byte[] byteContents,
                                               DisplayMetrics displayMetrics,
                                               double widthFraction,
                                               Tag identifier,
                                               PreviewCallback<Tag> callback) {

        PreviewDecodeTask<Tag> task = new PreviewDecodeTask<Tag>(identifier, callback,
            byteContents, displayMetrics.densityDpi);

        // Only the width is set. onPreExecute derives the height from the aspect ratio, e.g. 1080
        // px * 0.75 = 810.
        task.targetWidth = (int) (displayMetrics.widthPixels * widthFraction);

        return task;
    }

    // Other -----------------------------------------------------------------------------------------------

    private int width = 0;      // detected from image in onPreExecute()
    /**
     * Both stay 0 until onPreExecute reads the image bounds. If they are still below 1,
     * doInBackground returns null and the callback gets a failed decode.
     */
    private int height = 0;

    private int targetWidth = 0; // passed in to factory methods
    private int targetHeight = 0;

    private boolean scaleToTarget = true;

    private final Tag identifier;
    private final WeakReference<PreviewCallback<Tag>> callback;
    private final ExifOrientation orientation;
    private final byte[] bytesToDecode;
    private final int targetDensity;

    // Sizing Info
    private int sampleSize = 0;

    private PreviewDecodeTask(Tag identifier,
                              PreviewCallback<Tag> callback,
                              byte[] byteContents,
                              int targetDensity) {

        this.identifier = identifier;
        this.callback = new WeakReference<PreviewCallback<Tag>>(callback);
        // EXIF orientation is parsed once, on the thread that creates the task.
        this.orientation = ExifOrientationReader.parse(byteContents);
        this.targetDensity = targetDensity;
        this.bytesToDecode = byteContents;
    }

    // Overrides/Implements ----------------------------------------------------------------------------------

    @Override
    protected Bitmap doInBackground(Void... params) {

        // valid?
        if ((this.height < 1) || (this.width < 1))
            return null;

        int sampleSizeByUrl = 8; // fallback when no target size is known
        if ((this.targetWidth > 0) && (this.targetHeight > 0)) {

            if (Platform2.getAppInfo().isLoggingEnabled()) {
                Log.i(PreviewDecodeTask.class.getSimpleName(),
                    "Finding sampling size for " + this.width + "x" + this.height +
                        " image for " + this.targetWidth + "x" + this.targetHeight + " thumbnail");
            }

            sampleSizeByUrl = (scaleToTarget) ?
                BitmapUtils.calculateInSampleSize(height, width, this.targetHeight, this.targetWidth) : 1;  // 1 when not scaling to the target
        }

        // The memory cap can raise the sample size above the one computed for the target.
        int currentSampleSize = computeSampleSize(sampleSizeByUrl, height, width);
        int initialSampleSize = currentSampleSize;

        // Each failed or out-of-memory attempt doubles the sample size, e.g. a start of 2 tries 2,
        // 4, 8 and 16. A start above 16 makes no attempt and yields null.
        while (currentSampleSize <= 16) { // ceiling

            // stop as soon as cancelled
            if (this.isCancelled()) {
                return null;
            }

            if (Platform2.getAppInfo().isLoggingEnabled()) {
                Log.i(PreviewDecodeTask.class.getSimpleName(),
                    "Decoding preview with sample size " + initialSampleSize);
            }

            try {
                Options options = new Options();
                options.inSampleSize = currentSampleSize;
                options.inPreferQualityOverSpeed = true;
                options.inPreferredConfig = PreviewDecodeTask.PREFERRED_CONFIG;
                options.inDither = true;

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytesToDecode, 0, bytesToDecode.length, options);

                // Rotate?
                if (orientation != ExifOrientation.NORMAL) {
                    bitmap = BitmapUtils.applyOrientation(bitmap, orientation);
                }

                if (bitmap != null) {
                    // Recorded so onPostExecute can report whether the result was subsampled.
                    sampleSize = currentSampleSize;
                    return bitmap;
                }

            } catch (OutOfMemoryError ome) {
                if (Platform2.getAppInfo().isLoggingEnabled()) {
                    Log.e(MediaCaptureActivity.class.getSimpleName(), "OOME: " + ome);
                }
            }
            currentSampleSize *= 2;
        }

        return null; // no preview available, report as a failure
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        if (this.isCancelled()) {
            return;
        }

        // Fire responder
        if (callback.get() != null) {
            // The callback is held weakly. If the receiver has been collected, the result is
            // dropped.
            callback.get().onPreviewDecoded(identifier, bitmap, (sampleSize > 1));
        }
    }

    @Override
    protected void onPreExecute() {

        // start with a thumbnail
        try {
            // onPreExecute runs on the main thread, so this bounds read and the coarse decode
            // below block it.
            int[] dimensions = BitmapUtils.decodeBounds(bytesToDecode);
            width = dimensions[0];
            height = dimensions[1];

            // Invalid image dimensions
            if ((width < 1) || (height < 1)) {
                if (Platform2.getAppInfo().isLoggingEnabled()) {
                    Log.i(PreviewDecodeTask.class.getSimpleName(), "Image returned from camera is corrupted.");
                }
                // Leaves width and height invalid, so the background decode reports null.
                return;
            }

            // Default to original scale
            if (targetHeight <= 0) {
                // Keeps the image's aspect ratio. E.g. a 4000x3000 image with target width 810
                // gets target height 607 (607.5 truncated).
                targetHeight = (int) (((double) height / width) * targetWidth);
            }

            if (targetWidth <= 0) {
                targetWidth = (int) (((double) width / height) * targetHeight);
            }

            int thumbnailSampleSizeByUrl = BitmapUtils.calculateInSampleSize(height, width, targetHeight, targetWidth);

            int minimumThumbnailSampleSize = 8; // coarse preview
            // The coarse preview is at least 8 times more subsampled than the target needs.
            thumbnailSampleSizeByUrl *= minimumThumbnailSampleSize;

            int thumbnailSampleSize = computeSampleSize(thumbnailSampleSizeByUrl, height, width);

            Options thumbnailBitmapSize = new Options();
            thumbnailBitmapSize.inSampleSize = thumbnailSampleSize; // load a lower resolution version
            thumbnailBitmapSize.inScaled = false; // don't scale the image
            thumbnailBitmapSize.inTargetDensity = thumbnailBitmapSize.inScreenDensity = targetDensity;
            thumbnailBitmapSize.inPreferredConfig = PreviewDecodeTask.PREFERRED_CONFIG;

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytesToDecode, 0, bytesToDecode.length, thumbnailBitmapSize);

            // Rotate?
            if (orientation != ExifOrientation.NORMAL) {
                bitmap = BitmapUtils.applyOrientation(bitmap, orientation);
            }

            // Fire responder
            if (callback.get() != null) {
                // Fires before the background decode starts, and may pass a null bitmap.
                callback.get().onPreviewPrepared(identifier, bitmap);
            }

        } catch (OutOfMemoryError errorOOME) {
            // Ignored; the background decode still runs
        }
    }
}
