/*
 * Search dialog that queries supervising providers with the MassVaccSupProvider command type and
 * passes the picked record, or a cancel, to a ProviderSelectionListener. The listener is found up
 * the fragment hierarchy on attach and released on detach, so callbacks reach the host only while
 * the dialog is attached.
 */
package com.brivitra.haiku.android.supervisingprovider;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.core.Record;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SearchFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.Objects;

public class SupervisingProviderSearchDialog extends SearchFragment<Record>
{
    private ProviderSelectionListener listener;

    @Override
    protected String getSubtitle()
    {
        return null;
    }
    @Override
    protected String getSearchHint()
    {
        return getString(StringIds.supervising_provider_search_hint);
    }
    @Override
    protected SearchCommandType getCommandType()
    {
        return SearchCommandType.MassVaccSupProvider;
    }
    @Override
    protected SearchRecords.Request createRequest(String filterText, long position)
    {
        // The paging position passes through unchanged, and the command type comes from
        // getCommandType so the request and the type stay in step.
        return new SearchRecords.Request(filterText, getCommandType(), position);
    }
    @Override
    public void setSelectedItem(Record item)
    {
        // The listener is told first, while the dialog is still attached and the listener is still
        // set. The dialog then closes and is detached and removed at once with commitNow, so a
        // later lookup by its tag finds nothing.
        listener.onProviderSelected(item);
        dismiss();
        FragmentTransaction ts = getParentFragmentManager().beginTransaction();
        ts.detach(this);
        ts.remove(this);
        ts.commitNow();
    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        listener = FragmentUtils.findCallbackInHierarchy(this, ProviderSelectionListener.class, true);
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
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
        // Keep the dialog open when the user touches outside it
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);
    }
}
