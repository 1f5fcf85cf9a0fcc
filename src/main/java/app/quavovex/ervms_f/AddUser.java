package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
 * Admin screen that adds a Security user to the admin's society. The new user can then log in
 * with the given username and password.
 */
public class AddUser extends AppCompatActivity {
    EditText edtUsername, edtPassword, edtMobile;
    Button btnSubmit;
    ProgressDialog pDialog;
    SQLiteHandler dbsqlite;
    String societynumber, sname, susername, spassword, smobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtMobile = (EditText) findViewById(R.id.edtMobile);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        dbsqlite = new SQLiteHandler(this);
        HashMap<String, String> result = dbsqlite.getUserDetails();
        societynumber = result.get("Society_Registration_No");
        sname = result.get("society_name");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                susername = edtUsername.getText().toString().trim();
                spassword = edtPassword.getText().toString().trim();
                smobile = edtMobile.getText().toString().trim();
                if (susername.isEmpty()) {
                    edtUsername.setError("Please enter Username");
                } else if (spassword.isEmpty()) {
                    edtPassword.setError("Please enter Password");
                } else if (Connectivity.isConnected(AddUser.this)) {
                    PostSecurityUser();
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not connected", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void PostSecurityUser() {
        @SuppressLint("StaticFieldLeak")
        class UploadData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(AddUser.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (pDialog.isShowing()) pDialog.dismiss();
                if (s.contains("success")) {
                    Toast.makeText(getApplicationContext(), "Security User Added Successfully !", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(AddUser.this, HomeActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("Username", susername);
                param.put("password", spassword);
                param.put("Contact_No", smobile);
                param.put("Society_Reg_No", societynumber);
                param.put("society_Name", sname);
                return new RequestHandler().sendPostRequest(AppTags.URL_add_Security, param);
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
