/*
 * Request and response for a cosigner search by term, search level, session and results index. The
 * request setters replace null with an empty string. The response parses the newline-separated
 * cosigner text into ProviderRecord entries and keeps a flag saying whether more results exist.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.model.ProviderRecord;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

public final class GetSearchCosigner
{
    public static final String FACADE_NAME = "urn:epicsystems-com:EpicOnHand.2010-01.Services.OrderEntry.GetSearchCosigner";

    @TransportService
    public static final class Request implements Serializable
    {
        public String getResultsIndex()
        {
            return _resultsIndex;
        }
        
        public int getSearchLevel()
        {
            return _searchLevel;
        }

        public String getSearchTerm()
        {
            return _searchTerm;
        }

        public String getSession()
        {
            return _session;
        }

        public void setResultsIndex(String resultsIndex)
        {
            // Null becomes "", so the field is never null once set; before any call it is still
            // null, as with the term and session.
            resultsIndex = resultsIndex == null ? "" : resultsIndex;

            _resultsIndex = resultsIndex;
        }

        public void setSearchLevel(int searchLevel)
        {
            _searchLevel = searchLevel;
        }

        public void setSearchTerm(String searchTerm)
        {
            searchTerm = searchTerm == null ? "" : searchTerm;

            _searchTerm = searchTerm;
        }

        public void setSession(String session)
        {
            session = session == null ? "" : session;

            _session = session;
        }

        private String _resultsIndex;
        private int _searchLevel;
        private String _searchTerm;
        private String _session;
    }

    @TransportService
    public static final class Response implements Serializable
    {
        public ArrayList<ProviderRecord> getCosigners()
        {
            return _cosigners;
        }

        public boolean hasMore()
        {
            return _isMore;
        }

        @TransportProperty(transportName = "cosigners")
        public void setCosigners(String cosigners)
        {
            // Clearing first makes each call replace the list. The text is split on newlines, each
            // line on '^', and only lines giving exactly two parts are kept: "A^B\nC^D^E\nF^"
            // yields one record from A and B, because the second line has three parts and the
            // trailing empty part of "F^" is dropped by split. A null argument throws
            // NullPointerException.
            _cosigners.clear();

            String[] providers = cosigners.split("\n");

            String[] provider;
            for(String p : providers)
            {
                provider = p.split("\\^");

                if(provider.length == 2)
                    _cosigners.add(new ProviderRecord(provider[0], provider[1]));
            }

        }

        @TransportProperty(transportName = "isMore")
        public void setIsMore(boolean isMore)
        {
            _isMore = isMore;
        }

        /**
         * Final and created eagerly, so getCosigners never returns null; it hands out the live
         * list.
         */
        private final ArrayList<ProviderRecord> _cosigners = new ArrayList<ProviderRecord>();
        private boolean _isMore;
    }

    /**
     * Not instantiable; only the nested types and constant are used.
     */
    private GetSearchCosigner()
    {
    }
}
