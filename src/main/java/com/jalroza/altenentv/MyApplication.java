package com.jalroza.altenentv;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.aspsine.multithreaddownload.DownloadManager;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Sets up the app's singletons: the server address, the request queue and image loader, and the
 * favourites store. It also tells the device's identity, which every request carries.
 */
public class MyApplication extends Application {
    public static FavoritesDatabase database;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come first, because every request URL starts with ApiUrls.apiUrl.
        ApiUrls.apiUrl = getString(R.string.api_url);
        // Runs before any screen calls AppController.getInstance.
        AppController.init(this);
        database = new FavoritesDatabase(this);
    }

    public static String getMacAddress() {
        // Needs onCreate to have run, since it reads instance.
        WifiManager wifiManager = (WifiManager) instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * The hardware address of the named network interface, or "" when it is absent.
     */
    public static String getInterfaceMacAddress(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            // An interface that exists but has no hardware address also gives "".
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null)
                return "";
            StringBuilder builder = new StringBuilder();
            for (byte part : address) {
                // Uppercase hex joined by colons. Example: bytes 0x0a, 0x1b, 0xff give "0A:1B:FF";
                // %02X treats a negative byte as unsigned.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", part));
            }
            return builder.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Prepares the downloader; it does so once, however often this is called.
     */
    public static void prepareDownloads() {
        DownloadManager.getInstance().init(instance);
    }
}
