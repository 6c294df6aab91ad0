/*
 * Shows one product straight from the fragment arguments, then refines it from one product-detail
 * request. The reply supplies the weight and the similar-products grid. It also supplies the
 * description when the arguments had none, and the whole product when no old price came. The local
 * database records whether the product is in the cart or the wish list. The three buttons update
 * the server through CartHandler or WishListHandler, and also those local rows. The two wish-list
 * buttons swap visibility, so exactly one of them is visible. showProduct is the one place the
 * fields are drawn; it runs once from the arguments and again after the reply.
 */
package com.quavivo.yallatawfeer.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.DatabaseHandler;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.HomeGridAdapter;
import com.quavivo.yallatawfeer.helper.MyGridView;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.models.CartItem;
import com.quavivo.yallatawfeer.models.LatestProducts;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.CartHandler;
import com.quavivo.yallatawfeer.utils.IResult;
import com.quavivo.yallatawfeer.utils.ParameterManager;
import com.quavivo.yallatawfeer.utils.RequestTags;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.SyncDownloader;
import com.quavivo.yallatawfeer.utils.VolleyService;
import com.quavivo.yallatawfeer.utils.WishListHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One product: image, name, weight, prices and description from the arguments (the keys of the
 * tiles' intents: id, product_name, product_url, oldPrice, price, weight, description), add to
 * cart, add to or remove from the wish list, and the similar products. The server's copy of the
 * product brings the similar products and the weight, and the product itself when the card sent
 * no prices.
 */
public class ProductDetailsFragment extends Fragment {

    private NetworkImageView imgProduct;
    private TextView txtName, txtWeight, txtOldPrice, txtPrice, txtDescription;
    private Button btnAddWishList, btnRemoveWishList;
    private MyGridView gridSimilar;
    /**
     * These hold the displayed product. They start from the arguments, may be overwritten by the
     * detail reply, and showProduct redraws whatever they hold at the time.
     */
    private String productId, productName, productUrl, oldPrice, price, weight, description;
    /**
     * SyncDownloader.fillProducts fills this list from the reply's "related" array, and it then
     * backs the similar-products grid.
     */
    private ArrayList<LatestProducts> relatedList = new ArrayList<>();
    private DatabaseHandler databaseHandler;
    private Session session;
    private IResult mResultCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_details_fragment, container, false);
        imgProduct = (NetworkImageView) view.findViewById(R.id.productImage);
        txtName = (TextView) view.findViewById(R.id.productName);
        txtWeight = (TextView) view.findViewById(R.id.productWeight);
        txtOldPrice = (TextView) view.findViewById(R.id.oldPrice);
        txtPrice = (TextView) view.findViewById(R.id.productPrice);
        txtDescription = (TextView) view.findViewById(R.id.productDescription);
        btnAddWishList = (Button) view.findViewById(R.id.btnAddWishList);
        btnRemoveWishList = (Button) view.findViewById(R.id.btnRemoveWishList);
        gridSimilar = (MyGridView) view.findViewById(R.id.gridSimilar);
        databaseHandler = new DatabaseHandler(getActivity().getApplicationContext());
        session = new Session(getActivity().getApplicationContext());

        // The cards of category sections send the name as a CharSequence and the prices empty.
        Bundle bundle = getArguments();
        // The id must be a decimal integer string, because it is parsed to an int below for every
        // local database lookup.
        productId = bundle.getString("id");
        // getCharSequence reads the name whether the sender put it as a String or as a
        // CharSequence.
        productName = String.valueOf(bundle.getCharSequence("product_name"));
        // The empty defaults are the signal the reply handler tests with isEmpty to decide what
        // the server must fill in.
        productUrl = bundle.getString("product_url", "");
        oldPrice = bundle.getString("oldPrice", "");
        price = bundle.getString("price", "");
        weight = bundle.getString("weight", "");
        description = bundle.getString("description", "");
        showProduct();

        final int id = Integer.parseInt(productId);
        // Whether the id is in the local wish_list table decides which wish-list button is shown
        // at start.
        boolean inWishList = databaseHandler.CheckIsDataAlreadyInDBorNot(id, "wish_list");
        btnAddWishList.setVisibility(inWishList ? View.GONE : View.VISIBLE);
        btnRemoveWishList.setVisibility(inWishList ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.btnAddCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the product is absent from the local table, the server is told through
                // CartHandler. The product is also written locally as a row at the currently
                // displayed price, plus a sync entry for the id.
                if (!databaseHandler.CheckIsDataAlreadyInDBorNot(id, "user_cart")) {
                    new CartHandler(getActivity().getApplicationContext()).addCart(productId, getActivity());
                    databaseHandler.addCart(cartItem(id), "chart");
                    databaseHandler.addSyncCart(id);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.already_in_cart), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnAddWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests only get a toast; the server call, the local row and the button swap all
                // need a logged-in session.
                if (session.isLoggedIn()) {
                    new WishListHandler(getActivity(), getActivity().getApplicationContext()).addWishList(productId);
                    databaseHandler.addCart(cartItem(id), "wish_list");
                    btnAddWishList.setVisibility(View.GONE);
                    btnRemoveWishList.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.login_for_wishlist), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnRemoveWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove button is shown only after the product is found in, or added to, the
                // local wish list. Tapping it deletes the product on the server and locally, then
                // swaps the buttons back.
                new WishListHandler(getActivity(), getActivity().getApplicationContext()).removeWishList(productId);
                databaseHandler.deleteCart(id, "wish_list");
                btnAddWishList.setVisibility(View.VISIBLE);
                btnRemoveWishList.setVisibility(View.GONE);
            }
        });

        initVolleyCallback();
        // The reply comes back through mResultCallback, so initVolleyCallback must run before this
        // request is sent.
        new VolleyService(mResultCallback, getActivity()).postDataVolley("https://shop.example/api-product-detail", ParameterManager.productDetail(productId), RequestTags.genericTag);
        return view;
    }

    /**
     * price is the special price without "BHD" ("0.000" when there is none), oldPrice
     * the regular price.
     */
    private void showProduct() {
        imgProduct.setDefaultImageResId(R.drawable.default_placeholder);
        imgProduct.setImageUrl(productUrl.replace(" ", "%20"), AppController.getInstance().getImageLoader());
        txtName.setText(Html.fromHtml(productName));
        txtWeight.setText(weight);
        txtDescription.setText(Html.fromHtml(description));
        // With no special price, for example price "0.000" or "", only the regular price is shown.
        // With price "1.800", the old price is struck through and "BHD1.800" is shown beneath it.
        if (price.equals("0.000") || price.isEmpty()) {
            txtOldPrice.setVisibility(View.GONE);
            txtPrice.setText(oldPrice);
        } else {
            txtOldPrice.setVisibility(View.VISIBLE);
            txtOldPrice.setText(oldPrice);
            // The strike flag is OR-ed into the existing paint flags, so the TextView's other
            // flags are kept.
            txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPrice.setText("BHD" + price);
        }
    }

    /**
     * The product as a local cart or wish-list row, at the price shown.
     */
    private CartItem cartItem(int id) {
        CartItem item = new CartItem();
        item.set_id(id);
        item.setName(productName);
        // The price saved is txtPrice's current text after replaceString. Before the reply arrives
        // this is the argument price; after it, the server's price.
        item.setPrice(SharedPrefUtils.replaceString(txtPrice.getText().toString()));
        item.setValue("1");
        item.setWeight(weight);
        item.setThumbnail(productUrl);
        return item;
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String response, String requestType) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // A failed reply, or one arriving after the fragment has left its activity,
                    // changes nothing. The product stays as drawn from the arguments.
                    if (!jsonObj.getBoolean("success") || getActivity() == null) {
                        return;
                    }
                    JSONObject product = jsonObj.getJSONObject("product");
                    // An empty oldPrice marks arguments that carried no prices. In that case the
                    // server's name, thumbnail, price and special price replace them, and the
                    // special price is passed through replaceString just as the argument price is.
                    if (oldPrice.isEmpty()) {
                        productName = product.getString("name");
                        productUrl = product.getString("thumb");
                        oldPrice = product.getString("price");
                        price = SharedPrefUtils.replaceString(product.getString("special"));
                    }
                    // The section cards send a fixed weight; the server's is the product's own.
                    weight = product.getString("weight");
                    if (description.isEmpty()) {
                        description = product.getString("description");
                    }
                    // The product is redrawn with the merged values before the grid is filled. A
                    // JSON error further down therefore still leaves the refreshed product on
                    // screen.
                    showProduct();
                    SyncDownloader.fillProducts(jsonObj.getJSONArray("related"), relatedList);
                    gridSimilar.setAdapter(new HomeGridAdapter(getActivity(), getActivity().getApplicationContext(), relatedList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(VolleyError error, String requestType) {
                // Errors are only logged; the screen keeps what the arguments showed.
                error.printStackTrace();
            }
        };
    }
}
