package eu.inmite.android.lib.game.object;

import eu.inmite.android.lib.game.object.system.CachingBitmapSystem;
import eu.inmite.android.lib.game.object.system.CameraSystem;
import eu.inmite.android.lib.game.object.system.RenderSystem;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.object.system.TimeSystem;
import eu.inmite.android.lib.game.object.system.input.InputGameInterface;
import eu.inmite.android.lib.game.object.system.input.InputSystem;

import java.util.ArrayList;

/**
 * The systems shared by all objects, reached through {@link BaseObject#sSystemRegistry}. Game
 * fills the fields during bootstrap. It is built while BaseObject is being loaded, so nothing here
 * may read the registry.
 */
public class ObjectRegistry extends BaseObject
{
    public ContextParameters contextParameters;
    public InputSystem inputSystem;
    public InputGameInterface inputGameInterface;
    public SelectionSystem selectionSystem;
    public CameraSystem cameraSystem;
    public GameObjectManager gameObjectManager;
    public GameObjectFactory gameObjectFactory;
    public CachingBitmapSystem bitmapSystem;
    public RenderSystem renderSystem;
    public TimeSystem timeSystem;

    private final ArrayList<BaseObject> mItemsNeedingReset = new ArrayList<BaseObject>();

    /**
     * The object is reset whenever the registry is.
     */
    public void registerForReset(BaseObject object)
    {
        mItemsNeedingReset.add(object);
    }

    @Override
    public void reset()
    {
        for (BaseObject object : mItemsNeedingReset)
        {
            object.reset();
        }
    }
}
