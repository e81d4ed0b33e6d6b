package com.brivitra.clinical.components.n;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.components.DrawableIds;
import com.brivitra.clinical.components.DimenIds;
import com.brivitra.clinical.components.LayoutIds;
import com.brivitra.clinical.components.StyleIds;
import com.brivitra.clinical.components.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.LinkWebViewFragment;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.ProgressListener;

import design.branding.themes.ColorCompat;

/**
 * A browser to show a web page about the patient
 */
public class PatientBrowserDialog extends SecureFragment implements ProgressListener {

    /** The {@link RoverBrowserFragment} that is showing the page. */
    private RoverBrowserFragment browserFragment;

    /**
     * Create arguments for a {@link PatientBrowserDialog}.
     * @param url The URL to open.
     * @param title The title to use.
     * @return A bundle containing the arguments to be used in {@link #setArguments(Bundle)}.
     */
    public static Bundle createArguments(String url, String title) {
        // Built with LinkWebViewFragment.newArgs so onCreateView can hand this same bundle
        // unchanged to the embedded RoverBrowserFragment.
        return LinkWebViewFragment.newArgs(url, false, title);
    }

    /** The toolbar to display at the top of the screen. */
    private Toolbar toolbar;

    /**
     * Accepts null because findItem returns null when the menu has no item with that id.
     */
    private void setMenuItemEnabled(MenuItem item, boolean enabled) {
        if (item == null) {
            return;
        }

        item.setEnabled(enabled);

        // A disabled icon is drawn at alpha 77 of 255, about 30% opacity.
        int alpha = enabled ? 255 : 77;
        Drawable d = item.getIcon();
        if(d != null) {
            d.setAlpha(alpha);
        }
    }

    /**
     * Indicate that loading has started.
     */
    @Override
    public void showProgress() {
        // Assumes onCreateView has already set toolbar and browserFragment. Forward state is
        // rechecked at each load start and end, and refresh stays disabled while a page loads.
        setMenuItemEnabled(toolbar.getMenu().findItem(ViewIds.forwardMenuItem), browserFragment.canGoForward());
        setMenuItemEnabled(toolbar.getMenu().findItem(ViewIds.refreshMenuItem), false);
    }

    /**
     * Indicate that loading has finished.
     */
    @Override
    public void hideProgress() {
        setMenuItemEnabled(toolbar.getMenu().findItem(ViewIds.forwardMenuItem), browserFragment.canGoForward());
        // Refresh is enabled again only when loading finishes.
        setMenuItemEnabled(toolbar.getMenu().findItem(ViewIds.refreshMenuItem), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 shows no title; theme 0 keeps the default theme.
        setStyle(1, 0);
    }

    /**
     * Call when it is time to create the view for this fragment.
     * @param inflater The inflater to use.
     * @param container The container that contains this view.
     * @param savedInstanceState The saved instance state of this fragment.
     * @return The view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(LayoutIds.patientBrowserLayout, container);

        // Get the toolbar and style it.
        toolbar = (Toolbar) rootView.findViewById(ViewIds.toolbarId);
        toolbar.setBackgroundColor(ColorCompat.getThemeColor(getContext(), StyleIds.headerTheme));
        toolbar.inflateMenu(DimenIds.paddingDimen);
        toolbar.setNavigationIcon(DrawableIds.iconDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon closes the whole dialog, not just the current page.
                dismiss();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                // Both handled ids return true even when the browser is not yet created, so the
                // click is consumed. Other ids return false for default handling.
                int itemId = menuItem.getItemId();
                if (itemId == ViewIds.forwardMenuItem)
                {
                    if(browserFragment != null)
                    {
                        browserFragment.goForward();
                    }
                    return true;
                }
                if (itemId == ViewIds.refreshMenuItem)
                {
                    if(browserFragment != null)
                    {
                        browserFragment.refresh();
                    }
                    return true;
                }
                return false;
            }
        });


        // Create the embedded browser fragment and insert it into the layout.
        browserFragment = new RoverBrowserFragment();
        // The browser reads its URL and title from this dialog's own arguments, as built by
        // createArguments.
        browserFragment.setArguments(getArguments());
        // Registers this dialog so that load progress in the browser updates the toolbar menu
        // items.
        browserFragment.setListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fragmentContainer, browserFragment);
        transaction.commit();

        // Finally, return the inflated view.
        return rootView;
    }
}
