// Stand-in for lib.image.core (not served): a few colour-matrix filters, the original (identity) first.
package lib.image.core.filter;

import android.graphics.ColorMatrix;

import java.util.ArrayList;

public class FilterProvider {
    public static ArrayList<FilterItem> getFilters() {
        ArrayList<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem("原图", new ColorMatrix().getArray()));
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        filters.add(new FilterItem("黑白", grey.getArray()));
        filters.add(new FilterItem("怀旧", new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
        filters.add(new FilterItem("反色", new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.15f, 1.05f, 0.85f, 1f);
        filters.add(new FilterItem("暖色", warm.getArray()));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.85f, 1f, 1.15f, 1f);
        filters.add(new FilterItem("冷色", cool.getArray()));
        return filters;
    }
}
