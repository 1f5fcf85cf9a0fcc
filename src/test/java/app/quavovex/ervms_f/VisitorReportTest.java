/*
 * Drives the visitor report screen end to end. Each test first posts check-ins through
 * RequestHandler to the AddVisitor service, then logs in as a member, admin or guard, opens the
 * report from the home screen and reads list rows back. The helpers chain as follows: checkIn
 * seeds data, open waits for the role's report tile and follows it to VisitorReport, search picks
 * a February 2026 range and taps search, and rows waits for the expected row count before cell
 * reads one field. Member and admin reports first show a "No Record found!" toast, which tests
 * wait for before searching.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class VisitorReportTest extends StandInSetup {

    /** Checks a visitor in the way VisitorEntry posts AddVisitor (vehicle MH 12 _ 4567). */
    private static void checkIn(String name, String wing, String flat, String date) {
        HashMap<String, String> v = new HashMap<>();
        v.put("Society_no", "GPS1001");
        v.put("Contact_No", "9000000001");
        v.put("Visitor_Name", name);
        v.put("wing", wing);
        v.put("flats", flat);
        v.put("indate", date);
        v.put("intime", "10:5");
        v.put("V1status", "IN");
        v.put("stateabn", "MH");
        v.put("districtabn", "12");
        // talabn stays empty, so the report's vehicle cell reads "MH 12 - 4567", as
        // memberSeesOwnFlatBetweenDates asserts.
        v.put("talabn", "");
        v.put("lastfourdigit", "4567");
        // A reply without "Success" fails the test here, before any report is opened.
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_AddVisitor, v).contains("Success"));
    }

    /**
     * Formats today shifted by offset days as d/M/yyyy without zero padding, like the fixed
     * check-in dates; Calendar.add rolls across month ends, so day(-1) on 1/3/2026 gives
     * "28/2/2026".
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    private static VisitorReport open(HomeActivity home, int item) {
        // The tile id differs by role (layout_VisitorReport for member and admin, layVisitorReport
        // for the guard), and it is clicked only once VISIBLE.
        waitFor("the society's status", () -> home.findViewById(item).getVisibility() == View.VISIBLE);
        click(home, item);
        return follow(home, VisitorReport.class);
    }

    private static ListView rows(VisitorReport report, int count) {
        ListView list = report.findViewById(R.id.pl_listview);
        // Waiting for exactly count rows means a list still holding old results, or duplicated
        // ones, keeps the wait going instead of passing early.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String cell(ListView list, int row, int id) {
        // Builds the row fresh from the adapter with a null convertView, so reading a cell does
        // not depend on rows being laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void search(VisitorReport report, int fromDay, int toDay) {
        // Month and year are fixed to match the check-in dates; for example, days 1 to 10 keep the
        // 3/2/2026 visit and drop the 12/2/2026 one.
        pickDate(report, R.id.tvdate, fromDay, 2, 2026);
        pickDate(report, R.id.tvtodate, toDay, 2, 2026);
        click(report, R.id.vsearch);
    }

    @Test
    public void memberSeesOwnFlatBetweenDates() {
        // Of these three, only Ravi is both inside 1–10 February and on flat A 101, the single row
        // expected for member1.
        checkIn("Ravi", "A", "101", "3/2/2026");
        checkIn("Sita", "A", "101", "12/2/2026");
        checkIn("Om", "B", "201", "3/2/2026");
        VisitorReport report = open(login("member1", "member123"), R.id.layout_VisitorReport);
        waitForToast("No Record found!");

        search(report, 1, 10);
        ListView list = rows(report, 1);
        assertEquals("Ravi", cell(list, 0, R.id.visitor));
        assertEquals("MH 12 - 4567", cell(list, 0, R.id.bno));
        assertEquals("3/2/2026", cell(list, 0, R.id.date));
    }

    @Test
    public void adminPicksWingAndFlat() {
        checkIn("Ravi", "A", "101", "3/2/2026");
        checkIn("Om", "B", "201", "3/2/2026");
        HomeActivity home = login("admin", "admin123");
        // Waits until the local MemberDB holds wing B's two flats before opening, so the flat
        // choice for wing B can be filled.
        waitFor("flats", () -> new MemberDB(app()).getFlatDetails("B").size() == 2);
        VisitorReport report = open(home, R.id.layout_VisitorReport);
        waitForToast("No Record found!");

        ((Spinner) report.findViewById(R.id.selectwing)).setSelection(1);
        // Picking index 1 of the wing spinner must make the screen set aflatno to 201; the search
        // runs only after that, so it targets B 201.
        waitFor("flat 201", () -> "201".equals(report.aflatno));
        search(report, 1, 10);
        ListView list = rows(report, 1);
        assertEquals("Om", cell(list, 0, R.id.visitor));
        assertEquals("B", cell(list, 0, R.id.wing));
        assertEquals("201", cell(list, 0, R.id.party));
    }

    @Test
    public void securitySeesTodaysVisitors() {
        // Ravi is today and Om yesterday; the guard's report lists rows on opening with no search,
        // so only Ravi's row is expected.
        checkIn("Ravi", "A", "101", day(0));
        checkIn("Om", "B", "201", day(-1));
        VisitorReport report = open(login("guard", "guard123"), R.id.layVisitorReport);

        ListView list = rows(report, 1);
        assertEquals("Ravi", cell(list, 0, R.id.visitor));
    }

    @Test
    public void searchNeedsBothDates() {
        VisitorReport report = open(login("member1", "member123"), R.id.layout_VisitorReport);
        waitForToast("No Record found!");
        // With no dates picked, the to-date message comes first.
        click(report, R.id.vsearch);
        waitForToast("Please select to Date!");
        ((TextView) report.findViewById(R.id.tvshowdate)).setText("");
        // Clearing tvshowdate switches the message to the from date, so that view's text is what
        // the from-date check reads.
        click(report, R.id.vsearch);
        waitForToast("Please select From Date!");
    }

    @Test
    public void searchTappedTwiceListsEachVisitorOnce() {
        checkIn("Ravi", "A", "101", "3/2/2026");
        VisitorReport report = open(login("member1", "member123"), R.id.layout_VisitorReport);
        waitForToast("No Record found!");
        PausedExecutorService background = new PausedExecutorService(); // both taps come before the first reply
        // Routes AsyncTask work to the paused executor, so neither search request runs until
        // runAll below.
        ShadowPausedAsyncTask.overrideExecutor(background);
        search(report, 1, 10);
        click(report, R.id.vsearch);
        background.runAll();
        // Exactly one row after both replies means the second reply did not add to the first one's
        // rows.
        ListView list = rows(report, 1);
        assertEquals("Ravi", cell(list, 0, R.id.visitor));
    }
}
