/*
 * Builds the page fragment for one trackboard view. The view type in the metadata picks one of
 * five fragment classes. The list name is set as the title, and the loaded flag is set from
 * RoverCheck.isRover(), before the fragment is returned. The constructor is private, so the single
 * shared instance is reached through INSTANCE.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.clinical.trackboard.adapters.TrackboardFragment;
import com.brivitra.clinical.trackboard.adapters2.UnassignedFragment;
import com.brivitra.clinical.trackboard.myandunassigned.MyAndUnassignedFragment;
import com.brivitra.clinical.trackboard.overview.OverviewFragment;
import com.brivitra.clinical.trackboard.patientlist.TreatmentTeamFragment;
import com.brivitra.clinical.trackboard.pageviews.TrackboardPageFragment;
import com.brivitra.clinical.trackboard.pageviews.TrackboardViewMetaData;
import com.brivitra.haiku.android.util.RoverCheck;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class PageViewFactory
{
    public static final com.brivitra.clinical.trackboard.adapter.PageViewFactory INSTANCE = new com.brivitra.clinical.trackboard.adapter.PageViewFactory();

    public final TrackboardPageFragment createPageView(TrackboardViewMetaData viewMetaData)
    {
        TrackboardPageFragment pageView;
        Intrinsics.checkParameterIsNotNull(viewMetaData, "viewMetaData");
        // Each TrackboardViewType constant maps to exactly one fragment class; the default branch
        // throws, so a new constant without a case here fails when such a view is created.
        switch(viewMetaData.getViewType())
        {
            case MyPatient:
                pageView = new TreatmentTeamFragment();
                break;
            case Unassigned:
                pageView = new UnassignedFragment();
                break;
            case Simple:
                pageView = new OverviewFragment();
                break;
            case Detailed:
                pageView = new TrackboardFragment();
                break;
            case MyAndUnassigned:
                pageView = new MyAndUnassignedFragment();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        pageView.setTitle4(viewMetaData.getListName());
        // The page starts out marked as loaded only when RoverCheck.isRover() returns true.
        pageView.setLoaded(RoverCheck.isRover());
        return pageView;
    }

    private PageViewFactory()
    {
    }
}
