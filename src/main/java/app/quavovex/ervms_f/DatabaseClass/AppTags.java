/*
 * Holds the shared-preference file name and key strings for the member session, plus the
 * web-service endpoint addresses, each formed by appending a script file name to one shared base
 * address.
 */
package app.quavovex.ervms_f.DatabaseClass;

public class AppTags
{
    /**
     * These preference constants are package-private, so only classes in this package can read
     * them; PREF_NAME names the preference file, and the KEY_ and IS_LOGIN values are keys stored
     * inside it.
     */
    static final String PREF_NAME = "Member";
    static final String KEY_SOCIETYNO = "Society_Registration_No";
    static final String KEY_USERNAME = "username";
    static final String KEY_PASSWORD = "password";
    static final String KEY_FLATNO = "flatno";
    static final String IS_LOGIN = "IsLoggedIn";
    static final String Key_usertype = "user_type";
    static final String KEY_NAME = "name";

    /**
     * Base address shared by every URL_ field below. It is not final, but each URL_ string is
     * concatenated once when the class initializes, so assigning abc later leaves every existing
     * URL_ value pointing at the old base.
     */
    public static String abc = "https://service.example/webservices/";

    /**
     * Each endpoint is the base followed by a script name; for example, URL_LOGIN is abc plus
     * login.php. These fields are also non-final, so one endpoint can be replaced without touching
     * the others.
     */
    public static String URL_LOGIN = abc + "login.php";
    public static String URL_verifyRegularVisitor = abc + "verifyRegularVisitor.php";
    public static String URL_AddVisitor = abc + "AddVisitor.php";
    public static String URL_expected_visitor_registration = abc + "expected_visitor_registration.php";
    public static String URL_searchVisitor = abc + "searchVisitor.php";
    public static String URL_friquentVisitor = abc + "friquentVisitor.php";
    public static String URL_checkout = abc + "checkout.php";
    public static String URL_RemoveVisitorout = abc + "RemoveVisitorout.php";
    public static String URL_add_Security = abc + "add_security.php";
    public static String URL_add_vendor = abc + "add_vendor.php";
    public static String URL_add_key = abc + "add_key.php";
    public static String URL_key_report = abc + "key_report.php";
    public static String URL_sendotp = abc + "send_visitor_otp.php";
    public static String URL_SendPanic = abc + "send_panic.php";
    public static String URL_member_notification = abc + "member_notification.php";
    public static String URL_expected_visitor_report = abc + "expected_visitor_report.php";
    public static String URL_expected_visitor_chnge_status = abc + "expected_visitor_chnge_status.php";
    public static String URL_society_gate_information = abc + "society_gate_information.php";
    public static String URL_society_information_report = abc + "society_information_report.php";
    public static String URL_tanker_report = abc + "tanker_report.php";
    public static String URL_inventory_report = abc + "inventory_report.php";
    public static String URL_visitor_report_admin = abc + "visitor_report_admin.php";
    public static String URL_visitor_report_member = abc + "visitor_report_member.php";
    public static String URL_change_key_status = abc + "change_key_status.php";
    public static String URL_get_flat_wing = abc + "get_flat_wing.php";
    public static String URL_change_password_member = abc + "change_password_member.php";
    public static String URL_add_inventory = abc + "add_inventory.php";
    public static String URL_parking_management = abc + "parking_management.php";
    public static String URL_add_tanker = abc + "add_tanker.php";
    public static String URL_member_information=abc +"member_information.php";
    public static String URL_member_profile_update=abc + "member_profile_update.php";
    public static String URL_vehical_registration=abc + "vehical_registration.php";
    public static String URL_panic_notification=abc + "panic_notification.php";
    public static String URL_addFamilyMember=abc + "add_family_member.php";
    public static String URL_select_vendor=abc + "select_vendor.php";
    public static String URL_key_report_all=abc + "key_report_all.php";
    public static String URL_Vender=abc + "vender_list.php";
    public static String URL_deleteVender=abc + "delete_vender.php";
    public static String URL_ftanker_report=abc + "filter_tanker_report.php";
    public static String URL_accept_decline=abc + "accept_decline.php";
    public static String URL_accept_decline_report=abc + "accept_decline_report.php";
}
