/*
 * Applies a patient's status flags to the UI; the flags arrive as a map from numeric key string to
 * flag value. hasActiveStatus and updateIcons walk every FilterType and turn each into its key.
 * addTooltips and addAccessibilityDescriptions walk the map's own keys in numeric order instead.
 * In each path StatusFactory supplies the handler for a key, and keys without a handler are
 * skipped.
 */
package com.brivitra.clinical.trackboard.model;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StatusFlagUtils {
   public static final StatusFlagUtils instance = new StatusFlagUtils();

   public final boolean hasActiveStatus(HashMap<String, String> statusFlags) {
      Intrinsics.checkParameterIsNotNull(statusFlags, "statusFlags");
      FilterType[] values = FilterType.values();
      int length = values.length;

      for (int i = 0; i < length; i++) {
         // The key is the filter type's integer value as decimal text, matching the map's keys;
         // e.g. a value of 3 looks up "3".
         String statusKey = String.valueOf(values[i].getValue().intValue());
         StatusIndicator indicator = StatusFactory.instance.createHandler(statusKey);
         // A missing key passes null to isActive. The loop returns at the first active flag, so
         // the later types are not checked.
         if (indicator != null && indicator.isActive(statusFlags.get(statusKey))) {
            return true;
         }
      }

      return false;
   }

   public final void addTooltips(Context context,
                                 HashMap<String, String> statusFlags,
                                 TooltipStringBuilder patientTooltip) {

      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(statusFlags, "statusFlags");
      Intrinsics.checkParameterIsNotNull(patientTooltip, "patientTooltip");

      Iterable keys = statusFlags.keySet();
      TooltipKeyComparator keyComparator = new TooltipKeyComparator<Object>();
      // Numeric sorting gives tooltip segments a fixed order that does not depend on HashMap
      // iteration; a non-numeric key throws during the sort.
      Iterable sortedKeys = CollectionsKt.sortedWith(keys, keyComparator);
      Iterator iterator = sortedKeys.iterator();

      while (iterator.hasNext()) {
         String flag = (String) iterator.next();
         StatusFactory factory = StatusFactory.instance;
         Intrinsics.checkExpressionValueIsNotNull(flag, "statusKey");
         StatusIndicator handler = factory.createHandler(flag);
         if (handler != null) {
            // buildTooltipSpan returns null for inactive values, so only active flags add a
            // segment.
            SpannableString span = handler.buildTooltipSpan(context, statusFlags.get(flag));
            if (span != null) {
               patientTooltip.appendText(span);
            }
         }
      }
   }

   /**
    * Sets each handler's icon from the flag map. iconMap is keyed by the handler's own FilterType,
    * and a type with no ImageView still reaches applyIcon, with null as the icon.
    */
   public final void updateIcons(HashMap<String, String> statusFlags, EnumMap<FilterType, ImageView> iconMap) {
      Intrinsics.checkParameterIsNotNull(statusFlags, "statusFlags");
      Intrinsics.checkParameterIsNotNull(iconMap, "iconMap");

      FilterType[] filterTypes = FilterType.values();
      String flag; ImageView icon;
      StatusIndicator handler;
      boolean hasActiveStatus = false;
      for (FilterType aFilterType : filterTypes) {
         flag = String.valueOf(aFilterType.getValue().intValue());
         handler = StatusFactory.instance.createHandler(flag);
         if (handler != null) {
            icon = iconMap.get(handler.getFlagType());
            // applyIcon is the left operand, so it runs for every handler whatever the earlier
            // results were; once any call reports active, hasActiveStatus stays true.
            if (handler.applyIcon(statusFlags.get(flag), icon) || hasActiveStatus) {
               hasActiveStatus = true;
            }
         }
      }

      // When RoverCheck.isRover() is true and no flag was active, every mapped icon is set to
      // GONE, overriding the states applyIcon just set.
      if (RoverCheck.isRover() && !hasActiveStatus) {
         for (ImageView value : iconMap.values()) {
            icon = value;
            if (icon != null) {
               icon.setVisibility(View.GONE);
            }
         }
      }
   }

   public final void addAccessibilityDescriptions(Context context,
                                                  HashMap<String, String> statusFlags,
                                                  TooltipStringBuilder accessibility) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(statusFlags, "statusFlags");
      Intrinsics.checkParameterIsNotNull(accessibility, "accessibility");

      Iterable keys = statusFlags.keySet();
      AccessibilityKeyComparator keyComparator = new AccessibilityKeyComparator<Object>();
      // Numeric key order, as in addTooltips, keeps the descriptions in a stable order.
      Iterable sortedKeys = CollectionsKt.sortedWith(keys, keyComparator);
      Iterator iterator = sortedKeys.iterator();

      while (iterator.hasNext()) {
         String flag = (String) iterator.next();
         StatusFactory factory = StatusFactory.instance;
         Intrinsics.checkExpressionValueIsNotNull(flag, "statusKey");
         StatusIndicator handler = factory.createHandler(flag);
         if (handler != null) {
            // getStatusText gives the label when active and the default text when inactive with a
            // value; it gives null for an inactive null value, which is skipped.
            String description = handler.getStatusText(context, statusFlags.get(flag));
            if (description != null) {
               accessibility.appendText(description);
            }
         }
      }
   }

   private StatusFlagUtils() {
      // Empty private constructor ensures this class cannot be instantiated (functions as singleton object)
   }
}
