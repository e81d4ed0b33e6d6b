/*
 * Checks that the application's speech session follows the settings of the root context it is
 * given. The settings helper varies only securityPoints. With "26" the session takes the vendor
 * and specialty from the settings and is reused on repeated calls. With an empty value the session
 * still exists but has no vendor.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.speech2.SpeechSession;

/** The signed-in user's settings choose the speech session that the app hands to its dictation screens. */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineFactoryTest {

    /**
     * The same map feeds both the settings and the security provider built from it, so the two
     * always agree on securityPoints; only that entry changes between calls.
     */
    private static EpicSettings settings(String securityPoints) {
        HashMap<String, String> values = new HashMap<>();
        values.put("ContextUserID", "E1001");
        values.put("sttVendor", "2");
        values.put("sttSpecialty", "Cardiology");
        values.put("securityPoints", securityPoints);
        return new EpicSettings(null, ContextType.ROOT, values, HaikuSecurityUtils.providerFromSettings(values), null, null, null);
    }

    @Test
    public void theUsersVendorIsUsedOnlyWithSpeechToTextEnabled() {
        HaikuApplication app = (HaikuApplication) RuntimeEnvironment.getApplication();
        // Before any application context is set, the getter returns null rather than creating a
        // session.
        assertNull(app.getOfflineConnection());

        // The sttVendor value "2" is expected to map to the vendor asserted below, and
        // sttSpecialty passes through unchanged.
        app.setApplicationContext(EpicApplicationContext.createRootWithConnection(null, settings("26")));
        SpeechSession session = app.getOfflineConnection();
        assertEquals(SpeechVendor.MModal, session.getVendor());
        assertEquals("Cardiology", session.getSpecialty());
        // A second call returns the same instance, so the session is cached once it has been
        // built.
        assertSame(session, app.getOfflineConnection());

        // The cached session is cleared first, because the getter would otherwise hand back the
        // session built from the earlier settings.
        app.setOfflineConnection(null);
        app.setApplicationContext(EpicApplicationContext.createRootWithConnection(null, settings("")));
        // sttVendor is still "2" here, so the empty securityPoints alone is what turns the vendor
        // to None.
        assertEquals(SpeechVendor.None, app.getOfflineConnection().getVendor());
    }
}
