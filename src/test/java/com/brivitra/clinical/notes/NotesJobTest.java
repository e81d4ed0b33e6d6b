package com.brivitra.clinical.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;
import com.ixnotec.speechanywhere.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Writing and signing a note from the chart's notes page, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobTest {

    /** The notes page of Reed, Jordan's chart, opened by a user who writes notes. */
    static Activity notesPage(AppDriver driver) throws InterruptedException {
        // The chart's pages are reached by tapping the navigation entry's display title, looked up
        // from the chart, rather than by an id.
        Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
        AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.NotesReview)));
        // AppDriver.next gives the activity that the chart started in answer to the tap.
        return AppDriver.next(chart);
    }

    /** A new note from the notes page's menu, with the text typed once its settings have loaded. */
    static Activity newNote(Activity notes, String text) throws InterruptedException {
        shadowOf(notes).clickMenuItem(NoteEntryIds.NEW_NOTE);
        Activity entry = AppDriver.next(notes);
        EditText body = entry.findViewById(R.id.bodyEditText);
        // Setting the text only once the body shows keeps it from being typed into a field that is
        // not on screen yet.
        AppDriver.waitFor(body::isShown);
        body.setText(text);
        return entry;
    }

    /** Signs the note; the service that the server asks for is picked in the note's settings. */
    static void sign(Activity entry, String service) throws InterruptedException {
        shadowOf(entry).clickMenuItem(R.id.sign_and_close_menu_item);
        // Idling the main looper lets the settings dialog opened by the sign item show before it
        // is read as the latest dialog.
        ShadowLooper.idleMainLooper();
        Dialog settings = ShadowDialog.getLatestDialog();
        AppDriver.tap(settings.getWindow().getDecorView(), entry.getString(R.string.note_service_label));
        // The service label opens a picker dialog on top, so the latest dialog is now the picker
        // and not the settings.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), service);
        // The settings dialog was kept in a variable because getLatestDialog no longer returns it;
        // its positive button sends the signing.
        AppDriver.click(((AlertDialog) settings).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aSignedNoteIsKeptByTheServerAndShowsInTheNotesList() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity notes = notesPage(driver);
            Activity entry = newNote(notes, "Feels better today.");
            // the note's encounter, with its date (the app's reading of its DAT)
            assertTrue(AppDriver.shows(entry, "Admission 4W 12/14/26"));
            sign(entry, "Cardiology");
            AppDriver.waitFor(entry::isFinishing);
            // Hands the finished entry's result back to the notes page, which the list check below
            // relies on.
            AppDriver.returnResult(notes, entry);

            // Index 2 is the note added after the patient's two existing ones.
            ServerData.Note note = driver.data.findPatient("Z100").notes.get(2);
            assertEquals("Signed", note.status);
            assertEquals("Progress Note", note.type);
            assertEquals("Cardiology", note.service);
            assertEquals("Feels better today.", note.text);
            RecyclerView list = notes.findViewById(R.id.recycler_view);
            // the incomplete notes section ends in the footer that loads all of them
            AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 6);
            list.scrollToPosition(5);
            // the list lays its rows out at the next frame
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Position 5 is the footer row, scrolled to so its section's rows are laid out and
            // their text can be found.
            assertTrue(AppDriver.shows(notes, "Gray, Rowan"));
        }
    }

    @Test
    public void anEDMyNoteWrittenFromItsPageIsKeptAndListedThere() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.EDMyNote)));
            Activity page = AppDriver.next(chart);
            // The page's new-note item is only clicked once its menu shows it as visible.
            AppDriver.waitFor(() -> shadowOf(page).getOptionsMenu().findItem(NoteEntryIds.newNote).isVisible());
            shadowOf(page).clickMenuItem(NoteEntryIds.newNote);
            Activity entry = AppDriver.next(page);
            EditText body = entry.findViewById(R.id.bodyEditText);
            AppDriver.waitFor(body::isShown);
            body.setText("Seen in the ED.");
            sign(entry, "Internal Medicine");
            AppDriver.waitFor(entry::isFinishing);
            AppDriver.returnResult(page, entry);

            ServerData.Note note = driver.data.findPatient("Z100").notes.get(2);
            assertEquals("ED Provider Note", note.type);
            assertEquals("Signed", note.status);
            assertTrue(AppDriver.shows(page, "Gray, Rowan"));
            // the list's section headers hold none of secure chat's buttons
            assertNull(page.findViewById(R.id.leave_conversation_button));
        }
    }

    @Test
    public void anIntervalNoteWrittenOnAnHAndPIsKeptWithIt() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.HPInterval)));
            Activity page = AppDriver.next(chart);
            // The interval note is started from a chosen H&P, so the create item is waited on
            // until it is enabled.
            AppDriver.tap(page, "H&P");
            AppDriver.waitFor(() -> shadowOf(page).getOptionsMenu().findItem(NoteEntryIds.create_interval_note_item).isEnabled());
            shadowOf(page).clickMenuItem(NoteEntryIds.create_interval_note_item);
            Activity entry = AppDriver.next(page);
            // The body view may not exist yet, so the wait checks for null before asking whether
            // it is shown.
            AppDriver.waitFor(() -> entry.findViewById(R.id.note_body) != null && entry.findViewById(R.id.note_body).isShown());
            ((EditText) entry.findViewById(R.id.note_body)).setText("No change since admission.");
            // This screen signs straight from its menu, with no service dialog.
            shadowOf(entry).clickMenuItem(NoteEntryIds.menu_sign);
            AppDriver.waitFor(entry::isFinishing);

            ServerData.Note note = driver.data.findPatient("Z100").notes.get(2);
            // The stored note points back to the H&P it was written on.
            assertEquals("H2", note.sourceNote);
            assertEquals("Signed", note.status);
            assertEquals("No change since admission.", note.text);
            AppDriver.returnResult(page, entry);
        }
    }

    @Test
    public void aNoteWithoutTextIsNotSignedAndStaysOpenWithTheServersReason() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Text of spaces only counts as no text, so the server refuses the signing.
            Activity entry = newNote(notesPage(driver), "   ");
            sign(entry, "Cardiology");

            String refusal = "A note without text can't be signed.";
            AppDriver.waitFor(() -> AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refusal) != null);
            // One dialog shows both the app's own can't-sign message and the server's reason.
            assertTrue(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry.getString(R.string.NuntiusNoteErrorCantSign)) != null);
            assertTrue(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), refusal) != null);
            // The count stays at 2 because nothing was stored, and the entry does not finish.
            assertEquals(2, driver.data.findPatient("Z100").notes.size());
            assertTrue(!entry.isFinishing());
            // the user clears the text, so that leaving the note saves nothing
            ((EditText) entry.findViewById(R.id.bodyEditText)).setText("");
        }
    }

    @Test
    public void aNoteLeftUnsignedIsPendedAndKeptByTheServer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity entry = newNote(notesPage(driver), "Recheck labs tomorrow.");
            // the user leaves the app: the paused note saves itself
            AppDriver.lifecycle(entry).pause();

            java.util.List<ServerData.Note> notes = driver.data.findPatient("Z100").notes;
            // Saving after the pause is asynchronous, so the test waits for the third note instead
            // of reading it at once.
            AppDriver.waitFor(() -> notes.size() == 3);
            assertEquals("Incomplete", notes.get(2).status);
            assertEquals("Recheck labs tomorrow.", notes.get(2).text);
        }
    }

    @Test
    public void wordsDictatedIntoTheNoteLandInItsText() throws Exception {
        // Holds the bytes the fake microphone hands out next; null means silence.
        AtomicReference<byte[]> microphone = new AtomicReference<>();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // getAndSet(null) gives each phrase to exactly one read, so it is not heard twice.
                byte[] words = microphone.getAndSet(null);
                if (words == null) {
                    // With nothing queued the read returns 0 bytes and the recording goes on.
                    return 0;
                }
                // Copies the whole phrase, which must fit in sizeInBytes from the offset.
                System.arraycopy(words, 0, audioData, offsetInBytes, words.length);
                return words.length;
            }
        });
        try (AppDriver driver = new AppDriver()) {
            Activity entry = newNote(notesPage(driver), "");
            EditText body = entry.findViewById(R.id.bodyEditText);
            // the dictation view takes the note's field once it has laid it out
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertTrue(body.requestFocus());
            Session.getSharedSession().startRecording();
            microphone.set("Chest pain resolved new line no fever".getBytes(StandardCharsets.UTF_8));
            // The microphone is null again once a read has taken the phrase.
            AppDriver.waitFor(() -> microphone.get() == null);
            // The short sleep gives the recording time to pass the phrase on before recording
            // stops.
            Thread.sleep(50);
            Session.getSharedSession().stopRecording();
            // Idling delivers the recognized text to the field on the main thread.
            ShadowLooper.idleMainLooper();

            // The spoken "new line" becomes a line break: "Chest pain resolved new line no fever"
            // becomes two lines.
            assertEquals("Chest pain resolved\nno fever", body.getText().toString());
            // Clearing the body before the driver closes leaves no text to be saved.
            body.setText("");
        }
    }

    @Test
    public void aNoteWrittenAfterTheUserLeftAndCameBackClosesWhenSigned() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity entry = newNote(notesPage(driver), "");
            // the user leaves the app before writing anything, so nothing is saved, and comes back
            AppDriver.lifecycle(entry).pause();
            ShadowLooper.idleMainLooper();
            // After resume the same entry takes the text and signs normally.
            AppDriver.lifecycle(entry).resume();
            ((EditText) entry.findViewById(R.id.bodyEditText)).setText("Walked the hall twice.");
            sign(entry, "Cardiology");
            AppDriver.waitFor(entry::isFinishing);

            assertTrue(entry.isFinishing());
            // The signed note is still the third one, which shows that the pause stored no earlier
            // draft.
            assertEquals("Signed", driver.data.findPatient("Z100").notes.get(2).status);
        }
    }
}
