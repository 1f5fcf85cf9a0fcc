package app.quavovex.ervms_f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class AddFamilyMemberTest extends StandInSetup {

    private static AddFamilyMember open() {
        HomeActivity home = login("member1", "member123");
        click(home, R.id.layout_VisitorProfile);
        Myprofile profile = follow(home, Myprofile.class);
        click(profile, R.id.addfmember);
        return follow(profile, AddFamilyMember.class);
    }

    private static String error(AddFamilyMember screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    @Test
    public void familyMemberIsAddedToTheFlat() {
        AddFamilyMember screen = open();
        type(screen, R.id.edtName, "Meera");
        type(screen, R.id.edtMobile, "9822200000");
        click(screen, R.id.btnSubmit);
        waitForToast("Family Member Added Successfully !");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameIsRefused() {
        AddFamilyMember screen = open();
        type(screen, R.id.edtMobile, "9822200000");
        click(screen, R.id.btnSubmit);
        assertEquals("Please enter Name", error(screen, R.id.edtName));
    }

    @Test
    public void shortMobileIsRefused() {
        AddFamilyMember screen = open();
        type(screen, R.id.edtName, "Meera");
        type(screen, R.id.edtMobile, "98222");
        click(screen, R.id.btnSubmit);
        assertEquals("Please enter valid Mobile Number", error(screen, R.id.edtMobile));
    }
}
