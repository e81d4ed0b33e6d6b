package app.barcode.camera;

import app.core.barcode.ui.camera.SyncDependencies;

/**
 * The camera scanning dialog that ScanningCallback opens for DialogType.Default; the base of the
 * other dialog types.
 */
public class CameraScanningFragment<Host> extends SyncDependencies<Host> {
}
