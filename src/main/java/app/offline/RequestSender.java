package app.offline;

import com.brivitra.switchboard.concurrent.Task;

/**
 * Sends requests to the server.
 */
public interface RequestSender {

	/**
	 * Sends the specified request.
	 * @param <Request> The type of request to send.
	 * @param <Response> The type of response expected.
	 *
	 * @param commandType The name of the command.
	 * @param request The request to send.
	 * @param responseClass The type of the response.
	 * @return Returns a task with the deserialized response.
	 */
	<Request, Response> Task<Response> send(String commandType, Request request, Class<Response> responseClass);
	
	<Request, Response> Task<Response> sendWithParameters(String commandType, Request request, Class<Response> responseClass, 
			String deviceId, String appName, String locale, String clientVersion);
	
	<Request, Response> Task<Response> sendDefault(String commandType, Request request, Class<Response> responseClass);
	<Request, Response> Task<Response> sendWithOption(String commandType, Request request, Class<Response> responseClass, String optionName);
}
