/*
 * Integer constants for messages, item states, facing directions, desk states and object kinds,
 * most of them paired with a string code of the same name prefixed CODE_.
 */
package eu.inmite.android.lib.game;

public class Consts {
    
    // Communication values

    /**
     * Communication message types
     */
    public static final int MESSAGE_TYPE_NOTIF = 1;
    /**
     * Message types run from 1 to 3, and each has a CODE_MESSAGE_TYPE_ string below with the same
     * suffix.
     */
    public static final int MESSAGE_TYPE_INFORM = 2;
    public static final int MESSAGE_TYPE_CONFIRM = 3;


    public static final String CODE_MESSAGE_TYPE_NOTIF = "NOTIFICATION";
    public static final String CODE_MESSAGE_TYPE_INFORM = "INFORMATION";
    public static final String CODE_MESSAGE_TYPE_CONFIRM = "CONFIRM";

    /**
     * Communication message status
     */
    public static final int MESSAGE_STATUS_NEW= 1;
    /**
     * Message statuses run from 1 to 3; only NEW and READ have string codes below.
     */
    public static final int MESSAGE_STATUS_WAITING_CONFIRM = 2;
    public static final int MESSAGE_STATUS_READ = 3;    

    public static final String CODE_MESSAGE_STATUS_NEW = "NEW";
    public static final String CODE_MESSAGE_STATUS_READ = "READ";
    /**
     * Communication message actions
     */
    public static final int MESSAGE_ACTION_NONE = 0;
    /**
     * Actions start at 0, which is MESSAGE_ACTION_NONE, and have no string codes.
     */
    public static final int MESSAGE_ACTION_RADIO = 1;
    public static final int MESSAGE_ACTION_STREET = 2;
    
    // Game items states
    public static final int STATE_DISABLED = 0;
    /**
     * Item states run from 0 to 5 with DISABLED as 0, so an int field left at its default value
     * reads as disabled.
     */
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_BROKEN = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_EXPIRED = 5;
    
    /**
     * The string codes match the STATE_ names, but they are declared in a different order from the
     * integers, so they cannot be paired by position.
     */
    public static final String CODE_STATE_ACTIVE = "ACTIVE";
    public static final String CODE_STATE_PAUSED = "PAUSED";
    public static final String CODE_STATE_DISABLED = "DISABLED";
    public static final String CODE_STATE_BROKEN = "BROKEN";
    public static final String CODE_STATE_READY = "READY";
    public static final String CODE_STATE_EXPIRED = "EXPIRED";
    
    /**
     * -1 lies outside every other range in this class, since all the others start at 0 or 1, so it
     * cannot clash with a real value.
     */
    public static final int NONE = -1;
    
    // original directions in objects
    public static final int FACING_RIGHT = 0;
    /**
     * Facing values run from 0 to 7 and have no string codes.
     */
    public static final int FACING_LEFT = 1;
    public static final int FACING_BOTTOM = 2;
    public static final int FACING_TOP = 3;
    public static final int FACING_UP = 4;
    public static final int FACING_DOWN = 5;
    public static final int FACING_LEFT_LEFT = 6;
    public static final int FACING_RIGHT_RIGHT = 7;
    
    
    /**
     * Items state
     */
    public static final int DESK_STATE_ACTIVE = 1;
    /**
     * Desk states run from 1 to 3. CODE_DESK_STATE_ACTIVE and CODE_STATE_ACTIVE hold the same
     * text, and so do the two READY codes, so a code string alone does not show which group it
     * belongs to.
     */
    public static final int DESK_STATE_NONACTIVE = 2;
    public static final int DESK_STATE_READY = 3;  
    
    public static final String CODE_DESK_STATE_ACTIVE = "ACTIVE";
    public static final String CODE_DESK_STATE_NONACTIVE = "NONACTIVE";
    public static final String CODE_DESK_STATE_READY = "READY";

    
    /**
     * Possible items on desk
     */
    public static final int ITEM_TYPE_REQUIRED = 1;
    /**
     * Both item types, 1 and 2, have a string code.
     */
    public static final int ITEM_TYPE_AVAILABLE = 2;
    public static final String CODE_ITEM_TYPE_REQUIRED = "REQUIRED";
    public static final String CODE_ITEM_TYPE_AVAILABLE = "AVAILABLE";
    
    /**
     * Desk items / object types
     */
    public static final int KIND_ANTENNA = 1;
    /**
     * Kinds run from 1 to 10 without gaps.
     */
    public static final int KIND_CENTRAL_MIX = 2;    
    public static final int KIND_TILE_ITEM = 3;   
    public static final int KIND_WALL_ITEM = 4;        
    public static final int KIND_NOT_PLACEABLE_ITEMS = 5;  
    public static final int KIND_ENERGY_ITEM = 6;     
    public static final int KIND_BILLBOARD = 7;         
    public static final int KIND_TILE = 8;
    public static final int KIND_WALL = 9;
    public static final int KIND_ADVERT = 10;

    /**
     * The kind codes are listed in a different order from the integers: CODE_KIND_WALL_ITEM comes
     * after CODE_KIND_WALL, while KIND_WALL_ITEM is 4 and KIND_WALL is 9.
     */
    public static final String CODE_KIND_ANTENNA = "ANTENNA";
    public static final String CODE_KIND_CENTRAL_MIX = "CENTRAL_MIX";    
    public static final String CODE_KIND_TILE_ITEM = "TILE_ITEM";       
    public static final String CODE_KIND_NOT_PLACEABLE_ITEMS = "NOT_PLACEABLE_ITEMS";     
    public static final String CODE_KIND_ENERGY_ITEM = "ENERGY_ITEM";     
    public static final String CODE_KIND_TILE = "TILE";
    public static final String CODE_KIND_WALL = "WALL";   
    public static final String CODE_KIND_WALL_ITEM = "WALL_ITEM";
    public static final String CODE_KIND_BILLBOARD = "BILLBOARD";
    public static final String CODE_KIND_ADVERT = "ADVERT";     
    
    
}
