/*
 * Checks the panic alert flow: a member confirms and sends an alert, then a guard's panic screen
 * shows exactly that one alert with its message. When sending fails, the member sees the network
 * toast and the confirmation message stays hidden.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class PanicTest extends StandInSetup {

    private static Panic open(HomeActivity home) {
        click(home, R.id.alert);
        return follow(home, Panic.class);
    }

    @Test
    public void memberRaisesPanicAndSecuritySeesIt() {
        Panic panic = open(login("member1", "member123"));
        // Opening the panic screen brings up a confirmation dialog first; its OK button sends the
        // alert.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txtOk).performClick();
        waitFor("the confirmation", () -> panic.findViewById(R.id.layMessage).getVisibility() == View.VISIBLE);
        click(panic, R.id.btnSubmit);
        HomeActivity home = follow(panic, HomeActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.nav_logout));

        Panic alerts = open(login("guard", "guard123"));
        ViewGroup list = alerts.findViewById(R.id.recyclerPanic);
        waitFor("the panic alerts", () -> list.getChildCount() > 0);
        // After waiting for any row, the count must be exactly one, so a duplicated alert fails
        // the test.
        assertEquals(1, list.getChildCount());
        assertEquals("member1", text(list.getChildAt(0), R.id.tv_vname));
        assertEquals("Panic Alert", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("A - Flat 101: member1 needs help", text(list.getChildAt(0), R.id.tvMessage));
    }

    @Test
    public void failedPanicAlertIsReported() {
        // With send_panic set to fail, the message layout must stay GONE after the network toast.
        server.fail("send_panic");
        Panic panic = open(login("member1", "member123"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        waitForToast("Network is not connected");
        assertEquals(View.GONE, panic.findViewById(R.id.layMessage).getVisibility());
    }
}
