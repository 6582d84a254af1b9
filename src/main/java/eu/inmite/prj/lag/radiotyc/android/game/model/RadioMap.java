package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RadioMap implements Serializable
{
    private static final long serialVersionUID = -7729312919536417779L;

    public Map<Integer, Item> itemMap;
    /**
     * Fixed 19 by 19 grid with one wall slot per index on each side; every slot starts null.
     */
    public Tile[][] tiles = new Tile[19][19];
    public Wall[] rightWalls = new Wall[19];
    public Wall[] leftWalls = new Wall[19];

    public RadioMap()
    {
        itemMap = new HashMap<Integer, Item>();
    }
}
