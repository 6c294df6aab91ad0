/*
 * Binds each product in a list to a row built from grid_item_list and wires the row's taps. Each
 * row shows image, title, price and weight, striking through the old price when a special applies,
 * and reads the local database to mark cart and wishlist state. Taps write through WishListHandler
 * or CartHandler and also to DatabaseHandler tables, update the static cart counters of the host
 * activity, or replace the contentContainer fragment with product details. The tap handlers read
 * ids, names, prices and URLs mostly back from the row's TextViews rather than from the list.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.adapters.PriceWeightAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapterNew extends BaseAdapter {
    private Activity activityContext;
    private Context context;
    private List<LatestProducts> listItems;
    /**
     * Taken from the AppController singleton at construction; getView fetches it again if it is
     * still null.
     */
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private DatabaseHandler databaseHandler;
    private WishListHandler wishListHandler;
    private CartHandler cartHandler;
    /**
     * isBarCodeView picks which host's static counter and cart button the add-to-cart tap updates
     * and animates; isGridView picks which details payload a row tap sends.
     */
    private boolean isBarCodeView, isGridView;
    private Session session;

    /**
     * activityContext is used for dialogs, animations and host-specific callbacks. The fragment
     * transactions cast context to FragmentActivity; the delayed runnable reads AppController
     * from its application context.
     */
    public CustomListAdapterNew(Activity activityContext, Context context, List<LatestProducts> listItems,
                                boolean isBarCodeView, boolean isGridView) {
        this.activityContext = activityContext;
        this.context = context;
        this.listItems = listItems;
        // Each adapter gets its own handler instances, all built from the same context passed in.
        this.databaseHandler = new DatabaseHandler(context);
        this.isBarCodeView = isBarCodeView;
        this.isGridView = isGridView;
        this.cartHandler = new CartHandler(context);
        this.wishListHandler = new WishListHandler(activityContext, context);
        this.session = new Session(context);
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
        // The position doubles as the id, so ids follow positions rather than products.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled row only comes back to the position
        // it was built for.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The framework needs at least one view type, so an empty list reports 1 instead of 0.
        return listItems.size() > 0 ? getCount() : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Views and their lookups are made once per new row and cached in the tag; recycled rows
        // reuse the cached ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item_list, null);

            viewHolder.thumbNail = (NetworkImageView) convertView
                    .findViewById(R.id.avatar);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.oldPrice);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight);
            viewHolder.totalQuantity = (TextView) convertView.findViewById(R.id.total_quantity);
            viewHolder.hiddenId = (TextView) convertView.findViewById(R.id.hidden_value);
            viewHolder.hiddenUrl = (TextView) convertView.findViewById(R.id.hidden_url_value);
            viewHolder.addWishList = (TextView) convertView.findViewById(R.id.add_wishlist);
            viewHolder.removeWishList = (TextView) convertView.findViewById(R.id.remove_wishlist);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.lin_countainer);
            viewHolder.imgCart = (ImageView) convertView.findViewById(R.id.cart_adding);
            viewHolder.linAddToCart = (LinearLayout) convertView.findViewById(R.id.lin_add_to_cart);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // Shown by default here; the wish_list check below decides the final visibility.
        viewHolder.addWishList.setVisibility(TextView.VISIBLE);

        final LatestProducts product = listItems.get(position);

        // Spaces are encoded as %20 for the network load, while hiddenUrl keeps the raw image path
        // for later taps.
        String productUrl = product.getImage().replace(" ", "%20");

        // thumbnail image
        viewHolder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        viewHolder.thumbNail.setImageUrl(productUrl, imageLoader);
        viewHolder.hiddenUrl.setText(product.getImage());
        viewHolder.hiddenId.setText(String.valueOf(product.getId()));
        viewHolder.title.setText(Html.fromHtml(product.getTitle().trim()));

        // Read back from the text just set from product.getId(), so it always parses to the same int.
        int productId = Integer.parseInt(viewHolder.hiddenId.getText().toString());

        // The cart icon is only switched on here when the id is in user_cart; nothing resets it
        // otherwise.
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "user_cart"))
            viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);

        // "false" and "BHD0.000" both mean no special, so only the regular price shows. Any other
        // value is the special price: with price "BHD1.500" and special "BHD1.200", oldPrice shows
        // BHD1.500 struck through and price shows BHD1.200.
        switch (product.getSpecial()) {
            case "false":
                viewHolder.oldPrice.setVisibility(View.GONE);
                viewHolder.price.setText(product.getPrice());
                break;
            case "BHD0.000":
                viewHolder.oldPrice.setVisibility(View.GONE);
                viewHolder.price.setText(product.getPrice());
                break;
            default:
                viewHolder.oldPrice.setText(product.getPrice());
                // OR-ing the flag keeps the text's existing paint flags and only adds the
                // strike-through.
                viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.price.setText(product.getSpecial());
                break;
        }

        Typeface boldFont = FontUtils.getFontFromAssets("Lato-Bold.ttf", context);
        viewHolder.price.setTypeface(boldFont);

        if (product.getWeight() != null) {
            // The weight must be numeric text, or parseDouble throws NumberFormatException; a null
            // weight leaves the previous text in place.
            double num = Double.parseDouble(product.getWeight());
            String result = SharedPrefUtils.roundTwoDecimals(num);
            viewHolder.weight.setText(result);
        }


        // Tapping the weight opens a dialog that lists the row's current price and weight as three
        // identical entries through PriceWeightAdapter.
        viewHolder.weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.dialog_price,
                        null);
                ListView listPrice = (ListView) layout.findViewById(R.id.list_price_options);
                List<String> mPriceList = new ArrayList<>();
                List<String> mWeightList = new ArrayList<>();

                mPriceList.add(listItems.get(position).getPrice());
                mPriceList.add(listItems.get(position).getPrice());
                mPriceList.add(listItems.get(position).getPrice());

                mWeightList.add(listItems.get(position).getWeight());
                mWeightList.add(listItems.get(position).getWeight());
                mWeightList.add(listItems.get(position).getWeight());

                PriceWeightAdapter priceWeightAdapter = new PriceWeightAdapter(context, mPriceList, mWeightList);
                listPrice.setAdapter(priceWeightAdapter);


                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setView(layout);
                final AlertDialog alertDialog = builder.create();

                // The screen width is read before showing, so onShow can size the content from it.
                final int width = alertDialog.getContext().getResources().getDisplayMetrics().widthPixels;
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        View decorView = alertDialog.getWindow().getDecorView();
                        View contentView = decorView.findViewById(android.R.id.content);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                        // The content is set to four fifths of the screen and centered; on a 1080
                        // px wide screen that is 864 px.
                        layoutParams.width = width * 4 / 5;
                        layoutParams.gravity = Gravity.CENTER;
                        contentView.setLayoutParams(layoutParams);
                        // A transparent window background leaves only the dialog_price layout's
                        // own background visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                });

                alertDialog.show();


                // Any entry tap only dismisses the dialog; the inner position parameter shadows
                // the row position and is not used.
                listPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        alertDialog.dismiss();
                    }
                });

            }
        });

        // Wishlist buttons mirror whether the id is in wish_list, the table the add and remove
        // taps write; exactly one of the two is visible.
        if (databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "wish_list")) {
            viewHolder.addWishList.setVisibility(TextView.GONE);
            viewHolder.removeWishList.setVisibility(TextView.VISIBLE);
        } else {
            viewHolder.addWishList.setVisibility(TextView.VISIBLE);
            viewHolder.removeWishList.setVisibility(TextView.GONE);
        }


        // Only logged-in users can add. The handler call happens on every tap, but the buttons
        // flip and a local wish_list row is written only when the id is not yet in that table.
        viewHolder.addWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (session.isLoggedIn()) {

                    // The id is read from the row's hidden text, which getView sets from the bound
                    // product.
                    int productId = Integer.parseInt(viewHolder.hiddenId.getText().toString());

                    wishListHandler.addWishList(String.valueOf(productId));

                    if (!databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "wish_list")) {

                        viewHolder.addWishList.setVisibility(TextView.GONE);
                        viewHolder.removeWishList.setVisibility(TextView.VISIBLE);

                        CartItem cartItem = new CartItem();
                        cartItem.set_id(productId);
                        cartItem.setName(viewHolder.title.getText().toString());
                        // The stored price is the displayed one, which is the special when one
                        // exists, passed through replaceString and trimmed.
                        cartItem.setPrice(SharedPrefUtils.replaceString(viewHolder.price.getText().toString()).trim());
                        cartItem.setValue(viewHolder.totalQuantity.getText().toString());
                        cartItem.setWeight(viewHolder.weight.getText().toString());
                        cartItem.setThumbnail(viewHolder.hiddenUrl.getText().toString());

                        databaseHandler.addCart(cartItem, "wish_list");
                    }

                } else {
                    Toast.makeText(context, context.getString(R.string.login_for_wishlist), Toast.LENGTH_LONG).show();
                }


            }
        });

        // Removal has no login check; the buttons flip first, then the id is removed through the
        // handler and from the local wish_list table.
        viewHolder.removeWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewHolder.addWishList.setVisibility(TextView.VISIBLE);
                viewHolder.removeWishList.setVisibility(TextView.GONE);

                int productId = Integer.parseInt(viewHolder.hiddenId.getText().toString());

                wishListHandler.removeWishList(String.valueOf(productId));

                databaseHandler.deleteCart(productId, "wish_list");

            }
        });

        // Grid rows open details from linearLayout and pass id and prices. List rows, built from
        // the same layout, open them from the same container and pass only id, name and image.
        if (isGridView) {
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ShoppingDetailsActivity host is told to record its scroll position before
                    // the list is replaced.
                    if (activityContext instanceof ShoppingDetailsActivity) {
                        ((ShoppingDetailsActivity) activityContext).productScrollPosition();
                    }
                    // context must be a FragmentActivity, or this cast throws ClassCastException.
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", viewHolder.hiddenId.getText().toString());
                    bundle.putString("product_name", listItems.get(position).getTitle());
                    bundle.putString("product_url", listItems.get(position).getImage());
                    bundle.putString("oldPrice", listItems.get(position).getPrice());
                    // The price sent is the special, cleaned by replaceString and trimmed, while
                    // oldPrice carries the regular price. The weight sent is always the text
                    // 10.00.
                    bundle.putString("price", SharedPrefUtils.replaceString(listItems.get(position).getSpecial()).trim());
                    bundle.putString("weight", "10.00");

                    ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
                    productDetailsFragment.setArguments(bundle);
                    // Adding the transaction to the back stack lets Back return to the product
                    // list.
                    ft.replace(R.id.contentContainer, productDetailsFragment).addToBackStack(null).commit();

                }
            });
        } else
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same replace-and-back-stack step as the grid branch, without price, old
                    // price or weight in the bundle.
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", viewHolder.hiddenId.getText().toString());
                    bundle.putString("product_name", listItems.get(position).getTitle());
                    bundle.putString("product_url", listItems.get(position).getImage());
                    ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
                    productDetailsFragment.setArguments(bundle);
                    ft.replace(R.id.contentContainer, productDetailsFragment).addToBackStack(null).commit();
                }
            });

        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("300 gm");
        spinnerArray.add("600 gm");
        spinnerArray.add("900 gm");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activityContext.getApplicationContext(),
                R.layout.custom_spinner,
                R.id.textView,
                spinnerArray);

        dataAdapter.setDropDownViewResource(R.layout.custom_spinner);
        // Adding happens only when the id is not yet in user_cart; otherwise a toast says the
        // product is already in the cart.
        viewHolder.linAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                String productName = viewHolder.title.getText().toString();

                // Each single quote is doubled, the SQL way of escaping a quote inside a literal,
                // so Baker's becomes Baker''s in the saved name.
                if (productName.contains("'")) {
                    productName = productName.replaceAll("'", "''");
                }

                final int productId = Integer.parseInt(viewHolder.hiddenId.getText().toString());

                if (!databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "user_cart")) {

                    final CartItem cartItem = new CartItem();

                    // The total_quantity text must hold an integer, or parseInt throws; "0"
                    // becomes "1", and the new value is written back before the CartItem reads it.
                    final String totalQuantity = Integer.toString(Integer.parseInt(viewHolder.totalQuantity.getText().toString()) + 1);
                    viewHolder.totalQuantity.setText(totalQuantity);

                    // The cart count is the host's static counter text plus one, e.g. "4" becomes
                    // "5", and it is written to that counter and to MainActivity's counter when it
                    // exists.
                    String cartCount = isBarCodeView ?
                            Integer.toString(Integer.parseInt(BarCodeActivity.txtCount.getText().toString()) + 1) :
                            Integer.toString(Integer.parseInt(ShoppingDetailsActivity.txtCount.getText().toString()) + 1);

                    if (!isBarCodeView)
                        ShoppingDetailsActivity.txtCount.setText(cartCount);
                    else
                        BarCodeActivity.txtCount.setText(cartCount);

                    if (MainActivity.txtCartCounter != null)
                        MainActivity.txtCartCounter.setText(cartCount);

                    cartItem.set_id(productId);
                    cartItem.setName(productName);
                    cartItem.setPrice(SharedPrefUtils.replaceString(viewHolder.price.getText().toString()).trim());
                    cartItem.setValue(viewHolder.totalQuantity.getText().toString());
                    cartItem.setWeight(viewHolder.weight.getText().toString());
                    cartItem.setThumbnail(viewHolder.hiddenUrl.getText().toString());

                    // Two writes are made: the remote cart through CartHandler, and a local row in
                    // the chart table built from the row's current texts. The id goes at once to
                    // "user_cart", which the check above reads, so a second quick tap finds it.
                    cartHandler.addCart(String.valueOf(productId), activityContext);
                    databaseHandler.addCart(cartItem, "chart");
                    databaseHandler.addSyncCart(productId);

                    // The icon is switched at once, without waiting for either write to finish.
                    viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);

                    // A circle animation flies from the row's thumbnail to the host's cart
                    // counter.
                    if (isBarCodeView)
                        new CircleAnimationUtil().attachActivity(activityContext).setTargetView(viewHolder.thumbNail).setDestView(BarCodeActivity.txtCount).startAnimation();
                    else
                        new CircleAnimationUtil().attachActivity(activityContext).setTargetView(viewHolder.thumbNail).setDestView(ShoppingDetailsActivity.txtCount).startAnimation();

                    // Runs after 1.5 s so it follows the fly animation. If the app flags the
                    // drawer as open, the host reopens it.
                    Handler handler = new Handler();
                    // The Handler is made on the UI thread that runs getView, so the runnable runs
                    // on that thread too.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((AppController) context.getApplicationContext()).getIsDrawerOpen()) {
                                if (activityContext instanceof ShoppingDetailsActivity) {
                                    ((ShoppingDetailsActivity) activityContext).openDrawer();
                                } else if (activityContext instanceof BarCodeActivity)
                                    ((BarCodeActivity) activityContext).openDrawer();
                            }


                            // Scales the host's cart button from nothing to full size around its
                            // center over 500 ms; the overshoot makes it grow past full size
                            // before settling.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(500L);
                            scaleAnimation.setInterpolator(new OvershootInterpolator());

                            if (isBarCodeView)
                                BarCodeActivity.openCart.startAnimation(scaleAnimation);
                            else
                                ShoppingDetailsActivity.openCart.startAnimation(scaleAnimation);
                        }
                    }, 1500);

                } else
                    Toast.makeText(context, context.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
            }
        });


        // The returned row carries fresh listeners, since every binding replaces those of the last
        // one.
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    /**
     * Holds the lookups of one inflated row so getView skips findViewById on reuse; the tap
     * handlers also read their data back from these views.
     */
    private static class ViewHolder {
        NetworkImageView thumbNail;
        TextView oldPrice;
        TextView hiddenId, hiddenUrl;
        TextView title, price, weight, addWishList, removeWishList, totalQuantity;
        LinearLayout linearLayout;
        LinearLayout linAddToCart;
        RelativeLayout relativeLayout;
        ImageView imgCart;
    }

}
