/*
 * Item binder specialised to clinical review list types and note summaries, used for note-section
 * row clicks.
 */
package com.brivitra.clinical.notes.list;

import com.brivitra.clinical.clinicalreview.view.ItemBinder;
import app.clinical.review.model.ClinicalReviewListType;
import com.brivitra.haiku.resources.note.entity.NoteSummary;

public interface NoteSectionView extends ItemBinder<ClinicalReviewListType, NoteSummary> {
}
