/*
 * Shows one image from the shared PreviewImageCache, chosen by an index passed in the fragment
 * arguments. createArguments builds the Bundle that onCreate requires. onCreate checks both keys,
 * looks up the cache entry and keeps it. onViewCreated then sets zoom from the stored flag, makes
 * each tap report the index to every listener returned by getListeners, and loads the entry's
 * bytes. The arguments must be set before onCreate runs, or it throws IllegalArgumentException.
 */
package com.brivitra.haiku.android.mediacapture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

/**
 * Fragment showing an image stored in the {@link PreviewImageCache}.
 */
public class CachedImageFragment extends BaseImageFragment {
    private static final String CACHE_INDEX_KEY = "CacheIndex";
    private static final String ENABLE_TRANSFORMATION_KEY = "EnableTransformation";

    private PreviewImageCache.StashedImage stashedImage;
    private int cacheIndex;

    public CachedImageFragment () {
    }

    /**
     * @param cacheReference Index of the entry in the cache to show.
     * @param enableTransformation Whether the image should be scrollable / zoomable.
     * @return Bundle arguments with the cache index set to the given value.
     */
    public static Bundle createArguments ( final int cacheReference, final boolean enableTransformation ) {
        // Both keys must be present, because onCreate rejects a Bundle missing either one; for
        // example createArguments(2, true) gives CacheIndex=2 and EnableTransformation=true.
        final Bundle arguments = new Bundle();
        arguments.putInt( CACHE_INDEX_KEY, cacheReference );
        arguments.putBoolean( ENABLE_TRANSFORMATION_KEY, enableTransformation );
        return arguments;
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if ( getArguments() == null || !getArguments().containsKey( CACHE_INDEX_KEY ) || !getArguments().containsKey( ENABLE_TRANSFORMATION_KEY ) ) {
            throw new IllegalArgumentException( CachedImageFragment.class.getName() + "requires CACHE_INDEX_KEY and ENABLE_TRANSFORMATION_KEY arguments" );
        }

        this.cacheIndex = getArguments().getInt( CACHE_INDEX_KEY );

        final PreviewImageCache cache = getEpicSettings().sharedObject( PreviewImageCache.class );
        // The index is checked only against the upper bound: with three stashed images, index 3
        // throws here while 0 to 2 pass.
        if ( cache == null || cache.getStashedImages() == null || this.cacheIndex >= cache.getStashedImages().size() ) {
            throw new IllegalStateException( CachedImageFragment.class.getName() + " requires " + PreviewImageCache.class.getName() + " to be set" );
        }

        this.stashedImage = cache.getStashedImages().get( this.cacheIndex );
    }

    @Override
    protected void applyBitmap ( final Bitmap bitmap ) {
    }

    @Override
    public void onViewCreated ( final View view, final Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        final boolean enableImageTransformation = getArguments().getBoolean( ENABLE_TRANSFORMATION_KEY );
        // Enable tap / scrolling / zoom gestures.
        getImageView().setZoomEnabled( enableImageTransformation );
        // Each tap reports the stored cacheIndex, the same index the entry was loaded from, rather
        // than anything taken from the view.
        final InteractiveImageView.TapListener imageViewTappedListener = new InteractiveImageView.TapListener() {
            @Override
            public void onTap () {
                for ( final ImageIndexListener listener : getListeners() ) {
                    listener.onIndexSelected( cacheIndex );
                }

            }
        };
        getImageView().setTapListener( imageViewTappedListener );

        // Finally - load the image.
        if ( this.stashedImage != null ) {
            this.loadImage( this.stashedImage.imageBytes );
        }
    }

}
