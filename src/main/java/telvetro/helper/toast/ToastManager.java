package telvetro.helper.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    /**
     * One shared Toast, so a new message replaces the one on screen instead of queuing behind it.
     */
    private static Toast toast;

    public static void makeToast(Context ctx, String msg, int duration) {
        if(toast == null) {
            // The application context goes into the Toast, so it keeps no Activity alive. Later calls reuse that Toast.
            toast = Toast.makeText(ctx.getApplicationContext(), msg, duration);
            toast.show();
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public static void makeToast(Context ctx, int resId, int duration) {
        String msg = ctx.getResources().getString(resId);
        makeToast(ctx, msg, duration);
    }
}
