/*
 * Binds product cards for a RecyclerView from a list of SingleItemModel, loading each image
 * through the shared Volley ImageLoader and showing the price, struck through when a special price
 * applies. Cart and wish-list state are read from the DatabaseHandler tables "user_cart" and
 * "wish_list" on every bind. The listeners on each holder do not read the model: they read the
 * product id, name, price and URL back from the row's TextViews, so they act on whatever item was
 * bound last. Adding to the cart writes through CartHandler and the local database, bumps a static
 * counter TextView on the host activity and plays two animations. Any host that is not
 * CategoriesSection is cast to or treated as BarCodeActivity.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SectionListDataAdapterNew extends RecyclerView.Adapter<SectionListDataAdapterNew.SingleItemRowHolder> {
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private DatabaseHandler databaseHandler;
    private CartHandler cartHandler;
    private Activity activity;
    private WishListHandler wishListHandler;
    private Session session;
    /**
     * Taken from the AppController singleton when the adapter is built; onBindViewHolder fetches
     * it again if it is null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * The activity is used for CartHandler.addCart, the host-type checks, the fly-to-cart
     * animation and the drawer, while the context serves intents, toasts and the helpers built
     * here.
     */
    public SectionListDataAdapterNew(Activity activity, Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.activity = activity;
        databaseHandler = new DatabaseHandler(mContext);
        cartHandler = new CartHandler(mContext);
        wishListHandler = new WishListHandler(activity, mContext);
        session = new Session(context);
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {
        SingleItemModel singleItem = itemsList.get(i);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        holder.tvTitle.setText(singleItem.getName());
        // The getCatId value is stored in hiddenId and later parsed as the product id, so it must
        // be a decimal integer string or parseInt throws NumberFormatException.
        holder.hiddenId.setText(singleItem.getCatId());
        // Only spaces are escaped, so "img/a b.jpg" becomes "img/a%20b.jpg"; the escaped form is
        // also kept in hiddenUrl as the wish-list thumbnail.
        String url = singleItem.getUrl().replace(" ", "%20");
        // The placeholder is set before the URL so it shows while the image loads or if it fails.
        holder.itemImage.setDefaultImageResId(R.drawable.default_placeholder);
        holder.hiddenUrl.setText(url);
        holder.itemImage.setImageUrl(url, imageLoader);

        int productId = Integer.parseInt(holder.hiddenId.getText().toString());
        // Both icons and both wish-list buttons are set in every branch, so a recycled holder
        // never keeps the previous item's state.
        if (!databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "user_cart")) {
            holder.imgCart.setBackgroundResource(R.drawable.icon_cart_add);
        } else {
            holder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);
        }
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "wish_list")) {
            holder.addWishList.setVisibility(View.GONE);
            holder.removeWishList.setVisibility(View.VISIBLE);
        } else {
            holder.addWishList.setVisibility(View.VISIBLE);
            holder.removeWishList.setVisibility(View.GONE);
        }
        // The switch calls hashCode on the string, so getSpecialPrice must not be null. Both
        // "false" and "BHD0.000" mean no offer; any other value, e.g. "BHD1.500", is shown as the
        // current price with the normal price struck through.
        switch (singleItem.getSpecialPrice()) {
            case "false":
                // The strike-through flag from the default case may remain on a recycled view, but
                // the old price is hidden here, so it is not seen.
                holder.txtOldPrice.setVisibility(View.GONE);
                holder.txtPrice.setText(singleItem.getNormalPrice());
                break;
            case "BHD0.000":
                holder.txtOldPrice.setVisibility(View.GONE);
                holder.txtPrice.setText(singleItem.getNormalPrice());
                break;
            default:
                holder.txtOldPrice.setVisibility(View.VISIBLE);
                holder.txtOldPrice.setText(singleItem.getNormalPrice());
                holder.txtOldPrice.setPaintFlags(holder.txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.txtPrice.setText(singleItem.getSpecialPrice());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * Listeners are attached once per holder in the constructor and read the row's views at click
     * time.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView hiddenId;
        protected TextView hiddenUrl;
        protected TextView txtPrice;
        protected TextView txtOldPrice;
        protected NetworkImageView itemImage;
        protected ImageView imgCart;
        protected LinearLayout linAddCart;
        protected TextView addWishList, removeWishList;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.hiddenId = (TextView) view.findViewById(R.id.hiddenId);
            this.hiddenUrl = (TextView) view.findViewById(R.id.hiddenUrl);
            this.txtPrice = (TextView) view.findViewById(R.id.price);
            this.txtOldPrice = (TextView) view.findViewById(R.id.oldPrice);
            this.itemImage = (NetworkImageView) view.findViewById(R.id.itemImage);
            this.linAddCart = (LinearLayout) view.findViewById(R.id.lin_add_to_cart);
            this.imgCart = (ImageView) view.findViewById(R.id.cart_adding);
            this.addWishList = (TextView) view.findViewById(R.id.add_wishlist);
            this.removeWishList = (TextView) view.findViewById(R.id.remove_wishlist);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the id and name are real; the URL and prices are empty and the weight
                    // is fixed at "10.00". FLAG_ACTIVITY_NEW_TASK lets startActivity work when
                    // mContext is not an Activity.
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("id", hiddenId.getText().toString());
                    intent.putExtra("product_name", tvTitle.getText());
                    intent.putExtra("product_url", "");
                    intent.putExtra("oldPrice", "");
                    intent.putExtra("price", "");
                    intent.putExtra("weight", "10.00");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            linAddCart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = Integer.parseInt(hiddenId.getText().toString());
                    // A product already in "user_cart" only triggers the "already in cart" toast.
                    if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart")) {

                        // The add is first sent through CartHandler, then a local "chart" row is
                        // written with quantity "1", empty weight and thumbnail, and the price
                        // text cleaned by SharedPrefUtils.replaceString.
                        cartHandler.addCart(String.valueOf(id), activity);
                        CartItem cart = new CartItem();
                        cart.set_id(id);
                        cart.setName(tvTitle.getText().toString());
                        cart.setPrice(SharedPrefUtils.replaceString(txtPrice.getText().toString()));
                        cart.setWeight("");
                        cart.setValue("1");
                        cart.setThumbnail("");
                        databaseHandler.addCart(cart, "chart");
                        // At once, so a second quick tap finds it in "user_cart".
                        databaseHandler.addSyncCart(id);
                        // The counter is parsed from the host's static TextView and written back
                        // one higher, so "3" becomes "4"; text that is not a number throws
                        // NumberFormatException.
                        int cartValue = Integer.parseInt(activity instanceof CategoriesSection ? CategoriesSection.txtCartCounter.getText().toString() : BarCodeActivity.txtCount.getText().toString());
                        String cartTxtValue = Integer.toString(cartValue + 1);
                        if (activity instanceof CategoriesSection) {
                            CategoriesSection.txtCartCounter.setText(cartTxtValue);
                        } else {
                            BarCodeActivity.txtCount.setText(cartTxtValue);
                        }
                        // The icon flips at once, without waiting for CartHandler.
                        imgCart.setBackgroundResource(R.drawable.icon_cart_added);
                        if (activity instanceof CategoriesSection) {
                            // The circle animation starts at the cart icon and ends at the host's
                            // counter.
                            CircleAnimationUtil circleAnimationUtil = new CircleAnimationUtil();
                            circleAnimationUtil.attachActivity(activity).setTargetView(imgCart).setDestView(CategoriesSection.txtCartCounter).startAnimation();
                        } else {
                            CircleAnimationUtil circleAnimationUtil = new CircleAnimationUtil();
                            circleAnimationUtil.attachActivity(activity).setTargetView(imgCart).setDestView(BarCodeActivity.txtCount).startAnimation();
                        }
                        // Runs 1.5 s later, after the fly-to-cart animation, so the drawer and the
                        // cart button pop do not overlap it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When the drawer is flagged open, it is reopened to show the
                                // cart.
                                if (((AppController) activity.getApplicationContext()).getIsDrawerOpen()) {
                                    if (activity instanceof CategoriesSection) {
                                        ((CategoriesSection) activity).openDrawer();
                                    } else {
                                        ((BarCodeActivity) activity).openDrawer();
                                    }
                                }
                                // The cart button grows from zero to full size around its centre
                                // over 500 ms, and the overshoot makes it briefly exceed full
                                // size.
                                ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation.setDuration(500);
                                scaleAnimation.setInterpolator(new OvershootInterpolator());
                                if (activity instanceof CategoriesSection) {
                                    CategoriesSection.openCart.startAnimation(scaleAnimation);
                                } else {
                                    BarCodeActivity.openCart.startAnimation(scaleAnimation);
                                }
                            }
                        }, 1500);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
                    }
                }
            });
            addWishList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only logged-in users can add; the others get a toast.
                    if (session.isLoggedIn()) {
                        int id = Integer.parseInt(hiddenId.getText().toString());
                        // The server call is made before the local check, so it is sent even when
                        // the id is already in "wish_list". The button swap and the local row with
                        // the trimmed price and the hiddenUrl thumbnail happen only when the id is
                        // absent.
                        wishListHandler.addWishList(String.valueOf(id));
                        if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "wish_list")) {
                            addWishList.setVisibility(View.GONE);
                            removeWishList.setVisibility(View.VISIBLE);
                            CartItem item = new CartItem();
                            item.set_id(id);
                            item.setName(tvTitle.getText().toString());
                            item.setPrice(SharedPrefUtils.replaceString(txtPrice.getText().toString()).trim());
                            item.setValue("1");
                            item.setWeight("1");
                            item.setThumbnail(hiddenUrl.getText().toString());
                            databaseHandler.addCart(item, "wish_list");
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.login_for_wishlist), Toast.LENGTH_LONG).show();
                    }
                }
            });
            removeWishList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing needs no login: the buttons swap first, then the id is removed on
                    // the server and deleted from the local "wish_list" table.
                    addWishList.setVisibility(View.VISIBLE);
                    removeWishList.setVisibility(View.GONE);
                    int id = Integer.parseInt(hiddenId.getText().toString());
                    wishListHandler.removeWishList(String.valueOf(id));
                    databaseHandler.deleteCart(id, "wish_list");
                }
            });
        }
    }
}
