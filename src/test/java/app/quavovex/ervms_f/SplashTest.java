/*
 * Drives Splash through both answers to its READ_SMS request. With the permission granted up
 * front, it checks which screen Splash starts with and without a stored session. With no grant, it
 * feeds a denial back into Splash's result callback and checks that Splash shows a toast, starts
 * nothing else and stays open.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.quavovex.ervms_f.DatabaseClass.SessionManager;

/** The app's start: Splash asks for READ_SMS and then opens Login, or Home for a session. */
public class SplashTest extends StandInSetup {

    @Test
    public void grantedOpensLoginForNewUserAndHomeForSession() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_SMS);
        assertEquals(Login.class.getName(), nextStarted(launch(Splash.class)).getComponent().getClassName());

        // The session is stored only after the first launch has been checked, so the same grant
        // yields Login first and then, for the second Splash, HomeActivity.
        new SessionManager(app()).createLoginSession("admin", "admin123");
        assertEquals(HomeActivity.class.getName(), nextStarted(launch(Splash.class)).getComponent().getClassName());
    }

    @Test
    public void deniedStaysOnSplash() {
        Splash splash = launch(Splash.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_SMS, request.requestedPermissions[0]);

        // The request code and permission list are taken from the request Splash recorded, so the
        // callback matches its own request. The results array has one entry for the one
        // permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("SMS Permission Denied", ShadowToast.getTextOfLatestToast());
        // The only activity started is the system's permission dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The permission dialog's start was consumed by the line above, so a null here means
        // Splash started neither Login nor Home.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
