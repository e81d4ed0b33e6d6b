/*
 * Callbacks a host implements to receive the user's chosen advisory action and web links.
 */
package app.bpa;

public interface BpaDialogListener
{
    void performManualAction(BpaFragment.BpaAction action);
    void openWebLink(String url, String title);
}
