package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;

public class AddUserTest extends StandInSetup {

    private static AddUser open() {
        HomeActivity home = login("admin", "admin123");
        click(home, R.id.layAddUser);
        return follow(home, AddUser.class);
    }

    private static String error(AddUser screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    @Test
    public void newGuardCanLogInAsSecurity() {
        AddUser screen = open();
        type(screen, R.id.edtUsername, "guard2");
        type(screen, R.id.edtPassword, "gate456");
        type(screen, R.id.edtMobile, "9876500012");
        click(screen, R.id.btnSubmit);
        waitForToast("Security User Added Successfully !");
        follow(screen, HomeActivity.class);

        new SQLiteHandler(app()).deleteUsers();
        HomeActivity home = login("guard2", "gate456");
        assertEquals("Security", new SQLiteHandler(app()).getUserDetails().get("Usertype"));
        assertEquals("9876500012", new SQLiteHandler(app()).getUserDetails().get("Phone_Number"));
        assertEquals("Green Park Society", ((TextView) home.findViewById(R.id.snotv)).getText().toString());
    }

    @Test
    public void emptyUsernameIsRefused() {
        AddUser screen = open();
        type(screen, R.id.edtPassword, "gate456");
        click(screen, R.id.btnSubmit);
        assertEquals("Please enter Username", error(screen, R.id.edtUsername));
    }

    @Test
    public void emptyPasswordIsRefused() {
        AddUser screen = open();
        type(screen, R.id.edtUsername, "guard2");
        click(screen, R.id.btnSubmit);
        assertEquals("Please enter Password", error(screen, R.id.edtPassword));
    }
}
