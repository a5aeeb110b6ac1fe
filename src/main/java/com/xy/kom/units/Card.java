/*
 * Wraps a Unit as a card that can be shown, sorted, priced and saved as text. The static factories
 * take a standard level from GameActivity.sCurrentStage, add a quality bonus, rebuild the unit's
 * attributes, and then price the card from how far the rebuilt level lands from the standard one.
 * toString and str2card convert a card to and from a ";"-separated key=value string. updateView
 * builds the display layers lazily and swaps the big and small frames according to isSmall;
 * setScale runs updateView and then picks which set of number sprites to show. compareTo reads a
 * per-thread sort key that setCompareType must set first.
 */
package com.xy.kom.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.xy.kom.Calculator;
import com.xy.kom.GameActivity;
import com.xy.kom.component.TripleBarEntity;
import com.xy.kom.kits.NumberSprite;
import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.scenes.UICommonTextureMgr;

import d.a.a.e.j.c_2;
import d.a.a.k.q;

public class Card extends SmartEntity implements Comparable<Card>, d.a.a.e.i.a_2 {
    /**
     * Chooses which frame the size, hit-test, blend, culling and collision methods delegate to;
     * most of those dereference the chosen frame directly, so updateView must have built it first.
     */
    private boolean isSmall = false;

    /**
     * Sort keys for compareTo, stored per thread by setCompareType; any value not listed falls
     * through to the RSC branch.
     */
    public interface COMPARE_TYPE {
        int ATTACK = 0; // D

        int HEALTH = 1; // HP

        int SPEED = 2; // SP

        int VALUE = 3; // VA

        int RSC = 4; // RESOURCE
    }

    /**
     * Values for valueTextSize: AUTO lets setScale pick the number sprites by scale and
     * counter-scale them, while BIG and SMALL force one set regardless of scale.
     */
    public interface TEXT_SIZE {
        byte AUTO = 0;
        byte BIG = 1;
        byte SMALL = 2;
    }

    /**
     * Per-thread, so sorts on different threads can use different keys; it is empty until
     * setCompareType runs on that thread, and compareTo unboxes it, so sorting before then throws
     * NullPointerException.
     */
    private static ThreadLocal<Integer> compareType = new ThreadLocal<Integer>();
    /**
     * Identity used by equals and hashCode; the copy constructor copies it, so a copy hashes the
     * same as its source.
     */
    public int id;
    public static final int REVERSE = -1;
    public static final int CARD_PACK_NUM = 8;
    public static final int SELECTED_CARD_MAX = 6;
    public static final int MAX_CARD_NUM = 40;

    public static final float SELECTED_CARD_START_X = 237;
    public static final float SELECTED_CARD_START_Y = 397;
    public static final float SELECTED_CARD_WIDTH = 75;

    /**
     * Keys of the text form that toString writes and str2card parses; each field is key, value,
     * then SPLITTER.
     */
    public static String SPLITTER = ";";
    public static String HEAD = "h=";
    public static String CHEST = "c=";
    public static String LIMBS = "l=";
    public static String HP = "hp=";
    public static String DAMAGE = "da=";
    public static String SPEED = "sp=";
    public static String QUALITY = "qu=";
    public static String VALUE = "va=";

    /**
     * LEVEL_PLUS is added to the rounded stage level above stage 10; the two STAGE_PLUS values are
     * the level bonuses for quality 1 and quality 2 in getQualityStagePlus.
     */
    public static final int LEVEL_PLUS = 3;
    public static final int STAGE_PLUS_BLUE = 10;
    public static final int STAGE_PLUS_PURPLE = 20;

    /**
     * Standard card level for stages 1 to 10, used instead of the stage formula.
     */
    private static final int LEVEL_PLUS_FIRST = 7;

    public Unit mUnit;
    private int mValue;

    private d.a.a.e.j.a_2 mCardFrame;
    private d.a.a.e.j.a_2 mCardSmallFrame;

    private ComposedAnimatedSprite mCampIcon;

    private TripleBarEntity msHPBar;
    private c_2 msHurt;
    private c_2 msHPBarBg;
    private c_2 msCover;

    private NumberSprite snHealth = null;
    private NumberSprite snAttack = null;
    private NumberSprite snRange = null;
    private NumberSprite snSpeed = null;

    private NumberSprite snHealthS;
    private NumberSprite snAttackS;
    private NumberSprite snRangeS;
    private NumberSprite snSpeedS;

    private SmartEntity unitLayer;// 英雄层，该层的中心为现实的中心（0，0）

    private SmartEntity msHPLayer;

    private SmartEntity bigLayer = null;
    private SmartEntity smallLayer = null;
    private SmartEntity numberLayer;// 数字层，该层中心在正面的左上角

