/*
 * Wraps a SoundPool so short sounds loaded from resource ids or content URIs can be played later
 * by the same key at a volume matching the device's stream setting. Load calls map each key to a
 * pool sound id, play looks the id up and scales by current over maximum stream volume, and
 * release frees the pool. A load call must come first, since it also fetches the AudioManager that
 * playback uses.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class SoundPlayer
{
    private AudioManager audioManager;
    private SoundPool soundPool;
    private SparseArray resourceSoundIds;
    private Map uriSoundIds;
    private Context context;
    private int streamType;

    public SoundPlayer(final Context context, int streamType)
    {
        // Chains to the one-argument constructor, then swaps its music-stream pool for one on the
        // requested stream, so playback and volume use the same stream.
        this(context);
        this.streamType = streamType;
        soundPool.release();
        soundPool = new SoundPool(10, streamType, 0);
    }

    public SoundPlayer(final Context context)
    {
        // Without a stream argument the pool plays on the music stream while volume is read from
        // the ring stream.
        streamType = AudioManager.STREAM_RING;
        this.context = context.getApplicationContext();
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    public final void loadResources(final int... resIds)
    {
        if (audioManager == null)
        {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (resourceSoundIds == null)
        {
            resourceSoundIds = new SparseArray();
        }
        for (int resId : resIds)
        {
            // SoundPool loads in the background, so playing right after loading may produce no
            // sound; loading the same id again replaces its mapping.
            int soundId = soundPool.load(context, resId, 1);
            resourceSoundIds.append(resId, soundId);
        }
    }

    public final void loadUris(final Uri... uris)
    {
        if (audioManager == null)
        {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (uriSoundIds == null)
        {
            uriSoundIds = new HashMap();
        }
        for (Uri uri : uris)
        {
            AssetFileDescriptor assetFileDescriptor = null;
            try
            {
                assetFileDescriptor = context.getContentResolver()
                        .openAssetFileDescriptor(uri, "r");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // A URI that cannot be opened is skipped and gets no mapping, so playUri ignores
                // it.
                continue;
            }
            int soundId = soundPool.load(assetFileDescriptor, 1);
            uriSoundIds.put(uri, Integer.valueOf(soundId));
            try
            {
                assetFileDescriptor.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    public final void play(int resId)
    {
        if (resourceSoundIds != null)
        {
            Integer soundId = (Integer) resourceSoundIds.get(resId);
            if (soundId != null)
            {
                playLoaded(soundId.intValue());
            }
        }
    }

    public final void playUri(Uri uri)
    {
        if (uriSoundIds != null)
        {
            Integer soundId = (Integer) uriSoundIds.get(uri);
            if (soundId != null)
            {
                playLoaded(soundId.intValue());
            }
        }
    }

    private void playLoaded(int soundId)
    {
        int currentVolume = audioManager.getStreamVolume(streamType);
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        // E.g. volume 5 of 15 gives 0.33 on both channels; the sound plays once at normal rate
        // with priority 1.
        float volume = (float) currentVolume / maxVolume;
        soundPool.play(soundId, volume, volume, 1, 0, 1.0F);
    }


    public final void release()
    {
        soundPool.release();
        if (resourceSoundIds != null)
        {
            resourceSoundIds.clear();
        }
        if (uriSoundIds != null)
        {
            uriSoundIds.clear();
        }
    }

}
