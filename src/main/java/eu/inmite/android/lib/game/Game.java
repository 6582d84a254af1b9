/*
 * Drives a canvas-based game. Bootstrap builds, only once, the static system registry in
 * BaseObject and a MainLoop of systems and object managers, and start launches a GameThread loop
 * and a GameCycleThread. The lifecycle methods then pause, resume or stop both threads together.
 * Subclasses supply a GameModelUpdater, which receives init and cycle parameters and applies its
 * model changes through updateGameModel while the loop is held paused. Touch events from the
 * attached CanvasSurfaceView go to the registry's InputSystem, and closely spaced move events are
 * throttled.
 */
package eu.inmite.android.lib.game;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import eu.inmite.prj.lag.radiotyc.android.R;

import eu.inmite.android.lib.game.object.AllocationGuard;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.ContextParameters;
import eu.inmite.android.lib.game.object.GameObjectFactory;
import eu.inmite.android.lib.game.object.GameObjectManager;
import eu.inmite.android.lib.game.object.MainLoop;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.system.CachingBitmapSystem;
import eu.inmite.android.lib.game.object.system.CameraSystem;
import eu.inmite.android.lib.game.object.system.RenderSystem;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.object.system.TimeSystem;
import eu.inmite.android.lib.game.object.system.input.InputGameInterface;
import eu.inmite.android.lib.game.object.system.input.InputSystem;

public abstract class Game
{
    public String mName;
    private boolean mRunning;
    private boolean mBootstrapComplete;
    private GameCycleThread mGameCycleThread;
    private int mCycleInterval;
    private CanvasSurfaceView mSurfaceView;
    
    private long mLastTouchTime = 0;

    private GameModelUpdater mGameModelUpdater;
    
    private Thread mLoopThread;
    private GameThread mGameThread;
    private GameRenderer mRenderer;
    private ContextParameters mContextParameters;
    private ObjectManager mGameRoot;
    private ObjectManager mGameObjectRoot;
    
    public Game(String name)
    {
        mName = name;
        mRunning = false;
        mBootstrapComplete = false;
        mContextParameters = new ContextParameters();
    }
    
    /**
     * Called during bootstrap after the input, selection, camera and object managers are
     * registered but before the bitmap and render systems are, so an override cannot use those two
     * registry entries yet.
     */
    public void onGameBootstrap(Context context, GameObjectManager gameObjectManager){
    	
    }
    
