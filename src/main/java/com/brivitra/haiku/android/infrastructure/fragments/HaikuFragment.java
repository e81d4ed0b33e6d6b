/*
 * A base fragment that shows one of three children of a ViewAnimator (loading, error or content)
 * and adds loader, command, menu and dialog helpers on top. Subclasses supply their content
 * through setContentView and drive the state with showProgressBar, showContent and the showError
 * and setError variants, which the loader callbacks also call. A pending errorMessage overrides
 * any requested state. firstLoadFinished keeps the loading screen from coming back once content
 * has been shown, until onRefresh clears it. Drawer and navigation events are passed down to child
 * fragments that implement the matching interfaces, and titles are refreshed down the child tree
 * when the fragment becomes visible.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.TitledFragment;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.HaikuActivity.DrawerStateListener;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.syncmanager.NetworkStateMonitor;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.android.util.FragmentUtils;
import app.command.Titled;
import app.config.ConfigNode;
import app.platform.Platform2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base fragment for the app.
 */
@SuppressWarnings("deprecation")
public abstract class HaikuFragment<T, Host> extends TitledFragment implements LoaderManager.LoaderCallbacks<T>,
        NavigationObserver, DrawerStateListener {

  /**
   * Turns an error into a Titled for a context; its title and description fill the error view, and
   * a null result means there is no error text to show.
   */
  @Deprecated
  public interface ErrorResolver {
    Titled resolveError(final Context context);
  }

  /**
   * Argument key for a string resource id used as the title; the value 0 is treated as unset.
   */
  protected static final String EXTRA_DISPLAY_NAME_RESID = "displayName";
  /**
   * Set by showContent and cleared by onRefresh. While true, showProgressBar and onLoaderReset
   * leave the displayed child alone, and onResume jumps straight to content.
   */
  protected boolean firstLoadFinished = false;
  /**
   * These three values are child indices of animatorView, so the inflated layout must put the
   * loading view at 0 and the error view at 1, with the content added at 2.
   */
  private static final int FRAGMENT_LOADING = 0;
  private static final int FRAGMENT_ERROR = 1;
  private static final int FRAGMENT_CONTENT = 2;
  /**
   * A non-null value means an error is pending, and changeState then shows index 1 whatever state
   * is requested; showProgressBar resets it to null.
   */
  private CharSequence errorMessage;
  private ViewAnimator animatorView;
  /**
   * The container that receives refreshView, the error view built by the first setError call.
   */
  private FrameLayout emptyView;
  private View contentView;
  private ViewGroup refreshView;
  /**
   * Created on first use and reused afterwards; onPause dismisses it.
   */
  private ProgressDialog _progressDialog;
  /**
   * Holds the value of a setMenuVisibility call made before attach, for onCreate to apply.
   */
  private boolean _menuVisibleHint = false;
  /**
   * Resolved through FragmentUtils.getHost in onAttach.
   */
  private Host _fragmentHost;

  /**
   * Dismisses all dialog fragments added as children of this fragment.
   */
  public void dismissDialogFragments() {
    // Iterates over a copy because dismissing a dialog changes the child fragment list during the
    // loop.
    for (var fragment : new ArrayList<>(getChildFragmentManager().getFragments())) {
      if (fragment instanceof DialogFragment) {
        ((DialogFragment) fragment).dismiss();
      }
    }
  }

  /**
   * Gets the environment guid that this fragment belongs to.
   *
   * @return The environment guid.
   */
  protected final String getEnvironmentGuid() {
    final HaikuActivity haikuActivity = getHaikuActivity();
    if (haikuActivity != null) {
      final ConfigNode configNode = haikuActivity.getCurrentEnvironment();
      if (configNode != null) {
        return configNode.getGuid();
      }
    }
    // Empty when the host is not a HaikuActivity or has no current environment.
    return "";
  }

  /**
   * Gets the fragment host.
   *
   * @return The fragment host.
   */
  public Host getFragmentHost() {
    return _fragmentHost;
  }

  /**
   * Gets the haiku activity.
   *
   * @return Returns the HaikuActivity or null if the host activity is not HaikuActivity.
   */
  protected final HaikuActivity getHaikuActivity() {
    // Null both when the fragment is detached and when another activity type hosts it.
    return getHostActivity() != null && getHostActivity() instanceof HaikuActivity
            ? (HaikuActivity) getHostActivity()
            : null;
  }

  /**
   * Gets the global application from the fragment's host activity.
   *
   * @return The application.
   */
  public final HaikuApplication getHaikuApplication() {
    // Needs an attached host activity, and the cast requires the application to be a
    // HaikuApplication.
    return (HaikuApplication) getHostActivity().getApplication();
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Looked up again on each attach.
    _fragmentHost = FragmentUtils.getHost(this);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // A top-level fragment shows a menu if it is user-visible or if setMenuVisibility(true)
    // arrived before attach, and the stored hint is used up here. Child fragments follow their
    // parent's hasOptionsMenu.
    if (getParentFragment() == null) {
      setHasOptionsMenu(getUserVisibleHint() || _menuVisibleHint);
      _menuVisibleHint = false;
    } else {
      setHasOptionsMenu(getParentFragment().hasOptionsMenu());
    }
    super.onCreate(savedInstanceState);
    // onCreateSecure and the title from the arguments run only when the host is a HaikuActivity
    // whose needsOfflineRedirect returns true.
    if (getHaikuActivity() != null && getHaikuActivity().needsOfflineRedirect()) {
      onCreateSecure(savedInstanceState);
      final Bundle args = getSecureArguments();
      if (args != null) {
        // A stored id of 0 leaves the title unchanged.
        if (args.containsKey(EXTRA_DISPLAY_NAME_RESID) && args.getInt(EXTRA_DISPLAY_NAME_RESID) != 0) {
          setTitle(args.getInt(EXTRA_DISPLAY_NAME_RESID));
        }
      }
    }
  }

  @Override
  public Loader<T> onCreateLoader(final int id, final Bundle args) {
    // Switches to the loading state and returns null as the loader.
    showProgressBar();
    return null;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // The layout must contain the ViewAnimator and the FrameLayout under these ids, since setError
    // adds its views into emptyView.
    final var rootView = (ViewGroup) inflater.inflate(LayoutIds.layoutFragment, container, false);
    animatorView = (ViewAnimator) rootView.findViewById(ViewIds.animatorViewId);
    emptyView = (FrameLayout) rootView.findViewById(ViewIds.emptyViewId);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    if (animatorView != null) {
      // Detaches every child, including the content and error views, before the references are
      // cleared; the next setError builds a new refreshView.
      animatorView.removeAllViews();
    }
    animatorView = null;
    contentView = null;
    emptyView = null;
    refreshView = null;
    super.onDestroyView();
  }

  @Override
  public void onDrawerClosed() {
    // Forwarding stops when the fragment is not added, because the child fragment manager cannot
    // be used then; the null checks cover a missing manager or list.
    if (!isAdded()) {
      return;
    }
    if (getChildFragmentManager() == null) {
      return;
    }
    if (getChildFragmentManager().getFragments() == null) {
      return;
    }
    // Only direct children are notified; a child that is a HaikuFragment forwards the event
    // further in turn.
    for (final var fragment : getChildFragmentManager().getFragments()) {
      if (fragment instanceof DrawerStateListener) {
        ((DrawerStateListener) fragment).onDrawerClosed();
      }
    }
  }

  @Override
  public void onDrawerOpened() {
    if (!isAdded()) {
      return;
    }
    if (getChildFragmentManager() == null) {
      return;
    }
    if (getChildFragmentManager().getFragments() == null) {
      return;
    }
    for (final var fragment : getChildFragmentManager().getFragments()) {
      if (fragment instanceof DrawerStateListener) {
        ((DrawerStateListener) fragment).onDrawerOpened();
      }
    }
  }

  @Override
  public void onLoadFinished(final Loader<T> loader, final T data) {
    // Ignores results that arrive after the view is gone; the loaded data itself is not used here.
    if (getView() == null) {
      return;
    }
    showContent();
  }

  @Override
  public void onLoaderReset(final Loader<T> loader) {
    // Once content has been shown, a reset keeps it visible instead of returning to the loading
    // screen.
    if (!firstLoadFinished) {
      changeState(FRAGMENT_LOADING);
    }
  }

  @Override
  public void onNavigationChange(final NavigationState state) {
    final var childFragments = getChildFragmentManager().getFragments();
    if (childFragments != null) {
      for (final var fragment : childFragments) {
        // Only resumed children that are NavigationObservers receive the change, and null entries
        // are skipped.
        if (fragment != null && fragment.isResumed() && fragment instanceof NavigationObserver) {
          final NavigationObserver observer = (NavigationObserver) fragment;
          observer.onNavigationChange(state);
        }
      }
    }
  }

  @Override
  public boolean onNavigationChangeRequested(final NavigationState state) {
    final var childFragments = getChildFragmentManager().getFragments();
    if (childFragments != null) {
      // Walks from the last child in the list to the first, and the first resumed observer that
      // returns true ends the walk with true. With no such child the result is false.
      for (var i = childFragments.size() - 1; i >= 0; --i) {
        if (childFragments.get(i) != null && childFragments.get(i).isResumed() && childFragments.get(i) instanceof NavigationObserver) {
          if (((NavigationObserver) childFragments.get(i)).onNavigationChangeRequested(state)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // While not resumed, returns true so the item counts as handled and nothing reacts to it.
    if (!isResumed()) {
      return true;
    }
    // A refresh tap runs onRefresh but still returns false, so other handlers also receive the
    // item.
    if (item.getItemId() == ViewIds.refreshMenuItemId) {
      onRefresh();
    }
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Dismissing on every pause keeps the progress dialog from staying up while the fragment is
    // not resumed.
    hideProgressDialog();
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);
    final var item = menu.findItem(ViewIds.refreshMenuItemId);
    if (item != null) {
      // The refresh item is shown only for subclasses whose getSupportsRefresh returns true.
      item.setVisible(getSupportsRefresh());
    }
  }

  protected void onRefresh() {
    // Clearing the flag lets the next showProgressBar switch back to the loading screen.
    firstLoadFinished = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (firstLoadFinished) {
      // Shows content without animation when resuming; a pending errorMessage still turns this
      // into the error state.
      changeState(FRAGMENT_CONTENT, false);
    }
    // Every resume asks the network monitor to schedule a check.
    NetworkStateMonitor.getInstance().scheduleCheck();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Subclass hook called after the superclass has saved its state.
    onSaveInstanceStateSecure(outState);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    // Adds a content view that was passed to setContentView before animatorView existed, for
    // example from onCreate.
    setContentView(contentView);

    super.onViewCreated(view, savedInstanceState);
  }

  protected void setContentView(final View view) {
    contentView = view;
    if (animatorView == null) {
      return;
    }
    // the first two children are the loading and error states
    while (animatorView.getChildCount() > 2) {
      animatorView.removeViewAt(2);
    }
    // A null view only clears the content slot, and a view that already has a parent is stored but
    // not added.
    if (view != null && view.getParent() == null) {
      animatorView.addView(view);
    }
  }

  protected void setError(final ErrorResolver errorResolver) {
    // A null resolution leaves the current error untouched.
    final var error = errorResolver.resolveError(getHostActivity());
    if (error != null) {
      setError(error.getTitle(), error.getDescription());
    }
  }

  @Override
  public void setMenuVisibility(final boolean menuVisible) {
    super.setMenuVisibility(menuVisible);
    // Before attach the menu cannot be updated, so the value is kept for onCreate; once attached,
    // it is applied to the whole child tree.
    if (getHostActivity() != null) {
      FragmentUtils.setOptionsMenuRecursively(this, menuVisible);
    } else {
      _menuVisibleHint = menuVisible;
    }
  }

  @Override
  public void setUserVisibleHint(final boolean visible) {
    super.setUserVisibleHint(visible);
    // Titles are refreshed only when the fragment becomes visible with a view, for this fragment
    // and every descendant HaikuFragment that has one.
    if (visible && getView() != null) {
      recursiveInvalidateTitles();
    }
  }

  protected void showContent() {
    // The warning is logged only in debug builds; the state change below runs either way and does
    // nothing without animatorView.
    if (getView() == null && Platform2.getAppInfo().isDebug()) {
      Log.w(HaikuFragment.class.getSimpleName(), getClass().getName()
              + " is showing a content view without a view, this is not recommended "
              + "(use onViewCreated() instead)");
    }
    // When errorMessage is set, this shows the error child instead, which is how showError works:
    // it sets the error and then calls showContent.
    changeState(FRAGMENT_CONTENT);
    // Set even when the error is shown, so later showProgressBar calls no longer bring back the
    // loading screen.
    firstLoadFinished = true;
    if (getHostActivity() != null) {
      // Invalidates the menu so that onPrepareOptionsMenu runs again and updates items such as
      // refresh.
      getHostActivity().supportInvalidateOptionsMenu();
    }
  }

  protected void showError(final CommandError error) {
    // Uses the nearest available title, as found by getErrorTitle.
    showError(getErrorTitle(), error);
  }

  protected void showError(final CharSequence title, final CommandError error) {
    // Example: for a fragment titled Orders, errorMessage becomes Orders, so the following
    // showContent asks for state 2 and changeState shows 1.
    setError(title, error);
    showContent();
  }

  protected void showError(final CharSequence title, final ErrorResolver errorResolver) {
    setError(title, errorResolver);
    showContent();
  }

  protected void showProgressBar() {
    if (getView() == null && Platform2.getAppInfo().isDebug()) {
      Log.w(HaikuFragment.class.getSimpleName(), getClass().getName()
              + " is showing a progress bar without a view, this is not recommended "
              + "(use onViewCreated() instead)");
    }
    // Clearing errorMessage lets a retry leave the error screen. After the first load, nothing
    // here changes the displayed child, so an error stays visible until the next showContent.
    errorMessage = null;
    if (!firstLoadFinished) {
      changeState(FRAGMENT_LOADING);
    }
  }

  protected void hideProgressDialog() {
    if (_progressDialog != null) {
      _progressDialog.dismiss();
    }
  }

  protected void showProgressDialog(final String message, final Boolean cancelable) {
    if (_progressDialog == null) {
      _progressDialog = new ProgressDialog(getHostActivity());
    }
    _progressDialog.setMessage(message);
    // cancelable is unboxed here, so passing null throws a NullPointerException.
    _progressDialog.setCancelable(cancelable);
    // Because one instance is reused, a second call while the dialog is showing updates its
    // message and cancelability.
    _progressDialog.show();
  }

  /**
   * Starts a connection command.
   *
   * @param <U>         request type
   * @param <V>         response type
   * @param commandGuid command guid
   * @param request     request
   * @param clazz       response class
   * @param loading     whether the command counts as loading
   */
  protected final <U extends Serializable, V extends Serializable> void startCommand(final String commandGuid,
                                                                                     final U request, final Class<V> clazz, final boolean loading) {
    // The command comes from getEpicConnection, and its events are delivered back to this
    // fragment.
    final Command command = getEpicConnection().createCommand(commandGuid, request, clazz);
    // The loading indicator is shown only when loading is true and the fragment is resumed.
    if (isResumed() && loading) {
      LoadingIndicator.show(this);
    }
    command.beginExecuteWithEvents(this);
  }

  @Deprecated
  private void changeState(final int desiredState) {
    // Animates by default; onResume uses the non-animated form.
    changeState(desiredState, true);
  }

  @Deprecated
  private void changeState(final int desiredState, final boolean animate) {
    // Does nothing while there is no inflated animator: before onCreateView, after onDestroyView,
    // or in subclasses that skip this class's onCreateView.
    if (animatorView == null) {
      return;
    }
    var actualDesiredState = desiredState;
    // a pending error always shows the error state
    if (errorMessage != null) {
      actualDesiredState = FRAGMENT_ERROR;
    }
    // Returning early avoids running the transition again when the child is already shown.
    if (actualDesiredState == animatorView.getDisplayedChild()) {
      return;
    }
    if (animate) {
      // Only the switch into content fades in and out, while loading and error appear at once;
      // with animate false every switch is instant.
      if (actualDesiredState != FRAGMENT_CONTENT) {
        animatorView.setInAnimation(null);
        animatorView.setOutAnimation(null);
      } else {
        animatorView.setInAnimation(getHostActivity(), android.R.anim.fade_in);
        animatorView.setOutAnimation(getHostActivity(), android.R.anim.fade_out);
      }
    } else {
      animatorView.setInAnimation(null);
      animatorView.setOutAnimation(null);
    }
    animatorView.setDisplayedChild(actualDesiredState);
  }

  private CharSequence getErrorTitle() {
    var title = getTitle();
    var parent = getParentFragment();

    // Walks up while no title has been found. For example, an untitled child of an untitled parent
    // inside a titled grandparent uses the grandparent's title. The walk stops at the first parent
    // that is not a TitledFragment.
    while (title == null && parent instanceof TitledFragment) {
      title = ((TitledFragment) parent).getTitle();
      parent = parent.getParentFragment();
    }

    // The last fallbacks are the activity's getMissingTitle value and then an empty string.
    if (title == null && getHostActivity() instanceof EpicActivity) {
      title = ((EpicActivity) getHostActivity()).getMissingTitle();
    }
    return title != null ? title.getValue() : "";
  }

  private void recursiveInvalidateTitles() {
    invalidateTitles();
    final var fragments = getChildFragmentManager().getFragments();
    if (fragments != null) {
      for (final var fragment : fragments) {
        // Fragments without a view are skipped together with their whole subtree.
        if (fragment != null && fragment instanceof HaikuFragment && fragment.getView() != null) {
          ((HaikuFragment<?, Host>) fragment).recursiveInvalidateTitles();
        }
      }
    }
  }

  private void setError(final CharSequence errorMessage, final CharSequence title, final CharSequence message) {
    // Delegates with isPartial set to true.
    setError(errorMessage, title, message, true);
  }

  protected void setError(final CharSequence errorMessage, final CharSequence title, final CharSequence message, final boolean isPartial) {
    // Stored before the view is touched, so the switch to the error state happens on the next
    // changeState even for the first error.
    this.errorMessage = errorMessage;
    // The error view is created once per view lifetime and added to fill emptyView; later calls
    // only update its texts. emptyView must exist, so this requires a created view.
    if (refreshView == null) {
      refreshView = ErrorViews.createErrorViewWithFlag(errorMessage, title, message, getHostActivity(), new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          onRefresh();
        }
      }, isPartial);
      emptyView.addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } else {
      ErrorViews.updateErrorViewWithFlag(refreshView, errorMessage, title, message, getHostActivity(), isPartial);
    }
  }

  protected void setError(final CharSequence title, final CharSequence message) {
    // The errorMessage slot receives the resolved screen title, while title and message are what
    // the caller passed.
    setError(getErrorTitle(), title, message);
  }

  protected void setError(final CommandError error) {
    // Uses this fragment's own title instead of the ancestor walk in getErrorTitle, and goes
    // through the three-text setError with isPartial set to true.
    setError(getTitle().getValue().toString(),
            error.getLocalizedMessage(),
            error.getInternalMessage());
  }

  private void setError(final CharSequence errorMessage, final ErrorResolver errorResolver) {
    final var error = errorResolver.resolveError(getHostActivity());
    // errorMessage is stored before the null check, so a resolver returning null still forces the
    // error state, while the error view keeps its earlier texts or stays unbuilt.
    this.errorMessage = errorMessage;
    if (error == null) {
      return;
    }
    final var title = error.getTitle();
    final var message = error.getDescription();
    if (refreshView == null) {
      refreshView = ErrorViews.createErrorView(errorMessage, title, message, getHostActivity(), new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          onRefresh();
        }
      });
      emptyView.addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } else {
      ErrorViews.updateErrorView(refreshView, errorMessage, title, message, getHostActivity());
    }
  }

  private void setError(final CharSequence errorMessage, final CommandError error) {
    this.errorMessage = errorMessage;
    // As in the resolver variant, a null error still leaves errorMessage set.
    if (error == null) {
      return;
    }
    // The localized message becomes the title line and the internal message becomes the detail
    // text.
    final var title = error.getLocalizedMessage();
    final var message = error.getInternalMessage();
    if (refreshView == null) {
      refreshView = ErrorViews.createErrorView(errorMessage, title, message, getHostActivity(), new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          onRefresh();
        }
      });
      emptyView.addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } else {
      ErrorViews.updateErrorView(refreshView, errorMessage, title, message, getHostActivity());
    }
  }

  protected boolean getSupportsRefresh() {
    // Read by onPrepareOptionsMenu, where true makes the refresh menu item visible.
    return false;
  }

  /**
   * Called from onCreate when the host HaikuActivity permits it.
   *
   * @param savedInstanceState The saved instance state.
   */
  public void onCreateSecure(final Bundle savedInstanceState) {
  }

  /**
   * Called from onSaveInstanceState.
   *
   * @param savedInstanceState The saved instance state.
   */
  protected void onSaveInstanceStateSecure(final Bundle savedInstanceState) {

  }

  /**
   * Gets the fragment arguments.
   *
   * @return The arguments.
   */
  @Deprecated
  public final Bundle getSecureArguments() {
    return getArguments();
  }

  /**
   * Sets the fragment arguments.
   *
   * @param args The arguments.
   */
  @Deprecated
  public final void setSecureArguments(final Bundle args) {
    setArguments(args);
  }

}
