/*
 * Robolectric tests for the settings screen. Each test opens SettingsActivity through the app's
 * launcher intent and finds the SettingsFragment in R.id.container. They then flip its two-state
 * preferences (start_kodi, start_youtube, light_theme) and check the activity theme, that YouTube
 * is enabled only while Kodi is off, that values land in the default shared preferences, and that
 * the light switch restarts the screen.
 */
package th.lanvifen.kodi.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the manifest's launcher activity. */
    private SettingsActivity launch() {
        // Resolving the launcher intent from the manifest, and checking its class, proves
        // SettingsActivity is the app's entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the fragment is attached before preferences are
        // looked up.
        return Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
    }

    private static TwoStatePreference preference(SettingsActivity activity, String key) {
        PreferenceFragment fragment =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // An unknown key gives null here and makes callers fail with a NullPointerException; a
        // preference that is not two-state fails the cast.
        return (TwoStatePreference) fragment.findPreference(key);
    }

    @Test
    public void launcherOpensDarkSettingsWithYouTubeDisabled() {
        SettingsActivity activity = launch();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        // Fresh preferences give Kodi on and YouTube disabled.
        assertTrue(preference(activity, "start_kodi").isChecked());
        assertFalse(preference(activity, "start_youtube").isEnabled());
    }

    @Test
    public void kodiSwitchTogglesYouTubeAndLandsInDefaultPreferences() {
        SettingsActivity activity = launch();
        preference(activity, "start_kodi").setChecked(false);
        assertTrue(preference(activity, "start_youtube").isEnabled());
        // The fallback is true, so reading false proves the switch was written to the default
        // preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("start_kodi", true));
        preference(activity, "start_kodi").setChecked(true);
        assertFalse(preference(activity, "start_youtube").isEnabled());
    }

    @Test
    public void lightThemeReopensTheScreenLight() {
        SettingsActivity activity = launch();
        preference(activity, "light_theme").setChecked(true);
        // The theme change is done by finishing and starting a new instance, which the recorded
        // intent below confirms.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Building from that recorded intent lets the new instance read the stored light_theme
        // value.
        SettingsActivity light = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals(R.style.AppTheme_Light, light.getThemeResId());
    }
}
