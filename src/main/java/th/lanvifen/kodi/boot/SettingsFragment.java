/*
 * Builds the preference screen from the XML resource and keeps the YouTube checkbox disabled while
 * the Kodi switch is on, matching AutoStartService, which ignores YouTube when Kodi is enabled.
 * Changes are observed only between onResume and onPause. Changing the theme restarts
 * SettingsActivity so the new theme is applied.
 */
package th.lanvifen.kodi.boot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private CheckBoxPreference youtubePreference;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        PreferenceManager preferenceManager = getPreferenceManager();
        sharedPreferences = preferenceManager.getSharedPreferences();

        youtubePreference = (CheckBoxPreference) findPreference("start_youtube");
        SwitchPreference kodiPreference = (SwitchPreference) findPreference("start_kodi");

        // Sets the initial enabled state here, because the listener reacts only to later changes.
        if (kodiPreference.isChecked()) {
            youtubePreference.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with registering in onResume, so the listener never fires
        // while the fragment is paused.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every changed key is read as a boolean with default false, though only the two keys
        // below are acted on.
        boolean isChecked = sharedPreferences.getBoolean(key, false);
        log("onSharedPreferenceChanged " + key + ": " + isChecked);

        if (key.equals("light_theme")) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
            // Finishing the current instance leaves only the restarted, re-themed activity on the
            // back stack.
            getActivity().finish();
        } else if (key.equals("start_kodi")) {
            youtubePreference.setEnabled(!isChecked);
        }
    }

    private void log(String message) {
        Log.i("SettingsFragment", message);
    }
}
