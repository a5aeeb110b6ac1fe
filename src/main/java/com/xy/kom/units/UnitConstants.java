/*
 * Holds the shared codes and names for units: camps, races, tail types, part types, buildings and
 * groups of enemy races. Races are numbered globally, with bipeds 0 to 7, quadrupeds 8 to 15 and
 * dragons 16 to 19. Each camp's name array lists its races in that order, so CAMP_RACE_START turns
 * a global race number into a position. Part type codes 0 to 31 are positions in the camp part
 * name arrays, which is why a few codes share a number. Tables indexed by camp have rows only for
 * camps 0 to 2.
 */
package com.xy.kom.units;

/**
 * Declared abstract and holding only static constants, so it is read through the class name.
 */
public abstract class UnitConstants {
	/**
	 * Camp codes double as row indexes into sCampRaceNames and sCampPartNames. CAMP_BUILDING, 3,
	 * has no row in either, so using it as an index throws ArrayIndexOutOfBoundsException.
	 */
	public static final int CAMP_BIPED = 0;
	public static final int CAMP_QUADRUPED = 1;
	public static final int CAMP_DRAGON = 2;
	public static final int CAMP_BUILDING = 3;
	
	/**
	 * Tail type codes; sBipudTailType stores one of these for each biped race.
	 */
	public static final int TAIL_TYPE_NONE = 0;
	public static final int TAIL_TYPE_SINGLE = 1;
	public static final int TAIL_TYPE_ANIMATE = 2;
	
	/**
	 * Race counts per camp. They equal the lengths of sBipedNames, sQuadNames and sDragonNames and
	 * feed CAMP_RACE_START, so adding a race means changing the count, the name array and every
	 * later race number together.
	 */
	public static final int BIPED_UNIT_RACE_NUMBER = 8;
	public static final int QUAD_UNIT_RACE_NUMBER = 8;
	public static final int DRAGON_UNIT_RACE_NUMBER = 4;
	
	/**
	 * Biped races 0 to 7, in the same order as sBipedNames and sBipudTailType.
	 */
	public static final int UNIT_RACE_0_BEAR = 0;
	public static final int UNIT_RACE_1_CHICK = 1;
	public static final int UNIT_RACE_2_WEREWOLF = 2;
	public static final int UNIT_RACE_3_GORILLA = 3;
	public static final int UNIT_RACE_4_PANDA = 4;
	public static final int UNIT_RACE_5_CROCODILE = 5;
	public static final int UNIT_RACE_6_LIZARDS = 6;
	public static final int UNIT_RACE_7_FOX = 7;
	// biped
	
	public static final int UNIT_RACE_8_PIG = 8;
	/**
	 * Quadruped races run 8 to 15. Subtracting CAMP_RACE_START[CAMP_QUADRUPED], which is 8, gives
	 * the position in sQuadNames: race 12 becomes 4, which is "horse".
	 */
	public static final int UNIT_RACE_9_TIGER = 9;
	public static final int UNIT_RACE_10_HIPPO = 10;
	public static final int UNIT_RACE_11_LION = 11;
	public static final int UNIT_RACE_12_HORSE = 12;
	public static final int UNIT_RACE_13_RHINOCEROS = 13;
	public static final int UNIT_RACE_14_CATTLE = 14;
	public static final int UNIT_RACE_15_ELEPHANT = 15;
	// quad
	
	public static final int UNIT_RACE_16_DESERT = 16;
	/**
	 * Dragon races run 16 to 19. For race 17, subtracting 16 gives 1, and sDragonNames[1] is "Fire
	 * Dragon".
	 */
	public static final int UNIT_RACE_17_FIRE = 17;
	public static final int UNIT_RACE_18_ICE = 18;
	public static final int UNIT_RACE_19_SWAMP = 19;
	// dragon
	
	public static final int UNIT_RACE_BUILDING = 100;
	/**
	 * These special codes, together with UNIT_RACE_BUILDING at 100, lie outside 0 to 19. They
	 * never collide with a camp race and are out of range for the camp name arrays.
	 */
	public static final int UNIT_RACE_CHARIOT = 200;
	public static final int UNIT_RACE_MINE = 300;
	
