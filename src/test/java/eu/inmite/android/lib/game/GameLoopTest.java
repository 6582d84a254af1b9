package eu.inmite.android.lib.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The street's game: a ready surface starts its game and refresh threads, the game thread hands
 * frames to the renderer, a stopped game starts again, and closing the screen (Game.stop()) ends
 * both threads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoopTest extends AppTest
{
    @Test
    public void surfaceStartsTheThreadsAndClosingTheScreenEndsThem()
    {
        StreetActivity street = openStreet();
        Game game = startGame(street);
        List<Thread> threads = new ArrayList<Thread>();
        idleUntil("the game and refresh threads", () -> gameThreads(threads).size() == 2);
        drawFrame(street, game);

        // stopped, the game starts again when its surface is ready again
        game.stop();
        game.onSurfaceReady();
        idleUntil("the threads to run again", () -> gameThreads(threads).size() == 2);
        drawFrame(street, game);

        controller(street).pause().stop().destroy();
        for (Thread thread : threads)
        {
            assertFalse(thread.getName(), thread.isAlive());
        }
        assertEquals(0, gameThreads(new ArrayList<Thread>()).size());
    }

    private static List<Thread> gameThreads(List<Thread> threads)
    {
        threads.clear();
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread.isAlive() && (thread.getName().equals("streetGame") || thread.getName().equals("gameCycle")))
            {
                threads.add(thread);
            }
        }
        return threads;
    }
}
