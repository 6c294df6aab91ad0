package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;

import com.quavivo.yallatawfeer.adaptorNew.CategoriesListDataAdapterNew;
import com.quavivo.yallatawfeer.models.SingleItemModel;

import java.util.ArrayList;

/**
 * The category drill-down cards under the name CategoryDataAdapterNew uses; the cards themselves
 * are CategoriesListDataAdapterNew.
 */
public class CategoriesListDataAdapter extends CategoriesListDataAdapterNew {

    public CategoriesListDataAdapter(Activity activity, Context context, ArrayList<SingleItemModel> itemsList) {
        super(activity, context, itemsList);
    }
}
