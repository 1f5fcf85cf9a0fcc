/*
 * Tests the vendor list screen an admin opens from Home. One test adds a vendor through the
 * screen's dialog, then checks it on a fresh list and as the only party offered to a guard on the
 * tanker screen. The other deletes a vendor posted directly, after confirmation. After each change
 * Vender starts Home, which the test follows to reopen the list.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;

public class VenderTest extends StandInSetup {

    /** Opens Vender from the drawer and waits for the list to load. */
    private static Vender openList(HomeActivity home, int rows) {
        click(home, R.id.layAddVender);
        Vender vender = follow(home, Vender.class);
        waitFor(rows + " vendors", () -> !vender.pDialog.isShowing() && list(vender).getChildCount() == rows);
        return vender;
    }

    private static RecyclerView list(Vender vender) {
        return vender.findViewById(R.id.recycler_show_notification);
    }

    /**
     * Reads the view with the given id from the first row only, which is enough since each check
     * has one vendor listed.
     */
    private static String text(Vender vender, int id) {
        return ((TextView) list(vender).getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void addedVendorIsListedAndOfferedAsTankerParty() {
        HomeActivity home = login("admin", "admin123");
        // The society starts with no vendors, so the list must open empty.
        Vender vender = openList(home, 0);
        click(vender, R.id.addvender);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vname)).setText("Aqua Tankers");
        ((EditText) dialog.findViewById(R.id.etmobile)).setText("9800000011");
        ((EditText) dialog.findViewById(R.id.vtype)).setText("Station Road");
        ((Spinner) dialog.findViewById(R.id.vcategory)).setSelection(2);
        dialog.findViewById(R.id.saveb).performClick();
        waitForToast(" Record Insearted Successfully !");

        // The save leads Vender to start Home; opening the list from there must now show exactly
        // one row.
        Vender listed = openList(follow(vender, HomeActivity.class), 1);
        assertEquals("Aqua Tankers", text(listed, R.id.tv_vname));
        assertEquals("9800000011", text(listed, R.id.tv_vmobname));

        new SQLiteHandler(app()).deleteUsers();
        HomeActivity guard = login("guard", "guard123");
        click(guard, R.id.layTankerManage);
        // As on the tanker screen, the first visit only downloads the vendors into GateDB. That
        // visit is left behind, and the second visit is read.
        follow(guard, TankerManagement.class);
        waitFor("the vendor on the device", () -> new GateDB(app()).getVendorCategory().contains("Useful Water"));
        click(guard, R.id.layTankerManage);
        TankerManagement tankers = follow(guard, TankerManagement.class);
        Spinner type = tankers.findViewById(R.id.spinnerTankerType);
        // The spinner is chosen by the category's index in GateDB, so this relies on the spinner
        // listing categories in that same order.
        type.setSelection(new GateDB(app()).getVendorCategory().indexOf("Useful Water"));
        Spinner party = tankers.findViewById(R.id.partType);
        // The party spinner is filled after the type is chosen. It must end with the added vendor
        // as its only entry.
        waitFor("the party list", () -> party.getAdapter() != null && party.getCount() == 1);
        assertEquals("Aqua Tankers", party.getItemAtPosition(0));
    }

    @Test
    public void vendorIsDeletedAfterConfirmation() {
        // Posted straight to the server without an Address field, so the admin's list starts with
        // this one vendor.
        HashMap<String, String> vendor = new HashMap<>();
        vendor.put("Society_Reg_No", "GPS1001");
        vendor.put("Vendor_Name", "Clean Co");
        vendor.put("vendor_category", "Garbage");
        vendor.put("Contact_No", "9800000022");
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_add_vendor, vendor).contains("success"));

        HomeActivity home = login("admin", "admin123");
        Vender vender = openList(home, 1);
        list(vender).getChildAt(0).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation names the vendor before the delete is accepted.
        assertEquals("Are you sure to Delete Clean Co..?",
                ((TextView) dialog.findViewById(R.id.deletevendertext)).getText().toString());
        dialog.findViewById(R.id.byes).performClick();
        waitForToast(" Record Deleted Successfully !");

        // Reopening through Home must now show an empty list.
        openList(follow(vender, HomeActivity.class), 0);
    }
}
