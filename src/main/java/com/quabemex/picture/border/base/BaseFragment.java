/*
 * Base for the app's fragments. onCreateView inflates getLayoutId and binds ButterKnife views to
 * it. onViewCreated then runs initView each time a view is created, but initData only the first
 * time. EventBus registration is opt-in and is undone in onDestroy.
 */
package com.quabemex.picture.border.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.ComponentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    protected ComponentActivity activity;

    /**
     * Lives on the fragment instance, not its view, so it stays false across view recreation.
     */
    private boolean firstLoad = true;

    private QMUITipDialog tipDialog, delayedDialog;

    /**
     * The layout inflated for this fragment's view.
     */
    protected abstract int getLayoutId();

    protected void initView() {

    }

    protected void initData() {

    }

    /**
     * The check keeps a second call from registering twice, which EventBus rejects with an
     * exception.
     */
    protected void registerEventBus() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void onSystemPermissionBack() {

        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    protected View onCreateView() {

        // Set on every view creation, so it is null before the first one.
        activity = getActivity();

        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        // Binding targets the freshly inflated view, so bound fields refer to the current view
        // after each recreation.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void onViewCreated(View root) {
        super.onViewCreated(root);

        // initView runs on every view creation, once getView() is set, while initData runs only once.
        initView();

        // Load data only the first time the view is created
        if (firstLoad) {
            initData();
            firstLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request code 0x0401 go to onSystemPermissionBack; other codes are left to
        // subclasses.
        if (requestCode == 0x0401)
            onSystemPermissionBack();
    }

    @Override
    public void onDestroy() {

        // Unregistering before super.onDestroy stops further events from reaching the fragment
        // while it is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        // Any dialog still held is cancelled and its field cleared when the fragment is destroyed.
        if (delayedDialog != null) {
            delayedDialog.cancel();
            delayedDialog = null;
        }

        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }
}
