/*
 * Backs a ListView of cart products, where each row shows a product's thumbnail, name, line price
 * and quantity, with controls to raise or lower the quantity, remove the item or highlight the
 * row. getView binds one CartProducts entry to a recycled row and attaches click listeners that
 * capture that row's position, product and ViewHolder. Quantity changes rewrite the row's price
 * text, push the new quantity through CartHandler, and update the local "chart" table when the
 * product is already stored there. Removal also deletes from "user_cart" and drops the entry from
 * the shared list. The highlighted row is kept both in this adapter and in the static
 * AppController.selectedIndex.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

/**
 * Adapter over a caller-owned list: removals here mutate that same list object, so the caller sees
 * them too.
 */
public class CustomCartListAdapterNew extends BaseAdapter {
    private Context context;
    private Activity activity;
    private List<CartProducts> cartProductsList;
    private CartHandler cartHandler;
    private DatabaseHandler databaseHandler;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Screen flags that pick which screen's static subtotal TextView the quantity handlers read;
     * the first constructor leaves all of these false.
     */
    private boolean isMainActivity, isDetailPage, isBarcodeView, isDeliveryView, isWishList;
    /**
     * Position of the highlighted row, or -1 for none; seeded from AppController.selectedIndex so
     * a new adapter keeps an earlier highlight.
     */
    private int selectedIndex;
    private boolean isCatSection;


    /**
     * Sets only isCatSection, so the subtotal lookup falls through to CategoriesSection or
     * ShoppingDetailsActivity.
     */
    public CustomCartListAdapterNew(Context context, Activity activity,
                                    ArrayList<CartProducts> cartProductsList, boolean isCatSection) {
        this.context = context;
        this.activity = activity;
        this.cartProductsList = cartProductsList;
        this.isCatSection = isCatSection;
        this.databaseHandler = new DatabaseHandler(context);
        this.cartHandler = new CartHandler(context);
        this.selectedIndex = AppController.selectedIndex;
    }

    /**
     * Sets the five screen flags; isCatSection stays false here.
     */
    public CustomCartListAdapterNew(Context context, Activity activity,
                                    ArrayList<CartProducts> cartProductsList,
                                    boolean isMainActivity, boolean isDetailPage,
                                    boolean isBarcodeView, boolean isDeliveryView, boolean isWishList) {
        this.context = context;
        this.activity = activity;
        this.cartProductsList = cartProductsList;
        this.isMainActivity = isMainActivity;
        this.isDetailPage = isDetailPage;
        this.isBarcodeView = isBarcodeView;
        this.isDeliveryView = isDeliveryView;
        this.isWishList = isWishList;
        this.databaseHandler = new DatabaseHandler(context);
        this.cartHandler = new CartHandler(context);
        this.selectedIndex = AppController.selectedIndex;
    }

