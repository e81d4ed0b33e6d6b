// Stand-in for the speech-anywhere SDK's listening view (SDK code that can't be had): a bar at the
// bottom of the speech UI that shows the volume meter while recording; tapping it stops recording.
// Its static helpers give the bar's height and lay out the meter's segments.
package com.ixnotec.speechanywhere.internal.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnotec.speechanywhere.internal.SpeechManager;
import com.ixnotec.speechanywhere.internal.VuiControllerImplementation;
import com.ixnotec.speechanywhere.internal.core.AudioQuality;
import com.ixnotec.speechanywhere.internal.core.RecordEventType;

public class DisplayMetricsHelper extends RelativeLayout {
    private final VolumeMeterView meter;

    public DisplayMetricsHelper(Context context, VuiControllerImplementation session) {
        super(context);
        LayoutParams bar = new LayoutParams(LayoutParams.MATCH_PARENT, getMetrics(context));
        bar.addRule(ALIGN_PARENT_BOTTOM);
        setLayoutParams(bar);
        setBackgroundColor(Color.DKGRAY);
        meter = new VolumeMeterView(context, 1.0, 0);
        LayoutParams centered = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centered.addRule(CENTER_IN_PARENT);
        addView(meter, centered);
    }

    /** The speech bar's height in pixels. */
    public static int getMetrics(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** Gives the view the size and the distance from the top of its slot. */
    public static View a(Context context, View view, int width, int height, int minWidth, int verticalOffset) {
        LayoutParams params = new LayoutParams(width, height);
        params.topMargin = verticalOffset;
        view.setLayoutParams(params);
        view.setMinimumWidth(minWidth);
        return view;
    }

    public SpeechUiLayout.TouchResult a(MotionEvent event) {
        Rect bounds = new Rect();
        if (getVisibility() != VISIBLE || !getGlobalVisibleRect(bounds) || !bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            return SpeechUiLayout.TouchResult.PROPAGATE;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            SpeechManager.getInstance().stopRecordingOfType(RecordEventType.StopRecordingViaGui);
        }
        return SpeechUiLayout.TouchResult.TRUE;
    }

    public void a(UiState state) {
        meter.setLevel(state.recording ? state.volume : 0, state.quality);
    }

    /** Resets the meter. */
    public void b() {
        meter.setLevel(0, AudioQuality.OK);
    }
}
