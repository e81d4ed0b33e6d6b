package com.brivitra.clinical.admininfo;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.android.EpicActivity;
import com.brivitra.clinical.controls.InputControls.CategoryValueSpinner;
import com.brivitra.clinical.model.DataRequirement;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.admininfo.AdminInfoSharedEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.model.CategoryValue;

import java.util.ArrayList;

/**
 * Listener for mileage override dialog display within Admin Info.
 */
public class MileageOverrideDialogListener implements View.OnClickListener
{
    /**
     * Views and the dialog are assigned only in onClick, so every helper below assumes onClick has
     * already inflated dialogView and created dialog.
     */
    private EpicActivity context;
    /**
     * Initial value for the mileage field. When useMiles is set, onClick converts it before
     * formatting, so it is in miles by the time it is shown.
     */
    private Double overrideMileage;
    private AlertDialog dialog;
    private boolean wasTracked;
    private View dialogView;
    private LinearLayout reasonContainer;
    private LinearLayout commentContainer;
    private ImageView reasonRequiredIcon;
    private TextView reasonTitle;
    private EditText commentField;
    private CategoryValueSpinner reasonSpinner;
    private AdminInfoSharedEntity adminInfo;
    private GenericCategoryEntity selectedReason;
    private String comment;
    private boolean useMiles;
    private ImageView otherReasonIcon;
    private TextView mileageError;
    /**
     * Set by the mileage watcher when the entry is outside the allowed distance. The reason and
     * comment handlers check it last, so they never re-enable OK over a distance error.
     */
    private boolean hasError;
    private EditText mileageField;
    /**
     * Baseline text for the original mileage: tracked first, then calculated. An empty value means
     * there was no original, and the mileage watcher compares every edit against it to decide
     * whether it is an override.
     */
    private String mileageText;
    private TextView longCommentWarning;
    private String dialogTitle;
    private String dialogMessage;
    private ArrayList<CategoryValue> reasonValues;

    private MileageOverrideCallbacks callbacks;

    /**
     * MileageOverrideDialogListener
     *
     * @param callbacks Separate callbacks to execute
     * @param context The Android context.
     * @param wasTracked Whether the mileage was tracked.
     * @param adminInfo The admin info.
     * @param reasonValues The possible override reason values.
     * @param useMiles Whether or not to use miles.
     */
    public MileageOverrideDialogListener(MileageOverrideCallbacks callbacks, EpicActivity context,
                                         boolean wasTracked, AdminInfoSharedEntity adminInfo, ArrayList<CategoryValue> reasonValues,
                                         boolean useMiles)
    {
        // Nothing is inflated here. adminInfo is read again on each click, so every dialog starts
        // from its values at that moment.
        this.callbacks = callbacks;
        this.context = context;
        this.wasTracked = wasTracked;
        this.adminInfo = adminInfo;
        this.reasonValues = reasonValues;
        this.useMiles = useMiles;
    }

