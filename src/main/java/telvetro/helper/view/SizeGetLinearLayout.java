/*
 * A LinearLayout that hands each size change to one optional listener. Callers learn the real
 * width and height only after layout has run, and the listener receives both the new and the old
 * dimensions.
 */
package telvetro.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class SizeGetLinearLayout extends LinearLayout {
	private final String TAG = getClass().getSimpleName();
	private OnSizeChangeListener mOnSizeChangeListener;

	public interface OnSizeChangeListener {
		void onSizeChangeListener(int w, int h, int oldw, int oldh);
	}

	public SizeGetLinearLayout(Context context) {
		super(context);
	}

	public SizeGetLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeGetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept: a new call replaces the old one, and null stops the callbacks.
	 */
	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.mOnSizeChangeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i(TAG, "onSizeChanged()");
		// On the first layout, oldw and oldh are 0, which lets a listener tell a first sizing
		// apart from a resize.
		if (mOnSizeChangeListener != null) {
			mOnSizeChangeListener.onSizeChangeListener(w, h, oldw, oldh);
		}
	}
}
