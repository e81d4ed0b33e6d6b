/*
 * Turns a BestPracticeAdvisoryModel into AlertGroupData by saving its advisories in the
 * application's session BundleStore through BpaBlobStore and keeping only the returned key, so the
 * advisories themselves are not parcelled. The negative action is always Dismiss here, and
 * forceScroll is taken from the model.
 */
package app.bpa;

import androidx.annotation.NonNull;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel;
import com.brivitra.haiku.android.infrastructure.BundleStore;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;

public final class BpaAlertFactory {
   public static final BpaAlertFactory instance = new BpaAlertFactory();

   private final String serializeBpas(BestPracticeAdvisory[] bpas, HaikuApplication application) {
      BpaBlobStore blobStore = BpaBlobStore.instance;
      BundleStore blobManager = application.getSessionState();
      return blobStore.saveBpaArrayToBlob(blobManager, bpas);
   }

   @NonNull
    public final AlertGroupData buildAlertGroupData( BestPracticeAdvisoryModel model, String patientID, String encounterDAT, String title, HaikuApplication application) {
      BestPracticeAdvisory[] bpas = model.getBPAs();
      BestPracticeAdvisory[] advisories = bpas;
      // A null advisory array is replaced by an empty one, so a blob is still saved and a key is
      // still returned.
      if(bpas == null) {
         advisories = new BestPracticeAdvisory[0];
      }

      String blobKey = this.serializeBpas(advisories, application);
      NegativeActionType negativeActionType = NegativeActionType.Dismiss;
      boolean forceScroll = model.getForceScroll();
      AlertGroupData data = new AlertGroupData(patientID, encounterDAT, title, blobKey, negativeActionType, forceScroll);
      return data;
   }

   private BpaAlertFactory() {
   }
}
