/*
 * Stand-in for android.support.v7.app.AppCompatActivity from appcompat-v7, which cannot be had
 * here: the real support-v4 FragmentActivity plus the support action bar calls, done through
 * the framework's own toolbar action bar (Activity.setActionBar / getActionBar). The options
 * menu and the up button (android.R.id.home) therefore behave exactly as the framework's do.
 * As with the real library, the activity's theme must not supply a window action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar frameworkBar = getActionBar();
        if (frameworkBar == null) {
            return null;
        }
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(frameworkBar);
        }
        return supportActionBar;
    }
}
