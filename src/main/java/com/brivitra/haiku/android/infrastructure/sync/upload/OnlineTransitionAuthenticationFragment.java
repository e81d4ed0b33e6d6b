/*
 * Signs in to online services as a headless child fragment by trying three steps in turn through
 * runStep. Application reuses the app's root connection if it is already authenticated. Cache
 * builds a new connection from root and department settings saved on disk. Reauthenticate shows
 * the department selection dialog. Each step either confirms its connection with a keep-alive,
 * which then attaches contexts and starts push registration, or falls through to the next step.
 * Results go to the host Callback, always after this fragment has removed itself.
 */
package com.brivitra.haiku.android.infrastructure.sync.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.AuthenticationState;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.KeepAliveRequest;
import com.brivitra.communication.KeepAliveResponse;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.ConnectionFactory;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.sync.SyncSettingsFiles;
import com.brivitra.haiku.android.login.DepartmentSelectionFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.pushnotifications.registration.FcmRegistrationFragment;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Manages the authentication process when logging into online services.
 */
public final class OnlineTransitionAuthenticationFragment extends HaikuFragment<Object, Object> implements FcmRegistrationFragment.RegistrationListener, DepartmentSelectionFragment.DepartmentSelectionListener
{
	/**
	 * Shared entry point that activities use to show this fragment or to check whether it is
	 * showing.
	 */
	public static final OnlineTransitionAuthenticationFragment.Launcher launcher = new OnlineTransitionAuthenticationFragment.Launcher((DefaultConstructorMarker)null);

	/**
	 * Set in onCreate from the arguments and read when the department dialog builds its message.
	 */
	private Launcher.AuthenticationAction action;

	/**
	 * Looked up in onCreate; each notify path throws if it is used before then.
	 */
	private OnlineTransitionAuthenticationFragment.Callback callback;

	private HashMap viewCache;

	/**
	 * Removes this fragment first, so the host gets onFailed after the removal has been committed.
	 */
	private final void notifyFailed()
	{
		this.removeFragment();
		OnlineTransitionAuthenticationFragment.Callback callback = this.callback;
		if(callback == null) {
			Intrinsics.throwUninitializedPropertyAccessException("_callback");
			throw null;
		}

		callback.onFailed();
	}

	/**
	 * Marks the connection authenticated with the root settings and attaches both contexts; the
	 * flow then continues in the push registration callbacks.
	 */
	private final void completeAuthentication(Connection connection, EpicSettings root, EpicSettings dep)
	{
		connection.didBecomeAuthenticated(root);
		ConnectionFactory.attachContexts(this.getHaikuApplication(), this.getHaikuActivity(), connection, root, dep);
		this.registerPushNotifications();
	}

	/**
	 * Adds the department dialog only when no DialogFragment with its tag exists, so repeated
	 * calls never stack dialogs. The message is the current action's string resource, or empty
	 * when the action has none.
	 */
	private final void showAuthenticationDialog()
	{
		Fragment existing = this.getChildFragmentManager().findFragmentByTag(DepartmentSelectionFragment.class.getName());
		DialogFragment existingDialog = (DialogFragment)(!(existing instanceof DialogFragment) ? null : existing);
		if (existingDialog == null)
		{
			DepartmentSelectionFragment dialog = new DepartmentSelectionFragment();
			// The current root and department settings are passed into the dialog's arguments.
			EpicSettings currentRoot = this.getEpicSettings().getSettingsOfType(ContextType.ROOT);
			EpicSettings currentDepartment = this.getEpicSettings().getSettingsOfType(ContextType.DEPARTMENT);
			OnlineTransitionAuthenticationFragment.Launcher.AuthenticationAction currentAction = this.action;
			if(currentAction == null) {
				Intrinsics.throwUninitializedPropertyAccessException("_action");
				throw null;
			}

			dialog.setArguments(DepartmentSelectionFragment.createArguments(currentRoot, currentDepartment, currentAction.getAuthenticationMessage() != 0 ? this.getString(currentAction.getAuthenticationMessage()) : ""));
			dialog.show(this.getChildFragmentManager(), DepartmentSelectionFragment.class.getName());
		}
	}

