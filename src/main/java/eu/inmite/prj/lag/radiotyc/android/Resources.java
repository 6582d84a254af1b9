/*
 * Static lookup tables that turn game ids into Android resource ids from R: role icons, avatar
 * frames by style, pose group and a third index, building pictures and names by size, item
 * pictures by id and rotation, shop and menu icons, and soundtracks by genre id. Most getters
 * check their index and return a fixed fallback resource for out-of-range input instead of
 * throwing. The tables are private and read only through the getters, so callers hold no shared
 * state and need no call order. Role, avatar style, building and menu ids are 1-based, while the
 * item and icon tables are indexed directly by item id from 0.
 */
package eu.inmite.prj.lag.radiotyc.android;

/**
 * Trida obsahujici odkazy na vsechny zdroje aplikace.
 */
public class Resources {

	/**
	 * Count of avatar styles. getAvatar accepts styles 1 to this value and reads the second
	 * dimension of avatars at style - 1. It must not exceed the six style rows in each pose group,
	 * or a style that passes the check would throw ArrayIndexOutOfBoundsException. avatarsStats
	 * also holds six entries, one per style.
	 */
	public static final int NUMBER_OF_AVATARS = 6;

	// ----------------------------- Data -----------------------------------
	
	private static final int[][] roles = new int[][] {
		{R.drawable.ico_career_dj_active, R.drawable.ico_career_dj_inactive},
		{R.drawable.ico_career_news_active, R.drawable.ico_career_news_inactive},
		{R.drawable.ico_career_entertainment_active, R.drawable.ico_career_entertainment_inactive},
		{R.drawable.ico_career_sport_active, R.drawable.ico_career_sport_inactive},
		{R.drawable.ico_career_business_active, R.drawable.ico_career_business_inactive},
		{R.drawable.ico_career_office_active, R.drawable.ico_career_office_inactive}
	};
	
	/**
	 * Small avatar pictures, one per style, read 1-based by getAvatarStats: style 1 reads index 0
	 * and style 6 reads index 5.
	 */
	private static final int[] avatarsStats = new int[] {
		R.drawable.stats_avatar_id_01,
		R.drawable.stats_avatar_id_02,
		R.drawable.stats_avatar_id_03,
		R.drawable.stats_avatar_id_04,
		R.drawable.stats_avatar_id_05,
		R.drawable.stats_avatar_id_06,
	};
	
