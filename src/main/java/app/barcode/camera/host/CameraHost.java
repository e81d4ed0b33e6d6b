package app.barcode.camera.host;

import androidx.fragment.app.Fragment;

import app.ui.dock.DockableFragment;

/**
 * The camera scan button docked in a fragment, which the fragment can turn on and off.
 */
public interface CameraHost {
    void setButtonEnabled(boolean enabled);

    /**
     * Returns the camera host docked in the given fragment, or null if none is docked there.
     */
    static CameraHost findHost(Fragment fragment) {
        DockableFragment docked = DockableFragment.findDocked(fragment);
        return docked instanceof CameraHost ? (CameraHost) docked : null;
    }
}