    public Card mSelectLink = null;
    public Card mEvolveProto;
    public d.a.a.e.i.a_2 mCardBack = null;
    public d.a.a.e.i.a_2 mCardFront = null;

    public boolean useCrystalToBuy(){
        return this.getUnit().getCamp()==2;
    }

    /**
     * Holds a TEXT_SIZE value; 0 means AUTO.
     */
    private byte valueTextSize = 0;

    /**
     * Leaves mUnit null, so anything that reads the unit needs it assigned after this constructor.
     */
    public Card() {
        id = super.hashCode();
    }

    /**
     * Stages fall into bands of 100, and inside each band every 10 stages add a step that grows by
     * one per band. Stage 1 gives 0/10+9 = 9, stage 60 gives 0*2+14 = 14, stage 200 gives 4*3+34 =
     * 46, and stage 500 gives 4*6+154 = 178. Stages above 550 give 214; the initial 50 is always
     * overwritten.
     */
    public static int calcDragonBaseValue() {
        int x = GameActivity.sCurrentStage;
        int value = 50;
        if (x <= 50) {
            value = (x - 1) / 10 + 9;
        } else if (x <= 150) {
            value = (x - 51) / 10 * 2 + 14;
        } else if (x <= 250) {
            value = (x - 151) / 10 * 3 +34;
        } else if (x <= 350) {
            value = (x - 251) / 10 * 4 + 64;
        } else if (x <= 450) {
            value = (x - 351) / 10 * 5 + 104;
        } else if (x <= 550) {
            value = (x - 451) / 10 * 6 + 154;
        } else {
            value = 214;
        }
        // Caps the result at 150, so stage 500 (178) and stages above 550 (214) both return 150.
        if (value <= 150) {
            return value;
        } else {
            return 150;
        }
    }

    /**
     * Uses id for head, chest and limbs. Ids 8 to 10 drop one level while the standard level is 8
     * or less, which happens only at stages 1 to 10 (7 becomes 6); from stage 11 the standard
     * level is at least 13. The price is the unit's plain sell price, with no level modifier.
     */
    public static Card genCardForNewbie(int id) {
        int level = getCardStandardLevel();

        if (id >= 8 && id <= 10) {
            if (level <= 8) {
                level--;
            }
        }

        Unit unit = new Unit(id, id, id, true);
        unit.setScaleRate(0.35f);
        unit.rebuildAttributes(level);
        unit.setQuality(0);
        Card card = new Card(unit);
        card.setValue(unit.getSellPrice());
        return card;
    }

    // 神武盲盒
    public static Card genDragonCard(int quality) {
        // The id comes from q.q with bounds start and start+3, the four ids that begin at the
        // third CAMP_RACE_START entry.
        int start = UnitConstants.CAMP_RACE_START[2];
        int id = q.q(start, start + 4 - 1);

        Unit unit = new Unit(id, id, id, true);
        unit.setScaleRate(0.35f);
        unit.rebuildAttributes(getCardStandardLevel() + getQualityStagePlus(quality));
        // The level rebuilt from the attributes can differ from the level passed in. Because
        // getValueModifierViaLevelDetla runs after setQuality, the unit ends with the quality that
        // method picks from levelDelta, not the quality argument.
        int levelDelta = unit.calcLevelFromAttr() - getCardStandardLevel();
        unit.setQuality(quality);
        Card card = new Card(unit);
        card.setValue((int) (calcDragonBaseValue() * getValueModifierViaLevelDetla(levelDelta, unit)));
        return card;
    }

    /**
     * Fixed id 17 for all three parts at the standard level and quality 0; no setValue call, so
     * the value stays 0.
     */
    public static Card genFirstDragonCard(){
        Unit unit = new Unit(17, 17, 17, true);
        unit.setScaleRate(0.35f);
        unit.rebuildAttributes(getCardStandardLevel());
        unit.setQuality(0);
        return new Card(unit);
    }

    /**
     * Swaps in the large digit sprites by detaching the small set. The large set is built only
     * once, from the unit's stats at that moment, so later stat changes don't update it. Rows sit
     * 16 px apart, from y 169 to 217.
     */
    private void genNum() {
        if (snHealthS != null) {
            snHealthS.detachSelf();
            snAttackS.detachSelf();
            snSpeedS.detachSelf();
            snRangeS.detachSelf();
        }
        if (snHealth == null) {
            // Lifts each row by the digit texture height minus 2, so the digits end at the listed
            // row positions instead of starting there.
            int baseY = UICommonTextureMgr.rNumbers.getHeight() - 2;
            snAttack = new NumberSprite(58, 169 - baseY,
                    UICommonTextureMgr.rNumbers, 5, true);
            snAttack.setNumberDirect(Math.round(mUnit.getAttack()));
            snHealth = new NumberSprite(58, 185 - baseY,
                    UICommonTextureMgr.rNumbers, 6, true);
            snHealth.setNumberDirect(Math.round(mUnit.getInitHealth()));
            snRange = new NumberSprite(58, 201 - baseY,
                    UICommonTextureMgr.rNumbers, 5, true);
            snRange.setNumberDirect(Math.round(mUnit.getAttackDistance()));
            snSpeed = new NumberSprite(58, 217 - baseY,
                    UICommonTextureMgr.rNumbers, 5, true);
            snSpeed.setNumberDirect(Math.round(mUnit.getSpeed()));
        }

        snHealth.attachToLayer(numberLayer);
        snAttack.attachToLayer(numberLayer);
        snSpeed.attachToLayer(numberLayer);
        snRange.attachToLayer(numberLayer);
    }

