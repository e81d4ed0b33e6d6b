/*
 * Callback that receives new and previous scroll offsets plus the viewport size.
 */
package com.brivitra.clinical.clinicalreview.gridview;

public interface ScrollDelegate {
    public void onGridScrolled(int x,int y,int prevX,int prevY,int width,int height);
}
