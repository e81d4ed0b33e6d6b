/*
 * A headless fragment obtains camera permission for a parent fragment and reports the result to
 * the Listener it resolves on attach. Companion.attachTo adds one instance, keyed by class name,
 * to the parent's child manager. On its first resume it does one of three things: it reports
 * granted at once, it requests the permission, or it first shows an indefinite snackbar explaining
 * why. The permission result then reports granted, reports denied, or shows a snackbar linking to
 * the app settings. Every report schedules the fragment's removal first. Dismissing a watched
 * snackbar counts as a denial, and pausing dismisses the snackbar without reporting and re-arms
 * the first-resume check.
 */
package com.brivitra.haiku.android.infrastructure.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.platform.Platform2;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

/**
 * A helper Fragment for requesting permission to use the camera.
 */

public final class CameraPermissionFragment
	extends HaikuFragment<Object, Object>
{
	/**
	 * The single Companion instance, because its constructor is private; callers go through its
	 * attachTo.
	 */
	public static final CameraPermissionFragment.Companion companion = new CameraPermissionFragment.Companion();

	/**
	 * Set in onAttach and cleared in onDetach; both notify methods throw NullPointerException if
	 * it is null when they run.
	 */
	private CameraPermissionFragment.Listener listener;
	/**
	 * The last snackbar shown; it is cleared only when the rationale snackbar's allow action is
	 * tapped.
	 */
	private Snackbar snackbar;
	/**
	 * When true, the next onResume runs the permission check.
	 */
	private boolean firstResume = true;
	/**
	 * Any dismissal that still has this callback attached is reported as a denial, so code paths
	 * that dismiss for other reasons remove the callback first.
	 */
	private final Snackbar.Callback dismissCallback = new Snackbar.Callback()
	{
		@Override
		public void onDismissed (Snackbar snackbar, int event)
		{
			super.onDismissed(snackbar, event);

			onSnackbarDismissed(CameraPermissionFragment.this);
		}
	};

	public static final void onSnackbarDismissed(CameraPermissionFragment fragment)
	{
		fragment.detachAndNotifyDenied();
	}

	private final void detachAndNotifyDenied()
	{
		// If the fragment has no manager, the removal is skipped but the listener is still
		// notified.
		FragmentManager fragmentManager = this.getFragmentManager();
		if(fragmentManager != null)
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(transaction != null)
			{
				transaction.remove(this);
				transaction.detach(this);
				// Plain commit throws if the host's state has already been saved. It also only
				// schedules the removal, so the fragment is still attached when the listener runs
				// below.
				transaction.commit();
			}
		}

		CameraPermissionFragment.Listener permissionListener = this.listener;
		if(permissionListener == null)
			throw new NullPointerException();

		permissionListener.onPermissionDenied();
	}

	/**
	 * Follows the same steps as detachAndNotifyDenied, but reports the permission as granted.
	 */
	private final void detachAndNotifyGranted()
	{
		FragmentManager fragmentManager = this.getFragmentManager();
		if(fragmentManager != null)
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(transaction != null)
			{
				transaction.remove(this);
				transaction.detach(this);
				transaction.commit();
			}
		}

		CameraPermissionFragment.Listener permissionListener = this.listener;
		if(permissionListener == null)
			throw new NullPointerException();

		permissionListener.onPermissionGranted();
	}

	/**
	 * The snackbar stays up until an action or dismissal. It is stored so that onPause and the
	 * action handlers can reach it.
	 */
	@SuppressLint({"Range"})
	private final void showPermissionSnackbar(String message, String actionText, View.OnClickListener action)
	{
		HaikuActivity haikuActivity = this.getHaikuActivity();
		Snackbar newSnackbar = haikuActivity.getSnackbarHost().showWithAction(message, Snackbar.LENGTH_INDEFINITE, actionText, action);
		this.addDismissCallback(newSnackbar, this.dismissCallback);
		this.snackbar = newSnackbar;
	}

	private final Snackbar addDismissCallback(Snackbar snackbarToWatch, Snackbar.Callback callback)
	{
		snackbarToWatch.addCallback(callback);
		return snackbarToWatch;
	}

	/**
	 * Static accessors that let the anonymous click listeners reach the snackbar and its callback.
	 */
	public static final Snackbar getSnackbar(CameraPermissionFragment fragment)
	{
		return fragment.snackbar;
	}

	public static final Snackbar.Callback getDismissCallback(CameraPermissionFragment fragment)
	{
		return fragment.dismissCallback;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The Listener is resolved again on each attach, so it is set only while the fragment is
		// attached.
		this.listener = FragmentUtils.findCallback(this, CameraPermissionFragment.Listener.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only ask for the permission on the first resume after a fresh creation.
		this.firstResume = savedInstanceState == null;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.listener = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The callback is removed before the dismiss below, so pausing is not reported as a
		// denial.
		BaseTransientBottomBar currentBar = this.snackbar;
		if(currentBar != null)
			currentBar.removeCallback(this.dismissCallback);

		// A snackbar dismissed here is shown again by the next onResume.
		Snackbar currentSnackbar = this.snackbar;
		if(currentSnackbar != null)
		{
			currentSnackbar.dismiss();
			// The snackbar field is not cleared here, so every later pause dismisses and re-arms
			// again. The next resume may instead find the permission granted and report it.
			this.firstResume = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 0 is the only one passed to requestPermissions in this class; other codes go
		// straight to super.
		if(requestCode == 0)
		{
			// getOrNull gives null for an empty results array, which falls through to the denial
			// below.
			Number firstResult = kotlin.collections.ArraysKt.getOrNull(grantResults, 0);
			if(firstResult != null)
			{
				// Only the first result is checked, since only CAMERA is ever requested.
				if(firstResult.intValue() == PackageManager.PERMISSION_GRANTED)
					this.detachAndNotifyGranted();
				else
				{
					FragmentActivity activity = this.requireActivity();
					if(activity == null)
						throw new NullPointerException();

					// The user chose not to be asked again, so point to the app settings instead.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA"))
					{
						String message = this.getString(StringIds.camera_permission_denied, new Object[]{Platform2.getAppInfo().getName()});
						String actionText = this.getString(StringIds.settings);
						this.showPermissionSnackbar(message, actionText, new View.OnClickListener()
						{
							@Override
							public final void onClick(View view)
							{
								BaseTransientBottomBar bar = getSnackbar(CameraPermissionFragment.this);
								if(bar != null)
									bar.removeCallback(getDismissCallback(CameraPermissionFragment.this));

								// The dismiss callback is already removed, so leaving for the
								// settings screen reports nothing. If the user grants the
								// permission there, the next pause dismisses the snackbar and
								// re-arms the check, and the following resume reports granted.
								Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

								Context context = CameraPermissionFragment.this.getContext();
								if(context == null)
									throw new NullPointerException();

								intent.setData(Uri.parse("package:" + context.getPackageName()));
								CameraPermissionFragment.this.startActivity(intent);
							}
						});
					}
					else
						this.detachAndNotifyDenied();
				}
				// A handled result returns here without calling super.
				return;
			}

			// An empty result array counts as a denial; execution then continues to super.
			this.detachAndNotifyDenied();
		}

		// Reached for other request codes, and after an empty result has been reported as a
		// denial.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs once per fresh creation, and again after a pause that dismissed the snackbar. It either notifies right away when the permission
		// is already held, or asks once, with a snackbar first when a rationale should be shown.
		if(this.firstResume)
		{
			// The flag is cleared before any work, so the check runs only once until onPause
			// re-arms it.
			this.firstResume = false;
			Context context = this.getContext();
			if(context == null)
				throw new NullPointerException();

			// A value of 0 is PERMISSION_GRANTED, so this branch runs whenever the permission is
			// not yet held.
			if(ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0)
			{
				FragmentActivity activity = this.requireActivity();
				if(activity == null)
					throw new NullPointerException();

				// With a rationale, the user first sees an explanatory snackbar whose action asks
				// for the permission. Without one, the system request is made directly, and a
				// denial is then handled by the rationale check in onRequestPermissionsResult.
				if(ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA"))
				{
					String message = this.getString(StringIds.camera_permission_required);
					String actionText = this.getString(StringIds.allow);
					this.showPermissionSnackbar(message, actionText, new View.OnClickListener()
					{
						@Override
						public final void onClick(View view)
						{
							BaseTransientBottomBar bar = getSnackbar(CameraPermissionFragment.this);
							if(bar != null)
								bar.removeCallback(getDismissCallback(CameraPermissionFragment.this));
							// Clearing the field means a pause while the system dialog is open
							// neither dismisses nor re-arms; the permission result decides the
							// outcome instead.
							CameraPermissionFragment.this.snackbar = null;

							CameraPermissionFragment.this.requestPermissions(new String[]{"android.permission.CAMERA"}, 0);
						}
					});
				}
				else
					this.requestPermissions(new String[]{"android.permission.CAMERA"}, 0);
			}
			else
				this.detachAndNotifyGranted();
		}

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		this.clearCachedViews();
	}

	public void clearCachedViews() {
		HashMap views = this.cachedViews;
		if(views != null)
			views.clear();

	}

	private HashMap cachedViews;

	/**
	 * Each report calls exactly one of these two methods, after the fragment's removal has been
	 * scheduled.
	 */
	public interface Listener
	{
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public static final class Companion
	{

		private Companion()
		{
		}

		private void attachFragment(FragmentManager fragmentManager)
		{
			String tag = CameraPermissionFragment.class.getName();
			// The class-name tag keeps a second instance from being added while one is already in
			// the manager.
			if(fragmentManager.findFragmentByTag(tag) == null)
			{
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(new CameraPermissionFragment(), tag);
				transaction.commit();
			}

		}

		/**
		 * The bound requires the parent to be a Listener. The child manager is used so that this
		 * fragment lives and dies with the parent.
		 */
		public <T extends Fragment & CameraPermissionFragment.Listener> void attachTo(T fragment)
		{
			FragmentManager fragmentManager = fragment.getChildFragmentManager();
			this.attachFragment(fragmentManager);
		}
	}
}