    /**
     * Mirror of genNum for the small digit texture: detaches the large set and builds the small
     * set once, at the same positions.
     */
    private void genNumS() {
        if (snHealth != null) {
            snHealth.detachSelf();
            snAttack.detachSelf();
            snSpeed.detachSelf();
            snRange.detachSelf();
        }
        if (snHealthS == null) {
            int baseY = UICommonTextureMgr.rNumbersSmall.getHeight() - 2;
            snAttackS = new NumberSprite(58, 169 - baseY,
                    UICommonTextureMgr.rNumbersSmall, 5, true);
            snAttackS.setNumberDirect(Math.round(mUnit.getAttack()));
            snHealthS = new NumberSprite(58, 185 - baseY,
                    UICommonTextureMgr.rNumbersSmall, 6, true);
            snHealthS.setNumberDirect(Math.round(mUnit.getInitHealth()));
            snRangeS = new NumberSprite(58, 201 - baseY,
                    UICommonTextureMgr.rNumbersSmall, 5, true);
            snRangeS.setNumberDirect(Math.round(mUnit.getAttackDistance()));
            snSpeedS = new NumberSprite(58, 217 - baseY,
                    UICommonTextureMgr.rNumbersSmall, 5, true);
            snSpeedS.setNumberDirect(Math.round(mUnit.getSpeed()));
        }

        snHealthS.attachToLayer(numberLayer);
        snAttackS.attachToLayer(numberLayer);
        snSpeedS.attachToLayer(numberLayer);
        snRangeS.attachToLayer(numberLayer);
    }

    public static Card genRandomCard() {
        // Maps the q.q(1, 100) result to quality: 1 to 15 gives 2, 16 to 40 gives 1, and 41 to 100
        // gives 0.
        int c = q.q(1, 100);
        int quality;
        if (c <= 15) {
            quality = 2;
        } else if (c <= 40) {
            quality = 1;
        } else {
            quality = 0;
        }
        int[] data = UnitConstants.CAMP_RACE_START;
        // The roll range ends at data[0]+15 by default. Up to stage 101 it ends at
        // data[0]+5+(x-1)/10: stage 1 gives data[0]+5, stage 35 gives data[0]+8, and stage 101
        // gives data[0]+15, the same as the default.
        int end = data[0] + 8 + 8 - 1;
        int x = GameActivity.sCurrentStage;
        if (x <= 101) {
            end = data[0] + 6 - 1 + (x - 1) / 10;
        }
        int roll = q.q(data[0], end);
        // even rolls pick from the first race, odd rolls from the second
        int id;
        if (roll % 2 == 0) {
            id = data[0] + roll / 2;
        } else {
            id = data[1] + roll / 2;
        }
        // 属性浮动+-n(level)
        int levelRoll = q.q(1, 100);
        // Results below 33 lower the level by 1, 33 to 65 raise it by 1, and 66 and above leave it
        // unchanged.
        int levelPlus = 0;
        if (levelRoll < 33)
            levelPlus = -1;
        else if (levelRoll < 66)
            levelPlus = 1;

        // Example: at stage 25 with quality 1, the standard level is 24/10*10+3 = 23, plus 10
        // gives 33, and then the level shift from levelRoll is added.
        int lv = levelPlus + (getCardStandardLevel() + getQualityStagePlus(quality));
        Unit unit = new Unit(id, id, id, true);
        unit.setScaleRate(0.35f);
        unit.rebuildAttributes(lv);
        int levelDetla = unit.calcLevelFromAttr() - getCardStandardLevel();
        unit.setQuality(quality);
        Card card = new Card(unit);
        // The price is the sell price times the modifier, truncated to int: a sell price of 40
        // with delta 3 gives 40*1.3 = 52.
        card.setValue((int) (unit.getSellPrice() * getValueModifierViaLevelDetla(levelDetla, unit)));
        return card;
    }

