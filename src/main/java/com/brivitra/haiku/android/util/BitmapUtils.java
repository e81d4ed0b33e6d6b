/*
 * Decodes, crops, rotates, scales and JPEG-encodes Android bitmaps while keeping memory use down.
 * The decode paths first read only the image bounds with inJustDecodeBounds. They turn those
 * bounds into a power-of-two sample size through calculateInSampleSize and only then decode
 * pixels. decodeOriented chains this with EXIF rotation from ExifOrientationReader and a final
 * scaleToFit. Failures such as OutOfMemoryError, bad Base64 or failed compression come back as
 * null, and applyOrientation and scaleToFit both pass a null bitmap through.
 */
package com.brivitra.haiku.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.brivitra.haiku.android.infrastructure.media.ExifOrientation;
import com.brivitra.haiku.android.infrastructure.media.ExifOrientationReader;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

    /**
     * Center-crops to the shorter side. For a source 400 wide and 600 high, the crop starts at y =
     * (600 - 400) / 2 = 100 and is 400 by 400. A source that is already square comes back as the
     * same instance.
     */
    public static Bitmap cropToSquare(Bitmap srcBmp){
        if (srcBmp == null) {
            return null;
        }

        Bitmap dstBmp;
        int width =  srcBmp.getWidth();
        int height = srcBmp.getHeight();
        if(height > width){
            dstBmp = Bitmap.createBitmap(srcBmp, 0, (height - width) / 2, width, width);
        }else if(height < width){
            dstBmp = Bitmap.createBitmap(srcBmp, (width - height) / 2, 0, height, height);
        } else {
            dstBmp = srcBmp;
        }

        return dstBmp;
    }

    /**
     * Reads only the header, so no pixel memory is allocated. The result is ordered width then
     * height, and decodeOriented relies on that when it reads bounds[1] as the height.
     */
    public static int[] decodeBounds(byte[] imageData) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap decodeSampled(byte[] imageData, int requiredWidth, int requiredHeight) {
        return decodeSampledRgb(imageData, requiredWidth, requiredHeight, false);
    }

    /**
     * Makes two passes with one options object: the first fills outWidth and outHeight, and the
     * second decodes with the computed sample size. calculateInSampleSize takes height before
     * width, the reverse of this method's parameters. Only OutOfMemoryError becomes null here; the
     * IllegalArgumentException for a required size below 1 propagates.
     */
    public static Bitmap decodeSampledRgb(byte[] imageData, int requiredWidth, int requiredHeight,
                               boolean ignoreAlphaChannel) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

            int height = options.outHeight;
            int width = options.outWidth;

            options.inSampleSize = calculateInSampleSize(height, width, requiredHeight, requiredWidth);

            options.inJustDecodeBounds = false;
            if (ignoreAlphaChannel) {
                // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, and
                // dithering is requested to soften banding from the lower color depth.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
            }

            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        } catch(OutOfMemoryError ex) {
            return null;
        }
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                return outStream.toByteArray();
            }
        }
        return null;
    }

    /**
     * UNDEFINED and NORMAL need no transform, so the input itself is returned. Otherwise a new
     * filtered bitmap is drawn through the orientation's matrix, and the input is left as it was.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, ExifOrientation orientation) {
        if (orientation != ExifOrientation.UNDEFINED && orientation != ExifOrientation.NORMAL
                && bitmap != null) {
            Matrix matrix = orientation.createTransformMatrix();

            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }

        return bitmap;
    }

    /**
     * A null string gives null. Any exception from Base64 decoding or from sampling, including the
     * IllegalArgumentException for required sizes below 1, also gives null.
     */
    public static Bitmap decodeBase64Sampled(String base64, int requiredWidth, int requiredHeight) {
        Bitmap bitmap = null;

        if (base64 != null) {
            try {
                byte[] imageData = Base64.decode(base64, Base64.DEFAULT);
                bitmap = decodeSampled(imageData, requiredWidth, requiredHeight);
            } catch(Exception ex) {
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * Doubles the sample size while one more halving would still keep both dimensions above the
     * target. Example: 4000 high, 3000 wide, 500 by 500 required. At 1, 2000 and 1500 both exceed
     * 500, so the size becomes 2; at 2, 1000 and 750 exceed, so 4. At 4, 500 is not above 500, so
     * the result is 4 and the decode is 1000 by 750.
     */
    public static int calculateInSampleSize(int actualHeight, int actualWidth, int requiredHeight,
                                     int requiredWidth) {
        if (requiredHeight < 1 || requiredWidth < 1) {
            throw new IllegalArgumentException("Invalid dimensions specified");
        }

        int inSampleSize = 1;
        if (actualHeight > requiredHeight || actualWidth > requiredWidth) {
            while (isSampleSizeSufficient(actualHeight, actualWidth, requiredHeight, requiredWidth,
                    inSampleSize)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Shrinks to fit inside the box while keeping the aspect ratio; height comes before width
     * here. Example: 2000 high, 1000 wide into 500 by 500. heightRatio 0.25 beats widthRatio 0.5,
     * so width becomes 1000 * 0.25 = 250 and the result is 500 by 250.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int requiredHeight, int requiredWidth) {
        if (bitmap == null) {
            return null;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        if (height == 0 || width == 0) {
            return null;
        }

        if (requiredHeight == 0 || requiredWidth == 0) {
            return null;
        }

		/*
         * Scale only when necessary, if image height/width is smaller than
		 * required dimensions, the original is returned
		 */
        if (height < requiredHeight && width < requiredWidth) {
            return bitmap;
        }

        double heightRatio = requiredHeight / (double) height;
        double widthRatio = requiredWidth / (double) width;

        if (heightRatio < widthRatio) {
            requiredWidth = (int) (width * heightRatio);
        } else {
            requiredHeight = (int) (height * widthRatio);
        }

        /*
         * No need to create a new bitmap if the height and width
         * are unchanged after conversion
         */
        if (requiredHeight == height && requiredWidth == width) {
            return bitmap;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, true);
        // Once a new bitmap exists the input is recycled, so callers must switch to the returned
        // instance.
        bitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Sampling uses the stored, unrotated bounds, while scaleToFit runs after rotation, so the
     * final box applies to the image as displayed.
     */
    public static Bitmap decodeOriented(byte[] imageData, int requiredHeight, int requiredWidth) {
        Bitmap bitmap;

        int[] bounds = decodeBounds(imageData);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(bounds[1], bounds[0], requiredHeight, requiredWidth);
        System.err.println("In sample size: " + options.inSampleSize);
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        ExifOrientation orientation = ExifOrientationReader.parse(imageData);

        if (orientation != ExifOrientation.NORMAL) {
            bitmap = applyOrientation(bitmap, orientation);
        }

        return scaleToFit(bitmap, requiredHeight, requiredWidth);
    }

    private static boolean isSampleSizeSufficient(int actualHeight, int actualWidth, int requiredHeight,
                                           int requiredWidth, int inSampleSize) {
        return actualHeight / 2 / inSampleSize > requiredHeight
                && actualWidth / 2 / inSampleSize > requiredWidth;
    }
}
