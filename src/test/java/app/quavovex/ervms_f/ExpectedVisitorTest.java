package app.quavovex.ervms_f;

import static app.quavovex.ervms_f.VisitorEntryTest.assertNothingSent;
import static app.quavovex.ervms_f.VisitorEntryTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class ExpectedVisitorTest extends StandInSetup {

    private static ExpectedVisitor open(HomeActivity home) {
        click(home, R.id.layout_EV);
        return follow(home, ExpectedVisitor.class);
    }

    /** Member1 opens the screen, types the visitor's number and picks wing A. */
    private static ExpectedVisitor startForm() {
        HomeActivity home = login("member1", "member123");
        waitFor("flats", () -> new MemberDB(app()).getFlatDetails("A").size() == 3);
        ExpectedVisitor expected = open(home);
        type(expected, R.id.etphoneno, "9000000021");
        assertEquals(View.VISIBLE, expected.findViewById(R.id.llayout).getVisibility());
        select(expected.wing, 0);
        waitFor("flats of wing A", () -> expected.flatno.getAdapter() != null && expected.flatno.getCount() == 3);
        return expected;
    }

    @Test
    public void memberAddsExpectedVisitor() {
        ExpectedVisitor expected = startForm();
        type(expected, R.id.edvname, "Meena");
        select(expected.flatno, 0);
        select(expected.purpose, 1);
        click(expected, R.id.submitb);

        waitForToast("Meena Added in Expected Visitor List Successfully at" + expected.ctime);
        HomeActivity home = follow(expected, HomeActivity.class);
        ViewGroup list = open(home).findViewById(R.id.recycler_show_notification);
        waitFor("the expected visitors", () -> list.getChildCount() == 1);
        assertEquals("Meena", text(list.getChildAt(0), R.id.tv_vname));
        assertEquals("9000000021", text(list.getChildAt(0), R.id.tv_vmobname));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkin).getVisibility());
        list.getChildAt(0).findViewById(R.id.LinearLayout).performClick();
        assertEquals("A-101", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvflats));
    }

    /** Registers an expected visitor for flat A-101 with the given V1Status. */
    private static void registered(String name, String mobile, String v1Status) {
        HashMap<String, String> visitor = new HashMap<>();
        visitor.put("Society_no", "GPS1001");
        visitor.put("Contact_No", mobile);
        visitor.put("Visitor_Name", name);
        visitor.put("wing", "A");
        visitor.put("flats", "101");
        visitor.put("Vstatus", "Verified");
        visitor.put("V1Status", v1Status);
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_expected_visitor_registration, visitor).contains("Success"));
    }

    @Test
    public void securityChecksInExpectedVisitor() {
        registered("Meena", "9000000021", "IN");

        ExpectedVisitor expected = open(login("guard", "guard123"));
        assertEquals(View.GONE, expected.findViewById(R.id.etphoneno).getVisibility());
        ViewGroup list = expected.findViewById(R.id.recycler_show_notification);
        waitFor("the expected visitors", () -> list.getChildCount() == 1);
        assertEquals("Meena", text(list.getChildAt(0), R.id.tv_vname));
        list.getChildAt(0).findViewById(R.id.checkin).performClick();

        VisitorEntry entry = follow(expected, VisitorEntry.class);
        assertEquals("9000000021", text(entry, R.id.etphoneno));
    }

    @Test
    public void rowReusedForVisitorNotInDoesNotCheckIn() {
        registered("Meena", "9000000021", "IN");
        registered("Ravi", "9000000022", "OUT");
        ExpectedVisitor expected = open(login("guard", "guard123"));
        ViewGroup list = expected.findViewById(R.id.recycler_show_notification);
        waitFor("the expected visitors", () -> list.getChildCount() == 2);
        tapCheckInOfReusedRow(expected.customAdapter, list, 1, 0); // Meena, IN, then Ravi, OUT
        assertNull(shadowOf(expected).getNextStartedActivity());
    }

    @Test
    public void missingNameAndPurposeAreMarked() throws Exception {
        ExpectedVisitor expected = startForm();
        click(expected, R.id.submitb);

        assertEquals("Enter Visitor Name!", String.valueOf(((TextView) expected.findViewById(R.id.edvname)).getError()));
        assertEquals("please select puepose!", String.valueOf(((TextView) expected.purpose.getSelectedView()).getError()));
        assertEquals("complete required field first", ShadowToast.getTextOfLatestToast());
        assertNothingSent(expected);
    }

    @Test
    public void photoAsksForCameraWhenOnlyStorageIsGranted() {
        ExpectedVisitor expected = startForm();
        assertPhotoAsksForPermission(expected, R.id.takeimg);
    }
}
