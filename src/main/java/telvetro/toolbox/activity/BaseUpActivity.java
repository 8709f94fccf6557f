/*
 * Base activity that shows the up arrow in the support action bar and treats pressing it like the
 * back key.
 */
package telvetro.toolbox.activity;

import android.os.Bundle;

public class BaseUpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up event as handled.
        onBackPressed();
        return true;
    }
}
