/*
 * Defines the records for fetching a patient's links. The request carries two patient identifiers
 * and a userLinks flag. The response returns links grouped into named categories, and each
 * category holds an array of Link records. Every record is a mutable bean with getter and setter
 * pairs and a @RecordClass name. Fields start null, and the setters store the given values and
 * arrays directly without checking or copying them.
 */
package com.brivitra.links.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ClinicalReview.GetLinkList command.
 */
public final class GetLinkList {
    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetLinkList.Request")
    public static final class Request implements Serializable {
        private String _patientDAT;

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public void setPatientDAT(String value) {
            this._patientDAT = value;
        }

        private String _patientID;

        public String getPatientID() {
            return this._patientID;
        }

        public void setPatientID(String value) {
            this._patientID = value;
        }

        /**
         * This is a boxed Boolean, so it can be null as well as true or false, and unboxing an
         * unset value into a boolean throws NullPointerException.
         */
        private Boolean _userLinks;

        public Boolean getUserLinks() {
            return this._userLinks;
        }

        public void setUserLinks(Boolean value) {
            this._userLinks = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.GetLinkListResponse")
    public static final class Response implements Serializable {
        /**
         * This is the top level of a two-level tree: each LinkCategory has a name and its own Link
         * array.
         */
        private LinkCategory[] _categories;

        public LinkCategory[] getCategories() {
            return this._categories;
        }

        /**
         * The array reference is kept as given, so later changes to the caller's array show
         * through getCategories().
         */
        public void setCategories(LinkCategory[] value) {
            this._categories = value;
        }
    }

    /**
     * A single entry inside a category, made of four independent strings; this class requires none
     * of them.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.Link")
    public static final class Link implements Serializable {
        private String _destination;

        public String getDestination() {
            return this._destination;
        }

        public void setDestination(String value) {
            this._destination = value;
        }

        private String _name;

        public String getName() {
            return this._name;
        }

        public void setName(String value) {
            this._name = value;
        }

        private String _otherName;

        public String getOtherName() {
            return this._otherName;
        }

        public void setOtherName(String value) {
            this._otherName = value;
        }

        private String _recordID;

        public String getRecordID() {
            return this._recordID;
        }

        public void setRecordID(String value) {
            this._recordID = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.ClinicalReview.LinkCategory")
    public static final class LinkCategory implements Serializable {
        private Link[] _links;

        public Link[] getLinks() {
            return this._links;
        }

        public void setLinks(Link[] value) {
            this._links = value;
        }

        private String _name;

        public String getName() {
            return this._name;
        }

        public void setName(String value) {
            this._name = value;
        }
    }
}
