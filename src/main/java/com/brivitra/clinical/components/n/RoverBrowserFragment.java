package com.brivitra.clinical.components.n;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.clinical.components.DrawableIds;
import com.brivitra.clinical.components.activities.RoverPatientActivity;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.LinkWebViewFragment;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.ProgressListener;
import com.brivitra.haiku.android.util.RoverCheck;

/**
 * Provides a browser for Rover.
 */
public class RoverBrowserFragment extends LinkWebViewFragment {
    /**
     * Updates the side navigation for a single instance of this class.
     * @param enabled If true, the side navigation will be enabled for the the applicable drawer layout.
     */
    private void updateSideNavigation(boolean enabled)
    {
        // Does nothing while the fragment has no activity.
        AppCompatActivity activity = getHaikuActivity();
        if(activity != null)
        {
            // The cast is made only when RoverCheck.isRover() is true. In that case the host must
            // be a RoverPatientActivity, or a ClassCastException is thrown.
            if(RoverCheck.isRover())
            {
                ((RoverPatientActivity)activity).setSideNavigationEnabled(enabled);
                // If the side navigation is disable then make the toolbar display the dismiss icon (X).
                if(!enabled)
                {
                    ActionBar supportBar = activity.getSupportActionBar();
                    if(supportBar != null)
                    {
                        supportBar.setHomeAsUpIndicator(DrawableIds.iconDrawable);
                    }
                }
            }
            else
            {
                // Outside Rover the side navigation is not touched, and the action bar icon is set
                // for both enabled and disabled.
                ActionBar supportBar = activity.getSupportActionBar();
                if(supportBar != null)
                {
                    supportBar.setHomeAsUpIndicator(DrawableIds.iconDrawable);
                }
            }
        }
    }

    /**
     * Stays null until setListener is called, so every callback checks it before use.
     */
    ProgressListener listener;

    /**
     * @return whether the web view can go forwards.
     */
    public boolean canGoForward()
    {
        // Returns false before the web view exists instead of throwing.
        if(webView != null)
        {
            return webView.canGoForward();
        }
        return false;
    }

    /**
     * Forwards the web view.
     */
    public void goForward()
    {
        if(webView.canGoForward())
        {
            webView.goForward();
        }
    }
    public void refresh()
    {
        this.reloadPage();
    }

    /**
     * Indicate that loading has started.
     */
    @Override
    public void showProgress()
    {
        // super runs first so the base progress display changes before the listener is told.
        super.showProgress();
        if(listener != null)
        {
            listener.showProgress();
        }
    }

    /**
     * Sets the listener.
     * @param l Listener for {@link ProgressListener}.
     */
    public void setListener(ProgressListener l)
    {
        listener = l;
    }

    /**
     * Indicate that loading has finished.
     */
    @Override
    public void hideProgress()
    {
        super.hideProgress();
        if(listener != null)
        {
            listener.hideProgress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                if(getHaikuActivity() != null)
                {
                    // The home button acts as a back press. It is consumed even when there is no
                    // activity.
                    getHaikuActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Side navigation is disabled while the browser is resumed and enabled again in onStop, so
        // these two calls must stay paired.
        updateSideNavigation(false);
    }

    /**
     * Handle stopping the fragment. We will use this method to enable the drawer.
     */
    @Override
    public void onStop() {
        super.onStop();
        updateSideNavigation(true);
    }

    @Override
    protected boolean showsBackButton()
    {
        return false;
    }
}
