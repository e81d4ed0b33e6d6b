package com.brivitra.clinical.securechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.securechat.conversation.ConversationActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.test.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Secure chat's jobs from the home screen's chat tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureChatJobTest {
    private AppDriver driver;
    private UserTabActivity home;

    @Before
    public void openChatTab() throws Exception {
        driver = new AppDriver();
        home = driver.home("avery", "s3cret!");
        AppDriver.tab(home, MenuEntry.SecureChat);
    }

    @After
    public void close() throws Exception {
        driver.close();
    }

    /** Opens the conversation whose row shows the text, as a tap on it does. */
    private ConversationActivity open(String rowText) throws Exception {
        assertTrue(AppDriver.shows(home, rowText));
        View row = AppDriver.find(home.getWindow().getDecorView(), rowText);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        return (ConversationActivity) AppDriver.next(home);
    }

    @Test
    public void aSentTextShowsInTheConversationAndReachesTheOtherParticipant() throws Exception {
        ConversationActivity conversation = open("Rounds at 8");
        assertTrue(AppDriver.shows(conversation, "Can you see Reed before rounds?"));
        assertTrue(AppDriver.shows(conversation, "Moss, Blake"));
        EditText entry = conversation.findViewById(R.id.message_edit_text);
        View send = conversation.findViewById(R.id.send_button);
        entry.setText("On my way");
        send.performClick();
        assertTrue(AppDriver.shows(conversation, "On my way"));

        // an empty message can't be sent
        entry.setText("   ");
        assertFalse(send.isEnabled());
        ChatPeer blake = new ChatPeer(driver.server, "blake", "b1ake!");
        assertEquals("On my way", blake.previews()[0]);
        blake.close();
    }

    @Test
    public void theChatTabListsTheUsersConversations() throws Exception {
        assertTrue(AppDriver.shows(home, "Rounds at 8"));
        assertNotNull(AppDriver.find(home.getWindow().getDecorView(), "Medicine team"));
    }
}
