/*
 * Base for the app's activities. onCreate sets the status bar mode, plays the enter animation,
 * calls beforeInit, sets the layout from getLayoutId, binds ButterKnife views, then runs initData.
 * initData calls initTopBar, initViews and initView in that order. Two tip dialogs are kept: a
 * loading tip that stays until dismissed, and a success or info tip that closes itself after a
 * second. EventBus registration is opt-in through registerEventBus and is undone in onDestroy,
 * where any open dialog is also cancelled.
 */
package com.quabemex.picture.border.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.quabemex.picture.border.R;

import lib.ui.core.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Both fields hold this activity once onCreate has run, and are null before then.
     */
    protected Context context, mContext;
    protected Activity activity;

    /**
     * dialog holds the current loading tip and delayedDialog the current timed tip. Showing a new
     * tip of either kind replaces the matching field.
     */
    private QMUITipDialog dialog, delayedDialog;

    /**
     * Defaults to getLayoutResId, which returns 0. Subclasses must override one of them with a
     * real layout, since onCreate passes the result to setContentView.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Subclasses set up their screen in one of these hooks, called in this order.
     */
    protected void initData() {
        initTopBar();
        initViews();
        initView();
    }

    protected void initTopBar() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void showLoading(String text) {
        showLoadingTip(text);
    }

    protected void hideLoading() {
        dismissDialog();
    }

    /**
     * Behaves the same as showHintTip: both show the timed info tip.
     */
    protected void showTip(View view, String text) {
        showErrorTip(view, text);
    }

    protected void showHintTip(View view, String text) {
        showErrorTip(view, text);
    }

    /**
     * Shows the timed success tip.
     */
    protected void showNormalTip(View view, String text) {
        showSuccessTip(view, text);
    }

    /**
     * Read once in onCreate to choose the status bar mode. Override it to return false for a
     * non-immersive bar.
     */
    public boolean isImmersive() {

        return true;
    }

    protected void registerEventBus() {

        // The check keeps a second call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs before setContentView and view binding, so views are not available here yet.
     */
    protected void beforeInit() {

    }

    private void dismissDelayedDialog() {

        // Safe to call whether or not a timed tip exists or is still showing.
        if (delayedDialog != null && delayedDialog.isShowing()) {
            delayedDialog.dismiss();
        }
    }

    protected void dismissDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The previous dialog is dismissed before its reference is replaced, so only one is ever shown.
     */
    protected void showLoadingTip(String text) {

        // Dismissing before the field is overwritten leaves no earlier loading tip on screen
        // without a reference.
        dismissDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(text);
        dialog = builder.create();
        dialog.show();
    }

    protected void showNonCancelableTip(String text) {

        dismissDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(text);
        // create(false) builds a dialog the user cannot cancel by back press or outside touch, so
        // only dismissDialog closes it.
        dialog = builder.create(false);
        dialog.show();
    }

    protected void showSuccessTip(View view, String text) {

        dismissDelayedDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(text);
        delayedDialog = builder.create();
        delayedDialog.show();
        // The dismiss is posted to the given view's queue. After one second it closes whichever
        // timed tip is current at that moment.
        view.postDelayed(() -> dismissDelayedDialog(), 1000);
    }

    protected void showErrorTip(View view, String text) {

        dismissDelayedDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(text);
        delayedDialog = builder.create();
        delayedDialog.show();
        // Same timing as the success tip; only the icon differs.
        view.postDelayed(() -> dismissDelayedDialog(), 1000);
    }

    protected void onSystemPermissionBack() {

        System.out.println("BaseActivity-turnSystemPermissionBack");

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isImmersive()) {
            StatusBarUtils.setImmersive(this);
        } else {
            StatusBarUtils.setNonImmersive(this);
        }

        // Set before beforeInit and the init hooks, so those can use context and activity.
        context = mContext = this;
        activity = this;

        // Called after super.onCreate so the push animation replaces the default entry transition.
        // finish uses the matching back animations.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        beforeInit();

        // beforeInit has already run, and getLayoutId must return a real layout at this point.
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks up views in the inflated
        // layout.
        ButterKnife.bind(this);

        // initData runs last, so every init hook can use the bound views.
        initData();
    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops further events from reaching the activity
        // while it is torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

        // Both dialogs are cancelled and their fields cleared, so no tip outlives the activity.
        if (delayedDialog != null) {
            delayedDialog.cancel();
            delayedDialog = null;
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
