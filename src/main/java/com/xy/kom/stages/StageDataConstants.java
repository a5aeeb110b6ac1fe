/*
 * Collects the game's balance numbers and a piecewise-linear growth curve that maps a level to a
 * multiplier factor. INCREASE_CHANGE_STAGE gives the level where each segment starts, and
 * INCREASE_VALUE_STEP gives the factor added per level inside it. QUICK_CALC_VALUE, filled in the
 * static block, holds the factor at each segment start. getIncrFactorFromLevel walks the curve
 * forward and getLevelFromIncrFactor walks it backward, while StageData reads the team and wave
 * timing values.
 */
package com.xy.kom.stages;

public class StageDataConstants {

    /**
     * DON'T CHANGE STONE_COST_BASE
     */
    public static final int STONE_COST_BASE = 10;
    public static final int STONE_COST_MAX = 30;// Each stone cost between 10 to 30.

	public static final int INIT_UNLOCK_NUMBER = 6;
	public static final int MAX_BAG_NUM = 6;
	public static final int ARENA_UNLOCK_STAGE = 5;

	public static final float HEALTH_RATIO = 0.20f;

	public static final float ATTACK_RATIO = 5f;

	public static final int FORT_BASE_HEALTH = 3000;
	public static final int FORT_HEALTH_STEP = 500;

	public static final int FORT_LV_MAX = 999;
	public static final int RESOURCE_LV_MAX = 60;
	public static final int RESOURCE_INCR_RATE = 60;
	public static final int RESOURCE_INCR_LV_STEP = 10;
        // resource increase once per ten level.

	public static int CATAPULT_MONEY_STEP = 500;
	public static int CATAPULT_HEALTH_BASE = 50;
	public static int CATAPULT_HEALTH_STEP = 10;
	public static float CATAPULT_ATTACK_BASE = 20.0f;
	public static float CATAPULT_ATTACK_STEP = 20.0f;

	public static final float UNIT_SPEED_BASE = 30.0f;
	public static final float UNIT_STEP_LEN = 36.0f;
	public static final int UNIT_PRICE_FIREBALL = 4;

	/**
	 * Twenty rows of eight values in the column order of the comment below; the averages further
	 * down are taken over rows 0 to 7, 8 to 15 and 16 to 19.
	 */
	public static final float[][] UNIT_BASE_PROPS = {
	// Health Speed Range Damage AttInt AniDura AttDura MoveDura
	{480, 25, 18, 21, 6, 1, 4, 5},
			{460, 26, 18, 29, 7, 1, 2, 4},
			{420, 29, 18, 24, 8, 1, 3, 6},
			{435, 26, 18, 24, 6, 0, 5, 5},
			{480, 26, 18, 20, 9, 1, 5, 4},
			{468, 27, 18, 23, 8, 1, 3, 4},
			{400, 30, 18, 27, 10, 1, 3, 7},
			{450, 28, 18, 30, 9, 1, 2, 5},
			{530, 22, 18, 22, 6, 1, 6, 5},
			{495, 25, 18, 31, 8, 1, 4, 5},
			{510, 24, 18, 20, 7, 1, 7, 5},
			{500, 27, 18, 33, 7, 1, 4, 5},
			{480, 25, 18, 26, 9, 1, 3, 6},
			{520, 25, 18, 23, 10, 1, 6, 7},
			{470, 27, 18, 25, 7, 1, 6, 5},
			{550, 24, 18, 20, 6, 1, 8, 8},
			{800, 44, 18, 30, 8, 0, 4, 4},
			{750, 47, 18, 30, 8, 0, 4, 5},
			{825, 44, 18, 30, 8, 0, 4, 7},
			{800, 47, 18, 30, 8, 0, 4, 9},
			};

	public static final float MAX_SPEED = 45.0f;
	public static final float SPEED_MAKEUP = 1.30f;
	public static final float SPEED_MAKEUP_DRAGON = 1.1f;

