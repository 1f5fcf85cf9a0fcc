/*
 * Tests the tanker screen against the server each test starts. In the main test, a guard enters a
 * tanker with party, photo and in and out times, and an admin then finds it in a one-day report
 * and opens its details. The other tests cover a refused entry, a report reply without its list, a
 * photo button without camera permission and a failed add. Vendors are posted to the server
 * directly, and openWithVendors copes with the screen offering them only from its second opening.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class TankerManagementTest extends StandInSetup {

    /** Adds a vendor the way the Vender screen posts it. */
    private static void addVendor() {
        // Posts the society number, name, category, address and contact. The reply must contain
        // "success", or the test fails before any screen is opened.
        HashMap<String, String> vendor = new HashMap<>();
        vendor.put("Society_Reg_No", "GPS1001");
        vendor.put("Vendor_Name", "Aqua Supply");
        vendor.put("vendor_category", "Drinking Water");
        vendor.put("Address", "Pune");
        vendor.put("Contact_No", "9000000007");
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_add_vendor, vendor).contains("success"));
    }

    /**
     * Waits for Home to show the tanker drawer entry, taps it, and opens the TankerManagement that
     * tap starts.
     */
    private static TankerManagement open(HomeActivity home) {
        waitFor("the drawer items", () -> home.findViewById(R.id.layTankerManage).getVisibility() == View.VISIBLE);
        click(home, R.id.layTankerManage);
        return follow(home, TankerManagement.class);
    }

    /** The first visit downloads the vendors; they show from the next visit. */
    private TankerManagement openWithVendors(HomeActivity home) {
        // This first opening is closed straight away; it only has to fetch the vendors into
        // GateDB, which the next line waits for.
        open(home).finish();
        waitFor("the vendors", () -> !new GateDB(app()).getVendorCategory().isEmpty());
        TankerManagement tanker;
        synchronized (server) { // the vendor reply waits until the party spinner has chosen, as on a slow network
            tanker = open(home);
            // strpartytype is the screen's own field, set once its party spinner has chosen; the
            // lock on the server is held until then.
            waitFor("the party", () -> "Aqua Supply".equals(tanker.strpartytype));
        }
        GateDB db = new GateDB(app());
        // Polls the local vendor table until it counts two rows, taken as the second opening's
        // download having been stored. The helper database is then closed.
        waitFor("the second vendor download",
                () -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), GateDB.TABL_vendor) == 2);
        db.close();
        return tanker;
    }

    /** Clicks a time field and sets the time in its picker. */
    private static String pickTime(TankerManagement tanker, int id, int hour, int minute) {
        click(tanker, id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String time = text(tanker, id);
        assertTrue(time, time.matches("\\d+:" + minute + " [ap]m"));
        return time;
    }

    @Test
    public void securityAddsTankerAndAdminFindsIt() {
        addVendor();
        HomeActivity home = login("guard", "guard123");
        TankerManagement tanker = openWithVendors(home);
        takePhoto(tanker, R.id.takeimg);
        type(tanker, R.id.edtTankerNo, "MH 12 T 9999");
        type(tanker, R.id.edtDriverName, "Suresh");
        // Both times are offset from the current hour and wrapped by % 24. For example, at hour 22
        // the in time gets hour 23 and the out time gets hour 0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String in = pickTime(tanker, R.id.edtintime, (hour + 1) % 24, 15);
        String out = pickTime(tanker, R.id.edtouttime, (hour + 2) % 24, 45);
        click(tanker, R.id.btnSubmit);
        waitForToast("Added Record successfully!");
        // A successful add also closes the screen, so the stored record is checked through a
        // direct report request instead.
        assertTrue(tanker.isFinishing());
        HashMap<String, String> society = new HashMap<>();
        society.put("Society_Reg_No", "GPS1001");
        // The report rows do not show the party; the stored record does.
        String stored = new RequestHandler().sendPostRequest(AppTags.URL_ftanker_report, society);
        assertTrue(stored, stored.contains("\"Party_Name\":\"Aqua Supply\"")
                && stored.contains("\"In_Time\":\"" + in + "\"") && stored.contains("\"Out_Time\":\"" + out + "\""));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.nav_logout));
        shadowOf(home).clearNextStartedActivities(); // Splash and Login; the admin logs in afresh
        TankerManagement report = open(login("admin", "admin123"));
        // The report is searched only after the screen's tanker type has become the vendor's
        // category.
        waitFor("the tanker type", () -> "Drinking Water".equals(report.strTnakerType));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, while pickDate takes months 1-12. For example, a
        // zero-based 4 becomes 5 here and goes back to 4 inside the picker.
        int day = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH) + 1, year = c.get(Calendar.YEAR);
        // From and to are both today, so the range holds only the record just added.
        pickDate(report, R.id.tvdate, day, month, year);
        pickDate(report, R.id.tvtodate, day, month, year);
        click(report, R.id.vsearch);
        RecyclerView list = report.findViewById(R.id.outrecycler_show_notification);
        waitFor("the tanker", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("MH 12 T 9999", ((TextView) row.findViewById(R.id.tvtno)).getText().toString());

        // Tapping the row opens a details dialog, read through the latest dialog.
        row.findViewById(R.id.layoutid).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Suresh", ((TextView) details.findViewById(R.id.tv_driver)).getText().toString());
        ImageView photo = details.findViewById(R.id.dpimageView);
        waitFor("the photo", () -> photo.getDrawable() != null);
        // The drawable must not come from R.drawable.boss, so the image shown is the one loaded
        // for this record.
        assertNotEquals(R.drawable.boss, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void missingTankerNumberIsRefused() {
        addVendor();
        TankerManagement tanker = openWithVendors(login("guard", "guard123"));
        type(tanker, R.id.edtDriverName, "Suresh");
        click(tanker, R.id.btnSubmit);
        assertEquals("Select Party Name", String.valueOf(((EditText) tanker.findViewById(R.id.edtTankerNo)).getError()));
    }

    @Test
    public void reportWithoutItsListClosesTheDialog() {
        // The filter reply is an empty object, without the list the screen reads, yet its progress
        // dialog must still be dismissed.
        server.reply("filter_tanker_report", Map.of());
        TankerManagement report = open(login("admin", "admin123"));
        click(report, R.id.vsearch);
        waitFor("the dialog to close", () -> !report.pDialog.isShowing());
    }

    @Test
    public void takeImageAsksForTheCameraWhenOnlyStorageIsGranted() {
        TankerManagement tanker = open(login("guard", "guard123"));
        // Opened without openWithVendors, since only the permission request matters here.
        assertPhotoAsksForPermission(tanker, R.id.takeimg);
    }

    @Test
    public void failedAddSaysErrorAndKeepsTheFields() {
        addVendor();
        // The add endpoint is made to fail before the screen opens, so the submit below gets the
        // failure.
        server.fail("add_tanker");
        TankerManagement tanker = openWithVendors(login("guard", "guard123"));
        type(tanker, R.id.edtTankerNo, "MH 12 T 9999");
        type(tanker, R.id.edtDriverName, "Suresh");
        click(tanker, R.id.btnSubmit);
        waitForToast("Error!");
        // On failure the screen stays open with the typed number still in place.
        assertEquals("MH 12 T 9999", text(tanker, R.id.edtTankerNo));
    }
}
