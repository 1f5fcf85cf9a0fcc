/*
 * Covers the member's notification screen for visitors waiting at the gate. Visitors are checked
 * in through VisitorEntryTest.checkedIn, and then the member answers them one at a time through
 * answerFirst. answerFirst opens the first row's detail dialog, presses accept or decline, checks
 * the dialog's text and returns to home, so each round reopens the list. The decisions are then
 * read back from the server's accept/decline report, and another test checks that a failed
 * decision is reported.
 */
package app.quavovex.ervms_f;

import static app.quavovex.ervms_f.VisitorEntryTest.checkedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class NotificationTest extends StandInSetup {

    private static Notification open(HomeActivity home) {
        click(home, R.id.notification);
        return follow(home, Notification.class);
    }

    /** Opens the first waiting visitor, answers with the given button and returns to Home. */
    private static HomeActivity answerFirst(Notification screen, int button, String shown) {
        ViewGroup list = screen.findViewById(R.id.outrecycler_show_notification);
        list.getChildAt(0).findViewById(R.id.LinearLayout1).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        details.findViewById(button).performClick();
        // After the button press, the view with id text in the dialog's window must show the
        // outcome.
        assertEquals(shown, text(details.getWindow().getDecorView(), R.id.text));
        return follow(screen, HomeActivity.class);
    }

    @Test
    public void memberAcceptsAndDeclinesVisitors() throws Exception {
        checkedIn("Ravi", "9000000001", "Regular Visitor");
        checkedIn("Sita", "9000000002", "Regular Visitor");
        Notification screen = open(login("member1", "member123"));
        ViewGroup list = screen.findViewById(R.id.outrecycler_show_notification);
        waitFor("the waiting visitors", () -> list.getChildCount() == 2);
        View ravi = list.getChildAt(0);
        assertEquals("Ravi", text(ravi, R.id.tv_vname));
        assertEquals("9000000001", text(ravi, R.id.tv_vmobile));
        // The in-time view shows the check-in time unpadded, and the view named for the out-time
        // carries the gate name.
        assertEquals("9:5", text(ravi, R.id.tvintime));
        assertEquals("Gate 1", text(ravi, R.id.tvouttime));

        // Accepting the first visitor removes it, so the reopened list holds only the second
        // visitor.
        Notification next = open(answerFirst(screen, R.id.accept, "Accepted"));
        ViewGroup left = next.findViewById(R.id.outrecycler_show_notification);
        waitFor("the waiting visitors", () -> left.getChildCount() == 1);
        assertEquals("Sita", text(left.getChildAt(0), R.id.tv_vname));

        Notification last = open(answerFirst(next, R.id.decline, "Rejected"));
        // The list is waited on until it is visible, and then it must have no rows once both
        // visitors are answered.
        waitFor("the list", () -> last.findViewById(R.id.outrecycler_show_notification).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) last.findViewById(R.id.outrecycler_show_notification)).getChildCount());

        HashMap<String, String> society = new HashMap<>();
        society.put("Society_No", "GPS1001");
        JSONArray decisions = new JSONObject(new RequestHandler().sendPostRequest(AppTags.URL_accept_decline_report, society))
                .getJSONArray("accept_decline_report");
        // The report lists the decline before the accept, so the most recent decision comes first.
        assertEquals("Sita A 101 decline", line(decisions.getJSONObject(0)));
        assertEquals("Ravi A 101 accept", line(decisions.getJSONObject(1)));
    }

    @Test
    public void failedDecisionIsReported() throws Exception {
        checkedIn("Ravi", "9000000001", "Regular Visitor");
        // With the accept_decline call set to fail, the member sees the network toast and no
        // screen is started.
        server.fail("accept_decline");
        Notification screen = open(login("member1", "member123"));
        ViewGroup list = screen.findViewById(R.id.outrecycler_show_notification);
        waitFor("the waiting visitor", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.LinearLayout1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitForToast("Network is not connected");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Joins the member name, wing, flat and tag with single spaces, for example "X A 101 accept".
     */
    private static String line(JSONObject d) throws Exception {
        return d.getString("member_name") + " " + d.getString("Wing_Name") + " " + d.getString("Flat_No") + " " + d.getString("tag");
    }
}
