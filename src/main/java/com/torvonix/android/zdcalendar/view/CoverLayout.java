/*
 * Hosts one swappable cover view above a separate background view, fading the background in or out
 * while the cover slides in or out. The background drawable set on this layout is moved onto the
 * background view at construction, so the alpha animation fades only that layer. When locked is
 * true, show and hide do nothing.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torvonix.android.zdcalendarinter.R;

public class CoverLayout extends FrameLayout {
	private CoverListener coverListener;
	private View backgroundView;
	private View coverView;
	boolean locked;

	public CoverLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public CoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CoverLayout(Context context) {
		super(context);
		setup();
	}

	/**
	 * Notifies the listener before the fade starts. Only a showing call makes this layout visible
	 * here; a hiding call leaves visibility as it is and passes the target value to
	 * CoverAnimationListener.
	 */
	private void animateVisibility(int visibility) {
		final boolean show = visibility == View.VISIBLE;
		if (coverListener != null) {
			coverListener.onCoverVisibilityChanged(show);
		}
		int animRsId = show ? R.anim.default_alpha_in : R.anim.default_alpha_out;
		Animation anim = AnimationUtils.loadAnimation(getContext(), animRsId);
		anim.setAnimationListener(new CoverAnimationListener(this, show, visibility));
		backgroundView.startAnimation(anim);
		if (show) {
			setVisibility(visibility);
		}
	}

	/**
	 * Index 0 keeps the background view beneath any cover view added later by show.
	 */
	private void setup() {
		backgroundView = new View(getContext());

		setOnClickListener(new CoverClickListener(this));

		// set background as alpha layer
		backgroundView.setBackgroundDrawable(getBackground());
		setBackgroundDrawable(null);

		addView(backgroundView, 0);
	}

	public final void hide() {
		if (!locked) {
			animateVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.default_top_out);
			coverView.startAnimation(anim);
		}
	}

	/**
	 * Any previous cover view is removed first, so at most one cover view sits above the
	 * background.
	 */
	public final void show(View view) {
		if (!locked) {
			if (view == null) {
				throw new IllegalArgumentException("view can not be null!");
			}

			if (this.coverView != null) {
				removeView(coverView);
			}
			this.coverView = view;
			addView(coverView);
			// show anim
			animateVisibility(VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.default_top_in);
			coverView.startAnimation(anim);
		}
	}

	public final void setListener(CoverListener coverListener) {
		this.coverListener = coverListener;
	}
}
