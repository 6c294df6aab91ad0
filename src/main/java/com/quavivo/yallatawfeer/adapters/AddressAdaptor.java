package com.quavivo.yallatawfeer.adapters;

import android.app.Activity;
import android.content.Context;

import com.quavivo.yallatawfeer.adaptorNew.AddressAdaptorNew;
import com.quavivo.yallatawfeer.models.UserAddress;

import java.util.List;

/**
 * The address list adapter of AddressListActivity. It is the same adapter as AddressAdaptorNew
 * (select, edit, remove rows of item_address_list), so it takes that class's rows as they are.
 */
public class AddressAdaptor extends AddressAdaptorNew {

    public AddressAdaptor(Activity activity, Context context, List<UserAddress> listItems, boolean isPaymentAct) {
        super(activity, context, listItems, isPaymentAct);
    }
}
