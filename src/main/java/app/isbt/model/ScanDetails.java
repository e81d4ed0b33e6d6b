/*
 * Serializable holder for one scan's values (unit number, expiration date, product code,
 * registration number, blood type), per-field requirement levels, an enabled flag and three lists
 * of unit keys. Values and requirements are written through setters and read back through getters,
 * and isDataSufficient combines the expiration requirement with the stored values to decide
 * whether enough data is present. Fields default to null, or false for enabled, until set.
 */
package app.isbt.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ScanDetails implements Serializable {

    /**
     * Unit lists keep the caller's reference, so later changes by the caller show through here.
     */
    private List<UnitKey> requiredUnits;

    private List<UnitKey> matchingUnits;

    private List<UnitKey> unmatchedUnits;

    /**
     * Requirement levels stay null until their setters run, so the getters return null, not
     * Hidden.
     */
    private DataRequirement2 registrationRequirement;

    private DataRequirement2 bloodTypeRequirement;

    private DataRequirement2 expirationRequirement;

    private DataRequirement2 productCodeRequirement;

    private boolean enabled;

    private String unitNumber;

    private Date expirationDate;

    private String productCode;

    private String registrationNumber;

    private String bloodType;

    public DataRequirement2 getRegistrationRequirement() {
        return registrationRequirement;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getBloodType() {
        return bloodType;
    }

    public DataRequirement2 getProductCodeRequirement() {
        return productCodeRequirement;
    }

    /**
     * False until setEnabled is called.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public DataRequirement2 getBloodTypeRequirement() {
        return bloodTypeRequirement;
    }

    public void setAutoMatch(boolean autoMatch) {

    }

    public void setBarcodingMode(BarcodingMode barcodingMode) {

    }

    public void setNote(String note) {

    }

    public void setComment(String comment) {

    }

    public void setLabel(String label) {

    }

    public void setCode(String code) {

    }

    public void setDescription(String description) {

    }

    public void setTitle(String title) {

    }

    public void setPatientRequirement(Requirement patientRequirement) {

    }

    public void setExtraData(ExtraData extraData) {

    }

    public void setOverridable(boolean overridable) {

    }

    public void setCancelable(boolean cancelable) {

    }

    public void setCaption(String caption) {

    }

    public void setCreatedDate(Date date) {

    }

    public void setSubtitle(String subtitle) {

    }

    public void setStatusText(String statusText) {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKeyword(String keyword) {

    }

    public void setAlias(String alias) {

    }

    public void setVerified(boolean verified) {

    }

    public void setSynced(boolean synced) {

    }

    public void setRequiredProfile(Requirement requiredProfile) {

    }

    public void setLocked(boolean locked) {

    }

    public void setRetired(boolean retired) {

    }

    public void setLockState(LockState lockState) {

    }

    public void setMessage(String messageText) {

    }

    public void setRequiredUnits(List<UnitKey> requiredUnits) {
        this.requiredUnits = requiredUnits;
    }

    public void setPatientScanRequirement(Requirement patientScanRequired) {

    }

    public void setTag(String tagKey) {

    }

    public void setUnitRequirement(Requirement unitScanRequired) {

    }

    public void setBloodTypeRequirement(DataRequirement2 bloodTypeRequirement) {
        this.bloodTypeRequirement = bloodTypeRequirement;
    }

    public void setExpirationRequirement(DataRequirement2 expirationRequirement) {
        this.expirationRequirement = expirationRequirement;
    }

    /**
     * With expiration not Hidden, only a non-empty blood type counts; with it Hidden, any one
     * stored value suffices. E.g. Required plus unit number "X" and no blood type gives false,
     * while Hidden with the same values gives true. A null expiration requirement is not equal to
     * Hidden, so it takes the first branch, and TextUtils.isEmpty treats null and "" alike.
     */
    public boolean isDataSufficient() {
        return (getExpirationRequirement() != DataRequirement2.Hidden && !TextUtils.isEmpty(getBloodType()))
                || (getExpirationRequirement() == DataRequirement2.Hidden && (getExpirationDate() != null ||
                !TextUtils.isEmpty(getUnitNumber()) ||
                !TextUtils.isEmpty(getRegistrationNumber()) ||
                !TextUtils.isEmpty(getProductCode()) ||
                !TextUtils.isEmpty(getBloodType())));
    }

    public DataRequirement2 getExpirationRequirement() {
        return expirationRequirement;
    }

    public void setUnmatchedUnits(List<UnitKey> unmatchedUnits) {
        this.unmatchedUnits = unmatchedUnits;
    }

    public void setMatchingUnits(List<UnitKey> matchingUnits) {
        this.matchingUnits = matchingUnits;
    }

    public void setRegistrationRequirement(DataRequirement2 registrationRequirement) {
        this.registrationRequirement = registrationRequirement;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setProductCodeRequirement(DataRequirement2 productCodeRequirement) {
        this.productCodeRequirement = productCodeRequirement;
    }

    public void setResId(String resId) {

    }

    /**
     * Always false, whatever expiration date or requirements are stored.
     */
    public boolean isDateOnly() {
        return false;
    }
}
