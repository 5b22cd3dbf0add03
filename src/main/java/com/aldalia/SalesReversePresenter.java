/*
 * Presenter bound to the SalesReverse view through the base presenter constructor, holding a
 * request queue field.
 */
package com.aldalia;

import com.android.volley.RequestQueue;
import com.aldalia.ui.base.BasePresenter;

public class SalesReversePresenter extends BasePresenter<SalesReverse> {
    RequestQueue queue;
    public SalesReversePresenter(SalesReverse view) {
        super(view);
    }


    public interface salesRev {

    }
}
