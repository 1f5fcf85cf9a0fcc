/*
 * Shows and edits the signed-in member's profile, and registers that member's vehicles. onCreate
 * reads the username, society registration number, flat and wing from the local SQLiteHandler
 * store, binds the form, and then calls Search, which POSTs those keys with Volley and fills the
 * form from the first returned member record. The camera button captures a thumbnail and stores it
 * as Base64 in simg; Update sends the form fields and simg through an AsyncTask to the
 * profile-update endpoint, then opens HomeActivity on success. The vehicle button opens a
 * DialogPlus form whose submit button POSTs a separate vehicle-registration request. sno, dbflat
 * and dbwing are set once in onCreate and are used as the record keys by each of the three
 * requests.
 */
package app.quavovex.ervms_f;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myprofile extends AppCompatActivity implements View.OnClickListener {
    List<String> WingName = new ArrayList<>();
    List<String> flatName = new ArrayList<>();
    /**
     * Parallel lists filled by getOtp, one set per response record; only index 0 of the form-bound
     * lists is shown in the form.
     */
    ArrayList memberIds, prefixes, memberNames, phoneNumbers, flatTypes, emails, wingNames, flatNumbers;
    ArrayList reservedList8, reservedList9, reservedList10, reservedList11;
    ArrayList photos, livingNatures, emergencyContacts, vCode;
    Spinner spinner, selecttype, flat, wing;
    EditText society, societyno, mname, etmobile, lnature, email, flattype, phone;
    /**
     * simg holds either the photo path from the loaded profile or the Base64 JPEG of a newly
     * captured picture; PostProfile sends whichever is current as Member_Photo.
     */
    String sselecttype, sname, sno, ssociety, ssocietyno, simg, strflat, strWing;
    ArrayAdapter<String> ada1, ada2;
    Button takeimg, update, addvehical;
    DialogPlus dialogPlus;
    Button addfmember;
    ImageView imageView;
    ProgressDialog pDialog;
    ArrayAdapter<String> adapter, adapter1;
    LinearLayout llayout;
    String sprefix, setmobile, sphone, smname, semail, slnature, svtype, splevel, sflattype, spno, dbwing, dbflat, sv1, sv2, sv3, skeytype;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to find the
     * camera/storage request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Timeout for the vehicle request only; the profile load in getOtp uses its own 12000 ms
     * literal.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    SQLiteHandler dbsqlite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (screenWidth == 600 && screenHeight == 976) {
            setContentView(R.layout.activity_myprofile);
        } else {
            setContentView(R.layout.activity_myprofile);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbsqlite = new SQLiteHandler(this);
        // The map's keys name the stored user columns; a missing key gives null, and org.json's
        // put with a null value removes the key, so that field is left out of the load request.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname = result.get("username");
        Log.d("Myprofile", "sname in my profile::" + sname);
        sno = result.get("Society_Registration_No");
        dbflat=result.get("Flat_No");
        dbwing=result.get("Wing_Name");
        final MemberDB db = new MemberDB(this);
        WingName = db.getWingDetails();
        imageView = (ImageView) findViewById(R.id.mpimgchoose);
        takeimg = (Button) findViewById(R.id.takeimage);
        addvehical = (Button) findViewById(R.id.vehical);
        addvehical.setOnClickListener(this);

        takeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears the current picture before a new capture, so a cancelled capture leaves
                // the view empty.
                imageView.setImageResource(0);
                int currentapiVersion = Build.VERSION.SDK_INT;
                // Runtime permissions are needed from Marshmallow on
                if (currentapiVersion >= Build.VERSION_CODES.M) {
                    checkCameraPermission();

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);
                }

            }
        });
        update = (Button) findViewById(R.id.bchechin);
        etmobile = (EditText) findViewById(R.id.etmobile);
        phone = (EditText) findViewById(R.id.emmobile);
        mname = (EditText) findViewById(R.id.edname);
        email = (EditText) findViewById(R.id.emailid);
        addfmember = (Button) findViewById(R.id.addfmember);
        lnature = (EditText) findViewById(R.id.lvn);
        flattype = (EditText) findViewById(R.id.flattype);
        spinner = (Spinner) findViewById(R.id.profession);
        addfmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myprofile.this, AddFamilyMember.class);
                startActivity(intent);
            }
        });

        //========For Spinner prefix========
        String values1[] = {"Prefix", "Mr", "Mrs", "Mis", "Miss"};
        // Index 0 "Prefix" is a placeholder; if it is left selected, the string "Prefix" itself is
        // sent as the prefix on update.
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values1);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All form values are copied into fields here, because the AsyncTask started by
                // Insert reads them from those fields rather than from the views.
                sprefix = spinner.getSelectedItem().toString().trim();
                setmobile = etmobile.getText().toString();
                sphone = phone.getText().toString();
                smname = mname.getText().toString();
                semail = email.getText().toString();
                slnature = lnature.getText().toString();
                sflattype = flattype.getText().toString();
                Insert();

            }
        });
        // Called last, after all views are bound, because the response handler writes straight
        // into these EditTexts and the spinner.
        Search();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is requested when camera or storage is denied. Only when both are granted is
        // the camera opened directly.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED || hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is checked; it belongs to CAMERA, the first entry in the
                // request array, so the storage result does not affect whether the camera opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);

                } else {
                    Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void Search() {
        // Checks connectivity and shows a toast when offline; getOtp repeats the same check before
        // it builds the request.
        if (Connectivity.isConnected(this)) {
            getOtp();
        } else {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
    }

    private void getOtp() {
        Log.d("Myprofile", "in getdata--");
        // The profile is loaded on any connection, so the form is not sent back empty.
        if (Connectivity.isConnected(Myprofile.this)) {
            // The lists are recreated on each call, so a repeated load starts empty instead of
            // appending to earlier results.
            memberIds = new ArrayList();
            prefixes = new ArrayList<String>();
            memberNames = new ArrayList<>();
            phoneNumbers = new ArrayList();
            flatTypes = new ArrayList<>();
            emails = new ArrayList<>();
            wingNames = new ArrayList<>();
            flatNumbers = new ArrayList<>();
            reservedList8 = new ArrayList<>();
            reservedList9 = new ArrayList<>();
            reservedList10 = new ArrayList<>();
            reservedList11 = new ArrayList<>();
            photos = new ArrayList<>();
            livingNatures = new ArrayList<>();
            emergencyContacts = new ArrayList<>();
            vCode = new ArrayList<>();
            // A new request queue is created for each load rather than shared with InsertData.
            RequestQueue queue = Volley.newRequestQueue(Myprofile.this);
            JSONObject params = new JSONObject();
            try {
                params.put("Society_No", sno);
                params.put("Flat_No", dbflat);
                params.put("Wing_Name", dbwing);
                params.put("username", sname);
                Log.d("Myprofile", "sname::" + sname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the four stored keys as a JSON POST body; the listener below runs on the main
            // thread, so it may set the views directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_member_information, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String result = response.toString();
                    Log.d("Myprofile", "my profile result::" + result);
                    response.isNull("member_information");
                    try {
                        // A missing member_information key throws JSONException here; it is caught
                        // below and the form stays blank.
                        JSONArray jsonArray = response.getJSONArray("member_information");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The fields read into the form are added as "" when missing or null,
                            // so those lists stay one entry per record; the others are added only
                            // when present and non-null.
                            if (!jsonObject.isNull("id")) {
                                // id, Wing_Name and Flat_No may end up with fewer entries than the
                                // other lists, so their indexes need not match the record index.
                                memberIds.add(jsonObject.getString("id"));
                            }
                            if (!jsonObject.isNull("prefix")) {
                                prefixes.add(jsonObject.getString("prefix"));
                            } else {
                                prefixes.add("");
                            }
                            if (!jsonObject.isNull("member_name")) {
                                memberNames.add(jsonObject.getString("member_name"));
                            } else {
                                memberNames.add("");
                            }
                            if (!jsonObject.isNull("Phone_Number")) {
                                phoneNumbers.add(jsonObject.getString("Phone_Number"));
                            } else {
                                phoneNumbers.add("");
                            }
                            if (!jsonObject.isNull("Flat_Type")) {
                                flatTypes.add(jsonObject.getString("Flat_Type"));
                            } else {
                                flatTypes.add("");
                            }
                            if (!jsonObject.isNull("email")) {
                                emails.add(jsonObject.getString("email"));
                            } else {
                                emails.add("");
                            }
                            if (!jsonObject.isNull("Wing_Name")) {
                                wingNames.add(jsonObject.getString("Wing_Name"));
                            }
                            if (!jsonObject.isNull("Flat_No")) {
                                flatNumbers.add(jsonObject.getString("Flat_No"));
                            }
                            if (!jsonObject.isNull("Member_Photo")) {
                                photos.add(jsonObject.getString("Member_Photo"));
                            } else {
                                photos.add("");
                            }
                            if (!jsonObject.isNull("Living_Nature")) {
                                livingNatures.add(jsonObject.getString("Living_Nature"));
                            } else {
                                livingNatures.add("");
                            }
                            if (!jsonObject.isNull("Emergency_Contact")) {
                                emergencyContacts.add(jsonObject.getString("Emergency_Contact"));
                            } else {
                                emergencyContacts.add("");
                            }
                        }
                        // With an empty array, get(0) throws IndexOutOfBoundsException; this inner
                        // catch swallows it and leaves the form unchanged.
                        try {
                            mname.setText(memberNames.get(0).toString());
                            etmobile.setText(phoneNumbers.get(0).toString());
                            phone.setText(emergencyContacts.get(0).toString());
                            lnature.setText(livingNatures.get(0).toString());
                            flattype.setText(flatTypes.get(0).toString());
                            email.setText(emails.get(0).toString());
                            // An empty-string photo means none was stored. The simg null check
                            // keeps a picture captured before the response arrives from being
                            // replaced by the server path.
                            if (!photos.get(0).equals("")) {
                                if (simg == null) {
                                    simg = photos.get(0).toString();
                                    // The stored value is a relative path, loaded by Glide after
                                    // the AppTags.abc prefix is added.
                                    Glide.with(Myprofile.this).load(AppTags.abc + photos.get(0)).into(imageView);
                                }
                            }
                            if (prefixes != null) {
                                // getPosition looks the stored prefix up in values1; for example,
                                // "Mrs" gives position 2 and selects that entry.
                                int spinnerPosition = adapter1.getPosition(prefixes.get(0).toString());
                                spinner.setSelection(spinnerPosition);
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
            // 12-second timeout with zero retries, so a slow server produces a single error
            // callback that only prints a stack trace.
            request.setRetryPolicy(new DefaultRetryPolicy(12000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    private boolean isValidMobileNumber(String mobNumber) {
        String Regex = "[^\\d]";
        String PhoneDigits = mobNumber.replaceAll(Regex, "");
        return PhoneDigits.length() != 11;
    }


    //========= Taking Image Code Starts here======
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
        // Request code 0 matches the camera intents started in this class.
        if (resultcode == RESULT_OK && requestcode == 0) {
            try {

                // Any exception, for example null data or extras, is caught and discarded, so a
                // failed capture shows no message.
                onCaptureImageResult(data);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void onCaptureImageResult(Intent data) {
        // Without EXTRA_OUTPUT on the intent, the camera app returns only a small thumbnail bitmap
        // under the "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        imageView.setImageBitmap(thumbnail);
        // Scales to a fixed 190x195 with filtering off, regardless of the thumbnail's aspect
        // ratio, before encoding; the view itself shows the unscaled thumbnail.
        Bitmap scaled = Bitmap.createScaledBitmap(thumbnail, 190, 195, false);
        simg = getStringImage(scaled);
        Log.d("Myprofile", "simg" + simg);
    }

    //========= Taking Image Code Ends here======
    private void Insert() {
        Log.d("Myprofile", "simg in click" + simg);
        if (Connectivity.isConnected(Myprofile.this)) {
            PostProfile();
        } else {
            Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The upload uses a blocking RequestHandler call, so it runs in doInBackground off the main
     * thread, and the result is handled in onPostExecute on the main thread.
     */
    private void PostProfile() {
        @SuppressLint("StaticFieldLeak")
        class UploadImage extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null reply shows nothing. Otherwise any reply containing "Success"
                // (case-sensitive substring) counts as success, and anything else shows "Error".
                if (s != null) {
                    if (s.contains("Success")) {
                        Toast toast = Toast.makeText(getApplicationContext(), smname + " Record Updatted Successfully !", Toast.LENGTH_LONG);
                        // Casts the toast's default view to a LinearLayout and centers its first
                        // child, the message text.
                        LinearLayout toastContainer = (LinearLayout) toast.getView();
                        if (toastContainer.getChildCount() > 0) {
                            TextView msg = (TextView) toastContainer.getChildAt(0);
                            msg.setGravity(Gravity.CENTER);
                        }
                        toast.setGravity(Gravity.TOP, 0, 0);
                        toast.show();
                        // On success the profile screen is replaced by HomeActivity, and finish
                        // removes it from the back stack.
                        Intent intent = new Intent(Myprofile.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<String, String>();
                Log.d("Myprofile", "in sendpost request simg" + simg);
                // Values come from the fields set by the Update click, plus sno, dbwing and dbflat
                // from onCreate, which identify the record to update. simg is null if no picture
                // was loaded or captured.
                param.put("prefix", sprefix);
                param.put("member_name", smname);
                param.put("Phone_Number", setmobile);
                param.put("Flat_Type", sflattype);
                param.put("email", semail);
                param.put("Emergency_Contact", sphone);
                param.put("Member_Photo", simg);
                param.put("Living_Nature", slnature);
                param.put("Society_No", sno);
                param.put("Wing_Name", dbwing);
                param.put("Flat_No", dbflat);
                return rh.sendPostRequest(AppTags.URL_member_profile_update, param);
            }
        }
        new UploadImage().execute();
    }

    //=====For Toolbar=====
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //=====Dialog Box Code ====
    @Override
    public void onClick(View v) {
        dialogPlus = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(R.layout.addvehical_item)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).setPadding(10, 10, 10, 10).create();
        final EditText v0 = (EditText) dialogPlus.findViewById(R.id.vehical1);
        final EditText v1 = (EditText) dialogPlus.findViewById(R.id.vehical2);
        final EditText v2 = (EditText) dialogPlus.findViewById(R.id.vehical3);
        final EditText v3 = (EditText) dialogPlus.findViewById(R.id.vehical4);
        final EditText vtype = (EditText) dialogPlus.findViewById(R.id.vtype);
        final EditText plevel = (EditText) dialogPlus.findViewById(R.id.plevel);
        final EditText pno = (EditText) dialogPlus.findViewById(R.id.parking);
        Button ok = (Button) dialogPlus.findViewById(R.id.submit);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle entries are copied into fields for InsertData. The name, mobile and
                // email are read again from the profile form, because the vehicle request sends
                // them too.
                skeytype = v0.getText().toString();
                sv1 = v1.getText().toString();
                sv2 = v2.getText().toString();
                sv3 = v3.getText().toString();
                svtype = vtype.getText().toString();
                splevel = plevel.getText().toString();
                spno = pno.getText().toString();
                setmobile = etmobile.getText().toString();
                smname = mname.getText().toString();
                semail = email.getText().toString();
                // The request is only queued here, so the fields are cleared and the dialog
                // dismissed before the response arrives; the result appears later as a toast.
                InsertData();
                v0.setText("");
                v1.setText("");
                v2.setText("");
                v3.setText("");
                plevel.setText("");
                pno.setText("");
                dialogPlus.dismiss();
            }
        });
        dialogPlus.show();
    }
    /**
     * Sends one vehicle record tied to the member by society number, wing and flat. Offline, it
     * does nothing and shows no message.
     */
    private void InsertData() {
        if (Connectivity.isConnected(this)) {
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject param = new JSONObject();
            try {
                param.put("start_no", skeytype);
                // The two middle inputs are joined with a space; for example, "AB" and "12" give
                // "AB 12".
                param.put("middel_no", sv1 + " " + sv2);
                param.put("Vehical_No_1", sv3);
                param.put("vehical_type", svtype);
                param.put("Parking_Level", splevel);
                param.put("parking_no", spno);
                param.put("member_name1", smname);
                param.put("Phone_Number1", setmobile);
                param.put("email", semail);
                param.put("Society_Registration_Number", sno);
                param.put("Wing_Name", dbwing);
                param.put("Flat_No", dbflat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    AppTags.URL_vehical_registration,
                    param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Myprofile", "response::" + response.toString());
                            try {
                                // The reply must carry a "posts" string. If it is missing,
                                // JSONException is logged and no toast is shown.
                                String result = response.getString("posts");
                                // Only an exact, lowercase "success" counts as added; any other
                                // value is reported as an already-added record.
                                if (result.equals("success")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), smname + " your Vehical Record added Successfully !", Toast.LENGTH_LONG);
                                    // Colours the message text green by finding the toast's
                                    // android.R.id.message view; the else branch colours it red.
                                    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                                    v.setTextColor(Color.GREEN);
                                    LinearLayout toastContainer = (LinearLayout) toast.getView();
                                    if (toastContainer.getChildCount() > 0) {
                                        TextView msg = (TextView) toastContainer.getChildAt(0);
                                        msg.setGravity(Gravity.CENTER);
                                    }
                                    toast.setGravity(Gravity.TOP, 0, 0);
                                    toast.show();
                                } else {
                                    Log.d("Myprofile", "In else" + result);
                                    Toast toast = Toast.makeText(getApplicationContext(), smname + " your Vehical Record Already added  !", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP, 0, 0);
                                    TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
                                    v.setTextColor(Color.RED);

                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
            // 6-second timeout with no retries, and caching turned off so each submit reaches the
            // server.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            queue.add(request);
        }

    }
}
