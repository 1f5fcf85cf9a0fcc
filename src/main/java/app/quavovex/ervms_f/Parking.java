/*
 * Looks up parking records for a vehicle number within the user's society. onCreate reads the
 * society registration number from SQLiteHandler and wires btnEnter. A non-empty entry triggers
 * getParkingDetails, which posts the society and vehicle numbers, turns each vehical_search_report
 * entry into a VehicleItem and shows the items through CustomAdapter and ViewHolder. A record's
 * user type is written to a single txtName view outside the list. Each search uses a new Volley
 * queue, a 6 second timeout, no retries and no caching.
 */
package app.quavovex.ervms_f;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parking extends AppCompatActivity {

    /**
     * Per-attempt timeout in milliseconds; with retries set to 0, each search makes exactly one
     * 6000 ms attempt.
     */
    private static final int REQUEST_TIMEOUT_MS = 6000;
    EditText edtVehicleNo;
    Button btnEnter;
    TextView txtName;
    CustomAdapter customAdapter;
    RecyclerView recyclerVehicle;
    LinearLayoutManager mLayoutManager;
    /**
     * strVehicleNo holds the text read from the input when Enter was last pressed; sno is the
     * society registration number sent with every search.
     */
    String strVehicleNo,sno;
    SQLiteHandler dbsqlite;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // Both branches load activity_parking, so the screen size check does not change the
        // layout.
        if (width == 600 && height == 976) {
            setContentView(R.layout.activity_parking);
        } else {
            setContentView(R.layout.activity_parking);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dbsqlite=new SQLiteHandler(this);
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sno=result.get("Society_Registration_No");

        edtVehicleNo=(EditText)findViewById(R.id.edtVehicleNo);
        btnEnter=(Button)findViewById(R.id.btnEnter);
        txtName=(TextView)findViewById(R.id.txtName);

        recyclerVehicle=(RecyclerView)findViewById(R.id.recyclerVehicle);
        recyclerVehicle.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerVehicle.setLayoutManager(mLayoutManager);
        // customAdapter is still null here, so the list starts empty until a search reply has been
        // parsed.
        recyclerVehicle.setAdapter(customAdapter);

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strVehicleNo=edtVehicleNo.getText().toString();
                // Only an exactly empty string is rejected; input made of spaces passes and is
                // sent as the vehicle number.
                if (strVehicleNo.equals("")){
                    edtVehicleNo.setError("Please Enter Vehicle Number");
                }
                else {
                    getParkingDetails();
                }
            }
        });
    }

    private void getParkingDetails() {
        // When isConnectedFast returns false, no request is made and only the toast in the else
        // branch appears.
        if (Connectivity.isConnectedFast(Parking.this)){

            pDialog = new ProgressDialog(Parking.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Each search builds a new adapter, so rows from an earlier search disappear once the
            // new adapter is attached.
            customAdapter = new CustomAdapter(Parking.this, R.layout.card_view_show_details);
            final RequestQueue queue = Volley.newRequestQueue(Parking.this);

            JSONObject json= new JSONObject();
            try {
                // The keys are Society_Reg_No and vehical_no, spelled exactly as here; they differ
                // from the Society_No key that Panic sends.
                json.put("Society_Reg_No",sno);
                json.put("vehical_no",strVehicleNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    AppTags.URL_parking_management, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("tomas", "Vehical responce=" + response);
                    // A missing or null vehical_search_report counts as no match: the dialog
                    // closes and a toast appears, but the previously attached adapter and its rows
                    // stay on screen.
                    if (response.isNull("vehical_search_report")){
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"No Records Found",Toast.LENGTH_LONG).show();
                    }//Does not have the response
                    else {
                        try {
                            JSONArray jsonArray = response.getJSONArray("vehical_search_report");
                            // Each element needs all four keys. A missing key throws, skips
                            // setAdapter and leaves the new adapter unattached, so the earlier
                            // results stay visible.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                VehicleItem item = new VehicleItem(
                                        jsonObject.getString("Vehical_owner"),
                                        jsonObject.getString("Contact_No"),
                                        jsonObject.getString("Vehical_No"),
                                        jsonObject.getString("User_type")
                                );
                                customAdapter.add(item);
                            }
                            // Attaching the filled adapter replaces the previous search's list in
                            // one step; no notify call is needed.
                            recyclerVehicle.setAdapter(customAdapter);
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
                    error.printStackTrace();
                    pDialog.dismiss();
                }
            });
            // Arguments are the 6000 ms timeout, 0 retries and the default backoff multiplier,
            // which gives one attempt.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setShouldCache(false);
            queue.add(jsonObjReq);
        }
        else {
            Toast.makeText(getApplicationContext(),"Please Check Internet Connection",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * Stores search results in arrival order; add appends without notifying, which works because
     * the adapter is attached only after all rows have been added.
     */
    private class CustomAdapter extends RecyclerView.Adapter<ViewHolder> {
        Context context;
        int layoutId;
        List<VehicleItem> cardList = new ArrayList<>();

        CustomAdapter(Parking activity, int layoutId) {
            this.context = activity;
            this.layoutId = layoutId;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows always inflate card_view_show_details, whatever layoutId the adapter was given.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_show_details, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            VehicleItem item = cardList.get(position);

            holder.txtOwner.setText(item.getVehical_owner());
            holder.txtContact.setText(item.getContact_no());
            holder.txtVehicleNumber.setText(item.getVehical_no());
            // Every bound row writes its user type into the same activity-level txtName, so that
            // view shows the type of whichever row was bound last; for example, binding rows 0 and
            // then 1 leaves row 1's type.
            txtName.setText(item.getUser_type());
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(VehicleItem item) {
            cardList.add(item);
        }

    }

    /**
     * Finds the three row text views once per inflated row so that binding only sets their text.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtOwner, txtContact,txtVehicleNumber;

        ViewHolder(View itemView) {
            super(itemView);

            txtOwner = (TextView) itemView.findViewById(R.id.txtOwner);
            txtContact = (TextView) itemView.findViewById(R.id.txtContact);
            txtVehicleNumber = (TextView) itemView.findViewById(R.id.txtVehicleNumber);


        }
    }

    /**
     * Holds one vehical_search_report entry; its values are set only by the constructor, in the
     * order owner, contact, vehicle number, user type.
     */
    private class VehicleItem {

        private String vehical_owner;
        private String contact_no;
        private String vehical_no;
        private String user_type;


        public VehicleItem(String vehical_owner, String contact_no, String vehical_no, String user_type) {
            this.vehical_owner = vehical_owner;
            this.contact_no = contact_no;
            this.vehical_no = vehical_no;
            this.user_type = user_type;
        }

        public String getVehical_owner() {
            return vehical_owner;
        }

        public String getContact_no() {
            return contact_no;
        }

        public String getVehical_no() {
            return vehical_no;
        }

        public String getUser_type() {
            return user_type;
        }
    }
}
