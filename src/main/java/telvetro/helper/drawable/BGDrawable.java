/*
 * Draws a solid-colour rounded rectangle that fills the drawable's bounds, with one radius for
 * every corner. Colour and radius are fixed when the drawable is built, and nothing is drawn while
 * the bounds are empty.
 */
package telvetro.helper.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BGDrawable extends Drawable {
	private final String TAG = getClass().getSimpleName();
	private int color;
	private float round;
	public BGDrawable(int color, float round) {
		this.color = color;
		this.round = round;
	}

	@Override
	public void draw(Canvas canvas) {
		int height = getBounds().height();
		int width = getBounds().width();
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Bitmap.createBitmap throws for a zero width or height, so an empty bounds rectangle
		// skips drawing.
		if (width > 0 && height > 0) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			RectF rect = new RectF(0, 0, width, height);
			
			bgPaint.setColor(color);
			bgPaint.setStyle(Paint.Style.FILL);

			canvas.drawBitmap(bitmap, null, rect, p);
			// The radius is used on both axes; round 10 on 100x40 bounds gives 10 px curved
			// corners, and round 0 gives square ones.
			canvas.drawRoundRect(rect, round, round, bgPaint);
		}
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT fits the corners, which the rounded fill leaves uncovered.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
