/*
 * Builds commands bound to one shared connection and wraps each in a RequestTask, which executes
 * the command only when the task starts and the connection is authenticated. The four send methods
 * differ in command class and in what they put on the command's execution info: send sets nothing
 * extra, sendWithParameters fills four execution-info values, and the other two build a
 * FacadeCommand with an optional device id.
 */
package app.offline;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.switchboard.concurrent.Task;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;

/**
 * Sends a request over a connection.
 */
public class ConnectionRequestSender implements RequestSender {

	private Connection connection;

	public ConnectionRequestSender(Connection connection) {
		this.connection = connection;
	}

	@Override
	public <Request, Response> Task<Response> send(String name, Request request, Class<Response> responseClass) {

		// Nothing here starts the task; the command is executed only from RequestTask.start.
		Command<Request, Response> command = new Command<Request, Response>();
		command.setConnection(this.connection);
		command.setName(name);
		command.setRequest(request);
		command.setResponseClass(responseClass);

		RequestTask<Request, Response> task = new RequestTask<Request, Response>(command);

		return task;
	}

	@Override
	public <Request, Response> Task<Response> sendWithParameters(String name, Request request, Class<Response> responseClass,
			String deviceId, String appName, String locale, String clientVersion) {

		Command<Request, Response> command = new Command<Request, Response>();
		command.setConnection(this.connection);
		command.setName(name);
		command.setRequest(request);
		command.setResponseClass(responseClass);

		// The per-call values go on the command's execution info. Callers pass the service namespace
		// as deviceId and the capability version as locale, so they are stored as the locale (the
		// request element's namespace) and the token (the capability version) respectively.
		ExecutionInfo executionInfo = ExecutionInfo.getExecutionInfo(command);
		executionInfo.setAppName(appName);
		executionInfo.setLocale(deviceId);
		executionInfo.setToken(locale);
		executionInfo.setClientVersion(clientVersion);
		
		RequestTask<Request, Response> task = new RequestTask<Request, Response>(command);

		return task;
	}

	@Override
	public <Request, Response> Task<Response> sendDefault(String commandType, Request request, Class<Response> responseClass) {
		// Same as sendWithOption with no option, so no device id is written to the execution info.
		return sendWithOption(commandType, request, responseClass, null);
	}

	@Override
	public <Request, Response> Task<Response> sendWithOption(String commandType, Request request, Class<Response> responseClass, String optionName) {
		// A FacadeCommand, unlike the plain Command that send and sendWithParameters use.
		Command<Request, Response> command = new FacadeCommand<>();
		command.setConnection(this.connection);
		command.setName(commandType);
		command.setRequest(request);
		command.setResponseClass(responseClass);
		// A null optionName leaves the execution info's device id untouched, which is how
		// sendDefault differs from this method.
		if (optionName != null)	ExecutionInfo.getExecutionInfo(command).setDeviceId(optionName);

		RequestTask<Request, Response> task = new RequestTask<Request, Response>(command);

		return task;
	}
	
	

}
