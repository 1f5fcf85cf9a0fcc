package app.quavovex.ervms_f;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Security screen listing the members' answers to checked-in visitors: which visitor, which
 * wing and flat, and whether the member accepted or declined.
 */
public class AcceptDecline extends AppCompatActivity {

    private static final int REQUEST_TIMEOUT_MS = 6000;
    RecyclerView recyclerAcceptDecline;
    CustomAdapter customAdapter;
    ProgressDialog pDialog;
    SQLiteHandler dbsqlite;
    String sno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_decline);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerAcceptDecline = (RecyclerView) findViewById(R.id.recyclerAcceptDecline);
        recyclerAcceptDecline.setHasFixedSize(true);
        recyclerAcceptDecline.setLayoutManager(new LinearLayoutManager(this));

        dbsqlite = new SQLiteHandler(this);
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sno = result.get("Society_Registration_No");
        if (Connectivity.isConnected(this)) {
            getAcceptDeclineDetails();
        } else {
            Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
        }
    }

    private void getAcceptDeclineDetails() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        customAdapter = new CustomAdapter();
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject json = new JSONObject();
        try {
            json.put("Society_No", sno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AppTags.URL_accept_decline_report, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                if (response.isNull("accept_decline_report")) {
                    return;
                }
                try {
                    JSONArray report = response.getJSONArray("accept_decline_report");
                    for (int i = 0; i < report.length(); i++) {
                        JSONObject c = report.getJSONObject(i);
                        customAdapter.add(new String[]{c.getString("member_name"),
                                c.getString("Wing_Name") + " " + c.getString("Flat_No"), c.getString("tag")});
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerAcceptDecline.setVisibility(View.VISIBLE);
                recyclerAcceptDecline.setAdapter(customAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pDialog.dismiss();
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(false);
        queue.add(jsonObjReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Rows of visitor name, wing and flat, and the member's answer. */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<String[]> cardList = new ArrayList<>();

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accept_decline_item, parent, false);
            return new MainViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            String[] row = cardList.get(position);
            holder.tv_vname.setText(row[0]);
            holder.tvFlat.setText(row[1]);
            holder.tvTag.setText(row[2]);
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        void add(String[] row) {
            cardList.add(row);
        }
    }

    private class MainViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vname, tvFlat, tvTag;

        MainViewHolder(View itemView) {
            super(itemView);
            tv_vname = (TextView) itemView.findViewById(R.id.tv_vname);
            tvFlat = (TextView) itemView.findViewById(R.id.tvFlat);
            tvTag = (TextView) itemView.findViewById(R.id.tvTag);
        }
    }
}
