/*
 * Small dialog for one phone number that offers to dial it or to mark it as called, showing each
 * button only when its flag is set. The phone and flags come in through createArguments and are
 * read back in onCreateSecure from the secure arguments. A button press packs the phone into an
 * intent's extras and hands it straight to the target fragment's onActivityResult, with result
 * code 2 for mark-as-called or 3 for dial, then closes the dialog.
 */
package com.brivitra.inbasket.ibcommand.dialpatient;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

public class PhoneOptionsDialog extends SecureFragment {
    private Button dialButton;
    private Button markAsCalledButton;

    private GetPatientCallNumbers.Phone phone;
    private boolean includeMarkAsCalled;
    private boolean includeDialNumber;

    /**
     * These keys must match those read in onCreateSecure. The phone goes in under "Phone" but
     * comes back in the result under a different key.
     */
    public static Bundle createArguments(GetPatientCallNumbers.Phone phone, boolean includeMarkAsCalled, boolean includeDialNumber) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Phone", phone);
        arguments.putBoolean("IncludeMarkAsCalled", includeMarkAsCalled);
        arguments.putBoolean("IncludeDialNumber", includeDialNumber);
        return arguments;
    }

    /**
     * Calls the target's onActivityResult directly, using the request code the caller set (2 from
     * PhoneListFragment), so a target must be set before the dialog is shown. The phone goes into
     * the extras whichever button was pressed, so the receiver tells the actions apart only by the
     * result code. The result is delivered before dismiss is called.
     */
    private void dismissWithResult(int result) {
        Intent data = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("MarkAsCalledPhone", phone);
        BundleUtils.setIntentExtrasCompat(data, extras);
        getTargetFragment().onActivityResult(getTargetRequestCode(), result, data);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a plain AppCompatDialog with no title or buttons of its own.
        return new AppCompatDialog(getHostActivity());
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        // If the arguments are absent, phone stays null and both flags stay false.
        Bundle arguments = getSecureArguments();
        if (arguments != null) {
            this.phone = (GetPatientCallNumbers.Phone)arguments.getSerializable("Phone");
            this.includeMarkAsCalled = arguments.getBoolean("IncludeMarkAsCalled");
            this.includeDialNumber = arguments.getBoolean("IncludeDialNumber");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.phoneOptionsLayout, container, false);

        TextView title = view.findViewById(android.R.id.title);
        title.setText(String.format(getString(StringIds.phoneTitle), phone.getName()));
        // Single-line mode is turned off so that a long name in the formatted title wraps instead
        // of being cut.
        title.setSingleLine(false);

        // Both buttons are looked up here but wired in onViewCreated, where the flags decide
        // whether each one gets a listener or is hidden.
        this.dialButton = view.findViewById(ViewIds.dialButton);
        this.markAsCalledButton = view.findViewById(ViewIds.markAsCalledButton);
        this.dialButton.setText(String.format(getString(StringIds.dialNumberLabel), phone.getNumber()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (this.includeMarkAsCalled) {
            this.markAsCalledButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // result code for "mark as called"
                    dismissWithResult(2);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            this.markAsCalledButton.setVisibility(View.GONE);
        }
        if (this.includeDialNumber) {
            this.dialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // result code for "dial number"
                    dismissWithResult(3);
                }
            });
        } else {
            this.dialButton.setVisibility(View.GONE);
        }
    }
}
