/*
 * A serializable holder for the ResultsMessage that the legacy release path reads back through
 * getResultsMessage.
 */
package com.brivitra.inbasket.results.resultsrelease;

import com.brivitra.inbasket.results.ResultsMessage;

import java.io.Serializable;

public class ResultsCommandParams implements Serializable {
    private final ResultsMessage message;

    public ResultsCommandParams(ResultsMessage message, boolean isLegacy) {
        this.message = message;
    }

    public ResultsMessage getResultsMessage() {
        return this.message;
    }
}
