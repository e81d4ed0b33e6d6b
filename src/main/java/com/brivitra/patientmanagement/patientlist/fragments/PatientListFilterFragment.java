/*
 * Adapts the base patient list fragment for a searchable list. It keeps an action bar overlay
 * whose title follows the search text, and hides the new-results and new-notes sort options when
 * the list model lacks the matching status icon keys. Quick tasks become task rows under a header,
 * and the adapter is replaced with the footer variant. The overlay is made in onStart only if an
 * adapter already exists and is dropped in onStop, while setSearchText creates one on demand.
 */
package com.brivitra.patientmanagement.patientlist.fragments;

import android.app.Activity;

import com.brivitra.haiku.android.ActionBarFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.listing.TaskItem;
import com.brivitra.patientmanagement.patientlist.PatientListCategory;
import com.brivitra.patientmanagement.patientlist.model.QuickTask;
import com.brivitra.patientmanagement.patientlist.p.PatientListFooter;
import com.brivitra.patientmanagement.patientlist.p.PatientListHeader;
import com.brivitra.patientmanagement.sort.PatientSortOrder;

import java.util.ArrayList;
import java.util.List;

public class PatientListFilterFragment extends PatientListFragment implements ActionBarFragment.ActionClickListener
{

    private ActionBarFragment searchOverlay;

    @Override
    public void setSearchText(CharSequence initialSearchText){
        super.setSearchText(initialSearchText);
        ActionBarFragment overlay = this.searchOverlay;
        // With no overlay held (before onStart, after onStop, or when onStart found no adapter), a
        // new one is made already titled with the text; otherwise only its title changes.
        if(null == overlay){
            overlay = ActionBarFragment.newInstanceWithTitle(this, initialSearchText);
            this.searchOverlay = overlay;
        } else {
            overlay.setTitleText(initialSearchText);
        }
    }

    @Override
    public List<PatientSortOrder> getFilters(){
        // With no list model there is nothing to check the icon keys against, so an empty list is
        // returned instead of the base set.
        if(null == getNode()){
            return new ArrayList<>();
        }
        List<PatientSortOrder> list = super.getFilters();
        // Status icon keys are strings, so the category's integer value is compared as its decimal
        // text; a value of 3, for example, needs the key "3".
        if(!getNode().getStatusIconKeys().contains(Integer.toString(PatientListCategory.Results.getValue()))){
            list.remove(PatientSortOrder.ByNewResults);
        }
        if(!getNode().getStatusIconKeys().contains(Integer.toString(PatientListCategory.Notes.getValue()))){
            list.remove(PatientSortOrder.ByNewNotes);
        }
        return list;
    }

    @Override
    public List<TaskItem> buildQuickTaskItems(List<QuickTask> node){
        List<TaskItem> items = new ArrayList<>();
        // Null or empty input gives an empty list with no header, so a header never appears
        // without tasks under it.
        if(null != node && node.size() > 0) {
            // The header row carries a null task, which sets it apart from the real task rows that
            // follow.
            items.add(new TaskItem(getString(StringIds.quickTasksHeader), null));
            for(QuickTask task : node){
                items.add(new TaskItem(task.getName(), task));
            }
        }
        return items;
    }

    @Override
    public void onActionClick() {
        this.host.clearSearch();
    }

    @Override
    public void onStart(){
        super.onStart();
        // On a first start the adapter is usually built later, in the base onResume, so no overlay
        // is made here then.
        if(this.hasAdapter()){
            this.searchOverlay = ActionBarFragment.newInstance(this);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        this.searchOverlay = null;
    }

    @Override
    public PatientListHeader createAdapter(Activity owner){
        PatientListFooter fadapter = new PatientListFooter(this, getNode(), true, OpenPatientSource.PatientList);
        // The footer is filled before the adapter is handed back to getAdapter.
        fadapter.updateFooter();
        return fadapter;
    }

}
