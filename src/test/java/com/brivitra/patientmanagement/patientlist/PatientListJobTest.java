/*
 * Covers loading and sorting patient lists in two ways. One test starts a StandInServer from a
 * JSON file and sends GetPatientListData over a real Connection, building PLPatientListModel from
 * the responses. The other screen tests drive the whole app through AppDriver. Owner records the
 * login callback and the finished command in volatile fields, which await polls while it runs the
 * main looper. The last two tests call the comparators and PatientListCategory directly, with no
 * server.
 */
package com.brivitra.patientmanagement.patientlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.patientmanagement.patientlist.command.GetPatientListData;
import com.brivitra.patientmanagement.patientlist.model.PLNodeType;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;
import com.brivitra.patientmanagement.sort.LocationComparator;
import com.brivitra.patientmanagement.sort.NameComparator;
import com.brivitra.patientmanagement.sort.SortOptions;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.test.AppDriver;

import androidx.recyclerview.widget.RecyclerView;

import app.config.Environment2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loading patient lists as the patient list pages do (PatientListFolderFragment's command and
 * model), through the app's connection, against the server stand-in; sorting a list and choosing
 * the row that its patients show, from the home screen's patient list tab; then the list's sort rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Connection connection;

    @After
    public void stop() {
        // The connection is shut down before the server it talks to is stopped.
        if (connection != null) {
            connection.shutdown(true);
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Passed as the owner to both beginLogin and beginExecute, and supplies the CommandCollection
     * built around itself.
     */
    private static final class Owner implements CommandOwner, LoginListener {
        private final CommandCollection commands = new CommandCollection(this);
        /**
         * Declared volatile so that a write from a callback thread is seen by the polling loop in
         * await.
         */
        volatile boolean loggedIn;
        volatile Command<GetPatientListData.Request, GetPatientListData.Response> finished;

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        @Override
        public void onLoginComplete(Connection connection, LoginResponse loginResponse, LoginCredential credentials,
                EpicSettings settings, CommandError commandError) {
            // Set on every completion whether or not commandError is null, so await ends once the
            // login attempt is over.
            loggedIn = true;
        }
    }

    /**
     * Polls the condition for up to 20 seconds, draining the main looper each pass so callbacks
     * posted there can run, with a 20 ms sleep between passes. A condition that is already true
     * skips the loop entirely. If the deadline passes first, the final assert fails the test.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The request PatientListFolderFragment sends for a folder or list, and the model it builds. */
    private PLPatientListModel load(Owner owner, String listId) throws InterruptedException {
        // Cleared first so the await below waits for this command, not one left over from an
        // earlier load.
        owner.finished = null;
        Command<GetPatientListData.Request, GetPatientListData.Response> command = new Command<>();
        command.setName("Epic.Mobile.PatientManager.GetPatientListData");
        // The request carries the folder or list id; an empty id asks for the root folder, as the
        // first test shows.
        command.setRequest(new GetPatientListData.Request(listId, 0));
        command.setResponseClass(GetPatientListData.Response.class);
        command.setConnection(connection);
        command.addOption(CommandOption.SuppressConnectionErrors);
        // The delegate only records the finished command; the error is checked after await
        // returns.
        command.beginExecute(owner, new TypedCommandDelegate<GetPatientListData.Request, GetPatientListData.Response, Owner>() {
            @Override
            public void didFinish(Owner o, Command<GetPatientListData.Request, GetPatientListData.Response> cmd) {
                o.finished = cmd;
            }
        });
        await(() -> owner.finished != null);
        assertNull(owner.finished.getError());
        // The model is built from the response together with the same id that was requested.
        return new PLPatientListModel(owner.finished.getResponse(), listId);
    }

    @Test
    public void rootFolderListsTheServersListsAndAListItsPatients() throws Exception {
        // A minimal data set: one user, two patients, and one list holding both.
        File data = folder.newFile("server.json");
        Files.write(data.toPath(), ("{\"server\":{\"version\":\"8.4\"},"
                + "\"users\":[{\"loginId\":\"avery\",\"password\":\"s3cret!\",\"userId\":\"E1001\",\"name\":\"Lane, Avery\"}],"
                + "\"patients\":[{\"id\":\"Z100\",\"name\":\"Lee, Sam\",\"location\":\"4W-12\"},"
                + "{\"id\":\"Z101\",\"name\":\"Ames, Kit\",\"location\":\"4W-14\"}],"
                + "\"patientLists\":[{\"id\":\"L1\",\"name\":\"My Patients\",\"patients\":[\"Z100\",\"Z101\"]}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(ServerData.load(data.toPath()));
        server.start(0);
        Environment2 environment = new Environment2();
        // The address comes from getPort after start, so the test does not depend on a fixed port.
        environment.setAddress("http://127.0.0.1:" + server.getPort());
        connection = new Connection(new HaikuClientInfo(environment.getUrl(), "device-1",
                environment.getSettings(), "1.0"), ContextType.ROOT);
        Owner owner = new Owner();
        connection.beginLogin(new LoginCredential("avery", "s3cret!"), owner, CommandOption.SuppressConnectionErrors);
        // Login must finish before any command is sent.
        await(() -> owner.loggedIn);

        PLPatientListModel root = load(owner, "");
        assertEquals(PLNodeType.PLNodeRootFolder, root.getNodeType());
        // The root folder holds lists, not patients.
        assertFalse(root.holdsPatients());
        assertEquals(1, root.getLists().size());
        // The root reports the list as "1^L1", not the server's "L1", and that returned id is what
        // loads the list next.
        assertEquals("1^L1", root.getLists().get(0).getListID());
        assertEquals("My Patients", root.getLists().get(0).getListName());

        PLPatientListModel list = load(owner, "1^L1");
        assertTrue(list.holdsPatients());
        assertEquals("My Patients", list.getItemTitle());
        assertEquals(2, list.getTotalPatients());
        // Patients come back in the list's stored order: Lee first, then Ames at 4W-14.
        assertEquals("Lee, Sam", list.getPatients().get(0).getName());
        assertEquals("4W-14", list.getPatients().get(1).getLocation());
    }

    /** The names that the list's rows show, top down. */
    private static List<String> rows(UserTabActivity home) {
        RecyclerView rows = home.findViewById(ViewIds.patientRecyclerView);
        List<String> names = new ArrayList<>();
        // Looks only for the two names on ED Follow-up in each attached child, so the result
        // covers only rows currently laid out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (String name : new String[] {"Park, Casey", "Reed, Jordan"}) {
                if (AppDriver.find(rows.getChildAt(i), name) != null) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    @Test
    public void aListSortedByLocationKeepsThatSortWhenItOpensAgain() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.PatientList);
            AppDriver.tap(home, "ED Follow-up");
            assertTrue(AppDriver.shows(home, "Park, Casey"));
            // Before any sort, Park comes before Reed.
            assertEquals(Arrays.asList("Park, Casey", "Reed, Jordan"), rows(home));

            shadowOf(home).clickMenuItem(ViewIds.sortByLocation);
            // waitFor polls until Reed comes first before the full order is asserted.
            AppDriver.waitFor(() -> rows(home).get(0).equals("Reed, Jordan"));
            assertEquals(Arrays.asList("Reed, Jordan", "Park, Casey"), rows(home));

            // Going back and reopening the list must show the location order again with no second
            // sort click.
            home.onBackPressed();
            AppDriver.tap(home, "ED Follow-up");
            // Waits until both rows are laid out before the order is compared.
            AppDriver.waitFor(() -> rows(home).size() == 2);
            assertEquals(Arrays.asList("Reed, Jordan", "Park, Casey"), rows(home));
        }
    }

    @Test
    public void aListAddedOnTheServerShowsWhenTheFolderIsRefreshed() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.PatientList);
            assertTrue(AppDriver.shows(home, "Medicine Team A"));

            ServerData.PatientList added = new ServerData.PatientList();
            added.id = "L9";
            added.name = "Night Cover";
            driver.data.patientLists.add(added);
            // The refresh item's id comes from the haiku library's ViewIds, not this module's.
            shadowOf(home).clickMenuItem(com.brivitra.haiku.android.ViewIds.refreshMenuItemId);
            assertTrue(AppDriver.shows(home, "Night Cover"));
        }
    }

    @Test
    public void theRowChosenInTheListsRowSettingsShowsOnItsPatients() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.PatientList);
            AppDriver.tap(home, "Medicine Team A");
            // Before any row is chosen, a patient on this list shows "Cardiac diet".
            assertTrue(AppDriver.shows(home, "Cardiac diet"));
            assertTrue(shadowOf(home).getOptionsMenu().findItem(ViewIds.menuRowSelector).isVisible());
            shadowOf(home).clickMenuItem(ViewIds.menuRowSelector);
            Activity settings = AppDriver.next(home);

            // the search field offers the server's rows, filtered by the typed text, once they have loaded
            assertTrue(AppDriver.shows(settings, "Diet"));
            EditText search = settings.findViewById(ViewIds.searchField);
            search.requestFocus();
            search.setText("potas");
            assertTrue(AppDriver.shows(settings, "Potassium"));
            assertNull(AppDriver.find(settings.getWindow().getDecorView(), "Diet"));
            AppDriver.tap(settings, "Potassium");
            AppDriver.waitFor(settings::isFinishing);
            // Choosing Potassium closes the settings screen and saves its id R2 as the server
            // list's row.
            assertEquals("R2", driver.data.patientLists.get(0).row);

            AppDriver.returnResult(home, settings);
            // Once the result is back, a patient on the list shows the new row's value "K 6.1".
            assertTrue(AppDriver.shows(home, "K 6.1"));
        }
    }

    private static PLPatient patient(String name, String location) {
        PLPatient patient = new PLPatient();
        patient.setName(name);
        patient.setLocation(location);
        return patient;
    }

    @Test
    public void sortByNameOrdersAlphabeticallyAndSortByLocationPutsBlankLocationsLast() {
        PLPatient lee = patient("Lee, Sam", null);
        PLPatient ames = patient("Ames, Kit", "4W-14");
        PLPatient cole = patient("Cole, Jo", "2E-01");
        List<PLPatient> patients = new ArrayList<>(java.util.Arrays.asList(lee, ames, cole));

        // By name, Collator order gives Ames, Cole, Lee.
        Collections.sort(patients, new NameComparator(Collator.getInstance()));
        assertEquals(java.util.Arrays.asList(ames, cole, lee), patients);

        // By location with default SortOptions, 2E-01 (Cole) precedes 4W-14 (Ames), and Lee's null
        // location goes last.
        Collections.sort(patients, new LocationComparator(Collator.getInstance(), new SortOptions()));
        assertEquals(java.util.Arrays.asList(cole, ames, lee), patients);
    }

    @Test
    public void statusMapKeepsKnownCategoriesAndDropsUnknownCodes() {
        // Maps category codes to status codes: Results with 3 becomes ResultStatus.NewPanic, and
        // the entry under 7 is dropped, leaving one entry.
        HashMap<Integer, Integer> codes = new HashMap<>();
        codes.put(PatientListCategory.Results.getValue(), 3);
        codes.put(7, 1);
        HashMap<PatientListCategory, PatientListCategory.StatusStyle> map = PatientListCategory.statusMapFromIntegerMap(codes);
        assertEquals(1, map.size());
        assertEquals(PatientListCategory.ResultStatus.NewPanic, map.get(PatientListCategory.Results));
    }
}
