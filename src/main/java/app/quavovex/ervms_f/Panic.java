/*
 * Shows the panic screen, whose behaviour depends on the user type stored on the device. onCreate
 * reads the logged-in user's details from SQLiteHandler. A Security user gets getPanicDetails,
 * which posts the society number, turns the panic_notification array into PanicItem objects and
 * shows them in the RecyclerView through CustomAdapter and MainViewHolder. Any other user gets
 * showAlert, a confirmation dialog whose OK button calls sendAlertToSecurity to post the member's
 * name, society, flat and wing, and then reveals a message layout whose button leads to
 * HomeActivity. Both requests use a new Volley queue with a 6 second timeout, no retries and no
 * caching.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Panic extends AppCompatActivity {

    /**
     * Per-attempt timeout in milliseconds for both Volley requests; because retries are set to 0,
     * a request gives up after a single 6000 ms attempt.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerPanic;
    LinearLayout layMessage;
    ProgressDialog pDialog;
    SQLiteHandler dbsqlite;
    /**
     * Profile values copied from the local user record in onCreate; sno is the society
     * registration number sent with both requests, and utype decides which of the two screen modes
     * runs.
     */
    String mobile,userName,sname,utype,flatNo,wingName,sno;
    Button btnSubmit;
    /**
     * Kept as a field so the anonymous click listeners created in showAlert can dismiss the same
     * dialog instance.
     */
    DialogPlus dialogPlus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Both branches load activity_panic, so the screen size check does not change which layout
        // is used.
        if (width == 600 && height == 976) {
            setContentView(R.layout.activity_panic);
        } else {
            setContentView(R.layout.activity_panic);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layMessage=(LinearLayout)findViewById(R.id.layMessage);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        recyclerPanic=(RecyclerView)findViewById(R.id.recyclerPanic);
        recyclerPanic.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerPanic.setLayoutManager(mLayoutManager);
        // customAdapter is still null here, so the list starts empty; getPanicDetails creates the
        // adapter and attaches it once the response has been parsed.
        recyclerPanic.setAdapter(customAdapter);

        dbsqlite=new SQLiteHandler(this);
        // The keys read below must match the keys that getUserDetails puts in its map; a key that
        // is not present gives null.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        mobile=result.get("Phone_Number");
        userName=result.get("username");
        sname=result.get("society_name");
        sno=result.get("Society_Registration_No");
        utype=result.get("Usertype");
        flatNo=result.get("Flat_No");
        wingName=result.get("Wing_Name");
        // The match is exact and case-sensitive: only the value "Security" loads the notification
        // list, and any other value opens the alert dialog. A null utype makes this equals call
        // throw.
        if (utype.equals("Security")) {
            getPanicDetails();
        }else {
            showAlert();
        }
    }

    private void getPanicDetails() {
        // Without a connection the method does nothing, and no message or dialog is shown.
        if (Connectivity.isConnected(Panic.this)){
            // The progress dialog cannot be cancelled, so the screen stays blocked until a
            // listener dismisses it after success, a parse error or a network error.
            pDialog = new ProgressDialog(Panic.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // A new adapter is created on each call, so items from an earlier load are not carried
            // over. The layout id is stored, but onCreateViewHolder inflates notification_panic
            // directly.
            customAdapter = new CustomAdapter(Panic.this, R.layout.notification_panic);
            final RequestQueue queue = Volley.newRequestQueue(Panic.this);

        JSONObject json= new JSONObject();
            try {
                // The body holds only the society number; a JSONException from put is logged and
                // the request is still sent.
                json.put("Society_No", sno);
            } catch (JSONException e) {
                e.printStackTrace();
            }

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    AppTags.URL_panic_notification, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("tomas", "response::" + response.toString());
                    // isNull is true both when the key is missing and when it holds JSON null; in
                    // either case only the dialog is closed and the list stays empty.
                    if (!response.isNull("panic_notification")) {
                        recyclerPanic.setVisibility(View.VISIBLE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("panic_notification");
                            // Each array element becomes one PanicItem. If any of the seven keys
                            // is absent, getString throws, control jumps to the catch, and
                            // setAdapter is skipped, so nothing is shown even for items already
                            // added.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                PanicItem item = new PanicItem(
                                        c.getString("id"),
                                        c.getString("society_no"),
                                        c.getString("Flat_No"),
                                        c.getString("Wing_Name"),
                                        c.getString("title"),
                                        c.getString("message"),
                                        c.getString("member_name")
                                );

                                customAdapter.add(item);
                            }

                            // The adapter is attached only after the whole array has been added,
                            // which replaces the null adapter from onCreate; no notify call is
                            // needed because the list reads a newly set adapter from scratch.
                            recyclerPanic.setAdapter(customAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After a parse error the flow also reaches the dismiss call just
                            // below, so the dialog is always closed on this path.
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
            // Arguments are the 6000 ms timeout, 0 retries and the default backoff multiplier,
            // which gives exactly one attempt.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so each time the screen opens it fetches the current notifications
            // instead of reusing a stored reply.
            jsonObjReq.setShouldCache(false);
            queue.add(jsonObjReq);
        }
    }

    private void showAlert() {
        // The dialog content comes from dialog_panic, which must contain the txtCancle and txtOk
        // views looked up below; the dialog is centred and sized to fit its content.
        dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_panic))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setPadding(10, 10, 10, 10)
                .create();

        TextView txtCancle = (TextView) dialogPlus.findViewById(R.id.txtCancle);
        TextView txtOk = (TextView) dialogPlus.findViewById(R.id.txtOk);

        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlus.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendAlertToSecurity only queues the request, so the dialog closes at once,
                // before the server answers.
                sendAlertToSecurity();
                dialogPlus.dismiss();
            }
        });

        dialogPlus.show();
    }

    /**
     * Posts the member, society, flat and wing to the server. No progress dialog is shown; a
     * failure shows "Network is not connected".
     */
    private void sendAlertToSecurity() {
        // Without a connection this shows the same toast as a failed request, so the user cannot
        // tell the two cases apart.
        if (Connectivity.isConnected(Panic.this)){
            final RequestQueue queue = Volley.newRequestQueue(Panic.this);

            JSONObject json= new JSONObject();
            try {
                // Each value comes from the stored profile read in onCreate; a JSONException here
                // is only logged and the partly built body is still sent.
                json.put("member_name", userName);
                json.put("society_no", sno);
                json.put("Flat_No", flatNo);
                json.put("Wing_Name", wingName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    AppTags.URL_SendPanic, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("tomas", "response::" + response.toString());
                    try {
                        // The value of data is not used. The call only checks that the key exists:
                        // if it is missing, the resulting JSONException sends control to the catch
                        // and its failure toast.
                        response.getString("data");
                        // The message layout is shown and btnSubmit is wired only on success, so
                        // the button does nothing until an alert has been sent.
                        layMessage.setVisibility(View.VISIBLE);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens HomeActivity and finishes this screen, so pressing back
                                // afterwards does not return to the panic form.
                                Intent intent = new Intent(Panic.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"Network is not connected",Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Network is not connected",Toast.LENGTH_LONG).show();
                }
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setShouldCache(false);
            queue.add(jsonObjReq);
        }
        else {
            Toast.makeText(getApplicationContext(),"Network is not connected",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in onCreate, acts like the back key; all other items go to
        // the default handler.
        switch (item.getItemId()) {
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
     * Holds panic items in memory in the order they were added. add appends without notifying the
     * list, which works because the adapter is attached only after all items have been added.
     */
    public class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        Context context;
        int layoutId;
        List<PanicItem> cardList = new ArrayList<>();

        CustomAdapter(Panic activity, int layoutId) {
            this.context = activity;
            this.layoutId = layoutId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates notification_panic, whatever layoutId the adapter was built with.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_panic, parent, false);
            return new MainViewHolder(v);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(MainViewHolder holder, int position) {
            PanicItem item = cardList.get(position);
            Log.d("tomas","item.getMember_name()::"+item.getMember_name());
            holder.tv_vname.setText(item.getMember_name());
            holder.tvTitle.setText(item.getTitle());
            // The wing name and the message are joined with no separator; for example, wing "A"
            // and message "Help" display as "AHelp".
            holder.tvMessage.setText(item.getWing_name() +item.getMessage());
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(PanicItem item) {
            cardList.add(item);
        }

    }

    /**
     * Holds one panic_notification entry; the values are set only by the constructor, which takes
     * title before message, in the same order getPanicDetails reads the JSON fields.
     */
    public class PanicItem {
        private String society_no;
        private String id;
        private String flat_no;
        private String wing_name;
        private String message;
        private String title;
        private String member_name;

        public PanicItem(String id, String society_no, String flat_no, String wing_name, String title, String message, String member_name) {
            this.id = id;
            this.society_no = society_no;
            this.flat_no = flat_no;
            this.wing_name = wing_name;
            this.message = message;
            this.title = title;
            this.member_name = member_name;
        }

        public String getId() {
            return id;
        }

        public String getSociety_no() {
            return society_no;
        }

        public String getFlat_no() {
            return flat_no;
        }

        public String getWing_name() {
            return wing_name;
        }

        public String getMessage() {
            return message;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Looks up the three text views once per inflated row, so onBindViewHolder can set their text
     * without searching the view tree again.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vname,tvTitle,tvMessage;
        MainViewHolder(View itemView) {
            super(itemView);

            tv_vname=(TextView)itemView.findViewById(R.id.tv_vname);
            tvTitle=(TextView)itemView.findViewById(R.id.tvTitle);
            tvMessage=(TextView)itemView.findViewById(R.id.tvMessage);
        }
    }
}
