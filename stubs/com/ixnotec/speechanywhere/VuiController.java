// Stand-in for the speech-anywhere SDK's voice UI controller view (SDK code that can't be had): the
// views inside it that are enabled for speech, and the recognition language and topic.
package com.ixnotec.speechanywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class VuiController extends FrameLayout {
    private final Map<View, Boolean> enabled = new LinkedHashMap<>();
    private String language;
    private String topic;

    public VuiController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableView(View view, boolean enable) {
        enabled.put(view, enable);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /** Applies the enabled views, language and topic to the shared session. */
    public void synchronize() {
        Session.getSharedSession().synchronize(enabled, language, topic);
    }
}
