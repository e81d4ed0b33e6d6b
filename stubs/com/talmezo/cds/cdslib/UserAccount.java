// Stand-in for a user account on the speech SDK's cloud server (the server can't be had): the user's
// <login>.properties, read and saved through UserManagerService.
package com.talmezo.cds.cdslib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class UserAccount {
    final String login;
    final String password;
    final String oid;
    private CdsProperty[] preferences;

    UserAccount(String login, Properties stored) {
        this.login = login;
        this.password = stored.getProperty("password", "");
        this.oid = stored.getProperty("oid", login);
        this.preferences = StoredProperty.of(stored, "password", "oid");
    }

    public CdsProperty[] getPreferences() {
        return preferences;
    }

    public void setPreferences(CdsProperty[] preferences) {
        this.preferences = preferences;
    }

    public ObjectId getObjectId() {
        return new ObjectId(oid);
    }

    /** The password now expires the given number of days from today. */
    public void setPasswordExpiration(int days) {
        setPreference("PasswordExpirationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days))));
    }

    /** Sets a preference, adding it when the account has none of that name. */
    public void setPreference(String name, String value) {
        for (CdsProperty p : preferences) {
            if (p.getName().equals(name)) {
                p.setValue(value);
                return;
            }
        }
        CdsProperty[] more = java.util.Arrays.copyOf(preferences, preferences.length + 1);
        more[preferences.length] = new StoredProperty(name, value);
        preferences = more;
    }

    Properties toProperties() {
        Properties properties = new Properties();
        properties.setProperty("password", password);
        properties.setProperty("oid", oid);
        for (CdsProperty p : preferences) {
            properties.setProperty(p.getName(), p.getValue());
        }
        return properties;
    }
}
