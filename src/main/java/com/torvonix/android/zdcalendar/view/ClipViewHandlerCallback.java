package com.torvonix.android.zdcalendar.view;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

final class ClipViewHandlerCallback implements Handler.Callback {
	final ClipView view;

	ClipViewHandlerCallback(final ClipView view) {
		this.view = view;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		// msg.obj must be a Matrix.
		final Matrix matrix = (Matrix) msg.obj;
		this.view.imageView.setImageMatrix(matrix);
		// arg1 1 marks the last frame of a snap-back: its matrix becomes the base and saved
		// matrix, and touches are accepted again.
		if (msg.arg1 == 1) {
			view.baseMatrix.set(matrix);
			view.savedMatrix.set(matrix);
			view.animating = false;
		}
		return true;
	}
}
