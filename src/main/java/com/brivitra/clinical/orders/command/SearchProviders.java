/*
 * Builds immutable provider-search requests and reads provider results under one command name. The
 * public Request constructor always asks for the first page of PROVIDER_RESULT_LOAD_COUNT entries
 * and turns a ProviderSearchType into its integer. The private constructor replaces a null term
 * with an empty string. Response exposes its ProviderRecord array directly or as a fresh
 * ArrayList, and derives whether more results exist by comparing its total with the page size.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.ProviderRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchProviders {

    private SearchProviders() {
    }

    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SearchProviders";

    /**
     * Request uses this as the page size and Response.hasMoreResults uses it as the threshold, so
     * changing it moves both.
     */
    public static final int PROVIDER_RESULT_LOAD_COUNT = 25;


    public static enum ProviderSearchType {
        MedAuthorizingProvider(1),
        SupervisingProvider(2);

        public final int value;

        ProviderSearchType(final int providerSearchType) {
            this.value = providerSearchType;
        }
    }


    @RecordClass(name=COMMAND_NAME + ".Request")
    public static final class Request implements Serializable {

        private final int _count;

        private final int _offset;

        private final String _term;

        private final int _type;


        public Request(final String term, final ProviderSearchType searchType) {
            // Always the first page. For example, SupervisingProvider yields count 25, offset 0
            // and type 2.
            this(term, PROVIDER_RESULT_LOAD_COUNT, 0, searchType.value);
        }


        public int getCount() {
            return _count;
        }


        public int getOffset() {
            return _offset;
        }


        public String getTerm() {
            return _term;
        }


        public int getType() {
            return _type;
        }


        private Request(final String term,
                final int count,
                final int offset,
                final int type) {
            // Null becomes an empty string, so getTerm never returns null.
            _term = term == null ? "" : term;
            _count = count;
            _offset = offset;
            _type = type;
        }
    }


    @RecordClass(name=COMMAND_NAME + ".Response")
    public static final class Response implements Serializable {

        private ProviderRecord[] _providers;

        private int _total;


        public ProviderRecord[] getProviders() {
            return _providers;
        }


        public ArrayList<ProviderRecord> getProvidersAsList() {
            // Builds a new mutable list on each call. A null array gives an empty list, so callers
            // can iterate without a null check.
            return _providers != null ?
                    new ArrayList<>(Arrays.asList(_providers)) :
                    new ArrayList<>();
        }


        public int getTotal() {
            return _total;
        }


        @RecordProperty(local=true)
        public boolean hasMoreResults() {
            // Compares the total with one page. A total of 30 gives true and a total of 25 gives
            // false; the number of providers actually held in the array is ignored.
            return PROVIDER_RESULT_LOAD_COUNT < getTotal();
        }


        public void setProviders(final ProviderRecord[] providers) {
            _providers = providers;
        }


        public void setTotal(final int total) {
            _total = total;
        }
    }

}