	// unit in average without dragon.
	public static float[] UNIT_PROPS_AVARAGE_BIPED = {449.125f, 27.125f};
	/**
	 * Mean health and speed of rows 8 to 15 of UNIT_BASE_PROPS, e.g. health 4055 / 8 = 506.875;
	 * the biped and dragon arrays likewise average rows 0 to 7 and rows 16 to 19. They are typed
	 * in, so editing the table means updating them by hand.
	 */
	public static float[] UNIT_PROPS_AVARAGE_QUADRUPED = {506.875f, 24.875f};
	public static float[] UNIT_PROPS_AVARAGE_DRAGON = {793.75f, 45.5f};
	public static float UNIT_POWER_AVERAGE = 225.6f;
	public static float UNIT_POWER_AVERAGE_DRAGON = 386.3f;

	public static final int TEAM_MEMBER_MIN = 1;
	public static final int TEAM_MEMBER_MAX = 3;
	/**
	 * Seconds between enemy teams in StageData.enemyTeamCheck, which adds 2 for stages 36 to 60
	 * and 1 for stages 61 to 100.
	 */
	public static final int TEAM_INTERVAL_MIN = 14;// enemy unit
	public static final int TEAM_INTERVAL_MAX = 16;
	public static final int TOWER_DAMAGE_BASE = 20;
	public static final int TOWER_DAMAGE_STEP = 10;
	public static final float TOWER_HEALTH_BASE = 200f;
	public static final int TOWER_ATTACK_DIST = 12;
	public static final float TOWER_ATTACK_DURA = 0.3f;

	public static final int ENEMY_UNIT_INCR_STAGES = 15;
	public static final float WAVE_UNIT_INCR_STAGES = 25.0f;
	/**
	 * Base seconds between waves; StageData adds 5 more for every four waves already sent.
	 */
	public static final int WAVE_INTERVAL = 20;

	public static final int ENEMY_FORT_STEP = 5;

	public static final int PLAYER_FORT_X = 50;
	public static final int PLAYER_FORT_Y = 16;
	public static final int ENEMY_FORT_X = 642;
	public static final int ENEMY_FORT_Y = 16;

	public static final float INIT_DECK_INCREASE = 1.2f;

	public static final float FURY_UNIT_INCREASE = 1.2f;

	public static final float UNIT_PRICE_INCR_RATE = 8.0f;
	public static final float DRAGON_PRICE_INCR_RATE = 8.0f;
	public static final float CARD_PRICE_BASE = 250.0f;
	public static final float COINP_INCREASE_STEP = 30.0f;

	/**
	 * Seconds on StageData's clock at which the first wave and the first team arrive.
	 */
	public static final int WAVE_START_TIME = 30;
	public static final int TEAM_START_TIME = 4;

	public static final int RSC_PER_KILL = 4;
	public static final int RSC_PER_KILL_MAX = 8;
	public static final int RSC_EXPIRE = 400;
	public static final float COMMON_BONUS_BASE = 80f;
	public static final int REWARD_BASE_CRYSTAL_MAX = 10;

	public static final int CAMP_UNIT_CHOSE_BASE = 4;
	public static final int CAMP_UNIT_CHOSE_MAX = 10;
	public static final float COOL_DOWN_DRAGON = 15f;

	public static final float COOL_DOWN_BASE = 9f;

	/**
	 * INCREASE_CHANGE_STAGE.length-1 是一个有效的index，并且最后一个元素的值在该常量值之上
	 */
	public static final float[] INCREASE_VALUE_STEP = new float[] {
			0.033333335f, 0.04f, 0.05f, 0.06666667f, 0.1f };

	/**
	 * 每次都依次进行判断，是否发生系数变化。
	 */
	public static final int[] INCREASE_CHANGE_STAGE = new int[] { 0, 60, 160,
			320, 560 };

