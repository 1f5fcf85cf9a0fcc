/*
 * Follows one key through its life: a guard records who took it, the key list shows it as taken in
 * red, and pressing its submit button returns it, after which the row shows "submit" in green with
 * the button hidden. The screen is reopened through HomeActivity after each step so that the list
 * is fetched again.
 */
package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KeyManagementTest extends StandInSetup {

    private static KeyManagement open(HomeActivity home) {
        click(home, R.id.layoutKeymgt);
        return follow(home, KeyManagement.class);
    }

    /**
     * Waits until the list has exactly one row and returns it, so a leftover or duplicate entry
     * would make the wait fail.
     */
    private static View onlyRow(KeyManagement keys) {
        RecyclerView list = keys.findViewById(R.id.outrecycler_show_notification);
        waitFor("the key list", () -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private static TextView status(View row) {
        return row.findViewById(R.id.tvstatus);
    }

    @Test
    public void takeKeyThenSubmitIt() {
        KeyManagement keys = open(login("guard", "guard123"));
        click(keys, R.id.takenkey);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.skey)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.keygiven)).setText("Ramesh");
        ((EditText) dialog.findViewById(R.id.mobile)).setText("9000000005");
        // Spinner index 2 selects the key type that the toast names, together with the recipient
        // and the logged-in guard.
        dialog.findViewById(R.id.submit).performClick();
        waitForToast("Ramesh taken Gym/जिम key by guard");

        KeyManagement taken = open(follow(keys, HomeActivity.class));
        View row = onlyRow(taken);
        assertEquals("Ramesh", ((TextView) row.findViewById(R.id.tv_handed_over_to)).getText().toString());
        assertEquals("Gym/जिम", ((TextView) row.findViewById(R.id.tv_keytype)).getText().toString());
        assertEquals("taken", status(row).getText().toString());
        // 0xFFFF0000 is opaque red in ARGB, used for a key still out; 0xFF00FF00, checked later,
        // is opaque green.
        assertEquals(0xFFFF0000, status(row).getCurrentTextColor());
        row.findViewById(R.id.submittedbutton).performClick();
        // Returning the key finishes the activity, so the test waits for that before reopening the
        // list.
        waitFor("the key's return", taken::isFinishing);

        row = onlyRow(open(follow(taken, HomeActivity.class)));
        assertEquals("submit", status(row).getText().toString());
        assertEquals(0xFF00FF00, status(row).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.submittedbutton).getVisibility());
    }
}