	/**
	 * Avatar frames indexed as [pose group][style - 1][third index]: five pose groups, each with
	 * six style rows of ten frames. getAvatar chooses the pose group from the orientation through
	 * a fixed switch. The group order here must stay in step with that switch, or orientations
	 * would silently pick the wrong pictures.
	 */
	private static final int[][][] avatars = new int[][][] {
		{// front
			{ R.drawable.avatar_id_01_3_m00, R.drawable.avatar_id_01_3_m01, R.drawable.avatar_id_01_3_m02, R.drawable.avatar_id_01_3_m03,
			  R.drawable.avatar_id_01_3_m04, R.drawable.avatar_id_01_3_m05, R.drawable.avatar_id_01_3_m06, R.drawable.avatar_id_01_3_m07,
			  R.drawable.avatar_id_01_3_m08, R.drawable.avatar_id_01_3_m09 },
			{ R.drawable.avatar_id_02_3_m00, R.drawable.avatar_id_02_3_m01, R.drawable.avatar_id_02_3_m02, R.drawable.avatar_id_02_3_m03,
			  R.drawable.avatar_id_02_3_m04, R.drawable.avatar_id_02_3_m05, R.drawable.avatar_id_02_3_m06, R.drawable.avatar_id_02_3_m07,
			  R.drawable.avatar_id_02_3_m08, R.drawable.avatar_id_02_3_m09 },
			{ R.drawable.avatar_id_03_3_m00, R.drawable.avatar_id_03_3_m01, R.drawable.avatar_id_03_3_m02, R.drawable.avatar_id_03_3_m03,
			  R.drawable.avatar_id_03_3_m04, R.drawable.avatar_id_03_3_m05, R.drawable.avatar_id_03_3_m06, R.drawable.avatar_id_03_3_m07,
			  R.drawable.avatar_id_03_3_m08, R.drawable.avatar_id_03_3_m09 },
			{ R.drawable.avatar_id_04_3_m00, R.drawable.avatar_id_04_3_m01, R.drawable.avatar_id_04_3_m02, R.drawable.avatar_id_04_3_m03,
			  R.drawable.avatar_id_04_3_m04, R.drawable.avatar_id_04_3_m05, R.drawable.avatar_id_04_3_m06, R.drawable.avatar_id_04_3_m07,
			  R.drawable.avatar_id_04_3_m08, R.drawable.avatar_id_04_3_m09 },
			{ R.drawable.avatar_id_05_3_m00, R.drawable.avatar_id_05_3_m01, R.drawable.avatar_id_05_3_m02, R.drawable.avatar_id_05_3_m03,
			  R.drawable.avatar_id_05_3_m04, R.drawable.avatar_id_05_3_m05, R.drawable.avatar_id_05_3_m06, R.drawable.avatar_id_05_3_m07,
			  R.drawable.avatar_id_05_3_m08, R.drawable.avatar_id_05_3_m09 },
			{ R.drawable.avatar_id_06_3_m00, R.drawable.avatar_id_06_3_m01, R.drawable.avatar_id_06_3_m02, R.drawable.avatar_id_06_3_m03,
			  R.drawable.avatar_id_06_3_m04, R.drawable.avatar_id_06_3_m05, R.drawable.avatar_id_06_3_m06, R.drawable.avatar_id_06_3_m07,
			  R.drawable.avatar_id_06_3_m08, R.drawable.avatar_id_06_3_m09 } 
		},
		{// back
			{ R.drawable.avatar_id_01_1_m00, R.drawable.avatar_id_01_1_m01, R.drawable.avatar_id_01_1_m02, R.drawable.avatar_id_01_1_m03,
			  R.drawable.avatar_id_01_1_m04, R.drawable.avatar_id_01_1_m05, R.drawable.avatar_id_01_1_m06, R.drawable.avatar_id_01_1_m07,
			  R.drawable.avatar_id_01_1_m08, R.drawable.avatar_id_01_1_m09 },
			{ R.drawable.avatar_id_02_1_m00, R.drawable.avatar_id_02_1_m01, R.drawable.avatar_id_02_1_m02, R.drawable.avatar_id_02_1_m03,
			  R.drawable.avatar_id_02_1_m04, R.drawable.avatar_id_02_1_m05, R.drawable.avatar_id_02_1_m06, R.drawable.avatar_id_02_1_m07,
			  R.drawable.avatar_id_02_1_m08, R.drawable.avatar_id_02_1_m09 },
			{ R.drawable.avatar_id_03_1_m00, R.drawable.avatar_id_03_1_m01, R.drawable.avatar_id_03_1_m02, R.drawable.avatar_id_03_1_m03,
			  R.drawable.avatar_id_03_1_m04, R.drawable.avatar_id_03_1_m05, R.drawable.avatar_id_03_1_m06, R.drawable.avatar_id_03_1_m07,
			  R.drawable.avatar_id_03_1_m08, R.drawable.avatar_id_03_1_m09 },
			{ R.drawable.avatar_id_04_1_m00, R.drawable.avatar_id_04_1_m01, R.drawable.avatar_id_04_1_m02, R.drawable.avatar_id_04_1_m03,
			  R.drawable.avatar_id_04_1_m04, R.drawable.avatar_id_04_1_m05, R.drawable.avatar_id_04_1_m06, R.drawable.avatar_id_04_1_m07,
			  R.drawable.avatar_id_04_1_m08, R.drawable.avatar_id_04_1_m09 },
			{ R.drawable.avatar_id_05_1_m00, R.drawable.avatar_id_05_1_m01, R.drawable.avatar_id_05_1_m02, R.drawable.avatar_id_05_1_m03,
			  R.drawable.avatar_id_05_1_m04, R.drawable.avatar_id_05_1_m05, R.drawable.avatar_id_05_1_m06, R.drawable.avatar_id_05_1_m07,
			  R.drawable.avatar_id_05_1_m08, R.drawable.avatar_id_05_1_m09 },
			{ R.drawable.avatar_id_06_1_m00, R.drawable.avatar_id_06_1_m01, R.drawable.avatar_id_06_1_m02, R.drawable.avatar_id_06_1_m03,
			  R.drawable.avatar_id_06_1_m04, R.drawable.avatar_id_06_1_m05, R.drawable.avatar_id_06_1_m06, R.drawable.avatar_id_06_1_m07,
			  R.drawable.avatar_id_06_1_m08, R.drawable.avatar_id_06_1_m09 }
		},
		{// side
			{ R.drawable.avatar_id_01_2_m00, R.drawable.avatar_id_01_2_m01, R.drawable.avatar_id_01_2_m02, R.drawable.avatar_id_01_2_m03,
			  R.drawable.avatar_id_01_2_m04, R.drawable.avatar_id_01_2_m05, R.drawable.avatar_id_01_2_m06, R.drawable.avatar_id_01_2_m07,
			  R.drawable.avatar_id_01_2_m08, R.drawable.avatar_id_01_2_m09 },
			{ R.drawable.avatar_id_02_2_m00, R.drawable.avatar_id_02_2_m01, R.drawable.avatar_id_02_2_m02, R.drawable.avatar_id_02_2_m03,
			  R.drawable.avatar_id_02_2_m04, R.drawable.avatar_id_02_2_m05, R.drawable.avatar_id_02_2_m06, R.drawable.avatar_id_02_2_m07,
			  R.drawable.avatar_id_02_2_m08, R.drawable.avatar_id_02_2_m09 },
			{ R.drawable.avatar_id_03_2_m00, R.drawable.avatar_id_03_2_m01, R.drawable.avatar_id_03_2_m02, R.drawable.avatar_id_03_2_m03,
			  R.drawable.avatar_id_03_2_m04, R.drawable.avatar_id_03_2_m05, R.drawable.avatar_id_03_2_m06, R.drawable.avatar_id_03_2_m07,
			  R.drawable.avatar_id_03_2_m08, R.drawable.avatar_id_03_2_m09 },
			{ R.drawable.avatar_id_04_2_m00, R.drawable.avatar_id_04_2_m01, R.drawable.avatar_id_04_2_m02, R.drawable.avatar_id_04_2_m03,
			  R.drawable.avatar_id_04_2_m04, R.drawable.avatar_id_04_2_m05, R.drawable.avatar_id_04_2_m06, R.drawable.avatar_id_04_2_m07,
			  R.drawable.avatar_id_04_2_m08, R.drawable.avatar_id_04_2_m09 },
			{ R.drawable.avatar_id_05_2_m00, R.drawable.avatar_id_05_2_m01, R.drawable.avatar_id_05_2_m02, R.drawable.avatar_id_05_2_m03,
			  R.drawable.avatar_id_05_2_m04, R.drawable.avatar_id_05_2_m05, R.drawable.avatar_id_05_2_m06, R.drawable.avatar_id_05_2_m07,
			  R.drawable.avatar_id_05_2_m08, R.drawable.avatar_id_05_2_m09 },
			{ R.drawable.avatar_id_06_2_m00, R.drawable.avatar_id_06_2_m01, R.drawable.avatar_id_06_2_m02, R.drawable.avatar_id_06_2_m03,
			  R.drawable.avatar_id_06_2_m04, R.drawable.avatar_id_06_2_m05, R.drawable.avatar_id_06_2_m06, R.drawable.avatar_id_06_2_m07,
			  R.drawable.avatar_id_06_2_m08, R.drawable.avatar_id_06_2_m09 }
		},
		{// sport
			{ R.drawable.avatar_id_01_4_m00, R.drawable.avatar_id_01_4_m01, R.drawable.avatar_id_01_4_m02, R.drawable.avatar_id_01_4_m03,
			  R.drawable.avatar_id_01_4_m04, R.drawable.avatar_id_01_4_m05, R.drawable.avatar_id_01_4_m06, R.drawable.avatar_id_01_4_m07,
			  R.drawable.avatar_id_01_4_m08, R.drawable.avatar_id_01_4_m09 },
			{ R.drawable.avatar_id_02_4_m00, R.drawable.avatar_id_02_4_m01, R.drawable.avatar_id_02_4_m02, R.drawable.avatar_id_02_4_m03,
			  R.drawable.avatar_id_02_4_m04, R.drawable.avatar_id_02_4_m05, R.drawable.avatar_id_02_4_m06, R.drawable.avatar_id_02_4_m07,
			  R.drawable.avatar_id_02_4_m08, R.drawable.avatar_id_02_4_m09 },
			{ R.drawable.avatar_id_03_4_m00, R.drawable.avatar_id_03_4_m01, R.drawable.avatar_id_03_4_m02, R.drawable.avatar_id_03_4_m03,
			  R.drawable.avatar_id_03_4_m04, R.drawable.avatar_id_03_4_m05, R.drawable.avatar_id_03_4_m06, R.drawable.avatar_id_03_4_m07,
			  R.drawable.avatar_id_03_4_m08, R.drawable.avatar_id_03_4_m09 },
			{ R.drawable.avatar_id_04_4_m00, R.drawable.avatar_id_04_4_m01, R.drawable.avatar_id_04_4_m02, R.drawable.avatar_id_04_4_m03,
			  R.drawable.avatar_id_04_4_m04, R.drawable.avatar_id_04_4_m05, R.drawable.avatar_id_04_4_m06, R.drawable.avatar_id_04_4_m07,
			  R.drawable.avatar_id_04_4_m08, R.drawable.avatar_id_04_4_m09 },
			{ R.drawable.avatar_id_05_4_m00, R.drawable.avatar_id_05_4_m01, R.drawable.avatar_id_05_4_m02, R.drawable.avatar_id_05_4_m03,
			  R.drawable.avatar_id_05_4_m04, R.drawable.avatar_id_05_4_m05, R.drawable.avatar_id_05_4_m06, R.drawable.avatar_id_05_4_m07,
			  R.drawable.avatar_id_05_4_m08, R.drawable.avatar_id_05_4_m09 },
			{ R.drawable.avatar_id_06_4_m00, R.drawable.avatar_id_06_4_m01, R.drawable.avatar_id_06_4_m02, R.drawable.avatar_id_06_4_m03,
			  R.drawable.avatar_id_06_4_m04, R.drawable.avatar_id_06_4_m05, R.drawable.avatar_id_06_4_m06, R.drawable.avatar_id_06_4_m07,
			  R.drawable.avatar_id_06_4_m08, R.drawable.avatar_id_06_4_m09 }
		},
		{// relax
			{ R.drawable.avatar_id_01_0_m00, R.drawable.avatar_id_01_0_m01, R.drawable.avatar_id_01_0_m02, R.drawable.avatar_id_01_0_m03,
			  R.drawable.avatar_id_01_0_m04, R.drawable.avatar_id_01_0_m05, R.drawable.avatar_id_01_0_m06, R.drawable.avatar_id_01_0_m07,
			  R.drawable.avatar_id_01_0_m08, R.drawable.avatar_id_01_0_m09 },
			{ R.drawable.avatar_id_02_0_m00, R.drawable.avatar_id_02_0_m01, R.drawable.avatar_id_02_0_m02, R.drawable.avatar_id_02_0_m03,
			  R.drawable.avatar_id_02_0_m04, R.drawable.avatar_id_02_0_m05, R.drawable.avatar_id_02_0_m06, R.drawable.avatar_id_02_0_m07,
			  R.drawable.avatar_id_02_0_m08, R.drawable.avatar_id_02_0_m09 },
			{ R.drawable.avatar_id_03_0_m00, R.drawable.avatar_id_03_0_m01, R.drawable.avatar_id_03_0_m02, R.drawable.avatar_id_03_0_m03,
			  R.drawable.avatar_id_03_0_m04, R.drawable.avatar_id_03_0_m05, R.drawable.avatar_id_03_0_m06, R.drawable.avatar_id_03_0_m07,
			  R.drawable.avatar_id_03_0_m08, R.drawable.avatar_id_03_0_m09 },
			{ R.drawable.avatar_id_04_0_m00, R.drawable.avatar_id_04_0_m01, R.drawable.avatar_id_04_0_m02, R.drawable.avatar_id_04_0_m03,
			  R.drawable.avatar_id_04_0_m04, R.drawable.avatar_id_04_0_m05, R.drawable.avatar_id_04_0_m06, R.drawable.avatar_id_04_0_m07,
			  R.drawable.avatar_id_04_0_m08, R.drawable.avatar_id_04_0_m09 },
			{ R.drawable.avatar_id_05_0_m00, R.drawable.avatar_id_05_0_m01, R.drawable.avatar_id_05_0_m02, R.drawable.avatar_id_05_0_m03,
			  R.drawable.avatar_id_05_0_m04, R.drawable.avatar_id_05_0_m05, R.drawable.avatar_id_05_0_m06, R.drawable.avatar_id_05_0_m07,
			  R.drawable.avatar_id_05_0_m08, R.drawable.avatar_id_05_0_m09 },
			{ R.drawable.avatar_id_06_0_m00, R.drawable.avatar_id_06_0_m01, R.drawable.avatar_id_06_0_m02, R.drawable.avatar_id_06_0_m03,
			  R.drawable.avatar_id_06_0_m04, R.drawable.avatar_id_06_0_m05, R.drawable.avatar_id_06_0_m06, R.drawable.avatar_id_06_0_m07,
			  R.drawable.avatar_id_06_0_m08, R.drawable.avatar_id_06_0_m09 }
		}
	};
	
