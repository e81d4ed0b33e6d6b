package com.brivitra.clinical.ipsigninorout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.platform.AppInfo;
import com.brivitra.communication.ClientType;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;
import com.brivitra.test.JUnitPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Inpatient sign in and out against the server stand-in: signing in to a department's patient,
 * signing out with one patient handed on to another provider; then the rules that refuse a sign-in
 * with no department or team and a reassignment with no provider.
 */
@RunWith(RobolectricTestRunner.class)
public class IPSignInOrOutJobTest {

    private AppDriver driver;
    /** Harper's own profile, which opens the sign in or out screen. */
    private Activity profile;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    /** Harper's sign in or out screen, from the profile as the Rover client offers it: the directory's row of the user's own profile, then the profile's sign-in row. */
    private IPSignInOrOutActivity openSignIn() throws Exception {
        JUnitPlatform.setAppInfo(new AppInfo("Rover", ClientType.Rover.value(), "4.0", false, true, false, "sampleapp", "", "http://vendor.example", driver.app.getPackageName()));
        UserTabActivity home = driver.home("harper", "h4rper!");
        assertTrue(shadowOf(home).clickMenuItem(com.brivitra.haiku.android.ViewIds.directoryItem));
        Activity directory = AppDriver.next(home);
        AppDriver.waitFor(() -> directory.findViewById(com.brivitra.clinical.unifieddirectory.R.id.textView_profileName) != null);
        tap(directory.findViewById(com.brivitra.clinical.unifieddirectory.R.id.textView_profileName));
        profile = AppDriver.next(directory);
        AppDriver.tap(profile, "Ip sign in");
        return (IPSignInOrOutActivity) AppDriver.next(profile);
    }

    /** Harper, signed in to 4 West's given patients on the stand-in. */
    private ServerData.User signedIn(String... patients) {
        ServerData.User harper = driver.data.findUser("harper");
        harper.ipSignIn.signedIn = true;
        harper.ipSignIn.groupers.add("G1");
        harper.ipSignIn.shiftStart = "2026-12-16T07:00:00Z";
        harper.ipSignIn.shiftEnd = "2026-12-16T19:00:00Z";
        for (String patient : patients) {
            driver.data.findPatient(patient).providers.add(harper.userId);
        }
        return harper;
    }

    /** The activity's window and those of the dialogs it shows. */
    private static List<View> screens(FragmentActivity activity) {
        List<View> screens = new ArrayList<>();
        screens.add(activity.getWindow().getDecorView());
        addDialogs(activity.getSupportFragmentManager(), screens);
        return screens;
    }

    private static void addDialogs(FragmentManager manager, List<View> screens) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                screens.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
            addDialogs(fragment.getChildFragmentManager(), screens);
        }
    }

    /** The shown text, once the server has answered (waits for it). */
    private static TextView find(FragmentActivity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        AppDriver.waitFor(() -> {
            for (View screen : screens(activity)) {
                found[0] = found[0] != null ? found[0] : AppDriver.find(screen, text);
            }
            return found[0] != null;
        });
        assertNotNull("shows " + text, found[0]);
        return found[0];
    }

    /** Taps the view, or the nearest one around it that takes taps. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    /** The shown view of the ID, once the server has answered (waits for it). */
    private static <T extends View> T view(FragmentActivity activity, int id) throws InterruptedException {
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            for (View screen : screens(activity)) {
                View view = screen.findViewById(id);
                found[0] = found[0] == null && view != null && view.isShown() ? view : found[0];
            }
            return found[0] != null;
        });
        assertNotNull("shows view " + id, found[0]);
        return (T) found[0];
    }

    private static void cancelDialogs(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                ((DialogFragment) fragment).getDialog().cancel();
            }
            cancelDialogs(fragment.getChildFragmentManager());
        }
    }

    private static void search(FragmentActivity activity, String text) throws InterruptedException {
        ((SearchView) view(activity, com.brivitra.haiku.android.ViewIds.searchView)).setQuery(text, true);
    }

    @Test
    public void signInToADepartmentsPatient() throws Exception {
        IPSignInOrOutActivity signIn = openSignIn();
        // the shift details: an 8-hour shift from now
        find(signIn, "Next");
        ((Spinner) view(signIn, ViewIds.languageSpinner)).setSelection(1);
        tap(find(signIn, "Next"));
        // the groupers: a department found on the server, and one of its patients
        tap(find(signIn, "Smarthandoff handoff sign in selection add department"));
        search(signIn, "West");
        // the search dialog asks for IDs to be shown: the department's ID is on its row
        find(signIn, "G1");
        tap(find(signIn, "4 West"));
        tap(view(signIn, ViewIds.item_icon));
        tap(find(signIn, "Ames, Kit"));
        tap(find(signIn, "Sign in to 1 patients"));
        AppDriver.waitFor(signIn::isFinishing);

        ServerData.User harper = driver.data.findUser("harper");
        assertTrue(harper.ipSignIn.signedIn);
        assertEquals(List.of("G1"), harper.ipSignIn.groupers);
        assertEquals(List.of("E1007"), driver.data.findPatient("Z111").providers);
        assertTrue(driver.data.findPatient("Z110").providers.isEmpty());
        // the profile's row opens the sign-in as the server keeps it
        AppDriver.tap(profile, "Ip sign in");
        find((FragmentActivity) AppDriver.next(profile), "Update sign in");
    }

    @Test
    public void signOutHandingOnePatientToAnotherProvider() throws Exception {
        signedIn("Z110", "Z111");
        IPSignInOrOutActivity signOut = openSignIn();
        tap(find(signOut, "Sign out"));
        // the provider search opens over the patients to reassign
        search(signOut, "Lane");
        tap(find(signOut, "Lane, Avery"));
        tap(find(signOut, "Ames, Kit"));
        tap(find(signOut, "Some selected button text"));
        tap(find(signOut, "Reassign 1 patients"));
        AppDriver.waitFor(signOut::isFinishing);

        ServerData.User harper = driver.data.findUser("harper");
        assertFalse(harper.ipSignIn.signedIn);
        assertEquals(List.of("E1001"), driver.data.findPatient("Z111").providers);
        assertTrue(driver.data.findPatient("Z110").providers.isEmpty());
    }

    @Test
    public void reassigningWithNoProviderIsRefused() throws Exception {
        signedIn("Z110");
        IPSignInOrOutActivity signOut = openSignIn();
        tap(find(signOut, "Sign out"));
        find(signOut, "Reassign 0 patients");
        find(signOut, "New provider title");
        cancelDialogs(signOut.getSupportFragmentManager());
        tap(find(signOut, "Reassign 0 patients"));
        assertEquals(signOut.getString(SignInOutStrings.reassign_failure_message), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("E1007"), driver.data.findPatient("Z110").providers);
    }

    @Test
    public void signingInWithNoGrouperIsRefused() throws Exception {
        IPSignInOrOutActivity signIn = openSignIn();
        tap(find(signIn, "Next"));
        find(signIn, "Sign in to 0 patients");
        assertFalse(view(signIn, ViewIds.signInButton).isEnabled());
    }

    @Test
    public void updatingASignInNamesTheGroupersOfTheView() throws Exception {
        signedIn("Z110");
        IPSignInOrOutActivity update = openSignIn();
        tap(find(update, "Update sign in"));
        tap(find(update, "Next"));
        // Harper signs in by patients, not in person: the groupers to pick are departments
        find(update, "Title department");
    }
}
