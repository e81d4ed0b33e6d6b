package com.brivitra.haiku.android.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.android.TitleValue;
import com.brivitra.android.tasks.Task2;
import com.brivitra.android.tasks.TaskListener2;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.webservices.execution.RemoteServiceException;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.OfflineTransitionCallback;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.checkpin.SwitchUserFragment;
import com.brivitra.haiku.android.department.DepartmentHostFragment;
import com.brivitra.haiku.android.authentication.multifactor.ChallengeExpirationData;
import com.brivitra.haiku.android.authentication.multifactor.SetChallengeValueActivity;
import com.brivitra.haiku.android.authentication.multifactor.ecf.ChallengeExpiration;
import com.brivitra.haiku.android.authentication.multifactor.native2fa.PasscodeEntryFragment;
import com.brivitra.haiku.android.authentication.otp.OTPAuthenticationActivity;
import com.brivitra.haiku.android.department.DepartmentSelectionListener;
import com.brivitra.haiku.android.infrastructure.ConnectionFactory;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.GetCipherKeyWorkFragment;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;
import com.brivitra.haiku.android.infrastructure.settings.HaikuPrefsActivity;
import com.brivitra.haiku.android.login.LoginCallback;
import com.brivitra.haiku.android.login.OfflineAccountStore;
import com.brivitra.haiku.android.login.UnlockedCredentials;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.communication.support.BaseClientInfo;
import com.brivitra.login.LoginController;
import com.brivitra.login.LoginDispatcher;
import com.brivitra.login.LoginHandler;
import com.brivitra.login.LoginMode;
import com.brivitra.login.LoginRequest;
import com.brivitra.login.LoginStatusListener;
import com.brivitra.login.biometric.BiometricLoginFragment;
import com.brivitra.login.multifactor.ecf.AuthFactor;
import com.brivitra.login.multifactor.otp.OtpErrorHandler;
import com.brivitra.login.oauth2.OAuth2LoginFragment;
import com.brivitra.login.oauth2.RedirectHandler;
import com.brivitra.login.subsequentauth.CheckPinInfoStore;
import com.brivitra.pushnotifications.registration.DeviceRegistration;
import com.brivitra.util.BasicSettingsProvider;

import app.config.Environment2;
import app.platform.Platform2;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The screen shown before a session exists. It hosts one login fragment at a time in the content
 * frame, sends the requests those fragments make through a LoginController of the application,
 * and on success makes the new connection the application's context, sets the department the user
 * works in and goes on to the user drawer. A user with the Offline Mode security point gets an
 * offline account on the device, which logs in when the server can't be reached.
 */
public abstract class LoginActivity extends HaikuActivity implements LoginHandler, LoginListener, TaskListener2, DepartmentSelectionListener, GetCipherKeyWorkFragment.Callback
{
    private static final int SECOND_FACTOR_REQUEST = 4112;

    private LoginRequest loginRequest;

    private TextView noticeView;

