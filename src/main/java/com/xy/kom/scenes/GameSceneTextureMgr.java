/*
 * Loads the game scene's sprite-sheet textures, cuts them into named regions, and serves those
 * regions to unit and UI code by unit id and body-part index. All state lives in static fields
 * shared across the process, so calls must come in order. Set mGameActivity first. Run
 * initTextures before initTextureRegions, and initUnitTextures before createUnitTextureRegions,
 * because each region builder reads textures the earlier step created. Unit regions are kept in
 * pairs: slot 0 is usually cut from the left-side sheet and slot 1 from the enemy sheet.
 * getUnitTextureRegion maps a global unit id and body part to one of these stored regions.
 */
package com.xy.kom.scenes;

import android.content.res.AssetManager;

import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.units.UnitConstants;
import com.xy.kom.units.UnitMotion;

import d.a.a.h.d.c_2;
import d.a.a.h.d.d.c.a_2;
import d.a.a.h.d.g.b_2;
import d.a.a.h.d.g.e_2;

import java.util.ArrayList;

/**
 * Has only static members, so a second init call replaces the objects in every field it assigns
 * instead of creating a separate set.
 */
public class GameSceneTextureMgr {
    /**
     * Collects the textures that loadCommonTextures records. It is created lazily by whichever of
     * initTextures, initUnitTextures or initCommonUnitTexture runs first, and nothing here clears
     * it.
     */
    public static ArrayList<a_2> mTexturesAL;

    // for the font
    public static a_2 mFontRscTexture;
    /**
     * Built in initUnitTextures from mFontRscTexture, AppContext.getTypeFace(2, false), size 24
     * and a fixed colour value.
     */
    public static d.a.a.h.c.a_2 mFontRsc;

    /**
     * Passed to every unit and effect sheet load here; mMainUITexture passes c_2.k directly, which
     * is the same value.
     */
    private static final c_2 sUnitTextureOption = c_2.k;
    /**
     * Scratch buffer that createCampTextureRegions reuses for each "<race>_<part>.png" name; every
     * use begins with setLength(0).
     */
    public final static StringBuffer mStringBuffer = new StringBuffer();

    // for the units
    public static PlistTexture[] mLeftUnitTextures;
    /**
     * Enemy unit sheets indexed by camp (0 biped, 1 quad, 2 dragon); filled in initUnitTextures.
     */
    public static PlistTexture[] mEnemyTextures;
    public static PlistTexture mUnitBipedTexture;
    public static PlistTexture mUnitQuadTexture;
    public static PlistTexture mUnitDragonTexture;
    public static PlistTexture mBipidAttack22Texture;
    public static PlistTexture mBipidAttack23Texture;
    public static PlistTexture mQuadAttack22Texture;
    public static PlistTexture mQuadAttack23Texture;
    public static PlistTexture mFlyDragonAffectTexture;
    public static PlistTexture mEnemyBipedTexture;
    public static PlistTexture mEnemyQuadTexture;
    public static PlistTexture mEnemyDragonTexture;
    /**
     * Left-side dragon wing sheet. It and mEnemyDragonWingTexture are outside the camp arrays, so
     * createCampTextureRegions reads both directly for camp 2 wings.
     */
    public static PlistTexture mDragonWingTextures;
    public static PlistTexture mEnemyDragonWingTexture;
    /**
     * Single-image regions laid out as [race][part][side], side 0 for the left player and 1 for
     * the enemy; sized in createUnitTextureRegions.
     */
    public static b_2[][][] mBipedUnitTR;
    public static b_2[][][] mQuadUnitTR;
    public static b_2[][][] mDragonUnitTR;
    /**
     * Multi-frame regions with the same [race][part][side] layout. For a given race and part,
     * createCampTextureRegions fills either this array or the matching TR array, never both.
     */
    public static e_2[][][] mBipedUnitTTR;
    public static e_2[][][] mQuadUnitTTR;
    public static e_2[][][] mDragonUnitTTR;
    /**
     * getUnitTextureRegion returns this region and the health background as stored objects,
     * without deepCopy.
     */
    public static b_2 mUnitHealthTextureRegion;
    public static b_2 mUnitHealthBgTextureRegion;
    public static PlistComposedTextureRegion mGhostTextureRegion;
    public static PlistComposedTextureRegion mDieBloodTextureRegion;
    public static PlistComposedTextureRegion mDieEffectTextureRegion;

