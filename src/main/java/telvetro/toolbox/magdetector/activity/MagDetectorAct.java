/*
 * Turns magnetic field sensor readings into MagDetectorView updates. In metal detector mode it
 * also vibrates and beeps whenever the view's percent reaches the chosen sensitivity. onResume
 * reloads every setting from the default shared preferences, so changes made on the setup screen
 * apply on return; it then arms a new baseline and starts the sensor, and onPause stops the sensor
 * again. The flag isNewBase is shared by the tap listener, onResume and onSensorChanged: the first
 * reading after it is set, once the view is laid out, fixes the scale and clears the graph. The
 * menu opens the setup and help screens.
 */
package telvetro.toolbox.magdetector.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.telvetro.magdetector.R;

import telvetro.helper.sensorcontroller.SensorController;
import telvetro.helper.sound.SoundManager;
import telvetro.toolbox.activity.BaseActivity;
import telvetro.toolbox.magdetector.views.MagDetectorView;

/**
 * Main screen: MagDetectorView fed by the magnetic field sensor, set up from the settings screen.
 */
public class MagDetectorAct extends BaseActivity implements SensorEventListener {
    private MagDetectorView mdView;
    private SensorController sc;
    private SoundManager sm;
    private Vibrator vib;
    /**
     * sensorType is whatever checkSensorType chose, which can be 0 when the device lacks the
     * sensor; sensitivity is a percent threshold, and mode is compared with the view's metal
     * detector mode.
     */
    private int sensorType, soundId, mode, sensitivity;
    private float scale;
    private boolean isAutoScale, isVibrate, isSound;
    // True until the next reading has become the baseline.
    private boolean isNewBase;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);

        setContentView(R.layout.mag_detector_act);

        mdView = (MagDetectorView) findViewById(R.id.mag_detector_view);
        // SensorController registers this activity as the listener.
        sc = new SensorController(this, (SensorManager) getSystemService(SENSOR_SERVICE));
        // Picks the first listed type the device has; with one type listed, this is the magnetic
        // field type or 0.
        sensorType = sc.checkSensorType(new int[]{Sensor.TYPE_MAGNETIC_FIELD});
        sm = new SoundManager(this);
        // The returned id is what play takes in the alert in onSensorChanged.
        soundId = sm.load(R.raw.detect_beep);
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // A tap makes the next reading the new baseline and clears the graph.
        mdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNewBase = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Mode, scale and sensitivity are kept as strings, so they are parsed here. The defaults
        // 0, 1 and 5 hold until the setup screen saves a value, and a non-numeric string would
        // throw NumberFormatException.
        mode = Integer.parseInt(pref.getString(MagDetectorSetupAct.PREF_MAG_MODE, "0"));
        isAutoScale = pref.getBoolean(MagDetectorSetupAct.PREF_MAG_IS_AUTO_SCALE, true);
        scale = Float.parseFloat(pref.getString(MagDetectorSetupAct.PREF_MAG_FIELD_GRAPH_SCALE, "1"));
        String theme = pref.getString(MagDetectorSetupAct.PREF_MAG_THEME, "light");
        sensitivity = Integer.parseInt(pref.getString(MagDetectorSetupAct.PREF_MAG_SENSOR_SENSITIVITY, "5"));
        isVibrate = pref.getBoolean(MagDetectorSetupAct.PREF_MAG_MAKE_VIBRATE, true);
        isSound = pref.getBoolean(MagDetectorSetupAct.PREF_MAG_MAKE_SOUND, true);

        mdView.setMode(mode);
        mdView.setAutoScale(isAutoScale);
        mdView.setTheme(theme);
        // The dark theme draws gray_200 lines, the light one gray_800.
        mdView.setBackgroundColor(theme.equals("dark") ? Color.BLACK : Color.WHITE);

        // The flag is set or cleared on every resume, so a changed setting takes effect without
        // recreating the activity.
        if (pref.getBoolean(MagDetectorSetupAct.PREF_MAG_KEEP_SCREEN_ON, true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Re-arming here makes the first reading after each resume the baseline, so readings from
        // before a pause are never compared with new ones.
        isNewBase = true;
        sc.startSensor(sensorType, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the start in onResume, so no readings arrive while the screen is hidden.
        sc.stopSensor(sensorType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what the SoundManager loaded in onCreate.
        sm.release();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The reading is handed over first, so a baseline taken just below uses this same reading.
        mdView.setSensorValue(event.values);

        // setScaleFactor and setMgFieldTesterScale use the unit of the view's last draw, so they
        // wait until the view has been laid out, and so drawn.
        if (isNewBase && ViewCompat.isLaidOut(mdView)) {
            // With auto scale off, the fixed scale from the settings applies; for example, scale 2
            // gives a dial up to 240.
            if (!isAutoScale) mdView.setMgFieldTesterScale(scale);
            mdView.setScaleFactor(event.values);
            // Empties the graph's stored history so it restarts from the new baseline.
            mdView.setClearArrayList();
            // Clearing the flag lets later readings be compared with the baseline and allows the
            // alert below.
            isNewBase = false;
        }

        // Fires on every reading at or above the threshold, so the alert repeats while the field
        // stays changed. For example, with sensitivity 10 and a baseline magnitude of 50, the
        // reading (30, 40, 30) has magnitude about 58.3, which is 16.6 %, so both alerts fire.
        if (mode == MagDetectorView.MAGNET_MODE_METAL_DETECTOR && !isNewBase
                && mdView.getPercentOfMetalDetector() >= sensitivity) {
            // Vibrates for 100 milliseconds per qualifying reading.
            if (isVibrate) vib.vibrate(100);
            if (isSound) sm.play(soundId);
        }

        // Requests a redraw for every reading, whether or not an alert fired.
        mdView.invalidate();
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mag_detector_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Setup and help each open a new activity; values changed in setup are read back by
        // onResume when this screen returns.
        if (item.getItemId() == R.id.menu_setup) {
            startActivity(new Intent(this, MagDetectorSetupAct.class));
            return true;
        } else if (item.getItemId() == R.id.menu_help) {
            startActivity(new Intent(this, MagDetectorHelpAct.class));
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
