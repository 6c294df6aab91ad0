/*
 * Binds product cards in a RecyclerView, showing each item's name, image, price and its cart and
 * wishlist state. The cart and wishlist state comes from the local "user_cart" and "user_wishlist"
 * tables. Tapping a card opens ProductDetailActivity for a result. The cart button records the
 * item remotely and locally, increments a static counter on the hosting CategoriesSection or
 * BarCodeActivity, and plays animations. The wishlist buttons add (login required) or remove the
 * item. Each card keeps its id and image URL in hidden TextViews that the holder's click listeners
 * read back, so a row must be bound before those listeners can act on it.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.helper.CircleAnimationUtil;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.models.SingleItemModel;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.WishListHandler;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {
    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static int postion;
    private static final String TAG = "SectionListDataAdapter";
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private Activity activity;
    /**
     * Taken from the AppController singleton at construction; onBindViewHolder fetches it again if
     * it is null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private DatabaseHandler databaseHandler;
    private CartHandler cartHandler;
    private WishListHandler wishListHandler;
    private Session session;

    /**
     * Each adapter creates its own DatabaseHandler, CartHandler, WishListHandler and Session from
     * the given context. The cart click code treats any activity that is not a CategoriesSection
     * as a BarCodeActivity.
     */
    public SectionListDataAdapter(Activity mActivity, Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.activity = mActivity;
        this.databaseHandler = new DatabaseHandler(context);
        this.cartHandler = new CartHandler(context);
        this.wishListHandler = new WishListHandler(mActivity, context);
        this.session = new Session(context);
    }

    public void updateui(int position) {
        notifyItemChanged(postion);
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, int position) {
        // itemsList is held by reference, so changes made to it elsewhere show up here and in
        // getItemCount.
        SingleItemModel singleItem = itemsList.get(position);
        if(imageLoader ==null){
            imageLoader = AppController.getInstance().getImageLoader();
        }

        holder.tvTitle.setText(singleItem.getName());
        holder.hiddenId.setText(singleItem.getCatId());
        // Only spaces are encoded, so "big box.jpg" becomes "big%20box.jpg" and other characters
        // pass through unchanged. The encoded URL is also what the wishlist stores as the
        // thumbnail.
        String url = singleItem.getUrl().replace(" ","%20");
        // NetworkImageView shows this placeholder until the image at the URL has loaded.
        holder.itemImage.setDefaultImageResId(R.drawable.default_placeholder);
        holder.hiddenUrl.setText(url);
        holder.itemImage.setImageUrl(url,imageLoader);
        // The id comes back out of hiddenId, so getCatId must hold a decimal integer. Something
        // like "12a" throws NumberFormatException during binding.
        int itemId = Integer.parseInt(holder.hiddenId.getText().toString());
        // The icon is chosen from the database on every bind. Holders are recycled, so an icon a
        // click set on one product would otherwise carry over to another.
        if(!databaseHandler.CheckIsDataAlreadyInDBorNot(itemId,"user_cart")){
            holder.imgCart.setBackgroundResource(R.drawable.icon_cart_add);
        }else{
            holder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);
        }
        // Exactly one of the two wishlist buttons is left visible.
        if(databaseHandler.CheckIsDataAlreadyInDBorNot(itemId,"user_wishlist")){
            holder.addWishList.setVisibility(View.GONE);
            holder.removeWishList.setVisibility(View.VISIBLE);
        }else{
            holder.addWishList.setVisibility(View.VISIBLE);
            holder.removeWishList.setVisibility(View.GONE);
        }


        // Without a special price only the normal price is shown; otherwise the normal price is struck through
        switch (singleItem.getSpecialPrice()){
            case"false":
                holder.txtOldPrice.setVisibility(View.GONE);
                holder.txtPrice.setText(singleItem.getNormalPrice());
                break;
            case"BHD0.000":
                holder.txtOldPrice.setVisibility(View.GONE);
                holder.txtPrice.setText(singleItem.getNormalPrice());
                break;
            default:
                holder.txtOldPrice.setVisibility(View.VISIBLE);
                holder.txtOldPrice.setText(singleItem.getNormalPrice());
                // The strike-through flag is OR'd in, so the text view's other paint flags are
                // kept.
                holder.txtOldPrice.setPaintFlags(holder.txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txtPrice.setText(singleItem.getSpecialPrice());
                break;
        }


        // The listener is replaced on every bind and captures this holder. getAdapterPosition is
        // read at click time, so it reflects the row's current position rather than the one at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("id", holder.hiddenId.getText().toString());
                intent.putExtra("product_name", holder.tvTitle.getText());
                intent.putExtra("product_url", "");
                intent.putExtra("oldPrice", "");
                intent.putExtra("price", "");
                Log.d(TAG, "onClick: "+holder.getAdapterPosition());
                intent.putExtra("position",holder.getAdapterPosition());
                intent.putExtra("weight", "10.00");

                // The result is delivered to the hosting activity's onActivityResult with request
                // code 1, not to this adapter.
                activity.startActivityForResult(intent,1);
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * An inner class, so its listeners can reach the adapter's handlers and activity.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView hiddenId;
        protected TextView hiddenUrl;
        protected TextView txtPrice,txtOldPrice;
        protected NetworkImageView itemImage;
        protected LinearLayout linAddCart;
        protected ImageView imgCart;
        protected TextView addWishList,removeWishList;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.hiddenId = (TextView) view.findViewById(R.id.hiddenId);
            this.hiddenUrl = (TextView) view.findViewById(R.id.hiddenUrl);
            this.txtPrice = (TextView) view.findViewById(R.id.price);
            this.txtOldPrice = (TextView) view.findViewById(R.id.oldPrice);
            this.itemImage = (NetworkImageView) view.findViewById(R.id.itemImage);
            this.linAddCart = (LinearLayout) view.findViewById(R.id.lin_add_to_cart);
            this.imgCart= (ImageView) view.findViewById(R.id.cart_adding);
            this.addWishList = (TextView)view.findViewById(R.id.add_wishlist);
            this.removeWishList = (TextView)view.findViewById(R.id.remove_wishlist);


            // Set once per holder. The item id is read from hiddenId at click time, so the click
            // acts on whichever item is bound at that moment.
            linAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemId = Integer.parseInt(hiddenId.getText().toString());

                    if(!databaseHandler.CheckIsDataAlreadyInDBorNot(itemId,"user_cart")) {
                        cartHandler.addCart(String.valueOf(itemId),activity);
                        CartItem cartItem = new CartItem();
                        cartItem.set_id(itemId);
                        cartItem.setName(tvTitle.getText().toString());
                        // The price is taken from the displayed text, which is the special price
                        // when there is one, and passed through SharedPrefUtils.replaceString.
                        cartItem.setPrice(SharedPrefUtils.replaceString(txtPrice.getText().toString()));
                        cartItem.setWeight("");
                        cartItem.setValue("1");
                        cartItem.setThumbnail("");
                        // Stored in the "chart" table with a quantity of "1" and an empty weight
                        // and thumbnail.
                        databaseHandler.addCart(cartItem, "chart");
                        // At once, so a second quick tap finds it in "user_cart".
                        databaseHandler.addSyncCart(itemId);

                        // The hosting activity's static counter text must parse as an integer; for
                        // example "3" becomes "4". CategoriesSection.txtCartCounter is used when
                        // the host is a CategoriesSection, otherwise BarCodeActivity.txtCount.
                        int cartCounter = Integer.parseInt((activity instanceof CategoriesSection?CategoriesSection.txtCartCounter.getText().toString():BarCodeActivity.txtCount.getText().toString()))+1;
                        String count  = Integer.toString(cartCounter);
                        if(activity instanceof CategoriesSection){
                            CategoriesSection.txtCartCounter.setText(count);
                        }else{
                            BarCodeActivity.txtCount.setText(count);
                        }

                        // Switched at once to the same icon onBindViewHolder would pick now that
                        // the item is in the cart.
                        imgCart.setBackgroundResource(R.drawable.icon_cart_added);

                        if(activity instanceof CategoriesSection){
                            // Animates from the cart icon toward the counter that was just
                            // incremented.
                            new CircleAnimationUtil().attachActivity(activity).setTargetView(imgCart).setDestView(CategoriesSection.txtCartCounter).startAnimation();
                        }else{
                            new CircleAnimationUtil().attachActivity(activity).setTargetView(imgCart).setDestView(BarCodeActivity.txtCount).startAnimation();
                        }
                        // The Handler is created on the click's thread. The runnable runs 1500 ms
                        // later, after the circle animation has had time to play.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When the drawer is open it is shown again.
                                if(((AppController)activity.getApplicationContext()).getIsDrawerOpen()){
                                    if (activity instanceof CategoriesSection) {
                                        ((CategoriesSection) activity).openDrawer();
                                    }else{
                                        ((BarCodeActivity) activity).openDrawer();
                                    }
                                }

                                // Scales from nothing to full size about the view's centre over
                                // 500 ms. The OvershootInterpolator makes the cart button briefly
                                // grow past full size before settling.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(
                                        0.0f, 1.0f, 0.0f, 1.0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f
                                );
                                scaleAnimation.setDuration(500);
                                scaleAnimation.setInterpolator(new OvershootInterpolator());
                                if (activity instanceof CategoriesSection) {
                                    CategoriesSection.openCart.startAnimation(scaleAnimation);
                                }else{
                                    BarCodeActivity.openCart.startAnimation(scaleAnimation);
                                }
                                }
                        }, 1500);

                        }else{
                        // Reached when the item is already in "user_cart", for example on a second
                        // tap.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
                        }

                }
            });
            addWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding needs a logged-in session; removing below has no such check.
                    if(session.isLoggedIn()) {
                        int itemId = Integer.parseInt(hiddenId.getText().toString());
                        // The remote handler is called on every logged-in tap, even when the item
                        // is already in "wish_list". In that case only the button swap and the
                        // local writes are skipped.
                        wishListHandler.addWishList(String.valueOf(itemId));
                        // Checks and writes the "wish_list" table, and the id at once to
                        // "user_wishlist", which onBindViewHolder reads to choose the button.
                        if (!databaseHandler.CheckIsDataAlreadyInDBorNot(itemId, "wish_list")) {
                            addWishList.setVisibility(View.GONE);
                            removeWishList.setVisibility(View.VISIBLE);
                            CartItem cartItem = new CartItem();
                            cartItem.set_id(itemId);
                            cartItem.setName(tvTitle.getText().toString());
                            // Unlike the cart entry, the price is trimmed here, and the weight is
                            // "1".
                            cartItem.setPrice(SharedPrefUtils.replaceString(txtPrice.getText().toString()).trim());
                            cartItem.setValue("1");
                            cartItem.setWeight("1");
                            // The thumbnail is the space-encoded image URL kept by
                            // onBindViewHolder.
                            cartItem.setThumbnail(hiddenUrl.getText().toString());
                            databaseHandler.addCart(cartItem, "wish_list");
                            databaseHandler.addSyncWishList(itemId);
                        }

                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.login_for_wishlist), Toast.LENGTH_LONG).show();
                    }

                }
            });
            removeWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons are swapped before the remote and local removals run.
                    addWishList.setVisibility(View.VISIBLE);
                    removeWishList.setVisibility(View.GONE);
                    int itemId = Integer.parseInt(hiddenId.getText().toString());
                    wishListHandler.removeWishList(String.valueOf(itemId));
                    // The item is deleted from both local tables, so the next bind shows the add
                    // button.
                    databaseHandler.deleteCart(itemId,"wish_list");
                    databaseHandler.deleteCart(itemId,"user_wishlist");
                }
            });
        }

    }
}
