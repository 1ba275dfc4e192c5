/*
 * Reports to a listener whether the layout shrank in height after its first sizing. Each later
 * size change calls onChanged(true) when the height decreased, as when 800 becomes 500, and
 * onChanged(false) otherwise.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EventEditorLayout extends RelativeLayout {

	private VisibilityListener editorListener;
	private boolean firstSize = true;

	public EventEditorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EventEditorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EventEditorLayout(Context context) {
		super(context);
	}

	public final void setListener(VisibilityListener l) {
		this.editorListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first size change is the initial layout, not a resize, so no event is reported for
		// it.
		if (firstSize) {
			firstSize = false;
			return;
		}
		if (editorListener != null) {
			if (oldh > h) {
				editorListener.onChanged(true);
			} else {
				editorListener.onChanged(false);
			}
		}
	}

}
