package com.brivitra.barcoding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;

import app.platform.Platform2;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.BarcodeSettings")
public class BarcodeSettings implements Serializable
{
    private String _customerId = "";
    private String _decoderKey = "";
    private CameraScanningDecoderType _decoderType = CameraScanningDecoderType.Unknown;

    public BarcodeSettings()
    {
    }

    public BarcodeSettings(CameraScanningDecoderType decoderType, String decoderKey, String customerId)
    {
        _decoderType = decoderType;
        _decoderKey = decoderKey;
        _customerId = customerId;
    }

    public static BarcodeSettings defaultBarcodeSettings(Context context)
    {
        if (!Platform2.getAppInfo().isDebug())
        {
            return BarcodeSettings.emptyBarcodeSettings();
        }
        else
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int val = Integer.parseInt(prefs.getString("prefCameraScanningDemoVendor", "0"));
            switch (val)
            {
                case 1:
                    return new BarcodeSettings(CameraScanningDecoderType.CodeCorporation, "", BarcodeReader.DEFAULT_REVOR_CID);
                case 2:
                    return new BarcodeSettings(CameraScanningDecoderType.Scandit, "", BarcodeReader.DEFAULT_REVOR_CID);
                default:
                    return BarcodeSettings.emptyBarcodeSettings();
            }
        }
    }

    public static BarcodeSettings emptyBarcodeSettings()
    {
        return new BarcodeSettings(CameraScanningDecoderType.Unknown, "", "");
    }

    public static BarcodeSettings fromString(String barcodeSettings, Context context)
    {
        BarcodeSettings result;
        String[] parts = barcodeSettings.split(String.valueOf('\7'), -1);
        if (parts.length == 3)
        {
            CameraScanningDecoderType decoderType = CameraScanningDecoderType.fromValue(Integer.valueOf(parts[0]));

            String key = parts[1];

            String customerId = parts[2];

            result = new BarcodeSettings(decoderType, key, customerId);
        }
        else
        {
            result = BarcodeSettings.defaultBarcodeSettings(context);
        }

        return result;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        BarcodeSettings that = (BarcodeSettings) o;

        if (!_decoderType.equals(that.getDecoderType())
            || !_decoderKey.equals(that.getDecoderKey())
            || !_customerId.equals(that.getCustomerId()))
        {
            return false;
        }
        return true;
    }

    public String getCustomerId()
    {
        return _customerId;
    }

    public String getDecoderKey()
    {
        return _decoderKey;
    }

    public CameraScanningDecoderType getDecoderType()
    {
        return _decoderType;
    }

    public void setCustomerId(String customerId)
    {
        _customerId = customerId;
    }

    public void setDecoderKey(String decoderKey)
    {
        _decoderKey = decoderKey;
    }

    public void setDecoderType(int decoderType)
    {
        _decoderType = CameraScanningDecoderType.fromValue(decoderType);
    }

    public boolean shouldUseDefaultSettings()
    {
        boolean customerIdMatches = TextUtils.equals(this.getCustomerId(), BarcodeReader.DEFAULT_REVOR_CID);
        boolean licenseKeyIsEmpty = TextUtils.isEmpty(this.getDecoderKey());
        boolean decoderTypeIsUnknown = this.getDecoderType() == CameraScanningDecoderType.Unknown;

        return customerIdMatches && licenseKeyIsEmpty && decoderTypeIsUnknown;
    }

    @Override
    public String toString()
    {
        // Fields are separated by the BEL character (\u0007)
        return _decoderType.getValue() + "\7" + _decoderKey + "\7" + _customerId;
    }
}
