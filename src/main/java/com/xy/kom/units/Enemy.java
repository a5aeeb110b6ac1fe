/*
 * Drives the opposing side of a battle: the constructor builds the enemy fort and a stage-scaled
 * roster of regular, elite and dragon units. createAWave decides how many units to send,
 * createATeam deep-copies roster units into per-lane queues in mUnitCreated, and sendUnits later
 * moves the head of each queue onto its lane and into the scene. mDiffer carries the running gap
 * between team sizes and their mean across calls, so later sizes are nudged back toward it. lost
 * reports whether the shared static fort is out of health.
 */
package com.xy.kom.units;

import com.xy.kom.GameActivity;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.sounds.SoundPlayer;
import com.xy.kom.stages.StageData;

import d.a.a.k.q;

import java.util.ArrayList;

public class Enemy {
    public static int [] sRaceLevels;
    public boolean mOneEnemyMode = false;
    /**
     * Static, so each new Enemy replaces the fort that every instance reads through getFort.
     */
    public static Fort sFort;
    public ArrayList<Unit> mUnitChosen;
    public ArrayList<Unit> mDragonChosen;
    public ArrayList<ArrayList<Unit>> mUnitCreated;
    public int mUnitChoNum;
    public int mDragonChoNum;
    public StageData mStageData;
    public GameScene mGameScene;

    public int mWaveSent;
    public int mTeamSent;
    public int mUnitSent;
    public int mLastTeamNum;
    public int mLastLaneIndex;
    public int mTowerNum;
    /**
     * Running sum of team size minus its expected mean; at +2 or -2 the current team is shifted by
     * one and the sum reset.
     */
    public float mDiffer;

    public Enemy(GameScene gameScene, StageData stageData) {
        mStageData = stageData;
        mGameScene = gameScene;
        mWaveSent = 0;
        mTeamSent = 0;
        mUnitSent = 0;
        mDiffer = 0F;

        // Fort level rises every five stages: stages 1–5 give 1, 6–10 give 2, and stage 23 gives
        // 5.
        int stage = (mStageData.mStage - 1) / 5 + 1;
        sFort = new Fort(gameScene, stage, false);

        mUnitCreated = new ArrayList<ArrayList<Unit>> ();
        for (int i = 0; i < Lane.sLaneNumber; i ++)
            mUnitCreated.add(new ArrayList<Unit>());
        initUnitChosen(stageData);
    }

    public void onUpdate() {
    }

    public void createATeam(int teamNum, ArrayList<Unit> units) {
        // In one-enemy mode nothing more is queued after the first unit.
        if (mOneEnemyMode && mUnitSent >= 1) return;

        // teamNum 0 means pick the size here and use the regular roster, ignoring the units
        // argument.
        if (teamNum == 0) {
            int maxTeamNum = 2;
            if (mStageData.mStage <= 35) {
                if (mTeamSent == 0 && mStageData.mStage <= 10) {
                    maxTeamNum = 1;
                } else {
                    maxTeamNum = 2;
                }
            } else if (mStageData.mStage <= 100 && mTeamSent == 0) {
                maxTeamNum = 2;
            } else {
                maxTeamNum = 3;
            }
            if (mLastTeamNum >= 3)
                maxTeamNum = 2;
            teamNum = q.q(1, maxTeamNum);
            units = mUnitChosen;
            // Example with maxTeamNum 2: the mean is 1.5, so each team of 2 adds 0.5; after four
            // such teams mDiffer reaches 2, the fourth becomes 1 and the sum resets.
            float mean = (maxTeamNum + 1) / 2F;
            mDiffer += teamNum - mean;
            if (mDiffer >= 2) {
                teamNum --;
                mDiffer = 0F;
            } else if (mDiffer <= - 2) {
                teamNum ++;
                mDiffer = 0F;
            }
        }

        for (int i = 0; i < teamNum; i ++) {
            int ran = q.q(0, units.size() - 1);
            Unit unit = units.get(ran).deepCopy();
            mUnitSent ++;
            int posLane = q.q(0, 4);
            // Steps off the previous lane to the next one, wrapping at Lane.sLaneNumber.
            if (posLane == mLastLaneIndex) posLane = ((posLane + 1) % Lane.sLaneNumber);

            UnitPart attackTarget = getFort().mAttackTarget;
            // Non-dragon units head for the lane of the fort's live attack target; if that is the
            // lane just used and its queue is not empty, they take the lane from
            // findNextFortEnemy, or an offset lane wrapped by Lane.sLaneNumber when that index is
            // out of range.
            if (attackTarget != null && attackTarget.mState != UnitPart.UnitState.UNIT_DEAD && unit.getCamp() != UnitConstants.CAMP_DRAGON) {
                posLane = attackTarget.mPosLane;
                if (posLane == mLastLaneIndex && mUnitCreated.get(posLane).size() > 0 && attackTarget.getCamp() != UnitConstants.CAMP_DRAGON) {
                    int next = mGameScene.findNextFortEnemy(mLastLaneIndex);
                    if (next >= 0 && next < Lane.sLaneNumber) posLane = next;
                    else {
                        posLane += q.q(1, 4);
                        posLane = posLane % Lane.sLaneNumber;
                    }
                }
            }

            // Column 99 is one step inside the enemy fort's column of 100.
            unit.setPos(99, posLane, mGameScene.mLanes[posLane]);
            mLastLaneIndex = posLane;
            mUnitCreated.get(posLane).add(unit);
        }

        mLastTeamNum = teamNum;
        mTeamSent ++;
    }

