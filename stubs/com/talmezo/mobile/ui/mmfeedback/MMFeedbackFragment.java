// Stand-in for the speech SDK's feedback form (SDK code that can't be had): the user's message is sent
// with the encrypted logs for the current author.
package com.talmezo.mobile.ui.mmfeedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talmezo.mobile.MMInteractive;
import com.talmezo.mobile.MMLogUploaderCallback;
import com.talmezo.mobile.MMMobile;
import com.talmezo.mobile.MMSpeechEdit;

public class MMFeedbackFragment extends Fragment {
    public static MMFeedbackFragment newInstance() {
        return new MMFeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText message = new EditText(inflater.getContext());
        final TextView status = new TextView(inflater.getContext());
        Button send = new Button(inflater.getContext());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MMMobile.uploadEncryptedLogFilesToMModalForDebugging(MMSpeechEdit.getInstance().getConnection(),
                        MMInteractive.getInstance().getAuthor(), message.getText().toString(), new MMLogUploaderCallback() {
                            public void success() {
                                status.setText("Sent");
                            }

                            public void failed(String error) {
                                status.setText(error);
                            }
                        });
            }
        });
        layout.addView(message);
        layout.addView(send);
        layout.addView(status);
        return layout;
    }
}
