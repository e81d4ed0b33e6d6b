// Stand-in for the speech SDK's TLS certificate parameters (SDK code that can't be had).
package com.talmezo.mobile;

import com.jalmevan.xcalibur.base.TlsCertificateInfo;

public class MMTlsCertificateInfo {
    public TlsCertificateInfo mCertificateInfo;
}
