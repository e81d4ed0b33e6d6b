/*
 * Holds a user record: login and user IDs, name, departments and two settings maps. setDepartments
 * keeps a by-ID index in step with the department list, so getDepartmentByID can find one
 * directly. setSettings and setUserProfileSettings both merge into one shared settings map, so for
 * a repeated key getSettings shows the value from whichever was called last.
 */
package com.brivitra.haiku.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.DepartmentRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RecordClass(name = "Epic.Mobile.Core.Authentication.UserInfo")
final public class ECFUserInfo implements Serializable {

    private ArrayList<DepartmentRecord> _departments;
    /**
     * Rebuilt only by setDepartments, so it is not updated if the list returned by getDepartments
     * is changed in place.
     */
    private final HashMap<String, DepartmentRecord> _departmentsByID = new HashMap<>();
    private final HashMap<String, String> _settings = new HashMap<>();

    private String _loginID;
    private String _name;
    private String _userID;
    private HashMap<String, String> _userProfileSettings;

    @RecordProperty(local = true)
    public DepartmentRecord getDepartmentByID(String UCID) {
        return _departmentsByID.get(UCID);
    }

    public ArrayList<DepartmentRecord> getDepartments() {
        return _departments;
    }

    public void setDepartments(ArrayList<DepartmentRecord> departments) {
        _departments = departments;
        // Clearing first drops IDs from any earlier list; when two departments share an ID, the
        // later one in the list wins. A null list fails in the loop below with a
        // NullPointerException.
        _departmentsByID.clear();

        for (DepartmentRecord dept : departments) {
            _departmentsByID.put(dept.getID(), dept);
        }
    }

    public String getLoginID() {
        return _loginID;
    }

    public void setLoginID(String value) {
        _loginID = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    /**
     * Additional application-specific settings.
     */
    public Map<String, String> getSettings() {
        return _settings;
    }

    /**
     * Additional application-specific settings.
     *
     * @param settings The map of application-specific settings.
     */
    public void setSettings(HashMap<String, String> settings) {
        if (settings != null) {
            // Merges rather than replaces: keys already present but absent from the new map stay,
            // and null is ignored.
            _settings.putAll(settings);
        }
    }

    public String getUserID() {
        return _userID;
    }

    public void setUserID(String value) {
        _userID = value;
    }

    /**
     * A map containing the user's profile settings.
     */
    public Map<String, String> getUserProfileSettings() {
        return _userProfileSettings == null ? Collections.<String, String>emptyMap() : _userProfileSettings;
    }

    public void setUserProfileSettings(HashMap<String, String> userProfileSettings) {
        if (userProfileSettings != null) {
            // Profile settings are also copied into the shared settings map, overriding keys of
            // the same name.
            _settings.putAll(userProfileSettings);
        }
        _userProfileSettings = userProfileSettings;
    }

}
