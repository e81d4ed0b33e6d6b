// Stand-in for the speech SDK's user manager service on its cloud server (the server can't be had):
// reads and saves accounts in the server folder (see IServerConnection).
package com.talmezo.cds.cdslib;

import java.util.Properties;

public class UserManagerService {
    private final IServerConnection connection;

    public UserManagerService(IServerConnection connection) {
        this.connection = connection;
    }

    /** The account of the given login, or null when the server has none. */
    public UserAccount getUserAccountFor(ObjectId home, String login) throws Exception {
        connection.authenticate();
        Properties stored = connection.load(login);
        return stored == null ? null : new UserAccount(login, stored);
    }

    public void saveUserAccount(ObjectId home, UserAccount account) throws Exception {
        connection.authenticate();
        connection.store(account.login, account.toProperties());
    }

    /** Whether the password is the one the logged-in user has now; the server keeps no older ones. */
    public boolean isPasswordUsed(ObjectId userOid, String password, int useLimit) throws Exception {
        connection.authenticate();
        Properties stored = connection.load(connection.login);
        return useLimit > 0 && stored != null && stored.getProperty("password", "").equals(password);
    }
}
