/*
 * Holds one scheduled appointment: patient, timing, department, display text and edit rights, plus
 * nested types for surgery tracking, attribute flags, telehealth mode and older patient details.
 * SurgeryDetails, PatientDetails and ScheduleAppointmentStatus each define value equality. The
 * appointment's equals relies on these when it compares the nested objects. fromAppointment
 * reduces a row to an EncounterIdentifier built from patientID and DAT alone. equals and hashCode
 * cover the same set of fields. A field added to one must be added to the other, or equal
 * appointments could hash differently.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.haiku.resources.common.entity.Encounter;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.util.ValueHolder;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ScheduleAppointment extends Entity {

   /**
    * Each constant carries a fixed number from 1 to 3, and MAP looks a status up by that number
    * rather than by ordinal. For example, MAP.get(2) returns NotDocumented, and a number with no
    * constant, such as 0, returns null.
    */
   public enum TrackingEventStatus {

      /**
       * The documentation of this tracking event cannot be done
       */
      CannotDocument(1),

        /**
         * The documentation of this tracking event has not been done
         */
        NotDocumented(2),

        /**
         * The documentation of this tracking event has been done
         */
        Documented(3);

      // Lookup table from numeric value to status.
      public final static Map<Integer, TrackingEventStatus> MAP = new HashMap<Integer, TrackingEventStatus>();

      /**
       * Read only by the static block that fills MAP; nothing else here exposes it.
       */
      private int value;

      TrackingEventStatus(int value) {
         this.value = value;
      }

      static {

         // MAP is filled here, not in the constructor, because an enum constructor may not read
         // the enum's non-constant static fields. This block runs after all constants and the MAP
         // field have been initialized, so MAP is non-null here and ends up with keys 1, 2 and 3.
         for (TrackingEventStatus status : TrackingEventStatus.values()) {
            MAP.put(status.value, status);
         }

      }
   }

   /**
    * Surgery-specific part of an appointment, held in surgeryDetails and compared through this
    * class's equals.
    */
   public static final class SurgeryDetails extends Entity {

      public TrackingEventStatus trackingEventStatus;
      public String trackingEventDescription;
      @Deprecated
      public String caseStartTime;
      @Deprecated
      public String caseEndTime;
      @Deprecated
      public int panelCount;
      @Deprecated
      public String panelDisplayTimes;
      public boolean projectedTime;
      public String caseID;

      /**
       * Equal only when both objects have exactly the same class, the superclass equals agrees and
       * every field matches, deprecated ones included. The enum is compared by identity, and
       * strings go through Objects.equals, so two nulls match.
       */
      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         }
         if (o == null || o.getClass() != getClass()) {
            return false;
         }
         if (!super.equals(o)) {
            return false;
         }
         SurgeryDetails that = (SurgeryDetails) o;
         return panelCount == that.panelCount &&
            projectedTime == that.projectedTime &&
            trackingEventStatus == that.trackingEventStatus &&
            Objects.equals(trackingEventDescription, that.trackingEventDescription) &&
            Objects.equals(caseStartTime, that.caseStartTime) &&
            Objects.equals(caseEndTime, that.caseEndTime) &&
            Objects.equals(panelDisplayTimes, that.panelDisplayTimes) &&
            Objects.equals(caseID, that.caseID);
      }

      /**
       * Folds the fields with the usual 31 multiplier, using 0 for null and 1 or 0 for booleans.
       * With every reference null, panelCount 2 and projectedTime false, the steps give 2, then
       * 62, 1922 and finally 59582. super.hashCode() is left out, which still agrees with equals
       * because equal objects share every folded field.
       */
      @Override
      public int hashCode() {
         int result = trackingEventStatus != null ? trackingEventStatus.hashCode() : 0;
         result = 31 * result + (trackingEventDescription != null ? trackingEventDescription.hashCode() : 0);
         result = 31 * result + (caseStartTime != null ? caseStartTime.hashCode() : 0);
         result = 31 * result + (caseEndTime != null ? caseEndTime.hashCode() : 0);
         result = 31 * result + panelCount;
         result = 31 * result + (panelDisplayTimes != null ? panelDisplayTimes.hashCode() : 0);
         result = 31 * result + (projectedTime ? 1 : 0);
         result = 31 * result + (caseID != null ? caseID.hashCode() : 0);
         return result;
      }
   }

   /**
    * Flags held in the appointment's attributes set; an EnumSet lets several of them apply at
    * once.
    */
   public enum Attributes {Telemedicine,
      ToBeDetermined,
      Secret
   }

   /**
    * Styles applied to the patient name through patientNameAttributes.
    */
   public enum TextAttributes {Bold,
      Italic
   }

   /**
    * The number each mode returns from getValue is set explicitly, so it does not change if the
    * constants are reordered; for example, Telephone returns 3.
    */
   public enum TelehealthMode implements ValueHolder<Integer> {
      None(0),
      InPerson(1),
      DirectToPatientVideo(2),
      Telephone(3),
      ClinicToClinicVideo(4),
      EVisit(5),
      PatientNotPresent(6); 


      private final int _value;
      
      TelehealthMode(int value)
      {
          _value = value;
      }
      
      /**
       * Boxes the stored int into an Integer on each call.
       */
      @Override
      public Integer getValue() {
          return _value;
      }
   }

   /**
    * Stored in editAppointmentSecurityContext and compared by identity in equals.
    */
   public enum EditAppointmentSecurityContext {None,
      Cancel,
      EditAndCancel
   }
   
   /**
    * Together with DAT, the only input fromAppointment uses.
    */
   public String patientID;
   public String DAT;
   public ScheduleAppointmentStatus appointmentStatus;
   /**
    * Like logID, left out of equals and hashCode, so two appointments that differ only here still
    * compare equal.
    */
   public ScheduleAppointmentDot appointmentDot;
   public String typeDescription;
   public String meridiem;
   @Deprecated
   public String time;
   public String dateDescription;
   public String timeDescription;
   public String displayTime;
   public String notes;
   /**
    * May be null. Because equals goes through Objects.equals, a null set and an empty set are not
    * equal.
    */
   public EnumSet<Attributes> attributes;
   public String logID;
   public Date startTime;
   public int lengthInMinutes;
   public String patientName;
   public String patientLegalName;
   public String patientDemographics;
   public String customRow;
   public String providerName;
   public String departmentName;
   public String departmentAbbrv;
   public EditAppointmentSecurityContext editAppointmentSecurityContext;
   public boolean hasMatch;
   public EnumSet<TextAttributes> patientNameAttributes;
   public SurgeryDetails surgeryDetails;

   @Deprecated 
   public PatientDetails patientDetails;
   
   @Deprecated 
   public List<AdditionalEncountersKVP> additionalEncounters;

   /**
    * TBD, When, totalMiles, totalHours and telehealthMode are left out of equals and hashCode as
    * well.
    */
   public boolean TBD;

   public String When;

   public double totalMiles;

   public double totalHours;

   public TelehealthMode telehealthMode;
   
    public String tooltipTitle;
    public String tooltipDetails;
    
   /**
    * Passes only patientID and DAT, so any two appointments with the same pair give the same
    * constructor arguments. A null appointment throws NullPointerException.
    */
   public static EncounterIdentifier fromAppointment(ScheduleAppointment appointment) {
      return new EncounterIdentifier(appointment.patientID, appointment.DAT);
   }
   

    /**
     * The exact-class check comes first, then superclass equality, then the fields. Nested values
     * such as appointmentStatus, surgeryDetails and patientDetails are compared by their own
     * equals methods, and the lists and sets by their element-wise equality.
     */
    @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || o.getClass() != getClass()) {
         return false;
      }
      if (!super.equals(o)) {
         return false;
      }
      ScheduleAppointment that = (ScheduleAppointment) o;
      return lengthInMinutes == that.lengthInMinutes &&
         hasMatch == that.hasMatch &&
         Objects.equals(patientID, that.patientID) &&
         Objects.equals(DAT, that.DAT) &&
         Objects.equals(appointmentStatus, that.appointmentStatus) &&
         Objects.equals(typeDescription, that.typeDescription) &&
         Objects.equals(meridiem, that.meridiem) &&
         Objects.equals(dateDescription, that.dateDescription) &&
         Objects.equals(timeDescription, that.timeDescription) &&
         Objects.equals(displayTime, that.displayTime) &&
         Objects.equals(notes, that.notes) &&
         Objects.equals(attributes, that.attributes) &&
         Objects.equals(startTime, that.startTime) &&
         Objects.equals(patientName, that.patientName) &&
         Objects.equals(patientLegalName, that.patientLegalName) &&
         Objects.equals(patientDemographics, that.patientDemographics) &&
         Objects.equals(providerName, that.providerName) &&
         Objects.equals(departmentName, that.departmentName) &&
         Objects.equals(departmentAbbrv, that.departmentAbbrv) &&
         editAppointmentSecurityContext == that.editAppointmentSecurityContext &&
         Objects.equals(patientNameAttributes, that.patientNameAttributes) &&
         Objects.equals(surgeryDetails, that.surgeryDetails) &&
         Objects.equals(additionalEncounters, that.additionalEncounters) &&
              Objects.equals(tooltipTitle, that.tooltipTitle) &&
              Objects.equals(tooltipDetails, that.tooltipDetails) && 
         Objects.equals(patientDetails, that.patientDetails) &&
              Objects.equals(time, that.time)&&
              Objects.equals(customRow, that.customRow);
   }

   /**
    * Hashes the same fields that equals compares, plus super.hashCode(). Objects.hash boxes the
    * primitives into its varargs array on each call.
    */
   @Override
   public int hashCode() {
      return Objects.hash(super.hashCode(), patientID, DAT, appointmentStatus, typeDescription, meridiem, dateDescription, timeDescription,
           displayTime, notes, attributes, startTime, lengthInMinutes, patientName, patientLegalName, patientDemographics, customRow,
           providerName, departmentName, departmentAbbrv, editAppointmentSecurityContext, hasMatch, patientNameAttributes,
           surgeryDetails, additionalEncounters, tooltipTitle,tooltipDetails,patientDetails, time);
   }

   
   /**
    * @see com.brivitra.haiku.resources.common.entity.Encounter
    */
   public static final class AdditionalEncountersKVP extends Entity {

      /**
       * Each instance is one key and Encounter pair; additionalEncounters keeps these pairs in the
       * order given.
       */
      public String key;
      public Encounter value;

   }
 
   /**
    * @see com.brivitra.haiku.resources.common.entity.Encounter
    */
   @Deprecated
   public static final class PatientDetails extends Entity {

      @Deprecated
      public String sex;
      @Deprecated
      public String sexCat;
      @Deprecated
      public String sexCatAbbr;
      @Deprecated
      public String age;
      @Deprecated
      public boolean isRestricted;
      @Deprecated
      public boolean isDeceased;
      
      @Deprecated
      public String genderIdentityAbbr;
      @Deprecated
      public String genderIdentityTitle;

      /**
       * Same pattern as SurgeryDetails.equals: exact class, then superclass equality, then every
       * field, with the booleans compared by ==.
       */
      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         }
         if (o == null || o.getClass() != getClass()) {
            return false;
         }
         if (!super.equals(o)) {
            return false;
         }
         PatientDetails that = (PatientDetails) o;
         return isRestricted == that.isRestricted &&
            isDeceased == that.isDeceased &&
            Objects.equals(sex, that.sex) &&
            Objects.equals(sexCat, that.sexCat) &&
            Objects.equals(sexCatAbbr, that.sexCatAbbr) &&
            Objects.equals(age, that.age) &&
            Objects.equals(genderIdentityAbbr, that.genderIdentityAbbr) &&
            Objects.equals(genderIdentityTitle, that.genderIdentityTitle);
      }

      @Override
      public int hashCode() {
         // Unlike SurgeryDetails, this hash starts from super.hashCode() and then folds in each
         // field with 31, using 0 for null and 1 or 0 for booleans.
         int result = super.hashCode();
         result = 31 * result + (sex != null ? sex.hashCode() : 0);
         result = 31 * result + (sexCat != null ? sexCat.hashCode() : 0);
         result = 31 * result + (sexCatAbbr != null ? sexCatAbbr.hashCode() : 0);
         result = 31 * result + (age != null ? age.hashCode() : 0);
         result = 31 * result + (isRestricted ? 1 : 0);
         result = 31 * result + (isDeceased ? 1 : 0);
         result = 31 * result + (genderIdentityAbbr != null ? genderIdentityAbbr.hashCode() : 0);
         result = 31 * result + (genderIdentityTitle != null ? genderIdentityTitle.hashCode() : 0);
         return result;
      }
   }
   
}
