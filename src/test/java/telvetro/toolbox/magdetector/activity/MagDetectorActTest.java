/*
 * Drives MagDetectorAct through Robolectric's activity lifecycle and checks what a user would see
 * and feel. start stores settings, builds the activity and draws one frame. send delivers one
 * magnetic reading through the shadow SensorManager. frame draws again and captures every drawn
 * text with its colour into the shared lists that the assertions read. Assertions on texts follow
 * a send and then a frame, since the lists change only when a frame is drawn.
 */
package telvetro.toolbox.magdetector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.telvetro.magdetector.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import telvetro.toolbox.magdetector.views.MagDetectorView;

/**
 * The main screen as the app joins it: readings through the shadow SensorManager, settings
 * through the default shared preferences, frames drawn by hand since Robolectric draws none.
 */
@RunWith(RobolectricTestRunner.class)
public class MagDetectorActTest {
    private Context ctx;
    private SensorManager sm;
    /**
     * Texts and colours from the latest frame, in drawing order, emptied at the start of each
     * frame.
     */
    private final List<String> texts = new ArrayList<>();
    private final List<Integer> textColors = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // Gives the activity a magnetic field sensor to find and listen to.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /**
     * Takes settings as key, value pairs. "true" and "false" are stored as booleans and everything
     * else as strings, matching how onResume reads each key. Values from an earlier start in the
     * same test stay unless a later start overwrites them.
     */
    private MagDetectorAct start(String... prefs) {
        android.content.SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1].equals("true") || prefs[i + 1].equals("false")) {
                ed.putBoolean(prefs[i], Boolean.parseBoolean(prefs[i + 1]));
            } else {
                ed.putString(prefs[i], prefs[i + 1]);
            }
        }
        // Committed before the activity is built so that onResume reads these values.
        ed.commit();
        MagDetectorAct act = Robolectric.buildActivity(MagDetectorAct.class).setup().get();
        // A first frame gives the view a completed draw before any reading arrives, which the
        // baseline step in onSensorChanged waits on.
        frame(act);
        return act;
    }

    private void send(float x, float y, float z) {
        // Delivered to every registered listener, here the activity.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{x, y, z}).build());
    }

    private MagDetectorView view(MagDetectorAct act) {
        return (MagDetectorView) act.findViewById(R.id.mag_detector_view);
    }

    /** Draws the view as a device's frame would, recording its texts and their colours. */
    private void frame(MagDetectorAct act) {
        texts.clear();
        textColors.clear();
        MagDetectorView v = view(act);
        // The canvas overrides drawText to record each text and its paint colour; other drawing
        // still goes to a bitmap of the view's size.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                textColors.add(paint.getColor());
            }
        });
    }

    @Test
    public void startShowsViewAndListensOnlyWhileShown() {
        // setup runs create, start and resume, so the listener is registered; pause removes it and
        // resume adds it back.
        ActivityController<MagDetectorAct> c = Robolectric.buildActivity(MagDetectorAct.class).setup();
        assertTrue(view(c.get()).isShown());
        assertTrue(shadowOf(sm).hasListener(c.get()));
        c.pause();
        assertFalse(shadowOf(sm).hasListener(c.get()));
        c.resume();
        assertTrue(shadowOf(sm).hasListener(c.get()));
    }

    @Test
    public void fieldTesterShowsStrengthAtChosenOrAutomaticScale() {
        // Field tester mode with a fixed scale of 2.
        MagDetectorAct act = start(MagDetectorSetupAct.PREF_MAG_MODE, "0",
                MagDetectorSetupAct.PREF_MAG_IS_AUTO_SCALE, "false",
                MagDetectorSetupAct.PREF_MAG_FIELD_GRAPH_SCALE, "2");
        // The reading (30, 40, 0) has magnitude 50, shown as "50.00 μT", and scale 2 puts 240 on
        // the dial.
        send(30, 40, 0);
        frame(act);
        // The dial's labels are 0, 60 and 120 times the scale.
        assertTrue(texts.toString(), texts.contains("50.00 \u03bcT") && texts.contains("240"));

        // Mode 0 stays stored from the first start; only auto scale changes.
        act = start(MagDetectorSetupAct.PREF_MAG_IS_AUTO_SCALE, "true");
        for (int i = 0; i < 3; i++) send(30, 40, 0);
        frame(act);
        // Readings under 60 μT give scale 0.5, a dial up to 60.
        assertTrue(texts.toString(), texts.contains("60") && !texts.contains("240"));
    }

    @Test
    public void metalDetectorTakesBaselineAtStartAndOnTap() {
        // Metal detector mode; the first reading after start becomes the baseline.
        MagDetectorAct act = start(MagDetectorSetupAct.PREF_MAG_MODE, "1");
        send(30, 40, 0);
        // The reading (30, 40, 20) has magnitude about 53.85, which is 7.7 % above the baseline of
        // 50; the view prints it rounded as "8 %".
        send(30, 40, 20);
        assertEquals(7.70f, view(act).getPercentOfMetalDetector(), 0.01f);
        frame(act);
        assertTrue(texts.toString(), texts.contains("8 %"));

        // A tap arms a new baseline, so the same reading now gives 0 % and the view's stored graph
        // list is emptied.
        view(act).performClick();
        send(30, 40, 20);
        assertEquals(0f, view(act).getPercentOfMetalDetector(), 0.001f);
        assertTrue(((List<?>) ReflectionHelpers.getField(view(act), "aValue")).isEmpty());
    }

    @Test
    public void detectionAlertAtChosenSensitivity() {
        MagDetectorAct act = start(MagDetectorSetupAct.PREF_MAG_MODE, "1",
                MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY, "10",
                MagDetectorSetupAct.PREF_MAG_MAKE_VIBRATE, "true",
                MagDetectorSetupAct.PREF_MAG_MAKE_SOUND, "true");
        Vibrator vib = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
        // Reads the activity's SoundManager and then its private SoundPool by reflection.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(act, "sm"), "sndPool");
        // A baseline of 50 comes first, then a 7.7 % change that stays under the threshold of 10.
        send(30, 40, 0);
        send(30, 40, 20); // 7.7 %, under 10 %
        assertFalse(shadowOf(vib).isVibrating());
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.detect_beep));

        // Magnitude about 58.3 is at or over the threshold, so both vibration and beep fire on
        // this reading.
        send(30, 40, 30); // 16.6 %
        assertTrue(shadowOf(vib).isVibrating());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.detect_beep));
    }

    @Test
    public void themeAndKeepScreenOnApplied() {
        // Dark theme with keep screen on turned off.
        MagDetectorAct act = start(MagDetectorSetupAct.PREF_MAG_THEME, "dark",
                MagDetectorSetupAct.PREF_MAG_KEEP_SCREEN_ON, "false");
        assertEquals(Color.BLACK, ((ColorDrawable) view(act).getBackground()).getColor());
        // The first text drawn carries the theme's colour: gray_200 for the dark theme here and
        // gray_800 for the light theme below.
        assertEquals(act.getResources().getColor(R.color.gray_200), (int) textColors.get(0));
        // The keep screen on flag bit is cleared.
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The second start overwrites both settings, so nothing from the dark run carries over.
        act = start(MagDetectorSetupAct.PREF_MAG_THEME, "light",
                MagDetectorSetupAct.PREF_MAG_KEEP_SCREEN_ON, "true");
        assertEquals(Color.WHITE, ((ColorDrawable) view(act).getBackground()).getColor());
        assertEquals(act.getResources().getColor(R.color.gray_800), (int) textColors.get(0));
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
