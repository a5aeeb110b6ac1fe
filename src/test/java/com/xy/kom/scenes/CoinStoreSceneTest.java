/*
 * Opens the coin store from a new game and presses its buy buttons at computed screen points; buy
 * hands each pay answer from the main looper on to the engine. A pay is unpaid unless
 * setNextPayPaid(true) was called just before the press, so every paid press is preceded by that
 * call. The first test follows coins, crystals, the saved bought_money total and isVip as
 * purchases add up. The second puts a pc entry into the SDK config, runs the pay activity that was
 * started for a result, and hands that result back to the game.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.idle;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.Drive.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.df.recharge.RechargeActivity;
import com.df.recharge.SPUtil;
import com.fennevan.sdk.Sdk;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.units.Player;

import cn.uc.gamesdk.UCGameSdk;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The coin store, opened from the troop screen's coin counter: a buy button starts a pay of the
 * item's price, which the pay stand-in answers unpaid and which grants nothing; once the test has
 * set the next pay paid, the same press grants the item and records the money spent, and the VIP
 * state follows the total against the config's vm; Back returns to the troop screen. With WeChat
 * on in the config, a press opens the pay screen, whose order cannot reach the order server: the
 * player is told and the failure comes back to the store, which grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinStoreSceneTest {

	/**
	 * Restores the config keys the tests change: pc is removed, and vm is put back to 20 because
	 * buyButtonsPayThenGrant raises it to 40.
	 */
	@After
	public void finishGame() throws Exception {
		Sdk.get().getConfig().remove("pc");
		Sdk.get().getConfig().put("vm", 20);
		GameStarter.finish();
	}

	/** the game from its start to the coin store, through the troop screen's coin counter */
	private static GameActivity openStore() throws Exception {
		GameActivity activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		Guide.jump(Guide.STEP.DONE);
		// 220,295 opens the troop screen from the hub; the tap at 394+30, 25+15 then hits the coin
		// counter.
		tap(activity, 220, 295);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		tap(activity, 394 + 30, 25 + 15);
		assertSame(GameActivity.mCoinStoreScene, GameActivity.sCurrentScene);
		return activity;
	}

	/** presses the buy button i where createBGAndSprites puts it; the pay's answer is handed on */
	private static void buy(GameActivity activity, int i) {
		// Buttons sit in rows of three per column: i/3 picks the column, 370 px apart, and i%3 the
		// row, 120 px apart, and each is tapped at +160,+50 inside its box. For i = 4 that is
		// column 1 and row 1, a tap at 574,283.
		tap(activity, i / 3 * 370 + 44 + 160, i % 3 * 120 + 113 + 50);
		// idle(0) runs the tasks the pay posted to the main looper; one engine step then lets the
		// update thread apply them.
		idle(0);
		activity.getEngine().step(0.016f);
	}

	@Test
	public void buyButtonsPayThenGrant() throws Exception {
		GameActivity activity = openStore();
		// msTNoADTip and mText are private, so the tip's shown text is read by reflection.
		Field tip = CoinStoreScene.class.getDeclaredField("msTNoADTip");
		tip.setAccessible(true);
		Field text = d.a.a.e.k.b_2.class.getDeclaredField("mText");
		text.setAccessible(true);
		assertEquals("累计充值满20元成为VIP，不再显示广告", text.get(tip.get(GameActivity.mCoinStoreScene)));
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();

		// unpaid: the pay says so, and nothing is granted or recorded
		buy(activity, 0);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// The order description is saved even when the pay is unpaid, so it records which item was
		// asked for.
		assertEquals("5000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertEquals(coins, Player.getCoins());
		assertEquals(0, CCPrefs.getSafeInt(activity, "bought_money"));
		assertSame(GameActivity.mCoinStoreScene, GameActivity.sCurrentScene);

		UCGameSdk.setNextPayPaid(true);
		buy(activity, 0);
		assertEquals(coins + 5000, Player.getCoins());
		// bought_money goes 0, 6, 36, 136 over buttons 0, 4 and 5, so those cost 6, 30 and 100.
		assertEquals(6, CCPrefs.getSafeInt(activity, "bought_money"));
		// 6 is below vm 20, so not VIP yet; after 36 it is.
		assertFalse(GameActivity.isVip());

		UCGameSdk.setNextPayPaid(true);
		buy(activity, 4);
		assertEquals(crystals + 500, Player.getCrystals());
		assertEquals(36, GameActivity.sBoughtMoney);
		assertTrue(GameActivity.isVip());
		// Raising vm to 40 makes the same total of 36 fall short, so isVip follows the config each
		// time it is called.
		Sdk.get().getConfig().put("vm", 40);
		assertFalse(GameActivity.isVip());

		UCGameSdk.setNextPayPaid(true);
		buy(activity, 5);
		// Button 5 grants both: 60000 more coins and 1000 more crystals on top of the earlier 5000
		// and 500.
		assertEquals(coins + 65000, Player.getCoins());
		assertEquals(crystals + 1500, Player.getCrystals());
		assertEquals(136, CCPrefs.getSafeInt(activity, "bought_money"));

		back(activity);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void wxOrderFailsBackToStore() throws Exception {
		GameActivity activity = openStore();
		// A pc entry with ew set to 1 makes a press open the pay screen; finishGame removes it
		// again.
		Sdk.get().getConfig().put("pc", new JSONObject("{\"ew\":1}"));
		int crystals = Player.getCrystals();
		buy(activity, 3);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Button 3 starts the pay screen with an orderAmount of 1000, read from the intent that
		// the shadow captured.
		assertEquals("1000", started.intent.getStringExtra("orderAmount"));

		// WeChat alone: no chooser, the order goes straight to the order server, which is not here
		RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, started.intent).setup().get();
		assertEquals(View.GONE, pay.findViewById(df.pay.R.id.P0).getVisibility());
		// With no order server reachable the order fails and the pay screen finishes itself;
		// waitUntil polls for that.
		waitUntil("the order fails", pay::isFinishing);
		assertEquals("服务器网络异常，请稍候再试", ShadowToast.getTextOfLatestToast());
		assertEquals("w", SPUtil.get("pay_sp_pay_type", ""));
		// The pay screen's result code and data are handed back to the game activity by hand; one
		// engine step then lets the store act on the failure.
		shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(),
				shadowOf(pay).getResultIntent());
		activity.getEngine().step(0.016f);
		assertEquals(crystals, Player.getCrystals());
		assertEquals(0, GameActivity.sBoughtMoney);
		assertSame(GameActivity.mCoinStoreScene, GameActivity.sCurrentScene);
	}
}
