/*
 * Holds the data of one note row and fills its view. Callers set root and fields such as title,
 * color, iconRes, clickListener and layoutType, then call render. Render looks up the child views
 * once and applies the color bar, divider, icon and click listener. It then fills the content area
 * with a single-line text, a two-line text or a custom layout bound through binder. Inflated
 * children are kept for later renders, and the content area is cleared only when the view for the
 * current type is newly inflated or missing from it.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendarinter.R;

public final class NoteItem {
    public String title;
    public String subtitle;
    public int color;
    public int iconRes;
    public int priority;
    public View.OnClickListener clickListener;

    public boolean checked = false;
    /**
     * Starts true; ItemLaunchClickListener sets it again after a launch.
     */
    public boolean dirty = true;
    public int layoutRes;
    public ViewBinder binder;
    /**
     * Inflated from layoutRes on the first type-2 render and reused after that.
     */
    private View customView;

    public boolean colorBarVisible = false;
    public boolean dividerVisible = false;

    // 0: 单行标题, 1: 两行标题, 2: 自定义布局
    public int layoutType = 0;

    /**
     * Must be set before render or getView is used, since render searches it for child views.
     */
    ViewGroup root;
    /**
     * Looked up from root on the first render; a non-null value means all four child references
     * are cached.
     */
    private ViewGroup container;
    private View colorBar;
    private View divider;
    private ImageView icon;
    private TextView text;
    private TextView subtext;

    public NoteItem(int itemType) {
        layoutType = itemType;
    }

    public final View getView() {
        return root;
    }

    public final View render(Context context) {
        if (container == null) {
            container = (ViewGroup) root.findViewById(R.id.content);
            colorBar = root.findViewById(R.id.color_bar);
            divider = root.findViewById(R.id.divider);
            icon = (ImageView) root.findViewById(R.id.icon);
        }

        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        colorBar.setVisibility(colorBarVisible ? View.VISIBLE : View.INVISIBLE);
        divider.setVisibility(dividerVisible ? View.VISIBLE : View.INVISIBLE);
        colorBar.setBackgroundColor(color);

        // A non-positive iconRes clears the icon; otherwise the bitmap is decoded on every render
        // and wrapped with the item color.
        if (iconRes > 0) {
            Resources res = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, iconRes);
            RoundedBitmapDrawable iconDrawable = new RoundedBitmapDrawable(color, bitmap, 3.0F);
            icon.setBackgroundDrawable(iconDrawable);
        } else {
            icon.setBackgroundDrawable(null);
        }

        root.setOnClickListener(clickListener);

        switch (layoutType) {
            case 0:
                // Inflated once; passing false leaves adding the view to the container check
                // below.
                if (text == null) {
                    text = (TextView) LayoutInflater.from(context).inflate(R.layout.note_info_singleline, container, false);
                }
                text.setText(title);

                // An earlier render may have put another layout type in the container, so it is
                // cleared only when this text view is missing.
                if (container.indexOfChild(text) == -1) {
                    container.removeAllViews();
                    container.addView(text);
                }
                break;
            case 1:

                // The two-line layout is inflated once, and text and subtext are then found inside
                // it, replacing any single-line text reference.
                if (text == null || subtext == null) {
                    View root = LayoutInflater.from(context).inflate(R.layout.note_info_twoline, container, false);
                    container.removeAllViews();
                    container.addView(root);

                    text = (TextView) container.findViewById(R.id.text);
                    subtext = (TextView) container.findViewById(R.id.second_line_text);
                }

                text.setText(title);
                subtext.setText(subtitle);
                break;
            case 2:

                if (customView == null) {
                    customView = LayoutInflater.from(context).inflate(layoutRes, container, false);
                }

                // binder must be set for type 2; it is called on every render to refresh the
                // custom view.
                binder.bind(context, customView);

                if (container.indexOfChild(customView) == -1) {
                    container.removeAllViews();
                    container.addView(customView);
                }
                break;
            // Other layoutType values leave the content area as it is.
            default:
                break;
        }

        return root;
    }
}