	/**
	 * Building pictures read 1-based by size in getBuilding. The seventh entry repeats the first,
	 * so size 7 gives the same picture as size 1 and as any out-of-range size.
	 */
	private static final int[] buildings = new int[] {
		R.drawable.item_80, 
		R.drawable.item_81, 
		R.drawable.item_82, 
		R.drawable.item_83, 
		R.drawable.item_84, 
		R.drawable.item_85, 
		R.drawable.item_80,
	};

	/**
	 * Smaller building pictures parallel to buildings, with the same 1-based indexing and the same
	 * repeat of the first entry at index 6.
	 */
	private static final int[] buildingsInStats = new int[] {
		R.drawable.stats_item_80, 
		R.drawable.stats_item_81, 
		R.drawable.stats_item_82, 
		R.drawable.stats_item_83, 
		R.drawable.stats_item_84, 
		R.drawable.stats_item_85, 
		R.drawable.stats_item_80,
	};

	/**
	 * String resource ids for building names, indexed by size - 1. There are six entries against
	 * seven in buildings, so getBuildingName(7) misses the range check and returns the size 1
	 * name.
	 */
	private static final int[] buildingNames = new int[] {
		R.string.l_studio_size_1,
		R.string.l_studio_size_2,
		R.string.l_studio_size_3,
		R.string.l_studio_size_4,
		R.string.l_studio_size_5,
		R.string.l_studio_size_6, 
	};
	
