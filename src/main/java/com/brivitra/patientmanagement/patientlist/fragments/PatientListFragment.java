/*
 * Shows a patient list model inside a host, either the activity or a parent fragment implementing
 * PatientListHost. onAttach picks the host, and onResume and setNode build or refresh a lazily
 * created adapter and hand it to that host. onSaveInstanceState drops the adapter so the next
 * getAdapter rebuilds it. Search, patient opening and list display all go through the host, while
 * subclasses override factory and hook methods such as createAdapter, getFilters and
 * buildQuickTaskItems to change what is shown.
 */
package com.brivitra.patientmanagement.patientlist.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.listing.ToggleItem;
import com.brivitra.patientmanagement.listing.TaskItem;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;
import com.brivitra.patientmanagement.patientlist.p.PatientListHeader;
import com.brivitra.patientmanagement.sort.PatientSortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatientListFragment extends HaikuFragment implements PatientListHeader.HeaderActions
{

    // Total patient count from which isCountVisible() reports true
    public static int taskCountThreshold = 500;
    /**
     * The threshold is static, so a change applies to every instance; getPatientLimit and
     * isCountVisible both read it through this method, so an override moves both.
     */
    public int getTaskCountThreshold()
    {
        return taskCountThreshold;
    }

    protected PatientListHeader adapter;
    protected PLPatientListModel node;
    protected PatientListHost host;

    /**
     * Packs the list model, serialized, under a fixed key for use as fragment arguments.
     */
    public static Bundle createArguments(PLPatientListModel node){
        Bundle extras = new Bundle();
        extras.putSerializable("PatientListViewFragment_NODE", node);
        return extras;
    }

    public TitleSource getTitleSource(){
        return source;
    }

    public String getTitleText(){
        TitleSource source = this.source;
        // Falls back to the localized patient list title when there is no title source or the
        // source gives no header text.
        return source != null && source.getHeaderText() != null ? source.getHeaderText() : getContext().getString(StringIds.patientListTitle);
    }

    public PLPatientListModel getNode(){
        return this.node;
    }

    public PatientListHost getListHost(){
        return this.host;
    }

    /**
     * Factory hook that getAdapter calls once per adapter lifetime; subclasses override it to
     * return a different header adapter type.
     */
    protected PatientListHeader createAdapter(Activity owner){
        return new PatientListHeader(this, getNode(), true, OpenPatientSource.PatientList);
    }

    public List<PatientSortOrder> getFilters(){
        // Holds the full sort set in display order; each call returns a new mutable list, which
        // subclasses edit in place.
        List<PatientSortOrder> out = new ArrayList<>();
        out.add(PatientSortOrder.ByName);
        out.add(PatientSortOrder.ByLocation);
        out.add(PatientSortOrder.ByNewResults);
        out.add(PatientSortOrder.ByNewNotes);
        return out;
    }

    public int getRowLayout(){
        return 0;
    }

    public MenuEntry getMenuEntry(){
        return null;
    }

    /**
     * Creates the adapter on the first call. Later calls rebind the current list model and notify
     * a full data set change, so every call costs a refresh.
     */
    public PatientListHeader getAdapter(){
        PatientListHeader a = adapter;
        if(a == null){
            adapter = a = createAdapter(getActivity());
        } else {
            a.setListModel(getNode());
            a.notifyDataSetChanged();
        }
        return a;
    }

    public List<ToggleItem> getExtraActions(){
        return null;
    }

    public void onExtraActionSelected(ToggleItem selection){

    }

    public List<TaskItem> buildQuickTaskItems(List<QuickTask> node){
        // Collections.emptyList is immutable, so a caller that wants to add rows must copy it
        // first.
        List<TaskItem> out = Collections.emptyList();
        return out;
    }

    /**
     * The patient count at which the list counts as full; the same threshold that shows the count.
     */
    public int getPatientLimit(){
        return getTaskCountThreshold();
    }

    /**
     * The context in which the list is shown, sent with the list request; 0 for a plain list.
     */
    public int getContextId(){
        return 0;
    }

    public boolean canShowContent(){
        return true;
    }

    /**
     * Ready once the adapter exists.
     */
    public boolean isReady(){
        return hasAdapter();
    }

    public boolean isSearchEnabled(){
        return true;
    }

    public boolean hasAdapter(){
        return adapter != null;
    }

    public void setNode(PLPatientListModel node){
        this.node = node;
        // The adapter is pushed to the host only while resumed; otherwise onResume does it later.
        // A null model leaves the host's current adapter in place.
        if (node != null && isResumed())
        {
            PatientListHeader adapter = getAdapter();
            getListHost().setAdapter(adapter);
        }
    }

    @Override
    public void clearSearch(){
        PatientListHost h = this.host;
        // Before onAttach sets a host, the search calls are ignored.
        if(null != h){
            h.clearSearch();
        }
    }

    @Override
    public void setSearchText(CharSequence text){
        PatientListHost h = this.host;
        if(null != h){
            h.setSearchText(text);
        }
    }

    @Override
    public void openPatient(PLPatient patient, OpenPatientSource source){
        // Unlike the search calls, this one does not check for a host, so onAttach must have run
        // first.
        this.host.openPatient(patient, source);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host is looked up in the activity first, then in the parent fragment. If neither
        // implements PatientListHost, attaching fails with IllegalStateException, so every
        // attached instance has a host.
        if (context instanceof PatientListHost) {
            this.host = (PatientListHost)context;
        }
        else if ( getParentFragment() != null && getParentFragment() instanceof PatientListHost)
        {
            // use the parent only if the parent activity is not a host
            this.host = (PatientListHost)getParentFragment();
        }
        else
        {
            throw new IllegalStateException("" + this.getClass().getName() + " must be placed in an activity or fragment that implements " + PatientListHost.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A model set before resume is shown here; with no model the host gets no adapter yet.
        if ( getNode() != null )
        {
            PatientListHeader adapter = getAdapter();
            getListHost().setAdapter(adapter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Dropping the adapter makes getAdapter build a new one through createAdapter, so
        // hasAdapter and isReady report false until the next resume or setNode.
        adapter = null;
    }

    @Override
    public boolean isCountVisible() {
        PLPatientListModel node = this.node;
        // With the threshold at 500, for example, 499 total patients hide the count and 500 show
        // it; a null model hides it.
        return node != null && node.getTotalPatients() >= getTaskCountThreshold();
    }

    /**
     * Supplies title text and an action listener; getTitleText reads only getHeaderText.
     */
    public interface TitleSource
    {
        /**
         * Gets the header text.
         */
        String getHeaderText();

        /**
         * Gets the title.
         *
         * @return the title
         */
        String getTitle();

        /**
         * Gets the action listener.
         */
        View.OnClickListener getActionListener();

    }

    /**
     * Title source for getTitleText; null means the default title is used.
     */
    private TitleSource source;

    /**
     * Patient list host.
     */
    public interface PatientListHost
    {
        /**
         * Clears the search.
         */
        void clearSearch();

        /**
         * Sets the search text.
         *
         * @param initialSearchText initial search text, or null
         */
        void setSearchText(CharSequence initialSearchText);

        /**
         * Opens the specified patient.
         */
        void openPatient(PLPatient patient, OpenPatientSource openPatientSource);

        /**
         * Gets the photo source.
         *
         * @return the photo source
         */
        LocaleFormatting getPhotoSource();

        /**
         * Sets the patient list adapter.
         *
         * @param adapter the new adapter
         */
        void setAdapter(PatientListHeader adapter);

        /**
         * Refreshes the displayed times.
         */
        void refreshTimes();
    }




}
