/*
 * Registers an expected visitor for a flat and lists the visitors already expected for the user's
 * society. onCreate reads the signed-in user's details from the local SQLite store, fills the wing
 * spinner from the local member database, and requests the report list, which getVisitorInData
 * loads into CustomAdapter. Typing a 10-digit mobile number triggers getOtp, which looks the
 * number up and pre-fills the form. A camera capture puts a Base64 photo into simg. The submit
 * button runs signup, then validate, then Update, and the AsyncTask in PostExpectedVisitor posts
 * the form fields that signup and the spinner listeners stored in shared fields.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
 * The activity is its own TextWatcher so that afterTextChanged can react to edits of the mobile
 * field, which onCreate registers it on.
 */
public class ExpectedVisitor extends AppCompatActivity implements TextWatcher {
    /**
     * Holds the status value sent with a registration; doInBackground sets it to "true" just
     * before building the request.
     */
    String instatus;
    String sstatus;
    TextView add,sub,mem;
    JSONArray contacts=null;
    /**
     * The photo sent with the registration. It is either a Base64 JPEG from the camera or the
     * photo path returned by a mobile lookup, and null means neither has happened yet.
     */
    String simg=null;
    /**
     * Identifies the camera and storage permission request so that onRequestPermissionsResult can
     * tell its answer apart from other requests.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    ArrayAdapter<String> adapter;
    /**
     * sno is the society registration number, used both in the report URL and in the registration
     * post. set1, set2 and set3 are the three ID-part fields as read by signup. ctime is the
     * "hour:minute" text shown in the success toast.
     */
    String swing,sgate,sflatno,sname,smobile,sflat,sstate,sno,spurpose,set1,set2,set3,ctime;
    ArrayList<String> selectWing;
    ArrayList<String> select_flatno;
    RecyclerView mRecyclerView;
    CustomAdapter customAdapter;
    String withmem;
    LinearLayoutManager mLayoutManager;
    MemberDB memberDB;
    ArrayAdapter<String> flatAdapter;
    ArrayAdapter<String> stateAdapter;
    ArrayAdapter<String> wingAdapter;
    ArrayAdapter<String> purposeAdapter;
    AdRequest adRequest;
    LinearLayout mainll;
    /**
     * The report request waits up to 6000 ms and is never retried, because the retry count is 0.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    /**
     * strWing is the wing currently selected in the wing spinner; the spinner listener sets it and
     * doInBackground sends it as "wing".
     */
    String tag,strWing,strtag,Securityname;
    ProgressDialog pDialog;
    String name;
    EditText mobile,vidno,vname,gate,stateCodeField,stateInitialField,fourDigitField;
    Button chechin, takeimg;
    String url, urlbin,utype,urlf;
    ImageView imageView;
    DialogPlus dialogPlus;
    LinearLayout ll,bll;
    /**
     * getOtp allocates fresh lists for each lookup. Each list gains an entry only when its key is
     * non-null in a record, so the lists can differ in length, and index 0 of two lists need not
     * come from the same record.
     */
    ArrayList<String> visitorIds;
    ArrayList<String> spareList;
    ArrayList<String> visitorIdNumbers;
    ArrayList<String> stateCodes;
    ArrayList<String> districtCodes;
    ArrayList<String> talukaCodes;
    ArrayList<String> lastFourDigits;
    ArrayList<String> alreadyFlags;
    ArrayList<String> visitorStatuses;
    ArrayList<String> verifyStatuses;
    ArrayList<String> photos;
    ArrayList<String> visitorNames;
    ArrayList<String> vCode;
    ArrayList<String> mobiles;
    ArrayList<String> spareListTwo;
    ArrayList<String> spareListThree;
    String photo;
    SQLiteHandler dbsqlite;
    Calendar mcurrentDate;
    String cdate;
    /**
     * Fixed values sent as Vstatus and V1Status with every registration from this screen.
     */
    String vstatus = "Verified";
    String v1status = "IN";
    LinearLayout visitorOutLayout;
    private final String imageURL = "http://demo.gatepass.example/webservices/";
    String scategory;
    String svname,svidno;
    int mYear, mMonth, mDay,mHour,mMinute;
    /**
     * Number of additional members, changed by the add and subtract buttons. It reaches the server
     * through the text of mem, which signup reads into withmem.
     */
    int counter=0;
    /**
     * Replaced in onCreate by the wing names from the local member database; the wing adapter is
     * built over this list.
     */
    List<String> WingName = new ArrayList<String>();
    /**
     * Replaced with the flats of the chosen wing each time a wing is selected.
     */
    List<String> flatName = new ArrayList<String>();
    Spinner wing,key,flatno,selectstate,purpose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if ((screenWidth == 600) && (screenHeight == 976)) {
            setContentView(R.layout.activity_expected_visitor);
        }
        else
            setContentView(R.layout.activity_expected_visitor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow shown here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_show_notification);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // customAdapter has not been created yet at this point. getVisitorInData creates it and
        // attaches it again once the report arrives.
        mRecyclerView.setAdapter(customAdapter);
        visitorOutLayout = (LinearLayout)findViewById(R.id.outvisitorLayout);
        // Declared final so the wing listener below can query the flats of each selected wing.
        final MemberDB db = new MemberDB(this);
        WingName = db.getWingDetails();
        dbsqlite = new SQLiteHandler(this);
        // The stored user details are read by column name. utype decides whether the mobile field
        // and the rows' check-in buttons are shown, and sno keys both the report request and the
        // registration.
        HashMap<String, String> sharedData = dbsqlite.getUserDetails();
        sname = sharedData.get("society_name");
        sno = sharedData.get("Society_Registration_No");
        Securityname = sharedData.get("username");
        utype = sharedData.get("Usertype");
        smobile = sharedData.get("Phone_Number");
        sflat  = sharedData.get("Flat_No");
        // Calendar.MONTH is zero-based, hence the +1 in cdate. Minutes are not zero-padded, so 9
        // hours and 5 minutes gives ctime "9:5".
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        cdate = mDay + "/" + (mMonth + 1) + "/" + mYear;
        ctime = mHour + ":" + mMinute;
        wing=(Spinner) findViewById(R.id.wing);
        imageView = (ImageView) findViewById(R.id.mpimgchoose);
        takeimg=(Button)findViewById(R.id.takeimg);
        chechin = (Button) findViewById(R.id.submitb);
        mobile=(EditText)findViewById(R.id.etphoneno);
        vidno = (EditText) findViewById(R.id.vidnum);
        vname = (EditText) findViewById(R.id.edvname);
        gate = (EditText) findViewById(R.id.edcnumber);
        flatno = (Spinner) findViewById(R.id.sflatno);
        selectstate = (Spinner) findViewById(R.id.selectstate);
        purpose = (Spinner) findViewById(R.id.spurpose);
        key = (Spinner) findViewById(R.id.skey);
        // Every edit of the mobile field now reaches afterTextChanged, which may start a lookup.
        mobile.addTextChangedListener(this);
        selectWing = new ArrayList<>();
        select_flatno = new ArrayList<>();
        mainll =(LinearLayout)findViewById(R.id.mainlayout);
        ll = (LinearLayout) findViewById(R.id.llayout);
        bll = (LinearLayout) findViewById(R.id.belowllimg);
        stateCodeField = (EditText) findViewById(R.id.etstatecode);
        stateInitialField = (EditText) findViewById(R.id.edstateinitial);
        fourDigitField = (EditText) findViewById(R.id.edfourdigit);
        add=(TextView)findViewById(R.id.tvadd);
        sub=(TextView)findViewById(R.id.tvsub);
        mem=(TextView)findViewById(R.id.tvmem);

