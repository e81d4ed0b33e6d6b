// Stand-in for the speech-anywhere SDK's listener of a voice UI controller (SDK code that can't be
// had), which an activity holding a VuiController may implement.
package com.ixnotec.speechanywhere;

import android.view.View;

import java.util.HashMap;

public interface VuiControllerEventListener {
    void onProcessingStarted();

    void onProcessingStarted(View view);

    void onProcessingFinished();

    void onProcessingFinished(View view);

    void onCommandRecognized(String commandSetName, String spokenPhrase, String commandName, HashMap<String, String> placeholders);
}
