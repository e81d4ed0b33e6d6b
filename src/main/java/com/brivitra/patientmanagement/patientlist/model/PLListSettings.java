/*
 * Holds patient-list preferences, filled either from an EpicSettings lookup (default list id,
 * login list and login view) or from a GetListSettings response (default list id and access level,
 * system-list hiding, status icons, ownership). Each constructor fills only its own subset of
 * fields, so the rest keep Java defaults (null or false), and the getters read them back.
 */
package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.patientlist.legacy.command.GetListSettings;
import com.brivitra.patientmanagement.patientlist.fragments.PatientListViewType;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;

public class PLListSettings implements Serializable {

    private String defaultListId;
    private String defaultListAccessLevel;
    private boolean hideSystemList;
    private String statusIcons;
    private boolean defaultListOwner;
    private String loginList;
    private PatientListViewType loginView;

    public PLListSettings(EpicSettings settings)
    {
        // A missing setting yields an empty id rather than null.
        defaultListId = settings.hasSetting("PLDefaultListID") ? settings.getSetting("PLDefaultListID") : "";
        // The capability decides which pair of keys holds the login list and view:
        // "LoginList"/"LoginView" when present, otherwise "PLLoginListID"/"PLLoginView".
        if (settings.hasCapability(HaikuCapability.UPDATE_SERVICE_CAPABILITY)) {
            loginList = getSettingOrDefault(settings, "LoginList", "");
            // The view setting is parsed as an integer; when absent, the default is
            // PLViewDefault's value turned into text, so it parses back to that same value, while
            // a non-numeric stored value throws NumberFormatException.
            loginView = EnumUtil.findByValue(PatientListViewType.class, Integer.parseInt(getSettingOrDefault(settings, "LoginView",
                                                                                                                PatientListViewType.PLViewDefault.getValue().toString())));
        } else {
            loginList = getSettingOrDefault(settings, "PLLoginListID", "");
            loginView = EnumUtil.findByValue(PatientListViewType.class, Integer.parseInt(getSettingOrDefault(settings, "PLLoginView",
                                                                                                                PatientListViewType.PLViewDefault.getValue().toString())));

        }
    }

    /**
     * Checks hasSetting first, so an absent key gives defaultValue instead of whatever getSetting
     * returns.
     */
    private static String getSettingOrDefault(EpicSettings settings, String name, String defaultValue){
        return settings.hasSetting(name) ? settings.getSetting(name) : defaultValue;
    }

    public String getDefaultListId(){
        return this.defaultListId;
    }

    public String getDefaultListAccessLevel(){
        return this.defaultListAccessLevel;
    }

    public boolean shouldHideSystemList(){
        return this.hideSystemList;
    }

    public boolean isDefaultListOwner(){
        return this.defaultListOwner;
    }

    public String getStatusIcons(){
        return this.statusIcons;
    }

    public String getLoginList() {
        return loginList;
    }

    public PatientListViewType getLoginView() {
        return loginView;
    }

    /**
     * Only the response fields are copied; loginList and loginView stay null for objects built
     * this way.
     */
    public PLListSettings(GetListSettings.Response response) {
        this.defaultListAccessLevel = response.getDefaultListAccessLevel();
        this.defaultListId = response.getDefaultList();
        this.hideSystemList = response.shouldHideSystemList();
        this.statusIcons = response.getStatusIcons();
        this.defaultListOwner = response.isDefaultListOwner();
    }
}
