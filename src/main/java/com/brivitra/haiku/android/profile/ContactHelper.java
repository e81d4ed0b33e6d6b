/*
 * Static helpers that turn the integer contact-type codes of profile contact items into labels,
 * icons and actions, and that build related Android pieces: a circular avatar drawable, map, dial,
 * browser and email intents, and an inflated preview row. Each type-based helper first checks the
 * code with isValidType and then treats it as a 1-based position in ContactType.values(), so code
 * 1 selects values()[0]. Any code outside 1..values().length yields false, an empty label, icon 0
 * or a null intent. parseCommandUri separately splits a command string into a command name and its
 * query parameters.
 */
package com.brivitra.haiku.android.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.HashMap;
import java.util.Map;

public class ContactHelper {

    /**
     * True only when the 1-based code names the FDI constant; an out-of-range code short-circuits
     * before the array lookup, so it never reaches the index.
     */
    static boolean isFdi(int contactTypeCode) {
        return isValidType(contactTypeCode)
                && ContactType.FDI == ContactType.values()[contactTypeCode - 1];
    }

    static boolean isPhone(int contactTypeCode) {
        return isValidType(contactTypeCode)
                && ContactType.Phone == ContactType.values()[contactTypeCode - 1];
    }

    static boolean isPager(int contactTypeCode) {
        return isValidType(contactTypeCode)
                && ContactType.Pager == ContactType.values()[contactTypeCode - 1];
    }

