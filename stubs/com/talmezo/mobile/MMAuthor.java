// Stand-in for the speech SDK's author (SDK code that can't be had): the author's account on the
// cloud server stand-in (see IServerConnection), whose DD.* preferences hold the author's domain,
// abbreviations, voice commands and SDK settings.
package com.talmezo.mobile;

import com.talmezo.cds.cdslib.CdsProperty;
import com.talmezo.cds.cdslib.UserAccount;
import com.talmezo.cds.cdslib.UserManagerService;

public class MMAuthor {
    private static final String RIGHT_SIDE_RECORD_BUTTON = "DD.RightSideRecordButton";

    public final String fdUserName;
    private final MMServerConnection connection;
    private final UserAccount account;

    private MMAuthor(String fdUserName, MMServerConnection connection, UserAccount account) {
        this.fdUserName = fdUserName;
        this.connection = connection;
        this.account = account;
    }

    public static MMAuthor getAuthorForFDUser(MMServerConnection connection, String fdUserName, String organization) throws Exception {
        UserAccount account = new UserManagerService(connection.getServerConnection())
                .getUserAccountFor(connection.getServerConnection().getCdsHome(), fdUserName);
        if (account == null) {
            throw new MMException("No author " + fdUserName + " in " + organization);
        }
        return new MMAuthor(fdUserName, connection, account);
    }

    public static MMAuthor getAuthorForFDUser(String login, String password, String location, String server) throws Exception {
        return getAuthorForFDUser(new MMServerConnection(server, login, password, location), login, location);
    }

    public String externalId() {
        return fdUserName;
    }

    public String authorOid() {
        return account.getObjectId().toString();
    }

    public String getProperty(String name) {
        for (CdsProperty p : account.getPreferences()) {
            if (p.getName().equals(name)) {
                return p.getValue();
            }
        }
        return null;
    }

    public String authorDomain(MMServerConnection connection) throws MMException {
        return getProperty("DD.Domain");
    }

    public MMUserAccountStatusManager getUserAccountStatusManager(MMServerConnection connection) {
        return new MMUserAccountStatusManager(connection);
    }

    MMHelp helpFor(String prefix) {
        MMHelp help = new MMHelp();
        for (CdsProperty p : account.getPreferences()) {
            if (p.getName().startsWith(prefix)) {
                help.addEntry(new MMHelpEntry(p.getName().substring(prefix.length()), p.getValue()));
            }
        }
        return help;
    }

    public MMHelp authorCommands() {
        return helpFor("DD.Command.");
    }

    public MMAuthorSdkSettings getAuthorSettings() {
        MMAuthorSdkSettings settings = new MMAuthorSdkSettings();
        String side = getProperty(RIGHT_SIDE_RECORD_BUTTON);
        settings.mRightSideRecordButton = side == null || Boolean.parseBoolean(side);
        return settings;
    }

    /** Saves the settings in the author's account on the server. */
    public void setAuthorSettings(MMAuthorSdkSettings settings) {
        account.setPreference(RIGHT_SIDE_RECORD_BUTTON, String.valueOf(settings.mRightSideRecordButton));
        try {
            new UserManagerService(connection.getServerConnection()).saveUserAccount(connection.getServerConnection().getCdsHome(), account);
        } catch (Exception e) {
            MMMobile.logMessage("saving author settings failed: " + e.getMessage());
        }
    }
}
