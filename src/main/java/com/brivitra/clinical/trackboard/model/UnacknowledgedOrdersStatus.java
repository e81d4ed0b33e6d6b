/*
 * Status indicator for unacknowledged orders: any non-blank flag value is active, and the label
 * and icon are the same whichever value is present.
 */
package com.brivitra.clinical.trackboard.model;

import android.content.Context;

import com.brivitra.clinical.trackboard.AppointmentStatusViewHolder;
import com.brivitra.clinical.trackboard.TrackboardStrings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UnacknowledgedOrdersStatus extends StatusIndicator {

   @Override
   public String getLabel(Context context, String keyValue) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String label = context.getString(TrackboardStrings.unacknowledged_orders);
      Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.unacknowledged_orders)");
      return label;
   }

   @Override
   public String getDefaultText(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String text = context.getString(TrackboardStrings.unacknowledged_orders_emdash);
      Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri…knowledged_orders_emdash)");
      return text;
   }

   @Override
   public int getIconResource(String keyValue) {
      return AppointmentStatusViewHolder.unacknowledged_orders_flag;
   }

   @Override
   public FilterType getFlagType() {
      return FilterType.UnacknowledgedOrders;
   }

   /**
    * Tooltip spans use a separate drawable from the row icon returned by getIconResource.
    */
   @Override
   public int getSpanIconResource(String keyValue) {
      return AppointmentStatusViewHolder.unacknowledged_orders_tooltip_flag;
   }

   /**
    * Null, empty or whitespace-only values are inactive; any other text, even "0", counts as
    * active.
    */
   @Override
   public boolean isActive(String keyValue) {
      return !(keyValue == null || StringsKt.isBlank(keyValue));
   }
}
