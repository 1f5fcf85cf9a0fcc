package app.quavovex.ervms_f.DatabaseClass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.quavovex.ervms_f.Login;

import java.util.HashMap;

/**
 * Wraps two preference files. The login session lives in AppTags.PREF_NAME and the last user name
 * lives in "recent".
 */
public class SessionManager
{
    // Shared Preferences
    private SharedPreferences pref,recent;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor,editor1;
    // Context
    private Context _context;

    public static String RECENT_PREF = "recent";
    /**
     * The editors are created once and reused. Every write below uses commit, which writes
     * synchronously.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(AppTags.PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        recent = _context.getSharedPreferences(RECENT_PREF, Context.MODE_PRIVATE);
        editor1 = recent.edit();
    }

    /**
     * pass is not stored. The password key is removed, so getUserDetails returns null for it after
     * login.
     */
    public void createLoginSession(String name,String pass)
    {
        editor.putBoolean(AppTags.IS_LOGIN, true);
        editor.putString(AppTags.KEY_NAME,name);
        editor.remove(AppTags.KEY_PASSWORD);
        editor.commit();
    }
    //............recent
    public void createusername(String name){
        // Kept in the "recent" file, so the name survives logoutUser, which clears only the
        // session file.
        editor1.putString(AppTags.KEY_NAME, name);
        editor1.commit();
    }
    public String getusername(){
        // Returns an empty string when no name has been stored.
        return recent.getString(AppTags.KEY_NAME, "");
    }


    /**
     * Only starts Login when not logged in. The calling screen keeps running.
     */
    public void checkLogin()
    {
        // Check login status
        if (!isLoggedIn())
        {
            // user is not logged in redirect him to Login Activity

            Intent i = new Intent(_context, Login.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_ACTIVITY_NEW_TASK is required when _context is not an Activity.
            _context.startActivity(i);
        }
    }


    public void logoutUser()
    {
        // Clearing all user data from Shared Preferences
        editor.clear();
        // clear removes IS_LOGIN as well, so isLoggedIn returns false afterwards.
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, Login.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        _context.startActivity(i);
    }

    public boolean isLoggedIn()
    {
        // Defaults to false when the flag has never been written.
        return pref.getBoolean(AppTags.IS_LOGIN, false);
    }

    /**
     * createLoginSession writes none of these keys. Any key not present maps to null.
     */
    public HashMap<String, String> getUserDetails()
    {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(AppTags.KEY_USERNAME, pref.getString(AppTags.KEY_USERNAME, null));

        user.put(AppTags.KEY_PASSWORD, pref.getString(AppTags.KEY_PASSWORD, null));
        user.put(AppTags.KEY_SOCIETYNO, pref.getString(AppTags.KEY_SOCIETYNO, null));
        user.put(AppTags.KEY_FLATNO, pref.getString(AppTags.KEY_FLATNO, null));
        user.put(AppTags.Key_usertype, pref.getString(AppTags.Key_usertype, null));
        return user;
    }

}
