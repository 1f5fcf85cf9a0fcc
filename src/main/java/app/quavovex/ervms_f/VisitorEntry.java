/*
 * Records a visitor's entry and lists visitors who can be checked out. When the mobile field holds
 * ten digits, the number is posted to a lookup service and the first returned record fills the
 * name, ID, vehicle-code and photo fields. An OTP dialog fetches codes from a second service and
 * sets vstatus to "Verified" when the typed code matches one of them. Check-in runs validate, then
 * signup (which copies the form into member fields), then Update and PostCheckIn, which posts
 * those fields in a background task and returns to HomeActivity on success. The member fields are
 * shared state: listeners and callbacks write them and the posting tasks read them later, so
 * signup must run before PostCheckIn, and sendotp must fill vCode before verification can pass.
 */
package app.quavovex.ervms_f;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher for the mobile field (registered at the end of onCreate), so every edit
 * to that field runs afterTextChanged and can start a lookup.
 */
public class VisitorEntry extends AppCompatActivity implements TextWatcher {

    EditText vname, vidno, edstateinitial, edfourdigit;
    /**
     * Form values that signup copies from the views and PostCheckIn sends; smobile is also
     * rewritten by the text watcher and the OTP send button, and scategory by the category
     * checkbox and the intent extras.
     */
    String svidno, sflatno, smobile, sname, svname, swing, sno, simg, spurpose, sgate, sstate, set1, set2, set3, instatus, scategory;
    private static int sec = 120;
    String url_image;
    Button verify;
    /**
     * Filled once in onCreate, so cdate and ctime hold the time the activity was created, not the
     * time the check-in or check-out is posted.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Timeout in milliseconds for the checkout-list request only; the lookup and OTP requests use
     * 12000 ms instead.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    LinearLayout ll;
    EditText selectstate;
    TextView txt, mem, sub, addbutton;
    EditText tvother;
    Button chechin, takeImage;
    CheckBox category;
    Chronometer chronometer, chronometer1;
    private boolean isStart;
    JSONArray contacts;
    /**
     * urlbin is set by getData just before getVisitorOutData posts to it; ctime and cdate are
     * built in onCreate and sent with both check-in and check-out.
     */
    String urlbin, ctime, cdate, tag, strcategory;
    ImageView imageView;
    /**
     * Wing and gate names come from the local MemberDB and GateDB; flatName is replaced each time
     * a wing is chosen.
     */
    List<String> WingName = new ArrayList<>();
    List<String> flatName = new ArrayList<>();
    List<String> gate_type = new ArrayList<>();
    ArrayList<String> selectWing;
    ArrayList<String> selectGate;
    ArrayList<String> select_flatno;
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter1;
    ArrayAdapter<String> adapter2;
    EditText stateCodeField;
    ArrayAdapter<String> wingAdapter;
    ArrayAdapter<String> flatAdapter;
    ArrayAdapter<String> gateAdapter;
    MultiAutoCompleteTextView autoCompleteTextView;

    /**
     * Number of additional members shown in mem; the minus button keeps it from going below zero,
     * and signup sends mem's text as additional_member.
     */
    int counter = 0;
    String Securityname, number, strWing;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Parallel result lists rebuilt by getOtp on each lookup, plus vCode, which sendotp rebuilds;
     * each list gains an entry only when its JSON field is non-null, so the same index can refer
     * to different records in different lists.
     */
    ArrayList<String> visitorIds, mobiles, photos, spareList,
            visitorIdNumbers, stateCodes, districtCodes, talukaCodes, lastFourDigits, securityNames, visitorStatuses,
            verifyStatuses, visitorNames, vCode;
    /**
     * Shared by the OTP dialog, the check-out confirmation and the details dialog; each click
     * replaces it with a newly built dialog.
     */
    DialogPlus dialogPlus;

    SQLiteHandler dbsqlite;
    ProgressDialog pDialog;
    /**
     * Starts as "Non Verified", becomes "Verified" only after an OTP match, and is sent as Vstatus
     * with the check-in.
     */
    String vstatus = "Non Verified";
    Calendar mcurrentDate;
    String vmob;
    String photo;
    String statusv;
    /**
     * Fixed value sent as V1status with every check-in.
     */
    String v1status = "IN";

    LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    CustomAdapter customAdapter;
    LinearLayout visitorOutLayout;
    /**
     * sococietynumber is the society registration number read from the local user record and sent
     * with the check-in and with the checkout-list request.
     */
    String utype, sococietynumber;
    String sstatus;

    /**
     * status, sid and visitormobile are set by a list row just before PostCheckOut, which reads
     * them from its background thread.
     */
    String withmem,status,sid,visitormobile,strother;
    String strfimage,visitorname;
    EditText mobile;

    Spinner wing,flatno, key, purpose, gate;

