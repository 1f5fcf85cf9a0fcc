/*
 * Runs the home dashboard of a society visitor-management app. onCreate reads the logged-in user's
 * stored row from SQLiteHandler, binds the dashboard tiles and drawer rows, sets their first
 * visibility from the user type, and wires each one to open another screen. It then starts Volley
 * requests. societyinfo refines visibility from the account status and fills the visitor counters.
 * Gate and getVisitorOutData seed the local GateDB and MemberDB tables when those are empty. The
 * change-password dialog must run in order: sendotp fills vCode, the verify button checks the
 * typed code against vCode and sets strchangepassword, and only then does changepassword post it.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.SessionManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Drawer menu rows. Each is routed to onClick(View) below, and societyinfo sets its visibility
     * per user type once the server status is known.
     */
    LinearLayout layHome, layAddUser, layAddVender, layVisitorReport, layTankerManage, layParking, laychangePassword,
            layInventry, layKey, layout_VisitorProfile;
    ;
    TextView societyname;
    ProgressDialog pDialog;
    JSONArray contacts = null;
    Calendar mcurrentDate;
    int mYear, mMonth, mDay, mHour, mMinute;
    EditText etotp;
    Spinner vendercategary;
    String Securityname;
    DialogPlus dialogPlus;
    // Session Manager Class
    SessionManager sessionValues;
    Toast toast = null;
    boolean backPressedToExitOnce = false;
    SQLiteHandler dbsqlite;
    String sname, sno, mobile, cdate, ctime, gate, strchangepassword;
    GateDB gateDB;
    ArrayList<HashMap<String, String>> arraylist;
    DrawerLayout drawer;
    LinearLayout llvin, llvout, llmember, llkeymgt, layoutVisitorReport;
    SQLiteHandler db;
    ImageView alert, notification;
    AdRequest adRequest;
    LinearLayout gridView;
    TextView txtInCount, txtExpectedCount;
    /**
     * Static, so other screens can read these without a reference to this activity. They stay null
     * until a societyinfo response with report entries arrives, and each later entry overwrites
     * the previous values.
     */
    public static String society_verifide_contact_no, society_gate, society_vehical, society_visitor_id_no;
    String userstatus, Flat_No, Wing_No, wing, utype, flatno;
    MemberDB memberDB;
    ArrayAdapter adapter1;
    ArrayList<String> flat_no, wing_no;
    /**
     * OTP codes returned by the last sendotp call. It is rebuilt on every send, so codes from an
     * earlier send no longer match. While it is null (no send yet), the verify button does
     * nothing.
     */
    ArrayList<String> vCode;
    /**
     * tag carries the fixed value "expectedvisitor", passed as an extra when the expected-visitor
     * tile opens ExpectedVisitor.
     */
    String strotp, svmobile, svtype, svname, svcategary, svendermobile, tag = "expectedvisitor", dbimg;
    TextView txtname;
    /**
     * Wing details read from MemberDB at the end of onCreate. An empty list triggers
     * getVisitorOutData to fetch them.
     */
    List<String> fileName = new ArrayList<String>();
    /**
     * Gate names read from GateDB. An empty list triggers Gate() to fetch them from the server.
     */
    List<String> gateName = new ArrayList<String>();
    ImageView viewImage;
    String urlimg, usertype;
    /**
     * Timeout for the gate and flat/wing requests. The password, OTP and society-info requests use
     * 12000 ms instead.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    String url;
    String photo;

    @SuppressLint({"NewApi", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width == 600 && height == 976) {
            setContentView(R.layout.activity_home);
        } else
            setContentView(R.layout.activity_home);

        // The toolbar becomes the action bar, so the menu inflated in onCreateOptionsMenu and the
        // home button appear on it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbsqlite = new SQLiteHandler(this);
        // Map of the stored login row. Every user-dependent field below is read from it, and utype
        // drives all later visibility branches.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname = result.get("society_name");
        sno = result.get("Society_Registration_No");
        Securityname = result.get("username");
        utype = result.get("Usertype");
        mobile = result.get("Phone_Number");
        flatno = result.get("Flat_No");
        wing = result.get("Wing_Name");
        dbimg = result.get("Upload_Photo");
        userstatus = result.get("Authentication_status");

        societyname = (TextView) findViewById(R.id.snotv);

        // c supplies the hour and minute. The date parts are read again from mcurrentDate below,
        // overwriting the values taken from c.
        final Calendar c = Calendar.getInstance();
        layHome = (LinearLayout) findViewById(R.id.layHome);
        layAddUser = (LinearLayout) findViewById(R.id.layAddUser);
        layAddVender = (LinearLayout) findViewById(R.id.layAddVender);
        layVisitorReport = (LinearLayout) findViewById(R.id.layVisitorReport);
        layTankerManage = (LinearLayout) findViewById(R.id.layTankerManage);
        layInventry = (LinearLayout) findViewById(R.id.layInventry);
        layKey = (LinearLayout) findViewById(R.id.layKey);
        layParking = (LinearLayout) findViewById(R.id.layParking);
        laychangePassword = (LinearLayout) findViewById(R.id.laychangePassword);
        layout_VisitorProfile = (LinearLayout) findViewById(R.id.layout_VisitorProfile);

        txtExpectedCount = (TextView) findViewById(R.id.txtExpectedCount);
        txtInCount = (TextView) findViewById(R.id.txtInCount);

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        memberDB = new MemberDB(this);
        gateDB = new GateDB(this);
        // Calendar.MONTH is zero-based, hence the +1. No part is zero-padded.
        cdate = (mDay) + "/" + (mMonth + 1) + "/" + (mYear);
        // No padding here either: hour 9 and minute 5 give "9:5".
        ctime = mHour + ":" + mMinute;
        societyname.setText(sname);
        llvin = (LinearLayout) findViewById(R.id.layout_ventry);
        llvout = (LinearLayout) findViewById(R.id.layout_fv);
        llmember = (LinearLayout) findViewById(R.id.layout_EV);
        llkeymgt = (LinearLayout) findViewById(R.id.layoutKeymgt);
        alert = (ImageView) findViewById(R.id.alert);
        layoutVisitorReport = (LinearLayout) findViewById(R.id.layout_VisitorReport);
        notification = (ImageView) findViewById(R.id.notification);
        Log.d("devlog", "utype" + utype);
        // First visibility pass, from the locally stored type before any network reply. There are
        // three branches: "Member", "Security", and any other type value. societyinfo repeats this
        // per type once the account status is confirmed active.
        if (utype.equals("Member")) {
            llmember.setVisibility(View.VISIBLE);
            llvin.setVisibility(View.GONE);
            llvout.setVisibility(View.GONE);
            llkeymgt.setVisibility(View.GONE);
            layoutVisitorReport.setVisibility(View.VISIBLE);
            layout_VisitorProfile.setVisibility(View.VISIBLE);
            layAddVender.setVisibility(View.GONE);
            alert.setVisibility(View.VISIBLE);
            txtExpectedCount.setVisibility(View.GONE);
        } else if (utype.equals("Security")) {
            llvout.setVisibility(View.VISIBLE);
            llvin.setVisibility(View.VISIBLE);
            llkeymgt.setVisibility(View.VISIBLE);
            llmember.setVisibility(View.VISIBLE);
            layoutVisitorReport.setVisibility(View.GONE);
            layout_VisitorProfile.setVisibility(View.GONE);
            layAddVender.setVisibility(View.GONE);
            alert.setVisibility(View.VISIBLE);
            notification.setVisibility(View.VISIBLE);


        } else {
            llvout.setVisibility(View.GONE);
            llvin.setVisibility(View.GONE);
            llkeymgt.setVisibility(View.GONE);
            layoutVisitorReport.setVisibility(View.VISIBLE);
            llmember.setVisibility(View.VISIBLE);
            layoutVisitorReport.setVisibility(View.VISIBLE);
            layout_VisitorProfile.setVisibility(View.VISIBLE);
            alert.setVisibility(View.VISIBLE);
            txtExpectedCount.setVisibility(View.GONE);

        }
        // The alert icon opens Panic for every user type. It is made visible in all three branches
        // above.
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this, Panic.class);
                startActivity(intent);
            }
        });
        // Security users go to AcceptDecline, all others to Notification. Only the Security branch
        // above sets this icon visible explicitly.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utype.equals("Security")) {
                    Log.d("devlog", "in panic");
                    Intent intent = new Intent(HomeActivity.this, AcceptDecline.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, Notification.class);
                    startActivity(intent);
                }
            }
        });
        llvin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, VisitorEntry.class);
                startActivity(intent);
            }
        });
        llvout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FriquentVisitor.class);
                startActivity(intent);
            }
        });


        // The tag extra lets ExpectedVisitor know it was opened from this tile.
        llmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ExpectedVisitor.class);
                intent.putExtra("tag", tag);
                startActivity(intent);
            }
        });
        llkeymgt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, KeyManagement.class);
                startActivity(intent);
            }
        });
        layoutVisitorReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, VisitorReport.class);
                startActivity(intent);
            }
        });
        layout_VisitorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, Myprofile.class);
                startActivity(intent);
            }
        });
        // A second SQLiteHandler, built on the application context and kept in the field db.
        // Inside onCreate, that field is later shadowed by the local MemberDB named db.
        db = new SQLiteHandler(getApplicationContext());
        // Session manager
        sessionValues = new SessionManager(HomeActivity.this);
        gridView = (LinearLayout) findViewById(R.id.grid);
        arraylist = new ArrayList<HashMap<String, String>>();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        // The toggle links the toolbar's navigation icon to the drawer. syncState aligns the icon
        // with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_main);
        // The user's display name and avatar live in the navigation header (index 0), not in the
        // activity layout.
        View hView = navigationView.getHeaderView(0);
        txtname = (TextView) hView.findViewById(R.id.name);
        viewImage = (ImageView) hView.findViewById(R.id.imageView);
        // Security users get a bundled drawable. Every other type loads a remote image from a
        // prefix in AppTags plus the stored photo file name, with spaces encoded, so "my
        // photo.jpg" becomes "my%20photo.jpg". Any exception during this step is only logged,
        // leaving the header as the layout draws it.
        try {
            if (utype.isEmpty()) {
                Toast.makeText(getApplicationContext(), "User Profile Data is Empty", Toast.LENGTH_SHORT).show();

            } else {
                if (utype.equals("Security")) {
                    Glide.with(HomeActivity.this).load(R.drawable.boss).into(viewImage);
                } else {
                    urlimg = AppTags.abc + dbimg;
                    String userid = urlimg.replaceAll(" ", "%20");
                    Glide.with(HomeActivity.this).load(userid).into(viewImage);
                }
                txtname.setText(utype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every drawer row shares this activity as its listener, so one switch in onClick(View)
        // dispatches them by view id.
        layHome.setOnClickListener(this);
        layAddUser.setOnClickListener(this);
        layAddVender.setOnClickListener(this);
        layVisitorReport.setOnClickListener(this);
        layTankerManage.setOnClickListener(this);
        layInventry.setOnClickListener(this);
        layKey.setOnClickListener(this);
        layParking.setOnClickListener(this);
        laychangePassword.setOnClickListener(this);

        // Builds a default AdMob request and loads it into the banner view from the layout.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The request is asynchronous, so the visibility set above stays on screen until its
        // response arrives.
        societyinfo();
        // This local db shadows the SQLiteHandler field of the same name for the rest of onCreate.
        MemberDB db = new MemberDB(this);
        // Gate and flat/wing data are fetched only when their local tables are empty. Logout
        // clears both, so each fresh login fetches them once. Because inserts happen in the async
        // response, a restart before the reply fetches again.
        gateName = gateDB.getGateDetails();
        if (gateName.size() == 0) {
            Gate();
        }
        fileName = db.getWingDetails();
        if (fileName.size() == 0) {
            getVisitorOutData();
        }
    }

    /**
     * Posts the new password held in strchangepassword, with the stored phone number and society
     * number. It does nothing at all unless Connectivity reports a fast connection. Success is
     * judged by the text "success" appearing anywhere in the response JSON. On success it opens
     * Login and finishes this activity, so the user must sign in again.
     */
    void changepassword() {
        if (Connectivity.isConnectedFast(this)) {
            // A new request queue is created for each call, as in the other request methods here.
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject param = new JSONObject();
            try {
                param.put("Confirm_Password", strchangepassword);
                param.put("Phone_Number", mobile);
                param.put("society_no", sno);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST, AppTags.URL_change_password_member, param,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            String s = response.toString();
                            try {
                                {
                                    if (s.contains("success")) {

                                        Toast.makeText(HomeActivity.this, " Password Changed Successfully  ", Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(HomeActivity.this, Login.class);
                                        startActivity(intent);
                                        HomeActivity.this.finish();
                                    } else {
                                        Toast.makeText(HomeActivity.this, "Error", Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(HomeActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
            });
            // Timeout 12000 ms with 0 retries, so a slow server produces one error callback after
            // about 12 s rather than a repeat post.
            request.setRetryPolicy(new DefaultRetryPolicy(12000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    /**
     * Requests an OTP for mobNumber. It first replaces vCode with an empty list, so a verify
     * attempt before the reply finds no match. Each "vCode" in the response's "posts" array is
     * added to that list, and strotp keeps the last one. A null vCode entry shows a refresh hint
     * instead.
     */
    private void sendotp(String mobNumber) {
        if (Connectivity.isConnectedFast(this)) {
            vCode = new ArrayList<String>();
            RequestQueue queue = Volley.newRequestQueue(this);
            final JSONObject params = new JSONObject();
            try {
                params.put("mob_number", mobNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_sendotp, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A response without "posts" throws here, is caught and logged,
                                // and leaves vCode empty.
                                JSONArray jsonArray = response.getJSONArray("posts");
                                try {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.isNull("vCode")) {
                                            Toast.makeText(HomeActivity.this, "Please Refresh to resend OTP", Toast.LENGTH_LONG).show();
                                        } else {

                                            vCode.add(jsonObject.getString("vCode"));
                                            strotp = jsonObject.getString("vCode");
                                            Log.d("devlog", "otp received");
                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // Failures are only logged. The user still sees the "OTP sended" toast raised by
                // the send button.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(12000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);

        }

    }

    /**
     * Loads society status and visitor counts. The response array must hold objects at indexes 0,
     * 1 and 2, keyed "society_information_report", "expected_visitor" and "visitor_In". A shorter
     * array throws JSONException, which is caught, leaving the screen as onCreate set it. When all
     * three keys are null, nothing changes.
     */
    private void societyinfo() {

        if (Connectivity.isConnected(this)) {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {
                params.put("Society_Reg_No", sno);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, AppTags.URL_society_information_report, params,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            try {
                                Log.d("devlog", "response URL_society_information_report_data::" + response.toString());
                                // Fixed positions: index 0 carries the report, index 1 the
                                // expected count, index 2 the inside count.
                                JSONObject value = response.getJSONObject(0);
                                JSONObject value1 = response.getJSONObject(1);
                                JSONObject value2 = response.getJSONObject(2);
                                if (value.isNull("society_information_report") && value1.isNull("expected_visitor") && value2.isNull("visitor_In")) {

                                } else {

                                    // getJSONArray throws when this key is null, even if the
                                    // counts are present. The catch then skips the count updates
                                    // too.
                                    JSONArray reportArray = value.getJSONArray("society_information_report");
                                    for (int k = 0; k < reportArray.length(); k++) {
                                        JSONObject reportObject = (JSONObject) reportArray.get(k);
                                        // Each report entry overwrites these values, so the last
                                        // entry wins. With an empty array, userstatus keeps the
                                        // Authentication_status read from the local database.
                                        userstatus = reportObject.getString("status");
                                        society_verifide_contact_no = reportObject.getString("society_verifide_contact_no");
                                        society_gate = reportObject.getString("society_gate");
                                        society_vehical = reportObject.getString("society_vehical");
                                        society_visitor_id_no = reportObject.getString("society_visitor_id_no");
                                    }
                                    // Any status other than exactly "Active" hides the five main
                                    // tiles. The drawer rows keep whatever visibility they had.
                                    if (!userstatus.equals("Active")) {
                                        Toast.makeText(getApplicationContext(), "Your Id is Blocked Contact to Admin", Toast.LENGTH_LONG).show();
                                        llvout.setVisibility(View.GONE);
                                        llvin.setVisibility(View.GONE);
                                        llkeymgt.setVisibility(View.GONE);
                                        llmember.setVisibility(View.GONE);
                                        layoutVisitorReport.setVisibility(View.GONE);
                                    } else {
                                        // Member: only the expected-visitor and report tiles are
                                        // shown, plus the home, password, visitor-report and
                                        // parking drawer rows. The header shows the stored user
                                        // name instead of the type.
                                        if (utype.equals("Member")) {
                                            llmember.setVisibility(View.VISIBLE);
                                            llvin.setVisibility(View.GONE);
                                            llvout.setVisibility(View.GONE);
                                            llkeymgt.setVisibility(View.GONE);
                                            layoutVisitorReport.setVisibility(View.VISIBLE);
                                            layHome.setVisibility(View.VISIBLE);
                                            laychangePassword.setVisibility(View.VISIBLE);
                                            layAddUser.setVisibility(View.GONE);
                                            layVisitorReport.setVisibility(View.VISIBLE);
                                            layTankerManage.setVisibility(View.GONE);
                                            layInventry.setVisibility(View.GONE);
                                            layKey.setVisibility(View.GONE);
                                            layParking.setVisibility(View.VISIBLE);
                                            txtname.setText(Securityname);
                                        } else if (utype.equals("Security")) {
                                            llvout.setVisibility(View.VISIBLE);
                                            llvin.setVisibility(View.VISIBLE);
                                            llkeymgt.setVisibility(View.VISIBLE);
                                            layoutVisitorReport.setVisibility(View.GONE);
                                            llmember.setVisibility(View.VISIBLE);
                                            layHome.setVisibility(View.VISIBLE);
                                            layAddUser.setVisibility(View.GONE);
                                            laychangePassword.setVisibility(View.GONE);
                                            layVisitorReport.setVisibility(View.VISIBLE);
                                            layTankerManage.setVisibility(View.VISIBLE);
                                            layInventry.setVisibility(View.VISIBLE);
                                            layKey.setVisibility(View.VISIBLE);
                                            layParking.setVisibility(View.VISIBLE);
                                            txtname.setText(utype);
                                        } else {
                                            layHome.setVisibility(View.VISIBLE);
                                            layAddUser.setVisibility(View.VISIBLE);
                                            layVisitorReport.setVisibility(View.VISIBLE);
                                            layTankerManage.setVisibility(View.VISIBLE);
                                            layInventry.setVisibility(View.VISIBLE);
                                            layKey.setVisibility(View.VISIBLE);
                                            layParking.setVisibility(View.VISIBLE);
                                            laychangePassword.setVisibility(View.VISIBLE);
                                            txtname.setText(utype);
                                            llvout.setVisibility(View.GONE);
                                            llvin.setVisibility(View.GONE);
                                            llkeymgt.setVisibility(View.GONE);
                                            llmember.setVisibility(View.VISIBLE);
                                            layoutVisitorReport.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Only non-null countExpected values are shown, and the last
                                    // one in the array wins.
                                    JSONArray expectedArray = value1.getJSONArray("expected_visitor");
                                    for (int m = 0; m < expectedArray.length(); m++) {
                                        JSONObject expectedObject = (JSONObject) expectedArray.get(m);

                                        if (!expectedObject.isNull("countExpected")) {
                                            String steExpectedCount = expectedObject.getString("countExpected");
                                            txtExpectedCount.setText(steExpectedCount);
                                        }

                                    }
                                    // Unlike the expected array, this one is checked for null
                                    // first. Each entry's countMember replaces the text, so the
                                    // last entry is displayed.
                                    if (!value2.isNull("visitor_In")) {
                                        JSONArray visitorInArray = value2.getJSONArray("visitor_In");
                                        for (int l = 0; l < visitorInArray.length(); l++) {
                                            JSONObject visitorInObject = (JSONObject) visitorInArray.get(l);
                                            String steInCount = visitorInObject.getString("countMember");
                                            Log.d("devlog", "steInCount data::" + steInCount);
                                            txtInCount.setText(steInCount);

                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            // Same 12 s, no-retry policy as the password request.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        } else {
            Toast.makeText(getApplicationContext(), "Check internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the society's flat and wing pairs and stores each one in MemberDB. It is called from
     * onCreate only when the wing table is empty, and a null "posts" value inserts nothing. A
     * JSONException mid-loop keeps the rows already inserted.
     */
    private void getVisitorOutData() {

        if (Connectivity.isConnected(this)) {
            flat_no = new ArrayList<>();
            wing_no = new ArrayList<>();
            memberDB = new MemberDB(this);
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {
                params.put("Society_Reg_No", sno);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body key is Society_Reg_No, the same key societyinfo uses. Gate() uses
            // Society_No instead.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_get_flat_wing, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("devlog", "wing_flat =" + response);

                            if (response.isNull("posts")) {
                            } else {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("posts");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        Flat_No = c.getString("Flat_No");
                                        Wing_No = c.getString("Wing_Name");
                                        memberDB.insertUserDetails(Flat_No, Wing_No);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            // 6 s timeout, no retry. Caching is turned off so a stale cached list is never stored
            // into the table.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    /**
     * Fetches the society's gate names and inserts each "Add_gate" value into GateDB. It runs only
     * when the local gate table is empty, and a null "Society_gate_name" inserts nothing.
     */
    private void Gate() {

        if (Connectivity.isConnected(this)) {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {
                params.put("Society_No", sno);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_society_gate_information, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.isNull("Society_gate_name")) {
                            } else {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("Society_gate_name");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        gate = c.getString("Add_gate");
                                        gateDB.insertUserDetails(gate);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    /**
     * Handles the drawer rows registered in onCreate. Each row starts its screen and then closes
     * the drawer if it is open. layHome only closes the drawer, and laychangePassword opens the
     * OTP dialog instead of a screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layAddUser:
                startActivity(new Intent(HomeActivity.this, AddUser.class));
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.layAddVender:
                startActivity(new Intent(HomeActivity.this, Vender.class));
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;

            case R.id.layHome:
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.layInventry:
                startActivity(new Intent(HomeActivity.this, Inventory.class));

                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.layTankerManage:
                startActivity(new Intent(HomeActivity.this, TankerManagement.class));
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.layKey:
                startActivity(new Intent(HomeActivity.this, KeyReport.class));
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.layParking:
                startActivity(new Intent(HomeActivity.this, Parking.class));
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            case R.id.layVisitorReport:
                startActivity(new Intent(HomeActivity.this, VisitorReport.class));
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                break;
            // The drawer is closed before the dialog opens so the dialog is not shown over it.
            case R.id.laychangePassword:
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }

                // Not cancelable, so back presses and outside taps are ignored. The dialog closes
                // only through the cut button or a successful OTP match.
                dialogPlus = DialogPlus
                        .newDialog(this)
                        .setCancelable(false)
                        .setContentHolder(
                                new ViewHolder(R.layout.changepassword_item))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).setPadding(10, 10, 10, 10)
                        .create();
                final EditText vmobile = (EditText) dialogPlus.findViewById(R.id.vmobile);
                // Pre-filled with the stored phone number but editable. The OTP goes to whatever
                // number is in the field when the send button is pressed.
                vmobile.setText(mobile);
                etotp = (EditText) dialogPlus.findViewById(R.id.etotp);
                final EditText newpassword = (EditText) dialogPlus.findViewById(R.id.newpassword);
                final Button otpsend = (Button) dialogPlus.findViewById(R.id.sendotp);
                final Button verifystatus = (Button) dialogPlus.findViewById(R.id.otp);
                Button cut = (Button) dialogPlus.findViewById(R.id.bcut);
                final Chronometer chronometer = (Chronometer) dialogPlus.findViewById(R.id.chronometer);
                cut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogPlus.dismiss();
                    }
                });
                otpsend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otpsend.setVisibility(View.GONE);
                        // A 60 s countdown ticking each second. For 45500 ms left, the minutes are
                        // 45500/60000 = 0, shown as "00", and the seconds are (45500 % 60000)/1000
                        // = 45, so the text reads "00:45". When it finishes, the button comes back
                        // labelled "Resend OTP".
                        CountDownTimer cT = new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                String v = String.format("%02d", millisUntilFinished / 60000);
                                int va = (int) ((millisUntilFinished % 60000) / 1000);
                                chronometer.setText("Remaining..\n" + v + ":" + String.format("%02d", va));
                            }

                            public void onFinish() {
                                chronometer.setText("done!");
                                otpsend.setText("Resend OTP");
                                otpsend.setVisibility(View.VISIBLE);
                            }
                        };
                        cT.start();
                        // The number is read when the button is pressed, after the countdown has
                        // started.
                        svmobile = vmobile.getText().toString();
                        sendotp(svmobile);
                        otpsend.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), " OTP sended on" + " " + svmobile, Toast.LENGTH_LONG).show();
                        Log.d("devlog", "otp requested");
                    }
                });
                verifystatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OTP emptiness is checked before password emptiness, so only one field
                        // error shows at a time.
                        final String stotp = etotp.getText().toString();

                        strchangepassword = newpassword.getText().toString();
                        if (stotp.equals("")) {
                            etotp.setError("Please enter OTP");
                        } else if (strchangepassword.equals("")) {
                            newpassword.setError("Please enter password");
                        } else {
                            if (vCode != null && !vCode.equals("")) {
                                // The typed code must equal one of the codes from the latest send.
                                // The dialog closes right after the request is queued, so success
                                // or failure is reported only by changepassword's toasts.
                                if (vCode.contains(stotp)) {
                                    changepassword();
                                    dialogPlus.dismiss();
                                } else {
                                    etotp.setError("Please enter valid OTP");
                                }
                            }
                        }
                    }
                });
                dialogPlus.show();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items of R.menu.main, including the logout entry handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Exit needs two back presses within 2000 ms. The first press closes an open drawer, arms the
     * flag and shows a toast, and a posted Runnable clears the flag 2 s later. For example, a
     * second press at 1.5 s exits, while a press at 2.5 s counts as a first press again.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onBackPressed() {
        if (backPressedToExitOnce) {
            super.onBackPressed();
        } else {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            }
            this.backPressedToExitOnce = true;
            toast = Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT);
            toast.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedToExitOnce = false;
                }
            }, 2000);

        }
    }

    /**
     * Logout empties the user, flat/wing and gate tables, so the next login refetches gate and
     * flat data. It then starts Splash with CLEAR_TOP and NEW_TASK, ends the session and finishes
     * this activity. Handled items return true, and other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.nav_logout:
                    try {
                        SQLiteHandler dbHelper = new SQLiteHandler(this);
                        dbHelper.deleteUsers();
                        memberDB.deleteUsers();
                        gateDB.deleteUsers();
                        Intent i = new Intent(this, Splash.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        sessionValues.logoutUser();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case android.R.id.home:
                    // Finishing here returns to whichever activity started this one.
                    Log.d("devlog", "in fi");
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
