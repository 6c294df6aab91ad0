/*
 * Reports to the server that the user is online by posting the session data together with the
 * current local time and the device's first non-loopback IPv4 address. userIsOnline gets both
 * values from the OnlineUser instance passed to it, builds the parameters through
 * ParameterManager.userOnline and sends them with the generic request tag. initVolleyCallback
 * builds a callback that only logs the request type and the response or failure.
 */
package com.quavivo.yallatawfeer.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.VolleyService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;

public class OnlineUser extends AppCompatActivity{

    private IResult mResultCallback = null;
    { initVolleyCallback(); }
    private VolleyService mVolleyService = new VolleyService(mResultCallback, this);
    private String IP ;
    /**
     * Reassigned for every interface that getipAddress walks, so after a call it holds the last
     * interface examined.
     */
    NetworkInterface networkInterface;

    public void userIsOnline(Session session , OnlineUser onlineUser){

        mVolleyService.postDataVolley("https://shop.example/api-online-add", ParameterManager.userOnline(session,onlineUser.getCurrentTime(),onlineUser.getipAddress()), RequestTags.genericTag);

    }

    public String getCurrentTime(){

        Locale locale;
        Calendar cal;
        SimpleDateFormat simpleDateFormat;
        locale = new Locale("en");
        // The formatter below uses English locale rules whatever the device language.
        cal = Calendar.getInstance();
        // Produces a four-digit year, a two-digit month and day and a 24-hour clock time, with
        // slashes between the date parts and colons between the time parts.
        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);

        return simpleDateFormat.format(cal.getTime());
    }

    // Returns the first non-loopback IPv4 address of this device, or null if none is found
    public String getipAddress(){
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements())
            {
                networkInterface=interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    InetAddress address = addresses.nextElement();
                    // Skips loopback addresses and every IPv6 address, and the first address that
                    // passes both tests ends the whole search, so interface order decides which
                    // one is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                    {
                        String ip =address.getHostAddress().toString();
                        Log.e("ip address",""+ip);
                        return ip;

                    }
                }
            }
        }
        catch (SocketException ex)
        {
            // A failure to list the interfaces is only logged, and the method then returns null.
            Log.e("Socket ",ex.toString());
        }

        return null;
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            public String TAG;
            @Override
            public void notifySuccess(String response, String requestType) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON post" + response);
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                Log.d(TAG, "Volley requester " + requestType);
                Log.d(TAG, "Volley JSON postThat didn't work!");
            }
        };
    }
}
