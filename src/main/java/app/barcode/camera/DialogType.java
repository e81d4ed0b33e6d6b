/*
 * Maps each dialog style to an int code and a CameraScanningFragment subclass, so a style can
 * travel through a Bundle as an int and later turn back into a new dialog instance. The static
 * block fills MAP from values() once, and fromValue reads MAP.
 */
package app.barcode.camera;

import java.util.HashMap;
import java.util.Map;

public enum DialogType
{
    Default(0, CameraScanningFragment.class),
    BloodAdministration(1, AnimatedBarcodeFragment.class),
    BloodSelection(2, ValidatingBarcodeFragment.class);


    private Class<? extends CameraScanningFragment> _dialogClass;
    private int _value;

    private static final Map<Integer, DialogType> MAP = new HashMap<>();

    /**
     * Codes must stay distinct, because MAP is keyed by code and a repeated code would overwrite
     * the earlier entry.
     */
    private <T extends CameraScanningFragment> DialogType(int value, Class<T> dialogClass)
    {
        _value = value;
        _dialogClass = dialogClass;
    }

    static
    {
        for (DialogType dialogType : values())
        {
            MAP.put(dialogType._value, dialogType);
        }
    }

    /**
     * Returns null for codes with no entry, e.g. 3.
     */
    public static DialogType fromValue(int value)
    {
        return MAP.get(value);
    }

    /**
     * Builds a new dialog on every call through the mapped class's no-argument constructor; any
     * reflection failure becomes a RuntimeException with no message or cause.
     */
    public CameraScanningFragment getCameraScanDialogFragment ()
    {
        try
        {
            return _dialogClass.newInstance();
        }
        catch(Exception e)
        {
            throw new RuntimeException();
        }
    }

    public int getValue()
    {
        return _value;
    }
}
