/*
 * Shows the user's in basket folders in a swipe-to-refresh RecyclerView with dividers, or an empty
 * view when loading fails. When the view is created it reuses a model cached in InBasketHolder if
 * there is one. Otherwise, and on every refresh, it clears the cache, shows progress and adds an
 * InBasketLoadFragment child, whose onLoadSuccess or onLoadError callback ends the load. A loaded
 * model is stored back into the holder and bound through FolderSummaryAdapter. Back navigation is
 * handed to the parent fragment, which must implement FolderNavigationListener or attaching fails.
 */
package com.brivitra.inbasket;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.communication.Command;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.HaikuAccentKt;
import com.brivitra.inbasket.summaries.LoadFolderSummariesCommand;

import java.util.List;

/**
 * A {@code Fragment} for displaying the folders of a user's in basket.
 */
public class InBasketFragment2 extends HaikuFragment implements BackNavigable, InBasketLoadFragment.Callback
{
    public interface FolderNavigationListener
    {
        void onBackRequested();
    }

    /**
     * Leaves a bottom gap the height of the divider under every item except the last, and draws
     * the divider into that gap.
     */
    public class FolderDividerDecoration extends RecyclerView.ItemDecoration
    {
        private final Rect bounds = new Rect();
        private Drawable divider;

        FolderDividerDecoration(Drawable divider )
        {
            this.divider = divider;
        }

        @Override
        public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
        {
            // Compares against the adapter's item count, so only the last adapter item gets no
            // gap; with 4 items that is position 3.
            if( parent.getChildAdapterPosition( view ) == state.getItemCount() - 1 )
            {
                outRect.setEmpty();
            }
            else
            {
                outRect.set( 0, 0, 0, divider.getIntrinsicHeight() );
            }
        }

        @Override
        public void onDraw( Canvas c, RecyclerView parent, RecyclerView.State state )
        {
            // Saving and restoring the canvas keeps the clip below from affecting the rest of the
            // RecyclerView's drawing.
            c.save();
            final int left;
            final int right;
            // With clipToPadding on, dividers span the padded width and are clipped to the padded
            // area; with it off, they span the full width and are not clipped.
            if( parent.getClipToPadding() )
            {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                c.clipRect( left, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom() );
            }
            else
            {
                left = 0;
                right = parent.getWidth();
            }

            final int childCount = parent.getChildCount();
            // Stops one short of the child count, so no divider is drawn under the last laid-out
            // child.
            for( int i = 0; i < childCount - 1; i++ )
            {
                final View child = parent.getChildAt( i );
                parent.getDecoratedBoundsWithMargins( child, bounds );
                // Decorated bounds plus translationY make the divider follow its item during
                // animations. The top is derived from the bottom, so a bottom of 300 with a 2 px
                // divider gives 298 to 300.
                final int bottom = bounds.bottom + Math.round( child.getTranslationY() );
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds( left, top, right, bottom );
                divider.draw( c );
            }

            c.restore();
        }

    }

    private InBasketModel inBasket;
    private View emptyView;
    private RecyclerView recyclerView;
    private LoadFolderSummariesCommand pendingRequest;
    private SwipeRefreshLayout swipeRefresh;
    private FolderNavigationListener listener;

    private void showFolders()
    {
        List<MessageFolder> folders = inBasket.getFolders();
        FolderSummaryAdapter adapter = new FolderSummaryAdapter( folders, getHaikuApplication().getLocaleFormatting() );
        recyclerView.setAdapter( adapter );
        emptyView.setVisibility( View.GONE );
        recyclerView.setVisibility( View.VISIBLE );
    }

    /**
     * Clears the cached model first, then hands loading to the child fragment, which reports back
     * through onLoadSuccess or onLoadError.
     */
    private void loadInBasket()
    {
        InBasketHolder.resetInBasket( getEpicSettings() );
        showProgressBar();
        Bundle data = new Bundle();
        InBasketLoadFragment.addFragment( getChildFragmentManager(), data, getContext() );
    }

    /**
     * The child fragment is removed before the view check, so it is removed even when the view is
     * gone. The early return keeps swipeRefresh from being touched after the view is destroyed.
     */
    private void finishLoading()
    {
        InBasketLoadFragment.removeFragment( getChildFragmentManager() );
        if( getView() == null )
        {
            // Fragment view has been destroyed.
            return;
        }

        swipeRefresh.setRefreshing( false );
        showContent();
    }

    /**
     * Keeps the field and the holder in step, so a later view creation can show the folders
     * without loading again.
     */
    private void storeInBasket( InBasketModel inBasket )
    {
        this.inBasket = inBasket;
        InBasketHolder.setInBasket( getEpicContext(), this.inBasket );
    }

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );

        // The instanceof test also rejects a null parent. Throwing at attach means a missing
        // listener fails at once, not on the first back press.
        Fragment parent = getParentFragment();
        if( parent != null && parent instanceof FolderNavigationListener )
        {
            listener = (FolderNavigationListener) parent;
        }

        if( listener == null )
        {
            throw new IllegalStateException( String.format( "The parent of %s must implement %s.",
                                                            getClass().getName(),
                                                            FolderNavigationListener.class.getName() ) );
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( LayoutIds2.fragment_folder_list, container, false );
        emptyView = view.findViewById( ViewIds2.empty_view );
        swipeRefresh = view.findViewById( ViewIds2.swipe_refresh );
        HaikuAccentKt.setHaikuAccentColor( swipeRefresh, getContext() );
        recyclerView = view.findViewById( ViewIds2.folder_list );
        recyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );
        Drawable divider = ContextCompat.getDrawable( view.getContext(), DrawableRes.folder_divider );
        recyclerView.addItemDecoration( new FolderDividerDecoration( divider ) );

        // The inflated layout goes to HaikuFragment through setContentView, and the view returned
        // comes from super.onCreateView rather than the inflated view itself.
        setContentView( view );
        return super.onCreateView( inflater, container, savedInstanceState );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        inBasket = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Command.cancel( pendingRequest );
        pendingRequest = null;
    }

    @Override
    protected void onRefresh()
    {
        super.onRefresh();
        // The field is cleared along with the holder so nothing shows the old model while the
        // reload runs.
        this.inBasket = null;
        loadInBasket();
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        showContent();

        swipeRefresh.setOnRefreshListener( this::onRefresh );

        // The holder is looked up by the current settings, so a model stored earlier under the
        // same settings is reused here.
        inBasket = InBasketHolder.getInBasket( getEpicSettings() );
        // If the in basket is not stored in the holder re-retrieve it from the network.
        if( inBasket != null )
        {
            showFolders();
        }
        else
        {
            loadInBasket();
        }
    }

    @Override
    protected boolean getSupportsRefresh()
    {
        return true;
    }

    @Override
    public void onLoadError()
    {
        finishLoading();
        recyclerView.setVisibility( View.GONE );
        emptyView.setVisibility( View.VISIBLE );
    }

    @Override
    public boolean canGoBack()
    {
        // Always returns true after asking the parent, so this fragment takes every back press it
        // is offered.
        listener.onBackRequested();
        return true;
    }

    @Override
    public void onLoadSuccess( InBasketModel model )
    {
        finishLoading();
        // The model is cached in the holder before binding, so a recreated view can reuse it.
        storeInBasket( model );
        showFolders();
    }
}
