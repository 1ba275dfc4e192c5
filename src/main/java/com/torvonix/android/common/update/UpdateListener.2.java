package com.torvonix.android.common.update;

public interface UpdateListener {
	
}
