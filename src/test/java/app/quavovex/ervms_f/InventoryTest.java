/*
 * Exercises the inventory screen. A guard records incoming or outgoing material with a photo, and
 * an admin sees those records in a report. The helpers open the screen from the drawer and fill
 * every form field, then the tests submit the form and check the toasts, the report rows, the
 * record's detail dialog and the record stored on the server. Other tests cover a rejected
 * placeholder type, a report reply with no list, a failed submit and camera permission. One test
 * moves the default time zone forward to check that the second record gets its own type and time,
 * and restores the zone afterwards.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class InventoryTest extends StandInSetup {

    private static Inventory open(HomeActivity home) {
        // Drawer items become visible only after login data arrives, so clicking before that could
        // hit a hidden view.
        waitFor("the drawer items", () -> home.findViewById(R.id.layInventry).getVisibility() == View.VISIBLE);
        click(home, R.id.layInventry);
        return follow(home, Inventory.class);
    }

    /** Fills the form as Security (type 1 In Material, 2 Out Material), dated 5/2/2026, with a photo. */
    private static void fill(Inventory inventory, int type, String material) {
        ((Spinner) inventory.findViewById(R.id.spinnerInventory)).setSelection(type);
        // The spinner's selection reaches strInventoryType through its callback, so the test waits
        // for it; index 1 maps to "In Material" and any other index to "Out Material".
        waitFor("type " + type, () -> inventory.strInventoryType.equals(type == 1 ? "In Material" : "Out Material"));
        type(inventory, R.id.edtMaterialName, material);
        type(inventory, R.id.edtPartyName, "Shree Traders");
        type(inventory, R.id.edtQuantity, "20 bags");
        pickDate(inventory, R.id.edtDate, 5, 2, 2026);
        takePhoto(inventory, R.id.btnClickImage);
    }

    /**
     * Builds the hour and minute without zero padding, so 9:05 becomes "9:5"; the second-record
     * test compares this string with the record's time field.
     */
    private static String now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    @Test
    public void securityAddsMaterialAndReportShowsIt() {
        HomeActivity home = login("guard", "guard123");
        Inventory inventory = open(home);
        fill(inventory, 1, "Cement");
        click(inventory, R.id.btnSubmit);
        waitForToast("Record Added successfully");

        home.onOptionsItemSelected(new RoboMenuItem(R.id.nav_logout));
        shadowOf(home).clearNextStartedActivities(); // Splash and Login; the admin logs in afresh
        // The admin logs in fresh, and the report should hold just the guard's one record.
        RecyclerView list = open(login("admin", "admin123")).findViewById(R.id.outrecycler_show_notification);
        waitFor("the report", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("In Material", text(row, R.id.visitor));
        assertEquals("Cement", text(row, R.id.tvmaterial));
        assertEquals("5/2/2026", text(row, R.id.tvdate));

        row.findViewById(R.id.LinearLayout1).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Shree Traders", ((TextView) details.findViewById(R.id.tv_party)).getText().toString());
        assertEquals("20 bags", ((TextView) details.findViewById(R.id.tv_quantity)).getText().toString());
        ImageView photo = details.findViewById(R.id.dpimageView);
        waitFor("the photo", () -> photo.getDrawable() != null);
        // The photo must come from somewhere other than the R.drawable.boss resource, which shows
        // that the uploaded image was loaded into the dialog.
        assertNotEquals(R.drawable.boss, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void placeholderTypeIsRefused() {
        Inventory inventory = open(login("guard", "guard123"));
        // The test waits only until the spinner has set an initial type, then leaves it at that
        // first entry, which submit must refuse.
        waitFor("the type spinner", () -> inventory.strInventoryType != null);
        type(inventory, R.id.edtMaterialName, "Cement");
        takePhoto(inventory, R.id.btnClickImage);
        click(inventory, R.id.btnSubmit);
        waitForToast("Please Select Valid Inventory Type");
    }

    @Test
    public void reportWithoutItsListClosesTheDialog() {
        // The report reply here has no inventory_report list, and the test only requires the
        // progress dialog to close anyway.
        server.reply("inventory_report", Map.of());
        Inventory inventory = open(login("admin", "admin123"));
        waitFor("the dialog to close", () -> !inventory.pDialog.isShowing());
    }

    @Test
    public void captureAsksForTheCameraWhenOnlyStorageIsGranted() {
        Inventory inventory = open(login("guard", "guard123"));
        assertPhotoAsksForPermission(inventory, R.id.btnClickImage);
    }

    @Test
    public void secondRecordTakesItsOwnTypePhotoAndTime() throws Exception {
        Inventory inventory = open(login("guard", "guard123"));
        fill(inventory, 1, "Cement");
        click(inventory, R.id.btnSubmit);
        waitForToast("Record Added successfully");
        // After a successful submit the photo button is still visible, so the form can take a
        // second record.
        assertEquals(View.VISIBLE, inventory.findViewById(R.id.btnClickImage).getVisibility());

        TimeZone zone = TimeZone.getDefault(); // the clock moves on 3.5 hours before the second record
        // 12600000 ms is 3.5 hours, added to the current offset to make a new default zone.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 12600000, "later"));
        try {
            fill(inventory, 2, "Sand");
            // The before and after readings bracket the submit, so a change of minute during the
            // request still matches one of them.
            String before = now();
            click(inventory, R.id.btnSubmit);
            waitFor("the second record", () -> inventory.findViewById(R.id.btnSubmit).getVisibility() == View.GONE);
            String after = now();
            HashMap<String, String> society = new HashMap<>();
            society.put("Society_Reg_No", "GPS1001");
            // Entry 0 is read as the newest record, which assumes the report lists the latest
            // record first.
            JSONObject newest = new JSONObject(new RequestHandler().sendPostRequest(AppTags.URL_inventory_report, society))
                    .getJSONArray("inventory_report").getJSONObject(0);
            assertEquals("Out Material", newest.getString("Inventory_Category"));
            assertTrue(newest.getString("time"), newest.getString("time").equals(before) || newest.getString("time").equals(after));
        } finally {
            // Restoring the zone in finally keeps the shifted clock from leaking into later tests
            // even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void failedSubmitSaysErrorAndKeepsTheForm() {
        // With the add_inventory call set to fail, the screen must show "Error" and leave the
        // entered material name in the form.
        server.fail("add_inventory");
        Inventory inventory = open(login("guard", "guard123"));
        fill(inventory, 1, "Cement");
        click(inventory, R.id.btnSubmit);
        waitForToast("Error");
        assertEquals("Cement", text(inventory, R.id.edtMaterialName));
    }
}
