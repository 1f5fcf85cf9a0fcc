package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import webservices.StandInServer;

/**
 * Runs the app against the stand-in server: starts it for each test, points the JVM's HTTP and
 * HTTPS proxies at it, trusts its certificate, puts the emulated device on Wi-Fi, and gives the steps a user takes on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInSetup {
    /**
     * A new server is started before each test and stopped after it.
     */
    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start();
        // The app's requests follow the JVM proxy settings, so plain HTTP goes to the server's
        // port and HTTPS goes to its tunnel port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        // HTTPS connections have to accept the server's certificate, so the default socket factory
        // becomes the server's client sockets.
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.clientSockets());
        // The no-network tests clear this network and get "Network is not connected", so every
        // test starts on connected Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run until the condition holds, or fails after 15 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline is used because network work runs on background threads, which
        // idling the looper does not drive.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs posted main-thread work, such as results handed back by background tasks,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short pause lets background threads move on between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, and the message names the wait that timed out.
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup() takes the activity through create, start, resume and layout, as if it were
        // shown.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand back the intent it read.
        Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity to start the given one, and opens it with that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent intent = nextStarted(from);
        // Fails at once if the screen started some other activity.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return launch(to, intent);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for an alert dialog with the given message. */
    protected static void waitForAlert(String message) {
        // The null check comes first because no alert may have been shown yet.
        waitFor("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Clicks the view that opens a date picker, sets the date (month 1-12) and presses OK. */
    protected static void pickDate(Activity activity, int id, int day, int month, int year) {
        click(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months 0-11, so March is passed in as 3 and given to the picker as 2.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets main-thread work from the OK press run before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants camera and storage, clicks the photo button and answers the camera with a small bitmap. */
    protected static void takePhoto(Activity activity, int button) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, button);
        // The camera intent is captured, not launched; receiveResult answers it as a camera would,
        // with a bitmap under "data".
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /** Opens Login, types the user and password and taps the login button. */
    protected static Login submit(String user, String password) {
        Login login = launch(Login.class);
        type(login, R.id.user_ids, user);
        type(login, R.id.userpswd, password);
        // Starts left from earlier screens (e.g. a logout's) are not the ones this login makes.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        click(login, R.id.btnlogin);
        return login;
    }

    /**
     * Grants storage but not the camera, clicks the photo button and checks that the permissions are
     * asked for: the permission request is the newest start, and the camera is never started.
     */
    protected static void assertPhotoAsksForPermission(Activity activity, int button) {
        // The camera is left ungranted, so the photo button has to request permissions rather than
        // start the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, button);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // The permission request shows up as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Drains the remaining starts; none of them may be an image capture.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        }
    }

    /**
     * Binds one new list row to the visitor at position from, reuses it for the one at to, as
     * scrolling does, and taps its check-in button.
     */
    protected static void tapCheckInOfReusedRow(RecyclerView.Adapter rows, ViewGroup list, int from, int to) {
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(list, 0);
        rows.onBindViewHolder(row, from);
        // The same holder is bound a second time, so the click must act on the visitor at to, not
        // the one at from.
        rows.onBindViewHolder(row, to);
        row.itemView.findViewById(R.id.checkin).performClick();
    }

    /** Logs in through the Login screen and returns the Home screen it opens. */
    protected static HomeActivity login(String user, String password) {
        return follow(submit(user, password), HomeActivity.class);
    }
}
