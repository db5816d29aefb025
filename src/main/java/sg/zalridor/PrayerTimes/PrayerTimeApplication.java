package sg.zalridor.PrayerTimes;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@EApplication
public class PrayerTimeApplication extends Application {

    /* Helper fields */
    @Pref
    MyPrefs_ myPrefs;

    /* Temporary variables */
    private MediaPlayer mMp;
    private WakeLock mWl;
    private PowerManager mPm;

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets Lato Regular as the default font for Calligraphy-styled views.
        CalligraphyConfig.initDefault("fonts/Lato-Regular.ttf",
                R.attr.fontPath);
        mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // One partial wake lock keeps the CPU running while azan audio plays with the screen off.
        mWl = mPm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AzanWakeLock");
    }

    public void playAzan(Uri soundUri) {
        playAzan(soundUri, AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * Reuses the existing player when present; one that is still playing rejects another data
     * source, so the call fails, is only logged and leaves that azan playing. A player that fails
     * to start is released, so the next call builds a fresh one.
     */
    public void playAzan(Uri soundUri, int streamType) {
        if (mMp == null) {
            mMp = new MediaPlayer();
        }

        try {
            mMp.setDataSource(this, soundUri);
            mMp.setLooping(false);
            mMp.setAudioStreamType(streamType);
            mMp.prepare();

            mMp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion makes the next call build a fresh player.
                    mMp.release();
                    mMp = null;
                    if (mWl.isHeld()) mWl.release();
                }
            });

            // The 5-minute timeout (300000 ms) frees the lock even if completion never fires.
            if (!mWl.isHeld()) mWl.acquire(5 * 60 * 1000);
            mMp.start();

        } catch (Exception e) {
            e.printStackTrace();
            if (!mMp.isPlaying()) {
                mMp.release();
                mMp = null;
            }
        }
    }

    public void stopAzan() {
        // Nothing is playing and no lock is held by this class when the player is null.
        if (mMp == null) return;

        if (mMp.isPlaying()) {
            mMp.stop();
            // The stop flags are recorded only when the user interrupts audio that is still
            // playing.
            myPrefs.edit().userStopNotificationAzan().put(true).apply();
            myPrefs.edit().userStopAlarmAzan().put(true).apply();
        }
        // A stopped player cannot take a new data source, so drop it
        mMp.release();
        mMp = null;

        if (mWl.isHeld()) mWl.release();
    }
}
