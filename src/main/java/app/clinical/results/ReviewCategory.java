/*
 * Enum of review categories; each pairs an icon resource with a warning string resource, and the
 * warning banner header shows both above a section list.
 */
package app.clinical.results;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.ResultsStrings;

public enum ReviewCategory {
    ExternalEncounters(IconIds.externalEncounters, ResultsStrings.externalEncountersWarning);

    private final int _imageResource;
    private final int _stringResource;

    ReviewCategory(int imageRes, int stringRes) {
        _imageResource = imageRes;
        _stringResource = stringRes;
    }

    public int getImageResource() {
        return _imageResource;
    }

    public int getStringResource() {
        return _stringResource;
    }
}
