/*
 * Runs a second sign-in prompt that moves the signed-in root user into one department. onCreate
 * reads the root settings, the department settings (rebuilt on top of the root) and an optional
 * message from the arguments made by createArguments. When the inherited login succeeds,
 * onLoginSuccess keeps the new root settings and sends a SetDepartment command. Its handler builds
 * the new department settings, carries contextual objects over from the old pair, and hands both
 * to the parent fragment's listener. The parent must implement DepartmentSelectionListener, and
 * cancelling the dialog reports onDismissed instead.
 */
package com.brivitra.haiku.android.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.StyleIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.ConnectionFactory;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.util.BasicSettingsProvider;

@SuppressWarnings("deprecation")
public class DepartmentSelectionFragment extends LoginFragment
{
    /**
     * Interface that should be implemented by parent Fragments to receive
     * results from
     * {@link DepartmentSelectionFragment}.
     */
    public interface DepartmentSelectionListener
    {
        /**
         * Called only after SetDepartment succeeds, with the connection that ran both the login
         * and SetDepartment and the freshly built root and department settings.
         */
        void onDepartmentSelected(DialogInterface dialog, Connection connection,
            EpicSettings rootSettings, EpicSettings settings);

        /**
         * Called from onCancel once the dialog has been cancelled, for example through the Cancel
         * button wired up in LoginFragment.
         */
        void onDismissed(DialogInterface dialog);
    }

    /**
     * Being static, it holds no reference to an outer fragment; the fragment passed as the owner
     * to beginExecute comes back as the delegate argument of didFinish.
     */
    private static class SetDepartmentHandler extends
            TypedCommandDelegate<SetDepartment.Request, SetDepartment.Response,
                    DepartmentSelectionFragment>
    {
        /**
         * Connection that ran the login, passed on to the listener unchanged.
         */
        private final Connection connection;
        /**
         * Root settings returned by the login; only their server version is read here.
         */
        private final EpicSettings settings;

        @Override
        public void didFinish(DepartmentSelectionFragment delegate,
            Command<SetDepartment.Request, SetDepartment.Response> command)
        {
            // On error the controls are re-enabled but the typed input is kept and the listener is
            // not called, while newRootSettings stays set from the login.
            if (command.hasError())
            {
                delegate.stopAuthenticating();
                return;
            }

            SetDepartment.Response response = command.getResponse();
            // Security point provider derived from the department settings returned by the server.
            HaikuSecurityUtils.HaikuSecurityPointProvider securityProvider = HaikuSecurityUtils
                    .providerFromSettings(response
                            .getResult());
            // The new department settings are parented on the new root settings, so they must be
            // built after onLoginSuccess has stored newRootSettings.
            delegate.newDepartmentSettings = new EpicSettings(
                    delegate.newRootSettings, ContextType.DEPARTMENT, response
                            .getResult(),
                    securityProvider, new HaikuSecurityUtils.HaikuMenuActionProvider(),
                    new BasicSettingsProvider(response.getResult(), settings
                            .getServerInfo().getVersion()), null
            );
            // The department object is copied from the old department settings, so the new
            // settings describe the same department that was requested.
            delegate.newDepartmentSettings.setDepartment(delegate.departmentSettings
                    .getDepartment());

            // Both copies write into the new objects, so they must run after newDepartmentSettings
            // is built and before the listener sees the result.
            EpicSettings.copyContextualObjects(delegate.rootSettings,
                delegate.newRootSettings);
            EpicSettings.copyContextualObjects(delegate.departmentSettings,
                delegate.newDepartmentSettings);

            // Runs last so the listener receives a complete root and department pair.
            delegate.notifyDepartmentSelected(connection);
        }

        private SetDepartmentHandler(Connection connection, EpicSettings settings)
        {
            this.connection = connection;
            this.settings = settings;
        }
    }

    /**
     * Static, so it hides rather than overrides LoginFragment.createConnection; it calls the
     * three-argument factory with null as the last argument, and getConnection below uses this
     * version.
     */
    public static Connection createConnection(HaikuApplication application)
    {
        return ConnectionFactory.createConnection(application,
            readAndroidId(application), null);
    }

