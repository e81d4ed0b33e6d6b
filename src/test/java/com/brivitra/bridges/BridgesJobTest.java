package com.brivitra.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Bridges from the home screen, on the server stand-in's interface monitors (the README's example):
 * a monitor's interfaces, an interface's daemons, and starting one, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesJobTest {

    /** Taps the list row that shows the text. */
    private static void tapRow(UserTabActivity home, String text) throws InterruptedException {
        assertTrue(AppDriver.shows(home, text));
        View row = AppDriver.find(home.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void anInterfacesFilerIsStartedFromItsMonitor() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Bridges);
            tapRow(home, "Lab interfaces");
            tapRow(home, "Lab results inbound");
            assertTrue(AppDriver.shows(home, "Stopped"));

            // start the incoming interface's filer daemon (the dialog's second choice)
            AppDriver.click(home.findViewById(ItemIds.startButton));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, 1, 1);
            ServerData.Interface inbound = driver.data.monitors.get(0).interfaces.get(0);
            AppDriver.waitFor(() -> "Running".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Running", ShadowToast.getTextOfLatestToast());
            assertEquals("Running", inbound.filerStatus);
        }
    }
}
