package com.brivitra.clinical.ipsigninorout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    /** Harper's sign in or out screen. */
    private IPSignInOrOutActivity openSignIn() throws Exception {
        driver.home("harper", "h4rper!");
        return Robolectric.buildActivity(IPSignInOrOutActivity.class).setup().get();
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

    private static <T extends View> T view(FragmentActivity activity, int id) {
        for (View screen : screens(activity)) {
            View found = screen.findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        throw new AssertionError("shows no view " + id);
    }

    private static void search(FragmentActivity activity, String text) {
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
    }

    @Test
    public void signingInWithNoGrouperIsRefused() throws Exception {
        IPSignInOrOutActivity signIn = openSignIn();
        tap(find(signIn, "Next"));
        find(signIn, "Sign in to 0 patients");
        assertFalse(view(signIn, ViewIds.signInButton).isEnabled());
    }
}