    /**
     * Refreshes the list so getView repaints the old and new highlighted rows.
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
    public Object getItem(int i) {
        return cartProductsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Binds the row at position i, then reattaches listeners on every call, because a recycled row
     * must act on its current product, not the one it showed before.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        View v = convertView;
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder set as the row's
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.main_item_list, null);
            holder.thumbNail = (NetworkImageView) v
                    .findViewById(R.id.avatar);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.price = (TextView) v.findViewById(R.id.price);
            holder.addQuantity = (RelativeLayout) v.findViewById(R.id.add_quantity);
            holder.imgMinus = (ImageView) v.findViewById(R.id.imgMinus);
            holder.totalQuantity = (TextView) v.findViewById(R.id.total_quantity);
            holder.subQuantity = (RelativeLayout) v.findViewById(R.id.sub_quantity);
            holder.hiddenId = (TextView) v.findViewById(R.id.hidden_value);
            holder.hiddenUrl = (TextView) v.findViewById(R.id.hidden_url_value);
            holder.hiddenMaxQty = (TextView) v.findViewById(R.id.hiddenMaximumQty);
            holder.txtRemoveItem = (RelativeLayout) v.findViewById(R.id.remove_item);
            holder.rltMain = (RelativeLayout) v.findViewById(R.id.rlt_container);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Highlights only the row equal to selectedIndex; every other row is reset to white, which
        // a recycled, previously highlighted row needs.
        if (selectedIndex != -1 && i == selectedIndex) {
            holder.rltMain.setBackgroundColor(context.getResources().getColor(R.color.light_yellow));
        } else {
            holder.rltMain.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        }

        // Falls back to the app-wide loader if the field was not set at construction.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final CartProducts cartProduct = cartProductsList.get(i);
        // Spaces become %20 for the network request, while hiddenUrl keeps the unescaped URL that
        // is later saved to the local cart.
        String thumbUrl = cartProduct.getThumbNail().replace(" ", "%20");
        holder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        holder.thumbNail.setImageUrl(thumbUrl, imageLoader);
        holder.hiddenUrl.setText(cartProduct.getThumbNail());
        holder.hiddenId.setText(String.valueOf(cartProduct.getProductId()));

        holder.title.setText(Html.fromHtml(cartProduct.getName()
                .trim()));
        holder.title.setTypeface(FontUtils
                .getFontFromAssets("Lato-Regular.ttf", context));
        // Max and current quantity are stored as text and parsed with Integer.valueOf on each
        // click, so they must be integer strings or a NumberFormatException is thrown.
        holder.hiddenMaxQty.setText(cartProduct.getMaxQty());

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        categories.add("300 gm");
        categories.add("600 gm");
        categories.add("900 gm");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_cart, R.id.textView, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner);

        holder.totalQuantity.setText(cartProduct.getQuantity());
        holder.price.setText(cartProduct.getProductPrice());
        // A quantity of 1 shows the disabled minus drawable.
        if (Integer.valueOf(holder.totalQuantity.getText().toString()) == 1) {
            holder.imgMinus.setBackground(context.getResources()
                    .getDrawable(R.drawable.minus_disable));
        } else {
            holder.imgMinus.setBackground(context.getResources()
                    .getDrawable(R.drawable.btn_minus));
        }
        holder.price.setTypeface(FontUtils
                .getFontFromAssets("Lato-Bold.ttf", context));
        final String maxQty = holder.hiddenMaxQty.getText().toString();
        holder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments only while the shown quantity is below the hidden maximum; at the
                // maximum a toast is shown and nothing changes.
                if (Integer.valueOf(holder.totalQuantity.getText()
                        .toString()) < Integer.valueOf(holder.hiddenMaxQty
                        .getText().toString())) {
                    // Picks the first true flag in order main, detail, barcode, delivery,
                    // wishlist, category section, else ShoppingDetailsActivity; that screen's
                    // static TextView must already exist.
                    double sumPrice = Double.valueOf(SharedPrefUtils.replaceString(isMainActivity ?
                            MainActivity.txtSubTotal.getText().toString() : isDetailPage ?
                            ProductDetailActivity.txtSubTotal.getText().toString() :
                            isBarcodeView ? BarCodeActivity.txtSubTotal.getText().toString() :
                                    isDeliveryView ? DeliveryActivity.txtSabPrice.getText().toString() :
                                            isWishList ? WishListActivity.txtSubTotal.getText().toString() :
                                                    isCatSection ? CategoriesSection.txtSubTotal.getText().toString() :
                                                            ShoppingDetailsActivity.txtSubTotal.getText().toString()));
                    double lineTotal = Double.valueOf(SharedPrefUtils
                            .replaceString(holder.price.getText().toString()).trim());
                    double quantity = Integer.valueOf(holder.totalQuantity.getText().toString());

                    // The line total divided by the quantity gives the unit price, which is added
                    // once. Example: a parsed price of 6.0 at quantity 2 gives 6.0 / 2 + 6.0 =
                    // 9.0, shown rounded to two decimals after the "BHD" prefix.
                    Double totalPrice = (lineTotal / quantity) + lineTotal;
                    String sTotalPrice = SharedPrefUtils.roundTwoDecimals(totalPrice);
                    holder.price.setText("BHD" + sTotalPrice);
                    // The quantity text is updated before the CartItem is built, so the stored
                    // value and price are the new ones.
                    String qty = Integer.toString(Integer.parseInt(holder.totalQuantity.getText()
                            .toString()) + 1);
                    holder.totalQuantity.setText(qty);
                    int productId = Integer.parseInt(holder.hiddenId.getText()
                            .toString());
                    // Sends the new quantity as a string, keyed by the product's cart id, not its
                    // product id.
                    cartHandler.updateCart(qty, cartProduct.getCartId(), activity);
                    // The local "chart" row is rewritten only when the product is already present
                    // there; no row is inserted otherwise.
                    if (databaseHandler.CheckIsDataAlreadyInDBorNot(
                            productId, "chart")) {
                        CartItem cartItem = new CartItem();
                        cartItem.set_id(productId);
                        cartItem.setName(holder.title.getText().toString());
                        cartItem.setPrice(SharedPrefUtils.replaceString(holder.price.getText().toString()));
                        cartItem.setValue(holder.totalQuantity.getText().toString());
                        cartItem.setWeight("");
                        cartItem.setThumbnail(holder.hiddenUrl.getText()
                                .toString());

                        databaseHandler.updateCart(cartItem, "chart");
                    }
                    holder.imgMinus.setBackground(context.getResources()
                            .getDrawable(R.drawable.btn_minus));

                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.reached_maximum),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        holder.subQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qty = holder.totalQuantity.getText().toString();
                // Decrements only above 1; at 1 the minus control does nothing except repaint its
                // drawable below.
                if (Integer.valueOf(holder.totalQuantity.getText()
                        .toString()) > 1) {
                    double sumPrice = Double.valueOf(SharedPrefUtils.replaceString(isMainActivity ?
                            MainActivity.txtSubTotal.getText().toString() : isDetailPage ?
                            ProductDetailActivity.txtSubTotal.getText().toString() :
                            isBarcodeView ? BarCodeActivity.txtSubTotal.getText().toString() :
                                    isDeliveryView ? DeliveryActivity.txtSabPrice.getText().toString() :
                                            isWishList ? WishListActivity.txtSubTotal.getText().toString() :
                                                    isCatSection ? CategoriesSection.txtSubTotal.getText().toString() :
                                                            ShoppingDetailsActivity.txtSubTotal.getText().toString()));
                    double lineTotal = Double.valueOf(SharedPrefUtils
                            .replaceString(holder.price.getText().toString()));
                    double quantity = Integer.valueOf(holder.totalQuantity.getText().toString());

                    // Subtracts one unit price. Example: a parsed price of 9.0 at quantity 3 gives
                    // 9.0 - 9.0 / 3 = 6.0.
                    Double totalPrice = lineTotal - (lineTotal / quantity);
                    String sTotalPrice = SharedPrefUtils.roundTwoDecimals(totalPrice);
                    holder.price.setText("BHD" + sTotalPrice);
                    int inQty = Integer.parseInt(qty);
                    if (inQty > 1) {
                        qty = Integer.toString(inQty - 1);
                        holder.totalQuantity.setText(qty);
                        int productId = Integer.parseInt(holder.hiddenId.getText()
                                .toString());
                        cartHandler.updateCart(qty, cartProduct.getCartId(), activity);
                        if (databaseHandler.CheckIsDataAlreadyInDBorNot(
                                productId, "chart")) {
                            CartItem cartItem = new CartItem();
                            cartItem.set_id(productId);
                            cartItem.setName(holder.title.getText().toString());
                            cartItem.setPrice(SharedPrefUtils.replaceString(holder.price.getText().toString()));
                            cartItem.setValue(holder.totalQuantity.getText().toString());
                            cartItem.setWeight("");
                            cartItem.setThumbnail(holder.hiddenUrl.getText()
                                    .toString());
                            // update database
                            databaseHandler.updateCart(cartItem, "chart");
                        }

                    } else {
                        int productId = Integer
                                .parseInt(holder.hiddenId.getText().toString());

                        databaseHandler.deleteCart(productId, "chart");
                        cartProductsList.remove(i);
                        notifyDataSetChanged();

                    }

                }
                // Runs whether or not the quantity changed, so the minus drawable always matches
                // the shown quantity: disabled below 2.
                if (Integer.valueOf(holder.totalQuantity.getText().toString())
                        < 2) {
                    holder.imgMinus.setBackground(context.getResources()
                            .getDrawable(R.drawable.minus_disable));
                } else {
                    holder.imgMinus.setBackground(context.getResources()
                            .getDrawable(R.drawable.btn_minus));
                }

            }
        });

        // Removes the item through CartHandler by cart id, then from both local tables by product
        // id.
        holder.txtRemoveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int productId = Integer.parseInt(holder.hiddenId.getText()
                        .toString());
                cartHandler.removeCart(cartProduct.getCartId(), activity);
                databaseHandler.deleteCart(productId, "chart");
                databaseHandler.deleteCart(productId, "user_cart");
                // Removing at i shifts every later entry down one; the refresh rebinds the rows so
                // their listeners capture the new positions.
                cartProductsList.remove(i);
                notifyDataSetChanged();

            }
        });
        // Tapping a row highlights it and stores the position in the static
        // AppController.selectedIndex, so adapters created later start with the same row selected.
        holder.rltMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedIndex(i);
                AppController.selectedIndex = i;
            }
        });
        holder.totalQuantity
                .setTypeface(FontUtils.getFontFromAssets(
                        "Lato-Medium.ttf", context));

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView title, price;
        ImageView imgMinus;
        TextView totalQuantity, hiddenId, hiddenUrl, hiddenMaxQty;
        RelativeLayout addQuantity, subQuantity, txtRemoveItem, rltMain;
    }
}
