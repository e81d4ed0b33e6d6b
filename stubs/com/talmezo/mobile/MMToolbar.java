// Stand-in for the speech SDK's dictation toolbar (SDK code that can't be had): a record button that
// starts and stops MMSpeechEdit's recording, on the right or the left.
package com.talmezo.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MMToolbar extends LinearLayout {
    final Button recordButton;

    public MMToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordButton = new Button(context);
        recordButton.setText("Record");
        recordButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MMSpeechEdit speechEdit = MMSpeechEdit.getInstance();
                try {
                    if (speechEdit.isRecording()) {
                        speechEdit.stopRecording();
                    } else {
                        speechEdit.startRecording();
                    }
                } catch (MMException e) {
                    MMMobile.logMessage(e.getMessage());
                }
                recordButton.setText(speechEdit.isRecording() ? "Stop" : "Record");
            }
        });
        addView(recordButton);
        switchToolbarLayout(false);
    }

    public void switchToolbarLayout(boolean left) {
        setGravity((left ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
    }
}
