/*
 * Maps the EXIF orientation codes 0 to 8 onto constants and converts them to rotation degrees or
 * to an android.graphics.Matrix. fromDegrees and toDegrees handle only the four pure rotations, so
 * a round trip through degrees never yields a flip or transpose constant. createTransformMatrix
 * reads the code through getValue rather than the constant itself.
 */
package com.brivitra.haiku.android.infrastructure.media;

import android.graphics.Matrix;

import com.brivitra.util.ValueHolder;

public enum ExifOrientation implements ValueHolder<Integer>
{
    UNDEFINED(0),
    NORMAL(1),
    FLIP_HORIZONTAL(2),
    ROTATE_180(3),
    FLIP_VERTICAL(4),
    TRANSPOSE(5),
    ROTATE_90(6),
    TRANSVERSE(7),
    ROTATE_270(8);

    final int _exifCode;

    ExifOrientation(int exifCode)
    {
        _exifCode = exifCode;
    }

    public static ExifOrientation fromDegrees(int degrees)
    {
        // Normalize to [0, 360)
        degrees %= 360;
        // Java's % keeps the sign of the dividend, so -90 is still -90 after the modulo and
        // becomes 270 here, while 450 becomes 90.
        if (degrees < 0) { degrees += 360; }

        switch (degrees)
        {
            case 0:
                return NORMAL;
            case 90:
                return ROTATE_90;
            case 180:
                return ROTATE_180;
            case 270:
                return ROTATE_270;
            // Any remainder other than 0, 90, 180 or 270, such as 45 or 100, ends here.
            default:
                throw new IllegalArgumentException("Degrees must be a multiple of 90");
        }
    }

    public Matrix createTransformMatrix()
    {
        Matrix m = new Matrix();
        // postRotate and postScale each apply after what the matrix already holds, so in the
        // combined cases the rotation happens before the horizontal mirror.
        switch (getValue())
        {
            case 2:
                m.postScale(-1, 1);
                break;
            case 3:
                m.postRotate(180);
                break;
            case 4:
                m.postRotate(180);
                m.postScale(-1, 1);
                break;
            case 5:
                m.postRotate(90);
                m.postScale(-1, 1);
                break;
            case 6:
                m.postRotate(90);
                break;
            case 7:
                m.postRotate(270);
                m.postScale(-1, 1);
                break;
            case 8:
                m.postRotate(270);
                break;
        }

        // UNDEFINED and NORMAL match no case and get the identity matrix.
        return m;
    }

    public int toDegrees()
    {
        switch (this)
        {
            case NORMAL:
                return 0;
            case ROTATE_90:
                return 90;
            case ROTATE_180:
                return 180;
            case ROTATE_270:
                return 270;
            default:
                throw new IllegalArgumentException("Undefined rotation");
        }
    }

    @Override
    public Integer getValue()
    {
        return _exifCode;
    }

}
