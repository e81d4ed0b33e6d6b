/*
 * A dialog that lists charges with their validation messages and offers a close button and, when
 * allowed, an ignore button. The arguments from newInstance carry the charges, an IgnoreStyle and
 * the ignore button's text resource. onCreate turns them into a ValidationAdapter, and
 * onViewCreated wires the list and the buttons. Charge taps and the ignore action go to a
 * ValidationHost found in the fragment hierarchy at attach time.
 */
package com.brivitra.chargecapture.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.StringIds;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

public class ValidationFragment extends SecureFragment implements ValidationAdapter.ChargeClickListener {
    /**
     * onIgnore is called right after the ignore button dismisses the dialog.
     */
    public interface ValidationHost {
        /**
         * Called when the 'ignore' button is tapped.
         */
        void onIgnore();

        void onChargeClicked(Charge charge);
    }

    /**
     * Always shows the ignore button whatever the messages; WarningsOnly hides it when any message
     * has severity 1.
     */
    public enum IgnoreStyle {
        Always,
        WarningsOnly
    }

    private static final String KEY_CHARGES = "validationFragment.CHARGES";
    private static final String KEY_IGNORE_BUTTON_STYLE = "valiadationFragment.IGNORE_BUTTON_STYLE";
    private static final String KEY_IGNORE_BUTTON_TEXT_RES = "validationFragment.IGNORE_BUTTON_TEXT_RES";

    private ValidationAdapter chargeAdapter;

    private IgnoreStyle ignoreStyle;

    private ValidationHost host;

    /**
     * Returns only the arguments Bundle; the charges go in as Serializable and are cast back in
     * onCreate.
     */
    public static Bundle newInstance(Charge[] charges, int ignoreButtonTextRes, IgnoreStyle ignoreStyle) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHARGES, charges);
        args.putSerializable(KEY_IGNORE_BUTTON_STYLE, ignoreStyle);
        args.putInt(KEY_IGNORE_BUTTON_TEXT_RES, ignoreButtonTextRes);
        return args;
    }

    /**
     * Governs when the secondary button is displayed.
     *
     * @return True if it's okay to ignore these specific validation messages.
     */
    private boolean allowsIgnore() {
        if (ignoreStyle == IgnoreStyle.Always) {
            return true;
        }

        // Check for at least one alert-severity message,
        // which means the user can't ignore the messages.
        for (Charge charge : chargeAdapter.getCharges()) {
            // Charges without messages are skipped, and the first severity-1 message ends the
            // search. Example: a charge with severities [2, 1] makes this return false.
            if (charge.getValidationMessages() != null) {
                for (ValidationMessage validationMessage : charge.getValidationMessages()) {
                    if (validationMessage.getSeverity() == 1) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    //region ValidationAdapter.ChargeClickListener

    @Override
    public void onChargeClicked(Charge charge) {
        host.onChargeClicked(charge);
    }

    //endregion

    //region Lifecycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored at attach, before onCreate and before any button can call it.
        host = FragmentUtils.<ValidationHost>findCallbackInHierarchy(ValidationFragment.this, ValidationHost.class, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chargeAdapter = new ValidationAdapter((Charge[])getArguments().getSerializable(KEY_CHARGES), this);
        // Read with Bundle.get and cast, matching the Serializable stored by newInstance.
        ignoreStyle = (IgnoreStyle)getArguments().get(KEY_IGNORE_BUTTON_STYLE);

        setStyle(STYLE_NORMAL, StringIds.string);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ChargeLayouts.validationDialog, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter and its charges; on re-creation, onCreate rebuilds it from the
        // arguments.
        chargeAdapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView chargeList = view.findViewById(ChargeCaptureIds.validationList);
        chargeList.setAdapter(chargeAdapter);
        chargeList.setLayoutManager(new LinearLayoutManager(getActivity()));

        Button button = view.findViewById(ChargeCaptureIds.validationCloseButton);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Evaluated once when the view is created, because the adapter's charges do not change
        // afterwards.
        if (allowsIgnore()) {
            button = view.findViewById(ChargeCaptureIds.validationIgnoreButton);
            button.setVisibility(View.VISIBLE);
            button.setText(getArguments().getInt(KEY_IGNORE_BUTTON_TEXT_RES));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before host.onIgnore runs, so the host acts while
                    // the dialog is already closing.
                    dismiss();
                    host.onIgnore();
                }
            });
        }
    }

    //endregion
}