	/**
	 * Does nothing when the fragment has no manager. commitAllowingStateLoss lets the removal go
	 * through even after the host's state has been saved.
	 */
	private final void removeFragment()
	{
		FragmentManager fragmentManager = this.getFragmentManager();
		if(fragmentManager != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (transaction != null) {
				transaction.remove(this);
				if (transaction != null) {
					transaction.detach(this);
					if (transaction != null) {
						transaction.commitAllowingStateLoss();
					}
				}
			}
		}
	}

	/**
	 * Shows the registration fragment as a child for the current environment; its outcome arrives
	 * through onRegistrationResult or onRegistrationSuccess.
	 */
	private final void registerPushNotifications()
	{
		final HaikuApplication haikuApplication = this.getHaikuApplication();
		Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
		FcmRegistrationFragment.showIn(this, haikuApplication.getCurrentEnvironment());
	}

	/**
	 * Runs asynchronously; KeepAliveCallback then either completes authentication, shuts down and
	 * falls through to nextStep, or reports success.
	 */
	private final void executeKeepAlive(Connection connection, EpicSettings root, EpicSettings dep, OnlineTransitionAuthenticationFragment.AuthenticationStep nextStep)
	{
		connection.getKeepAliveCommand().beginExecute(this, new OnlineTransitionAuthenticationFragment.KeepAliveCallback(connection, root, dep, nextStep));
	}

	/**
	 * Matches any fragment with the dialog's tag, not only a DialogFragment.
	 */
	private final boolean hasAuthenticationFragment()
	{
		return this.getChildFragmentManager().findFragmentByTag(DepartmentSelectionFragment.class.getName()) != null;
	}

	/**
	 * Loads the root and department settings saved for online use. If the connection is null or
	 * either file is missing, it moves straight on to nextStep without a keep-alive.
	 */
	private final void loadSettingsAndConnect(Connection connection, OnlineTransitionAuthenticationFragment.AuthenticationStep nextStep, boolean updateSettings)
	{
		if(connection != null)
		{
			FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
			FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
			SyncSettingsFiles.SettingsPurpose thePurpose = SyncSettingsFiles.SettingsPurpose.Online;
			EpicSettings root = SyncSettingsFiles.loadEpicSettings(thePurpose, pathResolver, ContextType.ROOT, serializer);
			EpicSettings dep = SyncSettingsFiles.loadEpicSettings(thePurpose, pathResolver, ContextType.DEPARTMENT, serializer);
			if(root != null && dep != null) {
				if (updateSettings) {
					// Only the Cache step passes true, so the loaded root settings are set on its
					// newly created connection.
					connection.setEpicSettings(root);
				}

				// The department settings are wrapped together with the root settings before being
				// handed to the keep-alive.
				this.executeKeepAlive(connection, root, new EpicSettings(dep, root), nextStep);
				return;
			}
		}

		this.runStep(nextStep);
	}

	/**
	 * shutdown(false) closes the failed connection before the next step creates or uses another.
	 */
	private final void shutdownAndRetry(Connection connecction, OnlineTransitionAuthenticationFragment.AuthenticationStep nextStep)
	{
		if(connecction != null) {
			connecction.shutdown(false);
		}

		this.runStep(nextStep);
	}

	/**
	 * Falls through to nextStep when there is no connection or the predicate rejects it.
	 */
	private final void connectIf(Connection connection, OnlineTransitionAuthenticationFragment.AuthenticationStep nextStep, boolean updateSettings, Function1<? super Connection, Boolean> isAuthed)
	{
		if (connection != null && isAuthed.invoke(connection).booleanValue()) {
			this.loadSettingsAndConnect(connection, nextStep, updateSettings);
		} else {
			this.runStep(nextStep);
		}
	}

