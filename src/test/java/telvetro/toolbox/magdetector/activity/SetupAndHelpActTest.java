/*
 * Opens the setup and help screens from the main screen's menu and checks them. The setup screen's
 * preference fragment stores values through its change listeners and shows them as summaries. A
 * freshly built setup screen shows the stored values again. The help screen folds and unfolds a
 * section when its title is tapped and shows a clickable link, and both screens finish on up
 * navigation.
 */
package telvetro.toolbox.magdetector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.telvetro.magdetector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupAndHelpActTest {

    /** Opens a screen from the main screen's menu, as the user does. */
    private Intent fromMenu(int itemId) {
        // Builds the main activity, clicks the menu item and returns the intent it started, so
        // each screen is built from the intent the menu sends.
        MagDetectorAct main = Robolectric.buildActivity(MagDetectorAct.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(itemId));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void setupStoresThemeAndSensitivityAndShowsThemAsSummaries() {
        MagDetectorSetupAct act = Robolectric.buildActivity(MagDetectorSetupAct.class,
                fromMenu(R.id.menu_setup)).setup().get();
        // The preferences live in a fragment placed in the content view.
        PreferenceFragment f = (PreferenceFragment) act.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference theme = (ListPreference) f.findPreference(MagDetectorSetupAct.PREF_MAG_THEME);
        ListPreference sens = (ListPreference) f.findPreference(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY);
        // Before any choice, the theme shows its prompt summary.
        assertEquals(act.getString(R.string.setup_summary_select_theme), theme.getSummary());
        // The screen holds eight preferences.
        assertEquals(8, f.getPreferenceScreen().getPreferenceCount());

        // Calling the change listeners directly acts as the user picking an entry; each stores the
        // value and updates its summary.
        theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "dark");
        sens.getOnPreferenceChangeListener().onPreferenceChange(sens, "5");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(act);
        assertEquals("dark", pref.getString(MagDetectorSetupAct.PREF_MAG_THEME, null));
        assertEquals("5", pref.getString(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY, null));
        assertEquals(act.getString(R.string.setup_dark_theme), theme.getSummary());
        // The value "5" shows the second entry of the sensitivity list as the summary.
        assertEquals(act.getResources().getStringArray(R.array.mag_setup_sensor_sensitivity_list)[1], sens.getSummary());

        // A new screen reads the stored values back into the summaries.
        act = Robolectric.buildActivity(MagDetectorSetupAct.class).setup().get();
        f = (PreferenceFragment) act.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(act.getString(R.string.setup_dark_theme), f.findPreference(MagDetectorSetupAct.PREF_MAG_THEME).getSummary());
        assertEquals(act.getResources().getStringArray(R.array.mag_setup_sensor_sensitivity_list)[1],
                f.findPreference(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY).getSummary());

        // Up navigation finishes the screen.
        assertTrue(act.onSupportNavigateUp());
        assertTrue(act.isFinishing());
    }

    @Test
    public void helpSectionsOpenAndCloseOnTitleTap() {
        MagDetectorHelpAct act = Robolectric.buildActivity(MagDetectorHelpAct.class,
                fromMenu(R.id.menu_help)).setup().get();
        TextView title = act.findViewById(R.id.mag_help_tv_title_instruction);
        View cont = act.findViewById(R.id.mag_help_ll_cont_instruction);
        String text = act.getString(R.string.help_title_instruction);
        // A folded section's title carries a "+ " prefix and its content is gone.
        assertEquals("+ " + text, title.getText().toString());
        assertEquals(View.GONE, cont.getVisibility());

        // Each tap toggles the section: the first drops the prefix and shows the content, the
        // second restores both.
        title.performClick();
        assertEquals(text, title.getText().toString());
        assertEquals(View.VISIBLE, cont.getVisibility());
        title.performClick();
        assertEquals("+ " + text, title.getText().toString());
        assertEquals(View.GONE, cont.getVisibility());

        TextView link = act.findViewById(R.id.help_act_tv_cont_private);
        assertTrue(link.isShown());
        // A LinkMovementMethod and exactly one URL span make the text's single link clickable.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);

        // Up finishes the help screen as well.
        assertTrue(act.onSupportNavigateUp());
        assertTrue(act.isFinishing());
    }
}
