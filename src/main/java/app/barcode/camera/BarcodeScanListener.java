package app.barcode.camera;

import androidx.fragment.app.Fragment;

import com.brivitra.barcoding.CameraBarcodeScanInterface;

/**
 * Callback that enables a class implementing this abstract class to have a camera scan button.
 */
public abstract class BarcodeScanListener implements CameraBarcodeScanInterface
{
    /**
     * Defines the type of Dialog box that should appear when the camera button is clicked.
     * @return The type that should be used for the dialog box
     */
    public DialogType getDialogType()
    {
        // Subclasses get the default dialog unless they override this method.
        return DialogType.Default;
    }

    /**
     * Gives the Fragment class that the implementing class is associated with.
     * @return The fragment that enables the camera callback
     */
    public abstract Fragment getFragment();

    /**
     * @return The type of button that should be present or what the scan button is
     */
    public abstract ScanTarget getButtonType();

    /**
     * Signals that a camera button should be generated in the implementing class's location.
     */
    @Override
    public void showCameraScanningButton()
    {
        // attach does nothing when getFragment returns null. It reuses a scanner that is already
        // docked, so repeated calls do not add a second button.
        ScanningCallback.attach(this);
    }
}