    /**
     * Bind to dialog button clicks.
     */
    private void bindDialogButtons()
    {
        // AlertDialog only creates its buttons once it is shown, so the listeners are attached in
        // onShow. Replacing the button's own click listener also keeps the dialog open until the
        // handler dismisses it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(final DialogInterface dialogInterface)
            {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Confirm override.
                        if (callbacks != null)
                        {
                            // Passes the raw field text in the locale's format, the baseline text,
                            // and the stored comment and reason.
                            callbacks.onOverrideConfirmed(mileageField.getText().toString(), mileageText, comment, selectedReason);
                        }

                        // Hide the soft keyboard and dismiss the dialog.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before dismissal, while the dialog window token
                        // is still valid.
                        imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                        dialogInterface.dismiss();
                    }
                });

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Hide the soft keyboard and cancel the dialog.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);

                        if (callbacks != null)
                        {
                            callbacks.onOverrideCancelled();
                        }

                        // cancel() rather than dismiss(), so a cancel listener on the dialog also
                        // runs.
                        dialogInterface.cancel();
                    }
                });
            }
        });
    }

    /**
     * Populate the override mileage dialog layout based on the current admin info.
     */
    private void populateFields()
    {
        // Starts from the saved reason and comment, so confirming without edits returns them
        // unchanged.
        selectedReason = adminInfo.mileageOverrideReason;
        comment = adminInfo.overrideComment;
        reasonTitle = (TextView)dialogView.findViewById(AdminInfoIds.reasonTitle);
        reasonContainer = (LinearLayout)dialogView.findViewById(AdminInfoIds.reasonContainer);
        commentContainer = (LinearLayout)dialogView.findViewById(AdminInfoIds.commentContainer);
        reasonRequiredIcon = (ImageView)dialogView.findViewById(AdminInfoIds.reasonRequiredIcon);
        otherReasonIcon = (ImageView)dialogView.findViewById(AdminInfoIds.otherReasonIcon);
        commentField = (EditText)dialogView.findViewById(AdminInfoIds.commentField);
        longCommentWarning = (TextView)dialogView.findViewById(AdminInfoIds.longCommentWarning);

        // Hide reason/comment/icon fields by default and make them visible based on values.
        // When we set the mileage, we unhide the containers.
        reasonContainer.setVisibility(View.GONE);
        commentContainer.setVisibility(View.GONE);
        reasonRequiredIcon.setVisibility(View.GONE);
        otherReasonIcon.setVisibility(View.GONE);

        // A saved reason with a value means an override already exists, so its details show before
        // any mileage edit.
        if (selectedReason != null && selectedReason.Value != null)
        {
            reasonContainer.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
            reasonTitle.setText(selectedReason.Title);
        }

        // Show the override details section.
        dialogView.findViewById(AdminInfoIds.overrideDetails).setVisibility(View.VISIBLE);

        // Comment field should have unlimited lines.
        commentField.setMaxLines(Integer.MAX_VALUE);
        // With horizontal scrolling off, long comments wrap onto new lines instead of scrolling
        // sideways.
        commentField.setHorizontallyScrolling(false);
        commentField.setVerticalScrollBarEnabled(true);

        if (!TextUtils.isEmpty(adminInfo.overrideComment))
        {
            commentField.setText(adminInfo.overrideComment);
            commentField.setSelection(adminInfo.overrideComment.length());

            // The warning shows at 255 characters or more. The comment watcher applies the same
            // threshold while typing.
            if (adminInfo.overrideComment.length() >= 255)
            {
                longCommentWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initialize the spinner for mileage override reason and its corresponding events.
     */
    private void setupReasonSpinner()
    {
        // The spinner may be absent from the layout. Spinner setup is then skipped, but the
        // comment watcher below is still added.
        reasonSpinner = (CategoryValueSpinner) dialogView.findViewById(AdminInfoIds.reasonSpinner);
        final AdapterView.OnItemSelectedListener spinnerSelected = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Update reason icon/field with selections.
                updateReasonSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        };

        // Value comes from the model.
        if (reasonSpinner != null)
        {
            CategoryValue currentReason = new CategoryValue();
            if (selectedReason != null && !TextUtils.isEmpty(selectedReason.Value))
            {
                currentReason.setAbbreviation(selectedReason.Abbreviation);
                currentReason.setTitle(selectedReason.Title);
                currentReason.setValue(selectedReason.Value);
            }

            // reasonValues must not be null here. An empty list leaves the spinner unpopulated and
            // without a selection listener.
            if (!reasonValues.isEmpty())
            {
                // Populate the dropdown with the reason values.
                reasonSpinner.setCategories(reasonValues, DataRequirement.None);

                // Select the current reason if it isn't already selected.
                if (reasonSpinner.getSelectedItem() == null
                    || !((CategoryValue) reasonSpinner.getSelectedItem()).equals(currentReason))
                {
                    reasonSpinner.setSelection(currentReason);
                }

                // Only set the listener if none is set yet.
                if (reasonSpinner.getOnItemSelectedListener() == null)
                {
                    reasonSpinner.setOnItemSelectedListener(spinnerSelected);
                }
            }

            // Open the spinner when the reason container is clicked.
            dialogView.findViewById(AdminInfoIds.reasonContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0)
                {
                    // Not connected. Don't open the spinner.
                    if (!AdminInfoUtils.isConnectedFromActivity(context)) {
                        return;
                    }

                    // Only perform click on spinner if it has values.
                    if (reasonValues != null && !reasonValues.isEmpty())
                    {
                        reasonSpinner.performClick();
                    }
                }
            });

            // Set disclosure arrow visible.
            dialogView.findViewById(AdminInfoIds.reasonDisclosure).setVisibility(View.VISIBLE);
        }

        // Set comment field text watcher.
        commentField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Any exception clears the stored comment instead of propagating out of the
                // watcher.
                try
                {
                    // Determine if reason icon should be shown.
                    if ((selectedReason != null && "999".equals(selectedReason.Value) && commentField.getText().toString().isEmpty()))
                    {
                        otherReasonIcon.setVisibility(View.VISIBLE);
                        // -1 is DialogInterface.BUTTON_POSITIVE, the OK button.
                        dialog.getButton(-1).setEnabled(false);
                    }
                    else if (selectedReason == null)
                    {
                        dialog.getButton(-1).setEnabled(false);
                    }
                    else
                    {
                        otherReasonIcon.setVisibility(View.GONE);
                        dialog.getButton(-1).setEnabled(true);
                    }

                    // Store the comment.
                    if (!TextUtils.isEmpty(s.toString()))
                    {
                        comment = commentField.getText().toString();
                        if (s.toString().length() >= 255)
                        {
                            longCommentWarning.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // Hide the long comment warning
                            longCommentWarning.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        longCommentWarning.setVisibility(View.GONE);
                        // Clearing the field stores "" rather than null, so confirm then reports
                        // an empty comment.
                        comment = "";
                    }

                    // The OK button should disabled when there is a mileage error
                    if (hasError)
                    {
                        dialog.getButton(-1).setEnabled(false);
                    }
                }
                catch (Exception e)
                {
                    comment = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
        });
    }

    /**
     * Update reason selection from spinner.
     */
    private void updateReasonSelection()
    {
        try
        {
            // Set selected reason to the value that is set in the spinner
            if (reasonSpinner.getSelectedItem() != null)
            {
                // A new entity is built instead of mutating selectedReason, which may still be the
                // adminInfo's own saved reason object.
                GenericCategoryEntity selected = new GenericCategoryEntity();
                selected.Value = ((CategoryValue) reasonSpinner.getSelectedItem()).getValue();
                selected.Title = ((CategoryValue) reasonSpinner.getSelectedItem()).getTitle();
                selected.Abbreviation = ((CategoryValue) reasonSpinner.getSelectedItem()).getAbbreviation();
                selectedReason = selected;
            }

            // If the reason is selected, show the title and hide the required icon.
            if (selectedReason != null)
            {
                reasonTitle.setText(selectedReason.Title);
                reasonRequiredIcon.setVisibility(View.GONE);
            }

            // If reason is "other" and the comment is empty then the OK button should be disabled
            if ((selectedReason != null && selectedReason.Value.equals("999") && commentField.getText().toString().isEmpty()))
            {
                otherReasonIcon.setVisibility(View.VISIBLE);
                dialog.getButton(-1).setEnabled(false);
            }
            else
            {
                // This re-enables OK even if the mileage watcher had disabled it for a missing
                // reason. Only the hasError check below can disable it again.
                otherReasonIcon.setVisibility(View.GONE);
                dialog.getButton(-1).setEnabled(true);
            }

            // The OK button should be disabled when there is an error
            if (hasError)
            {
                dialog.getButton(-1).setEnabled(false);
            }
        }
        catch (Exception e)
        {
            // On failure the reason is cleared, so confirming reports no reason.
            selectedReason = null;
        }
    }

    /**
     * Ensure mileage field updates correctly.
     */
    private void setupMileageWatcher()
    {
        // Set the initial display mileage to an empty string
        String displayMileage = "";

        // If there is already measured mileage, this is our display mileage
        if (adminInfo.trackedMileage != null)
        {
            displayMileage = adminInfo.trackedMileage.toString();
        }
        // Otherwise, if there is already calculated mileage, this is our display mileage
        else if (adminInfo.calculatedMileage != null)
        {
            displayMileage = adminInfo.calculatedMileage.toString();
        }

        // Empty when neither tracked nor calculated mileage exists. The watcher treats that as "no
        // original".
        mileageText = displayMileage;
        if (useMiles)
        {
            try
            {
                // Uses the same Boolean.FALSE conversion that onClick applies to overrideMileage,
                // so the baseline and the field text share a unit.
                final double miles = AdminInfoUtils.convertDistance(Double.parseDouble(mileageText), Boolean.FALSE);
                mileageText = AdminInfoUtils.roundDownToTwoDecimals(Double.parseDouble(Double.valueOf(miles).toString())).toString();
            }
            catch (Exception e)
            {
                // A blank or unparsable original throws in parseDouble and leaves the baseline
                // empty.
                mileageText = "";
            }
        }

        // Set the field text change watcher.
        mileageField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    HaikuApplication haiku = (HaikuApplication)context.getApplication();

                    Double mileage;

                    // A lone separator counts as no entry, so typing "." or "," first never
                    // reaches parseNumber.
                    if (TextUtils.isEmpty(s.toString()) || s.toString().equals(".") || s.toString().equals(","))
                    {
                        // If no mileage is entered and there is no original mileage, hide the override fields.
                        if (mileageText.equals(""))
                        {
                            reasonContainer.setVisibility(View.GONE);
                            commentContainer.setVisibility(View.GONE);
                            reasonRequiredIcon.setVisibility(View.GONE);
                            dialog.getButton(-1).setEnabled(true);
                            // Returning skips the range check, so clearing the field when there is
                            // no original always leaves OK enabled.
                            return;
                        }

                        // Clearing an existing mileage gives an empty textString below. That
                        // differs from the baseline and is handled as an override.
                        mileage = null;
                    }
                    else
                    {
                        // This will throw an exception if the user enters an invalid number.
                        mileage = haiku.getLocaleSettings().parseNumber(s.toString());
                    }

                    // Check if the mileage is within the cap allowable. If not, we need to show an error and disable the OK button
                    if (!TextUtils.isEmpty(s.toString()) && !AdminInfoUtils.isWithinDistance(mileage, useMiles))
                    {
                        dialog.getButton(-1).setEnabled(false);
                        mileageError.setVisibility(View.VISIBLE);
                        hasError = true;

                        // Only hide the reasons and comments fields if they aren't set in the model.
                        if (!wasTracked && (adminInfo.mileageOverrideReason == null || adminInfo.mileageOverrideReason.Value == null))
                        {
                            reasonContainer.setVisibility(View.GONE);
                            commentContainer.setVisibility(View.GONE);
                            reasonRequiredIcon.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        String textString = "";

                        if (mileage != null)
                        {
                            // Compared as Double.toString text. Typing "12.50" parses to 12.5,
                            // gives "12.5", and counts as unchanged against a "12.5" baseline.
                            textString = mileage.toString();
                        }

                        mileageError.setVisibility(View.GONE);
                        hasError = false;

                        // Enable the OK button since there is no error
                        dialog.getButton(-1).setEnabled(true);

                        // If the mileage changes from the original mileage then this is an override.
                        // If the mileage doesn't change from original, hide the overrides sections.
                        if (!textString.equals(mileageText) && (!mileageText.equals("") || wasTracked
                            || adminInfo.mileageOverrideReason != null && adminInfo.mileageOverrideReason.Value != null))
                        {
                            // A changed mileage needs a reason before OK is enabled. The icon
                            // marks the reason as required.
                            if (selectedReason == null)
                            {
                                reasonRequiredIcon.setVisibility(View.VISIBLE);
                                dialog.getButton(-1).setEnabled(false);
                            }
                            else
                            {
                                // If the reason is "other" and the comment is empty then the OK button should be disabled
                                if (selectedReason.Value.equals("999") && commentField.getText().toString().isEmpty())
                                {
                                    dialog.getButton(-1).setEnabled(false);
                                }
                                else
                                {
                                    dialog.getButton(-1).setEnabled(true);
                                }
                            }
                        }
                        else
                        {
                            // An unchanged mileage, or a first entry with nothing tracked, needs
                            // no reason. The details hide and OK is enabled without one.
                            reasonContainer.setVisibility(View.GONE);
                            commentContainer.setVisibility(View.GONE);
                            reasonRequiredIcon.setVisibility(View.GONE);

                            // Enable the OK button.
                            dialog.getButton(-1).setEnabled(true);
                        }
                    }
                }
                catch (Exception e)
                {}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Unhide the containers if they are hidden from when the mileage is not edited.
                reasonContainer.setVisibility(View.VISIBLE);
                commentContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View arg0)
    {
        // Do nothing when not connected.
        if (!AdminInfoUtils.isConnectedFromActivity(context))
        {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        dialogView = context.getLayoutInflater().inflate(AdminLayouts.mileageOverrideDialog, null);
        builder.setView(dialogView);
        builder.setTitle(context.getString(StringRes.mileageOverrideTitle));
        // Null listeners here. The real handlers are set in bindDialogButtons once the dialog is
        // shown.
        builder.setPositiveButton(context.getString(StringRes.textOK), null);
        builder.setNegativeButton(context.getString(StringRes.textCancel), null);
        dialog = builder.create();

        mileageField = (EditText)dialogView.findViewById(AdminInfoIds.mileageField);
        mileageField.requestFocus();

        HaikuApplication haiku = (HaikuApplication)context.getApplication();

        // The same separator drives the prefilled text, the key listener and the input filter, so
        // all three agree on the character.
        final String decimalSeparator = haiku.getLocaleSettings().getDecimalSeparator();

        // Choose the initial override mileage from the stored and calculated mileage.
        overrideMileage = null;
        if (adminInfo.calculatedMileage != null)
        {
            if (adminInfo.mileage != null)
            {
                overrideMileage = adminInfo.mileage;
            }
            else if (adminInfo.mileageOverrideReason == null || adminInfo.mileageOverrideReason.Value == null)
            {
                overrideMileage = adminInfo.calculatedMileage;
            }
        }
        else
        {
            overrideMileage = adminInfo.mileage;
        }

        // Use miles if allowed.
        if (useMiles)
        {
            if (overrideMileage != null)
            {
                // The same Boolean.FALSE conversion as the baseline in setupMileageWatcher, so
                // both compare in the same unit.
                overrideMileage = AdminInfoUtils.convertDistance(overrideMileage, Boolean.FALSE);
            }

            dialogTitle = context.getString(StringRes.distanceMilesLabel);
            dialogMessage = context.getString(StringRes.distanceLimitMilesMessage, haiku.getLocaleSettings().formatNumber(4828.032, true));
        }
        else
        {
            dialogTitle = context.getString(StringRes.distanceLabel);
            dialogMessage = context.getString(StringRes.distanceLimitMessage, haiku.getLocaleSettings().formatNumber(3000.0, true));
        }

        TextView title = (TextView)dialogView.findViewById(AdminInfoIds.mileageTitle);
        mileageError = (TextView)dialogView.findViewById(AdminInfoIds.mileageError);

        title.setText(dialogTitle);
        mileageError.setText(dialogMessage);

        if (overrideMileage != null)
        {
            // Format the override mileage.
            String overMileage = haiku.getLocaleSettings().formatNumber(overrideMileage, false);

            // Replace decimal separator if necessary.
            if (!decimalSeparator.equals("."))
            {
                // Any "." in the formatted text is replaced, so the field holds only characters
                // the key listener accepts.
                overMileage = overMileage.replace(".", decimalSeparator);
            }

            mileageField.setText(overMileage);
            mileageField.setSelection(mileageField.getText().length());
        }

        // Set the key listener to digits with decimal separator.
        mileageField.setKeyListener(DigitsKeyListener.getInstance("0123456789" + decimalSeparator));

        // Filter decimal input.
        mileageField.setFilters(new InputFilter[]{new AdminInfoBaseFragment.DecimalInputFilter(decimalSeparator)});

        // Populate additional dialog fields.
        populateFields();
        // Runs after populateFields, which assigns selectedReason, commentField and the containers
        // used here and by the mileage watcher.
        setupReasonSpinner();
        // The watcher is added after the field was prefilled above, so the initial text does not
        // trigger it.
        setupMileageWatcher();

        // Let listening classes configure the dialog.
        if (callbacks != null)
        {
            // Called before show, so callbacks can adjust views before the user sees them.
            callbacks.onDialogCreated(dialogView);
        }

        // Set the button displays and listeners and show the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Buttons are bound through an OnShowListener, so this must be set before show().
        bindDialogButtons();
        dialog.show();
    }
}
