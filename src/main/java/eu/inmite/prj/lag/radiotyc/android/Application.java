/*
 * Application subclass that serves app-wide objects: getSystemService answers four custom names,
 * returning the stored game model and lazily creating the image loader (after installing a
 * file-backed response cache), the database helper and a media player, and passes other names to
 * the platform. It also plays background music: playMusic picks a random resource from the static
 * pool given to fillSongsPool and either creates a player or reuses the existing one, and
 * stopMusic releases it. The same mPlayer field is shared by getSystemService, playMusic,
 * stopMusic and setOnCompletionListener, but only the first two are synchronized on the instance.
 */
package eu.inmite.prj.lag.radiotyc.android;

import android.content.ComponentName;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import eu.inmite.prj.lag.radiotyc.android.db.DatabaseHelper;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ResponseCache;
import java.util.Locale;

public class Application extends android.app.Application {
	/**
	 * Set only through setRadioTycoon and returned as-is by getSystemService, so lookups give null
	 * until it is set.
	 */
	private RadioTycoon mRadioTycoon;
	private ImageLoader mImageLoader;
    private Locale mOriginalLocale;
    private DatabaseHelper mDatabaseHelper;
    private MediaPlayer mPlayer;

    public static final String MEDIA_PLAYER_SERVICE = "MediaPlayerService";

	public synchronized Object getSystemService(String name) {
		if (RadioTycoon.RADIO_TYCOON_MODEL.equals(name)) {
			return mRadioTycoon;
		} else if ("com.google.android.imageloader".equals(name)) {
			// The response cache becomes the process-wide default before the first loader is
			// built; cacheDir may be null, in which case MyResponseCache maps no URI to a file.
			if (mImageLoader == null) {
				// initialize cache folder
	            File cacheDir = getExternalCacheDirCompat();
	            ResponseCache.setDefault(new MyResponseCache(cacheDir));
	            
	            // init image loader
	            mImageLoader = new ImageLoader();
			}
            return mImageLoader;
		} else if (DatabaseHelper.DATABASE_HELPER_SERVICE.equals(name)) {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new DatabaseHelper(this);
            }
            return mDatabaseHelper;
        } else if (MEDIA_PLAYER_SERVICE.equals(name)) {
            if (mPlayer == null) {
                // The first lookup creates a player for one fixed raw track, separate from the
                // song pool; playMusic later reuses this same field, resetting it to a pool song
                // if it is not playing.
                mPlayer = MediaPlayer.create(this, R.raw.klasika);
            }
            return mPlayer;
        } else {
			return super.getSystemService(name);
		}
	}

    /**
     * Captures the configuration locale on the first call and keeps it, so later calls return that
     * first value even after updateLocale changes the configuration; the first call must come
     * before any locale change.
     */
    public Locale getOriginalLocale() {
        if (mOriginalLocale == null) {
            mOriginalLocale = getResources().getConfiguration().locale;
        }
        return mOriginalLocale;
    }

    public void setRadioTycoon(RadioTycoon radioTycoon) {
        mRadioTycoon = radioTycoon;
    }

    
    /**
     * Returns the platform's external cache directory when that method exists, else a path under
     * writable external storage, else null; e.g. package p gives root/Android/data/p/cache.
     */
    private File getExternalCacheDirCompat() {
        // getExternalCacheDir is looked up reflectively, it may be missing on older platforms
        Method getExternalCacheDirMethod = null;
        try {
            getExternalCacheDirMethod = getClass().getMethod("getExternalCacheDir");
        } catch (NoSuchMethodException e) {
        }
        if (getExternalCacheDirMethod != null) {
            try {
                return (File) getExternalCacheDirMethod.invoke(this);
            } catch (InvocationTargetException ite) {
                Log.w(Constants.LOGTAG, "Unable to invoke getExternalCacheDir", ite);
            } catch (IllegalAccessException e) {
                Log.w(Constants.LOGTAG, "Unable to invoke getExternalCacheDir", e);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }

        // fall back to the cache folder on external storage
        File root = Environment.getExternalStorageDirectory();
        // The fallback path is only built when the storage root can be written, and the directory
        // is not created here.
        if (root != null && root.canWrite()) {
            ComponentName comp = new ComponentName(this, getClass());
            return new File(root, "Android/data/" + comp.getPackageName() + "/cache");
        }

        return null;
    }

    /**
     * Goes through getSystemService, which creates the player when needed, then the application
     * context; throws when both give null, as when MediaPlayer.create returns null.
     */
    protected MediaPlayer getMediaPlayer() {
        MediaPlayer player = (MediaPlayer) getSystemService(MEDIA_PLAYER_SERVICE);
        if (player == null) {
            // try global context
            player = (MediaPlayer) getApplicationContext().getSystemService(MEDIA_PLAYER_SERVICE);
        }

        if (player == null) {
            throw new IllegalStateException("MediaPlayer not available");
        }

        return player;
    }

    public synchronized void playMusic() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                return;
            }
            // player is not playing (finished?)  restart music
            mPlayer.stop();
            mPlayer.reset();
        }
        // Returns -1 when the pool is null or empty; in that case an existing player has already
        // been reset and stays silent.
        int nextSongRes = selectNextSong();
        if (nextSongRes == -1) {
            Log.d("???", "No music resources");
            return;
        }
        if (mPlayer == null) {
            // MediaPlayer.create prepares the player itself, whereas the reuse branch must set the
            // data source and call prepare before start.
            mPlayer = MediaPlayer.create(this, nextSongRes);
            mPlayer.start();
        } else {
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(nextSongRes);
                // The offset and length select this resource's slice of the package file, and the
                // descriptor can be closed once setDataSource has taken it.
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                Log.e("???", "Error while starting next song music", e);
                Toast.makeText(this, "Error while initializing music", Toast.LENGTH_LONG).show();
                // Clearing the field makes the next playMusic take the create branch.
                mPlayer = null;
            }
        }
    }

    /**
     * The player is released and discarded, so the next playMusic creates a new one without any
     * listener set earlier.
     */
    public void stopMusic() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Only reaches a player that already exists; a player created later by playMusic after
     * stopMusic starts with no listener.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(onCompletionListener);
        }
    }
    
    /**
     * Raw resource ids to choose from; fillSongsPool stores the array it receives, not a copy.
     */
    protected static int songsPool[] = null;

    /**
     * Picks a uniform random index: with 3 songs, Math.random() of 0.7 gives (int) 2.1 = 2, the
     * third id.
     */
    private static synchronized int selectNextSong() {
        return (songsPool != null && songsPool.length > 0) ? songsPool[(int)(Math.random() * songsPool.length)] : -1;
    }

    public static synchronized void fillSongsPool(int ... songs) {
        songsPool = songs;
    }
}
