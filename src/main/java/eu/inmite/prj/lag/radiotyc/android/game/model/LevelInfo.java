/*
 * One game level's rating requirement and employee cap, linked to the following level.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

public class LevelInfo
{
    public int ratingsRequired;
    public int number;
    public int id;
    public LevelInfo nextLevel;
    public int maxEmployees;
}
