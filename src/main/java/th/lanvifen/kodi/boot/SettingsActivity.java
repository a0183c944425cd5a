/*
 * Shows the settings screen, applying the light or default theme from "light_theme" and placing
 * SettingsFragment into the container view.
 */
package th.lanvifen.kodi.boot;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isLightTheme = defaultSharedPreferences.getBoolean("light_theme", false);
        // setTheme must come before setContentView so the inflated views use it; a theme change
        // takes effect only when SettingsFragment restarts this activity.
        setTheme(isLightTheme ? R.style.AppTheme_Light : R.style.AppTheme);

        setContentView(R.layout.settings_layout);
        getFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
    }
}
