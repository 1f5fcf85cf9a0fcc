/*
 * Signs a user in against a web login service. The screen pre-fills the last entered username from
 * the session. When the login button is tapped, the inputs are trimmed and URL-encoded, then
 * LoginTask runs if both are present and the device is online. The task adds the stored push
 * registration id to the request, parses the "login" object, saves the user profile to SQLite and
 * the credentials to the session, then opens HomeActivity. jsonStr carries the outcome from the
 * background step to onPostExecute.
 */
package app.quavovex.ervms_f;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.AppTags;
import app.quavovex.ervms_f.DatabaseClass.Connectivity;
import app.quavovex.ervms_f.DatabaseClass.MemberDB;
import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.ServiceHandler;
import app.quavovex.ervms_f.DatabaseClass.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * jsonStr doubles as the result signal: null means no usable reply, text containing "not
     * connected" means rejected credentials, and anything else means success.
     */
    String userid,upass,uname,pwd1,uid1,url,jsonStr,Usertype;
    ProgressDialog pDialog;
    TextView weblink;
    EditText uid,pwd;
    Button login;
    SQLiteHandler dbsqlite;
    SessionManager session;
    MemberDB memberdb;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Broadcast action names and the shared-preferences file that holds the push registration id
     * under "regId".
     */
    String REGISTRATION_COMPLETE = "registrationComplete";
    String PUSH_NOTIFICATION = "pushNotification";
    String SHARED_PREF = "aamFireBase";
    List<String> stuname = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;



        if (width==600 && height==976){
            setContentView(R.layout.activity_login);
        }else {
            setContentView(R.layout.activity_login);
        }

        login=(Button)findViewById(R.id.btnlogin);
        dbsqlite = new SQLiteHandler(this);
        memberdb=new MemberDB(this);
        session=new SessionManager(this);
        uid=(EditText)findViewById(R.id.user_ids);
        pwd=(EditText)findViewById(R.id.userpswd);
        weblink=(TextView)findViewById(R.id.infoTxtCredits);
        // Restores the name saved by the last button tap.
        uname = session.getusername();
        uid.setText("" + uname);
        // Opens the credits link in an external viewer through ACTION_VIEW.
        weblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/products/"));
                startActivity(in);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The username is saved before any check, so even a rejected or empty attempt
                // replaces the remembered name.
                uid1 =uid.getText().toString().trim();
                session.createusername(uid1);
                Log.d("appdebug","uname>>"+uname+"\n"+uid1);
                pwd1 = pwd.getText().toString().trim();
                // Uri.encode percent-encodes, for example "a b" becomes "a%20b". The inputs were
                // trimmed first, so whitespace-only input counts as empty in the checks below.
                userid = Uri.encode(uid1);
                upass = Uri.encode(pwd1);

                // Checks run in order: both fields empty, then the username, then the password,
                // then connectivity.
                if (userid.length() == 0 && upass.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Username,Password ", Toast.LENGTH_LONG).show();
                } else if (userid.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_LONG).show();
                } else if (upass.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_LONG).show();
                } else if (Connectivity.isConnected(Login.this)) {
                    new LoginTask().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Network Connection Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Registration and push events are currently ignored
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(REGISTRATION_COMPLETE)) {

                } else if (intent.getAction().equals(PUSH_NOTIFICATION)) {

                }
            }
        };

    }


    @SuppressLint("StaticFieldLeak")
    private class LoginTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks input until onPostExecute, which acts only while the
            // dialog is still showing.
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SharedPreferences sharedPreferences = Login.this.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
            // Without a stored regId this is null, which string concatenation writes into the URL
            // as the text "null".
            String notificationId=sharedPreferences.getString("regId", null);
            Log.d("appdebug","n_id="+notificationId);
            ServiceHandler sh = new ServiceHandler();
            url = AppTags.URL_LOGIN + "?Username=" + userid + "&password=" + upass+"&notification_id="+notificationId;
            jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);
            Log.d("appdebug", "jsonStr=" + jsonStr);
            if (jsonStr != null) {
                // Every field is read before addUser runs, so a reply missing any one of them
                // throws first and stores nothing.
                try {
                    JSONObject jsonObj1 = new JSONObject(jsonStr);
                    JSONObject response = jsonObj1.getJSONObject("login");
                    Usertype = response.getString("Usertype");
                    String socity_name = response.getString("society_Name");
                    String  Contact_no = response.getString("Contact_No");
                    String sregno = response.getString("Society_Reg_No");
                    String sname = response.getString("Username");
                    String image = response.getString("Upload_Photo");
                    String flatno = response.getString("Flat_No");
                    String wing = response.getString("Wing_Name");
                    String status = response.getString("Authentication_status");
                    dbsqlite.addUser(socity_name, Contact_no, sregno, sname,Usertype,flatno,status,wing,image);
                    session.createLoginSession(userid, upass);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the reply is kept only if it is the rejection text;
                    // anything else becomes null and is reported as a network problem.
                    if (!jsonStr.contains("not connected")) {
                        jsonStr = null;
                    }
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
                try {
                    // The three outcomes match the meanings of jsonStr set in doInBackground.
                    if (jsonStr == null){
                        Toast.makeText(Login.this,"Network not available",Toast.LENGTH_SHORT).show();
                    } else if (jsonStr.contains("not connected")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                        builder.setMessage("Wrong Username and Password");
                        // "Try again" clears both fields so the user re-enters everything.
                        builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                                pwd.setText("");
                                uid.setText("");
                            }
                        });
                        builder.show();
                    } else
                    {
                        // Finishing this activity keeps back navigation from returning to the
                        // login screen.
                        Intent in = new Intent(Login.this, HomeActivity.class);
                        startActivity(in);
                        Toast.makeText(getApplicationContext(), "Login Successfully!", Toast.LENGTH_LONG).show();
                        Login.this.finish();
                    }
                } catch (Exception e) {
                    // Errors while showing the result are swallowed, so the dialog is simply
                    // dismissed.
                    e.getMessage();
                }
            }
        }
    }
}
