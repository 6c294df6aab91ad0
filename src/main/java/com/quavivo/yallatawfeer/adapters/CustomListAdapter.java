/*
 * Binds a list of products to rows built from the single grid_item_list layout. Each row shows an
 * image, title, price (or a special price beside a struck-through regular price), weight, and cart
 * and wish-list controls. getView inflates or reuses a row, fills it, then wires click handlers
 * that read the product id back from a hidden TextView on the row. Cart and wish-list state live
 * in DatabaseHandler tables: the bind step reads "user_cart" and "user_wishlist" to pick icons,
 * and the handlers write through CartHandler, WishListHandler and DatabaseHandler. Adding to the
 * cart also updates static counter views on the host activities and plays two animations, the
 * second after a 1.5 second delay.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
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

public class CustomListAdapter extends BaseAdapter {

    /**
     * The activity builds dialogs, runs animations and is checked for its host type. The plain
     * context supplies system services and starts activities, and in the delayed cart step it is
     * cast to AppController.
     */
    private Activity activityContext;
    private Context context;
    /**
     * Kept by reference, so getCount and every bind see the caller's list as it is; after changing
     * it the caller must call notifyDataSetChanged.
     */
    private List<LatestProducts> listItems;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private DatabaseHandler databaseHandler;
    /**
     * Picks which host's static txtCount and openCart views the add-to-cart handler uses:
     * BarCodeActivity when true, ShoppingDetailsActivity otherwise.
     */
    private boolean isBarCodeView;
    /**
     * Only changes what a row tap sends to ProductDetailActivity; both modes inflate the same
     * layout.
     */
    private boolean isGridView;
    private CartHandler cartHandler;
    private WishListHandler wishListHandler;
    private Session session;



    /**
     * Each adapter makes its own DatabaseHandler, CartHandler, WishListHandler and Session from
     * the given context.
     */
    public CustomListAdapter(Activity activity, Context context, List<LatestProducts> listItems, boolean barCodeScan, boolean isGridView) {
        this.activityContext = activity;
        this.context = context;
        this.listItems = listItems;
        this.databaseHandler = new DatabaseHandler(context);
        this.isBarCodeView = barCodeScan;
        this.isGridView = isGridView;
        this.cartHandler = new CartHandler(context);
        this.wishListHandler = new WishListHandler(activity, context);
        this.session = new Session(context);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int location) {
        return listItems.get(location);
    }


    @Override
    public int getViewTypeCount() {
        // One view type per position, with a floor of 1 because an adapter must report at least
        // one type; for 5 products this gives 5 types.
        return listItems.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Paired with the type count above, the list only hands back a recycled row for the same
        // position, so a convertView was last bound to this same slot.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final ViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row looks up its child views once and keeps them in a ViewHolder set as the row's
        // tag; a reused row takes them from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.grid_item_list, null);

            viewHolder.thumbNail = (NetworkImageView) rowView.findViewById(R.id.avatar);
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.price = (TextView) rowView.findViewById(R.id.price);
            viewHolder.oldPrice = (TextView) rowView.findViewById(R.id.oldPrice);
            viewHolder.weight = (TextView) rowView.findViewById(R.id.weight);
            viewHolder.totalQuantity = (TextView) rowView.findViewById(R.id.total_quantity);
            viewHolder.hiddenId = (TextView) rowView.findViewById(R.id.hidden_value);
            viewHolder.hiddenUrl = (TextView) rowView.findViewById(R.id.hidden_url_value);
            viewHolder.addWishList= (TextView) rowView.findViewById(R.id.add_wishlist);
            viewHolder.removeWishList = (TextView) rowView.findViewById(R.id.remove_wishlist);
            viewHolder.linearLayout = (LinearLayout) rowView.findViewById(R.id.lin_countainer);
            viewHolder.imgCart = (ImageView) rowView.findViewById(R.id.cart_adding);
            viewHolder.linAddToCart = (LinearLayout) rowView.findViewById(R.id.lin_add_to_cart);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The field is set at construction, so this only refetches if AppController returned null
        // at that time.
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        viewHolder.addWishList.setVisibility(View.VISIBLE);

        LatestProducts product = listItems.get(position);

        String url = product.getImage();
        // Spaces are percent-encoded before the URL goes to Volley, e.g. "milk 1l.jpg" becomes
        // "milk%201l.jpg"; the raw URL is kept in hiddenUrl for the wish-list entry.
        String cleanUrl = url.replace(" ", "%20");
        viewHolder.thumbNail.setDefaultImageResId(R.drawable.default_placeholder);
        viewHolder.thumbNail.setImageUrl(cleanUrl, imageLoader);
        viewHolder.hiddenUrl.setText(product.getImage());
        // The id is stored as text on the row and parsed back here and in every click handler, so
        // each handler acts on the product this row was last bound to.
        viewHolder.hiddenId.setText(String.valueOf(product.getId()));
        // fromHtml renders any HTML entities or tags in the title as plain styled text.
        viewHolder.title.setText(Html.fromHtml(product.getTitle().trim()));

        int productId = Integer.parseInt(viewHolder.hiddenId.getText().toString());
        //if product is already in cart, show the cart-added icon
        if(databaseHandler.CheckIsDataAlreadyInDBorNot(productId, "user_cart")){
            viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);
        }

        // The special value is either the string "false", the zero amount "BHD0.000", or a special
        // price. The first two show only the regular price; anything else shows the special as the
        // price and the regular price struck through, e.g. price "BHD1.500" with special
        // "BHD1.200" shows BHD1.200 beside a crossed-out BHD1.500.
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
                // OR-ing in the strike-through flag keeps whatever paint flags the view already
                // has.
                viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.price.setText(product.getSpecial());
        }

        viewHolder.price.setTypeface(FontUtils.getFontFromAssets("Lato-Bold.ttf", context));
        // The weight text is only set when a weight exists, and it must then parse as a number or
        // parseDouble throws.
        if (product.getWeight() != null) {
            double weight = Double.parseDouble(product.getWeight());
            viewHolder.weight.setText(SharedPrefUtils.roundTwoDecimals(weight));
        }

        // Tapping the weight opens a dialog whose list is filled by PriceWeightAdapter from two
        // parallel lists, entry i of prices going with entry i of weights.
        viewHolder.weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.dialog_price, null);
                ListView listView = (ListView) view.findViewById(R.id.list_price_options);
                List<String> priceArrayList = new ArrayList<String>();
                List<String> weightArrayList = new ArrayList<String>();
                priceArrayList.add(listItems.get(position).getPrice());
                priceArrayList.add(listItems.get(position).getPrice());
                priceArrayList.add(listItems.get(position).getPrice());

                weightArrayList.add(listItems.get(position).getWeight());
                weightArrayList.add(listItems.get(position).getWeight());
                weightArrayList.add(listItems.get(position).getWeight());

                PriceWeightAdapter priceWeightAdapter = new PriceWeightAdapter(context, priceArrayList, weightArrayList);
                listView.setAdapter(priceWeightAdapter);
                final AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                // Screen width in pixels, read before showing so onShow can size the content to
                // four fifths of it, e.g. 1080 px gives 864 px.
                int width = alertDialog.getContext().getResources().getDisplayMetrics().widthPixels;

                // Width, centring and the transparent window background are applied in onShow,
                // after show() has put the dialog's window and content view in place, so the
                // FrameLayout params can be read and changed.
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        View view = alertDialog.getWindow().getDecorView().findViewById(android.R.id.content);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                        layoutParams.width = width *4/5;
                        layoutParams.gravity= Gravity.CENTER;
                        view.setLayoutParams(layoutParams);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                });

                alertDialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       // Picking any option just closes the dialog; no choice is recorded.
                       alertDialog.dismiss();
                    }
                });
            }
        });
        // The button pair is set on every bind from the "user_wishlist" table, so a reused row
        // never keeps the state it showed before.
        if(databaseHandler.CheckIsDataAlreadyInDBorNot(productId,"user_wishlist")){
            viewHolder.addWishList.setVisibility(View.GONE);
            viewHolder.removeWishList.setVisibility(View.VISIBLE);
        }else {
            viewHolder.addWishList.setVisibility(View.VISIBLE);
            viewHolder.removeWishList.setVisibility(View.GONE);
        }
        viewHolder.addWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests only get a toast; nothing is stored.
                if (session.isLoggedIn()) {
                    int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
                    wishListHandler.addWishList(String.valueOf(id));
                    // Checks the "wish_list" table, which addCart and deleteCart below also use;
                    // the id also goes to "user_wishlist" at once, which the bind step reads.
                    if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "wish_list")) {
                        viewHolder.addWishList.setVisibility(View.GONE);
                        viewHolder.removeWishList.setVisibility(View.VISIBLE);
                        CartItem item = new CartItem();
                        item.set_id(id);
                        item.setName(viewHolder.title.getText().toString());
                        // The price comes from the row's shown text, which is the special price
                        // when one exists, cleaned by replaceString and trimmed.
                        String price = SharedPrefUtils.replaceString(viewHolder.price.getText().toString()).trim();
                        item.setPrice(price);
                        // Quantity, weight and thumbnail are all read from the row's own views
                        // rather than from the product object.
                        item.setValue(viewHolder.totalQuantity.getText().toString());
                        item.setWeight(viewHolder.weight.getText().toString());
                        item.setThumbnail(viewHolder.hiddenUrl.getText().toString());
                        databaseHandler.addCart(item, "wish_list");
                        databaseHandler.addSyncWishList(id);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.login_for_wishlist), Toast.LENGTH_LONG).show();
                }
            }
        });

        viewHolder.removeWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is not gated on login. It flips the buttons first, then removes the id
                // through WishListHandler and from both "wish_list" and "user_wishlist", so the
                // next bind shows the add button.
                viewHolder.addWishList.setVisibility(View.VISIBLE);
                viewHolder.removeWishList.setVisibility(View.GONE);
                int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
                wishListHandler.removeWishList(String.valueOf(id));
                databaseHandler.deleteCart(id, "wish_list");
                databaseHandler.deleteCart(id, "user_wishlist");
            }
        });

        if (isGridView) {
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the host's productScrollPosition before leaving, only when the host is
                    // a ShoppingDetailsActivity.
                    if (activityContext instanceof ShoppingDetailsActivity) {
                        ((ShoppingDetailsActivity) activityContext).productScrollPosition();
                    }
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("product_name", listItems.get(position).getTitle());
                    intent.putExtra("product_url", listItems.get(position).getImage());
                    intent.putExtra("id", viewHolder.hiddenId.getText().toString());
                    intent.putExtra("description", listItems.get(position).getDescription());
                    intent.putExtra("cart_view", true);
                    intent.putExtra("oldPrice", listItems.get(position).getPrice());
                    // price carries the special value, cleaned and trimmed the same way as the
                    // cart price, while oldPrice carries the regular price.
                    intent.putExtra("price", SharedPrefUtils.replaceString(listItems.get(position).getSpecial()).trim());
                    intent.putExtra("weight", viewHolder.weight.getText().toString());
                    // The held context may be the application rather than an activity, and
                    // starting an activity from a non-Activity context needs NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


        } else {
            // Both modes inflate the same row, so the list row's tap is on its container too.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // List mode sends only the id, title and image URL.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", viewHolder.hiddenId.getText().toString());
                    intent.putExtra("product_name", listItems.get(position).getTitle());
                    intent.putExtra("product_url", listItems.get(position).getImage());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        List<String> list = new ArrayList<>();
        list.add("300 gm");
        list.add("600 gm");
        list.add("900 gm");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activityContext.getApplicationContext(), R.layout.custom_spinner, R.id.textView, list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner);

        viewHolder.linAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String title = viewHolder.title.getText().toString();
                // Single quotes are doubled, which is the SQL way of writing a quote inside a
                // string literal; e.g. Kid's Juice becomes Kid''s Juice before it is stored.
                if (title.contains("'")) {
                    title = title.replaceAll("'", "''");
                }

                int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());
                //Check if data is already in database or not

                if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart")) {
                    CartItem item = new CartItem();

                    //incrementing quantity
                    String strCartVal = viewHolder.totalQuantity.getText().toString();
                    // The row's quantity text must be an integer. It is raised by one, e.g. 0 to
                    // 1, and that new value is stored as the item's quantity.
                    int cartVal = Integer.parseInt(strCartVal);
                    cartVal = cartVal + 1;

                    viewHolder.totalQuantity.setText(Integer.toString(cartVal));

                    // The badge count is read from whichever host's static txtCount isBarCodeView
                    // selects, so that host must have set the view. For example, a badge of 3
                    // becomes 4, is written back, and is mirrored to MainActivity's counter when
                    // that view exists.
                    int counterValue = Integer.parseInt(!isBarCodeView ? ShoppingDetailsActivity.txtCount.getText().toString() : BarCodeActivity.txtCount.getText().toString());
                    counterValue = counterValue + 1;

                    if(!isBarCodeView) {
                        ShoppingDetailsActivity.txtCount.setText(Integer.toString(counterValue));
                    }else{
                        BarCodeActivity.txtCount.setText(Integer.toString(counterValue));
                    }
                    if(MainActivity.txtCartCounter!=null) {
                        MainActivity.txtCartCounter.setText(Integer.toString(counterValue));
                    }


                    item.set_id(id);
                    item.setName(title);
                    String price = SharedPrefUtils.replaceString(viewHolder.price.getText().toString()).trim();
                    item.setPrice(price);
                    item.setValue(viewHolder.totalQuantity.getText().toString());
                    item.setWeight(viewHolder.weight.getText().toString());
                    item.setThumbnail(viewHolder.hiddenUrl.getText().toString());

                    //AddToCart
                    cartHandler.addCart(String.valueOf(id), activityContext);


                    // Stored in the "chart" table, and the id at once in "user_cart", which the
                    // check above reads, so a second quick tap finds it.
                    databaseHandler.addCart(item, "chart");
                    databaseHandler.addSyncCart(id);

                   // Swaps the icon at once, without waiting for the bind step to read "user_cart"
                   // again.
                   viewHolder.imgCart.setBackgroundResource(R.drawable.icon_cart_added);

                    //animating imaage to cart
                    if (isBarCodeView){
                        new CircleAnimationUtil().attachActivity(activityContext).setTargetView(viewHolder.thumbNail).setDestView(BarCodeActivity.txtCount).startAnimation();
                    }else {
                        new CircleAnimationUtil().attachActivity(activityContext).setTargetView(viewHolder.thumbNail).setDestView(ShoppingDetailsActivity.txtCount).startAnimation();
                    }


                    Handler handler = new Handler();

                    // After 1500 ms, opens the host's drawer if the app flag asks for it, then
                    // pops in the host's openCart view.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The context passed to the constructor must be the AppController
                            // instance, or this cast throws when the delayed step runs.
                            AppController app = (AppController) context;
                            // When the drawer flag is set the host opens its drawer.
                            if(app.getIsDrawerOpen()){
                                if(activityContext instanceof ShoppingDetailsActivity){
                                    ((ShoppingDetailsActivity) activityContext).openDrawer();
                                }else if(activityContext instanceof BarCodeActivity){
                                    ((BarCodeActivity) activityContext).openDrawer();
                                }
                            }
                            // Scales from zero to full size about the view's centre over 500 ms;
                            // the overshoot interpolator makes it grow slightly past full size
                            // before settling.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(500);
                            OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                            scaleAnimation.setInterpolator(overshootInterpolator);

                            if(isBarCodeView) {
                                BarCodeActivity.openCart.startAnimation(scaleAnimation);
                            }else{
                                ShoppingDetailsActivity.openCart.startAnimation(scaleAnimation);
                            }
                        }
                    }, 1500);

               } else {
                // A product already in "user_cart" is not added again, and the quantity and
                // counters stay unchanged.
                Toast.makeText(context, context.getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
            }
          }
        });
        return rowView;
    }

    /**
     * Child views of one row, looked up once at inflation and kept as the row's tag.
     */
    private static class ViewHolder{

        TextView hiddenId;
        TextView hiddenUrl;
        TextView title,price,oldPrice;
        TextView weight,totalQuantity;
        TextView addWishList,removeWishList;
        ImageView imgCart;
        NetworkImageView thumbNail;
        LinearLayout linAddToCart;
        LinearLayout linearLayout;
        RelativeLayout relativeLayout;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
