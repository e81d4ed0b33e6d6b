/*
 * Work run when a tappable message row is clicked; a null action leaves the row inert.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

public interface GrouperMessageAction {
    public void run();
}