    public static Card genRandomPurpleCard() {
        q.q(1, 100);
        int[] data = UnitConstants.CAMP_RACE_START;
        int end = data[0] + 8 + 8 - 1;
        int x = GameActivity.sCurrentStage;
        if (x <= 101) {
            // Same stage-limited id range as genRandomCard.
            end = data[0] + 6 - 1 + (x - 1) / 10;
        }
        int roll = q.q(data[0], end);
        // even rolls pick from the first race, odd rolls from the second
        int id;
        if (roll % 2 == 0) {
            id = data[0] + roll / 2;
        } else {
            id = data[1] + roll / 2;
        }
        int levelRoll = q.q(1, 100);
        int levelPlus = 0;
        if (levelRoll < 33)
            levelPlus = -1;
        else if (levelRoll < 66)
            levelPlus = 1;

        // Always takes the quality-2 bonus of 20 levels; the final quality still comes from
        // getValueModifierViaLevelDetla on the next pricing line.
        int lv = levelPlus + (getCardStandardLevel() + getQualityStagePlus(2));
        Unit unit = new Unit(id, id, id, true);
        unit.setScaleRate(0.35f);
        unit.rebuildAttributes(lv);
        int levelDetla = unit.calcLevelFromAttr() - getCardStandardLevel();
        unit.setQuality(2);
        Card card = new Card(unit);
        card.setValue((int) (unit.getSellPrice() * getValueModifierViaLevelDetla(levelDetla, unit)));
        return card;
    }

    /**
     * Maps a level delta to quality: 20 or more gives 2, 10 to 19 gives 1, and anything lower,
     * including negative deltas, gives 0.
     */
    public static int getQualifyViaLevelDelta(int delta) {
        if (delta >= 20) {
            return 2;
        } else if (delta >= 10) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int getQualityStagePlus(int quality) {
        if (quality == 1) {
            return STAGE_PLUS_BLUE;
        } else if (quality == 2) {
            return STAGE_PLUS_PURPLE;
        } else {
            return 0;
        }
    }

    /**
     * Rounds the stage down to its band of ten and adds 3: stage 11 and stage 20 both give 13, and
     * stage 21 gives 23. Stages up to 10 give 7.
     */
    public static int getCardStandardLevel() {
        int x = GameActivity.sCurrentStage;
        if (x <= 10) {
            return LEVEL_PLUS_FIRST;
        } else {
            return (x - 1) / 10 * 10 + LEVEL_PLUS;
        }
    }

    /**
     * Returns a price multiplier and also overwrites the unit's quality. Delta -3 gives 1.0 with
     * quality 0, delta 3 gives 1.3, delta 7 gives 2.5-0.3 = 2.2 with quality 1, delta 12 gives
     * 2.7, delta 17 gives 4.0-0.3 = 3.7 with quality 2, and delta 25 gives 4.5.
     */
    public static float getValueModifierViaLevelDetla(int delta, Unit u) {
        if (delta < 0) {
            u.setQuality(0);
            return 1f;
        } else if (delta < 5) {
            u.setQuality(0);
            return 1.0f + delta * 0.1f;
        } else if (delta < 15) {
            u.setQuality(1);
            return 2.5f + (delta - 10) * 0.1f;
        } else {
            u.setQuality(2);
            return 4.0f + (delta - 20) * 0.1f;
        }
    }

    /**
     * Call this on the same thread that will sort, before the sort, because compareTo reads the
     * value from this thread.
     */
    public static void setCompareType(int type) {
        compareType.set(type);
    }

    /**
     * Returns null for null or empty input and a new TroopsCard for that class's marker string.
     * Otherwise segments with unknown keys are skipped, missing keys stay 0, and a bad number
     * throws NumberFormatException. String.split drops trailing empty strings, so the ";" that
     * toString puts at the end yields no extra segment.
     */
    public static Card str2card(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        if (TroopsCard.CONST_TO_STRING.equals(str)) {
            return new TroopsCard();
        } else {
            String[] data = str.split(SPLITTER);
            int h = 0, c = 0;
            int l = 0;
            float hp = 0;
            float da = 0;
            float sp = 0;
            int qu = 0;
            int va = 0;
            for (String seg : data) {
                if (seg.startsWith(HEAD)) {
                    h = Integer.parseInt(seg.substring(HEAD.length()));
                } else if (seg.startsWith(CHEST)) {
                    c = Integer.parseInt(seg.substring(CHEST.length()));
                } else if (seg.startsWith(LIMBS)) {
                    l = Integer.parseInt(seg.substring(LIMBS.length()));
                } else if (seg.startsWith(HP)) {
                    hp = Float.parseFloat(seg.substring(HP.length()));
                } else if (seg.startsWith(DAMAGE)) {
                    da = Float.parseFloat(seg.substring(DAMAGE.length()));
                } else if (seg.startsWith(SPEED)) {
                    sp = Float.parseFloat(seg.substring(SPEED.length()));
                } else if (seg.startsWith(QUALITY)) {
                    qu = Integer.parseInt(seg.substring(QUALITY.length()));
                } else if (seg.startsWith(VALUE)) {
                    va = Integer.parseInt(seg.substring(VALUE.length()));
                }
            }
            Unit u = new Unit(h, c, l, true);
            // hp, da and sp restore the mInitHealth, mDps and mSpeed values that toString wrote,
            // in that order.
            u.setKeyValues(hp, da, sp);
            // 针对属性读取，进行覆盖。
            u.setQuality(qu);
            u.setScaleRate(0.35f);
            Card card = new Card(u);
            // Assigns the parsed price straight to the field; a string without "va=" gives a card
            // worth 0.
            card.mValue = va;
            return card;
        }
    }

    /**
     * The id comes from the superclass hashCode, not from Card's override, which would return the
     * not-yet-set id.
     */
    public Card(Unit u) {
        super();
        this.mUnit = u;
        id = super.hashCode();
    }

    /**
     * Deep-copies the unit but shares mSelectLink and mEvolveProto with the source and keeps its
     * id. View objects are not copied, so the copy builds its own layers when updateView runs.
     */
    public Card(Card card) {
        super();
        this.mUnit = card.mUnit.deepCopy();
        this.mValue = card.mValue;
        this.mSelectLink = card.mSelectLink;
        this.mEvolveProto = card.mEvolveProto;
        id = card.id;
        this.setPosition(card.getX(), card.getY());
    }

    public Card evolve(Card rightEv) {
        return this;
    }

    /**
     * Resets the unit scale to 0.35, the rate the factories use, because updateView changes it to
     * between 0.41 and 0.8 depending on size and camp.
     */
    public Card deepCopy() {
        Card c = deepCopyWithoutScale();
        c.getUnit().setScaleRate(0.35f);
        return c;
    }

    public Card deepCopyWithoutScale() {
        return new Card(this);
    }

    /**
     * Affects only the frame that isSmall selects; the other frame keeps its blend until this is
     * called again after a switch.
     */
    public void setBlendFunction(int srcBlendFunction, int dstBlendFunction) {
        if (isSmall) {
            this.mCardSmallFrame.setBlendFunction(srcBlendFunction, dstBlendFunction);
        } else {
            this.mCardFrame.setBlendFunction(srcBlendFunction, dstBlendFunction);
        }
    }

    /**
     * Sets the alpha on both frames if they exist, so a fade survives a switch between small and
     * big.
     */
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if(mCardFrame!=null) {
            mCardFrame.setAlpha(alpha);
        }
        if(mCardSmallFrame!=null) {
            mCardSmallFrame.setAlpha(alpha);
        }
    }

