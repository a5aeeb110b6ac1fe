/*
 * Runs arena searches against a LocalServer that is created for each test and whose URL reaches
 * the game through the kom.cloud system property. startArena plays a new game from the start menu
 * to the arena with a chosen number of cards and presses Start. stepUntil keeps the engine
 * stepping while the store's answers arrive. The first test uploads one army, wipes the saved
 * preferences so that a second, new player uploads its own army and fights the first. The second
 * test stores only the player's own army, then stops the server and retries.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.game.UMGameAgent;
import com.xy.kom.CCPrefs;
import com.xy.kom.Drive;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.R;
import com.xy.kom.component.Guide;
import com.xy.kom.kits.ArenaAgent;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import cn.leancloud.LocalServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The arena against the local stand-in of the cloud store (kom.cloud): a battle against an army
 * another player uploaded, its rewards and dialog; and the no-rival and no-server error screens.
 * The shared random is seeded before each search, so the search's planned outcome and gear score
 * range are fixed and the player never meets the army it has just uploaded itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaSceneTest {
	/**
	 * Created in startServer and stopped in finishGame; its objects("Player2") list is what the
	 * tests read to see which armies were uploaded.
	 */
	private LocalServer mServer;
	/**
	 * Set by startArena and used by stepUntil, so stepUntil only works after startArena has run.
	 */
	private GameActivity activity;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed in, and the real address is read back with getUrl rather than built
		// from that number.
		mServer = new LocalServer(0);
		// Set before any game is started in the test, so every search in it goes to this server.
		System.setProperty("kom.cloud", mServer.getUrl());
	}

	@After
	public void finishGame() {
		// The game is finished before the server stops, and the property is cleared so that a
		// later test does not carry this URL.
		GameStarter.finish();
		mServer.stop();
		System.clearProperty("kom.cloud");
	}

	/** a new game: Play, the hub at stage 7, the arena panel, the first n cards picked, Start */
	@SuppressWarnings("unchecked")
	private ArenaScene startArena(int cards) throws Exception {
		// Every call starts a new game; the second call in battleAgainstAnotherPlayersArmy depends
		// on the first game being finished and the preferences cleared in between.
		activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		Guide.jump(Guide.STEP.DONE);
		// The stage is set and the status scene is set up again so that the hub is rebuilt at
		// stage 7 before the panel at 578,297 is tapped.
		GameActivity.sCurrentStage = 7;
		GameActivity.mStatusScene.setupScene();
		tap(activity, 578, 297);
		// mAllCards is private, so it is read by reflection to find where each card sits on the
		// troop screen.
		Field field = UnitSelectScene.class.getDeclaredField("mAllCards");
		field.setAccessible(true);
		List<Card> all = (List<Card>) field.get(GameActivity.mUnitSelectScene);
		// Each card is tapped at its position plus 30,40, offset by 35,80: a card at 0,0 is tapped
		// at 65,120.
		for (int i = 0; i < cards; i++)
			tap(activity, 35 + all.get(i).getX() + 30, 80 + all.get(i).getY() + 40);
		// Reseeded with SEED right before Start, so the search that Start triggers always runs
		// from the same sequence; Retry in noRivalAndNoServer is reseeded the same way.
		d.a.a.k.q.g.setSeed(SEED);
		// Start at 766,433 begins a search whose answer comes back asynchronously, so callers step
		// the engine with stepUntil before they check the result.
		tap(activity, 766, 433);
		return GameActivity.mArenaScene;
	}

	private static final long SEED = 1;

	/** the engine runs while real time passes (the store's answers, the health bars' timed callbacks) */
	private void stepUntil(String what, BooleanSupplier condition) throws Exception {
		// Each poll advances the engine by 0.05 s before testing the condition, so timed callbacks
		// fire while Drive.waitUntil waits.
		Drive.waitUntil(what, () -> {
			activity.getEngine().step(0.05f);
			return condition.getAsBoolean();
		});
	}

	/**
	 * Reads the private mText field by reflection, so the shown error can be compared with a
	 * string resource.
	 */
	private static String text(d.a.a.e.k.b_2 text) throws Exception {
		Field field = d.a.a.e.k.b_2.class.getDeclaredField("mText");
		field.setAccessible(true);
		return (String) field.get(text);
	}

	@Test
	public void battleAgainstAnotherPlayersArmy() throws Exception {
		// another player takes one card to the arena: its army is uploaded
		ArenaScene arena = startArena(1);
		// Either a found rival (step 1) or the error screen counts as done here, because only the
		// upload and the saved lean_id matter for this first game.
		stepUntil("the other player's army is stored", () -> CCPrefs.getString(activity, "lean_id") != null
				&& (arena.mCurrentAttackStep == 1 || arena.mErrorText.hasParent()));
		// JsonData holds the uploaded army as a JSON string, so it is parsed a second time to
		// reach userName.
		JSONObject other = new JSONObject(mServer.objects("Player2").get(0).getString("JsonData"));
		GameStarter.finish();
		// Clearing kom_prefs with a synchronous commit drops lean_id and the rest of the save, so
		// the next startArena plays as a new player who uploads an army of its own.
		RuntimeEnvironment.getApplication().getSharedPreferences("kom_prefs", 0).edit().clear().commit();

		// the player, with three cards, meets it; the stamina is paid
		ArenaScene scene = startArena(3);
		stepUntil("the rival is shown", () -> scene.mCurrentAttackStep == 1);
		// The shown name is 玩家 followed by userName from its fourth character on: a userName of
		// abc123 would show as 玩家123.
		assertEquals("玩家" + other.getString("userName").substring(3), scene.mEnemyName);
		assertEquals(1, scene.mEnemyCards.size());
		assertTrue(scene.mEnemyCards.get(0).hasParent());
		assertTrue(scene.mBattleStartButton.isVisible());
		// 20 here against 30 in noRivalAndNoServer, where no rival is found, so a found rival
		// costs 10 stamina.
		assertEquals(20, Player.getPlayerStamina());
		stepUntil("the player's id is saved", () -> CCPrefs.getString(activity, "lean_id") != null);
		// Two stored objects now: the other player's at index 0 and this player's at index 1,
		// whose objectId is the saved lean_id.
		assertEquals(2, mServer.objects("Player2").size());
		JSONObject mine = mServer.objects("Player2").get(1);
		assertEquals(ArenaAgent.calcGearScore(), mine.getInt("GearScore"));
		assertEquals(mine.getString("objectId"), CCPrefs.getString(activity, "lean_id"));

		// Attack: the fight runs by itself, Back is refused meanwhile; the win crosses a level
		Player.updatePlayerExp(90);
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();
		tap(activity, scene.mBattleStartButton);
		// The level event is checked straight after the tap, before any engine step.
		assertEquals("start pvp-1", UMGameAgent.sLastLevelEvent);
		// Back during the fight is refused: the arena stays the current scene and the step stays
		// STEP_BATTLE.
		back(activity);
		assertSame(scene, GameActivity.sCurrentScene);
		assertEquals(scene.STEP_BATTLE, scene.mCurrentAttackStep);
		ArenaCompleteDlg dlg = scene.mArenaCompleteDlg;
		stepUntil("the result is shown", () -> dlg.hasParent());
		assertEquals(scene.STEP_WIN, scene.mCurrentAttackStep);
		assertEquals(2, Player.getPlayerLevel());
		assertEquals(105, CCPrefs.getSafeInt(activity, "player_exp"));
		// The win pays 110 coins; the video later adds 105 more, for 215 in all.
		assertEquals(coins + 110, Player.getCoins());
		assertEquals(crystals + Player.getLvUpReward(), Player.getCrystals());
		assertEquals(1, CCPrefs.getSafeInt(activity, "arena_won"));
		assertEquals(0, CCPrefs.getSafeInt(activity, "arena_lost"));

		// double coins plays the video, whose reward hides the button; Next returns to the hub
		tap(activity, dlg.sBtnL);
		// The video's reward arrives later, so the test waits for the left button to be hidden
		// instead of checking right after the tap.
		stepUntil("the video's reward is paid", () -> !dlg.sBtnL.isVisible());
		assertEquals(coins + 110 + 105, Player.getCoins());
		tap(activity, dlg.sBtnR);
		assertSame(GameActivity.mStatusScene, GameActivity.sCurrentScene);
	}

	@Test
	public void noRivalAndNoServer() throws Exception {
		// only the player's own army is in the store: no rival, nothing paid
		ArenaScene scene = startArena(3);
		// Only this player's own army is stored, so the search finds no rival and shows
		// arena_no_rival with Retry and Cancel.
		stepUntil("the arena answers", () -> scene.mErrorText.hasParent());
		assertEquals(activity.getString(R.string.arena_no_rival), text(scene.mErrorText));
		assertTrue(scene.mRetryButton.hasParent());
		assertTrue(scene.mCancelButton.hasParent());
		// Still 30: nothing is paid when no rival is found.
		assertEquals(30, Player.getPlayerStamina());
		stepUntil("the id is saved", () -> CCPrefs.getString(activity, "lean_id") != null);
		JSONObject mine = mServer.objects("Player2").get(0);
		assertEquals(mine.getString("objectId"), CCPrefs.getString(activity, "lean_id"));

		// Retry searches again and updates the same object
		d.a.a.k.q.g.setSeed(SEED);
		tap(activity, scene.mRetryButton);
		assertFalse(scene.mErrorText.hasParent());
		// An updatedAt that differs from createdAt marks an update of the same object; the count
		// of 1 below confirms that no second object was made.
		stepUntil("the object is updated", () -> scene.mErrorText.hasParent()
				&& !mine.optString("updatedAt").equals(mine.optString("createdAt")));
		assertEquals(1, mServer.objects("Player2").size());

		// without the server: the error again on Retry; Cancel returns to the hub
		mServer.stop();
		tap(activity, scene.mRetryButton);
		assertFalse(scene.mErrorText.hasParent());
		stepUntil("the network error", () -> scene.mErrorText.hasParent());
		tap(activity, scene.mCancelButton);
		assertSame(GameActivity.mStatusScene, GameActivity.sCurrentScene);
		// Stamina is still 30 after the failed search and the Cancel.
		assertEquals(30, Player.getPlayerStamina());
	}
}
