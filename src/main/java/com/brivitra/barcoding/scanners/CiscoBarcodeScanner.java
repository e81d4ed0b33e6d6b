/*
 * Variant of SpectralinkBarcodeScanner that changes only the reported name and adds its own
 * connection check. The check lives in a static Companion instance. It passes only when some
 * hardware in the vendor's supported-devices list reports itself approved and the parent's static
 * isConnected also returns true.
 */
package com.brivitra.barcoding.scanners;

import com.brivitra.barcoding.Device;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CiscoBarcodeScanner extends SpectralinkBarcodeScanner {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private final String SCANNER_NAME;

   public static final boolean isCiscoConnected() {
      return Companion.isCiscoConnected();
   }

   @Override
   public String getScannerName() {
      return this.SCANNER_NAME;
   }

   /**
    * The name is fixed per instance at construction from the vendor entry.
    */
   public CiscoBarcodeScanner() {
      this.SCANNER_NAME = Device.Vendor.Cisco.getVendorName();
   }

   public static final class Companion {
      public final boolean isCiscoConnected() {
         Device.Hardware approvedHardware;
         // The labeled block works as a find-first: break leaves with the first approved hardware,
         // and falling through sets null when none is approved or the list is empty.
         search: {
            Device.Hardware[] supportedDevices = Device.Vendor.Cisco.getSupportedDevices();
            int i = 0;

            for(int length = supportedDevices.length; i < length; ++i) {
               Device.Hardware hardware = supportedDevices[i];
               if(hardware.isApproved().invoke()) {
                  approvedHardware = hardware;
                  break search;
               }
            }

            approvedHardware = null;
         }

         boolean connected;
         if(approvedHardware != null && SpectralinkBarcodeScanner.isConnected()) {
            connected = true;
         } else {
            connected = false;
         }

         return connected;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
