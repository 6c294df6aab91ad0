/*
 * Supplies spinner rows that show an icon and a text label in the Lato-Regular font from assets.
 * Closed and drop-down rows use the same view. When the adapter is built as a currency spinner,
 * the icon is hidden and only the text shows.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.SpinnerItemData;
import com.quavivo.yallatawfeer.utils.FontUtils;

import java.util.ArrayList;

public class SpinnerAdapterNew extends ArrayAdapter<SpinnerItemData> {

    Activity context;
    int layoutId;
    ArrayList<SpinnerItemData> list;
    LayoutInflater inflater;
    boolean isCurrency;

    /**
     * layoutId is the layout inflated for each row; id is passed only to the ArrayAdapter
     * superclass.
     */
    public SpinnerAdapterNew(Activity context, int layoutId, int id,
                             ArrayList<SpinnerItemData> list, boolean currencySpinner) {
        super(context, id, list);
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.isCurrency = currencySpinner;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from layoutId, which must contain views with ids img and
        // txt.
        View itemView = inflater.inflate(layoutId, parent, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
        // The image is set even in currency mode and then hidden, so every item still needs a
        // valid image resource id.
        imageView.setImageResource(list.get(position).getImageId());
        if (isCurrency) {
            imageView.setVisibility(View.GONE);

        }


        TextView textView = (TextView) itemView.findViewById(R.id.txt);
        textView.setText(list.get(position).getText());
        // The typeface is fetched through FontUtils each time a row is built.
        Typeface tf = FontUtils.getFontFromAssets("Lato-Regular.ttf", context);
        textView.setTypeface(tf);

        return itemView;
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Drop-down rows are built the same way as the closed spinner.
        return getView(position, convertView, parent);
    }
}