    /**
     * The size getters report the active frame rather than the card's children, so the unit sprite
     * and number layers don't count toward the card's size.
     */
    public float getWidthScaled() {
        if (isSmall) {
            return mCardSmallFrame.getWidthScaled();
        } else {
            return mCardFrame.getWidthScaled();
        }
    }

    public float getHeightScaled() {
        if (isSmall) {
            return mCardSmallFrame.getHeightScaled();
        } else {
            return mCardFrame.getHeightScaled();
        }
    }

    public float getWidth() {
        if (isSmall) {
            return mCardSmallFrame.getWidth();
        } else {
            return mCardFrame.getWidth();
        }
    }

    public float getHeight() {
        if (isSmall) {
            return mCardSmallFrame.getHeight();
        } else {
            return mCardFrame.getHeight();
        }
    }

    public float getBaseWidth() {
        if (isSmall) {
            return mCardSmallFrame.getBaseWidth();
        } else {
            return mCardFrame.getBaseWidth();
        }
    }

    public float getBaseHeight() {
        if (isSmall) {
            return mCardSmallFrame.getBaseHeight();
        } else {
            return mCardFrame.getBaseHeight();
        }
    }

    public void showHurt() {

    }

    /**
     * The HP setters need showHPBar to have created msHPBar; only the four-argument form checks
     * for null first.
     */
    public void setHPercent(float percent) {
        this.msHPBar.setPercent(percent);
    }

    public void setHPercentDirect(float percent) {
        this.msHPBar.setPercentDirect(percent);
    }

    public void setHPercent(float percent, Runnable listener) {
        this.msHPBar.setPercent(percent, listener);
    }

    public void setHPercent(float percent, Runnable listener, long ms) {
        if (msHPBar != null) {
            this.msHPBar.setPercent(percent, listener, ms);
        }
    }

    public void detachHurt() {
        msHurt.detachSelf();
    }

