/*
 * Gates access to a patient record behind a "break the glass" confirmation. The activity shows the
 * patient, the requested action, any warnings and a legal notice. Tapping the collapsed panel
 * animates open a form for reason, explanation and password. Submitting checks the reason and
 * explanation, re-authenticates with the password, and on success sends an accept command. Backing
 * out, or running out of password attempts, sends a cancel command instead. The capability check
 * picks the current or legacy command form each time, and the outcome is returned to the caller in
 * a "BTGResult" intent extra.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.transition.Explode;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseHandler;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.command.AcceptBTG;
import com.brivitra.haiku.android.infrastructure.command.CancelBTG;
import com.brivitra.haiku.android.infrastructure.command.LegacyAcceptBTG;
import com.brivitra.haiku.android.infrastructure.command.LegacyCancelBTG;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.utils.anim.ResizeAnimation;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGReasonEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGSettingsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.command.FacadeCommand;

public class BTGActivity extends HaikuActivity implements ResponseHandler, BtgReasonDialogFragment.ReasonSelectionListener, PatientContext
{
    /**
     * Outcome stored in the result intent. Accepted is reported only after an accept command
     * succeeds; every other value comes from the NoAccessReason used to cancel.
     */
    public enum BTGResult
    {
        Accepted,
        Canceled,
        Denied,
        Timeout
    }

    /**
     * Reason codes sent with a cancel command. The legacy request carries only the string value,
     * and its handler maps it back with EnumUtil.findByValue, so each value must stay distinct.
     * Each constant also fixes the BTGResult the activity finishes with.
     */
    public enum NoAccessReason implements ValueHolder<String>
    {
        Timeout("0", BTGResult.Timeout),
        Canceled("1", BTGResult.Canceled),
        /**
         * Used when password attempts run out; the activity then finishes with Denied.
         */
        AuthFailed("2", BTGResult.Denied);

        private final String _value;
        @Override
        public String getValue() { return _value; }
        private final BTGResult _result;
        public BTGResult getResult() { return _result; }

        NoAccessReason(String value, BTGResult result)
        {
            _value = value;
            _result = result;
        }
    }

    // Member fields
    private ViewGroup panelContainer;
    /**
     * Shown first; tapping it runs toggleBreakTheGlassPanel to reveal expandedPanel.
     */
    private ViewGroup collapsedPanel;
    private ViewGroup expandedPanel;
    private TextInputLayout passwordLayout;
    private EditText passwordField;
    private TextInputLayout explanationLayout;
    private BTGReasonSpinner reasonSpinner;
    private ImageView requirementIcon;
    private EditText explanationField;
    private ViewGroup rootView;
    /**
     * True while the expanded form panel is showing. It is flipped in toggleBreakTheGlassPanel,
     * kept across recreation, and decides whether back cancels or collapses.
     */
    private boolean didBreakTheGlass;
    /**
     * Set just before beginAuthenticate and cleared in onResponse. It makes submitAuthentication
     * ignore repeat submissions from the button, keyboard action or retry while a login is in
     * flight.
     */
    private boolean isAuthenticating;

    /**
     * Starts at 3 on a fresh launch. Each login status that is neither success nor a general or
     * command failure takes one away, and reaching 0 cancels with AuthFailed.
     */
    private int attemptsRemaining;
    private Patient patient;
    private BTGAction btgAction;
    /**
     * The current commands receive the whole array, while legacy commands receive only its first
     * entry, or "" when the array is null.
     */
    private String[] encounterDats;
    private BTGData btgData;
    /**
     * Null until the user picks a reason. While null, requirements fall back to the defaults in
     * btgSettings.
     */
    private BTGReasonEntity selectedReason;
    private BTGSettingsEntity btgSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // Every input arrives in the extras built by newArguments, so the activity cannot run
        // without them.
        if (args == null)
        {
            throw new IllegalStateException("Args cannot be null or something.");
        }

        // Window enter and exit transitions exist only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.btg_enter));
            window.setExitTransition(new Explode());
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_break_glass);

        rootView = (ViewGroup) findViewById(R.id.container);

        // Only BTGData is checked for null here. bindContent and setupViews read btgSettings from
        // it, and the other extras are used without checks.
        btgData = (BTGData) args.getSerializable("BTGData");
        if (btgData == null)
            throw new IllegalArgumentException("BTGData must not be null");
        btgSettings = btgData.getBTGSettings();

        patient = (Patient) args.getSerializable("Patient");
        encounterDats = args.getStringArray("EncounterDATS");

        btgAction = (BTGAction) args.getSerializable("BTGAction");

        // Stays empty on a fresh launch; after recreation it carries the explanation typed before,
        // which setupViews puts back.
        String initialExp = "";
        if (savedInstanceState != null)
        {
            didBreakTheGlass = savedInstanceState.getBoolean("DidBreakTheGlass");
            isAuthenticating = savedInstanceState.getBoolean("IsAuthenticating", false);
            attemptsRemaining = savedInstanceState.getInt("AttemptsRemaining");
            selectedReason = (BTGReasonEntity) savedInstanceState.getSerializable("SelectedReason");
            initialExp = savedInstanceState.getString(("Explanation"));
        }
        else
        {
            // A fresh launch gets three attempts. setupViews shows the attempts message only when
            // fewer than 3 remain, that is, after a failure.
            attemptsRemaining = 3;
        }

        // Both calls rely on the fields set above. bindContent formats the patient, action and
        // settings; setupViews also uses the restored didBreakTheGlass, attemptsRemaining and
        // selectedReason.
        bindContent();
        setupViews(initialExp);
    }

    /**
     * Shows the loading indicator, then sends a cancel carrying the reason. The completion handler
     * hides the indicator and finishes with the reason's mapped result whether or not the command
     * failed.
     */
    private void cancelBtg(NoAccessReason reason)
    {
        if (reason == null)
        {
            throw new IllegalArgumentException("Cannot cancel with a null NoAccessReason.");
        }
        LoadingIndicator.showLoading(this);

        if (getEpicSettings().hasCapability(HaikuCapability.HAIKU_BTG_MULTIPLE_DATS_E4C))
        {
            CancelBTG.Request request = new CancelBTG.Request(
                getEpicSettings(),
                patient.getID(),
                encounterDats,
                reason);

            sendCancelRequest(request);
        }
        else
        {
            // The legacy form takes a single encounter entry and the reason's string value; a null
            // encounterDats array sends "".
            LegacyCancelBTG.Request request = new LegacyCancelBTG.Request(
                getEpicSettings(),
                patient.getID(),
                encounterDats != null ? encounterDats[0] : "",
                reason.getValue());

            sendLegacyCancelRequest(request);
        }
    }

    /**
     * The activity finishes even when the command fails, after a toast with the error. The result
     * is read back from the request's reason; for example, a back press sends Canceled and
     * finishes with BTGResult.Canceled.
     */
    @CommandName(name = "Epic.Mobile.Core.CancelBTG")
    public void onCancelBTGFinished(Command<CancelBTG.Request, CancelBTG.Response> command)
    {
        LoadingIndicator.hideLoading(this);
        if (command.hasError() || command.getResponse() == null)
        {
            Toast.makeText(this, command.getError().getInternalMessage(), Toast.LENGTH_SHORT).show();
        }

        finishWithResult(command.getRequest().getNoAccessReason().getResult());
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-08.Services.PatientManager.CancelBTG")
    public void onLegacyCancelBTGFinished(Command<LegacyCancelBTG.Request, LegacyCancelBTG.Response> command)
    {
        LoadingIndicator.hideLoading(this);
        if (command.hasError() || command.getResponse() == null)
        {
            Toast.makeText(this, command.getError().getInternalMessage(), Toast.LENGTH_SHORT).show();
        }

        // The request stored only the string value, so the enum is recovered from it. For example,
        // "2" finds AuthFailed, which finishes with Denied.
        finishWithResult(EnumUtil.findByValue(NoAccessReason.class, command.getRequest().getNoAccessReason()).getResult());
    }

    private void sendLegacyCancelRequest(LegacyCancelBTG.Request request)
    {
        Command<LegacyCancelBTG.Request, LegacyCancelBTG.Response> facadeCommand = new FacadeCommand<>(
            getEpicConnection(),
            "urn:epicsystems-com:EpicOnHand.2011-08.Services.PatientManager.CancelBTG",
            request,
            LegacyCancelBTG.Response.class);

        // Specifically do not suppress auth errors, we want to handle these.
        facadeCommand.setOptions(CommandOption.SuppressConnectionErrors);
        facadeCommand.beginExecuteWithEvents(this);
    }

    /**
     * Sends the current cancel; its completion arrives at onCancelBTGFinished through the matching
     * command name.
     */
    private void sendCancelRequest(CancelBTG.Request request)
    {
        Command<CancelBTG.Request, CancelBTG.Response> cancelCommand = new Command<>(
            getEpicConnection(),
            "Epic.Mobile.Core.CancelBTG",
            request,
            CancelBTG.Response.class);

        // Specifically do not suppress auth errors, we want to handle these.
        cancelCommand.setOptions(CommandOption.SuppressConnectionErrors);
        cancelCommand.beginExecuteWithEvents(this);
    }

    /**
     * Reached only from onResponse after a successful login, while the loading indicator is still
     * showing; the accept handlers hide it. With no reason selected an empty reason value is sent,
     * and the explanation goes as typed.
     */
    private void acceptBtg()
    {
        String reasonValue = selectedReason == null ? "" : selectedReason.Value;
        String explanation = explanationField.getText().toString();
        String[] dats = encounterDats;

        if (getEpicSettings().hasCapability(HaikuCapability.HAIKU_BTG_MULTIPLE_DATS_E4C))
        {
            AcceptBTG.Request acceptRequest = new AcceptBTG.Request(
                getEpicSettings(),
                patient.getID(),
                reasonValue,
                explanation,
                dats,
                btgData.getViewType());

            sendAcceptRequest(acceptRequest);
        }
        else
        {
            LegacyAcceptBTG.Request request;

            request = new LegacyAcceptBTG.Request(
                getEpicSettings(),
                patient.getID(),
                reasonValue,
                explanation,
                dats != null ? dats[0] : "",
                btgData.getViewType());

            sendLegacyAcceptRequest(request);
        }
    }

    /**
     * Unlike the other sends, this command is built by the connection's createCommand. Its
     * completion arrives at onAcceptBTGFinished.
     */
    private void sendAcceptRequest(AcceptBTG.Request request)
    {
        Command<AcceptBTG.Request, AcceptBTG.Response> acceptCommand = getEpicConnection().createCommand(
            "Epic.Mobile.Core.AcceptBTG",
            request,
            AcceptBTG.Response.class);

        // Specifically do not suppress auth errors, we want to handle these.
        acceptCommand.setOptions(CommandOption.SuppressConnectionErrors);
        acceptCommand.beginExecuteWithEvents(this);
    }

    /**
     * Its completion arrives at onLegacyAcceptBTGFinished through the matching command name.
     */
    private void sendLegacyAcceptRequest(LegacyAcceptBTG.Request request)
    {
        Command<LegacyAcceptBTG.Request, LegacyAcceptBTG.Response> facadeCommand = new FacadeCommand<>(
            getEpicConnection(),
            "urn:epicsystems-com:EpicOnHand.2011-08.Services.PatientManager.AcceptBTG",
            request,
            LegacyAcceptBTG.Response.class);

        // Specifically do not suppress auth errors, we want to handle these.
        facadeCommand.setOptions(CommandOption.SuppressConnectionErrors);
        facadeCommand.beginExecuteWithEvents(this);
    }

    /**
     * On failure the activity stays open. The snackbar's retry runs submitAuthentication again, so
     * the checks and the login are repeated, not only the accept.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-08.Services.PatientManager.AcceptBTG")
    public void onLegacyAcceptBTGFinished(Command<LegacyAcceptBTG.Request, LegacyAcceptBTG.Response> command)
    {
        LoadingIndicator.hideLoading(this);
        if (command.hasError() || command.getResponse() == null)
        {
            // Show an error and don't finish.
            showErrorSnackbar(command.getError().getInternalMessage());
        }
        else
        {
            finishWithResult(BTGResult.Accepted);
        }
    }

    /**
     * Same handling as the legacy accept: an error keeps the form open with a retry, and success
     * finishes with Accepted.
     */
    @CommandName(name = "Epic.Mobile.Core.AcceptBTG")
    public void onAcceptBTGFinished(Command<AcceptBTG.Request, AcceptBTG.Response> command)
    {
        LoadingIndicator.hideLoading(this);
        if (command.hasError() || command.getResponse() == null)
        {
            // Show an error and don't finish.
            showErrorSnackbar(command.getError().getInternalMessage());
        }
        else
        {
            finishWithResult(BTGResult.Accepted);
        }
    }

    /**
     * Checks run in a fixed order: reason and explanation first, then the in-flight guard, then a
     * non-empty password. The flag is set before the asynchronous login so that a second trigger
     * cannot start another one.
     */
    private void submitAuthentication()
    {
        if (!validateExplanation())
        {
            return;
        }

        if (isAuthenticating)
        {
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(password))
        {
            Toast.makeText(this, R.string.password_required, Toast.LENGTH_SHORT).show();
            passwordLayout.requestFocus();
            KeyboardUtils.showKeyboard(this, passwordLayout.getEditText());

            return;
        }

        KeyboardUtils.hideKeyboard(this, passwordLayout);
        isAuthenticating = true;

        LoadingIndicator.showLoading(this);
        // The outcome arrives at onResponse, which clears isAuthenticating and decides between
        // accept, retry and counting a failed attempt.
        getEpicConnection().beginAuthenticate(getEpicSettings(), password, this, CommandOption.SuppressConnectionErrors);
    }

    /**
     * The reason check uses DefaultReasonRequirement alone. After that, any explanation with at
     * least one character passes, even whitespace. An empty one fails only when getRequirement
     * gives Required. Example: no reason chosen and DefaultExplanationRequirement Required with an
     * empty field shows the explanation toast and focuses that field.
     */
    private boolean validateExplanation()
    {
        boolean hasExplanation = explanationField.getText().length() > 0;

        if (btgSettings.DefaultReasonRequirement == BTGRequirement.Required && selectedReason == null)
        {
            Toast.makeText(this, R.string.reason_required, Toast.LENGTH_SHORT).show();
            KeyboardUtils.hideKeyboard(this, passwordLayout);
            return false;
        }

        if (hasExplanation)
        {
            return true;
        }

        if (isExplanationRequired())
        {
            Toast.makeText(this, R.string.explanation_required, Toast.LENGTH_SHORT).show();
            explanationLayout.requestFocus();
            KeyboardUtils.showKeyboard(this, explanationLayout);
            return false;
        }

        return true;
    }

    private void setupViews(String prefilledExp)
    {
        panelContainer = (ViewGroup) findViewById(R.id.ubg_panel_container);
        collapsedPanel = (ViewGroup) findViewById(R.id.ubg_panel_a);
        expandedPanel = (ViewGroup) findViewById(R.id.ubg_panel_b);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_entry_container);
        explanationLayout = (TextInputLayout) findViewById(R.id.ubg_explanation_container);
        requirementIcon = (ImageView ) findViewById(R.id.ubg_requirement_indicator);
        reasonSpinner = (BTGReasonSpinner) expandedPanel.findViewById(R.id.reason_field);
        explanationField = explanationLayout.getEditText();
        passwordField = passwordLayout.getEditText();

        // The text is set before the TextWatcher is attached, so no change event fires. The icon
        // is brought up to date by the explicit calls further down.
        if (!TextUtils.isEmpty(prefilledExp))
        {
            explanationField.setText(prefilledExp);
        }

        final EditText ubgField = (EditText) expandedPanel.findViewById(R.id.ubg_field);

        ImageView btn = (ImageView) findViewById(R.id.ubg_image_button);
        collapsedPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleBreakTheGlassPanel();
            }
        });

        // After recreation the expanded state is restored directly, without the resize animation.
        if (didBreakTheGlass)
        {
            expandedPanel.setVisibility(View.VISIBLE);
            collapsedPanel.setVisibility(View.GONE);
        }

        // On the keyboard's Next action, submission is posted to run after the current editor
        // event finishes. Returning false lets the default Next handling go on, while other
        // actions return true and are consumed.
        ubgField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            submitAuthentication();
                        }
                    });
                    return false;
                }

                return true;
            }
        });

        explanationField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Recomputed on every edit, so the icon hides as soon as the explanation is
                // non-empty and returns when it is cleared.
                updateRequirementIcon(requirementIcon, explanationField.getText().length() > 0);
            }
        });

        // Hides the keyboard and opens the reason picker with the current choice and the
        // configured reasons. The chosen reason returns through onReasonSelected.
        reasonSpinner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyboardUtils.hideKeyboardForViews(BTGActivity.this, explanationLayout, ubgField);

                com.brivitra.haiku.android.infrastructure.btg.BtgReasonDialogFragment picker = new BtgReasonDialogFragment();

                BTGReasonEntity[] reasons = btgSettings.BTGReasons;

                picker.setArguments(com.brivitra.haiku.android.infrastructure.btg.BtgReasonDialogFragment.createArguments(
                        selectedReason,
                    reasons));

                picker.show(
                    getSupportFragmentManager(),
                    com.brivitra.haiku.android.infrastructure.btg.BtgReasonDialogFragment.class.getName());
            }
        });

        reasonSpinner.setReasonAndRequirement(selectedReason, btgSettings.DefaultReasonRequirement);
        updateRequirementIcon(requirementIcon, explanationField.getText().length() > 0);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitAuthentication();
            }
        });

        // After recreation with fewer than three attempts left, the remaining-attempts error is
        // shown again; for example, 2 shows the two-attempts message.
        if (attemptsRemaining < 3)
        {
            showAttemptsRemaining();
        }

        // Pushes the restored reason into the spinner and refreshes the icon, since the
        // explanation requirement depends on the reason.
        setSelectedReason(selectedReason);
    }

    /**
     * Fills the read-only header: the formatted patient, the legal warning, the action text and
     * the list of warnings.
     */
    private void bindContent()
    {
        TextView nameText = (TextView) findViewById(R.id.ubg_name);
        TextView dxText = (TextView) findViewById(R.id.ubg_reason_text);
        LinearLayout warningSection = (LinearLayout) findViewById(R.id.warning_section);
        TextView warningText = (TextView) findViewById(R.id.warning_title);
        TextView warningMessages = (TextView) findViewById(R.id.warnings_text);

        TextView warningBanner = (TextView) findViewById(R.id.legal_warning_text);

        nameText.setText(new PatientFormatter(this).formatPatient(patient, false, true));


        warningBanner.setText(btgSettings.LegalWarningMessage);
        dxText.setText(btgAction.getText(this));

        // Null messages count as an empty list, which hides the whole warning section.
        List<String> warnings = btgData.getMessages() == null ?
            new ArrayList<>() :
            Arrays.asList(btgData.getMessages());

        if (warnings.isEmpty())
        {
            warningSection.setVisibility(View.GONE);
        }
        else
        {
            // The title's plural form follows the message count.
            warningText.setText(getResources().getQuantityString(R.plurals.patient_warnings, warnings.size()));
            if (warnings.size() == 1)
            {
                // If there is only one warning message, don't show the bullet.
                warningMessages.setText(warnings.get(0).trim());
            }
            else
            {
                ArrayList<CharSequence> spannableWarnings = new ArrayList<>();
                for (int i = 0; i < warnings.size(); i++)
                {
                    // Trim each message; every message but the last ends with a line break.
                    String msg = warnings.get(i).trim();
                    // Example: messages "a ", "b" and "c" become "a\n", "b\n" and "c". Each span
                    // covers its whole message, newline included, so each message renders as one
                    // bulleted paragraph with a 15-pixel gap.
                    msg += i < warnings.size() - 1 ? "\n" : "";
                    SpannableString spannable = new SpannableString(msg);
                    spannable.setSpan(new BulletSpan(15), 0, msg.length(), 0);
                    spannableWarnings.add(spannable);
                }
                // concat keeps the bullet spans, which joining plain strings would drop.
                warningMessages.setText(TextUtils.concat(spannableWarnings.toArray(new CharSequence[spannableWarnings.size()])));
            }
        }
    }

    /**
     * Builds the extras this activity needs. The keys must match the ones onCreate reads, and
     * BTGData must not be null or onCreate throws.
     */
    public static Bundle newArguments(Patient patient, String[] encounterDats, BTGAction btgAction, BTGData btgData)
    {
        Bundle result = new Bundle();
        result.putSerializable("Patient", patient);
        result.putStringArray("EncounterDATS", encounterDats);
        result.putSerializable("BTGAction", btgAction);
        result.putSerializable("BTGData", btgData);
        return result;
    }

    /**
     * The PatientContext answers come from the shared patient holder in the settings, not from the
     * patient passed in the extras.
     */
    @Override
    public com.brivitra.haiku.android.infrastructure.Encounter getEncounter()
    {
        return getEpicSettings().sharedObject(SharedPatientHolder.class).getEncounter();
    }

    @Override
    public Patient getPatient()
    {
        return getEpicSettings().sharedObject(SharedPatientHolder.class).getPatient();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource()
    {
        return getEpicSettings().sharedObject(SharedPatientHolder.class).getOriginalOpenPatientSource();
    }

    /**
     * The explanation counts as required only when getRequirement returns Required; Recommended
     * still allows an empty explanation.
     */
    private boolean isExplanationRequired()
    {
        return getRequirement() == BTGRequirement.Required;
    }

    /**
     * With the panel collapsed, back sends a Canceled cancel and the activity finishes once it
     * completes. With the form open, back only collapses the panel.
     */
    @Override
    public void onBackPressed()
    {
        if (!didBreakTheGlass)
        {
            cancelBtg(NoAccessReason.Canceled);
        }
        else
        {
            toggleBreakTheGlassPanel();
        }
    }

    /**
     * The result code is RESULT_CANCELED in every case, so the outcome is carried only by the
     * "BTGResult" extra, which callers must read.
     */
    private void finishWithResult(BTGResult result)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("BTGResult", result);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * With no reason selected, the default explanation requirement from the settings applies.
     * Otherwise the reason's own ExplanationRequirement is converted through
     * BTGRequirement.getRequirement.
     */
    private BTGRequirement getRequirement()
    {
        if (selectedReason == null)
        {
            return btgData.getBTGSettings().DefaultExplanationRequirement;
        }
        else
        {
            return BTGRequirement.getRequirement(selectedReason.ExplanationRequirement);
        }
    }

    /**
     * Example: from 3, a failure leaves 2, clears the password and shows the remaining count. The
     * third failure reaches 0 and cancels with AuthFailed, which finishes with Denied.
     */
    private void handleAuthFailure()
    {
        attemptsRemaining--;
        if (attemptsRemaining <= 0)
        {
            cancelBtg(NoAccessReason.AuthFailed);
        }
        else
        {
            passwordField.setText("");
            showAttemptsRemaining();
        }
    }

    /**
     * A null response is treated as GeneralFailure. General and command failures offer a retry
     * without using up an attempt. Success keeps the loading indicator up through acceptBtg, and
     * every other status counts as a failed password.
     */
    @Override
    public void onResponse(LoginResponse loginResponse, CommandError commandError)
    {
        isAuthenticating = false;
        ResponseStatus status = loginResponse == null ? ResponseStatus.GeneralFailure : loginResponse.getStatus();
        switch (status)
        {
            case GeneralFailure:
            case CommandFailure:
                // Cancel the indicator and show an error.
                LoadingIndicator.hideLoading(this);

                Snackbar error = Snackbar.make(rootView, R.string.general_failure_message, Snackbar.LENGTH_LONG);
                error.setAction(R.string.retry, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        submitAuthentication();
                    }
                });
                error.show();
                break;
            case Success:
                acceptBtg();
                break;
            default:
                LoadingIndicator.hideLoading(this);
                handleAuthFailure();
                break;
        }
    }

    /**
     * The retry action reruns the whole submission, including validation and a fresh login.
     */
    private void showErrorSnackbar(String errorMessage)
    {
        Snackbar error = Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG);
        error.setAction(R.string.retry, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitAuthentication();
            }
        });

        error.show();
    }

    /**
     * Refreshes the icon because changing the reason can change the explanation requirement.
     */
    private void setSelectedReason(BTGReasonEntity reasonEntity)
    {
        this.selectedReason = reasonEntity;
        reasonSpinner.setReason(reasonEntity);
        updateRequirementIcon(requirementIcon, explanationField.getText().length() > 0);
    }

    @Override
    public void onReasonSelected(BTGReasonEntity reason)
    {
        setSelectedReason(reason);
    }

    /**
     * The count is passed both as the plural quantity and as the format argument, so "1" and "2"
     * pick the matching plural wording.
     */
    private void showAttemptsRemaining()
    {
        passwordLayout.setErrorEnabled(true);
        Resources res = getResources();
        String errorString = res.getQuantityString(R.plurals.remaining_attempts, attemptsRemaining, attemptsRemaining);
        passwordLayout.setError(errorString);
    }

    /**
     * Animates the container between the heights of the two panels. It records the current height,
     * fades out the visible panel, makes the other panel INVISIBLE so it still takes layout space,
     * and measures the new height. It then pins the container to the old height and resizes it
     * over 200 ms.
     */
    private void toggleBreakTheGlassPanel()
    {
        ViewGroup from = (didBreakTheGlass ? expandedPanel : collapsedPanel);
        final View to = (didBreakTheGlass ? collapsedPanel : expandedPanel);

        ResizeAnimation.ResizeDirection direction =
            didBreakTheGlass ? ResizeAnimation.ResizeDirection.Expand : ResizeAnimation.ResizeDirection.Collapse;

        // The start height must be read before the panels are swapped, or it would already be the
        // target height.
        int start = panelContainer.getMeasuredHeight();
        ViewAnimationUtils.fadeOut(from, 170);
        to.setVisibility(View.INVISIBLE);

        // Get the height that the new container will be after the bottom panel is switched out.
        panelContainer.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int end = panelContainer.getMeasuredHeight();

        // Pinning the old height stops the container from jumping to the new size before the
        // animation starts.
        panelContainer.getLayoutParams().height = start;

        ResizeAnimation.HeightHolder holder = new ResizeAnimation.HeightHolder(end);
        ResizeAnimation resizeAnimation = new ResizeAnimation(
            panelContainer,
            direction,
            holder,
            200);

        resizeAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                ViewAnimationUtils.fadeIn(to, 250);
                panelContainer.clearAnimation();
                // Restores a wrap-content, bottom-aligned layout so the container sizes itself
                // again once the pinned animation height no longer applies.
                RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                panelContainer.setLayoutParams(newParams);
                // This runs after the flag below has flipped, so false here means the panel has
                // just collapsed.
                if (!didBreakTheGlass)
                {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        panelContainer.startAnimation(resizeAnimation);

        // The flag flips as soon as the animation starts, so anything that reads it during the
        // animation already sees the new state.
        didBreakTheGlass = !didBreakTheGlass;
    }

    /**
     * A non-empty explanation always hides the icon. Otherwise the current requirement picks the
     * required or recommended drawable, and Unknown or None hide it.
     */
    private void updateRequirementIcon(ImageView iconView, boolean isComplete)
    {
        if (isComplete)
        {
            iconView.setVisibility(View.GONE);
        }
        else
        {
            BTGRequirement requirement = getRequirement();
            switch (requirement)
            {
                case Required:
                    iconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btg_required));
                    iconView.setVisibility(View.VISIBLE);
                    return;
                case Recommended:
                    iconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_btg_recommended));
                    iconView.setVisibility(View.VISIBLE);
                    return;
                case Unknown:
                case None:
                    iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The keys must match the ones read in onCreate. The password is deliberately not saved, so it
     * has to be re-entered after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("DidBreakTheGlass", didBreakTheGlass);
        outState.putBoolean("IsAuthenticating", isAuthenticating);
        outState.putInt("AttemptsRemaining", attemptsRemaining);
        outState.putSerializable("SelectedReason", selectedReason);
        outState.putString("Explanation", explanationField.getText().toString());
    }

    /**
     * This screen supplies empty missing-title and missing-subtitle values.
     */
    @Override
    public TitleValue getMissingTitle()
    {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingSubtitle()
    {
        return TitleValue.EMPTY;
    }

    /**
     * The password is also cleared after each failed attempt in handleAuthFailure.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        // Clear the password field when the view is lost as a security measure.
        passwordField.setText("");
    }
}
