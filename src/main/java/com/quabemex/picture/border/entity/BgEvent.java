/*
 * Immutable event pairing an int icon value with a picture string, both fixed at construction.
 */
package com.quabemex.picture.border.entity;

public final class BgEvent {
    private final int bgIcon;
    private final String bgPic;

    public BgEvent(int bgIcon, String bgPic) {
        this.bgIcon = bgIcon;
        this.bgPic = bgPic;
    }

    public final int getBgIcon() {
        return this.bgIcon;
    }

    public final String getBgPic() {
        return this.bgPic;
    }
}
