/*
 * Opens the charge editor only after the editor settings are in the shared ChargeEditorDataStore,
 * and fetches them with a LoadEditorSettings command when the store is not marked loaded. Every
 * close goes through the overridden finish. It asks the tagged editor fragment whether anything
 * changed, and for a changed charge in Charge mode it sends SaveCharge and closes only on a reply
 * with no error. The saving flag keeps a second close from sending a second save.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.android.TitleValue;
import com.brivitra.chargecapture.command.LoadEditorSettings;
import com.brivitra.chargecapture.command.SaveCharge;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ChargeEditorDataStore;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;

/**
 * Hosts ChargeEditorFragment for one charge, or for the charge defaults. Leaving it returns result
 * 1 with the edited charge when something changed (a charge is saved first), and 2 otherwise.
 */
public class ChargeEditorActivity extends HaikuActivity {

    /**
     * Defaults mode returns the edited charge without sending a save, while Charge mode saves it
     * first.
     */
    public enum EditorMode {
        Charge,
        Defaults
    }

    /**
     * CHARGE keys the charge in both the launching intent and the result intent, so getCharge
     * reads the result that finishWithCharge builds.
     */
    private static final String CHARGE = "chargeeditor.activity.CHARGE";
    private static final String MODE = "chargeeditor.activity.MODE";
    private static final String PATIENT_ID = "chargeeditor.activity.PATIENT_ID";
    private static final String PATIENT_DAT = "chargeeditor.activity.PATIENT_DAT";
    /**
     * Tag under which showEditor adds the fragment and findEditor looks it up.
     */
    private static final String EDITOR_TAG = "chargeeditor.activity.EDITOR";

    /**
     * True from sending SaveCharge until its reply arrives, and finish returns early while it is
     * set.
     */
    private boolean saving;

    public static Intent createIntent(Context context, Charge charge, EditorMode mode, String patientId, String patientDat) {
        Intent intent = new Intent(context, ChargeEditorActivity.class);
        intent.putExtra(CHARGE, charge);
        intent.putExtra(MODE, mode);
        intent.putExtra(PATIENT_ID, patientId);
        intent.putExtra(PATIENT_DAT, patientDat);
        return intent;
    }

    /**
     * Meant for a result with code 1. Result 2 carries no charge, so this returns null.
     */
    public static Charge getCharge(Intent data) {
        return (Charge) data.getSerializableExtra(CHARGE);
    }

    private EditorMode getMode() {
        return (EditorMode) getIntent().getSerializableExtra(MODE);
    }

    private ChargeEditorFragment findEditor() {
        return (ChargeEditorFragment) getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
    }

    /**
     * The editor settings are loaded once per patient context and kept in its shared object until
     * filing resets them.
     */
    private void showEditor() {
        final ChargeEditorDataStore settings = getEpicConnection().getEpicSettings().sharedObject(ChargeEditorDataStore.class);
        // Boolean.TRUE.equals treats a null loaded flag as not loaded.
        if (!Boolean.TRUE.equals(settings.getLoaded())) {
            getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.LoadEditorSettings",
                    new LoadEditorSettings.Request(), LoadEditorSettings.Response.class)
                    .beginExecute(this, new TypedCommandDelegate<LoadEditorSettings.Request, LoadEditorSettings.Response, ChargeEditorActivity>() {
                        @Override
                        public void didFinish(ChargeEditorActivity sender, Command<LoadEditorSettings.Request, LoadEditorSettings.Response> command) {
                            // A failed load shows the error and closes the screen. The overridden
                            // finish then finds no editor fragment yet and sets result 2.
                            if (command.hasError()) {
                                Toast.makeText(sender, command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                sender.finish();
                                return;
                            }
                            settings.setSettings(command.getResponse());
                            settings.setLoaded(true);
                            // This second call now passes the loaded check and shows the fragment
                            // with the stored settings.
                            sender.showEditor();
                        }
                    });
            // Returning here keeps the fragment from being built before the settings exist.
            return;
        }

        setContentFragmentWithTag(ChargeEditorFragment.class,
                ChargeEditorFragment.createArguments((Charge) getIntent().getSerializableExtra(CHARGE), settings, getMode(),
                        getIntent().getStringExtra(PATIENT_ID), getIntent().getStringExtra(PATIENT_DAT)),
                EDITOR_TAG);
    }

    private void finishWithCharge(Charge charge) {
        Intent result = new Intent();
        result.putExtra(CHARGE, charge);
        setResult(1, result);
        // super.finish skips the overridden finish, which would otherwise check the dirty flag
        // again and send another save.
        super.finish();
    }

    @Override
    public TitleValue getMissingTitle() {
        return TitleValue.EMPTY;
    }

    @Override
    public TitleValue getMissingSubtitle() {
        return TitleValue.EMPTY;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        // On recreation the fragment manager restores the tagged editor, so it is not added again.
        if (savedInstanceState == null) {
            showEditor();
        }
    }

    /**
     * An unchanged charge returns 2. A changed charge is saved and returned; a failed save keeps
     * the editor open.
     */
    @Override
    public void finish() {
        final ChargeEditorFragment editor = findEditor();
        // A missing editor, such as while the settings are still loading, counts as unchanged.
        if (editor == null || !editor.getDirtyFlag()) {
            setResult(2);
            super.finish();
            return;
        }
        if (getMode() == EditorMode.Defaults) {
            finishWithCharge(editor.getCharge2());
            return;
        }
        // A repeated close while a save is in flight is ignored instead of sending a second save.
        if (saving) {
            return;
        }
        saving = true;
        SaveCharge.Request request = new SaveCharge.Request();
        request.setCharge(editor.getCharge2());
        request.setInitialEdit(editor.getInitialEditFlag());
        getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.SaveCharge", request, SaveCharge.Response.class)
                .beginExecute(this, new TypedCommandDelegate<SaveCharge.Request, SaveCharge.Response, ChargeEditorActivity>() {
                    @Override
                    public void didFinish(ChargeEditorActivity sender, Command<SaveCharge.Request, SaveCharge.Response> command) {
                        // Cleared before the error checks, so after a failed save the user can
                        // close again and retry.
                        sender.saving = false;
                        if (command.hasError()) {
                            Toast.makeText(sender, command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Besides a transport error, the reply can carry an error string, and
                        // either one keeps the editor open with a toast.
                        String error = command.getResponse().getError();
                        if (error != null && error.length() > 0) {
                            Toast.makeText(sender, error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The charge is read from the editor again and given the reply's
                        // validation messages before it is returned.
                        Charge charge = editor.getCharge2();
                        charge.setValidationMessages(command.getResponse().getValidationMessages());
                        sender.finishWithCharge(charge);
                    }
                });
    }
}