	/**
	 * Item pictures indexed directly by item id from 0, so a row's position is its id, and
	 * removing or reordering a row shifts every later id. A row holds no picture, one picture used
	 * for every rotation, or two pictures where the second serves rotations 2 and 3. Empty rows
	 * make getItem return its fallback. The table ends at id 106, which gives 107 rows.
	 */
	private static final int[][] items = new int[][] {
		new int[] { }, /* floor 0*/
		new int[] { R.drawable.item_01 },
		new int[] { R.drawable.item_02 },
		new int[] { R.drawable.item_03 },
		new int[] { R.drawable.item_04 },
		new int[] { R.drawable.item_05 },
		new int[] { R.drawable.item_06 },
		new int[] { R.drawable.item_07 },
		new int[] { R.drawable.item_08 },
		new int[] { R.drawable.item_09 },
		new int[] { R.drawable.item_10 },
		new int[] { R.drawable.item_11 },
		new int[] { R.drawable.item_12 },
		new int[] { R.drawable.item_13 },
		new int[] { R.drawable.item_14 },
		new int[] { }, /* floor 15 */
		new int[] { }, /* floor 16*/
		new int[] { R.drawable.item_17 },
		new int[] { R.drawable.item_18 },
		new int[] { R.drawable.item_19 },
		new int[] { R.drawable.item_20 },
		new int[] { R.drawable.item_21 },
		
		new int[] { R.drawable.item_22, R.drawable.item_22_back },
		new int[] { R.drawable.item_23 },
		new int[] { R.drawable.item_24, R.drawable.item_24_back },
		new int[] { R.drawable.item_25 },
		new int[] { R.drawable.item_26, R.drawable.item_26_back },
		new int[] { R.drawable.item_27 },
		new int[] { R.drawable.item_28, R.drawable.item_28_back },
		new int[] { R.drawable.item_29 },
		new int[] { R.drawable.item_30 },
		new int[] { R.drawable.item_31 },
		new int[] { }, /* floor 32 */
		new int[] { R.drawable.item_33, R.drawable.item_33_back },
		new int[] { R.drawable.item_34, R.drawable.item_34_back },
		new int[] { R.drawable.item_35, R.drawable.item_35_back },
		new int[] { R.drawable.item_36, R.drawable.item_36_back },
		new int[] { R.drawable.item_37, R.drawable.item_37_back },
		new int[] { R.drawable.item_38, R.drawable.item_38_back },
		new int[] { R.drawable.item_39, R.drawable.item_39_back },
		new int[] { R.drawable.item_40 },
		new int[] { R.drawable.item_41 },
		new int[] { R.drawable.item_42 },
		new int[] { R.drawable.item_43 },
		new int[] { R.drawable.item_44 },
		new int[] { R.drawable.item_45 },
		new int[] { }, /* floor 46 */
		new int[] { R.drawable.item_47 },

		new int[] { R.drawable.item_48 },
		new int[] { R.drawable.item_49, R.drawable.item_49_back },
		new int[] { R.drawable.item_50, R.drawable.item_50_back },
		new int[] { R.drawable.item_51, R.drawable.item_51_back },
		new int[] { R.drawable.item_52, R.drawable.item_52_back },
		new int[] { R.drawable.item_53, R.drawable.item_53_back },
		new int[] { R.drawable.item_54, R.drawable.item_54_back },
		new int[] { R.drawable.item_55 },
		new int[] { R.drawable.item_56, R.drawable.item_56_back },
		new int[] { R.drawable.item_57, R.drawable.item_57_back },
		new int[] { R.drawable.item_58, R.drawable.item_58_back },
		new int[] { R.drawable.item_59, R.drawable.item_59_back },
		new int[] { R.drawable.item_60, R.drawable.item_60_back },
		new int[] { R.drawable.item_61, R.drawable.item_61_back },
		new int[] { R.drawable.item_62, R.drawable.item_62_back },

		new int[] { R.drawable.item_63 },
		new int[] { R.drawable.item_64 },
		new int[] { R.drawable.item_65, R.drawable.item_65_back },
		new int[] { R.drawable.item_66 },
		new int[] { R.drawable.item_67, R.drawable.item_67_back },
		new int[] { R.drawable.item_68, R.drawable.item_68_back },
		new int[] { R.drawable.item_69, R.drawable.item_69_back },
		new int[] { R.drawable.item_70 },
		new int[] { R.drawable.item_71 },
		new int[] { R.drawable.item_72 },
		new int[] { R.drawable.item_73 },
		new int[] { R.drawable.item_74 },
		new int[] { }, /* floor 75 */
		new int[] { }, /* floor 76 */
		new int[] { }, /* floor 77 */
		new int[] { }, /* floor 78 */
		new int[] { }, /* floor 79 */
		new int[] { }, /* floor 80 */ // buildings
		new int[] { }, 
		new int[] { },
		new int[] { }, 
		new int[] { }, 
		new int[] { }, 
		new int[] { }, 
		new int[] { }, 

		new int[] { }, /* floor 88 */
		new int[] { }, /* floor 89 */
		new int[] { }, /* floor 90 */
		new int[] { }, /* floor 91 */
		new int[] { }, /* floor 92 */
		new int[] { }, /* floor 93 */
		new int[] { }, /* floor 94 */
		new int[] { }, /* floor 95 */
		new int[] { }, /* floor 96 */
		new int[] { }, /* floor 97 */
		new int[] { }, /* floor 98 */
		new int[] { }, /* floor 99 */
		new int[] { R.drawable.item_100 }, /* floor 100 */
		new int[] { R.drawable.item_101 },
		new int[] { }, /* floor 102 */
		new int[] { }, /* floor 103 */
		new int[] { }, /* floor 104 */
		new int[] { }, /* floor 105 */
		new int[] { R.drawable.item_106 },
	};
	
