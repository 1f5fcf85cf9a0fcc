/*
 * Loads the visitors registered for the signed-in user's society from a server and lists them,
 * letting a Security user start a check-in for listed visitors. onCreate reads the stored user
 * record from SQLiteHandler, fills the fields later used by the request and by row binding, and
 * calls getVisitorInData when a network is available. getVisitorInData shows a blocking progress
 * dialog and POSTs the society number with Volley. On success it turns each array entry into a
 * VisitorItem, fills a fresh CustomAdapter and attaches it to the RecyclerView. A row's check-in
 * control, when tapped on a row whose V1status is "OUT", opens VisitorEntry with that visitor's
 * details.
 */
package app.quavovex.ervms_f;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.DBHelper;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriquentVisitor extends AppCompatActivity {

    /**
     * Sent to VisitorEntry under the "friquent" extra, so the next screen can tell the check-in
     * started from this list.
     */
    String tag="friquent";
    String photo;
    String urlbin;
    /**
     * Used in the retry policy below with zero retries, so a request fails after a single attempt
     * of six seconds.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    ProgressDialog pDialog;
    ArrayList<String> vCode;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    CustomAdapter customAdapter;
    int mYear, mMonth, mDay, mHour, mMinute;
    String cdate;
    String ctime;
    String utype,FVutype;
    String strmobile,name,sname,Securityname,societynumber;
    DBHelper dbHelper;
    EditText edtNumber;
    EditText edtOtp;
    DialogPlus dialogPlus;
    Button btnUpdate;
    Calendar mcurrentDate;
    SQLiteHandler dbsqlite;
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Both branches inflate the same layout, so the screen size check does not change which
        // view is shown.
        if (width==600&&height==976) {
            setContentView(R.layout.activity_friquent_visitor);
        }else {
            setContentView(R.layout.activity_friquent_visitor);
        }


        Toolbar toolbar = (Toolbar)findViewById( R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar has just been made the action bar, so getSupportActionBar returns it here.
        // The up arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mcurrentDate = Calendar.getInstance();

        // The date comes from mcurrentDate, while ctime still uses the hour and minute read from
        // c. Calendar.MONTH is zero-based, hence the +1 in cdate. Nothing is zero-padded, so 9:05
        // becomes "9:5" and March 5 becomes "5/3/" followed by the year.
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        cdate = mDay+"/"+String.valueOf(mMonth+1)+"/"+mYear;
        ctime = mHour+":"+mMinute;

        // use a linear layout manager


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_show_notification);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // customAdapter has not been created yet at this point, so the list stays empty until
        // getVisitorInData's response attaches the filled adapter.
        mRecyclerView.setAdapter(customAdapter);
        dbsqlite=new SQLiteHandler(this);
        // utype must be non-null, because onBindViewHolder calls utype.equals for every row.
        // societynumber becomes the request body.
        HashMap<String, String> result=dbsqlite.getUserDetails();
        utype     = result.get("Usertype");
        strmobile = result.get("Phone_Number");
        societynumber = result.get("Society_Registration_No");
        sname=result.get("society_name");
        Securityname=result.get("username");
        // When offline only a toast is shown; this code makes no request and does not try again
        // later.
        if(Connectivity.isConnected(this))
        {
            // urlbin must be set before getVisitorInData runs, because the request is built from
            // it.
            urlbin = AppTags.URL_friquentVisitor;
            getVisitorInData();
        }
        else
        {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
        //google ad load
        AdView mAdView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }



    private void getVisitorInData() {

        if(Connectivity.isConnected(this)){
            //for progress
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // A new adapter is made on each call, so a repeated load replaces the list rather than
            // appending to it.
            customAdapter = new CustomAdapter(this,R.layout.livevisiter);
            RequestQueue queue = Volley.newRequestQueue(this);
            JSONObject params = new JSONObject();
            try {
                // With org.json, putting a null value removes the key, so a missing society number
                // sends an empty object.
                params.put("Society_no",societynumber);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,urlbin,params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("abhi","reponce=="+response);
                    // isNull is true when "Visitor" is absent or JSON null. In that case the
                    // dialog is closed and no adapter is attached.
                    if(response.isNull("Visitor")) {
                        pDialog.dismiss();
                    }
                    else {
                        mRecyclerView.setVisibility(View.VISIBLE);

                        try {
                            // getJSONArray and each getString below throw JSONException if the
                            // value is missing or of the wrong type. One bad entry ends the loop,
                            // and the adapter is then never attached, so even the rows already
                            // added are not shown.
                            JSONArray jsonArray = response.getJSONArray("Visitor");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject c=jsonArray.getJSONObject(i);
                                // The arguments are positional Strings in the constructor's order.
                                // For example, "ID_No" goes fifth and is stored as visitor_id, so
                                // reordering here silently swaps fields.
                                VisitorItem item=new VisitorItem(c.getString("id"),c.getString("Visitor_Name"),c.getString("Contact_No"),c.getString("category"),c.getString("ID_No"),c.getString("Upload_Photo"),c.getString("stateabn"),c.getString("districtabn"),c.getString("talabn"),c.getString("lastfourdigit"),c.getString("Security"),c.getString("Gender"),c.getString("status"),c.getString("Vstatus"),c.getString("notification_id"),c.getString("Society_no"),c.getString("V1status"));
                                customAdapter.add(item);
                            }

                            // The adapter is attached only after all items are added, because add
                            // does not notify the RecyclerView of changes.
                            mRecyclerView.setAdapter(customAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                        pDialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, network failures and HTTP errors all end here; the dialog closes,
                    // and the list stays empty with no message to the user.
                    error.printStackTrace();
                    pDialog.dismiss();
                }
            });

            // The arguments are initial timeout, max retries and backoff multiplier. Zero retries
            // means one six-second attempt in total.
            request.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // for volley time out error
            // Caching is off, so each load gets fresh data from the server instead of a cached
            // response.
            request.setShouldCache(false);
            queue.add(request);
        }

    }



    /**
     * Holds the VisitorItems in the order the server sent them. Because add does not notify
     * observers, all items must be added before the adapter is attached.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder>{

        Context context;
        int layoutId;
        List<VisitorItem> cardList=new ArrayList<>();

        /**
         * FriquentVisitor is an AppCompatActivity, which is a FragmentActivity, so the activity
         * itself is passed here.
         */
        CustomAdapter(FragmentActivity activity, int layoutId) {
            this.context=activity;
            this.layoutId=layoutId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while leaving the RecyclerView to add the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.livevisiter, parent, false);
            MainViewHolder mainViewHolder = new MainViewHolder(v);
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final VisitorItem item=cardList.get(position);
            holder.tv_vname.setText(item.getName());
            holder.tv_vmobile.setText(item.getMobile());
            // The match is exact and case-sensitive: only "Security" shows the control. Both
            // branches set visibility because row views are reused.
            if(utype.equals("Security"))
            {
                holder.checkin.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkin.setVisibility(View.GONE);
            }
            // The image URL is AppTags.abc with the server's Upload_Photo value appended directly.
            String url = AppTags.abc + item.getPhoto();
            Glide.with(FriquentVisitor.this).load(url).into(holder.imageView);

           // Only the exact string "Non Verified" turns the number red; any other value, including
           // other casing, shows green.
           if(item.getVstatus().equals("Non Verified")){
               holder.tv_vmobile.setTextColor(Color.RED);
           }else{
               holder.tv_vmobile.setTextColor(Color.GREEN);
           }


           // The check-in click handler is attached only to rows whose V1status is exactly "OUT";
           // the comparison is case-sensitive. Other rows clear it, so a reused row keeps no handler.
           if(item.getV1status().equals("OUT"))
           {
               // The listener keeps the final item from this bind, so a tap opens the visitor
               // bound at that moment.
               holder.checkin.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent=new Intent(FriquentVisitor.this,VisitorEntry.class);
                       // String.valueOf turns a null mobile into the text "null".
                       intent.putExtra("mobile",String.valueOf(item.getMobile()));
                       intent.putExtra("image",item.getPhoto());
                       intent.putExtra("friquent",tag);
                       intent.putExtra("Usertype",FVutype);
                       intent.putExtra("vstatus",item.getVstatus());
                       intent.putExtra("category",item.getCategory());
                       startActivity(intent);

                   }
               });

           }
           else {
               holder.checkin.setOnClickListener(null);
           }

        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(VisitorItem item){
            cardList.add(item);
        }
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a reused row needs no further
     * findViewById calls.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        TextView tv_vname,tv_vmobile;
        ImageView imageView;
        TextView checkin;
        MainViewHolder(View itemView) {
            super(itemView);
            tv_vname=(TextView)itemView.findViewById(R.id.tv_vname);
            tv_vmobile=(TextView)itemView.findViewById(R.id.tv_vmobname);
            imageView=(ImageView) itemView.findViewById(R.id.imageViewin);
            checkin=(TextView)itemView.findViewById(R.id.checkin);

        }
    }


    /**
     * Holds one visitor record exactly as the server's strings arrived; the list only reads name,
     * mobile, photo, vstatus, v1status and category.
     */
    private class VisitorItem{
        private String id;
        private String name;
        private String mobile;
        private String email;
        private String visitor_id;
        private String photo;
        private String notification_id;
        private String stateabn;
        private String districtabn;
        private String talabn;
        private String lastfourdigit;
        private String security;
        private String gender;
        private String status;
        private String vstatus;
        private String category,society_no,v1status;

        VisitorItem(String id, String Visitor_Name, String mobile, String category, String visitor_id, String photo, String stateabn, String districtabn, String talabn, String lastfourdigit, String security, String gender, String status, String vstatus, String notification_id, String societyno, String v1status) {
            this.id = id;
            this.name = Visitor_Name;
            this.mobile = mobile;
            this.email = email;
            this.visitor_id= visitor_id;
            this.photo = photo;
            this.notification_id= notification_id;
            this.stateabn = stateabn;
            this.districtabn = districtabn;
            this.talabn = talabn;
            this.lastfourdigit = lastfourdigit;
            this.security = security;
            this.gender= gender;
            this.status=status;
            this.vstatus=vstatus;
            this.category=category;
            this.society_no=societyno;
            this.v1status=v1status;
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
        public String getEmail() {
            return email;
        }
        public String getVisitor_id() {
            return visitor_id;
        }
        public String getPhoto() {
            return photo;
        }
        public String getNotification_id() {
            return notification_id;
        }
        public String getStateabn() {
            return stateabn;
        }
        public String getDistrictabn() {
            return districtabn;
        }
        public String getTalabn() {
            return talabn;
        }
        public String getLastfourdigit() {
            return lastfourdigit;
        }
        public String getSecurity() {
            return security;
        }
        public String getGender() {
            return gender;
        }
        public String getStatus() {
            return status;
        }
        public String getVstatus() {
            return vstatus;
        }
        public String getSociety_no() {
            return society_no;
        }
        public String getV1status() {
            return v1status;
        }

        public String getCategory() {
            return category;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the home item is handled here; every other item is left to the
        // superclass.
        boolean success_action = false;
        switch (item.getItemId())
        {

            case android.R.id.home:
                // The toolbar up arrow acts like the back key, closing this screen rather than
                // navigating to a declared parent.
                this.onBackPressed();
                success_action = true;
                break;
            default:
                success_action =  super.onOptionsItemSelected(item);
                break;
        }

        return success_action;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
