/*
 * Backs a spinner whose rows show an icon and a label drawn in the Lato-Regular font. The icon is
 * hidden when the adapter is built for currencies. The same row view serves both the closed
 * spinner and its drop-down.
 */
package com.quavivo.yallatawfeer.adapters;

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

public class SpinnerAdapter extends ArrayAdapter<SpinnerItemData>{
    Activity context;
    ArrayList<SpinnerItemData> list;
    int layoutId;
    LayoutInflater inflater;
    boolean isCurrency;

    /**
     * layoutId is inflated for every row. id goes only to ArrayAdapter, whose own view creation is
     * never used because both view methods are overridden.
     */
    public SpinnerAdapter(Activity context, int layoutId,int id,ArrayList<SpinnerItemData> list,boolean isCurrency){
        super(context,id,list);
        this.context=context;
        this.list=list;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId=layoutId;
        this.isCurrency = isCurrency;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; convertView is not used.
        View itemView=inflater.inflate(layoutId,parent,false);
        ImageView imageView=(ImageView)itemView.findViewById(R.id.img);
        // The icon is set even for currency rows, then hidden.
        imageView.setImageResource(list.get(position).getImageId());
        if(isCurrency){
            imageView.setVisibility(View.GONE);
        }
        TextView textView=(TextView)itemView.findViewById(R.id.txt);
        textView.setText(list.get(position).getText());
        // The font is loaded through FontUtils for every row built.
        Typeface typeface = FontUtils.getFontFromAssets("Lato-Regular.ttf",context);
        textView.setTypeface(typeface);

        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {

        // Drop-down rows are built exactly like the closed spinner's row.
        return getView(position, convertView, parent);

    }
}
