/*
 * Stores strokes as two parallel lists, one Path and one Paint each. onTouchEvent fills them and
 * onDraw draws them pairwise in creation order, so later strokes cover earlier ones. Colour and
 * width are copied into a new Paint on touch down, so changing them affects only strokes begun
 * afterwards. clear empties both lists and redraws. getBitmap hands the view to BitmapUtils for
 * capture.
 */
package com.quabemex.picture.border.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quabemex.picture.border.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Signature pad: each touch stroke becomes a Path drawn with the colour and width set when it
 * started.
 */
public class PaintView extends View {

    /**
     * paths and paints stay the same length and index-aligned. They are appended together on touch
     * down and cleared together, and onDraw reads paints.get(i) for each path index.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private int paintColor = Color.BLACK;
    /**
     * Stroke width in pixels, passed to setStrokeWidth unchanged.
     */
    private int paintWidth = 10;

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public int getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    /**
     * False from the first touch down on, since a single tap already adds a stroke, until clear is
     * called.
     */
    public boolean isEmpty() {
        return paths.isEmpty();
    }

    /**
     * The strokes on a transparent bitmap of the view's size.
     */
    public Bitmap getBitmap() {
        return BitmapUtils.captureView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(paintColor);
                paint.setStrokeWidth(paintWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                Path path = new Path();
                path.moveTo(x, y);
                // A dot for a tap without a move
                path.lineTo(x, y);
                paths.add(path);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke yet is dropped instead of reading index -1.
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(x, y);
                }
                break;
            // Up, cancel and other actions change no state and skip the redraw. Every branch
            // returns true, so the view keeps receiving the gesture after its down event.
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