    /**
     * The keys here must match the ones onCreate reads; a null or empty message leaves the message
     * label as the layout sets it.
     */
    public static Bundle createArguments(EpicSettings rootSettings,
        EpicSettings departmentSettings, String errorMessage)
    {
        Bundle args = new Bundle();
        args.putSerializable("ROOT", rootSettings);
        args.putSerializable("DEPT", departmentSettings);
        args.putString("Message", errorMessage);
        return args;
    }

    /**
     * Root settings from the arguments; they supply the login ID for the new login.
     */
    private EpicSettings rootSettings;

    /**
     * Department settings from the arguments, rebuilt in onCreate so that their parent is
     * rootSettings.
     */
    private EpicSettings departmentSettings;

    /**
     * Root settings from the latest successful login; saved and restored across recreation.
     */
    private EpicSettings newRootSettings;

    /**
     * Department settings built by SetDepartmentHandler; restored only when both new objects were
     * saved.
     */
    private EpicSettings newDepartmentSettings;

    /**
     * Optional text shown above the input field.
     */
    private String message;

    /**
     * Parent fragment, set in onAttach; every notification goes through it.
     */
    private DepartmentSelectionListener listener;

    private void notifyDepartmentSelected(Connection connection)
    {
        listener.onDepartmentSelected(getDialog(), connection, newRootSettings,
            newDepartmentSettings);
    }

    /**
     * Sends the ID of the department from the arguments; the response reaches
     * SetDepartmentHandler.didFinish with this fragment as the delegate.
     */
    private void setDepartment(Connection connection, EpicSettings settings)
    {
        SetDepartment
                .createCommand(connection, departmentSettings
                        .getDepartment().getID())
                .beginExecute(this, new SetDepartmentHandler(connection, settings));
    }

    @Override
    protected int getLayoutId()
    {
        return ResourceIds2.departmentLoginLayout;
    }

    @Override
    protected int getTitleResId()
    {
        return StringIds.departmentLoginTitle;
    }

    /**
     * The error argument is not used here; a successful login always moves on to SetDepartment on
     * the same connection.
     */
    @Override
    protected void onLoginSuccess(LoginCredential request, Connection connection,
        LoginResponse result, EpicSettings settings, CommandError error)
    {
        newRootSettings = settings;
        setDepartment(connection, settings);
    }

    @Override
    protected Connection getConnection()
    {
        // Calls this class's static createConnection, not the LoginFragment one, because the call
        // is resolved in this class.
        return createConnection((HaikuApplication) getHostActivity()
                .getApplication());
    }

    @Override
    protected String getLoginId()
    {
        // The login ID comes from the root settings, so the user only supplies the input text.
        return rootSettings.getLoginID();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Fails fast on attach, so notifyDepartmentSelected and onCancel can use listener without
        // a null check.
        if (!(getParentFragment() instanceof DepartmentSelectionListener))
        {
            throw new UnsupportedOperationException(
                    "Parent fragment must implement callback methods.");
        }

        listener = (DepartmentSelectionListener) getParentFragment();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        listener.onDismissed(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.loginDialog);

        rootSettings = (EpicSettings) getArguments().getSerializable("ROOT");
        // Wraps the department settings with rootSettings as the second argument, which is why
        // rootSettings has to be read first.
        departmentSettings = new EpicSettings((EpicSettings) getArguments()
                .getSerializable("DEPT"), rootSettings);
        message = getArguments().getString("Message");

        // After recreation, restores a finished selection; if only one object was saved,
        // newDepartmentSettings stays null.
        if (savedInstanceState != null)
        {
            newRootSettings = (EpicSettings) savedInstanceState
                    .getSerializable("NEW_ROOT");

            EpicSettings newDept = (EpicSettings) savedInstanceState
                    .getSerializable("NEW_DEPT");
            if (newRootSettings != null && newDept != null)
            {
                newDepartmentSettings = new EpicSettings(newDept,
                        newRootSettings);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both values can be null before a login succeeds; onCreate accepts that.
        outState.putSerializable("NEW_ROOT", newRootSettings);
        outState.putSerializable("NEW_DEPT", newDepartmentSettings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(ViewIds.userName))
                .setText(getEpicSettings()
                        .getSetting("ContextUserName"));

        // The message label is shown only for a non-empty message, e.g. the errorMessage passed to
        // createArguments.
        if (!TextUtils.isEmpty(message))
        {
            TextView messageLabel = (TextView) view.findViewById(ViewIds.loginMessage);
            messageLabel.setVisibility(View.VISIBLE);
            messageLabel.setText(message);
        }
    }
}
