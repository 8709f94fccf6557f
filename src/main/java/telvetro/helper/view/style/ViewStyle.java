/*
 * Applies colours to an activity's system bars: a status bar colour on Lollipop and later, and a
 * background, optional icon and title text colour on the framework action bar. Both methods cast
 * the given Context to Activity, so callers must pass an activity, and every colour argument is a
 * colour resource id resolved through its Resources.
 */
package telvetro.helper.view.style;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewStyle {
    @SuppressWarnings("unused")
    private static final String TAG = ViewStyle.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarStyle(Context ctx, int color) {
        // On earlier releases this method does nothing. Clearing the translucent flag and asking
        // the window to draw the system bar backgrounds is needed for the colour set next to be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources res = ctx.getResources();
            Window window = ((Activity) ctx).getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(res.getColor(color));
        }
    }

    @SuppressWarnings("deprecation")
    public static void setActionBarStyle(Context ctx, int colorAb, int iconAb, int colorTitle) {
        Resources res = ctx.getResources();
        Activity act = (Activity) ctx;
        ActionBar ab = act.getActionBar();

        ab.setBackgroundDrawable(new ColorDrawable(res.getColor(colorAb)));

        // An icon id of 0 keeps the current icon.
        if (iconAb != 0)
            ab.setIcon(iconAb);

        // Tweak the title color
        final int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (actionBarTitle > 0) {
            TextView title = (TextView) act.findViewById(actionBarTitle);
            if (title != null)
                title.setTextColor(res.getColor(colorTitle));
        }
    }
}
