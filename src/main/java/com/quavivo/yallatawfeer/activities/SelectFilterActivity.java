/*
 * The options of one filter of the product list, ticked in place in the FilterItem the list's
 * filter panel handed over in filterItem. The list reloads with the chosen options when this
 * screen closes.
 */
package com.quavivo.yallatawfeer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.FilterSelectionAdapter;
import com.quavivo.yallatawfeer.models.FilterItem;

public class SelectFilterActivity extends AppCompatActivity {

    public static FilterItem filterItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_filter_activity);

        ((TextView) findViewById(R.id.txtFilterTitle)).setText(filterItem.getTitle());
        ((ListView) findViewById(R.id.listOptions)).setAdapter(new FilterSelectionAdapter(this, filterItem));
        // The caller holds the same FilterItem, so Done and back both hand the choice back.
        setResult(RESULT_OK);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
