/*
 * Shows the visitor notifications for the logged-in member's flat and lets the member accept or
 * decline each visitor. On creation the activity reads the society number, flat number and wing
 * from the local SQLite user record. If a network connection exists, it posts them to the
 * notification endpoint and fills a RecyclerView with one row per returned entry. Tapping a row
 * opens a centered dialog with that visitor's details, and its Accept or Decline button stores a
 * tag and the visitor name in fields before calling sendAlertToSecurity. That method posts them
 * with the same flat details, returns to HomeActivity on a good reply, and otherwise shows a toast
 * and closes the dialog.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity {

    RecyclerView mRecyclerView;
    ArrayList<HashMap<String, String>> arraylist;
    String mname;
    /**
     * Holds the most recently opened detail dialog, replaced on every row tap; the failure paths
     * of sendAlertToSecurity dismiss whichever dialog this field points to when the reply arrives.
     */
    DialogPlus dialogPlus;
    String url_image;
    /**
     * Created for each fetch in getVisitorOutData and not cancelable, so it blocks the screen
     * until a response or error handler dismisses it.
     */
    private ProgressDialog pDialog;
    CustomAdapter customAdapter;

    LinearLayoutManager mLayoutManager;

    SQLiteHandler dbsqlite;
    HomeActivity homeActivity;
    boolean flag;
    /**
     * Timeout in milliseconds for each request; combined with zero retries, a request that gets no
     * reply within 6 seconds goes straight to its error listener.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    /**
     * Flat details read once in onCreate and sent with both requests.
     */
    String sflatno,societyno,swing;
    /**
     * Set by the dialog's Accept or Decline handler just before it calls sendAlertToSecurity,
     * which reads them; stag is "accept" or "decline" and strmname holds the visitor name shown in
     * the dialog.
     */
    String strmname,stag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        if (screenWidth==600&&screenHeight==976){
            setContentView(R.layout.activity_notification);
        }
        else {
            setContentView(R.layout.activity_notification);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        bar.setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.outrecycler_show_notification);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // customAdapter is still null here, so the list shows nothing until the response handler
        // in getVisitorOutData attaches the filled adapter.
        mRecyclerView.setAdapter(customAdapter);

        arraylist = new ArrayList<HashMap<String, String>>();
        dbsqlite = new SQLiteHandler(getApplicationContext());
        // A key absent from this map gives null, and JSONObject.put with a null value leaves that
        // field out of the request body.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        societyno = result.get("Society_Registration_No");
        mname = result.get("username");

        sflatno = result.get("Flat_No");
        swing = result.get("Wing_Name");
               // Runs only after the flat details above are set, because the request reads those
               // fields.
               getData();



    }

    /**
     * Reports a missing connection with a toast; getVisitorOutData repeats the connectivity check
     * itself.
     */
    private void getData() {

        if ((Connectivity.isConnected(Notification.this))) {
            getVisitorOutData();
        } else {
            Toast.makeText(Notification.this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
    }

    private void getVisitorOutData() {
        if ((Connectivity.isConnected(Notification.this))) {
            pDialog = new ProgressDialog(Notification.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // A fresh adapter is built for each fetch, so rows from an earlier call are not
            // carried over.
            customAdapter = new CustomAdapter(this, R.layout.notification_i);

            // A new Volley queue is created for each call rather than shared.
            RequestQueue queue = Volley.newRequestQueue(Notification.this);
            JSONObject params = new JSONObject();
            try {
                Log.d("jdoe", "sno=" + societyno + "flat=" + sflatno + "swing=" + swing);
                params.put("Society_No", societyno);
                params.put("Flat_No", sflatno);
                params.put("Wing_Name", swing);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The params object is sent as the JSON body of the POST.
            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest
                    (Request.Method.POST, AppTags.URL_member_notification, params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("jdoe", "responce notification" + response);
                            // isNull is true both when "notification" is missing and when it is
                            // JSON null; either way the list stays as it was and only the progress
                            // dialog is closed.
                            if (!(response.isNull("notification"))) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("notification");
                                    JSONObject jsonObject;
                                    // Each array element becomes one row, in server order.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);

                                        // Maps server keys to the item: "mobile_no" becomes the
                                        // contact number, "check_in_time" the in time,
                                        // "enrty_gate" the entry gate and "visitor_photo" the
                                        // photo name. getString throws if any key is missing,
                                        // which ends the loop and skips attaching the adapter.
                                        NotificationItem item = new NotificationItem(jsonObject.getString("id"), jsonObject.getString("mobile_no"),
                                                jsonObject.getString("visitor_name"), jsonObject.getString("Flat_No"), jsonObject.getString("wing_name"),
                                                jsonObject.getString("check_in_time"), jsonObject.getString("enrty_gate"), jsonObject.getString("visitor_photo"));
                                        // add does not notify the RecyclerView; the rows appear
                                        // only because the adapter is attached after the loop.
                                        customAdapter.add(item);
                                    }
                                    // Attaching the adapter after all rows are added makes the
                                    // list draw the full set at once.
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
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            pDialog.dismiss();
                        }
                    });

            // Zero retries means one attempt only, ending in the error listener after 6 seconds
            // without a reply.
            jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is turned off so each call fetches current data from the server.
            jsonObjectRequest1.setShouldCache(false);
            queue.add(jsonObjectRequest1);

        }
    }

    /**
     * Expects stag and strmname to be set by the dialog button just pressed, and dialogPlus to
     * hold the open dialog, since every failure path dismisses it.
     */
    private void sendAlertToSecurity() {
        if ((Connectivity.isConnected(Notification.this))) {
            RequestQueue queue = Volley.newRequestQueue(Notification.this);
            JSONObject params = new JSONObject();
            try {
                    Log.d("jdoe", "strmname" + strmname);
                    Log.d("jdoe", "societyno" + societyno);
                    Log.d("jdoe", "sflatno" + sflatno);
                    Log.d("jdoe", "swing" + swing);
                    Log.d("jdoe", "stag" + stag);

                    // member_name receives the visitor name copied from the dialog. The society
                    // key here is lower case "society_no", unlike "Society_No" in the notification
                    // request.
                    params.put("member_name", strmname);
                    params.put("society_no", societyno);
                    params.put("Flat_No", sflatno);
                    params.put("Wing_Name", swing);
                    params.put("tag", stag);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, AppTags.URL_accept_decline, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Any reply that reaches this listener is treated as success only if
                            // it has a "data" key, checked next.
                            Log.d("jdoe", "response a/d::" + response.toString());

                            try {
                                // The value is not used; reading "data" only makes sure the key
                                // exists, and if it does not, the exception skips the move back to
                                // HomeActivity and the failure is shown instead.
                                response.getString("data");

                                // On success the home screen is started and this activity
                                // finishes, so the notification list is left behind.
                                Intent i = new Intent(Notification.this, HomeActivity.class);
                                startActivity(i);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
                                dialogPlus.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
                    dialogPlus.dismiss();
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setShouldCache(false);
            queue.add(jsonObjectRequest);
        } else {
            // Without a connection no request is sent; the dialog has already changed to its final
            // Accepted or Rejected state, so it is closed and the row can be answered again.
            Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
            dialogPlus.dismiss();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key.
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
     * Binds NotificationItem entries to notification_i rows. It is filled through add before being
     * attached to the list.
     */
    public class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<NotificationItem> cardList;
        Context context;
        int layoutId;

        CustomAdapter(FragmentActivity fragmentActivity, int layoutId) {
            this.cardList = new ArrayList<>();
            this.context = fragmentActivity;
            this.layoutId = layoutId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Every row is inflated from notification_i regardless of the layoutId passed to the
            // constructor.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_i, parent, false);
            MainViewHolder mainViewHolder = new MainViewHolder(v);
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {

            // Position indexes cardList directly, so the list must not change while rows are
            // shown.
            final NotificationItem item = cardList.get(position);
            holder.tv_vname.setText(item.getVisitor_name());
            holder.tv_vmobile.setText(item.getContact_no());
            holder.tvintime.setText(item.getIntime());

            // The tvouttime view shows the entry gate, not a time.
            holder.tvouttime.setText(item.getIngate());


            // The photo URL is the AppTags.abc prefix followed by the stored photo name; url_image
            // is overwritten on each bind.
            url_image = AppTags.abc + item.getUpload_photo();
            Glide.with(Notification.this).load(url_image).into(holder.imageView);

            // Each tap builds a new dialog for this row's item and stores it in dialogPlus.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // The dialog uses the n_details layout, wraps its content height and sits in
                    // the center of the screen.
                    dialogPlus = DialogPlus.newDialog(Notification.this)
                            .setContentHolder(new ViewHolder(R.layout.n_details))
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
                    final TextView stext = (TextView) dialogPlus.findViewById(R.id.text);

                    final Button accept = (Button) dialogPlus.findViewById(R.id.accept);
                    final Button decline = (Button) dialogPlus.findViewById(R.id.decline);

                    // Both buttons hide and a fixed label replaces them, so the answer cannot be
                    // sent twice from the same dialog.
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stag="accept";
                            strmname=tvName.getText().toString();

                            decline.setVisibility(View.GONE);
                            accept.setVisibility(View.GONE);
                            stext.setVisibility(View.VISIBLE);
                            stext.setText("Accepted");
                            Toast toast = Toast.makeText(Notification.this,"Request Accepted Successfully! Send Visitor to the flat", Toast.LENGTH_SHORT);
                            // Reaches into the toast's built-in message view to color its text
                            // green.
                            TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                            tv.setTextColor(Color.GREEN);//for text color
                            toast.show();
                            // Called after stag and strmname are set, because it reads them.
                            sendAlertToSecurity();
                        }
                    });
                    decline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mirrors the accept handler with tag "decline", a "Rejected" label
                            // and red toast text.
                            stag="decline";
                            strmname=tvName.getText().toString();
                            accept.setVisibility(View.GONE);
                            decline.setVisibility(View.GONE);
                            stext.setVisibility(View.VISIBLE);
                            stext.setText("Rejected");
                            Toast toast = Toast.makeText(Notification.this,"Request Decline Successfully! Don't be allowed visitor in society", Toast.LENGTH_SHORT);
                            TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
                            tv.setTextColor(Color.RED);//for text color

                            toast.show();
                            sendAlertToSecurity();

                        }
                    });
                    // The dialog fields are filled after the listeners are set but before show, so
                    // they are ready when it appears.
                    tvName.setText(item.getVisitor_name());
                    txtmobile.setText(item.getContact_no());
                    // Shows wing and flat joined by a hyphen; wing "A" and flat "101" give
                    // "A-101".
                    tvflat.setText(item.getWing() + "-" + item.getFlats());
                    tvintime.setText(item.getIntime());
                    tventryfrom.setText(item.getIngate());


                    String strUrl1 = AppTags.abc + item.getUpload_photo();
                    try {
                       // If the photo fails to load, the boss drawable is shown instead.
                       Glide.with(Notification.this).load(strUrl1).error(R.drawable.boss).into(dpimageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialogPlus.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the number of items added so far.
            return cardList.size();
        }

        /**
         * Appends without notifying the RecyclerView, so calls must come before the adapter is
         * attached or be followed by a refresh.
         */
        public void add(NotificationItem item) {
            cardList.add(item);
        }
    }

    /**
     * Holds the views of one notification_i row; the decline, tvdate, ingate and tvtimer fields are
     * never bound in onBindViewHolder.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vname;
        TextView tv_vmobile;
        TextView tvintime;
        TextView tvouttime;
        TextView tvdate;
        TextView ingate;
        ImageView imageView;
        LinearLayout layout;
        Button decline;
        TextView tvtimer;
        MainViewHolder(View itemView) {
            super(itemView);
            tv_vname = (TextView) itemView.findViewById(R.id.tv_vname);
            decline = (Button) itemView.findViewById(R.id.decline);
            tv_vmobile = (TextView) itemView.findViewById(R.id.tv_vmobile);
            tvintime = (TextView) itemView.findViewById(R.id.tvintime);
            tvouttime = (TextView) itemView.findViewById(R.id.tvouttime);
            tvdate = (TextView) itemView.findViewById(R.id.tvvdate);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            layout = (LinearLayout) itemView.findViewById(R.id.LinearLayout1);
        }
    }





    /**
     * Holds one notification entry as strings taken straight from the server JSON, with no parsing
     * or checks. Its fields can only be read after construction.
     */
    public class NotificationItem {

        private String id;
        private String contact_no;
        private String visitor_name;
        private String intime;
        private String flats;
        private String wing;
        private String ingate;
        private String upload_photo;

        /**
         * The private constructor can still be called from the activity, which encloses it. The
         * argument order is id, contact, visitor name, flat, wing, in time, gate and photo, and
         * the call in getVisitorOutData must follow it.
         */
        private NotificationItem(String id, String contact_no, String visitor_name, String flat_no, String wing, String intime, String ingate, String upload_photo) {
            this.id = id;
            this.contact_no = contact_no;
            this.visitor_name = visitor_name;
            this.flats = flat_no;
            this.wing = wing;
            this.intime = intime;
            this.ingate = ingate;
            this.upload_photo = upload_photo;
                   }
        public String getIngate() {
            return ingate;
        }
        public String getWing() {
            return wing;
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
        public String getFlats() {
            return flats;
        }
        public String getIntime() {
            return intime;
        }
        public String getUpload_photo() {
            return upload_photo;
        }

    }


}
