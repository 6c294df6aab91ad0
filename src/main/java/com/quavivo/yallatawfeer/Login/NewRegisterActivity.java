/*
 * Shows the activity_new_register layout when the screen is created and does nothing else: it
 * keeps no state and sends no requests.
 */
package com.quavivo.yallatawfeer.Login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quavivo.yallatawfeer.R;

public class NewRegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_register);
    }
}
