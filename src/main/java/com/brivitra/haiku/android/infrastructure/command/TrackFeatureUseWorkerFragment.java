/*
 * A headless worker fragment sends one server command, "Epic.Mobile.Core.TrackFeatureUse", and
 * then removes itself. trackFeatureUse builds the worker through newInstance, which packs every
 * argument into a Bundle, and adds it without a view to the caller's child fragment manager under
 * the given tag. onCreate copies the Bundle back into fields, and onResume starts the request.
 * Completion logs any error and removes the fragment. onPause also removes it, so a request still
 * running when the host pauses ends with the worker already gone.
 */
package com.brivitra.haiku.android.infrastructure.command;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.platform.Platform2;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.util.ValueHolder;

public class TrackFeatureUseWorkerFragment extends HaikuFragment
{
	/**
	 * Argument keys written by newInstance and read back in onCreate; both sides must use the same
	 * key for each value.
	 */
	private static final String FEATURE_ID_BUNDLE_KEY = "FEATURE_ID_BUNDLE_KEY";
	private static final String CONTEXT_TYPE_BUNDLE_KEY = "CONTEXT_TYPE_BUNDLE_KEY";
	private static final String CONTEXT_ID_BUNDLE_KEY = "CONTEXT_ID_BUNDLE_KEY";
	private static final String INCLUDE_SHADOW_BUNDLE_KEY = "INCLUDE_SHADOW_BUNDLE_KEY";
	private static final String COUNT_BUNDLE_KEY = "COUNT_BUNDLE_KEY";

	private String _featureID;
	private String _contextType;
	private String _contextID;
	private boolean _includeShadow;
	private int _count;

	/**
	 * The short code string, not the enum name, is what gets stored in the Bundle and sent in the
	 * request.
	 */
	public enum ContextType implements ValueHolder<String>
	{
		Department("DEP"),
		Facility("EAF");

		private final String _value;

		ContextType (String value)
		{
			_value = value;
		}

		@Override
		public String getValue() { return _value; }
	}

	/**
	 * Returning null gives the fragment no view, which is why trackFeatureUse adds it by tag
	 * alone, with no container.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Arguments must already be set, as newInstance does; otherwise getArguments returns null
		// and this line throws.
		_featureID = getArguments().getString(FEATURE_ID_BUNDLE_KEY);
		_contextType = getArguments().getString(CONTEXT_TYPE_BUNDLE_KEY);
		_contextID = getArguments().getString(CONTEXT_ID_BUNDLE_KEY);
		// The default of true only applies when the key is absent, and newInstance always writes
		// it.
		_includeShadow = getArguments().getBoolean(INCLUDE_SHADOW_BUNDLE_KEY, true);
		_count = getArguments().getInt(COUNT_BUNDLE_KEY);
	}

	@Override
	public void onPause ()
	{
		super.onPause();

		// Removing the fragment here means a pause ends the worker, whether or not the request has
		// finished.
		detachWorkerFragment();
	}

	@Override
	public void onResume ()
	{
		super.onResume();

		// The request starts on resume rather than on create, and the fragment is removed again on
		// pause or when the request completes.
		beginTrackFeatureUseRequest();
	}

	/**
	 * includeSubContexts is stored under the shadow key and reaches the request as _includeShadow.
	 */
	private static TrackFeatureUseWorkerFragment newInstance (String featureID, ContextType contextType, String contextID, boolean includeSubContexts, int count)
	{
		Bundle bundle = new Bundle();
		bundle.putString(FEATURE_ID_BUNDLE_KEY, featureID);
		// contextType must not be null, because getValue is called on it.
		bundle.putString(CONTEXT_TYPE_BUNDLE_KEY, contextType.getValue());
		bundle.putString(CONTEXT_ID_BUNDLE_KEY, contextID);
		bundle.putBoolean(INCLUDE_SHADOW_BUNDLE_KEY, includeSubContexts);
		bundle.putInt(COUNT_BUNDLE_KEY, count);

		TrackFeatureUseWorkerFragment trackFeatureUseWorkerFragment = new TrackFeatureUseWorkerFragment();
		trackFeatureUseWorkerFragment.setArguments(bundle);

		return trackFeatureUseWorkerFragment;
	}

	private void beginTrackFeatureUseRequest ()
	{
		TrackFeatureUse.Request trackFeatureUseRequest = new TrackFeatureUse.Request(_featureID, _contextType, _contextID, _includeShadow, _count);

		Command<TrackFeatureUse.Request, TrackFeatureUse.Response> trackFeatureUseCommand = new Command<>(getEpicConnection(), "Epic.Mobile.Core.TrackFeatureUse", trackFeatureUseRequest, TrackFeatureUse.Response.class);
		trackFeatureUseCommand.addOption(CommandOption.SuppressConnectionErrors);
		// beginExecute is given this fragment, and the delegate receives it back as a parameter
		// and forwards the finished command to it.
		trackFeatureUseCommand.beginExecute(this, new TypedCommandDelegate<TrackFeatureUse.Request, TrackFeatureUse.Response, TrackFeatureUseWorkerFragment>()
		{
			@Override
			public void didFinish (TrackFeatureUseWorkerFragment fragment, Command<TrackFeatureUse.Request, TrackFeatureUse.Response> command)
			{
				fragment.onTrackFeatureUseFinished(command);
			}
		});
	}

	private void onTrackFeatureUseFinished (Command<TrackFeatureUse.Request, TrackFeatureUse.Response> command)
	{
		// A failure is only logged; nothing is retried, and the fragment is removed either way.
		if (command.hasError())
			Platform2.logDebug("Error with logging NFT", command.getError().getDefaultMessage());

		detachWorkerFragment();
	}

	private void detachWorkerFragment ()
	{
		// getFragmentManager returns the manager that holds this fragment, which is the host's
		// child manager. commitAllowingStateLoss lets the removal run even after the host has
		// saved its state.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.detach(this);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Each call adds a new worker and does not check whether the tag is already in use, so two
	 * calls with the same tag send two requests.
	 */
	public static <F extends Fragment> void trackFeatureUse (F fragment, String tag, String featureID, ContextType contextType, String contextID, boolean includeShadow, int count)
	{
		TrackFeatureUseWorkerFragment workerFragment = newInstance(featureID, contextType, contextID, includeShadow, count);

		FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
		transaction.add(workerFragment, tag);
		transaction.commitAllowingStateLoss();
	}
}
