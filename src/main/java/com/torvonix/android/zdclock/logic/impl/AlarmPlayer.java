/*
 * Plays alarm and hourly-strike audio through one MediaPlayer, changing the stream volume for the
 * length of a sound and restoring it afterwards. onMediaChanged decides whether to vibrate or
 * refuse. playRingtone then tears down any earlier playback, sets the volume, and prepares and
 * starts the new source, falling back to an error ringtone when starting fails. PlayerHandler
 * timeouts, the completion and error listeners and CallStateListener end playback through
 * stopPlayback or resetAudio, which share savedVolume and currentAlarm with playRingtone.
 * Registered Tasks run through notifyCallbacks; onTimeChanged uses this to chain an hourly strike
 * after a chime played by a second AlarmPlayer.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.zdclock.logic.ClockCallback;
import com.torvonix.android.zdclock.logic.MediaSettingsProvider;
import com.torvonix.android.zdclock.logic.ResourceIds;
import com.torvonix.android.zdclock.logic.impl.errors.ClockDeleteException;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.f.Strike;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.ResourceUris;
import com.torvonix.android.zdclock.util.StreamVolumeRamp;
import com.torvonix.common.util.TimeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class AlarmPlayer implements ClockCallback {

    /**
     * Package-visible so ErrorListener can release and clear it. It is null before the first start
     * and after a stop, an error or a teardown.
     */
    MediaPlayer mediaPlayer;
    private static final String ZDCLOCK = "ZDClock";
    private Context context;
    private SettingsStore dataStore;
    private Vibrator vibrator;
    private AudioManager audioManager;
    /**
     * savedVolume holds the stream index read before playback changed it, or -1 when nothing needs
     * restoring. currentVolume is the index set for the current alarm, or -1 when the alarm keeps
     * the system volume.
     */
    private int currentVolume, savedVolume;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this player. The message 0 and 1 timeouts posted by onMediaChanged are delivered
     * on that thread.
     */
    private Handler handler = new PlayerHandler(this);
    private boolean active;
    private StreamVolumeRamp volumeController;
    /**
     * Tasks added by onStateChanged; the list stays null until the first registration.
     */
    List callbacks;
    private Ringtone2 currentAlarm;
	private MediaSettingsProvider clockLogic;

    private AlarmPlayer(Context context) {
        this.context = context;
        this.dataStore = SettingsStore.getInstance(context);
        this.clockLogic = ClockLogicImpl.getInstance(context);
        this.audioManager = (AudioManager) context.getSystemService("audio");
        // 32: listen for call state changes
        ((TelephonyManager) context.getSystemService("phone")).listen(new CallStateListener(this), 32);
    }

    // percentage (clamped to 0..100) of the stream's maximum volume
    private int toVolumeIndex(int intValue, int streamType) {
        // Example: with a maximum index of 15 and intValue 50, 15*50 = 750, divided by 100 gives
        // 7.5, which rounds to 8. An intValue of -1, as sendStrike may pass, gives 0, and 130
        // gives the full 15.
        int percentage = intValue <= 100 ? intValue : 100;
        if (intValue < 0) {
            percentage = 0;
        }
        return Math.round(((float) (this.audioManager.getStreamMaxVolume(streamType) * percentage)) / 100.0f);
    }

    /**
     * Every call builds a new player on the application context, so each player has its own Task
     * list, handler and call-state listener.
     */
    static ClockCallback create(Context context) {
        return new AlarmPlayer(context.getApplicationContext());
    }

    /**
     * Fetches the vibrator service on the first call. Later calls cancel any running vibration, so
     * the caller's new pattern replaces it.
     */
    private Vibrator getVibrator() {
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) this.context.getSystemService("vibrator");
        } else {
            this.vibrator.cancel();
        }
        return this.vibrator;
    }

    /**
     * Returns true once a source has started, or when starting failed and no error ringtone is
     * set; it returns false only for null media. Each pass fully tears down the previous player
     * before building a new one.
     */
    private boolean playRingtone(Ringtone2 media) {
        boolean played = false;
        while (media != null) {
            try {
                if (!(this.mediaPlayer == null || !mediaPlayer.isPlaying())) {
                    this.mediaPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.mediaPlayer != null) {
                this.handler.removeMessages(0);
                this.handler.removeMessages(1);
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                resetAudio();
                if (this.volumeController != null) {
                    this.volumeController.stop();
                    this.volumeController = null;
                }
            }
            // A duration of -1 marks a play-once alarm: the completion listener releases its
            // player and the source is not looped.
            boolean releaseOnComplete = media.getDuration() == -1;
            Log.i(ZDCLOCK, "alarmStreamType=" + media.getAudioStreamType());
            this.currentAlarm = media;
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(new CompletionListener(this, releaseOnComplete));
            int vol = media.getVolumeValue();
            int alarmStreamType = media.getAudioStreamType();
            // -1 means the current stream volume is kept; a savedVolume of -1 then stops
            // resetAudio from restoring anything.
            if (-1 == vol) {
                this.currentVolume = -1;
                this.savedVolume = -1;
            } else {
                // The stream level is read before setStreamVolume changes it, so resetAudio can
                // put it back.
                this.savedVolume = this.audioManager.getStreamVolume(alarmStreamType);
                this.currentVolume = toVolumeIndex(vol, alarmStreamType);
                this.audioManager.setStreamVolume(alarmStreamType, this.currentVolume, 0);
                Log.i(ZDCLOCK, "mSysVolumeIndex=" + this.savedVolume + ",mCurVolumeIndex=" + this.currentVolume);
            }
            // A ramp controller survives teardown only when there was no previous player; its
            // ceiling is updated to the new volume.
            if (this.volumeController != null) {
                this.volumeController.setMaxStep(this.currentVolume);
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.setAudioStreamType(media.getAudioStreamType());
            this.mediaPlayer.setOnErrorListener(new ErrorListener(this));
            boolean started;
            try {
                String ringtonePath = media.getRingtonePath();
                if (ApiParams.isNonEmpty(ringtonePath)) {
                    MediaPlayer player = this.mediaPlayer;
                    FileInputStream inputStream = null;
                    Log.i(ZDCLOCK, ringtonePath);
                    File f = new File(ringtonePath);
                    // An existing path is opened as a file and handed over by descriptor, and the
                    // stream is closed once setDataSource returns. Anything else is parsed as a
                    // URI, such as the raw-resource URIs used for fallbacks and chimes.
                    if (f.exists()) {
                        try {
                            inputStream = new FileInputStream(f);
                            player.setDataSource(inputStream.getFD());
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    } else {
                        player.setDataSource(this.context, Uri.parse(ringtonePath));
                    }
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.prepare();
                        // Alarms with a fixed duration loop until the handler timeout posted by
                        // onMediaChanged stops them.
                        this.mediaPlayer.setLooping(-1 != media.getDuration());
                        if (media != null) {
                            long duration = media.getDuration();
                            if (duration == -1) {
                                duration = (long) this.mediaPlayer.getDuration();
                            }
                            // The crescendo ramp needs at least 7000 ms of sound, or a duration of
                            // 0. For example, a -1 alarm whose file lasts 5000 ms plays at the set
                            // volume with no ramp.
                            if ((duration >= 7000 || duration == 0) && media.isCresc()) {
                                if (this.volumeController == null) {
                                    this.volumeController = new StreamVolumeRamp(this.audioManager, media.getAudioStreamType());
                                }
                                this.volumeController.start2(this.currentVolume);
                            }
                        }
                        this.mediaPlayer.start();
                        long audioDuration = this.mediaPlayer.getDuration();
                        // Only the value passed to notifyDuration changes here; playback itself is
                        // unaffected.
                        if (media != null && FileHashUtil.getBaseName(media.getRingtonePath()).endsWith("zdclock_alarm") && media.getTid() != 22) {
                            audioDuration = 30000;
                        }
                        notifyDuration(audioDuration);
                    }
                    started = true;
                } else {
                    started = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                started = false;
            }
            // The loop ends once a source starts or no error ringtone is set. Otherwise it retries
            // with the copy returned by media.copy(), pointed at the error ringtone's raw
            // resource.
            if (started || media.getWhenErrorToPlay() <= 0) {
                played = true;
                break;
            }
            // fall back to the ringtone configured for playback errors
            media = media.copy();
            media.setRingtonePath(ResourceUris.getRawResourceUri(this.context, media.getWhenErrorToPlay()));
            media.resetWhenErrorToPlay();
        }
        return played;
    }

    /**
     * Runs each registered Task in the order it was added. It is called from stopPlayback, on
     * completion, and when an alarm arrives during a call. Tasks are never removed, so a later
     * notification runs them again.
     */
    final void notifyCallbacks() {
        if (this.callbacks != null) {
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                ((Task) it.next()).run();
            }
        }
    }

    /**
     * Only logs the value, and only when at least one Task is registered.
     */
    private void notifyDuration(long x) {
        if (this.callbacks != null) {
            Log.i(ZDCLOCK, "duration is " + x);
            Iterator it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next();
            }
        }
    }

    /**
     * Synchronized because it is reached from the media listeners as well as from playback calls.
     * With restoreVolume off, it only drops savedVolume and keeps currentAlarm. With restoreVolume
     * on, it restores any saved level and clears currentAlarm.
     */
    final synchronized void resetAudio() {
        if (this.currentAlarm != null) {
            Log.i(ZDCLOCK, "reset audio info:" + this.currentAlarm.toString());
            if (!this.currentAlarm.isRestoreVolume()) {
                this.savedVolume = -1;
            } else {
                if (this.savedVolume >= 0) {
                    Log.i(ZDCLOCK, "reset volume=" + this.savedVolume + ", type=" + this.currentAlarm.getAudioStreamType());
                    this.audioManager.setStreamVolume(this.currentAlarm.getAudioStreamType(), this.savedVolume, 0);
                    this.savedVolume = -1;
                }
                this.currentAlarm = null;
            }
        }
    }

    /**
     * True for any ringer mode other than 0.
     */
    private boolean isRingerOn() {
        return this.audioManager.getRingerMode() != 0;
    }

    /**
     * Both timeout messages are cancelled first, so a delayed stop cannot fire later. The player
     * is released only while it is still playing; a player that has stopped but was not released
     * is released by the next playRingtone teardown.
     */
    public final void stopPlayback() {
        boolean needNotify = false;
        this.handler.removeMessages(0);
        this.handler.removeMessages(1);
        try {
            if (this.mediaPlayer != null && mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                resetAudio();
                if (this.volumeController != null) {
                    this.volumeController.stop();
                    this.volumeController = null;
                }
                needNotify = true;
            }
        } catch (IllegalStateException e) {
        }
        // The vibrator field is set once getVibrator has run, so any earlier vibration leads to a
        // cancel here and makes the Tasks run.
        if (this.vibrator != null) {
            this.vibrator.cancel();
            needNotify = true;
        }
        if (needNotify) {
            notifyCallbacks();
        }
        // currentAlarm is cleared here even when resetAudio kept it because restoreVolume was off.
        this.active = false;
        this.currentAlarm = null;
    }

    @Override
    public final void onTimeChanged(long time) {
    	// Returns early when the strike setting is off. It also does nothing during a call or at
    	// any minute other than 0.
    	if (!LogicFactory.getSettingsLogic(context).isEnabled()) return;
        
		SettingsStore.getInstance(context);
		SettingsStore.isDebugMode();
		
        if (!ApiParams.isInCall(context)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int minute = c.get(Calendar.MINUTE);
            c.get(Calendar.HOUR);
            if (minute == 0) {
                Calendar oldc = Calendar.getInstance();
                oldc.get(Calendar.MINUTE);
                oldc.get(Calendar.HOUR);
                // wake the device for the hourly strike
                ((PowerManager) this.context.getSystemService("power")).newWakeLock(805306369, "ZDClock").acquire(30000);
                // The strike template is looked up by the current alarm's ringtone path; with no
                // template there is neither a chime nor a strike.
                Ringtone2 currentAlarm = this.clockLogic.getCurrentMedia();
                Strike strike = StrikeManagerImpl.getInstance(this.context).getTemplate(currentAlarm.getRingtonePath());
                if (strike != null) {
                    // The strike is chained. A separate player gets the StrikeTask as its callback
                    // and plays the default chime, then runs the task when that chime completes or
                    // is stopped, or at once if a call is active.
                    StrikeTask strikeTask = new StrikeTask(this, currentAlarm, strike, time);
                    try {
                        ClockCallback player = create(this.context);
                        player.onStateChanged(strikeTask);
                        Ringtone2 media = currentAlarm.copy();
                        Log.i(ZDCLOCK, media.toString());
                        media.setRingtonePath(ResourceUris.getRawResourceUri(this.context, ResourceIds.DEFAULT_ICON_RES));
                        media.resetAudioStreamType();
                        player.onMediaChanged(media);
                    } catch (ClockDeleteException e) {
                        Log.i(ZDCLOCK, "strike setting is no effect");
                    }
                }
            }
        }
    }

    /**
     * Sends the strike as a broadcast rather than playing it here. It does so only when
     * StrikeFileUtil reports the template path's package as installed. The volume is the current
     * alarm's percentage converted to a stream index.
     */
    public final void sendStrike(long time, Strike file) {
        if (StrikeFileUtil.isPackageInstalled(this.context, file.getPath())) {
            Ringtone2 settings = this.clockLogic.getCurrentMedia();
            int volume = toVolumeIndex(settings.getVolumeValue(), settings.getAudioStreamType());
            // SDK version 3 gets the StrikeIntentV3 form of the broadcast.
            if (DeviceUtil.getSdkVersion() == 3) {
            	Log.i(ZDCLOCK, "send strike broadcast...");
            	this.context.sendBroadcast(new StrikeIntentV3(file, volume, time));
            } else {
            	this.context.sendBroadcast(new StrikeIntent(file, volume, time));
            }
        }
    }

    /**
     * Plays or vibrates for one alarm; a null ringtone means the default media. Volume restore is
     * always enabled first, so resetAudio puts the stream level back.
     */
    @Override
    public final void onMediaChanged(Ringtone2 ringtone) throws ClockDeleteException {
        long duration;
        if (ringtone == null) {
            ringtone = this.clockLogic.getDefaultMedia();
        }
        ringtone.enableRestoreVolume();
        // Only non-silent ringtones with tid 22 are checked. Ringer mode 0 always throws, mode 1
        // throws unless the ringtone vibrates, and any other mode plays. Example: mode 1 with
        // vibrate on gives ringerNormal false, isRingerOn true and isVibrate true, so neither
        // branch matches and play goes ahead.
        if (!(ringtone.isSilentRing() || ringtone.getTid() != 22)) {
            int ringerMode = this.audioManager.getRingerMode();
            boolean ringerNormal = ringerMode != 0 && 1 != ringerMode;
            if (!ringerNormal && (isRingerOn() && !ringtone.isVibrate() || !isRingerOn())) {
                throw new ClockDeleteException();
            }
        }
        // During a call nothing is played. There is at most a short vibration, and the Tasks still
        // run so chained work proceeds.
        if (ApiParams.isInCall(this.context)) {
            if (this.dataStore.isCityWeatherEnabled()) {
                getVibrator().vibrate(new long[]{0, 50, 100}, -1);
            }
            notifyCallbacks();
            return;
        }
        boolean vibrate;
        if (!ringtone.isVibrate()) {
            SettingsStore.isDebugMode();
            vibrate = false;
        } else {
            // A vibrating ringtone vibrates when it is marked silent or the ringer mode is not 0.
            // The pattern repeats from index 0 until it is cancelled.
            vibrate = ringtone.isSilentRing() || isRingerOn();
        }
        if (vibrate) {
            getVibrator().vibrate(new long[]{800, 800, 800, 800, 800}, 0);
            vibrate = true;
        }
        duration = vibrate ? ringtone.getDuration() : 0;
        if (duration == -1) {
            duration = 2000;
        }
        // keep the alarm stream (bit 0x10) out of the streams muted by ringer mode
        int MODE_RINGER_STREAMS_AFFECTED = Settings.System.getInt(this.context.getContentResolver(), "mode_ringer_streams_affected", 0);
        // Example: a stored value of 0x36 is written back as 0x36 & -17 = 0x26.
        Settings.System.putInt(this.context.getContentResolver(), "mode_ringer_streams_affected", MODE_RINGER_STREAMS_AFFECTED & -17);
        // When a source started, the timeout comes from the ringtone's duration, or from the file
        // length when that duration is -1.
        if (playRingtone(ringtone)) {
            duration = ringtone.getDuration();
            if ((duration == -1) && (this.mediaPlayer != null)) {
                duration = (long) this.mediaPlayer.getDuration();
            }
        }
        // Play-once alarms (-1) get no timeout and end through the completion listener. A positive
        // duration posts message 0, which stops playback after that many milliseconds. A duration
        // of 0 posts message 1, which stops playback after 3600000 ms, one hour.
        if (ringtone.getDuration() != -1) {
            if (duration > 0) {
                this.handler.sendEmptyMessageDelayed(0, duration);
            }
            if (duration == 0) {
                this.handler.sendEmptyMessageDelayed(1, 3600000);
            }
        }
    }

    /**
     * Appends without checking for duplicates, so a Task added twice runs twice per notification.
     */
    @Override
    public final void onStateChanged(Task task) {
        if (this.callbacks == null) {
            this.callbacks = new ArrayList();
        }
        this.callbacks.add(task);
    }

    /**
     * Plays every file in the current media's strike directory whose name ends with the formatted
     * hour, an underscore and the formatted minute. The hour comes from the 24-hour field.
     */
    public final void playTimedFiles(long min) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(min);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        Ringtone2 media = this.clockLogic.getCurrentMedia();
        media.getRingtonePath();
        Strike clockFile = Strike.parseUrl(media.getRingtonePath());
        if (clockFile != null && clockFile.getType() == Strike.TYPE_DIR) {
            String path = clockFile.getPath();
            String finalHour = TimeFormat.format(hour);
            String finalMinutes = TimeFormat.format(minutes);
            finalHour = finalHour + "_" + finalMinutes;
            File f = new File(path);
            if (f.exists()) {
                String[] files = f.list();
                if (files != null) {
                    for (String file_name : files) {
                        // split keeps only the text before the first dot, so for "x.y.ogg" only
                        // "x" is tested. Each match starts a new playback through onMediaChanged,
                        // which tears down the previous one, so with several matches the last one
                        // keeps playing.
                        if (file_name.split("\\.")[0].endsWith(finalHour)) {
                            File file = new File(path, file_name);
                            if (file.isFile()) {
                                Ringtone2 ringtone = media.copy();
                                ringtone.setRingtonePath(file.getPath());
                                ringtone.resetAudioStreamType();
                                try {
                                    onMediaChanged(ringtone);
                                } catch (ClockDeleteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
