/*
 * Runs an inventory screen for a society. Users whose stored Usertype is "Security" get a form to
 * record material going in or out, with a camera photo; everyone else gets a list of past records
 * fetched from the server. onCreate reads the logged-in user's society number and type from
 * SQLiteHandler, wires up the form and then calls getVisitorOutData, which posts that number and
 * fills CustomAdapter with one InventoryItem per returned row. On the form, onActivityResult turns
 * a camera photo into a Base64 string in strImage and shows the submit button. validation then
 * checks the fields before sendDataToServer posts them with the photo and the current time.
 * Tapping a report row opens a DialogPlus with that record's details and its photo, loaded by
 * Glide.
 */
package app.quavovex.ervms_f;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the submit button, the photo button and the date field through the single
 * onClick below. The fields carry form values, user details and request state between the
 * lifecycle, dialog and network callbacks.
 */
public class Inventory extends AppCompatActivity implements View.OnClickListener {
    //THis request code gives identity to permission set out by the user
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    EditText edtMaterialName,edtPartyName,edtQuantity,
            edtDate;
    DatePickerDialog mDatePicker;
    Calendar mcurrentDate;
    SQLiteHandler dbsqlite;
    /**
     * mYear, mMonth and mDay end up as today's date from onCreate and are the date the picker
     * opens on; mMonth stays zero-based as Calendar returns it.
     */
    int mDay, mMonth, mYear, mHour, mMinute;
    /**
     * Form values are copied from the views at submit time. strInventoryType follows the spinner,
     * and strImage holds the Base64 JPEG from the latest photo, staying null until one is taken.
     */
    String strMaterialName,strPartyName,strQuantity,strDate,strInventoryType,strImage;
    ListView reportList;
    ArrayList<HashMap<String, String>> reportRows;
    HashMap<String, String> contact;
    Spinner spinnerInventory;
    Button btnSubmit,btnClickImage;
    Bitmap bitmap;
    /**
     * Text of the date last chosen in the picker; this value, not the text read from edtDate, is
     * what is posted as Date.
     */
    String sshowdate;
    /**
     * The society registration number comes from the local user record and keys both the report
     * request and every new record.
     */
    String sname,sno;
    LinearLayout addinventry,inventryreport;

    ImageView imgInventory;
    /**
     * User type from the local record; "Security" shows the entry form, and any other value shows
     * the report.
     */
    String utype;
    int i,cnt=0;
    JSONArray myrequestlist = null;

    /**
     * Per-request timeout in milliseconds, used with zero retries by both requests below.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    /**
     * Progress dialog shown while the report loads; every response path of the report request
     * dismisses it.
     */
    ProgressDialog pDialog;
    ListAdapter adapter;

