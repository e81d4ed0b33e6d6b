/*
 * Checks how Configuration2 finds environments and chooses a default, and how Environment2 reads
 * its login settings and normalises its address. Each test builds its objects in memory with the
 * environment helper, so no storage or network is involved.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigurationLookupTest {

    /**
     * Builds an environment whose name is the guid plus " name" and whose third field is empty, so
     * tests only vary the guid and the address.
     */
    private static Environment2 environment(String guid, String address) {
        Environment2 environment = new Environment2();
        environment.configure(guid, guid + " name", "", address);
        return environment;
    }

    @Test
    public void findsEnvironmentsInGroupsAndAtTopLevel() {
        Configuration2 config = new Configuration2();
        Group group = new Group();
        group.getEnvironments().add(environment("prd", "https://prd.example/"));
        group.getEnvironments().add(environment("tst", "https://tst.example/"));
        config.getChildren().add(group);
        // Added at the top level rather than in the group, so the lookups below must search both
        // places; prd is the first environment of the first child, which the default assertion
        // relies on.
        config.addEnvironment(environment("sup", "https://sup.example/"));

        assertEquals("https://tst.example/", config.findByGuid("tst").getAddress());
        assertEquals("https://sup.example/", config.findByGuid("sup").getAddress());
        assertNull(config.findByGuid("dev"));
        assertEquals("prd", config.getDefaultEnvironment().getGuid());
    }

    @Test
    public void defaultComesOnlyFromTheFirstChild() {
        Configuration2 config = new Configuration2();
        // The empty group is the first child, so the sup environment added after it is not used
        // and there is no default; a configuration with no children gives none either.
        config.getChildren().add(new Group());
        config.addEnvironment(environment("sup", "https://sup.example/"));

        assertNull(config.getDefaultEnvironment());
        assertNull(new Configuration2().getDefaultEnvironment());
    }

    @Test
    public void settingsDecideAuthTypeAndLoginFlags() {
        Environment2 environment = environment("prd", "https://prd.example/");
        assertEquals(Environment2.AuthType.DEFAULT, environment.getAuthType());
        // With no setting present, each flag method returns the fallback passed in, and a null
        // environment also falls back to it.
        assertTrue(Environment2.isUserIdDisplayed(environment, true));
        assertTrue(Environment2.isPasswordRevealDisabled(null, true));

        environment.getSettings().put("LOGIN.AUTH_TYPE", "1");
        environment.getSettings().put("LOGIN.DISPLAY_USER_ID", "false");
        // "T" is read as true, since the result is true against a false fallback.
        environment.getSettings().put("LOGIN.DISABLE_REVEAL_PASSWORD", "T");
        assertEquals(Environment2.AuthType.OAUTH2, environment.getAuthType());
        assertFalse(Environment2.isUserIdDisplayed(environment, true));
        assertTrue(Environment2.isPasswordRevealDisabled(environment, false));

        // Changing the value back to "0" shows the auth type follows the current settings on each
        // call.
        environment.getSettings().put("LOGIN.AUTH_TYPE", "0");
        assertEquals(Environment2.AuthType.DEFAULT, environment.getAuthType());
    }

    @Test
    public void urlDropsTheListenerPageAndEndsInASlash() {
        assertEquals("https://host.example/app/",
                environment("a", "https://host.example/app/httplistener.ashx").getUrl().toString());
        assertEquals("https://host.example/app/", environment("b", "https://host.example/app").getUrl().toString());
        // An address without a scheme gives a null URL.
        assertNull(environment("c", "host.example/app").getUrl());
    }
}
