/*
 * Records tanker visits for security users and shows a filtered tanker report to every other user
 * type, all on one screen whose sections are switched by user type. onCreate reads the society
 * registration number and user type from SQLiteHandler, fills both category spinners from the
 * local vendor table in GateDB, and queues Vendor() to refresh that table from the server. On the
 * entry path, the category and party spinners, the text fields, the camera photo and the two time
 * pickers fill fields that validation() checks and sendDataToServer() posts, closing the screen on
 * success. On the report path, the filter spinner and two date pickers fill fields that
 * getVisitorOutData() posts. Its response rows become TankerItem objects in a new CustomAdapter,
 * and tapping a row opens a DialogPlus with the details and a Glide-loaded photo. strTnakerType is
 * shared by both spinners, so whichever category was selected last is the one sent.
 */
package app.quavovex.ervms_f;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.GateDB;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package-private state shared between onCreate, the anonymous listeners and the
 * Volley callbacks, so a value set in one listener is what a later request reads.
 */
public class TankerManagement extends AppCompatActivity implements View.OnClickListener {
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, which opens
     * the camera only for this code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    EditText edtTankerNo, edtDriverName, edtOutTime, edtInTime;
    Button btnSubmit, takeimg, search;
    LinearLayout filterlayout, addtankerlayout;
    RelativeLayout relativeLayout;
    SQLiteHandler dbsqlite;
    GateDB gateDB;

    TextView showdate, toshowdate, date, todate, cdate;
    DialogPlus dialogPlus;
    LinearLayoutManager mLayoutManager;

    List<String> vendorName = new ArrayList<>();
    List<String> Vcategory = new ArrayList<>();
    RecyclerView mRecyclerView;
    ListView reportList;
    ListAdapter adapter;
    ArrayList<HashMap<String, String>> reportRows;
    Spinner spinnerTankerType, tcategory, partytype;

    /**
     * strTnakerType is written by either category spinner and read by validation, sendDataToServer
     * and getVisitorOutData. strpartytype is written only by the party spinner's listener in
     * setVendorName.
     */
    String strTnakerType, vparty, strpartytype;
    /**
     * mHour and mMinute are first set in onCreate and then overwritten by timePicker() and
     * timePickerOut(), whose time checks compare against them.
     */
    int mDay, mMonth, mYear, mHour, mMinute;
    Calendar mcurrentDate, calendar, calendar1;
    DatePickerDialog mDatePicker;
    TimePickerDialog timePickerDialog, timePickerDialogOut;
    Date time1;
    int i, cnt = 0;
    ProgressDialog pDialog;
    /**
     * scdate and ctime are built once in onCreate and sent as the record's date and fallback
     * times. strSelectedTime holds the picked in-time text that timePickerOut compares against.
     */
    String scdate, ctime, strSelectedTime, strSelectedOutTime;

    ImageView imageView;
    CustomAdapter customAdapter;

    /**
     * simg holds the Base64 JPEG of the captured photo and stays null until a capture succeeds.
     * sshowdate and stoshowdate stay null until their date pickers are used.
     */
    String sname, sno, utype, simg, strTankerNo, strDriverName, sshowdate, stoshowdate;