    public void initialDragonNum(StageData stage) {
        // No dragons below stage 10, one on multiples of 5 below 300, then more on multiples of 5
        // and 10 and at least one from 600: stage 450 gives 2, 455 gives 1, 601 gives 1.
        if (stage.mStage < 10) {
            mDragonChoNum = 0;
        } else if (stage.mStage < 300) {
            if (stage.mStage % 5 == 0)
                mDragonChoNum = 1;
            else
                mDragonChoNum = 0;
        } else if (stage.mStage < 600) {
            if (stage.mStage % 10 == 0) {
                mDragonChoNum = 2;
            } else if (stage.mStage % 5 == 0) {
                mDragonChoNum = 1;
            } else {
                mDragonChoNum = 0;
            }
        } else {
            if (stage.mStage % 10 == 0) {
                mDragonChoNum = 3;
            } else if (stage.mStage % 5 == 0) {
                mDragonChoNum = 2;
            } else {
                mDragonChoNum = 1;
            }
        }
    }

    public void reduceNewbieDifficulty(Unit u) {
        // Scales health and attack down for stages up to 15 only, keeping speed; stage 4 keeps 70%
        // health and 90% attack.
        if (mStageData.mStage <= 1) {
            u.setKeyValues(u.getHealth() * 0.5F, u.getAttack() * 0.7F, u.getSpeed());
        } else if (mStageData.mStage <= 3) {
            u.setKeyValues(u.getHealth() * 0.6F, u.getAttack() * 0.8F, u.getSpeed());
        } else if (mStageData.mStage <= 5) {
            u.setKeyValues(u.getHealth() * 0.7F, u.getAttack() * 0.9F, u.getSpeed());
        } else if (mStageData.mStage <= 10) {
            u.setKeyValues(u.getHealth() * 0.8F, u.getAttack() * 0.9F, u.getSpeed());
        } else if (mStageData.mStage <= 15) {
            u.setKeyValues(u.getHealth() * 0.9F, u.getAttack() * 0.9F, u.getSpeed());
        }
    }

    public void initUnitChosen(StageData stage) {
        // Roster size is 4 plus one per 15 stages, capped at 10: stage 31 gives 30 / 15 + 4 = 6.
        mUnitChoNum = (stage.mStage - 1) / 15 + 4;
        if (mUnitChoNum > 10) mUnitChoNum = 10;
        mUnitChosen = new ArrayList<Unit>();
        mDragonChosen = new ArrayList<Unit>();

        // One elite up to stage 15, then roster size minus 3, but at most half the roster; stage
        // 31 gives min(3, 3) = 3.
        int eliteNum = 1;
        if (stage.mStage > 15)
            eliteNum = mUnitChoNum - 3;
        if (eliteNum > mUnitChoNum / 2) eliteNum = mUnitChoNum / 2;

        // The larger half of the slots takes races from camp 0 and the smaller half from 8 upward;
        // below stage 101 the upper race bound grows with GameActivity.sCurrentStage rather than
        // the stage passed in.
        for (int i = 0; i < (mUnitChoNum + 1) / 2; i ++) {
            int raceEnd = UnitConstants.CAMP_RACE_START[0] + 8 - 1;
            if (GameActivity.sCurrentStage <= 100)
                raceEnd = UnitConstants.CAMP_RACE_START[0] + ((GameActivity.sCurrentStage - 1) / 10 + 5) / 2;
            int race = q.q(0, raceEnd);
            Unit u = new Unit(race, race, race, false);
            reduceNewbieDifficulty(u);
            u.createModifiers();
            mUnitChosen.add(u);
        }
        for (int i = 0; i < mUnitChoNum / 2; i ++) {
            int raceEnd = UnitConstants.CAMP_RACE_START[1] + 8 - 1;
            if (GameActivity.sCurrentStage <= 100)
                raceEnd = UnitConstants.CAMP_RACE_START[1] + ((GameActivity.sCurrentStage - 1) / 10 + 6) / 2 - 1;
            int race = q.q(8, raceEnd);
            Unit u = new Unit(race, race, race, false);
            reduceNewbieDifficulty(u);
            u.createModifiers();
            mUnitChosen.add(u);
        }

        for (int i = 0; i < eliteNum; i ++) {
            // The elite formula row limit grows by one per ten stages and is clamped to the last
            // row of ENEMY_FORMULA.
            int maxIndex = (stage.mStage - 1) / 10 + 1;
            if (maxIndex >= UnitConstants.ENEMY_FORMULA.length) maxIndex = UnitConstants.ENEMY_FORMULA.length - 1;
            int j = q.q(0, maxIndex);
            Unit u = new Unit(UnitConstants.ENEMY_FORMULA[j][0], UnitConstants.ENEMY_FORMULA[j][1], UnitConstants.ENEMY_FORMULA[j][2], false);
            u.setNewUnitProps(u, u, u, true, true);
            u.bElite = true;
            reduceNewbieDifficulty(u);
            u.createModifiers();
            mUnitChosen.add(u);
        }

        initialDragonNum(stage);
        for (int i = 0; i < mDragonChoNum; i ++) {
            int headRace = q.q(16, 19);
            int chestRace = q.q(16, 19);
            int limbsRace = q.q(16, 19);
            Unit u;
            // The first dragon, and any whose three races sum to a multiple of 3, uses the head
            // race for every part.
            if (i == 0 || (limbsRace + chestRace + headRace) % 3 == 0) {
                u = new Unit(headRace, headRace, headRace, false);
            } else {
                u = new Unit(headRace, chestRace, limbsRace, false);
            }
            u.setNewUnitProps(u, u, u, true, false);
            u.bElite = true;
            reduceNewbieDifficulty(u);
            u.createModifiers();
            mDragonChosen.add(u);
        }
    }

