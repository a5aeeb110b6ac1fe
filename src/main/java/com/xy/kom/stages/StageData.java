/*
 * Runs one stage's clock: a java.util.Timer fires TimeUpdater every 100 ms, and each tick while
 * the scene is running advances a slot counter and updates the scene. Every tenth slot is one
 * second. On those ticks it checks whether an enemy wave or team is due, and on even seconds it
 * posts mSendUnitTask to the activity's update thread. resetStageTimer starts the ticking,
 * updateStage also starts music, and stopTimer or a pass or fail state cancels the task. The time
 * counters are static, so every instance shares them.
 */
package com.xy.kom.stages;

import com.xy.kom.GameActivity;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.units.Enemy;

import d.a.a.k.MathUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StageData {

    public static int mTotalTimeSlot;

    public GameScene mGameScene;

    public class TimeUpdater extends TimerTask {

        @Override
        public void run() {
            // A missing scene or a passed or failed stage cancels this task for good; in any other
            // non-running state the tick does nothing and the clock holds.
            if (mGameScene == null || (GameScene.GameSceneState.GAME_PASS == GameScene.mState)
                    || (GameScene.GameSceneState.GAME_FAIL == GameScene.mState)) {
                cancel();
                return;
            }
            if (GameScene.GameSceneState.GAME_RUNNING == GameScene.mState) {
                mGameScene.updateGameScene(++mTotalTimeSlot);
                // update time for stage
                if (mTotalTimeSlot % 10 == 0) {
                    mTotalTime = mTotalTimeSlot / 10;
                    // On stage 1, after second 90 no waves, teams or sends happen, though slots
                    // and scene updates go on.
                    if (mStage == 1 && mTotalTime > 90)
                        return;
                    enemyWaveCheck(mTotalTime);
                    enemyTeamCheck(mTotalTime);
                    if (mTotalTime > 0 && (mTotalTime % 2 == 0)) {
                        mGameScene.mGameActivity.runOnUpdateThread(mSendUnitTask);
                    }
                }
            }

        }
    }

    public TimeUpdater mTimeUpdater;

    public int mTeamsSent;

    public int mStage;

    public int mWavesSent;

    public static int mTotalTime;

    public static int mNextWaveTime;

    public int mNextTeamTime;

    public Timer mStageTimer;

    public static int getTotalTime() {
        return mTotalTime;
    }

    public StageData(GameScene pScene, int pStage) {
        mGameScene = pScene;
        mStage = pStage;
        mStageTimer = new Timer();
        mWavesSent = 0;
    }

    public final Runnable mSendUnitTask = new Runnable() {

        @Override
        public void run() {
            if (mGameScene != null) {
                if (mGameScene.mEnemy != null)
                    mGameScene.mEnemy.sendUnits();
            }
        }
    };

    public void enemyTeamCheck(int time) {
        if (mGameScene.mEnemy != null) {
            if (time == mNextTeamTime) {
                mGameScene.mEnemy.createATeam(0, null);
                mTeamsSent++;
                // Fires only when the second matches exactly; for example, stage 40 with a draw of
                // 15 moves the next team from second 4 to second 21.
                mNextTeamTime += MathUtils.random(
                        StageDataConstants.TEAM_INTERVAL_MIN, StageDataConstants.TEAM_INTERVAL_MAX);
                if (mStage > 35 && mStage <= 60) {
                    mNextTeamTime += 2;
                } else if (mStage > 60 && mStage <= 100) {
                    mNextTeamTime += 1;
                }
            }
        }
    }

    public void enemyWaveCheck(int time) {
        if (mGameScene.mEnemy != null) {
            if (time == mNextWaveTime) {
                mGameScene.mEnemy.createAWave();
                // Waves come at 30, 50, 70 and 90; the fourth raises mWavesSent to 4 and adds 20 +
                // 5 = 25, so the next wave is at 115.
                mNextWaveTime += StageDataConstants.WAVE_INTERVAL + 5 * ((++mWavesSent) / 4);
            }
        }
    }

    public void resetStageTimer() {
        mWavesSent = 0;
        mTotalTimeSlot = 0;
        mTotalTime = 0;
        mNextWaveTime = StageDataConstants.WAVE_START_TIME;
        mNextTeamTime = StageDataConstants.TEAM_START_TIME;
        if (mTimeUpdater != null) {
            mTimeUpdater.cancel();
        }
        // A cancelled TimerTask cannot be scheduled again, so each reset cancels the old one and
        // makes a new one, which keeps a single updater ticking.
        mTimeUpdater = new TimeUpdater();
        mStageTimer.scheduleAtFixedRate(mTimeUpdater, 100, 100);
    }

    public void stopTimer() {
        mTotalTime = mTotalTimeSlot = 0;
        if (mTimeUpdater != null)
            mTimeUpdater.cancel();
    }

    public void updateStage() {
        resetStageTimer();
        GameActivity.sSoundPlayer.playBGMusic();
    }
}