    /**
     * Does its work only on the first successful call; later calls return without changing
     * anything, even when given different sizes or a different readOnly value.
     */
    public void bootstrap(Context context, DisplayMetrics dm, int renderResolutionX, int renderResolutionY, boolean readOnly) {
    	if (!mBootstrapComplete)
        {
    		mRenderer = new GameRenderer(context, this, renderResolutionX, renderResolutionY);
   
    		mContextParameters.viewWidth = dm.widthPixels;
            mContextParameters.viewHeight = dm.heightPixels;
            // The usable height is reduced by 25 pixels scaled by density: 1280 pixels at density
            // 2.0 become 1280 - 50 = 1230.
            mContextParameters.viewHeight -= ((int) (25 * dm.density));
            mContextParameters.gameWidth = renderResolutionX;
            mContextParameters.gameHeight = renderResolutionY;
            mContextParameters.context = context;
            mContextParameters.density = dm.density;
            
            // Store the view parameters in the registry
            BaseObject.sSystemRegistry.contextParameters = mContextParameters;

            
         // Create the various object managers
            MainLoop mainLoop = new MainLoop();
            
            // Systems are added to the MainLoop in this order: time, input interface, selection,
            // camera, the registered object manager and then the game object root. mGameRoot is
            // what the GameThread runs and what updateGameModel commits.
            mGameRoot = mainLoop;
            BaseObject.sSystemRegistry.timeSystem = new TimeSystem();
            mainLoop.add(BaseObject.sSystemRegistry.timeSystem);

            // Create input system
            InputSystem inputSystem = new InputSystem();
            BaseObject.sSystemRegistry.inputSystem = inputSystem;
            // Only the input and camera systems are also registered for reset.
            BaseObject.sSystemRegistry.registerForReset(inputSystem);
            
         // Create invisible input object, which can be access by game easily
            InputGameInterface inputGameInterface = new InputGameInterface();
            mainLoop.add(inputGameInterface);
            BaseObject.sSystemRegistry.inputGameInterface = inputGameInterface;
            
            SelectionSystem selectionSystem = new SelectionSystem();
            selectionSystem.setReadOnly(readOnly);
            mainLoop.add(selectionSystem);
            BaseObject.sSystemRegistry.selectionSystem = selectionSystem;
        
         // Create camera system
            CameraSystem cameraSystem = new CameraSystem();
            BaseObject.sSystemRegistry.cameraSystem = cameraSystem;
            BaseObject.sSystemRegistry.registerForReset(cameraSystem);
            mainLoop.add(cameraSystem);
            
            
            
            // Both object managers take twice the view width as their argument, which gives 1440
            // for a view 720 pixels wide.
            GameObjectManager gameObjectManager = new GameObjectManager(mContextParameters.viewWidth * 2);
            BaseObject.sSystemRegistry.gameObjectManager = gameObjectManager;
            mainLoop.add(gameObjectManager);
            
            GameObjectFactory gameObjectFactory = new GameObjectFactory();
            BaseObject.sSystemRegistry.gameObjectFactory = gameObjectFactory;
            
            mGameObjectRoot = new GameObjectManager(mContextParameters.viewWidth * 2);
            
            // The updater is built around mGameObjectRoot, a manager separate from the one stored
            // in the registry.
            mGameModelUpdater = createGameModelUpdater(mGameObjectRoot);
            mainLoop.add(mGameObjectRoot);
            
            //Bootstrap game method to init everything needed
            onGameBootstrap(context, gameObjectManager);
            
            CachingBitmapSystem bitmapSystem = new CachingBitmapSystem(context);
            BaseObject.sSystemRegistry.bitmapSystem = bitmapSystem;
            RenderSystem renderSystem = new RenderSystem();
            BaseObject.sSystemRegistry.renderSystem = renderSystem;
            
    	
            mGameThread = new GameThread(mRenderer);
            mGameThread.setGameRoot(mGameRoot);
            
			// The refresh interval is read from a string resource and must parse as an integer.
			// Otherwise parseInt throws before mBootstrapComplete is set, and a later call runs
			// the whole setup again.
			mCycleInterval = Integer.parseInt(context.getString(R.string.config_refresh_interval));
			mGameCycleThread = new GameCycleThread(this, mCycleInterval);
            
            mBootstrapComplete = true;
        }
    }
    
    public void start(){
        // The first call starts both threads. Later calls while running only resume them. After
        // stop() a new cycle thread is made, since a finished thread cannot start again.
        if (!mRunning){
            assert mLoopThread == null;
            if (mGameCycleThread == null) {
                mGameCycleThread = new GameCycleThread(this, mCycleInterval);
            }
            Runtime.getRuntime().gc();
            DebugLog.d(mName, "Start!");
            mLoopThread = new Thread(mGameThread);
            mLoopThread.setName(mName);
            mLoopThread.start();
            mGameCycleThread.start();
            mRunning = true;
            AllocationGuard.sGuardActive = false;
        }
        else {
            mGameThread.resumeGame();
            mGameCycleThread.onResume();
        }
    }
    
    /**
     * Stops the cycle thread and waits for it first, then stops the loop thread and waits for it,
     * after resuming the loop if it was paused. If a join is interrupted, that thread is
     * interrupted and its reference is still dropped, so the next start creates fresh threads.
     */
    public void stop(){
        if (mRunning){
            DebugLog.d(mName, "Stop!");
            if (mGameThread.getPaused()){
                mGameThread.resumeGame();
            }
            
            mGameCycleThread.cancel();
            try {
            	mGameCycleThread.join();
            } catch (InterruptedException e){
            	mGameCycleThread.interrupt();
            }
            mGameCycleThread = null;
            
            
            mGameThread.stopGame();
            try {
            	mLoopThread.join();
            } catch (InterruptedException e){
            	mLoopThread.interrupt();
            }
            mLoopThread = null;
            
            mRunning = false;
            AllocationGuard.sGuardActive = false;
        }
        
    }
    

    public GameRenderer getRenderer(){
    		return mRenderer;
    }
    
