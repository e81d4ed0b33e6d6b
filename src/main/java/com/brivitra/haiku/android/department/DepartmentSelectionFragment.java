/*
 * Search dialog listing departments as Records, fetched through SearchRecords requests of type
 * LoginDepartmentSelection and paged by record offset. A pick or a cancel is reported to the
 * parent fragment, which must implement DepartmentSelectionListener, and a pick also removes this
 * fragment.
 */
package com.brivitra.haiku.android.department;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.core.DepartmentRecord;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;
import com.brivitra.haiku.android.infrastructure.search.SearchAdapter;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SearchFragment;

public class DepartmentSelectionFragment extends SearchFragment<Record>
                                         implements SearchAdapter.OnItemClickListener<Record>
{
    private DepartmentSelectionListener listener;

    @Override
    protected String getSearchHint()
    {
        return getString(StringIds.department_search_hint);
    }

    @Override
    protected SearchCommandType getCommandType()
    {
        return SearchCommandType.LoginDepartmentSelection;
    }

    @Override
    protected String getSubtitle()
    {
        return null;
    }

    @Override
    protected SearchRecords.Request createRequest(String searchQuery, long recordOffset)
    {
        return new SearchRecords.Request(searchQuery, getCommandType(), recordOffset);
    }

    @Override
    public void onItemClick(Record record, int position)
    {
        // The record's id and display name are rebuilt into a DepartmentRecord, and a fresh empty
        // Response is passed because no command has run yet; the host submits the department
        // itself.
        listener.onDepartmentSelected(new DepartmentRecord(record.getRecordID(),record.getDisplayName()),new SetDepartment.Response());

        dismiss();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.detach(this);
        transaction.remove(this);
        // commitNow removes the fragment at once, so the host's lookup by tag finds nothing and
        // builds a new list the next time one is needed.
        transaction.commitNow();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Only a parent fragment is accepted as listener, unlike the host, which also accepts an
        // activity.
        if (getParentFragment() == null || !(getParentFragment() instanceof DepartmentSelectionListener))
            throw new IllegalStateException("The host of " + DepartmentSelectionFragment.class.getName() + " must implement " + DepartmentSelectionListener.class.getName());

        listener = (DepartmentSelectionListener) getParentFragment();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The cancel goes to the host, which forwards it and removes itself.
        listener.onSelectionCancelled();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Touching outside no longer cancels, so the dialog closes only through a pick or a cancel
        // such as back.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