    public void detachHPBar() {
        this.msCover.detachSelf();
        this.msHPBar.detachSelf();
        this.msHPBarBg.detachSelf();
    }

    /**
     * Builds the cover, bar and background once. The bar is stretched to 126 px wide and 4 px
     * taller than its texture, and the background adds a 1 px border on each side. They are
     * attached only once msHPLayer exists, which updateView creates, and the hasParent check stops
     * a second attach.
     */
    public void showHPBar() {
        if (msCover == null || msHPBar == null) {
            msCover = new c_2(5, 184, 145, 38, UICommonTextureMgr.rCardCover);

            msHPBar = new TripleBarEntity(UICommonTextureMgr.rHPBar, 0, 0);
            msHPBar.setPosition(15, 200);
            msHPBar.setSpeedScale(1.5f);
            float target_height = UICommonTextureMgr.rHPBar.getHeight() + 4;
            // Horizontal stretch that makes the bar 126 px wide whatever its texture width; a 63
            // px texture would give scale_x 2.
            float scale_x = 126f / UICommonTextureMgr.rHPBar.getWidth();
            float scale_y = target_height / UICommonTextureMgr.rHPBar.getHeight();
            msHPBar.setScale(scale_x, scale_y);

            msHPBarBg = new c_2(msHPBar.getX() - 1, msHPBar.getY() - 1, 126 + 2, target_height + 2, UICommonTextureMgr.rHPBarBg);
        }

        if (msHPLayer != null) {
            if (!msCover.hasParent()) {
                this.msHPLayer.attachChild(msCover);
                this.msHPLayer.attachChild(msHPBarBg);
                this.msHPLayer.attachChild(msHPBar);
            }
        }
    }

    /**
     * Runs from onAttached, setScale and setIsSmall, so each creation step is guarded by a null
     * check. The unit is attached to unitLayer only the first time. The big and small frames are
     * each built only when that size is first needed.
     */
    public void updateView() {
        if (unitLayer == null) {
            unitLayer = new SmartEntity(0, 0);
            numberLayer = new SmartEntity(0, 0);
            msHPLayer = new SmartEntity();

            mCampIcon = new ComposedAnimatedSprite(13, 10, UICommonTextureMgr.rCampIcon
                    .deepCopy());
            mCampIcon.setCurrentTileIndex(mUnit.getCamp());
            mCampIcon.setScaleCenter(0, 0);
            mUnit.attachToScene(unitLayer);
        }

        // Builds the big frame only for big mode. Its tile index is the unit quality, and it is
        // set once here, so a later quality change does not reach an existing frame.
        if (mCardFrame == null && isSmall == false) {
            bigLayer = new SmartEntity(0, 0);
            mCardFrame = new d.a.a.e.j.a_2(0, 0, UICommonTextureMgr.rCardFrame.deepCopy());
            genNum();
            bigLayer.attachChild(mCardFrame);
            mCardFrame.setCurrentTileIndex(mUnit.getQuality());
        }

        if (mCardSmallFrame == null && isSmall == true) {
            smallLayer = new SmartEntity(0, 0);
            mCardSmallFrame = new d.a.a.e.j.a_2(0, 0, UICommonTextureMgr.rCardSmall.deepCopy());
            smallLayer.attachChild(mCardSmallFrame);
            mCardSmallFrame.setCurrentTileIndex(mUnit.getQuality());
        }

        // Unit sprite anchor for a big card, replaced by 42,50 for a small card.
        int pos_x = 77;
        int pos_y = 90;

        if (mCardBack != null) {
            this.attachChild(mCardBack);
        }


        // Biped units get a larger scale rate in both modes: 0.48 against 0.41 when small, and 0.8
        // against 0.75 when big.
        if (isSmall) {
            if(mUnit.getCamp()==UnitConstants.CAMP_BIPED){
                mUnit.setScaleRate(0.48f);
            } else {
                mUnit.setScaleRate(0.41f);
            }
            pos_x = 42;
            pos_y = 50;
            // The camp icon is a single sprite that moves between the small and big layers, with
            // the scale and offset for each size.
            smallLayer.attachChild(mCampIcon);
            mCampIcon.setScale(0.4f);
            mCampIcon.setPosition(8, 8);
            if (bigLayer != null) {
                bigLayer.detachSelf();
            }
            this.attachChild(smallLayer);
        } else {
            if(mUnit.getCamp()==UnitConstants.CAMP_BIPED){
                mUnit.setScaleRate(0.8f);
            } else {
                mUnit.setScaleRate(0.75f);
            }
            bigLayer.attachChild(mCampIcon);
            mCampIcon.setScale(0.71f);
            mCampIcon.setPosition(12, 10);
            if (smallLayer != null) {
                smallLayer.detachSelf();
            }
            this.attachChild(bigLayer);
        }
        // Attaches the children in order: back, frame layer, unit, numbers, HP bar, then front, so
        // the front covers everything and the back sits underneath.
        this.attachChild(unitLayer);
        this.attachChild(numberLayer);
        this.attachChild(msHPLayer);

        if (mCardFront != null) {
            this.attachChild(mCardFront);
        }

        // Calculator.fixCardPos receives the anchor together with this card, and its two outputs
        // give the unit sprite's position.
        float[] out = Calculator.fixCardPos(pos_x, pos_y, this);
        mUnit.setSpritePos(out[0], out[1]);

    }

