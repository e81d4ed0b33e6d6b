/*
 * String resource ids for linking NFC tags: a link title format, an unknown patient name, messages
 * for tag and write errors, a linked message, and the location permission and settings prompts.
 */
package app.nfc;

import com.brivitra.haiku.android.R;

// String resource ids.
public final class StringIds {
  public static final int titleFormat = R.string.nfc_link_title_format;
  public static final int unknownPatientName = R.string.nfc_unknown_patient_name;
  /**
   * Uses the shared R.string.cancel, the same id as CheckableOrderMerger.cancel.
   */
  public static final int cancel = R.string.cancel;
  public static final int networkUnavailable = R.string.nfc_network_unavailable;
  public static final int duplicateTag = R.string.nfc_duplicate_tag;
  public static final int duplicateTagMessage = R.string.nfc_duplicate_tag_message;
  public static final int unsupportedTag = R.string.nfc_unsupported_tag;
  public static final int writeFailed = R.string.nfc_write_failed;
  public static final int readOnlyTag = R.string.nfc_readonly_tag;
  public static final int tagTooSmall = R.string.nfc_tag_too_small;
  public static final int writeErrorTitle = R.string.nfc_write_error_title;
  public static final int tagLinked = R.string.nfc_tag_linked;
  /**
   * The location ids use location_ resource names with no nfc_ prefix.
   */
  public static final int locationPermissionTitle = R.string.location_permission_title;
  public static final int locationPermissionMessage = R.string.location_permission_message;
  public static final int locationDisabledTitle = R.string.location_disabled_title;
  public static final int locationSettingsButton = R.string.location_settings_button;
  public static final int locationCancelButton = R.string.location_cancel_button;
}