    /**
     * Playing game pause functions
     */
    public void onPause()
    {
        // Does nothing unless the game is running, which also covers a call made before start.
        if (mRunning)
        {
            mGameThread.pauseGame();
            mGameCycleThread.onPause();
        }
    }
    public void onResume(Context context, boolean hostChanged)
    {
        // Both threads are resumed only when the host changed while running. In every other case,
        // including a running game with an unchanged host, the renderer and registry just take the
        // new context and nothing is resumed.
        if (hostChanged && mRunning) 
        {
            mGameThread.resumeGame();
            mGameCycleThread.onResume();
        }
        else
        {
            mRenderer.setContext(context);
            BaseObject.sSystemRegistry.contextParameters.context = context;
        }
    }
    /**
     * Starts the game on first use, or resumes both threads if the game is running and paused; a
     * game that is running and not paused is left as it is.
     */
    public void onSurfaceReady()
    {
        DebugLog.d(mName, "Surface Ready");
        if (!mRunning) 
        {
        	start();
        } 
        else 
        {
            if (mGameThread.getPaused() && mRunning) 
            {
                mGameThread.resumeGame();
                mGameCycleThread.onResume();
            }
        }
    }
    
    public void setSurfaceView(CanvasSurfaceView surfaceView) {
		mSurfaceView = surfaceView;
		// The listener returns true for every touch, consuming it. While the game is paused,
		// events are dropped without updating mLastTouchTime.
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isPaused()) {
					onTouchEvent(event);
					
					long ms = System.currentTimeMillis();
					// A move event less than 32 ms after the previous touch blocks the UI thread
					// for 32 ms and then until the renderer finishes drawing: moves at 1000 and
					// 1020 ms are 20 ms apart, so the second one waits. The stored time is taken
					// before the wait, so the next gap is measured from 1020.
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (ms - mLastTouchTime < 32) {
							// force waiting
							try {
								Thread.sleep(32);
							} catch (InterruptedException e) {
							}
							getRenderer().waitDrawingComplete();
						}
					}
					
					mLastTouchTime = ms;
				}
				
				return true;
			}
		});
	}
    
    public void onSurfaceLost() {
        DebugLog.d(mName, "Surface Lost");
    }
    public void onSurfaceCreated()
    {
        DebugLog.d(mName, "Surface Created");
    }
    
    public void setSoundEnabled(boolean enabled)
    {
    	// TODO
    }
    
    public void setControlOptions(boolean controlViaCenterHold, boolean tiltControls, int tiltSensitivity, int movementSensitivity)
    {
    	// TODO
    }
    
    public void setSafeMode(boolean safeMode){
    	// TODO
    }
    
    /**
     * Needs bootstrap first, since the time system is only registered there.
     */
    public float getGameTime(){
    	return BaseObject.sSystemRegistry.timeSystem.getGameTime();
    }
    
    public boolean isPaused(){
        // False whenever the game is not running, whatever state the loop thread is in.
        return mRunning && mGameThread != null && mGameThread.getPaused();
    }
    
    public void setKeyConfig(int up, int down, int left, int right){
    	// TODO
    }

	public abstract GameModelUpdater createGameModelUpdater(
			ObjectManager gameRoot);
    
    /**
     * onCycle and init pass their parameters straight to the updater created in bootstrap, so both
     * need bootstrap to have run.
     */
    public final void onCycle(String[] params){
    	mGameModelUpdater.onCycle(params);
    }
    
    public final void init(String[] params){
    	mGameModelUpdater.onInit(params);
    }
    
    public final void updateGameModel(){
    	
    	// The game thread is paused and its current update finished, so model changes and
    	// commitUpdates do not run alongside the loop. A game paused before stays paused.
    	boolean wasPaused = mGameThread.getPaused();
    	mGameThread.pauseGame();
    	mGameThread.waitUpdateComplete();
    	
    	mGameModelUpdater.onUpdate();
    	mGameRoot.commitUpdates();
    	
    	if (!wasPaused) {
    		mGameThread.resumeGame();
    	}
    }
    
    public boolean onTouchEvent(MotionEvent event) {

       // Only down, up and move actions reach the input system, as view coordinates; other
       // actions, and any event while the game is not running, are ignored, yet true is still
       // returned.
       if(mRunning){
           switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
        	    BaseObject.sSystemRegistry.inputSystem.touchDown(event.getX(), event.getY());
                break;
           case MotionEvent.ACTION_UP:
               BaseObject.sSystemRegistry.inputSystem.touchUp(event.getX(), event.getY());
               break;
           case MotionEvent.ACTION_MOVE:
               BaseObject.sSystemRegistry.inputSystem.touchMove(event.getX(), event.getY());
               break;
           }
        }
        return true;
    }
    
    public GameModelUpdater getGameModelUpdater(){
    	return mGameModelUpdater;
    }
    
}
