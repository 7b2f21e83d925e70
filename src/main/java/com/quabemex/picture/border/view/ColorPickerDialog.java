/*
 * Builds its whole view tree in onCreateView: a preview strip, one SeekBar row per channel and a
 * cancel/confirm row. The colour lives in one int field that the bars edit in place by bit shift,
 * and each change repaints the preview. setColor and setOnColorListener return the dialog for
 * chaining. They take effect on the bars only if called before the view is created, because each
 * bar reads the colour once when it is built.
 */
package com.quabemex.picture.border.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Colour picker built in code: a preview and one 0..255 bar per channel (alpha only when asked
 * for). 确定 hands the colour to the listener and closes; 取消 just closes.
 */
public class ColorPickerDialog extends DialogFragment {

    private final boolean showAlpha;
    private int color = Color.WHITE;
    private OnColorListener listener;
    private View preview;

    public ColorPickerDialog(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public ColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!showAlpha) {
            // With no alpha bar the user cannot change opacity, so it is forced to full:
            // 0x00FF0000 becomes 0xFFFF0000.
            color = color | 0xFF000000;
        }
        // 16 dp in pixels. At density 2.0 this is 32 px, and the preview height pad * 3 is then 96
        // px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        preview = new View(getContext());
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));

        // Rows are added top to bottom as A, R, G, B, and each shift selects the byte that row's
        // listener edits.
        if (showAlpha) {
            addBar(root, "A", 24);
        }
        addBar(root, "R", 16);
        addBar(root, "G", 8);
        addBar(root, "B", 0);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(getContext());
        ok.setText("确定");
        // With no listener set, confirm only closes the dialog.
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEnsure(color);
            }
            dismiss();
        });
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    /**
     * One labelled bar for the channel whose bits start at shift (24 A, 16 R, 8 G, 0 B).
     */
    private void addBar(LinearLayout root, String label, int shift) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv = new TextView(getContext());
        tv.setText(label);
        row.addView(tv);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(255);
        // Starts the bar at this channel's current byte. For colour 0xFF3366CC and shift 8, this
        // gives 0x66 = 102 for G. The listener is attached only after this, so the initial
        // setProgress does not rewrite the colour.
        bar.setProgress((color >>> shift) & 0xFF);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clears this channel's byte, then writes progress into it. For G (shift 8) and
                // progress 0x10: 0xFF3366CC & ~0xFF00 = 0xFF3300CC, and | 0x1000 gives 0xFF3310CC.
                color = (color & ~(0xFF << shift)) | (progress << shift);
                preview.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
    }

    /**
     * Receives the chosen colour as one packed ARGB int.
     */
    public interface OnColorListener {
        void onEnsure(int color);
    }
}
