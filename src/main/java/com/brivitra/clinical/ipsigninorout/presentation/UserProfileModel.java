/*
 * An immutable value of five profile fields. Its equality, hash code and text form are all derived
 * from those fields, and any of the fields may be null.
 */
package com.brivitra.clinical.ipsigninorout.presentation;

import com.brivitra.haiku.android.availability.command.AvailabilityInfo;

import kotlin.jvm.internal.Intrinsics;

public final class UserProfileModel {
    private final AvailabilityInfo availabilityInfo;
    private final String differentiators;
    private final String name;
    private final String providerType;
    private final String specialties;

    /**
     * The argument order differs from the field order: availabilityInfo comes fourth, before
     * differentiators, so watch the order when adding or reordering fields.
     */
    public UserProfileModel(String name, String providerType, String specialties, AvailabilityInfo availabilityInfo, String differentiators) {
        this.name = name;
        this.providerType = providerType;
        this.specialties = specialties;
        this.availabilityInfo = availabilityInfo;
        this.differentiators = differentiators;
    }

    public final AvailabilityInfo getAvailabilityInfo() {
        return this.availabilityInfo;
    }

    public final String getDifferentiators() {
        return this.differentiators;
    }

    public final String getName() {
        return this.name;
    }

    public final String getProviderType() {
        return this.providerType;
    }

    public final String getSpecialties() {
        return this.specialties;
    }

    /**
     * Returns true at once for the same object; otherwise the other object must be a
     * UserProfileModel whose five fields are each equal. Intrinsics.areEqual treats two nulls as
     * equal and otherwise calls equals.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserProfileModel) {
                UserProfileModel model = (UserProfileModel) other;
                if (Intrinsics.areEqual(this.name, model.name) && Intrinsics.areEqual(this.providerType, model.providerType) && Intrinsics.areEqual(this.specialties, model.specialties) && Intrinsics.areEqual(this.availabilityInfo, model.availabilityInfo) && Intrinsics.areEqual(this.differentiators, model.differentiators)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Multiplies the running total by 31 before adding each next field's hash, counting null
        // as 0, in the same field order that equals checks. Example: with every field null, each
        // step is 0 * 31, so the result is 0. Keep equals and hashCode in step when adding a
        // field.
        String value = this.name;
        int result =  (value != null ? value.hashCode() : 0) * 31;
        value = this.providerType;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.specialties;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        AvailabilityInfo info = this.availabilityInfo;
        result = (result + (info != null ? info.hashCode() : 0)) * 31;
        value = this.differentiators;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserProfileModel(name=" + this.name + ", providerType=" + this.providerType + ", specialties=" + this.specialties + ", availabilityInfo=" + this.availabilityInfo + ", differentiators=" + this.differentiators + ")";
    }
}
