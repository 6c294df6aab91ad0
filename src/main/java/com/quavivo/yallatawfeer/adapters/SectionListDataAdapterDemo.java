/*
 * Shows product cards with only a name and a network image, and opens GalleryActivity when a card
 * is tapped. onBindViewHolder writes the title, the category id and the space-encoded image URL
 * into the holder's views. The click listener, set once per holder, reads the title and URL back
 * at tap time, shows the title in a short toast and passes both to the gallery. Price, cart and
 * wishlist views are looked up by the holder but are never filled in or given listeners.
 */
package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.demo.GalleryActivity;
import com.quavivo.yallatawfeer.models.SingleItemModel;
import com.quavivo.yallatawfeer.utils.AppController;

import java.util.ArrayList;

/**
 * Package-private, so it can only be created from classes in this package.
 */
class SectionListDataAdapterDemo extends RecyclerView.Adapter<SectionListDataAdapterDemo.SingleItemRowHolder> {
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private Activity mActivity;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * The list is a raw ArrayList. If an element is not a SingleItemModel, the ClassCastException
     * surfaces only when onBindViewHolder reads it.
     */
    public SectionListDataAdapterDemo(Activity activity,Context context, ArrayList itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.mActivity =activity;

    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every card uses the same list_single_card layout as the full adapter.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleItemRowHolder holder, int position) {
        SingleItemModel singleItem = itemsList.get(position);
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }

        holder.tvTitle.setText(singleItem.getName());
        holder.hiddenId.setText(singleItem.getCatId());
        // Only spaces are encoded; for example "my photo.png" becomes "my%20photo.png".
        String url = singleItem.getUrl().replace(" ", "%20");
        holder.itemImage.setDefaultImageResId(R.drawable.default_placeholder);
        holder.hiddenUrl.setText(url);
        holder.itemImage.setImageUrl(url, imageLoader);
        // Throws NumberFormatException during binding if the category id is not a decimal integer.
        int itemId = Integer.parseInt(holder.hiddenId.getText().toString());

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView hiddenId;
        protected TextView hiddenUrl;
        protected TextView txtPrice, txtOldPrice;
        protected NetworkImageView itemImage;
        protected LinearLayout linAddCart;
        protected ImageView imgCart;
        protected TextView addWishList, removeWishList;

        public SingleItemRowHolder(View view) {
            super(view);

            // All ten views are looked up, but only the title, hidden URL and image are used by
            // this adapter.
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


            // The gallery gets the card's image address and its title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(v.getContext(), tvTitle.getText(), Toast.LENGTH_SHORT).show();

                    Intent galleryIntent = new Intent(mContext,GalleryActivity.class);
                    // getText returns a CharSequence, so the extras are stored as CharSequence
                    // values.
                    galleryIntent.putExtra("image_url",hiddenUrl.getText());

                    galleryIntent.putExtra("image_name",tvTitle.getText());

                    // Started from mContext rather than the stored activity.
                    mContext.startActivity(galleryIntent);


                }
            });
        }

    }
}