    /**
     * When small, checks the small frame. If the small frame isn't built yet it falls back to the
     * big frame, and it returns false when neither exists.
     */
    @Override
    public boolean contains(float x, float y) {
        if (isSmall && mCardSmallFrame != null) {
            return mCardSmallFrame.contains(x, y);
        }
        if (mCardFrame != null) {
            return mCardFrame.contains(x, y);
        }
        return false;
    }

    public d.a.a.e.i.a_2 getCardBack() {
        return mCardBack;
    }

    public void setCardBack(d.a.a.e.i.a_2 cardBack) {
        this.mCardBack = cardBack;
    }

    public d.a.a.e.i.a_2 getCardFront() {
        return mCardFront;
    }

    public void setCardFront(d.a.a.e.i.a_2 cardFront) {
        this.mCardFront = cardFront;
    }

    /**
     * Rebuilds the view only when the size actually changes, so repeating the same value does no
     * work.
     */
    public void setIsSmall(boolean onOff) {
        if (this.isSmall != onOff) {
            this.isSmall = onOff;
            this.updateView();
        }
    }

    public d.a.a.e.j.a_2 getCardFrame() {
        return mCardFrame;
    }

    /**
     * All the scale overrides route to the two-argument form, so updateView and the choice of
     * number sprites run whatever scale setter is used.
     */
    @Override
    public void setScale(float scale) {
        setScale(scale, scale);
    }

    @Override
    public void setScaleX(float sx) {
        setScale(sx, getScaleY());
    }

    @Override
    public void setScaleY(float sy) {
        setScale(getScaleX(), sy);
    }

    @Override
    public void setScale(float sx, float sy) {
        super.setScale(sx, sy);
        this.updateView();
        if(unitLayer==null) {
            return;
        }
        // Under AUTO a big card switches to the small digits below scale 0.75 and to the large
        // digits at 0.95 and above; between those values the current set stays. SMALL or BIG
        // forces a set even on a small card. For example, sx 0.5 calls genNumS, sx 1.0 calls
        // genNum, and sx 0.8 changes nothing.
        if ((snHealthS == null || !snHealthS.hasParent()) && (sx < 0.75f && isSmall == false && valueTextSize == TEXT_SIZE.AUTO || valueTextSize == TEXT_SIZE.SMALL)) {
            this.genNumS();
        }
        if ((sx >= 0.95f && isSmall == false && valueTextSize == TEXT_SIZE.AUTO || valueTextSize == TEXT_SIZE.BIG) && (snHealth == null || !snHealth.hasParent())) {
            this.genNum();
        }
        // Under AUTO the visible digits are scaled by the inverse of the card scale so they keep
        // their on-screen size: a card at 0.5 gives digits scaled 2.
        if (snAttack != null && snAttack.hasParent() && valueTextSize == TEXT_SIZE.AUTO) {
            snAttack.setScale(1 / sx, 1 / sy);
            snHealth.setScale(1 / sx, 1 / sy);
            snRange.setScale(1 / sx, 1 / sy);
            snSpeed.setScale(1 / sx, 1 / sy);
        }
        if (snAttackS != null && snAttackS.hasParent() && valueTextSize == TEXT_SIZE.AUTO) {
            snAttackS.setScale(1 / sx, 1 / sy);
            snHealthS.setScale(1 / sx, 1 / sy);
            snRangeS.setScale(1 / sx, 1 / sy);
            snSpeedS.setScale(1 / sx, 1 / sy);
        }
    }

    /**
     * Only stores the mode; it takes effect on the next setScale call.
     */
    public void setTextSize(byte size) {
        this.valueTextSize = size;
    }

    public Unit getUnit() {
        return this.mUnit;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int v) {
        this.mValue = v;
    }