	// eshop icons
	private static final int[] icons = new int[] {
		0, /* floor 0*/
		R.drawable.eshop_item_01,
		R.drawable.eshop_item_02,
		R.drawable.eshop_item_03,
		R.drawable.eshop_item_04,
		R.drawable.eshop_item_05,
		R.drawable.eshop_item_06,
		R.drawable.eshop_item_07,
		R.drawable.eshop_item_08,
		R.drawable.eshop_item_09,
		R.drawable.eshop_item_10,
		R.drawable.eshop_item_11,
		R.drawable.eshop_item_12,
		R.drawable.eshop_item_13,
		R.drawable.eshop_item_14,
		0, /* floor 15 */
		0, /* floor 16*/
		R.drawable.eshop_item_17,
		R.drawable.eshop_item_18,
		R.drawable.eshop_item_19, 
		R.drawable.eshop_item_20,
		R.drawable.eshop_item_21,
		
		R.drawable.eshop_item_22,
		R.drawable.eshop_item_23,
		R.drawable.eshop_item_24,
		R.drawable.eshop_item_25,
		R.drawable.eshop_item_26,
		R.drawable.eshop_item_27,
		R.drawable.eshop_item_28,
		R.drawable.eshop_item_29,
		R.drawable.eshop_item_30,
		R.drawable.eshop_item_31,
		0, /* floor 32 */
		R.drawable.eshop_item_33,
		R.drawable.eshop_item_34,
		R.drawable.eshop_item_35,
		R.drawable.eshop_item_36,
		R.drawable.eshop_item_37,
		R.drawable.eshop_item_38,
		R.drawable.eshop_item_39,
		R.drawable.eshop_item_40,
		R.drawable.eshop_item_41,
		R.drawable.eshop_item_42,
		R.drawable.eshop_item_43,
		R.drawable.eshop_item_44,
		R.drawable.eshop_item_45,
		0, /* floor 46 */
		R.drawable.eshop_item_47,
		R.drawable.eshop_item_48,
		R.drawable.eshop_item_49,
		R.drawable.eshop_item_50,
		R.drawable.eshop_item_51,
		R.drawable.eshop_item_52,
		R.drawable.eshop_item_53,
		R.drawable.eshop_item_54,
		R.drawable.eshop_item_55,
		R.drawable.eshop_item_56,
		R.drawable.eshop_item_57,
		R.drawable.eshop_item_58,
		R.drawable.eshop_item_59,
		R.drawable.eshop_item_60,
		R.drawable.eshop_item_61,
		R.drawable.eshop_item_62,
		R.drawable.eshop_item_63,
		R.drawable.eshop_item_64,
		R.drawable.eshop_item_65,
		R.drawable.eshop_item_66,
		R.drawable.eshop_item_67,
		R.drawable.eshop_item_68,
		R.drawable.eshop_item_69,
		R.drawable.eshop_item_70,
		R.drawable.eshop_item_71,
		R.drawable.eshop_item_72,
		R.drawable.eshop_item_73, 
		R.drawable.eshop_item_74,
		0, /* floor 75 */
		0, /* floor 76 */
		0, /* floor 77 */
		0, /* floor 78 */
		0, /* floor 79 */
		0, /* floor 80 */
		0,
		0,
		0,
		0,
		0,
		0,
		0, /* floor 87 */
		0, /* floor 88 */
		0, /* floor 89 */
		0, /* floor 90 */
		0, /* floor 91 */
		0, /* floor 92 */
		0, /* floor 93 */
		0, /* floor 94 */
		0, /* floor 95 */
		0, /* floor 96 */
		0, /* floor 97 */
		0, /* floor 98 */
		0, /* floor 99 */
		R.drawable.eshop_item_100, /* 40watu t. panel */
		R.drawable.eshop_item_101, /* 41Bln t. panel */
		0, /* floor 102 */
		0, /* floor 103 */
		0, /* floor 104 */
		0, /* floor 105 */
		R.drawable.eshop_item_106, /* 45 weather */
		0, /* floor 107 */
	
		0, /* floor 108 */
		0, /* floor 109 */
		0, /* floor 110 */
		0, /* floor 111 */
		0, /* floor 112 */
		0, /* floor 113 */
		0, /* floor 114 */
		0, /* floor 115 */
		0, /* floor 116 */
		0, /* floor 117 */
		0, /* floor 118 */
		0, /* floor 119 */
		0, /* floor 120 */
		0, /* floor 121 */
		0, /* floor 122 */
		0, /* floor 123 */
		0, /* floor 124 */
		0, /* floor 125 */
		0, /* floor 126 */
		0, /* floor 127 */
		0, /* floor 128 */
		0, /* floor 129 */
		0, /* floor 130 */
		0, /* floor 131 */
		0, /* floor 132 */
		0, /* floor 133 */
		0, /* floor 134 */
		0, /* floor 135 */
		0, /* floor 136 */
		0, /* floor 137 */
		0, /* floor 138 */
		0, /* floor 139 */
		0, /* floor 140 */
		0, /* floor 141 */
		0, /* floor 142 */
		0, /* floor 143 */
		0, /* floor 144 */
		0, /* floor 145 */
		0, /* floor 146 */
		0, /* floor 147 */
		0, /* floor 148 */
		0, /* floor 149 */
		R.drawable.eshop_item_150, /* coach 1 */
		R.drawable.eshop_item_151, /* coach 2 */
		R.drawable.eshop_item_152, /* coach 3 */
		0, /* floor 153 */
		0, /* floor 154 */
		0, /* floor 155 */
		0, /* floor 156 */
		0, /* floor 157 */
		0, /* floor 158 */
		0, /* floor 159 */
	};
	
	
	/**
	 * Icons for top menu positions 1 to 13, read by getMenuIcon at id - 1. Position 12 is the help
	 * icon, which is also the fallback for ids outside that range.
	 */
	private static final int[] menuIcons = new int[] {
		R.drawable.menu_ico_stats_default,
		R.drawable.menu_ico_eshop_default,
		R.drawable.menu_ico_street_default,
		R.drawable.menu_ico_friends_default,
		R.drawable.menu_ico_news_default,
		R.drawable.menu_ico_staff_default,
		R.drawable.menu_ico_rp_default,
		R.drawable.menu_ico_extension_default,
		R.drawable.menu_ico_ad_default,
		R.drawable.menu_ico_bankruptcy_default,
		R.drawable.menu_ico_sound_default,
		R.drawable.menu_ico_help_default,
		R.drawable.menu_ico_close_default
	};
	

