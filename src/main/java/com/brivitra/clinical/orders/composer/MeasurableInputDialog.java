/*
 * Shows an alert dialog with a decimal number field and a unit spinner. On OK it builds a
 * measurable of the item type's object class, sets both bounds to the entered number and the
 * chosen unit, and returns it through finishWithItem. onCreate reads the arguments from
 * createArguments. onSaveInstanceState stores the text, cursor end, selected unit and OK-button
 * state, and onCreate restores them so onCreateDialog can refill the views after recreation. A
 * text watcher keeps OK enabled only for text that fits a digit-count pattern and has a nonzero
 * digit, and onStart reapplies that state once the dialog is shown. Cancel, back key and dismissal
 * all report through cancelWithResult.
 */
package com.brivitra.clinical.orders.composer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brivitra.clinical.model.measurables.Measurable;
import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MeasurableInputDialog extends BaseComposerFragment
{
    /**
     * Decides which measurable class the OK button instantiates.
     */
    private OCItemType itemType;
    private String title;
    /**
     * The spinner's choices, in the order given to createArguments.
     */
    private List<String> allowedUnits;

    //Layout Elements
    private EditText inputEdit;
    private Spinner unitSpinner;
    /**
     * savedInput and savedUnit are used once in onCreateDialog and then nulled, so a later rebuild
     * of the dialog does not reapply them.
     */
    private String savedInput;
    private int savedSelectionIndex;
    private String savedUnit;
    /**
     * Last validity result from the text watcher; it survives recreation through the saved state.
     */
    private boolean okButtonEnabled;

    @Override
    protected OCItemType getItemType()
    {
        return itemType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to show with the dialog window. This runs here because
        // getDialog() has a window only after onCreateDialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // These keys match those written by createArguments.
        itemType = (OCItemType) getArguments().getSerializable("ItemType");
        title = getArguments().getString("ItemTitle");
        allowedUnits = getArguments().getStringArrayList("AllowedUnits");

        if (savedInstanceState != null)
        {
            savedInput = savedInstanceState.getString("SavedInput");
            savedUnit = savedInstanceState.getString("SavedUnit");
            okButtonEnabled = savedInstanceState.getBoolean("OkButtonEnabled");

            // Falls back to cursor position 0 when the key is absent.
            savedSelectionIndex = savedInstanceState.getInt("SavedInputSelectionIndex", 0);
        }
        else
        {
            savedInput = null;
            savedUnit = null;
            // A fresh dialog starts with OK enabled even though the field is empty. Empty input on
            // OK yields a measurable with no bounds or unit set.
            okButtonEnabled = true;
            savedSelectionIndex = 0;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        inputEdit = new AppCompatEditText(context);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Zero width with weight 1.0 on both the field and the spinner splits the row into equal
        // halves.
        inputEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        // Prevent more than one decimal point
        InputFilter filter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Blocks inserted text containing '.' whenever the field already holds one; for
                // example, typing '.' into "2.5" inserts nothing. The check looks at the whole
                // current text, including any span being replaced. Returning null keeps the
                // inserted text as typed.
                if (source.length() > 0 &&
                        source.toString().contains(".") &&
                        inputEdit.getText().toString().contains("."))
                {
                    return "";
                }
                return null;
            }
        };

        // The three filters run in order: decimal-point guard, a 14-character cap, then the
        // Windows-1252 filter.
        int MAX_TOTAL_LENGTH = 14;
        inputEdit.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(MAX_TOTAL_LENGTH), new Windows1252InputFilter(getContext())});
        inputEdit.requestFocus();

        if (savedInput != null)
        {
            inputEdit.setText(savedInput);
            savedInput = null;
            // Puts the cursor back at the selection end saved in onSaveInstanceState.
            inputEdit.setSelection(savedSelectionIndex);
        }

        linearLayout.addView(inputEdit);

        unitSpinner = new AppCompatSpinner(context);
        unitSpinner.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // When the selected unit's label is ellipsized on its last line, shows the full
                // text in a toast so long unit names can still be read.
                if (view != null && view instanceof TextView)
                {
                    TextView spinnerChild = (TextView)view;

                    if (spinnerChild.getLayout() != null)
                    {
                        Layout spinnerLayout = spinnerChild.getLayout();
                        String itemSelected = spinnerChild.getText().toString();
                        int numLines = spinnerLayout.getLineCount();
                        if (numLines > 0 && spinnerLayout.getEllipsisCount(numLines - 1) > 0)
                        {
                            Toast.makeText(getActivity(), itemSelected, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            { }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, LayoutIds2.unitSpinnerItem, allowedUnits);
        adapter.setDropDownViewResource(LayoutIds2.unitSpinnerDropdownItem);
        unitSpinner.setAdapter(adapter);

        if (savedUnit != null)
        {
            // Reselects the saved unit by its text rather than by index, using the adapter's
            // position lookup.
            unitSpinner.setSelection( adapter.getPosition(savedUnit));
            savedUnit = null;
        }

        linearLayout.addView(unitSpinner);

        // Left and top padding use getDimensionPixelSize, which rounds; right and bottom use
        // getDimensionPixelOffset, which truncates.
        linearLayout.setPadding(getResources().getDimensionPixelSize(DimenResources.inputDialogPaddingLeft), getResources().getDimensionPixelSize(DimenResources.inputDialogPaddingTop), getResources().getDimensionPixelOffset(DimenResources.inputDialogPaddingRight), getResources().getDimensionPixelOffset(DimenResources.inputDialogPaddingBottom));

        builder.setView(linearLayout);

        builder.setTitle(title);

        builder.setPositiveButton(getString(OrderResourceIds.positiveButtonText), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // Creates the measurable through its no-argument constructor. For non-empty
                    // text, the amount comes from the amount type's String constructor; for
                    // example, "2.5" with a Double amount type gives bounds (2.5, 2.5). A
                    // constructor that rejects the text arrives in the catch wrapped in
                    // InvocationTargetException, which shows a toast and cancels.
                    Measurable measurable = (Measurable) itemType.getObjectClass().newInstance();
                    if (!inputEdit.getText().toString().isEmpty())
                    {
                        Number number = (Number) measurable.getAmountType().getConstructor(new Class[] {String.class}).newInstance(inputEdit.getText().toString());
                        measurable.setBounds(number, number);
                        measurable.setUnit(unitSpinner.getSelectedItem().toString());
                    }
                    finishWithItem((Serializable) measurable);
                }
                catch (java.lang.InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e)
                {
                    Toast.makeText(getActivity(), getString(OrderResourceIds.createValueErrorText), Toast.LENGTH_LONG).show();
                    cancelWithResult();
                }
            }
        });
        builder.setNegativeButton(getString(OrderResourceIds.negativeButtonText), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                cancelWithResult();
            }
        });
        // With cancel-on-back and cancel-on-touch-outside both off, the dialog closes only through
        // its buttons or through the key listener below.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Runs on every dismissal, including the one that follows the OK button, so
        // cancelWithResult also follows finishWithItem.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                cancelWithResult();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Fires for each back-key event, down and up alike. Returning false leaves normal
                // key handling in place.
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    cancelWithResult();
                }

                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher()
        {
            final int MAX_WHOLE_LENGTH = 8;
            final int MAX_DECIMAL_LENGTH = 4;

            private boolean isValidInput(CharSequence sequence)
            {
                // Allows any leading zeros, then up to 8 digits, then an optional '.' with 1 to 4
                // digits. For example, "00012345678.25" passes, "123456789" fails on nine digits,
                // and "1." fails until a decimal digit follows. Empty text matches.
                Pattern pattern = Pattern.compile("^[0]*\\d{0," + MAX_WHOLE_LENGTH + "}(\\.\\d{1," + MAX_DECIMAL_LENGTH + "})?$");
                return pattern.matcher(sequence).matches() &&
                        containsNonZeroDigit(sequence);
            }

            private boolean containsNonZeroDigit(CharSequence sequence)
            {
                // Empty text counts as valid, so clearing the field keeps OK enabled. "0" and
                // "0.00" fail because they have no nonzero digit.
                if (sequence.length() == 0)
                {
                    return true;
                }
                for (int charAt = 0; charAt < sequence.length(); charAt++)
                {
                    Character ch = sequence.charAt(charAt);
                    if (Character.isDigit(ch) && !ch.equals('0'))
                    {
                        return true;
                    }
                }
                return false;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after){ }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Stored so onSaveInstanceState and onStart can restore the button state after
                // recreation.
                okButtonEnabled = isValidInput(s);

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(okButtonEnabled);
            }

            public void afterTextChanged(Editable s){ }
        });

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        inputEdit = null;
        unitSpinner = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("SavedInput", inputEdit.getText().toString());
        outState.putBoolean("OkButtonEnabled", okButtonEnabled);
        outState.putString("SavedUnit", (String) unitSpinner.getSelectedItem());
        // Saves the selection end only, which onCreateDialog uses as the restored cursor position.
        outState.putInt("SavedInputSelectionIndex", inputEdit.getSelectionEnd());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AlertDialog dialog = ((AlertDialog)getDialog());

        // The button exists only after super.onStart has shown the dialog. It is reset here
        // because a rebuilt dialog starts with OK enabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(okButtonEnabled);
    }

    /**
     * Packs the arguments under the keys onCreate reads.
     */
    public static Bundle createArguments(OCItemType itemType, String title, ArrayList<String> allowedUnits)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemType", itemType);
        bundle.putString("ItemTitle", title);
        bundle.putStringArrayList("AllowedUnits", allowedUnits);

        return bundle;
    }
}
