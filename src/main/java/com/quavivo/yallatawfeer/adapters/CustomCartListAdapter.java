/*
 * Binds cart products into list rows showing image, name, line price and quantity, with plus,
 * minus, remove and select controls. The plus and minus listeners rewrite the row's price and
 * quantity text in place, send the new quantity to the remote cart through CartHandler, and copy
 * the row into the local "chart" table through DatabaseHandler when the product is already stored
 * there. Hidden TextViews hold the product id, raw thumbnail URL and maximum quantity so the
 * listeners can read them back from the holder. The highlighted row is shared through
 * AppController.selectedIndex, so a newly built adapter shows the same highlight.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.models.CartProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.FontUtils;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomCartListAdapter extends BaseAdapter {

    /**
     * Taken from the application singleton when the adapter is built; getView fetches it again if
     * it is still null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Activity activity;
    private Context context;
    private List<CartProducts> cartProductsList;
    private DatabaseHandler databaseHandler;
    /**
     * These flags choose which screen's subtotal view a quantity change reads. The first
     * constructor sets only isCatSection and the second sets the rest, so any flag a constructor
     * does not take stays false.
     */
    private boolean isMainActivity, isDetailPage, isBarcodeView, isWishList;
    private boolean isCatSection, isDeliveryView;
    private CartHandler cartHandler;
    /**
     * Position of the highlighted row, with -1 meaning none; it starts from the shared
     * AppController value so the highlight survives a rebuilt adapter.
     */
    private int selectedIndex;

    public CustomCartListAdapter(Context context, Activity activity, ArrayList<CartProducts> cartProductsList, boolean isCatSection) {
        this.context = context;
        this.activity = activity;
        this.cartProductsList = cartProductsList;
        this.isCatSection = isCatSection;
        databaseHandler = new DatabaseHandler(context);
        cartHandler = new CartHandler(context);
        selectedIndex = AppController.selectedIndex;
    }

    public CustomCartListAdapter(Context context, Activity activity, ArrayList<CartProducts> cartProductsList, boolean isMainActivity, boolean isDetailPage, boolean isBarcodeView, boolean isDeliveryView, boolean isWishList) {
        this.context = context;
        this.activity = activity;
        this.cartProductsList = cartProductsList;
        this.isMainActivity = isMainActivity;
        this.isDetailPage = isDetailPage;
        this.isBarcodeView = isBarcodeView;
        this.isDeliveryView = isDeliveryView;
        this.isWishList = isWishList;
        databaseHandler = new DatabaseHandler(context);
        cartHandler = new CartHandler(context);
        selectedIndex = AppController.selectedIndex;
    }

    /**
     * Rebinding every visible row is needed so the old row loses its highlight as the new one
     * gains it.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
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
        // Positions double as ids, so after a removal the rows that follow take new ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View v = convertView;

        // A null convertView means a fresh row is inflated and all its child views are looked up
        // once; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_item_list, null);

            holder.thumbNail = v.findViewById(R.id.avatar);
            holder.title = v.findViewById(R.id.title);
            holder.price = v.findViewById(R.id.price);
            holder.addQuantity = v.findViewById(R.id.add_quantity);
            holder.imgMinus = v.findViewById(R.id.imgMinus);
            holder.totalQuantity = v.findViewById(R.id.total_quantity);
            holder.subQuantity = v.findViewById(R.id.sub_quantity);
            holder.hiddenId = v.findViewById(R.id.hidden_value);
            holder.hiddenUrl = v.findViewById(R.id.hidden_url_value);
            holder.hiddenMaxQty = v.findViewById(R.id.hiddenMaximumQty);
            holder.txtRemoveItem = v.findViewById(R.id.remove_item);
            holder.rltMain = v.findViewById(R.id.rlt_container);

            v.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // With selectedIndex 2, only the row at position 2 turns light yellow. White is set
        // explicitly on every other row because a recycled view may still carry the yellow from an
        // earlier position.
        if (selectedIndex != -1 && position == selectedIndex)
            holder.rltMain.setBackgroundColor(context.getResources().getColor(R.color.light_yellow));
        else
            holder.rltMain.setBackgroundColor(context.getResources().getColor(R.color.color_white));

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // The model is final so the click listeners below can read its cart id when they run
        // later.
        final CartProducts cartProducts = cartProductsList.get(position);

        // Spaces in the thumbnail URL are encoded as %20 only for loading the image; the unencoded
        // URL goes into hiddenUrl, which is what gets stored locally.
        final String imageUrl = cartProducts.getThumbNail().replace(" ", "%20");


        holder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        holder.thumbNail.setImageUrl(imageUrl, imageLoader);

        holder.hiddenUrl.setText(cartProducts.getThumbNail());
        holder.hiddenId.setText(String.valueOf(cartProducts.getProductId()));
        holder.title.setText(Html.fromHtml(cartProducts.getName().trim()));
        holder.title.setTypeface(FontUtils.getFontFromAssets("Lato-Regular.ttf", context));
        // Maximum quantity, quantity and price are stored as text exactly as the model gives them.
        // The listeners and the check below parse the quantity and maximum back with
        // Integer.valueOf, so they must be plain integer strings.
        holder.hiddenMaxQty.setText(cartProducts.getMaxQty());
        holder.totalQuantity.setText(cartProducts.getQuantity());
        holder.price.setText(cartProducts.getProductPrice());

        // At quantity 1 the minus control shows as disabled, matching the listener below, which
        // changes nothing unless the quantity is above 1.
        if (Integer.valueOf(holder.totalQuantity.getText().toString()) == 1)
            holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.minus_disable));
        else
            holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.btn_minus));

        holder.price.setTypeface(FontUtils.getFontFromAssets("Lato-Bold.ttf", context));
        holder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments only while the shown quantity is below the hidden maximum: with
                // quantity 5 and maximum 5 the toast appears and nothing else changes.
                if (Integer.valueOf(holder.totalQuantity.getText().toString()) < Integer.valueOf(holder.hiddenMaxQty.getText().toString())) {
                    // The first true flag in this chain picks the screen, tested in the order
                    // main, detail, barcode, delivery, wish list, category section; when none is
                    // set, ShoppingDetailsActivity is read.
                    double itemTotal = Double.valueOf(SharedPrefUtils.replaceString(isMainActivity ? MainActivity.txtSubTotal.getText().toString() :
                            isDetailPage ? ProductDetailActivity.txtSubTotal.getText().toString() :
                                    isBarcodeView ? BarCodeActivity.txtSubTotal.getText().toString() :
                                            isDeliveryView ? DeliveryActivity.txtSabPrice.getText().toString() :
                                                    isWishList ? WishListActivity.txtSubTotal.getText().toString() :
                                                            isCatSection ? CategoriesSection.txtSubTotal.getText().toString() :
                                                                    ShoppingDetailsActivity.txtSubTotal.getText().toString()));

                    double oldPrice = Double.valueOf(SharedPrefUtils.replaceString(holder.price.getText().toString()).trim());
                    // Unit price is derived from the line total, e.g. 3.000 for quantity 2 gives
                    // 1.500, and the new total is 4.500; totals keep the three decimals of BHD so
                    // the unit price derived from them stays exact.
                    double newPrice = oldPrice / Integer.valueOf(holder.totalQuantity.getText().toString());
                    double newSubTotal = oldPrice + newPrice;

                    String valueSubTotal = String.format(Locale.ENGLISH, "%.3f", newSubTotal);
                    // The prefix is added back because this text is both what the user sees and
                    // the input to the next plus or minus calculation.
                    holder.price.setText("BHD" + valueSubTotal);

                    int updatedQty = Integer.parseInt(holder.totalQuantity.getText().toString()) + 1;
                    String qtyValue = Integer.toString(updatedQty);
                    holder.totalQuantity.setText(qtyValue);
                    int productId = Integer.parseInt(holder.hiddenId.getText().toString());

                    // The remote cart is keyed by the model's cart id, whereas the local table is
                    // keyed by the product id parsed from the hidden field.
                    cartHandler.updateCart(qtyValue, cartProducts.getCartId(), activity);

                    // The local row is only rewritten, never inserted, so a product missing from
                    // "chart" stays missing; the stored price is the new line total, not the unit
                    // price.
                    boolean isAlreadyData = databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "chart");

                    if (isAlreadyData) {
                        CartItem cartItem = new CartItem();
                        cartItem.set_id(productId);
                        cartItem.setName(holder.title.getText().toString());
                        cartItem.setPrice(SharedPrefUtils.replaceString(holder.price.getText().toString()));
                        cartItem.setValue(holder.totalQuantity.getText().toString());
                        cartItem.setWeight("");
                        cartItem.setThumbnail(holder.hiddenUrl.getText().toString());
                        databaseHandler.updateCart(cartItem, "chart");
                    }

                    // After an increment the quantity is at least 2, so the minus control is
                    // switched back to its enabled look.
                    holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.btn_minus));
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.reached_maximum), Toast.LENGTH_SHORT).show();
            }
        });

        // Decrements by one unit, deriving the unit price from the line total just as the plus
        // listener does.
        holder.subQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = holder.totalQuantity.getText().toString();
                // At quantity 1 this whole block is skipped and only the button state below is
                // refreshed.
                if (Integer.valueOf(holder.totalQuantity.getText().toString()) > 1) {
                    double itemTotal = Double.valueOf(SharedPrefUtils.replaceString(isMainActivity ? MainActivity.txtSubTotal.getText().toString() :
                            isDetailPage ? ProductDetailActivity.txtSubTotal.getText().toString() :
                                    isBarcodeView ? BarCodeActivity.txtSubTotal.getText().toString() :
                                            isDeliveryView ? DeliveryActivity.txtSabPrice.getText().toString() :
                                                    isWishList ? WishListActivity.txtSubTotal.getText().toString() :
                                                            isCatSection ? CategoriesSection.txtSubTotal.getText().toString() :
                                                                    ShoppingDetailsActivity.txtSubTotal.getText().toString()));

                    double oldPrice = Double.valueOf(SharedPrefUtils.replaceString(holder.price.getText().toString()));
                    double newPrice = oldPrice / Integer.valueOf(holder.totalQuantity.getText().toString());
                    // For a line total of 4.500 at quantity 3, the unit price is 1.500 and the new
                    // total is 3.000, shown with the new quantity 2.
                    double newSubTotal = oldPrice - newPrice;

                    String valueSubTotal = String.format(Locale.ENGLISH, "%.3f", newSubTotal);
                    holder.price.setText("BHD" + valueSubTotal);

                    int updatedQuantity = Integer.parseInt(quantity);

                    if (updatedQuantity > 1) {
                        final String qtyValue = Integer.toString(updatedQuantity - 1);
                        holder.totalQuantity.setText(qtyValue);
                        final int productId = Integer.parseInt(holder.hiddenId.getText().toString());

                        // Same sync order as the plus listener: remote cart first, then the local
                        // row only if it already exists.
                        cartHandler.updateCart(qtyValue, cartProducts.getCartId(), activity);

                        boolean isAlreadyData = databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "chart");

                        if (isAlreadyData) {
                            CartItem cartItem = new CartItem();
                            cartItem.set_id(productId);
                            cartItem.setName(holder.title.getText().toString());
                            cartItem.setPrice(SharedPrefUtils.replaceString(holder.price.getText().toString()));
                            cartItem.setValue(holder.totalQuantity.getText().toString());
                            cartItem.setWeight("");
                            cartItem.setThumbnail(holder.hiddenUrl.getText().toString());
                            databaseHandler.updateCart(cartItem, "chart");
                        }
                    } else {
                        final int productId = Integer.parseInt(holder.hiddenId.getText().toString());

                        databaseHandler.deleteCart(productId, "chart");
                        cartProductsList.remove(position);
                        notifyDataSetChanged();
                    }
                }

                // Runs on every tap, so the minus control turns disabled as soon as the quantity
                // reaches 1.
                if (Integer.valueOf(holder.totalQuantity.getText().toString()) < 2) {
                    holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.minus_disable));
                } else {
                    holder.imgMinus.setBackground(context.getResources().getDrawable(R.drawable.btn_minus));
                }
            }
        });

        // Removes the product from the remote cart, from both local tables "chart" and
        // "user_cart", and then from the backing list. notifyDataSetChanged then rebinds the rows,
        // so the remaining rows' listeners capture their shifted positions.
        holder.txtRemoveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int productId = Integer.parseInt(holder.hiddenId.getText().toString());

                cartHandler.removeCart(cartProducts.getCartId(), activity);
                databaseHandler.deleteCart(productId, "chart");
                databaseHandler.deleteCart(productId, "user_cart");
                cartProductsList.remove(position);
                notifyDataSetChanged();
            }
        });

        // Writes the shared static as well as the adapter field, so a later adapter built from
        // AppController.selectedIndex starts with this row highlighted.
        holder.rltMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(position);
                AppController.selectedIndex = position;
            }
        });

        holder.totalQuantity.setTypeface(FontUtils.getFontFromAssets("Lato-Medium.ttf", context));

        return v;
    }

    /**
     * Only delegates to BaseAdapter; the removal and selection paths all go through it to redraw
     * the list.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls, and lets the
     * listeners reach the row's current text.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title;
        TextView price;
        TextView totalQuantity;
        TextView hiddenId;
        TextView hiddenUrl;
        TextView hiddenMaxQty;
        RelativeLayout addQuantity;
        RelativeLayout subQuantity;
        RelativeLayout txtRemoveItem;
        RelativeLayout rltMain;
        ImageView imgMinus;
    }
}