	/**
	 * Biped display names, gathered into sBipedNames in race order.
	 */
	public static final String BIPED_NAME_0_BEAR = "Brown bear";
	public static final String BIPED_NAME_1_CHICK = "Chicken";
	public static final String BIPED_NAME_2_WEREWOLF = "Werewolf";
	public static final String BIPED_NAME_3_CORILLA = "Gorilla";
	public static final String BIPED_NAME_4_PANDA = "panda";
	public static final String BIPED_NAME_5_CROCODILE = "Crocodile";
	public static final String BIPED_NAME_6_LIZARDS = "lizards";
	public static final String BIPED_NAME_7_FOX = "fox";
	// biped
	
	public static final String QUAD_NAME_0_PIG = "pig";
	/**
	 * Quadruped display names, reached through sQuadNames by race minus 8.
	 */
	public static final String QUAD_NAME_1_TIGER = "tiger";
	public static final String QUAD_NAME_2_HIPPO = "Hippo";
	public static final String QUAD_NAME_3_LION = "Lion";
	public static final String QUAD_NAME_4_HORSE = "horse";
	public static final String QUAD_NAME_5_RHINOCEROS = "rhinoceros";
	public static final String QUAD_NAME_6_CATTLE = "Cattle";
	public static final String QUAD_NAME_7_ELEPHANT = "Elephant";
	// quad
	
	public static final String DRAGON_NAME_16_DESERT = "Desert Dragon";
	/**
	 * Dragon display names, reached through sDragonNames by race minus 16.
	 */
	public static final String DRAGON_NAME_17_FIRE = "Fire Dragon";
	public static final String DRAGON_NAME_18_ICE = "Ice Dragon";
	public static final String DRAGON_NAME_19_SWAMP = "Swamp dragon";
	
	public static final int UNIT_QUANLITY_GREEN = 0;
	public static final int UNIT_QUANLITY_BLUE = 1;
	public static final int UNIT_QUANLITY_PURPLE = 2;

	public static final String UNIT_NAME_BUILDING = "building";
	
	public static final String UNIT_PART_NAME_UNKNOWN = "unknown part";
	
	// big part, image part
	public static final int UNIT_PART_TYPE_HEAD = 0;
	/**
	 * Part type codes 0 to 23 are positions in the camp part name arrays. Codes 0 to 3 are "head",
	 * "head_1", "body" and "tail" in all three arrays.
	 */
	public static final int UNIT_PART_TYPE_MOUTH = 1;
	public static final int UNIT_PART_TYPE_CHEST = 2;
	public static final int UNIT_PART_TYPE_TAIL = 3;
	
	/**
	 * Codes 4 to 11 are named for front and hind legs, but in sBipedPartNames positions 4 to 7
	 * hold hands and 8 to 11 hold legs. A code therefore means whatever sits at that slot in the
	 * array of the camp in use.
	 */
	public static final int UNIT_PART_TYPE_LF_LEG_1 = 4;
	public static final int UNIT_PART_TYPE_RF_LEG_1 = 5;
	public static final int UNIT_PART_TYPE_LF_LEG_2 = 6;
	public static final int UNIT_PART_TYPE_RF_LEG_2 = 7;
	public static final int UNIT_PART_TYPE_LB_LEG_1 = 8;
	public static final int UNIT_PART_TYPE_RB_LEG_1 = 9;
	public static final int UNIT_PART_TYPE_LB_LEG_2 = 10;
	public static final int UNIT_PART_TYPE_RB_LEG_2 = 11;
	/**
	 * In the quadruped and dragon arrays 12 and 13 are the hind feet; in sBipedPartNames they are
	 * "foot_L" and "foot_R".
	 */
	public static final int UNIT_PART_TYPE_LB_FOOT = 12;
	public static final int UNIT_PART_TYPE_RB_FOOT = 13;
	public static final int UNIT_PART_TYPE_SHADOW = 14;
	public static final int UNIT_PART_TYPE_ATTACK_1 = 15;
	public static final int UNIT_PART_TYPE_ATTACK_2_2 = 16;
	public static final int UNIT_PART_TYPE_ATTACK_2_3 = 17;
	public static final int UNIT_PART_TYPE_BLOOD = 18;
	public static final int UNIT_PART_TYPE_GHOST = 19;
	public static final int UNIT_PART_TYPE_DIE_EFFECT = 20;
	public static final int UNIT_PART_TYPE_DIE_BLOOD = 21;
	/**
	 * Code 22 is shared: sBipedPartNames[22] is "Weapon", while sQuadPartNames[22] and
	 * sDragonPartNames[22] are "Front_foot_L". That is why UNIT_PART_TYPE_LF_FOOT also equals 22.
	 */
	public static final int UNIT_PART_TYPE_WEAPON = 22;
	/**
	 * Code 23 exists only in the quadruped and dragon arrays, because sBipedPartNames has 23
	 * entries, positions 0 to 22.
	 */
	public static final int UNIT_PART_TYPE_RF_FOOT = 23;
	public static final int UNIT_PART_TYPE_LF_FOOT = 22;
	
