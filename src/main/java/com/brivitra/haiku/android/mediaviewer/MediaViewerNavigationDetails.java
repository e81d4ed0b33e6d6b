/*
 * Navigation descriptor for the media viewer page. It opens MediaViewerListFragment, applies to
 * the Patient account type and takes its access from the MediaViewer security point.
 */
package com.brivitra.haiku.android.mediaviewer;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

public class MediaViewerNavigationDetails extends PageDescriptor {

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return MediaViewerListFragment.class;
    }

    @Override
    public int getOrder() {
        // The order value is the alternate media viewer icon's drawable id.
        return DrawableResources.mediaViewerIconAlternate;
    }

    @Override
    public int getPriority() {
        // The priority value is the media viewer title's string id.
        return StringIds.mediaViewerTitle;
    }

    @Override
    public int getIconResource() {
        return DrawableResources.mediaViewerIcon;
    }

    @Override
    public AccountType getRole() {
        return AccountType.Patient;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider provider) {
        // Access follows whatever the provider reports for the MediaViewer security point.
        return provider.getAccessibility(HaikuSecurityPoint.MediaViewer);
    }

    @Override
    public String getName() {
        return "mediaviewer";
    }

}
