package com.brivitra.clinical.clinicalreview.command;

/**
 * Paging options of a results request.
 */
public interface ResultsPagingRequest {
    boolean isInitialRequest();

    /**
     * Number of results asked for.
     */
    int getCount();
}
