/*
 * Fragment with no view of its own that loads a find-appointments resource. onCreate reads a
 * name-or-MRN and optional status filters from the arguments built by Companion.createArguments,
 * then gets a ResourceClient from the HaikuApplication. The client delivers updates to this
 * fragment only between onResume and onPause. The first non-null entity goes to the activity's
 * Callback, and the fragment then removes itself. onAttach requires the activity to implement
 * Callback.
 */
package com.brivitra.schedule.findappointments;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity;
import com.brivitra.haiku.resources.schedule.findappointments.FindAppointmentsEntity;
import com.brivitra.haiku.resources.schedule.findappointments.FindAppointmentsIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.io.Serializable;
import java.util.HashMap;

public final class FindAppointmentsLoaderFragment extends Fragment implements ResourceClientDelegate<FindAppointmentsEntity> {

   public interface Callback {

      void onFindAppointmentsLoaded(FindAppointmentsEntity entity);

   }

   public static final Companion Companion = new Companion();
   private FindAppointmentsIdentifier identifier;
   private ResourceClient<FindAppointmentsEntity> client;
   private Callback callback;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      FragmentActivity activity = this.getActivity();
      // An activity that does not implement Callback is treated as null, so a single check throws
      // for both cases.
      if (!(activity instanceof Callback)) {
         activity = null;
      }

      Callback callback = (Callback) activity;
      if (callback == null) {
         throw new IllegalStateException("Must be attached to activity with FindAppointmentss");
      } else {
         this.callback = callback;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      if (args != null) {
         String nameOrMrn = args.getString("NameOrMrn");
         // Missing arguments or a missing NameOrMrn both fall through to the
         // IllegalArgumentException at the end.
         if (nameOrMrn != null) {
            Bundle filterArgs = this.getArguments();
            SaveStatusFiltersEntity statusFilters = null;
            Serializable filters = null;
            if (filterArgs != null) {
               filters = filterArgs.getSerializable("StatusFilters");
            }
            // Stays null when the extra is absent or of another type, and the identifier is then
            // built without status filters.
            if (filters instanceof SaveStatusFiltersEntity) {
               statusFilters = (SaveStatusFiltersEntity) filters;
            }

            this.identifier = new FindAppointmentsIdentifier(nameOrMrn, statusFilters);
            Activity activity = getActivity();

            Application application = null;
            if (activity != null) {
               application = activity.getApplication();
            }
            HaikuApplication haikuApplication;
            // The application must be a HaikuApplication that returns a client for this
            // identifier; otherwise an IllegalStateException is thrown.
            if (application instanceof HaikuApplication) {
               haikuApplication = (HaikuApplication) application;
            } else {
               haikuApplication = null;
            }
            if (haikuApplication != null) {
               FindAppointmentsIdentifier id = this.identifier;

               ResourceClient client = haikuApplication.getResourceClient(id);
               if (client != null) {
                  this.client = client;
               } else {
                  throw new IllegalStateException("Not attached to correct application");
               }
            } else {
               throw new IllegalStateException("Not attached to correct application");
            }
            // Leaves before the closing throw, which is reached only when the name or MRN was not
            // supplied.
            return;
         }
      }

      throw new IllegalArgumentException("Name or Mrn must be provided in args bundle");
   }

   @Override
   public void onPause() {
      super.onPause();
      ResourceClient<FindAppointmentsEntity> client = this.client;
      // Clearing the delegate stops updated from being called while the fragment is paused.
      client.setDelegate(null);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.client.setDelegate(this);
   }

   @Override
   public void updated(FindAppointmentsEntity entity, ResourceStatus status) {
      // Updates without an entity are ignored, so the fragment keeps listening until data arrives.
      if (entity != null) {
         Callback callback = this.callback;
         callback.onFindAppointmentsLoaded(entity);
         // After the first delivery the fragment removes and detaches itself in one transaction.
         // Removal pauses it, and onPause then clears the delegate, so no later entity is
         // delivered.
         FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
         transaction.remove(this);
         transaction.detach(this);
         transaction.commit();

      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   private HashMap viewCache;

   public void clearViewCache() {
      if (viewCache != null) {
         viewCache.clear();
      }

   }


   public static final class Companion {
      /**
       * Keys match those read in onCreate. A null statusFilters is stored as is and read back as
       * no filters.
       */
      public static Bundle createArguments(String nameOrMrn, SaveStatusFiltersEntity statusFilters) {
         Bundle bundle = new Bundle();
         bundle.putString("NameOrMrn", nameOrMrn);
         bundle.putSerializable("StatusFilters", statusFilters);
         return bundle;
      }


      private Companion() {
      }
   }
}
