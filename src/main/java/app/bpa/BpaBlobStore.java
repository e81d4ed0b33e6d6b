/*
 * Keeps lists of advisories in a BundleStore, each wrapped in a Bundle under the single entry name
 * "BestPracticeAdvisories". saveBpasToBlob lets the store choose the key and returns it, storeBpas
 * writes under a key the caller already holds, and loadBpas and removeBpas read and drop by that
 * key.
 */
package app.bpa;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.haiku.android.infrastructure.BundleStore;

import java.util.ArrayList;
import java.util.Arrays;

public final class BpaBlobStore {
  public static final BpaBlobStore instance = new BpaBlobStore();
  
  @NonNull
  public final ArrayList<BestPracticeAdvisory> loadBpas(@NonNull BundleStore blobManager, @NonNull String key) {
    Object object = blobManager.getBundle(key).getSerializable("BestPracticeAdvisories");
    // Anything missing or not an ArrayList under the entry name is treated as absent and ends in
    // IllegalStateException; the element types are not checked by the cast.
    if (!( object instanceof ArrayList<?>)) object = null;
    ArrayList<BestPracticeAdvisory> bpas = (ArrayList<BestPracticeAdvisory>) object;
    if (bpas == null) {
      throw new IllegalStateException("Tried getting non-existent BPAs.");
    } else {
      return bpas;
    }
  }

  @NonNull
  public final String saveBpasToBlob(@NonNull BundleStore blobManager, @NonNull ArrayList<BestPracticeAdvisory> bpas) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("BestPracticeAdvisories", bpas);
    return blobManager.saveBundle(bundle);
  }
  
  @NonNull
  public final String saveBpaArrayToBlob(@NonNull BundleStore blobManager, @NonNull BestPracticeAdvisory[] bpas) {
      // The array is copied into a fresh ArrayList because the Bundle entry holds a list.
      return this.saveBpasToBlob(blobManager, (ArrayList)kotlin.collections.CollectionsKt.arrayListOf(Arrays.copyOf(bpas, bpas.length)));
   }

  public final void storeBpas(@NonNull BundleStore blobManager, @NonNull String key, @NonNull ArrayList<BestPracticeAdvisory> bpas) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("BestPracticeAdvisories", bpas);
    blobManager.putBundle(key, bundle);
  }
  
  public final void removeBpas(@NonNull BundleStore blobManager, @NonNull String key) {
    blobManager.removeBundle(key);
  }
  
  private BpaBlobStore() {
  }
}
