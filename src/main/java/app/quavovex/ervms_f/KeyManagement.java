/*
 * Runs a screen where a guard records who took a society key or room and lists past key records,
 * each with a button to mark the key returned. onCreate loads the society and guard details from
 * local SQLite, wires the "take key" dialog, then fetches the report list with a Volley POST
 * filtered by the society registration number. Each JSON record becomes a KeyItem in a
 * CustomAdapter that the RecyclerView shows. Taking a key goes from the dialog through InseartKey
 * to Keysubmit, and returning one goes from a row's button to PostKeyReturn. Both background tasks
 * post activity fields (sname, sno, Securityname, cdate, ctime, skeytype, skey, smobile, status,
 * sid), so those fields must be set before each task starts.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyManagement extends AppCompatActivity {
    /**
     * Filled from the clock in onCreate and used there to build cdate and ctime.
     */
    int mYear,mMonth,mDay;
    int mHour, mMinute;
    Calendar mcurrentDate;
    String cdate,ctime;
    /**
     * Timeout for the report request, in milliseconds; it is paired with zero retries, so one slow
     * reply ends the load.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    /**
     * Shared by the report load and the return task; each creates its own dialog and stores it
     * here before showing it.
     */
    ProgressDialog pDialog;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    /**
     * Stays null until getVisitorOutData creates it, which happens only when a connection is
     * reported.
     */
    CustomAdapter customAdapter;
    SQLiteHandler dbsqlite;
    DialogPlus dialogPlus;
    /**
     * Set by the dialog's submit button just before Keysubmit runs, and read by its background
     * step.
     */
    String skeytype,skey,smobile;
    String sname,Securityname,sno,utype,photo, homeutype;
    Button takekey;
    /**
     * Set by a row's return button; PostKeyReturn's background step reads them.
     */
    String status,sid;
    String urlbin;
    ArrayAdapter<String> adapter;
    ListView reportList;
    String jsonStr;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*If we want to check tablet screen size*/
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth  = getResources().getDisplayMetrics().widthPixels;

        if(screenWidth==600&&screenHeight==976){  //for tab
            setContentView(R.layout.activity_key_management);
        }else {
            setContentView(R.layout.activity_key_management);
        }
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Two calendars are read; the year, month and day from the first are overwritten by the
        // second, while hour and minute come from the first.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        mHour = c.get(Calendar.HOUR_OF_DAY); // current hour
        mMinute = c.get(Calendar.MINUTE); // current min
        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        // cdate and ctime are fixed once here, when the screen opens, and the "taken" request sends
        // them; a return sends its own time in the same form. Calendar months are zero-based, hence
        // the +1. Nothing is zero-padded: day 5 of month index 2 gives "5/3/<year>", and 9:05 gives
        // "9:5".
        cdate=(mDay+"/"+(mMonth+1)+"/"+mYear);
        ctime=(mHour+":"+mMinute);
        mRecyclerView = (RecyclerView) findViewById(R.id.outrecycler_show_notification);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this); // Setting the layout Manager
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(customAdapter);
        // Fetching data from database
        dbsqlite = new SQLiteHandler(this);
        // Both submitting and the report filter depend on these values; a key missing from the map
        // gives null, and that null is then posted as is.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname = result.get("society_name");
        Securityname = result.get("username");
        utype = result.get("Usertype");
        sno = result.get("Society_Registration_No");
        takekey=(Button)findViewById(R.id.takenkey);
        // Each tap builds a new DialogPlus with fresh spinner and text fields, so nothing typed
        // earlier is kept.
        takekey.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialogPlus = DialogPlus.newDialog(KeyManagement.this)
                        .setContentHolder(new ViewHolder(R.layout.management_key))
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setGravity(Gravity.CENTER)
                        .setPadding(10, 10, 10, 10)
                        .create();
                final Spinner keyspineer=(Spinner) dialogPlus.findViewById(R.id.skey);
                // The selected label, trimmed, is sent as key_type. The Electrical Room entry ends
                // in a newline, which trim() removes before sending.
                List<String> values = new ArrayList<>();
                values.add("Key/चाबी");
                values.add("Society Office/समाज कार्यालय");
                values.add("Gym/जिम");
                values.add("Tarace/टेरेस");
                values.add("Garden/बगिचा");
                values.add("Electrical Room/विद्युत - कक्ष\n");
                values.add("Meeting Hall/बैठक हॉल");
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(KeyManagement.this,android.R.layout.simple_spinner_item,values);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                keyspineer.setAdapter(adapter);
                keyspineer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                final EditText keygivento=(EditText)dialogPlus.findViewById(R.id.keygiven);
                final EditText mobile=(EditText)dialogPlus.findViewById(R.id.mobile);
                Button ok = (Button) dialogPlus.findViewById(R.id.submit);
                // Fields are read without checks, so an empty recipient or mobile is sent as an
                // empty string; the dialog closes whether or not the upload later succeeds.
                ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        skeytype= keyspineer.getSelectedItem().toString().trim();
                        skey = keygivento.getText().toString();
                        smobile = mobile.getText().toString();
                        InseartKey();
                        dialogPlus.dismiss();
                    }
                });
                dialogPlus.show();
            }
        });
        reportList = (ListView) findViewById(R.id.pl_listview);
        getVisitorOutData();
    }
    //checks the connection before submitting the taken key
    private void InseartKey()
    {
        // When no connection is reported, a toast is the only result and no request is made.
        if (Connectivity.isConnected(this))
        {
            Keysubmit();
        }
        else
            {
            Toast.makeText(getApplicationContext(),"Network is not connected",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Runs the upload on a background thread and handles the reply on the UI thread; the local
     * task class is redefined on each call.
     */
    private void Keysubmit()
    {
        @SuppressLint("StaticFieldLeak")
        class UploadImage extends AsyncTask<Void, Void, String>
        {
            @SuppressLint("NewApi")
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // A null reply shows nothing. Any reply containing "Success" counts as success,
                // which opens HomeActivity and closes this screen.
                if (s != null)
                {
                    if (s.contains("Success"))
                    {
                        Toast.makeText(getApplicationContext(), skey+" taken "+skeytype +" key by "+Securityname, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(KeyManagement.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();}
                }
            }
            @Override
            protected String doInBackground(Void... params)
            {
                // Sends the map to URL_add_key and returns the server's reply text for
                // onPostExecute to inspect.
                RequestHandler rh = new RequestHandler();
                //Creating a HashMap
                HashMap<String, String> param = new HashMap<String,String>();
                //Adding some values
                param.put("key_type",skeytype);
                param.put("hand_over_to",skey);
                param.put("society_Name",sname);
                param.put("Society_Reg_No",sno);
                param.put("intime",ctime);
                param.put("Date",cdate);
                param.put("Contact_no",smobile);
                param.put("Security_Name",Securityname);
                //Returing the response
                return rh.sendPostRequest(AppTags.URL_add_key,param);
            }
        }
        new UploadImage().execute();
    }

    //******************Adapter for the key report list**************//

    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder>
    {
        /**
         * Rows are only ever appended through add(); a fresh adapter is built for each load
         * instead of clearing this list.
         */
        List<KeyItem> cardList;
        Context context;
        int layoutId;
        /**
         * Keeps the context and layout id; rows are filled later through add().
         */
        CustomAdapter(FragmentActivity activity, int layoutId)
        {
            cardList = new ArrayList<>();
            context = activity;
            this.layoutId = layoutId;
        }
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.key_item, parent, false);
            return new MainViewHolder(v);
        }
        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // The item is captured as final so the return button's listener refers to this row's
            // record even after the holder is recycled.
            final KeyItem item = cardList.get(position);
            holder.tv_vname.setText(item.getHandoverto());
            holder.tv_vmobile.setText(item.getMobile());
            // The date and the time are joined with one more slash, so an in date of "5/3/<year>"
            // with time "9:5" shows as "5/3/<year>/9:5".
            holder.tvintime.setText(item.getIndate() + "/" + item.getIntime());
            // Shows the return date (stored in the item's date field) and return time in the same
            // joined form.
            holder.tvouttime.setText(item.getDate() + "/" + item.getOuttime());
            holder.tv_keytype.setText(item.getKeytype());
            holder.tvstatus.setText(item.getStatus());
            // Only the exact string "submit" counts as returned. It turns the status green and
            // hides the button; any other status is red and the button is shown.
            if(item.getStatus().equals("submit"))
            {
                holder.tvsbutton.setVisibility(View.GONE);
                holder.tvstatus.setTextColor(Color.GREEN);
            }
            else
            {
                holder.tvstatus.setTextColor(Color.RED);
                holder.tvsbutton.setVisibility(View.VISIBLE);
                // The listener is set on every bind because holders are reused for other rows.
                holder.tvsbutton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // status and sid are activity fields that the background task reads. They
                        // must be set before PostKeyReturn is called.
                        status = "submit";
                        sid = item.getId();
                        PostKeyReturn();
                        // The toast and the HomeActivity start run as soon as the task is started,
                        // not after its reply arrives.
                        Toast.makeText(KeyManagement.this, item.getHandoverto() + " Submitted  key Sucessfully!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(KeyManagement.this, HomeActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            return cardList.size();
        }
        public void add(KeyItem resp) {
            cardList.add(resp);
        }
    }
    ////////this function loads the key report////////////////////////////////////
    private void getVisitorOutData()
    {
        // With no connection, nothing is shown and no message appears, so the list stays empty.
        if (Connectivity.isConnected(this))
        {
            pDialog = new ProgressDialog(KeyManagement.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // A new adapter per load means rows from an earlier load are never carried into this
            // one.
            customAdapter = new CustomAdapter(KeyManagement.this, R.layout.key_item);
            RequestQueue queue = Volley.newRequestQueue(KeyManagement.this); //creating new request to get the new server data
            JSONObject params = new JSONObject(); //creating a new json object
            try {
                params.put("Society_Reg_No", sno);//request parameter
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //This code is executed if the server responds, whether or not the response contains data.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppTags.URL_key_report, params, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true both when "Key_report" is absent and when it is JSON null;
                    // either way only the dialog is dismissed.
                    if (!response.isNull("Key_report")) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("Key_report");
                            // The JSON order maps onto the constructor: "Date" becomes the in date
                            // and "outdate" the out date. If a field is missing, getString throws
                            // and the loop stops. For example, if the third record lacks
                            // "outtime", two rows are already added but the adapter is never
                            // attached.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                KeyItem item = new KeyItem(c.getString("id"),
                                        c.getString("Contact_no"),
                                        c.getString("intime"),
                                        c.getString("Date"),
                                        c.getString("outtime"),
                                        c.getString("outdate"),
                                        c.getString("status"),
                                        c.getString("hand_over_to"),
                                        c.getString("key_type"));
                                customAdapter.add(item);
                            }
                            // Attaching the adapter after all rows are added shows them without a
                            // change notification.
                            mRecyclerView.setAdapter(customAdapter);   // Setting the adapter
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.dismiss();
                }
            });
            // Arguments are timeout, retry count and backoff multiplier; zero retries means the
            // request is sent once.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));// Timeout without retries
            // Caching is off, so each opening of the screen asks the server for fresh records.
            request.setShouldCache(false);
            queue.add(request);        // Adding the uRequest to the queue
        }
    }
    /**
     * Marks the key with id sid as returned, sending the time of the return as the out date and
     * out time, in the same form as cdate and ctime.
     */
    private void PostKeyReturn()
    {
        // Same pattern as Keysubmit, but onPreExecute runs on the UI thread and shows a blocking
        // dialog while the update is sent.
        @SuppressLint("StaticFieldLeak")
        class UploadImage extends AsyncTask<Void, Void, String>
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                pDialog = new ProgressDialog(KeyManagement.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // Only a non-null reply is examined. A reply containing "Updated" opens
                // HomeActivity and finishes this screen; anything else shows "Error".
                if (s != null)
                {
                    pDialog.dismiss();
                    if (s.contains("Updated"))
                    {
                        Intent intent = new Intent(KeyManagement.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(KeyManagement.this, "Error", Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            protected String doInBackground(Void... params)
            {

                RequestHandler rh = new RequestHandler();
                HashMap<String, String> param = new HashMap<String,String>();
                param.put("id",sid);
                Calendar now = Calendar.getInstance();
                // Fields are not zero-padded, so 14:07 is sent as "14:7".
                param.put("outtime",now.get(Calendar.HOUR_OF_DAY)+":"+now.get(Calendar.MINUTE));
                // The month is zero-based in Calendar, so month index 11 is sent as 12.
                param.put("outdate",now.get(Calendar.DAY_OF_MONTH)+"/"+(now.get(Calendar.MONTH)+1)+"/"+now.get(Calendar.YEAR));
                // The only setter shown, the row's return button, sets this to "submit", which is
                // the value onBindViewHolder treats as returned.
                param.put("status",status);
                // Sends the id, return time, return date and status to URL_change_key_status; the
                // reply text goes to onPostExecute.
                return rh.sendPostRequest(AppTags.URL_change_key_status,param);
            }
        }
        new UploadImage().execute();
    }
    /**
     * Looks up the row's views once so that binding only sets text, colour and visibility.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_vname,tv_vmobile,tvintime,tvouttime,tv_keytype,tvstatus,tvsbutton,tvtimer;
        LinearLayout layout;
        MainViewHolder(View itemView) {
            super(itemView);

            tv_vname =(TextView)itemView.findViewById(R.id.tv_handed_over_to);
            tv_vmobile=(TextView)itemView.findViewById(R.id.tv_mobile);
            tvintime=(TextView)itemView.findViewById(R.id.tv_takenat);
            tvouttime=(TextView)itemView.findViewById(R.id.tv_submittedat);
            tv_keytype=(TextView)itemView.findViewById(R.id.tv_keytype);
            tvstatus=(TextView)itemView.findViewById(R.id.tvstatus);
            tvsbutton = (TextView)itemView.findViewById(R.id.submittedbutton);
            layout=(LinearLayout)itemView.findViewById(R.id.LinearLayout1);
        }
    }
    /**
     * Holds one key record as strings straight from the report JSON, with no parsing or checks.
     */
    private class KeyItem
    {
        private String id, indate, intime, mobile, date, outtime, status,handoverto,keytype;
        private KeyItem(String id, String mobile, String intime, String indate, String outtime,String outdate,String status,String handoverto,String keytype) {
            this.id = id;
            this.mobile = mobile;
            this.intime = intime;
            this.indate = indate;
            this.outtime = outtime;
            // The field named date holds the out date, so getDate() returns the return date, not
            // the date the key was taken.
            this.date = outdate;
            this.status=status;
            this.handoverto=handoverto;
            this.keytype=keytype;
        }

        public String getHandoverto() {
            return handoverto;
        }
        public String getKeytype() {
            return keytype;
        }
        public String getMobile() {
            return mobile;
        }
        public String getId() {
            return id;
        }
        public String getIntime() {
            return intime;
        }
        public String getIndate() {
            return indate;
        }
        public String getOuttime() {
            return outtime;
        }
        public String getDate() {
            return date;
        }
        public String getStatus() {
            return status;
        }
    }
    /**
     * The Up arrow enabled in onCreate arrives as android.R.id.home and is handled like the back
     * button; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                retValue=true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
    @Override
    public void onBackPressed()
    {
        // Leaves this screen with the default back behaviour, returning to whatever screen started
        // it.
        super.onBackPressed();
    }

}