    /**
     * Rebuilt by each report load and attached to mRecyclerView only after the rows are parsed.
     */
    CustomAdapter customAdapter;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * The details dialog currently open, kept in a field so that the OK button's listener can
     * dismiss it.
     */
    DialogPlus dialogPlus;
    String Securityname,cdate,ctime;
    String smobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        if (screenWidth == 600&&screenHeight == 976) {
            setContentView(R.layout.activity_inventory);
        } else {
            setContentView(R.layout.activity_inventory);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opened before getUserDetails below, which reads the stored user record through it.
        dbsqlite = new SQLiteHandler(this);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Date fields are read again from a fresh Calendar. With mHour and mMinute they build
        // cdate as day/month/year, with the month made one-based, and ctime as unpadded
        // hour:minute, so 9 hours 5 minutes gives "9:5".
        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        cdate = mDay+"/"+String.valueOf(mMonth+1)+"/"+mYear;
        ctime = mHour+":"+mMinute;
        // The society number read here becomes the key of both server requests, and the user type
        // chooses which section of the layout is visible.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname = result.get("society_name");
        sno = result.get("Society_Registration_No");
         Securityname = result.get("username");
         utype = result.get("Usertype");
        smobile  = result.get("Phone_Number");
        //Inventory report list
        mRecyclerView = (RecyclerView) findViewById(R.id.outrecycler_show_notification);
        // The list's own size does not depend on its contents, so item changes do not force the
        // RecyclerView itself to be measured again.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(customAdapter);

        imgInventory = (ImageView) findViewById(R.id.imgInventory);
        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        edtMaterialName = (EditText) findViewById(R.id.edtMaterialName);
        edtPartyName = (EditText) findViewById(R.id.edtPartyName);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        edtDate = (EditText) findViewById(R.id.edtDate);
        reportList = (ListView) findViewById(R.id.pl_listview);
        reportRows = new ArrayList<HashMap<String, String>>();

        spinnerInventory  = (Spinner) findViewById(R.id.spinnerInventory);

        addinventry = (LinearLayout) findViewById(R.id.addinventry);
        inventryreport = (LinearLayout) findViewById(R.id.inventryreport);

        imgInventory = (ImageView) findViewById(R.id.imgInventory);
        btnSubmit  = (Button) findViewById(R.id.btnSubmit);
        btnClickImage = (Button) findViewById(R.id.btnClickImage);

        // Position 0 is a placeholder: validation refuses to submit while it is selected, and a
        // successful submit selects it again.
        List<String> Status  = new ArrayList<String>();
        Status.add("Select Inventory Type");
        Status.add("In Material");
        Status.add("Out Material");
        Status.add("Other");


            // The entry form and the report are exclusive: exactly one of the two sections is
            // visible, chosen by user type.
            if (utype.equals("Security")){
                addinventry.setVisibility(View.VISIBLE);
                inventryreport.setVisibility(View.GONE);
            }else {
                addinventry.setVisibility(View.GONE);
                inventryreport.setVisibility(View.VISIBLE);
            }


        //Creating adapter for spinner
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Status);
        //Drop down layout style - list view with radio button
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Attaching data adapter to spinner
        spinnerInventory.setAdapter(adapter1);

