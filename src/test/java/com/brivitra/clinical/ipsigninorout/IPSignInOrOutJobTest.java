package com.brivitra.clinical.ipsigninorout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.SearchView;

import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IPSignInOrOutJobTest {

    private AppDriver driver;

    @Before
    public void start() throws Exception {
        driver = new AppDriver();
        // TEMP until chart's AppDriver lands
        android.content.ComponentName events = new android.content.ComponentName(driver.app, com.brivitra.haiku.android.signalR.SharedSessionICEventNotificationService.class);
        org.robolectric.Shadows.shadowOf(driver.app).setComponentNameAndServiceForBindService(events, Robolectric.buildService(com.brivitra.haiku.android.signalR.SharedSessionICEventNotificationService.class)
                .create().get().onBind(new android.content.Intent().setComponent(events)));
    }

    @After
    public void stop() throws Exception {
        driver.close();
    }

    /** The activity's window and its dialogs' windows. */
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
            if (fragment.isAdded()) {
                addDialogs(fragment.getChildFragmentManager(), screens);
            }
        }
    }

    private static TextView find(FragmentActivity activity, String text) throws InterruptedException {
        TextView[] found = new TextView[1];
        AppDriver.waitFor(() -> {
            for (View screen : screens(activity)) {
                found[0] = found[0] != null ? found[0] : AppDriver.find(screen, text);
            }
            return found[0] != null;
        });
        if (found[0] == null) { for (View screen : screens(activity)) dump(screen); System.out.println("TOAST " + ShadowToast.getTextOfLatestToast()); }
        assertTrue("shows " + text, found[0] != null);
        return found[0];
    }

    static void dump(View v) {
        if (v instanceof TextView && v.isShown()) System.out.println("TEXT " + ((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
    }

    /** Taps the view, or the nearest one around it that takes taps. */
    private static void tap(View view) throws InterruptedException {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T view(FragmentActivity activity, int id) {
        for (View screen : screens(activity)) {
            View found = screen.findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void signInToADepartmentsPatient() throws Exception {
        driver.home("harper", "h4rper!");
        IPSignInOrOutActivity signIn = Robolectric.buildActivity(IPSignInOrOutActivity.class).setup().get();

        find(signIn, "Next");
        Spinner shift = view(signIn, ViewIds.languageSpinner);
        shift.setSelection(1);
        ShadowLooper.idleMainLooper();
        tap(find(signIn, "Next"));

        tap(find(signIn, "Smarthandoff handoff sign in selection add department"));
        SearchView search = view(signIn, com.brivitra.haiku.android.ViewIds.searchView);
        search.setQuery("West", true);
        tap(find(signIn, "4 West"));
        tap(find(signIn, "4 West"));
        tap(view(signIn, ViewIds.item_icon));
        tap(find(signIn, "Ames, Kit"));
        tap(view(signIn, ViewIds.signInButton));
        assertEquals("Error message", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.data.findPatient("Z111").providers.contains("E1007"));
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

    @Test
    public void signOutReassigningOnePatient() throws Exception {
        ServerData.User harper = signedIn("Z110", "Z111");
        driver.home("harper", "h4rper!");
        IPSignInOrOutActivity signOut = Robolectric.buildActivity(IPSignInOrOutActivity.class).setup().get();

        tap(find(signOut, "Sign out"));
        SearchView search = view(signOut, com.brivitra.haiku.android.ViewIds.searchView);
        search.setQuery("Moss", true);
        tap(find(signOut, "Moss, Blake"));
        tap(find(signOut, "Fox, Robin"));
        tap(view(signOut, ViewIds.action_button));
        find(signOut, "Reassigned to Moss, Blake");
        tap(find(signOut, "Reassign 1 patients"));
        find(signOut, "Reassigned to Moss, Blake");
        AppDriver.waitFor(signOut::isFinishing);
        assertEquals(java.util.Arrays.asList("E1002"), driver.data.findPatient("Z110").providers);
        assertTrue(driver.data.findPatient("Z111").providers.isEmpty());
        assertTrue(!harper.ipSignIn.signedIn);
    }

    @Test
    public void signingInWithNoGrouperOrReassigningWithNoProviderIsRefused() throws Exception {
        driver.home("harper", "h4rper!");
        IPSignInOrOutActivity signIn = Robolectric.buildActivity(IPSignInOrOutActivity.class).setup().get();
        tap(find(signIn, "Next"));
        find(signIn, "Sign in to 0 patients");
        assertTrue(!view(signIn, ViewIds.signInButton).isEnabled());

        signedIn("Z110");
        IPSignInOrOutActivity signOut = Robolectric.buildActivity(IPSignInOrOutActivity.class).setup().get();
        tap(find(signOut, "Sign out"));
        // the provider search opens; going back from it chooses no provider
        ((SearchView) view(signOut, com.brivitra.haiku.android.ViewIds.searchView)).getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        tap(find(signOut, "Reassign 0 patients"));
        assertEquals("Reassign failure message", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("E1007"), driver.data.findPatient("Z110").providers);
    }
}