	// single part
	public static final int UNIT_PART_TYPE_LEFT_WING = 24;
	/**
	 * The wings sit at positions 24 and 25 in both the quadruped and the dragon arrays.
	 */
	public static final int UNIT_PART_TYPE_RIGHT_WING = 25;
	/**
	 * Code 26 is shared in the same way as 22: sQuadPartNames[26] is "Nose" and
	 * sDragonPartNames[26] is "head_2", the value of UNIT_PART_NAME_TONGUE.
	 */
	public static final int UNIT_PART_TYPE_NOSE = 26;
	public static final int UINT_PART_TYPE_TONGUE = 26;
	/**
	 * Neck codes 27 to 31 exist only in sDragonPartNames, the longest part array with 32 entries.
	 */
	public static final int UNIT_PART_TYPE_NECK_1 = 27;
	public static final int UNIT_PART_TYPE_NECK_2 = 28;
	public static final int UNIT_PART_TYPE_NECK_3 = 29;
	public static final int UNIT_PART_TYPE_NECK_4 = 30;
	public static final int UNIT_PART_TYPE_NECK_5 = 31;
	
	/**
	 * Codes from 34 upward are not positions in any part name array, since the longest one ends at
	 * 31.
	 */
	public static final int UNIT_PART_TYPE_BLOOD_BAR = 34;
	public static final int UNIT_PART_TYPE_BLOOD_BG = 35;
	public static final int UNIT_PART_TYPE_RADAR_POINT = 36;
	
	public static final int UNIT_PART_TYPE_FURY = 37;
	public static final int UNIT_PART_TYPE_FURY_HALO = 38;
	
	public static final int UNIT_PART_TYPE_FIREBALL = 40;
	public static final int UNIT_PART_TYPE_FIREBALL_EXPLODE = 41;
	public static final int UNIT_PART_TYPE_FIREBALL_EXPAND = 42;
	public static final int UNIT_PART_TYPE_FIREBALL_CIRCLE = 43;
	
	// builing part
	public static final int UNIT_PART_TYPE_FORT = 100;
	/**
	 * Building part codes start at 100. Subtracting 100 gives the position in sUnitBuildingNames:
	 * 101 becomes 1, which is "Smelter".
	 */
	public static final int UNIT_PART_TYPE_SMELTER = 101;
	public static final int UNIT_PART_TYPE_TOWER = 102;
	
	/**
	 * Same value as UNIT_RACE_CHARIOT.
	 */
	public static final int UNIT_PART_TYPE_CHARIOT = 200;
	
	// biped
	public static final String UNIT_PART_NAME_BLOOD = "Blood";
	/**
	 * Asset names for parts. Several differ from their constant names: MOUTH is "head_1", CHEST is
	 * "body" and TONGUE is "head_2".
	 */
	public static final String UNIT_PART_NAME_HEAD = "head";
	public static final String UNIT_PART_NAME_MOUTH = "head_1";
	public static final String UNIT_PART_NAME_CHEST = "body";
	public static final String UNIT_PART_NAME_SHADOW = "shadow";
	public static final String UNIT_PART_NAME_ATTACK_1 = "attack_1";
	public static final String UNIT_PART_NAME_ATTACK_2_2 = "attack_2_2";
	public static final String UNIT_PART_NAME_ATTACK_2_3 = "attack_2_3";
	public static final String UNIT_PART_NAME_GHOST = "ghost";
	public static final String UNIT_PART_NAME_WEAPON = "Weapon";
	public static final String UNIT_PART_NAME_DIE_EFFECT = "die_effect";
	public static final String UNIT_PART_NAME_DIE_BLOOD = "die_blood";
	
	/**
	 * Neither of these appears in any of the camp part arrays.
	 */
	public static final String UNIT_PART_NAME_ARMS = "arms";
	public static final String UNIT_PART_NAME_LEGS = "legs";
	
