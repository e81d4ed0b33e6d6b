package design.branding.themes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivitra.haiku.android.R;
import com.brivitra.util.ValueHolder;

/**
 * The artwork shown behind the drawer header. The choice is kept in the "Decoration" user
 * setting as the decoration's value in decimal.
 */
public enum Decoration implements ValueHolder<Integer>
{
    None(0, R.string.decoration_none, R.drawable.decoration_none);

    private final int value;
    private final int nameResId;
    private final int thumbnailResId;

    Decoration(int value, int nameResId, int thumbnailResId)
    {
        this.value = value;
        this.nameResId = nameResId;
        this.thumbnailResId = thumbnailResId;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }

    public int getDecorationNameResId()
    {
        return nameResId;
    }

    /**
     * Offered only when there is more than one decoration to choose from.
     */
    public static boolean canChangeDecorations()
    {
        return values().length > 1;
    }

    static Decoration fromSetting(String setting)
    {
        for (Decoration decoration : values())
        {
            if (String.valueOf(decoration.value).equals(setting))
            {
                return decoration;
            }
        }
        return None;
    }

    public static int getDecorationDescriptionResourceId(String setting)
    {
        return fromSetting(setting).nameResId;
    }

    /**
     * The small picture of the decoration in the picker; mutated when it is to be tinted on its
     * own.
     */
    public static Drawable getDecorationThumbnail(Context context, Decoration decoration, boolean mutate)
    {
        Drawable drawable = ContextCompat.getDrawable(context, decoration.thumbnailResId);
        return drawable != null && mutate ? drawable.mutate() : drawable;
    }
}
