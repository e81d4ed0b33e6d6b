/*
 * Quick task variant of the filtered patient list. Rows use a photo-capable adapter, and tapping a
 * patient opens a flowsheet, after a chooser when several tasks are pending. Photos come from an
 * expiring cache shared through settings: a row bind that misses marks a placeholder and adds a
 * headless child fragment, whose callback stores the bitmap and refreshes that row. The host must
 * implement QuickTaskHost, since getListHost casts to it. A refresh timer starts on resume and on
 * each setNode, is cancelled on pause and destroy, and makes the host refresh the displayed times.
 */
package com.brivitra.patientmanagement.patientlist.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment;
import com.brivitra.haiku.android.infrastructure.ExpiringPatientPhotoCache;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientPhotoProvider;
import com.brivitra.haiku.android.infrastructure.PhotoSource;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.NavigationParams;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.Dimens;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;
import com.brivitra.patientmanagement.patientlist.model.QuickTasksInstanceProperties;
import com.brivitra.patientmanagement.patientlist.p.PatientListAdapter;
import com.brivitra.patientmanagement.patientlist.p.PatientListHeader;
import com.brivitra.patientmanagement.sort.PatientSortOrder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuickTaskPatientListFragment
    extends PatientListFilterFragment
    implements PatientListAdapter.PatientListHost, PatientPhotoProvider, PhotoSource.PhotoObserver, PatientPhotoFragment.PatientPhotoLoaderCallback
{

    /**
     * Pixel size requested for loaded photos, read from resources in onCreate and zero before
     * then.
     */
    private int photoWidth;
    private int photoHeight;
    /**
     * The pending refresh timer, or null when none is scheduled.
     */
    private Timer refreshTimer;

    @Override
    public String getTitleText(){
        return getContext().getString(StringIds.quickTaskListTitle);
    }

    private ExpiringPatientPhotoCache getPhotoCache() {
        ExpiringPatientPhotoCache cache = null;
        // There is no cache without an authenticated connection and settings, which turns every
        // photo path below into a no-op.
        if (Connection.isAuthenticated(getEpicConnection()) && getEpicSettings() != null){
            cache = getEpicSettings().sharedObject(ExpiringPatientPhotoCache.class);
        }
        return cache;
    }

    @Override
    public void onPhotoLoaded(PhotoSource sender, String nodeId, Bitmap photo){
        if(null == getListHost()){
            return;
        }
        // Each getAdapter call also rebinds the model and notifies a full refresh, on top of the
        // single-row change.
        getAdapter().notifyItemChanged(getAdapter().getPositionOf(nodeId));
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public List<PatientSortOrder> getFilters(){
        List<PatientSortOrder> list = super.getFilters();
        // With a model, the parent's list becomes ByName, ByLocation, ByNextDue, whatever the icon
        // keys held. With no model, the parent's empty list becomes just ByNextDue.
        list.add(PatientSortOrder.ByNextDue);
        list.remove(PatientSortOrder.ByNewResults);
        list.remove(PatientSortOrder.ByNewNotes);
        return list;
    }

    @Override
    public void onPhotoLoaded(String docId, Bitmap bitmap) {
        // Null or zero-size bitmaps are discarded, and the placeholder stays in the cache.
        if (bitmap == null || (bitmap.getHeight() < 1 || bitmap.getWidth() < 1))
            return;
        if(null == getListHost()){
            return;
        }
        ExpiringPatientPhotoCache cache = getPhotoCache();
        if(null == cache){
            return;
        }
        cache.addPatientPhoto(docId, bitmap);
        if (getAdapter() != null) {
            // The cast holds because createAdapter in this class builds a PatientListAdapter.
            PatientListAdapter adapter = (PatientListAdapter) getAdapter();
            adapter.notifyItemChanged(adapter.indexOfPatient(docId));
        }
    }

    @Override
    public void setNode(PLPatientListModel node){
        super.setNode(node);
        startRefreshTimer();
    }

    @Override
    public QuickTaskHost getListHost() { return (QuickTaskHost)super.getListHost(); }

    @Override
    public Bitmap getPatientPhoto(String id) {
        // When not resumed this returns null and starts no load, so rows bound while paused get no
        // photo.
        if(!this.isResumed()){
            return null;
        }
        Bitmap out = null;
        final ExpiringPatientPhotoCache cache = getPhotoCache();
        if(null == cache){
            return out;
        }
        // On a miss this starts a load and returns null for now. The bitmap arrives later through
        // onPhotoLoaded, which refreshes the row.
        if (!cache.hasPatientPhotoOrPlaceholder(id)) {
            this.requestPhotoLoad(id);
        } else {
            out = cache.getPatientPhoto(id);
        }
        return out;
    }

    @Override
    public Bitmap getPhoto(PLPatient data) {
        if(!this.isResumed()){
            return null;
        }
        Bitmap out = null;
        final ExpiringPatientPhotoCache cache = getPhotoCache();
        if(null == cache){
            return out;
        }
        // Does the same lookup as getPatientPhoto, keyed by the patient's ID.
        if (!cache.hasPatientPhotoOrPlaceholder(data.getID())) {
            this.requestPhotoLoad(data.getID());
        } else {
            out = cache.getPatientPhoto(data.getID());
        }
        return out;
    }

    private void requestPhotoLoad(final String docId){
        ExpiringPatientPhotoCache cache = getPhotoCache();
        if(null == cache){
            return;
        }
        // A placeholder means a load for this ID was already started, so a row bound many times
        // starts at most one loader.
        if(cache.hasPatientPhotoPlaceholder(docId)){
            return;
        }
        // The placeholder goes in before the fragment is added, so a rebind during the load finds
        // it.
        cache.addPatientPhotoPlaceholder(docId);
        Fragment patientPhotoFragment = new PatientPhotoFragment();
        patientPhotoFragment.setArguments(PatientPhotoFragment.ArgsFactory.newArgs(docId, photoHeight, photoWidth));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(patientPhotoFragment, PatientPhotoFragment.class.getName() + docId);
        // commitNow adds the loader at once. The tag includes the ID, so loaders for different
        // patients stay apart.
        transaction.commitNow();
    }

    @Override
    public void openPatient(PLPatient patient, OpenPatientSource source) {
        chooseTaskThenOpen(patient, source);
    }

    private void chooseTaskThenOpen(final PLPatient patient, final OpenPatientSource source){
        if(patient.getQtProperties() != null) {
            ArrayList<QuickTasksInstanceProperties> tasks = patient.getQtProperties().getTaskInstances();
            if (tasks != null){
                tasks = filterPendingTasks(tasks);
                // The chooser appears only when more than one task is pending. Zero or one pending
                // task, or no task data, opens the flowsheet with a null load instant.
                if (tasks.size() > 1){
                    showTaskChooser(patient, source, tasks);
                    return;
                }
            }
        }
        openFlowsheetAt(patient, source, null);
    }

    private ArrayList<QuickTasksInstanceProperties> filterPendingTasks(ArrayList<QuickTasksInstanceProperties> taskInfo){
        ArrayList<QuickTasksInstanceProperties> filtered = new ArrayList<>();
        for(QuickTasksInstanceProperties t : taskInfo){
            if (t != null) {
                // A task counts as pending only when its completed flag is present and false; a
                // null flag drops it.
                if(null != t.getIsCompleted() && !t.getIsCompleted()) {
                    filtered.add(t);
                }
            }
        }
        return filtered;
    }

    private ArrayList<ScheduleEntry> toScheduleEntries(ArrayList<QuickTasksInstanceProperties> tasks){
        ArrayList<ScheduleEntry> out = new ArrayList<>();
        for(QuickTasksInstanceProperties t : tasks){
            // Tasks without both lookahead and lookback instants are left out of the chooser.
            if (null != t && null != t.getLookaheadInstant() && null != t.getLookbackInstant()) {
                ScheduleEntry e = new ScheduleEntry(t);
                out.add(e);
            }
        }
        return out;
    }

    private void openFlowsheetAt(PLPatient patient, OpenPatientSource source, Date loadInstant){
        NavigationParams params = new NavigationParams();
        // The flowsheet template comes from the host's current quick task.
        params.setFltId(getListHost().getQuickTask().getFlowsheetTemplate());
        params.setIdnId("800900");
        params.setLoadInstant(loadInstant);
        getListHost().openFlowsheet(patient, params, source);
    }

    /**
     * The chooser list is sorted latest first, so with two or more entries this preselects the
     * second latest, and with one entry the only one.
     */
    private int getDefaultChoice(ArrayList<ScheduleEntry> entries){
        // default to index 1 if it exists
        return entries.size() <= 1 ? 0 : 1;
    }

    private void showTaskChooser(final PLPatient patient, final OpenPatientSource source, ArrayList<QuickTasksInstanceProperties> taskInfo) {
        // Sorting happens before filtering, so labels, the default choice and the clicked position
        // all index the same list.
        final ArrayList<ScheduleEntry> entries = toScheduleEntries(sortByScheduled(taskInfo));
        // If no pending task has scheduled, lookahead and lookback instants, the flowsheet opens
        // directly.
        if (entries.isEmpty()) {
            openFlowsheetAt(patient, source, null);
            return;
        }
        final ArrayList<String> formatted = buildTaskLabels(getHaikuApplication().getLocaleFormatting(), getResources(), entries);
        int defaultChoice = getDefaultChoice(entries);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        createChooserDialog(dialogBuilder, getLayoutInflater(), getResources(), patient.getName(), formatted.toArray(new String[formatted.size()]), defaultChoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ListView lv = ((AlertDialog)dialogInterface).getListView();
                int pos = lv.getCheckedItemPosition();
                Date date = entries.get(pos).getScheduled();
                Date now = Calendar.getInstance().getTime();
                // A scheduled time in the past loads the flowsheet at that time; a future one is
                // clamped to now. At 13:00, for example, a 12:00 task loads at 12:00 and a 16:00
                // task at 13:00.
                if (now.compareTo(date) > 0) {
                    openFlowsheetAt(patient, source, date);
                } else {
                    openFlowsheetAt(patient, source, now);
                }
            }
        }).show();
    }

    private AlertDialog createChooserDialog(AlertDialog.Builder dialogBuilder, LayoutInflater inflater, Resources res, String title, String[] choices, int defaultChoice, DialogInterface.OnClickListener positiveAction){
        dialogBuilder.setCustomTitle(buildTitleView(inflater, res, title));
        // With no item listener, tapping a row only moves the check; the choice is read when the
        // positive button is pressed. The negative button only dismisses.
        dialogBuilder.setSingleChoiceItems(choices, defaultChoice, null);
        dialogBuilder.setPositiveButton(res.getString(StringIds.taskChooserOpen), positiveAction);
        dialogBuilder.setNegativeButton(res.getString(StringIds.taskChooserCancel), null);
        AlertDialog dialog = dialogBuilder.create();
        return dialog;
    }

    private View buildTitleView(LayoutInflater inflater, Resources res, String title) {
        View view = inflater.inflate(LayoutIds.taskChooserTitle, null);
        TextView titleView = view.findViewById(ViewIds.taskChooserTitleText);
        // The patient name fills the placeholder in the title format.
        titleView.setText(String.format(res.getString(StringIds.taskChooserTitleFormat), title));
        return view;
    }

    private ArrayList<String> buildTaskLabels(LocaleFormatting fmt, Resources res, ArrayList<ScheduleEntry> entries){
        ArrayList<String> out = new ArrayList<>();
        for(int i=0;i<entries.size();i++){
            String dueDate = fmt.formatDateShort(entries.get(i).getScheduled());
            String suffix = null;
            // The first label, for the latest scheduled task, uses its own format; all the others
            // share a second format.
            if(0 == i){
                suffix = String.format(res.getString(StringIds.taskDueFirstFormat), dueDate);
            } else {
                suffix = String.format(res.getString(StringIds.taskDueOtherFormat), dueDate);
            }
            out.add(suffix);
        }
        return out;
    }

    private ArrayList<QuickTasksInstanceProperties> sortByScheduled(ArrayList<QuickTasksInstanceProperties> taskInfo){
        ArrayList<QuickTasksInstanceProperties> out = new ArrayList<>();
        for(QuickTasksInstanceProperties p : taskInfo){
            // Tasks without a scheduled instant are dropped here, so the comparator never sees a
            // null.
            if (null != p && null != p.getScheduledInstant()) {
                out.add(p);
            }
        }
        out = new ArrayList<>(out);
        Collections.sort(out, new Comparator<QuickTasksInstanceProperties>(){
            public int compare(QuickTasksInstanceProperties one, QuickTasksInstanceProperties two){
                // The negated comparison sorts latest first; 08:00, 16:00, 12:00 becomes 16:00,
                // 12:00, 08:00.
                return -one.getScheduledInstant().compareTo(two.getScheduledInstant());
            }
        });
        return out;
    }

    /**
     * Chooser entry keeping a task's scheduled instant for labels and the load time.
     */
    private class ScheduleEntry {

        private Date scheduled;

        ScheduleEntry(QuickTasksInstanceProperties info){
            Date lookahead = info.getLookaheadInstant();
            Date lookback = info.getLookbackInstant();
            Date scheduled = info.getScheduledInstant();
            this.scheduled = scheduled;
        }

        public Date getScheduled(){
            return this.scheduled;
        }

    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The cache is looked up once. If it is unavailable at creation, this fragment never
        // observes photo loads from it.
        PhotoSource photoSource = getPhotoCache();
        if(null != photoSource) {
            photoSource.registerObserver(this);
        }
        Resources res = getResources();
        photoWidth = res.getDimensionPixelSize(Dimens.photoWidth);
        photoHeight = res.getDimensionPixelSize(Dimens.photoHeight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRefreshTimer();
        PhotoSource photoSource = getPhotoCache();
        if(null != photoSource) {
            photoSource.unregisterObserver(this);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        stopRefreshTimer();
    }

    @Override
    public void onResume(){
        super.onResume();
        startRefreshTimer();
    }

    private void startRefreshTimer(){
        // Cancelling first keeps at most one timer, since setNode and onResume can both start one.
        stopRefreshTimer();
        Timer t = new Timer();
        this.refreshTimer = t;
        // This schedule runs once, 30 seconds after the latest start, and does not repeat.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's background thread, so the refresh is posted to
                // the main looper for UI work.
                Handler handler = new Handler(QuickTaskPatientListFragment.this.getContext().getMainLooper());
                if (null != getListHost()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getListHost().refreshTimes();
                        }
                    });
                }
            }
        }, 30000);
    }

    private void stopRefreshTimer(){
        Timer t = this.refreshTimer;
        if (null != t) {
            t.cancel();
            this.refreshTimer = null;
        }
    }

    @Override
    public PatientListHeader createAdapter(Activity owner){
        // This needs the host's photo source, so it must run after onAttach.
        PatientListAdapter fragAdapter = new PatientListAdapter(this, getNode(), getListHost().getPhotoSource(), true);
        return fragAdapter;
    }


    @Override
    public int getRowLayout(){
        return 3;
    }

    /**
     * Adds flowsheet opening and quick task lookup to the base host; getListHost casts the base
     * host to this type.
     */
    public interface QuickTaskHost extends PatientListFragment.PatientListHost
    {
        /**
         * Opens the flowsheet for the patient.
         */
        public void openFlowsheet(PLPatient qtTask, DeepLinks.ParamsSource paramsSource, OpenPatientSource openPatientSource);

        /**
         * Gets the quick task.
         *
         * @return the quick task
         */
        public QuickTask getQuickTask();
    }

}
