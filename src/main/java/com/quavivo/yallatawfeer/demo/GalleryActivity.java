/*
 * Demo screen opened by SectionListDataAdapterDemo's cards: the image and the name it is given
 * (image_url, image_name).
 */
package com.quavivo.yallatawfeer.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.utils.AppController;

/**
 * Shows one picture and its caption, both read from the launching intent.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        NetworkImageView imgGallery = (NetworkImageView) findViewById(R.id.galleryImage);
        // The placeholder stays until the image loader delivers the picture.
        imgGallery.setDefaultImageResId(R.drawable.default_placeholder);
        // Spaces in the URL are encoded as %20 before the shared image loader fetches it, e.g. "a
        // b.jpg" becomes "a%20b.jpg".
        imgGallery.setImageUrl(String.valueOf(getIntent().getCharSequenceExtra("image_url")).replace(" ", "%20"), AppController.getInstance().getImageLoader());
        ((TextView) findViewById(R.id.galleryName)).setText(getIntent().getCharSequenceExtra("image_name"));
    }
}