    /**
     * Used by all three requests together with zero retries, so each request gets one attempt of
     * up to six seconds.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;//its equal to 6 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // for screen resolution
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (screenWidth == 600 && screenHeight == 976) {
            setContentView(R.layout.activity_tanker_management);
        } else {
            setContentView(R.layout.activity_tanker_management);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

       // The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.outrecycler_show_notification);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // customAdapter is still unassigned here; a filled adapter is attached later, in
        // getVisitorOutData's response handler.
        mRecyclerView.setAdapter(customAdapter);

        gateDB = new GateDB(this);
        dbsqlite = new SQLiteHandler(this);
        // The returned map supplies the society name, the registration number (sent with every
        // request) and the user type (which picks the visible sections below).
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname = result.get("society_name");
        sno = result.get("Society_Registration_No");
        utype = result.get("Usertype");

        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        mHour = mcurrentDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mcurrentDate.get(Calendar.MINUTE);

        spinnerTankerType = (Spinner) findViewById(R.id.spinnerTankerType);
        reportList = (ListView) findViewById(R.id.pl_listview);
        reportRows = new ArrayList<>();

        // Built without zero padding, so day 5 of month index 2 gives "5/3/" followed by the year.
        // ctime likewise gives "9:5" for 09:05.
        scdate = mDay + "/" + (mMonth + 1) + "/" + mYear;
        ctime = mHour + ":" + mMinute;
        edtTankerNo = (EditText) findViewById(R.id.edtTankerNo);
        edtDriverName = (EditText) findViewById(R.id.edtDriverName);

        addtankerlayout = (LinearLayout) findViewById(R.id.addtankerLayout);
        filterlayout = (LinearLayout) findViewById(R.id.filterlayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.reportlayout);
        partytype = (Spinner) findViewById(R.id.partType);
        takeimg = (Button) findViewById(R.id.takeimg);
        imageView = (ImageView) findViewById(R.id.image);
        edtOutTime = (EditText) findViewById(R.id.edtouttime);
        edtInTime = (EditText) findViewById(R.id.edtintime);
        tcategory = (Spinner) findViewById(R.id.tankercategory);
        date = (TextView) findViewById(R.id.tvdate);
        todate = (TextView) findViewById(R.id.tvtodate);
        showdate = (TextView) findViewById(R.id.tvshowdate);
        toshowdate = (TextView) findViewById(R.id.tvtoshowdate);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        List<String> Status = new ArrayList<String>();

        Status.add("Select Tanker Type");
        Status.add("Drinking Water");
        Status.add("Drainage Water");
        Status.add("Useful Water");
        Status.add("Garbage");
        Status.add("Electical");
        Status.add("Other");

        // checking security login and admin login
        if (utype.equals("Security")) {
            // A "Security" user sees only the add-tanker form; every other user type sees the
            // filter controls and the report area.
            addtankerlayout.setVisibility(View.VISIBLE);
            filterlayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            filterlayout.setVisibility(View.VISIBLE);
            addtankerlayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }

        search = (Button) findViewById(R.id.vsearch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is hidden before each search and is shown again only when the response
                // contains a "tanker_report" key.
                mRecyclerView.setVisibility(View.GONE);
                getVisitorOutData();
            }
        });
        //*************Date Picker********************
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the screen-open date. The chosen date, formatted d/M/yyyy
                // without padding, is kept both in the TextView and in sshowdate, which
                // getVisitorOutData sends as start_date.
                mDatePicker = new DatePickerDialog(TankerManagement.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        showdate.setText(selectedday + "/" + (selectedmonth + 1) + "/"
                                + selectedyear);
                        sshowdate = showdate.getText().toString();
                    }
                }, mYear,     /* Initial year selection */
                        mMonth,   /* Initial month selection */
                        mDay      /* Inital day selection */
                );
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the start picker, but the chosen date goes to stoshowdate and is sent as
                // end_date.
                mDatePicker = new DatePickerDialog(TankerManagement.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        toshowdate.setText(selectedday + "/" + (selectedmonth + 1) + "/"
                                + selectedyear);
                        stoshowdate = toshowdate.getText().toString();
                    }
                }, mYear,     /* Initial year selection */
                        mMonth,   /* Initial month selection */
                        mDay      /* Inital day selection */
                );
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });
        // Vendor() only queues a network request. Vcategory on the next line is read from what the
        // local table already holds, so vendors fetched now appear in the spinners only once the
        // screen is opened again.
        Vendor(); // calling vendor to add data in sqlite

        // Both category spinners below are backed by this same list object.
        Vcategory = gateDB.getVendorCategory();  // this method is used for get vendor category

        // Creating adapter for the tanker type spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TankerManagement.this, android.R.layout.simple_spinner_item, Vcategory);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTankerType.setAdapter(adapter);
        // Set On item selected listener
        spinnerTankerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the shared category that a submit will send.
                strTnakerType = (String) spinnerTankerType.getSelectedItem();
                // Refilling vendorName and rebuilding the party spinner keeps party names limited to
                // the selected category.
                vendorName = gateDB.getVendorName(strTnakerType); // this method is used for get vendor names
                setVendorName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Creating adapter for the report filter category spinner
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(TankerManagement.this, android.R.layout.simple_spinner_item, Vcategory);
        // Drop down layout style - list view with radio button
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tcategory.setAdapter(adapter2);
        // Set On item selected listener
        tcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only strTnakerType and vendorName change here. The party spinner is not rebuilt
                // from the report filter.
                strTnakerType = (String) tcategory.getSelectedItem();
                vendorName = gateDB.getVendorName(strTnakerType); // this method is used for get vendor names
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each dialog is built once, here, and captures the current time at that moment. The click
        // listeners below only show the same dialog again, so the validity checks keep comparing
        // against that captured time.
        timePicker();
        timePickerOut();
        edtInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.show();
            }
        });
        edtOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialogOut.show();
            }
        });
        // The activity's own onClick dispatches these two buttons by view id.
        btnSubmit.setOnClickListener(this);
        takeimg.setOnClickListener(this);
    }

    // used for add vendor item in sqlite
    private void Vendor() {
        if (Connectivity.isConnected(this)) {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();

            try {
                params.put("Society_Reg_No", sno);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_select_vendor, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // isNull is true both when "posts" is absent and when it is JSON null;
                            // in either case nothing is inserted.
                            if (!response.isNull("posts")) {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("posts");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        // vparty is overwritten on every row, so after the loop it
                                        // holds the last vendor name received.
                                        vparty = c.getString("Vendor_Name");
                                        gateDB.insertvendorDetails(vparty, c.getString("vendor_category"));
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

            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so each screen opening asks the server again.
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    /**
     * Rebuilds the party spinner from whatever vendorName currently holds. Its listener stores the
     * chosen name in strpartytype, which sendDataToServer posts as Party_Name.
     */
    private void setVendorName() {// this method is used for set vendor names
        // Creating adapter for the party name spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TankerManagement.this, android.R.layout.simple_spinner_item, vendorName);
        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        partytype.setAdapter(adapter);
        // Set On item selected listener
        partytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strpartytype = (String) partytype.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                validation();
                break;
            case R.id.takeimg:
                camera();
                break;
        }
    }

    private void camera() {

        int currentApiVersion = Build.VERSION.SDK_INT;
        // Exactly API 23 and anything above it go through the runtime permission check. Anything
        // below launches the camera directly, since runtime permissions do not exist before API
        // 23.
        if (currentApiVersion == Build.VERSION_CODES.M) {
            checkCameraPermission();
        } else {
            if (currentApiVersion <= Build.VERSION_CODES.M) {
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(capture, 0);

            } else {
                checkCameraPermission();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        // checkSelfPermission is an API 23 method; camera() only reaches this on API 23 or higher.
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If either permission is missing, both are requested together, and
        // onRequestPermissionsResult then decides whether to open the camera.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED || hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only grantResults[0] is examined, which is the camera entry because CAMERA is
                // first in the requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);

                } else {
                    // Permission Denied
                    Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Compresses the bitmap as a quality-100 JPEG and Base64-encodes it with the DEFAULT flag,
     * which inserts line breaks into the output. Any exception, for example from a null bitmap,
     * leaves the result null.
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
        // Request code 0 is the one used by every camera launch above. A cancelled capture returns
        // a result other than RESULT_OK and is ignored.
        if (resultcode == RESULT_OK && requestcode == 0) {
            try {
                onCaptureImageResult(data);

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in the
        // "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // These quality-90 JPEG bytes of the unscaled thumbnail are what gets written to the file.
        // The upload instead uses the 190×195 copy from the next line.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The width and height are forced to 190 and 195 regardless of the original shape, with
        // filtering off.
        Bitmap bm = Bitmap.createScaledBitmap(thumbnail, 190, 195, false);
        simg = getStringImage(bm);

        // The file name is the current time in milliseconds, so each capture creates a new file.
        // Write errors are only printed, and the preview below is still set.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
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
        imageView.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 190, 195, false));
    }

    /**
     * The checks run in order and the first failure stops; only when all pass is the record sent.
     * Any exception raised during the checks is caught and printed, so nothing is sent in that
     * case.
     */
    private void validation() {
        try {
            strTankerNo = edtTankerNo.getText().toString();
            strDriverName = edtDriverName.getText().toString();
            if (strTnakerType.equals("")) {
                Toast.makeText(getApplicationContext(), "Please Select Valid Type", Toast.LENGTH_LONG).show();
            } else if (strTankerNo.equals("")) {
                edtTankerNo.setError("Select Party Name");
            } else if (strDriverName.equals("")) {
                edtDriverName.setError("Select Party Name");
            } else {
                // The fields are cleared only when the server has added the record. On a failed
                // send the typed values stay.
                sendDataToServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record from the form fields and posts it to AppTags.URL_add_tanker. With
     * Android's org.json, putting a null value removes the key, so Upload_Photo is left out when
     * no photo was taken and Party_Name is left out when no party was selected.
     */
    private void sendDataToServer() {
        if (Connectivity.isConnected(this)) {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();

            try {
                params.put("Upload_Photo", simg);
                params.put("Tanker_Category", strTnakerType);
                params.put("Party_Name", strpartytype);
                params.put("Tanker_No", strTankerNo);
                params.put("Driver_Name", strDriverName);
                params.put("Society_Reg_No", sno);
                // The times picked as shown in their fields; a time not picked is the screen-open
                // time.
                params.put("In_Time", edtInTime.getText().length() > 0 ? edtInTime.getText().toString() : ctime);
                params.put("Out_Time", edtOutTime.getText().length() > 0 ? edtOutTime.getText().toString() : ctime);
                // The date is always the screen-open date in scdate; the report date pickers do
                // not affect it.
                params.put("Date", scdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_add_tanker, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Success means the "posts" string contains "success". If "posts"
                                // is missing, getString throws and the catch only prints, so no
                                // toast appears.
                                if (response.getString("posts").contains("success")) {
                                    Toast.makeText(getApplicationContext(), "Added Record successfully!", Toast.LENGTH_LONG).show();
                                    edtTankerNo.setText("");
                                    edtDriverName.setText("");
                                  // Closes the screen after a successful add; a failed add leaves
                                  // it open for another try.
                                  finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    // Network errors and timeouts both end here after the single attempt.
                    Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
                }

            });

            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        } else {
            Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each search creates a new CustomAdapter, so results replace the previous list rather than
     * being appended. The non-cancelable progress dialog is dismissed on every callback path.
     * Unpicked dates are left out of the posted JSON, because org.json drops null values. With no
     * connection nothing happens and no dialog is shown.
     */
    private void getVisitorOutData() {
        if (Connectivity.isConnected(this)) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            customAdapter = new CustomAdapter(this, R.layout.searchvisitor_item);

            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();

            try {
                params.put("Society_Reg_No", sno);
                params.put("Tanker_Category", strTnakerType);
                params.put("start_date", sshowdate);
                params.put("end_date", stoshowdate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_ftanker_report, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TankerManagement", "TR Responce" + response);
                            // When "tanker_report" is absent or null, the list stays hidden from
                            // the search click and only the dialog is dismissed.
                            if (!response.isNull("tanker_report")) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("tanker_report");
                                    // The loop index is the field i, not a local variable.
                                    for (i = 0; i < jsonArray.length(); i++) {
                                        cnt = 0;
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        // The constructor takes the party name third and the
                                        // driver before the tanker number. A missing key throws,
                                        // and because setAdapter comes after the loop, the rows
                                        // added before that throw are not shown.
                                        TankerItem item = new TankerItem(c.getString("id"),
                                                c.getString("Tanker_Category"), c.getString("Party_Name"),
                                                c.getString("Driver_Name"), c.getString("Tanker_No"),
                                                c.getString("In_Time"), c.getString("Out_Time"),
                                                c.getString("Date"), c.getString("Upload_Photo"));
                                        customAdapter.add(item);
                                    }
                                    // Attaching the adapter after every add lets the first layout
                                    // pick up all rows without a notify call.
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
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    /**
     * Builds the in-time dialog. A picked time is rejected only when its hour equals the captured
     * hour and its minute is earlier. For example, with the dialog built at 14:30, picking 14:20
     * is refused, while 13:50 and 15:00 are accepted.
     */
    private void timePicker() {
        try {
            // Get Current Time
            Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

            // Create Time Picker Dialog
            timePickerDialog = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            boolean isTimeValid = false;

                            if (hourOfDay < mHour) {
                                isTimeValid = true;
                            } else if (hourOfDay == mHour) {
                                if (minute >= mMinute) {
                                    isTimeValid = true;
                                }
                            } else if (hourOfDay == mHour) {
                                if (minute <= mMinute) {
                                    isTimeValid = true;
                                }
                            } else {
                                isTimeValid = true;
                            }

                            if (isTimeValid) {
                                String timeSet = "";
                                // Converts to 12-hour form: hour 0 becomes "12 am", 12 becomes
                                // "pm", and 13 to 23 lose 12 and become "pm". So 15:05 gives "3:05
                                // pm" and 0:07 gives "12:07 am"; the hour is not padded.
                                if (hourOfDay > 12) {
                                    hourOfDay -= 12;
                                    timeSet = "pm";
                                } else if (hourOfDay == 0) {
                                    hourOfDay += 12;
                                    timeSet = "am";
                                } else if (hourOfDay == 12) {
                                    timeSet = "pm";
                                } else {
                                    timeSet = "am";
                                }
                                String min = "";
                                if (minute < 10) {
                                    min = "0" + minute;
                                } else {
                                    min = String.valueOf(minute);
                                }
                                // This text fills edtInTime and is later posted as In_Time.
                                // timePickerOut also compares its own result with it.
                                strSelectedTime = hourOfDay + ":"
                                        + min + " "
                                        + timeSet;
                                try {
                                    // A parse failure is only printed; the field text is set
                                    // either way.
                                    time1 = new SimpleDateFormat("hh:mm aa").parse(strSelectedTime);
                                    calendar1 = Calendar.getInstance();
                                    calendar1.setTime(time1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                edtInTime.setText(strSelectedTime);
                            } else {
                                Toast.makeText(TankerManagement.this, "You cannot select this time", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, mHour, mMinute, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the out-time dialog with the same captured-time check and the same 12-hour formatting
     * as timePicker. In addition, it refuses an out time whose text matches the last picked in
     * time.
     */
    private void timePickerOut() {
        try {
            // Get Current Time
            Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

            // Create Time Picker Dialog
            timePickerDialogOut = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            boolean isTimeValid = false;

                            if (hourOfDay < mHour) {
                                isTimeValid = true;
                            } else if (hourOfDay == mHour) {
                                if (minute >= mMinute) {
                                    isTimeValid = true;
                                }
                            } else if (hourOfDay == mHour) {
                                if (minute <= mMinute) {
                                    isTimeValid = true;
                                }
                            } else {
                                isTimeValid = true;
                            }

                            if (isTimeValid) {
                                String timeSet = "";
                                if (hourOfDay > 12) {
                                    hourOfDay -= 12;
                                    timeSet = "pm";
                                } else if (hourOfDay == 0) {
                                    hourOfDay += 12;
                                    timeSet = "am";
                                } else if (hourOfDay == 12) {
                                    timeSet = "pm";
                                } else {
                                    timeSet = "am";
                                }
                                String min = "";
                                if (minute < 10) {
                                    min = "0" + minute;
                                } else {
                                    min = String.valueOf(minute);
                                }
                                strSelectedOutTime = hourOfDay + ":"
                                        + min + " "
                                        + timeSet;
                                try {
                                    time1 = new SimpleDateFormat("hh:mm aa").parse(strSelectedOutTime);
                                    calendar1 = Calendar.getInstance();
                                    calendar1.setTime(time1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An exact text match, such as "3:05 pm" for both, sets an error
                                // and leaves the field's previous text unchanged.
                                if (strSelectedOutTime.equals(strSelectedTime)) {
                                    edtOutTime.setError("Wrong Out time selected  ");
                                } else {
                                    edtOutTime.setText(strSelectedOutTime);
                                }
                            } else {
                                Toast.makeText(TankerManagement.this, "You cannot select this time", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, mHour, mMinute, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    *
    * toolbar home button goes back
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true tells the framework the home item was handled here.
        boolean retVal=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                break;
            default:
                retVal=super.onOptionsItemSelected(item);
                break;
        }
        return retVal;

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One report row as received from the server, with every value kept as a String.
     */
    private class TankerItem {
        private String id, t_Category, drivername, tankerno, intime, outtime, time, Date, Party_Name, upload_photo;

        /**
         * The parameter order differs from the field order, so callers must pass the party name
         * third, as getVisitorOutData does.
         */
        private TankerItem(String id, String t_Category, String Party_Name, String drivername, String tankerno, String intime, String outtime, String Date, String upload_photo) {
            this.id = id;
            this.t_Category = t_Category;
            this.Party_Name = Party_Name;
            this.drivername = drivername;
            this.tankerno = tankerno;
            this.intime = intime;
            this.outtime = outtime;
            this.Date = Date;
            this.upload_photo = upload_photo;
        }

        public String getT_Category() {
            return t_Category;
        }

        public String getDrivername() {
            return drivername;
        }

        public String getTankerno() {
            return tankerno;
        }

        public String getParty_Name() {
            return Party_Name;
        }

        public String getIntime() {
            return intime;
        }

        public String getOuttime() {
            return outtime;
        }

        public String getTime() {
            return time;
        }

        public String getDate() {
            return Date;
        }

        public String getId() {
            return id;
        }

        public String getUpload_photo() {
            return upload_photo;
        }
    }

    /**
     * Holds the row views from searchvisitor_item; layout is the tappable container that opens the
     * details dialog.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        TextView id, tcategory, tno, tdname, intime, date, time,quantity;
        ImageView viewImage,imageView;
        RelativeLayout layout;

        @SuppressLint("WrongViewCast")
        MainViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.srno);
            tcategory = (TextView) itemView.findViewById(R.id.tcategary);
            tno = (TextView) itemView.findViewById(R.id.tvtno);
            tdname = (TextView) itemView.findViewById(R.id.tvtdname);

            intime = (TextView) itemView.findViewById(R.id.intime);
            date = (TextView) itemView.findViewById(R.id.date);
            // The view named time is looked up by the outtime id and shows the out time.
            time = (TextView) itemView.findViewById(R.id.outtime);
            layout = (RelativeLayout) itemView.findViewById(R.id.layoutid);
        }
    }

    /**
     * Keeps rows in cardList and inflates R.layout.searchvisitor_item, the same layout
     * getVisitorOutData passes in. add() does not notify, so rows must be added before the adapter
     * is attached.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<TankerItem> cardList = new ArrayList<>();
        Context context;
        int layoutId;

        CustomAdapter(FragmentActivity activity, int layoutId) {
            context = activity;
            this.layoutId = layoutId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchvisitor_item, parent, false);


            return new MainViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {
            final TankerItem item = cardList.get(position);

            // The first column is a running serial number, position + 1, not the server id.
            holder.id.setText(String.valueOf(position + 1));
            holder.tcategory.setText(item.getT_Category());
            holder.tdname.setText(item.getDrivername());
            holder.tno.setText(item.getTankerno());
            holder.date.setText(item.getDate());
            holder.time.setText(item.getOuttime());
            holder.intime.setText(item.getIntime());

            // A tap turns the row yellow. The dialog cannot be cancelled, so only its OK button
            // closes it and restores the row background.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.layout.setBackgroundColor(Color.YELLOW);

                    // Each tap builds a fresh dialog and stores it in the activity field that the
                    // OK handler dismisses.
                    dialogPlus = DialogPlus.newDialog(TankerManagement.this)
                            .setContentHolder(new ViewHolder(R.layout.tanker_details))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setCancelable(false)
                            .setPadding(10, 10, 10, 10)
                            .create();

                    final TextView tanker = (TextView) dialogPlus.findViewById(R.id.tv_tanker);
                    final TextView tankerno = (TextView) dialogPlus.findViewById(R.id.tv_tno);
                    final ImageView dpimageView = (ImageView) dialogPlus.findViewById(R.id.dpimageView);
                    final TextView driver = (TextView) dialogPlus.findViewById(R.id.tv_driver);
                    final TextView intime = (TextView) dialogPlus.findViewById(R.id.tv_intime);
                    final TextView outime = (TextView) dialogPlus.findViewById(R.id.tv_outtime);
                    final TextView date = (TextView) dialogPlus.findViewById(R.id.tv_date);
                    Button ok = (Button) dialogPlus.findViewById(R.id.ok);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialogPlus.dismiss();
                            holder.layout.setBackgroundResource(R.color.backgroundcolor);
                        }
                    });


                    tanker.setText(item.getT_Category());
                    tankerno.setText(item.getTankerno());
                    driver.setText(item.getDrivername());
                    intime.setText(item.getIntime());
                    outime.setText(item.getOuttime());
                    date.setText(item.getDate());
                    // The photo URL is the AppTags.abc prefix joined to the file name stored with
                    // the row. Glide shows R.drawable.boss if loading fails.
                    String strUrl1 = AppTags.abc+item.getUpload_photo();
                    try {
                        Glide.with(TankerManagement.this).load(strUrl1).error(R.drawable.boss).into(dpimageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialogPlus.show();


                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Appends without notifying observers, which is why getVisitorOutData attaches the adapter
         * only after the loop.
         */
        public void add(TankerItem item) {
            cardList.add(item);
        }

    }

}
