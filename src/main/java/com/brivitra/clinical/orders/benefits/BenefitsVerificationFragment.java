/*
 * Loads a patient's prescription benefit verification for an order session and shows the result in
 * this fragment. The encounter and order session strings arrive as arguments. onResume either
 * starts the load through a LoaderManager or, when a response was restored from saved state, shows
 * it directly. A finished load sends errors and status messages to an inline error view or status
 * text, and sends a successful response to showDetails. showDetails shows one
 * ActiveBenefitsFragment or, when inactive plans are reported, action-bar tabs for active benefits
 * and a report. The parent fragment must implement CoverageCallbacks, which receives the coverage
 * passed to updateCoverage.
 */
package com.brivitra.clinical.orders.benefits;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brivitra.android.BasicCommandLoader;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.OrderingTypeReportFragment;
import com.brivitra.clinical.orders.command.VerifyRxBenefits;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;

/**
 * This is the main Benefits Verification Fragment that is part of
 * Order Entry
 */
public class BenefitsVerificationFragment extends HaikuFragment implements BackNavigable {
  private String patientDat;
  private String orderSession;
  private ViewGroup loadingView;
  private ViewGroup resultContainer;
  private CoverageCallbacks callbacks;
  private TextView statusText;
  /**
   * Last successful response; it is null until a load succeeds and is saved with the instance
   * state so a restore skips reloading.
   */
  private VerifyRxBenefits.Response benefitsResponse;
  /**
   * Tab position to restore, with -1 meaning none; it is set only from saved state.
   */
  private int selectedTab = -1;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The callbacks come from the parent fragment, not the activity, so this fragment must be
    // nested in a fragment that implements CoverageCallbacks.
    Fragment f = getParentFragment();
    if (!(f instanceof CoverageCallbacks)) {
      throw new ClassCastException("Parent activity of " + BenefitsVerificationFragment.class.getName() + " must implement " + CoverageCallbacks.class.getName());
    }
    callbacks = (CoverageCallbacks) getParentFragment();
  }

  /**
   * Both values are required; onCreateSecure throws if either key is missing.
   */
  public static Bundle createArguments(String patientDat, String orderSession) {
    Bundle b = new Bundle();
    b.putString("EncounterDAT", patientDat);
    b.putString("OrderSession", orderSession);
    return b;
  }

  @Override
  public void onCreateSecure(Bundle savedInstanceState) {
    super.onCreateSecure(savedInstanceState);
    setTitle(OrderResourceIds.benefitsTitle);
    setHasOptionsMenu(true);
    if (getSecureArguments().getString("EncounterDAT") == null || getSecureArguments().getString("OrderSession") == null) {
      throw new IllegalArgumentException("Order session details not present");
    }

    patientDat = getSecureArguments().getString("EncounterDAT");
    orderSession = getSecureArguments().getString("OrderSession");

    // Restores the earlier response and tab so onResume can show them without a new request.
    if (savedInstanceState != null) {
      this.benefitsResponse = (VerifyRxBenefits.Response) savedInstanceState.getSerializable("VerifyRxBenefitsResponse");
      this.selectedTab = savedInstanceState.getInt("SelectedTab");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutIds2.layoutVerifyBenefits, container, false);
    statusText = (TextView) v.findViewById(OrderViewIds.statusText);

    String message = getResources().getString(OrderResourceIds.loadErrorText);
    // The error view's retry button restarts the load.
    ViewGroup errorView = ErrorViews.createErrorView(message, getActivity(), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showLoading();
      }
    });
    // The error view becomes the first child of this container; resultContainer refers to the same
    // container, and showMessage reaches the error view through getChildAt(0).
    ViewGroup framelayout = (ViewGroup) v.findViewById(OrderViewIds.errorContainer);
    framelayout.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The action bar belongs to the activity, so its tabs and tab mode are cleared here or they
    // would remain after this view is gone.
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.removeAllTabs();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem mi = menu.findItem(OrderViewIds.ordersMenuItem);
    if (mi != null) {
      // Hides the orders menu item while this screen is shown.
      mi.setVisible(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // loadingView is set in onViewCreated, which runs before onResume.
    if (benefitsResponse == null) // first time 
    {
      showLoading();
    } else {
      // A response is already present, so the loading indicator is hidden and details are shown
      // without a request.
      loadingView.setVisibility(View.GONE);
      showDetails();
    }
  }

  @Override
  public void onSaveInstanceStateSecure(Bundle outState) {
    outState.putSerializable("VerifyRxBenefitsResponse", benefitsResponse);

    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // When tabs exist, the live selected tab is saved; otherwise the restored value is passed on
    // so it survives another save made before the tabs are built.
    if (actionBar.getTabCount() != 0) {
      outState.putInt("SelectedTab", actionBar.getSelectedTab().getPosition());
    } else {
      outState.putInt("SelectedTab", selectedTab);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadingView = (ViewGroup) view.findViewById(OrderViewIds.loadingView);
    resultContainer = (ViewGroup) view.findViewById(OrderViewIds.errorContainer);
  }

  private void showLoading() {
    // Hides the error view so a retry shows only the loading indicator.
    resultContainer.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
    loadBenefits();
  }

  private void setBenefits(VerifyRxBenefits.Response benefits) {
    this.benefitsResponse = benefits;
  }

  private void showDetails() {
    Bundle b = new Bundle();
    b.putSerializable("BENEFIT_DETAILS", benefitsResponse);
    // One ActiveBenefitsFragment fills the container when there are no benefit details or no
    // inactive plans; otherwise the tabbed layout is built. For example, an inactive count of 2
    // with details present leads to setupTabs.
    if (benefitsResponse.getBenefitDetails() == null || benefitsResponse.getInactivePlansCount() <= 0) {
      b.putString("OrderSession", orderSession);
      b.putString("EncounterDAT", patientDat);
      Fragment newFragment = new ActiveBenefitsFragment();
      BundleUtils.setFragmentArguments(newFragment, b);
      final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      ft.replace(OrderViewIds.benefitsContainer, newFragment, ActiveBenefitsFragment.class.getName());
      ft.commit();
    } else {
      setupTabs(b);
    }
  }

  public void updateCoverage(MedCoverageInformation[] verifiedCoverage, MedCoverageInformation[] pendingCoverage) {
    // Either array being non-null counts as a selection; only when both are null is the flow
    // cancelled.
    if (verifiedCoverage != null || pendingCoverage != null) {
      callbacks.onPendingCoverageSelected(verifiedCoverage, pendingCoverage);
    } else {
      callbacks.onCancelled();
    }
  }

  public void setupTabs(Bundle b) {
    b.putString("OrderSession", orderSession);
    b.putString("EncounterDAT", patientDat);
    Fragment newFragment = new ActiveBenefitsFragment();
    BundleUtils.setFragmentArguments(newFragment, b);

    OrderingTypeReportIdentifier identifier = new OrderingTypeReportIdentifier(((PatientContext) getActivity()).getPatient().getID(), patientDat, "",
        getEpicContext().getDepartment().getID(), "78520");
    final Fragment newReportFragment
        = FragmentUtils.instantiateFragment(getActivity(), OrderingTypeReportFragment.class.getName(), OrderingTypeReportFragment.newInstance(identifier, OrderResourceIds.benefitsTitle));

    final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.colorActionBar)));
    actionBar.setDisplayShowTitleEnabled(true);

    // After a restore or a repeated call the tabs are already present, and adding them again would
    // duplicate them.
    if (actionBar.getTabCount() == 0) // Add the tabs only if they are not already there
    {
      ActionBar.Tab tab1 = actionBar.newTab().setText(getString(OrderResourceIds.activeBenefitsTab));
      ActionBar.Tab tab2 = actionBar.newTab().setText(OrderResourceIds.reportTab);
      // Selecting a tab swaps its fragment into benefitsContainer; the first tab added becomes
      // selected, which shows active benefits.
      tab1.setTabListener(new FragmentTabListener(newFragment, getChildFragmentManager()));
      tab2.setTabListener(new FragmentTabListener(newReportFragment, getChildFragmentManager()));
      actionBar.addTab(tab1);
      actionBar.addTab(tab2);
    }
    // Reselects the tab saved before the restore.
    if (selectedTab != -1) {
      actionBar.setSelectedNavigationItem(selectedTab);
    }
  }

  @Override
  public boolean canGoBack() {
    // Only the active-benefits fragment handles back: its selection is submitted and true is
    // returned. With the report tab showing, or nothing loaded yet, the method returns false and
    // back is left to the host.
    Fragment f = getChildFragmentManager().findFragmentById(OrderViewIds.benefitsContainer);
    if (f instanceof ActiveBenefitsFragment) {
      ActiveBenefitsFragment bf = (ActiveBenefitsFragment) f;
      bf.submitSelection();
      return true;
    }
    return false;
  }

  public void showMessage(String message, Boolean b) {
    // true shows the message in the inline error view with a retry button; false shows it as plain
    // status text.
    if (b) {
      ErrorViews.showErrorInline((ViewGroup) resultContainer.getChildAt(0), getString(OrderResourceIds.loadErrorText), getString(OrderResourceIds.errorHeader), message, getActivity());
      resultContainer.setVisibility(View.VISIBLE);
    } else {
      statusText.setText(message);
      statusText.setVisibility(View.VISIBLE);
    }
  }

  public void loadBenefits() {
    LoaderManager lm = getLoaderManager();
    // restartLoader with id 0 drops any earlier loader for that id, so each retry sends a new
    // request instead of reusing a cached result.
    lm.restartLoader(0, null, new BenefitsLoaderCallbacks());
  }

  private class BenefitsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Command<VerifyRxBenefits.Request, VerifyRxBenefits.Response>> {

    @Override
    public Loader<Command<VerifyRxBenefits.Request, VerifyRxBenefits.Response>> onCreateLoader(int id, Bundle args) {
      VerifyRxBenefits.Request req = new VerifyRxBenefits.Request();
      req.setPatientID(((PatientContext) getActivity()).getPatient().getID());
      req.setPatientDAT(patientDat);
      // Set here as well, so a loader created without showLoading still shows progress.
      loadingView.setVisibility(View.VISIBLE);
      return new BasicCommandLoader<VerifyRxBenefits.Request, VerifyRxBenefits.Response>(getActivity(),
          getEpicConnection(), "Epic.Mobile.OrderEntry.VerifyRxBenefits", req, VerifyRxBenefits.Response.class);
    }

    @Override
    public void onLoadFinished(Loader<Command<VerifyRxBenefits.Request, VerifyRxBenefits.Response>> loader,
        Command<VerifyRxBenefits.Request, VerifyRxBenefits.Response> result) {
      VerifyRxBenefits.Response response = result.getResponse();
      loadingView.setVisibility(View.GONE);

      // Checks run in order: a transport error, then the response's error message, then a
      // non-empty status message; only when all three are absent is the response stored and shown.
      // Status code 6 shows the fixed no-benefits message in the error view instead of the
      // server's status text.
      if (result.getError() != null) {
        showMessage(result.getError().getLocalizedMessage(), true);
      } else if (response.getErrorMessage() != null && (response.getErrorMessage().length() > 0)) {
        showMessage(response.getErrorMessage(), true);
      } else if (response.getStatusMessage() != null && (response.getStatusMessage().length() > 0)) {
        if (response.getStatusCode() == 6) {
          showMessage(getString(OrderResourceIds.noBenefitsMessage), true);
        } else {
          showMessage(response.getStatusMessage(), false);
        }
      } else {
        setBenefits(response);
        showDetails();
      }
    }

    @Override
    public void onLoaderReset(Loader<Command<VerifyRxBenefits.Request, VerifyRxBenefits.Response>> loader) {
    }

  }
}