    /**
     * Unlike the screens after it, the login screen runs without a session.
     */
    @Override
    protected boolean isSessionRequired()
    {
        return false;
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.login_activity_content;
    }

    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);
        noticeView = (TextView) findViewById(R.id.login_notice);
        // A notification's link (NotificationIntent) opens in the screens of a session that is open.
        if (getIntent().hasExtra("NOTIFICATION_URL") && Connection.isAuthenticated(getEpicConnection()))
        {
            openUserDrawer(null);
        }
        // A recreated activity keeps the fragment the fragment manager restored.
        else if (savedInstanceState == null)
        {
            showLoginFragment();
        }
    }

    /**
     * The fragment shown when the screen starts or the login starts over: the PIN of the user whose
     * session timed out while the server's check-PIN token holds, the browser login of an OAuth2
     * environment, or the password.
     */
    protected Fragment createInitialFragment()
    {
        Environment2 environment = getEnvironment();
        if (environment != null && CheckPinInfoStore.newInstance(this, environment).hasValidToken())
        {
            return new SwitchUserFragment();
        }
        if (environment != null && environment.getAuthType() == Environment2.AuthType.OAUTH2)
        {
            return OAuth2LoginFragment.newOAuth2Instance(environment, new BiometricLoginFragment.BiometricSettings.Builder().build());
        }
        return new PasswordLoginFragment();
    }

    /**
     * Replaces whatever the content frame shows with a new initial fragment.
     */
    protected void showLoginFragment()
    {
        getSupportFragmentManager().beginTransaction()
                .replace(getContentFrameId(), createInitialFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Goes on from a finished login, once the department is set, to the screens of the session.
     */
    protected void restartLogin()
    {
        continueAfterLogin();
    }

    /**
     * The browser's redirect back to the app goes to the login fragment that started it.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContentFrameId());
        if (fragment instanceof RedirectHandler && intent.getData() != null)
        {
            ((RedirectHandler) fragment).handleRedirect(intent.getData());
        }
    }

    /**
     * A message above the login fields, such as why the last session ended. Null hides it.
     */
    public void showLoginNotice(String notice)
    {
        if (noticeView == null)
        {
            return;
        }
        noticeView.setText(notice);
        noticeView.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu's settings item opens the settings screen; in Cached Data mode its server can't be
     * changed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.settings_item)
        {
            CacheMode mode = getLoginComponent().isUsingOfflineResources() ? CacheMode.CachedData : CacheMode.None;
            startActivity(HaikuPrefsActivity.createIntent(this, CacheMode.shouldBlockEnvironmentSelection(mode)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The login fragments set no title; the bar shows the app's name.
     */
    @Override
    public TitleValue getMissingTitle()
    {
        return new TitleValue.StringValue(getString(R.string.app_name));
    }

    @Override
    public TitleValue getMissingSubtitle()
    {
        return TitleValue.BLANK;
    }

    protected Environment2 getEnvironment()
    {
        return ((HaikuApplication) getApplication()).getCurrentEnvironment();
    }

    /**
     * The component that keeps the login controller of the session.
     */
    protected HaikuApplication getLoginComponent()
    {
        return (HaikuApplication) getApplication();
    }

    protected abstract LoginSettings getAppSettings();

    /**
     * Tasks from the login fragments, such as re-masking a revealed password, run on the next user
     * interaction through the application's queue.
     */
    @Override
    public void onTask(Task2 task)
    {
        getLoginComponent().onTask(task);
    }

    @Override
    public void reset()
    {
        LoginController login = getLoginComponent().getLogin();
        if (login != null)
        {
            login.setDelegate(null);
            getLoginComponent().setLogin(null);
        }
    }

    @Override
    public void onLoginRequest(LoginRequest request)
    {
        LoginDispatcher.dispatchLogin(this, request);
    }

    @Override
    public void performLogin(LoginRequest request, LoginMode mode)
    {
        Environment2 environment = getEnvironment();
        if (environment == null)
        {
            Toast.makeText(this, StringIds.loginErrorNoEnvironment, Toast.LENGTH_LONG).show();
            return;
        }

        showLoginNotice(null);
        // Offline, the account on the device checks the password and the synced data opens.
        if (mode == LoginMode.ForcedOffline)
        {
            new OfflineAccountStore(environment.getGuid(), this).login(request, Platform2.getEnvironment().getTimeZone(), new OfflineLogin());
            return;
        }
        loginRequest = request;
        LoginController login = new LoginController(getApplication(), environment);
        getLoginComponent().setLogin(login);
        login.setDelegate(this);
        login.login(request);
    }

    /**
     * A successful login becomes the application's context, the session timer starts and the
     * department is chosen; any other status is shown with the message for it and the fragment may
     * ask again.
     */
    @Override
    public void onLoginComplete(Connection connection, LoginResponse loginResponse, LoginCredential arguments,
                                EpicSettings epicSettings, CommandError error)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContentFrameId());
        LoginStatusListener listener = fragment instanceof LoginStatusListener ? (LoginStatusListener) fragment : null;

        if (loginResponse.getStatus() == ResponseStatus.Success && connection != null && epicSettings != null)
        {
            HaikuApplication app = (HaikuApplication) getApplication();
            EpicApplicationContext root = EpicApplicationContext.createRootWithConnection(connection, epicSettings);
            app.setApplicationContext(root);
            setApplicationContext(root);
            app.startSessionTimeout(epicSettings);

            if (listener != null)
            {
                listener.onSuccess(loginResponse);
            }
            DepartmentHostFragment.showFromActivity(this, true, false, getString(StringIds.select_department));
        }
        else
        {
            getLoginComponent().setLogin(null);
            OtpErrorHandler secondFactor = new OtpErrorHandler();
            if (error != null && error.getCause() instanceof RemoteServiceException && secondFactor.canHandle((RemoteServiceException) error.getCause()))
            {
                // The server asks for the second factor; its screen hands back a one-time token.
                Intent intent = new Intent(this, OTPAuthenticationActivity.class);
                intent.putExtras(PasscodeEntryFragment.FACTORY.createArgs(secondFactor.handle((RemoteServiceException) error.getCause())));
                startActivityForResult(intent, SECOND_FACTOR_REQUEST);
                return;
            }
            // The server can't be reached: a user with an offline account on the device logs in offline.
            if (error != null && error.getErrorCode() == ErrorCode.NoConnection && loginRequest != null && loginRequest.getLoginType() == LoginRequest.LoginType.PASSWORD
                    && new OfflineAccountStore(getEnvironment().getGuid(), this).hasAccount(loginRequest.getLoginId()))
            {
                performLogin(loginRequest, LoginMode.ForcedOffline);
                return;
            }
            Toast.makeText(this, describeFailure(loginResponse), Toast.LENGTH_LONG).show();
            if (listener != null)
            {
                listener.onFailure(loginResponse.getStatus());
            }
        }
    }

    /**
     * The second factor's screen ends with the login ID and a one-time token, with which the login
     * goes on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SECOND_FACTOR_REQUEST && resultCode == RESULT_OK)
        {
            onLoginRequest(LoginRequest.forOneTimeToken(data.getStringExtra("multiFactor.loginID"), data.getStringExtra("multiFactor.successToken")));
        }
    }

    /**
     * The department set on the server becomes the context of the screens after the login.
     */
    @Override
    public void onDepartmentSelected(DepartmentRecord department, SetDepartment.Response response)
    {
        EpicSettings root = getEpicSettings();
        HashMap<String, String> result = response.getResult();
        EpicSettings settings = new EpicSettings(root, ContextType.DEPARTMENT, result, HaikuSecurityUtils.providerFromSettings(result),
                new HaikuSecurityUtils.HaikuMenuActionProvider(), new BasicSettingsProvider(result, root.getServerInfo().getVersion()), null);
        settings.setDepartment(department);
        ConnectionFactory.attachContexts((HaikuApplication) getApplication(), this, getEpicConnection(), root, settings);
        // The device registers for the session's push notifications.
        DeviceRegistration.refreshRegistration(getApplicationContext(), getEpicConnection(), settings, getEnvironment(),
                ((BaseClientInfo) getEpicConnection().getClientInfo()).getListenerUrl().toString(), ((HaikuApplication) getApplication()).getPushService());
        // The user's offline account: the login's credential, with the server's cipher key wrapped into it.
        if (HaikuSecurityUtils.isEnabled(root, HaikuSecurityPoint.OfflineMode) && loginRequest != null && loginRequest.getLoginType() == LoginRequest.LoginType.PASSWORD)
        {
            CredentialCache.cacheCredential(loginRequest, getLoginComponent());
            CredentialCache.setSecret(loginRequest.getPassword().getBytes(StandardCharsets.UTF_8));
            GetCipherKeyWorkFragment.add(this, false);
            return;
        }
        restartLogin();
    }

    /**
     * The key opens the offline account, which the schedule's sync saves on the device.
     */
    @Override
    public void onGetCipherKeySuccess(byte[] cipherKey)
    {
        if (cipherKey != null && cipherKey.length > 0)
        {
            UnlockedCredentials credentials = (UnlockedCredentials) CredentialCache.getCachedCredential();
            credentials.updateCipherKey(getEpicSettings().getUserID(), cipherKey);
            getLoginComponent().setOfflineAccount(credentials);
        }
        restartLogin();
    }

    /**
     * Without a key the session goes on with no offline account.
     */
    @Override
    public void onGetCipherKeyFailed(CommandError err)
    {
        restartLogin();
    }

    /**
     * An offline login goes on to the user drawer once the synced settings are the session's.
     */
    @Override
    protected OfflineTransitionCallback createOfflineCallbacks()
    {
        return new OfflineTransitionCallbacks<LoginActivity>(this)
        {
            @Override
            public void onOnlineStateChanged(boolean wasOffline)
            {
                getActivity().openUserDrawer(null);
            }
        };
    }

    /**
     * A verified offline account logs in on its synced data; a refused one is told with the app's
     * message and the fragment may ask again.
     */
    private class OfflineLogin implements LoginCallback
    {
        @Override
        public void onSuccess(UnlockedCredentials credentials)
        {
            getLoginComponent().setOfflineAccount(credentials);
            startOfflineTransition(false, false);
        }

        @Override
        public void onError(String message)
        {
            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            Fragment fragment = getSupportFragmentManager().findFragmentById(getContentFrameId());
            if (fragment instanceof LoginStatusListener)
            {
                ((LoginStatusListener) fragment).onFailure(ResponseStatus.Failed);
            }
        }
    }

    /**
     * Without a department there is no screen to go on to: the session ends.
     */
    @Override
    public void onSelectionCancelled()
    {
        ((HaikuApplication) getApplication()).logout();
    }

    /**
     * The server's own text is preferred where the status carries one.
     */
    private String describeFailure(LoginResponse response)
    {
        String serverMessage = response.getErrorMessage();
        ResponseStatus status = response.getStatus();
        if (status == null)
        {
            return getString(StringIds.loginErrorUnknown);
        }

        switch (status)
        {
            case UserNotFound:
                return getString(StringIds.loginErrorUserNotFound);
            case Disabled:
                return getString(StringIds.loginErrorDisabled);
            case Inactive:
                return getString(StringIds.loginErrorInactive);
            case UserAccountBlocked:
                return getString(StringIds.loginErrorAccountBlocked);
            case UserAccountInactiveForTooManyDays:
            case UserPasswordExpired:
                return getString(StringIds.loginErrorPasswordExpired);
            case CommandFailure:
            case CommandNotFound:
                return String.format("%s\n%s", getString(StringIds.loginErrorCommandFailure), getString(StringIds.contactSupport));
            case Failed:
            case SessionLimitExceeded:
            case UserUnableToLoginAtThisTime:
            case UserUnableToLoginAtThisDate:
            case InvalidWorkstation:
                return TextUtils.isEmpty(serverMessage) ? getString(StringIds.loginErrorGeneric) : serverMessage.trim();
            default:
                return serverMessage != null ? serverMessage : getString(StringIds.loginErrorUnknown);
        }
    }

    /**
     * Leaves the login screen for the user drawer of the new session, once the server has told which
     * challenge factors the user is to set: a PIN that is to be set is asked for over the drawer.
     */
    protected void continueAfterLogin()
    {
        Command<ChallengeExpiration.Request, ChallengeExpiration.Response> command = new Command<>(getEpicConnection(),
                ChallengeExpiration.COMMAND_NAME, new ChallengeExpiration.Request(), ChallengeExpiration.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new ChallengeExpirationsLoaded());
    }

    private void openUserDrawer(ChallengeExpiration[] expirations)
    {
        ChallengeExpirationData data = new ChallengeExpirationData(expirations);
        getEpicContext().sharedObject(ChallengeExpirationData.ChallengeExpirationDataHolder.class).setChallengeExpirationData(data);
        Bundle arguments = new Bundle();
        Intent intent = createUserDrawerIntent(arguments);
        intent.putExtras(arguments);
        // the screen that a notification's link names, once logged in
        String link = getIntent().getStringExtra("NOTIFICATION_URL");
        if (!TextUtils.isEmpty(link))
        {
            intent.setData(Uri.parse(link));
        }
        startActivity(intent);
        ChallengeExpiration pin = data.findExpiration(AuthFactor.PIN);
        if (pin != null && pin.shouldPromptToSetChallenge())
        {
            startActivity(SetChallengeValueActivity.createIntent(this, AuthFactor.PIN, false));
        }
        finish();
    }

    /**
     * A server that can't tell leaves nothing to set.
     */
    private static class ChallengeExpirationsLoaded extends TypedCommandDelegate<ChallengeExpiration.Request, ChallengeExpiration.Response, LoginActivity>
    {
        @Override
        public void didFinish(LoginActivity activity, Command<ChallengeExpiration.Request, ChallengeExpiration.Response> command)
        {
            activity.openUserDrawer(command.hasError() ? null : command.getResponse().getExpirations());
        }
    }
}