    /**
     * Asks the package manager whether any installed activity answers a bare ACTION_DIAL intent;
     * false means no activity handles a dial request.
     */
    static boolean canDial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        return intent.resolveActivity(packageManager) != null;
    }


    /**
     * Builds a square bitmap whose side is the photo's shorter edge, plus 5 pixels when
     * hasIndicator is set. It draws the photo into it, optionally strokes a white ring, and wraps
     * the result as a circular, anti-aliased drawable.
     */
    public static RoundedBitmapDrawable createRoundAvatar(Context context, Bitmap contactPhoto, boolean hasIndicator)
    {
        int contactPhotoSquareSize = Math.min(contactPhoto.getWidth(), contactPhoto.getHeight());
        if (hasIndicator)
        {
            contactPhotoSquareSize += 5;
        }

        Bitmap squareBackground = Bitmap.createBitmap(contactPhotoSquareSize, contactPhotoSquareSize, Bitmap.Config.ARGB_8888);
        Canvas drawingCanvas = new Canvas(squareBackground);
        // The photo is offset by the side minus each dimension, which aligns its right and bottom
        // edges with the square and crops any overflow on the left or top. Example: a 100x80 photo
        // without indicator gives side 80 and offset (-20, 0), dropping the leftmost 20 columns;
        // with the indicator the side is 85 and the offset (-15, 5).
        drawingCanvas.drawBitmap(contactPhoto, contactPhotoSquareSize - contactPhoto.getWidth(), contactPhotoSquareSize - contactPhoto.getHeight(), null);

        if (hasIndicator) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10);
            paint.setColor(Color.WHITE);
            // The ring is centred on the square with a radius of half the side and a 10-pixel
            // stroke, so the outer half of the stroke falls beyond the bitmap's edge.
            drawingCanvas.drawCircle(drawingCanvas.getWidth() / 2, drawingCanvas.getWidth() / 2, contactPhotoSquareSize / 2, paint);
        }

        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), squareBackground);
        roundedDrawable.setCircular(true);
        roundedDrawable.setAntiAlias(true);
        return roundedDrawable;
    }

    /**
     * Codes are 1-based, so 0 and negatives are rejected, as is anything past the number of
     * ContactType constants.
     */
    private static boolean isValidType(int contactTypeCode) {
        return contactTypeCode > 0 && contactTypeCode <= ContactType.values().length;
    }

    /**
     * Maps Phone, Pager and Email to their localized strings. FDI, any other constant and invalid
     * codes return the empty string rather than null.
     */
    static String getTypeLabel(Context context, int contactTypeCode) {
        String label = "";
        if (isValidType(contactTypeCode)) {
            ContactType type = ContactType.values()[contactTypeCode - 1];
            switch (type) {
                case Phone:
                    label = context.getResources().getString(StringIds.contactTypePhone);
                    break;
                case Pager:
                    label = context.getResources().getString(StringIds.contactTypePager);
                    break;
                case Email:
                    label = context.getResources().getString(StringIds.contactTypeEmail);
                    break;
            }
        }

        return label;
    }

    /**
     * Inserts the type label into the invalid-contact format string; for a type with no label the
     * placeholder receives an empty string.
     */
    static String getInvalidContactMessage(Context context, int contactTypeCode) {
        return context.getString(StringIds.invalidContactMessage, getTypeLabel(context, contactTypeCode));
    }

    /**
     * Returns a drawable resource ID for the four listed types and 0 otherwise. Passing 0 to
     * createContactView makes its resource lookup throw NotFoundException, which is caught there,
     * so no icon is set.
     */
    static int getTypeIconRes(int contactTypeCode) {
        int icon = 0;
        if (isValidType(contactTypeCode)) {
            ContactType type = ContactType.values()[contactTypeCode - 1];
            switch (type) {
                case Phone:
                    icon = DrawableResources.iconPhone;
                    break;
                case Pager:
                    icon = DrawableResources.iconPager;
                    break;
                case Email:
                    icon = DrawableResources.iconEmail;
                    break;
                case FDI:
                    icon = DrawableResources.iconFdi;
                    break;
            }
        }
        return icon;
    }

    /***
     * Create an intent for showing a map location
     * @param address The address to look up
     * @return An intent for Google Maps
     */
    static Intent createMapIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW); //needs to be a view intent

        // Uri.encode percent-encodes the address, so spaces, commas and '&' cannot break the q
        // parameter of the map search URL.
        StringBuilder uriBuilder = new StringBuilder()
                .append("http://maps.google.com/maps?q=")
                .append(Uri.encode(address));

        intent.setData(Uri.parse(uriBuilder.toString()));
        return intent;
    }

    /**
     * Returns null for a null item or an invalid type code. It also returns null for FDI or any
     * type other than Phone, Pager and Email, since those fall through the switch without
     * assigning an intent.
     */
    static Intent createContactIntent(Context context, LoadUserProfile.ContactItem contactItem) {
        Intent intent = null;
        if (contactItem == null) return intent;

        int contactType = contactItem.getContactType();
        String contactValue = contactItem.getValue();
        if (!isValidType(contactType)) {
            return intent;
        }

        ContactType type = ContactType.values()[contactType - 1];
        switch (type) {
            case Phone:
            case Pager:

                //Get rid of all non digits
                contactValue = contactValue.replaceAll("[^\\d]", "");

                //If there is a link for this phone number and it isn't a tel: protocol, then open it up in a browser,
                //Otherwise open up in the dialer
                if (contactItem.getLink().length() > 0 && !contactItem.getLink().startsWith("tel:")) {
                    // A link that is not a tel: URI is opened as-is with ACTION_VIEW; the stripped
                    // digits are not used on this path.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(contactItem.getLink()));
                } else {
                    // Otherwise the digits-only value goes to IntentFactory's dial intent, e.g.
                    // "(608) 555-0100" becomes "6085550100".
                    intent = IntentFactory.createDialIntent(context, contactValue);
                }
                break;
            case Email:
                // ACTION_SENDTO with a mailto: URI targets email apps; the value is appended to
                // the scheme without encoding.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + contactValue));
                break;
        }

        return intent;
    }

    /**
     * Splits on '?' and requires exactly two non-blank halves, otherwise it returns an empty map,
     * so a second '?' rejects the whole string. The part before '?' is stored under "EpicCommand",
     * and each '&'-separated pair that splits into exactly two parts on '=' adds an entry.
     * Example: "openProfile?id=42&x&a=b=c" yields {EpicCommand=openProfile, id=42}, because "x"
     * and "a=b=c" do not split into two. Values are not URL-decoded, and a repeated name keeps its
     * last value.
     */
    public static Map<String, String> parseCommandUri(String commandUri) {
        Map<String, String> commandParams = new HashMap<String, String>();

        String[] uriSplit = commandUri.split("\\?");
        if (uriSplit.length != 2) return commandParams;
        if (StringUtilsKt.isBlankText(uriSplit[0], true) || StringUtilsKt.isBlankText(uriSplit[1], true)) return commandParams;



        commandParams.put("EpicCommand", uriSplit[0]);

        String[] paramSplit = uriSplit[1].split("&");
        for (String nvPair : paramSplit) {
            String[] nv = nvPair.split("=");
            if (nv.length == 2) {
                commandParams.put(nv[0], nv[1]);
            }
        }

        return commandParams;
    }

    static View createContactView(Context context, String contactType, String contactValue, int typeIconRes) {
        // Inflated with no parent, so layout parameters of the XML root are not applied until the
        // caller attaches the view.
        View view = LayoutInflater.from(context).inflate(LayoutIds.contactPreview, null);
        TextView tvType = (TextView) view.findViewById(ViewIds.contactTypeLabel);
        TextView tvValue = (TextView) view.findViewById(ViewIds.contactValue);

        Drawable icon = null;
        try {
            // A missing resource, including icon code 0 from getTypeIconRes, throws
            // NotFoundException; it is caught and the image view keeps its layout default.
            icon = context.getResources().getDrawable(typeIconRes);
        }
        catch (Resources.NotFoundException nfe) {
            // no icon is shown when the resource is missing
        }

        ImageView image = (ImageView) view.findViewById(ViewIds.contactTypeIcon);
        if (null != icon) {
            image.setImageDrawable(icon);
        }

        // A blank type label removes its TextView from layout with GONE rather than leaving an
        // empty gap.
        if (StringUtilsKt.isBlankText(contactType, true) == false)
            tvType.setText(contactType);
        else
            tvType.setVisibility(View.GONE);

        tvValue.setText(contactValue);

        int colorInt = ContextCompat.getColor(context, ColorRes.contactIconTint);
        // SRC_ATOP paints the contactIconTint colour over every opaque pixel of the icon while
        // keeping its alpha shape.
        image.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP);

        return view;
    }
}
