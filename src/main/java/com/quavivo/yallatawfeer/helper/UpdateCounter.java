/*
 * Builds a ShoppingCartCounter with hidden id 1 and the given item total as text.
 */
package com.quavivo.yallatawfeer.helper;

import com.quavivo.yallatawfeer.models.ShoppingCartCounter;

public class UpdateCounter {


    public static ShoppingCartCounter updateCartCounter(String total_items){

        ShoppingCartCounter counter = new ShoppingCartCounter();
        counter.setHiddenId(1);
        counter.setTotalItems(total_items);
        return  counter;
    }
}