        // Users of type "Security" get the mobile field hidden, so they cannot start a lookup by
        // typing. validate still reads the field.
        if(utype.equals("Security"))
        {
            mobile.setVisibility(View.GONE);
        }else
        {
            mobile.setVisibility(View.VISIBLE);
        }
        takeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentapiVersion = Build.VERSION.SDK_INT;
                // Versions below M launch the camera directly; M and above go through the runtime
                // permission path in checkCameraPermission.
                if (currentapiVersion < Build.VERSION_CODES.M) {
                    Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request code 0 is the one onActivityResult checks before decoding the photo.
                    startActivityForResult(cInt, 0);
                } else {
                    checkCameraPermission();
                }

            }
        });
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The member count has no upper bound; the subtract button stops at zero.
                counter += 1;
                mem.setText(counter + "");

            }
        });
        sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Keeps counter from going below zero, so the member count shown is never
                // negative.
                if (counter > 0) {
                    counter -= 1;
                    mem.setText(counter + "");
                }
            }
        });
        // The five state codes the state spinner offers. getOtp selects a looked-up stateabn by
        // its position in this array.
        final String values1[] = new String[]{"MH","MP","KA","KL","MN"};
        stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values1);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        selectstate.setAdapter(stateAdapter);
        selectstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first entry, "Purpose", is a placeholder, and validate rejects it as a selection.
        final String values2[] = new String[]{"Purpose","Official", "Personal","House keeping","Cook", "New Paper Boys","Milk man","Electrician","Mandir"};
        purposeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values2);
        purposeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        purpose.setAdapter(purposeAdapter);
        purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chechin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All validation and the upload start here; signup copies the form into the shared
                // fields before any request is made.
                signup();

            }
        });
        // The wing spinner lists the wings from the local database. Choosing a wing rebuilds the
        // flat spinner from that wing's flats.
        wingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, WingName);
        wingAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        wing.setAdapter(wingAdapter);
        wing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // strWing keeps the chosen wing for the registration post as well as for the flat
                // query on the next line.
                strWing = (String) wing.getSelectedItem();
                flatName = db.getFlatDetails(strWing);
                // setFlatName builds a new adapter over the new flatName list, so the flat spinner
                // shows only flats of the chosen wing.
                setFlatName();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The report is requested only here, once, when the screen is created; without a
        // connection the list stays empty until the activity is opened again.
        if (Connectivity.isConnected(this)) {
            // The society registration number goes in the query string, and the POST body itself
            // is an empty JSON object.
            urlbin = AppTags.URL_expected_visitor_report+ "?Society_Reg_No=" + sno;

            getVisitorInData();
        } else {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


    }




    /**
     * Shows a non-cancelable progress dialog, POSTs to urlbin, and turns each element of
     * "expected_visitor_report" into an ExpectedVisitorItem in a new CustomAdapter. The adapter is
     * then attached to the RecyclerView. Each path through the response and error listeners
     * dismisses the dialog.
     */
    private void getVisitorInData() {
        if (Connectivity.isConnected(this)) {
            pDialog = new ProgressDialog(ExpectedVisitor.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // A new adapter is created on each call, so results are never appended to an earlier
            // list.
            customAdapter = new CustomAdapter(this,R.layout.livevisiter);
            RequestQueue queue = Volley.newRequestQueue(this);

            JSONObject params = new JSONObject();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,urlbin ,params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true both when the key is missing and when it holds JSON null; in
                    // that case only the dialog is closed and the list view is left as it was.
                    if (response.isNull("expected_visitor_report")){
                        pDialog.dismiss();
                    }else{
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("expected_visitor_report");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                // getString throws JSONException when any of these keys is
                                // missing, which ends the loop. Items added before that element
                                // stay in the adapter, but the setAdapter call below is skipped.
                                ExpectedVisitorItem item = new ExpectedVisitorItem(c.getString("id"), c.getString("Visitor_Name"), c.getString("Contact_No"),c.getString("category"), c.getString("Upload_Photo"),c.getString("wing_name"),c.getString("flatno"),c.getString("status"),c.getString("Vstatus"),c.getString("V1status"));
                                customAdapter.add(item);
                            }
                            mRecyclerView.setAdapter(customAdapter);
                        } catch(JSONException e){
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                        pDialog.dismiss();
                    }

                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.dismiss();
                }
            });

            // Timeout of REQUEST_TIMEOUT_MS with zero retries, so a slow server ends in
            // onErrorResponse after one attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off so each screen opening fetches the current list.
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    /**
     * Runs only when validate passes. It then copies every form value into the activity fields
     * that doInBackground reads on its worker thread, and hands off to Update.
     */
    private void signup() {
        if (!validate()) {
            onSignupFailed();
            return;
        } else {

            svidno=vidno.getText().toString().trim();
            smobile = mobile.getText().toString().trim();
            svname = vname.getText().toString().trim();
            sflatno = flatno.getSelectedItem().toString().trim();
            sstate = selectstate.getSelectedItem().toString().trim();
            spurpose = purpose.getSelectedItem().toString().trim();
            set1 = stateCodeField.getText().toString().trim();
            set2 = stateInitialField.getText().toString().trim();
            set3 = fourDigitField.getText().toString().trim();
            // The member count is taken from the text of mem, which the add and subtract buttons
            // keep equal to counter.
            withmem=mem.getText().toString().trim();
            sstatus="false";
            if (simg == null) {
                simg =photo;
            }
            Update();
        }
    }



    /**
     * Called on every wing selection. A new adapter replaces the old one, so the flat spinner
     * starts again at its first entry for each wing.
     */
    private void setFlatName() {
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
     * Checks the mobile number, the visitor name, the flat placeholder "Select Flat no" and the
     * purpose placeholder "Purpose". Every check runs even after one fails, so all errors are
     * marked at once, and the method returns false if any check fails.
     */
    public boolean validate() {
        boolean valid = true;
        String sflatno = flatno.getSelectedItem().toString().trim();
        String smobile = mobile.getText().toString().trim();
        String  svname = vname.getText().toString().trim();
        String spurpose = purpose.getSelectedItem().toString().trim();

        if (smobile.isEmpty()) {
            mobile.setError("Enter Visitor Mobile Number!");
            mobile.setTextColor(Color.RED);
            valid = false;
        } else {
            mobile.setError(null);
        }
        if (svname.isEmpty()) {
            vname.setError("Enter Visitor Name!");
            vname.setTextColor(Color.RED);
            valid = false;
        } else {
            vname.setError(null);
        }
        if (sflatno.equals("Select Flat no")) {
            // The spinner's selected view is the simple_spinner_item TextView, so the error icon
            // and red text are shown on the spinner itself.
            TextView errorText = (TextView)flatno.getSelectedView();
            errorText.setError("please select flat no!");
            errorText.setTextColor(Color.RED);
            valid = false;
        }
        if (spurpose.equals("Purpose")) {
            TextView errorText = (TextView)purpose.getSelectedView();
            errorText.setError("please select puepose!");
            errorText.setTextColor(Color.RED);
            valid = false;
        }

        return valid;
    }
    /**
     * Called when validate returns false; it shows a toast and leaves the form as entered so the
     * user can correct it.
     */
    public void onSignupFailed() {

        Toast.makeText(ExpectedVisitor.this, "complete required field first", Toast.LENGTH_LONG).show();
        chechin.setEnabled(true);
    }
    /**
     * Called only from the API level M branch of the photo button, where checkSelfPermission and
     * requestPermissions exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The camera is launched only when both CAMERA and WRITE_EXTERNAL_STORAGE are already
        // granted; a request is made when either is missing.
        if ((hasCameraPermission == PackageManager.PERMISSION_GRANTED)&&(hasStoragePermission == PackageManager.PERMISSION_GRANTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 0);

        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_PERMISSIONS:


                // Only the first result is checked. That result is CAMERA, because CAMERA is first
                // in the array passed to requestPermissions, so the storage answer does not decide
                // whether the camera opens.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent =
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);


                } else {

                    // Permission Denied
                    Toast.makeText(ExpectedVisitor.this, "Camera Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }
    /**
     * Empty override; pointer capture changes need no handling here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Empty, but required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A lookup starts only when the field holds exactly 10 characters that are all digits. For
     * example, "98765 4321" is 10 characters but only 9 digits, so nothing happens. Each edit that
     * brings the field back to 10 valid digits starts a new lookup.
     */
    @Override
    public void afterTextChanged(Editable s) {
        smobile = mobile.getText().toString();
        if (smobile.length() == 10) {
            if (!isValidMobileNumber(smobile)) {
            } else {

                // Shows the layout that the lookup fills in.
                ll.setVisibility(View.VISIBLE);
                Search();
            }
        }
    }

    /**
     * Reads the number again from the field and hands it to getOtp; without a network it only
     * shows a toast.
     */
    private void Search() {
        if (Connectivity.isConnected(this)) {
            String strMobile = mobile.getText().toString();
            getOtp(strMobile);
        } else {
            Toast.makeText(ExpectedVisitor.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts the number as "Contact_No" and gathers each returned field into its own list. It shows
     * a verification toast for each record that has a Vstatus, then pre-fills the form from index
     * 0 of the lists. The request is sent only when Connectivity.isConnectedFast is true;
     * otherwise the call silently does nothing.
     */
    private void getOtp(String mobNumber) {
        if (Connectivity.isConnectedFast(this)) {
            visitorIds = new ArrayList<>();
            mobiles = new ArrayList<>();
            spareList = new ArrayList<>();
            visitorIdNumbers = new ArrayList<>();
            stateCodes = new ArrayList<>();
            districtCodes = new ArrayList<>();
            talukaCodes = new ArrayList<>();
            lastFourDigits = new ArrayList<>();
            alreadyFlags = new ArrayList<>();
            visitorStatuses = new ArrayList<>();
            verifyStatuses = new ArrayList<>();
            photos = new ArrayList<>();
            visitorNames = new ArrayList<>();
            vCode = new ArrayList<>();
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {

                params.put("Contact_No", mobNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_expected_visitor_chnge_status, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // When "posts" is null or missing, the toast is shown and getJSONArray then
                    // throws, which the outer catch absorbs, so no pre-fill happens.
                    if (response.isNull("posts")) {
                        Toast.makeText(getApplicationContext(), smobile + "Number is Non Verified!", Toast.LENGTH_LONG).show();
                    }

                    try {
                        JSONArray jsonArray = response.getJSONArray("posts");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("id")) {
                                visitorIds.add(jsonObject.getString("id"));
                            }
                            if (!jsonObject.isNull("Mobile")) {
                                mobiles.add(jsonObject.getString("Mobile"));
                            }
                            if (!jsonObject.isNull("Visitor_id")) {
                                visitorIdNumbers.add(jsonObject.getString("Visitor_id"));
                            }
                            if (!jsonObject.isNull("stateabn")) {
                                stateCodes.add(jsonObject.getString("stateabn"));
                            }
                            if (!jsonObject.isNull("districtabn")) {
                                districtCodes.add(jsonObject.getString("districtabn"));
                            }
                            if (!jsonObject.isNull("talabn")) {
                                talukaCodes.add(jsonObject.getString("talabn"));
                            }
                            if (!jsonObject.isNull("lastfourdigit")) {
                                lastFourDigits.add(jsonObject.getString("lastfourdigit"));
                            }
                            if (!jsonObject.isNull("status")) {
                                visitorStatuses.add(jsonObject.getString("status"));
                            }
                            if (!jsonObject.isNull("Vstatus")) {
                                verifyStatuses.add(jsonObject.getString("Vstatus"));
                                Log.d("ExpectedVisitor","s10"+verifyStatuses);
                                // contains checks every status gathered so far, not only this
                                // record. Once one record is "Non Verified", the toasts for all
                                // later records in the same response report Non Verified too.
                                if (verifyStatuses.contains("Non Verified"))
                                {
                                    Toast toast =Toast.makeText(getApplicationContext(),smobile+" not nul Number is Non Verified!",Toast.LENGTH_LONG);
                                    toast.getGravity();
                                    toast.show();
                                }
                                else
                                {

                                    Toast.makeText(getApplicationContext(),smobile+" Number is Verified!",Toast.LENGTH_LONG).show();
                                }

                            }

                            if (!jsonObject.isNull("photo")) {
                                photos.add(jsonObject.getString("photo"));
                            }
                            if (!jsonObject.isNull("Name")) {
                                visitorNames.add(jsonObject.getString("Name"));
                            }
                            if (!jsonObject.isNull("already")) {
                                alreadyFlags.add(jsonObject.getString("already"));
                            }

                        }
                        // Pre-fill the form from the first matching record
                        try {
                            // get(0) on an empty list throws, and the catch below ends the
                            // pre-fill at that step. Fields set before the failing list keep their
                            // new text.
                            vname.setText(visitorNames.get(0));
                            vidno.setText(visitorIdNumbers.get(0));
                            // districtabn goes into stateCodeField and talabn into
                            // stateInitialField. signup reads those same fields back as set1 and
                            // set2, which are posted as districtabn and talabn.
                            stateCodeField.setText(districtCodes.get(0));
                            stateInitialField.setText(talukaCodes.get(0));
                            fourDigitField.setText(lastFourDigits.get(0));

                            Glide.with(ExpectedVisitor.this)
                                    .load("http://live.gatepass.example/webservices/" + photos.get(0))
                                    .into(imageView);
                            // A lookup photo is used only when simg is still empty. A later camera
                            // capture replaces it, because onCaptureImageResult assigns simg
                            // without this check.
                            if (simg == null) {

                                simg = photos.get(0);
                            }

                            if (talukaCodes != null) {
                                // Finds the looked-up stateabn among the five fixed codes of
                                // stateAdapter and selects it in the state spinner.
                                int spinnerPosition = stateAdapter.getPosition(stateCodes.get(0));
                                selectstate.setSelection(spinnerPosition);
                            }
                        } catch (Exception e) {
                            e.getMessage();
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
            // Lookups allow 12000 ms, twice the report timeout, and are also never retried.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }

    }

    /**
     * Non-digit characters are stripped first, so "98765-43210" counts as 10 digits; the method
     * returns true only for 10 digits.
     */
    private boolean isValidMobileNumber(String mobNumber) {
        String Regex = "[^\\d]";
        String PhoneDigits = mobNumber.replaceAll(Regex, "");
        return PhoneDigits.length() == 10;
    }
    /**
     * Compresses the bitmap to JPEG at quality 100 and encodes the bytes with Base64.DEFAULT,
     * which inserts line breaks in the output. It returns null if compression or encoding throws.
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




    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        // Request code 0 matches the code passed to every startActivityForResult call in this
        // class.
        if (resultcode == RESULT_OK && requestcode == 0) {
            try {
                // Any exception while reading the result is caught here, so a result without a
                // bitmap leaves simg and the preview unchanged.
                onCaptureImageResult(data);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }



    /***********
     * Method to convert the captured image to string, save it and show it
     ***********/

    private void onCaptureImageResult(Intent data) {

        // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap under the "data"
        // extra; this is that bitmap.
        Bitmap thumbnail = (Bitmap)data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The quality-90 JPEG bytes are only for the file saved to external storage; the uploaded
        // copy is encoded separately below.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // The uploaded image is the thumbnail resized to 190 by 195 pixels without filtering, so
        // its aspect ratio is not kept.
        simg = getStringImage(Bitmap.createScaledBitmap(thumbnail,190,
                195, false));
        // The file name is the current time in milliseconds plus ".jpg", placed at the root of
        // external storage.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");


        FileOutputStream fo;
        // A failure to write the file is only printed. simg is already set above, so the upload is
        // not affected.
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
        imageView.setImageBitmap(Bitmap.createScaledBitmap(thumbnail,190, 195, false));
    }

    /**
     * Gates the upload on connectivity; without a connection only a toast is shown and the form
     * stays as entered.
     */
    private void Update() {
        if (Connectivity.isConnected(this)) {
            PostExpectedVisitor();
        } else {
            Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the registration post off the main thread. doInBackground builds the form map from the
     * fields that signup filled. onPostExecute treats any response containing "Success" as done:
     * it shows a toast, opens HomeActivity and finishes this screen.
     */
    private void PostExpectedVisitor() {

        @SuppressLint("StaticFieldLeak")
        class UploadImage extends AsyncTask<Void, Void, String> {

            @Override
            @SuppressLint("NewApi")
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null response shows nothing, and any other response without "Success" shows
                // "Error". In both cases the user stays on the form.
                if (s != null) {
                    if (s.contains("Success")) {
                        Toast toast = Toast.makeText(getApplicationContext(), svname+ " Added" + " in Expected Visitor List Successfully at" + ctime, Toast.LENGTH_LONG);
                        // The toast's default view is treated as a LinearLayout whose first child
                        // is the message text, which is centred before the toast is moved to the
                        // top.
                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setGravity(Gravity.CENTER);
                        }
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                        Intent in = new Intent(ExpectedVisitor.this, HomeActivity.class);
                        startActivity(in);
                        // finish removes this form from the back stack, so Back from HomeActivity
                        // does not return to it.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<>();
                instatus="true";
                // With no photo, the request carries an empty Upload_Photo. simg is then set to
                // the drawable's resource id as text, so a later submission from the same screen
                // sends that text as the photo.
                if (simg==null)
                {
                    simg=String.valueOf(R.drawable.boss);
                    param.put("Upload_Photo", "");
                }else
                {  param.put("Upload_Photo", simg); }

                param.put("Society_no", sno);
                param.put("Contact_No", smobile);
                param.put("Visitor_Name", svname);
                param.put("additional_member", withmem);
                param.put("stateabn", sstate);
                param.put("districtabn", set1);
                param.put("talabn", set2);
                param.put("lastfourdigit", set3);
                param.put("flats", sflatno);
                param.put("wing", strWing);
                param.put("status",instatus);
                param.put("Vstatus",vstatus);
                param.put("V1Status",v1status);
                param.put("ID_No",svidno);
                // The response string returned here is what onPostExecute inspects for "Success".
                return rh.sendPostRequest(AppTags.URL_expected_visitor_registration, param);
            }
        }

        // The task object is created for a single run; each submission creates and executes a new
        // one.
        new UploadImage().execute();
    }




    /**
     * Holds the report items in cardList and binds each one into a livevisiter row. add only
     * appends without notifying the RecyclerView, so getVisitorInData fills the adapter completely
     * before attaching it.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<ExpectedVisitorItem> cardList = new ArrayList<>();

        Context context;

        int layoutId;
        /**
         * layoutId is stored, but onCreateViewHolder inflates R.layout.livevisiter directly.
         */
        CustomAdapter(FragmentActivity activity, int layoutId) {

            this.context = activity;
            this.layoutId = layoutId;
        }


        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.livevisiter, parent, false);
            MainViewHolder holder = new MainViewHolder(v);
            return holder;
        }


        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            final ExpectedVisitorItem item = cardList.get(position);
            holder.tv_vname.setText(item.getName());
            holder.tv_vmobile.setText(item.getMobile());

            // The mobile number is red for "Non Verified" and green for any other Vstatus,
            // including an empty one.
            if (item.getVstatus().equals("Non Verified")) {

                holder.tv_vmobile.setTextColor(Color.RED);

            } else {
                holder.tv_vmobile.setTextColor(Color.GREEN);

            }
            // Only "Security" users see the check-in control; for other users it is hidden,
            // although its handler below is still set or cleared.
            if(utype.equals("Security"))
            {
                holder.checkin.setVisibility(View.VISIBLE);
            }else
            {
                holder.checkin.setVisibility(View.GONE);
            }
            // The row photo URL is AppTags.abc followed by the photo path from the report.
            String url= (AppTags.abc+ item.getPhoto());
            Glide.with(ExpectedVisitor.this)
                    .load(url)
                    .into(holder.imageView);
            // The check-in handler is attached only to rows whose V1status is "IN"; other rows
            // clear it, so a recycled holder keeps no earlier handler.
            if (item.getV1status().equals("IN")) {

                holder.checkin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                Intent i = new Intent(ExpectedVisitor.this, VisitorEntry.class);
                                i.putExtra("mobile",String.valueOf(item.getMobile()));
                                i.putExtra("image",item.getPhoto());
                                i.putExtra("tag","expected");
                                i.putExtra("vstatus",item.getVstatus());
                                i.putExtra("category",item.getCategory());
                                // NEW_TASK together with CLEAR_TASK starts VisitorEntry in a fresh
                                // task and removes this activity and everything beneath it.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);


                    }
                });
            } else {
                holder.checkin.setOnClickListener(null);
            }

            // Tapping a row opens a detail dialog. The dialog is stored in the dialogPlus field so
            // that the OK handler can dismiss it.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    dialogPlus = DialogPlus.newDialog(ExpectedVisitor.this)
                            .setContentHolder(new ViewHolder(R.layout.evisitor_item))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setPadding(10, 10, 10, 10)
                            .create();
                    TextView tvName = (TextView) dialogPlus.findViewById(R.id.tv_vname);
                    final ImageView dpimageView = (ImageView) dialogPlus.findViewById(R.id.dpimageView);
                    TextView txtmobile = (TextView) dialogPlus.findViewById(R.id.tv_vmobile);
                    TextView tvflat = (TextView) dialogPlus.findViewById(R.id.tvflats);
                    TextView tvvstatus = (TextView) dialogPlus.findViewById(R.id.etvstatus);
                    Button ok = (Button) dialogPlus.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogPlus.dismiss();
                        }
                    });

                    if (item.getVstatus().equals("Non Verified")) {
                        txtmobile.setTextColor(Color.RED);

                    } else {
                        txtmobile.setTextColor(Color.GREEN);

                    }
                    tvvstatus.setText(item.getVstatus());
                    tvName.setText(item.getName());
                    txtmobile.setText(item.getMobile());
                    // Shows wing and flat joined by a hyphen; for example, wing "A" and flat "101"
                    // give "A-101".
                    tvflat.setText((item.getWingname())+"-"+(item.getFlatno()));
                    // The flat number, not the photo path, decides whether the dialog loads a
                    // photo. For an empty flat the dialog keeps the image view's layout default.
                    if (item.getFlatno().equals("") || item.getFlatno() == null) {

                        item.getFlatno().equals(String.valueOf(R.drawable.boss));

                    } else {
                        String strUrl1 = AppTags.abc+ item.getPhoto();
                        try {
                            // If the image fails to load, Glide shows the boss drawable instead.
                            Glide.with(ExpectedVisitor.this)
                                    .load(strUrl1)
                                    .error(R.drawable.boss)
                                    .into(dpimageView);
                        } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    dialogPlus.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // RecyclerView reads this count when the adapter is attached; it is not told about
            // items added afterwards.
            return cardList.size();
        }
        public void add(ExpectedVisitorItem item) {
            cardList.add(item);
        }
    }
    /**
     * Caches the views of one livevisiter row so that onBindViewHolder can set them without
     * looking them up again. checkin is a TextView that acts as a button.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vname,tv_vmobile,checkin;
        ImageView imageView;
        LinearLayout layout;


        MainViewHolder(View itemView) {

            super(itemView);
            tv_vname = (TextView) itemView.findViewById(R.id.tv_vname);
            tv_vmobile = (TextView) itemView.findViewById(R.id.tv_vmobname);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewin);
            checkin = (TextView) itemView.findViewById(R.id.checkin);
            layout = (LinearLayout)itemView.findViewById(R.id.LinearLayout);
        }
    }
    /**
     * One entry of the expected visitor report, built by getVisitorInData from the keys id,
     * Visitor_Name, Contact_No, category, Upload_Photo, wing_name, flatno, status, Vstatus and
     * V1status. Its fields are set only by the constructor.
     */
    private class ExpectedVisitorItem {
        private String id;
        private String name;
        private String mobile;
        private String category;
        private String photo;
        private String wingname;
        private String flatno;
        private String status;
        private String vstatus;
        private String v1status;


        ExpectedVisitorItem(String id, String name, String mobile, String category,String photo, String wingname, String flatno, String status, String vstatus,String v1status) {
            this.id = id;
            this.name = name;
            this.mobile = mobile;
            this.category = category;
            this.photo = photo;
            this.wingname = wingname;
            this.flatno = flatno;
            this.status = status;
            this.vstatus = vstatus;
            this.v1status = v1status;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhoto() {
            return photo;
        }

        public String getWingname() {
            return wingname;
        }

        public String getFlatno() {
            return flatno;
        }

        public String getCategory() {
            return category;
        }

        public String getStatus() {
            return status;
        }
        public String getVstatus() {
            return vstatus;
        }
        public String getV1status() {
            return v1status;
        }
    }
    /**
     * The toolbar's up arrow, android.R.id.home, behaves like the Back key; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }
    /**
     * Delegates to the default Back handling, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
