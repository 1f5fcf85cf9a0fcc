/*
 * Exercises the member's profile screen. One test edits the fields and takes a camera photo, then
 * reopens the profile to check that everything was kept. Other tests load a profile with no photo,
 * load over a slow mobile connection and check the camera permission request. The last test
 * registers a vehicle, finds it from the parking screen and is refused on a second registration.
 * openProfile waits until the name field shows the expected name before any test reads the form,
 * and addVehicle fills the vehicle dialog in four parts.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

public class MyprofileTest extends StandInSetup {

    /**
     * The name field reaching the expected value signals that the profile reply has been applied
     * to the form.
     */
    private static Myprofile openProfile(HomeActivity home, String name) {
        click(home, R.id.layout_VisitorProfile);
        Myprofile profile = follow(home, Myprofile.class);
        waitFor("the profile", () -> text(profile, R.id.edname).equals(name));
        return profile;
    }

    @Test
    public void updateProfileWithPhotoShowsOnNextOpening() {
        HomeActivity home = login("member1", "member123");
        Myprofile profile = openProfile(home, "member1");
        assertEquals("9876500003", text(profile, R.id.etmobile));

        ((Spinner) profile.findViewById(R.id.profession)).setSelection(1);
        // The spinner index 1 set just above should read back as "Mr" after reopening.
        type(profile, R.id.edname, "Asha Rao");
        type(profile, R.id.emailid, "asha@example.com");
        type(profile, R.id.emmobile, "9811100000");
        type(profile, R.id.lvn, "Owner");
        type(profile, R.id.flattype, "2 BHK");
        // Granting both permissions lets the capture click start the camera directly instead of
        // asking first.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.takeimage);
        // The camera's pending request is answered with RESULT_OK and an 8x8 bitmap under the
        // "data" extra, which is how a capture intent returns its thumbnail.
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(profile, R.id.bchechin);
        waitForToast("Asha Rao Record Updatted Successfully !");

        Myprofile again = openProfile(follow(profile, HomeActivity.class), "Asha Rao");
        assertEquals("asha@example.com", text(again, R.id.emailid));
        assertEquals("9811100000", text(again, R.id.emmobile));
        assertEquals("Owner", text(again, R.id.lvn));
        assertEquals("2 BHK", text(again, R.id.flattype));
        assertEquals("Mr", ((Spinner) again.findViewById(R.id.profession)).getSelectedItem());
        // The stored photo path must begin with "photos/"; the path itself is the failure message.
        assertTrue(again.simg, again.simg.startsWith("photos/"));
    }

    @Test
    public void profileWithoutPhotoFillsTheWholeForm() {
        HomeActivity home = login("member1", "member123");
        // A record without Member_Photo, as for a member who never sent one.
        server.reply("member_information", Map.of("member_information", List.of(Map.of("prefix", "Mrs",
                "member_name", "Asha Rao", "Phone_Number", "9876500003", "Flat_Type", "2 BHK", "email", "asha@example.com",
                "Wing_Name", "A", "Flat_No", "101", "Living_Nature", "Owner", "Emergency_Contact", "9811100000"))));
        // The overridden member_information reply has no Member_Photo and a "Mrs" prefix; the
        // prefix is waited on separately because the spinner is set after the name.
        Myprofile profile = openProfile(home, "Asha Rao");
        waitFor("the prefix", () -> "Mrs".equals(((Spinner) profile.findViewById(R.id.profession)).getSelectedItem()));
        assertEquals("asha@example.com", text(profile, R.id.emailid));
    }

    @Test
    public void slowMobileConnectionStillLoadsProfile() {
        HomeActivity home = login("member1", "member123");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An EDGE mobile network becomes the active connection, and the profile must still load
        // over it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        Myprofile profile = openProfile(home, "member1");
        assertEquals("9876500003", text(profile, R.id.etmobile));
    }

    @Test
    public void cameraAsksForThePermissionThatIsMissing() {
        HomeActivity home = login("member1", "member123");
        Myprofile profile = openProfile(home, "member1");
        assertPhotoAsksForPermission(profile, R.id.takeimage);
    }

    @Test
    public void registeredVehicleIsFoundInParkingAndRefusedTwice() {
        HomeActivity home = login("member1", "member123");
        Myprofile profile = openProfile(home, "member1");
        addVehicle(profile);
        waitForToast("member1 your Vehical Record added Successfully !");

        click(home, R.id.layParking);
        Parking parking = follow(home, Parking.class);
        // The number is typed in lower case without spaces, yet the vehicle saved from four parts
        // is found and shown in upper case with spaces.
        type(parking, R.id.edtVehicleNo, "mh14cd");
        click(parking, R.id.btnEnter);
        RecyclerView list = parking.findViewById(R.id.recyclerVehicle);
        waitFor("the vehicle", () -> list.getChildCount() == 1);
        assertEquals("MH 14 CD 5678", text(parking, R.id.txtVehicleNumber));
        assertEquals("member1", text(parking, R.id.txtOwner));

        // Registering the same vehicle again must be refused with the already-added toast.
        addVehicle(profile);
        waitForToast("member1 your Vehical Record Already added  !");
    }

    /**
     * Opens the vehicle dialog, fills the registration in four separate parts plus a vehicle type,
     * and submits.
     */
    private static void addVehicle(Myprofile profile) {
        click(profile, R.id.vehical);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vehical1)).setText("MH");
        ((EditText) dialog.findViewById(R.id.vehical2)).setText("14");
        ((EditText) dialog.findViewById(R.id.vehical3)).setText("CD");
        ((EditText) dialog.findViewById(R.id.vehical4)).setText("5678");
        ((EditText) dialog.findViewById(R.id.vtype)).setText("Two Wheeler");
        dialog.findViewById(R.id.submit).performClick();
    }
}
