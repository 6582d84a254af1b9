/*
 * Serializable wall segment with a side, a position along it, an optional item and a style.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class Wall implements Serializable
{

    private static final long serialVersionUID = -6005579319684742292L;
    public int id;
    public Item item;
    public int side;
    public int position;
    public int style;
}
