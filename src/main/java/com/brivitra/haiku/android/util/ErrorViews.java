package com.brivitra.haiku.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;

/**
 * The error view shown in place of a screen's content, with a retry on tap, and the bitmap
 * shaping that the photo views use.
 */
public final class ErrorViews {

    public static ViewGroup createErrorView(CharSequence errorMessage, CharSequence title, CharSequence message,
                                       Activity activity, View.OnClickListener onRetry) {
        return createErrorViewWithFlag(errorMessage, title, message, activity, onRetry, false);
    }

    public static ViewGroup createErrorView(CharSequence errorMessage, Activity activity, View.OnClickListener onRetry) {
        return createErrorView(errorMessage, null, null, activity, onRetry);
    }

    /**
     * A partial error keeps the retry prompt but says some data did load.
     */
    public static ViewGroup createErrorViewWithFlag(CharSequence errorMessage, CharSequence title, CharSequence message,
                                               Activity activity, View.OnClickListener onRetry, boolean isPartial) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(LayoutIds.errorView, null);
        view.setOnClickListener(onRetry);
        updateErrorViewWithFlag(view, errorMessage, title, message, activity, isPartial);
        return view;
    }

    public static void updateErrorView(View view, CharSequence errorMessage, CharSequence title, CharSequence message,
                                       Activity activity) {
        updateErrorViewWithFlag(view, errorMessage, title, message, activity, false);
    }

    public static void updateErrorViewWithFlag(View view, CharSequence errorMessage, CharSequence title,
                                               CharSequence message, Activity activity, boolean isPartial) {
        if (view == null) {
            return;
        }
        setText(view, ViewIds.errorViewHeadline, errorMessage);
        setText(view, ViewIds.errorViewTitle, title);
        setText(view, ViewIds.errorViewMessage, message);
        TextView retry = (TextView) view.findViewById(ViewIds.errorViewRetry);
        if (retry != null && activity != null) {
            retry.setText(isPartial ? StringIds.errorViewPartialRetry
                                    : StringIds.errorViewRetry);
        }
    }

    public static void bindErrorView(View view, CharSequence errorMessage, CharSequence title, CharSequence message,
                                     Activity activity) {
        updateErrorView(view, errorMessage, title, message, activity);
    }

    public static void showErrorInline(View view, CharSequence errorMessage, CharSequence title, CharSequence message,
                                       Activity activity) {
        updateErrorView(view, errorMessage, title, message, activity);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setText(View root, int id, CharSequence text) {
        TextView view = (TextView) root.findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A copy of the bitmap with rounded corners of the given radius in pixels.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * Shrinks the bitmap by the factor in each direction.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
    }

    /**
     * Lays the view out with the given size, centred on (centerX, centerY) in its parent.
     */
    public static void layoutCentered(View view, double width, double height, double centerX, double centerY) {
        int left = (int) Math.round(centerX - width / 2);
        int top = (int) Math.round(centerY - height / 2);
        view.layout(left, top, left + (int) Math.round(width), top + (int) Math.round(height));
    }

    /**
     * Same as layoutCentered: the chart's axis labels are centred on their anchor.
     */
    public static void placeView(View view, double width, double height, double centerX, double centerY) {
        layoutCentered(view, width, height, centerX, centerY);
    }

    /**
     * A point in the view's own coordinates, given in its parent's.
     */
    public static PointF toParentCoordinates(View view, PointF point) {
        return new PointF(point.x + view.getLeft(), point.y + view.getTop());
    }

    public static PointF toParentPoint(View view, PointF point) {
        return toParentCoordinates(view, point);
    }

    /**
     * A point in the parent's coordinates, given in the view's own.
     */
    public static PointF toChildPoint(View view, PointF point) {
        return new PointF(point.x - view.getLeft(), point.y - view.getTop());
    }

    /**
     * Whether a point in the parent's coordinates falls inside the view's frame.
     */
    public static boolean containsPoint(View view, PointF point) {
        return point.x >= view.getLeft() && point.x < view.getRight() && point.y >= view.getTop() && point.y < view.getBottom();
    }

    public static double distance(PointF from, PointF to) {
        return Math.hypot(to.x - from.x, to.y - from.y);
    }

    /**
     * The colour with its alpha replaced (0-255).
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * The legal notice of the app, with a button that closes it.
     */
    public static android.app.AlertDialog.Builder buildLegalDialog(Activity activity) {
        return new android.app.AlertDialog.Builder(activity)
                .setTitle(com.brivitra.haiku.android.R.string.enc_legal_title)
                .setMessage(com.brivitra.haiku.android.R.string.enc_legal_message)
                .setPositiveButton(android.R.string.ok, null);
    }
}
