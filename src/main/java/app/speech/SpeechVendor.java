/*
 * Speech vendors, each with a setting code, an optional minimum Android SDK and an optional string
 * resource for the unsupported-version message.
 */
package app.speech;

import android.content.Context;
import android.os.Build;

import com.brivitra.util.ValueHolder;

public enum SpeechVendor implements ValueHolder<String> {
    Nuance(
        "1",
        Build.VERSION_CODES.O,
        SpeechStringIds.notSupportedVersion
    ),
    MModal("2", null, null),
    None("", null, null);

    private final String _value;
    private final Integer _minSdkVersion;
    private final Integer _notSupportedVersionString;

    SpeechVendor(String value, Integer minSdkVersion, Integer notSupportedVersionString) {
        _value = value;
        _minSdkVersion = minSdkVersion;
        _notSupportedVersionString = notSupportedVersionString;
    }

    /**
     * Returns an empty string when the vendor has no message resource or the lookup returns null.
     */
    public String notSupportedVersionString(Context context) {
        String string;
        Integer value = _notSupportedVersionString;
        return (value == null || (string = context.getString(value.intValue())) == null) ? "" : string;
    }

    /**
     * A null minimum means every version is supported; Nuance passes for O and above.
     */
    public boolean supportsAndroidVersion(int version) {
        Integer minSdkVersion = _minSdkVersion;
        return minSdkVersion == null || version >= minSdkVersion;
    }

    @Override
    public String getValue() {
        return _value;
    }
}