	// --------------------------------- Getters --------------------------------
	
	public static int getRole(int id, boolean active) {
		// Role icons are six rows of {active, inactive}, and the id is 1-based, so getRole(3,
		// false) reads roles[2][1]. Any id outside 1 to 6, such as 0 or 7, falls back to the first
		// row but still honours the active flag.
		return id >= 1 && id <= roles.length
				? roles[id - 1][active ? 0 : 1]
				: roles[0][active ? 0 : 1];
	}
	
	
	/**
	 * Shorthand that always asks for the active variant, column 0.
	 */
	public static int getRole(int id) {
		return getRole(id, true);
	}
	
	/**
	 * Vrati odkaz na ikonku avatara ve statistikach v mensi velikosti pro zvoleny typ.
	 * @param style Typ avatara.
	 * @return Odkaz na zdroj ikonky avatara.
	 */
	public static int getAvatarStats(int style) {
		// A style outside 1 to 6 returns the first entry instead of throwing, so style 0 gives the
		// same icon as style 1.
		return style >= 1 && style <= avatarsStats.length 
				? avatarsStats[style - 1] 
				: avatarsStats[0];
	}
	
	/**
	 * Vrati avatara zvoleneho typu pro dany snimek ve vychozim oblaceni.
	 * @param style Typ avatara.
	 * @param orientation Snimek otaceni.
	 * @return Odkaz na zdroj avatara.
	 */
	public static int getAvatar(int style, int orientation) {
		// default 0 alpha
		return getAvatar(style, orientation, 0);
	}
	
