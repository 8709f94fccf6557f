/*
 * Draws a button background in two layers: a bColor rounded rectangle covering the bounds, then a
 * vertical gradient filling a rectangle inset by bWidth. The uncovered strip that remains is the
 * border. The static arrays are three-stop gradients for the array constructor; in each, the
 * second and third stops are equal, so the lower half is a single colour.
 */
package telvetro.helper.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BtnBGDrawable extends Drawable {
	private final String TAG = getClass().getSimpleName();
	// gradient colors
	private int[] colors;
	private float bWidth;
	private int bColor;

	public static int GRADIENT_GRAY[] = { 0xffeeeeee, 0xffBBBBBB, 0xffBBBBBB };
	public static int GRADIENT_BLUE[] = { 0xff00a0e9, 0xff0075a9, 0xff0075a9 };
	public static int GRADIENT_DARK_BLUE[] = { 0xff00469d, 0xff002e73, 0xff002e73 };
	public static int GRADIENT_GREEN[] = { 0xff009944, 0xff007130, 0xff007130 };
	public static int GRADIENT_ORANGE[] = { 0xfff39700, 0xffac6a00, 0xffac6a00 };
	public static int GRADIENT_RED[] = { 0xffe60011, 0xffa40000, 0xffa40000 };
	public static int GRADIENT_YELLOW_GREEN[] = { 0xff8fc31f, 0xff638c0b, 0xff638c0b };

	/**
	 * Builds the three-stop array from separate colours, so that both constructors leave colors
	 * with the same shape.
	 */
	public BtnBGDrawable(int color, int color2, int color3, int bColor, float bWidth) {
		this.colors = new int[] { color, color2, color3 };
		this.bColor = bColor;
		this.bWidth = bWidth;
	}
	
	/**
	 * The array reference is kept as passed, so changing one of the shared preset arrays later
	 * alters every drawable built from it.
	 */
	public BtnBGDrawable(int[] colors, int bColor, float bWidth) {
		this.colors = colors;
		this.bColor = bColor;
		this.bWidth = bWidth;
	}

	@Override
	public void draw(Canvas canvas) {
		int width = getBounds().width();
		int height = getBounds().height();
		if (width <= 0 || height <= 0) return;
		// The gradient runs top to bottom over the full height; null positions space the three
		// stops at 0, 0.5 and 1.
		LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, height, colors, null, Shader.TileMode.MIRROR);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		RectF rect1 = new RectF(0, 0, width, height);
		// For example, with 100x40 bounds and bWidth 2 the inner rectangle is (2,2)-(98,38),
		// leaving a 2 px border on each side.
		RectF rect2 = new RectF(bWidth, bWidth, width - bWidth, height - bWidth);
		borderPaint.setColor(bColor);
		borderPaint.setStyle(Paint.Style.FILL);
		bgPaint.setShader(gradient);

		canvas.drawBitmap(bitmap, null, rect1, p);
		// The outer corner radius equals the border width, so a thicker border also rounds its
		// corners more.
		canvas.drawRoundRect(rect1, bWidth, bWidth, borderPaint);
		// The inner fill has square corners; it is drawn after the border, so it covers all of it
		// except the inset strip.
		canvas.drawRoundRect(rect2, 0, 0, bgPaint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
