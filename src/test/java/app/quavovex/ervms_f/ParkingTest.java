/*
 * Tests the parking lookup for a logged-in member. Each test opens Parking from Home's drawer,
 * types a vehicle number into edtVehicleNo and presses btnEnter. It then checks the owner row in
 * the result list, the "no records" toast, or the field error when nothing was typed.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

public class ParkingTest extends StandInSetup {

    /**
     * Logs in as member1 and polls until Home makes the parking drawer entry visible before
     * tapping it. It then opens the activity that tap starts, and follow fails the test unless
     * that activity is Parking.
     */
    private static Parking openParking() {
        HomeActivity home = login("member1", "member123");
        waitFor("the drawer items", () -> home.findViewById(R.id.layParking).getVisibility() == View.VISIBLE);
        click(home, R.id.layParking);
        return follow(home, Parking.class);
    }

    @Test
    public void findsOwnerOfRegisteredVehicle() {
        Parking parking = openParking();
        type(parking, R.id.edtVehicleNo, "MH 12 AB 1234");
        click(parking, R.id.btnEnter);
        RecyclerView list = parking.findViewById(R.id.recyclerVehicle);
        // The lookup's result arrives later, so the list is polled until it holds exactly one row
        // before that row is read.
        waitFor("the vehicle", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("member1", text(row, R.id.txtOwner));
        assertEquals("9876500003", text(row, R.id.txtContact));
        assertEquals("MH 12 AB 1234", text(row, R.id.txtVehicleNumber));
    }

    @Test
    public void unknownNumberShowsNoRecords() {
        Parking parking = openParking();
        type(parking, R.id.edtVehicleNo, "KA 01 ZZ 9999");
        click(parking, R.id.btnEnter);
        waitForToast("No Records Found");
    }

    @Test
    public void emptyNumberIsRefused() {
        Parking parking = openParking();
        // Nothing is typed here, and the assertion follows the click with no wait, so the refusal
        // must be set on the field synchronously by the click itself.
        click(parking, R.id.btnEnter);
        assertEquals("Please Enter Vehicle Number",
                String.valueOf(((EditText) parking.findViewById(R.id.edtVehicleNo)).getError()));
    }
}
