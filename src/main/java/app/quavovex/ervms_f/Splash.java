/*
 * Shows the splash layout, makes sure READ_SMS is granted on API 23 and later, then waits one
 * second and opens HomeActivity if SessionManager reports a logged-in session, or Login otherwise.
 * Below API 23 the check is skipped. On newer versions checkSmsPermission either moves on at once
 * or asks the user, and onRequestPermissionsResult moves on only if the permission is granted. The
 * next screen starts with NEW_TASK and CLEAR_TASK so the splash screen does not stay on the back
 * stack.
 */
package app.quavovex.ervms_f;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import app.quavovex.ervms_f.DatabaseClass.SQLiteHandler;
import app.quavovex.ervms_f.DatabaseClass.SessionManager;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before the splash screen hands over to the next screen.
     */
    int SPLASH_SHOW_TIME = 1000;
    Intent intent;
    SessionManager session;
    /**
     * Request code that links the reply in onRequestPermissionsResult to the request made in
     * checkSmsPermission.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    SQLiteHandler dbsqlite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        dbsqlite=new SQLiteHandler(this);
        session = new SessionManager(this);
        int currentapiVersion  = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            // Runtime permissions are needed from API 23 on
            checkSmsPermission();
        }else {
            goToNextActivity();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkSmsPermission() {

        // The app moves on only after READ_SMS is granted.
        int hasSmsPermission = checkSelfPermission(Manifest.permission.READ_SMS);
        if (hasSmsPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }else {
            goToNextActivity();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, counts as a denial. In that case the app stays on the splash screen
                // and shows only a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    goToNextActivity();
                } else {
                    Toast.makeText(this, "SMS Permission Denied",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    private void goToNextActivity() {
        if (session.isLoggedIn()) {
            // The wait runs on a background thread so the UI thread is not blocked during the
            // pause; startActivity and finish are then called from that thread.
            Thread timer = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(SPLASH_SHOW_TIME);
                        intent = new Intent(Splash.this,
                                HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts the next screen in a fresh
                        // task, so back does not return to the splash screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            timer.start();
        } else {
            Thread timer = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(SPLASH_SHOW_TIME);
                        intent = new Intent(Splash.this,
                                Login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            timer.start();
        }
    }
}
