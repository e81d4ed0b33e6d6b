/*
 * Shows an encounter's photo with capture allowed only when the base class allows it and the
 * encounter is not read-only. Both the placeholder and loaded photos are drawn as circular
 * drawables. When capture is allowed, onViewCreated shows an image container and tints its image,
 * keeping both views until onDestroyView clears them.
 */
package com.brivitra.haiku.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.infrastructure.Encounter;
import design.branding.themes.ColorCompat;

public class EncounterImageFragment extends PatientPhotoFragment2 {

    /**
     * Cached references to the views in the layout.
     */
    private ImageView imageView = null;
    private FrameLayout imageContainer = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the cached views so the destroyed view hierarchy is not held by the fragment,
        // which can outlive its view.
        imageView = null;
        imageContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //  Remove the background of the photo view.
        photoView.setBackground(null);

        setupImage();
    }

    private void setupImage() {
        final View parentView = getView();
        if (parentView == null) return;

        //noinspection ConstantConditions
        if (canCapturePhoto()) {
            // The container and image are looked up and shown only when capture is allowed;
            // otherwise they stay as the layout defines them and the fields stay null.
            imageContainer = (FrameLayout)parentView.findViewById(ViewIds.imageContainer);
            imageContainer.setVisibility(View.VISIBLE);
            imageView = (ImageView)parentView.findViewById(ViewIds.imageView);
            imageView.setColorFilter(ColorCompat.getColor(getContext(), Colors.iconTint));
        }
    }

    @Override
    protected boolean canCapturePhoto() {
        // A read-only encounter turns capture off even when the base class would allow it.
        return super.canCapturePhoto() && !Encounter.isEncounterReadOnly(getEncounter());
    }

    @Override
    protected Drawable getDefaultPhotoDrawable() {
        // Decodes the placeholder resource again on every call.
        Bitmap placeholderPhoto = BitmapFactory.decodeResource(getResources(), DrawableResources.defaultPhoto);
        RoundedBitmapDrawable roundedPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), placeholderPhoto);
        // setCircular clips the bitmap to a circle sized by its shorter side.
        roundedPhotoDrawable.setCircular(true);

        return roundedPhotoDrawable;
    }

    @Override
    protected Drawable createPhotoDrawable(Bitmap patientPhoto) {
        RoundedBitmapDrawable roundedPhotoDrawable = RoundedBitmapDrawableFactory.create(getResources(), patientPhoto);
        roundedPhotoDrawable.setCircular(true);

        return roundedPhotoDrawable;
    }
}
