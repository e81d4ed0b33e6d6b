/*
 * A table of the review list's section kinds. Each entry ties a ClinicalReviewListType to the data
 * keys that identify a row, a row layout, title and empty-title strings, and a provider that
 * yields a ViewHolderFactory for the current settings. A static EnumMap built from values() lets
 * callers go from a list type to its entry. All entries except Results wrap a fixed factory;
 * Results defers to ResultViewHolder's provider, which reads the settings.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import androidx.annotation.StringRes;

import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.ResultsStrings;
import app.clinical.review.model.CeDocumentMapper;
import app.clinical.review.model.CeSummaryMapper;
import app.clinical.review.model.ClinicalReviewListType;
import app.clinical.review.model.EncounterMapper;
import app.clinical.review.model.HnoKeys;
import app.clinical.review.model.ResultMapper;
import app.clinical.review.model.UniqueKeys;
import com.brivitra.clinical.clinicalreview.view.CareEverywhereViewHolder;
import com.brivitra.clinical.clinicalreview.view.EncounterViewHolder;
import com.brivitra.clinical.clinicalreview.view.NoteViewHolder;
import com.brivitra.clinical.clinicalreview.view.NoteViewHolder2;
import com.brivitra.clinical.clinicalreview.view.ResultViewHolder;
import com.brivitra.clinical.clinicalreview.view.ViewHolderFactory;
import com.brivitra.communication.EpicSettings;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public enum ReviewSection {
    Encounters(ClinicalReviewListType.Encounters, EncounterMapper.requiredKeys, LayoutIds.ENCOUNTER_ITEM, ResultsStrings.ENCOUNTERS_TITLE, ResultsStrings.ENCOUNTERS_EMPTY_TITLE, new ConstantFactoryProvider(EncounterViewHolder.FACTORY)),
    /**
     * This is the only entry whose factory depends on settings.
     */
    Results(ClinicalReviewListType.Results, ResultMapper.requiredKeys,LayoutIds.RESULT_ITEM, ResultsStrings.RESULTS_TITLE, ResultsStrings.RESULTS_EMPTY_TITLE, ResultViewHolder.FACTORY),
    CareEverywhereDocuments(ClinicalReviewListType.CareEverywhereDocuments, CeDocumentMapper.requiredKeys, LayoutIds.DOCUMENT_ITEM, ResultsStrings.CE_DOCUMENTS_TITLE, ResultsStrings.CARE_EVERYWHERE_EMPTY_TITLE, new ConstantFactoryProvider(CareEverywhereViewHolder.FACTORY)),
    CareEverywhereSummaries(ClinicalReviewListType.CareEverywhereSummaries, CeSummaryMapper.requiredKeys, LayoutIds.DOCUMENT_ITEM, ResultsStrings.CE_SUMMARIES_TITLE, ResultsStrings.CARE_EVERYWHERE_EMPTY_TITLE, new ConstantFactoryProvider(CareEverywhereViewHolder.FACTORY)),
    IncompleteNotes(ClinicalReviewListType.IncompleteNotes, HnoKeys.requiredKeys, LayoutIds.NOTE_ITEM, ResultsStrings.INCOMPLETE_NOTES_TITLE, ResultsStrings.NOTES_EMPTY_TITLE, new ConstantFactoryProvider(NoteViewHolder2.FACTORY)),
    /**
     * Offline notes use the older NoteViewHolder and their own layout. The other note kinds share
     * NOTE_ITEM and NoteViewHolder2.
     */
    OfflineNotes(ClinicalReviewListType.OfflineNotes, HnoKeys.requiredKeys, LayoutIds.OFFLINE_NOTE_ITEM, ResultsStrings.OFFLINE_NOTES_TITLE, ResultsStrings.NOTES_EMPTY_TITLE, new ConstantFactoryProvider(NoteViewHolder.FACTORY)),
    SignedNotes(ClinicalReviewListType.SignedNotes, HnoKeys.requiredKeys, LayoutIds.NOTE_ITEM, ResultsStrings.SIGNED_NOTES_TITLE, ResultsStrings.NOTES_EMPTY_TITLE, new ConstantFactoryProvider(NoteViewHolder2.FACTORY)),
    EDProviderNotes(ClinicalReviewListType.EDProviderNote, HnoKeys.requiredKeys, LayoutIds.NOTE_ITEM, ResultsStrings.ED_PROVIDER_NOTES_TITLE, ResultsStrings.NOTES_EMPTY_TITLE, new ConstantFactoryProvider(NoteViewHolder2.FACTORY));

    public interface FactoryProvider {
        ViewHolderFactory createFactory(EpicSettings settings);
    }

    /**
     * Enum static fields are initialized after all constants are built, so values() is complete
     * when buildMap runs.
     */
    private static final Map<ClinicalReviewListType, ReviewSection> MAP = buildMap();
    private final ClinicalReviewListType _listType;
    private final Set<String> _uniqueKeys;
    private final int _layout;
    private final @StringRes int _title;
    private final @StringRes int _emptyTitle;
    private final FactoryProvider _factoryFactory;

    ReviewSection(ClinicalReviewListType listType, Set<String> uniqueKeys, int layout, int title, int emptyTitle, FactoryProvider factoryFactory) {
        _listType = listType;
        _layout = layout;
        _title = title;
        _emptyTitle = emptyTitle;
        _factoryFactory = factoryFactory;
        _uniqueKeys = uniqueKeys;
    }

    private static Map<ClinicalReviewListType, ReviewSection> buildMap() {
        final Map<ClinicalReviewListType, ReviewSection> map = new EnumMap<>(ClinicalReviewListType.class);
        for (ReviewSection sectionData: ReviewSection.values()) {
            // Each list type appears in exactly one entry as declared. A second entry with the
            // same type would replace the first.
            map.put(sectionData._listType, sectionData);
        }

        return Collections.unmodifiableMap(map);
    }

    public static ReviewSection fromListType(ClinicalReviewListType listType) {
        // Returns null for a list type that has no entry.
        return MAP.get(listType);
    }

    public int getEmptyTitleRes() {
        return _emptyTitle;
    }

    /**
     * For Results, each call may return a new factory built from the given settings. Every other
     * section returns its single fixed instance.
     */
    public ViewHolderFactory getFactory(EpicSettings settings) {
        return _factoryFactory.createFactory(settings);
    }

    public int getLayout() {
        return _layout;
    }

    public ClinicalReviewListType getListType() {
        return _listType;
    }

    public int getTitleRes() {
        return _title;
    }

    public String getUniqueStringForData(Map<String, String> data) {
        // Builds the row identity from only the data keys named for this section, via UniqueKeys.
        return UniqueKeys.buildKey(data, _uniqueKeys);
    }
    public String getUniqueStringForSection() {
        return _listType.toString();
    }

    /**
     * Ignores the settings and always hands back the factory it was built with.
     */
    private static final class ConstantFactoryProvider implements FactoryProvider {
        private final ViewHolderFactory factory;

        @Override
        public ViewHolderFactory createFactory(EpicSettings settings) {
            return factory;
        }

        private ConstantFactoryProvider(ViewHolderFactory factory) {
            this.factory = factory;
        }
    }
}
