/*
 * Inflates fragment_blank and does no setup of its own; its view cache is emptied whenever the
 * view is destroyed.
 */
package com.quabemex.picture.border.filter;

import android.view.View;

import com.quabemex.picture.border.R;
import com.quabemex.picture.border.base.BaseFragment;

import java.util.HashMap;

public final class BlankFragment extends BaseFragment {

    // Views looked up by id, kept until the fragment's view is destroyed
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    /**
     * Nothing to bind: the layout is used as inflated.
     */
    @Override
    protected void initView() {
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