    /**
     * Each key negates this-minus-other, which sorts cards from largest to smallest. When the
     * other card is a BlankCard or TroopsCard the result is -1, so this card sorts first. Float
     * differences are multiplied by 100000 before the int cast, so small gaps survive: a
     * difference of 0.00003 becomes -3.
     */
    @Override
    public int compareTo(Card anotherCard) {
        // this is second card, another card is first card
        // < 0 first card is in the end  > 0 second is before first
        if ((anotherCard instanceof BlankCard) || (anotherCard instanceof TroopsCard)) {
            return -1;
        }

        float x = 0;
        switch (compareType.get()) {
            case COMPARE_TYPE.ATTACK:
                // Attack is weighted by range as (distance+25)/25: attack 10 at distance 25 scores
                // 20, and attack 10 at distance 0 scores 10.
                x = this.getUnit().getAttack() * (this.getUnit().mAttackDistance + 25) / 25 - anotherCard.getUnit().getAttack() * (anotherCard.getUnit().mAttackDistance + 25) / 25;
                return (int) (100000 * x) * -1;
            case COMPARE_TYPE.HEALTH:
                x = this.getUnit().getHealth() - anotherCard.getUnit().getHealth();
                return (int) (100000 * x) * -1;
            case COMPARE_TYPE.SPEED:
                x = this.getUnit().getSpeed() - anotherCard.getUnit().getSpeed();
                return (int) (100000 * x) * -1;
            case COMPARE_TYPE.VALUE:
                int vx = this.mUnit.getBasicValue();
                int vy = anotherCard.mUnit.getBasicValue();
                return (vx - vy) * -1;
            default:
            // Unknown keys share the RSC order: stone cost first, and basic value breaks ties.
            case COMPARE_TYPE.RSC:
                int cx = this.getUnit().getStoneCost();
                int cy = anotherCard.getUnit().getStoneCost();
                if (cx == cy) {
                    cx = this.getUnit().getBasicValue();
                    cy = anotherCard.getUnit().getBasicValue();
                }
                return (cx - cy) * -1;
        }
    }


    /**
     * Sets the scale center to the top-left and builds the view, so a card gets its layers when it
     * is attached.
     */
    @Override
    public void onAttached() {
        this.setScaleCenter(0, 0);
        this.updateView();
    }

    @Override
    public void onDetached() {
        super.onDetached();
    }

    @Override
    public boolean isCullingEnabled() {
        return false;
    }

    /**
     * Tests only the active frame; the unit sprite and number layers are not part of the
     * collision.
     */
    @Override
    public boolean collidesWith(d.a.a.e.i.a_2 x) {
        if (isSmall) {
            return mCardSmallFrame.collidesWith(x);
        }
        return mCardFrame.collidesWith(x);
    }

    /**
     * Two cards are equal when they share an id or when isPropertyEq matches their units. Copies
     * made with the copy constructor keep the id, so they always equal their source.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Card)) {

            return false;
        }
        if (this.id == ((Card) obj).id) {

            return true;
        }else{
            return mUnit.isPropertyEq(((Card)obj).getUnit());
        }
    }

    /**
     * Makes the card visible again and restores the unit's health to its initial value.
     */
    @Override
    public void reset() {
        this.setVisible(true);
        getUnit().setHealth(getUnit().getInitHealth());
    }

    public void setCullingEnabled(boolean enabled) {
        if (isSmall) {
            mCardSmallFrame.setCullingEnabled(enabled);
        } else {
            mCardFrame.setCullingEnabled(enabled);
        }
    }

    public Card getSelectedLink() {
        return mSelectLink;
    }

    public void setSelectedLink(Card link) {
        mSelectLink = link;
    }

    /**
     * Half the sell price, using integer division: a sell price of 25 gives 12.
     */
    public int getRecycleValue() {
        return this.mUnit.getSellPrice() / 2;
    }

    /**
     * Matches the id that equals checks first; copies share it.
     */
    @Override
    public int hashCode(){
        return id ;
    }

    //将脸谱数据text化
    public String toString() {
        // Writes the race of the head, chest and limbs, then initial health, damage, speed,
        // quality and card value, each followed by ";". str2card reads them back, with hp, da and
        // sp going into setKeyValues.
        StringBuffer sb = new StringBuffer();
        sb.append(Card.HEAD).append(this.mUnit.mUnitPartHead.mRace).append(
                Card.SPLITTER).append(Card.CHEST).append(
                this.mUnit.mUnitPartChest.mRace).append(Card.SPLITTER)
                .append(Card.LIMBS).append(this.mUnit.mUnitPartLimbs.mRace)
                .append(Card.SPLITTER).append(Card.HP).append(
                this.mUnit.mInitHealth).append(Card.SPLITTER).append(
                Card.DAMAGE).append(this.mUnit.mDps).append(
                Card.SPLITTER).append(Card.SPEED).append(
                this.mUnit.mSpeed).append(Card.SPLITTER).append(
                Card.QUALITY).append(this.mUnit.getQuality()).append(
                Card.SPLITTER).append(Card.VALUE).append(this.mValue)
                .append(Card.SPLITTER);
        return sb.toString();
    }
}
