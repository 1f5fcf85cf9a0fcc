/*
 * Checks the admin's key report. takeKey posts key records straight to the server, open reaches
 * the report from the drawer, and handedOver reads the recipient in a chosen row once the list
 * holds the expected number of rows. The date-range test widens the range to take in the later
 * key, and the last test checks the toasts for a missing from-date or to-date.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class KeyReportTest extends StandInSetup {

    /** Posts a taken key the way KeyManagement does. */
    private static void takeKey(String to, String date) {
        HashMap<String, String> key = new HashMap<>();
        key.put("key_type", "Gym/जिम");
        key.put("hand_over_to", to);
        key.put("society_Name", "Green Park Society");
        key.put("Society_Reg_No", "GPS1001");
        // In every record only the recipient and Date vary; the key type, time, contact and guard
        // stay the same.
        key.put("intime", "9:5");
        key.put("Date", date);
        key.put("Contact_no", "9000000005");
        key.put("Security_Name", "guard");
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_add_key, key).contains("Success"));
    }

    private static KeyReport open() {
        HomeActivity home = login("admin", "admin123");
        waitFor("the drawer items", () -> home.findViewById(R.id.layKey).getVisibility() == View.VISIBLE);
        click(home, R.id.layKey);
        return follow(home, KeyReport.class);
    }

    /**
     * Waits for the adapter to hold exactly count rows, then builds the wanted row with getView,
     * so the result does not depend on which rows have been laid out.
     */
    private static String handedOver(KeyReport report, int count, int row) {
        ListView list = report.findViewById(R.id.pl_listview);
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.handedover)).getText().toString();
    }

    @Test
    public void listsKeysTakenBetweenDates() {
        takeKey("Ramesh", "3/2/2026");
        takeKey("Suresh", "12/2/2026");
        KeyReport report = open();
        pickDate(report, R.id.tvdate, 1, 2, 2026);
        pickDate(report, R.id.tvtodate, 10, 2, 2026);
        click(report, R.id.vsearch);
        // The first range ends before the second key's date, so only the first key is listed.
        assertEquals("Ramesh", handedOver(report, 1, 0));

        pickDate(report, R.id.tvtodate, 15, 2, 2026);
        click(report, R.id.vsearch);
        // Widening the to-date takes in the second key, which then sits at index 1, after the
        // earlier key.
        assertEquals("Suresh", handedOver(report, 2, 1));
    }

    @Test
    public void searchSaysWhichDateIsMissing() {
        KeyReport report = open();
        // With neither date picked the from-date is reported first; the to-date message comes only
        // once a from-date is set.
        click(report, R.id.vsearch);
        waitForToast("Please select From Date!");
        pickDate(report, R.id.tvdate, 1, 2, 2026);
        click(report, R.id.vsearch);
        waitForToast("Please select to Date!");
    }
}
