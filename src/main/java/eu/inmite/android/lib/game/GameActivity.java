package eu.inmite.android.lib.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract Activity to help with game initialization and handling.
 */
public abstract class GameActivity extends Activity {

    /**
     * Shared by every instance; loadBitmap decodes with these options.
     */
    private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

    /**
     * View the game is rendered into.
     */
    private CanvasSurfaceView mGameSurfaceView;
    protected Game mGame;
    protected boolean mReadOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options are static, so RGB_565 applies to bitmaps loaded by any instance once one
        // has been created.
        sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        mGameSurfaceView = new CanvasSurfaceView(this);

        mReadOnly = isReadOnly();

        // Subclasses must assign mGame before calling super.onCreate, or creation fails here.
        if (mGame == null) {
            throw new RuntimeException("game instance cannot be null");
        }

        // prepare display data parameters

        mGame.setSurfaceView(mGameSurfaceView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height passed is reduced by 25 scaled by density. For example, 1280 pixels at
        // density 2.0 gives 1280 - 50 = 1230.
        mGame.bootstrap(this, dm, dm.widthPixels, (int) (dm.heightPixels - 25 * dm.density), mReadOnly);

        mGameSurfaceView.setRenderer(mGame.getRenderer());

        onAddGameSurfaceView(mGameSurfaceView);
    }

    /**
     * This method adds GameSurfaceView to the layout.
     *
     * @param gameSurfaceView the view to add
     */
    protected void onAddGameSurfaceView(CanvasSurfaceView gameSurfaceView) {
        setContentView(gameSurfaceView);
    }

    @Override
    protected void onDestroy() {
        DebugLog.d("AndouKun", "onDestroy()");
        mGame.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The game is paused before the surface view and its renderer.
        super.onPause();
        DebugLog.d("AndouKun", "onPause");
        // pause game
        mGame.onPause();
        mGameSurfaceView.onPause();
        mGame.getRenderer().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.d("AndouKun", "onResume");
        // The surface view resumes before the game, the reverse of the order in onPause.
        mGameSurfaceView.onResume();
        mGame.onResume(this, true);
    }

    protected abstract boolean isReadOnly();

    /**
     * Helper function to load image
     *
     * @param context
     * @param resourceId
     * @return the decoded bitmap, or null if context is null
     */
    protected Bitmap loadBitmap(Context context, int resourceId) {
        Bitmap bitmap = null;

        if (context != null) {
            InputStream is = context.getResources().openRawResource(resourceId);

            // The stream is closed even if decoding throws, and a failure to close is ignored.
            try {
                bitmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
        return bitmap;
    }

    /**
     * @return the game instance
     */
    public Game getGame() {
        return mGame;
    }
}
