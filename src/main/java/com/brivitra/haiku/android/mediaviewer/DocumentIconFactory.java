/*
 * Builds square 1200x1200 document icons from a background drawable, the file extension drawn as
 * centered text, an optional document id below it, and an overlay drawable on top. Extensions map
 * to a text color through a fixed table, ignoring case, with a default color for unknown ones. In
 * the horizontal style the label is white text on a filled box. The box color is pushed by
 * ensureContrast until it reaches a 3:1 contrast ratio against white, as measured by
 * contrastRatio. The color filter left on the paint after the label step also tints the id text
 * and the overlay.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.graphics.ColorUtils;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentIconFactory {
    /**
     * Keys are lowercase extensions and values are color resource ids, not colors, so they are
     * resolved through resources.getColor before drawing.
     */
    private static final Map<String, Integer> EXTENSION_COLORS;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("pdf", ColorResources.documentPdf);
        map.put("ppt", ColorResources.documentPowerPoint);
        map.put("pptx", ColorResources.documentPowerPoint);
        map.put("doc", ColorResources.documentWord);
        map.put("docx", ColorResources.documentWord);
        map.put("xls", ColorResources.documentExcel);
        map.put("xlsx", ColorResources.documentExcel);
        map.put("txt", ColorResources.documentText);
        EXTENSION_COLORS = Collections.unmodifiableMap(map);
    }

    /**
     * Puts the brighter luminance on top, so argument order does not matter and the result runs
     * from 1 for equal luminance up to 21, since white against black gives 1.05 / 0.05.
     */
    public static double contrastRatio(int a, int b) {
        double lum1 = ColorUtils.calculateLuminance(a);
        double lum2 = ColorUtils.calculateLuminance(b);
        return (Math.max(lum1, lum2) + .05) / (Math.min(lum1, lum2) + .05);
    }

    /**
     * Each pass raises saturation by 0.01 and lowers value by 0.001, keeping hue, until the ratio
     * against the background reaches 3. The do-while changes the color at least once, even when
     * the input already contrasts enough.
     */
    public static int ensureContrast(int background, int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        do {
            hsv[1] += .01f;
            hsv[2] -= .001f;
            color = Color.HSVToColor(hsv);
        } while (contrastRatio(background, color) < 3d);
        return color;
    }

    public static Bitmap createDocumentIcon(String extensionStr, String docId, Resources resources, boolean isHorizontal) {
        // A null extension becomes empty, which gives a blank label and the default color.
        if (extensionStr == null) {
            extensionStr = "";
        }

        String bitmapString;
        // Labels of five or more characters are cut to three plus two dots, so "markdown" becomes
        // "MAR.."; shorter ones are shown whole in upper case.
        if (extensionStr.length() >= 5) {
            bitmapString = extensionStr.substring(0, 3).toUpperCase() + "..";
        } else {
            bitmapString = extensionStr.toUpperCase();
        }

        // Lowercased only after the label is built, so the color table lookup ignores case while
        // the label keeps its upper case.
        extensionStr = extensionStr.toLowerCase();


        Bitmap base = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(base);
        Paint paint = new Paint();

        // One paint is shared by every draw below, so each step sets its own color, style or
        // filter first.
        paint.setColor(resources.getColor(ColorResources.documentIconBase));
        paint.setAntiAlias(true);
        c.drawBitmap(BitmapFactory.decodeResource(resources, DrawableResources.documentIconBackground), null, new RectF(0f, 0f, 1200f, 1200f), paint);


        int textColor = ColorResources.documentDefault;
        if (EXTENSION_COLORS.containsKey(extensionStr)) {
            textColor = EXTENSION_COLORS.get(extensionStr);
        }

        final boolean shouldPutInBox = isHorizontal;

        // Font size is 16% of the 1200px height, or 192px; the id text later uses a quarter of
        // that, 48px.
        int fontSize = (int) (c.getHeight() * .16);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);

        if (shouldPutInBox) {
            float verticalPadding = 10;
            float horizontalPadding = 10;
            int bgColor = ensureContrast(Color.WHITE, resources.getColor(textColor));
            // The box extends half the measured label width plus 10px to each side, and half the
            // font size plus 10px (96 + 10 = 106) above and below the center.
            int xPadding = ((int) paint.measureText(bitmapString)) / 2 + (int) horizontalPadding;
            int yPadding = fontSize / 2 + (int) verticalPadding;
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            c.drawRect(c.getWidth() / 2.0f - xPadding,
                    c.getHeight() / 2.0f - yPadding,
                    c.getWidth() / 2.0f + xPadding,
                    c.getHeight() / 2.0f + yPadding,
                    paint);
            paint.setColor(Color.WHITE);
            // Subtracting half of descent plus ascent from the center moves the baseline so the
            // glyphs sit vertically centered, because ascent is negative.
            c.drawText(bitmapString, c.getWidth() / 2, c.getHeight() / 2.0f - (paint.descent() + paint.ascent()) / 2, paint);
            paint.setColor(resources.getColor(textColor));
            // Leaves the extension color as a multiply filter on the paint, which tints the id
            // text and the overlay drawn afterward.
            paint.setColorFilter(new LightingColorFilter(resources.getColor(textColor), 0));
        } else {
            // Without the box the label is drawn in a fixed light grey, and the same grey becomes
            // the filter for the id text and overlay.
            int bgColor = Color.rgb(217, 219, 230);
            paint.setColor(bgColor);
            c.drawText(bitmapString, c.getWidth() / 2, c.getHeight() / 2.0f - (paint.descent() + paint.ascent()) / 2, paint);
            paint.setColorFilter(new LightingColorFilter(bgColor, 0));
        }

        if (docId != null) {
            // halfway between the canvas center and the bottom of the 1200px icon
            final float textAreaYCenter = (c.getHeight() / 2.0f + 1200f) / 2.0f;
            // At 900px from the top, which is (600 + 1200) / 2, the id is drawn at a quarter of
            // the label size; that y is its baseline, not its middle.
            paint.setTextSize(fontSize / 4f);
            c.drawText(docId, c.getWidth() / 2, textAreaYCenter, paint);
        }

        // Drawn last so the overlay covers the label and id, and it passes through the same color
        // filter.
        c.drawBitmap(BitmapFactory.decodeResource(resources, DrawableResources.documentIconOverlay), null, new RectF(0f, 0f, 1200f, 1200f), paint);

        return base;
    }
}
