/*
 * Static helpers for building press/focus state drawables, resizing views and setting their
 * margins, showing or hiding help views and setting help subtitle text. Each size and margin
 * helper casts getLayoutParams() to a particular parent's type. The view must therefore already
 * sit in that kind of layout with its params set, or the cast or field access throws.
 */
package telvetro.helper.view.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewSetting {
    private static final String TAG = ViewSetting.class.getSimpleName();

    public static StateListDrawable makeStateListDrawable(Drawable pressed, Drawable focused, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {android.R.attr.state_focused}, focused);
        // StateListDrawable uses the first state set that matches, so the empty set has to come
        // last as the fallback. Because pressed is listed before focused, a view that is both
        // pressed and focused shows the pressed drawable.
        states.addState(new int[] { }, normal);
        return states;
    }

    /**
     * A value of 0 leaves that dimension unchanged, so this cannot set a size of 0; width 200 with
     * height 0 changes only the width.
     */
    public static void setViewSizeInLinearLayout(View v, int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(width != 0)
            lp.width = width;

        if(height != 0)
            lp.height = height;

        // Setting the params again is what makes the view lay itself out with the new values.
        v.setLayoutParams(lp);
    }

    public static void setViewSizeInFrameLayout(View v, int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        if(width != 0)
            lp.width = width;

        if(height != 0)
            lp.height = height;

        v.setLayoutParams(lp);
    }

    public static void setViewInLinearLayoutMargin(View v, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        // setMargins takes pixel values, so callers must convert from dp themselves.
        lp.setMargins(left, top, right, bottom);
        v.setLayoutParams(lp);
    }

    public static void setViewInRelativeLayoutMargin(View v, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        v.setLayoutParams(lp);
    }

    public static void setViewInFrameLayoutMargin(View v, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        v.setLayoutParams(lp);
    }

    public static void controlHelpVisibility(View v, boolean visible) {
        if(visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also removes the view's space from the layout.
            v.setVisibility(View.GONE);
        }
    }

    public static void controlHelpSubTitleText(Context ctx, TextView v, boolean visible, int id) {
        if(visible) {
            v.setText(ctx.getResources().getString(id));
        } else {
            // For a resource string "Help", visible true shows "Help" and false shows "+ Help".
            v.setText("+ " + ctx.getResources().getString(id));
        }
    }
}
