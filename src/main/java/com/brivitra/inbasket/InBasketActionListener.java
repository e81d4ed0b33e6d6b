/*
 * Callbacks for a workstation being opened and a folder summary being chosen.
 */
package com.brivitra.inbasket;

public interface InBasketActionListener {

    void onWorkstationOpened();

    void onSummarySelected(MessageFolder folder);

}
