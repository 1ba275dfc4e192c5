/*
 * Raises a stream's volume from zero by one step per second on a background thread, and
 * VolumeHandler applies each step on the handler's thread.
 */
package com.torvonix.android.zdclock.util;

import android.media.AudioManager;
import android.os.Handler;

public final class StreamVolumeRamp
  implements Runnable
{
  int currentStep;
  private Handler handler;
  boolean stopped;
  private int maxStep;
  AudioManager audioManager;
  int streamType;

  public StreamVolumeRamp(AudioManager audioManager, int streamType)
  {
    this.stopped = false;
    this.handler = new VolumeHandler(this);
    this.audioManager = audioManager;
    this.streamType = streamType;
  }

	/**
	 * Only sets a flag. The thread exits at its next loop check, and VolumeHandler ignores any
	 * message still queued.
	 */
	public final void stop() {
		this.stopped = true;

	}

	/**
	 * The volume drops to 0 at once, then the thread posts steps 0 through step, which is step + 1
	 * messages about a second apart.
	 */
	public final void start2(int step) {
		if (this.audioManager == null)
			return;

		this.stopped = false;
		if ((step <= 0) || (step <= 0))
			return;

		this.audioManager.setStreamVolume(this.streamType, 0, 0);

		this.maxStep = step;
		this.currentStep = 0;
		new Thread(this).start();
	}

	public final void setMaxStep(int step) {
		this.maxStep = step;
	}

	@Override
	public final void run() {
		while ((this.currentStep <= this.maxStep) && (!this.stopped)) {
			this.handler.sendEmptyMessage(0);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException error) {
				error.printStackTrace();
			}
			this.currentStep += 1;
		}
	}
}
