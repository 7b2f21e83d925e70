/*
 * Custom dislike dialog for banner ads. It flattens the ad's nested dislike reasons into one list,
 * shows each as a centered text row, and on a tap dismisses itself and passes the chosen reason to
 * an OnDislikeListener. AdManager builds it from a banner's DislikeInfo and attaches it with
 * setDislikeDialog. The layout returned by getLayoutId must contain the list view id that onCreate
 * looks up.
 */
package com.quabemex.picture.border.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.quabemex.picture.border.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeListener listener;
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    /**
     * Flattens depth-first: an entry with second-level options is replaced by its leaf options, in
     * order. For [A with options B and C, D] the result is [B, C, D], and a null list gives an
     * empty list.
     */
    private List<FilterWord> filterLeafWords(List<FilterWord> list) {
        List<FilterWord> arrayList = new ArrayList<>();
        if (list != null) {
            for (FilterWord filterWord : list) {
                if (filterWord.hasSecondOptions()) {
                    arrayList.addAll(filterLeafWords(filterWord.getOptions()));
                } else {
                    arrayList.add(filterWord);
                }
            }
        }
        return arrayList;
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // Only leaf reasons are kept, so every row is a concrete reason.
        this.filterWords = filterLeafWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    public void setOnDislikeListener(OnDislikeListener onDislikeListener) {
        this.listener = onDislikeListener;
    }

    private void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        // The dialog closes before the listener runs.
        dismiss();
        if (this.listener != null) {
            FilterWord filterWord = null;
            try {
                // If the item cannot be read as a FilterWord, the listener still fires, with null.
                filterWord = (FilterWord) adapterView.getAdapter().getItem(i);
            } catch (Throwable unused) {
            }
            this.listener.onDislike(filterWord);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
                DislikeDialog.this.onItemSelected(adapterView, view, i, j);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The same id onCreate uses, so the list view found there is the one declared here.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            List<FilterWord> list = DislikeDialog.this.filterWords;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            List<FilterWord> list = DislikeDialog.this.filterWords;
            if (list == null) {
                return null;
            }
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord filterWord = (FilterWord) getItem(i);
            // Each row is a new TextView with 40 px padding on every side and black, centered
            // text.
            TextView textView = new TextView(DislikeDialog.this.getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    public interface OnDislikeListener {
        /**
         * Receives the tapped reason, or null when the tapped item could not be read.
         */
        void onDislike(FilterWord filterWord);
    }
}
