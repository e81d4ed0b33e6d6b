package com.brivitra.haiku.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.platform.Platform2;
import com.brivitra.haiku.android.department.DepartmentHostFragment;
import com.brivitra.haiku.android.department.DepartmentSelectionFragment;
import com.brivitra.test.AppDriver;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the app the way the launcher does: the Application named in the manifest, then the
 * activity with the launcher intent filter. Prints the first screen's visible texts and controls
 * and draws it to target/start-screen.png. Not a test (surefire skips the name); run it with
 * {@code mvn -q test -Dtest=StartApp}, or call main from the test class path.
 * With {@code -Dserver.data=FILE} the clinical server stand-in starts beside the app on that data
 * and the app's server setting points at it; with {@code -Dlogin.user} and {@code -Dlogin.password}
 * too, the login screen logs in, and the screen that the login opens is the one printed; for a user
 * of several departments that is the login screen's department list, and with
 * {@code -Dlogin.department=NAME} that department is picked and the home screen printed.
 */
@RunWith(StartApp.AsOnAndroid.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Runs the app as Android does, with the app's own platform: Android has no test platform (see JUnitPlatform). */
    public static class AsOnAndroid extends RobolectricTestRunner {
        public AsOnAndroid(Class<?> testClass) throws InitializationError {
            super(testClass);
            System.setProperty("platform.android", "true");
        }

        /** The tests that run after this one in the same JVM get their test platform back. */
        @Override
        public void run(RunNotifier notifier) {
            try {
                super.run(notifier);
            } finally {
                System.clearProperty("platform.android");
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        AppDriver.startProviders(application);
        // Android hands an app without managed settings an empty bundle; Robolectric's default is none.
        Shadows.shadowOf((RestrictionsManager) application.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        launch.setClassName(application, launchers.get(0).activityInfo.name);
        StandInServer server = null;
        if (System.getProperty("server.data", "").length() > 0) {
            server = new StandInServer(ServerData.load(Paths.get(System.getProperty("server.data"))));
            server.start(0);
            ((HaikuApplication) application).getConfiguration().setCustomServer("127.0.0.1:" + server.getPort(), "", false);
            System.out.println("Server: stand-in at http://127.0.0.1:" + server.getPort() + " on " + System.getProperty("server.data"));
        }
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        if (server != null && System.getProperty("login.user") != null) {
            activity = login(activity, System.getProperty("login.user"), System.getProperty("login.password", ""));
        }

        System.out.println("Application: " + application.getClass().getName() + ", client " + Platform2.getAppInfo().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        if (server != null) {
            server.stop();
        }
    }

    /** Returns the screen that the login opens, or the login screen when it opens none. */
    private static Activity login(Activity activity, String user, String password) throws Exception {
        HaikuApplication app = (HaikuApplication) activity.getApplication();
        ((EditText) activity.findViewById(ViewIds.login_username_field)).setText(user);
        ((TextInputLayout) activity.findViewById(ViewIds.login_password_layout)).getEditText().setText(password);
        activity.findViewById(ViewIds.login_button).performClick();
        for (long deadline = System.currentTimeMillis() + 20000; app.getLogin() != null && !activity.isFinishing()
                && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        RecyclerView departments = null;
        for (long deadline = System.currentTimeMillis() + 20000; !activity.isFinishing() && departments == null
                && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            departments = departmentList(activity);
        }
        ShadowLooper.idleMainLooper();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("Message: " + toast);
        }
        if (departments != null) {
            System.out.println("Dialog: " + ((DialogFragment) departmentPicker(activity)).getDialog().getClass().getName());
            print(((DialogFragment) departmentPicker(activity)).getDialog().getWindow().getDecorView());
            View row = System.getProperty("login.department") == null ? null : AppDriver.find(departments, System.getProperty("login.department"));
            if (row == null) {
                return activity;
            }
            while (row.getParent() != departments) {
                row = (View) row.getParent();
            }
            row.performClick();
            AppDriver.waitFor(activity::isFinishing);
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static Fragment departmentPicker(Activity activity) {
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(DepartmentHostFragment.class.getName());
        return host == null ? null : host.getChildFragmentManager().findFragmentByTag(DepartmentSelectionFragment.class.getName());
    }

    /** The department list that the login screen shows for a user of several departments, once filled. */
    private static RecyclerView departmentList(Activity activity) {
        Fragment picker = departmentPicker(activity);
        Dialog dialog = picker instanceof DialogFragment ? ((DialogFragment) picker).getDialog() : null;
        RecyclerView list = dialog == null ? null : dialog.findViewById(ViewIds.searchResults);
        return list != null && list.getChildCount() > 0 ? list : null;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
        if (view instanceof TabLayout.TabView) {
            // a tab bar's tab shows its text, or only its icon, which its description names
            TabLayout.Tab tab = ((TabLayout.TabView) view).getTab();
            System.out.println("  tab: \"" + (tab.getText() != null && tab.getText().length() > 0 ? tab.getText() : tab.getContentDescription()) + "\"" + (tab.isSelected() ? " (selected)" : ""));
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("  field " + id + ": \"" + field.getText() + "\" hint \"" + hint(field) + "\"" + (field.isFocused() ? " (focused)" : ""));
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            System.out.println("  switch " + id + ": \"" + box.getText() + "\" " + (box.isChecked() ? "on" : "off"));
        } else if (view instanceof Button) {
            System.out.println("  button " + id + ": \"" + ((Button) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text " + id + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("  image button " + id + (view.getContentDescription() != null ? ": \"" + view.getContentDescription() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static CharSequence hint(EditText field) {
        if (field.getHint() != null) {
            return field.getHint();
        }
        // Material's TextInputLayout holds the hint of the field inside it.
        for (View parent = (View) field.getParent(); parent != null && parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent instanceof com.google.android.material.textfield.TextInputLayout) {
                CharSequence hint = ((com.google.android.material.textfield.TextInputLayout) parent).getHint();
                return hint == null ? "" : hint;
            }
        }
        return "";
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }
}
