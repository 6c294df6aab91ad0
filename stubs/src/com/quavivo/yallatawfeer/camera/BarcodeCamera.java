// Stand-in for the phone's camera barcode scanner (a device, not to be had here). Instead of
// decoding camera frames it hands over the code the screen's intent carries in the extra
// "barcode", or else asks for the code to be typed in a dialog.
package com.quavivo.yallatawfeer.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

public class BarcodeCamera {

    public interface ResultHandler {
        void handleResult(String barcode);
    }

    public static void scan(Activity activity, final ResultHandler handler) {
        String barcode = activity.getIntent().getStringExtra("barcode");
        if (barcode != null) {
            handler.handleResult(barcode);
            return;
        }
        final EditText edtBarcode = new EditText(activity);
        edtBarcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(activity)
                .setTitle("Barcode")
                .setView(edtBarcode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.handleResult(edtBarcode.getText().toString().trim());
                    }
                })
                .show();
    }
}
