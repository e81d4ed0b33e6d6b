@file:JvmName("AuthenticationDeviceResolver")

package com.brivitra.authentication.command

import com.brivitra.authentication.AuthenticationPlan
import com.brivitra.authentication.AuthenticationStep
import com.brivitra.authentication.devices.AuthenticationDevice
import com.brivitra.authentication.devices.AuthenticationDeviceType
import com.brivitra.communication.EpicSettings
import com.brivitra.haiku.android.util.RoverCheck
import com.brivitra.util.CapabilityProvider
import com.brivitra.util.EnumUtil

/*
 * Functions for interpreting the server response for the authentication details.
 * Both formats of the response are handled here: the legacy lists of device IDs and the
 * grouped primary/secondary authentication devices.
 */

private val defaultDevices = Pair<List<AuthenticationDevice>, List<AuthenticationDevice>>(
    listOf(
        toAuthenticationDevice(AuthenticationDeviceType.Password)
    ), listOf()
)

/**
 * Both groups are empty, with no Password fallback. This is returned when no device setting exists
 * or no advertised secondary device is usable.
 */
private val emptyDevices = Pair<ArrayList<AuthenticationDevice>, ArrayList<AuthenticationDevice>>(java.util.ArrayList(), java.util.ArrayList())

/**
 * Get the AuthenticationPlan information from the EpicSettings object.
 * The AuthenticationPlan will include the AuthenticationDevices split into logical groups (Primary, Secondary, etc..)
 * @receiver a client-side collection of settings
 * @param credentialVersion the credential version specified by the app
 * @param capabilityProvider used to check for required capabilities
 * @param clientSupportedDevices set of device types the client knows how to handle
 * @return AuthenticationPlan
 */
fun EpicSettings.getLegacyAuthenticationDetails(
    credentialVersion: Int,
    fallbackAuthAllowed: Boolean,
    userIDProvidingDeviceType: AuthenticationDeviceType,
    capabilityProvider: CapabilityProvider,
    clientSupportedDevices: Set<AuthenticationDeviceType>
): AuthenticationPlan {


    // When RoverCheck.isRover() is false, the settings are not read and Password alone is the
    // primary device.
    val deviceIDs = if (!RoverCheck.isRover()) defaultDevices else getAuthenticationDevices(
        credentialVersion,
        capabilityProvider,
        clientSupportedDevices
    )

    // The plan always gets both Primary and Secondary keys, even when a group is empty.
    val deviceGroups = groupByDeviceRole(deviceIDs)
    return AuthenticationPlan(
        credentialVersion,
        deviceGroups,
        fallbackAuthAllowed,
        userIDProvidingDeviceType
    )
}

/**
 * Provides paired primary/secondary AuthenticationDevice lists
 * @receiver a collection of settings storage settings pertaining to authentication
 * @param credentialVersion the credential version
 * @param capabilityProvider used for checking required capabilities
 * @param clientSupportedDevices set of device types the client knows how to handle
 * @return a pair of lists.  The first list represents the primary authentication devices.  The second list represents the secondary authentication devices.
 */
fun EpicSettings.getAuthenticationDevices(
    credentialVersion: Int,
    capabilityProvider: CapabilityProvider,
    clientSupportedDevices: Set<AuthenticationDeviceType>
): Pair<List<AuthenticationDevice>, List<AuthenticationDevice>> {
    // Only the setting for exactly this version is read; for example, credentialVersion 3 reads
    // "AuthenticationDevices_3".
    val deviceSetting = getSetting(String.format("AuthenticationDevices_%s", credentialVersion))
    // A missing setting yields no devices at all, unlike a missing primary list, which defaults to
    // Password.
    return if (deviceSetting == null) {
        // No device list at the current credential version, so there are no devices.
        emptyDevices
    } else {
        // The server will always return a formatted string in which:
        //   The token "^" will separate the authentication categories.  The first group in the string will be Primary.  The second group will be secondary, etc..
        //   Within each category, each authentication device will separated by a "," character
        // So here we split on "^", then each string comprising the group will be split on ","
        val deviceIDGroups = deviceSetting.split("\\^".toRegex())

        //sanity checking
        val deviceIDArray1 =
            deviceIDGroups.getOrNull(0)?.split(",")?.toTypedArray() ?: arrayOf<String>()
        // For "a,b^c" the primary array is ["a","b"] and the secondary is ["c"]. Groups after the
        // second are ignored, and a missing second group becomes an empty array.
        val deviceIDArray2 =
            deviceIDGroups.getOrNull(1)?.split(",")?.toTypedArray() ?: arrayOf<String>()

        Pair(deviceIDArray1, deviceIDArray2).getLegacySupportedDevices(
            capabilityProvider,
            clientSupportedDevices
        )
    }
}

/**
 * Filters the device IDs advertised by the server down to the devices this client supports.
 * If no primary device IDs are given, the authentication type defaults to Password.
 * @receiver paired authentication device group
 * @param capabilityProvider checks for required capabilities
 * @param clientSupportedDevices set of device types the client knows how to handle
 * @return supported devices
 */
