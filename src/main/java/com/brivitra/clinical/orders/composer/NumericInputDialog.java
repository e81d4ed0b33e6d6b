/*
 * Shows an inflated dialog with a numeric field and an optional unit label, and keeps entries
 * within a range set by maxAmount and allowZero. On OK it constructs the item type's object class
 * from the entered text through a String constructor and returns it through finishWithItem. The
 * text watcher strips the last character of out-of-range text and toggles the OK button. Only
 * non-empty text is saved and restored across recreation.
 */
package com.brivitra.clinical.orders.composer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.OCItemType;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public class NumericInputDialog extends BaseComposerFragment
{
    private String savedInput;
    /**
     * Kept as a field so the text watcher can reach the positive button.
     */
    private AlertDialog dialog;
    private String unit;
    private int maxAmount;
    private OCItemType itemType;
    private String title;
    private boolean allowZero;

    //Layout Elements
    private EditText inputEdit;
    private TextView unitLabel;

    @Override
    protected OCItemType getItemType()
    {
        return itemType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Focuses the field and shows the keyboard. ADJUST_PAN pans the window so the focused
        // field stays visible above the keyboard.
        inputEdit.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        unit = getArguments().getString("Unit");
        maxAmount = getArguments().getInt("MaxAmount");
        itemType = (OCItemType) getArguments().getSerializable("ItemType");
        title = getArguments().getString("ItemTitle");
        allowZero = getArguments().getBoolean("AllowZero");

        if (savedInstanceState != null)
        {
            // A missing key yields null, which is what happens when the saved text was empty.
            savedInput = savedInstanceState.getString("SavedInput");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(LayoutIds2.numericInputDialog, null);

        builder.setView(dialogView);
        builder.setTitle(title);

        inputEdit = (EditText)dialogView.findViewById(OrderViewIds.numericInput);
        unitLabel = (TextView)dialogView.findViewById(OrderViewIds.unitLabel);

        // isEmpty is called on the unit argument, so it must not be null. An empty string hides
        // the label.
        if (!unit.isEmpty())
        {
            unitLabel.setText(unit);
            unitLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            unitLabel.setVisibility(View.GONE);
        }

        if (!"".equals(savedInput))
        {
            inputEdit.setText(savedInput);
        }

        builder.setPositiveButton(getString(OrderResourceIds.positiveButtonText), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // Empty text finishes with a null item rather than cancelling.
                    if (inputEdit.getText().toString().isEmpty())
                    {
                        finishWithItem(null);
                        return;
                    }

                    String enteredText = inputEdit.getText().toString();

                    // Refill text is normalized through an int, so "007" becomes "7". Text that is
                    // negative or fails to parse is passed on unchanged.
                    if (itemType == OCItemType.Refill)
                    {
                        int integerPart = -1;
                        try
                        {
                            integerPart = Integer.valueOf(enteredText);
                        }
                        catch (NumberFormatException numFormatException)
                        {
                            numFormatException.printStackTrace();
                        }
                        if (integerPart >= 0)
                            enteredText = Integer.toString(integerPart);
                    }
                    // Any reflection failure is swallowed, and the dialog still closes through the
                    // button. The dismiss listener then reports cancelWithResult.
                    finishWithItem((Serializable)itemType.getObjectClass().getConstructor(String.class).newInstance(enteredText));
                }
                catch (java.lang.InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e)
                { }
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

        dialog = builder.create();
        // OK starts enabled every time the dialog shows, whatever the text is.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after){ }

            public void onTextChanged(CharSequence s, int start, int before, int count){ }

            // Out-of-range text loses its last character; for example, with maxAmount 99, typing
            // "123" leaves "12". The deletion changes the Editable and runs this watcher again, so
            // trimming repeats until the text is in range. With zero disallowed, a lone "0" is
            // trimmed to "".
            public void afterTextChanged(Editable s)
            {
                int lastLetterIndex = s.toString().length();

                if (!isWithinRange(s) && s.length() > 0)
                {
                    s.delete(lastLetterIndex - 1, lastLetterIndex);
                }

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isWithinRange(s));
            }

            private boolean isWithinRange(CharSequence sequence)
            {
                boolean isWithinRange = true;

                // Empty text is in range, so OK stays enabled and leads to the null-item branch.
                if (sequence.toString().isEmpty())
                {
                    return isWithinRange;
                }

                final int charSequenceInteger;
                try
                {
                    // Text that does not parse as an int, including values past the int range,
                    // counts as out of range.
                    charSequenceInteger = Integer.parseInt(sequence.toString());
                }
                catch (NumberFormatException numFormatException)
                {
                    return false;
                }

                //Valid if greater than zero (or zero when allowed) and not above the max allowed
                if ((!allowZero && charSequenceInteger <= 0) ||
                        charSequenceInteger > maxAmount)
                {
                    isWithinRange = false;
                }

                return isWithinRange;
            }
        });

        dialog.setCanceledOnTouchOutside(false);

        // Any dismissal, including the one after OK, reports cancelWithResult.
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
                // Fires for each back-key event. Returning false keeps default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    cancelWithResult();
                }

                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                cancelWithResult();
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Empty text is not saved, so savedInput comes back null after recreation.
        String input = inputEdit.getText().toString();
        if (!input.isEmpty())
        {
            outState.putString("SavedInput", input);
        }
    }

    /**
     * The unit must be non-null, because onCreateDialog calls isEmpty on it.
     */
    public static Bundle createArguments(String unit, OCItemType itemType, String title, int maxAmount, boolean allowZero)
    {
        Bundle bundle = new Bundle();
        bundle.putString("Unit", unit);
        bundle.putString("ItemTitle", title);
        bundle.putSerializable("ItemType", itemType);
        bundle.putInt("MaxAmount", maxAmount);
        bundle.putBoolean("AllowZero", allowZero);

        return bundle;
    }
}