	/**
	 * Vrati avatara zvoleneho typu pro dany snimek otaceni ve zvolenem oblaceni.
	 * @param style Typ avatara.
	 * @param orientation Snimek otaceni.
	 * @param alpha Hodnota obleceni.
	 * @return Odkaz na zdroj avatara.
	 */
	public static int getAvatar(int style, int orientation, int alpha) {
		// The bounds check covers style only. The switch default handles bad orientations, but
		// alpha is used unchecked as the third index, so callers must pass 0 to 9. The fallback
		// frame avatars[0][0][0] ignores alpha.
		if(style < 1 || style > Resources.NUMBER_OF_AVATARS) {
			// invalid style
			return avatars[0][0][0];
		}
		
	
		// Maps the eight orientation values onto pose groups. Orientations 0 and 1 use group 0, 2
		// and 3 use group 1, 6 and 7 use group 2, 4 uses group 3 and 5 uses group 4. For example,
		// getAvatar(2, 6, 4) returns avatars[2][1][4].
		switch(orientation) {
		case 0: // diagonal 1
		case 1: // side
			return avatars[0][style - 1][alpha];
		case 2: // diagonal 2
		case 3: // diagonal 3
			return avatars[1][style - 1][alpha];
		case 4: // sports
			return avatars[3][style - 1][alpha];
		case 5: // relax
			return avatars[4][style - 1][alpha];
		case 6: // diagonal 4
		case 7: // diagonal 5
			return avatars[2][style - 1][alpha];
		// Any orientation outside 0 to 7 returns the first frame of style 1 in group 0, whatever
		// style and alpha were passed.
		default:
			// invalid orientation
			return avatars[0][0][0];
		}
	}
	
	/**
	 * Vrati odkaz na zdroj budovy pro danou velikost.
	 * @param size Velikost budovy.
	 * @return Odkaz na zdroj budovy.
	 */
	public static int getBuilding(int size) {
		// 1-based lookup that falls back to the first entry. Sizes 1 and 7 and every out-of-range
		// size return the same picture.
		return size >= 1 && size <= buildings.length 
				? buildings[size - 1]
				: buildings[0];
	}

	/**
	 * Vrati odkaz na mensi zdroj budovy pro danou velikost.
	 * @param size Velikost budovy.
	 * @return Odkaz na zdroj budovy.
	 */
	public static int getBuildingInStats(int size) {
		// Same indexing and fallback as getBuilding, applied to the parallel stats table, so both
		// methods agree on the row chosen for any size.
		return size >= 1 && size <= buildingsInStats.length 
				? buildingsInStats[size - 1]
				: buildingsInStats[0];
	}
	
	/**
	 * Vrati odkaz na identifikator textoveho retezce nazvu dane budovy.
	 * @param size Velikost budovy.
	 * @return Identifikator textoveho retezce.
	 */
	public static int getBuildingName(int size) {
		// Valid sizes here are 1 to 6. Size 7, which still has a building picture, gets the size 1
		// name through the fallback.
		return size >= 1 && size <= buildingNames.length 
				? buildingNames[size - 1]
				: buildingNames[0];
	}
	
	
	/**
	 * Vrati odkaz na zdroj dlazdice.
	 * @param tile Id preddefinovane dlazdice.
	 * @return Odkaz na zdroj dlazdice.
	 */
	public static int getTile(int tile) {
		// Tiles share the item table, so a tile id is an item id and yields its rotation 0
		// picture. Ids with empty rows, such as 15 or 16, return the item fallback.
		return getItem(tile);
	}
	
