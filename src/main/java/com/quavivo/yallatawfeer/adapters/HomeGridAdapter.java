/*
 * Fills the home product grid and handles each row's actions: adding to or removing from the wish
 * list, adding to the cart, and opening the product screen. Each bind writes the product id and
 * image URL into hidden TextViews, and every click handler reads the id back from that text, so a
 * handler acts on the product the row shows at click time. Wish list and cart state live in local
 * DatabaseHandler tables and are also passed to WishListHandler and CartHandler. The bind reads
 * the "user_wishlist" and "user_cart" tables to choose which buttons and icons to show. Adding to
 * the cart also updates the counter and subtotal views that the hosting MainActivity or
 * ProductDetailActivity exposes as static fields.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

public class HomeGridAdapter extends BaseAdapter {
    private Context context;
    private List<LatestProducts> listItems;
    private Activity activityContext;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private CartHandler cartHandler;
    private WishListHandler wishListHandler;
    private DatabaseHandler databaseHandler;
    private Session session;

    /**
     * activityContext is the hosting screen, used for the cart animation, the host checks and the
     * handlers. context must be the AppController application object, because the delayed cart
     * step casts it to AppController.
     */
    public HomeGridAdapter(Activity activityContext, Context context, List<LatestProducts> listItems) {
        this.activityContext = activityContext;
        this.context = context;
        this.listItems = listItems;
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
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            convertView = layoutInflater.inflate(R.layout.grid_item_list, null);
            viewHolder.thumbNail = (NetworkImageView) convertView.findViewById(R.id.avatar);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.lin_countainer);
            viewHolder.imgCart = (ImageView) convertView.findViewById(R.id.cart_adding);
            viewHolder.old_price = (TextView) convertView.findViewById(R.id.oldPrice);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            // The strike-through is set once when the row is inflated and stays on the recycled
            // view, so the regular price reads as crossed out whenever a special price is shown.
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

        // Listeners are set again on every bind, replacing those left from the product the
        // recycled row showed before.
        viewHolder.addWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users can add; others get a long toast, and nothing is stored or
                // sent.
                if (session.isLoggedIn()) {
                    int id = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());
                    wishListHandler.addWishList(String.valueOf(id));
                    // The local check looks at the "wish_list" table; the id also goes at once to
                    // "user_wishlist", which the bind below checks to show the toggle state.
                    if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "wish_list")) {
                        viewHolder.addWishList.setVisibility(View.GONE);
                        viewHolder.removeWishList.setVisibility(View.VISIBLE);
                        // The stored row is built from what the row displays: the title text, the
                        // shown price after SharedPrefUtils.replaceString, the weight text and the
                        // hidden image URL. It therefore keeps the special price when one is
                        // shown.
                        CartItem item = new CartItem();
                        item.set_id(id);
                        item.setName(viewHolder.title.getText().toString());
                        item.setPrice(SharedPrefUtils.replaceString(viewHolder.price.getText().toString()));
                        item.setWeight(viewHolder.weight.getText().toString());
                        item.setThumbnail(viewHolder.txtHiddenUrl.getText().toString());
                        databaseHandler.addCart(item, "wish_list");
                        databaseHandler.addSyncWishList(id);
                    } else {
                        // The id was found in "wish_list": the buttons are left as they are and a
                        // short toast is shown.
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.already_exist), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.login_for_wishlist), Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.removeWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing needs no login check. The buttons switch back first, then the removal
                // is sent and the id is deleted from both local tables, so the next bind shows the
                // add button.
                viewHolder.addWishList.setVisibility(View.VISIBLE);
                viewHolder.removeWishList.setVisibility(View.GONE);
                int id = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());
                wishListHandler.removeWishList(String.valueOf(id));
                databaseHandler.deleteCart(id, "wish_list");
                databaseHandler.deleteCart(id, "user_wishlist");
            }
        });

        viewHolder.linAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());

                // A product whose id is already in "user_cart" is not added again; the user gets a
                // long toast instead.
                if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart")) {

                    CartItem item = new CartItem();
                    // The host's own counter, subtotal and cart button: the product screen's or the home's.
                    boolean onDetail = activityContext instanceof ProductDetailActivity;
                    TextView txtCartCounter = onDetail ? ProductDetailActivity.txtCartCounter : MainActivity.txtCartCounter;
                    TextView txtSubTotal = onDetail ? ProductDetailActivity.txtSubTotal : MainActivity.txtSubTotal;
                    final View openCart = onDetail ? activityContext.findViewById(R.id.openCart) : MainActivity.openCart;
                    // The counter text must be a plain integer: "2" becomes "3".
                    int count = Integer.parseInt(txtCartCounter.getText().toString()) + 1;
                    String counter = Integer.toString(count);
                    txtCartCounter.setText(counter);

                    // Both texts pass through SharedPrefUtils.replaceString before Double.valueOf,
                    // so what remains must parse as a number. With a subtotal of 4.5 and a price
                    // of 1.25, the total 5.75 is shown as "BHD " followed by
                    // roundTwoDecimals(5.75).
                    double subTotal = Double.valueOf(SharedPrefUtils.replaceString(txtSubTotal.getText().toString()));
                    String stringPrice = SharedPrefUtils.replaceString(viewHolder.price.getText().toString());
                    double price = Double.valueOf(stringPrice);

                    double total = subTotal + price;
                    String str = "BHD " + SharedPrefUtils.roundTwoDecimals(total);
                    txtSubTotal.setText(str);
                    // The product screen's static views are also updated when they exist, so its
                    // counter and subtotal match even when the tap came from the home screen. When
                    // the host is that screen, this sets the same views a second time.
                    if (ProductDetailActivity.txtCartCounter != null)
                        ProductDetailActivity.txtCartCounter.setText(counter);

                    if (ProductDetailActivity.txtSubTotal != null)
                        ProductDetailActivity.txtSubTotal.setText(str);

                    // The add is passed to CartHandler with the id as a string and the host
                    // activity, before the local rows are written.
                    cartHandler.addCart(String.valueOf(id), activityContext);

                    item.set_id(id);
                    item.setName(viewHolder.title.getText().toString());
                    item.setPrice(stringPrice.trim());
                    item.setValue("1");
                    item.setWeight(viewHolder.weight.getText().toString());
                    item.setThumbnail(viewHolder.txtHiddenUrl.getText().toString());
                    // The row is saved in the "chart" table, with the trimmed price and a quantity
                    // of "1"; the id goes to "user_cart" at once, so a second quick tap finds it.
                    databaseHandler.addCart(item, "chart");
                    databaseHandler.addSyncCart(id);
                    // The row's icon switches to the added state at once, and the next bind
                    // confirms it from "user_cart".
                    viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);

                    CircleAnimationUtil circleAnimationUtil = new CircleAnimationUtil();
                    circleAnimationUtil.attachActivity(activityContext).setTargetView(viewHolder.thumbNail).setDestView(txtCartCounter).startAnimation();
                    // The delay of 1500 ms lets the fly-to-cart animation finish first. After it,
                    // the cart opens if the drawer flag is set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only MainActivity and ProductDetailActivity hosts can open the cart
                            // here; any other host skips this step but still gets the button
                            // animation.
                            if (((AppController) context).getIsDrawerOpen()) {
                                if (activityContext instanceof MainActivity) {
                                    ((MainActivity) activityContext).openCart();
                                } else if (activityContext instanceof ProductDetailActivity) {
                                    ((ProductDetailActivity) activityContext).openCart();
                                }
                            }

                            // After the delay, the cart button grows from zero to full size around
                            // its centre over 500 ms, overshooting past full size before it
                            // settles.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(500);
                            OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                            scaleAnimation.setInterpolator(overshootInterpolator);
                            openCart.startAnimation(scaleAnimation);
                        }
                    }, 1500);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the id as a string, the regular price as "oldPrice", and
                // the special price as "price" after replaceString and trimming, even when the
                // special is "BHD0.000".
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", viewHolder.txtHiddenId.getText().toString());
                // Name, image and prices come from the list at the captured position, while the id
                // comes from the hidden text. Both describe the same product because the listener
                // is replaced on each bind.
                intent.putExtra("product_name", listItems.get(position).getTitle());
                intent.putExtra("product_url", listItems.get(position).getImage());
                intent.putExtra("oldPrice", listItems.get(position).getPrice());
                intent.putExtra("price", SharedPrefUtils.replaceString(listItems.get(position).getSpecial()).trim());
                intent.putExtra("weight", listItems.get(position).getWeight());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        LatestProducts product = listItems.get(position);

        String imageUrl = product.getImage();
        String newUrl = imageUrl.replace(" ", "%20");
        viewHolder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        viewHolder.thumbNail.setImageUrl(newUrl, imageLoader);
        viewHolder.title.setText(Html.fromHtml(product.getTitle().trim()));
        viewHolder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));

        // A special of exactly "BHD0.000" means no offer, so only the regular price shows. Any
        // other value shows the regular price struck through and the special as the current price,
        // for example old "BHD2.000" and new "BHD1.500".
        if (product.getSpecial().equals("BHD0.000")) {
            viewHolder.old_price.setVisibility(View.GONE);
            viewHolder.price.setText(product.getPrice());
        } else {
            viewHolder.old_price.setVisibility(View.VISIBLE);
            viewHolder.old_price.setText(product.getPrice());
            viewHolder.price.setText(product.getSpecial());
        }

        viewHolder.price.setTypeface(FontUtils.getFontFromAssets("Lato-Bold.ttf", context));
        viewHolder.txtHiddenUrl.setText(product.getImage());
        // The id goes through the hidden text and is parsed back below, so the checks here and the
        // click handlers see the same value.
        viewHolder.txtHiddenId.setText(String.valueOf(product.getId()));

        int id = Integer.parseInt(viewHolder.txtHiddenId.getText().toString());

        // The wish list buttons follow "user_wishlist", not "wish_list", so both toggle states are
        // set from this table on every bind.
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_wishlist")) {
            viewHolder.addWishList.setVisibility(View.GONE);
            viewHolder.removeWishList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addWishList.setVisibility(View.VISIBLE);
            viewHolder.removeWishList.setVisibility(View.GONE);
        }

        // The cart icon is reset on every bind, so a recycled row never keeps the added icon of
        // the product it showed before.
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart")) {
            viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);
        } else {
            viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_add);
        }

        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById; the two hidden TextViews carry the
     * product id and image URL for the click handlers.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title;
        LinearLayout linearLayout;
        ImageView imgCart;
        TextView old_price;
        TextView price;
        LinearLayout linAddCart;
        TextView txtHiddenId;
        TextView txtHiddenUrl;
        TextView weight;
        TextView addWishList;
        TextView removeWishList;

    }
}
