/*
 * Shows a dated list of key hand-over records fetched from a web service. onCreate reads the
 * society registration number from the local SQLite user record and wires two date pickers that
 * fill selectdate and stoshowdate. The search button runs validation, which builds urlbin from
 * those values and starts GetKeyReport. That task fetches JSON off the UI thread, turns each entry
 * of the "key" array into a row map, then binds the rows to the ListView through a SimpleAdapter.
 * The date views and the search task share reportRows and adapter, so the calls must follow that
 * order.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.ServiceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyReport extends AppCompatActivity {

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Keys into each row map, most of which also name the field read from each server JSON object;
     * TAG_id instead holds a 1-based position computed while parsing.
     */
    private static final String TAG_id = "id";
    private static final String TAG_key_type = "key_type";
    private static final String TAG_key_hand_over_to = "hand_over_to";
    private static final String TAG_Upload_Photo = "Upload_Photo";
    private static final String TAG_intime = "intime";
    private static final String TAG_outtime = "outtime";
    private static final String TAG_outdate = "outdate";
    private static final String TAG_status = "status";
    private static final String TAG_sdate = "Date";


    /**
     * selectdate and stoshowdate are set only by the date pickers, in unpadded day/month/year
     * form, and urlbin is built by validation and then read by the background task.
     */
    String sname,sno,utype,strpartytype,vparty,urlbin,selectdate,ctime,stoshowdate,cdate;
    int mYear, mMonth, mDay,mHour,mMinute;
    TextView showdate,toshowdate;
    Button search;
    Spinner keyname;
    ListView reportList;
    /**
     * After a successful search this is the same list the adapter shows, so clearing it from a
     * date tap also empties the visible list.
     */
    ArrayList<HashMap<String, String>> reportRows;
    ListAdapter adapter;
    SQLiteHandler dbsqlite;
    String jsonStr;
    DatePickerDialog mDatePicker;
    Calendar mcurrentDate;
    TextView date,todate;
    /**
     * Written by the background thread during parsing.
     */
    JSONArray myrequestlist = null;
    HashMap<String, String> contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        if (width==600 && height==976){
            setContentView(R.layout.activity_key_report);
        }else {
            setContentView(R.layout.activity_key_report);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The picker dialogs open on today's date; Calendar.MONTH is zero-based, so mMonth is one
        // less than the calendar month.
        mcurrentDate=Calendar.getInstance();
        mYear=mcurrentDate.get(Calendar.YEAR);
        mMonth=mcurrentDate.get(Calendar.MONTH);
        mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);

        mHour=mcurrentDate.get(Calendar.HOUR_OF_DAY);
        mMinute=mcurrentDate.get(Calendar.MINUTE);
        keyname=(Spinner)findViewById(R.id.spinnerTankerType);


        reportList=(ListView)findViewById(R.id.pl_listview);
        reportRows=new ArrayList<>();

        // No zero padding is applied: day 5 with month index 2 gives "5/3/" and the year, and 9:05
        // gives ctime "9:5".
        cdate = mDay + "/" +(mMonth +1) + "/" + mYear;
        ctime = mHour + ":" +mMinute ;

        dbsqlite=new SQLiteHandler(this);
        // sno is sent as the Society_Reg_No query parameter on every search.
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sname= result.get("society_name");
        sno=result.get("Society_Registration_No");
        utype=result.get("Usertype");
        search=(Button)findViewById(R.id.vsearch);
        date=(TextView)findViewById(R.id.tvdate);
        showdate=(TextView)findViewById(R.id.tvshowdate);
        todate=(TextView)findViewById(R.id.tvtodate);
        toshowdate=(TextView)findViewById(R.id.tvtoshowdate);

        // Picking a new start date drops the current results first so old rows are not shown
        // beside a new range; notifyDataSetChanged runs only once an adapter exists, which means
        // after the first search that returned rows.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportRows.clear();
                reportList.invalidateViews();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                // The text is cleared before the dialog opens, so cancelling the picker leaves it
                // empty and validation asks for a From Date again.
                showdate.setText("");
                mDatePicker = new DatePickerDialog(KeyReport.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // selectedmonth is zero-based, so day 7 with month index 0 gives "7/1/"
                        // and the year.
                        showdate.setText(selectedday + "/" + (selectedmonth + 1) + "/"
                                + selectedyear);
                        selectdate = showdate.getText().toString();
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });
        // Unlike the start-date view, the end-date text is not cleared here, so cancelling keeps
        // the earlier end date.
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportRows.clear();
                reportList.invalidateViews();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                mDatePicker = new DatePickerDialog(KeyReport.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        toshowdate.setText(selectedday + "/" + (selectedmonth + 1) + "/"
                                + selectedyear);
                        stoshowdate = toshowdate.getText().toString();                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });


        search=(Button)findViewById(R.id.vsearch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation();
            }
        });
    }

    /**
     * Checks the visible date texts, not the stored strings, and only queries the server when both
     * are set and the device is online.
     */
    private void validation() {

        try
        {
            String startdate=showdate.getText().toString();
            String enddate=toshowdate.getText().toString();

            if (startdate.isEmpty())
            {
                Toast.makeText(this, "Please select From Date!", Toast.LENGTH_LONG)
                        .show();

            }
            else if (enddate.isEmpty())
            {
                Toast.makeText(this, "Please select to Date!", Toast.LENGTH_LONG)
                        .show();
            }
            else
                {
                if (Connectivity.isConnected(KeyReport.this))
                {
                    Log.d("appdebug","sno="+sno+"\nsdate="+selectdate+"\nedate="+stoshowdate);
                    // The dates are appended as-is, slashes included, for example start_date=7/1/…
                    // and end_date=9/1/…, after the society number.
                    urlbin = AppTags.URL_key_report_all+"?Society_Reg_No="+sno+"&start_date="+selectdate+"&end_date="+stoshowdate;
                    Log.d("appdebug","url"+urlbin);
                    // Each search starts a new task with its own empty rows list.
                    new GetKeyReport().execute();
                }
                else
                {
                    Toast.makeText(KeyReport.this, "Network error check network", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Used when a search ends with no rows, whether from an empty reply, a missing response or a
     * parse error.
     */
    private void alertNoRecord()
    {
        Toast.makeText(getApplicationContext(), "No Record found!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Performs the GET off the UI thread and parses there; onPostExecute runs on the UI thread and
     * is the only place the list adapter is set.
     */
    private class GetKeyReport extends AsyncTask<Void, Void, Void> {
        // This search's rows, filled in the background and given to the list on the UI thread.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            jsonStr = sh.makeServiceCall(urlbin, ServiceHandler.GET);
            Log.d("appdebug", "key report Responce" + jsonStr);
            // A null response leaves rows empty, which ends in the no-record toast; a
            // JSONException partway through keeps the entries already added, since each map is
            // added only after all its fields are read.
            if (jsonStr != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    myrequestlist = jsonObj.getJSONArray("key");

                    for (int i = 0; i < myrequestlist.length(); i++)
                    {
                        JSONObject c = myrequestlist.getJSONObject(i);
                        contact = new HashMap<>();
                        // Row numbers count from 1, so the first entry shows "1".
                        contact.put(TAG_id, String.valueOf(i+1));
                        contact.put(TAG_key_type, c.getString(TAG_key_type));
                        contact.put(TAG_key_hand_over_to, c.getString(TAG_key_hand_over_to));
                        contact.put(TAG_intime, c.getString(TAG_intime));
                        contact.put(TAG_outtime, c.getString(TAG_outtime));
                        contact.put(TAG_outdate, c.getString(TAG_outdate));
                        contact.put(TAG_status, c.getString(TAG_status));
                        contact.put(TAG_sdate, c.getString(TAG_sdate));
                        rows.add(contact);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Adopting this task's list makes a later date tap clear exactly the rows on screen.
            reportRows = rows;
            if (reportRows.size() != 0)
            {
                // The key and view-id arrays pair by position: TAG_id goes to srno, hand_over_to
                // to handedover, key_type to keytype, and so on through status.
                adapter = new SimpleAdapter(KeyReport.this.getApplicationContext(),
                        reportRows, R.layout.keyreport_item, new String[]{
                        TAG_id, TAG_key_hand_over_to,TAG_key_type,TAG_sdate,
                        TAG_intime, TAG_outdate,TAG_outtime,
                        TAG_status},
                        new int[]{R.id.srno,R.id.handedover,R.id.keytype,R.id.sdate, R.id.intime, R.id.outdate
                        ,R.id.outtime,R.id.status});

                reportList.setAdapter(adapter);
            } else{
                alertNoRecord();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
