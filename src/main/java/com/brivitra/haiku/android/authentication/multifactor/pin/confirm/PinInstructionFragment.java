/*
 * Shows an instruction text under a header image, plus an indicator animation that runs only while
 * the fragment is resumed. One button tells the host the instruction was confirmed. newInstance
 * stores the text in the secure arguments, onCreateSecure reads it back, and onCreateView puts it
 * on screen. PinHostFragment shows this screen after a saved PIN and treats the button press as
 * completion.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.AnimationIds;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.ImageHeaderLayout;

public class PinInstructionFragment extends HaikuFragment<
        Object,
        PinInstructionFragment.InstructionListener> {

    public interface InstructionListener {
        void onInstructionConfirmed();
    }

    private String instruction;
    /**
     * Set in onCreateView. onResume and onPause use it, and the fragment lifecycle runs them only
     * after the view exists.
     */
    private View indicatorView;

    public static PinInstructionFragment newInstance(String instruction) {
        final Bundle args = new Bundle();
        // This key must match the one read in onCreateSecure.
        args.putString("firstStepInstruction", instruction);

        final PinInstructionFragment fragment = new PinInstructionFragment();
        fragment.setSecureArguments(args);

        return fragment;
    }

    private void startAnimation() {
        final Animation animation = AnimationUtils.loadAnimation(this.getContext(), AnimationIds.indicatorAnimation);
        this.indicatorView.startAnimation(animation);
    }

    private void stopAnimation() {
        this.indicatorView.clearAnimation();
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        this.instruction = this.getSecureArguments().getString("firstStepInstruction");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceIds2.pinConfirmInstructionLayout, container, false);

        final TextView instructionView = (TextView)view.findViewById(ViewIds.instructionText);
        instructionView.setText(this.instruction);

        this.indicatorView = view.findViewById(ViewIds.instructionIndicator);

        final View declineButton = view.findViewById(ViewIds.instructionButton);
        // Clicking this button reports confirmation to the host through onInstructionConfirmed.
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinInstructionFragment.this.getFragmentHost().onInstructionConfirmed();
            }
        });

        RelativeLayout parentView = (RelativeLayout)view.findViewById(ViewIds.instructionHeaderContainer);
        ImageHeaderLayout headerLayout = new ImageHeaderLayout(this.getContext(), DrawableResources.pinHeaderImage, ImageHeaderLayout.ForegroundMode.BarcodePin);
        // Index 0 makes the header first in drawing order, so it sits behind the layout's other
        // children.
        parentView.addView(headerLayout, 0);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the animation on pause and restarting it on resume stops it from running while
        // the fragment is not resumed.
        this.stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.startAnimation();
    }

}
