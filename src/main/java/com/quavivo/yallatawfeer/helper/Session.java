/*
 * Keeps login data in two private SharedPreferences files. "Pref" holds the logged-in flag, name,
 * email and customer id, and "sessionPref" holds a session id. Writes use commit(), so they finish
 * before the call returns. checkLogin picks the login or account screen from the flag, and
 * logoutUser clears both files and opens the login screen.
 */
package com.quavivo.yallatawfeer.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quavivo.yallatawfeer.activities.LoginMainActivity;
import com.quavivo.yallatawfeer.activities.MyAccountActivity;

import java.util.HashMap;

public class Session {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SharedPreferences sessionPref;
    SharedPreferences.Editor sessionEditor;

    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME        = "Pref";
    private static final String PREF_SESSION_ID        = "sessionPref";
    private static final String IS_LOGIN         = "IsLoggedIn";

    public static final String KEY_NAME  = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_SESSION_ID = "sessionId";

    /**
     * Each editor is created once here and reused by every later write.
     */
    public Session(Context context) {
        this._context    = context;
        pref             = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor           = pref.edit();
        sessionPref      = _context.getSharedPreferences(PREF_SESSION_ID, PRIVATE_MODE);
        sessionEditor      = sessionPref.edit();
    }

    public void createLoginSession(String name, String email ,String customer_id){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_CUSTOMER_ID,customer_id);
        editor.commit();
    }

    public void createSessionId(String sessionId){

        sessionEditor.putString(KEY_SESSION_ID,sessionId);
        sessionEditor.commit();

    }


    /**
     * Opens LoginMainActivity when the flag is unset and MyAccountActivity otherwise; NEW_TASK
     * lets a non-activity _context start the screen.
     */
    public void checkLogin(){

        // Check login status
        if (!this.isLoggedIn()){

            Intent i = new Intent(_context, LoginMainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);


        }else{

            Intent i = new Intent(_context, MyAccountActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);


        }

    }


    /**
     * Only name and email are included, each null when not stored; use getCustomerId for the id.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // return user
        return user;
    }

    public String getUserEmail(){

        return pref.getString(KEY_EMAIL, null);

    }
    public String getSessionId(){

        return sessionPref.getString(KEY_SESSION_ID, null);

    }

    public String getUserName() {

        return pref.getString(KEY_NAME, null);

    }

    public String getCustomerId() {

        return pref.getString(KEY_CUSTOMER_ID, null);

    }

    /**
     * Clearing both files removes the session id along with the login data. The login screen
     * receives cart_call set to "no".
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        sessionEditor.clear();
        sessionEditor.commit();
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginMainActivity.class);
        i.putExtra("cart_call" , "no");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);

    }
    /**
     * Returns false when nothing has been stored, such as after logoutUser.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

}