    // for the In-GameMenu UI and UI buttons
    public static PlistTexture mMainUITexture;
    public static b_2 mMainUIBottomTextureRegion;
    public static b_2 mStageStartTextureRegion;
    public static b_2 mRadarMapTextureRegion;
    public static b_2 mRadarViewTextureRegion;
    public static b_2 mRadarGreeTextureRegion;
    public static b_2 mRadarRedTextureRegion;
    public static b_2 mFortHealthBoxLeftTextureRegion;
    public static b_2 mFortHealthBoxRightTextureRegion;
    public static b_2 mFortHealthLeftTextureRegion;
    public static b_2 mFortHealthRightTextureRegion;
    public static b_2 mFortIconLeftTextureRegion;
    public static b_2 mFortIconRightTextureRegion;
    public static b_2 mFortSlashTextureRegion;
    public static b_2 mPauseIconTextureRegion;
    public static b_2 mLanesHLTextureRegion;
    public static b_2 mRadarHLTextureRegion;
    /**
     * Eight slots each, indexed 0 to 7. Every slot in both arrays comes from its own
     * createFromAsset call on "cd.png" in the main UI sheet.
     */
    public static b_2[] mCoolDownTextureRegion;
    public static b_2[] mDeactiveTextureRegion;
    public static PlistComposedTextureRegion mMineRegion;

    // For Fort
    public static PlistTexture mFortTexture;
    public static PlistTexture mFortTexture2;
    public static PlistComposedTextureRegion mFireballTextureRegion;
    public static b_2 mFireballIconTextureRegion;
    public static b_2 mFireballCircleTextureRegion;
    /**
     * Eight background regions. Index i pairs world i / 2 with side i % 2, so the left halves sit
     * at even indices.
     */
    public static b_2[] mBgTextureRegion;
    /**
     * Backing textures for mBgTextureRegion at matching indices; created in loadCommonTextures and
     * not added to mTexturesAL.
     */
    public static a_2[] mBgTexture;
    public static PlistComposedTextureRegion[] mFortTextureRegion;

    // for the CombatEffect
    public static PlistTexture mFireballTexture;
    public static PlistComposedTextureRegion mFireballExplodeTextureRegion;
    public static PlistComposedTextureRegion[] mSmogTextureRegion;

    public static a_2 mStagePauseTexture;

    public static GameActivity mGameActivity;
    /**
     * Each prefix is joined with both suffixes in mBgNameExtStrings, giving four worlds times two
     * sides, which is eight images.
     */
    public final static String[] mBgNameStrings = {"gfx/bg/world1", "gfx/bg/world2", "gfx/bg/world3",
            "gfx/bg/world4"};
    public final static String[] mBgNameExtStrings = {"_left.jpg", "_right.jpg"};

    /**
     * Needs initTextures to have run, because both builders cut regions from mBgTexture, the fort
     * sheets, mMainUITexture and mFireballTexture. createInGameMenuTextureRegions runs second and
     * assigns mFortHealthLeftTextureRegion and mFortHealthRightTextureRegion again, so its objects
     * are the ones kept.
     */
    public static void initTextureRegions() {
        createBGTextureRegions();
        createInGameMenuTextureRegions();
    }

    /**
     * Only creates textures and records some in mTexturesAL; no regions are cut until
     * initTextureRegions runs.
     */
    public static void initTextures() {
        if (mTexturesAL == null) mTexturesAL = new ArrayList<a_2>();
        loadCommonTextures();
    }

    /**
     * Must run before createUnitTextureRegions, which reads mEnemyTextures, the attack sheets and
     * mFlyDragonAffectTexture set here. The font texture is passed to getEngine().C().b and the
     * font to getEngine().s().b. None of the sheets loaded here are added to mTexturesAL.
     */
    public static void initUnitTextures() {
        mFontRscTexture = new a_2(512, 128,
                sUnitTextureOption);
        mFontRsc = new d.a.a.h.c.a_2(mFontRscTexture, AppContext.getTypeFace(2, false), 24,
                true, 0xFF0BF9FF);

        mGameActivity.getEngine().C().b(mFontRscTexture);
        mGameActivity.getEngine().s().b(mFontRsc);
        if (mTexturesAL == null) mTexturesAL = new ArrayList<a_2>();
        // Sets mUnitBipedTexture, mDragonWingTextures and mLeftUnitTextures, which
        // createCampTextureRegions also reads.
        initCommonUnitTexture();

        // Sheets shared by both sides. createCampTextureRegions cuts all biped attack 2_2 frames,
        // the race 3 attack 1 frames and the race 1 attack 2_3 frames from mBipidAttack22Texture.
        mBipidAttack22Texture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/biped/", "biped_attack_2_2.png",
                "biped_attack_2_2.plist",
                sUnitTextureOption);