fun Pair<Array<String>?, Array<String>?>.getLegacySupportedDevices(
    capabilityProvider: CapabilityProvider,
    clientSupportedDevices: Set<AuthenticationDeviceType>
): Pair<List<AuthenticationDevice>, List<AuthenticationDevice>> {
    // If no supportedDevice, then default to password.
    if (first.isNullOrEmpty()) {
        // Since Device can be null, we check it here.
        return defaultDevices
    }

    // The server may advertise device types that are not supported in the app.
    val auth1 = parseSupportedDevices(first, capabilityProvider, clientSupportedDevices)
    // Unrecognized or unusable IDs are dropped, and the server's order is kept.
    val auth2 = parseSupportedDevices(second, capabilityProvider, clientSupportedDevices)

    // Secondary devices were advertised but none are usable, so nothing is returned rather than
    // primary devices without a second step.
    if (!second.isNullOrEmpty() && auth2.isEmpty()) {
        //If there are no recognized 2nd devices advertised, return no devices.
        return emptyDevices
    }

    // auth1 can be empty here when no advertised primary ID was usable; Password is only defaulted
    // when the primary array itself is null or empty.
    return Pair(auth1, auth2)
}

/**
 * Parse the devices advertised by the server into a list of devices that the client also supports.
 * Each device type must also meet its capability requirements.
 * @param supportedDeviceTypes device types advertised by the server as supported
 * @param capabilityProvider checks for required capabilities
 * @param clientSupportedDevices set of device types the client knows how to handle
 * @return list of supported devices
 */
private fun parseSupportedDevices(
    supportedDeviceTypes: Array<String>?,
    capabilityProvider: CapabilityProvider,
    clientSupportedDevices: Set<AuthenticationDeviceType>
): List<AuthenticationDevice> {
    // 1. Get the actual AuthenticationDeviceType enumerations for each String provided in the array
    val knownDeviceTypes = ArrayList<AuthenticationDeviceType>()
    if (supportedDeviceTypes != null) {
        for (type in supportedDeviceTypes) {
            // Strings with no matching enum value come back null and are skipped; duplicates are
            // kept.
            val deviceType = EnumUtil.findByValue(AuthenticationDeviceType::class.java, type)
            if (deviceType != null) {
                knownDeviceTypes.add(deviceType)
            }
        }
    }

    // 2. Filter out any devices that don't meet capability requirements
    val capableDeviceFilter = ArrayList<AuthenticationDeviceType>()
    for (deviceType in knownDeviceTypes) {
        // A type must pass both the server capability check and be in the client's set.
        if (deviceType.isServerSupported(capabilityProvider) && clientSupportedDevices.contains(deviceType)) capableDeviceFilter.add(deviceType)
    }

    // 3. Convert the types to AuthenticationDevice objects
    return capableDeviceFilter.map { deviceType ->
        toAuthenticationDevice(deviceType)
    }
}

/**
 * The device ID is the enum's value, the same string that appears in the server's ID lists.
 */
private fun toAuthenticationDevice(deviceType: AuthenticationDeviceType): AuthenticationDevice {
    val authenticationDevice = AuthenticationDevice()
    authenticationDevice.setDeviceID(deviceType.value)
    authenticationDevice.setDeviceType(deviceType)
    return authenticationDevice
}

/**
 * Groups the two sets of authentication devices together as Primary and Secondary groups
 * @param groupOfDevices paired primary/secondary authentication devices
 * @return a hashmap containing the paired authentication devices together as groups
 */
private fun groupByDeviceRole(groupOfDevices: Pair<List<AuthenticationDevice>, List<AuthenticationDevice>>): HashMap<AuthenticationStep, ArrayList<AuthenticationDevice>> {
    val deviceGroups = HashMap<AuthenticationStep, ArrayList<AuthenticationDevice>>()

    // The lists are copied into new ArrayLists, so the map does not share the caller's lists.
    deviceGroups[AuthenticationStep.Primary] = ArrayList<AuthenticationDevice>(groupOfDevices.first)
    deviceGroups[AuthenticationStep.Secondary] = ArrayList<AuthenticationDevice>(groupOfDevices.second)

    return deviceGroups
}

/**
 * Builds the Primary and Secondary device groups from a context response, preferring the grouped
 * device lists over the legacy ID lists.
 */
fun ResolveMultipleContexts.Response.getSupportedDevices(
    capabilityProvider: CapabilityProvider,
    clientSupportedDevices: Set<AuthenticationDeviceType>
): HashMap<AuthenticationStep, ArrayList<AuthenticationDevice>> {
    // 1. Get the primary and secondary collections of authentication devices.
    // Responses without the grouped devices carry the legacy device ID lists instead.
    var groupOfDevices: Pair<List<AuthenticationDevice>, List<AuthenticationDevice>>
    // Read once into a local so the null check below applies to the same value that is used.
    val primaryDevices = primaryAuthDevices

    // A non-null grouped primary list, even an empty one, wins; the legacy lists are then ignored
    // and no capability or client filtering is applied here.
    if (primaryDevices != null) {
        // Handle the server response when it supports the grouping concept
        groupOfDevices = Pair<List<AuthenticationDevice>, List<AuthenticationDevice>>(
            primaryDevices, secondaryAuthDevices
        )
    } else {
        // Fall back to the old-school device type logic
        groupOfDevices = Pair(
            legacyPrimaryDevices,
            legacySecondaryDevices
        ).getLegacySupportedDevices(capabilityProvider, clientSupportedDevices)
    }

    // 2. Group the authentication devices together as primary and secondary groups
    return groupByDeviceRole(groupOfDevices)
}
