/*
 * Shows the vendor list of the signed-in user's society and lets the user add or delete vendors
 * through a remote server. onCreate reads the society number and user details from SQLiteHandler.
 * When online, it posts that number with Volley to AppTags.URL_Vender and fills a RecyclerView
 * through CustomAdapter from the reply's Visitor array. The add dialog and each row's delete
 * dialog copy their values into activity fields such as svname and svendermobile. An AsyncTask
 * then sends those fields with RequestHandler.sendPostRequest, and a reply containing "success"
 * opens HomeActivity and closes this screen. Loading, adding and deleting all share the one
 * pDialog field for their progress dialog.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import app.quavovex.ervms_f.DatabaseClass.DBHelper;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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

/**
 * Activity for the vendor screen; its fields carry state between the dialogs, the background tasks
 * and the network callbacks, so values set in one listener are read later, sometimes on another
 * thread.
 */
public class Vender extends AppCompatActivity {
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    CustomAdapter customAdapter;
    DBHelper dbHelper;
    AdRequest adRequest;
    String cdate, ctime;
    Calendar mcurrentDate;
    /**
     * Socket timeout for the vendor list request, in milliseconds; with zero retries set below, a
     * slow server gets one 6 second attempt before onErrorResponse runs.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    /**
     * Date and time parts taken from the calendar at startup; mMonth is zero based, as
     * Calendar.MONTH is.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    String tag = "friquent";
    ArrayList<String> vCode;
    SQLiteHandler dbsqlite;
    /**
     * Spinner adapter for the category list; it is rebuilt each time the add dialog opens.
     */
    ArrayAdapter<String> adapter1;
    //------String..............
    String utype, urlbin, photo, strmobile, societynumber, sname, svname, svcategary, svtype, svendermobile, FVutype, Securityname;
    /**
     * Progress dialog shared by loading, adding and deleting; each path replaces it with a new one
     * and later dismisses whichever dialog is stored at that time.
     */
    ProgressDialog pDialog;
    Spinner vendercategary;
    EditText edtNumber, edtOtp;
    /**
     * Holds the dialog built most recently, whether the add form or a delete prompt; building a
     * new one replaces the old reference.
     */
    DialogPlus dialogPlus;
    Button addvender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if ((screenWidth == 600) && (screenHeight == 976)) {
            setContentView(R.layout.activity_vender);

        } else {
            setContentView(R.layout.activity_vender);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar; its taps arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // mYear, mMonth and mDay are read again from a second calendar, while mHour and mMinute
        // keep the values taken from c.
        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        addvender = findViewById(R.id.addvender);
        // cdate is day/month/year with the month made one based and no zero padding, so day 5 with
        // month index 2 gives "5/3/" followed by the year.
        cdate = mDay + "/" + (mMonth + 1) + "/" + mYear;
        // ctime is hour:minute in 24-hour form without padding, so 9:05 becomes "9:5".
        ctime = mHour + ":" + mMinute;
        //-------------------mRecyclerView=initialization
        mRecyclerView = findViewById(R.id.recycler_show_notification);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // customAdapter is not built yet at this point; getVisitorInData creates it, and the
        // response handler sets it on the list once rows are parsed.
        mRecyclerView.setAdapter(customAdapter);
        dbsqlite = new SQLiteHandler(this);
        // Reads the stored user's details; societynumber from here identifies the society in every
        // request this screen sends.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        utype = result.get("Usertype");
        strmobile = result.get("Phone_Number");
        societynumber = result.get("Society_Registration_No");
        sname = result.get("society_name");
        Securityname = result.get("username");
        addvender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh centred dialog from the addvender layout on each tap, so its
                // fields start empty every time.
                dialogPlus = DialogPlus.newDialog(Vender.this)
                        .setContentHolder(new ViewHolder(R.layout.addvender))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.CENTER)
                        .setPadding(10, 10, 10, 10)
                        .create();
                final EditText vendermobile = dialogPlus.findViewById(R.id.etmobile);
                final EditText vname = dialogPlus.findViewById(R.id.vname);
                final EditText vtype = dialogPlus.findViewById(R.id.vtype);
                vendercategary = dialogPlus.findViewById(R.id.vcategory);
                // Fixed category names for the spinner; the chosen text is sent to the server as
                // vendor_category.
                String values1[] = {"Drinking Water", "Drainage Water", "Useful Water", "Garbage", "Electical", "Other"};
                adapter1 = new ArrayAdapter<String>(Vender.this,
                        android.R.layout.simple_spinner_item, values1);
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                vendercategary.setAdapter(adapter1);
                vendercategary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                Button Save = dialogPlus.findViewById(R.id.saveb);
                Save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog values go into activity fields rather than locals, because
                        // the background task in PostVendor reads them from there.
                        svname = vname.getText().toString();
                        svendermobile = vendermobile.getText().toString();
                        // The spinner is filled with six fixed entries, so it always has a
                        // selection (the first by default) and getSelectedItem returns a value
                        // here.
                        svcategary = vendercategary.getSelectedItem().toString().trim();
                        // The text of the vtype field is what goes out as the Address parameter.
                        svtype = vtype.getText().toString();
                        Inseart();

                    }

                });

                dialogPlus.show();
            }
        });

        // The vendor list is fetched only when a connection is present; otherwise a toast is the
        // only feedback and the list stays empty.
        if (Connectivity.isConnected(this)) {
            // urlbin must be set before getVisitorInData runs, because that method posts to it.
            urlbin = AppTags.URL_Vender;
            getVisitorInData();

        } else
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();


        // Loads a banner ad with a default request into the layout's adView.
        AdView mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //.........Inseart.......
    private void Inseart() {
        // Checks the connection before the upload, so the background task starts only when the
        // device is online.
        if (Connectivity.isConnected(this))
            PostVendor();
        else
            Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();

    }

    /**
     * Sends the vendor held in svname, svendermobile, svcategary and svtype, together with the
     * society number, to AppTags.URL_add_vendor on a background thread.
     */
    private void PostVendor() {

        @SuppressLint("StaticFieldLeak")
        class UploadImage extends AsyncTask<Void, Void, String>
        {

            /**
             * Runs on the main thread before doInBackground; the dialog cannot be cancelled, so
             * the screen stays blocked until onPostExecute dismisses it.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(Vender.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The reply is matched by substring, so any reply text containing "success" counts
                // as a saved vendor. On that path the screen goes to HomeActivity and finishes;
                // any other non-null reply shows "Error".
                if (s != null) {
                    if (pDialog.isShowing()) pDialog.dismiss();
                    if (s.contains("success")) {
                        Toast layotmessage = Toast.makeText(getApplicationContext(), " Record Insearted Successfully !", Toast.LENGTH_LONG);
                        // Takes the default toast view and centres the text of its first child,
                        // then moves the toast to the top of the screen.
                        LinearLayout toastLayout = (LinearLayout) layotmessage.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView tv = (TextView) toastLayout.getChildAt(0);
                            tv.setGravity(Gravity.CENTER);
                        }
                        layotmessage.setGravity(Gravity.TOP, 0, 0);
                        layotmessage.show();
                        Intent intent = new Intent(Vender.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            protected String doInBackground(Void... voids)
            {
                // Reads the activity fields set by the Save click; the map keys become the form
                // field names the server receives in the POST body.
                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<String, String>();
                Log.d("abhi", "sno=" + societynumber);
                Log.d("abhi", "svname=" + svname);
                Log.d("abhi", "svcategary=" + svcategary);
                Log.d("abhi", "svtype=" + svtype);
                Log.d("abhi", "svendermobile=" + svendermobile);
                param.put("Society_Reg_No",societynumber);
                param.put("Vendor_Name", svname);
                param.put("vendor_category", svcategary);
                param.put("Address", svtype);
                param.put("Contact_No",svendermobile);
                // Returns the server's reply text, which onPostExecute then inspects.
                return rh.sendPostRequest(AppTags.URL_add_vendor, param);
            }
        }
        new UploadImage().execute();

    }

    /**
     * Posts the society number as JSON to urlbin and fills the list with the vendors in the reply.
     */
    private void getVisitorInData()
    {
        if (Connectivity.isConnected(this))
        {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Creating a new adapter on each call means a reload starts from an empty list rather
            // than appending to earlier rows.
            customAdapter = new CustomAdapter(this, R.layout.vender_list);
            // Creates a new Volley queue on each call, holding just this one request.
            RequestQueue queue = Volley.newRequestQueue(this);

            //request holds the parameters which we are going to send to the server
            JSONObject params = new JSONObject();
            try {
                params.put("Society_no",societynumber);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //JsonObjectRequest is a class provided by Volley. It takes following parameter
            //1)request Type : POST or GET
            //2) url of the server to which we want to send data
            //3)JSONObject that contains the data
            //4) a response listener which is called if the request is completed successfully
            //5) errorListener which is called if the request fails
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    urlbin,
                    params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) //the response JSONObject has some key and value pairs.
                        {
                            Log.d("abhi", "reponce==" + response);
                            // isNull is true when the key is absent or holds JSON null; in that
                            // case the progress dialog is closed and no rows are shown.
                            if (!response.isNull("Visitor")){
                                mRecyclerView.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("Visitor");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // Each element must have id, Vendor_Name, Contact_No,
                                        // vendor_category and Address. A missing key throws
                                        // JSONException, which ends the loop, skips setAdapter and
                                        // jumps to the catch block.
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        // The constructor takes category before address, matching
                                        // the order of the getString calls here.
                                        VendorItem item = new VendorItem(c.getString("id"),c.getString("Vendor_Name"),c.getString("Contact_No"), c.getString("vendor_category"), c.getString("Address"));

                                        customAdapter.add(item);
                                    }
                                    // Sets the adapter only after all rows are added, so the list
                                    // is drawn once with its full contents.
                                    mRecyclerView.setAdapter(customAdapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                }
                                pDialog.dismiss();
                            } else {
                                pDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() //if any error occured then this method will be called
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Volley errors, timeouts included, are only logged; the dialog is
                            // closed and the list stays as it was.
                            error.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
            );

            // Allows one attempt only: a 6000 ms timeout, zero retries and the default backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so every load asks the server again instead of reusing a stored
            // reply.
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    //.......................Delete.................
    private void delete() {
        // Same guard as in Inseart: the delete request is sent only when a connection exists.
        if (Connectivity.isConnected(this))
            deleteData();
        else
            Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the vendor named in svname and svendermobile for this society by posting to
     * AppTags.URL_deleteVender; the row is identified by its name and mobile, not by its id.
     */
    private void deleteData() {
        @SuppressLint("StaticFieldLeak")
        class UploadImage extends AsyncTask<Void, Void, String>
        {
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(Vender.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.d("abhi", "s=" + s);
                // Handles the reply as the add path does: "success" anywhere in it leads to
                // HomeActivity and closes this screen, and the list is not updated in place.
                if (s != null) {


                    if (pDialog.isShowing()) pDialog.dismiss();
                    if (s.contains("success")) {

                        Toast layotmessage = Toast.makeText(getApplicationContext(), " Record Deleted Successfully !", Toast.LENGTH_LONG);
                        LinearLayout toastLayout = (LinearLayout) layotmessage.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView tv = (TextView) toastLayout.getChildAt(0);
                            tv.setGravity(Gravity.CENTER);
                        }
                        layotmessage.setGravity(Gravity.TOP, 0, 0);
                        layotmessage.show();
                        Intent intent = new Intent(Vender.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                        Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            protected String doInBackground(Void... voids) {

                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<String, String>();
                Log.d("abhi", "sno=" + societynumber);
                Log.d("abhi", "svname=" + svname);
                Log.d("abhi", "svendermobile="+svendermobile);
                // svname and svendermobile here come from the row whose Yes button was pressed.
                param.put("Society_Reg_No",societynumber);
                param.put("Vendor_Name", svname);
                param.put("Contact_No",svendermobile);
                return rh.sendPostRequest(AppTags.URL_deleteVender, param);
            }
        }

        new UploadImage().execute();

    }


    //...................main Adapter..........................

    private class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one vender_list row, looked up once when the holder is created and reused on
         * each bind.
         */
        TextView tv_vname, tv_vmobile;
        TextView deletevender;
        ImageView imageView;

        MainViewHolder(View itemView) {
            super(itemView);
            tv_vname = itemView.findViewById(R.id.tv_vname);
            tv_vmobile = itemView.findViewById(R.id.tv_vmobname);
            imageView = itemView.findViewById(R.id.imageViewin);
            deletevender = itemView.findViewById(R.id.delete);
        }
    }
//**************************CustomAdapter

    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        Context context;
        int layoutId;
        /**
         * Rows in display order, appended by add as the server reply is parsed; getItemCount
         * reports its size.
         */
        List<VendorItem> cardList = new ArrayList<>();
        CustomAdapter(FragmentActivity activity, int layoutId) {
            context = activity;
            this.layoutId = layoutId;
        }
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates vender_list for every row without attaching it to the parent, because
            // RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.vender_list, parent, false);
            return new MainViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // item is captured per bind, so the delete dialog and its Yes button act on the row
            // that was tapped.
            final VendorItem item = cardList.get(position);
            holder.tv_vname.setText(item.getName());
            holder.tv_vmobile.setText(item.getMobile());
            // A new listener is set on each bind, replacing the one left from the row's previous
            // use.
            holder.deletevender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not cancellable by tapping outside; only the No button dismisses it
                    // directly.
                    dialogPlus = DialogPlus.newDialog(Vender.this)
                            .setCancelable(false)
                            .setContentHolder(new ViewHolder(R.layout.deletedialog))
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setGravity(Gravity.CENTER)
                            .setPadding(10, 10, 10, 10)
                            .create();
                    Button no = dialogPlus.findViewById(R.id.bno);
                    Button yes = dialogPlus.findViewById(R.id.byes);
                    TextView textmsg = dialogPlus.findViewById(R.id.deletevendertext);
                    textmsg.setText("Are you sure to Delete " + item.getName() + "..?");

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogPlus.dismiss();
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the row's name and mobile into the shared fields that
                            // deleteData reads on its background thread.
                            svname=item.getName();
                            svendermobile=item.getMobile();
                            delete();
                        }
                    });
                    dialogPlus.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Appends without notifying the list; the caller sets the adapter afterwards, which makes
         * the list redraw.
         */
        public void add(VendorItem item) {
            cardList.add(item);
        }
    }



    /**
     * Plain value holder for one vendor from the server reply; every field is set once in the
     * constructor.
     */
    private class VendorItem {
        private String id;
        private String name;
        private String mobile;
        private String address;
        private String category;
        VendorItem (String id, String name, String mobile, String category, String address) {
            this.id = id;
            this.name = name;
            this.mobile = mobile;
            this.address = address;
            this.category = category;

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
        public String getAddress() {
            return address;
        }
        public String getCategory() {
            return category;
        }

    }
//---------------------BACK BUTTON--------
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    // The home id comes from the toolbar's up arrow and is handled like the back button; other
    // items fall through to the default handling.
    switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
    }
    return result;
}

    @Override

    public void onBackPressed()
    {
        // Only calls the default behaviour, which finishes this activity.
        super.onBackPressed();

    }

}
