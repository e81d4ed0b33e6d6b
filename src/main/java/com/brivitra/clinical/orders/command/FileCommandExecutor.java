/*
 * Starts the order filing command and sends its outcome to a FileListener. Each fileOrders
 * overload fills a File.Request with one combination of token, step and a single optional logging
 * or start payload. Every overload then calls the private beginCommand, which tells the listener
 * filing has started before the base class sends the request. A success passes the server response
 * on. An error becomes a new response holding one Error-severity message, so the listener handles
 * both outcomes through onFileFinished.
 */
package com.brivitra.clinical.orders.command;

import app.wizard.WizardFragment;
import com.brivitra.clinical.bpa.services.LogBPAs;
import com.brivitra.communication.AbstractCommandHandler;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.Connection;
import com.brivitra.model.orderentry.ErrorMessage;

import kotlin.collections.CollectionsKt;

public final class FileCommandExecutor extends AbstractCommandHandler<File.Request,File.Response,FileListener> {


	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, boolean onlyNewOrders) {
		// Sends only the token, the step and onlyNewOrders.
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setOnlyNewOrders(onlyNewOrders);
		this.beginCommand(request, connection, listener);
	}
	/**
	 * Sends a diagnosis file token in place of the onlyNewOrders flag, which stays unset.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, String dxFileToken) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setDxFileToken(dxFileToken);
		this.beginCommand(request, connection, listener) ;
	}
	/**
	 * Starts filing from the wizard's Start step, sending start info and no token.
	 */
	public final void fileOrders(Connection connection, FileListener listener, File.StartInfo fileStartInfo) {
		File.Request request = new File.Request();
		request.setCurrentStep(WizardFragment.DefaultStep.Start.getStep());
		request.setFileStartInfo(fileStartInfo);
		this.beginCommand(request, connection, listener);
	}
	/**
	 * Same as the token, step and flag overload, with advisory logging info added.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, boolean onlyNewOrders, LogBPAs.Request bpaLoggingInfo) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setOnlyNewOrders(onlyNewOrders);
		request.setBpaLoggingInfo(bpaLoggingInfo);
		this.beginCommand(request, connection, listener);
	}
	/**
	 * Same as the token, step and flag overload, with interaction logging info added.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, boolean onlyNewOrders, SaveInteractions.Request interactionsLoggingInfo) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setOnlyNewOrders(onlyNewOrders);
		request.setInteractionsLoggingInfo(interactionsLoggingInfo);
		this.beginCommand(request, connection, listener);
	}
	/**
	 * Carries provider logging info and leaves onlyNewOrders unset.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, SaveProviders.Request providerLoggingInfo) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setProviderLoggingInfo(providerLoggingInfo);
		this.beginCommand(request, connection, listener);
	}
	/**
	 * Carries pharmacy logging info and leaves onlyNewOrders unset.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, SavePharmacies.Request pharmacyLoggingInfo) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setPharmacyLoggingInfo(pharmacyLoggingInfo);
		this.beginCommand(request, connection, listener);
	}

	/**
	 * Carries refusal logging info and leaves onlyNewOrders unset.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, RefusalForm.LoggingInfo refusalLoggingInfo) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setRefusalLoggingInfo(refusalLoggingInfo);
		this.beginCommand(request, connection, listener);
	}
	/**
	 * Carries EPCS logging info and leaves onlyNewOrders unset.
	 */
	public final void fileOrders(Connection connection, FileListener listener, String token, String currentStep, EPCS.LoggingInfo epcsLoggingInfo) {
		File.Request request = new File.Request();
		request.setToken(token);
		request.setCurrentStep(currentStep);
		request.setEpcsLoggingInfo(epcsLoggingInfo);
		this.beginCommand(request, connection, listener);
	}
	private final void beginCommand(File.Request request, Connection connection, FileListener listener) {
		// The listener is notified before the request goes out, so its started state is set before
		// any finish callback.
		listener.onFileStarted();
		super.beginCommand(connection, request, listener);
	}

	@Override
	public void onCommandFinished(File.Response response, FileListener listener) {
		listener.onFileFinished(response);
	}
	@Override
	public void onCommandError(CommandError error, FileListener listener) {
		File.Response response = new File.Response();
		// Only the error's internal message is kept, in a one-item list marked Error severity.
		response.setErrorMessages(CollectionsKt.arrayListOf(new ErrorMessage[] {new ErrorMessage(ErrorMessage.Severity.Error, error.getInternalMessage(), "")}));
		listener.onFileFinished(response);
	}
	@Override
	public String getCommandName() {
		return "Epic.Mobile.OrderEntry.File";
	}
	@Override
	public Class<File.Response> getResponseClass() {
		return File.Response.class;
	}
}