        mBipidAttack23Texture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/biped/", "biped_attack_2_3.png",
                "biped_attack_2_3.plist",
                sUnitTextureOption);

        mQuadAttack22Texture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/quad/", "quad_attack_2_2.png", "quad_attack_2_2.plist",
                sUnitTextureOption);
        mQuadAttack23Texture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/quad/", "quad_attack_2_3.png", "quad_attack_2_3.plist",
                sUnitTextureOption);

        // Source of the dragon attack 1 frames, plus the ghost, blood and death-effect regions
        // that createUnitTextureRegions cuts.
        mFlyDragonAffectTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/dragon/",
                "dragon_attack.png", "dragon_attack.plist",
                sUnitTextureOption);

        mEnemyBipedTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/biped/", "enemy_biped.png", "enemy_biped.plist",
                sUnitTextureOption);
        mEnemyQuadTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/quad/", "enemy_quad.png", "enemy_quad.plist",
                sUnitTextureOption);
        mEnemyDragonTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/dragon/", "enemy_dragon.png", "enemy_dragon.plist",
                sUnitTextureOption);


        // Left out of mEnemyTextures; read directly when building camp 2 wing regions.
        mEnemyDragonWingTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/dragon/", "enemy_dragon_wing.png",
                "enemy_dragon_wing.plist",
                sUnitTextureOption);

        // The order must match camp numbers 0, 1 and 2, because createCampTextureRegions indexes
        // this array with camp.
        mEnemyTextures = new PlistTexture[3];
        mEnemyTextures[0] = mEnemyBipedTexture;
        mEnemyTextures[1] = mEnemyQuadTexture;
        mEnemyTextures[2] = mEnemyDragonTexture;

        // Every sheet loaded above is passed to b on the object from getEngine().C(), including
        // mEnemyDragonWingTexture, which is not in mEnemyTextures.
        final d.a.a.h.d.b_2 textureManager = mGameActivity.getEngine().C();
        textureManager.b(mBipidAttack22Texture);
        textureManager.b(mBipidAttack23Texture);
        textureManager.b(mQuadAttack22Texture);
        textureManager.b(mQuadAttack23Texture);
        textureManager.b(mFlyDragonAffectTexture);

        textureManager.b(mEnemyBipedTexture);
        textureManager.b(mEnemyQuadTexture);
        textureManager.b(mEnemyDragonTexture);
        textureManager.b(mEnemyDragonWingTexture);
    }

    private static void loadCommonTextures() {
        int i;

        // With 4 names and 2 suffixes the array has 8 slots. Slots 0, 2, 4 and 6 get 1024 by 512
        // textures for the "_left.jpg" halves; odd slots get 512 by 512 for "_right.jpg". This
        // matches the index rule in createBGTextureRegions.
        mBgTexture = new a_2[mBgNameStrings.length * mBgNameExtStrings.length];
        for (i = 0; i < mBgNameStrings.length * mBgNameExtStrings.length; i++) {
            if (i % (mBgNameExtStrings.length) == 0) {
                mBgTexture[i] = new a_2(1024, 512,
                        c_2.g);
            } else {
                mBgTexture[i] = new a_2(512, 512,
                        c_2.g);
            }
        }

        mFortTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "", "forts.png", "forts.plist",
                c_2.g);
        mFortTexture2 = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "", "forts2.png", "forts2.plist",
                c_2.g);

        // Indexed by AppContext.getLocale(). Values 0 and 1 pick the same gamescene_ui files and 2
        // picks the _cn files; any other value throws ArrayIndexOutOfBoundsException.
        final String[] texturesNames = {"gamescene_ui.png", "gamescene_ui.png", "gamescene_ui_cn.png"};
        final String[] texturesPlistNames = {"gamescene_ui.plist", "gamescene_ui.plist", "gamescene_ui_cn.plist"};
        mMainUITexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/game_common/", texturesNames[AppContext.getLocale()],
                texturesPlistNames[AppContext.getLocale()],
                c_2.k);

        mStagePauseTexture = new a_2(512,
                512, c_2.g);

        mFireballTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "", "holy_fire.png", "holy_fire.plist",
                sUnitTextureOption);


        // Only these five are recorded; the mBgTexture entries and the unit sheets are not in the
        // list.
        mTexturesAL.add(mMainUITexture);
        mTexturesAL.add(mFortTexture);
        mTexturesAL.add(mFortTexture2);
        mTexturesAL.add(mStagePauseTexture);
        mTexturesAL.add(mFireballTexture);
    }

    public static void createBGTextureRegions() {
        int i;
        PlistTexture ptex;
        // Pairs mBgTexture[i] with the asset path for the same index. For example, i = 5 gives
        // mBgNameStrings[5 / 2] = "gfx/bg/world3" plus mBgNameExtStrings[5 % 2] = "_right.jpg".
        mBgTextureRegion = new b_2[mBgNameStrings.length * mBgNameExtStrings.length];
        for (i = 0; i < mBgNameStrings.length * mBgNameExtStrings.length; i++) {
            mBgTextureRegion[i] = d.a.a.h.d.d.c.c_2.a(mBgTexture[i], mGameActivity,
                    mBgNameStrings[i / mBgNameExtStrings.length]
                            + mBgNameExtStrings[i % mBgNameExtStrings.length], 0, 0);
        }

        // Four castles split across two sheets: i = 0 and 1 come from mFortTexture, i = 2 and 3
        // from mFortTexture2. Each is a three-frame region; for example, i = 2 uses castle_3_1.png
        // to castle_3_3.png.
        mFortTextureRegion = new PlistComposedTextureRegion[4];
        for (i = 0; i < mFortTextureRegion.length; i++) {
            ptex = (i > 1 ? (mFortTexture2) : (mFortTexture));
            mFortTextureRegion[i] = PlistTextureRegionFactory.createComposedFromAsset(ptex,
                    "castle_" + (i + 1) + "_1.png", "castle_" + (i + 1) + "_2.png",
                    "castle_" + (i + 1) + "_3.png");
        }

        // These two are assigned again by createInGameMenuTextureRegions, which initTextureRegions
        // calls after this method.
        mFortHealthLeftTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "health_left.png");
        mFortHealthRightTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "health_right.png");
        mFireballIconTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "fireball.png");
        mFireballCircleTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "circle.png");

        // Four-frame fireball and nine-frame explosion regions; getUnitTextureRegion returns the
        // deepCopy result of each rather than the stored object.
        mFireballTextureRegion = PlistTextureRegionFactory.createComposedFromAsset(mFireballTexture,
                "fire_01.png", "fire_02.png", "fire_03.png", "fire_04.png");

        mFireballExplodeTextureRegion = PlistTextureRegionFactory.createComposedFromAsset(mFireballTexture,
                "fire_lv3_01.png", "fire_lv3_02.png", "fire_lv3_03.png",
                "fire_lv3_04.png", "fire_lv3_05.png", "fire_lv3_06.png",
                "fire_lv3_07.png", "fire_lv3_08.png", "fire_lv3_09.png");

        // Builds the names "1.png" to "20.png" once, then creates eight separate composed regions
        // in mFireballTexture, each from that same 20-frame list.
        mSmogTextureRegion = new PlistComposedTextureRegion[8];
        final String[] fileNames = new String[20];
        for (i = 0; i < 20; i++) {
            fileNames[i] = (i + 1) + ".png";
        }
        for (i = 0; i < 8; i++) {
            mSmogTextureRegion[i] = PlistTextureRegionFactory.createComposedFromAsset(mFireballTexture,
                    fileNames);
        }
    }

    /**
     * Fills one camp's arrays for raceCount races by partCount parts, skipping pairs that
     * UnitMotion.unitPartExist rejects. Each part branch either builds a multi-frame region into
     * textureRegionSet and continues, or falls through to a single region named
     * "<race>_<part>.png" in textureRegion. Side 0 usually comes from texture and side 1 from
     * mEnemyTextures[camp], but several attack and blood parts cut both sides from one sheet. The
     * arrays and the UnitConstants name tables must cover every index used.
     */
    public static void createCampTextureRegions(PlistTexture texture, b_2[][][] textureRegion,
                                                e_2[][][] textureRegionSet, int camp, int raceCount, int partCount) {

        final String[] raceNames = UnitConstants.sCampRaceNames[camp];
        final String[] partNames = UnitConstants.sCampPartNames[camp];

        String[] fileNames;
        StringBuffer stringBuffer = mStringBuffer;

        for (int i = 0; i < raceCount; i++) {
            for (int j = 0; j < partCount; j++) {
                // Skipped pairs leave null in both arrays.
                if (!UnitMotion.unitPartExist(camp, i, j)) continue;
                // Only the fall-through at the end of the loop reads this string; the multi-frame
                // branches build their own frame names.
                stringBuffer.setLength(0);
                stringBuffer.append(raceNames[i]);
                stringBuffer.append('_');
                stringBuffer.append(partNames[j]);
                stringBuffer.append('.');
                stringBuffer.append("png");

                // Only these tails get six frames, "<race>_<part>_1.png" to "_6.png". That covers
                // bipeds whose sBipudTailType is 2, quads whose global race (CAMP_RACE_START plus
                // i) is not 15, and every dragon. All other tails leave this if and get a single
                // region below.
                if (j == UnitConstants.UNIT_PART_TYPE_TAIL) {// for the tail part
                    if ((camp == 0 && UnitConstants.sBipudTailType[i] == 2) ||
                            (camp == 1 && (UnitConstants.CAMP_RACE_START[camp] + i) != 15) ||
                            camp == 2) {
                        fileNames = new String[6];
                        for (int k = 0; k < 6; k++) {
                            fileNames[k] = raceNames[i] + '_' + partNames[j] + '_' + (k + 1) + ".png";
                        }

                        textureRegionSet[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(mEnemyTextures[camp], fileNames);
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(texture, fileNames);
                        continue;
                    }
                } else if (j == UnitConstants.UNIT_PART_TYPE_LEFT_WING || j == UnitConstants.UNIT_PART_TYPE_RIGHT_WING || (j == UnitConstants.UNIT_PART_TYPE_NOSE && camp == 1)) {
                    // Eight names are built and the first six are copied to keyFileNames, so a
                    // race receives either the full eight-frame set or the six-frame key set.
                    fileNames = new String[8];
                    String[] keyFileNames = new String[6];
                    for (int k = 0; k < fileNames.length; k++) {
                        fileNames[k] = raceNames[i] + '_' + partNames[j] + '_' + (k + 1) + ".png";
                        if (k < 6) {
                            keyFileNames[k] = fileNames[k];
                        }
                    }
                    // Quad noses use six frames. The race whose global number (CAMP_RACE_START
                    // plus i) is 12 uses all eight frames from its own camp sheets. Other dragons
                    // use six frames from the two wing sheets.
                    if (j == UnitConstants.UNIT_PART_TYPE_NOSE) {
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(texture, keyFileNames);
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(mEnemyTextures[camp], keyFileNames);
                        continue;
                    } else if (i == (12 - UnitConstants.CAMP_RACE_START[camp])) {
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(texture,
                                fileNames);
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(mEnemyTextures[camp],
                               fileNames);
                        continue;
                    } else if (camp == 2) {//for the dragon wing
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(mDragonWingTextures, keyFileNames);
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(mEnemyDragonWingTexture, keyFileNames);
                    }
                    // Any wing case not handled above leaves both arrays null for this part.
                    continue;
                } else if (j == UnitConstants.UNIT_PART_TYPE_ATTACK_1) {
                    if (camp == 2) {
                        // Global race 17 gets four frames and the other dragons get six. For
                        // example, when CAMP_RACE_START[2] + i is 17, the names run
                        // "<race>_<part>_1.png" to "_4.png".
                        fileNames = new String[UnitConstants.CAMP_RACE_START[camp] + i == 17 ? 4 : 6];
                        for (int k = 0; k < fileNames.length; k++) {
                            fileNames[k] = raceNames[i] + '_' + partNames[j] + '_' + (k + 1) + ".png";
                        }
                        //for normal attack
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(mFlyDragonAffectTexture, fileNames);
                        // Both sides come from mFlyDragonAffectTexture; slot 1 holds the deepCopy
                        // result of slot 0.
                        textureRegionSet[i][j][1] = textureRegionSet[i][j][0].deepCopy();
                    } else if(camp == 0){
                        // Only biped race 3 gets an attack 1 region, built from two fixed frames
                        // in mBipidAttack22Texture for both slots. Other bipeds, and all quads,
                        // leave this part null.
                        if(i == 3) {
                            fileNames = new String[]{"Gorilla_attack_1_1.png", "Gorilla_attack_1_2.png"};
                            textureRegionSet[i][j][0] = PlistTextureRegionFactory
                                    .createComposedFromAsset(mBipidAttack22Texture, fileNames);

                            textureRegionSet[i][j][1] = PlistTextureRegionFactory
                                    .createComposedFromAsset(mBipidAttack22Texture, fileNames);
                        }
                    }
                    continue;
                } else if (j == UnitConstants.UNIT_PART_TYPE_SHADOW) {
                    if (camp == 2) {
                        // Dragon shadows use "shadow.png" from the left biped sheet, and slot 1
                        // holds the deepCopy result of slot 0.
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(mUnitBipedTexture,
                                "shadow.png");
                        textureRegionSet[i][j][1] = textureRegionSet[i][j][0].deepCopy();
                    } else {
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory.createComposedFromAsset(texture,
                                "shadow.png");
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory.createComposedFromAsset(mEnemyTextures[camp],
                                "shadow.png");
                    }
                    continue;
                } else if (j == UnitConstants.UNIT_PART_TYPE_ATTACK_2_2) {//Attack 2
                    if (camp == 0) {
                        // Every entry is 6, so each race gets frames "<race>_attack_2_2_1.png" to
                        // "_6.png". The table has eight entries, matching raceCount 8 for bipeds
                        // and quads; a larger raceCount would index past its end.
                        int[] attack2Fs = new int[]{6, 6, 6, 6, 6, 6, 6, 6};
                        fileNames = new String[attack2Fs[i]];
                        for (int k = 0; k < attack2Fs[i]; k++) {
                            fileNames[k] = raceNames[i] + "_attack_2_2_" + (k + 1) + ".png";
                        }
                        // Both slots use mBipidAttack22Texture; dragons get nothing for this part.
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory
                                .createComposedFromAsset(mBipidAttack22Texture,
                                        fileNames);
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory
                                .createComposedFromAsset(mBipidAttack22Texture,
                                        fileNames);
                    } else if (camp == 1) {
                        int[] attack2Fs = new int[]{6, 6, 6, 6, 6, 6, 6, 6};
                        fileNames = new String[attack2Fs[i]];
                        for (int k = 0; k < attack2Fs[i]; k++) {
                            fileNames[k] = raceNames[i] + "_attack_2_2_" + (k + 1) + ".png";
                        }
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory
                                .createComposedFromAsset(mQuadAttack22Texture,
                                        fileNames);
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory
                                .createComposedFromAsset(mQuadAttack22Texture,
                                        fileNames);
                    }
                    continue;
                } else if (j == UnitConstants.UNIT_PART_TYPE_ATTACK_2_3) { //Attack 3
                    if (camp == 0) {//biped

                        // Biped race 0 has eight frames and the other races six. For race 3, all
                        // six entries name the same "<race>_attack_2_3.png".
                        if (i == 0) {
                            fileNames = new String[8];
                            for (int k = 0; k < fileNames.length; k++) {
                                fileNames[k] = raceNames[i] + "_attack_2_3_" + (k + 1) + ".png";
                            }
                        } else {
                            fileNames = new String[6];
                            for (int k = 0; k < fileNames.length; k++) {
                                if (i == 3) {//Gorilla 3
                                    fileNames[k] = raceNames[i] + "_attack_2_3.png";
                                } else {
                                    fileNames[k] = raceNames[i] + "_attack_2_3_" + (k + 1) + ".png";
                                }
                            }
                        }
                        // Race 1 reads from mBipidAttack22Texture and every other biped from
                        // mBipidAttack23Texture, for both slots.
                        textureRegionSet[i][j][0] = PlistTextureRegionFactory
                                .createComposedFromAsset(i == 1 ? mBipidAttack22Texture :
                                                mBipidAttack23Texture,
                                        fileNames);
                        textureRegionSet[i][j][1] = PlistTextureRegionFactory
                                .createComposedFromAsset(i == 1 ? mBipidAttack22Texture :
                                                mBipidAttack23Texture,
                                        fileNames);
                    } else if (camp == 1) {//quad
                        // Global races 9 and 11 take nine frames named after raceNames[1], cut
                        // from mQuadAttack22Texture. Other quads take six frames of their own from
                        // mQuadAttack23Texture.
                        if (UnitConstants.CAMP_RACE_START[camp] + i == 11
                                || UnitConstants.CAMP_RACE_START[camp] + i == 9) {
                            fileNames = new String[9];
                            for (int k = 0; k < fileNames.length; k++) {
                                fileNames[k] = raceNames[1] + "_attack_2_3_" + (k + 1) + ".png";
                            }
                            textureRegionSet[i][j][0] = PlistTextureRegionFactory
                                    .createComposedFromAsset(mQuadAttack22Texture,
                                            fileNames);
                            textureRegionSet[i][j][1] = PlistTextureRegionFactory
                                    .createComposedFromAsset(mQuadAttack22Texture,
                                            fileNames);
                        } else {
                            fileNames = new String[6];
                            for (int k = 0; k < fileNames.length; k++) {
                                fileNames[k] = raceNames[i] + "_attack_2_3_" + (k + 1) + ".png";
                            }
                            textureRegionSet[i][j][0] = PlistTextureRegionFactory
                                    .createComposedFromAsset(mQuadAttack23Texture,
                                            fileNames);
                            textureRegionSet[i][j][1] = PlistTextureRegionFactory
                                    .createComposedFromAsset(mQuadAttack23Texture,
                                            fileNames);
                        }
                    }
                    continue;
                } else if (j == UnitConstants.UNIT_PART_TYPE_BLOOD) {//destroyed
                    // Seven frames, Blood_1.png to Blood_7.png, from the left biped sheet; they
                    // are the same for every camp, race and side.
                    fileNames = new String[7];
                    for (int k = 0; k < fileNames.length; k++) {
                        fileNames[k] = "Blood_" + (k + 1) + ".png";
                    }

                    textureRegionSet[i][j][0] = PlistTextureRegionFactory
                            .createComposedFromAsset(mUnitBipedTexture,
                                    fileNames);

                    textureRegionSet[i][j][1] = PlistTextureRegionFactory
                            .createComposedFromAsset(mUnitBipedTexture,
                                    fileNames);
                    continue;
                } else if (j == UnitConstants.UNIT_PART_TYPE_GHOST || j == UnitConstants.UNIT_PART_TYPE_DIE_EFFECT || j == UnitConstants.UNIT_PART_TYPE_DIE_BLOOD) {
                    continue;
                }
                // Reached only by parts no branch above consumed, including tails that were not
                // animated; the buffer still holds "<race>_<part>.png" from the top of the loop.
                textureRegion[i][j][0] = PlistTextureRegionFactory.createFromAsset(texture,
                        mStringBuffer.toString());
                textureRegion[i][j][1] = PlistTextureRegionFactory.createFromAsset(mEnemyTextures[camp],
                        mStringBuffer.toString());
            }
        }
    }

    /**
     * Needs initUnitTextures first, because createCampTextureRegions reads the camp, attack and
     * wing sheets. The arrays are sized races by parts by 2 sides: 8 by 23 for bipeds, 8 by 27 for
     * quads and 4 by 32 for dragons. A bodyID that reaches the per-camp lookup in
     * getUnitTextureRegion must therefore be below that camp's part count.
     */
    public static void createUnitTextureRegions() {
        mBipedUnitTR = new b_2[8][23][2];
        mBipedUnitTTR = new e_2[8][23][2];
        createCampTextureRegions(mUnitBipedTexture, mBipedUnitTR, mBipedUnitTTR, 0, 8, 23);

        mQuadUnitTR = new b_2[8][27][2];
        mQuadUnitTTR = new e_2[8][27][2];
        createCampTextureRegions(mUnitQuadTexture, mQuadUnitTR, mQuadUnitTTR, 1, 8, 27);

        mDragonUnitTR = new b_2[4][32][2];
        mDragonUnitTTR = new e_2[4][32][2];
        createCampTextureRegions(mUnitDragonTexture, mDragonUnitTR, mDragonUnitTTR, 2, 4, 32);

        //the bloodBar
        mUnitHealthTextureRegion = PlistTextureRegionFactory.createFromAsset(mUnitBipedTexture,
                "unit_health.png");
        mUnitHealthBgTextureRegion = PlistTextureRegionFactory.createFromAsset(mUnitBipedTexture,
                "blood_bg.png");
        // Ghost and blood are single-frame composed regions. The death effect has five frames,
        // "death effect_1.png" to "death effect_5.png", with a space in each name.
        mGhostTextureRegion = PlistTextureRegionFactory.createComposedFromAsset(mFlyDragonAffectTexture,
                "ghost.png");
        mDieBloodTextureRegion = PlistTextureRegionFactory.createComposedFromAsset(mFlyDragonAffectTexture,
                "blood.png");

        String[] fileNames = new String[5];
        for (int k = 0; k < fileNames.length; k++) {
            fileNames[k] = "death effect_" + (k + 1) + ".png";
        }
        mDieEffectTextureRegion = PlistTextureRegionFactory
                .createComposedFromAsset(mFlyDragonAffectTexture,
                        fileNames);
    }

    /**
     * Maps global unitID 0 to 7 to biped race unitID, 8 to 15 to quad race unitID - 8, and 16 to
     * 19 to dragon race unitID - 16; any other id returns null. The shared parts checked first
     * return before unitID is used. Listed animated parts come from the TTR arrays through
     * deepCopy, other parts from the TR arrays as stored, and isLeftPlayer picks slot 0 over slot
     * 1. Example: unitID 10 with the shadow part on the right side returns
     * mQuadUnitTTR[2][shadow][1].deepCopy().
     */
    public static d.a.a.h.d.g.a_2 getUnitTextureRegion(final int unitID,
                                                       final int bodyID, boolean isLeftPlayer) {

        if (bodyID == UnitConstants.UNIT_PART_TYPE_BLOOD_BAR) return (mUnitHealthTextureRegion);
        if (bodyID == UnitConstants.UNIT_PART_TYPE_BLOOD_BG) return (mUnitHealthBgTextureRegion);
        // Fort health, fireball, explosion and death-effect regions go through deepCopy. The
        // health bar, fireball circle, radar point, ghost and die-blood regions are returned as
        // the stored objects.
        if (bodyID == UnitConstants.UNIT_PART_TYPE_FORT) return ((isLeftPlayer ? mFortHealthLeftTextureRegion : mFortHealthRightTextureRegion).deepCopy());
        if (bodyID == UnitConstants.UNIT_PART_TYPE_FIREBALL) return (mFireballTextureRegion.deepCopy());
        if (bodyID == UnitConstants.UNIT_PART_TYPE_FIREBALL_EXPLODE) return (mFireballExplodeTextureRegion.deepCopy());
        if (bodyID == UnitConstants.UNIT_PART_TYPE_FIREBALL_CIRCLE) return (mFireballCircleTextureRegion);
        if (bodyID == UnitConstants.UNIT_PART_TYPE_RADAR_POINT)
            return (isLeftPlayer ? mRadarGreeTextureRegion : mRadarRedTextureRegion);
        if (bodyID == UnitConstants.UNIT_PART_TYPE_GHOST) return (mGhostTextureRegion);
        if (bodyID == UnitConstants.UNIT_PART_TYPE_DIE_EFFECT) return (mDieEffectTextureRegion.deepCopy());
        if (bodyID == UnitConstants.UNIT_PART_TYPE_DIE_BLOOD) return (mDieBloodTextureRegion);

        if (unitID < 8) {
            // A biped tail is read from the TTR array only when sBipudTailType is 2, the same test
            // the builder uses to decide between the two arrays.
            if ((bodyID == UnitConstants.UNIT_PART_TYPE_TAIL && UnitConstants.sBipudTailType[unitID] == 2) ||
                    bodyID == UnitConstants.UNIT_PART_TYPE_BLOOD || bodyID == UnitConstants.UNIT_PART_TYPE_ATTACK_2_2 || bodyID == UnitConstants.UNIT_PART_TYPE_ATTACK_2_3 || bodyID == UnitConstants.UNIT_PART_TYPE_ATTACK_1 || bodyID == UnitConstants.UNIT_PART_TYPE_SHADOW) {
                return mBipedUnitTTR[unitID][bodyID][(isLeftPlayer ? 0 : 1)].deepCopy();
            } else {
                return mBipedUnitTR[unitID][bodyID][(isLeftPlayer ? 0 : 1)];
            }
        } else if (unitID >= 8 && unitID <= 15) {
            if ((bodyID == UnitConstants.UNIT_PART_TYPE_TAIL || bodyID == UnitConstants.UNIT_PART_TYPE_LEFT_WING || bodyID == UnitConstants.UNIT_PART_TYPE_RIGHT_WING ||
                    bodyID == UnitConstants.UNIT_PART_TYPE_NOSE || bodyID == UnitConstants.UNIT_PART_TYPE_SHADOW || bodyID == UnitConstants.UNIT_PART_TYPE_ATTACK_2_2 || bodyID == UnitConstants.UNIT_PART_TYPE_ATTACK_2_3 || bodyID == UnitConstants.UNIT_PART_TYPE_BLOOD)) {
                return mQuadUnitTTR[unitID - 8][bodyID][(isLeftPlayer ? 0 : 1)].deepCopy();
            } else {
                return mQuadUnitTR[unitID - 8][bodyID][(isLeftPlayer ? 0 : 1)];
            }
        } else if (unitID >= 16 && unitID <= 19) {
            // Dragon ids use index unitID - 16, which covers the four races sized in
            // createUnitTextureRegions.
            if ((bodyID == UnitConstants.UNIT_PART_TYPE_TAIL || bodyID == UnitConstants.UNIT_PART_TYPE_LEFT_WING || bodyID == UnitConstants.UNIT_PART_TYPE_RIGHT_WING ||
                    bodyID == UnitConstants.UNIT_PART_TYPE_ATTACK_1 || bodyID == UnitConstants.UNIT_PART_TYPE_SHADOW || bodyID == UnitConstants.UNIT_PART_TYPE_BLOOD)) {
                return mDragonUnitTTR[unitID - 16][bodyID][(isLeftPlayer ? 0 : 1)].deepCopy();
            } else {
                return mDragonUnitTR[unitID - 16][bodyID][(isLeftPlayer ? 0 : 1)];
            }
        } else {
            return null;
        }
    }

    /**
     * Also called from initUnitTextures. Run alone, it sets the left sheets but leaves
     * mEnemyTextures and the attack sheets unset, and createCampTextureRegions needs all of them.
     */
    public static void initCommonUnitTexture() {
        if (mTexturesAL == null) mTexturesAL = new ArrayList<a_2>();
        mUnitBipedTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/biped/", "biped.png", "biped.plist",
                sUnitTextureOption);
        mUnitQuadTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/quad/", "quad.png", "quad.plist",
                sUnitTextureOption);
        mUnitDragonTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/dragon/", "fly_dragon.png", "fly_dragon.plist",
                sUnitTextureOption);

        mDragonWingTextures = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
                "gfx/unit/dragon/", "dragon_wing.png", "dragon_wing.plist",
                sUnitTextureOption);

        // The four left sheets are passed to b on the object from getEngine().C(), as
        // initUnitTextures does with the enemy and attack sheets.
        final d.a.a.h.d.b_2 textureManager = mGameActivity.getEngine().C();
        textureManager.b(mUnitBipedTexture);
        textureManager.b(mUnitQuadTexture);
        textureManager.b(mUnitDragonTexture);
        textureManager.b(mDragonWingTextures);

        // Camp order is 0 biped, 1 quad, 2 dragon, matching mEnemyTextures.
        mLeftUnitTextures = new PlistTexture[3];
        mLeftUnitTextures[0] = mUnitBipedTexture;
        mLeftUnitTextures[1] = mUnitQuadTexture;
        mLeftUnitTextures[2] = mUnitDragonTexture;
    }

    /**
     * Reads only mMainUITexture, so initTextures must have run first; initTextureRegions calls it
     * after createBGTextureRegions.
     */
    private static void createInGameMenuTextureRegions() {
        int i;

        mMainUIBottomTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "bottom_base.png");
        mStageStartTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "z_stage_big.png");
        mRadarMapTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "battle_moniter.png");
        mRadarViewTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "minitor_screen_box.png");
        mRadarGreeTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "monitor_unit_left.png");
        mRadarRedTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "monitor_unit_right.png");

        mFortIconLeftTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "fort_icon_left.png");
        mFortIconRightTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "fort_icon_right.png");
        mFortHealthBoxLeftTextureRegion = PlistTextureRegionFactory
                .createFromAsset(mMainUITexture,
                        "health_box_left.png");
        mFortHealthBoxRightTextureRegion = PlistTextureRegionFactory
                .createFromAsset(mMainUITexture,
                        "health_box_right.png");
        mFortHealthLeftTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "health_left.png");
        mFortHealthRightTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "health_right.png");
        mFortSlashTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "health_slash.png");

        mPauseIconTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "btn_pause.png");
        mLanesHLTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "lane_hl.png");
        mRadarHLTextureRegion = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                "monitor_lane_hl.png");

        mCoolDownTextureRegion = new b_2[8];
        mDeactiveTextureRegion = new b_2[8];
        for (i = 0; i < 8; i++) {
            mCoolDownTextureRegion[i] = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                    "cd.png");
            mDeactiveTextureRegion[i] = PlistTextureRegionFactory.createFromAsset(mMainUITexture,
                    "cd.png");
        }

        // Five-frame region built from mine_01.png to mine_05.png.
        mMineRegion = PlistTextureRegionFactory.createComposedFromAsset(mMainUITexture, "mine_01.png",
                "mine_02.png", "mine_03.png", "mine_04.png", "mine_05.png");
    }
}
