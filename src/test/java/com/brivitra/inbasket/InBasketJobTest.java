/*
 * Drives the app through AppDriver from a signed-in user's In Basket tab, with the server's
 * records reachable as driver.data so a test can check what the server kept after each action.
 * Helpers find views by text or content description, read the detail's report from its shown
 * WebView, and wait until no fragment tagged with AbstractMessageFragment's class name remains
 * before tapping a detail's command. Many tests open a folder and a message, act, then poll with
 * AppDriver.waitFor until the kept message's status or log changes. The last three tests check
 * MessageFolder, legacy command codes and a legacy cosign message directly, without the UI.
 */
package com.brivitra.inbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.inbasket.cosign.CosignClinicOrdersMessage;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.LoadFolderSummaries;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;
import com.brivitra.inbasket.staff.StaffMessageListResponse;
import com.brivitra.inbasket.staff.StaffMessageSummaryImpl;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The In Basket's jobs from the home screen's In Basket tab, against the server stand-in with the
 * README's example data: a folder's messages and a message's detail, Done kept on the server, and
 * a new staff message; then the rules that the folders and their commands rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class InBasketJobTest {

    /**
     * Set by inBasket; it stays null in the three tests that never call it, which is why stop
     * checks it before closing.
     */
    private AppDriver driver;
    private UserTabActivity home;

    /** The README's example user's home screen, on its In Basket tab. */
    private void inBasket() throws Exception {
        driver = new AppDriver();
        home = driver.home("avery", "s3cret!");
        AppDriver.tab(home, MenuEntry.InBasket);
        // The tab is ready once its Staff Message row shows.
        assertTrue(AppDriver.shows(home, "Staff Message"));
    }

    @After
    public void stop() throws Exception {
        if (driver != null) {
            driver.close();
        }
    }

    /**
     * The window's decor view roots every view of the activity's own window; dialogs live in their
     * own windows.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The In Basket's Staff Message folder, opened from the tab: its message list. */
    private Activity openFolder() throws InterruptedException {
        AppDriver.tap(home, "Staff Message");
        // next returns the activity that the tap started from home.
        return AppDriver.next(home);
    }

    /** The tab refreshed, as its refresh menu item does. */
    private void refresh() throws InterruptedException {
        shadowOf(home).clickMenuItem(com.brivitra.haiku.android.ViewIds.refreshMenuItemId);
        // Waits until the Staff Message row can be found again after the reload.
        AppDriver.waitFor(() -> AppDriver.find(screen(home), "Staff Message") != null);
    }

    /** The count of new messages that the tab shows on a folder's row (none when it shows none). */
    private String count(String folderName) {
        android.widget.TextView count = folderRow(folderName).findViewById(ViewIds.itemCount);
        // A hidden count reads as "", so a folder with no new messages compares equal to the empty
        // string.
        return count.isShown() ? count.getText().toString() : "";
    }

    /** The tab's row of the folder. */
    private View folderRow(String folderName) {
        View row = AppDriver.find(screen(home), folderName);
        // Climbs from the folder's text view to the first ancestor that holds an itemCount view,
        // which is the folder's whole row.
        while (row.findViewById(ViewIds.itemCount) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The HTML that the message's report shows. */
    private static String reportHtml(Activity activity) {
        WebView report = report(screen(activity));
        // Gives "" when no WebView is shown or nothing has been loaded with loadDataWithBaseURL,
        // so a waiting contains() check simply stays false.
        return report == null || shadowOf(report).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(report).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first search for the first shown WebView under the view, or null when there is none.
     */
    private static WebView report(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = report(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTabListsTheFoldersWithTheirCountsAndAMessageOpensInItsDetail() throws Exception {
        inBasket();
        // one new message of two
        assertEquals("1", count("Staff Message"));
        Activity folder = openFolder();
        assertTrue(AppDriver.shows(folder, "Schedule change"));
        // its subtitle counts the new messages and all of them
        assertTrue(AppDriver.shows(folder, "Unread count 1 2"));
        // Tapping a row shows its detail inside the same folder activity, so the asserts below
        // search that activity.
        AppDriver.tap(folder, "Lab follow-up");

        assertTrue(AppDriver.shows(folder, "Reed, Jordan"));
        assertNotNull(AppDriver.find(screen(folder), "Done"));
        // The report loads after the detail shows, so the test waits for its text before
        // asserting.
        AppDriver.waitFor(() -> reportHtml(folder).contains("Please review the potassium before discharge."));
        assertTrue(reportHtml(folder).contains("Please review the potassium before discharge."));
    }

    @Test
    public void doneIsKeptOnTheServerAndTheFolderHasNoNewMessageLeft() throws Exception {
        inBasket();
        Activity folder = openFolder();
        AppDriver.tap(folder, "Lab follow-up");
        // Uses the local tap, which waits for the message's opening command to finish before
        // tapping Done.
        tap(folder, "Done");
        // the next message shows
        AppDriver.waitFor(() -> reportHtml(folder).contains("Clinic moves to room 4"));
        // The done message's detail has been replaced, so its sender no longer shows.
        assertNull(AppDriver.find(screen(folder), "Reed, Jordan"));

        refresh();
        assertEquals("", count("Staff Message"));
        // the done message has left the folder's total and its list
        String description = String.valueOf(folderRow("Staff Message").findViewById(ViewIds.itemContainer).getContentDescription());
        String total = home.getString(StringIds.totalMessagesLabel);
        // Takes the description's text after the total label, up to the end of that line, and
        // expects it to end in 1: two messages less the one marked done.
        assertTrue(description.substring(description.indexOf(total) + total.length()).split("\n")[0].endsWith("1"));
        Activity reopened = openFolder();
        assertTrue(AppDriver.shows(reopened, "Schedule change"));
        // The reopened list is loaded again and no longer holds the done message.
        assertNull(AppDriver.find(screen(reopened), "Lab follow-up"));
    }

    @Test
    public void aNewStaffMessageGoesToTheRecipientFoundOnTheServerAndNoRecipientIsRefused() throws Exception {
        inBasket();
        AppDriver.click(home.findViewById(ViewIds.composeButton));
        FragmentActivity compose = (FragmentActivity) AppDriver.next(home);
        ShadowActivity composeShadow = shadowOf(compose);
        ((EditText) compose.findViewById(ViewIds.messageField)).setText("Rounds at nine.");
        // Sending with only a message and no recipient must raise the no-recipients alert, shown
        // as a dialog fragment that dialogShows looks for.
        composeShadow.clickMenuItem(ViewIds.menuSend);
        // Waits because the alert appears only after the send has been handled.
        AppDriver.waitFor(() -> dialogShows(compose.getSupportFragmentManager(), compose.getString(StringIds.noRecipientsAlert)));
        assertTrue(dialogShows(compose.getSupportFragmentManager(), compose.getString(StringIds.noRecipientsAlert)));

        // the recipient search finds the user on the server: the user herself
        ((EditText) compose.findViewById(R.id.recipient_chip_view)).setText("Lane");
        compose.findViewById(R.id.recipient_search_icon).performClick();
        Activity search = AppDriver.next(compose);
        AppDriver.tap(search, "Lane, Avery");
        // returnResult hands the search's result to the compose screen, which adds the picked
        // recipient.
        AppDriver.returnResult(compose, search);
        ((EditText) compose.findViewById(ViewIds.subjectField)).setText("Rounds");
        composeShadow.clickMenuItem(ViewIds.menuSend);
        // The test waits for the compose screen to finish, as the sign that the send went through.
        AppDriver.waitFor(compose::isFinishing);
        assertTrue(compose.isFinishing());

        refresh();
        // The message went to the user herself, so her Staff Message folder now counts two new
        // messages instead of one.
        assertEquals("2", count("Staff Message"));
    }

    @Test
    public void aRecipientSearchTurnedWithTheScreenKeepsOnlyTheLastTermsRows() throws Exception {
        inBasket();
        AppDriver.click(home.findViewById(ViewIds.composeButton));
        Activity compose = AppDriver.next(home);
        ((EditText) compose.findViewById(R.id.recipient_chip_view)).setText("Lane");
        compose.findViewById(R.id.recipient_search_icon).performClick();
        Activity search = AppDriver.next(compose);
        assertTrue(AppDriver.shows(search, "Lane, Avery"));
        ((EditText) search.findViewById(ViewIds.searchInput)).setText("Moss");
        // Changing the search text alone is expected to bring up Moss's row.
        assertTrue(AppDriver.shows(search, "Moss, Blake"));

        // recreate rebuilds the search screen as a configuration change would, and get returns the
        // new instance.
        Activity turned = AppDriver.lifecycle(search).recreate().get();
        assertTrue(AppDriver.shows(turned, "Moss, Blake"));
        // Rows from the earlier term Lane must not come back with the recreated screen.
        assertNull(AppDriver.find(screen(turned), "Lane, Avery"));
    }

    @Test
    public void aNewMessageTurnedTwiceInQuickSuccessionKeepsItsText() throws Exception {
        inBasket();
        AppDriver.click(home.findViewById(ViewIds.composeButton));
        Activity compose = AppDriver.next(home);
        ((EditText) compose.findViewById(ViewIds.messageField)).setText("Rounds at nine.");
        // The first recreate is not waited on, so the second follows it at once, as two quick
        // turns would.
        AppDriver.lifecycle(compose).recreate();
        Activity turned = AppDriver.lifecycle(compose).recreate().get();
        // the focus that each turned screen restores a moment later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("Rounds at nine.", ((EditText) turned.findViewById(ViewIds.messageField)).getText().toString());
    }

    /** The example user's message as the server keeps it. */
    private ServerData.Message kept(String id) {
        // Searches every folder of the user avery for the message with that id, and gives null
        // when none has it.
        for (ServerData.Folder each : driver.data.findUser("avery").inBasket) {
            for (ServerData.Message message : each.messages) {
                if (message.id.equals(id)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** A folder opened from the tab, with one of its messages shown in its detail. */
    private Activity openMessage(String folderName, String row) throws InterruptedException {
        AppDriver.tap(home, folderName);
        Activity folder = AppDriver.next(home);
        AppDriver.tap(folder, row);
        // Returns the folder activity, since the message's detail shows within it.
        return folder;
    }

    /**
     * Taps the detail's command: its toolbar button (a title, or an icon named by its description)
     * or, where the toolbar had no room for it, its item in the overflow list. As a user, it waits
     * until the command that the message sends as it opens (its view report) is answered: the
     * detail runs one command at a time.
     */
    private static void command(Activity folder, String title) throws InterruptedException {
        // Waits until the command can be reached (by description, by text or through a shown
        // overflow button) and no message command runs.
        AppDriver.waitFor(() -> (described(screen(folder), title) != null || AppDriver.find(screen(folder), title) != null
                || folder.findViewById(ViewIds.toolbarOverflowButton) != null && folder.findViewById(ViewIds.toolbarOverflowButton).isShown())
                && !running(((FragmentActivity) folder).getSupportFragmentManager()));
        View overflow = folder.findViewById(ViewIds.toolbarOverflowButton);
        // Tries the content description first, then the shown text, and only then the overflow
        // list.
        if (described(screen(folder), title) != null) {
            AppDriver.click(described(screen(folder), title));
        } else if (AppDriver.find(screen(folder), title) != null) {
            AppDriver.tap(folder, title);
        } else {
            AppDriver.click(overflow);
            android.app.AlertDialog list = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Clicks every list item whose text equals the title, then idles the main looper so
            // the click is handled before returning.
            for (int i = 0; i < list.getListView().getCount(); i++) {
                if (title.equals(String.valueOf(list.getListView().getItemAtPosition(i)))) {
                    shadowOf(list).clickOnItem(i);
                }
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    /** The screen that the activity starts, once the server has answered. */
    private static Activity started(Activity from) throws InterruptedException {
        // Waits until an activity has been started from the given one, then lets next bring it up.
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppDriver.next(from);
    }

    /** Taps the detail's shown text once the message's own command is answered (see command). */
    private static void tap(Activity folder, String text) throws InterruptedException {
        AppDriver.waitFor(() -> AppDriver.find(screen(folder), text) != null && !running(((FragmentActivity) folder).getSupportFragmentManager()));
        AppDriver.tap(folder, text);
    }

    /** Whether a message's command runs under the fragments of the manager. */
    private static boolean running(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // The search also descends into each fragment's child manager, so a tagged fragment
            // nested at any depth counts.
            if (com.brivitra.inbasket.detail.AbstractMessageFragment.class.getName().equals(fragment.getTag()) || running(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first shown view whose content description equals the text
     * exactly; null when there is none.
     */
    private static View described(View view, String description) {
        if (view.isShown() && view.getContentDescription() != null && description.contentEquals(view.getContentDescription())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = described(((android.view.ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aForwardGoesToTheStaffFoundOnTheServer() throws Exception {
        inBasket();
        Activity folder = openMessage("Staff Message", "Lab follow-up");
        command(folder, "Forward");
        // Forward opens the compose screen as a new activity, picked up once it has started.
        FragmentActivity compose = (FragmentActivity) started(folder);
        // the compose page adds its recipient field once the message's details have loaded
        AppDriver.waitFor(() -> compose.findViewById(R.id.recipient_chip_view) != null);
        ((EditText) compose.findViewById(R.id.recipient_chip_view)).setText("Moss");
        compose.findViewById(R.id.recipient_search_icon).performClick();
        Activity search = AppDriver.next(compose);
        AppDriver.tap(search, "Moss, Blake");
        AppDriver.returnResult(compose, search);
        ((EditText) compose.findViewById(ViewIds.messageField)).setText("Please see this.");
        shadowOf(compose).clickMenuItem(ViewIds.menuSend);
        AppDriver.waitFor(compose::isFinishing);

        // The forward is logged on M1, and the first message in blake's first folder is the new
        // one, its subject carrying the FW: prefix.
        assertTrue(kept("M1").log.contains("Forward: Moss, Blake"));
        assertEquals("FW: Lab follow-up", driver.data.findUser("blake").inBasket.get(0).messages.get(0).subject);
    }

    @Test
    public void aPatientCallIsAnsweredAndItsEncounterSigned() throws Exception {
        inBasket();
        Activity folder = openMessage("Patient Calls", "Reed, Jordan");
        command(folder, "Called Patient");
        // Waits for the server to record status 5 on C1 before checking its log.
        AppDriver.waitFor(() -> kept("C1").status == 5);
        assertTrue(kept("C1").log.contains("Called Patient"));
    }

    @Test
    public void aPatientCallsEncounterIsSigned() throws Exception {
        inBasket();
        Activity folder = openMessage("Patient Calls", "Reed, Jordan");
        command(folder, "Sign Encounter");
        // Signing the encounter is expected to bring C1 to the same status 5 as calling the
        // patient.
        AppDriver.waitFor(() -> kept("C1").status == 5);
        assertTrue(kept("C1").log.contains("Encounter signed"));
    }

    @Test
    public void aResultIsReleasedToThePatient() throws Exception {
        inBasket();
        Activity folder = openMessage("Results", "Reed, Jordan");
        command(folder, "Release");
        // Release starts its own screen, where the result is chosen and released.
        Activity release = started(folder);
        AppDriver.tap(release, "Basic metabolic panel");
        shadowOf(release).clickMenuItem(ViewIds.releaseAction);
        AppDriver.waitFor(() -> kept("R1").log.contains("Released: Basic metabolic panel"));
        // The release also marks the patient's first result as released on the server.
        assertTrue(driver.data.findPatient("Z100").results.get(0).released);
    }

    @Test
    public void aResultNoteIsKeptWithTheMessage() throws Exception {
        inBasket();
        Activity folder = openMessage("Results", "Reed, Jordan");
        command(folder, "Result Note");
        Activity note = started(folder);
        // the send item shows once the note's settings are loaded
        AppDriver.waitFor(() -> shadowOf(note).getOptionsMenu().findItem(ViewIds.sendNoteItem).isVisible());
        ((EditText) note.findViewById(ViewIds.noteText)).setText("Potassium high, repeat tomorrow.");
        shadowOf(note).clickMenuItem(ViewIds.sendNoteItem);
        // a note to no one: the app asks before it files it
        AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> kept("R1").log.contains("Result note: Potassium high, repeat tomorrow."));
        assertTrue(kept("R1").log.contains("Result note: Potassium high, repeat tomorrow."));
    }

    @Test
    public void aReplyToThePatientIsKeptAndTheAdviceRequestDone() throws Exception {
        inBasket();
        Activity folder = openMessage("Patient Medical Advice Requests", "Can I take ibuprofen?");
        command(folder, "Reply to Patient");
        Activity reply = started(folder);
        // send shows once the reply's details are loaded
        AppDriver.waitFor(() -> shadowOf(reply).getOptionsMenu().findItem(ViewIds.sendMenuItem).isVisible());
        ((EditText) reply.findViewById(ViewIds.bodyInput)).setText("Yes, ibuprofen is fine.");
        shadowOf(reply).clickMenuItem(ViewIds.sendMenuItem);
        AppDriver.waitFor(() -> kept("A1").status == 5);
        // The reply is the first entry of the request's log.
        assertTrue(kept("A1").log.get(0).startsWith("Reply to patient: Yes, ibuprofen is fine."));
        assertEquals(5, kept("A1").status);
    }

    @Test
    public void aReferralIsAcceptedWithTheTriageComment() throws Exception {
        inBasket();
        Activity folder = openMessage("Referrals", "Reed, Jordan");
        // Accept is shown text rather than a toolbar command, so the local tap waits just as
        // command would.
        tap(folder, "Accept");
        Activity triage = started(folder);
        ((EditText) triage.findViewById(ViewIds.commentInput)).setText("Booked next week.");
        shadowOf(triage).clickMenuItem(ViewIds.submitTriageDecision);
        AppDriver.waitFor(triage::isFinishing);
        // The accept is logged with the triage comment appended.
        assertTrue(kept("F1").log.contains("Accepted Booked next week."));
        assertEquals(5, kept("F1").status);
    }

    @Test
    public void chartCompletionsNoteIsCosignedWithTheAttestation() throws Exception {
        inBasket();
        Activity folder = openMessage("Chart Completion", "Reed, Jordan");
        tap(folder, "Sign");
        Activity attestation = started(folder);
        // Signing from the attestation screen sends the cosign with its attestation text, as D1's
        // log shows.
        shadowOf(attestation).clickMenuItem(ViewIds.signAttestation);
        AppDriver.waitFor(() -> kept("D1").status == 5);
        assertTrue(kept("D1").log.contains("Cosigned with attestation: I saw and examined the patient and agree with the note."));
    }

    @Test
    public void clinicOrdersAreCosignedOnTheServer() throws Exception {
        inBasket();
        View row = AppDriver.find(screen(home), "Staff Message");
        // Climbs from the Staff Message row to the RecyclerView that holds the folder rows.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        androidx.recyclerview.widget.RecyclerView folders = (androidx.recyclerview.widget.RecyclerView) row.getParent();
        // Scrolls to the last folder, so that rows below the first screen are laid out and can be
        // found by their text.
        folders.scrollToPosition(folders.getAdapter().getItemCount() - 1);
        Activity folder = openMessage("Cosign - Clinic Orders", "Reed, Jordan");
        assertTrue(AppDriver.shows(folder, "Basic metabolic panel"));
        // Sign is shown text in this detail, so the local tap is used.
        tap(folder, "Sign");
        AppDriver.waitFor(() -> kept("K1").status == 5);
        // Each order is signed and logged in this order: the medication before the panel.
        assertEquals("[Signed: Potassium chloride 20 mEq tablet, Signed: Basic metabolic panel]", kept("K1").log.toString());
    }

    @Test
    public void anApprovedRefillRequestIsSignedWithItsEditedRefillsKeptAsThePatientsOrders() throws Exception {
        inBasket();
        Activity folder = openMessage("Rx Refill Requests", "Reed, Jordan");
        // approving needs the medications read to the bottom
        AppDriver.waitFor(() -> AppDriver.find(screen(folder), "Approve") != null);
        // Scrolls the medication list far past its end, so the bottom is reached whatever its
        // length.
        folder.findViewById(R.id.meds_request_list).scrollBy(0, 10000);
        command(folder, "Approve");
        Activity orders = started(folder);
        // The orders screen is opened with the patient Z100 in its intent's data.
        assertTrue(orders.getIntent().getDataString().contains("Z100"));
        // the request's medications, each with its sig, dispense and refills
        assertTrue(AppDriver.shows(orders, "Metformin 500 mg tablet"));
        assertTrue(AppDriver.shows(orders, "Take 1 tablet by mouth at bedtime, disp. 30 tablet, 2 refill(s)"));

        // metformin is taken out; atorvastatin's refills are changed in the editor, and kept
        View card = AppDriver.find(screen(orders), "Metformin 500 mg tablet");
        while (!(card instanceof com.brivitra.clinical.orders.view.OrderItemCardView)) {
            card = (View) card.getParent();
        }
        // Cancels metformin from its order card, found by climbing to the OrderItemCardView.
        AppDriver.click(card.findViewById(com.brivitra.clinical.orders.OrderViewIds.cancel_button));
        AppDriver.tap(orders, "Atorvastatin 20 mg tablet");
        // the refills offered: 0, 1, 2, 5, 11; the user chooses once the server has opened the edit (the
        // composer clears its lock in a task posted after enabling its items, and refuses a choice while locked)
        com.brivitra.clinical.orders.OrdersJobTest.chooseRefills(orders, 3);
        shadowOf(orders).clickMenuItem(com.brivitra.clinical.orders.OrderViewIds.menuSign);
        AppDriver.waitFor(() -> AppDriver.find(screen(orders), "Take 1 tablet by mouth at bedtime, disp. 30 tablet, 5 refill(s)") != null);
        assertNull(AppDriver.find(screen(orders), "Metformin 500 mg tablet"));

        // signed through the order signing steps: the diagnosis that the server requires, the provider
        shadowOf(orders).clickMenuItem(com.brivitra.clinical.orders.OrderViewIds.submitOrders);
        // Picks the diagnosis by its text and reloads, then waits until Save is enabled before
        // clicking it.
        AppDriver.tap(orders, "Acute sinusitis");
        shadowOf(orders).clickMenuItem(com.brivitra.clinical.orders.OrderViewIds.actionReload);
        AppDriver.waitFor(() -> com.brivitra.clinical.orders.OrdersJobTest.saveEnabled(orders));
        shadowOf(orders).clickMenuItem(com.brivitra.clinical.orders.OrderViewIds.saveMenuItem);
        AppDriver.waitFor(orders::isFinishing);
        assertEquals("[Approved: Atorvastatin 20 mg tablet, 5 refill(s)]", kept("X1").log.toString());
        assertEquals(5, kept("X1").status);
        // The refill becomes the patient's second order on the server, with the edited count.
        ServerData.Order refill = driver.data.findPatient("Z100").orders.get(1);
        assertEquals("Atorvastatin 20 mg tablet 5", refill.name + " " + refill.refills);
    }

    /**
     * Searches each fragment's dialog window for the text, and recurses into child managers so
     * nested dialog fragments count.
     */
    private static boolean dialogShows(FragmentManager manager, String text) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && AppDriver.find(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), text) != null) {
                return true;
            }
            if (dialogShows(fragment.getChildFragmentManager(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a summary with the given id and recipient status; membership "1" is what indexOfKey
     * pairs with the id below.
     */
    private static StaffMessageSummaryImpl message(String id, CheckableOrderMerger.RecipientStatus status) {
        StaffMessageSummaryImpl message = new StaffMessageSummaryImpl();
        message.setMessageID(id);
        message.setMembership("1");
        message.setRecipientStatus(status);
        return message;
    }

    @Test
    public void nextAndPreviousUnreadSkipDoneMessagesAndARemovedMessageGoesBackWhereItWas() {
        LoadFolderSummaries.FolderSummary summary = new LoadFolderSummaries.FolderSummary();
        // Message type 1 is expected to select InbasketMessageType.Staff as the folder's type
        // info.
        summary.setMessageType(1);
        MessageFolder<StaffMessageSummaryImpl> staff = new MessageFolder<>(summary);
        StaffMessageListResponse response = new StaffMessageListResponse();
        response.setMessageSummaries(new StaffMessageSummaryImpl[]{
                message("A", CheckableOrderMerger.RecipientStatus.New),
                message("B", CheckableOrderMerger.RecipientStatus.Done),
                message("C", CheckableOrderMerger.RecipientStatus.Read)});
        staff.addMessageSummaries(response);

        assertSame(InbasketMessageType.Staff, staff.getTypeInfo());
        // Only A is New, so countNew is 1.
        assertEquals(1, staff.countNew());
        // From index 0 the next candidate, B, is Done and skipped, so C at 2 is returned. After 2
        // none remains, so -1. Before 2, B is skipped again and A at 0 is returned.
        assertEquals(2, staff.getNextUnreadIndex(0));
        assertEquals(-1, staff.getNextUnreadIndex(2));
        assertEquals(0, staff.getPreviousUnreadIndex(2));
        // indexOfKey matches id and membership together; B with membership "1" sits at index 1.
        assertEquals(1, staff.indexOfKey("B", "1"));

        // Removing A shifts B to index 0; restoreRemoved puts A back at 0, where it was, and
        // returns that index.
        StaffMessageSummaryImpl removed = staff.removeAt(0);
        assertEquals("B", staff.getSummary(0).getMessageID());
        assertEquals(0, staff.restoreRemoved());
        // The restored summary is the same object that removeAt returned.
        assertSame(removed, staff.getSummary(0));
    }

    @Test
    public void commandsWithALegacyCodeAreSentUnderItAndOthersKeepTheirId() {
        // Done and MarkUnread map to the legacy codes "5" and "1"; an id with no legacy code, such
        // as "3240", passes through unchanged.
        assertEquals("5", InBasketTextUtils.toLegacyCommandCode(InBasketCommand.Done.getID()));
        assertEquals("1", InBasketTextUtils.toLegacyCommandCode(InBasketCommand.MarkUnread.getID()));
        assertEquals("3240", InBasketTextUtils.toLegacyCommandCode("3240"));
    }

    @Test
    public void aLegacyCosignMessagesEditErrorReachesTheDetailThatShowsIt() {
        CosignClinicOrdersMessage legacy = new CosignClinicOrdersMessage();
        legacy.setPriority("1");
        legacy.setLegacyResponsibility("3");
        legacy.setEditRetractErrorMsg("The orders were already signed.");
        // Built with the application context and null as the second argument; the edit-retract
        // message is expected as the item's error message.
        DeficiencyMessageItem item = legacy.transformToDeficiencyMessageItem(RuntimeEnvironment.getApplication(), null);
        assertEquals("The orders were already signed.", item.getError().getMessage());
    }
}
