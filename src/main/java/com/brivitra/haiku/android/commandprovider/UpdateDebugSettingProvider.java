/*
 * Sends a debug setting change to the server and shows the result in a web-view host. execute
 * checks that the host is both a TitledFragment and a WebViewController, shows a loading
 * indicator, and starts an UpdateDebugSetting command with the descriptor and value params, with
 * this provider as its listener. commandDidFinish hides the indicator and, unless the command
 * failed, queues a refreshDebugInfo script, shows any message, or clears queued actions on a
 * refresh. The provider keeps no state, so the fragment comes back as the command owner.
 */
package com.brivitra.haiku.android.commandprovider;

import com.brivitra.android.TitledFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.haiku.android.clinicalreview.command.UpdateDebugSetting;
import com.brivitra.haiku.android.infrastructure.fragments.BaseReportFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.ScriptInjector;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;

import java.util.Map;

/**
 * CommandProvider implementation for the Update Debug Setting command type.
 */
public class UpdateDebugSettingProvider extends CommandProvider implements CommandListener<UpdateDebugSetting.Request, UpdateDebugSetting.Response> {

	@Override
	public boolean canExecute(Map<String, String> params, CommandProviderHost providerHost) {
		return (providerHost instanceof TitledFragment && providerHost instanceof WebViewController);
	}

	@Override
	public void execute(Map<String, String> params, CommandProviderHost providerHost) {
		if (!(providerHost instanceof TitledFragment && providerHost instanceof WebViewController)) {
			throw new IllegalStateException("Cannot execute " + UpdateDebugSettingProvider.class.getSimpleName() + " " +
			  "if provider host is not an instance of " + TitledFragment.class.getSimpleName() + " and " +
			  WebViewController.class.getSimpleName());
		}

		TitledFragment fragment = (TitledFragment)providerHost;

		LoadingIndicator.show(fragment);

		UpdateDebugSetting.Request request = new UpdateDebugSetting.Request();
		request.setDescriptor(params.get("descriptor"));
		request.setValue(params.get("value"));
		
		Command<UpdateDebugSetting.Request, UpdateDebugSetting.Response> command = fragment.getEpicConnection().createCommand("Epic.Mobile.Core.UpdateDebugSetting", request, UpdateDebugSetting.Response.class);
		// The fragment is the command owner, and commandDidFinish casts it back to TitledFragment
		// and WebViewController.
		command.beginExecuteWithDelegate(fragment, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void commandDidFinish(CommandOwner commandOwner, Command<? extends UpdateDebugSetting.Request, ? extends UpdateDebugSetting.Response> cmdBase) {
		TitledFragment fragment = (TitledFragment) commandOwner;
		LoadingIndicator.hide(fragment);
		
		// On error it returns silently, after the indicator has already been hidden above.
		if (cmdBase.hasError()) {
			return;
		}
		
		Command<UpdateDebugSetting.Request, UpdateDebugSetting.Response> cmd = (Command<UpdateDebugSetting.Request, UpdateDebugSetting.Response>)cmdBase;
		
		String descriptor = cmd.getRequest().getDescriptor();
		UpdateDebugSetting.Response response = cmd.getResponse();
		WebViewController controller = (WebViewController)commandOwner;


		// The script is queued only when there is content and no refresh is requested.
		if (!response.getContent().isEmpty() && !response.getRefresh()) {
			StringBuilder js = new StringBuilder();
			js.append("javascript:refreshDebugInfo('");
			js.append(escapeJsString(descriptor));
			js.append("', '");
			js.append(escapeJsString(response.getContent()));
			js.append("', 'debug')");

			controller.addAction(new ScriptInjector(js.toString()));
		}

		if (!response.getMessageText().isEmpty()) {
			// Report hosts that refresh show the message in a child refresh dialog
			if (response.getRefresh() && fragment instanceof BaseReportFragment) {
				BaseReportFragment.RefreshReportDialog refreshReport = new BaseReportFragment.RefreshReportDialog();
				refreshReport.setArguments(MessageDialogFragment.createArgsWithBlocking(response.getMessageTitle(), response.getMessageText(), true));
				refreshReport.show(fragment.getChildFragmentManager(), "refresh_report");
			} else {
				// Hosts that are not refreshing report hosts show the message in a plain dialog on
				// the fragment's own manager.
				MessageDialog.createWithTitle(response.getMessageTitle(), response.getMessageText())
						.show(fragment.getFragmentManager(), "update_debug_setting_error");
			}
		} else if (response.getRefresh()) {
			// A refresh with no message clears the controller's queued actions.
			controller.clearActions();
		}
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				escaped.append(c);
			} else {
				escaped.append(String.format("\\u%04x", (int) c));
			}
		}
		return escaped.toString();
	}
}
