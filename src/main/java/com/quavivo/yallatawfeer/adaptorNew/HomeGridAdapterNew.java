/*
 * Binds LatestProducts to product cards with an image, title, price, old price, wishlist toggles
 * and an add-to-cart button. Each bind fills the views and writes the product id and image URL
 * into hidden TextViews. The click handlers read the id back from there, so they act on whatever
 * product the card was last bound to. Wishlist and cart state live in the local DatabaseHandler
 * tables "wish_list", "user_cart" and "chart", and are sent to the server through WishListHandler
 * and CartHandler. Adding to the cart also updates the counter and subtotal TextViews held as
 * static fields on MainActivity and ProductDetailActivity.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.quavivo.yallatawfeer.fragment.ProductDetailsFragment;
import com.quavivo.yallatawfeer.helper.CircleAnimationUtil;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.FontUtils;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.WishListHandler;

import java.util.List;

public class HomeGridAdapterNew extends BaseAdapter {


    private Activity activityContext;
    private Context context;
    private List<LatestProducts> listItems;
    /**
     * Fetched from the app singleton; getView fetches it again if it is null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private DatabaseHandler databaseHandler;
    private CartHandler cartHandler;
    private WishListHandler wishListHandler;
    private Session session;

    public HomeGridAdapterNew(Activity activityContext, Context context, List<LatestProducts> listItems) {
        this.activityContext = activityContext;
        this.context = context;
        this.listItems = listItems;

        // All four helpers are built once per adapter and shared by every card and click handler.
        databaseHandler = new DatabaseHandler(context);
        cartHandler = new CartHandler(context);
        wishListHandler = new WishListHandler(activityContext, context);
        session = new Session(context);

    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root view's XML layout attributes are not applied.
            convertView = inflater.inflate(R.layout.grid_item_list, null);
            viewHolder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.lin_countainer);
            viewHolder.imgCart = (ImageView) convertView.findViewById(R.id.cart_adding);
            viewHolder.old_price = (TextView) convertView.findViewById(R.id.oldPrice);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            // The strike-through flag is added only once, at inflation. Paint flags stay on the
            // TextView when the card is recycled, so the old price keeps its line.
            viewHolder.old_price.setPaintFlags(viewHolder.old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            viewHolder.linAddCart = (LinearLayout) convertView.findViewById(R.id.lin_add_to_cart);
            viewHolder.txtHiddenId = (TextView) convertView.findViewById(R.id.hidden_value);
            viewHolder.txtHiddenUrl = (TextView) convertView.findViewById(R.id.hidden_url_value);
            viewHolder.addWishList = (TextView) convertView.findViewById(R.id.add_wishlist);
            viewHolder.removeWishList = (TextView) convertView.findViewById(R.id.remove_wishlist);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();


        // getting product data for the row
        final LatestProducts latestProducts = listItems.get(position);

        // Listeners are set again on every bind, replacing those left by the card's previous
        // product.
        viewHolder.addWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A logged-out user only gets a toast; nothing is stored or sent.
                if (session.isLoggedIn()) {

                    // The id is parsed from the hidden TextView that getView fills below, not
                    // taken from position.
                    int productId = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());

                    wishListHandler.addWishList(String.valueOf(productId));

                    // The buttons are swapped and a row is built from the card's visible text only
                    // when the product is not yet in "wish_list". The price goes through
                    // SharedPrefUtils.replaceString before it is stored.
                    if (!databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "wish_list")) {
                        viewHolder.addWishList.setVisibility(View.GONE);
                        viewHolder.removeWishList.setVisibility(View.VISIBLE);
                        CartItem cartItem = new CartItem();
                        cartItem.set_id(productId);
                        cartItem.setName(viewHolder.title.getText().toString());
                        cartItem.setPrice(SharedPrefUtils.replaceString(viewHolder.price.getText().toString()));
                        cartItem.setWeight(viewHolder.weight.getText().toString());
                        cartItem.setThumbnail(viewHolder.txtHiddenUrl.getText().toString());

                        databaseHandler.addCart(cartItem, "wish_list");
                    } else
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.already_exist), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.login_for_wishlist), Toast.LENGTH_LONG)
                            .show();
            }
        });


        viewHolder.removeWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The buttons are swapped first, then the server entry and the local "wish_list"
                // row are removed.
                viewHolder.addWishList.setVisibility(View.VISIBLE);
                viewHolder.removeWishList.setVisibility(View.GONE);

                int productId = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());
                wishListHandler.removeWishList(String.valueOf(productId));

                databaseHandler.deleteCart(productId, "wish_list");

            }
        });


        viewHolder.linAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int productId = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());

                // Duplicate check is against "user_cart"; the new row is written to the "chart"
                // table further down and its id to "user_cart".
                if (!databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "user_cart")) {
                    CartItem cartItem = new CartItem();

                    // The counter and subtotal are read back from MainActivity's static TextViews
                    // and written to both activities. For example, counter "2" becomes "3", and a
                    // subtotal of 5.50 plus a price of 1.25 gives 6.75, which goes through
                    // roundTwoDecimals and is prefixed with "BHD ". ProductDetailActivity's views
                    // are updated only when they are not null. Integer.parseInt throws if the
                    // counter text is not a plain integer.
                    int cartCount = Integer.parseInt(MainActivity.txtCartCounter.getText().toString()) + 1;
                    MainActivity.txtCartCounter.setText(Integer.toString(cartCount));
                    double subTotal = Double.valueOf(SharedPrefUtils.replaceString(MainActivity.txtSubTotal.getText().toString()));
                    String productPrice = SharedPrefUtils.replaceString(viewHolder.price.getText().toString());
                    String sub = "BHD " + SharedPrefUtils.roundTwoDecimals(subTotal + Double.valueOf(productPrice));
                    MainActivity.txtSubTotal.setText(sub);
                    if (ProductDetailActivity.txtCartCounter != null)
                        ProductDetailActivity.txtCartCounter.setText(Integer.toString(cartCount));
                    if (ProductDetailActivity.txtSubTotal != null)
                        ProductDetailActivity.txtSubTotal.setText(sub);

                    cartHandler.addCart(String.valueOf(productId), activityContext);

                    cartItem.set_id(productId);
                    cartItem.setName(viewHolder.title.getText().toString());
                    // The stored price is the trimmed replaceString output, and the quantity
                    // starts at "1".
                    cartItem.setPrice(productPrice.trim());
                    cartItem.setValue("1");
                    cartItem.setWeight(viewHolder.weight.getText().toString());
                    cartItem.setThumbnail(viewHolder.txtHiddenUrl.getText().toString());
                    databaseHandler.addCart(cartItem, "chart");
                    // The id goes to "user_cart" at once, so a second quick tap finds it.
                    databaseHandler.addSyncCart(productId);

                    // The cart icon switches to its added state at once; on later binds getView
                    // sets the same icon from "user_cart".
                    viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);
                    // The card's image flies from thumbNail to the cart counter view.
                    new CircleAnimationUtil().attachActivity(activityContext)
                            .setTargetView(viewHolder.thumbNail)
                            .setDestView(MainActivity.txtCartCounter)
                            .startAnimation();

                    // A 1.5 s delay lets the fly-to-cart animation finish before the cart opens.
                    Handler handler = new Handler();
                    // Runs on the thread that created the Handler after 1500 ms, so the drawer
                    // flag is read at that moment, not at click time.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // With the drawer open the cart is opened.
                            if (((AppController) context.getApplicationContext()).getIsDrawerOpen()) {
                                if (activityContext instanceof MainActivity)
                                    ((MainActivity) activityContext).openCart();
                                else if (activityContext instanceof ProductDetailActivity)
                                    ((ProductDetailActivity) activityContext).openCart();
                            }

                            // Scales the open-cart view from 0 to 1 about its own centre over 500
                            // ms; the overshoot interpolator takes it slightly past full size
                            // before it settles.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
                            scaleAnimation.setDuration(500);
                            OvershootInterpolator interpolator = new OvershootInterpolator();
                            scaleAnimation.setInterpolator(interpolator);
                            MainActivity.openCart.startAnimation(scaleAnimation);
                        }
                    }, 1500);

                } else
                    Toast.makeText(context, context.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG)
                            .show();
            }
        });

        // Tapping the card opens ProductDetailsFragment in contentContainer on the back stack. It
        // passes the id from the hidden field, the list price as oldPrice, and the special price
        // as price after replaceString and trim. Weight is always "10.00". The cast requires
        // context to be a FragmentActivity.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("id", viewHolder.txtHiddenId.getText().toString());
                bundle.putString("product_name", listItems.get(position).getTitle());
                bundle.putString("product_url", listItems.get(position).getImage());
                bundle.putString("oldPrice", listItems.get(position).getPrice());
                bundle.putString("price", SharedPrefUtils.replaceString(listItems.get(position).getSpecial()).trim());
                bundle.putString("weight", "10.00");
                ProductDetailsFragment fragment = new ProductDetailsFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.contentContainer, fragment).addToBackStack(null).commit();
            }
        });

        // Spaces in the image path are escaped as %20 before the request.
        String url = latestProducts.getImage().replace(" ", "%20");
        viewHolder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        viewHolder.thumbNail.setImageUrl(url, imageLoader);
        viewHolder.title.setText(Html.fromHtml(latestProducts.getTitle().trim()));
        viewHolder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));


        // show the old price only when a special price is set
        if (latestProducts.getSpecial().equals("BHD0.000")) {
            // The literal "BHD0.000" stands for no special: the old price is hidden and the list
            // price is shown as the price. Any other string, including one with different spacing,
            // takes the else branch.
            viewHolder.old_price.setVisibility(View.GONE);
            viewHolder.price.setText(latestProducts.getPrice());
        } else {
            // Shown again, as a recycled view may have hidden it for an item without a special.
            viewHolder.old_price.setVisibility(View.VISIBLE);
            viewHolder.old_price.setText(latestProducts.getPrice());
            viewHolder.price.setText(latestProducts.getSpecial());
        }

        viewHolder.price.setTypeface(FontUtils.getFontFromAssets("Lato-Bold.ttf", context));

        // The hidden fields are written on every bind so that the click handlers above, which run
        // later, read this product's id and image URL.
        viewHolder.txtHiddenUrl.setText(latestProducts.getImage());
        viewHolder.txtHiddenId.setText(String.valueOf(latestProducts.getId()));

        // The id is parsed back from the text just set, so it equals latestProducts.getId().
        int productId = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());


        // Wishlist state is read from "wish_list", which the add and remove handlers check and
        // write.
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "wish_list")) {
            viewHolder.addWishList.setVisibility(View.GONE);
            viewHolder.removeWishList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addWishList.setVisibility(View.VISIBLE);
            viewHolder.removeWishList.setVisibility(View.GONE);
        }

        // The cart icon state comes from "user_cart", the table addSyncCart writes, not from
        // "chart". Both branches set the icon, since a recycled card may carry the other one.
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "user_cart"))
            viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);
        else
            viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_add);


        return convertView;
    }

    /**
     * Caches the card's views in the row tag so findViewById runs only at inflation.
     */
    private static class ViewHolder {
        LinearLayout linearLayout;
        NetworkImageView thumbNail;
        TextView title;
        TextView weight;
        LinearLayout linAddCart;
        TextView txtHiddenId;
        TextView addWishList;
        TextView removeWishList;
        TextView txtHiddenUrl;
        ImageView imgCart;
        TextView old_price;
        TextView price;
    }
}
