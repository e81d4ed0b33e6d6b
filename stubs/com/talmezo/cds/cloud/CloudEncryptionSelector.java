// Stand-in for the speech SDK's cloud TLS settings (native SDK code that can't be had): keeps the CA
// certificate path.
package com.talmezo.cds.cloud;

public final class CloudEncryptionSelector {
    static String caCertificatePath;

    private CloudEncryptionSelector() {
    }

    public static void setCaCertificatePath(String path) {
        caCertificatePath = path;
    }
}
