/*
 * Holds one value cell of a results table and turns its raw flag and status categories into enum
 * constants for display checks. The transport-named properties store what
 * LegacyResultTableResponseTransformer or the transport supplies, while the local properties are
 * computed from them on each call. ResultFlag and ResultStatus each look up a constant by its
 * string value: they pass a fallback constant to EnumUtil and return that fallback directly for a
 * null category.
 */
package com.brivitra.clinical.clinicalreview.command;

import android.text.TextUtils;

import app.clinical.reviewlist.ResultFormatter;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.ResultsTable.Component")
public class ResultValueCell implements Serializable {
    /**
     * Flag codes are strings; None has the empty value, so a flag category with an empty value
     * matches it.
     */
    public enum ResultFlag implements ValueHolder<String> {
        @Deprecated
        Other("-1"),
        None(""),
        Abnormal("2"),
        Panic("3"),
        LowAbnormal("4"),
        HighAbnormal("5"),
        LowPanic("6"),
        HighPanic("7");

        private final String _value;

        private ResultFlag(String value) {
            _value = value;
        }

        @Override
        public String getValue() {
            return _value;
        }

        public static ResultFlag fromGenericCategory(GenericCategory category) {
            if (category == null) {
                // A null category returns None without a lookup.
                return None;
            }

            return ResultFlag.fromValue(category.getValue());
        }

        public static ResultFlag fromValue(String value) {
            // None is the default passed to EnumUtil for a value that matches no constant.
            return EnumUtil.findByValueOrDefault(ResultFlag.class, value, None);
        }

        public static boolean isAbnormal(ResultFlag flag) {
            // Groups the plain, low and high abnormal flags; panic flags are not counted as
            // abnormal here, and null gives false.
            return flag != null && (flag == ResultFlag.Abnormal || flag == ResultFlag.HighAbnormal || flag == ResultFlag.LowAbnormal);
        }

        public static boolean isNone(ResultFlag flag) {
            // Null counts as no flag, unlike isAbnormal and isPanic, which return false for null.
            return flag == null || flag == ResultFlag.None;
        }

        public static boolean isPanic(ResultFlag flag) {
            return flag != null && (flag == ResultFlag.Panic || flag == ResultFlag.HighPanic || flag == ResultFlag.LowPanic);
        }
    }

    /**
     * Other has the empty value and is the fallback both for a null category and as the lookup
     * default.
     */
    public enum ResultStatus implements ValueHolder<String> {
        Preliminary("2"),
        Final("3"),
        Corrected("4"),
        Incomplete("5"),
        Other("");

        private final String _value;

        private ResultStatus(String value) {
            _value = value;
        }

        @Override
        public String getValue() {
            return _value;
        }

        public static ResultStatus fromGenericCategory(GenericCategory category) {
            if (category == null) {
                return ResultStatus.Other;
            }

            return EnumUtil.findByValueOrDefault(ResultStatus.class, category.getValue(), Other);
        }
    }

    private boolean _hideFlagIcon;
    private String _displayComment;
    private String _displayValue;
    /**
     * Category whose value getFlagFromCategoryValue resolves to a ResultFlag.
     */
    private GenericCategory _flag;
    private String _referenceRange;
    private boolean _referenceRangeDiffers;
    private String _resultAgency;
    /**
     * Not a transport property; the legacy transformer sets it to the row's shared component.
     */
    private ResultComponent _resultComponent;
    private GenericCategory _status;
    private String _tooltip;
    private String _units;

    @RecordProperty(transportName = "DisplayComment")
    public String getDisplayComment() {
        return _displayComment;
    }

    @RecordProperty(transportName = "DisplayValue")
    public String getDisplayValue() {
        return _displayValue;
    }

    @RecordProperty(transportName = "Flag")
    public GenericCategory getFlag() {
        return _flag;
    }

