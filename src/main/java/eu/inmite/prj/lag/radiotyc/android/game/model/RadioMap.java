/*
 * The loaded studio layout: items by id, a square tile grid and two rows of walls.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import eu.inmite.prj.lag.radiotyc.android.Constants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RadioMap implements Serializable
{
    private static final long serialVersionUID = -7729312919536417779L;

    public Map<Integer, Item> itemMap;
    /**
     * Fixed at STUDIO_MAX_SIZE in both dimensions whatever the actual studio size; cells stay null
     * until filled.
     */
    public Tile[][] tiles = new Tile[Constants.STUDIO_MAX_SIZE][Constants.STUDIO_MAX_SIZE];
    /**
     * One slot per position along the right side; the left side has its own array of the same
     * length.
     */
    public Wall[] rightWalls = new Wall[Constants.STUDIO_MAX_SIZE];
    public Wall[] leftWalls = new Wall[Constants.STUDIO_MAX_SIZE];

    public RadioMap()
    {
        // Starts empty, so RadioTycoon.isUpgradable can iterate its values before any item is
        // loaded.
        itemMap = new HashMap<Integer, Item>();
    }
}
