package com.brivitra.clinical.orders.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DrawableIds;

/**
 * Model the BPA importance color.
 *
 */
public enum BPAImportance {
	
    /**
     * Icon ID 0 marks a level with no icon; getIconFromContext returns null for it, so only the
     * normal level draws no icon.
     */
    OEBPAHighLightColorNormal(0, 0, ColorIds.bpaHighlightNormal, ColorIds.bpaTextNormal),
    OEBPAHighLightColorImportant(1, DrawableIds.bpaIconImportant, ColorIds.bpaHighlightImportant, ColorIds.bpaTextNormal),
    OEBPAHighLightColorVeryImportant(2, DrawableIds.bpaIconVeryImportant, ColorIds.bpaHighlightVeryImportant, ColorIds.bpaTextStrong),
    OEBPAHighLightColorCritical(3, DrawableIds.bpaIconCritical, ColorIds.bpaHighlightCritical, ColorIds.bpaTextStrong),
    OEBPAHighLightColorSuggestion(19, DrawableIds.bpaIconSuggestion, ColorIds.bpaHighlightSuggestion, ColorIds.bpaTextNormal),
    OEBPAHighLightColorSuggestionLowPriority(20, DrawableIds.bpaIconSuggestionMinor, ColorIds.bpaHighlightSuggestionLowPriority, ColorIds.bpaTextNormal),
    OEBPAHighLightColorKeySuggestion(21, DrawableIds.bpaIconSuggestionMinor, ColorIds.bpaHighlightKeySuggestion, ColorIds.bpaTextNormal),
    OEBPAHighLightColorHelpTip (114, DrawableIds.bpaIconHelpTip, ColorIds.bpaHighlightHelpTip, ColorIds.bpaTextNormal),
    /**
     * Fallback for any value not in the table. It reuses the important icon and colors, so an
     * unknown level still looks like an important one.
     */
    OEBPADefault(-1, DrawableIds.bpaIconImportant, ColorIds.bpaHighlightImportant, ColorIds.bpaTextNormal);
    
    private final int _value;
    private final int _iconID;
    private final int _color;
    private final int _textColor;
    
    /**
     * Keyed by getValue(). Values must stay unique: put() overwrites, so a later constant with the
     * same value would hide an earlier one.
     */
    private static SparseArray<BPAImportance> valueToBPAImportance = new SparseArray<>();
    
    static {
        // Enum constants are built before this static block runs, so values() is complete here.
        for (BPAImportance importance : values()) {
            valueToBPAImportance.put(importance.getValue(), importance);
        }
    }
    
    private BPAImportance(int value, int iconID, int color, int textColor) {
        this._value = value;
        this._iconID = iconID;
        this._color = color;
        this._textColor = textColor;
    }
    
    /**
     * Get the BPA importance from an int value.
     * 
     * @param value BPA importance value
     * @return BPA importance
     */
    public static BPAImportance getBPAImportance(int value) {
        BPAImportance bpaImportance = valueToBPAImportance.get(value);
        
        // Never returns null. For example, value 5 is not in the table and maps to OEBPADefault,
        // as does -1.
        if (null == bpaImportance) {
            bpaImportance = BPAImportance.OEBPADefault;
        }
        
        return bpaImportance;
    }
    
    /**
     * Get the BPA highlight color, mapped from an Android context.
     * 
     * @param context context to resolve color
     * @return Color value
     */
    public int getHighlightColorFromContext(Context context) {
        return ContextCompat.getColor(context, this._color);
    }
    
    /**
     * Get the icon for this BPA importance, mapped from an Android context.
     * 
     * @param context context to resolve drawable
     * @return Drawable to render as icon, if any
     */
    public Drawable getIconFromContext(Context context) {
    	
    	// Checked before calling ContextCompat, because 0 is never a valid drawable resource ID.
    	if (this._iconID == 0) {
    		return null;
    	}
        return ContextCompat.getDrawable(context, this._iconID);
    }
    
    /**
     * The text color to apply to text on top of the highlighted background
     * color.
     * 
     * @param context Android context
     * @return Text color
     */
    public int getTextColorFromContext(Context context) {
        return ContextCompat.getColor(context, this._textColor);
    }
    
    /**
     * Get the raw BPA importance value.
     * 
     * @return BPA importance value
     */
    public int getValue() {
        return this._value;
    }
}
