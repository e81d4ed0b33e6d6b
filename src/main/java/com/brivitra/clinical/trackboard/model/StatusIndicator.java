/*
 * Base for one kind of patient status flag. Subclasses map a flag value to a label, default text,
 * icons and an active test. The final helpers here combine those into accessibility text, a
 * tooltip span and an ImageView state, and each helper checks isActive before it uses the label or
 * icons.
 */
package com.brivitra.clinical.trackboard.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.clinical.trackboard.AppointmentStatusViewHolder;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public abstract class StatusIndicator {
   public abstract String getLabel(Context context, String flag);
   public abstract String getDefaultText(Context context);
   public abstract int getIconResource(String flag);
   public abstract FilterType getFlagType();
   public abstract int getSpanIconResource(String flag);
   public abstract boolean isActive(String flag);

   /**
    * Active gives the label; inactive with a value gives the default text; inactive with null
    * gives null, so callers can skip it.
    */
   public final String getStatusText(Context context, String intValue) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      if (!isActive(intValue)) {
         if (intValue != null) {
            return getDefaultText(context);
         }
         return null;
      }
      return getLabel(context, intValue);
   }

   public final SpannableString buildTooltipSpan(Context context, String value) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      if (!isActive(value)) {
         return null;
      }
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      // Two leading spaces: the ImageSpan below draws the icon over the first one, and the second
      // separates the icon from the label, e.g. label L becomes "  L".
      String format = String.format("  %s", Arrays.copyOf(new Object[]{getLabel(context, value)}, 1));
      Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
      SpannableString ss = new SpannableString(format);
      // The span covers only index 0, the first space, so the label text stays plain.
      ss.setSpan(new ImageSpan(context, getSpanIconResource(value)), 0, 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      return ss;
   }

   /**
    * Returns true only when the value is active and there is an icon to update.
    */
   public boolean applyIcon(String keyValue, ImageView icon) {
      // If the value is inactive or the icon is null, a null value makes the icon INVISIBLE,
      // keeping its layout space, while a non-null value leaves it VISIBLE. Either way the icon
      // shows the inactive flag with the default text as its content description.
      if (!isActive(keyValue) || icon == null) {
         if (keyValue == null) {
            if (icon != null) {
               icon.setVisibility(View.INVISIBLE);
            }
         } else if (icon != null) {
            icon.setVisibility(View.VISIBLE);
         }
         if (icon != null) {
            icon.setImageResource(AppointmentStatusViewHolder.inactive_flag);
         }
         if (icon != null) {
            Context context = icon.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "icon.context");
            icon.setContentDescription(getDefaultText(context));
         }
         return false;
      }

      icon.setVisibility(View.VISIBLE);
      icon.setImageResource(getIconResource(keyValue));
      Context context = icon.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "icon.context");
      icon.setContentDescription(getLabel(context, keyValue));
      return true;
   }
}
