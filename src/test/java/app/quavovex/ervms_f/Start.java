/*
 * Walks the app's start as a new user and prints what each screen shows. READ_SMS is granted
 * first, so Splash moves straight on to Login. The test then types the admin credentials and
 * follows the start to HomeActivity. show prints the visible text of Login and then of Home, after
 * Home has made its add-user entry visible.
 */
package app.quavovex.ervms_f;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start under Robolectric (README: mvn -B test -Dtest=Start ...): the launcher Splash
 * as a new user, then Login with the stand-in's admin user, printing each screen it reaches.
 */
public class Start extends StandInSetup {

    @Test
    public void start() {
        // Without this grant Splash stops at its permission request and never starts Login, as
        // SplashTest's denial case shows.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS);
        Splash splash = launch(Splash.class);
        Login login = follow(splash, Login.class);
        show(login);
        type(login, R.id.user_ids, "admin");
        type(login, R.id.userpswd, "admin123");
        click(login, R.id.btnlogin);
        HomeActivity home = follow(login, HomeActivity.class);
        TextView society = home.findViewById(R.id.snotv);
        // The society view is looked up at once but read only after this wait, so the printed text
        // is what Home shows once layAddUser has become visible.
        waitFor("the society's status", () -> home.findViewById(R.id.layAddUser).getVisibility() == View.VISIBLE);
        System.out.println("Home of society: " + society.getText());
        show(home);
    }

    /**
     * Gathers every visible non-empty text in the window's view tree, in depth-first order, and
     * prints them on one line after the activity's simple name.
     */
    private static void show(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // Returning here skips the whole subtree, so text inside a hidden layout is never printed
        // even if its own views are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. For example, a visible layout holding a "Login" label and an
        // empty EditText adds only " [Login]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
