package com.brivitra.clinical.model.mar;

/**
 * Type of error that resulted from saving an admin.
 */
public enum AdminSaveErrorType {
    
    /**
     * There is no error.
     */
    None("AdminSaveErrorType.None"),

    /**
     * There is no Internet connection.
     */
    NoInternet("AdminSaveErrorType.NoInternet"),

    /**
     * There is a command error.
     */
    CommandError("AdminSaveErrorType.CommandError"),

    /**
     * There is a hard save error.
     */
    HardSaveError("AdminSaveErrorType.HardSaveError"),

    /**
     * There is a soft save error.
     */
    SoftSaveError("AdminSaveErrorType.SoftSaveError"),

    /**
     * There is a save warning.
     */
    SaveWarning("AdminSaveErrorType.SaveWarning");


    /**
     * Each value is the constant's name prefixed with "AdminSaveErrorType.", for example
     * "AdminSaveErrorType.NoInternet". Renaming a constant does not change its value.
     */
    private final String value;

    private AdminSaveErrorType(String value) {
        this.value = value;
    }

    /**
     * Returns the string value.
     */
    public final String getValue() {
        return value;
    }

}
