/*
 * Callback found in a fragment hierarchy that opens the results table for one order, given its ID
 * and name.
 */
package com.brivitra.inbasket.reportcommands;

public interface ResultTableHandler {
    void openOrderResults(String orderID, String orderName);
}
