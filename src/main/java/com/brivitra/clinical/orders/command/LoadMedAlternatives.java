/*
 * Declares the request and response records for loading alternatives to a medication order.
 * Request holds an order session, an order node and how many therapeutic alternatives to load, and
 * writeXml emits those three values as XML in a fixed order. Response is filled through setters
 * with therapeutic, custom and external alternative lists, description text and links, override
 * categories and flags about the original medication. Three derived checks read those fields
 * without storing anything: hasAlternatives tests the three lists, shouldShowAlternatives builds
 * on it, and canContinueOriginalOrder combines the flags.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class LoadMedAlternatives {
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LoadMedAlternatives";

    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadMedAlternatives.Response")
    public static class Response implements Serializable {
        private String _alternativeDescription;
        private String _alternativeDescriptionHTML;
        /**
         * Read by two derived checks. A non-empty list blocks canContinueOriginalOrder when
         * _mustVisitLink is set, and it is enough on its own to make shouldShowAlternatives true.
         */
        private String[] _alternativeDescriptionURLs;
        private String[] _alternativeIDs;
        private GenericCategory[] _alternativeOverideCategories;
        private boolean _canContinueOriginalMed;
        private boolean _canOrderOriginalMed;
        private AltMed[] _customAlternatives;
        private AltMed[] _externalAlternatives;
        /**
         * canContinueOriginalOrder consults this flag, not the _alternativeOverideCategories
         * array. An empty category array with this flag true still passes that check.
         */
        private boolean _hasOverrideCategoryList;
        private String htmlData;
        private boolean _mustVisitLink;
        private MedCoverageInformation _originalMedCoverage;
        private boolean _reasonRequired;
        private AltMed[] _therapeuticAlternatives;
        /**
         * A separate number from the length of _therapeuticAlternatives; nothing here keeps the
         * two equal.
         */
        private int _therapeuticAlternativesCount;
        private String _therapeuticClass;

        /**
         * Every gate must pass for true. Trace: with both original-med flags true, _reasonRequired
         * true and _hasOverrideCategoryList false, the second test returns false. With the list
         * flag true instead, the check moves on to the link test.
         */
        @RecordProperty(local = true)
        public boolean canContinueOriginalOrder() {
            // Both the order flag and the continue flag are needed; either one false ends the
            // check at once.
            if (!this._canOrderOriginalMed || !this._canContinueOriginalMed) {
                return false;
            }
            if (this._reasonRequired && !this._hasOverrideCategoryList) {
                return false;
            }
            // A required link blocks only when there is at least one URL. With _mustVisitLink true
            // but the URL array null or empty, the result stays true.
            if (this._mustVisitLink) {
                String[] urls = this._alternativeDescriptionURLs;
                if (urls != null && urls.length > 0) {
                    return false;
                }
            }
            return true;
        }

        public String getAlternativeDescription() {
            return this._alternativeDescription;
        }

        public String getAlternativeDescriptionHTML() {
            return this._alternativeDescriptionHTML;
        }

        public String[] getAlternativeDescriptionURLs() {
            return this._alternativeDescriptionURLs;
        }

        public String[] getAlternativeIDs() {
            return this._alternativeIDs;
        }

        public GenericCategory[] getAlternativeOverideCategories() {
            return this._alternativeOverideCategories;
        }

        public boolean getCanContinueOriginalMed() {
            return this._canContinueOriginalMed;
        }

        public boolean getCanOrderOriginalMed() {
            return this._canOrderOriginalMed;
        }

        public AltMed[] getCustomAlternatives() {
            return this._customAlternatives;
        }

        public AltMed[] getExternalAlternatives() {
            return this._externalAlternatives;
        }

        public boolean getHasOverrideCategoryList() {
            return this._hasOverrideCategoryList;
        }

        public boolean getMustVisitLink() {
            return this._mustVisitLink;
        }

        public MedCoverageInformation getOriginalMedCoverage() {
            return this._originalMedCoverage;
        }

        public boolean getReasonRequired() {
            return this._reasonRequired;
        }

        public AltMed[] getTherapeuticAlternatives() {
            return this._therapeuticAlternatives;
        }

        public int getTherapeuticAlternativesCount() {
            return this._therapeuticAlternativesCount;
        }

        public String getTherapeuticClass() {
            return this._therapeuticClass;
        }

        @RecordProperty(local = true)
        public boolean hasAlternatives() {
            // Checks therapeutic, then custom, then external alternatives, and returns true as
            // soon as one array is non-null with at least one entry. Null and empty arrays count
            // the same. For example, therapeutic null, custom empty and external of length 2 gives
            // true.
            AltMed[] altMedArr = this._therapeuticAlternatives;
            if (altMedArr == null || altMedArr.length <= 0) {
                AltMed[] altMedArr2 = this._customAlternatives;
                if (altMedArr2 == null || altMedArr2.length <= 0) {
                    AltMed[] altMedArr3 = this._externalAlternatives;
                    if (altMedArr3 == null || altMedArr3.length <= 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        public void setAlternativeDescription(String alternativeDescription) {
            this._alternativeDescription = alternativeDescription;
        }

        public void setAlternativeDescriptionHTML(String alternativeDescriptionHTML) {
            this._alternativeDescriptionHTML = alternativeDescriptionHTML;
        }

        public void setAlternativeDescriptionURLs(String[] alternativeDescriptionURLs) {
            this._alternativeDescriptionURLs = alternativeDescriptionURLs;
        }

        public void setAlternativeIDs(String[] alternativeIDs) {
            this._alternativeIDs = alternativeIDs;
        }

        public void setAlternativeOverideCategories(GenericCategory[] alternativeOverideCategories) {
            this._alternativeOverideCategories = alternativeOverideCategories;
        }

        public void setCanContinueOriginalMed(boolean canContinueOriginalMed) {
            this._canContinueOriginalMed = canContinueOriginalMed;
        }

        public void setCanOrderOriginalMed(boolean canOrderOriginalMed) {
            this._canOrderOriginalMed = canOrderOriginalMed;
        }

        public void setCustomAlternatives(AltMed[] customAlternatives) {
            this._customAlternatives = customAlternatives;
        }

        public void setExternalAlternatives(AltMed[] externalAlternatives) {
            this._externalAlternatives = externalAlternatives;
        }

        public void setHasOverrideCategoryList(boolean hasOverrideCategoryList) {
            this._hasOverrideCategoryList = hasOverrideCategoryList;
        }

        public void setMustVisitLink(boolean mustVisitLink) {
            this._mustVisitLink = mustVisitLink;
        }

        public void setOriginalMedCoverage(MedCoverageInformation originalMedCoverage) {
            this._originalMedCoverage = originalMedCoverage;
        }

        public void setReasonRequired(boolean reasonRequired) {
            this._reasonRequired = reasonRequired;
        }

        public void setTherapeuticAlternatives(AltMed[] therapeuticAlternatives) {
            this._therapeuticAlternatives = therapeuticAlternatives;
        }

        public void setTherapeuticAlternativesCount(int therapeuticAlternativesCount) {
            this._therapeuticAlternativesCount = therapeuticAlternativesCount;
        }

        public void setTherapeuticClass(String therapeuticClass) {
            this._therapeuticClass = therapeuticClass;
        }

        @RecordProperty(local = true)
        public boolean shouldShowAlternatives() {
            // Checks in turn: true when any alternative list has entries, else when the plain
            // description is non-empty, else when at least one URL exists. The HTML description is
            // not consulted, so a response with only _alternativeDescriptionHTML set yields false.
            if (hasAlternatives()) {
                return true;
            }
            String description = this._alternativeDescription;
            if (description != null && description.length() > 0) {
                return true;
            }
            String[] urls = this._alternativeDescriptionURLs;
            if (urls == null || urls.length <= 0) {
                return false;
            }
            return true;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadMedAlternatives.Request")
    public static class Request implements Serializable {
        /**
         * Stored as given and written as a decimal string by writeXml; no bound is applied here.
         */
        private int _numberOfTherAltsToLoad;
        private int _orderNode;
        private String _orderSession;

        public int getNumberOfTherAltsToLoad() {
            return this._numberOfTherAltsToLoad;
        }

        public int getOrderNode() {
            return this._orderNode;
        }

        public String getOrderSession() {
            return this._orderSession;
        }

        public void setNumberOfTherAltsToLoad(int numberOfTherAltsToLoad) {
            this._numberOfTherAltsToLoad = numberOfTherAltsToLoad;
        }

        public void setOrderNode(int orderNode) {
            this._orderNode = orderNode;
        }

        public void setOrderSession(String orderSession) {
            this._orderSession = orderSession;
        }

        /**
         * Writes one Request element holding OrderSession, OrderNode and NumberOfTherAltsToLoad in
         * that order, all with a null namespace. With session S1, node 3 and a count of 5, the
         * output is a Request element wrapping OrderSession S1, OrderNode 3 and
         * NumberOfTherAltsToLoad 5. Each start tag is matched by its end tag before the method
         * returns.
         */
        public void writeXml(XmlSerializer xmls) throws IOException {
            xmls.startTag(null, "Request");
            xmls.startTag(null, "OrderSession");
            xmls.text(getOrderSession());
            xmls.endTag(null, "OrderSession");
            xmls.startTag(null, "OrderNode");
            // Concatenating with an empty string turns the int into its decimal text, so a node of
            // 0 is written as 0 rather than left out.
            xmls.text("" + getOrderNode());
            xmls.endTag(null, "OrderNode");
            xmls.startTag(null, "NumberOfTherAltsToLoad");
            xmls.text("" + getNumberOfTherAltsToLoad());
            xmls.endTag(null, "NumberOfTherAltsToLoad");
            xmls.endTag(null, "Request");
        }

        public void readXml(XmlPullParser parser) {
        }
    }
}
