/*
 * Settings screen for the magnetic detector. The activity hosts a PreferenceFragment in its
 * content area, and the fragment inflates preferences from XML. The public PREF_ constants are the
 * preference keys. The fragment writes summaries for the theme and sensor-sensitivity lists from
 * their saved values. Its change listeners store the chosen entry themselves with setValueIndex
 * and return false, which stops the framework from storing the raw new value as well.
 */
package telvetro.toolbox.magdetector.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.telvetro.magdetector.R;

import telvetro.toolbox.activity.BaseUpActivity;

public class MagDetectorSetupAct extends BaseUpActivity {
    /**
     * Key strings under which these settings are stored; other classes can read the same settings
     * through these constants.
     */
    public static final String PREF_MAG_MODE = "pref_mag_mode";
    public static final String PREF_MAG_IS_AUTO_SCALE = "pref_mag_is_auto_scale";
    public static final String PREF_MAG_THEME = "pref_mag_theme";
    public static final String PREF_MAG_SENSOR_SENSITIVITY = "pref_mag_sensor_sensitivity";
    public static final String PREF_MAG_MAKE_VIBRATE = "pref_mag_make_vibrate";
    public static final String PREF_MAG_MAKE_SOUND = "pref_mag_make_sound";
    public static final String PREF_MAG_KEEP_SCREEN_ON = "pref_mag_keep_screen_on";
    public static final String PREF_MAG_FIELD_GRAPH_SCALE = "pref_mag_field_graph_scale";

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);

        FragmentManager fm = getFragmentManager();
        Fragment fragment = new MyPreferenceFragment();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing android.R.id.content makes the fragment fill the whole window, without a
        // layout file.
        ft.replace(android.R.id.content, fragment);
        ft.commit();
    }

    /**
     * The fragment class is public and static so the framework can re-create it without an
     * enclosing activity instance.
     */
    public static class MyPreferenceFragment extends PreferenceFragment {
        private ListPreference prefTheme;
        private ListPreference prefSens;
        private String theme;
        private String sens;

        @Override
        public void onCreate(Bundle inState) {
            super.onCreate(inState);

            addPreferencesFromResource(R.xml.mag_detector_setup);

            prefTheme = (ListPreference) findPreference(PREF_MAG_THEME);
            prefSens = (ListPreference) findPreference(PREF_MAG_SENSOR_SENSITIVITY);

            theme = prefTheme.getValue();
            sens = prefSens.getValue();

            // A null value means nothing is saved yet, so a prompt summary is shown. Any saved
            // value other than "light" is shown as the dark theme.
            if (theme == null) {
                prefTheme.setSummary(R.string.setup_summary_select_theme);
            } else if (theme.equals("light")) {
                prefTheme.setSummary(R.string.setup_light_theme);
            } else {
                prefTheme.setSummary(R.string.setup_dark_theme);
            }

            prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The value index defaults to 1, the dark entry. It becomes 0 only when
                    // "light" is chosen, so any other value is stored as index 1.
                    int idx = 1;

                    if (newValue.toString().equals("light")) {
                        preference.setSummary(R.string.setup_light_theme);
                        idx = 0;
                    } else {
                        preference.setSummary(R.string.setup_dark_theme);
                    }

                    ((ListPreference) preference).setValueIndex(idx);

                    // Returning false leaves persistence to the setValueIndex call just above.
                    return false;
                }
            });

            if (sens == null) {
                prefSens.setSummary(R.string.mag_setup_summary_sensor_sensitivity);
            } else {
                // The saved value must be an integer string, or parseInt throws.
                int sensValue = Integer.parseInt(sens);
                String[] l = getResources().getStringArray(R.array.mag_setup_sensor_sensitivity_list);
                int sensi = 0;

                // Sensitivity values 1, 5 and 10 map to indices 0, 1 and 2 of the summary array.
                // For example, "5" gives index 1 and shows l[1]. Any other value falls back to
                // index 0.
                switch (sensValue) {
                    case 1:
                        sensi = 0;
                        break;
                    case 5:
                        sensi = 1;
                        break;
                    case 10:
                        sensi = 2;
                        break;
                    default:
                }

                prefSens.setSummary(l[sensi]);
            }

            prefSens.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value goes through the same value-to-index mapping as the saved
                    // value above. The resulting index sets both the summary and the stored entry,
                    // so a value outside 1, 5 and 10 is stored as the first entry.
                    int sensValue = Integer.parseInt(newValue.toString());
                    String[] l = getResources().getStringArray(R.array.mag_setup_sensor_sensitivity_list);
                    int sensi = 0;

                    switch (sensValue) {
                        case 1:
                            sensi = 0;
                            break;
                        case 5:
                            sensi = 1;
                            break;
                        case 10:
                            sensi = 2;
                            break;
                        default:
                    }

                    preference.setSummary(l[sensi]);
                    ((ListPreference) preference).setValueIndex(sensi);

                    return false;
                }
            });
        }
    }
}