	public static final String UNIT_PART_NAME_LEFT_HAND_1 = "hand_L_1";
	public static final String UNIT_PART_NAME_RIGHT_HAND_1 = "hand_R_1";
	public static final String UNIT_PART_NAME_LEFT_HAND_2 = "hand_L_2";
	public static final String UNIT_PART_NAME_RIGHT_HAND_2 = "hand_R_2";
	public static final String UNIT_PART_NAME_LEFT_LEG_1 = "leg_L_1";
	public static final String UNIT_PART_NAME_RIGHT_LEG_1 = "leg_R_1";
	public static final String UNIT_PART_NAME_LEFT_LEG_2 = "leg_L_2";
	public static final String UNIT_PART_NAME_RIGHT_LEG_2 = "leg_R_2";
	public static final String UNIT_PART_NAME_LEFT_FOOT = "foot_L";
	public static final String UNIT_PART_NAME_RIGHT_FOOT = "foot_R";
	
	public static final String UNIT_PART_NAME_TONGUE = "head_2";
	public static final String UNIT_PART_NAME_NECK_1 = "neck_1";
	public static final String UNIT_PART_NAME_NECK_2 = "neck_2";
	public static final String UNIT_PART_NAME_NECK_3 = "neck_3";
	public static final String UNIT_PART_NAME_NECK_4 = "neck_4";
	public static final String UNIT_PART_NAME_NECK_5 = "neck_5";
	public static final String UNIT_PART_NAME_TAIL = "tail";
	
	/**
	 * Race names per camp, each listed in ascending race order.
	 */
	public static final String[] sBipedNames = 
		{BIPED_NAME_0_BEAR, BIPED_NAME_1_CHICK, BIPED_NAME_2_WEREWOLF, BIPED_NAME_3_CORILLA, BIPED_NAME_4_PANDA, BIPED_NAME_5_CROCODILE, BIPED_NAME_6_LIZARDS, BIPED_NAME_7_FOX};
	public static final String[] sQuadNames = 
		{QUAD_NAME_0_PIG, QUAD_NAME_1_TIGER, QUAD_NAME_2_HIPPO, QUAD_NAME_3_LION, QUAD_NAME_4_HORSE, QUAD_NAME_5_RHINOCEROS, QUAD_NAME_6_CATTLE, QUAD_NAME_7_ELEPHANT};
	public static final String[] sDragonNames = 
		{DRAGON_NAME_16_DESERT, DRAGON_NAME_17_FIRE, DRAGON_NAME_18_ICE, DRAGON_NAME_19_SWAMP};
	
	/**
	 * Rows follow the camp codes, so sCampRaceNames[camp][race - CAMP_RACE_START[camp]] gives a
	 * race's name. For example, [1][9 - 8] is "tiger".
	 */
	public static final String[][] sCampRaceNames = {
		sBipedNames, sQuadNames, sDragonNames
	};
	
	/**
	 * The entries span camps: 3 is a biped and 8 and 14 are quadrupeds, so they are global race
	 * numbers, not positions within a camp.
	 */
	public static final int[] UNIT_RACE_NO_MOUTH = {UNIT_RACE_3_GORILLA, UNIT_RACE_8_PIG, UNIT_RACE_14_CATTLE};
	
	/**
	 * First global race number of each camp, {0, 8, 16}, indexed by camp code.
	 */
	public static final int[] CAMP_RACE_START = {0, UnitConstants.BIPED_UNIT_RACE_NUMBER, 
		UnitConstants.BIPED_UNIT_RACE_NUMBER + UnitConstants.QUAD_UNIT_RACE_NUMBER};
	
