/*
 * Shows a single-choice dialog of the allowed contact types for one patient encounter and, once
 * the user confirms, sends the selected type id to the server. The fragment has no view of its
 * own. showInFragment adds it to the parent's child fragment manager under the class name as tag,
 * and create packs the patient, encounter and the two separator-joined lists into its arguments.
 * onCreate reads those arguments and builds the dialog at once. The command reply comes back to
 * onEditContactType, matched by its CommandName annotation. Every exit path, whether cancel,
 * pause, error or success, ends in dismissSelf, which removes the fragment by that same tag.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.command.EditContactType;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Prompts the user to choose one of the allowed contact types and sends the choice to the server.
 */
public class EditContactTypeFragment extends HaikuFragment<Object, CommandWrapper> {

    /**
     * Separates the entries inside both the id list and the name list; the two lists are split on
     * it and paired by position.
     */
    private static final String SEPARATOR = Character.toString((char)6);
    private String patientID;
    private String encounterDAT;
    private String allowedLctIds;
    private String allowedLctNames;

    private AlertDialog lctDialog;

    /**
     * A new instance is added only when the parent's child manager holds no fragment with this
     * tag, so repeated calls while one is open do nothing. lctAttributes must supply
     * allowedLctIdList and allowedLctNameList.
     */
    public static <F extends Fragment & WebViewController> void showInFragment(F parentFragment,
                                                                               String patientID,
                                                                               String encounterDAT,
                                                                               Map<String, String> lctAttributes) {

        boolean isShowing = parentFragment.getChildFragmentManager().findFragmentByTag(EditContactTypeFragment.class.getName()) != null;

        if(!isShowing) {

            EditContactTypeFragment fragment = EditContactTypeFragment.create(lctAttributes, patientID, encounterDAT);

            FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
            // Added with a tag and no container because the fragment has no view; remove() later
            // finds it by this tag.
            transaction.add(fragment, EditContactTypeFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * Does nothing unless requireActivity() returns non-null. The chosen id goes to "AdminInfoPreferences" right
     * after the request is sent and before any reply, so it is kept even when the command later
     * fails. commit() writes synchronously.
     */
    private void saveLctAndEdit(String lct) {

        if(requireActivity() != null) {
            LoadingIndicator.show(this);
            sendEditContactType(lct);

            // store the id for the new Lct in shared prefs
            SharedPreferences pref = getContext().getSharedPreferences("AdminInfoPreferences", Context.MODE_PRIVATE);
            pref.edit().putString("NewLctID", lct).commit();
        }
    }

    private void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showLctChoiceDialog() {

            // Entry i of the id list belongs to entry i of the name list, so both strings must
            // list their items in the same order.
            String[] allowedLctIdArray = allowedLctIds.split(SEPARATOR);
            String[] allowedLctNameArray = allowedLctNames.split(SEPARATOR);

            // sort the names and reorder the ids to match them
            Map<String, String> lctNameIdMap = new HashMap<>();
            for (int i = 0; i < allowedLctIdArray.length; i++) {
                    lctNameIdMap.put(allowedLctNameArray[i], allowedLctIdArray[i]);
            }

            // Example: names Visit, Admit with ids 7, 3 give the map Visit→7, Admit→3; after
            // sorting, the names read Admit, Visit and the ids become 3, 7. If two names are
            // equal, the map keeps the later id and both sorted positions receive it.
            Arrays.sort(allowedLctNameArray);
            for (int i = 0; i < allowedLctIdArray.length; i++) {
                allowedLctIdArray[i] = lctNameIdMap.get(allowedLctNameArray[i]);
            }

        AlertDialog.Builder newEditLct = new AlertDialog.Builder(getContext())
                .setTitle(getString(StringIds.edit_contact_type_title))
                .setNegativeButton(getString(StringIds.edit_contact_type_cancel), new DialogInterface.OnClickListener() {
                    // Only removes the fragment; unlike the cancel listener, it does not call
                    // reportEditCancelled.
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dismissSelf();
                    }
                })
                .setPositiveButton(getString(StringIds.edit_contact_type_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked position indexes the sorted id array, which lines up with
                        // the displayed names. Item 0 is checked from the start.
                        ListView list = ((AlertDialog)dialog).getListView();
                        int selectedPosition = list.getCheckedItemPosition();

                        saveLctAndEdit(allowedLctIdArray[selectedPosition]);
                    }
                })

                .setSingleChoiceItems(allowedLctNameArray, 0, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs when the dialog is cancelled, for example by the back key. Touching
                    // outside the dialog does not cancel it, because
                    // setCanceledOnTouchOutside(false) is set below.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        reportEditCancelled();
                        dismissSelf();
                    }
                });