	/**
	 * Factor at the start of each segment, about 1, 3, 7, 15 and 31; for example, 3 + (160 - 60) *
	 * 0.04 = 7.
	 */
	private static final float[] QUICK_CALC_VALUE = new float[INCREASE_CHANGE_STAGE.length];
	static {
		QUICK_CALC_VALUE[0] = 1.0f;
		for (int i = 1; i < INCREASE_CHANGE_STAGE.length; i++) {
			// f(stage) = f(stage2) + (stage-stage2)*p0
			QUICK_CALC_VALUE[i] = QUICK_CALC_VALUE[i - 1]
					+ (INCREASE_CHANGE_STAGE[i] - INCREASE_CHANGE_STAGE[i - 1])
					* INCREASE_VALUE_STEP[i - 1];
		}
	}

	/**
	 * Returns the step of the segment holding currentStage: stage 100 gives 0.04, anything from
	 * 560 up gives 0.1, and negative stages fall in the first segment.
	 */
	public static float getCureentIncrSpeed(int currentStage) {
		for (int i = 1; i < INCREASE_CHANGE_STAGE.length; i++) {

			if (currentStage < INCREASE_CHANGE_STAGE[i]) {
				return INCREASE_VALUE_STEP[i - 1];
			}
		}
		return INCREASE_VALUE_STEP[INCREASE_CHANGE_STAGE.length - 1];
	}

	/**
	 * 根据堡垒等级、资源等级或卡牌等级获取对应的数值增长系数。
	 * @param level
	 * @return
	 */
	public static float getIncrFactorFromLevel(int level) {
		// Picks the segment containing level, or the last segment, and extends linearly from its
		// start factor: level 100 gives 3 + 40 * 0.04 = 4.6, level 0 gives 1, and levels past 560
		// keep growing by 0.1 each.
		for (int i = 0; i < INCREASE_CHANGE_STAGE.length; i++) {
			// 如果现在是最后一级，或者level小于下一级的起始值，就用这一级的参数计算结果。
			if (i == INCREASE_CHANGE_STAGE.length - 1
					|| level < INCREASE_CHANGE_STAGE[i + 1]) {
				// f(stage) = f(stage2)+ (stage-stage2)*p0
				return QUICK_CALC_VALUE[i] + (level - INCREASE_CHANGE_STAGE[i])
						* INCREASE_VALUE_STEP[i];
			}
		}
		throw new RuntimeException();
	}

	/**
	 * 根据某数值的增长系数获取堡垒等级、资源等级或卡牌等级。
	 */
	public static int getLevelFromIncrFactor(float factor) {
		// Any factor below 1 maps to level 1.
		if (factor < 1) {
			return 1;
		}

		// Works as the inverse of getIncrFactorFromLevel, with the int cast dropping any partial
		// level: factor 4.6 lands in the segment starting at 3, (4.6 - 3) / 0.04 = 40, so the
		// level is 60 + 40 = 100.
		for (int i = 0; i < INCREASE_CHANGE_STAGE.length; i++) {
			// 如果现在是最后一级，或者stage小于下一级的起始值，就用这一级的参数计算结果。
			if (i == INCREASE_CHANGE_STAGE.length - 1
					|| factor < QUICK_CALC_VALUE[i + 1]) {
				// f(level) = f(level2)+ (level-level2)*p0
				float extraValue = factor- QUICK_CALC_VALUE[i];
				int extraLevel = (int) (extraValue / INCREASE_VALUE_STEP[i]);
				return INCREASE_CHANGE_STAGE[i] + extraLevel;
			}
		}

		throw new RuntimeException();
	}

	/**
	 * For example, a timer value of 60 gives 60 / 30 + 1 = 3.
	 */
	public static float getCoinIncrSpeed(int timerValue) {
            // the conis input rate : timer(second)
            // game timer value/30 + 1
            return (float) timerValue / COINP_INCREASE_STEP + 1;
	}
}
