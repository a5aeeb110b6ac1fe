/*
 * Plays from the start menu into a stage and reads two sinks: the events pending in AnalyticsAgent
 * and UMGameAgent.sLastLevelEvent. The pending events are counted from a baseline taken before
 * Play, and the level event is read after each stage step. Failed uploads are counted from the
 * AnalyticsAgent log tag; waiting for one more proves the pending events outlast a failed upload.
 */
package com.xy.kom;

import static com.xy.kom.Drive.idle;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.sdk.analytics.AnalyticsAgent;
import com.xy.kom.component.Guide;
import com.xy.kom.scenes.GameScene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's analytics: the ad SDK's events go through its AnalyticsUtil to AnalyticsAgent, whose
 * upload fails here (no server) and keeps them while the game goes on; a stage's start, loss and
 * win reach UMGameAgent (the stand-in keeps the last) under the stage's level id.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** "event place" of each ad event reported after the first given ones */
	private static List<String> adEventsAfter(int first) throws Exception {
		// Each report's value field is itself a JSON string, so it is parsed a second time to read
		// its event and name.
		List<String> events = new ArrayList<>();
		List<String> reports = AnalyticsAgent.getInstance().getPendingEvents();
		for (String report : reports.subList(first, reports.size())) {
			JSONObject value = new JSONObject(new JSONObject(report).getString("value"));
			events.add(value.getString("event") + " " + value.getString("name"));
		}
		return events;
	}

	/** the uploads AnalyticsAgent logged as failed */
	private static int failedUploads() {
		int failed = 0;
		// Counts every line logged under the tag so far that contains "failed".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent"))
			if (item.msg.contains("failed"))
				failed++;
		return failed;
	}

	@Test
	public void adAndLevelEventsReachTheirAgents() throws Exception {
		GameActivity activity = GameStarter.start();
		// The guide is skipped and stage 3 is set, so the level id is pve-3.
		Guide.jump(Guide.STEP.DONE);
		GameActivity.sCurrentStage = 3;
		AnalyticsAgent agent = AnalyticsAgent.getInstance();
		// Baselines, so that events and failures from before Play are left out.
		int kept = agent.getPendingEvents().size();
		int failed = failedUploads();

		// Play: the hub loads the ad places; each load and its arrival is reported, the uploads
		// fail and the events are kept
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		idle(1000);
		List<String> events = adEventsAfter(kept);
		for (String place : new String[]{"status", "pause", "complete", "video"})
			assertTrue(events.containsAll(Arrays.asList("adLoad " + place, "adOnLoad " + place)));
		Drive.waitUntil("an upload has failed", () -> failedUploads() > failed);
		// Compares the first events.size() pending entries now with the list read before the
		// failure; if they are unchanged, none were dropped.
		assertEquals(events, adEventsAfter(kept).subList(0, events.size()));

		// the game goes on: a stage is started and lost, then started and won
		GameScene battle = BattleStarter.start(activity);
		assertEquals("start pve-3", UMGameAgent.sLastLevelEvent);
		// A loss reports fail and a win reports finish, each replacing the last level event.
		BattleStarter.finish(activity, battle, false);
		assertEquals("fail pve-3", UMGameAgent.sLastLevelEvent);
		battle = BattleStarter.start(activity);
		BattleStarter.finish(activity, battle, true);
		assertEquals("finish pve-3", UMGameAgent.sLastLevelEvent);
	}
}
