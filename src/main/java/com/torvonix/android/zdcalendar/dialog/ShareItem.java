package com.torvonix.android.zdcalendar.dialog;

import android.widget.ImageView;

/**
 * One share target button: the provider name, its title and backgrounds. Action items (such as
 * Weixin) share at once; the others are toggled and shared together.
 */
public final class ShareItem {
    public final String name;
    public final int titleRes;
    public final int normalBg;
    public final int selectedBg;
    public final boolean isAction;
    public boolean selected;
    /**
     * The button bound to this item, set when the dialog builds its views.
     */
    public ImageView view;

    public ShareItem(String name, int titleRes, int normalBg, int selectedBg, boolean isAction) {
        this.name = name;
        this.titleRes = titleRes;
        this.normalBg = normalBg;
        this.selectedBg = selectedBg;
        this.isAction = isAction;
    }
}