	/**
	 * One tail type per biped race 0 to 7. For example, race 1, chicken, is TAIL_TYPE_SINGLE and
	 * race 2, werewolf, is TAIL_TYPE_ANIMATE. There are no entries for other camps.
	 */
	public static final int[] sBipudTailType = {
		TAIL_TYPE_NONE, TAIL_TYPE_SINGLE, TAIL_TYPE_ANIMATE, TAIL_TYPE_NONE,
		TAIL_TYPE_NONE, TAIL_TYPE_ANIMATE, TAIL_TYPE_ANIMATE, TAIL_TYPE_ANIMATE, 	
	};
	/**
	 * Twelve groups of three races. Even rows hold only biped races and odd rows only quadruped
	 * races, and no row holds a dragon or building code.
	 */
	public static final int[][] ENEMY_FORMULA = {
		{UNIT_RACE_2_WEREWOLF, 		UNIT_RACE_1_CHICK, 			UNIT_RACE_0_BEAR},
		{UNIT_RACE_8_PIG, 			UNIT_RACE_10_HIPPO, 		UNIT_RACE_9_TIGER},
		{UNIT_RACE_3_GORILLA, 		UNIT_RACE_2_WEREWOLF, 		UNIT_RACE_1_CHICK}, 
		{UNIT_RACE_11_LION, 		UNIT_RACE_10_HIPPO, 		UNIT_RACE_9_TIGER},
		{UNIT_RACE_0_BEAR, 			UNIT_RACE_4_PANDA, 			UNIT_RACE_3_GORILLA}, 
		{UNIT_RACE_9_TIGER,			UNIT_RACE_12_HORSE, 		UNIT_RACE_10_HIPPO},
		{UNIT_RACE_5_CROCODILE, 	UNIT_RACE_2_WEREWOLF, 		UNIT_RACE_1_CHICK}, 
		{UNIT_RACE_12_HORSE, 		UNIT_RACE_13_RHINOCEROS, 	UNIT_RACE_11_LION},
		{UNIT_RACE_6_LIZARDS, 		UNIT_RACE_5_CROCODILE, 		UNIT_RACE_2_WEREWOLF}, 
		{UNIT_RACE_14_CATTLE,		UNIT_RACE_11_LION, 			UNIT_RACE_12_HORSE},
		{UNIT_RACE_1_CHICK, 		UNIT_RACE_7_FOX, 			UNIT_RACE_2_WEREWOLF}, 
		{UNIT_RACE_13_RHINOCEROS,	UNIT_RACE_15_ELEPHANT, 		UNIT_RACE_14_CATTLE}, 
	};
	
	/**
	 * Biped part names by part type code: 23 entries for codes 0 to 22. Positions 4 to 7 are hands
	 * where the other camps have front legs.
	 */
	public static final String[] sBipedPartNames = {
		UNIT_PART_NAME_HEAD, UNIT_PART_NAME_MOUTH, UNIT_PART_NAME_CHEST, UNIT_PART_NAME_TAIL, 
		UNIT_PART_NAME_LEFT_HAND_1, UNIT_PART_NAME_RIGHT_HAND_1, UNIT_PART_NAME_LEFT_HAND_2, UNIT_PART_NAME_RIGHT_HAND_2,
		UNIT_PART_NAME_LEFT_LEG_1, UNIT_PART_NAME_RIGHT_LEG_1, UNIT_PART_NAME_LEFT_LEG_2, UNIT_PART_NAME_RIGHT_LEG_2,
		UNIT_PART_NAME_LEFT_FOOT, UNIT_PART_NAME_RIGHT_FOOT, 
		UNIT_PART_NAME_SHADOW,
		UNIT_PART_NAME_ATTACK_1, UNIT_PART_NAME_ATTACK_2_2, UNIT_PART_NAME_ATTACK_2_3,
		UNIT_PART_NAME_BLOOD, UNIT_PART_NAME_GHOST, UNIT_PART_NAME_DIE_EFFECT, UNIT_PART_NAME_DIE_BLOOD,
		UNIT_PART_NAME_WEAPON,
	};
	
	public static final String UNIT_PART_NAME_FORT = "Fort";
	public static final String UNIT_PART_NAME_TOWER = "Tower";
	public static final String UNIT_PART_NAME_SMELTER = "Smelter";
	
	/**
	 * Ordered Fort, Smelter, Tower to line up with part codes 100, 101 and 102, not in the order
	 * the names are declared above.
	 */
	public static final String[] sUnitBuildingNames = {
		UnitConstants.UNIT_PART_NAME_FORT, UnitConstants.UNIT_PART_NAME_SMELTER, UnitConstants.UNIT_PART_NAME_TOWER
	};
	
	// quad
	public static final String UNIT_PART_NAME_LF_LEG_1 = "Front_leg_L_1";
	/**
	 * Front and hind limb names shared by sQuadPartNames and sDragonPartNames.
	 */
	public static final String UNIT_PART_NAME_RF_LEG_1 = "Front_leg_R_1";
	public static final String UNIT_PART_NAME_LF_LEG_2 = "Front_leg_L_2";
	public static final String UNIT_PART_NAME_RF_LEG_2 = "Front_leg_R_2";
	public static final String UNIT_PART_NAME_LB_LEG_1 = "Hind_leg_L_1";
	public static final String UNIT_PART_NAME_RB_LEG_1 = "Hind_leg_R_1";
	public static final String UNIT_PART_NAME_LB_LEG_2 = "Hind_leg_L_2";
	public static final String UNIT_PART_NAME_RB_LEG_2 = "Hind_leg_R_2";
	public static final String UNIT_PART_NAME_RF_FOOT = "Front_foot_R";
	public static final String UNIT_PART_NAME_LF_FOOT = "Front_foot_L";
	public static final String UNIT_PART_NAME_LB_FOOT = "Hind_foot_L";
	public static final String UNIT_PART_NAME_RB_FOOT = "Hind_foot_R";
	public static final String UNIT_PART_NAME_NOSE = "Nose";
	public static final String UNIT_PART_NAME_LEFT_WING = "wing_L";
	public static final String UNIT_PART_NAME_RIGHT_WING = "wing_R";
	
