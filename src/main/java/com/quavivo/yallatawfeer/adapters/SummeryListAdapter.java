/*
 * Fills a ListView summary of cart products, giving each row a title, unit price, total price and
 * quantity. getView inflates summery_list_items only when no recycled row is offered. It caches
 * the four TextViews in a ViewHolder stored as the row's tag and rebinds them from the product at
 * the requested position.
 */
package com.quavivo.yallatawfeer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.models.CartProducts;

import java.util.ArrayList;
import java.util.List;

public class SummeryListAdapter extends BaseAdapter {

    private List<CartProducts> cartProductsList;
    private Context context;

    /**
     * The list is kept by reference, so callers must call notifyDataSetChanged after changing it.
     */
    public SummeryListAdapter(Context context,ArrayList<CartProducts> results) {
        this.context = context;
        this.cartProductsList = results;
    }

    @Override
    public int getCount() {
        return cartProductsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cartProductsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * All rows share the one type that getViewTypeCount reports; ListView expects types from 0 up
     * to the count minus 1.
     */
    @Override
    public int getItemViewType(int position){
        return 0;
    }

    @Override
    public int getViewTypeCount() {

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row;
        // A new row is built only when ListView has none to recycle. Reused rows get their holder
        // back from the tag instead of repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            row = inflater.inflate(R.layout.summery_list_items, null);
            holder.title = (TextView) row.findViewById(R.id.productTitle);
            holder.unitPrice = (TextView) row.findViewById(R.id.unitPrice);
            holder.totalPrice = (TextView) row.findViewById(R.id.totalPrice);
            holder.totalQuantity = (TextView) row.findViewById(R.id.quantity);
            row.setTag(holder);
        }else{
            row = convertView;
            holder = (ViewHolder)row.getTag();
        }
        CartProducts cartProducts = cartProductsList.get(position);
        // Each field is rewritten on every call because a recycled row still shows the previous
        // product's values.
        holder.totalPrice.setText(cartProducts.getProductPrice());
        // The unit price goes through String.valueOf; the other three values are passed to setText
        // as returned.
        holder.unitPrice.setText(String.valueOf(cartProducts.getUnitPrice()));
        holder.title.setText(cartProducts.getName());
        holder.totalQuantity.setText(cartProducts.getQuantity());
        return row;

    }
 @Override
 public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
 }

    /**
     * Static, so a holder keeps no reference to the adapter; it lives as the row view's tag.
     */
    private static class ViewHolder {
        public TextView title,unitPrice,totalPrice,totalQuantity;
    }
}
