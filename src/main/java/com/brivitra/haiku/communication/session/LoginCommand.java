/*
 * Drives a login as one synthetic command that runs a child command. beginWork starts an ECF
 * login, and if that reply reports CommandNotFound, a legacy facade login is started with the same
 * user, password or refresh token, and device ID. Each attempt first writes the login headers into
 * the shared HeaderRequestProcessor and records the child in activeRequest, so forceEndWork can
 * cancel whichever one is running. The second reply, or the first one when no fallback is needed,
 * becomes this command's response, and the password field is cleared on both the finish path and
 * the cancel path.
 */
package com.brivitra.haiku.communication.session;

import com.brivitra.communication.Command;
import com.brivitra.communication.CacheSetting;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.haiku.communication.support.BaseClientInfo;
import com.brivitra.haiku.communication.support.HeaderRequestProcessor;
import com.brivitra.haiku.communication.support.RequestKind;
import com.brivitra.haiku.model.ECFApplicationInfo;
import com.brivitra.haiku.model.ECFDeviceInfo;
import com.brivitra.haiku.model.ECFDeviceLocaleInfo;
import com.brivitra.haiku.model.ECFSystemInfo;
import com.brivitra.haiku.model.ECFTimeZoneInfo;

import app.platform.LocaleFormat;
import app.platform.Platform2;

import java.util.Date;
import java.util.Locale;

/**
 * A Command for handling a user's login.  It starts with an ECF login and falls back to the legacy facade login
 * when the server does not know the ECF login command.
 */
public class LoginCommand extends SyntheticCommand<LoginResponse>
{
	/**
	 * The child currently running, whether ECF or facade; it is swapped when the fallback starts.
	 */
	private Command<?, ?> activeRequest;
	private final HeaderRequestProcessor clientInfo;
	private final String deviceId;
	private final String userId;
	private final CacheSetting.CacheMode loginReason;
	private final String refreshToken;
	/**
	 * Not final, because the finish and cancel paths set it to null to drop the reference.
	 */
	private String password;
	private final LoginCredential.CredentialType loginType;
	private final String applicationName;

	public LoginCommand(final Connection connection,
		final LoginCredential request,
		final String deviceId,
		final HeaderRequestProcessor clientInfo,
		final String applicationName)
	{
		this.userId = request.getIdentifier();
		this.loginType = request.getType();
		this.password = request.getPassword();
		// A barcode turns the login into a token login, with its name as the refresh token and its
		// mode as the login reason. Without one the token is null and the reason defaults to
		// Refresh.
		if (request.getBarcode() != null)
		{
			this.refreshToken = request.getBarcode().getName();
			this.loginReason = request.getBarcode().getMode();
		}
		else
		{
			this.refreshToken = null;
			this.loginReason = CacheSetting.CacheMode.Refresh;
		}

		this.deviceId = deviceId;
		this.clientInfo = clientInfo;
		this.applicationName = applicationName;

		setConnection(connection);
	}

	/**
	 * Starts the ECF login; invoked from beginWork.
	 */
	private void startEcfLogin()
	{
		addLoginHeaders();

		// Store the Command instance so if the entire LoginCommand is cancelled then we can cancel the inner request as well
		final Command<ECFLogin.Request, ECFLogin.Response> ecfRequest = createEcfRequest();
		activeRequest = ecfRequest;

		if (getOptions() != null && getOptions().contains(CommandOption.VerboseLogging))
		{
			Platform2.logDebug(LoginCommand.class.getSimpleName(), "Beginning ECF login: " + ecfRequest.toString());
		}

		beginExecuteChildCommand(ecfRequest, new CommandListener<ECFLogin.Request, ECFLogin.Response>()
		{
			@Override
			public void commandDidFinish(final CommandOwner problem, final Command<? extends ECFLogin.Request, ? extends ECFLogin.Response> result)
			{
				onLoginResponse(result);
			}
		});
	}

	/**
	 * Starts the legacy facade login; invoked when the server does not know the ECF login command.
	 */
	private void startFacadeLogin()
	{
		addLoginHeaders();

		// Store the Command instance so if the entire LoginCommand is cancelled then we can cancel the inner request as well
		final LegacyLoginCommand facadeRequest = createFacadeRequest();
		activeRequest = facadeRequest;

		if (getOptions() != null && getOptions().contains(CommandOption.VerboseLogging))
		{
			Platform2.logDebug(LoginCommand.class.getSimpleName(), "Beginning Facade login: " + facadeRequest.toString());
		}

		beginExecuteChildCommand(facadeRequest, new CommandListener<Object, LoginResponse>()
		{
			@Override
			public void commandDidFinish(final CommandOwner problem, final Command<?, ? extends LoginResponse> result)
			{
				onLoginResponse(result);
			}
		});
	}

	private void addLoginHeaders()
	{
		// The refresh token header is written only when the client info supports it, while user
		// and password are always written, even when the password is null.
		clientInfo.putToken("user", userId);
		clientInfo.putToken("password", password);
		if (clientInfo.supportsRefreshToken())
		{
			clientInfo.putToken("refreshtoken", refreshToken);
		}
	}

