/*
 * Signs in an author from a properties file in a temporary folder and installs a new toolbar as
 * the current one. It then picks the second side in the settings screen's spinner and checks both
 * the author's saved flag and the toolbar's gravity.
 */
package com.talmezo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The speech settings screen shows the author's record button side and saves the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class MMSettingsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void choosingLeftSavesItInTheAuthorsAccountAndMovesTheRecordButton() throws Exception {
        File server = tmp.newFolder("cds");
        Files.write(new File(server, "dr.lee.properties").toPath(), "password=secret\noid=user-7\n".getBytes(StandardCharsets.UTF_8));
        MMServerConnection connection = new MMServerConnection(server.toURI().toString(), "dr.lee", "secret", "home");
        MMInteractive.getInstance().setAuthor(MMAuthor.getAuthorForFDUser(connection, "dr.lee", "home"));
        MMToolbar toolbar = new MMToolbar(RuntimeEnvironment.getApplication(), null);
        MMInteractive.getInstance().mCurrentToolbar = toolbar;

        MMSettingsActivity screen = Robolectric.buildActivity(MMSettingsActivity.class).setup().get();
        Spinner side = screen.findViewById(R.id.mm_toolbar_select_right_spinner);
        assertEquals("Right", side.getSelectedItem());
        side.setSelection(1);
        // Idling the main looper lets the spinner's posted selection callback run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The author is loaded again through the connection rather than taken from the screen.
        assertFalse(MMAuthor.getAuthorForFDUser(connection, "dr.lee", "home").getAuthorSettings().mRightSideRecordButton);
        // The mask keeps only the horizontal part, with start and end in relative form, so
        // vertical bits don't affect the check.
        assertEquals(Gravity.START, toolbar.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }
}
