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
		// arg1 1 marks the first matrix; after the size update it becomes the base and saved
		// matrix.
		if (msg.arg1 == 1) {
			view.updateImageSize();
			view.baseMatrix.set(matrix);
			view.savedMatrix.set(matrix);
			view.onMatrixInitialized();
		}
		return true;
	}
}
