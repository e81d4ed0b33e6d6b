/*
 * Lets a failed screen retry: on attach it looks up a RetryListener with
 * FragmentUtils.findCallback, and a refresh shows the progress bar and then calls that listener's
 * retry.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.util.FragmentUtils;

public class RetryableFragment extends HaikuFragment {

	public interface RetryListener {
		void retry();
	}

	private RetryListener callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		callback = FragmentUtils.findCallback(this, RetryListener.class);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		showProgressBar();
		// callback is set in onAttach, so a refresh must follow attach.
		callback.retry();
	}

	@Override
	public void showError(CommandError error) {
		super.showError(error);
	}

	@Override
	public void showProgressBar() {
		super.showProgressBar();
	}
}