	private final void notifySucceeded()
	{
		this.removeFragment();
		OnlineTransitionAuthenticationFragment.Callback callback = this.callback;
		if(callback == null) {
			Intrinsics.throwUninitializedPropertyAccessException("_callback");
			throw null;
		}

		callback.onSucceeded();
	}

	/**
	 * Example trace: with no app connection, Application passes null and moves to Cache. Cache
	 * creates a connection and, if settings are saved, runs a keep-alive. A failed keep-alive
	 * shuts that connection down and moves to Reauthenticate, which ends at the dialog.
	 */
	private final void runStep(OnlineTransitionAuthenticationFragment.AuthenticationStep step)
	{
		switch(step) {
			case Application: {
				Connection epicConnection = this.getEpicConnection();
				// Passes false, so the existing root connection keeps its own settings.
				this.connectIf(epicConnection != null ? epicConnection.getRootConnection() : null, OnlineTransitionAuthenticationFragment.AuthenticationStep.Cache, false, OnlineTransitionAuthenticationFragment.AuthenticatedPredicate.INSTANCE);
				break;
			}
			case Cache: {
				// Creates a fresh connection, which loadSettingsAndConnect configures from the
				// saved settings because updateSettings is true.
				this.loadSettingsAndConnect(DepartmentSelectionFragment.createConnection(this.getHaikuApplication()), OnlineTransitionAuthenticationFragment.AuthenticationStep.Reauthenticate, true);
				break;
			}
			case Reauthenticate: {
				this.showAuthenticationDialog();
				return;
			}
			default:
				break;
		}
	}

	/**
	 * Saves both chosen settings for online use, so a later Cache step can load them. It then
	 * attaches the contexts, dismisses the dialog and starts push registration.
	 */
	@Override
	public void onDepartmentSelected(DialogInterface dialog, Connection connection, EpicSettings newRoot, EpicSettings newDept)
	{
		Intrinsics.checkNotNullParameter(dialog, "dialog");
		Intrinsics.checkNotNullParameter(connection, "connection");
		Intrinsics.checkNotNullParameter(newRoot, "newRoot");
		Intrinsics.checkNotNullParameter(newDept, "newDept");
		FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
		FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
		SyncSettingsFiles.SettingsPurpose thePurpose = SyncSettingsFiles.SettingsPurpose.Online;
		SyncSettingsFiles.saveEpicSettings(thePurpose, pathResolver, newRoot, serializer);
		SyncSettingsFiles.saveEpicSettings(thePurpose, pathResolver, newDept, serializer);
		ConnectionFactory.attachContexts(this.getHaikuApplication(), this.getHaikuActivity(), connection, newRoot, newDept);
		dialog.dismiss();
		this.registerPushNotifications();
	}

	@Override
	public void onRegistrationResult(boolean success)
	{
		// The registration child is removed first, so onResume's check no longer sees it; a false
		// result shows a long toast.
		FcmRegistrationFragment.remove(this);
		if(!success) {
			Toast.makeText(this.getContext(), StringIds.pushRegistrationFailed, Toast.LENGTH_LONG)
				.show();
		}

		this.notifyFailed();
	}

	/**
	 * Dismissing the department dialog cancels the whole flow: the fragment removes itself and the
	 * host receives onCancelled.
	 */
	@Override
	public void onDismissed(DialogInterface dialog)
	{
		Intrinsics.checkNotNullParameter(dialog, "dialog");
		dialog.dismiss();
		this.removeFragment();
		OnlineTransitionAuthenticationFragment.Callback callback = this.callback;
		if(callback == null) {
			Intrinsics.throwUninitializedPropertyAccessException("_callback");
			throw null;
		}

		callback.onCancelled();
	}

	@Override
	public void onRegistrationSuccess()
	{
		FcmRegistrationFragment.remove(this);
		this.notifyFailed();
	}