    public void createAWave() {
        float coeff1 = 1F;
        // Wave strength is 1 + stage / 25 up to stage 60, then (stage - 60) / 90 + 3.3, fixed at
        // 4.4 for stages 161–200 and capped at 8: stage 50 gives 3, stage 150 gives 4.3.
        float coeff2 = mStageData.mStage / 25F;
        float coeff = coeff1 + coeff2;
        if (mStageData.mStage > 60)
            coeff = (mStageData.mStage - 60F) / 90F + 3.3F;
        if (mStageData.mStage > 160 && mStageData.mStage <= 200)
            coeff = 4.4F;
        if (coeff > 8F) coeff = 8F;

        // Dragon waves fall on mWaveSent 1, 4, 7 and so on, while the dragon roster is non-empty.
        if (mWaveSent % 3 == 1 && mDragonChosen != null && mDragonChosen.size() > 0) {
            GameActivity.sSoundPlayer.playSound(SoundPlayer.WAVE_HORN, 1);
            createATeam(mDragonChoNum, mDragonChosen);
            // Regular units join a dragon wave only on stages that are multiples of 10, and only
            // when the count minus 2.5 per dragon is not negative.
            int teamNum = q.q(Math.round(coeff), Math.round(coeff * 1.25F)) - (int)(mDragonChoNum * 2.5);
            if (teamNum >= 0) {
                if (GameActivity.sCurrentStage % 10 == 0)
                    createATeam(teamNum, mUnitChosen);
            }
            // On stage 10 the dragons go after their first wave, so later waves take the regular
            // branch.
            if (GameActivity.sCurrentStage == 10) {
                mDragonChosen = null;
            }
        } else {
            int teamNum = q.q(Math.round(coeff), Math.round(coeff * 1.25F));
            createATeam(teamNum, mUnitChosen);
            if (teamNum >= 2)
                GameActivity.sSoundPlayer.playSound(SoundPlayer.WAVE_HORN, 1);
            // Adds this wave's gap from its mean to the same mDiffer that createATeam uses.
            mDiffer += teamNum - (Math.round(coeff) + Math.round(coeff * 1.25F)) / 2F;
        }

        mWaveSent ++;
    }

    public void sendUnits() {
        for (int i = 0; i < Lane.sLaneNumber; i ++) {
            if (mUnitCreated.get(i).size() > 0) {
                Unit u = mUnitCreated.get(i).remove(0);
                mGameScene.mLanes[i].addUnit(u, u.mPosCol);
                // Chest races 0–7 go on the biped layer, higher ones on the quad layer.
                if (u.mUnitPartChest.mRace <= 7) {
                    u.attachToScene(mGameScene.mLanes[i].mBipedLayerRight);
                } else {
                    u.attachToScene(mGameScene.mLanes[i].mQuadLayerRight);
                }
                u.updateRadarPosition();
                u.flashRadarPoint();
                mGameScene.playDragGuide(i);
            }
        }
    }


    public void attachUnits() { }

    public Fort getFort() {
        return sFort;
    }


    public boolean lost() {
        return sFort.mHealth <= 0F;
    }
}
