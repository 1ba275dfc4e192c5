/*
 * Sets the stream volume to the ramp's current step, read when the message is handled, unless the
 * ramp has been stopped.
 */
package com.torvonix.android.zdclock.util;

import android.os.Handler;
import android.os.Message;

final class VolumeHandler
  extends Handler
{
  final StreamVolumeRamp ramp;

  VolumeHandler(StreamVolumeRamp ramp)
  {
    this.ramp = ramp;
  }

	@Override
	public final void handleMessage(Message msg) {
		if (!this.ramp.stopped)
			this.ramp.audioManager.setStreamVolume(this.ramp.streamType,
					this.ramp.currentStep, 0);
	}
}