	/**
	 * A missing "Action" argument, or one of another type, falls back to Other, which has no
	 * dialog message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arguments = this.getArguments();
		Serializable requestedAction = null;
		if(arguments != null) {
			requestedAction = arguments.getSerializable("Action");
		}

		Launcher.AuthenticationAction knownAction = (Launcher.AuthenticationAction)(requestedAction instanceof Launcher.AuthenticationAction ? requestedAction : null);
		this.action = knownAction != null ? knownAction : Launcher.AuthenticationAction.Other;
		Object foundCallback = FragmentUtils.findCallback(this, OnlineTransitionAuthenticationFragment.Callback.class);
		Intrinsics.checkNotNullExpressionValue(foundCallback, "FragmentUtils.getCallbac\u2026is, Callback::class.java)");
		this.callback = (OnlineTransitionAuthenticationFragment.Callback)foundCallback;
	}

	/**
	 * Starts from the Application step only when neither the registration child nor the dialog is
	 * present, so resuming while one of them is showing does not restart the chain.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(!FcmRegistrationFragment.isShownIn(this) && !this.hasAuthenticationFragment()) {
			this.runStep(OnlineTransitionAuthenticationFragment.AuthenticationStep.Application);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		this.clearCache();
	}

	public void clearCache()
	{
		HashMap viewCache = this.viewCache;
		if (viewCache != null) {
			viewCache.clear();
		}
	}

	/*
	 * Handles the keep alive result; the owning fragment is handed in when the command finishes.
	 */
	private static final class KeepAliveCallback
		extends TypedCommandDelegate<KeepAliveRequest, KeepAliveResponse, OnlineTransitionAuthenticationFragment>
	{
		private final Connection connection;
		private final EpicSettings root;
		private final EpicSettings dept;
		private final OnlineTransitionAuthenticationFragment.AuthenticationStep nextStep;

		public KeepAliveCallback(Connection connection, EpicSettings root, EpicSettings dept, OnlineTransitionAuthenticationFragment.AuthenticationStep nextStep)
		{
			// Rejects null for each value, since didFinish relies on all four.
			Intrinsics.checkNotNullParameter(connection, "_connection");
			Intrinsics.checkNotNullParameter(root, "_root");
			Intrinsics.checkNotNullParameter(dept, "_dept");
			Intrinsics.checkNotNullParameter(nextStep, "_nextStep");
			this.connection = connection;
			this.root = root;
			this.dept = dept;
			this.nextStep = nextStep;
		}

		/**
		 * A NoConnection error on a connection that is already Authenticated reports success.
		 * Otherwise authentication completes only when there is no error and isKeepAliveResult is
		 * true. Every other outcome shuts down and moves to nextStep; for example, a NoConnection
		 * error on an unauthenticated connection goes to shutdownAndRetry.
		 */
		@Override
		public void didFinish(OnlineTransitionAuthenticationFragment owner, Command<KeepAliveRequest, KeepAliveResponse> command)
		{
			Intrinsics.checkNotNullParameter(owner, "owner");
			Intrinsics.checkNotNullParameter(command, "command");
			CommandError error = command.getError();
			boolean noConnection = (error != null ? error.getErrorCode() : null) == ErrorCode.NoConnection;
			boolean authenticated = this.connection.getState() == AuthenticationState.Authenticated;

			if(!noConnection || !authenticated) {
				if (!command.hasError()) {
					KeepAliveResponse response = command.getResponse();
					Intrinsics.checkNotNullExpressionValue(response, "command.response");
					if (response.isKeepAliveResult()) {
						owner.completeAuthentication(this.connection, this.root, this.dept);
						return;
					}
				}

				owner.shutdownAndRetry(this.connection, this.nextStep);
			} else {
				owner.notifySucceeded();
			}
		}
	}

