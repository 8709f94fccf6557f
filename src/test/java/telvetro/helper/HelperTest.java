/*
 * Exercises the helper library's classes directly under Robolectric. It runs the FFT on a known
 * signal and draws the drawables into bitmaps to read them back pixel by pixel. It checks the
 * sensor controller against a shadow SensorManager and the sound manager through its SoundPool's
 * recorded playbacks. Toast, layout and style helpers are checked through the views and windows
 * they change.
 */
package telvetro.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvetro.magdetector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import telvetro.helper.drawable.BGDrawable;
import telvetro.helper.drawable.BtnBGDrawable;
import telvetro.helper.fft.FFT;
import telvetro.helper.sensorcontroller.SensorController;
import telvetro.helper.sound.SoundManager;
import telvetro.helper.toast.ToastManager;
import telvetro.helper.view.SizeGetLinearLayout;
import telvetro.helper.view.setting.ViewSetting;
import telvetro.helper.view.style.ViewStyle;

/** The helper library's calls, as the app's code would make them. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    /**
     * Robolectric's application context, passed to every helper that needs one.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void fftGivesSpectrumOfPowerOfTwoAndRejectsOtherLengths() {
        double[] re = new double[8];
        double[] im = new double[8];
        // The signal is a constant 1 plus one cosine cycle and two sine cycles over 8 samples, so
        // each term lands in known frequency bins.
        for (int i = 0; i < 8; i++) re[i] = 1 + Math.cos(2 * Math.PI * i / 8) + Math.sin(2 * Math.PI * 2 * i / 8);
        new FFT(8).fft(re, im);
        // With the unscaled forward transform, the constant gives 8 in bin 0 and the cosine splits
        // as 4 into bins 1 and 7. The sine gives -4 and +4 in the imaginary parts of bins 2 and 6.
        assertArrayEquals(new double[]{8, 4, 0, 0, 0, 0, 0, 4}, re, 1e-9);
        assertArrayEquals(new double[]{0, 0, -4, 0, 0, 0, 4, 0}, im, 1e-9);

        // A length that is not a power of two, such as 12, has to be refused at construction with
        // a RuntimeException.
        try {
            new FFT(12);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    /**
     * Sets the bounds to the whole bitmap before drawing, so the drawable fills it; unpainted
     * pixels keep the new bitmap's transparent start.
     */
    private static Bitmap draw(Drawable d, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bmp));
        return bmp;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundsDrawTheirShapesAndStates() {
        // The centre pixel takes the fill colour, while the corner pixel stays unpainted.
        Bitmap bg = draw(new BGDrawable(Color.BLUE, 10), 40, 20);
        assertEquals(Color.BLUE, bg.getPixel(20, 10));
        assertEquals(0, Color.alpha(bg.getPixel(0, 0))); // rounded corner

        // A pixel one in from the left edge shows the given black colour, while the inner pixels
        // are checked against the gray gradient.
        Bitmap btn = draw(new BtnBGDrawable(BtnBGDrawable.GRADIENT_GRAY, Color.BLACK, 4), 40, 40);
        assertEquals(Color.BLACK, btn.getPixel(1, 20));
        assertEquals(0xffbbbbbb, btn.getPixel(20, 30)); // flat lower half
        assertTrue(Color.red(btn.getPixel(20, 5)) > 0xcc); // lighter top
        // A fresh drawable drawn with no bounds set has to draw without throwing.
        new BtnBGDrawable(BtnBGDrawable.GRADIENT_GRAY, Color.BLACK, 4).draw(new Canvas(btn)); // empty bounds

        Drawable pressed = new ColorDrawable(Color.RED);
        Drawable focused = new ColorDrawable(Color.GREEN);
        Drawable normal = new ColorDrawable(Color.GRAY);
        // Arguments go in the order pressed, focused, normal.
        StateListDrawable states = ViewSetting.makeStateListDrawable(pressed, focused, normal);
        // Pressed wins when both states are set, focused alone picks the focused drawable, and an
        // empty state falls back to the normal one.
        states.setState(new int[]{android.R.attr.state_focused, android.R.attr.state_pressed});
        assertSame(pressed, states.getCurrent());
        states.setState(new int[]{android.R.attr.state_focused});
        assertSame(focused, states.getCurrent());
        states.setState(new int[]{});
        assertSame(normal, states.getCurrent());
    }

    /** A context that listens, as SensorController needs. */
    static class ListeningContext extends ContextWrapper implements SensorEventListener {
        ListeningContext(Context base) {
            super(base);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    @Test
    public void sensorControllerPicksFirstListedTypeAndStartsAndStopsIt() {
        SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer and magnetic field are present; the gyroscope is not.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ListeningContext listener = new ListeningContext(ctx);
        SensorController sc = new SensorController(listener, sm);

        // The absent gyroscope is skipped, and magnetic field beats accelerometer because it comes
        // first in the array, whatever order the sensors were added in.
        int type = sc.checkSensorType(new int[]{Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER});
        assertEquals(Sensor.TYPE_MAGNETIC_FIELD, type);
        // When no listed type exists, the result is 0.
        assertEquals(0, sc.checkSensorType(new int[]{Sensor.TYPE_GYROSCOPE}));

        sc.startSensor(type, SensorManager.SENSOR_DELAY_UI);
        // The registered listener is the context given to the constructor, bound to the default
        // sensor of the chosen type.
        assertTrue(shadowOf(sm).hasListener(listener, sm.getDefaultSensor(type)));
        sc.stopSensor(type);
        // Stopping leaves no listener registered at all.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void soundManagerPlaysWithVolumeBalanceAndSpeed() {
        SoundManager snd = new SoundManager(ctx);
        // The id from load is what play expects.
        int id = snd.load(R.raw.detect_beep);
        snd.setVolume(0.8f);
        snd.play(id);
        // The pool is a private field, read by reflection to reach its recorded playbacks.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(snd, "sndPool"));
        ShadowSoundPool.Playback p = pool.getResourcePlaybacks(R.raw.detect_beep).get(0);
        // Volume 0.8 goes to both channels at the default balance.
        assertEquals(0.8f, p.leftVolume, 1e-6f);
        assertEquals(0.8f, p.rightVolume, 1e-6f); // centred by default

        // After balance 1.5 the left channel drops to 0.4 while the right keeps 0.8. Speed 3 plays
        // at rate 2, the top of SoundPool's playback rate range.
        snd.setBalance(1.5f);
        snd.setSpeed(3f);
        snd.play(id);
        p = pool.getResourcePlaybacks(R.raw.detect_beep).get(1);
        assertEquals(0.4f, p.leftVolume, 1e-6f);
        assertEquals(0.8f, p.rightVolume, 1e-6f);
        assertEquals(2f, p.rate, 1e-6f);

        // The master volume is the music stream's volume in AudioManager, and its maximum is that
        // stream's maximum.
        snd.setMasterVolume(3);
        assertEquals(3, snd.getMasterVolume());
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), snd.getMaxMasterVolume());
    }

    @Test
    public void toastManagerReplacesTheTextOfOneToast() {
        // The second call, with a string resource and a longer duration, reuses the first Toast
        // object and replaces its text and duration.
        ToastManager.makeToast(ctx, "first", Toast.LENGTH_SHORT);
        Toast toast = ShadowToast.getLatestToast();
        ToastManager.makeToast(ctx, R.string.menu_help, Toast.LENGTH_LONG);
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals(ctx.getString(R.string.menu_help), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void sizeGetLinearLayoutReportsSizeChanges() {
        // Holds w, h, oldw and oldh from the latest callback.
        final int[] size = new int[4];
        SizeGetLinearLayout layout = new SizeGetLinearLayout(ctx);
        layout.setOnSizeChangeListener(new SizeGetLinearLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChangeListener(int w, int h, int oldw, int oldh) {
                size[0] = w;
                size[1] = h;
                size[2] = oldw;
                size[3] = oldh;
            }
        });
        // Laying out at 100x50 and then 80x50 leaves the second change recorded, with the first
        // size as the old one.
        layout.layout(0, 0, 100, 50);
        layout.layout(0, 0, 80, 50);
        assertArrayEquals(new int[]{80, 50, 100, 50}, size);
    }

    /**
     * Adding with a width and height gives the child the parent's own LayoutParams type at 10x10,
     * so the casts after each call work.
     */
    private static View child(ViewGroup parent) {
        View v = new View(parent.getContext());
        parent.addView(v, 10, 10);
        return v;
    }

    @Test
    public void viewSettingSetsSizesAndMargins() {
        View inLinear = child(new LinearLayout(ctx));
        // A size of 0 leaves that dimension as it was, so the width becomes 30 and the height
        // stays 10; margins go left, top, right, bottom.
        ViewSetting.setViewSizeInLinearLayout(inLinear, 30, 0);
        ViewSetting.setViewInLinearLayoutMargin(inLinear, 1, 2, 3, 4);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inLinear.getLayoutParams();
        assertArrayEquals(new int[]{30, 10, 1, 2, 3, 4}, new int[]{lp.width, lp.height, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});

        View inFrame = child(new FrameLayout(ctx));
        // The same rule holds in a FrameLayout: the width stays 10 and the height becomes 40.
        ViewSetting.setViewSizeInFrameLayout(inFrame, 0, 40);
        ViewSetting.setViewInFrameLayoutMargin(inFrame, 5, 6, 7, 8);
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) inFrame.getLayoutParams();
        assertArrayEquals(new int[]{10, 40, 5, 6, 7, 8}, new int[]{fp.width, fp.height, fp.leftMargin, fp.topMargin, fp.rightMargin, fp.bottomMargin});

        View inRelative = child(new RelativeLayout(ctx));
        // Margins in a RelativeLayout take the same left, top, right, bottom order.
        ViewSetting.setViewInRelativeLayoutMargin(inRelative, 9, 10, 11, 12);
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) inRelative.getLayoutParams();
        assertArrayEquals(new int[]{9, 10, 11, 12}, new int[]{rp.leftMargin, rp.topMargin, rp.rightMargin, rp.bottomMargin});
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewStyleColoursStatusBarAndActionBar() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class);
        // The Material theme is set before setup so the window gets a framework action bar to
        // colour.
        c.get().setTheme(android.R.style.Theme_Material_Light);
        Activity act = c.setup().get();
        // The style helpers take colour resource ids and resolve them through the activity's
        // resources.
        ViewStyle.setStatusBarStyle(act, R.color.red_500);
        assertEquals(act.getResources().getColor(R.color.red_500), act.getWindow().getStatusBarColor());

        ViewStyle.setActionBarStyle(act, R.color.gray_800, android.R.drawable.ic_dialog_info, R.color.gray_200);
        // Looks up the framework's action bar container by its id name in the android package.
        View bar = act.findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        // The bar's background, drawn into a 4x4 bitmap, has the gray_800 colour at its centre.
        assertEquals(act.getResources().getColor(R.color.gray_800), draw(bar.getBackground(), 4, 4).getPixel(2, 2));
    }
}
