/*
 * Keeps all of EssentialActivity's behaviour and overrides only getListTitle, which returns
 * related_category.
 */
package com.obdevo.tv.view;

import com.obdevo.clean.R;

/**
 * The store's list, titled as related products.
 */
public class ProductListActivity extends EssentialActivity {

    @Override
    protected int getListTitle() {
        return R.string.related_category;
    }
}
