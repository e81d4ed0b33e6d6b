/*
 * A fragment with no view that asks the user to confirm, sends a CreatePersistentCAM command and
 * then writes the outcome back into the host web page through injected JavaScript. showInFragment
 * adds at most one instance under its class-name tag. onCreate reads the bundle and then shows
 * either a confirm dialog for one order or a multi-choice dialog for a group of orders.
 * submitCreate shows the loading indicator and sends the command. onCreatePersistentCAM hides the
 * indicator, updates the page and removes the fragment. Lists arrive as strings split on '^' or on
 * SEPARATOR, and entries in different lists belong together by their index.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.command.CreatePersistentCAM;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.ScriptInjector;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.util.Accessibility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CreateCamFragment extends HaikuFragment<Object, CommandWrapper> {

    /**
     * Character code 6, used instead of '^' to split scheduledTimeList, orderNames and error
     * entries, and to join the due-time strings built for the page.
     */
    private static final String SEPARATOR = Character.toString((char)6);

    /**
     * Chooses between the group path and the single-order path in onCreate and in
     * onCreatePersistentCAM.
     */
    private boolean grouped;
    /**
     * Set by handleGroupedResponse. When it is true, onCreatePersistentCAM stays on the current
     * screen instead of navigating to medication administration.
     */
    private boolean hasErrors;

    private String patientId;
    private String encounterDat;
    private String orderId;
    /**
     * These lists run in parallel by order position. orderIdList, ordHasDueList, warningList,
     * startDateList and endDateList split on '^'; scheduledTimeList and orderNames split on
     * SEPARATOR.
     */
    private String orderIdList;
    private String ordHasDueList;
    private String camOrdHasDue;
    private String camOrdScheduledTime;
    private String scheduledTimeList;
    private String dueTimeSectionKey;
    private String warningList;
    private String orderNames;
    private String startDateList;
    private String endDateList;

    /**
     * Both dialogs are kept in fields so that onPause can dismiss whichever one is showing.
     */
    private AlertDialog confirmDialog;
    private AlertDialog multiChoiceDialog;

    /**
     * If a fragment with this tag already exists in the child manager, nothing happens, so
     * repeated calls never stack a second instance. It is added with no container because it has
     * no view.
     */
    public static <F extends Fragment & WebViewController> void showInFragment(F targetFragment, String patientId, String encounterDat, Map<String, String> contextDict, boolean grouped) {
        CreateCamFragment instance = (CreateCamFragment) targetFragment.getChildFragmentManager().findFragmentByTag(CreateCamFragment.class.getName());
        if(instance == null) {
            instance = newInstance(contextDict, grouped, patientId, encounterDat);

            FragmentTransaction transaction = targetFragment.getChildFragmentManager().beginTransaction();
            transaction.add(instance, CreateCamFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * Returning null here and from getView keeps the fragment headless. All of its output goes
     * through dialogs, toasts and JavaScript.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance always sets the arguments, so null arguments mean the fragment was built
        // some other way.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Bundle args cannot be null for " + CreateCamFragment.class.getName());
        }

        patientId = args.getString("patientID");
        encounterDat = args.getString("encounterDAT");
        grouped = args.getBoolean("grouped");
        // The single-order keys are only written by newInstance when grouped is false, so they are
        // only read in that case.
        if (!grouped) {
            orderId = args.getString("orderID");
            camOrdHasDue = args.getString("camOrdHasDue");
            camOrdScheduledTime = args.getString("camOrdScheduledTime");
        }

        orderIdList = args.getString("orderIDList");
        ordHasDueList = args.getString("ordHasDueList");
        scheduledTimeList = args.getString("scheduledTimeList");

        orderNames = args.getString("orderNames");
        warningList = args.getString("warningList");
        dueTimeSectionKey = args.getString("dueTimeSectionKey");

        startDateList = args.getString("startDateList");
        endDateList = args.getString("endDateList");

        // The dialogs need an activity context, so nothing is shown if the fragment has none.
        if(getActivity() != null) {
            if (grouped) {
                startSelection();
            } else {
                showConfirmDialog();
            }
        }
    }

    /**
     * itemChecked gets one slot per order ID. buildItems fills the two lists and returns the
     * dialog labels. An empty result means every order was preselected, and then all of them are
     * sent without asking the user.
     */
    private void startSelection () {
        String[] orderIds = orderIdList.split("\\^");

        List<String> possibleSelections = new ArrayList<>();
        List<String> selectedItems = new ArrayList<>();
        boolean[] itemChecked = new boolean[orderIds.length];

        CharSequence[] itemNames = buildItems( possibleSelections, orderIds, itemChecked, selectedItems );

        if (itemNames.length > 0) {
            showMultiChoiceDialog(possibleSelections, itemChecked, selectedItems, itemNames);
        } else {
            submitCreate(selectedItems, true);
        }

    }

    /**
     * For a single order only ordID is sent; for a group the selected IDs are sent. The response
     * is handled by onCreatePersistentCAM, which carries the same command name.
     */
    private void sendCreateCommand(List<String> selectedItems, boolean fromGroup) {
        CreatePersistentCAM.Request request = new CreatePersistentCAM.Request();
        request.setEptID(patientId);
        request.setEptDAT(encounterDat);

        if (!fromGroup) {
            request.setOrdID(this.orderId);
        } else {
            request.setSelectedOrders(selectedItems.toArray(new String[selectedItems.size()]));
        }

        // The full ID list and due times travel with the request. handleGroupedResponse and
        // updateGroupAfterCreate read them back from the request to rebuild the group's state on
        // the page.
        if (dueTimeSectionKey != null) {
            request.setDueTimeSectionKey(dueTimeSectionKey);
            request.setOrderIDList(orderIdList.split("\\^"));
            request.setGroupedDueTimes(scheduledTimeList.split(SEPARATOR));
        }

        Command<CreatePersistentCAM.Request, CreatePersistentCAM.Response> command = getEpicConnection().<CreatePersistentCAM.Request, CreatePersistentCAM.Response>createCommand("Epic.Mobile.MAR.CreatePersistentCAM", request, CreatePersistentCAM.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    /**
     * The positive button shows "selected of possible" counts and is refreshed on every toggle. It
     * is disabled whenever nothing is selected. Cancel, the back key and the negative button all
     * remove the fragment, while touching outside is ignored.
     */
    private void showMultiChoiceDialog(final List<String> possibleSelections, boolean[] itemChecked, final List<String> selectedItems, CharSequence[] itemNames) {

        String displayLabel = dueTimeSectionKey;
        // One leading space is dropped from the title label. charAt(0) requires dueTimeSectionKey
        // to be non-empty here.
        if (dueTimeSectionKey.charAt(0) == ' ') {
            displayLabel = dueTimeSectionKey.substring(1);
        }
        multiChoiceDialog = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.createCAMS_Title, displayLabel))
                .setNegativeButton(getContext().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })

                .setPositiveButton(getContext().getString(R.string.createCAMS_Button, selectedItems.size(), possibleSelections.size()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitCreate(selectedItems, true);
                    }
                })

                .setMultiChoiceItems(itemNames,
                        itemChecked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // which is the row position, which matches the index into
                                // possibleSelections because buildItems adds labels and IDs in the
                                // same order.
                                Button positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);

                                if (isChecked) {
                                    selectedItems.add(possibleSelections.get(which));
                                    positiveButton.setEnabled(true);
                                } else if (selectedItems.contains(possibleSelections.get(which))) {
                                    // This calls remove(Object), so the first matching order ID is
                                    // removed by value, not by position.
                                    selectedItems.remove(possibleSelections.get(Integer.valueOf(which)));
                                    if (selectedItems.isEmpty()) {
                                        positiveButton.setEnabled(false);
                                    }
                                }
                                positiveButton.setText(getContext().getString(R.string.createCAMS_Button, selectedItems.size(), possibleSelections.size()));
                            }
                        })

                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        close();
                    }
                })
                .create();

        ListView multiChoiceView = multiChoiceDialog.getListView();
        multiChoiceView.setDivider(new ColorDrawable(Color.GRAY));
        multiChoiceView.setDividerHeight(1);

        // setEnabled on the button only works once the dialog is showing, so the initial disabled
        // state is set in the show listener.
        multiChoiceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // if no selected items on dialog show, diable positive button
                if (selectedItems.isEmpty()) {
                    multiChoiceDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });
        multiChoiceDialog.setCanceledOnTouchOutside(false);
        multiChoiceDialog.show();
    }

    /**
     * Each warnings entry is a string of '0'/'1' flags. Position 1 means a pending order,
     * positions 2 to 4 mean future, indefinite and expired dates, and a position 0 that is not '1'
     * adds the default warning. Orders that get notes come first, unchecked, in input order;
     * orders with no notes follow, checked and preselected. Example: for orders A, B, C where only
     * B has notes, possibleSelections is [B, A, C], itemChecked is [false, true, true] and
     * selectedItems is [A, C].
     */
    private CharSequence[] buildItems(List<String> possibleSelections, String[] orderIds, boolean[] itemChecked, List<String> selectedItems) {
        List<CharSequence> entries = new ArrayList<>();
        String[] ordHasDue = ordHasDueList.split("\\^");
        String[] scheduledTime = scheduledTimeList.split(SEPARATOR);
        String[] names = orderNames.split(SEPARATOR);
        String[] warnings = warningList.split("\\^");
        // These are arrays of nulls with one slot per warning, so indexing still works when a date
        // list is absent.
        String[] startDates = new String[warnings.length];
        String[] endDates = new String[warnings.length];
        List<Integer> disabledPositions = new ArrayList<>();
        // The date flags are read only when the first warning string has more than two characters.
        // In that case every warning string needs at least five characters.
        boolean useDates = (warnings[0].length() > 2 ? true : false);

        if (useDates) {
            if (startDateList != null && !startDateList.isEmpty()) {
                startDates = startDateList.split("\\^");
            }
            if (endDateList != null && !endDateList.isEmpty()) {
                endDates = endDateList.split("\\^");
            }
        }
        StringBuilder notes;
        // The loop runs over ordHasDue, so orderIds, names, warnings and scheduledTime must each
        // be at least that long.
        for (int i = 0; i < ordHasDue.length; i++){
            notes = new StringBuilder();
            itemChecked[i] = false;
            if (warnings[i].charAt(1) == '1') {
                appendWarning(notes, names[i], getContext().getString(R.string.warning_title_PendingOrder), ColorRes.alertColor, 0xFFFFFF);
            }
            if (useDates) {
                if (warnings[i].charAt(2) == '1') {
                    appendWarning(notes, names[i], getContext().getString(R.string.warning_title_Future,startDates[i]), ColorRes.alertColor, 0xFFFFFF);
                }
                if (warnings[i].charAt(3) == '1') {
                    appendWarning(notes, names[i], getContext().getString(R.string.warning_title_Indefinite), ColorRes.alertColor, 0xFFFFFF);
                }
                if (warnings[i].charAt(4) == '1') {
                    appendWarning(notes, names[i], getContext().getString(R.string.warning_title_Expired,endDates[i]), ColorRes.alertColor, 0xFFFFFF);
                }
            }
            // This note uses defaultWarningColor and font color 0 instead of the alert colors.
            if (warnings[i].charAt(0) != '1') {
                appendWarning(notes, names[i], getContext().getString(R.string.warning_title_Default), ColorRes.defaultWarningColor, 0);
            }

            if (ordHasDue[i].equals("1")) {
                // The order name header is added here only if no warning has already added it.
                if (notes.length() < 1) {
                    notes.append("<br>" + names[i] + "<br>");
                }
                notes.append("<small>" + getString(R.string.lastDueTime, scheduledTime[i]) + "<br></small>");
            }

            if (notes.length() < 1) {
                // no notes for this order: it is listed last and preselected
                disabledPositions.add(i);
            } else {
                possibleSelections.add(orderIds[i]);
                addHtmlEntry(entries, notes);
            }
        }

        for (int i : disabledPositions) {
            notes = new StringBuilder();
            possibleSelections.add(orderIds[i]);
            // The index is the order's position in possibleSelections, not in orderIds, so the
            // checked flags line up with the dialog rows.
            itemChecked[(possibleSelections.size() - 1)] = true;
            notes.append("<br>" + names[i] + "<br>");
            selectedItems.add(orderIds[i]);
            addHtmlEntry(entries, notes);
        }

        // If every row is preselected, an empty array is returned, which makes startSelection
        // submit directly.
        if (selectedItems.size() != possibleSelections.size()) {
            return entries.toArray(new CharSequence[entries.size()]);
        } else {
            return new CharSequence[0];
        }
    }

    /**
     * Selected orders with no error message take the due time from the response and get hasDue
     * "1". Every other order keeps the due time it was sent with, and its create button shows
     * unless that time is "--". Example: IDs [A, B, C], selected [A, B], and an error only for B.
     * A gets the new time, while B and C keep their old times and B gets the alert text.
     */
    private void updateEntries(CreatePersistentCAM.Request request, CreatePersistentCAM.Response response, String[] errMsgList, String dueTimeSectionKey) {
        String[] responseIds = request.getOrderIDList();
        String responseIdList = TextUtils.join("^", responseIds);
        String[] selectedIds = request.getSelectedOrders();
        String[] updatedDueTimes = response.getScheduledDueTimeList();
        String[] ordHasDue = request.getGroupedDueTimes();

        StringBuilder hasDueTimes = new StringBuilder();
        StringBuilder responseDueTimes = new StringBuilder();
        List<Integer> updatedIds = new ArrayList<>();

        appendSelectedEntries(responseIds, responseDueTimes, selectedIds, ordHasDue, hasDueTimes, errMsgList, updatedIds, updatedDueTimes, dueTimeSectionKey);

        // After this, orderHasDue holds the encoded due times joined by SEPARATOR, and
        // orderDueTimes holds the 0/1 flags joined by '^'.
        String orderHasDue = trimTrailingSeparator(responseDueTimes);
        String orderDueTimes = trimTrailingSeparator(hasDueTimes);

        for (int i = 0; i < responseIds.length; i++) {
            if (updatedIds.contains(i)) {
                updateEntryInfo(responseIds[i], updatedDueTimes[i], dueTimeSectionKey, "1", orderDueTimes, orderHasDue, responseIdList);
            } else {
                String displayCreateButton = (ordHasDue[i].equals("--") ? "0" : "1");
                updateEntryInfo(responseIds[i], ordHasDue[i], dueTimeSectionKey, displayCreateButton, orderDueTimes, orderHasDue, responseIdList);
            }
        }

        updateGroupButton(responseIdList, orderHasDue, orderDueTimes, dueTimeSectionKey);
    }

    /**
     * Entry 0 of errMsgList is skipped, so entry i+1 belongs to order i. Each non-empty entry must
     * split on SEPARATOR into at least a heading and a body. A non-empty title is prepended even
     * when no entries are present, so the text is empty only when there is neither a title nor an
     * entry.
     */
    private CharSequence buildErrorText(String[] errMsgList, String errMsgTitle) {
        StringBuilder errorMsgBuilder = new StringBuilder();
        int alertColor = ContextCompat.getColor(getContext(), ColorRes.alertColor);
        for (int i = 1; i < errMsgList.length; i++) {
            if (!errMsgList[i].isEmpty()) {
                String[] errMsgContent = errMsgList[i].split(SEPARATOR);
                errorMsgBuilder.append("<b><font color='"+ alertColor + "'>" + errMsgContent[0]+ "</font></b><br>" + errMsgContent[1] + "<br><br>");
            }
        }

        if (!errMsgTitle.isEmpty()) {
            errorMsgBuilder.insert(0, "<i>" + errMsgTitle + "</i><br><br>");
        }
        return Html.fromHtml(errorMsgBuilder.toString());
    }

    private void handleGroupedResponse(CreatePersistentCAM.Request request, CreatePersistentCAM.Response response, String dueTimeSectionKey) {
        String[] errMsgList = response.getErrorMessageAry();
        String errMsgTitle = response.getErrorMessageLabel();
        CharSequence errorText = buildErrorText(errMsgList, errMsgTitle);
        // Any error text, including a title alone, counts as an error for the navigation check in
        // onCreatePersistentCAM.
        hasErrors = errorText.length() > 0;

        updateEntries(request, response, errMsgList, dueTimeSectionKey);

        // getMessage() must not be null here. An empty message means no toast.
        if (!response.getMessage().isEmpty()) {
            Toast toast = Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }

        if (hasErrors) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.createCAMS_Error))
                    .setMessage(errorText)
                    .setPositiveButton(R.string.OK, null)
                    .show();
        }
    }

    /**
     * On success, any group error shown for this order is cleared. With a section key the whole
     * group is rebuilt; without one, only this order's label and button are updated, with empty
     * group strings. On failure, the server message is shown in a dialog.
     */
    private void handleSingleResponse(CreatePersistentCAM.Request request, CreatePersistentCAM.Response response, String dueTimeSectionKey) {
        String orderTime = response.getScheduledDueTime();
        String orderName = request.getOrdID();

        if (response.getSuccess()) {
            Toast toast = Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            refreshGroupError(orderName, "", dueTimeSectionKey);

            if (dueTimeSectionKey != null) {
                updateGroupAfterCreate(request, response);
            } else {
                updateEntryInfo(orderName, orderTime, "", "1", "", "", "");
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.CreatePCamErrorTitle)
                    .setMessage(response.getMessage())
                    .setNegativeButton(getActivity().getString(R.string.OK), null)
                    .show();
        }
    }

    @CommandName(name = "Epic.Mobile.MAR.CreatePersistentCAM")
    protected void onCreatePersistentCAM(final Command<CreatePersistentCAM.Request, CreatePersistentCAM.Response> command) {

        // On a transport error, no page updates are made. The indicator is hidden and the fragment
        // is removed before returning.
        if (command.hasError()) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.CreatePershitentCAM_Error), Toast.LENGTH_SHORT);
            toast.show();
            Log.e("camCreate_error", command.getError().toString());
            LoadingIndicator.hide(this);
            close();
            return;
        }

        CreatePersistentCAM.Request request = command.getRequest();
        CreatePersistentCAM.Response response = command.getResponse();
        String dueTimeSectionKey = request.getDueTimeSectionKey();

        if (grouped) {
            handleGroupedResponse(request, response, dueTimeSectionKey);
        } else {
            handleSingleResponse(request, response, dueTimeSectionKey);
        }

        // The indicator is hidden and the fragment removed on every path, whichever handler ran.
        LoadingIndicator.hide(this);
        close();

        // Only a group run that ended without error text moves on to medication administration.
        // Errors keep the user on this screen so the error dialog stays visible.
        if (grouped && !hasErrors) {
            NavigationMenuItem navItem = new NavigationMenuItem(MenuEntry.MedicationAdministration, Accessibility.Enabled);
            getHaikuActivity().navigateToEntry(navItem, false, null);
        }
    }

    /**
     * camOrdHasDue must not be null. "0" sends the command without asking; any other value asks
     * the user to confirm, showing the scheduled time.
     */
    private void showConfirmDialog(){

        if (camOrdHasDue.equals("0")) {
            submitCreate(new ArrayList<String>(), false);
        } else {
            confirmDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.PendingCommandCamDlgTtl)
                    .setMessage(getString(R.string.PendingCommandCamDlgBody, camOrdScheduledTime))
                    .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    close();
                                }
                            }
                    )
                    .setPositiveButton(R.string.Proceed, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitCreate(new ArrayList<String>(), false);
                                }
                            }
                    )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            close();
                        }
                    })
                    .create();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    /**
     * The map keys differ from the bundle keys ("ordID" becomes "orderID"), and onCreate reads the
     * bundle keys.
     */
    private static CreateCamFragment newInstance(Map<String, String> cardContext, boolean grouped, String patientId, String encounterDat) {
        Bundle args = new Bundle();
        args.putBoolean("grouped", grouped);
        args.putString("patientID", patientId);
        args.putString("encounterDAT", encounterDat);

        if (!grouped) {
            args.putString("orderID", cardContext.get("ordID"));
            args.putString("camOrdHasDue", cardContext.get("camOrdHasDue"));
            args.putString("camOrdScheduledTime", cardContext.get("camOrdScheduledTime"));
        }

        args.putString("orderIDList", cardContext.get("orderIDList"));
        args.putString("ordHasDueList", cardContext.get("ordHasDueList"));
        args.putString("scheduledTimeList", cardContext.get("scheduledTimeList"));
        args.putString("orderNames", cardContext.get("orderNames"));
        args.putString("warningList", cardContext.get("warningList"));
        args.putString("dueTimeSectionKey", cardContext.get("dueTimeSectionKey"));
        args.putString("startDateList", cardContext.get("startDateList"));
        args.putString("endDateList", cardContext.get("endDateList"));

        CreateCamFragment instance = new CreateCamFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * For a child fragment, getFragmentManager returns the parent's child manager, which is where
     * showInFragment added it under the same tag.
     */
    private void close() {
        remove(getFragmentManager());
    }
    /**
     * If no fragment carries the tag, nothing happens, so calling close twice is harmless.
     */
    private static void remove(FragmentManager fm) {
        CreateCamFragment instance = (CreateCamFragment) fm.findFragmentByTag(CreateCamFragment.class.getName());
        if (instance != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(instance);
            transaction.commit();
        }
    }

    /**
     * API N and later use FROM_HTML_MODE_LEGACY. Older versions use the single-argument form, and
     * both parse the same markup.
     */
    private void addHtmlEntry(List<CharSequence> entryList, StringBuilder htmlEntry) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            entryList.add(Html.fromHtml(htmlEntry.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            entryList.add(Html.fromHtml(htmlEntry.toString()));
        }
    }

    /**
     * An empty or "--" time adds flag 0 and "--"; any other time adds flag 1 and the encoded time.
     * Each call leaves a trailing separator that trimTrailingSeparator removes later.
     */
    private void appendEntry(String[] ordHasDue,  int index, StringBuilder ordHasDueList, StringBuilder orderDueTimes ){
        if (ordHasDue[index].isEmpty() || ordHasDue[index].equals("--")) {
            ordHasDueList.append("0^");
            orderDueTimes.append("--" + SEPARATOR);
        } else {
            ordHasDueList.append("1^");
            orderDueTimes.append(encodeDueTime(ordHasDue[index]) + SEPARATOR);
        }
    }

    /**
     * selectedIds must not be null. For every selected order, errMsgList must have an entry at
     * i+1, because an empty entry there marks success.
     */
    private void appendSelectedEntries(String[] responseIds, StringBuilder orderDueTimes, String[] selectedIds, String[] ordHasDue, StringBuilder ordHasDueList, String[] errMsgList, List<Integer> updatedIds, String[] updatedDueTimes, String dueTimeSectionKey ){
        for (int i = 0; i < responseIds.length; i++) {
            String order = responseIds[i];
            if (!Arrays.asList(selectedIds).contains(order)) {
                appendEntry(ordHasDue, i, ordHasDueList, orderDueTimes);
            } else {
                if (errMsgList[i+1].isEmpty()) {
                    updatedIds.add(i);
                    refreshGroupError(order, "", dueTimeSectionKey);
                    ordHasDueList.append("1^");
                    orderDueTimes.append(encodeDueTime(updatedDueTimes[i]) + SEPARATOR);
                } else {
                    appendEntry(ordHasDue, i, ordHasDueList, orderDueTimes);
                    refreshGroupError(order, getContext().getString(R.string.BCMA_Correct_Alert), dueTimeSectionKey);
                }
            }
        }
    }

    /**
     * Both builders always end with a single one-character separator, so dropping the last
     * character removes it. An empty builder is returned unchanged. This changes the builder
     * passed in.
     */
    private String trimTrailingSeparator(StringBuilder orderSet){
        if (orderSet.length() > 0) {
            orderSet.setLength(orderSet.length() - 1);
        }
        return orderSet.toString();
    }

    /**
     * Used after a single-order create inside a section. The order must be in the ID list, because
     * otherwise index is -1 and the write below throws. The new time is written into the array
     * returned by getGroupedDueTimes, so every position is then rebuilt through appendEntry.
     */
    private void updateGroupAfterCreate(CreatePersistentCAM.Request request, CreatePersistentCAM.Response response){
        String orderId = request.getOrdID();
        String[] responseIds = request.getOrderIDList();
        String[] ordHasDue = request.getGroupedDueTimes();
        StringBuilder ordHasDueList = new StringBuilder();
        StringBuilder orderDueTimes = new StringBuilder();
        String responseIdList = TextUtils.join("^", responseIds);

        int index = Arrays.asList(responseIds).indexOf(orderId);
        ordHasDue[index] = response.getScheduledDueTime();
        for (int i = 0; i < responseIds.length; i++) {
            appendEntry(ordHasDue, i, ordHasDueList, orderDueTimes);
        }

        String orderHasDue = trimTrailingSeparator(orderDueTimes);
        String orderDueTime = trimTrailingSeparator(ordHasDueList);

        updateGroupButton(responseIdList, orderHasDue, orderDueTime, request.getDueTimeSectionKey());

        // These are the per-order 0/1 flags, one for each ID, passed on as each order's hasDue
        // value.
        String[] addedOrderIDLists = orderDueTime.split("\\^");

        for (int i = 0; i < responseIds.length; i++) {
            String lastDueTime = ordHasDue[i];
            if (i == index) {
                lastDueTime = response.getScheduledDueTime();
            }
            updateEntryInfo(responseIds[i], lastDueTime, request.getDueTimeSectionKey(), addedOrderIDLists[i], orderDueTime, orderHasDue, responseIdList);
        }
    }

    /**
     * The script is queued as a ScriptInjector action on the WebViewController that
     * FragmentUtils.findCallback finds for this fragment.
     */
    private void executeJavascript(String script){
        FragmentUtils.findCallback(this, WebViewController.class).addAction(new ScriptInjector(script));
    }

    private void refreshGroupError(String orderId, String message, String dueTimeSectionKey){
        // The page element key is the order ID followed by the section key. It is called with an
        // empty message after success and with an alert text after a failure.
        String refreshGroupErrorMsg = "javascript:refreshReviewInfo(\"" + escapeScriptString(orderId + (dueTimeSectionKey == null ? "" : dueTimeSectionKey)) + "\", \"" + escapeScriptString(message) + "\", \"groupError\")";
        executeJavascript(refreshGroupErrorMsg);
    }

    /**
     * The button ID is "scheduleGroupCamButton" plus the section key. IDs, flags and warnings go
     * through encodeValue; times, the section key and names go through encodeDueTime, so spaces
     * there become %20 rather than '+'.
     */
    private void updateGroupButton(String responseIdList, String orderHasDue, String orderDueTimes, String sectionKey){
        String updateGroupButton = "javascript:updateGroupCreateCamButtonInfo(\"scheduleGroupCamButton" + escapeScriptString(sectionKey) + "\", \""
                + encodeValue(responseIdList) + "\" , \"" + encodeValue(orderDueTimes) + "\", \"" + escapeScriptString(orderHasDue) + "\" , \"" + encodeDueTime(sectionKey)
                + "\" , \"" + encodeValue(warningList) + "\" , \"" + encodeDueTime(orderNames) + "\")";

        executeJavascript(updateGroupButton);
    }

    private void updateEntryInfo(String orderId, String dueTime, String dueTimeSectionKey, String hasDue, String orderHasDue, String orderDueTimes, String responseIdList){
        // A null key becomes "", so the element IDs reduce to the order ID alone.
        if (dueTimeSectionKey == null) {
            dueTimeSectionKey = "";
        }
        String updateDueLabel = "javascript:refreshReviewInfo(\"" + escapeScriptString(orderId + dueTimeSectionKey) + "\", \"" + escapeScriptString(dueTime) + "\", \"dueTimeLabel\")";
        String updateCamButton = "javascript:updateCreateCamButtonInfo(\"scheduleCamButton" + escapeScriptString(orderId + dueTimeSectionKey) + "\", \""
                + escapeScriptString(orderId) + "\", \"" + encodeDueTime(dueTime) + "\" , \"" + encodeDueTime(dueTimeSectionKey) + "\", \"" + escapeScriptString(hasDue)
                + "\", \"" + encodeValue(orderHasDue) + "\" , \"" + escapeScriptString(orderDueTimes) + "\", \"" + encodeValue(responseIdList)
                + "\" , \"" + encodeValue(warningList) + "\" , \"" + encodeDueTime(orderNames) + "\")";

        executeJavascript(updateDueLabel);
        executeJavascript(updateCamButton);
    }

    private static String escapeScriptString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
                    || c == '%' || c == '&' || c == '\u2028' || c == '\u2029' || c == 0x7F) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Does nothing without an activity. The indicator shown here is hidden in
     * onCreatePersistentCAM.
     */
    private void submitCreate(List<String> selectedItems, boolean fromGroup) {
        if (getActivity() != null) {
            LoadingIndicator.show(this);
            sendCreateCommand(selectedItems, fromGroup);
        }
    }

    private void dismissDialog(AlertDialog dialogView) {
        if (dialogView != null && dialogView.isShowing()) {
            dialogView.dismiss();
        }
    }

    /**
     * The color resource is resolved to an int and written in decimal into the style, and
     * fontColor is written as is; for example 0xFFFFFF becomes 16777215. The name header is added
     * only once per entry.
     */
    private void appendWarning(StringBuilder notes, String orderName, String message, int bgColor, int fontColor) {
        bgColor = ContextCompat.getColor(getContext(), bgColor);
        if (notes.length() < 1) {
            notes.append("<br>" + orderName + "<br>");
        }
        notes.append("<small><span style='background-color: " + bgColor + "'><font color=" + fontColor + ">" + message + "</span><br></small>");
    }

    /**
     * Spaces come out as '+'. Null or failing input is logged and produces an empty string,
     * because sb is still empty when the catch runs.
     */
    private String encodeValue(String value) {
        String codedString;
        StringBuilder sb = new StringBuilder();
        try {
            codedString = URLEncoder.encode(value, "utf-8").replace("^", "%5E");
            sb.append(codedString);
            return sb.toString();
        } catch (Exception e) {
            Log.e("Create CAMs", "Unable to encode string " + value);
            return sb.toString();
        }
    }

    /**
     * '+' is replaced after encoding, and a literal '+' in the input has already become %2B, so
     * only spaces turn into %20; for example "08:00 AM" becomes "08%3A00%20AM". Null or failing
     * input returns "".
     */
    private String encodeDueTime(String dueTime) {
        String codedString = "";
        try {
            codedString = URLEncoder.encode(dueTime, "utf-8").replace("+", "%20");
            return codedString;
        } catch (Exception e) {
            Log.e("Create CAMs", "Unable to encode scheduled due time " + dueTime);
            return codedString;
        }
    }

    /**
     * Leaving the screen abandons any open dialog and removes the fragment, so the selection has
     * to start again from the page.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog(confirmDialog);
        dismissDialog(multiChoiceDialog);
        close();
    }
}
