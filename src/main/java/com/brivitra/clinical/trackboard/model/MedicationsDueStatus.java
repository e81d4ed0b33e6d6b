/*
 * Status indicator for medication and infusion flags, where the flag's string value picks the
 * label, icon and active state. Five values count as active. getLabel and getIconResource name
 * four of them, and every other value, null included, falls through to the infusion-overdue text
 * and icon. For that reason, inactive values must be filtered with isActive first, as the helpers
 * in StatusIndicator do.
 */
package com.brivitra.clinical.trackboard.model;

import android.content.Context;

import com.brivitra.clinical.trackboard.AppointmentStatusViewHolder;
import com.brivitra.clinical.trackboard.TrackboardStrings;

import kotlin.jvm.internal.Intrinsics;

public final class MedicationsDueStatus extends StatusIndicator {

   /**
    * Returns the localized label for a flag value; e.g. "med_due" gives medications_due, while
    * "ip_inf_overdue" has no case and reaches the fallback below.
    */
   @Override
   public String getLabel(Context context, String keyValue) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String label;
      // A switch on a String throws NullPointerException for null, so a null value skips the
      // switch and goes to the fallback.
      if (keyValue != null) {
         switch (keyValue) {
            case "overdue":
               label = context.getString(TrackboardStrings.medications_and_infusion_overdue);
               Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.stri…ons_and_infusion_overdue)");
               return label;
            case "medicationpend":
               label = context.getString(TrackboardStrings.medications_pending);
               Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.medications_pending)");
               return label;
            case "med_overdue":
               label = context.getString(TrackboardStrings.medications_overdue);
               Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.medications_overdue)");
               return label;
            case "med_due":
               label = context.getString(TrackboardStrings.medications_due);
               Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.medications_due)");
               return label;
         }
      }
      // Every other key, including "ip_inf_overdue", is an infusion overdue
      label = context.getString(TrackboardStrings.infusion_overdue);
      Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.infusion_overdue)");
      return label;
   }

   /**
    * Shown when the flag is inactive but has a value, and used as the inactive icon's content
    * description.
    */
   @Override
   public String getDefaultText(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String text = context.getString(TrackboardStrings.medication_emdash);
      Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.string.medication_emdash)");
      return text;
   }

   /**
    * The cases match getLabel one for one, so each icon stays paired with its label; null and
    * unmatched values get the infusion-overdue flag.
    */
   @Override
   public int getIconResource(String keyValue) {
      if (keyValue != null) {
         switch (keyValue) {
            case "overdue":
               return AppointmentStatusViewHolder.medication_and_infusion_overdue_flag;
            case "medicationpend":
               return AppointmentStatusViewHolder.medication_pending_flag;
            case "med_overdue":
               return AppointmentStatusViewHolder.medication_overdue_flag;
            case "med_due":
               return AppointmentStatusViewHolder.medication_due_flag;
         }
      }
      return AppointmentStatusViewHolder.infusion_overdue_flag;
   }

   @Override
   public FilterType getFlagType() {
      return FilterType.MedicationsDue;
   }

   /**
    * Tooltip spans reuse the row icon here, unlike UnacknowledgedOrdersStatus, which has a
    * separate tooltip drawable.
    */
   @Override
   public int getSpanIconResource(String keyValue) {
      return getIconResource(keyValue);
   }

   /**
    * Only these five strings are active; any other string or null is inactive, so StatusIndicator
    * shows the default text or the inactive flag instead of the label.
    */
   @Override
   public boolean isActive(String keyValue) {
      if (keyValue != null) {
         switch (keyValue) {
            case "ip_inf_overdue":
            case "overdue":
            case "medicationpend":
            case "med_overdue":
            case "med_due":
               return true;
         }
      }
      return false;
   }
}
