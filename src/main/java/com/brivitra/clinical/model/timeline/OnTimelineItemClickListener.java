/*
 * Callback that receives the date of a timeline item once that item is selected.
 */
package com.brivitra.clinical.model.timeline;

import java.util.Date;

public interface OnTimelineItemClickListener {

    void timelineItemSelected(Date itemDate);
}
