/*
 * Binds a list of wish-list CartItem rows to views and handles the two row actions. getView
 * inflates or reuses a row, fills in the image, name, price and weight, and picks the cart icon by
 * looking the id up in the "user_cart" table through DatabaseHandler. The delete icon removes the
 * item from the database, from WishListHandler and from the in-memory list, then lowers the wish
 * total shown by WishListActivity. The cart icon adds the item through CartHandler and
 * DatabaseHandler, pushes the new cart count and subtotal into the static text views of every
 * screen that has them, and plays the fly-to-cart and scale animations.
 */
package com.quavivo.yallatawfeer.adaptorNew;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WishListAdapterNew extends BaseAdapter {
    /**
     * Activity used as the host for cart adds, the wish-list handler and the animation; it is also
     * checked for being a WishListActivity before the drawer is reopened.
     */
    private Activity activityContext;
    /**
     * Used for inflation, fonts, toasts and the handlers; the delayed runnable casts it to
     * AppController, so it must be that object.
     */
    private Context context;
    /**
     * Backing list shared with the caller; the delete handler removes entries from it in place.
     */
    private List<CartItem> wishItems;
    private DatabaseHandler databaseHandler;
    private CartHandler cartHandler;
    private WishListHandler wishListHandler;
    /**
     * Shared Volley image loader taken from the AppController singleton.
     */
    private ImageLoader imageLoader = AppController.getInstance()
	    .getImageLoader();

    /**
     * Creates one DatabaseHandler, CartHandler and WishListHandler per adapter, so they live as
     * long as the adapter does.
     */
    public WishListAdapterNew(Context context, Activity activityContext,
	    ArrayList<CartItem> wishItems) {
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
    public Object getItem(int position) {
	return wishItems.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public int getViewTypeCount() {
	// Together with getItemViewType returning the position, every row gets its own view type, so a
	// convertView is only handed back for the same position; an empty list still reports one type,
	// because ListView needs at least one.
	return wishItems.size() > 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	final ViewHolder viewHolder;

	// The first bind of a row inflates wish_item_list and caches its children in a ViewHolder
	// stored as the tag; later binds read the holder back.
	if (convertView == null) {
	    viewHolder = new ViewHolder();
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.wish_item_list, null);
	    viewHolder.thumbNail = (NetworkImageView) convertView
		    .findViewById(R.id.avatar);
	    viewHolder.title = (TextView) convertView.findViewById(R.id.title);
	    viewHolder.price = (TextView) convertView.findViewById(R.id.price);
	    viewHolder.weight = (TextView) convertView
		    .findViewById(R.id.weight);
	    viewHolder.hiddenId = (TextView) convertView
		    .findViewById(R.id.hidden_value);
	    viewHolder.deleteItem = (ImageView) convertView
		    .findViewById(R.id.delete);
	    viewHolder.hiddenUrlValue = (TextView) convertView
		    .findViewById(R.id.hidden_url_value);
	    viewHolder.linMainLayout = (LinearLayout) convertView
		    .findViewById(R.id.main_content);
	    viewHolder.imgAddCart = (ImageView) convertView
		    .findViewById(R.id.imgAddCart);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// Fetches the loader again if it was null when the field was initialised.
	if (imageLoader == null)
	    imageLoader = AppController.getInstance().getImageLoader();

	// getting wish list item for the row
	final CartItem cartItem = wishItems.get(position);

	viewHolder.thumbNail
		.setDefaultImageResId(R.drawable.default_placeholder);
	// Spaces are escaped only for the network request, while the hidden URL view keeps the raw
	// path; for example "a b.jpg" is requested as "a%20b.jpg".
	String newUrl = cartItem.getThumbnail().replace(" ", "%20");
	viewHolder.thumbNail.setImageUrl(newUrl, imageLoader);
	viewHolder.hiddenUrlValue.setText(cartItem.getThumbnail());
	// The id is kept as text in a hidden view and parsed back from it here and in both click
	// handlers.
	viewHolder.hiddenId.setText(String.valueOf(cartItem.get_id()));
	// The name is trimmed and rendered as HTML, so entities and tags in it appear as formatted
	// text.
	viewHolder.title.setText(Html.fromHtml(cartItem.getName().trim()));

	viewHolder.price.setText(cartItem.getPrice());
	viewHolder.price.setTypeface(FontUtils.getFontFromAssets(
		"Lato-Bold.ttf", context));
	viewHolder.weight.setText(cartItem.getWeight());

	int id = Integer.parseInt(viewHolder.hiddenId.getText().toString());

	// The icon reflects the "user_cart" table: not found shows the add icon, found shows the added
	// icon.
	boolean flag = databaseHandler.CheckIsDataAlreadyInDBorNot(id,
		"user_cart");
	if (!flag) {
	    viewHolder.imgAddCart
		    .setBackgroundResource(R.drawable.icon_cart_add);
	} else {
	    viewHolder.imgAddCart
		    .setBackgroundResource(R.drawable.icon_cart_added);
	}

	// Listeners are set on every bind and replace those left from an earlier bind of the same
	// view.
	viewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		int id = Integer.parseInt(viewHolder.hiddenId.getText()
			.toString());
		// Removal goes local table, then wish-list handler, then adapter list, and only then
		// redraws the list.
		databaseHandler.deleteCart(id, "wish_list");
		wishListHandler.removeWishList(String.valueOf(id));
		wishItems.remove(position);
		notifyDataSetChanged();
		// The new wish total is the activity's counter text parsed as an integer minus one, e.g.
		// "5" becomes 4; the text must hold a plain number.
		int count = Integer.parseInt(WishListActivity.txtTotalWishList
			.getText().toString()) - 1;
		WishListActivity.txtTotalWishList.setText(String.valueOf(count));
	    }
	});

	viewHolder.imgAddCart.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		final int id = Integer.parseInt(viewHolder.hiddenId.getText()
			.toString());

		// Checked again on tap, so an item already in the cart only shows the already_in_cart
		// toast.
		boolean flag = databaseHandler.CheckIsDataAlreadyInDBorNot(id,
			"user_cart");
		if (!flag) {
		    cartHandler.addCart(String.valueOf(id), activityContext);

		    // Builds a local cart row from the displayed texts, with value "1" and the unescaped
		    // thumbnail path, and stores it in the "chart" table.
		    CartItem cart = new CartItem();
		    cart.set_id(id);
		    cart.setName(viewHolder.title.getText().toString());
		    // Only the price goes through SharedPrefUtils.replaceString; name and weight are
		    // stored as shown.
		    cart.setPrice(SharedPrefUtils.replaceString(viewHolder.price.getText().toString()));
		    cart.setWeight(viewHolder.weight.getText().toString());
		    cart.setValue("1");
		    cart.setThumbnail(cartItem.getThumbnail());
		    databaseHandler.addCart(cart, "chart");
		    // At once, so a second quick tap finds it in "user_cart".
		    databaseHandler.addSyncCart(id);

		    // Update the cart counters on all screens
		    int amt = Integer
			    .parseInt(WishListActivity.txtCartCounter.getText()
				    .toString()) + 1;

		    // amt is the wish screen's cart counter plus one, e.g. "3" gives 4; that text is then
		    // copied to each other screen whose static counter is not null.
		    String strAmt = Integer.toString(amt);
		    WishListActivity.txtCartCounter.setText(strAmt);
		    if (ShoppingDetailsActivity.txtCount != null) {
			ShoppingDetailsActivity.txtCount
				.setText(WishListActivity.txtCartCounter
					.getText().toString());
		    }
		    if (MainActivity.txtCartCounter != null) {
			MainActivity.txtCartCounter
				.setText(WishListActivity.txtCartCounter.getText()
					.toString());
		    }
		    if (ProductDetailActivity.txtCartCounter != null) {
			ProductDetailActivity.txtCartCounter
				.setText(WishListActivity.txtCartCounter.getText()
					.toString());
		    }

		    // The subtotal is the wish screen's subtotal plus this row's price, both run through
		    // replaceString, parsed as doubles, summed, passed to roundTwoDecimals and prefixed
		    // "BHD "; e.g. 3.50 and 1.25 sum to 4.75. Double.valueOf throws NumberFormatException
		    // if either text does not parse.
		    String subTotal = "BHD "+SharedPrefUtils.roundTwoDecimals((Double.valueOf(SharedPrefUtils.replaceString(WishListActivity.txtSubTotal.getText()
				    .toString()))) +
				    (Double.valueOf(SharedPrefUtils.replaceString(viewHolder.price.getText()
						    .toString()))));

		    if (ShoppingDetailsActivity.txtSubTotal != null) {
			ShoppingDetailsActivity.txtSubTotal.setText(subTotal);
		    }
		    if (ProductDetailActivity.txtSubTotal != null) {
			ProductDetailActivity.txtSubTotal.setText(subTotal);
		    }
		    if (MainActivity.txtSubTotal != null) {
			MainActivity.txtSubTotal.setText(subTotal);
		    }
		    WishListActivity.txtSubTotal.setText(subTotal);
		    viewHolder.imgAddCart
			    .setBackgroundResource(R.drawable.icon_cart_added);

		    // Animation start
		    new CircleAnimationUtil()
			    .attachActivity(activityContext)
			    .setTargetView(viewHolder.thumbNail)
			    .setDestView(WishListActivity.txtCartCounter)
			    .startAnimation();

		    // After 1500 ms, reopens the drawer on WishListActivity when AppController reports it
		    // open, then grows openCart from zero to full size about its centre over 500 ms with
		    // an overshoot.
		    new Handler().postDelayed(new Runnable() {
			public void run() {
			    if (((AppController) context).getIsDrawerOpen()) {
				if (activityContext instanceof WishListActivity) {
				    ((WishListActivity) activityContext)
					    .openDrawer();
				}
			    }
			    ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f,
				    1f, ScaleAnimation.RELATIVE_TO_SELF, .5f,
				    ScaleAnimation.RELATIVE_TO_SELF, .5f);
			    anim.setDuration(500);
			    anim.setInterpolator(new OvershootInterpolator());

			    WishListActivity.openCart.startAnimation(anim);
			}
		    }, 1500);
		} else {
		    Toast.makeText(
			    context,
			    context.getResources().getString(
				    R.string.already_in_cart),
			    Toast.LENGTH_LONG).show();
		}
	    }
	});
	return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
	super.notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
	ImageView deleteItem, imgAddCart;
	NetworkImageView thumbNail;
	TextView title, price, weight, hiddenId, hiddenUrlValue;
	LinearLayout linMainLayout;
    }
}
