// Stand-in for the Pangle ad SDK (not served): a placeholder banner; its "×" opens the dislike dialog set on it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class TTNativeExpressAd {
    private static final int HEIGHT_DP = 60;
    private final Context context;
    private final AdSlot adSlot;
    private final DislikeInfo dislikeInfo = new DislikeInfo(Arrays.asList(
            new FilterWord("不感兴趣"),
            new FilterWord("内容不适", new FilterWord("内容重复"), new FilterWord("内容低俗")),
            new FilterWord("广告太多")));
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setSlideIntervalTime(int intervalTime) {
        // One placeholder: nothing to rotate.
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    /**
     * Builds the banner synchronously and always reports success, with the slot's accepted width
     * and a fixed height of 60, and never calls onAdShow or onAdClicked. Pangle renders
     * asynchronously and may call onRenderFail instead.
     */
    public void render() {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(0xFFFFC107);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (HEIGHT_DP * context.getResources().getDisplayMetrics().density)));
        TextView text = new TextView(context);
        text.setText("广告");
        text.setTextColor(Color.BLACK);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        listener.onRenderSuccess(view, adSlot.expressWidth, HEIGHT_DP);
    }

    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);
    }
}
