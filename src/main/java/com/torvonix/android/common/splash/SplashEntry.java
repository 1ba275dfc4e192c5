package com.torvonix.android.common.splash;

import java.util.Date;

/**
 * One splash of the config file: shown from startTime to endTime (both inclusive), the highest
 * priority winning; its image is cached as name + "_splash".
 */
public class SplashEntry {
	public String name;
	public String doc;
	public Date startTime;
	public Date endTime;
	public int priority;
	public SplashImage image;
}
