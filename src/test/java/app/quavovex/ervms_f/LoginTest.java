/*
 * Covers the login screen. A good login stores the user and opens home without saving the
 * password. A password with symbols also works. A reply lacking the login data counts as a network
 * failure, a wrong password is refused with an alert, and empty fields are refused at once with a
 * toast.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.SessionManager;

public class LoginTest extends StandInSetup {

    @Test
    public void goodCredentialsStoreUserAndOpenHome() {
        // Plain HTTP no longer reaches the stand-in: the login has to travel over HTTPS.
        System.clearProperty("http.proxyHost");
        HomeActivity home = login("admin", "admin123");

        HashMap<String, String> user = new SQLiteHandler(app()).getUserDetails();
        assertEquals("Admin", user.get("Usertype"));
        assertEquals("GPS1001", user.get("Society_Registration_No"));
        assertTrue(new SessionManager(app()).isLoggedIn());
        // The password must not be kept in the "Member" shared preferences.
        assertFalse(app().getSharedPreferences("Member", 0).contains("password"));
        assertEquals("Green Park Society", ((TextView) home.findViewById(R.id.snotv)).getText().toString());
    }

    @Test
    public void passwordWithSymbolsLogsIn() {
        HashMap<String, String> guard = new HashMap<>();
        guard.put("Society_Reg_No", "GPS1001");
        guard.put("Username", "night guard");
        guard.put("password", "Night&Day #2");
        guard.put("Contact_No", "9876500013");
        // This endpoint's reply is matched against lowercase "success", unlike the other seeding
        // calls.
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_add_Security, guard).contains("success"));

        login("night guard", "Night&Day #2");
        assertEquals("night guard", new SQLiteHandler(app()).getUserDetails().get("username"));
    }

    @Test
    public void replyWithoutLoginIsAFailure() {
        // The login reply here carries only an error field, so no home screen may open and the
        // user sees the network toast.
        server.reply("login", Map.of("error", "Service unavailable"));
        Login login = submit("admin", "admin123");

        waitForToast("Network not available");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = submit("admin", "wrong");

        waitForAlert("Wrong Username and Password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(new SQLiteHandler(app()).getUserDetails().isEmpty());
    }

    @Test
    public void emptyFieldsAreRefused() {
        Login login = launch(Login.class);
        click(login, R.id.btnlogin);
        // The empty-field check happens on the click itself, so the latest toast is read at once
        // without waiting.
        assertEquals("Enter Username,Password ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
