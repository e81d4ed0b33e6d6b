/*
 * Serializable SelectableViewer that keeps its own selection flag beside a viewer reference.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.inbasket.model.MyChartViewer;

import java.io.Serializable;

public class SelectableViewerItem implements SelectableViewer, Serializable
{
    private MyChartViewer viewer;
    private boolean selected;

    public SelectableViewerItem(MyChartViewer viewer, boolean selectedCurrently)
    {
        this.viewer = viewer;
        selected = selectedCurrently;
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public void toggle()
    {
        selected = !selected;
    }

    @Override
    public MyChartViewer getViewer()
    {
        return viewer;
    }

    /**
     * Copy constructor: it takes the source's current flag and the same MyChartViewer reference,
     * so toggling the copy leaves the source's flag unchanged.
     */
    public SelectableViewerItem(SelectableViewer viewer)
    {
        this.selected = viewer.isSelected();
        this.viewer = viewer.getViewer();
    }
}
