/*
 * Re-exports nine string resource ids from the generated R class as constants. Each field is named
 * in camel case after its resource name.
 */
package app.resids;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class StringIds {
    public static final int defaultTitle = R.string.default_title;
    public static final int errorTitle = R.string.error_title;
    public static final int favoritesSaveFailed = R.string.favorites_save_failed;
    public static final int legalNameLabel = R.string.legal_name_label;
    public static final int noProcedureText = R.string.no_procedure_text;
    public static final int noProviderText = R.string.no_provider_text;
    public static final int preferredNameLabel = R.string.preferred_name_label;
    /**
     * The same R.string.status_board_list_title id is also exposed as
     * OrderDetails.statusBoardListTitle in app.resources.shared.ids, so both constants resolve to
     * one string.
     */
    public static final int statusBoardListTitle = R.string.status_board_list_title;
    public static final int statusLabel = R.string.status_label;
}
