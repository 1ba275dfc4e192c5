package com.torvonix.android.host;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

/**
 * The host as the app's device: the app targets SDK 19, where a text toast carries the system's
 * text view (Robolectric's toast has none).
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @RealObject
    private Toast toast;

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    /**
     * As at SDK 19, new text goes into the toast's text view.
     */
    @Implementation
    protected void setText(CharSequence text) {
        super.setText(text);
        ((TextView) toast.getView().findViewById(android.R.id.message)).setText(text);
    }
}
