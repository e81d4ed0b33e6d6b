/*
 * Defines the request and response shapes of a frequency search call, both marked for the
 * transport layer. Request is filled once through its constructor and read back through annotated
 * getters. Response is filled through annotated setters: setFrequencies turns a newline-separated
 * block of caret-delimited records into Frequency objects held in one list, and setIsMore records
 * whether the server reported further results.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Frequency;
import com.brivitra.util.DateSerialUtil;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;

public final class GetSearchFreqs {
    public static final String FACADE_NAME = "urn:epicsystems-com:EpicOnHand.2010-01.Services.OrderEntry.GetSearchFreqs";

    /**
     * Private so the outer class is never instantiated; it only holds the name constant and the
     * two nested types.
     */
    private GetSearchFreqs() {
    }

    @TransportService
    public static final class Response implements Serializable {
        /**
         * Created once and never reassigned. getFrequencies hands out this same list, so a caller
         * holding it sees setFrequencies clear and refill it in place.
         */
        private final ArrayList<Frequency> _frequencies = new ArrayList<>();
        private boolean _isMore;

        public ArrayList<Frequency> getFrequencies() {
            return this._frequencies;
        }

        public boolean hasMore() {
            return this._isMore;
        }

        @TransportProperty(transportName = "frequencies")
        public void setFrequencies(String frequencies) {
            // Clearing first makes each call replace the previous results rather than add to them.
            // The argument must not be null, since split is called on it directly.
            this._frequencies.clear();
            // Each line must hold exactly five caret-separated fields. Parsing stops at the first
            // line that does not, so any later lines are dropped even when they are well formed.
            // A split limit of -1 keeps trailing empty strings, so a line ending in a caret, such as
            // "a^b^c^d^", yields five fields with an empty fifth field.
            String[] lines = frequencies.split("\n");
            for (String line : lines) {
                String[] fields = line.split("\\^", -1);
                if (fields.length != 5) {
                    break;
                }
                // Every field is trimmed before use, so the line " A ^ B ^C^D^ 1" yields A, B, C,
                // D and 1. The fifth field is passed to DateSerialUtil.parseBoolean with false as
                // the second argument.
                Frequency freq = new Frequency(fields[0].trim(), fields[1].trim(), fields[2].trim(), fields[3].trim(), DateSerialUtil.parseBoolean(fields[4].trim(), false));
                this._frequencies.add(freq);
            }
        }

        @TransportProperty(transportName = "isMore")
        public void setIsMore(boolean isMore) {
            this._isMore = isMore;
        }

        @TransportProperty(transportName = "resultsIdx")
        public void setResultsIdx(String resultsIdx) {
        }
    }

    @TransportService
    public static final class Request implements Serializable {
        private final String _erxID;
        private final String _resultsIndex;
        private final int _searchLevel;
        private final String _searchTerm;
        private final String _session;

        /**
         * Each null string argument is stored as an empty string, so the four string getters never
         * return null. searchLevel is stored unchanged.
         */
        public Request(int searchLevel, String resultsIndex, String searchTerm, String erxId, String session) {
            this._searchLevel = searchLevel;
            String storedIndex = resultsIndex;
            if (storedIndex == null) {
                storedIndex = "";
            }
            this._resultsIndex = storedIndex;
            String storedTerm = searchTerm;
            if (storedTerm == null) {
                storedTerm = "";
            }
            this._searchTerm = storedTerm;
            String storedErxId = erxId;
            if (storedErxId == null) {
                storedErxId = "";
            }
            this._erxID = storedErxId;
            String storedSession = session;
            if (storedSession == null) {
                storedSession = "";
            }
            this._session = storedSession;
        }

        @TransportProperty
        public String getErxID() {
            return this._erxID;
        }

        @TransportProperty
        public String getResultsIndex() {
            return this._resultsIndex;
        }

        @TransportProperty
        public int getSearchLevel() {
            return this._searchLevel;
        }

        @TransportProperty
        public String getSearchTerm() {
            return this._searchTerm;
        }

        @TransportProperty
        public String getSession() {
            return this._session;
        }
    }
}