	/**
	 * Quadruped part names: 27 entries for codes 0 to 26, ending with "Nose".
	 */
	public static final String[] sQuadPartNames = {
		UNIT_PART_NAME_HEAD, UNIT_PART_NAME_MOUTH, UNIT_PART_NAME_CHEST, UNIT_PART_NAME_TAIL, 
		UNIT_PART_NAME_LF_LEG_1, UNIT_PART_NAME_RF_LEG_1, UNIT_PART_NAME_LF_LEG_2, UNIT_PART_NAME_RF_LEG_2,
		UNIT_PART_NAME_LB_LEG_1, UNIT_PART_NAME_RB_LEG_1, UNIT_PART_NAME_LB_LEG_2, UNIT_PART_NAME_RB_LEG_2,
		UNIT_PART_NAME_LB_FOOT, UNIT_PART_NAME_RB_FOOT, 
		UNIT_PART_NAME_SHADOW,
		UNIT_PART_NAME_ATTACK_1, UNIT_PART_NAME_ATTACK_2_2, UNIT_PART_NAME_ATTACK_2_3,
		UNIT_PART_NAME_BLOOD, UNIT_PART_NAME_GHOST, UNIT_PART_NAME_DIE_EFFECT, UNIT_PART_NAME_DIE_BLOOD,
		UNIT_PART_NAME_LF_FOOT, UNIT_PART_NAME_RF_FOOT,
		UNIT_PART_NAME_LEFT_WING, UNIT_PART_NAME_RIGHT_WING,
		UNIT_PART_NAME_NOSE,
	};
	
	/**
	 * Dragon part names: 32 entries for codes 0 to 31. They match sQuadPartNames through position
	 * 25, then put "head_2" at 26 and the five neck parts at 27 to 31.
	 */
	public static final String[] sDragonPartNames = {
		UNIT_PART_NAME_HEAD, UNIT_PART_NAME_MOUTH, UNIT_PART_NAME_CHEST, UNIT_PART_NAME_TAIL, 
		UNIT_PART_NAME_LF_LEG_1, UNIT_PART_NAME_RF_LEG_1, UNIT_PART_NAME_LF_LEG_2, UNIT_PART_NAME_RF_LEG_2,
		UNIT_PART_NAME_LB_LEG_1, UNIT_PART_NAME_RB_LEG_1, UNIT_PART_NAME_LB_LEG_2, UNIT_PART_NAME_RB_LEG_2,
		UNIT_PART_NAME_LB_FOOT, UNIT_PART_NAME_RB_FOOT, 
		UNIT_PART_NAME_SHADOW,
		UNIT_PART_NAME_ATTACK_1, UNIT_PART_NAME_ATTACK_2_2, UNIT_PART_NAME_ATTACK_2_3,
		UNIT_PART_NAME_BLOOD, UNIT_PART_NAME_GHOST, UNIT_PART_NAME_DIE_EFFECT, UNIT_PART_NAME_DIE_BLOOD,
		UNIT_PART_NAME_LF_FOOT, UNIT_PART_NAME_RF_FOOT,
		UNIT_PART_NAME_LEFT_WING, UNIT_PART_NAME_RIGHT_WING,		
		UNIT_PART_NAME_TONGUE,
		UNIT_PART_NAME_NECK_1,
		UNIT_PART_NAME_NECK_2,
		UNIT_PART_NAME_NECK_3,
		UNIT_PART_NAME_NECK_4,
		UNIT_PART_NAME_NECK_5,
	};
	
	/**
	 * Part name arrays by camp, so sCampPartNames[CAMP_DRAGON][UNIT_PART_TYPE_NECK_1] is "neck_1".
	 * There is no row for CAMP_BUILDING.
	 */
	public static final String[][] sCampPartNames = {
		sBipedPartNames, sQuadPartNames, sDragonPartNames
	};
}
