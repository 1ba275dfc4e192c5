/*
 * A frameless dialog anchored to the bottom of the screen, with its width set to the shorter side
 * of the screen. Each setContentView overload first sets the content and then applies that layout
 * again.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torvonix.android.common.ScreenUtils;
import com.torvonix.android.zdcalendarinter.R;

public class FullWidthDialog extends Dialog {
	

    public FullWidthDialog(Context context) {
    	
        super(context, R.style.CustomNoFrameDialog);
    }

    private void applyDialogLayout() {
    	WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        int[] size = ScreenUtils.getScreenSize(getContext());
        // Takes the smaller of the two reported dimensions. For example, sizes 1920 and 1080 give
        // a width of 1080 whichever way round they are reported.
        params.width = size[0] > size[1] ? size[1] : size[0];
    }
    
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		applyDialogLayout();
	}


	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		applyDialogLayout();
	}


	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		applyDialogLayout();
	}
}
