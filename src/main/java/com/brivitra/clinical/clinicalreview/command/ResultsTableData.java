package com.brivitra.clinical.clinicalreview.command;

/**
 * Bearer interface for response result data.
 */
public interface ResultsTableData {
    int getColumnCount();

    String getOffsetString();

    Results[] getResults();

    int getTotal();
}
