/*
 * Serializable summary of one player's radio: owner, name, level, studio and building size, gold,
 * reputation, ratings, advertisement settings and antenna. Equality and hashing use only userId,
 * so two snapshots of the same user's radio count as the same key in maps and sets such as the
 * friend radio map in RadioTycoon.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class RadioInfo implements Serializable
{
    private static final long serialVersionUID = 2871143039103725901L;

    public long userId;
    public String picture;
    public String userName;
    public String name;
    public int level;
    public int studioSizeId;
    public int antennaId;
    public long gold;
    public int reputation;
    public int ratings;
    public int studioSize;
    public int buildingSize;
    public boolean employee;

    public boolean isEmployee;
    public int advertisementRate;
    public int minAdRate;
    public int maxAdRate;
    public boolean canSetAdvertisement;
    public ItemClass antenna;
    public boolean bankrotable;

    @Override public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit userId into an int by XORing its high and low halves, so ids differing
        // only in the upper 32 bits still tend to hash apart.
        result = (int) (prime * result + (userId ^ (userId >>> 32)));
        return result;
    }

    @Override public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        RadioInfo other = (RadioInfo) obj;
        // All other fields are ignored, so a stale and a fresh RadioInfo for one user compare
        // equal.
        return userId == other.userId;
    }
}
