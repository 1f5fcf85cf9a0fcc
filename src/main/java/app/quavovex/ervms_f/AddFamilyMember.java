package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.RequestHandler;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;

import java.util.HashMap;

/**
 * Member screen, opened from Myprofile, that adds a family member (name and mobile) to the
 * member's own flat. On success it confirms and returns to the profile.
 */
public class AddFamilyMember extends AppCompatActivity {
    EditText edtName, edtMobile;
    Button btnSubmit;
    ProgressDialog pDialog;
    SQLiteHandler dbsqlite;
    String sno, flatNo, wingName, strName, strMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtName = (EditText) findViewById(R.id.edtName);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        dbsqlite = new SQLiteHandler(this);
        HashMap<String, String> result = dbsqlite.getUserDetails();
        sno = result.get("Society_Registration_No");
        flatNo = result.get("Flat_No");
        wingName = result.get("Wing_Name");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strName = edtName.getText().toString().trim();
                strMobile = edtMobile.getText().toString().trim();
                if (strName.isEmpty()) {
                    edtName.setError("Please enter Name");
                } else if (strMobile.length() != 10) {
                    edtMobile.setError("Please enter valid Mobile Number");
                } else if (Connectivity.isConnected(AddFamilyMember.this)) {
                    PostFamilyMember();
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void PostFamilyMember() {
        @SuppressLint("StaticFieldLeak")
        class UploadData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(AddFamilyMember.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (pDialog.isShowing()) pDialog.dismiss();
                if (s.contains("success")) {
                    Toast.makeText(getApplicationContext(), "Family Member Added Successfully !", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("member_name", strName);
                param.put("Phone_Number", strMobile);
                param.put("Society_No", sno);
                param.put("Wing_Name", wingName);
                param.put("Flat_No", flatNo);
                return new RequestHandler().sendPostRequest(AppTags.URL_addFamilyMember, param);
            }
        }
        new UploadData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