	/**
	 * Vrati odkaz na zdroj steny.
	 * @param wall Id preddefinovane steny.
	 * @return Odkaz na zdroj steny.
	 */
	public static int getWall(int wall) {
		// Wall id 1 is redirected to item id 5 before the lookup, so getWall(1) returns the
		// picture of item 5 while getWall(2) returns that of item 2. Every other id passes through
		// unchanged.
		return getItem(wall == 1 ? 5 : wall);
	}
	
	/**
	 * Returns true for ids 21 to 37, 39 to 45 and 49 to 69. Ids 38 and 46 to 48, and every id
	 * outside these ranges, return false. The answer depends on the id alone, not on how many
	 * pictures its row in items holds: id 21, for example, is true with a single picture.
	 */
	public static boolean isRotateFour(int id) {
		switch(id) {
		case 21:
		case 22:
		// table
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		// desk chairs
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		// shelf
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		// blue green ver
		case 49:
		case 50:
		// red yellow gray ver
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		// wc
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		// notebooks
		case 68:
		case 69:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Vrati odkaz na zdroj predmetu s danym ID ve vychozim otoceni.
	 * @param id ID predmetu.
	 * @return Odkaz na zdroj predmetu.
	 */
	public static int getItem(int id) {
		// With rotation 0, a one-picture row returns its picture and a two-picture row returns its
		// first picture.
		return getItem(id, 0);
	}
	
	/**
	 * Vrati odkaz na zdroj predmetu s danym ID v zvolenem otoceni.
	 * @param id ID predmetu.
	 * @param rotation Otoceni predmetu.
	 * @return Odkaz na zdroj predmetu.
	 */
	public static int getItem(int id, int rotation) {
		// Only the upper bound is checked. A negative id reaches the array access and throws
		// ArrayIndexOutOfBoundsException, so ids must be 0 or more. Ids of 107 or above skip
		// straight to the fallback.
		if(id < items.length) {
			// The row's length decides how rotation is used; an empty row matches neither branch
			// and drops to the fallback.
			int[] item = items[id];
			// A single picture is returned for any rotation, including values outside 0 to 3.
			if(item.length == 1) {
				return item[0];
			} else if(item.length == 2) {
				// In two-picture rows, rotations 0 and 1 give the first picture and 2 and 3 give
				// the second, so getItem(22, 3) returns item_22_back. Any other rotation matches
				// no case and falls through to the fallback below.
				switch(rotation) {
				case 0:
				case 1:
					return item[0];
				case 2:
				case 3:
					return item[1];
				}
			}
		} 
		// Fallback for empty rows, ids past the table and unmatched rotations of two-picture rows.
		// It is also the picture of item 100, so the result alone cannot tell a fallback from a
		// real item 100.
		return R.drawable.item_100;
	}
	
	
	/**
	 * Vrati odkaz na zdroj ikony predmetu s danym ID.
	 * @param id ID predmetu.
	 * @return Odkaz na zdroj ikony predmetu.
	 */
	public static int getIcon(int id) {
		// Icons are indexed by item id from 0 to 159, past the 107 rows of items. Id 150, for
		// example, has its own icon while getItem(150) returns the item fallback. Both bounds are
		// checked here, so a negative id returns the fallback instead of throwing.
		if(id >= 0 && id < icons.length) {
			// A zero entry marks an id without an icon and is replaced by eshop_item_100, so
			// getIcon(107) and getIcon(15) both return it.
			return icons[id] == 0 ? R.drawable.eshop_item_100: icons[id];
		} else {
			// Same fallback as for zero entries, so in-range and out-of-range misses look
			// identical to the caller.
			return R.drawable.eshop_item_100;
		}
	}
	
	/**
	 * Vrati odkaz na zdroj ikony polozky horniho menu s danym ID.
	 * @param id ID polozky.
	 * @return Odkaz na zdroj ikony polozky.
	 */
	public static int getMenuIcon(int id) {
		// Menu ids are 1-based: id 1 reads index 0 and id 13 reads index 12.
		if(id >= 1 && id <= menuIcons.length) {
			return menuIcons[id - 1];
		} else {
			// Out-of-range ids, including 0, get the help icon, the same resource that position 12
			// returns.
			return R.drawable.menu_ico_help_default;
		}
	}

	/**
	 * Vrati odkaz na zdroj soundtracku podle definovaneho ID zanru nebo nazvu skladby.
	 * @param id ID zanru.
	 * @return Odkaz na zdroj zvuku.
	 */
	public static int getSong(int id) {
		// Genre ids are not contiguous. Seven ids, 1, 3, 4, 5, 6, 94 and 103, have their own raw
		// track, and any other id, such as 2 or 0, goes to the default branch. Each case returns
		// at once, so the order of the cases does not affect the result.
		switch(id) {
		case 1: // Metal
			return R.raw.acdc;
		case 103: // Muster
			return R.raw.tucny;
		case 3: // Hiphop
			return R.raw.snoop_dogg;
		case 4: // Trance
			return R.raw.tiesto;
		case 5: // Classic
			return R.raw.klasika;
		case 94: // Old school
			return R.raw.run_dmc;
		case 6: // World music
			return R.raw.world_music;
		
		default: // Nezname
			// Default for every id not listed above, so an unknown genre id still gets a playable
			// raw resource rather than zero.
			return R.raw.thorn_natalia;
		}
	}
}
