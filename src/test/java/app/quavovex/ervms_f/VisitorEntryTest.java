/*
 * Tests the guard's visitor entry screen. The cases cover a new check-in with OTP and photo,
 * recalling a known number, check-out, category and network retry, a typed purpose, and the form's
 * refusals. Helpers post visitors to the server directly and log the guard in only once Home has
 * stored the society's gates and flats locally. They also fill the form by spinner position.
 * Refusal tests finish with assertNothingSent, which drains AsyncTask's serial executor and the
 * main looper before checking that no screen was started.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;

public class VisitorEntryTest extends StandInSetup {

    /** A visitor the guard has checked in earlier, sent as the check-in screen sends it. */
    static void checkedIn(String name, String mobile, String category) {
        // V1status "IN" is what puts these visitors on the list of those inside, which
        // checkOutMarksVisitorOut waits to hold two rows.
        HashMap<String, String> visitor = new HashMap<>();
        visitor.put("Society_no", "GPS1001");
        visitor.put("Contact_No", mobile);
        visitor.put("Visitor_Name", name);
        visitor.put("wing", "A");
        visitor.put("flats", "101");
        visitor.put("gate", "Gate 1");
        visitor.put("intime", "9:5");
        visitor.put("indate", "1/2/2026");
        visitor.put("category", category);
        visitor.put("Vstatus", "Verified");
        visitor.put("V1status", "IN");
        visitor.put("Upload_Photo", "");
        // This endpoint's reply is checked for "Success" with a capital S.
        assertTrue(new RequestHandler().sendPostRequest(AppTags.URL_AddVisitor, visitor).contains("Success"));
    }

    /** Logs the guard in and waits for Home to download the society's gates and flats. */
    static HomeActivity guardHome() {
        HomeActivity home = login("guard", "guard123");
        // Home downloads the gates and flats; the form's spinners need them, so the guard's Home
        // is returned only once GateDB holds two gates and MemberDB two flats of wing B.
        waitFor("gates and flats", () -> new GateDB(app()).getGateDetails().size() == 2
                && new MemberDB(app()).getFlatDetails("B").size() == 2);
        return home;
    }

    static VisitorEntry openAsGuard() {
        HomeActivity home = guardHome();
        click(home, R.id.layout_ventry);
        return follow(home, VisitorEntry.class);
    }

    /**
     * Polls until the spinner reports the new position, so later steps see the change the
     * selection causes.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor("selection " + position, () -> spinner.getSelectedItemPosition() == position);
    }

    /** Types a new number and fills the form but for the given gaps. */
    private static VisitorEntry fillForm(HomeActivity home, String name, int wing, int purpose) {
        click(home, R.id.layout_ventry);
        VisitorEntry entry = follow(home, VisitorEntry.class);
        type(entry, R.id.etphoneno, "9000000011");
        type(entry, R.id.edvname, name);
        select(entry.wing, wing);
        waitFor("flats of the wing", () -> entry.flatno.getAdapter() != null
                && entry.flatno.getAdapter().getItem(0).equals(wing == 0 ? "101" : ""));
        select(entry.purpose, purpose);
        return entry;
    }

    /** Lets a check-in the screen may have started finish, then checks it started none. */
    static void assertNothingSent(Activity screen) throws Exception {
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get();
        waitFor("the main looper", () -> true);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void checkInNewVisitorWithOtpAndPhoto() {
        // Granted before opening, so the photo button below starts the camera directly instead of
        // asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VisitorEntry entry = openAsGuard();
        type(entry, R.id.etphoneno, "9000000011");
        // llayout is checked visible once a number has been typed.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.llayout).getVisibility());

        click(entry, R.id.otpb);
        Dialog otp = ShadowDialog.getLatestDialog();
        otp.findViewById(R.id.sendotp).performClick();
        // vCode is filled when the OTP is sent; the test reads the code from that field instead of
        // a message.
        waitFor("the OTP", () -> entry.vCode != null && !entry.vCode.isEmpty());
        ((TextView) otp.findViewById(R.id.keygiven)).setText(entry.vCode.get(0));
        otp.findViewById(R.id.otp).performClick();
        waitForToast("9000000011 Number is Verified !");

        click(entry, R.id.takeimage);
        // The camera's start is answered with a 40x40 bitmap in the "data" extra, which stands for
        // the captured photo.
        Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(entry).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

        type(entry, R.id.edvname, "Ravi Kumar");
        type(entry, R.id.vidnum, "ID-77");
        type(entry, R.id.etstatecode, "12");
        type(entry, R.id.edstateinitial, "AB");
        type(entry, R.id.edfourdigit, "4321");
        select(entry.gate, 1);
        select(entry.wing, 0);
        // Wing A's flat list has three entries, and its first, "101", is chosen.
        waitFor("flats of wing A", () -> entry.flatno.getAdapter() != null && entry.flatno.getCount() == 3);
        select(entry.flatno, 0);
        select(entry.purpose, 2);
        // One tap ticks the frequent category, which is why the visitor later appears on the
        // frequent visitors' list.
        click(entry, R.id.category);
        click(entry, R.id.checkin);

        waitForToast("Ravi Kumar checked IN Successfully at " + entry.ctime);
        // The stored visit must record the logged-in guard in its Security field.
        assertEquals("guard", server.newestVisitor("Security"));
        // A successful check-in starts Home, from which the screen is opened again.
        HomeActivity home = follow(entry, HomeActivity.class);

        // The number is now known: typing it again fills the form from the stored visit.
        click(home, R.id.layout_ventry);
        VisitorEntry again = follow(home, VisitorEntry.class);
        type(again, R.id.etphoneno, "9000000011");
        waitFor("the stored visitor", () -> text(again, R.id.edvname).equals("Ravi Kumar"));
        assertEquals("9000000011 Number is Verified!", ShadowToast.getTextOfLatestToast());
        assertEquals("ID-77", text(again, R.id.vidnum));
        assertEquals("12", text(again, R.id.etstatecode));
        assertEquals("AB", text(again, R.id.edstateinitial));
        assertEquals("4321", text(again, R.id.edfourdigit));
        // The number's stored visit has a photo, so the photo button is hidden;
        // lookupWithoutPhotoFillsForm shows it visible when the reply carries none.
        assertEquals(View.GONE, again.findViewById(R.id.takeimage).getVisibility());
        ImageView photo = again.findViewById(R.id.mpimgchoose);
        waitFor("the stored photo", () -> photo.getDrawable() != null);

        // He is listed inside, at Gate 2, for flat A-101.
        ViewGroup inside = again.findViewById(R.id.outrecycler_show_notification);
        waitFor("the visitors inside", () -> inside.getChildCount() == 1);
        // Gate position 1 was chosen, which shows as "Gate 2" in the row.
        assertEquals("Gate 2", text(inside.getChildAt(0), R.id.tvouttime));
        inside.getChildAt(0).findViewById(R.id.LinearLayout1).performClick();
        assertEquals("A-101", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvflats));

        // Marked as frequent, he is on the frequent visitors' list.
        click(home, R.id.layout_fv);
        ViewGroup frequent = follow(home, FriquentVisitor.class).findViewById(R.id.recycler_show_notification);
        waitFor("the frequent visitors", () -> frequent.getChildCount() == 1);
        assertEquals("Ravi Kumar", text(frequent.getChildAt(0), R.id.tv_vname));
    }

    @Test
    public void checkOutMarksVisitorOut() {
        checkedIn("Ravi", "9000000001", "Regular Visitor");
        checkedIn("Sita", "9000000002", "Regular Visitor");
        VisitorEntry entry = openAsGuard();
        ViewGroup inside = entry.findViewById(R.id.outrecycler_show_notification);
        // Rows are read by index: the visitor posted second is at row 0 and the first at row 1.
        waitFor("the visitors inside", () -> inside.getChildCount() == 2);
        View ravi = inside.getChildAt(1);
        assertEquals("Ravi", text(ravi, R.id.tv_vname));
        assertEquals("9000000001", text(ravi, R.id.tv_vmobile));
        // The in time shows exactly as it was posted.
        assertEquals("9:5", text(ravi, R.id.tvintime));

        ravi.findViewById(R.id.viewImage).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to Out Ravi..?", text(confirm.getWindow().getDecorView(), R.id.tvvisitor));
        confirm.findViewById(R.id.byes).performClick();
        waitForToast("Ravi Checked out Successfully at: " + entry.ctime);

        HomeActivity home = follow(entry, HomeActivity.class);
        click(home, R.id.layout_ventry);
        VisitorEntry again = follow(home, VisitorEntry.class);
        ViewGroup left = again.findViewById(R.id.outrecycler_show_notification);
        // Waiting only for a non-empty list and then asserting one row means a list still showing
        // both visitors fails here.
        waitFor("the visitors inside", () -> left.getChildCount() > 0);
        assertEquals(1, left.getChildCount());
        assertEquals("Sita", text(left.getChildAt(0), R.id.tv_vname));
    }

    @Test
    public void untickedFrequentChecksInRegularVisitor() {
        VisitorEntry entry = fillForm(guardHome(), "Ravi", 0, 2);
        click(entry, R.id.category);
        // The second tap unticks the box, so the visit must go out as "Regular Visitor".
        click(entry, R.id.category);
        click(entry, R.id.checkin);
        waitForToast("Ravi checked IN Successfully at " + entry.ctime);
        assertEquals("Regular Visitor", server.newestVisitor("category"));
    }

    @Test
    public void checkInRetriedAfterNoNetworkStaysRegular() {
        VisitorEntry entry = fillForm(guardHome(), "Ravi", 0, 2);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // The saved Wi-Fi info is removed and later restored, so the first tap meets no network
        // and the second gets through.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(entry, R.id.checkin);
        waitForToast("Network is not connected");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        click(entry, R.id.checkin);
        waitForToast("Ravi checked IN Successfully at " + entry.ctime);
        // The category must stay Regular after the failed first attempt.
        assertEquals("Regular Visitor", server.newestVisitor("category"));
    }

    @Test
    public void otherPurposeSendsTypedPurpose() {
        // Purpose position 13 reveals the free-text field, and its text is what the server stores
        // as the purpose.
        VisitorEntry entry = fillForm(guardHome(), "Ravi", 0, 13);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.etvother).getVisibility());
        type(entry, R.id.etvother, "Lift inspection");
        click(entry, R.id.checkin);
        waitForToast("Ravi checked IN Successfully at " + entry.ctime);
        assertEquals("Lift inspection", server.newestVisitor("purpose"));
    }

    @Test
    public void verifyBeforeAnyOtpAsksForValidOtp() {
        // No OTP has been sent, so vCode holds no code and any typed key is refused on keygiven.
        VisitorEntry entry = openAsGuard();
        click(entry, R.id.otpb);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((TextView) otp.findViewById(R.id.keygiven)).setText("1234");
        otp.findViewById(R.id.otp).performClick();
        assertEquals("Please enter valid otp", String.valueOf(((TextView) otp.findViewById(R.id.keygiven)).getError()));
    }

    @Test
    public void lookupWithoutPhotoFillsForm() {
        // The lookup reply carries a name and status but no photo.
        server.reply("verifyRegularVisitor", Map.of("posts", List.of(Map.of("Name", "Ravi", "Vstatus", "Verified"))));
        VisitorEntry entry = openAsGuard();
        type(entry, R.id.etphoneno, "9000000011");
        waitFor("the stored visitor", () -> text(entry, R.id.edvname).equals("Ravi"));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.takeimage).getVisibility());
    }

    @Test
    public void noVisitorListClosesProgress() {
        // An empty reply for the inside list must still close the progress dialog.
        server.reply("checkout", Map.of());
        VisitorEntry entry = openAsGuard();
        waitFor("the progress dialog to close", () -> !entry.pDialog.isShowing());
    }

    @Test
    public void photoAsksForMissingCameraPermission() {
        assertPhotoAsksForPermission(openAsGuard(), R.id.takeimage);
    }

    @Test
    public void missingNameIsMarked() throws Exception {
        VisitorEntry entry = fillForm(guardHome(), "", 0, 2);
        click(entry, R.id.checkin);
        assertEquals("Enter Visitor Name!", String.valueOf(((TextView) entry.findViewById(R.id.edvname)).getError()));
        assertNothingSent(entry);
    }

    @Test
    public void missingFlatIsMarked() throws Exception {
        HomeActivity home = guardHome();
        // Adds wing C whose only flat is "", so choosing that wing leaves no flat selected.
        new MemberDB(app()).insertUserDetails("", "C"); // a wing listed without a flat number
        VisitorEntry entry = fillForm(home, "Ravi", 2, 2);
        click(entry, R.id.checkin);
        assertEquals("please select flat no!", String.valueOf(((TextView) entry.flatno.getSelectedView()).getError()));
        assertNothingSent(entry);
    }

    @Test
    public void missingPurposeIsMarked() throws Exception {
        // Purpose position 0 is the unselected entry, so the error goes on the purpose spinner's
        // selected view.
        VisitorEntry entry = fillForm(guardHome(), "Ravi", 0, 0);
        click(entry, R.id.checkin);
        assertEquals("please select purpose!", String.valueOf(((TextView) entry.purpose.getSelectedView()).getError()));
        assertNothingSent(entry);
    }
}