        spinnerInventory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // strInventoryType always holds the visible text of the selection, and validation
                // compares it with the placeholder string.
                strInventoryType = (String) spinnerInventory.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // All three views share this activity's onClick, which branches on the view id.
        btnClickImage.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        edtDate.setOnClickListener(this);
        //Load the inventory report
        getVisitorOutData();

    }

    /**
     * Loads the society's inventory records. With no connection it returns without showing
     * anything. Otherwise it shows a non-cancelable progress dialog and posts Society_Reg_No. On a
     * reply with a non-null inventory_report array, it builds one InventoryItem per element from
     * eight string fields and attaches the new adapter.
     */
    private void getVisitorOutData() {
        if(Connectivity.isConnected(Inventory.this)) {
            pDialog = new ProgressDialog(Inventory.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // A fresh adapter on each load, so rows from an earlier load are not carried over.
            customAdapter = new CustomAdapter(this, R.layout.inventry_item);

            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {
                params.put("Society_Reg_No", sno);
                Log.d("abhi", "sno==" + sno);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_inventory_report, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("abhi", "ve Responce" + response);
                    // A missing or null inventory_report leaves the list as it was, and the dialog
                    // is still dismissed below.
                    if (!response.isNull("inventory_report")) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("inventory_report");
                            // The loop counter is the shared field i. A row missing any of the
                            // eight keys throws JSONException, which ends the loop; the rows added
                            // before it stay in the adapter, but the adapter is not attached.
                            for (i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                InventoryItem item = new InventoryItem(c.getString("id"),
                                        c.getString("Inventory_Category"),
                                        c.getString("Party_Name"),
                                        c.getString("Material_Name"),
                                        c.getString("Quantity"),
                                        c.getString("Date"),
                                        c.getString("time"),c.getString("Upload_Photo"));
                                customAdapter.add(item);
                            }
                            // Attached after the loop, because add does not notify the
                            // RecyclerView of each new row.
                            mRecyclerView.setAdapter(customAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                    // Reached on every successful reply, so the dialog closes whether or not any
                    // rows were found.
                    pDialog.dismiss();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.dismiss();
                }


            });
            // A six-second timeout with zero retries means a slow server produces one error
            // callback rather than a repeated post.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so each load fetches current data from the server.
            request.setShouldCache(false);
            queue.add(request);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btnSubmit:
                validation();
                break;

            case R.id.edtDate:
                datePicker();
                break;
            // The photo button leads either straight to the camera or through the runtime
            // permission check, depending on the SDK level.
            case R.id.btnClickImage:
                int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                // This is true only below Android M. Those versions grant permissions at install, so
                // the camera opens straight away.
                if (currentApiVersion < android.os.Build.VERSION_CODES.M) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // onActivityResult recognises the camera result by request code 0.
                    startActivityForResult(intent, 0);
                }else {
                    //Runtime permissions needed from Android M on
                    checkCameraPermission();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Only reached from onClick when the SDK level is at least M, which this annotation tells
     * lint.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission request is made when camera or storage is denied. The camera intent starts
        // only when both are granted.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED|| hasStoragePermission!= PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults) {

        // Only the request made in checkCameraPermission is handled here; any other code goes to
        // the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The camera opens when the first result, which is for CAMERA as the first
                // permission requested, is granted. An empty result array, as after an interrupted
                // request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);
                } else {
                    // Permission Denied
                    Toast.makeText(Inventory.this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }
    /**
     * Reads the four text fields and checks them in a fixed order, stopping at the first problem.
     * The spinner placeholder gives a toast, and an empty text field gets an error marker on that
     * field. Only when every check passes is sendDataToServer called. Any exception along the way
     * is printed and the form is left as typed.
     */
    private void validation() {
        try {
            strMaterialName = edtMaterialName.getText().toString();
            strPartyName = edtPartyName.getText().toString();
            strDate = edtDate.getText().toString();
            strQuantity = edtQuantity.getText().toString();

            if (strInventoryType.equals("Select Inventory Type")) {
                Toast.makeText(getApplicationContext(), "Please Select Valid Inventory Type", Toast.LENGTH_LONG).show();
            } else if (strMaterialName.equals("")) {
                edtMaterialName.setError("Select Material Name");
            }else if (strPartyName.equals("")) {
                edtPartyName.setError("Select Party Name");
            }else if (strQuantity.equals("")) {
                edtQuantity.setError("Select Quantity");
            } else if (strDate.equals("")) {
                edtDate.setError("Select Date");
            } else {
                // The fields are cleared only once the server has saved the record.
                sendDataToServer();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the form values and the photo to URL_add_inventory. A network error shows "Error" and
     * keeps the form as typed.
     */
    private void sendDataToServer() {
        // With no connection only a toast is shown, and nothing is sent.
        if(Connectivity.isConnected(Inventory.this)) {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {
                Log.d("abhi","inventry strInventoryType"+strInventoryType);
                Log.d("abhi","inventry strMaterialName"+strMaterialName);
                Log.d("abhi","inventry strPartyName"+strPartyName);
                Log.d("abhi","inventry strQuantity"+strQuantity);
                Log.d("abhi","inventry sshowdate"+sshowdate);
                Log.d("abhi","inventry sno"+sno);
                Log.d("abhi","inventry strImage"+strImage);
                // These key names are what the server receives. Date is taken from sshowdate
                // rather than the text field, and Upload_Photo carries the Base64 string from the
                // latest photo.
                params.put("Inventory_Category", strInventoryType);
                params.put("Material_Name",strMaterialName);
                params.put("Party_Name", strPartyName);
                params.put("Quantity",strQuantity);
                params.put("Date", sshowdate);
                // The time of the entry, in the same unpadded H:m form as ctime.
                Calendar now = Calendar.getInstance();
                params.put("time", now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
                params.put("Society_Reg_No",sno);
                params.put("Upload_Photo",strImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_add_inventory, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The reply must carry a string at "posts", and any text containing
                        // "success" counts as saved. A missing key throws; the exception is only
                        // printed, and no toast appears.
                        String result = response.getString("posts");
                        Log.d("abhi","result="+result);
                        if (result.contains("success")) {
                            Toast.makeText(getApplicationContext(), "Record Added successfully", Toast.LENGTH_LONG).show();
                            // Back to the placeholder type, so the next record needs a type and a
                            // new photo of its own.
                            spinnerInventory.setSelection(0);
                            edtMaterialName.setText("");
                            edtPartyName.setText("");
                            edtDate.setText("");
                            edtQuantity.setText("");
                            // Clearing the preview leaves strImage holding the previous photo's
                            // data until the next camera result replaces it.
                            imgInventory.setImageBitmap(null);
                            btnClickImage.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.GONE);
                        }else{
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
            });
            // Same single-attempt policy as the report request: one six-second try, with no
            // repeated post of the record.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        }
        else {
            Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a date dialog starting on today's date from onCreate. The chosen date is written to
     * edtDate as day/month/year, with the zero-based month made one-based and no zero padding, so
     * day 7 and month index 0 give "7/1/" followed by the year. The same text is then copied into
     * sshowdate.
     */
    private void datePicker() {
        mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {

                edtDate.setText(selectedday + "/" + (selectedmonth + 1) + "/"
                        + selectedyear);
                sshowdate = edtDate.getText().toString();


            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select Date");
        mDatePicker.show();
    }


    /**
     * Acts on a RESULT_OK result only for request code 0, where the camera returns a small bitmap
     * in the "data" extra. It shows that bitmap, hides the photo button and shows submit, then
     * encodes a scaled copy into strImage. A cancelled result shows a toast whatever the request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == 0) {
            bitmap = (Bitmap) data.getExtras().get("data");
            imgInventory.setVisibility(View.VISIBLE);
            btnClickImage.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.VISIBLE);
            imgInventory.setImageBitmap(bitmap);
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            assert thumbnail != null;
            int newWidth = 190;
            int newHeight = 195;
            // Scaling to a fixed 190 by 195 pixels changes the aspect ratio unless the source
            // already matches it; filter false means no bilinear smoothing.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            strImage = getStringImage(scaledBitmap);
            imgInventory.setImageBitmap(thumbnail);

        } else if (resultCode == RESULT_CANCELED) {

            Toast.makeText(getApplicationContext(),"Capture Image Cancel",Toast.LENGTH_LONG).show();

        }
    }

    // convert a bitmap to a Base64 encoded JPEG string
    public String getStringImage(Bitmap bmp){
        // JPEG quality 100 keeps the most detail at the largest size, and Base64.DEFAULT inserts a
        // line break every 76 characters. If compressing or encoding throws, the exception is
        // swallowed and null is returned.
        String encodedImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        } catch(Exception e) {
            e.getMessage();
        }
        return encodedImage;
    }

    /**
     * The toolbar's Up arrow acts like the back key and reports the item as handled; other items
     * go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the views of one inventry_item row. The srno view shows the row's position rather than
     * a stored id.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        TextView  inventrycategory, partyname,id, material,quantity, date, time;
        ImageView imageView,viewImage;
        RelativeLayout layout;
        @SuppressLint("WrongViewCast")
        MainViewHolder(View itemView) {
            super(itemView);
            this.id = (TextView) itemView.findViewById(R.id.srno);
            this.inventrycategory = (TextView) itemView.findViewById(R.id.visitor);
            this.partyname = (TextView) itemView.findViewById(R.id.party);
            this.material = (TextView) itemView.findViewById(R.id.tvmaterial);
            this.quantity = (TextView) itemView.findViewById(R.id.tvquantity);
            this.date = (TextView) itemView.findViewById(R.id.tvdate);
            this.time = (TextView) itemView.findViewById(R.id.tvtime);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.LinearLayout1);
        }
    }

    /**
     * RecyclerView adapter backed by cardList. layoutId is stored but inflation always uses
     * R.layout.inventry_item.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        /**
         * Rows in the order they were added. add does not notify observers, so getVisitorOutData
         * attaches the adapter only after filling it.
         */
        List<InventoryItem> cardList = new ArrayList<InventoryItem>();
        Context context;
        int layoutId;

        /**
         * The activity is stored as context, while the dialog and Glide calls in binding use
         * Inventory.this directly.
         */
        CustomAdapter(FragmentActivity activity, int layoutId) {
            this.context = activity;
            this.layoutId = layoutId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inventry_item, parent, false);
            return new MainViewHolder(v);
        }

        /**
         * Fills a row from its item and sets a click listener on it. A click highlights the row in
         * yellow and opens a non-cancelable details dialog, so only its OK button closes it; OK
         * also restores the row's background color.
         */
        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {
            final InventoryItem item = cardList.get(position);
            // The number shown is the row's position, counted from 1.
            holder.id.setText(String.valueOf(position + 1));
            holder.inventrycategory.setText(item.getInventory_Category());
            holder.partyname.setText(item.getParty_Name());
            holder.date.setText(item.getDate());
            holder.time.setText(item.getTime());
            holder.material.setText(item.getMaterial_Name());
            holder.quantity.setText(item.getQuantity());

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    holder.layout.setBackgroundColor(Color.YELLOW);
                    dialogPlus = DialogPlus.newDialog(Inventory.this)
                            .setContentHolder(new ViewHolder(R.layout.inventry_details))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setCancelable(false)
                            .setPadding(10, 10, 10, 10)
                            .create();
                    // These views belong to the dialog's inflated inventry_details layout:
                    // tv_mstatus receives the category and tv_quantity the quantity.
                    TextView tvName = (TextView) dialogPlus.findViewById(R.id.tv_material);
                    ImageView dpimageView = (ImageView) dialogPlus.findViewById(R.id.dpimageView);
                    TextView txtmobile = (TextView) dialogPlus.findViewById(R.id.tv_party);
                    TextView tvflat = (TextView) dialogPlus.findViewById(R.id.tv_date);
                    TextView tvtime = (TextView) dialogPlus.findViewById(R.id.tv_time);
                    TextView tvintime = (TextView) dialogPlus.findViewById(R.id.tv_mstatus);
                    TextView tventryfrom = (TextView) dialogPlus.findViewById(R.id.tv_quantity);
                    Button ok = (Button) dialogPlus.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPlus.dismiss();
                            holder.layout.setBackgroundResource(R.color.backgroundcolor);
                        }
                    });
                    tvName.setText(item.getMaterial_Name());
                    txtmobile.setText(item.getParty_Name());
                    tvflat.setText(item.getDate());
                    tvtime.setText(item.getTime());
                    tvintime.setText(item.getInventory_Category());
                    tventryfrom.setText(item.getQuantity());
                    // The photo address is AppTags.abc followed by the row's Upload_Photo value,
                    // and Glide shows R.drawable.boss if loading fails.
                    String strUrl1 = AppTags.abc + item.getUpload_photo();

                    try {
                        Glide.with(Inventory.this)
                                .load(strUrl1)
                                .error(R.drawable.boss)
                                .into(dpimageView);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // Shown only after every view in the dialog has been filled and the image load
                    // has been started.
                    dialogPlus.show();


                }

            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }


        /**
         * Appends without notifying observers, so callers must attach or refresh the adapter
         * afterwards.
         */
        public void add(InventoryItem object) {
            cardList.add(object);
        }


    }
    /**
     * One report row, holding the server's string fields in the order getVisitorOutData passes
     * them. It is built there and read by the adapter, and it is fixed after construction because
     * the fields are private and have getters only.
     */
    private class InventoryItem {
        private String id,
                Inventory_Category,Party_Name,Material_Name,Quantity,Date,time,upload_photo;

        private InventoryItem(String id,String Inventory_Category,String Party_Name,
                          String Material_Name,String Quantity,String Date,String time,
                          String upload_photo) {
            this.id = id;
            this.Inventory_Category = Inventory_Category;
            this.Party_Name = Party_Name;
            this.Material_Name = Material_Name;
            this.Quantity = Quantity;
            this.Date = Date;
            this.time = time;
            this.upload_photo = upload_photo;
        }

        public String getInventory_Category() {
            return Inventory_Category;
        }
        public String getTime() {
            return time;
        }
        public String getParty_Name() {
            return Party_Name;
        }
        public String getMaterial_Name() {
            return Material_Name;
        }
        public String getQuantity() {
            return Quantity;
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
}
