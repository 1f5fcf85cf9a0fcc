package app.quavovex.ervms_f;

import static app.quavovex.ervms_f.VisitorEntryTest.checkedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class FriquentVisitorTest extends StandInSetup {

    private static final String FREQUENT = "Mark as Friquent Visitor";

    /** Checks the society's only visitor inside out, as the check-out dialog does. */
    private static void checkedOut() throws Exception {
        HashMap<String, String> society = new HashMap<>();
        society.put("Society_no", "GPS1001");
        JSONObject inside = new JSONObject(new RequestHandler().sendPostRequest(AppTags.URL_checkout, society))
                .getJSONArray("Visitor").getJSONObject(0);
        HashMap<String, String> out = new HashMap<>();
        out.put("id", inside.getString("id"));
        out.put("Contact_No", inside.getString("Contact_No"));
        out.put("outtime", "10:15");
        out.put("date", "1/2/2026");
        out.put("status", "false");
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_RemoveVisitorout, out).contains("Updatted"));
    }

    @Test
    public void frequentVisitorWhoIsOutIsCheckedInAgain() throws Exception {
        checkedIn("Sita", "9000000002", FREQUENT);
        checkedOut();
        checkedIn("Ravi", "9000000001", FREQUENT);
        checkedIn("Gopal", "9000000003", "Regular Visitor");

        HomeActivity home = login("guard", "guard123");
        click(home, R.id.layout_fv);
        FriquentVisitor frequent = follow(home, FriquentVisitor.class);
        ViewGroup list = frequent.findViewById(R.id.recycler_show_notification);
        waitFor("the frequent visitors", () -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        View ravi = list.getChildAt(0), sita = list.getChildAt(1);
        assertEquals("Ravi", text(ravi, R.id.tv_vname));
        assertEquals("Sita", text(sita, R.id.tv_vname));
        assertEquals("9000000002", text(sita, R.id.tv_vmobname));
        assertEquals(View.VISIBLE, sita.findViewById(R.id.checkin).getVisibility());

        ravi.findViewById(R.id.checkin).performClick(); // still inside
        assertNull(shadowOf(frequent).getNextStartedActivity());
        sita.findViewById(R.id.checkin).performClick();
        VisitorEntry entry = follow(frequent, VisitorEntry.class);
        assertEquals("9000000002", text(entry, R.id.etphoneno));
        waitFor("the stored visitor", () -> text(entry, R.id.edvname).equals("Sita"));
    }

    @Test
    public void rowReusedForVisitorInsideDoesNotCheckIn() throws Exception {
        checkedIn("Sita", "9000000002", FREQUENT);
        checkedOut();
        checkedIn("Ravi", "9000000001", FREQUENT);
        HomeActivity home = login("guard", "guard123");
        click(home, R.id.layout_fv);
        FriquentVisitor frequent = follow(home, FriquentVisitor.class);
        ViewGroup list = frequent.findViewById(R.id.recycler_show_notification);
        waitFor("the frequent visitors", () -> list.getChildCount() == 2);
        tapCheckInOfReusedRow(frequent.customAdapter, list, 1, 0); // Sita, out, then Ravi, inside
        assertNull(shadowOf(frequent).getNextStartedActivity());
    }
}
