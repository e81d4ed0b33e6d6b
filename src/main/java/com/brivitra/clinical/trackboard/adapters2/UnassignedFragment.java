/*
 * Trackboard fragment that lists patients who have no treatment team, with swipe handling and undo
 * snackbar text built around a single selected patient. onCreateView chooses the list adapter by
 * user type, configures it and attaches it to the RecyclerView. onViewCreated adds an
 * ItemTouchHelper unless the view is read-only. isSwipeEnabled records the swiped patient as the
 * selected patient and takes its row out of the adapter; getSnackbarMessage names that patient,
 * and getSnackbarDuration puts the patient back through insertPatient. The adapter field is set
 * only in onCreateView, and every reader throws if it is still unset.
 */
package com.brivitra.clinical.trackboard.adapters2;

import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList;
import design.branding.themes.ColorCompat;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.ColorIds;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.SwipeActionCallback;
import com.brivitra.clinical.trackboard.adapter.SwipeActionConfiguration;
import com.brivitra.clinical.trackboard.adapter.TrackBoardPatientAdapter;
import com.brivitra.clinical.trackboard.adapter.TrackboardAdapter;
import com.brivitra.clinical.trackboard.adapter.TrackboardFragment;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.clinical.trackboard.model.SortMethod;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.google.android.material.snackbar.Snackbar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class UnassignedFragment extends TrackboardFragment {
  /**
   * Assigned only in onCreateView. Each reader checks it for null and throws
   * UninitializedPropertyAccessException under the name _unassignedListAdapter when it is still
   * unset.
   */
  private UnassignedListAdapter<? extends PatientRowViewHolder> unassignedAdapter;
  /**
   * Written by showPatients and read only by isSnackbarShown, which returns its negation.
   */
  private boolean noUnassignedPatients;
  /**
   * Only stored by setSnackbar and returned by getSnackbar.
   */
  private Snackbar snackbar;
  /**
   * Emptied by clearCache, which onDestroyView calls, whenever it is non-null.
   */
  private HashMap viewCache;

  @Override
  public boolean isSnackbarShown() {
    // XOR with true negates the flag, so the snackbar counts as shown exactly when
    // noUnassignedPatients is false.
    return this.noUnassignedPatients ^ true;
  }

  @NotNull
  @Override
  public String getSnackbarMessage() {
    String toastMessage;
    // With no selected patient the generic undo text is used. Otherwise the undo pattern is
    // formatted with that patient's name.
    if (this.getSelectedPatient() == null) {
      toastMessage = this.getString(TrackboardStrings.treatment_team_undo_default_assign);
      Intrinsics.checkNotNullExpressionValue(toastMessage, "getString(R.string.treat…team_undo_default_assign)");
    } else {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String pattern = this.getString(TrackboardStrings.treatment_team_undo_assign);
      Intrinsics.checkNotNullExpressionValue(pattern, "getString(R.string.treatment_team_undo_assign)");
      Object[] args = new Object[1];
      // getSelectedPatient is read a second time here. A null result at this point ends in a
      // NullPointerException rather than falling back to the default text.
      EDTrackboardPatient patient = this.getSelectedPatient();
      if (patient == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      args[0] = patient.getPatientName();
      // Arrays.copyOf builds a one-element varargs array, so the pattern receives exactly one
      // argument: the patient name.
      toastMessage = String.format(pattern, Arrays.copyOf(args, 1));
      Intrinsics.checkNotNullExpressionValue(toastMessage, "java.lang.String.format(format, *args)");
    }
    return toastMessage;
  }

  /**
   * Get the options that can be used when sorting the Trackboard
   *
   * @return the list defining the options
   */
  @NotNull
  @Override
  protected List<SortMethod> getSortOptions() {
    // Offers four sort choices in this order: acuity, bed, time, then default.
    return CollectionsKt.listOf(new SortMethod[]{SortMethod.SortByAcuity, SortMethod.SortByBed, SortMethod.SortByTime, SortMethod.SortDefault});
  }

  @Override
  public Integer getSnackbarDuration() {
    // Besides returning a value, this hides the loading indicator and refreshes the header, and
    // both happen before the selected patient is reinserted.
    LoadingIndicator.hide(this);
    updateHeader();
    UnassignedListAdapter<? extends PatientRowViewHolder> adapter = unassignedAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    // Returns the position that insertPatient reports for the selected patient. It returns null
    // when no patient is selected, because insertPatient returns null for a null patient.
    return adapter.insertPatient(getSelectedPatient());
  }

  @Override
  public void showPatients(
          @Nullable List<GetEDPatientList.ViewSettings> viewSettings,
          @NotNull PatientList2 dataModel) {
    Intrinsics.checkNotNullParameter(dataModel, "dataModel");
    // The base class processes the new data first. The flag below is then derived from the data
    // model the adapter holds after that call.
    super.showPatients(viewSettings, dataModel);
    boolean noUnassigned;
    // Three cases set noUnassignedPatients to true: a read-only view, a null data model, or a data
    // model whose cached flag is false. Only a writable view whose model has the cached flag set
    // makes it false, and isSnackbarShown then returns true.
    if (!this.isReadOnly()) {
      BaseTrackBoardAdapter adapter = this.unassignedAdapter;
      if (adapter == null) {
        Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
        throw null;
      }

      PatientList2 patientList = adapter.getDataModel();
      if (patientList != null) {
        if ((patientList.getCachedFlag())) {
          noUnassigned = false;
        } else {
          noUnassigned = true;
        }
      } else {
        noUnassigned = true;
      }
    } else {
      noUnassigned = true;
    }

    this.noUnassignedPatients = noUnassigned;
  }

  @NotNull
  @Override
  public String getEmptyMessage() {
    String message = getString(TrackboardStrings.no_unassigned_patients);
    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.no_unassigned_patients)");
    return message;
  }

  @Override
  public boolean isSwipeEnabled(int position) {
    // The base class can refuse the swipe. This method changes state only when the base class
    // allows it.
    if (!super.isSwipeEnabled(position)) {
      return false;
    }
    UnassignedListAdapter<? extends PatientRowViewHolder> adapter = unassignedAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }


    // Answering the swipe query also records the patient at position as the selected patient. The
    // snackbar text and the later reinsertion both act on this patient.
    EDTrackboardPatient patient = adapter.getPatientAt(position);
    setSelectedPatient(patient);


    UnassignedListAdapter<? extends PatientRowViewHolder> adapter2 = unassignedAdapter;
    if (adapter2 != null) {
      // The row is removed through the adapter, which notifies RecyclerView. Once the base check
      // has passed, the method always returns true.
      adapter2.removePatientAt(position);
      return true;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
  }

  @Override
  public Snackbar getSnackbar() {
    return this.snackbar;
  }

  @Override
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");

    // The base class builds the view. That same view is returned after the adapter below is
    // configured and attached.
    View superView = super.onCreateView(inflater, container, savedInstanceState);

    // The attending layout gets adapters2.TrackboardAdapter; otherwise TrackboardSummaryAdapter is
    // used. Both take the same localizer.
    if (isNursingUser()) {
      HaikuApplication haikuApplication = this.getHaikuApplication();
      Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
      LocaleFormatting localizer = haikuApplication.getLocaleSettings();
      Intrinsics.checkNotNullExpressionValue(localizer, "haikuApplication.epicLocalizer");
      this.unassignedAdapter = new com.brivitra.clinical.trackboard.adapters2.TrackboardAdapter(localizer);
    } else {
      HaikuApplication haikuApplication = this.getHaikuApplication();
      Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
      LocaleFormatting localizer = haikuApplication.getLocaleSettings();
      Intrinsics.checkNotNullExpressionValue(localizer, "haikuApplication.epicLocalizer");
      this.unassignedAdapter = new TrackboardSummaryAdapter(localizer);
    }

    UnassignedListAdapter<? extends PatientRowViewHolder> unassignedListAdapter;
    unassignedListAdapter = unassignedAdapter;
    if (unassignedListAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    // clearState runs before the adapter is attached, so the list starts from a freshly
    // initialised treatment team model.
    unassignedListAdapter.clearState();
    RecyclerView.Adapter recyclerViewAdapter = unassignedAdapter;
    if (recyclerViewAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    // Stable ids must be set before setAdapter below, because RecyclerView.Adapter rejects this
    // change once observers are registered.
    recyclerViewAdapter.setHasStableIds(true);
    // The fragment itself is passed for all three listener roles.
    this.bindListeners(this, this, this);

    unassignedListAdapter = unassignedAdapter;
    if (unassignedListAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    Connection epicConnection = this.getEpicConnection();
    Intrinsics.checkNotNullExpressionValue(epicConnection, "epicConnection");
    // Acuity configuration is marked unavailable when the server does not report the
    // ED_TRACK_BOARD_ACUITY_CONFIGURATION capability.
    boolean hasCapability = epicConnection.getServerInfo().hasCapability(HaikuCapability.ED_TRACK_BOARD_ACUITY_CONFIGURATION);
    unassignedListAdapter.setAcuityConfigurationUnavailable(!hasCapability);
    RecyclerView recyclerView = this.getRecyclerView();
    unassignedListAdapter = unassignedAdapter;
    if (unassignedListAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    // The adapter is attached only after its ids, listeners and acuity flag are set. The saved
    // sort state is reloaded once it is attached.
    recyclerView.setAdapter(unassignedListAdapter);
    this.reloadSortState();
    return superView;
  }

  @Override
  public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // Read-only views get no swipe handling, so no ItemTouchHelper is attached to their list.
    if (!this.isReadOnly()) {
      int swipeColor = ColorCompat.resolveColor(view.getContext(), ColorIds.assign_swipe_color);
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      String template = this.getString(TrackboardStrings.treatment_team_assign_swipe);
      Intrinsics.checkNotNullExpressionValue(template, "getString(R.string.treatment_team_assign_swipe)");
      // The swipe label pattern takes the platform line separator as its single format argument.
      String text = String.format(template, Arrays.copyOf(new Object[]{System.lineSeparator()}, 1));
      Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(format, *args)");
      Resources resources = this.getResources();
      Intrinsics.checkNotNullExpressionValue(resources, "resources");
      float scaledDensity = resources.getDisplayMetrics().scaledDensity;
      // The configuration receives four values: the resolved swipe color, the formatted label,
      // 20.0F and the display's scaled density.
      SwipeActionConfiguration swipeConfig = new SwipeActionConfiguration(swipeColor, text, 20.0F, scaledDensity);
      // The callback is stored through setLoadState and read back through getLoadState before it
      // is attached. A null read-back throws a NullPointerException instead of attaching.
      this.setLoadState(new SwipeActionCallback(this, swipeConfig));
      SwipeActionCallback swipeCallback = this.getLoadState();
      if (swipeCallback != null) {
        (new ItemTouchHelper(swipeCallback)).attachToRecyclerView(this.getRecyclerView());
      } else {
        Intrinsics.throwNpe();
        throw null;
      }
    }
  }

  @NotNull
  @Override
  public String getAcceptButtonText() {
    String text = getString(TrackboardStrings.treatment_team_assign);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.treatment_team_assign)");
    return text;
  }

  @Override
  public int getAcceptButtonVisibility() {
    byte visibility;
    TrackBoardPatientAdapter baseTrackBoardAdapter = unassignedAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    // The value is 0 (View.VISIBLE) in edit mode and 8 (View.GONE) otherwise, held in a byte and
    // widened to int on return.
    visibility = baseTrackBoardAdapter.isEditMode() ? (byte) 0 : 8;
    return visibility;
  }

  @NotNull
  @Override
  public String getSnackbarActionText() {
    String text = getString(TrackboardStrings.undo_assign_treatment_team_success);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.undo_…t_treatment_team_success)");
    return text;
  }

  @NotNull
  @Override
  public String getEditButtonText() {
    String toastMessage;
    TrackBoardPatientAdapter baseTrackBoardAdapter = unassignedAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }

    // The edit button label toggles: it shows the cancel text while the adapter is in edit mode
    // and the edit text otherwise.
    if (baseTrackBoardAdapter.isEditMode()) {
      toastMessage = this.getString(TrackboardStrings.treatment_team_cancel);
      Intrinsics.checkNotNullExpressionValue(toastMessage, "getString(R.string.treatment_team_cancel)");
    } else {
      toastMessage = this.getString(TrackboardStrings.treatment_team_edit);
      Intrinsics.checkNotNullExpressionValue(toastMessage, "getString(R.string.treatment_team_edit)");
    }

    return toastMessage;
  }

  @Override
  public int getEditButtonVisibility() {
    byte visibility;
    // GONE in read-only views, VISIBLE otherwise.
    if (this.isReadOnly()) {
      visibility = View.GONE;
    } else {
      visibility = View.VISIBLE;
    }

    return visibility;
  }

  @NotNull
  @Override
  public TrackboardAdapter<? extends PatientRowViewHolder> getAdapter() {
    // Returns the adapter created in onCreateView. Calling this before onCreateView throws.
    TrackboardAdapter<? extends PatientRowViewHolder> baseTrackBoardAdapter =
            this.unassignedAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_unassignedListAdapter");
      throw null;
    }
    return baseTrackBoardAdapter;
  }

  @Override
  public void setSnackbar(@Nullable Snackbar snackbar) {
    this.snackbar = snackbar;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The cache map is emptied after the base class has torn down the view.
    this.clearCache();
  }

  @Override
  public void clearCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
  }

}
