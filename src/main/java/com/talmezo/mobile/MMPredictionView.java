/*
 * Shows up to three prediction words and lets the user pick one by dragging vertically. On touch
 * down the starting y is saved. On move, all three views shift by the clamped drag and the
 * highlighted word turns black. On release a word is chosen from the drag position, reported to
 * the delegate and the texts cleared; cancel just restores the layout. The child views are looked
 * up again on touch or reset while the first is still null, and their original top margins are
 * kept so each gesture can put them back.
 */
package com.talmezo.mobile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class MMPredictionView extends LinearLayout{
    /**
     * Receives the chosen word on release. With no delegate, the choice is dropped and the texts
     * are kept.
     */
    public MMPredictionViewListener delegate;

    //Variables saved for reset
    float yTouch = 0;
    /**
     * Top margins captured at lookup time. Every move offsets from these, and resetView restores
     * them.
     */
    int topMargin1 = 0;
    int topMargin2 = 0;
    int topMargin3 = 0;

    boolean landscape = false;

    /**
     * Set from this view's children by id, and null until they are found.
     */
    TextView mPrediction1;
    TextView mPrediction2;
    TextView mPrediction3;

    public MMPredictionView(Context context) {
        super(context);

        initVariables();
    }

    public MMPredictionView(Context context, AttributeSet attrs ) {
        super(context, attrs);

        initVariables();
    }

    public MMPredictionView(Context context,
                               AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);

        initVariables();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MMPredictionView(Context context,
                            AttributeSet attrs,
                            int defStyle,
                            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initVariables();
    }

    /**
     * Finds the three views among this view's children. If the first is missing, the margins stay
     * at 0. The casts require the views' layout params to be FrameLayout.LayoutParams.
     */
    private void initVariables(){
        mPrediction1 = (TextView)findViewById(R.id.mm_toolbar_prediction1);
        mPrediction2 = (TextView)findViewById(R.id.mm_toolbar_prediction2);
        mPrediction3 = (TextView)findViewById(R.id.mm_toolbar_prediction3);

        if (mPrediction1 != null) {
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mPrediction1.getLayoutParams();
            topMargin1 = params1.topMargin;
            params1 = (FrameLayout.LayoutParams) mPrediction2.getLayoutParams();
            topMargin2 = params1.topMargin;
            params1 = (FrameLayout.LayoutParams) mPrediction3.getLayoutParams();
            topMargin3 = params1.topMargin;
        }
    }


    //Touch handling. Scrubber mode only.
    public boolean onTouchEvent(MotionEvent event){
        //Look up the prediction views if not done yet
        if (mPrediction1 == null){
            initVariables();
        }

        //They just touched down, save initial y value
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            yTouch = event.getY();
        }

        //Nuanced behavior - want to stop scalar at max value if user scrubs too far.
        float scalar= event.getY()-yTouch;
        // The drag is clamped to half the view height in either direction; with a height of 100, a
        // drag of 70 becomes 50. getHeight()/2 is integer division, so a height of 101 also gives
        // 50.
        float maxscalar =getHeight()/2;
        if (scalar> maxscalar) scalar=maxscalar;
        if (scalar< -maxscalar) scalar=-maxscalar;

        //They aborted, just reset
        if (event.getAction()==MotionEvent.ACTION_CANCEL){
            resetView();
        }

        //They picked something, reset view and figure out which item they picked and send it out
        else if (event.getAction() == MotionEvent.ACTION_UP){
            //Need to get text of current choice, which is defined by the vertical position at this time
            String choice="";
            // A word is picked only at an exact end of the range or near the start. At +max the
            // second word is picked, at -max the third, and within 2 pixels either way the first;
            // any other position picks nothing.
            if (scalar == maxscalar) choice= mPrediction2.getText().toString(); //Second word
            else if (scalar == -maxscalar) choice= mPrediction3.getText().toString(); //Third word
            else if (Math.abs(scalar)<2) choice= mPrediction1.getText().toString(); //First word

            // Empty text in the chosen slot counts as no choice.
            if (!(choice.isEmpty())){

                if (delegate!= null) {
                    delegate.predictionSelected(choice);
                    mPrediction1.setText("");
                    mPrediction2.setText("");
                    mPrediction3.setText("");
                }
            }
            resetView();
        }
        //They're moving the touch, figure out what level of scrubbing this is.
        else if (event.getAction() == MotionEvent.ACTION_MOVE){
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)mPrediction1.getLayoutParams();
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)mPrediction2.getLayoutParams();
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)mPrediction3.getLayoutParams();
            // All three views move by the same truncated drag, so the list slides as one block.
            params1.topMargin = topMargin1 + (( int)scalar);
            params2.topMargin = topMargin2 + (( int)scalar);
            params3.topMargin = topMargin3 + (( int)scalar);

            // The word at a clamped end is shown black; anywhere else the first word is black.
            if (scalar == maxscalar){
                mPrediction1.setTextColor(Color.GRAY);
                mPrediction2.setTextColor(Color.BLACK);
                mPrediction3.setTextColor(Color.GRAY);
            }
            else if (scalar == -maxscalar){
                mPrediction1.setTextColor(Color.GRAY);
                mPrediction2.setTextColor(Color.GRAY);
                mPrediction3.setTextColor(Color.BLACK);
            }
            else
            {
                mPrediction1.setTextColor(Color.BLACK);
                mPrediction2.setTextColor(Color.GRAY);
                mPrediction3.setTextColor(Color.GRAY);
            }
            mPrediction1.setLayoutParams(params1);
            mPrediction2.setLayoutParams(params2);
            mPrediction3.setLayoutParams(params3);
        }

        return true;
    }

    //Comes out of scrubber mode and goes back to standard view without saving any dropped text
    void resetView(){

        if (mPrediction1 == null){
            initVariables();
        }

        // Restores the resting state: first word black, the other two grey, and the original
        // margins.
        mPrediction1.setTextColor(Color.BLACK);
        mPrediction2.setTextColor(Color.GRAY);
        mPrediction3.setTextColor(Color.GRAY);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)mPrediction1.getLayoutParams();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)mPrediction2.getLayoutParams();
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)mPrediction3.getLayoutParams();
        params1.topMargin = topMargin1;
        params2.topMargin = topMargin2;
        params3.topMargin = topMargin3;
        mPrediction1.setLayoutParams(params1);
        mPrediction2.setLayoutParams(params2);
        mPrediction3.setLayoutParams(params3);

    }

    public void setPredictions(String predictions[]){
        resetView();    //Call every time to make sure nothing has gotten weird

        // Slots are filled in order from the array. Entries beyond three are ignored, and slots
        // with no entry keep their previous text.
        if (predictions!=null && predictions.length!=0) {
            if (predictions.length >= 3) {
                mPrediction1.setText(predictions[0]);
                mPrediction2.setText(predictions[1]);
                mPrediction3.setText(predictions[2]);
            } else if (predictions.length == 2) {
                mPrediction1.setText(predictions[0]);
                mPrediction2.setText(predictions[1]);
            } else if (predictions.length == 1) {
                mPrediction1.setText(predictions[0]);
            }
        }
    }
}
