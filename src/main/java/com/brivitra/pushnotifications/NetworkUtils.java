/*
 * Reports the device's network state through ConnectivityManager: a string code for the kind of
 * connection found across all networks, and whether the active network uses cellular transport.
 * Both methods accept a null context and then return their default answer.
 */
package com.brivitra.pushnotifications;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public NetworkUtils() {
    }

    /**
     * Returns "2" when any connected network is Wi-Fi, "1" when networks are connected but none is
     * Wi-Fi, and "3" otherwise, including when the context or the manager is null. With a
     * connected cellular network followed by a connected Wi-Fi network, the first sets
     * anyConnected, the second sets wifiConnected and stops the loop, which gives "2".
     */
    public static String getConnectionType(Context context) {
        String connectionType = "3";
        if (context != null) {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager != null) {
                Network[] allNetworks = manager.getAllNetworks();
                boolean wifiConnected = false;
                boolean anyConnected = false;
                Network[] networks = allNetworks;
                int networkCount = allNetworks.length;

                for(int index = 0; index < networkCount; ++index) {
                    Network network = networks[index];
                    NetworkInfo networkInfo = manager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
                        // A network counts as Wi-Fi by its type name or by TRANSPORT_WIFI.
                        if (!"WIFI".equals(networkInfo.getTypeName()) && (networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                            anyConnected = true;
                        } else {
                            wifiConnected = true;
                            anyConnected = true;
                        }
                    }

                    // Once Wi-Fi is found no later network can change the answer, so the scan
                    // stops early.
                    if (wifiConnected) {
                        break;
                    }
                }

                if (wifiConnected) {
                    connectionType = "2";
                } else if (anyConnected) {
                    connectionType = "1";
                }
            }
        }

        return connectionType;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        // Goes through the application context; "connectivity" is the value of
        // Context.CONNECTIVITY_SERVICE.
        return (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
    }

    public static boolean isCellularConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager != null) {
                Network activeNetwork = manager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
                    // Transport 0 is NetworkCapabilities.TRANSPORT_CELLULAR; only the active
                    // network is checked here, unlike getConnectionType, which scans all networks.
                    return networkCapabilities != null && networkCapabilities.hasTransport(0);
                }
            }
        }

        return false;
    }
}
