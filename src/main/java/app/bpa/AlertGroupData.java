/*
 * Carries the patient, encounter, title, blob key, negative-action kind and scroll flag for one
 * group of alerts, and moves them between Android components through a Parcel. writeToParcel and
 * the Parcel constructor must write and read the same six values in the same order, and CREATOR
 * hands each parcel to that constructor. Equality and hashing use all six fields, and
 * negativeActionType is the only one that can change after construction.
 */
package app.bpa;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.brivitra.util.EnumUtil;

import java.util.Objects;

/**
 * Wraps up all the initial data required to put together a group of alerts.
 */
public final class AlertGroupData implements Parcelable {
    /**
     * Blob ID for where fetched alerts are stored.
     */
   @NonNull
    private final String blobKey; //stores the group of alerts we want to alert
    /**
     * Encounter DAT
     */
   @NonNull
    private final String encounterDat;
    /**
     * Parcelled as the int 1 or 0 through BoolConverter and read back as true for any non-zero
     * int.
     */
    private final boolean forceScroll;
    /**
     * Kind of negative action offered for the alerts.
     */
   @NonNull
    private NegativeActionType negativeActionType;
    /**
     * Patient ID
     */
   @NonNull
    private final String patientId;
    /**
     * Title for the alerts
     */
   @NonNull
    private final String title;


   /**
    * Android looks up this static field named CREATOR to rebuild instances; the creator's private
    * constructor leaves this as its only instance.
    */
   public static final AlertGroupData.AlertGroupDataCreator CREATOR = new AlertGroupData.AlertGroupDataCreator();

   public AlertGroupData(String patientID, String encounterDAT, String title, String blobKey,              NegativeActionType negativeActionType, boolean forceScroll) {
      this.patientId = patientID;
      this.encounterDat = encounterDAT;
      this.title = title;
      this.blobKey = blobKey;
      this.negativeActionType = negativeActionType;
      this.forceScroll = forceScroll;
   }

   @NonNull
   public final String getBlobKey() {
      return this.blobKey;
   }

   @NonNull
   public final String getEncounterDat() {
      return this.encounterDat;
   }

   public final boolean isForceScroll() {
      return this.forceScroll;
   }

   @NonNull
   public final NegativeActionType getNegativeActionType() {
      return this.negativeActionType;
   }

   @NonNull
   public final String getPatientId() {
      return this.patientId;
   }

   @NonNull
   public final String getTitle() {
      return this.title;
   }

   /**
    * Because equals and hashCode read this field, changing it while the object sits in a
    * hash-based collection leaves it filed under its old hash.
    */
   public final void setNegativeActionType( NegativeActionType negativeActionType) {
      this.negativeActionType = negativeActionType;
   }

   @Override
   public void writeToParcel( Parcel parcel, int i) {
      // The order is patientId, encounterDat, title, blobKey, then the two ints, matching the
      // Parcel constructor; reordering either side shifts every later value into the wrong field.
      parcel.writeString(this.patientId);
      parcel.writeString(this.encounterDat);
      parcel.writeString(this.title);
      parcel.writeString(this.blobKey);
      // The enum travels as its integer value and is looked up again with EnumUtil.findByValue on
      // read.
      parcel.writeInt(this.negativeActionType.getValue());
      int forceScrollValue = BoolConverter.toInt(this.forceScroll);
      parcel.writeInt(forceScrollValue);
   }

   public AlertGroupData(@NonNull Parcel parcel) {
      // Objects.requireNonNull throws NullPointerException if any of the four strings reads back
      // as null, so such a parcel cannot be rebuilt.
      this(Objects.requireNonNull(parcel.readString()),
              Objects.requireNonNull(parcel.readString()),
              Objects.requireNonNull(parcel.readString()),
              Objects.requireNonNull(parcel.readString()),
              EnumUtil.findByValue(NegativeActionType.class, parcel.readInt()),
              BoolConverter.isNonZero(parcel.readInt()));
   }

   @Override
   public int describeContents() {
      // Returns 0 since no file descriptors are written into the parcel.
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      // Identical references are equal at once; otherwise the other object must be an
      // AlertGroupData whose six fields all match, with null matching null.
      if(this != other) {
         if(other instanceof AlertGroupData) {
            AlertGroupData data = (AlertGroupData)other;
            if(Objects.equals(this.patientId, data.patientId) && Objects.equals(
                    this.encounterDat, data.encounterDat) && Objects.equals(this.title, data.title) && Objects.equals(
                    this.blobKey, data.blobKey) && Objects.equals(this.negativeActionType, data.negativeActionType) && this.forceScroll == data.forceScroll) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Each field's hash is added and the sum multiplied by 31, so patientId ends up weighted by
      // 31 to the fifth power while forceScroll adds only 1 or 0 at the end; int overflow just
      // wraps. With all five object fields null and forceScroll true the result is 1.
      int result = (this.patientId != null ? this.patientId.hashCode() : 0) * 31;
      result = (result + (this.encounterDat != null ? this.encounterDat.hashCode() : 0)) * 31;
      result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
      result = (result + (this.blobKey != null ? this.blobKey.hashCode() : 0)) * 31;
      result = (result + (this.negativeActionType != null ? this.negativeActionType.hashCode() : 0)) * 31;
      return result + (this.forceScroll ? 1 : 0);
   }

   @Override
   public String toString() {
      return "AlertGroupDataModel(patientID=" + this.patientId + ", encounterDAT=" + this.encounterDat + ", title=" + this.title + ", blobKey=" + this.blobKey + ", negativeActionType=" + this.negativeActionType + ", forceScroll=" + this.forceScroll + ")";
   }

   public static final class AlertGroupDataCreator implements Creator<AlertGroupData> {
      private AlertGroupDataCreator() {
      }

       @Override
       public AlertGroupData createFromParcel( Parcel parcel) {
         return new AlertGroupData(parcel);
      }

       @Override
       public AlertGroupData[] newArray(int size) {
         return new AlertGroupData[size];
      }
   }
}
