/*
 * String resource ids for the attestation screen: its default name, the delete prompt, failure
 * messages for delete and file, the error and filed time titles, a future time error and a default
 * read-only message.
 */
package app.anesthesia.module.res;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (string).
 */
public final class ResStrings {
    public static final int default_attestation_name = R.string.default_attestation_name;
    public static final int delete_attestation_message = R.string.delete_attestation_message;
    public static final int delete_failed_message = R.string.delete_failed_message;
    public static final int error_title = R.string.error_title;
    public static final int file_failed_message = R.string.file_failed_message;
    public static final int filed_time_title = R.string.filed_time_title;
    public static final int future_time_error = R.string.future_time_error;
    public static final int read_only_default_message = R.string.read_only_default_message;
}
