/*
 * Draws one of two magnetometer displays and, beneath either, a scrolling line graph of recent
 * field magnitudes. The host pushes vectors through setSensorValue, which computes the magnitude
 * and appends it to a bounded history. onDraw derives radius and unit from the measured size,
 * picks scales, moves the origin and dispatches on mMode. Paint sizes come from onMeasure and most
 * colours from setTheme; metal-detector drawing reads mTheme, so setTheme is expected before the
 * first frame in that mode.
 */
package telvetro.toolbox.magdetector.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telvetro.magdetector.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MagDetectorView extends View {

    public static final int MAGNET_MODE_MAGFIELD_TESTER = 0;
    public static final int MAGNET_MODE_METAL_DETECTOR = 1;
    private final String TAG = getClass().getSimpleName();
    private Paint pValueLine, pLineC, pDashLineC, pLine, pDashLine, pTextBig, pTextSmall;
    private String mTheme;
    private float smallTextHeight;
    private int mMode, unit, radius, graphWidth;
    /**
     * mScale is pixels per sensor unit for the crosshair needle, mValueBase the reference
     * magnitude for the percentage, mGraphScale pixels per µT on the graph, and mMgFieldScale µT
     * per dial degree.
     */
    private float mScale, mValueBase, mValueCurrent, mGraphScale, mMgFieldScale;
    private float[] mValue = {0, 0, 0};
    private boolean isAutoScale;
    private DecimalFormat df0 = new DecimalFormat("#,##0");
    private DecimalFormat df2 = new DecimalFormat("#,##0.00");
    /**
     * History of magnitudes, at most graphWidth entries, oldest first.
     */
    private ArrayList<Float> aValue = new ArrayList<>();

    public MagDetectorView(Context context) {
        super(context);
        init();
    }

    public MagDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates paints once; sizes are filled in by onMeasure, fixed colours by setTheme, and
     * pLineC/pDashLineC colours on every metal-detector frame.
     */
    protected void init() {

        setFocusable(true);
        Resources r = this.getResources();

        pValueLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pValueLine.setColor(r.getColor(R.color.red_500));
        pLineC = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLineC = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLineC.setStyle(Style.STROKE);
        pLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pDashLine.setStyle(Style.STROKE);

        pTextBig = new Paint(Paint.ANTI_ALIAS_FLAG);
        pTextBig.setTextAlign(Align.RIGHT);
        pTextSmall = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Dashes of 5 px on and 5 px off, starting 2 px into the pattern.
        PathEffect effects = new DashPathEffect(new float[]{5, 5}, 2);
        pDashLineC.setPathEffect(effects);
        pDashLine.setPathEffect(effects);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int measuredWidth = measure(widthMeasureSpec);
        final int measuredHeight = measure(heightMeasureSpec);

        // Sizes are fractions of the width: at 1000 px wide, big text is 60 px, small text 34 px
        // and the value stroke 4 px.
        final float bigTextSize = 0.06f, smallTextSize = 0.034f;
        final float value_stroke_rate = 0.004f, b_stroke_rate = 0.0025f, s_stroke_rate = 0.0025f;
        pTextBig.setTextSize(bigTextSize * measuredWidth);
        pTextSmall.setTextSize(smallTextSize * measuredWidth);
        smallTextHeight = pTextSmall.getTextSize();
        pValueLine.setStrokeWidth(value_stroke_rate * measuredWidth);
        pLineC.setStrokeWidth(b_stroke_rate * measuredWidth);
        pLine.setStrokeWidth(s_stroke_rate * measuredWidth);
        pDashLineC.setStrokeWidth(b_stroke_rate * measuredWidth);
        pDashLine.setStrokeWidth(s_stroke_rate * measuredWidth);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measure(int measureSpec) {

        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // With no constraint the view asks for 200 px; for AT_MOST and EXACTLY it takes the whole
        // offered size.
        if (mode == MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = size;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int space_x = 0;
        int space_y = 0;
        // Example, tester mode at 1000x1900: origin (500, 1000), radius 400, so unit becomes 80.
        switch (mMode) {
            case MAGNET_MODE_MAGFIELD_TESTER:
                space_x = getMeasuredWidth() / 2;
                space_y = (int) (getMeasuredHeight() / 1.9f);
                radius = (int) (space_x * 0.8f);
                break;

            case MAGNET_MODE_METAL_DETECTOR:
                space_x = getMeasuredWidth() / 2;
                space_y = (int) (getMeasuredHeight() / 2.7f);
                radius = (int) (Math.min(getMeasuredWidth() / 2f, getMeasuredHeight() / 2.5f) * 0.8f);
                break;
        }

        unit = radius / 5;
        // graphWidth is fixed on the first draw to 20 units (1600 samples at unit 80) and is not
        // recomputed when the size changes later; until then it is 0 and setSensorValue records
        // nothing.
        graphWidth = (graphWidth == 0) ? unit * 20 : graphWidth;

        canvas.translate(space_x, space_y);
        // The metal detector always rescales from history; the tester does so only with auto scale
        // on, otherwise keeping the scales from setMgFieldTesterScale.
        if (isAutoScale) setGraphAutoScale();
        else if (mMode == MAGNET_MODE_METAL_DETECTOR) setGraphAutoScale();

        switch (mMode) {
            case MAGNET_MODE_MAGFIELD_TESTER:
                drawMagFieldTester(canvas);
                break;
            case MAGNET_MODE_METAL_DETECTOR:
                drawMetalDetector(canvas);
                break;
        }
    }

    private void drawMetalDetector(Canvas canvas) {

        // Percent is capped at 100 and mapped to 0..255: 40% gives 102, so dark theme draws
        // (255,153,153) and light theme (102,0,0).
        int percent = Math.round(getPercentOfMetalDetector());
        percent = (percent > 100) ? 100 : percent;
        int color = (int) (255 * percent * 0.01f);
        color = (color >= 255) ? 255 : color;

        if (mTheme.equals("dark")) {
            pLineC.setColor(Color.argb(255, 255, 255 - color, 255 - color));
            pDashLineC.setColor(Color.argb(255, 255, 255 - color, 255 - color));
        } else {
            pLineC.setColor(Color.argb(255, color, 0, 0));
            pDashLineC.setColor(Color.argb(255, color, 0, 0));
        }

        // pTextBig is right-aligned, so x is where each text ends.
        canvas.drawText(df2.format(mValueCurrent) + " \u03bcT", unit * 5, unit * 6, pTextBig);
        canvas.drawText(percent + " %", unit * -3, unit * 6, pTextBig);

        canvas.drawLine(radius * -1.1f, 0, radius * 1.1f, 0, pLineC);
        canvas.drawLine(0, radius * -1.1f, 0, radius * 1.1f, pLineC);

        for (int i = 1; i <= 5; i++) canvas.drawCircle(0, 0, unit * i, pDashLineC);

        // y is negated because canvas y grows downward while the sensor's y points up.
        canvas.drawLine(0, 0, mValue[0] * mScale, -mValue[1] * mScale, pLineC);
        canvas.drawCircle(mValue[0] * mScale, -mValue[1] * mScale, unit / 7f, pLineC);

        // Moves the origin to the graph's bottom-left corner, 5 units left of and 9.5 units below
        // the crosshair centre.
        canvas.translate(unit * -5, unit * 9.5f);
        drawLowerGraph(canvas);
    }

    private void drawMagFieldTester(Canvas canvas) {

        canvas.drawText(df2.format(mValueCurrent) + " \u03bcT", unit * 5, unit, pTextBig);

        // Starting at -60 degrees and turning one degree per tick, the 121 ticks cover -60..+60;
        // ticks 0, 60 and 120 are long and labelled i times mMgFieldScale, so at scale 1 they read
        // 0, 60 and 120 µT.
        canvas.rotate(-60, 0, 0);
        pTextSmall.setTextAlign(Align.CENTER);

        for (int i = 0; i < 121; i++) {
            if (i % 60 == 0) {
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 2, pLine);
                canvas.drawLine(0, -radius * 1.4f + unit, 0, -unit, pLine);
                canvas.drawText(df0.format(i * mMgFieldScale), 0, -radius * 1.4f + unit * 4 / 5 + smallTextHeight / 3f, pTextSmall);
            } else if (i % 10 == 0) {
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit * 3 / 4, pLine);
            } else if (i % 10 == 5) {
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 2, pLine);
            } else {
                canvas.drawLine(0, -radius * 1.4f, 0, -radius * 1.4f + unit / 4, pLine);
            }
            canvas.rotate(1, 0, 0);
        }
        // The loop left a net +61 degrees; this brings it back to +60, which the needle rotation
        // below relies on.
        canvas.rotate(-1, 0, 0);

        // One degree per mMgFieldScale µT, capped at 130. Rotating by rotateDeg-120 from +60 gives
        // a net rotateDeg-60: at scale 1, 45 µT points 15 degrees left of vertical, 0 µT at the
        // first tick.
        float rotateDeg = mValueCurrent / mMgFieldScale;
        rotateDeg = (rotateDeg >= 130) ? 130 : rotateDeg;
        // The 30-degree hub wedge starts at rotateDeg+135 in the +60-rotated frame, so it is
        // centred on the needle's direction.
        canvas.drawArc(new RectF(-unit, -unit, unit, unit), rotateDeg + 135, 30, true, pLine);

        canvas.rotate(rotateDeg - 120, 0, 0);
        canvas.drawLine(0, -radius * 1.4f, 0, -unit / 2f, pValueLine);
        // Returns to a net rotation of zero so the graph translation below is in screen axes.
        canvas.rotate(60 - rotateDeg, 0, 0);

        canvas.translate(unit * -5, unit * 6.3f);
        drawLowerGraph(canvas);
    }

    private void drawLowerGraph(Canvas canvas) {

        // Axes are 10 units wide and 3.2 units tall; gridlines sit at 1.5 and 3 units.
        canvas.drawLine(0, 0, unit * 10, 0, pLine);
        canvas.drawLine(0, 0, 0, unit * (-1 * 3.2f), pLine);
        pTextSmall.setTextAlign(Align.RIGHT);

        canvas.drawText("0", -unit / 5f, smallTextHeight / 3f, pTextSmall);
        for (int i = 1; i < 3; i++) {
            // Labels are pixel heights divided by mGraphScale: with mGraphScale = unit/40, they
            // read 60 and 120 µT whatever the unit size.
            String s = String.valueOf(Math.round(unit * i * 1.5f / mGraphScale));
            canvas.drawText(s, -unit / 5f, unit * (-1 * i * 1.5f) + smallTextHeight / 3f, pTextSmall);
        }

        for (int i = 1; i < 3; i++) {
            Path p = new Path();
            p.moveTo(0, unit * (-1 * i * 1.5f));
            p.lineTo(unit * 10, unit * (-1 * i * 1.5f));
            canvas.drawPath(p, pDashLine);
        }

        // Samples per pixel; since graphWidth is 20 units this is 2, so a full history spans
        // exactly 10 units.
        float interval = ((float) graphWidth / (unit * 10));
        for (int i = 1; i < aValue.size(); i++) {
            // Points above the top of the graph are clamped to 3.2 units.
            float y1 = (mGraphScale * aValue.get(i - 1) > unit * 3.2f) ? unit * 3.2f : mGraphScale * aValue.get(i - 1);
            float y2 = (mGraphScale * aValue.get(i) > unit * 3.2f) ? unit * 3.2f : mGraphScale * aValue.get(i);
            canvas.drawLine((i - 1) / interval, -y1, i / interval, -y2, pValueLine);
        }
    }

    /**
     * Picks the dial and graph scales from the largest recorded value.
     */
    private void setGraphAutoScale() {

        float max = 0;

        for (int i = 0; i < aValue.size(); i++) {
            max = Math.max(max, Math.abs(aValue.get(i)));
        }

        // Thresholds double per step and keep the dial and graph in the same ratio: a peak of 100
        // µT gives 1 µT per degree and gridlines at 60 and 120 µT.
        if (max < 30) {
            mMgFieldScale = 0.25f;
            mGraphScale = unit / 10f;
        } else if (max < 60) {
            mMgFieldScale = 0.5f;
            mGraphScale = unit / 20f;
        } else if (max < 120) {
            mMgFieldScale = 1;
            mGraphScale = unit / 40f;
        } else if (max < 240) {
            mMgFieldScale = 2;
            mGraphScale = unit / 80f;
        } else if (max < 480) {
            mMgFieldScale = 4;
            mGraphScale = unit / 160f;
        } else if (max < 960) {
            mMgFieldScale = 8;
            mGraphScale = unit / 320f;
        } else {
            mMgFieldScale = 16;
            mGraphScale = unit / 640f;
        }
    }

    public void setMode(int md) {
        mMode = md;
    }

    /**
     * l is the horizontal magnitude; mScale makes a vector of that length reach the second circle
     * (2 units), and mValueBase stores the full 3D magnitude. unit is read at call time, so before
     * the first draw it is 0.
     */
    public void setScaleFactor(float[] value) {

        float l = (float) Math.sqrt(Math.pow(value[0], 2) + Math.pow(value[1], 2));
        mScale = unit * 2 / l;
        mValueBase = (float) Math.sqrt(Math.pow(l, 2) + Math.pow(value[2], 2));
    }

    public void setSensorValue(float[] value) {

        // Keeps the caller's array reference, not a copy.
        mValue = value;
        mValueCurrent = (float) Math.sqrt(Math.pow(mValue[0], 2) + Math.pow(mValue[1], 2) + Math.pow(mValue[2], 2));
        // Sliding window: grows to graphWidth entries, then drops the oldest for each new one.
        if (aValue.size() < graphWidth) {
            aValue.add(mValueCurrent);
        } else if (graphWidth > 0) {
            aValue.remove(0);
            aValue.add(mValueCurrent);
        }
    }

    public void setMgFieldTesterScale(float scale) {

        // Floats are compared exactly; any value outside the seven steps gets the unit/40 graph
        // scale while the dial keeps the given scale.
        mMgFieldScale = scale;

        if (mMgFieldScale == 0.25f) {
            mGraphScale = unit / 10f;
        } else if (mMgFieldScale == 0.5f) {
            mGraphScale = unit / 20f;
        } else if (mMgFieldScale == 1) {
            mGraphScale = unit / 40f;
        } else if (mMgFieldScale == 2) {
            mGraphScale = unit / 80f;
        } else if (mMgFieldScale == 4) {
            mGraphScale = unit / 160f;
        } else if (mMgFieldScale == 8) {
            mGraphScale = unit / 320f;
        } else if (mMgFieldScale == 16) {
            mGraphScale = unit / 640f;
        } else {
            mGraphScale = unit / 40f;
        }
    }

    public void setClearArrayList() {
        aValue.clear();
    }

    public void setAutoScale(boolean autoScale) {
        isAutoScale = autoScale;
    }

    public void setTheme(String theme) {

        mTheme = theme;

        Resources r = this.getResources();
        Log.d(TAG, "mTheme = " + mTheme);
        if (mTheme.equals("dark")) {
            pLine.setColor(r.getColor(R.color.gray_200));
            pTextBig.setColor(r.getColor(R.color.gray_200));
            pTextSmall.setColor(r.getColor(R.color.gray_200));
            pDashLine.setColor(r.getColor(R.color.gray_200));
        } else {
            pLine.setColor(r.getColor(R.color.gray_800));
            pTextBig.setColor(r.getColor(R.color.gray_800));
            pTextSmall.setColor(r.getColor(R.color.gray_800));
            pDashLine.setColor(r.getColor(R.color.gray_800));
        }
    }

    /**
     * Relative deviation from the reference: base 50 and current 65 give 30, and a drop to 35 also
     * gives 30.
     */
    public float getPercentOfMetalDetector() {
        return Math.abs(mValueBase - mValueCurrent) / mValueBase * 100;
    }
}
