/*
 * Serializable studio size tier: required ratings and level, size, gold cost, building size and
 * the id of the next tier.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class StudioSizeInfo implements Serializable
{
    private static final long serialVersionUID = 2080405072762200318L;
    public int id;
    public int ratingsRequired;
    public int levelRequired;
    public int size;
    public int costOfGold;
    public int buildingSize;
    public int nextStudioSizeId;
}
