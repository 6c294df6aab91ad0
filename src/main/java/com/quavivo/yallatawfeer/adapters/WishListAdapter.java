/*
 * Backs a ListView of wish-list entries, where each row shows a CartItem's image, name, price and
 * weight and has a delete button and an add-to-cart button. getView binds a row from wishItems and
 * stores the item id as text, and both click listeners read that id back at tap time. Delete
 * clears the id from two local tables, tells WishListHandler, drops the entry and lowers the total
 * shown by WishListActivity. Add-to-cart records the item through CartHandler and DatabaseHandler,
 * raises the cart counter and subtotal held in static views of several activities, and then plays
 * two animations.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.helper.CircleAnimationUtil;
import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.FontUtils;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.WishListHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Adapter for wish_List
 */
public class WishListAdapter extends BaseAdapter {

    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title;
        /**
         * Holds the item id as text; the delete and add-to-cart listeners parse it back with
         * Integer.parseInt, so it must stay numeric.
         */
        TextView hiddenId;
        TextView hiddenUrlValue;
        TextView price;
        TextView weight;
        ImageView imgAddCart, deleteItem;
        LinearLayout linMainLayout;
    }

    private Context context;
    /**
     * Taken from the AppController singleton at construction; getView fetches it again if it is
     * null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * The caller's list is used directly, so a delete also removes the entry from the caller's
     * list.
     */
    private List<CartItem> wishItems;
    private Activity activityContext;
    private DatabaseHandler databaseHandler;
    private CartHandler cartHandler;
    private WishListHandler wishListHandler;

    public WishListAdapter(Context context, Activity activityContext, ArrayList<CartItem> wishItems) {
        this.context = context;
        this.wishItems = wishItems;
        this.activityContext = activityContext;
        databaseHandler = new DatabaseHandler(context);
        cartHandler = new CartHandler(context);
        wishListHandler = new WishListHandler(activityContext, context);
    }

    @Override
    public int getCount() {
        return wishItems.size();
    }

    @Override
    public Object getItem(int location) {
        return wishItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType returning the position, every row is its own view type, so
        // ListView only passes back a convertView built for that same position; an empty list
        // still reports 1 type, since the count must be at least one.
        return wishItems.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the inflated root's own layout params are not applied
            // by a parent here.
            view = inflater.inflate(R.layout.wish_item_list, null);
            viewHolder.thumbNail = (NetworkImageView) view
                    .findViewById(R.id.avatar);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.weight = (TextView) view.findViewById(R.id.weight);
            viewHolder.hiddenId = (TextView) view.findViewById(R.id.hidden_value);
            viewHolder.deleteItem = (ImageView) view.findViewById(R.id.delete);
            viewHolder.hiddenUrlValue = (TextView) view.findViewById(R.id.hidden_url_value);
            viewHolder.linMainLayout = (LinearLayout) view.findViewById(R.id.main_content);
            viewHolder.imgAddCart = (ImageView) view.findViewById(R.id.imgAddCart);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        final CartItem wishItem = wishItems.get(position);

        viewHolder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        // Spaces are encoded as %20 only in the URL handed to the image loader; the hidden field
        // below keeps the raw thumbnail string.
        String imageUrl = wishItem.getThumbnail().replace(" ", "%20");
        viewHolder.thumbNail.setImageUrl(imageUrl, imageLoader);
        viewHolder.hiddenUrlValue.setText(wishItem.getThumbnail());
        viewHolder.hiddenId.setText(String.valueOf(wishItem.get_id()));
        // The name is trimmed and rendered through Html.fromHtml, so markup or entities in it show
        // as formatted text.
        viewHolder.title.setText(Html.fromHtml(wishItem.getName().trim()));
        viewHolder.price.setText(wishItem.getPrice());
        viewHolder.price.setTypeface(FontUtils.getFontFromAssets("Lato-Bold.ttf", context));
        viewHolder.weight.setText(wishItem.getWeight());

        // The id is read back from the hidden view it was just written to, so it equals
        // wishItem.get_id(); its presence in "user_cart" picks the icon, e.g. an id already in
        // that table shows icon_cart_added.
        int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
        boolean isAlreadInDB = databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart");
        if (!isAlreadInDB)
            viewHolder.imgAddCart.setBackgroundResource(R.drawable.icon_cart_add);
        else
            viewHolder.imgAddCart.setBackgroundResource(R.drawable.icon_cart_added);

        viewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The id is read at tap time from this row's holder rather than captured when the
                // row was bound.
                int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
                /**
                 * Delete Item
                 */
                databaseHandler.deleteCart(id, "wish_list");
                // The item is removed from both the "wish_list" and "user_wishlist" tables before
                // WishListHandler is told.
                databaseHandler.deleteCart(id, "user_wishlist");
                wishListHandler.removeWishList(String.valueOf(id));
                // position is the value captured when this row was bound; notifyDataSetChanged
                // then rebinds the rows so their listeners pick up the shifted positions.
                wishItems.remove(position);
                notifyDataSetChanged();
                // The total label must hold a plain integer, e.g. "5" becomes "4".
                int tempTotal = (Integer.parseInt(WishListActivity.txtTotalWishList.getText().toString()) - 1);
                WishListActivity.txtTotalWishList.setText(String.valueOf(tempTotal));
            }
        });


        viewHolder.imgAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
                // The cart table is checked again at tap time; when the id is already there, only
                // the already_in_cart toast is shown.
                boolean isAlreadInDB = databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart");
                if (!isAlreadInDB) {
                    /**
                     * Add To Cart
                     */
                    cartHandler.addCart(String.valueOf(id), activityContext);
                    // The new cart entry is built from the row's displayed texts, with the price
                    // passed through replaceString, a quantity of "1" and the raw thumbnail URL.
                    CartItem item = new CartItem();
                    item.set_id(id);
                    item.setName(viewHolder.title.getText().toString());
                    item.setPrice(SharedPrefUtils.replaceString(viewHolder.price.getText().toString()));
                    item.setWeight(viewHolder.weight.getText().toString());
                    item.setValue("1");

                    item.setThumbnail(wishItem.getThumbnail());
                    // The item is written to the "chart" table.
                    databaseHandler.addCart(item, "chart");
                    /**
                     * After adding to cart need to update on server
                     */
                    // At once, so a second quick tap finds it in "user_cart".
                    databaseHandler.addSyncCart(id);

                    // The counter label must be integer text, e.g. "3" becomes "4", and that text
                    // is then copied to the counters of other activities whose static views are
                    // non-null.
                    String tempTotal = Integer.toString(Integer.parseInt(WishListActivity.txtCartCounter.getText().toString()) + 1);
                    WishListActivity.txtCartCounter.setText(tempTotal);

                    if (ShoppingDetailsActivity.txtCount != null)
                        ShoppingDetailsActivity.txtCount.setText(WishListActivity.txtCartCounter.getText().toString());
                    if (MainActivity.txtCartCounter != null)
                        MainActivity.txtCartCounter.setText(WishListActivity.txtCartCounter.getText().toString());

                    if (ProductDetailActivity.txtCartCounter != null)
                        ProductDetailActivity.txtCartCounter.setText(WishListActivity.txtCartCounter.getText().toString());

                    // Both texts are reduced by replaceString and summed; if they give 2.5 and
                    // 1.25, mainTotal is 3.75 and the label becomes "BHD " plus
                    // roundTwoDecimals(3.75).
                    double mainTotal = Double.valueOf(SharedPrefUtils.replaceString(WishListActivity.txtSubTotal.getText().toString())) + Double.valueOf
                            (SharedPrefUtils.replaceString(viewHolder.price.getText().toString()));

                    tempTotal = "BHD " + SharedPrefUtils.roundTwoDecimals(mainTotal);

                    if (ShoppingDetailsActivity.txtSubTotal != null)
                        ShoppingDetailsActivity.txtSubTotal.setText(tempTotal);
                    if (ProductDetailActivity.txtSubTotal != null)
                        ProductDetailActivity.txtSubTotal.setText(tempTotal);
                    if (MainActivity.txtSubTotal != null)
                        MainActivity.txtSubTotal.setText(tempTotal);

                    // WishListActivity's subtotal is set without a null check, so that static view
                    // must be assigned while this adapter is in use.
                    WishListActivity.txtSubTotal.setText(tempTotal);

                    // The icon changes at once, and later binds keep it because the id is now
                    // checked against "user_cart".
                    viewHolder.imgAddCart.setBackgroundResource(R.drawable.icon_cart_added);

                    // A circle animation runs from the row thumbnail to the cart counter view.
                    CircleAnimationUtil circleAnimationUtil = new CircleAnimationUtil();
                    circleAnimationUtil.attachActivity(activityContext).setTargetView(viewHolder.thumbNail).setDestView
                            (WishListActivity.txtCartCounter).startAnimation();
                    // After 1500 ms the runnable runs on this thread's looper; it casts context to
                    // AppController, so the adapter must have been built with that application
                    // object or the cast throws ClassCastException.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {


                            // When the drawer flag is set the drawer is opened.
                            if (((AppController) context).getIsDrawerOpen()) {
                                if (activityContext instanceof WishListActivity)
                                    ((WishListActivity) activityContext).openDrawer();
                            }

                            // Scales openCart from nothing to full size around its centre over 500
                            // ms, and the overshoot interpolator makes it briefly pass full size.
                            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setDuration(500);
                            anim.setInterpolator(new OvershootInterpolator());
                            WishListActivity.openCart.startAnimation(anim);
                        }
                    }, 1500);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
