package com.brivitra.clinical.securechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.securechat.conversation.ConversationActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.test.AppDriver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        // The row's text view is found first; the loop climbs to the RecyclerView's direct child,
        // the whole row, and clicks that.
        View row = AppDriver.find(home.getWindow().getDecorView(), rowText);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The screen started by the click is taken as the conversation.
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
        // The sent text must show on the sender's own screen before a peer checks the server side.
        assertTrue(AppDriver.shows(conversation, "On my way"));

        // an empty message can't be sent
        entry.setText("   ");
        // With only spaces in the entry, the send button is disabled.
        assertFalse(send.isEnabled());
        ChatPeer blake = new ChatPeer(driver.server, "blake", "b1ake!");
        assertEquals("On my way", blake.previews()[0]);
        blake.close();
    }

    @Test
    public void whatAnotherParticipantTypesAndSendsReachesTheOpenConversation() throws Exception {
        ConversationActivity conversation = open("Rounds at 8");
        assertTrue(AppDriver.shows(conversation, "Rounds at 8"));
        ChatPeer blake = new ChatPeer(driver.server, "blake", "b1ake!");
        // The peer types and then sends in "C1", and both must show in the conversation already
        // open on screen.
        blake.type("C1");
        assertTrue(AppDriver.shows(conversation, "Moss, Blake is typing"));
        blake.send("C1", "Running late");
        assertTrue(AppDriver.shows(conversation, "Running late"));
        blake.close();
    }

    @Test
    public void aPhotoFromTheCameraShowsAsAnImageMessageAndOpensItsDetails() throws Exception {
        // The camera permission is granted before the camera button is clicked.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        ConversationActivity conversation = open("Rounds at 8");
        assertTrue(AppDriver.shows(conversation, "Rounds at 8"));
        conversation.findViewById(R.id.camera_button).performClick();
        Activity capture = AppDriver.next(conversation);
        // the capture screen opens the camera, which hands back its picture as the camera screen does
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64 by 48 bitmap compressed to JPEG at quality 90 is stashed in the shared image cache,
        // and the capture screen gets RESULT_OK with an empty intent.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        driver.app.getEpicSettings().sharedObject(CameraImageCache.class).setStashedImage(jpeg.toByteArray());
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The attach button is clicked only once the overlay is gone.
        AppDriver.waitFor(() -> capture.findViewById(R.id.attachment_overlay).getVisibility() == View.GONE);
        capture.findViewById(R.id.attachment_button).performClick();

        // Waits until a thumbnail with a loaded drawable is on screen, then climbs to its row and
        // clicks it to open the details.
        AppDriver.waitFor(() -> imageShown(conversation) != null);
        View image = imageShown(conversation);
        assertNotNull(image);
        while (!(image.getParent() instanceof RecyclerView)) {
            image = (View) image.getParent();
        }
        image.performClick();
        Activity details = AppDriver.next(conversation);
        AppDriver.waitFor(() -> details.findViewById(R.id.image_view).isShown());
        assertTrue(details.findViewById(R.id.image_view).isShown());
    }

    /** The conversation's image message whose picture has loaded, or null. */
    /**
     * Types into the conversation builder's search and waits, with the clock running as Android's
     * does, until the text shows: the search starts 750 ms after the last key, and once more
     * whenever the search that the screen started on opening had not answered yet.
     */
    private static void search(Activity builder, String text, String shown) throws InterruptedException {
        ((EditText) builder.findViewById(R.id.search_input)).setText(text);
        AppDriver.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so the 750 ms search delay passes
            // after 8 polls (750 / 100 rounded up).
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return AppDriver.find(builder.getWindow().getDecorView(), shown) != null;
        });
        assertTrue(AppDriver.shows(builder, shown));
    }

    /**
     * Scans only the list's attached children and returns the first visible thumbnail that has a
     * drawable; the caller climbs from it to the row.
     */
    private static View imageShown(Activity conversation) {
        RecyclerView list = conversation.findViewById(R.id.messageList);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView thumbnail = list.getChildAt(i).findViewById(R.id.media_thumbnail);
            if (thumbnail != null && thumbnail.isShown() && thumbnail.getDrawable() != null) {
                return thumbnail;
            }
        }
        return null;
    }

    @Test
    public void aNewConversationWithAUserFoundInTheSearchStartsWithTheFirstMessage() throws Exception {
        assertTrue(AppDriver.shows(home, "Rounds at 8"));
        home.findViewById(R.id.new_conversation_button).performClick();
        Activity builder = AppDriver.next(home);
        // Searching waits for the found user's name to show before the color bar is clicked and
        // the first message typed.
        search(builder, "Moss", "Moss, Blake");
        builder.findViewById(R.id.color_bar).performClick();
        ((EditText) builder.findViewById(R.id.message_edit_text)).setText("Can you cover 4W tonight?");
        builder.findViewById(R.id.send_button).performClick();
        // The builder must finish first; the conversation is then the screen the builder started.
        AppDriver.waitFor(builder::isFinishing);

        ConversationActivity conversation = (ConversationActivity) AppDriver.next(builder);
        assertTrue(AppDriver.shows(conversation, "Can you cover 4W tonight?"));
        ChatPeer blake = new ChatPeer(driver.server, "blake", "b1ake!");
        assertEquals("Can you cover 4W tonight?", blake.previews()[0]);
        blake.close();
    }

    @Test
    public void theDetailsListTheParticipantsAndTheUserAddsOneAndLeaves() throws Exception {
        ConversationActivity conversation = open("Rounds at 8");
        assertTrue(AppDriver.shows(conversation, "Rounds at 8"));
        // The participants menu item opens the details screen, which must list the other
        // participant.
        shadowOf(conversation).clickMenuItem(R.id.menu_participants);
        Activity details = AppDriver.next(conversation);
        assertTrue(AppDriver.shows(details, "Moss, Blake"));

        details.findViewById(R.id.edit_participants_button).performClick();
        Activity builder = AppDriver.next(details);
        search(builder, "Park", "Park, Drew");
        builder.findViewById(R.id.color_bar).performClick();
        builder.findViewById(R.id.add_participants_button).performClick();
        AppDriver.waitFor(builder::isFinishing);
        // Adding a user posts a notice into the conversation, which shows once the builder has
        // finished.
        assertTrue(AppDriver.shows(conversation, "You added Park, Drew"));

        shadowOf(conversation).clickMenuItem(R.id.menu_participants);
        details = AppDriver.next(conversation);
        assertTrue(AppDriver.shows(details, "Park, Drew"));
        details.findViewById(R.id.leave_conversation_button).performClick();
        // The looper is idled so the leave dialog is shown before its button is fetched.
        ShadowLooper.idleMainLooper();
        // the leave dialog's leave button
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.waitFor(details::isFinishing);
        ChatPeer blake = new ChatPeer(driver.server, "blake", "b1ake!");
        // Fresh logins check the server side: the other participant still sees both conversations,
        // while the test's own user now sees only the one they did not leave.
        assertEquals(Arrays.asList("Rounds at 8", "Thanks"), Arrays.asList(blake.previews()));
        ChatPeer avery = new ChatPeer(driver.server, "avery", "s3cret!");
        assertEquals(Arrays.asList("Thanks"), Arrays.asList(avery.previews()));
        blake.close();
        avery.close();
    }

    @Test
    public void backOnTheListAConversationTheUserWasTakenOutOfLeavesItWithoutAnError() throws Exception {
        assertTrue(AppDriver.shows(home, "Medicine team"));
        ConversationActivity conversation = open("Rounds at 8");
        assertTrue(AppDriver.shows(conversation, "Can you see Reed before rounds?"));
        // the conversation covers the list, as Android shows it; meanwhile Blake takes the user out of the team's
        AppDriver.lifecycle(home).pause().stop();
        ChatPeer blake = new ChatPeer(driver.server, "blake", "b1ake!");
        // Takes the test's own user key out of conversation "C2" while the list is not visible.
        blake.takeOut("C2", "EMP;E1001");
        blake.close();

        // back: the conversation ends and hands the list its result, and the list shows again
        conversation.onBackPressed();
        AppDriver.lifecycle(conversation).pause();
        AppDriver.lifecycle(home).restart();
        shadowOf(home).receiveResult(conversation.getIntent(), shadowOf(conversation).getResultCode(), shadowOf(conversation).getResultIntent());
        AppDriver.lifecycle(home).resume();
        AppDriver.lifecycle(conversation).stop().destroy();
        View list = home.getWindow().getDecorView();
        // The list must drop the team conversation after the result and show no toast, so the
        // removal is handled without an error message.
        AppDriver.waitFor(() -> AppDriver.find(list, "Medicine team") == null);
        assertNull(AppDriver.find(list, "Medicine team"));
        assertTrue(AppDriver.shows(home, "Rounds at 8"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChatTabListsTheUsersConversations() throws Exception {
        assertTrue(AppDriver.shows(home, "Rounds at 8"));
        // find is used rather than shows; an assertNotNull only needs the text in the view tree.
        assertNotNull(AppDriver.find(home.getWindow().getDecorView(), "Medicine team"));
    }
}
