/*
 * Opens a media attachment viewer from command parameters. By default the two values are read from
 * "INI" and "ID", but other key names can be supplied. canExecute checks that both values are
 * present, and execute turns them into an intent from MediaAttachmentActivity.launcher, started on
 * the host activity.
 */
package com.brivitra.haiku.android.commandprovider;

import android.app.Activity;
import android.content.Intent;

import com.brivitra.haiku.android.mediaviewer.MediaAttachmentActivity;

import java.util.Map;

public final class MediaAttachmentCommandProvider extends CommandProvider {

    private final String iniKey;
    private final String documentIdKey;

    public MediaAttachmentCommandProvider(){
        // Default parameter key names; the two-argument constructor lets a caller read the same
        // values from other keys.
        this("INI", "ID");
    }

    public MediaAttachmentCommandProvider(String _iniKey, String _documentIDKey) {
        this.iniKey = _iniKey;
        this.documentIdKey = _documentIDKey;
    }

    @Override
    public boolean canExecute(Map<String, String> params, CommandProviderHost providerHost) {
        return params.get(this.iniKey) != null && params.get(this.documentIdKey) != null;
    }

    /**
     * Expects canExecute to have passed first. A missing value throws NullPointerException instead
     * of launching a viewer with no document.
     */
    @Override
    public void execute(Map<String, String> params, CommandProviderHost providerHost) {
        String ini = params.get(this.iniKey);
        if (ini == null) {
            throw new NullPointerException();
        }

        String docId = params.get(this.documentIdKey);
        if (docId == null) {
            throw new NullPointerException();
        }

        MediaAttachmentActivity.Launcher launcher = MediaAttachmentActivity.launcher;
        Activity activity = providerHost.getHostActivity();
        // The launcher takes the document ID before the INI value, the reverse of the order the
        // parameters are read.
        Intent intent = launcher.createIntent(activity, docId, ini);
        providerHost.getHostActivity().startActivity(intent);
    }
}
