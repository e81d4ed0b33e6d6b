package com.brivitra.clinical.components.l;

import com.brivitra.clinical.model.RoverSessionType;

/**
 * Extends SimpleListener, so implementers must also handle onDismiss alongside session type
 * selection.
 */
public interface SessionTypeListener extends SimpleListener {
    /**
     * Called when the provided session type is selected.
     * @param sessionType The session type
     */
    void onSessionTypeSelected(RoverSessionType sessionType);
}
