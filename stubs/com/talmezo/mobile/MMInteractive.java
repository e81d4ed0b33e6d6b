// Stand-in for the speech SDK's interactive client state (SDK code that can't be had): the author and
// toolbar in use, and the caps and field-command switches.
package com.talmezo.mobile;

import com.talmezo.cds.interactive.IStorageManager;

public class MMInteractive {
    private static final MMInteractive instance = new MMInteractive();

    public boolean mProcessFieldCommands;
    public boolean mCapsLock;
    public IStorageManager mStorageManager;
    public MMToolbar mCurrentToolbar;
    private MMAuthor author;

    public static MMInteractive getInstance() {
        return instance;
    }

    public static String getStoragManagerLocation() {
        return MMMobile.context.getApplicationInfo().dataDir + "/StorageManager";
    }

    public MMAuthor getAuthor() {
        return author;
    }

    void setAuthor(MMAuthor author) {
        this.author = author;
    }

    public MMHelp helpForAbbreviations() {
        return author != null ? author.helpFor("DD.Abbreviation.") : new MMHelp();
    }

    /** One entry for the field being dictated into, named by its hint. */
    public MMHelp helpForActiveFields() {
        MMHelp help = new MMHelp();
        MMEditTextAdapter editor = MMSpeechEdit.getInstance().editor;
        if (editor != null && editor.getEditText().getHint() != null) {
            help.addEntry(new MMHelpEntry(editor.getEditText().getHint().toString(), null));
        }
        return help;
    }
}
