/*
 * Maps each command provider kind to the fully qualified class name of its provider, held as a
 * string and returned unchanged by getProviderClassName.
 */
package com.brivitra.haiku.android.commandprovider;

public enum CommandProviderType {
    LabLinkHandler("com.brivitra.clinical.lab.linkhandler.LabLinkHandlerCommandProvider"),
    InBasketHandler("com.brivitra.inbasket.reportcommands.InBasketReportCommandProvider"),
    EditDemographics("com.brivitra.patientmanagement.demographics.EditDemographicsCommandProvider");

    private final String providerClassName;

    CommandProviderType(final String providerClassName) {
        this.providerClassName = providerClassName;
    }
    public final String getProviderClassName() {
        return providerClassName;
    }
}