	private Command<ECFLogin.Request, ECFLogin.Response> createEcfRequest()
	{
		// Configure the Command
		final Command<ECFLogin.Request, ECFLogin.Response> request = new Command<>(getConnection(), "Epic.Mobile.Core.Login", buildEcfLoginRequest(), ECFLogin.Response.class);
		// Marked as not needing authentication, since it is the command that creates the session.
		request.setRequiresAuthentication(false);
		request.setOptions(CommandOption.SuppressConnectionErrors);

		BaseClientInfo.setRequestKindFor(request, RequestKind.Login);

		return request;
	}

	private ECFLogin.Request buildEcfLoginRequest()
	{
		final Date loginDate = new Date();

		// These info objects are built with their default constructors; only the application info
		// receives a value, the application name.
		final ECFDeviceLocaleInfo localeInfoECF = new ECFDeviceLocaleInfo();
		final ECFSystemInfo systemInfoECF = new ECFSystemInfo();
		final ECFApplicationInfo applicationInfoECF = new ECFApplicationInfo(applicationName);
		final ECFDeviceInfo deviceInfor = new ECFDeviceInfo();
		final ECFTimeZoneInfo timeInf = new ECFTimeZoneInfo();

		LoginRequestBuilder requestBuilder = new LoginRequestBuilder();
		requestBuilder.withUserId(userId)
			.withLoginType(loginType.getIntegerValue())
			.withLoginDate(loginDate)
			.withLocaleInfo(localeInfoECF)
			.withSystemInfo(systemInfoECF)
			.withDeviceInfo(deviceInfor)
			.withApplicationInfo(applicationInfoECF)
			.withTimeZoneInfo(timeInf);

		if (clientInfo.supportsRefreshToken())
		{
			requestBuilder.withDeviceId(deviceId);
		}

		// A refresh token takes the place of the password, never both. LoginRequestBuilder throws
		// IllegalStateException if both were given, so only one branch may set a value.
		if (refreshToken != null)
		{
			requestBuilder.withRefreshToken(refreshToken);
		}
		else
		{
			requestBuilder.withPassword(password);
		}

		requestBuilder.setLoginReason(loginReason);
		return requestBuilder.build();
	}

	private LegacyLoginCommand createFacadeRequest()
	{
		// A non-null refresh token selects the token method, and the same test decides what goes
		// into the organization field.
		final boolean isTokenLogin = (refreshToken != null);

		// Configure the Command
		final LegacyLoginCommand request = new LegacyLoginCommand();
		request.setConnection(getConnection());
		request.addOption(CommandOption.SuppressConnectionErrors);
		// Verbose logging is always turned on for the facade child, whatever this command's own
		// options are.
		request.addOption(CommandOption.VerboseLogging);

		// Populate the TransportRequest and Request
		request.getRequest().setUsername(userId);
		request.getRequest().setOrganization(isTokenLogin ? refreshToken : password);
		request.getRequest().setPin((clientInfo.supportsRefreshToken() ? deviceId : null));

		final LegacyLoginRequest transportRequest = (LegacyLoginRequest)request.getTransportRequest();
		transportRequest.setLoginMethod(isTokenLogin ? LoginMethod.Token : LoginMethod.Password);
		transportRequest.setApplicationInfo(Platform2.getAppInfo());
		transportRequest.setDeviceInfo(Platform2.getEnvironment());
		transportRequest.setSystemInfo(Platform2.getPlatformInfo());
		// The locale is built from the device default and platform date format at call time, which
		// is the source of the caret-separated locale fields in the DeviceInfo string.
		transportRequest.setLocaleInfo(new LocaleFormat(Locale.getDefault(), Platform2.getDateFormat(), true));

		BaseClientInfo.setRequestKindFor(request, RequestKind.Login);

		return request;
	}

	private void onLoginResponse(final Command<?, ? extends LoginResponse> result)
	{
		final CommandError error = result.getError();

		if (getOptions() != null && getOptions().contains(CommandOption.VerboseLogging))
		{
			Platform2.logDebug(LoginCommand.class.getSimpleName(), "Received login response: " + result.toString());
		}

		// The server does not know the login command, so retry with the facade login
		if (!(result instanceof LegacyLoginCommand) && (error == null ? ErrorCode.Unknown : error.getErrorCode()) == ErrorCode.CommandNotFound)
		{
			startFacadeLogin();
			return;
		}

		// Success or Failure, force the password reference to be cleared
		setResponse(result.getResponse());
		finishExecuteWithError(error);
	}

	@Override
	protected void finishExecuteWithError(CommandError error)
	{
		// Clears the password before the base class finishes, so every completed login drops it
		// whether it succeeded or failed.
		password = null;
		super.finishExecuteWithError(error);
	}

	@Override
	protected void beginWork()
	{
		// start with the ECF login; the facade login follows if the server does not know that command
		startEcfLogin();
	}

	@Override
	protected void forceEndWork()
	{
		password = null;
		// Cancels whichever child activeRequest points to; the password is cleared here too
		// because a cancelled command does not pass through finishExecuteWithError in this class.
		Command.cancel(activeRequest);
	}

}
