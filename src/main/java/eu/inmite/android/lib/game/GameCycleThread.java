/*
 * Runs the game loop on its own thread, paced by a Timer: each timer tick sets a shared flag under
 * the signal monitor and notifies, and run wakes, clears it, then calls game.onCycle and
 * game.updateGameModel. onPause cancels the tick task, onResume replaces it, and cancel ends both
 * timer and loop.
 */
package eu.inmite.android.lib.game;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Thread for game cycle handling.
 */
public class GameCycleThread extends Thread {

    private final Game game;
    private final Timer cycleTimer;
    private final int period;
    private boolean canceled;
    private TimerTask cycleTimerTask;
    private Signal signal = new Signal();

    /**
     * for affecting thread synchronization
     */
    private class Signal {
        /**
         * Ticks that arrive while a cycle is still running collapse into a single pending cycle.
         */
        boolean signal = false;
    }

    public GameCycleThread(Game game, int period) {
        super("gameCycle");
        this.game = game;
        cycleTimer = new Timer("gameCycleTimer");
        this.period = period;
    }

    @Override
    public void run() {
        try {
            onResume();

            while (true) {
                if (canceled) {
                    break;
                }
                synchronized (signal) {
                    // The loop guards against spurious wakeups; cancel notifies so a waiting
                    // thread sees canceled and returns.
                    while (!canceled && !signal.signal) {
                        signal.wait();
                    }
                    if (canceled) {
                        return;
                    }
                    signal.signal = false;
                }
                game.onCycle(null);
                game.updateGameModel();
            }
        } catch (InterruptedException e) {
        }
    }

    public void onPause() {
        if (cycleTimerTask != null) {
            cycleTimerTask.cancel();
        }
    }

    public void onResume() {
        if (cycleTimerTask != null) {
            cycleTimerTask.cancel();
        }

        cycleTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (signal) {
                    signal.signal = true;
                    signal.notify();
                }
            }
        };
        // The first tick comes after period ms, then every period ms; period 40 gives about 25
        // cycles per second.
        cycleTimer.scheduleAtFixedRate(cycleTimerTask, period, period);
    }

    public void cancel() {
        canceled = true;
        onPause();
        cycleTimer.cancel();

        synchronized (signal) {
            signal.notify();
        }
    }
}
