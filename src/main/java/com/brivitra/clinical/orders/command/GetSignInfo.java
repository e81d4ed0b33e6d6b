/*
 * Declares the request and response records of a signing-information call, each tagged with the
 * record name the serialization layer uses. Request carries an order session, an
 * authorizing-provider string and a returnCosignInfoOnly flag. Response carries the cosign flag,
 * default authorizing and supervising providers, supervision choices and an encounter department.
 * Neither class checks or derives anything: each getter returns exactly what its setter last
 * stored, and fields never set stay null, false or 0.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.model.Department;
import com.brivitra.model.ProviderRecord;

import java.io.Serializable;

public class GetSignInfo {
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetSignInfo";

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetSignInfo.Response")
    public static class Response implements Serializable {
        private boolean _cosignRequired;
        private ProviderRecord _defaultAuthorizingProvider;
        private ProviderRecord _defaultSupervisingProvider;
        /**
         * Read and written through getDefaultSupervisionType and setDefaultSupervisionType, whose
         * names differ from this field's name.
         */
        private GenericCategory _defaultSupervisingType;
        /**
         * Plain strings, unlike the GenericCategory array in _supervisionTypes. No check ties the
         * two lists together.
         */
        private String[] _notRequiredSupervisionTypes;
        private Department _orderEncounterDepartment;
        /**
         * Stored as given; no range is enforced here.
         */
        private int _supervisionRequirement;
        private GenericCategory[] _supervisionTypes;

        /**
         * Named get rather than is for a boolean, matching the other accessors in these records.
         */
        public boolean getCosignRequired() {
            return this._cosignRequired;
        }

        public ProviderRecord getDefaultAuthorizingProvider() {
            return this._defaultAuthorizingProvider;
        }

        public ProviderRecord getDefaultSupervisingProvider() {
            return this._defaultSupervisingProvider;
        }

        public GenericCategory getDefaultSupervisionType() {
            return this._defaultSupervisingType;
        }

        /**
         * Returns the stored array itself, not a copy, so edits by the caller change this
         * response. The same holds for getSupervisionTypes.
         */
        public String[] getNotRequiredSupervisionTypes() {
            return this._notRequiredSupervisionTypes;
        }

        public Department getOrderEncounterDepartment() {
            return this._orderEncounterDepartment;
        }

        public int getSupervisionRequirement() {
            return this._supervisionRequirement;
        }

        public GenericCategory[] getSupervisionTypes() {
            return this._supervisionTypes;
        }

        public void setCosignRequired(boolean cosignRequired) {
            this._cosignRequired = cosignRequired;
        }

        public void setDefaultAuthorizingProvider(ProviderRecord defaultAuthorizingProvider) {
            this._defaultAuthorizingProvider = defaultAuthorizingProvider;
        }

        public void setDefaultSupervisingProvider(ProviderRecord defaultSupervisingProvider) {
            this._defaultSupervisingProvider = defaultSupervisingProvider;
        }

        public void setDefaultSupervisionType(GenericCategory defaultSupervisingType) {
            this._defaultSupervisingType = defaultSupervisingType;
        }

        public void setNotRequiredSupervisionTypes(String[] notRequiredSupervisionTypes) {
            this._notRequiredSupervisionTypes = notRequiredSupervisionTypes;
        }

        public void setOrderEncounterDepartment(Department orderEncounterDepartment) {
            this._orderEncounterDepartment = orderEncounterDepartment;
        }

        public void setSupervisionRequirement(int supervisionRequirement) {
            this._supervisionRequirement = supervisionRequirement;
        }

        public void setSupervisionTypes(GenericCategory[] supervisionTypes) {
            this._supervisionTypes = supervisionTypes;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetSignInfo.Request")
    public static class Request implements Serializable {
        /**
         * All three request fields start as null or false and are filled only through the setters
         * below. Nothing requires them to be set before the request is used.
         */
        private String _medAuthorizingProvider;
        private String _orderSession;
        private boolean _returnCosignInfoOnly;

        public String getMedAuthorizingProvider() {
            return this._medAuthorizingProvider;
        }

        public String getOrderSession() {
            return this._orderSession;
        }

        public boolean getReturnCosignInfoOnly() {
            return this._returnCosignInfoOnly;
        }

        public void setMedAuthorizingProvider(String medAuthorizingProvider) {
            this._medAuthorizingProvider = medAuthorizingProvider;
        }

        public void setOrderSession(String orderSession) {
            this._orderSession = orderSession;
        }

        public void setReturnCosignInfoOnly(boolean returnCosignInfoOnly) {
            this._returnCosignInfoOnly = returnCosignInfoOnly;
        }
    }
}
