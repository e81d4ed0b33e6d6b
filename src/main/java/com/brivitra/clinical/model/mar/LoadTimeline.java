/*
 * Defines the request and response payloads for loading the timeline, exchanged as
 * MARLoadTimelineRequest and MARLoadTimelineResponse. The request sends a State and the order IDs
 * already loaded; the response returns admins, a MedList, medications and a State. Every member is
 * a plain accessor.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.util.ArrayList;

public class LoadTimeline {
    @TransportService(transportName = "MARLoadTimelineResponse")
    public static class LoadResponse {
        private ArrayList<Admin> _admins;
        private MedList _list;
        /**
         * Medications arrive here as a list, not as the string-keyed map used by the full load
         * response.
         */
        private ArrayList<Medication> _meds;
        private State _state;

        public ArrayList<Admin> getAdmins() {
            return _admins;
        }

        public MedList getList() {
            return _list;
        }

        public ArrayList<Medication> getMeds() {
            return _meds;
        }

        public State getState() {
            return _state;
        }

        public void setAdmins(ArrayList<Admin> value) {
            _admins = value;
        }

        public void setList(MedList value) {
            _list = value;
        }

        public void setMeds(ArrayList<Medication> value) {
            _meds = value;
        }

        public void setState(State value) {
            _state = value;
        }
    }

    @TransportService(transportName = "MARLoadTimelineRequest")
    public static class LoadRequest {
        /**
         * Order IDs the client already holds; the list is stored as given, with no copy or check.
         */
        private ArrayList<String> _loadedOrderIDs;
        private State _state;

        public ArrayList<String> getLoadedOrderIDs() {
            return _loadedOrderIDs;
        }

        public State getState() {
            return _state;
        }

        public void setLoadedOrderIDs(ArrayList<String> value) {
            _loadedOrderIDs = value;
        }

        public void setState(State value) {
            _state = value;
        }
    }
}
