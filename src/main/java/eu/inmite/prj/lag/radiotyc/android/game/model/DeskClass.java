/*
 * Serializable description of a kind of desk: id, name, starting level, the central mix flag and
 * the item types it accepts.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DeskClass implements Serializable
{
    private static final long serialVersionUID = 3675171142770804321L;

    public int id;
    public String name;
    public int levelFrom;
    public boolean requiresCentralMix;
    public List<ItemType> itemTypes = new LinkedList<ItemType>();

}
