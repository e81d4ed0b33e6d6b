/*
 * Hosts child fragments in one container and switches its own wrapper layout between a progress
 * bar, that container and a tappable error view. Navigation calls go to a BaseFragmentNavigator
 * that is built in onAttach over the child fragment manager and dropped in onDetach, so they work
 * only while attached. onCreateView inflates the wrapper layout without calling the base class, so
 * the base ViewAnimator is never set and the base state switching does nothing here. Instead, the
 * overridden showContent, showProgressBar and showError methods set visibility directly. onStart
 * chooses content or progress depending on whether the container already holds a fragment.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.AnimIds;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.android.util.FragmentUtils;

public abstract class CommandWrapper<T, Host> extends HaikuFragment<T, Host>
        implements BackNavigable, FragmentNavigator {

  /**
   * These views are found in onViewCreated and cleared in onDestroyView. The progress bar and
   * error view may be absent, hence the null checks around them, but fragmentContainer must exist
   * or onStart throws.
   */
  private ProgressBar progressBar;
  private ViewGroup fragmentContainer;
  private ViewGroup errorView;
  /**
   * Created in onAttach and cleared in onDetach; every navigation method dereferences it, so
   * calling one before attach or after detach throws a NullPointerException.
   */
  private BaseFragmentNavigator fragmentNavigator;

  /**
   * Each getOrAdd method only forwards to the navigator, which works on the child fragment manager
   * with the container id ViewIds.fragmentContainerId.
   */
  public <F extends Fragment> F getOrAddFragmentByType(final Class<F> fragmentClazz,
                                                       final Bundle arguments) {
    return fragmentNavigator.getOrAddFragmentByType(fragmentClazz, arguments);
  }

  public <F extends Fragment> F getOrAddFragmentByTag(final Class<F> fragmentClazz,
                                                      final Bundle arguments, final String tag, final boolean immediate) {
    return fragmentNavigator.getOrAddFragmentByTag(fragmentClazz, arguments, tag, immediate);
  }

  public <F extends Fragment> F getOrAddFragmentWithOptions(final Class<F> fragmentClazz,
                                                            final Bundle arguments, final String tag,
                                                            final boolean immediate, final boolean addToBackStack) {
    return fragmentNavigator.getOrAddFragmentWithOptions(fragmentClazz, arguments, tag,
            immediate, addToBackStack);
  }

  public <F extends Fragment> F getOrAddFragmentAsTarget(final Class<F> fragmentClazz,
                                                         final Bundle arguments, final Fragment target, final int requestCode,
                                                         final String tag, final boolean immediate, final boolean isPush) {
    return fragmentNavigator.getOrAddFragmentAsTarget(fragmentClazz, arguments, target,
            requestCode, tag, immediate, isPush);
  }

  /**
   * Shows the fragment in this host's container; without a tag the class name is used.
   */
  public <F extends Fragment> F showChildFragment(final Class<F> fragmentClazz, final Bundle arguments,
                                                  final String tag, final boolean addToBackStack) {
    // A null tag becomes the class's full name, so a tag-less call for a class Foo in package p is
    // stored under the tag p.Foo. The transaction is never immediate, and addToBackStack passes
    // through unchanged.
    return getOrAddFragmentWithOptions(fragmentClazz, arguments, tag == null ? fragmentClazz.getName() : tag,
            false, addToBackStack);
  }

  /**
   * Shows the fragment in this host's container, as showFragment does with the same flags.
   */
  public <F extends Fragment> F showChildFragment(final Class<F> fragmentClazz, final Bundle arguments,
                                                  final String tag, final boolean clearBackStack, final boolean isPush) {
    // The arguments go positionally to getOrAddFragmentWithOptions, so clearBackStack fills its
    // immediate parameter and isPush fills its addToBackStack parameter.
    return getOrAddFragmentWithOptions(fragmentClazz, arguments, tag, clearBackStack, isPush);
  }

  /**
   * Shows the fragment in this host's container; clearBackStack commits it without a back stack
   * entry, as for a host's first screen.
   */
  public <F extends Fragment> F showFragment(final Class<F> fragmentClazz, final Bundle arguments,
                                             final String tag, final boolean clearBackStack) {
    // clearBackStack is handed over as the immediate flag of getOrAddFragmentByTag.
    return getOrAddFragmentByTag(fragmentClazz, arguments, tag, clearBackStack);
  }

  public <F extends Fragment> F showFragment(final Class<F> fragmentClazz, final Bundle arguments,
                                             final String tag, final boolean clearBackStack, final boolean isPush) {
    // Uses the same positional mapping as the five-argument showChildFragment.
    return getOrAddFragmentWithOptions(fragmentClazz, arguments, tag, clearBackStack, isPush);
  }

  public <F extends Fragment> F addChildFragment(final Class<F> fragmentClazz, final Bundle arguments,
                                                 final String tag, final boolean addToBackStack) {
    // Alias of the four-argument showChildFragment, so a null tag here also falls back to the
    // class name.
    return showChildFragment(fragmentClazz, arguments, tag, addToBackStack);
  }

  public <F extends Fragment> F showChildFragmentForResult(final Class<F> fragmentClazz, final Bundle arguments,
                                                           final Fragment target, final int requestCode, final String tag,
                                                           final boolean immediate, final boolean isPush) {
    // Forwards unchanged, including target and requestCode, to getOrAddFragmentAsTarget.
    return getOrAddFragmentAsTarget(fragmentClazz, arguments, target, requestCode, tag, immediate, isPush);
  }

  protected void applyTransition(final FragmentTransaction transaction) {
    // Sets only the enter animation; passing 0 for exit means the outgoing fragment leaves without
    // one. The navigator's prepareTransaction calls this for pushes made while resumed.
    transaction.setCustomAnimations(AnimIds.transitionId, 0);
  }

  protected void showErrorView(final CharSequence title, final CharSequence message,
                               final CharSequence internalMessage) {
    // The error view's texts are updated before any visibility change; afterwards only the error
    // view is visible, with both the progress bar and the container hidden.
    ErrorViews.updateErrorView(errorView, title, message, internalMessage, getHostActivity());
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
    fragmentContainer.setVisibility(View.GONE);
    if (errorView != null) {
      errorView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public <F extends Fragment> F getOrAddFragment(final Class<F> fragmentClazz,
                                                 final Bundle arguments, final String tag) {
    return fragmentNavigator.getOrAddFragment(fragmentClazz, arguments, tag);
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // The navigator is rebuilt on every attach, so its hooks read isResumed and getView from this
    // fragment.
    fragmentNavigator = new BaseFragmentNavigator(getChildFragmentManager(),
            ViewIds.fragmentContainerId) {
      @Override
      protected void onFragmentAdded(final Fragment fragment) {
        // A child may be added before the view exists; showContent throws without a view, so in
        // that case onStart does the switch by checking hasFragmentInContainer.
        if (getView() != null) {
          showContent();
        }
      }

      @Override
      protected void prepareTransaction(final FragmentTransaction transaction,
                                        final String tag, final boolean immediate, final boolean isPush) {
        // Only pushes made while resumed animate, so fragments added during setup or restore, or
        // added without a push, appear without a transition.
        if (isResumed() && isPush) {
          applyTransition(transaction);
        }
      }
    };
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // The base onCreateView is not called, so HaikuFragment's animatorView and emptyView stay null
    // and its changeState returns early for this class.
    final var layout = (ViewGroup) inflater.inflate(
            LayoutIds.layoutFragmentWrapper, container, false);
    // The error view is built in code, appended to the wrapper and kept hidden. Tapping it runs
    // onRefresh, which returns the layout to the progress bar.
    errorView = ErrorViews.createErrorView(null, null, null,
            getHostActivity(), new View.OnClickListener() {
              @Override
              public void onClick(final View v) {
                CommandWrapper.this.onRefresh();
              }
            });
    // This id is the one onViewCreated looks up when errorView is still null.
    errorView.setId(ViewIds.errorViewId);
    errorView.setVisibility(View.GONE);
    layout.addView(errorView);
    return layout;
  }

  @Override
  public void onDestroyView() {
    // After the references are cleared, the progress bar and error view checks are skipped until a
    // new view exists. fragmentContainer has no such check, so showProgressBar needs a created
    // view.
    super.onDestroyView();
    progressBar = null;
    fragmentContainer = null;
    errorView = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Until the next onAttach, the navigation methods would dereference null from here on.
    fragmentNavigator = null;
  }

  @Override
  protected void onRefresh() {
    // Does not call super, so firstLoadFinished is left unchanged; this only swaps to the progress
    // bar.
    showProgressBar();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The wrapper layout must contain a view with ViewIds.fragmentContainerId, otherwise nothing
    // can be shown, so this fails early.
    if (fragmentContainer == null) {
      throw new IllegalStateException("Fragment container must be defined for "
              + CommandWrapper.class.getName() + ".");
    }
    // On a first start the container is empty and the progress bar shows until a child is added.
    // When a child is already present, for example one restored by the child fragment manager, it
    // is shown at once.
    if (!hasFragmentInContainer()) {
      showProgressBar();
    } else {
      showContent();
    }
  }

  @Override
  public void onViewCreated(final View layout, final Bundle savedInstanceState) {
    super.onViewCreated(layout, savedInstanceState);
    progressBar = (ProgressBar) layout.findViewById(ViewIds.progressBarId);
    fragmentContainer = (ViewGroup) layout.findViewById(getContainerId());
    // Keeps the error view built in onCreateView; the lookup only applies when a subclass supplied
    // its own view without it.
    if (errorView == null) {
      errorView = (ViewGroup) layout.findViewById(ViewIds.errorViewId);
    }
  }

  @Override
  protected void showContent() {
    // Visibility needs the views from onViewCreated, so calling this without a view is an error
    // rather than a no-op.
    if (getView() == null) {
      throw new IllegalStateException("Cannot show content without a view");
    }
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
    fragmentContainer.setVisibility(View.VISIBLE);
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void showError(final CharSequence title, final ErrorResolver errorResolver) {
    // When the resolver returns null, the current visibility stays as it is.
    final var error = errorResolver.resolveError(getHostActivity());
    if (error == null) {
      return;
    }
    showErrorView(title, error.getTitle(), error.getDescription());
  }

  @Override
  protected void showProgressBar() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
    // Requires fragmentContainer, that is, a created view; unlike showContent, this method has no
    // view check of its own.
    fragmentContainer.setVisibility(View.GONE);
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Returns false without calling super, so the base refresh-menu handling and its isResumed
    // guard do not apply to this class.
    return false;
  }

  protected final void popAllFragments(final boolean immediate) {
    // Empties the child back stack; the immediate flag is passed through to FragmentUtils.
    FragmentUtils.popAllFragments(getChildFragmentManager(), immediate);
  }

  protected final int getContainerId() {
    return ViewIds.fragmentContainerId;
  }

  @Override
  public boolean canGoBack() {
    final var fm = getChildFragmentManager();
    final var fragment = fm.findFragmentById(getContainerId());
    // The child shown in the container gets the first chance to handle back; if it can't, the
    // child back stack is popped. A false result means neither consumed the back press, for
    // example with one child and no back stack entries, so the caller can go back further.
    return (fragment instanceof BackNavigable && ((BackNavigable) fragment).canGoBack())
            || fm.popBackStackImmediate();
  }

  protected final boolean hasFragmentInContainer() {
    return getChildFragmentManager().findFragmentById(getContainerId()) != null;
  }

  @Override
  protected void showError(final CharSequence title, final CommandError error) {
    // Shows the command's localized message as the message and its internal message as the detail
    // text, using this class's own error view instead of the base animator's error state.
    showErrorView(title, error.getLocalizedMessage(), error.getInternalMessage());
  }
}