    @RecordProperty(local = true)
    public ResultFlag getFlagFromCategoryValue() {
        // Resolved on every call, so replacing the flag category changes the result.
        return ResultFlag.fromGenericCategory(getFlag());
    }

    @RecordProperty(transportName = "HideFlagIcon")
    @Deprecated
    public boolean getHideFlagIcon() {
        return _hideFlagIcon;
    }

    @RecordProperty(transportName = "ReferenceRange")
    public String getReferenceRange() {
        return _referenceRange;
    }

    @RecordProperty(transportName = "ReferenceRangeDiffers")
    public boolean getReferenceRangeDiffers() {
        return _referenceRangeDiffers;
    }

    @RecordProperty(transportName = "ResultAgency")
    public String getResultAgency() {
        return _resultAgency;
    }

    public ResultComponent getResultComponent() {
        return _resultComponent;
    }

    @RecordProperty(transportName = "Status")
    public GenericCategory getStatus() {
        return _status;
    }

    @RecordProperty(local = true)
    public int getStatusDisplayText() {
        // Resolves the status to a ResultStatus and asks ResultFormatter for the matching int
        // label.
        return ResultFormatter.getStatusLabelRes(ResultStatus.fromGenericCategory(getStatus()));
    }

    @RecordProperty(transportName = "ToolTip")
    public String getToolTip() {
        return _tooltip;
    }

    @RecordProperty(transportName = "Units")
    public String getUnits() {
        return _units;
    }

    @RecordProperty(local = true)
    public boolean hasCustomFlagLabel() {
        // Needs a flag with a non-null abbreviation; an abbreviation of only spaces counts as no
        // custom label.
        return !TextUtils.isEmpty(getFlag().getAbbreviation().trim());
    }
    @RecordProperty(local = true)
    public boolean hasDisplayComment() {
        // Needs a non-null comment, and whitespace alone counts as none; the legacy transformer
        // stores "" for a missing field, which gives false.
        return !TextUtils.isEmpty(getDisplayComment().trim());
    }

    @RecordProperty(local = true)
    public boolean hasEditStatus() {
        // True only for Corrected, the status with value "4".
        return ResultStatus.fromGenericCategory(getStatus()) == ResultStatus.Corrected;
    }

    @RecordProperty(local = true)
    public boolean referenceRangeDiffers() {
        // Local alias of getReferenceRangeDiffers.
        return getReferenceRangeDiffers();
    }

    @RecordProperty(transportName = "DisplayComment")
    public void setDisplayComment(String displayComment) {
        _displayComment = displayComment;
    }

    @RecordProperty(transportName = "DisplayValue")
    public void setDisplayValue(String displayValue) {
        _displayValue = displayValue;
    }

    @RecordProperty(transportName = "Flag")
    public void setFlag(GenericCategory flag) {
        _flag = flag;
    }

    @RecordProperty(transportName = "HideFlagIcon")
    @Deprecated
    public void setHideFlagIcon(boolean hideFlagIcon) {
        _hideFlagIcon = hideFlagIcon;
    }

    @RecordProperty(transportName = "ReferenceRange")
    public void setReferenceRange(String referenceRange) {
        _referenceRange = referenceRange;
    }

    @RecordProperty(transportName = "ReferenceRangeDiffers")
    public void setReferenceRangeDiffers(boolean referenceRangeDiffers) {
        _referenceRangeDiffers = referenceRangeDiffers;
    }

    @RecordProperty(transportName = "ResultAgency")
    public void setResultAgency(String resultAgency) {
        _resultAgency = resultAgency;
    }

    public void setResultComponent(ResultComponent component) {
        _resultComponent = component;
    }

    @RecordProperty(transportName = "Status")
    public void setStatus(GenericCategory status) {
        _status = status;
    }

    @RecordProperty(transportName = "ToolTip")
    public void setToolTip(String toolTip) {
        _tooltip = toolTip;
    }

    @RecordProperty(transportName = "Units")
    public void setUnits(String units) {
        _units = units;
    }
}