            lctDialog = newEditLct.create();

            // The list view exists once create() has run, so the one-pixel gray dividers can be
            // set before show().
            ListView lv = lctDialog.getListView();
            ColorDrawable divColor = new ColorDrawable(Color.GRAY);

            lv.setDivider(divColor);
            lv.setDividerHeight(1);

            lctDialog.setCanceledOnTouchOutside(false);

            lctDialog.show();
    }

    /**
     * The request is built from the patient and encounter values read in onCreate.
     * beginExecuteWithEvents(this) routes the reply to the annotated handler on this fragment.
     */
    private void sendEditContactType(String selectedLctID) {

        EditContactType.Request requestObj = new EditContactType.Request();

        requestObj.setEptID(patientID);
        requestObj.setEptDAT(encounterDAT);
        requestObj.setSelectedLctID(selectedLctID);

        Command<EditContactType.Request, EditContactType.Response> command = getEpicConnection().createCommand("Epic.Mobile.HomeHealth.EditContactType", requestObj, EditContactType.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    private static EditContactTypeFragment create(Map<String, String> lctAttributes, String patientID, String encounterDAT) {
        Bundle args = new Bundle();
        args.putString("patientID", patientID);
        args.putString("encounterDAT", encounterDAT);
        // The lower-case map keys are stored under capitalised argument keys, and onCreate reads
        // them back under those capitalised names.
        args.putString("AllowedLctIdList", lctAttributes.get("allowedLctIdList"));
        args.putString("AllowedLctNameList", lctAttributes.get("allowedLctNameList"));

        EditContactTypeFragment fragment = new EditContactTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called after a success as well as on cancel. The fragment must sit under a
     * WebViewController, because the result of findCallback is used without a null check.
     */
    private void reportEditCancelled() {
        WebViewController parentFrag = FragmentUtils.findCallback(this, WebViewController.class);
        parentFrag.clearActions();
    }

    /**
     * getFragmentManager returns the manager holding this fragment, which is the parent's child
     * manager. It is null when the fragment is not attached, and in that case nothing is removed.
     */
    private void dismissSelf() {
        FragmentManager manager = getFragmentManager();

        if (manager != null) {
            remove(manager);
        }
    }

    /**
     * Looks the fragment up by tag rather than using this. commit() only schedules the removal, so
     * calling it again before it runs still finds the same fragment.
     */
    private static void remove(FragmentManager manager) {
        EditContactTypeFragment fragment = (EditContactTypeFragment)manager.findFragmentByTag(EditContactTypeFragment.class.getName());
        if(fragment != null) {

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments exist only when the instance comes from create(), so any other construction
        // fails here.
        if (args == null) {
            throw new IllegalStateException("Bundle args cannot be null for " + CreateCamFragment.class.getName());
        }

        patientID = args.getString("patientID");
        encounterDAT = args.getString("encounterDAT");
        allowedLctIds = args.getString("AllowedLctIdList");
        allowedLctNames = args.getString("AllowedLctNameList");

        // The dialog is shown from onCreate, so it appears as soon as showInFragment commits the
        // transaction.
        if(requireActivity() != null) {
            showLctChoiceDialog();
        }
    }

    @CommandName(name = "Epic.Mobile.HomeHealth.EditContactType")
    protected void onEditContactType(@NonNull Command<EditContactType.Request, EditContactType.Response> command) {

        // On error the parent's actions are not cleared. The NewLctID preference has already been
        // written by saveLctAndEdit.
        if (command.hasError()) {
            Toast.makeText(requireActivity(), getString(StringIds.edit_contact_type_error), Toast.LENGTH_SHORT).show();
            Log.e("editContactType_error", command.getError().toString());
            LoadingIndicator.hide(this);
            dismissSelf();
            return;
        }

        EditContactType.Response response = command.getResponse();

        // On success the loading indicator is hidden, the parent's actions are cleared and the
        // fragment is removed.
        LoadingIndicator.hide(this);
        reportEditCancelled();
        dismissSelf();
    }

    /**
     * Whenever the host pauses, the dialog and the fragment are both removed, so a pending choice
     * does not survive the pause. dismiss() does not trigger the cancel listener, so
     * reportEditCancelled is not called on this path.
     */
    @Override
    public void onPause() {
        super.onPause();

        dismissDialog(lctDialog);
        dismissSelf();
    }


    /**
     * Always null. The dialog is its own window and is not part of a fragment view.
     */
    @Override
    public View getView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }


}
