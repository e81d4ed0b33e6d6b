/*
 * Checks the login screen under Robolectric: that it shows the user ID field, the password field
 * and the login button, and that a login with an empty user ID or password starts no login and
 * moves focus to the empty field, both from the button and from the keyboard's done action.
 */
package com.brivitra.haiku.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HaikuLoginActivityTest {

    @Test
    public void startShowsUserIdAndPasswordFields() {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and isShown can return true.
        HaikuLoginActivity activity = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof HaikuApplication);
        assertTrue(activity.findViewById(ViewIds.login_username_field).isShown());
        // The password EditText is reached through its TextInputLayout rather than by an id of its
        // own.
        assertTrue(((TextInputLayout) activity.findViewById(ViewIds.login_password_layout)).getEditText().isShown());
        assertTrue(activity.findViewById(ViewIds.login_button).isShown());
    }

    @Test
    public void emptyUserIdOrPasswordSendsNoLogin() throws Exception {
        // With a server set, a login that passed the check would start a login controller.
        ((HaikuApplication) RuntimeEnvironment.getApplication()).getConfiguration().setCustomServer("127.0.0.1:8080", "", false);
        HaikuLoginActivity activity = Robolectric.buildActivity(HaikuLoginActivity.class).setup().get();
        EditText userId = activity.findViewById(ViewIds.login_username_field);
        EditText password = ((TextInputLayout) activity.findViewById(ViewIds.login_password_layout)).getEditText();
        View login = activity.findViewById(ViewIds.login_button);

        userId.setText("");
        password.setText("secret");
        login.performClick();
        // Idling the main looper runs any work the click posted, so a null login afterwards means
        // none was started, not just none yet.
        ShadowLooper.idleMainLooper();
        assertNull(((HaikuApplication) activity.getApplication()).getLogin());
        // Focus on the user ID field shows the check stopped at that empty field.
        assertTrue(userId.isFocused());

        // The keyboard's done action takes the same check as the button.
        userId.setText("doctor");
        password.setText("");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        assertNull(((HaikuApplication) activity.getApplication()).getLogin());
        // This time the password is the empty field, so focus goes there instead.
        assertTrue(password.isFocused());
    }
}
