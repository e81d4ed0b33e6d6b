// Stand-in for the speech SDK's help entry (SDK code that can't be had).
package com.talmezo.mobile;

public class MMHelpEntry {
    public String mHelpText;
    public String mHelpDescription;

    public MMHelpEntry(String helpText, String helpDescription) {
        mHelpText = helpText;
        mHelpDescription = helpDescription;
    }
}
