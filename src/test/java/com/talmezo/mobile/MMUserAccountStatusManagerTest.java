/*
 * Before each test, one user's properties file is written to a temporary folder; load then
 * connects to that folder with a given password and reads that user's account settings. The right
 * password yields the oid, email, grace logins and expiration state from the file. A wrong one
 * yields no server contact and a disabled account.
 */
package com.talmezo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The user's account on the speech server stand-in (a folder) is loaded into the account status. */
public class MMUserAccountStatusManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File server;

    @Before
    public void setUp() throws Exception {
        server = tmp.newFolder("cds");
        // An expired password with 2 grace logins left is the case the first test expects as
        // WithinGracePeriod.
        Files.write(new File(server, "dr.lee.properties").toPath(), ("password=secret\noid=user-7\nDD.PrimaryEmail=lee@example.org\n"
                + "PasswordIsExpired=true\nWAC.graceLoginRemaining=2\n").getBytes(StandardCharsets.UTF_8));
    }

    private MMUserAccountSettings load(String password) {
        MMServerConnection connection = new MMServerConnection(server.toURI().toString(), "dr.lee", password, "home");
        return new MMUserAccountStatusManager(connection).getUserAccountSettings("dr.lee", true, false);
    }

    @Test
    public void expiredPasswordWithGraceLoginsLeftIsWithinGracePeriod() {
        MMUserAccountSettings settings = load("secret");
        assertTrue(settings.isSuccessfullyContactedServer());
        assertEquals("user-7", settings.getUserOid());
        assertEquals("lee@example.org", settings.getEmailPrimary());
        assertEquals(2, settings.getStatus().getGraceLogins());
        assertEquals(MMAuthenticationStatus.PasswordExpiration.WithinGracePeriod, settings.getStatus().getPasswordExpiration());
    }

    @Test
    public void refusedLoginGivesADisabledAccount() {
        // Only the password differs from the first test; the file holds secret.
        MMUserAccountSettings settings = load("wrong");
        assertFalse(settings.isSuccessfullyContactedServer());
        assertFalse(settings.getStatus().isAccountEnabled());
    }
}
