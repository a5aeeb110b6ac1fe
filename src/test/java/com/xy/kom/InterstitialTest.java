/*
 * Starts the game, skips the guide and taps Play. It then counts adOnShow and adOnLoad events per
 * place against baselines taken just before each step. The ad config JSON is edited in place
 * during the test and those edits change later decisions, so the order of steps matters: gap, then
 * VIP, then pause, then forced video.
 */
package com.xy.kom;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.idle;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennevan.sdk.Sdk;
import com.umeng.sdk.analytics.AnalyticsAgent;
import com.umeng.sdk.impl.AdConfigProvider;
import com.xy.kom.component.Guide;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.UnitSelectScene;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The interstitial places (troop screen, pause, stage result) and the forced video after every vf
 * wins, for a player who has not spent the VIP amount and for one who has. An ad's show is seen in
 * the ad events the SDK reports (kept by AnalyticsAgent, which has no server here to take them).
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private GameActivity activity;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** how many of the given ad event the SDK has reported for the place */
	private static int events(String event, String place) throws Exception {
		// Counts across every pending report, so callers compare against a count taken earlier.
		int count = 0;
		for (String report : AnalyticsAgent.getInstance().getPendingEvents()) {
			JSONObject value = new JSONObject(new JSONObject(report).getString("value"));
			if (value.getString("event").equals(event) && value.getString("name").equals(place))
				count++;
		}
		return count;
	}

	/** from the hub to the troop screen, whose entry is the "status" place */
	private void toTroops() {
		tap(activity, 220, 295);
		assertTrue(GameActivity.sCurrentScene == GameActivity.mUnitSelectScene);
		// 200 ms of main looper for the troop screen's ad to show.
		idle(200);
	}

	/** Back pauses the battle (the "pause" place); Resume goes on */
	private void pauseAndResume(GameScene battle) throws Exception {
		back(activity);
		// A step and a 200 ms idle let the pause dialog, and any pause ad, come up.
		activity.getEngine().step(0.05f);
		idle(200);
		assertEquals(GameScene.GameSceneState.GAME_PAUSE, GameScene.mState);
		// The resume button is a declared field of the dialog's class and is read by reflection.
		Field resume = battle.mGamePauseDlg.getClass().getDeclaredField("sBtnResume");
		resume.setAccessible(true);
		tap(activity, (d.a.a.e.i.RectangularShape) resume.get(battle.mGamePauseDlg));
	}

	@Test
	public void adsShowAtTheirPlacesForPlayersNotVip() throws Exception {
		activity = GameStarter.start();
		Guide.jump(Guide.STEP.DONE);
		GameActivity.sCurrentStage = 3;
		UnitSelectScene.mHasAutoShowGiftBagDlg = true; // the day's gift bag has popped up already
		// The live config object; the puts below affect the ads that follow.
		JSONObject config = AdConfigProvider.getConfigJson();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		idle(1000);

		// the troop screen shows one; a second after, it closes and the next one loads
		int shows = events("adOnShow", "status");
		int loads = events("adOnLoad", "status");
		toTroops();
		assertEquals(shows + 1, events("adOnShow", "status"));
		// 1500 ms for the ad to close and the next status load to arrive.
		idle(1500);
		assertEquals(loads + 1, events("adOnLoad", "status"));
		assertTrue(Sdk.get().isLoaded("status"));

		// within the config's minimum gap (in seconds of real time) none is shown; without a gap,
		// none for a VIP
		config.getJSONObject("ad_place").put("ii", 60);
		// With ii at 60, the next visit falls within 60 s of the last show, so none is shown.
		back(activity);
		toTroops();
		assertEquals(shows + 1, events("adOnShow", "status"));
		config.getJSONObject("ad_place").put("ii", 0);
		// vm is the spend that makes a VIP; matching it stops the ad even with no gap set.
		GameActivity.sBoughtMoney = config.getInt("vm");
		back(activity);
		toTroops();
		assertEquals(shows + 1, events("adOnShow", "status"));

		// pausing a battle: nothing for the VIP, an ad for a player who is not
		GameScene battle = BattleStarter.start(activity);
		int pauses = events("adOnShow", "pause");
		pauseAndResume(battle);
		// Still a VIP, so this pause shows nothing; setting sBoughtMoney to 0 makes the next pause
		// show one.
		assertEquals(pauses, events("adOnShow", "pause"));
		GameActivity.sBoughtMoney = 0;
		pauseAndResume(battle);
		assertEquals(pauses + 1, events("adOnShow", "pause"));

		// with a forced video every second win: the first win shows the "complete" ad, the
		// second the video instead
		config.put("vf", 2);
		// With vf at 2, the first win shows complete, and the second shows the video and no extra
		// complete.
		int completes = events("adOnShow", "complete");
		int videos = events("adOnShow", "video");
		BattleStarter.finish(activity, battle, true);
		// 200 ms for the result screen's ad.
		idle(200);
		assertEquals(completes + 1, events("adOnShow", "complete"));
		battle = BattleStarter.start(activity);
		BattleStarter.finish(activity, battle, true);
		idle(200);
		assertEquals(completes + 1, events("adOnShow", "complete"));
		assertEquals(videos + 1, events("adOnShow", "video"));
	}
}