	/**
	 * Adds the fragment with no container, under its class-name tag, and only when no fragment
	 * with that tag exists, so at most one instance is attached at a time.
	 */
	public static final class Launcher
	{
		private final void addFragment(FragmentManager fm, Launcher.AuthenticationAction action)
		{
			if(!this.hasFragment(fm)) {
				Fragment fragment = new OnlineTransitionAuthenticationFragment();
				fragment.setArguments(createArguments(action));
				FragmentTransaction transaction = fm.beginTransaction();

				transaction.add(fragment, this.getFragmentTag());
				// A plain commit, so showing the fragment after the activity has saved its state
				// throws.
				transaction.commit();
			}
		}

		private final String getFragmentTag()
		{
			String tag = OnlineTransitionAuthenticationFragment.class.getName();
			Intrinsics.checkNotNullExpressionValue(tag, "OnlineTransitionAuthenti\u2026Fragment::class.java.name");
			return tag;
		}

		/**
		 * Stores the action under "Action", the key onCreate reads back.
		 */
		public final Bundle createArguments(Launcher.AuthenticationAction action)
		{
			Intrinsics.checkNotNullParameter(action, "action");
			Bundle bundle = new Bundle();
			bundle.putSerializable("Action", (Serializable)action);
			return bundle;
		}

		public final <A extends FragmentActivity & OnlineTransitionAuthenticationFragment.Callback> boolean isShowing(A activity)
		{
			Intrinsics.checkNotNullParameter(activity, "activity");
			OnlineTransitionAuthenticationFragment.Launcher companion = OnlineTransitionAuthenticationFragment.launcher;
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
			return companion.hasFragment(fragmentManager);
		}

		public final <A extends FragmentActivity & OnlineTransitionAuthenticationFragment.Callback> void show(A activity, Launcher.AuthenticationAction action)
		{
			Intrinsics.checkNotNullParameter(activity, "activity");
			Intrinsics.checkNotNullParameter(action, "action");
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
			this.addFragment(fragmentManager, action);
		}

		private final boolean hasFragment(FragmentManager fm)
		{
			return fm.findFragmentByTag(this.getFragmentTag()) != null;
		}

		private Launcher()
		{
		}

		public Launcher(DefaultConstructorMarker constructorMarker)
		{
			this();
		}

		/**
		 * Each action carries a string resource for the dialog message; 0 means no message, and
		 * the dialog then gets an empty string.
		 */
		public static enum AuthenticationAction
		{
			UploadSync(StringIds.uploadSyncAuthenticationMessage),
			Other(0);

			private final int authenticationMessage;

			private AuthenticationAction(int authenticationMessage)
			{
			    this.authenticationMessage = authenticationMessage;
			}

			public final int getAuthenticationMessage()
			{
				return this.authenticationMessage;
			}
		}
	}

	/**
	 * Adapts Connection.isAuthenticated to the one-argument function that connectIf expects; a
	 * single shared instance is used.
	 */
	private static final class AuthenticatedPredicate extends Lambda implements Function1 {
		public static final AuthenticatedPredicate INSTANCE = new AuthenticatedPredicate();

		public final boolean isAuthenticated(Connection it) {
			Intrinsics.checkNotNullParameter(it, "it");
			return Connection.isAuthenticated(it);
		}

		AuthenticatedPredicate() {
			super(1);
		}

		@Override
		public Object invoke(Object p1) {
			return this.isAuthenticated((Connection)p1);
		}
	}

	/**
	 * The steps are tried in declaration order; runStep sends each one on to the next.
	 */
	enum AuthenticationStep
	{
		Application,
		Cache,
		Reauthenticate
	}

	/**
	 * Implemented by the host and looked up through FragmentUtils.findCallback in onCreate.
	 */
	public interface Callback
	{
		/**
		 * Sent when the department dialog is dismissed.
		 */
		void onCancelled();

		void onFailed();

		/**
		 * Sent only from the keep-alive path where a NoConnection error meets an already
		 * authenticated connection.
		 */
		void onSucceeded();
	}
}
