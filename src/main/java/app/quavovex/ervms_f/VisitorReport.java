/*
 * Shows a housing society's visitor log, fetched from a web service for a date range, in a list.
 * onCreate reads the logged-in user's society, flat, wing and type from local SQLite. It then
 * loads today's records: security users get the whole society's visitors, and everyone else gets a
 * flat's visitors through a member or admin address. Every load follows one path: a method writes
 * the request URL into urlbin and starts GetVisitorReport, which parses the reply in the
 * background and binds the rows to the list on the UI thread. urlbin must be set before each
 * execute.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.ServiceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorReport extends AppCompatActivity {
    /**
     * Values from the stored user record (sno society number, sflatno, dbwing, utype), today's
     * date in s1, and the wing and flat chosen in the spinners (strWing, aflatno), which
     * validation sends instead of the user's own flat.
     */
    String sno, sflatno,dbwing, utype, s1,strWing,aflatno,username;
    ProgressDialog pDialog;

    /**
     * Written from the background thread by each running task and holds the "Visitor" array of the
     * latest reply parsed.
     */
    JSONArray myrequestlist = null;
    /**
     * Replaced in onCreate by the wings from MemberDB; flatName is replaced each time a wing is
     * picked.
     */
    List<String> WingName = new ArrayList<String>();
    List<String> flatName = new ArrayList<String>();
    ListAdapter adapter;
    SQLiteHandler dbsqlite;
    HashMap<String, String> contact;
    ArrayList<HashMap<String, String>> reportRows;
    ListView reportList;
    /**
     * Each TAG value is both the field name read from a visitor JSON object and the row-map key
     * that the SimpleAdapter binds to a view.
     */
    private static final String TAG_Contact_No="Contact_No"; private static final String TAG_wing_name="wing_name";
    private static final String TAG_id = "id"; private static final String TAG_purpose="purpose" ;
    private static final String TAG_vname = "Visitor_Name";  private static final String TAG_intime="intime" ;
    private static final String TAG_outtime = "outtime";
    /**
     * Key for the vehicle number that is composed from four JSON parts; no JSON field of this name
     * is read.
     */
    private static final String Bikeno = "bikeno";
    private static final String TAG_talabn = "talabn"; private static final String TAG_lastfourdigit = "lastfourdigit";
    private static final String TAG_stateabn = "stateabn";
    private static final String TAG_districtabn = "districtabn";


    private static final String TAG_flatno = "flats";

    private static final String TAG_sdate="date";
    Button search;
    TextView cdate, date, todate,showdate,toshowdate;
    /**
     * Set once in onCreate, so both pickers always open on the day the screen was created, not on
     * the last date picked.
     */
    int mYear, mMonth, mDay;
    String sshowdate,stoshowdate,jsonStr,mBikeNo,urlbin;
    Calendar mcurrentDate;
    DatePickerDialog mDatePicker;
    ArrayAdapter<String> adapter1,wingAdapter;
    LinearLayout wflayout;
    RelativeLayout reportlayout;
    LinearLayout mainlayoutselect;
    Spinner flat, wing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (width == 600 && height == 976) {
            setContentView(R.layout.activity_search_visitor);
        } else
            setContentView(R.layout.activity_search_visitor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept as a local; the wing listener captures it to look up flats later.
        MemberDB db = new MemberDB(this);
        WingName = db.getWingDetails();
        dbsqlite = new SQLiteHandler(this);
        HashMap<String, String> result = dbsqlite.getUserDetails();
        username = result.get("username");
        sno = result.get("Society_Registration_No");
        sflatno = result.get("Flat_No");
        dbwing = result.get("Wing_Name");
        utype = result.get("Usertype");
        // Calendar.MONTH is zero-based, hence the +1, and there is no zero padding: day 5 with
        // month index 2 and year Y gives "5/3/Y", the format the service receives.
        mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        s1 = mDay + "/" + (mMonth + 1) + "/" + mYear;
        reportList = (ListView) findViewById(R.id.pl_listview);
        date = (TextView) findViewById(R.id.tvdate);
        todate = (TextView) findViewById(R.id.tvtodate);
        showdate = (TextView) findViewById(R.id.tvshowdate);
        toshowdate = (TextView) findViewById(R.id.tvtoshowdate);
        // The From date starts as today, so a search only needs the To date to be picked;
        // toshowdate stays empty until then.
        showdate.setText(s1);
        reportRows = new ArrayList<HashMap<String, String>>();
        wflayout = (LinearLayout) findViewById(R.id.spinnerlayout);
        mainlayoutselect=(LinearLayout)findViewById(R.id.mainlayoutselect);
        reportlayout = (RelativeLayout) findViewById(R.id.reportlayout);
        flat = (Spinner) findViewById(R.id.selectflat);
        wing = (Spinner) findViewById(R.id.selectwing);
        cdate = (TextView) findViewById(R.id.cdate);
        // Member loads its own flat's records for today and hides the wing/flat spinners. Security
        // loads the society's records for today through Search and hides the selection panel. Any
        // other type loads today's records through the admin address and shows the spinners.
        switch (utype) {
            case "Member":
                cdate.setText(s1);

                getcurrentrecord();
                wflayout.setVisibility(View.GONE);
                break;
            case "Security":
                Search(s1);
                cdate.setText(s1);
                mainlayoutselect.setVisibility(View.GONE);
                reportlayout.setVisibility(View.VISIBLE);
                break;
            default:
                cdate.setText(s1);
                getcurrentrecord();
                wflayout.setVisibility(View.VISIBLE);
                reportlayout.setVisibility(View.VISIBLE);
                break;
        }

        // Members search only their own stored flat and wing (validate); other users search the
        // wing and flat chosen in the spinners (validation).
        search = (Button) findViewById(R.id.vsearch);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utype.equals("Member")) {
                    validate();
                } else {
                    validation();
                }

            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a load, reportRows is the same list the adapter shows, so clearing it and
                // notifying empties the visible list before a new date is chosen.
                reportRows.clear();
                reportList.invalidateViews();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                mDatePicker = new DatePickerDialog(VisitorReport.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        showdate.setText(selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear);
                        // The stored string is not read by the searches, which read the TextView
                        // text directly.
                        sshowdate = showdate.getText().toString();
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportRows.clear();
                reportList.invalidateViews();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                mDatePicker = new DatePickerDialog(VisitorReport.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        toshowdate.setText(selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear);
                        stoshowdate = toshowdate.getText().toString();
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });
        // Once the adapter is non-empty, the spinner reports its first item as selected, which
        // fills the flat spinner for that wing without a user tap.
        wingAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, WingName);
          wingAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        wing.setAdapter(wingAdapter);

        wing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Reloading the flats resets aflatno through setFlatName's listener to the first
                // flat of the new wing.
                strWing = (String) wing.getSelectedItem();
                flatName = db.getFlatDetails(strWing);
                setFlatName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }


    /**
     * A new adapter and listener are built for each wing change; the flat spinner's first item
     * becomes the selection, so aflatno is set without a tap.
     */
    private void setFlatName() {
        flat.setVisibility(View.VISIBLE);
        adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, flatName);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        flat.setAdapter(adapter1);
        flat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                aflatno = (String) flat.getSelectedItem();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


    }

    /**
     * Start and end date are both s1, so this covers today only, for the user's own stored flat
     * and wing; the Member type picks the member address and every other type the admin one.
     */
    @SuppressLint("WrongConstant")
    void getcurrentrecord() {
        if (Connectivity.isConnected(this)) {
            if (utype.equals("Member")) {
                urlbin = AppTags.URL_visitor_report_member + "?society_no=" + sno + "&Flat_No=" + sflatno + "&start_date="+s1+"&end_date="+s1+ "&wing=" + dbwing;
            } else {
                urlbin = AppTags.URL_visitor_report_admin + "?society_no=" + sno + "&Flat_No=" + sflatno +"&start_date="+s1+"&end_date="+s1+ "&wing=" + dbwing;
            }
            new GetVisitorReport().execute();
        } else {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Because the From date is prefilled, the usual prompt here is for the To date; a
     * NullPointerException in these steps is printed and the search is dropped.
     */
    private void validate() {
        try {

            String fromdate = showdate.getText().toString();
            String todate = toshowdate.getText().toString();
            if (fromdate.isEmpty())
                Toast.makeText(this, "Please select From Date!", Toast.LENGTH_LONG).show();
            else if (todate.equals(""))
                Toast.makeText(this, "Please select to Date!", Toast.LENGTH_LONG).show();
            else {
                // Empties the shown rows before the request so an old range never stays on screen
                // next to a new search.
                reportRows.clear();
                reportList.invalidateViews();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                if (Connectivity.isConnected(this)) {
                     // Dates go in exactly as shown, e.g. "1/3/Y" and "5/3/Y", together with the
                     // user's own flat and wing from SQLite.
                     urlbin = AppTags.URL_visitor_report_member + "?society_no=" + sno + "&Flat_No=" + sflatno + "&start_date="+fromdate+"&end_date="+todate+ "&wing=" + dbwing;
                    Log.d("VisitorReport", "member report click on search=" +urlbin);
                    new GetVisitorReport().execute();
                } else {
                    Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void validation() {
        try {
            String startdate = showdate.getText().toString();
            String enddate = toshowdate.getText().toString();
            if(sflatno==null)
            {
                sflatno = "Select flat no";
            }
            // Checks the From date, then the To date; only the first empty one is reported.
            if (startdate.isEmpty())
                Toast.makeText(this, "Please select From Date!", Toast.LENGTH_LONG).show();
            else if (enddate.isEmpty())
                Toast.makeText(this, "Please select to Date!", Toast.LENGTH_LONG).show();
            else {
                reportRows.clear();
                reportList.invalidateViews();
                if (adapter != null) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                if (Connectivity.isConnected(this)) {
                    // Uses the spinner choices; if no wing or flat was ever selected, string
                    // concatenation puts the text "null" in that parameter.
                    urlbin = AppTags.URL_visitor_report_admin + "?society_no=" + sno + "&Flat_No=" + aflatno + "&start_date=" + startdate + "&end_date=" + enddate + "&wing=" + strWing;
                    Log.d("VisitorReport", "urlbin" + urlbin);
                    new GetVisitorReport().execute();
                } else {
                    Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Security path: one day for the whole society, with no flat or wing filter.
     */
    private void Search(String date) {
        if (Connectivity.isConnected(this)) {
         // This address names its parameters indate and Society_no, unlike the report addresses.
         urlbin = AppTags.URL_searchVisitor + "?indate=" + date + "&Society_no=" + sno;
            new GetVisitorReport().execute();
        } else {
            Toast.makeText(this, "Network Connection Not Available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new instance runs per search; it reads urlbin when doInBackground starts, and because each
     * task keeps its own rows list, the last task to finish decides what is shown.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetVisitorReport extends AsyncTask<Void, Void, Void> {
        // This search's rows, filled in the background and given to the list on the UI thread.
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

            @Override
            protected void onPreExecute() {
                 super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            // A null reply adds no rows, so onPostExecute shows the no-record toast.
            jsonStr = sh.makeServiceCall(urlbin, ServiceHandler.GET);
            Log.d("VisitorReport", "visitor Report responce" + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A missing "Visitor" key or a missing field in any item throws, which the
                    // outer catch prints; rows added before the failure are still shown.
                    myrequestlist = jsonObj.getJSONArray("Visitor");
                    for (int i = 0; i < myrequestlist.length(); i++) {
                        JSONObject c = myrequestlist.getJSONObject(i);
                        contact = new HashMap<>();
                        // The serial number shown is the 1-based position in the reply, not an id
                        // from the server.
                        contact.put(TAG_id, String.valueOf(i + 1));
                        contact.put(TAG_vname, c.getString(TAG_vname));
                        contact.put(TAG_Contact_No, c.getString(TAG_Contact_No));
                        contact.put(TAG_intime, c.getString(TAG_intime));
                        contact.put(TAG_outtime, c.getString(TAG_outtime));
                        contact.put(TAG_flatno, c.getString(TAG_flatno));
                        contact.put(TAG_wing_name, c.getString(TAG_wing_name));
                        String stste = c.getString(TAG_stateabn);
                        String district = c.getString(TAG_districtabn);
                        String tal = c.getString(TAG_talabn);
                        String lfdigit = c.getString(TAG_lastfourdigit);
                        // Vehicle number built from its parts, "-" for an empty part
                        try {
                            // getString throws instead of returning null, so the empty-string test
                            // is what turns a part into "-": parts "AB", "", "12", "3456" give "AB
                            // - 12 3456".
                            if (stste.equals(null) || stste.equalsIgnoreCase("")) {
                                stste = "-";
                            }
                            if (district.equals(null) || district.equalsIgnoreCase("")) {
                                district = "-";
                            }
                            if (tal.equals(null) || tal.equalsIgnoreCase("")) {
                                tal = "-";
                            }
                            if (lfdigit.equals(null) || lfdigit.equalsIgnoreCase("")) {
                                  lfdigit = "-";
                            }
                            mBikeNo = stste + " " + district + " " + tal + " " + lfdigit;
                        }catch(Exception e)
                        {e.printStackTrace();}

                    // mBikeNo is a shared field overwritten per row; each row map gets the value
                    // composed for that row.
                    Log.d("VisitorReport","bike no"+mBikeNo);
                        contact.put(Bikeno,mBikeNo);
                        contact.put(TAG_sdate, c.getString(TAG_sdate));
                        rows.add(contact);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // From here, reportRows and the adapter share this list, which the date and search
                // handlers clear.
                reportRows = rows;
                if (reportRows.size() != 0) {
                    // The key array and view-id array pair up by position, e.g. the "flats" key
                    // fills R.id.party, so both must change together.
                    adapter = new SimpleAdapter(VisitorReport.this.getApplicationContext(), reportRows, R.layout.visitorreport_item,
                            new String[]{TAG_id, TAG_vname, TAG_Contact_No, Bikeno, TAG_intime, TAG_outtime,TAG_sdate,TAG_wing_name,TAG_flatno}, new int[]{
                            R.id.srno, R.id.visitor, R.id.mobileno, R.id.bno, R.id.intime, R.id.outtime,R.id.date,R.id.wing,R.id.party});

                    reportList.setAdapter(adapter);
                } else
                {
                    // Reached for an empty result, a null reply, or a parse failure on the first
                    // item.
                    alertNoRecord();
                }
            }
        }
    /**
     * Uses the application context so the toast does not hold the activity.
     */
    private void alertNoRecord() {

        Toast.makeText(VisitorReport.this.getApplicationContext(), "No Record found!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    }
