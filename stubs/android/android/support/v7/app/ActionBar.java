/*
 * Stand-in for android.support.v7.app.ActionBar from appcompat-v7, which cannot be had here:
 * a thin wrapper over the framework android.app.ActionBar that AppCompatActivity installs
 * from the toolbar.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar frameworkBar;

    ActionBar(android.app.ActionBar frameworkBar) {
        this.frameworkBar = frameworkBar;
    }

    /** Shows the toolbar's up button; tapping it reaches onOptionsItemSelected(android.R.id.home). */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        frameworkBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
