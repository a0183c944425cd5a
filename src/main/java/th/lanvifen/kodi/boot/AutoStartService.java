/*
 * Runs one pass of boot-time actions chosen by the default shared preferences. It turns Wi-Fi on
 * when "on_wifi" is set, then launches at most one app: Kodi when "start_kodi" is set, or a toast
 * if Kodi is not installed, and otherwise YouTube when "start_youtube" is set. With no saved
 * settings the defaults (true, true, false) enable Wi-Fi and try Kodi. Each launch first shows a
 * toast, and the service stops itself after the pass.
 */
package th.lanvifen.kodi.boot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class AutoStartService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The default is true, so Wi-Fi is enabled unless the user has switched this off.
        if (sharedPreferences.getBoolean("on_wifi", true)) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
        }

        // Kodi wins over YouTube: the YouTube key is read only when start_kodi is false.
        if (sharedPreferences.getBoolean("start_kodi", true)) {
            if (isPackageInstalled("org.xbmc.kodi")) {
                launchApp("org.xbmc.kodi");
            } else {
                showToast(R.string.kodi_not_installed);
            }
        } else if (sharedPreferences.getBoolean("start_youtube", false)) {
            launchApp("com.google.android.youtube");
        }

        // All work above runs synchronously, so the service can stop as soon as the launch is
        // requested.
        stopSelf();
        super.onStart(intent, startId);
    }

    private void showToast(int stringResId) {
        String message = getString(stringResId);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        log("Toast " + message);
    }

    private void launchApp(String applicationId) {
        // Any id other than Kodi's gets the YouTube message.
        int message = applicationId.equals("org.xbmc.kodi") ? R.string.kodi_starting : R.string.youtube_starting;
        showToast(message);

        PackageManager packageManager = getPackageManager();
        // For Kodi this check repeats isPackageInstalled, but for YouTube it is the only guard.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(applicationId);
        // The package may be missing or have no launchable activity
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is logged and
     * turned into false.
     */
    private boolean isPackageInstalled(String applicationId) {
        boolean packageInstalled;
        try {
            PackageManager packageManager = getPackageManager();
            packageManager.getPackageInfo(applicationId, PackageManager.GET_ACTIVITIES);
            packageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            log(e.toString());
            packageInstalled = false;
        }
        return packageInstalled;
    }

    private void log(String message) {
        Log.i("AutoStartService", message);
    }
}
