/*
 * Verifies that the home screen shows the tiles and drawer entries that fit each role: member,
 * security guard, admin and blocked society. It also verifies that change-password and logout work
 * from start to finish. Each test logs in through the base-class helpers and waits for a view that
 * only settles once the society's status has been applied. Only then does it assert which layouts
 * are visible. Both change-password tests go through openChangePassword, which reads the OTP that
 * the activity keeps in strotp, so a test can type back either the right code or a different one.
 * The logout test checks the cleared local state and the order in which Splash and Login are
 * started.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.SessionManager;

public class HomeActivityTest extends StandInSetup {

    /**
     * Only View.VISIBLE counts as shown, so INVISIBLE and GONE both count as hidden; an
     * assertFalse over an OR of these calls therefore needs every listed layout hidden in one of
     * those two ways.
     */
    private static boolean shown(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void memberSeesMemberTilesAndDrawer() {
        HomeActivity home = login("member1", "member123");
        // The later visibility checks run only after the name field shows the user, so they see
        // the tiles as set for this role rather than their initial layout state.
        waitFor("the society's status", () -> text(home, R.id.name).equals("member1"));

        assertTrue(shown(home, R.id.layout_EV) && shown(home, R.id.layout_VisitorReport) && shown(home, R.id.layout_VisitorProfile));
        assertFalse(shown(home, R.id.layout_ventry) || shown(home, R.id.layout_fv) || shown(home, R.id.layoutKeymgt));
        assertFalse(shown(home, R.id.txtExpectedCount) || shown(home, R.id.layAddVender) || shown(home, R.id.layAddUser));
        assertFalse(shown(home, R.id.layTankerManage) || shown(home, R.id.layInventry) || shown(home, R.id.layKey));
        assertTrue(shown(home, R.id.laychangePassword) && shown(home, R.id.layParking));
    }

    @Test
    public void securitySeesGateTilesAndCounts() {
        // The two check-ins built from this map differ only in Contact_No, and the
        // expected-visitor registration reuses the map as it stands after the second put.
        HashMap<String, String> visitor = new HashMap<>();
        visitor.put("Society_no", "GPS1001");
        visitor.put("Contact_No", "9000000001");
        visitor.put("Visitor_Name", "Ravi");
        visitor.put("wing", "A");
        visitor.put("flats", "101");
        visitor.put("V1status", "IN");
        visitor.put("indate", "1/2/2026");
        // Posting through RequestHandler before login puts these records on the server, so the
        // guard's home screen counts them when it loads.
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_AddVisitor, visitor).contains("Success"));
        visitor.put("Contact_No", "9000000002");
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_AddVisitor, visitor).contains("Success"));
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_expected_visitor_registration, visitor).contains("Success"));

        HomeActivity home = login("guard", "guard123");
        // The tanker tile is waited on because the guard's assertions below expect it shown and no
        // member or blocked user sees it.
        waitFor("the society's status", () -> shown(home, R.id.layTankerManage));

        assertTrue(shown(home, R.id.layout_ventry) && shown(home, R.id.layout_fv) && shown(home, R.id.layoutKeymgt));
        assertTrue(shown(home, R.id.layout_EV) && shown(home, R.id.notification) && shown(home, R.id.layKey));
        assertFalse(shown(home, R.id.layout_VisitorReport) || shown(home, R.id.layout_VisitorProfile));
        assertFalse(shown(home, R.id.layAddUser) || shown(home, R.id.layAddVender) || shown(home, R.id.laychangePassword));
        // One expected-visitor registration gives the expected count of 1, and the two posts with
        // V1status IN give the in-count of 2.
        assertEquals("1", text(home, R.id.txtExpectedCount));
        assertEquals("2", text(home, R.id.txtInCount));
    }

    @Test
    public void adminSeesAdminDrawerAndDownloadsGatesAndFlats() {
        HomeActivity home = login("admin", "admin123");
        waitFor("the society's status", () -> shown(home, R.id.layAddUser));

        assertTrue(shown(home, R.id.layAddVender) && shown(home, R.id.layTankerManage) && shown(home, R.id.laychangePassword));
        assertTrue(shown(home, R.id.layout_EV) && shown(home, R.id.layout_VisitorReport) && shown(home, R.id.layout_VisitorProfile));
        assertFalse(shown(home, R.id.layout_ventry) || shown(home, R.id.txtExpectedCount));

        // Gates and flats reach the local databases some time after the admin's home opens, so
        // both tables are polled until they reach the sizes checked here; only then are their
        // exact, ordered contents compared.
        waitFor("gates and flats", () -> new GateDB(app()).getGateDetails().size() == 2
                && new MemberDB(app()).getFlatDetails("B").size() == 2);
        assertEquals(Arrays.asList("Gate 1", "Gate 2"), new GateDB(app()).getGateDetails());
        assertEquals(Arrays.asList("A", "B"), new MemberDB(app()).getWingDetails());
        assertEquals(Arrays.asList("101", "102", "103"), new MemberDB(app()).getFlatDetails("A"));
    }

    @Test
    public void blockedSocietyHidesVisitorTiles() {
        HomeActivity home = login("blocked", "blocked123");
        waitForToast("Your Id is Blocked Contact to Admin");
        assertFalse(shown(home, R.id.layout_EV) || shown(home, R.id.layout_VisitorReport));
        assertFalse(shown(home, R.id.layout_ventry) || shown(home, R.id.layout_fv) || shown(home, R.id.layoutKeymgt));
    }

    /**
     * Opens the dialog from the drawer entry and checks that the member's mobile number is already
     * filled in. It then requests an OTP and waits until the activity's strotp field is set, and
     * returns the dialog, which is still open.
     */
    private static Dialog openChangePassword(HomeActivity home) {
        home.findViewById(R.id.laychangePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9876500003", ((TextView) dialog.findViewById(R.id.vmobile)).getText().toString());
        dialog.findViewById(R.id.sendotp).performClick();
        waitFor("the OTP", () -> home.strotp != null);
        return dialog;
    }

    @Test
    public void changePasswordWithOtp() {
        HomeActivity home = login("member1", "member123");
        Dialog dialog = openChangePassword(home);
        ((TextView) dialog.findViewById(R.id.etotp)).setText(home.strotp);
        ((TextView) dialog.findViewById(R.id.newpassword)).setText("fresh456");
        dialog.findViewById(R.id.otp).performClick();

        // A successful change is expected to send the user back to Login.
        assertEquals(Login.class.getName(), nextStarted(home).getComponent().getClassName());
        // The local user row is cleared before each further login, so every login below starts
        // with no stored user.
        new SQLiteHandler(app()).deleteUsers();
        // The new password must log in, and then the old one must be refused with the
        // wrong-credentials alert.
        login("member1", "fresh456");
        new SQLiteHandler(app()).deleteUsers();
        Login login = launch(Login.class);
        type(login, R.id.user_ids, "member1");
        type(login, R.id.userpswd, "member123");
        click(login, R.id.btnlogin);
        waitForAlert("Wrong Username and Password");
    }

    @Test
    public void changePasswordRefusesWrongOtp() {
        HomeActivity home = login("member1", "member123");
        Dialog dialog = openChangePassword(home);
        TextView otp = dialog.findViewById(R.id.etotp);
        // The typed code is chosen so that it can never match: "1111" when the real OTP is "0000",
        // and "0000" otherwise.
        otp.setText(home.strotp.equals("0000") ? "1111" : "0000");
        ((TextView) dialog.findViewById(R.id.newpassword)).setText("fresh456");
        dialog.findViewById(R.id.otp).performClick();

        // A wrong OTP is reported as an error on the OTP field, and the dialog must stay open so
        // the user can retry.
        assertEquals("Please enter valid OTP", otp.getError().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logoutClearsUserAndFlats() {
        HomeActivity home = login("admin", "admin123");
        // Waiting until wings exist makes the emptiness checks after logout meaningful, since an
        // empty table before logout would pass them trivially.
        waitFor("flats", () -> !new MemberDB(app()).getWingDetails().isEmpty());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.nav_logout));

        assertTrue(new SQLiteHandler(app()).getUserDetails().isEmpty());
        assertTrue(new MemberDB(app()).getWingDetails().isEmpty());
        assertFalse(new SessionManager(app()).isLoggedIn());
        // Robolectric hands back the latest start first.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The mask keeps only the FLAG_ACTIVITY_CLEAR_TOP bit, so any other flags on the intent do
        // not affect the check.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The second call returns the earlier start, which is Splash.
        assertEquals(Splash.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With READ_SMS granted, a newly launched Splash is expected to move straight on to Login.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_SMS);
        assertEquals(Login.class.getName(), nextStarted(launch(Splash.class)).getComponent().getClassName());
    }
}
