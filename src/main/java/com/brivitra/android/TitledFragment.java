package com.brivitra.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

/**
 * A fragment that enables setting the title and subtitle of a toolbar
 * associated with the hosting activity.
 * <p/>
 * To receive the titles, the parent Fragment or the Activity will need to
 * implement {@link TitleController}.
 */
public class TitledFragment extends Fragment implements
        ContextHolder.ContextContainer, TitleController
{
    private TitleValue
            _title,
            _subtitle;
    
    private final ContextHolder _androidContext = new ContextHolder();
    private TitleController _parentTitleController;
    
    /**
     * Chain through parent Fragments and parent Activity contexts until
     * one is found that can provide an EpicContext. If none that would
     * provide an EpicContext is found, the Application instance
     * is provided as a final fallback.
     *
     * @return the most-appropriate EpicContext from Android Context hierarchy.
     */
    static EpicContextual getParentEpicContextual(Fragment fragment)
    {
        // Checks the parent fragment first, then the activity; isInstance is false for a null
        // parent, so top-level fragments go straight to the activity.
        Class<EpicContextual> epicContextual = EpicContextual.class;
        Fragment parentFragment = fragment.getParentFragment();
        if (epicContextual.isInstance(parentFragment))
        {
            return (EpicContextual) parentFragment;
        }
        Activity activity = fragment.getActivity();
        if (activity != null && EpicContextual.class.isInstance(activity))
        {
            return (EpicContextual) activity;
        }
        else
        {
            // The Application is cast unchecked, so it must implement EpicContextual when no
            // closer host does; a detached fragment gets null.
            return activity != null ? (EpicContextual) activity.getApplication() : null;
        }
    }
    
    {
        // Runs before any constructor body, so both values start as NONE (null) and
        // getTitle()/getSubtitle() return null until set.
        _subtitle = _title = TitleValue.NONE;
    }
    
    private void invalidateSubtitle()
    {
        // Updates are dropped while the fragment is not resumed.
        if (!isResumed())
        {
            return;
        }
        // The controller is read once so the null check and the call use the same reference.
        TitleController controller = _parentTitleController;
        if (controller != null)
        {
            controller.updateSubtitle(this, getSubtitle());
        }
    }
    
    private void invalidateTitle()
    {
        if (!isResumed())
        {
            return;
        }
        TitleController controller = _parentTitleController;
        if (controller != null)
        {
            controller.updateTitle(this, getTitle());
        }
    }
    
    /**
     * The activity the fragment is attached to, or null while detached.
     */
    public final androidx.fragment.app.FragmentActivity getHostActivity()
    {
        return getActivity();
    }

    @Override
    public Integer getAndroidContextKeyContainerId()
    {
        // Unchecked cast: the host activity must implement ContextHolder.ContextContainer, and the
        // fragment must be attached.
        return ((ContextHolder.ContextContainer) getActivity()).getAndroidContextKeyContainerId();
    }
    
    @Override
    public final CommandCollection getCommandCollection()
    {
        return _androidContext.getEpicContext();
    }
    
    @Override
    public EpicApplicationContext getEpicApplicationContext()
    {
        return _androidContext.resolveApplicationContext(this);
    }
    
    @Override
    public final Connection getEpicConnection()
    {
        return _androidContext.getConnection(this);
    }
    
    /**
     * @deprecated Please use {@link #getEpicSettings()} instead.
     */
    @Deprecated
    @Override
    public EpicSettings getEpicContext()
    {
        return getEpicSettings();
    }
    
    @Override
    public EpicSettings getEpicSettings()
    {
        return _androidContext.getSettings(this);
    }
    
    /**
     * @return the subtitle.
     */
    public final TitleValue getSubtitle()
    {
        return _subtitle;
    }
    
    /**
     * @return the title.
     */
    public final TitleValue getTitle()
    {
        return _title;
    }
    
    /**
     * Outside the resumed state this does nothing; onResume pushes the titles again later.
     */
    protected final void invalidateActionBar()
    {
        if (isResumed())
        {
            invalidateTitles();
            //Updates the available actions.
            ActivityCompat.invalidateOptionsMenu(getActivity());
        }
    }
    
    protected final void invalidateTitles()
    {
        // Title is pushed before subtitle on every refresh.
        invalidateTitle();
        invalidateSubtitle();
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        // A parent fragment wins over the activity. If neither implements TitleController, the
        // field stays null and every title update is dropped.
        if (getParentFragment() instanceof TitleController)
        {
            _parentTitleController = (TitleController) getParentFragment();
        }
        else if (activity instanceof TitleController)
        {
            _parentTitleController = (TitleController) getActivity();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Context state is restored only after the base fragment has restored its own state.
        _androidContext.restore(this, savedInstanceState);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        _androidContext.cleanUp(this);
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that later updates cannot reach a host the fragment has left.
        _parentTitleController = null;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        _androidContext.suspend();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Paired with suspend() in onPause.
        _androidContext.resume();
        // Titles are published only when a view exists, so a fragment without a view never reports
        // them.
        if (getView() != null)
        {
            invalidateTitles();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        _androidContext.save(this, outState);
    }
    
    @Override
    public void setApplicationContext(EpicApplicationContext applicationContext)
    {
        _androidContext.setApplicationContext(applicationContext);
    }
    
    /**
     * Sets the subtitle.
     *
     * @param resId the new subtitle resource id.
     */
    protected final void setSubtitle(final int resId)
    {
        // The string is resolved when the controller reads the value, not now, so the fragment
        // must still be attached at that time.
        setSubtitle(new TitleValue()
        {
            @Override
            public CharSequence getValue()
            {
                return getString(resId);
            }
        });
    }
    
    /**
     * Sets the title.
     *
     * @param resId the new title resource id.
     */
    protected final void setTitle(int resId)
    {
        setTitle(new TitleValue()
        {
            @Override
            public CharSequence getValue()
            {
                return getString(resId);
            }
        });
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public void updateSubtitle(Fragment caller, TitleValue subtitle)
    {
        TitleController controller = _parentTitleController;
        if (controller != null)
        {
            // NONE from a child means it has no subtitle of its own, so this fragment's subtitle
            // is forwarded instead. Either way the parent sees this fragment as the source, not
            // the child.
            if (subtitle != TitleValue.NONE)
            {
                controller.updateSubtitle(this, subtitle);
            }
            else
            {
                controller.updateSubtitle(this, getSubtitle());
            }
        }
    }
    
    @Override
    public void updateTitle(Fragment caller, TitleValue title)
    {
        TitleController controller = _parentTitleController;
        if (controller != null)
        {
            // Same rule as updateSubtitle: a child's NONE falls back to this fragment's own title.
            if (title != TitleValue.NONE)
            {
                controller.updateTitle(this, title);
            }
            else
            {
                controller.updateTitle(this, getTitle());
            }
        }
    }
    
    @Override
    public EpicContextual getParentEpicContextual()
    {
        return getParentEpicContextual(this);
    }
    
    @Override
    public boolean shouldCleanUpAndroidContexts()
    {
        return false;
    }
    
    /**
     * Sets the subtitle.
     *
     * @param subtitle the new subtitle.
     */
    protected final void setSubtitle(CharSequence subtitle)
    {
        setSubtitle(new TitleValue.StringValue(subtitle));
    }
    
    /**
     * Sets the title.
     *
     * @param title the new title.
     */
    protected final void setTitle(CharSequence title)
    {
        setTitle(new TitleValue.StringValue(title));
    }
    
    /**
     * Sets the subtitle.
     *
     * @param subtitle the new subtitle.
     */
    protected final void setSubtitle(TitleValue subtitle)
    {
        // The value is always kept; when not resumed it is only published on the next onResume.
        _subtitle = subtitle;
        if (isResumed())
        {
            invalidateSubtitle();
        }
    }
    
    /**
     * Sets the title.
     *
     * @param title the new title.
     */
    protected final void setTitle(TitleValue title)
    {
        // The value is always kept; when not resumed it is only published on the next onResume.
        _title = title;
        if (isResumed())
        {
            invalidateTitle();
        }
    }
}
