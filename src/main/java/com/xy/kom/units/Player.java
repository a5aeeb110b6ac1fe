/*
 * Holds the player's lasting progress and the state of one battle: owned and chosen cards, shop
 * goods, coins, crystals, fort and mineral levels, and the arena profile of level, experience and
 * stamina. Most progress lives in static fields that are mirrored into CCPrefs, so each mutator
 * writes its new value back at once and the values outlive any Player instance. loadPrefs must run
 * before a Player is built, because the constructor derives minerals per minute from
 * sMineralsLevel. genCards then fills sCards, the chosen cards and the goods, and reset prepares
 * the fort, resource and stage counters before each battle. recoverRecord can overwrite the saved
 * state from a key=value text file on external storage.
 */
package com.xy.kom.units;

import android.os.Environment;
import android.util.Log;

import com.xy.kom.AppContext;
import com.xy.kom.CCPrefs;
import com.xy.kom.Calculator;
import com.xy.kom.GameActivity;
import com.xy.kom.component.CoinBarEntity;
import com.xy.kom.kits.SecurityInt;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.stages.StageData;
import com.xy.kom.stages.StageDataConstants;

import d.a.a.k.q;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Player {
	/** the fort for player to defend on map */
	public static Fort sFort;
	/** the level of the fort */
	public static int sFortLevel;

	/** owned card list, used to select to fight */
	public static ArrayList<Card> sCards;
	/** number of owned cards */
	public static int sCardNum;

	/** current amount of resource */
	public float mResource;

	/** max number of cards in bag */
	public int mBagNum;

	// /////////////////////////////////////////////////
	// RPG features

	public ArrayList<Unit> mUnitCreated;
	/** currently available goods for user to purchase once */
	public static Card[] sAllGoods = null;

	/**
	 * The goods array splits into GOODS_P_N troop slots, GOODS_D_N dragon slots and GOODS_N_N
	 * random slots, 1 + 3 + 16 = 20, which is the layout genGoodsList fills after the early
	 * stages.
	 */
	public static final int GOODS_NUM = 20;
	public static final int GOODS_N_N = 16;// goods normal number
	/** maybe 3 dragon cards */
	public static final int GOODS_D_N = 3;// goods dragon number
	public static final int GOODS_P_N = 1;

	/** the rewards earned this stage */
	public static int[] sLastStageReward;
	/** the amount of coin this stage earned */
	private static final SecurityInt sLastStageCoins = new SecurityInt();
	/** the amount of crystal this stage earned */
	private static final SecurityInt sLastStageCrystals = new SecurityInt();
	/** the amount of coin */
	private static final SecurityInt sCoins = new SecurityInt();
	/** the amount of crystal */
	private static final SecurityInt sCrystals = new SecurityInt();

	/**
	 * Upper bound applied by updatePlayerLevel.
	 */
	public static final int MAX_LEVEL = 500;

	/**
	 * Exchange rate used by getArenaCrystalCost and payArenaCrystal: one crystal buys 10 stamina.
	 */
	public static final int STAMINA_PER_CRYSTAL = 10;

	public static int[] sRaceLevels;

	/** kills in the last stage */
	private static int sKillNum;

	/** minerals per min */
	public static int sMineralsPerMin;
	/**
	 * At least 1 after loadPrefs and at most StageDataConstants.RESOURCE_LV_MAX; stored in prefs
	 * under "MINERAL_LEVEL".
	 */
	public static int sMineralsLevel;

	/** minimum init stamina for arena game */
	public final static int INIT_STAMINA = 30;
	/**
	 * Stamina cost of one arena match at player level 1; getStamCost adds 2 for each level above
	 * that.
	 */
	public final static int INIT_STAMINA_COST = 10;

	/**
	 * Experience step per level; reaching level L needs a cumulative total of L * 100, because
	 * mPlayerExp is never reset when the level rises.
	 */
	public final static int EXP_PER_LV = 100;
	public final static int EXP_STAGE_WIN = 5;
	public final static int EXP_ARENA_WIN = 15;
	public final static int EXP_ARENA_LOSE = 1;

	/** recorded arena vars */
	private static int mPlayerExp;
	/**
	 * Stays 0 until initArenaPrefs loads it from prefs.
	 */
	private static int mPlayerLevel;
	private static final SecurityInt mPlayerStamina = new SecurityInt();
	private static String mPlayerName = "Player";
	private static int mArenaWon;
	private static int mArenaLost;
	/**
	 * Set to 0 by every initArenaPrefs call and never written to prefs, so it only counts within
	 * the current session.
	 */
	private static int mArenaLostLasted;
	/** crystals shown as the arena cost, paid by payArenaCrystal */
	public static int mArenaUseCrystalShowed;

	// /////////////////////////////////////////////////

	public GameScene mGameScene;
	public StageData mStageData;
	/**
	 * Cards picked for battle; readChosenCard restores them as copies parsed from prefs, each
	 * carrying the id of the matching owned card.
	 */
	public ArrayList<Card> mCardSelected;

	/**
	 * The constructor replaces the static sCards list and the goods array, so building a second
	 * Player drops the cards loaded by the first. Starting resource is mStage / 30 + 8 by integer
	 * division, e.g. stage 65 gives 10. Minerals per minute start at 60 and gain
	 * getNextLvIncrPerMin for each level below sMineralsLevel, so level 4 gives 60 + 3 * 10 = 90.
	 */
	public Player(GameScene scene, StageData stageData) {
		mStageData = stageData;
		mGameScene = scene;
		sCards = new ArrayList<Card>();
		mCardSelected = new ArrayList<Card>();
		sAllGoods = new Card[GOODS_NUM];

		sLastStageReward = new int[7];
		setResource(mStageData.mStage / 30 + 8);
		sMineralsPerMin = 60;
		for (int i = 1; i < sMineralsLevel; i++)
			sMineralsPerMin += getNextLvIncrPerMin(i);
	}

	public void attachUnits() {
		this.addItems();
	}

	public ArrayList<Card> getAllCards() {
		return sCards;
	}

	/**
	 * Returns a dragon card of the given quality only when q.g.nextFloat() falls below
	 * probability; otherwise it returns null, which leaves that goods slot empty.
	 */
	private Card genDragonCardIfLucky(float probability, int quality) {
		float rand = q.g.nextFloat();
		if (rand < probability)
			return Card.genDragonCard(quality);
		return null;
	}

	/** load arena prefs, creating the defaults on first run */
	public static synchronized void initArenaPrefs() {
		GameActivity activity = AppContext.getActivity();
		// Runs only on the first launch: it seeds the arena prefs from campaign progress at 5
		// experience per stage already passed, e.g. sCurrentStage 21 gives 100 exp and level 100 /
		// 100 + 1 = 2, and stamina starts full.
		if (!CCPrefs.getArenaRecord(activity)) {
			int exp = EXP_STAGE_WIN * (GameActivity.sCurrentStage - 1);
			CCPrefs.setSafeInt(activity, "player_exp", exp);
			CCPrefs.setSafeInt(activity, "player_level",
					(exp / EXP_PER_LV) + 1);
			CCPrefs.setSafeInt(activity, "player_stamina",
					getPlayerFullStamina());
			CCPrefs.setArenaRecord(activity, true);

			// The default name is picked by AppContext.getLocale(), which must return 0, 1 or 2 to
			// index this array.
			String[] playerName = { "Player", "Player", "超级王者" };
			CCPrefs.saveString(activity, "player_name",
					playerName[AppContext.getLocale()]);

			CCPrefs.setSafeInt(activity, "arena_won", 0);
			CCPrefs.setSafeInt(activity, "arena_lost", 0);

			CCPrefs.saveLong(activity, "time_stamp", System.currentTimeMillis());
		}

		// Always reloads the statics from prefs, whether they were just seeded or already stored.
		mPlayerLevel = CCPrefs.getSafeInt(activity, "player_level");
		mPlayerStamina.set(CCPrefs.getSafeInt(activity, "player_stamina"));
		mPlayerExp = CCPrefs.getSafeInt(activity, "player_exp");
		mPlayerName = CCPrefs.getString(activity, "player_name");

		mArenaWon = CCPrefs.getSafeInt(activity, "arena_won");
		mArenaLost = CCPrefs.getSafeInt(activity, "arena_lost");
		mArenaLostLasted = 0;

	}

	/** load player prefs */
	public static synchronized void loadPrefs() {
		GameActivity activity = AppContext.getActivity();

		// update common prefs
		sCoins.set(CCPrefs.getSafeInt(activity, "total_coin"));
		sCrystals.set(CCPrefs.getSafeInt(activity, "TOTAL_CRYSTAL"));

		// Fort and mineral levels are forced to at least 1 and the corrected value is written
		// back, so a missing or zero pref reads as level 1.
		sFortLevel = CCPrefs.getSafeInt(activity, "Fort_LEVEL");
		if (sFortLevel <= 0) {
			sFortLevel = 1;
			CCPrefs.setSafeInt(activity, "Fort_LEVEL", 1);
		}

		sMineralsLevel = CCPrefs.getSafeInt(activity, "MINERAL_LEVEL");
		if (sMineralsLevel <= 0) {
			sMineralsLevel = 1;
			CCPrefs.setSafeInt(activity, "MINERAL_LEVEL", 1);
		}

		// update arena prefs
		initArenaPrefs();
	}

	public static synchronized int getPlayerLevel() {
		return mPlayerLevel;
	}

	public static synchronized int getPlayerStamina() {
		return mPlayerStamina.get();
	}

	public static synchronized int getPlayerFullStamina() {
		// Full stamina grows by one per campaign stage, so stage 1 gives 30, with a cap of 1000.
		// It is never less than two match costs: at level 20 a match costs 48, so full stamina is
		// at least 96.
		int stam = INIT_STAMINA - 1 + GameActivity.sCurrentStage;
		if (stam > 1000)
			stam = 1000;

		if (stam < getStamCost() * 2)
			stam = getStamCost() * 2;

		return stam;
	}

	public static synchronized int getPlayerExp() {
		return mPlayerExp;
	}

	public static synchronized int getNexLvExp() {
		// Compared against cumulative experience, so level 3 needs a total of 300.
		return mPlayerLevel * EXP_PER_LV;
	}

	public static synchronized String getPlayerName() {
		return mPlayerName;
	}

	public static synchronized void setPlayerName(String name) {
		CCPrefs.saveString(AppContext.getActivity(), "player_name", name);
		mPlayerName = name;
	}

	public static int getArenaWon() {
		return mArenaWon;
	}

	public static int getArenaLost() {
		return mArenaLost;
	}

	public static int getArenaLostLasted() {
		return mArenaLostLasted;
	}

	public static synchronized void setArenaLostLasted(int count) {
		mArenaLostLasted = count;
	}

	/**
	 * Raises the level by exactly one, capped at MAX_LEVEL, and persists it.
	 */
	private static synchronized void updatePlayerLevel() {
		mPlayerLevel++;
		if (mPlayerLevel > MAX_LEVEL)
			mPlayerLevel = MAX_LEVEL;
		CCPrefs.setSafeInt(AppContext.getActivity(), "player_level",
				mPlayerLevel);
	}

	public static synchronized int getStamCost() {
		// Cost grows by 2 per level from 10 at level 1 and reaches the 200 cap at level 96 (10 + 2
		// * 95).
		int cost = INIT_STAMINA_COST + 2 * (mPlayerLevel - 1);
		if (cost > 200)
			cost = 200;
		return cost;
	}

	/**
	 * updatePlayerStamina clamps the result, so paying with too little stamina leaves 0 rather
	 * than a negative value.
	 */
	public static synchronized void payArenaStam() {
		updatePlayerStamina(-getStamCost());
	}

	public static synchronized void updateArenaWon() {
		mArenaWon++;
		CCPrefs.setSafeInt(AppContext.getActivity(), "arena_won", mArenaWon);
	}

	public static synchronized void updateArenaLost() {
		mArenaLost++;
		CCPrefs.setSafeInt(AppContext.getActivity(), "arena_lost", mArenaLost);
	}

	public static synchronized void updatePlayerStamina(int stam) {
		// Adds the delta, then clamps to 0..getPlayerFullStamina() before saving, so any gain
		// above the cap is lost: 90 + 20 with a full value of 100 stores 100.
		mPlayerStamina.add(stam);
		if (mPlayerStamina.get() < 0)
			mPlayerStamina.set(0);
		else if (mPlayerStamina.get() > getPlayerFullStamina())
			mPlayerStamina.set(getPlayerFullStamina());

		CCPrefs.setSafeInt(AppContext.getActivity(), "player_stamina",
				mPlayerStamina.get());
	}

	public static synchronized void updatePlayerExp(int exp) {
		// The threshold is read before the gain, and at most one level is gained per call. A large
		// grant that passes several thresholds raises the level only once. Example: level 1 with
		// 95 exp plus 5 reaches 100 and becomes level 2, whose next threshold is 200.
		int nextLvExp = getNexLvExp();
		mPlayerExp += exp;
		CCPrefs.setSafeInt(AppContext.getActivity(), "player_exp", mPlayerExp);

		if (mPlayerExp >= nextLvExp)
			updatePlayerLevel();
	}

	public static synchronized int getArenaCrystalCost() {
		// Crystals needed to cover the stamina shortfall, rounded up by integer division: cost 30
		// with 5 stamina gives (30 - 5 - 1) / 10 + 1 = 3 crystals, which is 30 stamina for a gap
		// of 25. The count is cached in mArenaUseCrystalShowed for payArenaCrystal; when stamina
		// is enough, 0 is returned and the cache keeps its old value.
		if (getStamCost() > mPlayerStamina.get()) {
			int crystals = (getStamCost() - mPlayerStamina.get() - 1)
					/ STAMINA_PER_CRYSTAL + 1;
			mArenaUseCrystalShowed = crystals;
			return crystals;
		} else
			return 0;
	}

	/**
	 * Charges the crystals cached by the last getArenaCrystalCost call and adds 10 stamina per
	 * crystal, so getArenaCrystalCost must run first to set the amount.
	 */
	public static synchronized void payArenaCrystal() {
		changeCrystals(-mArenaUseCrystalShowed);
		updatePlayerStamina(mArenaUseCrystalShowed * STAMINA_PER_CRYSTAL);
	}

	public static int getLvUpReward() {
		// The reward rises by 2 every 10 levels: level 35 gives 2 + 2 * 3 = 8, and from level 90
		// the cap of 20 holds.
		int gold = 2 + 2 * (getPlayerLevel() / 10);
		if (gold > 20)
			gold = 20;
		return gold;
	}

	public static void sortCards(List<Card> cards, int comparType) {
		// The compare type is static on Card, so it stays in effect for any later sort of cards.
		Card.setCompareType(comparType);
		Collections.sort(cards);
	}

	public void genAllRaceCards() {
		// Builds one card per index 0 to 19, each unit with health and dps scaled by 1.2 and speed
		// unchanged, appends them to sCards and updates the count.
		for (int i = 0; i < 20; i++) {
			Unit unit = new Unit(i, i, i, true);
			unit.setKeyValues(unit.mHealth * 1.2f, unit.mDps * 1.2f,
					unit.mSpeed);
			sCards.add(new Card(unit));
		}
		sCardNum = sCards.size();
	}

	/**
	 * gen all cards, include lock cards need be gened from external
	 * 
	 * @return whether load saved record, false if this is the 1st time
	 */
	public boolean genCards() {
		// Owned cards must be loaded before readChosenCard, which keeps only chosen cards that are
		// present in sCards.
		if (CCPrefs.getRecord(mGameScene.mGameActivity))
			genRecordCards();
		else
			genInitialCards();
		readChosenCard();

		// recover saved goods, or generate new ones
		if (CCPrefs.getSafeInt(mGameScene.mGameActivity, "good_recoed", 0) == 0)
			genGoodsList();
		else
			readGoodsList();

		return CCPrefs.getRecord(mGameScene.mGameActivity);
	}

	private void readGoodsList() {
		// Missing slots are restored as null, matching saveGoodsList, which removes the key for
		// empty slots.
		for (int i = 0; i < sAllGoods.length; i++) {
			String str = CCPrefs.getGood(mGameScene.mGameActivity, i);
			if (str != null)
				sAllGoods[i] = Card.str2card(str);
			else
				sAllGoods[i] = null;
		}
	}

	public void genGoodsList() {
		// Up to stage 10, slot 0 gets a troop card, slots 1 to 3 stay empty, slots 4 to 6 get
		// newbie cards 1, 2 and 9, and the other 13 slots get random cards. Later stages put one
		// troop card first, then a quality 2 dragon with 25% chance, a quality 1 dragon with 50%
		// chance, a quality 0 dragon always, and 16 random cards.
		int idx = 0;
		// force troop card on early stages
		if (GameActivity.sCurrentStage <= 10) {
			sAllGoods[idx++] = new TroopsCard();
			sAllGoods[idx++] = null;
			sAllGoods[idx++] = null;
			sAllGoods[idx++] = null;

			sAllGoods[idx++] = Card.genCardForNewbie(1);
			sAllGoods[idx++] = Card.genCardForNewbie(2);
			sAllGoods[idx++] = Card.genCardForNewbie(9);
			for (; idx < sAllGoods.length; idx++) {
				sAllGoods[idx] = Card.genRandomCard();
			}
		} else {
			// force troop card
			for (int i = 0; i < GOODS_P_N; i++)
				sAllGoods[idx++] = new TroopsCard();

			sAllGoods[idx++] = genDragonCardIfLucky(0.25f, 2);
			sAllGoods[idx++] = genDragonCardIfLucky(0.5f, 1);
			sAllGoods[idx++] = Card.genDragonCard(0);
			for (; idx < sAllGoods.length; idx++) {
				sAllGoods[idx] = Card.genRandomCard();
			}
		}

		// erase and save new random generated cards
		saveGoodsList();
	}

	/** restore the chosen cards from prefs */
	public void readChosenCard() {
		// Clears first so repeated reads don't duplicate entries. Each stored string is parsed and
		// kept only if sCards contains an equal card, and its id is replaced with that owned
		// card's id.
		mCardSelected.clear();
		for (int i = 0; i < Card.SELECTED_CARD_MAX; i++) {
			String cardStr = CCPrefs.getString(mGameScene.mGameActivity,
					"CHOSEN_PREFIX" + i);
			if (cardStr != null) {
				Card card = Card.str2card(cardStr);
				if (sCards.contains(card)) {
					card.id = sCards.get(sCards.indexOf(card)).id;
					mCardSelected.add(card);
				}
			}
		}
	}

	public void saveChosenCard() {
		// Writes every slot up to SELECTED_CARD_MAX and passes null for slots past the current
		// selection, so a shorter selection overwrites older entries.
		for (int i = 0; i < Card.SELECTED_CARD_MAX; i++) {
			if (mCardSelected != null && i < mCardSelected.size()
					&& mCardSelected.get(i) != null)
				CCPrefs.saveString(mGameScene.mGameActivity, "CHOSEN_PREFIX"
						+ i, mCardSelected.get(i).toString());
			else
				CCPrefs.saveString(mGameScene.mGameActivity, "CHOSEN_PREFIX"
						+ i, null);
		}
	}

	public void saveGoodsList() {
		// Setting "good_recoed" to 1 makes the next genCards restore this list instead of
		// generating a new one.
		CCPrefs.setSafeInt(mGameScene.mGameActivity, "good_recoed", 1);
		for (int i = 0; i < sAllGoods.length; i++) {
			if (sAllGoods[i] == null)
				CCPrefs.remove(mGameScene.mGameActivity, "good_" + i);
			else
				CCPrefs.saveGood(mGameScene.mGameActivity, i,
						sAllGoods[i].toString());
		}
	}

	/** generate init card list */
	public void genInitialCards() {
		// A starting hand of five newbie cards, saved at once so the record flag is set.
		sCards.add(Card.genCardForNewbie(0));
		sCards.add(Card.genCardForNewbie(2));
		sCards.add(Card.genCardForNewbie(8));
		sCards.add(Card.genCardForNewbie(9));
		sCards.add(Card.genCardForNewbie(10));

		sCardNum = sCards.size();
		saveCardRecord();
	}

	/** regenerate the cards form sharedpref */
	public void genRecordCards() {
		// The stored count stays in sCardNum even when some entries fail to parse and are skipped,
		// so sCards can end up shorter.
		sCardNum = CCPrefs.getCardNum(mGameScene.mGameActivity);
		for (int i = 0; i < sCardNum; i++) {
			String cardStr = CCPrefs.getCard(mGameScene.mGameActivity, i);
			Card card = Card.str2card(cardStr);
			if (card != null)
				sCards.add(card);
		}
	}

	public void reset() {
		// Runs before each battle: it builds a new Fort at the current level, clears every owned
		// card's selection link, zeroes the kill, coin and crystal counters and the seven reward
		// entries, and makes sure each chosen unit has its modifiers.
		sFort = new Fort(mGameScene, sFortLevel, true);
		sCardNum = sCards.size();
		for (int i = 0; i < sCardNum; i++) {
			sCards.get(i).setSelectedLink(null);
		}
		// Same starting resource as the constructor but capped at 24, which is reached at stage
		// 480 (16 + 8).
		mResource = mStageData.mStage / 30 + 8;
		if (mResource > 24)
			mResource = 24;
		sKillNum = 0;
		sLastStageCoins.set(0);
		sLastStageCrystals.set(0);
		for (int i = 0; i < 7; i++)
			sLastStageReward[i] = 0;

		int size = mCardSelected.size();
		for (int i = 0; i < size; i++) {
			Unit unit = mCardSelected.get(i).getUnit();
			unit.resetCopylist();
			if (unit.mMoveByModifier == null)
				unit.createModifiers();
		}
	}

	public synchronized void updateResource(float inc) {
		mResource += inc;
	}

	/**
	 * Clamps to 0..99999 before storing; updateResource has no such bound.
	 */
	public void setResource(float inc) {
		if (inc < 0)
			inc = 0;
		if (inc > 99999)
			inc = 99999;

		synchronized (this) {
			mResource = inc;
		}
	}

	public float getResource() {
		return mResource;
	}

	public void onUpdate() {
	}

	/** save the whole owned card list */
	public synchronized void saveCardRecord() {
		// Writes the record flag, the count and each card's string under its index; entries beyond
		// the new count are left as they were.
		sCardNum = sCards.size();
		CCPrefs.setRecord(mGameScene.mGameActivity, true);
		CCPrefs.setCardNum(mGameScene.mGameActivity, sCardNum);
		for (int i = 0; i < sCardNum; i++) {
			CCPrefs.setCard(mGameScene.mGameActivity, i, sCards.get(i)
					.toString());
		}
	}

	public Card genFirstFreeDragon() {
		// Adds the dragon card to the owned list and persists the whole list at once.
		Card card = Card.genFirstDragonCard();
		sCards.add(card);
		sCardNum = sCards.size();
		saveCardRecord();
		return card;
	}

	public static synchronized void setLastStageCrystals(int crystal) {
		sLastStageCrystals.set(crystal);
	}

	public static synchronized void updateLastStageKill() {
		sKillNum++;
	}

	public static synchronized void updateLastStageCoins(int gold) {
		// Negative amounts can reduce stage coins, but the total never drops below 0.
		sLastStageCoins.add(gold);
		if (sLastStageCoins.get() < 0)
			sLastStageCoins.set(0);
	}

	public static int getLastStageCoins() {
		return sLastStageCoins.get();
	}

	public static int getLastStageCrystals() {
		return sLastStageCrystals.get();
	}

	public static int getLastStageKill() {
		return sKillNum;
	}

	public static int getCoins() {
		return sCoins.get();
	}

	public static synchronized boolean changeCoins(int coins) {
		// Refuses a change that would make the balance negative and returns false with nothing
		// saved. Otherwise it caps the balance at 9999999, persists it and refreshes the coin bar
		// text.
		if (sCoins.get() + coins >= 0) {
			sCoins.add(coins);

			if (sCoins.get() > 9999999)
				sCoins.set(9999999);

			CCPrefs.setSafeInt(AppContext.getActivity(), "total_coin",
					sCoins.get());
			CoinBarEntity.updateCurText();
			return true;
		}
		return false;
	}

	public static int getCrystals() {
		return sCrystals.get();
	}

	public static synchronized boolean changeCrystals(int crystals) {
		// Same rule as changeCoins, with a cap of 99999 and the "TOTAL_CRYSTAL" key.
		if (sCrystals.get() + crystals >= 0) {
			sCrystals.add(crystals);

			if (sCrystals.get() > 99999)
				sCrystals.set(99999);
			CCPrefs.setSafeInt(AppContext.getActivity(), "TOTAL_CRYSTAL",
					sCrystals.get());
			CoinBarEntity.updateCurText();
			return true;
		}
		return false;
	}

	public int getFortUpgradeMoney() {
		return Calculator.fortUpgrade(sFortLevel);
	}

	public void upgradeFort() {
		sFortLevel++;
		// Upgrades stop at FORT_LV_MAX; the level is persisted even when it is already at the cap.
		if (sFortLevel > StageDataConstants.FORT_LV_MAX)
			sFortLevel = StageDataConstants.FORT_LV_MAX;
		CCPrefs.setSafeInt(mGameScene.mGameActivity, "Fort_LEVEL", sFortLevel);
	}

	public int getFortLevel() {
		return sFortLevel;
	}

	public int getCurLvFortHealth() {
		// Health grows linearly from FORT_BASE_HEALTH by FORT_HEALTH_STEP for each level above 1.
		return StageDataConstants.FORT_BASE_HEALTH + StageDataConstants.FORT_HEALTH_STEP * (getFortLevel() - 1);
	}

	public Fort getFort() {
		return sFort;
	}

	public int getMineralsUpgradeMoney() {
		return Calculator.mineralsUpgrade(sMineralsLevel);
	}

	public boolean lost() {
		// reset must have created sFort first.
		return sFort.getHealth() <= 0;
	}

	public int getNextLvIncrPerMin(int level) {
		// Every mineral level adds a flat 10 per minute; the level argument is not used.
		return 10;
	}

	public int getMineralsPerMin() {
		return sMineralsPerMin;
	}

	public synchronized void upgradeMineralsLevel() {
		// The increment is read before the level rises. At RESOURCE_LV_MAX the level is put back
		// and the method returns early, so neither prefs nor sMineralsPerMin change.
		int inc = getNextLvIncrPerMin(sMineralsLevel);
		sMineralsLevel++;
		if (sMineralsLevel > StageDataConstants.RESOURCE_LV_MAX) {
			sMineralsLevel = StageDataConstants.RESOURCE_LV_MAX;
			return;
		}

		CCPrefs.setSafeInt(mGameScene.mGameActivity, "MINERAL_LEVEL",
				sMineralsLevel);
		sMineralsPerMin += inc;
	}

	public int getMineralsLevel() {
		return sMineralsLevel;
	}

	/** pack number to select card */
	public int getBagNumber() {// 3 by default
		// Defaults to 3 when nothing is stored.
		return CCPrefs.getSafeInt(AppContext.getActivity(), "pack_number", 3);
	}

	/** cost to unlock the next pack */
	public int getUnlockPackMoney() {
		int packNum = getBagNumber();
		// UNLOCK_PACK is indexed from the default of 3, so pack number 3 reads entry 0.
		return Calculator.ECONOMY.UNLOCK_PACK[packNum - 3];
	}

	/** increase pack number to select card */
	public synchronized void upgradeBagNumber() {
		CCPrefs.setSafeInt(mGameScene.mGameActivity, "pack_number",
				getBagNumber() + 1);
	}

	public ArrayList<Card> getChosenCards() {
		return mCardSelected;
	}

	public Card removeChosenCard(int index) {
		// Clears the link on both sides, so the removed card and the card it pointed to no longer
		// refer to each other.
		Card card = mCardSelected.remove(index);
		if (card.getSelectedLink() != null)
			card.getSelectedLink().setSelectedLink(null);
		card.setSelectedLink(null);
		return card;
	}

	private void addItems() {
	}

	public String readFileFromSD() {
		StringBuffer sb = new StringBuffer();
		String FILE_PATH = "/mnt/sdcard/";
		String NAME = "infinitewar.txt";
		// Returns null when external storage isn't mounted or when the directory or file is
		// missing. Bytes are read one at a time and each is cast to a char, so multi-byte
		// characters do not survive. An exception during reading is logged, and whatever was read
		// so far is returned.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return null;
		}
		try {
			File path = new File(FILE_PATH);
			File file = new File(FILE_PATH + NAME);
			if (!path.exists()) {
				Log.d("TestFile", "Path does not exist");
				return null;
			}
			if (!file.exists()) {
				Log.d("TestFile", "Fire does not exist");
				return null;
			}

			FileInputStream in = new FileInputStream(file);
			int temp;
			while ((temp = in.read()) != -1) {
				sb.append((char) temp);
			}
			in.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
		}
		Log.i("readFileFromSD", sb.toString());
		return sb.toString();
	}

	/**
	 * when the "recover" button clicked, recover the player record according to
	 * the format given by him
	 * 
	 * @return succ or not
	 */
	public boolean recoverRecord() {
		// Parses one key=value per line and writes each known key straight into the statics and
		// prefs, with values clamped to the bounds the game enforces elsewhere. Lines are saved as
		// they are handled, so a bad number aborts with false after earlier lines are already
		// stored.
		String str = readFileFromSD();
		if (str == null)
			return false;
		String[] lines = str.split("\n");
		try {
			for (String line : lines) {
				if (line.startsWith("card_num=")) {
					// Each substring offset equals its key's length, e.g. "card_num=" is 9
					// characters.
					sCardNum = Integer.parseInt(line.substring(9).trim());
					CCPrefs.setRecord(mGameScene.mGameActivity, true);
					CCPrefs.setCardNum(mGameScene.mGameActivity, sCardNum);
				} else if (line.startsWith("level_passed0=")) {
					// The stored value is the last stage passed, so "level_passed0=12" makes 13
					// the current stage.
					int stage = Integer.parseInt(line.substring(14).trim()) + 1;
					GameActivity.sCurrentStage = stage;
					mGameScene.mGameActivity.mStageData.mStage = stage;
					CCPrefs.setLevelPassed(mGameScene.mGameActivity, 0, stage - 1);
				} else if (line.startsWith("pack_number=")) {
					mBagNum = clamp(Integer.parseInt(line.substring(12).trim()), 3,
							3 + Calculator.ECONOMY.UNLOCK_PACK.length);
					CCPrefs.setSafeInt(mGameScene.mGameActivity, "pack_number",
							mBagNum);
				} else if (line.startsWith("total_coin=")) {
					sCoins.set(clamp(Integer.parseInt(line.substring(11).trim()), 0,
							9999999));
					CCPrefs.setSafeInt(AppContext.getActivity(), "total_coin",
							sCoins.get());
				} else if (line.startsWith("TOTAL_CRYSTAL=")) {
					sCrystals.set(clamp(Integer.parseInt(line.substring(14).trim()),
							0, 99999));
					CCPrefs.setSafeInt(mGameScene.mGameActivity, "TOTAL_CRYSTAL",
							sCrystals.get());
				} else if (line.startsWith("Fort_LEVEL=")) {
					sFortLevel = clamp(Integer.parseInt(line.substring(11).trim()), 1,
							StageDataConstants.FORT_LV_MAX);
					CCPrefs.setSafeInt(mGameScene.mGameActivity, "Fort_LEVEL",
							sFortLevel);
				} else if (line.startsWith("MINERAL_LEVEL=")) {
					sMineralsLevel = clamp(
							Integer.parseInt(line.substring(14).trim()), 1, StageDataConstants.RESOURCE_LV_MAX);
					CCPrefs.setSafeInt(mGameScene.mGameActivity, "MINERAL_LEVEL",
							sMineralsLevel);
				} else {
					// A "cardN=" line only matches an N below sCardNum, so "card_num=" must appear
					// earlier in the file; parsed cards are appended to sCards and saved under
					// index N.
					for (int i = 0; i < sCardNum; i++) {
						String prifx = "card" + i + "=";
						if (line.startsWith(prifx)) {
							String str2 = line.substring(prifx.length());
							str2 = str2.trim();
							Card card = Card.str2card(str2);
							if (card == null)
								continue;
							sCards.add(card);
							CCPrefs.setCard(mGameScene.mGameActivity, i,
									card.toString());
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			Log.e("recoverRecord", "invalid number in record file");
			return false;
		}
		Log.i("recoverRecord", "succ");
		return true;

	}

	/**
	 * Both bounds are inclusive.
	 */
	private static int clamp(int value, int min, int max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

}
