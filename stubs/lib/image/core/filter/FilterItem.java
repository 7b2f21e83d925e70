// Stand-in for lib.image.core (not served): a named 4x5 colour matrix.
package lib.image.core.filter;

public class FilterItem {
    private final String name;
    private final float[] colorMatrix;

    public FilterItem(String name, float[] colorMatrix) {
        this.name = name;
        this.colorMatrix = colorMatrix;
    }

    public String getName() {
        return name;
    }

    public float[] getColorMatrix() {
        return colorMatrix;
    }
}
