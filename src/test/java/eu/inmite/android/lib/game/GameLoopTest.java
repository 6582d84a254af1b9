package eu.inmite.android.lib.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.object.component.SpriteComponent;

/**
 * The surface callbacks start the game and refresh threads, the game thread hands frames to the
 * renderer, and Game.stop() ends both threads. Robolectric's surface gives no canvas, so the test
 * draws frames itself, as the canvas thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoopTest
{
    private volatile int mDraws;

    @Test
    public void surfaceCallbacksStartTheThreadsAndStopEndsThem()
    {
        Context context = RuntimeEnvironment.getApplication();
        Game game = new Game("loopTest")
        {
            @Override
            public GameModelUpdater createGameModelUpdater(ObjectManager gameRoot)
            {
                // One object that is scheduled for drawing every frame.
                GameObject object = new GameObject(2);
                RenderComponent render = new RenderComponent(RenderComponent.PRIORITY_TILE);
                SpriteComponent sprite = new SpriteComponent(1, 1);
                sprite.setRenderComponent(render);
                sprite.setDrawable(new DrawableObject()
                {
                    @Override
                    public void draw(Canvas c, float x, float y, float width, float height)
                    {
                        mDraws++;
                    }
                });
                object.add(sprite);
                object.add(render);
                gameRoot.add(object);
                return new GameModelUpdater(gameRoot);
            }
        };
        CanvasSurfaceView view = new CanvasSurfaceView(context);
        game.setSurfaceView(view);
        game.bootstrap(context, new DisplayMetrics(), 100, 100, false);
        view.setRenderer(game.getRenderer());

        // What Android does once the view is shown: resume, surface created and sized, focus.
        SurfaceHolder holder = view.getHolder();
        view.onResume();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, 100, 100);
        view.onWindowFocusChanged(true);

        // Draw as the canvas thread would, until a frame came through and both threads are up.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < 50 && (mDraws == 0 || threads.size() < 2); i++)
        {
            game.getRenderer().onDrawFrame(canvas);
            threads.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet())
            {
                if (thread.getName().equals("loopTest") || thread.getName().equals("gameCycle"))
                {
                    threads.add(thread);
                }
            }
        }
        assertTrue(mDraws > 0);
        assertEquals(2, threads.size());

        game.stop();
        view.surfaceDestroyed(holder);
        for (Thread thread : threads)
        {
            assertFalse(thread.isAlive());
        }
    }
}
