/*
 * Pairs a mutable pharmacy-search request with its response under one command name. A caller sets
 * the patient, a search term, a count, an integer type and an integer new-search flag. The
 * Response returns a Pharmacy array and a boolean telling whether more results exist. Values pass
 * through the setters and getters unchanged.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.communication.serialization.RecordClass;

public class SearchPharmacies {

    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SearchPharmacies";

    @RecordClass(name="Epic.Mobile.OrderEntry.SearchPharmacies.Request")
    public static class Request {

        /**
         * These fields are package-private, so code in this package can bypass the setters.
         */
        int _count;
        /**
         * Held as an int rather than a boolean. The class attaches no meaning to its values.
         */
        int _newSearch;
        String _patientID;
        String _term;
        int _type;

        public int getCount() {
            return _count;
        }

        public int getNewSearch() {
            return _newSearch;
        }

        public String getPatientID() {
            return _patientID;
        }

        public String getTerm() {
            return _term;
        }

        public int getType() {
            return _type;
        }

        public void setCount(final int count) {
            _count = count;
        }

        public void setNewSearch(final int newSearch) {
            _newSearch = newSearch;
        }

        public void setPatientID(final String patientID) {
            _patientID = patientID;
        }

        public void setTerm(final String term) {
            _term = term;
        }

        public void setType(final int type) {
            _type = type;
        }

    }


    @RecordClass(name="Epic.Mobile.OrderEntry.SearchPharmacies.Response")
    public static class Response {

        /**
         * False by default, so a response that never sets it reports no further results.
         */
        private boolean _more;
        private Pharmacy[] _pharmacies;

        public boolean getMore() {
            return _more;
        }

        public Pharmacy[] getPharmacies() {
            return _pharmacies;
        }

        public void setMore(final boolean more) {
            _more = more;
        }

        public void setPharmacies(final Pharmacy[] pharmacies) {
            _pharmacies = pharmacies;
        }

    }
}
