/*
 * Robolectric tests for the boot path: each test sends BOOT_COMPLETED, checks that the receiver
 * asked for AutoStartService, and runs that service by hand. It then checks the wifi state, the
 * text of the latest toast, and which package's launcher activity was started. Wifi is switched
 * off before every test, so wifi being on afterwards can only come from the service.
 */
package th.lanvifen.kodi.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifiManager;

    @Before
    public void wifiOff() {
        // Grabs the shadowed WifiManager once per test so the assertions read the same instance
        // the service changes.
        wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
    }

    /** Runs the service that the boot broadcast started. */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are queued on the main looper; without idling it, BootReceiver would not have
        // run yet and no started service would be recorded.
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoStartService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls, so the service is built from the recorded
        // intent and driven through onCreate and onStartCommand (flags 0, startId 1).
        Robolectric.buildService(AutoStartService.class, started).create().startCommand(0, 1);
    }

    /**
     * Registers packageName + ".Main" with a MAIN/LAUNCHER filter so the package manager can
     * resolve a launch intent for that package.
     */
    private void install(String packageName) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Returns null when no activity was started; each call consumes the next recorded start.
     */
    private String launchedPackage() {
        Intent launched = shadowOf(app).getNextStartedActivity();
        return launched == null ? null : launched.getComponent().getPackageName();
    }

    @Test
    public void bootSwitchesWifiOnAndLaunchesKodi() {
        install("org.xbmc.kodi");
        boot();
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals(app.getString(R.string.kodi_starting), ShadowToast.getTextOfLatestToast());
        assertEquals("org.xbmc.kodi", launchedPackage());
    }

    @Test
    public void bootWithoutKodiSaysSoAndLaunchesNothing() {
        // Nothing is installed here, so the Kodi lookup finds no launcher activity.
        boot();
        assertEquals(app.getString(R.string.kodi_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(launchedPackage());
    }

    @Test
    public void bootWithKodiOffLaunchesYouTubeAndLeavesWifi() {
        install("com.google.android.youtube");
        // commit writes synchronously, so the values are in place before the service reads them
        // during boot.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("start_kodi", false).putBoolean("start_youtube", true)
                .putBoolean("on_wifi", false).commit();
        boot();
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals(app.getString(R.string.youtube_starting), ShadowToast.getTextOfLatestToast());
        assertEquals("com.google.android.youtube", launchedPackage());
    }
}