    @Override
    @SuppressLint({"WrongViewCast", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below needs the content view and the local user record, so the order of setup
        // steps matters: layout, database, views, then listeners.
        super.onCreate(savedInstanceState);
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        if (widthPixels == 600 && heightPixels == 976) {
            setContentView(R.layout.activity_visitor_entry);
        } else {
            setContentView(R.layout.activity_visitor_entry);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar returns it and
        // the up arrow routes to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbsqlite = new SQLiteHandler(this);
        //set current date and time
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // A second Calendar instance is read for year, month and day; hour and minute still come
        // from the first one.
        mcurrentDate = Calendar.getInstance();

        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        category = findViewById(R.id.category);


        ll = findViewById(R.id.llayout);
        // Calendar.MONTH is zero-based, hence the +1: day 5 with month index 2 gives "5/3/<year>".
        // Neither string is zero-padded, so 9:05 becomes "9:5" and midnight becomes "0:0", the
        // value onBindViewHolder tests for.
        cdate = mDay + "/" + (mMonth + 1) + "/" + mYear;
        ctime = mHour + ":" + mMinute;
        Log.d("vms", "Ctime" + ctime);
        // Society name, registration number, user name and user type all come from the single
        // logged-in user row that SQLiteHandler keeps.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname = result.get("society_name");
        sococietynumber = result.get("Society_Registration_No");
        Securityname = result.get("username");
        utype = result.get("Usertype");

        mRecyclerView = findViewById(R.id.outrecycler_show_notification);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // customAdapter is still null here; the list gets a filled adapter only when the checkout
        // response arrives in getVisitorOutData.
        mRecyclerView.setAdapter(customAdapter);
        visitorOutLayout =  findViewById(R.id.outvisitorLayout);

        imageView =(ImageView)findViewById(R.id.mpimgchoose);
        selectWing = new ArrayList<String>();
        selectGate = new ArrayList<String>();
        select_flatno = new ArrayList<String>();

        takeImage = (Button) findViewById(R.id.takeimage);

        autoCompleteTextView = (MultiAutoCompleteTextView) findViewById(R.id.tvautocv);

        verify = findViewById(R.id.otpb);


        chechin = findViewById(R.id.checkin);


        txt = (TextView) findViewById(R.id.tvtext);
        addbutton = findViewById(R.id.tvadd);
        sub = findViewById(R.id.tvsub);
        mem = findViewById(R.id.tvmem);
        mobile = (EditText) findViewById(R.id.etphoneno);
        vname = findViewById(R.id.edvname);
        vidno = findViewById(R.id.vidnum);
        tvother=findViewById(R.id.etvother);
        stateCodeField = (EditText) findViewById(R.id.etstatecode);
        edstateinitial = findViewById(R.id.edstateinitial);
        edfourdigit = findViewById(R.id.edfourdigit);

        // Builds the OTP dialog anew on each click; it cannot be cancelled by tapping outside, so
        // only the cut button or a successful match closes it.
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPlus = DialogPlus.newDialog(VisitorEntry.this)
                        .setCancelable(false)
                        .setContentHolder(new ViewHolder(R.layout.given_key))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.CENTER)
                        .setPadding(10, 10, 10, 10)
                        .create();

                final EditText keygivento = (EditText) dialogPlus.findViewById(R.id.keygiven);
                final Button sendotp = (Button) dialogPlus.findViewById(R.id.sendotp);
                Button cut = (Button) dialogPlus.findViewById(R.id.bcut);
                Button verifystatus = (Button) dialogPlus.findViewById(R.id.otp);
                final Chronometer chronometer = (Chronometer) dialogPlus.findViewById(R.id.chronometer);
                // Closes the dialog without changing vstatus, so the visitor stays "Non Verified"
                // unless a later attempt succeeds.
                cut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPlus.dismiss();
                    }
                });
                sendotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hiding the send button for the 60-second countdown blocks a resend until
                        // onFinish shows it again.
                        sendotp.setVisibility(View.GONE);
                        CountDownTimer cT = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Minutes and seconds left: at 45000 ms the minutes are
                                // 45000/60000 = 0, giving "00", and the seconds are 45000 % 60000
                                // / 1000 = 45, so the text reads "00:45".
                                String v = String.format("%02d", millisUntilFinished / 60000);
                                int va = (int) (millisUntilFinished % 60000 / 1000);
                                chronometer.setText("Remaining..\n" + v + ":"
                                        + String.format("%02d", va));
                            }

                            @Override
                            public void onFinish() {
                                chronometer.setText("done!");
                                sendotp.setVisibility(View.VISIBLE);
                            }
                        };
                        cT.start();

                        // The number is read at the moment of sending, so editing the field
                        // afterwards does not change which number got the code.
                        smobile = mobile.getText().toString();
                        // sendotp clears vCode before posting, so codes from an earlier send stop
                        // matching once a resend is issued.
                        sendotp(smobile);
                        sendotp.setText("Resend OTP");
                        Toast.makeText(getApplicationContext()," OTP sended on " + smobile, Toast.LENGTH_LONG).show();
                    }
                });
                verifystatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes when the typed text exactly equals any code collected so far;
                        // vCode is null until the first lookup or send, and then the error is
                        // shown instead.
                        if (vCode != null && vCode.contains(keygivento.getText().toString()) ) {
                            vstatus = "Verified";
                            dialogPlus.dismiss();
                            Toast.makeText(getApplicationContext(), smobile + " Number is Verified !" , Toast.LENGTH_LONG).show();
                        } else {
                            keygivento.setError("Please enter valid otp");
                        }
                    }
                });
                dialogPlus.show();
            }
        });

        addbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound; each tap adds one member and refreshes the label.
                counter++;
                mem.setText(String.valueOf(counter));
            }
        });
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at zero or above; a tap at zero changes nothing visible.
                if (counter > 0) {
                    counter--;
                    Log.d("vms", "counter" + counter);
                    mem.setText(String.valueOf(counter));
                } else {
                    counter = 0;
                }
            }
        });
        // One catch covers the whole extras block: missing extras or a null category throw here,
        // and every later step of the block is then skipped.
        try {


            final Bundle extras = getIntent().getExtras();
            vmob = extras.getString("mobile");
            photo = extras.getString("image");
            number = extras.getString("number");
            instatus = extras.getString("status");
            statusv = extras.getString("vstatus");
            strcategory = extras.getString("category");
            tag = extras.getString("friquent");


            // When no "mobile" extra was passed, the "number" extra fills the field instead; both
            // paths then run the same ten-digit check.
            if (vmob == null) {

                mobile.setText(number);
                mobile.setSelection(mobile.getText().length());
                smobile = mobile.getText().toString();
                // The text watcher is not registered yet, so this explicit call is the only lookup
                // for a number passed in through the intent.
                if (smobile.length() == 10 && isValidMobileNumber(smobile)) {
                    ll.setVisibility(View.VISIBLE);
                    Search();
                }
            } else {

                mobile.setText(vmob);
                mobile.setSelection(mobile.getText().length());
                smobile = mobile.getText().toString();
                if (smobile.length() == 10 && isValidMobileNumber(smobile)) {
                    ll.setVisibility(View.VISIBLE);
                    Search();
                }
            }
            // Only this exact category string is kept as given; any other value is replaced by the
            // "friquent" extra, which may be null.
            if (strcategory.equals("Mark as Friquent Visitor")) {
                scategory = strcategory;
            } else {
                scategory = tag;

            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Replaces the handler created earlier in onCreate with a fresh instance.
        dbsqlite = new SQLiteHandler(this);
        takeImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.clearFocus();

                // On API level 23 and above the runtime camera and storage permissions are checked
                // first; below 23 the camera intent starts directly, because permissions were
                // granted at install.
                int currentApiVersion = Build.VERSION.SDK_INT;
                if (currentApiVersion == Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else if (currentApiVersion <= Build.VERSION_CODES.M) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 0 is the one onActivityResult accepts as a camera result.
                    startActivityForResult(intent, 0);
                } else {
                    checkCameraPermission();
                }
            }
        });


        wing = findViewById(R.id.wing);
        flatno = findViewById(R.id.sflatno);
        gate = findViewById(R.id.gate);
        selectstate = findViewById(R.id.selectstate);
        purpose = findViewById(R.id.spurpose);

        // MemberDB supplies the wing list now and the flats for each wing later; GateDB supplies
        // the gate list.
        final MemberDB db = new MemberDB(this);
        final GateDB gateDB = new GateDB(this);

        WingName = db.getWingDetails();
        gate_type = gateDB.getGateDetails();

        // The first entry is a placeholder that validate rejects, and choosing the last entry
        // reveals tvother, whose text replaces the purpose when the check-in is posted.
        String[] values2 = new String[]{"Purpose", "Official/अधिकृत", "Personal/वैयक्तिक",
                "House keeping/घराची देखभाल", "Cooking Woomen/स्वयंपाक महिला", "New Paper Boys/वृत्तपत्र मुले", "Milkman/दूधवाला",
                "Electrician/इलेक्ट्रीशियन", "Mandir/मंदिर", "Courier/कुरिअर", "Plumber/प्लंबर",
                "Parcel/पार्सल", "Carpenter/सुतार","Other/इतर"};

        adapter2 = new ArrayAdapter<String>(VisitorEntry.this, android.R.layout.simple_spinner_item, values2);
        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        purpose.setAdapter(adapter2);
        purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Shows the free-text field only while the last purpose entry is selected, and
                // hides it again for any other choice.
                if(purpose.getSelectedItem().equals("Other/इतर")) {
                    tvother.setVisibility(View.VISIBLE);
                } else {
                    tvother.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        wingAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, WingName);
        wingAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        wing.setAdapter(wingAdapter);
        // A Spinner reports its initial selection once laid out, so the first wing's flats load
        // without user action; each later change reloads flats from MemberDB and rebuilds the flat
        // spinner.
        wing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                strWing = wing.getSelectedItem().toString();
                flatName = db.getFlatDetails(strWing);
                setFlatName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gate_type);
        gateAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        gate.setAdapter(gateAdapter);
        gate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Kept current on every change, although signup reads the gate spinner again
                // before posting.
                sgate = gate.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Check-in path: validate stops at the first empty or placeholder field, otherwise it
        // calls signup, then Update, then PostCheckIn.
        chechin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validate();
            }
        });

        // A checked box takes the checkbox label as the category and an unchecked box sets null;
        // signup then turns null or "Regular Visitor" into "Regular Visitor" and any other value
        // into the frequent-visitor value.
        category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scategory = category.getText().toString();
                } else {
                    scategory = null;
                }
            }
        });
        // Registered after the intent number was written into the field, so that setText did not
        // fire a second lookup on top of the explicit Search call.
        mobile.addTextChangedListener(this);

        // Loads the list of visitors who can be checked out, independent of the entry form.
        getData();

    }
    /**
     * Makes the flat spinner visible and binds a new adapter to the current flatName list; the
     * selection listener is empty, so the chosen flat is only read by validate and signup.
     */
    private void setFlatName () {
        flatno.setVisibility(View.VISIBLE);
        flatAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, flatName);
        flatAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        flatno.setAdapter(flatAdapter);
        flatno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Copies every form value into the member fields that PostCheckIn sends; it must run before
     * Update, because the background task reads only these fields.
     */
    private void signup() {



        svidno = vidno.getText().toString().trim();

        smobile = mobile.getText().toString().trim();
        svname = vname.getText().toString().trim();

        // getSelectedItem returns null on an empty spinner, so this depends on validate having
        // already read the same spinners without throwing.
        sgate = gate.getSelectedItem().toString().trim();
        swing = wing.getSelectedItem().toString().trim();
        sflatno = flatno.getSelectedItem().toString().trim();

        sstate = selectstate.getText().toString().trim();

        spurpose = purpose.getSelectedItem().toString().trim();
        // The three vehicle-code boxes map to districtabn, talabn and lastfourdigit in the post,
        // matching how getOtp filled them from a lookup.
        set1 = stateCodeField.getText().toString().trim();
        set2 = edstateinitial.getText().toString().trim();
        set3 = edfourdigit.getText().toString().trim();
        withmem = mem.getText().toString().trim();
        sstatus = "false";
        // A freshly captured image takes priority; otherwise the photo passed in the intent extras
        // is used, and it may also be null.
        if (simg==null){  simg=photo;}

        try{
            // Example: the checkbox label, or the frequent value from the extras, turns into "Mark
            // as Friquent Visitor", while null becomes "Regular Visitor".
            if(scategory==null || scategory.equals("Regular Visitor")) {
                scategory = "Regular Visitor";
            } else {
                scategory = "Mark as Friquent Visitor";
            }
        }catch (Exception e){e.printStackTrace();}

        Update();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that view; local
     * copies shadow the fields, so nothing is stored until signup runs.
     */
    public void validate() {

        try {

            String sflatno = flatno.getSelectedItem().toString().trim();
            String smobile = mobile.getText().toString().trim();
            String svname = vname.getText().toString().trim();

            String spurpose = purpose.getSelectedItem().toString().trim();
            String sgate = gate.getSelectedItem().toString().trim();
            String swing = wing.getSelectedItem().toString().trim();
            // An empty mobile or name marks its own EditText and turns its text red; the text
            // stays red after it is corrected.
            if (smobile.isEmpty()) {
                mobile.setError("Enter Visitor Mobile Number!");
                mobile.setTextColor(Color.RED);
            } else if (svname.isEmpty()) {
                vname.setError("Enter Visitor Name!");
                vname.setTextColor(Color.RED);
            }
            else if(sflatno.equals("")){
                // The selected spinner row is a simple_spinner_item TextView, so casting it lets
                // the error icon appear on the spinner itself.
                TextView errorText = (TextView)flatno.getSelectedView();
                errorText.setError("please select flat no!");
                errorText.setTextColor(Color.RED);
            }
            else if(sflatno.equals("Select flat no")){
                TextView errorText = (TextView)flatno.getSelectedView();
                errorText.setError("please select flat no!");
                errorText.setTextColor(Color.RED);
            }
            else if(sgate.isEmpty()){
                TextView errorText = (TextView)gate.getSelectedView();
                errorText.setError("please select Gate!");
                errorText.setTextColor(Color.RED);
            }
            else if(sgate.equals("Select Gate")){
                TextView errorText = (TextView)gate.getSelectedView();
                errorText.setError("please select Gate!");
                errorText.setTextColor(Color.RED);
            }
            else if(swing.isEmpty()){
                TextView errorText = (TextView)wing.getSelectedView();
                errorText.setError("please select Wing!");
                errorText.setTextColor(Color.RED);
            }
            else if(swing.equals("Select Wing")){
                TextView errorText = (TextView)wing.getSelectedView();
                errorText.setError("please select Wing!");
                errorText.setTextColor(Color.RED);
            }
            else if(spurpose.isEmpty()){
                TextView errorText = (TextView)purpose.getSelectedView();
                errorText.setError("please select purpose!");
                errorText.setTextColor(Color.RED);
            }
            else if(spurpose.equals("Purpose")){
                TextView errorText = (TextView)purpose.getSelectedView();
                errorText.setError("please select purpose!");
                errorText.setTextColor(Color.RED);
            } else {
                Log.d("vms", "in else try validate::");
                signup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for camera and storage together when either one is missing; otherwise it opens the
     * camera at once with request code 0.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {

        int hasCameraPermission = checkSelfPermission(android.Manifest.permission.CAMERA);

        int hasStoragePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if(hasCameraPermission != PackageManager.PERMISSION_GRANTED || hasStoragePermission != PackageManager.PERMISSION_GRANTED) {

            // The reply comes back through onRequestPermissionsResult with this request code.
            requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);

        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 0);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result, the camera grant, decides whether the camera opens after
                // the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                // Other request codes are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit; whenever the field holds exactly ten digits it hides the keyboard and
     * starts a lookup, so replacing one digit in a full number triggers another lookup.
     */
    @Override
    public void afterTextChanged(Editable s) {
        smobile = mobile.getText().toString();
        if (smobile.length() == 10 && isValidMobileNumber(smobile)) {

            // The keyboard can only be hidden through a focused view's window token; with nothing
            // focused this step is skipped.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            ll.setVisibility(View.VISIBLE);
            Search();
        }

    }

    /**
     * Strips every non-digit and requires exactly ten digits to remain: "98765-4321" is ten
     * characters long but leaves nine digits, so it fails.
     */
    private boolean isValidMobileNumber(String mobNumber) {
        String PhoneDigits;

        String Regex = "[^\\d]";
        PhoneDigits = mobNumber.replaceAll(Regex, "");

        // Together with the caller's length check, this means all ten characters must be digits.
        if( PhoneDigits.length() != 10 )
            return false;
        return true;
    }

    /**
     * JPEG at quality 100, then Base64 with DEFAULT flags, which breaks lines every 76 characters;
     * returns null if compression or encoding throws.
     */
    public String getStringImage(Bitmap bmp) {
        String encodedImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.getMessage();
        }
        return encodedImage;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);

        // Only a successful result for request code 0, the camera intent, is handled; cancelled
        // captures leave the current image unchanged.
        if (resultcode == RESULT_OK && requestcode == 0) {
            try {
                onCaptureImageResult(data);

            } catch (Exception e) {
                e.getMessage();

            }
        }
    }

    /**
     * Reads the small thumbnail bitmap the camera returns in the "data" extra; the full-size photo
     * is not used.
     */
    private void onCaptureImageResult(Intent data) {

        Bitmap thumbnail = (Bitmap)data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The quality-90 JPEG bytes are only written to the file below; the upload uses a separate
        // encoding of the resized bitmap.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // Scales to a fixed 190 x 195 pixels without keeping the aspect ratio, and that bitmap
        // becomes simg, which signup and getOtp will not overwrite.
        Bitmap resized = Bitmap.createScaledBitmap(thumbnail, 190, 195, false);
        simg = getStringImage(resized);

        // Named after the current milliseconds, so each capture writes a new file in the external
        // storage root; failures are only printed.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The preview is a second scaled copy of the thumbnail, the same size as the uploaded
        // image.
        imageView.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 190, 195, false));

    }

    /**
     * Needs any network for the toast check; getOtp additionally requires a fast connection and
     * does nothing at all without one.
     */
    private void Search() {

        if (Connectivity.isConnected(this)) {
            String strMobile = mobile.getText().toString();
            getOtp(strMobile);
        } else {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }

    }
    private void getOtp( String mobNumber) {
        if (Connectivity.isConnectedFast(this)) {
            // Every result list is recreated on each lookup, so values from an earlier number do
            // not carry over.
            visitorIds = new ArrayList<String>();
            mobiles = new ArrayList<String>();
            spareList = new ArrayList<String>();

            visitorIdNumbers = new ArrayList<String>();

            stateCodes = new ArrayList<String>();
            districtCodes = new ArrayList<String>();
            talukaCodes = new ArrayList<String>();

            lastFourDigits = new ArrayList<String>();
            securityNames = new ArrayList<String>();
            visitorStatuses = new ArrayList<String>();

            verifyStatuses = new ArrayList<String>();
            photos = new ArrayList<String>();
            visitorNames = new ArrayList<String>();
            vCode = new ArrayList<String>();

            RequestQueue queue = Volley
                    .newRequestQueue(this);


            JSONObject params = new JSONObject();

            try {

                // The request body carries only the number, under the key Contact_No.
                params.put("Contact_No", mobNumber);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_verifyRegularVisitor, params,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {

                            response.toString();
                            // A missing or null posts value only raises a toast; getJSONArray then
                            // throws and the catch below ends processing, leaving the form as it
                            // was.
                            if (response.isNull("posts")) {
                                Toast.makeText(getApplicationContext(), smobile + "Number is Non Verified!", Toast.LENGTH_LONG).show();
                            }
                            try {
                                JSONArray jsonArray = response.getJSONArray("posts");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    if (! jsonObject.isNull("id")) {
                                        visitorIds.add(jsonObject.getString("id"));
                                    }

                                    if (! jsonObject.isNull("Mobile")) {
                                        mobiles.add(jsonObject.getString("Mobile"));
                                    }

                                    if (! jsonObject.isNull("Visitor_id")) {
                                        visitorIdNumbers.add(jsonObject.getString("Visitor_id"));
                                    }

                                    if (! jsonObject.isNull("stateabn")) {
                                        stateCodes.add(jsonObject.getString("stateabn"));
                                    }

                                    if (! jsonObject.isNull("districtabn")) {
                                        districtCodes.add(jsonObject.getString("districtabn"));
                                    }

                                    if (! jsonObject.isNull("talabn")) {
                                        talukaCodes.add(jsonObject.getString("talabn"));
                                    }

                                    if (! jsonObject.isNull("lastfourdigit")) {
                                        lastFourDigits.add(jsonObject.getString("lastfourdigit"));
                                    }

                                    if (! jsonObject.isNull("Security")) {
                                        securityNames.add(jsonObject.getString("Security"));
                                    }

                                    if (! jsonObject.isNull("status")) {
                                        visitorStatuses.add(jsonObject.getString("status"));
                                    }

                                    // contains tests every status collected so far, so once any
                                    // record says "Non Verified", each later record also shows the
                                    // non-verified toast; one toast appears per record that has a
                                    // status.
                                    if (! jsonObject.isNull("Vstatus")) {
                                        verifyStatuses.add(jsonObject.getString("Vstatus"));
                                        if (verifyStatuses.contains("Non Verified")) {
                                            Toast toast = Toast.makeText(getApplicationContext(), smobile + " Number is Non Verified!", Toast.LENGTH_LONG);
                                            toast.getGravity();
                                            toast.show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), smobile + " Number is Verified!", Toast.LENGTH_LONG).show();
                                        }

                                    }

                                    if (! jsonObject.isNull("photo")) {
                                        photos.add(jsonObject.getString("photo"));
                                    }
                                    // Re-evaluated for each record but always judged on the first
                                    // photo: the take-image button shows only when no photo
                                    // arrived or the first one is empty.
                                    if (photos.isEmpty() || photos.get(0).equals("")) {
                                        takeImage.setVisibility(View.VISIBLE);
                                    } else {
                                        takeImage.setVisibility(View.GONE);
                                    }
                                    if (! jsonObject.isNull("Name")) {
                                        visitorNames.add(jsonObject.getString("Name"));
                                    }

                                }

                                // Fields fill in order from index 0 of each list; if a list is
                                // empty, get throws and every later field is left unset.
                                try{
                                    vname.setText(visitorNames.get(0));
                                    vidno.setText(visitorIdNumbers.get(0));

                                    // The district code goes to the first vehicle box and the
                                    // taluka code to the second, the same boxes signup sends back
                                    // as districtabn and talabn.
                                    stateCodeField.setText(districtCodes.get(0));
                                    edstateinitial.setText(talukaCodes.get(0));

                                    edfourdigit.setText(lastFourDigits.get(0));
                                    if (!photos.isEmpty() && !photos.get(0).equals("")) {
                                        // A photo captured before the lookup is kept; the server
                                        // photo path is only used when simg is still null.
                                        if(simg==null){
                                            simg = photos.get(0);
                                        }

                                        // The stored value is a relative path; AppTags.abc is
                                        // prepended to form the URL Glide loads.
                                        Glide.with(VisitorEntry.this).load(AppTags.abc +photos.get(0)).into(imageView);

                                    }
                                    // talukaCodes was created at the start of this lookup, so this
                                    // test always passes and the state code is set whenever the
                                    // list has an entry.
                                    if(talukaCodes!=null){
                                        selectstate.setText(stateCodes.get(0));

                                    }
                                } catch (Exception e){e.getMessage();}

                            } catch ( JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace(); }
            });
            // 12-second timeout with zero retries, so a slow POST is not sent a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );

            queue.add(request);
        }

    }
    /**
     * Shows a toast and posts nothing when offline; the form keeps its values, so the user can tap
     * check-in again.
     */
    private void Update() {

        if (Connectivity.isConnected(this)) {

            PostCheckIn();

        } else {

            Toast.makeText(getApplicationContext(), "Network is not connected",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the check-in on a background thread through RequestHandler; onPostExecute then runs on
     * the UI thread with the raw reply string.
     */
    private void PostCheckIn() {
        class  UploadImage extends AsyncTask<Void, Void, String> {


            @SuppressLint("NewApi")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // A null reply shows nothing, leaving the user on the form.
                if (s != null) {

                    try {
                        // Any reply containing "Success" counts as success; everything else shows
                        // "Error".
                        if (s.contains("Success")) {
                            Toast toast = Toast.makeText(getApplicationContext(), svname + " checked IN Successfully at " + ctime, Toast.LENGTH_LONG);
                            LinearLayout layout = (LinearLayout) toast.getView();
                            if (layout.getChildCount() > 0) {
                                TextView tv = (TextView) layout.getChildAt(0);
                                tv.setGravity(Gravity.CENTER);
                            }
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                            // Clearing the task means pressing back from HomeActivity does not
                            // return to this form.
                            Intent intent = new Intent(VisitorEntry.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<>();

                // The server always receives Upload_Photo, as an empty string when there is
                // neither a capture nor a known photo.
                if(simg==null){
                    param.put("Upload_Photo","");

                    Log.d("vms","in if ***simg"+ simg);

                } else {
                    param.put("Upload_Photo",simg);
                    Log.d("vms","in elese ** simg"+ simg);
                }

                // Overwrites whatever status the intent extras supplied; every check-in is sent
                // with status "true".
                instatus = "true";

                Log.d("vms","add vi sococietynumber"+sococietynumber);
                Log.d("vms","add vi smobile"+smobile);
                Log.d("vms","add vi svname"+svname);
                Log.d("vms","add vi withmem"+withmem);
                Log.d("vms","add vi sstate"+sstate);
                Log.d("vms","add vi set1"+set1);
                Log.d("vms","add vi set2"+set2);
                Log.d("vms","add vi set3"+set3);
                Log.d("vms","add vi sflatno"+sflatno);
                Log.d("vms","add vi swing"+swing);
                Log.d("vms","add vi ctime"+ctime);
                Log.d("vms","add vi cdate"+cdate);

                Log.d("vms","add vi sgate"+sgate);
                Log.d("vms","add vi scategory"+scategory);

                Log.d("vms","add vi instatus"+instatus);
                Log.d("vms","add vi sname"+sname);
                Log.d("vms","add vi vstatus"+vstatus);
                Log.d("vms","add vi v1status"+v1status);
                Log.d("vms","add vi svidno"+svidno);
                Log.d("vms","add vi spurpose"+spurpose);

                // For the last purpose entry, the typed text is sent in its place; an empty text
                // box sends an empty purpose.
                if(spurpose.equals("Other/इतर")){
                    strother=tvother.getText().toString().trim();
                    spurpose=strother;
                    tvother.setVisibility(View.VISIBLE);
                }

                param.put("Society_no",sococietynumber);
                param.put("Contact_No",smobile);
                param.put("Visitor_Name",svname);
                param.put("additional_member",withmem);
                param.put("stateabn",sstate);
                param.put("districtabn",set1);
                param.put("talabn",set2);
                param.put("lastfourdigit",set3);
                param.put("flats",sflatno);
                param.put("wing",swing);
                param.put("intime",ctime);
                param.put("indate",cdate);
                param.put("gate",sgate);
                param.put("category",scategory);
                param.put("status",instatus);
                param.put("Security",Securityname);
                param.put("Vstatus",vstatus);
                param.put("V1status",v1status);
                param.put("ID_No",svidno);
                param.put("purpose",spurpose);
                // Gender is not read from the form; it is always sent as "Male".
                param.put("Gender","Male");

                return rh.sendPostRequest(AppTags.URL_AddVisitor, param);
            }
        }
        new UploadImage().execute();
    }
    /**
     * Requests a fresh OTP for the number; the codes arrive later in this callback, so
     * verification fails until the response has filled vCode.
     */
    private void sendotp( final String mobNumber) {
        Log.d("vms", "mobNumber:" + mobNumber);
        if (Connectivity.isConnectedFast(this)) {
            // Reset before the request so that only codes from the most recent send can match.
            vCode = new ArrayList<String>();
            RequestQueue queue = Volley
                    .newRequestQueue(this);

            JSONObject params = new JSONObject();

            try {
                params.put("mob_number", mobNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_sendotp, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // the response carries the OTP, so its content is not logged
                            Log.d("vms", "sendotp response received");

                            try {
                                JSONArray jsonArray = response.getJSONArray("posts");

                                try {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // A record without a code shows a toast and adds nothing,
                                        // so vCode can stay empty and every verification attempt
                                        // fails.
                                        if (jsonObject.isNull("vCode")) {
                                            Toast.makeText(VisitorEntry.this, "Please Refresh to resend OTP", Toast.LENGTH_LONG).show();

                                        } else {

                                            vCode.add(jsonObject.getString("vCode"));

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
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            // 12-second timeout with no retry, so one tap sends at most one OTP request.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    12000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );

            queue.add(request);
        }
    }

    /**
     * Sets the checkout URL that getVisitorOutData posts to; nothing is loaded when offline.
     */
    private void getData(){
        if (Connectivity.isConnected(this)) {
            Log.d("vms", "in getData");
            urlbin = AppTags.URL_checkout;
            getVisitorOutData();
        } else {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
    }


    private void getVisitorOutData() {
        if (Connectivity.isConnected(this)) {

            // The dialog cannot be cancelled and is dismissed in every response and error path
            // below.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // A new empty adapter is made for each load; it replaces the RecyclerView's adapter
            // only once the list has been parsed.
            customAdapter = new CustomAdapter(this, R.layout.checkout_item);
            RequestQueue queue = Volley.newRequestQueue(this);

            JSONObject params = new JSONObject();

            try {
                // The list is limited to this society by its registration number.
                params.put("Society_no",sococietynumber);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,  urlbin, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d("vms", "ve Responce" + response);

                    // With no Visitor key, the list stays as it was and only the dialog is
                    // dismissed.
                    if (!response.isNull("Visitor")) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {

                            JSONArray jsonArray = response.getJSONArray("Visitor");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject c = jsonArray.getJSONObject(i);


                                // getString throws if any key is missing, which abandons the
                                // remaining rows; the arguments are positional, so talabn fills
                                // the series slot and wing_name fills wname.
                                final VisitorItem item = new VisitorItem(c.getString("id"), c.getString("Contact_No"),
                                        c.getString("Visitor_Name"),c.getString("ID_No"), c.getString("stateabn"),
                                        c.getString("districtabn"),c.getString("talabn"), c.getString("lastfourdigit"),
                                        c.getString("flats"),c.getString("wing_name"), c.getString("intime"),
                                        c.getString("indate"),c.getString("outtime"), c.getString("date"),
                                        c.getString("gate"),c.getString("category"), c.getString("status"),
                                        c.getString("Security"),c.getString("Upload_Photo"));


                                customAdapter.add(item);



                            }


                            // Attached after the loop, so the first layout already sees every
                            // parsed row, even though add never notifies the adapter.
                            mRecyclerView.setAdapter(customAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }

                    }
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.dismiss();
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(
                    REQUEST_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is turned off so each load reflects the current checked-in visitors.
            request.setShouldCache(false);
            queue.add(request);

        }
    }


    /**
     * Posts a check-out for the row whose values the caller stored in sid, status and
     * visitormobile just before this call; the dialog blocks input until the reply arrives.
     */
    private void PostCheckOut() {
        class UploadImage extends AsyncTask<Void, Void, String> {




            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pDialog = new ProgressDialog(VisitorEntry.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();


            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (s != null) {

                    pDialog.dismiss();
                    // The reply counts as success only if it contains "Updatted"; success returns
                    // to a cleared HomeActivity task.
                    if (s.contains("Updatted")) {
                        Toast.makeText(VisitorEntry.this, visitorname + " Checked out Successfully at: " + ctime, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(VisitorEntry.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(VisitorEntry.this, "Error", Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<>();

                Log.d("vms","Postdat id::="+sid+"Postdat status::="+status);
                // The check-out time and date come from ctime and cdate, which were fixed when
                // this activity was created.
                param.put("Contact_No",visitormobile);
                param.put("id", sid);
                param.put("outtime", ctime);
                param.put("date", cdate);
                param.put("status", status);
                return rh.sendPostRequest(AppTags.URL_RemoveVisitorout, param);
            }
        }
        new UploadImage().execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the checkout rows in insertion order; rows are only ever added, and a reload builds a
     * new adapter instead of clearing this one.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<VisitorItem> cardList;
        Context context;
        int layoutId;
        /**
         * Keeps the given layout id, but onCreateViewHolder inflates R.layout.checkout_item
         * directly.
         */
        CustomAdapter(FragmentActivity activity, int layoutId) {
            this.cardList = new ArrayList<>();
            context = activity;
            this.layoutId = layoutId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_item, parent, false);
            MainViewHolder nvh = new MainViewHolder(v);
            return nvh;
        }

        /**
         * Binds one row and attaches its listeners; the item is captured as final, so each
         * listener acts on its own visitor.
         */
        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {
            final VisitorItem item = cardList.get(position);
            holder.tv_vname.setText(item.getVisitor_name());
            holder.tv_vmobile.setText(item.getContact_no());
            holder.tvintime.setText(item.getIntime());
            holder.tvouttime.setText(item.getGate());
            holder.tvdate.setText(item.getDate());
            holder.countertv.setBackgroundColor(Color.GREEN);

            // When the activity started at "0:0", the first minute after midnight, each bound row
            // posts its own check-out with no confirmation, and every rebind while scrolling posts
            // again.
            if (ctime.equals("0:0")) {
                Log.d("vms","in if ctime");
                if (Connectivity.isConnected(VisitorEntry.this)) {
                    status = "false";
                    visitorname = item.getVisitor_name();
                    visitormobile =  holder.tv_vmobile. getText().toString();
                    sid = item.getId();
                    PostCheckOut();
                }
            }
            // Photo URLs are the relative server path prefixed with AppTags.abc, the same scheme
            // the lookup uses.
            url_image = AppTags.abc + item.getUpload_photo();
            Glide.with(VisitorEntry.this).load(url_image).into(holder.imageView);

            // The check-out icon asks for confirmation first; only "yes" while online stores this
            // row's values in the shared fields and starts PostCheckOut.
            holder.viewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPlus = DialogPlus.newDialog(VisitorEntry.this)
                            .setCancelable(false)
                            .setContentHolder(new ViewHolder(R.layout.outdialog))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setPadding(10, 10, 10, 10)
                            .create();
                    final TextView tvnum = (TextView) dialogPlus.findViewById(R.id.tvvisitor);
                    final Button no = (Button) dialogPlus.findViewById(R.id.bno);
                    Button yes = (Button) dialogPlus.findViewById(R.id.byes);

                    tvnum.setText("Are you sure to Out " + item.getVisitor_name() + "..?");

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogPlus.dismiss();
                        }
                    });

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (Connectivity.isConnected(VisitorEntry.this)) {
                                // These fields must be set before PostCheckOut runs, because its
                                // background task reads them instead of receiving arguments.
                                status = "false";
                                visitorname = item.getVisitor_name();
                                visitormobile =  holder.tv_vmobile. getText().toString();
                                sid = item.getId();
                                Log.d("vms","checkout status="+status+"sid=" +sid);
                                PostCheckOut();
                            } else {
                                Toast.makeText(VisitorEntry.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();

                            }
                        }
                    });
                    dialogPlus.show();
                }
            });

            // Tapping the row opens a details dialog that can be cancelled and makes no network
            // call.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    dialogPlus = DialogPlus.newDialog(VisitorEntry.this)
                            .setContentHolder(new ViewHolder(R.layout.visiter_details))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setPadding(10, 10, 10, 10)
                            .create();

                    final TextView tvName = (TextView) dialogPlus.findViewById(R.id.tv_vname);
                    final ImageView dpimageView = (ImageView) dialogPlus.findViewById(R.id.dpimageView);

                    final TextView txtmobile = (TextView) dialogPlus.findViewById(R.id.tv_vmobile);
                    final TextView tvflat = (TextView) dialogPlus.findViewById(R.id.tvflats);
                    final TextView tvintime = (TextView) dialogPlus.findViewById(R.id.tvintime);
                    final TextView tventryfrom = (TextView) dialogPlus.findViewById(R.id.tventryfrom);
                    final TextView tvehical = (TextView) dialogPlus.findViewById(R.id.tvvehical);

                    Button ok = (Button) dialogPlus.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogPlus.dismiss();

                        }
                    });

                    tvName.setText(item.getVisitor_name());
                    txtmobile.setText(item.getContact_no());
                    tvflat.setText(item.getWname() +"-"+item.getFlats());
                    tvintime.setText(item.getIntime());
                    tventryfrom.setText(item.getGate());

                    String strUrl1 = AppTags.abc +item.getUpload_photo();

                    try {
                        // If the photo fails to load, a bundled drawable is shown instead.
                        Glide.with(VisitorEntry.this).load(strUrl1).error(R.drawable.boss).into(dpimageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The vehicle line joins four codes with spaces; series holds the talabn
                    // value, per the positional constructor call.
                    tvehical.setText(item.getStateabn()+" "+item.getDistrictabn()+" "+item.getSeries()+" "+item.getLastfourdigit());

                    dialogPlus.show();
                }
            });


        }
        @Override
        public int getItemCount() {
            return cardList.size();
        }
        /**
         * Adds without notifying; this works only because getVisitorOutData attaches the adapter
         * after all rows have been added.
         */
        public void add(VisitorItem item) {
            cardList.add(item);

        }
    }

    /**
     * Finds the row's views once per holder, so binding only sets text, images and listeners.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {


        TextView tvtimer,tv_vname,tv_vmobile,tvintime,tvouttime,tvdate;
        Chronometer countertv;
        ImageView imageView,viewImage;
        LinearLayout layout;

        MainViewHolder(View itemView) {
            super(itemView);
            countertv =  itemView.findViewById(R.id.countertv);
            tv_vname = itemView.findViewById(R.id.tv_vname);
            tv_vmobile = itemView.findViewById(R.id.tv_vmobile);
            tvintime = itemView.findViewById(R.id.tvintime);
            tvouttime = itemView.findViewById(R.id.tvouttime);
            tvdate = itemView.findViewById(R.id.tvvdate);
            imageView =  itemView.findViewById(R.id.imageView);
            viewImage =  itemView.findViewById(R.id.viewImage);
            layout =  itemView.findViewById(R.id.LinearLayout1);

        }
    }


    /**
     * One visitor row from the checkout list; the values are set once by the constructor and only
     * read afterwards.
     */
    private class VisitorItem  {

        private String id;
        private String contact_no;
        private String visitor_name;
        private String id_no;
        private String stateabn;
        private String districtabn;
        private String series;
        private String lastfourdigit;
        private String flats;
        private String wname;
        private String intime;
        private String indate;
        private String outtime;
        private String date;
        private String gate;
        private String category;
        private String status;
        private String security;
        private String upload_photo;


        /**
         * Parameters are positional and must keep this order, because getVisitorOutData passes the
         * JSON fields by position, for example talabn into series.
         */
        private VisitorItem(String id, String contact_no, String visitor_name, String id_no, String stateabn, String districtabn,
                           String series, String lastfourdigit, String flats, String wname, String intime, String indate,
                           String outtime, String date, String gate, String category, String status, String security,
                           String upload_photo) {
            this.id = id;
            this.contact_no = contact_no;
            this.visitor_name = visitor_name;
            this.id_no = id_no;
            this.stateabn = stateabn;
            this.districtabn = districtabn;
            this.series = series;
            this.lastfourdigit = lastfourdigit;
            this.flats = flats;
            this.wname = wname;
            this.intime = intime;
            this.indate = indate;
            this.outtime = outtime;
            this.date = date;
            this.gate = gate;
            this.category = category;
            this.status= status;
            this.security = security;
            this.upload_photo = upload_photo;
        }


        public String getGate() {
            return gate;
        }

        public String getWname() {
            return wname;
        }

        public String getId() {
            return id;
        }

        public String getContact_no() {
            return contact_no;
        }

        public String getVisitor_name() {
            return visitor_name;
        }

        public String getId_no() {
            return id_no;
        }

        public String getStateabn() {
            return stateabn;
        }

        public String getDistrictabn() {
            return districtabn;
        }

        public String getSeries() {
            return series;
        }

        public String getLastfourdigit() {
            return lastfourdigit;
        }

        public String getFlats() {
            return flats;
        }

        public String getIntime() {
            return intime;
        }

        public String getIndate() {
            return indate;
        }

        public String getOuttime() {return outtime;}

        public String getDate() {return date;}

        public String getCategory() {
            return category;
        }

        public String getStatus() {
            return status;
        }

        public String getSecurity() {
            return security;
        }

        public String getUpload_photo() {
            return upload_photo;
        }

    }

}
