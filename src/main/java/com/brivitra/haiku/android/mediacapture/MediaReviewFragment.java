/*
 * Displays a captured image, with a screen fraction of 0.8 reported to its base class, so the user
 * can accept it, accept and close, or discard it. Every decision goes to a ReviewCallbacks host.
 * The button handlers, getImageBytes and onPreviewUnavailable fetch the host on each call and skip
 * the host call when it is absent; getImageBytes then returns null. The host supplies the bytes
 * through getImageData and learns the outcome through onFinished, onDiscard or onSaved.
 */
package com.brivitra.haiku.android.mediacapture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.util.RoverCheck;

/**
 * Fragment showing a larger view of a captured image with options to accept or discard it.
 */
public class MediaReviewFragment extends AbstractPreviewFragment<MediaReviewFragment.ReviewCallbacks> {

    protected interface ReviewCallbacks {

        /**
         * closeApp is false for the plain accept button and true for the accept-and-close button.
         */
        void onFinished ( final MediaReviewFragment fragment, final boolean closeApp );

        void onSaved ( final MediaReviewFragment fragment );

        byte[] getImageData ( final MediaReviewFragment fragment );

        void onDiscard ( final MediaReviewFragment fragment );

    }

    private void onDiscardClicked () {
        final ReviewCallbacks host = getFragmentHost();
        if ( host != null ) {
            host.onDiscard( this );
        }
    }

    private void onAcceptClicked () {
        final ReviewCallbacks host = getFragmentHost();
        if ( host != null ) {
            host.onFinished( this, false );
        }
    }

    private void onAcceptAndCloseClicked () {
        final ReviewCallbacks host = getFragmentHost();
        if ( host != null ) {
            host.onFinished( this, true );
        }
    }

    @Override
    protected double getScreenFraction () {
        return 0.8d;
    }

    @Override
    protected byte[] getImageBytes() {
        final ReviewCallbacks host = getFragmentHost();
        if ( null != host ) {
            return host.getImageData(this);
        }

        return null;
    }

    @Override
    protected void onPreviewUnavailable() {
        // A failed preview still reports onSaved to the host after the error is shown, so the host
        // hears back even when nothing could be displayed.
        showLoadError();

        final ReviewCallbacks host = getFragmentHost();
        if ( null != host ) {
            host.onSaved(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitle( StringIds.mediaReviewTitle );
        setSubtitle( "" );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // The rover layout is chosen when RoverCheck.isRover() is true; either layout must contain
        // the accept and discard buttons, which onViewCreated uses without a null check.
        if ((RoverCheck.isRover())) {
            return inflater.inflate( ResourceIds2.mediaReviewRoverLayout, container, false );
        }
        return inflater.inflate( ResourceIds2.mediaReviewLayout, container, false );

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );

        final AppCompatButton acceptBtn = view.findViewById( ViewIds.acceptButton );
        acceptBtn.setOnClickListener( new DebouncedAction.DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                onAcceptClicked();
            }

        });

        final AppCompatButton acceptClose = view.findViewById( ViewIds.acceptAndCloseButton );
        // The accept-and-close button is optional, so a layout without it simply skips this
        // listener.
        if ( null != acceptClose ) {

            acceptClose.setOnClickListener( new DebouncedAction.DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View v) {
                    onAcceptAndCloseClicked();
                }

            });

        }

        final View delBtn = view.findViewById( ViewIds.discardButton );
        // Unlike the accept buttons, discard uses a plain click listener with no debouncing.
        delBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDiscardClicked();
            }

        });

    }

}
