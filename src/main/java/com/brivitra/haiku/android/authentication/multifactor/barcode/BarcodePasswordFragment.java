/*
 * Collects a barcode password in one field and passes it to the fragment host as a challenge
 * answer. onCreateView inflates the layout and wires the field: on an editor action it submits
 * non-empty text through getFragmentHost().onChallengeAnswered, or else sets a required-field
 * error; each edit resets that error. It also keeps the soft keyboard visible and inserts an image
 * header. onResume relies on the editText that onCreateView stored to focus the field and show the
 * keyboard.
 */
package com.brivitra.haiku.android.authentication.multifactor.barcode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.authentication.multifactor.ChallengeListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.ImageHeaderLayout;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.google.android.material.textfield.TextInputLayout;

public class BarcodePasswordFragment extends HaikuFragment<Object, ChallengeListener> {

    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_multifactor_barcode_password, container, false);

        final TextInputLayout txtLayout = (TextInputLayout)v.findViewById(R.id.f_recovery_model_txtPassword);
        editText = txtLayout.getEditText();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the length is checked, so whitespace such as three spaces (length 3) is
                // submitted unchanged, while an empty field shows the error instead.
                if ((textView.getText().length() > 0)) {
                    getFragmentHost().onChallengeAnswered(textView.getText().toString());
                } else {
                    txtLayout.setError(getString(StringIds.barcode_password_required));
                }
                // Returning true consumes every editor action, including ones that failed, so the
                // default IME handling does not run.
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }

            @Override
            public void afterTextChanged(Editable editable){
                // Runs after any change, so the required-field error disappears as soon as the
                // user types.
                txtLayout.setError("");
            }

        });

        getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        RelativeLayout lnrContainer = (RelativeLayout) v.findViewById(R.id.f_recovery_model_lnrContainer);
        // Index 0 puts the header first among the container's children, ahead of the views from
        // the layout file.
        lnrContainer.addView(new ImageHeaderLayout(this.getContext(), DrawableResources.barcode_password_header, ImageHeaderLayout.ForegroundMode.BarcodePassword), 0);

        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        editText.requestFocus();
        KeyboardUtils.showKeyboard(this.getContext(), editText);
    }

}
