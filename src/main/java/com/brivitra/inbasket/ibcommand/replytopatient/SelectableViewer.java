/*
 * A MyChartViewer together with a selection flag that can be read and toggled.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.inbasket.model.MyChartViewer;

public interface SelectableViewer
{
    boolean isSelected();
    void toggle();
    MyChartViewer getViewer();
}
