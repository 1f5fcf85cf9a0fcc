package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class AcceptDeclineTest extends StandInSetup {

    /** A member's answer, sent as the Notification screen sends it. */
    private static void decided(String visitor, String wing, String flat, String tag) {
        HashMap<String, String> decision = new HashMap<>();
        decision.put("member_name", visitor);
        decision.put("society_no", "GPS1001");
        decision.put("Wing_Name", wing);
        decision.put("Flat_No", flat);
        decision.put("tag", tag);
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_accept_decline, decision).contains("data"));
    }

    @Test
    public void securitySeesDecisionsNewestFirst() {
        decided("Ravi", "A", "101", "accept");
        decided("Sita", "B", "201", "decline");
        HomeActivity home = login("guard", "guard123");
        click(home, R.id.notification);
        AcceptDecline screen = follow(home, AcceptDecline.class);

        ViewGroup list = screen.findViewById(R.id.recyclerAcceptDecline);
        waitFor("the decisions", () -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        assertEquals("Sita|B 201|decline", row(list.getChildAt(0)));
        assertEquals("Ravi|A 101|accept", row(list.getChildAt(1)));
    }

    private static String row(View row) {
        return text(row, R.id.tv_vname) + "|" + text(row, R.id.tvFlat) + "|" + text(row, R.id.tvTag);
    }
}
