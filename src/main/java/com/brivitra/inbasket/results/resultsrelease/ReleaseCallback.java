/*
 * Interface for a host that can switch a busy state and display a bundle of result data.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.os.Bundle;

public interface ReleaseCallback {

    void setBusy(boolean busy);

    void showResults(Bundle resultData);
}
