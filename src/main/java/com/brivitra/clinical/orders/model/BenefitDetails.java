/*
 * Holds a benefits-plan report for an order session as plain fields: plan, group and cardholder
 * identifiers, plan-type lists as text, two status flags and a nested Demographics record. Each
 * field has a matching getter and setter with no validation. The RecordClass annotation registers
 * the class with the record serializer under the given record name.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Client view of the interactive benefits details report
 *
*/
@RecordClass(name = "Epic.Mobile.OrderEntry.BenefitDetails")
public class BenefitDetails implements Serializable {
    /**
     * setDemographics stores the given object by reference, and getDemographics returns that same
     * instance, so edits made through either reference are seen by both.
     */
    private Demographics _demographics;
    private String _version;
    private String _planName;
    private String _planID;
    private String _groupID;
    private String _cardholderName;
    private String _cardholderID;
    private String _planType;
    /**
     * The covered, other and non-covered plan types are each kept as one string, exactly as set;
     * nothing here splits, trims or checks them.
     */
    private String _coveredPlanTypes;
    private String _otherPlanTypes;
    private String _nonCoveredPlanTypes;
	/**
	 * Both flags default to false until their setters run, so a report filled without them reads
	 * as unverified and unchanged.
	 */
	private boolean _verified;
	private boolean _demographicsChanged;
    
    public String getCardholderID() {
        return _cardholderID;
    }
    
    public String getCardholderName() {
        return _cardholderName;
    }
    
    public String getCoveredPlanTypes() {
        return _coveredPlanTypes;
    }
    
    public Demographics getDemographics() {
        return _demographics;
    }
    
    public boolean getDemographicsChanged() {
    	return _demographicsChanged;
    }
    
    public String getGroupID() {
        return _groupID;
    }
    
    public String getNonCoveredPlanTypes() {
        return _nonCoveredPlanTypes;
    }
    
    public String getOtherPlanTypes() {
        return _otherPlanTypes;
    }
    
    public String getPlanID() {
        return _planID;
    }
    
    public String getPlanName() {
        return _planName;
    }
    
    public String getPlanType() { 
        return _planType; 
    }
    
    public boolean getVerified() {
        return _verified;
    }
    
    public String getVersion() {
        return _version;
    }
    
    public void setCardholderID(String cardholderID) {
        this._cardholderID = cardholderID;
    }
    
    public void setCardholderName(String cardholderName) {
        this._cardholderName = cardholderName;
    }
    
    public void setCoveredPlanTypes(String coveredPlanTypes) {
        this._coveredPlanTypes = coveredPlanTypes;
    }
    
    public void setDemographics(Demographics demographics) {
        this._demographics = demographics;
    }
    
    public void setDemographicsChanged(boolean demographicsChanged) {
        this._demographicsChanged = demographicsChanged;
    }
    
    public void setGroupID(String groupID) {
        this._groupID = groupID;
    }
    
    public void setNonCoveredPlanTypes(String nonCoveredPlanTypes) {
        this._nonCoveredPlanTypes = nonCoveredPlanTypes;
    }
    
    public void setOtherPlanTypes(String otherPlanTypes) {
        this._otherPlanTypes = otherPlanTypes;
    }
    
    public void setPlanID(String planID) {
        this._planID = planID;
    }
    
    public void setPlanName(String planName) {
        this._planName = planName;
    }
    
    public void setPlanType(String planType) {
        this._planType = planType;
    }
    
    public void setVerified(boolean verified) {
        this._verified = verified;
    }
    
    public void setVersion(String version) {
        this._version = version;
    }
}
