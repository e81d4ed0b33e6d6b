/*
 * Identifies the barcode-capable hardware the app runs on. A Vendor is chosen from the
 * manufacturer string in hardwareInfo. getCurrent then walks that vendor's Hardware entries in
 * their declared order and returns the first whose isApproved lambda passes, and isSupported
 * compares that entry's Type with the requested one. Every lambda reads hardwareInfo at call time,
 * so results follow its current value.
 */
package com.brivitra.barcoding

import android.os.Build
import com.brivitra.android.AndroidDeviceInfo
import java.util.Locale

class Device {
    companion object {

        /**
         * Mutable; reassigning it changes every later vendor and model check, since nothing here
         * caches a result.
         */
        var hardwareInfo: AndroidDeviceInfo = AndroidDeviceInfo.currentDeviceInfo()

        @JvmStatic
        fun getCurrent(): Hardware? {
            // The order of the vararg list decides which entry wins when several match;
            // Unsupported lists no devices, so it always yields null.
            Vendor.getCurrentVendor().supportedDevices.forEach { device ->
                if (device.isApproved())
                    return device
            }
            return null
        }

        private fun determineDeviceSupport(type: Type): Boolean {
            return type == getCurrent()?.type
        }

        @JvmStatic
        fun isSupported(forDeviceType: Type) : Boolean {
            // Each branch checks its own type, so the result is true only when a device was found
            // and its type equals the argument; null from getCurrent gives false.
            return when(forDeviceType) {
                Type.Camera -> determineDeviceSupport(Type.Camera)
                Type.Integrated -> determineDeviceSupport(Type.Integrated)
            }
        }
    }
    /**
     * getCurrentVendor tries entries in declaration order, and a vendor's name must appear in the
     * manufacturer string, ignoring case.
     */
    enum class Vendor (vararg val supportedDevices: Hardware) {
        Unsupported,
        Ascom (
            Integrated("Myco Line") { isMatchToRegex(hardwareInfo.product, "^SH[2-9]_.*") }
        ),
        Bluebird (
            Integrated("EF400 Line") { isMatchToRegex(hardwareInfo.model, "^EF40\\d$") },
            Integrated("EF500 Line") { isMatchToRegex(hardwareInfo.model, "^EF50\\d$") }
        ),
        Cisco (
            Integrated("CP-860S") { isMatchToRegex(hardwareInfo.model, "CP-860S") }
        ),
        /**
         * The model is uppercased first, so "Memor 10" becomes "MEMOR 10" and matches.
         */
        Datalogic (
            Integrated("Memor Line") { isMatchToRegex(hardwareInfo.model.toUpperCase(), "MEMOR .*") }
        ),
        Google (
            Integrated("Emulator") { Build.FINGERPRINT?.startsWith("generic") ?: false },
            Camera("Pixel Line") { isMatchToRegex(hardwareInfo.model, "^Pixel [2-9].*") },
        ),
        Honeywell (
            Integrated("CT40 Line") { isMatchToRegex(hardwareInfo.model, "^CT40.*") },
            Integrated("CT50") { isMatchToRegex(hardwareInfo.model, "^CT50.*") },
            Integrated("CT60 Line") { isMatchToRegex(hardwareInfo.model, "^CT60.*") },
        ),
        Neusoft (
            Integrated("S611") { hardwareInfo.model.startsWith("Aiolos") }
        ),
        /**
         * In A Series, the lookahead rejects 605 after SM-A or SM-S, so "SM-A505F" matches and
         * "SM-A605F" does not.
         */
        Samsung (
            Camera("S Series") { isMatchToRegex(hardwareInfo.model, "^SM-G9[5-9]\\d.*") },
            Camera("S8 Active") { hardwareInfo.model.contains("SM-G892") },
            Camera("A Series") { isMatchToRegex(hardwareInfo.model, "^SM-[AS](?!605)[1-9][0-9][25-8].*") },
            Camera("Note Series") { isMatchToRegex(hardwareInfo.model, "^SM-N9[5-9]\\d.*") },
            Camera("XCover4S") { hardwareInfo.model.contains("SM-G398") },
            Camera("XCover Pro") { hardwareInfo.model.contains("SM-G715") },
        ),
        Spectralink (
            Integrated("Versity 9553") { hardwareInfo.model.contains("Versity 9553") },
            Integrated("Versity 9653") { hardwareInfo.model.contains("Versity 9653") },
        ),
        Unitech (
            Integrated("PA760") { hardwareInfo.model == "PA760" }
        ),
        /**
         * Zebra matches on hardwareInfo.device, unlike the model or product checks above.
         */
        Zebra (
            Integrated("TC2x Line") { isMatchToRegex(hardwareInfo.device, "^TC2[1-9].*") },
            Integrated("TC5x Line") { isMatchToRegex(hardwareInfo.device, "^TC5[1-9].*") },
        )
        ;

        fun getVendorName() : String {
            return this.toString()
        }

        companion object {
            fun getCurrentVendor() : Vendor {
                // Example: manufacturer "samsung" uppercases to "SAMSUNG", which contains
                // "SAMSUNG", so Samsung is returned unless an earlier entry also matches.
                return values().firstOrNull { matchesCurrentHardwareVendor(it) } ?: Unsupported
            }
            private fun matchesCurrentHardwareVendor(vendor: Vendor) : Boolean {
                // Throws if manufacturer is null, before any fallback to Unsupported.
                return hardwareInfo.manufacturer!!.uppercase(Locale.ROOT).contains(vendor.getVendorName().uppercase(Locale.ROOT))
            }

            fun isMatchToRegex(buildInfo: String, regex: String) : Boolean {
                // matches needs the whole string to fit, so a pattern without .* such as "CP-860S"
                // accepts only that exact model.
                return Regex(regex).matches(buildInfo)
            }
        }
    }
    /**
     * isApproved runs again on each call to getCurrent; the matching code here never reads name or
     * quality.
     */
    abstract class Hardware(val name: String, val type: Type, val quality: Quality, val isApproved: () -> Boolean)
    /**
     * Integrated defaults to SupportsVideoContent, and Camera always uses it.
     */
    private class Integrated(name: String, quality: Quality = Quality.SupportsVideoContent, isApproved: () -> Boolean) : Hardware(name, Type.Integrated, quality, isApproved)
    private class Camera(name: String, isApproved: () -> Boolean) : Hardware(name, Type.Camera, Quality.SupportsVideoContent, isApproved)

    enum class Type {
        Integrated,
        Camera
    }
    enum class Quality {
        Unknown,
        SupportsVideoContent,
        DoesNotSupportVideoContent
    }
}
