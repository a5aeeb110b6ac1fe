/*
 * Reaches the troop screen or a finished stage with the tutorial skipped, then uses the gift
 * dialogs at fixed points: 300,50 opens the gift, 573,358 is Buy and 654,104 is Close. press
 * follows a tap with idle(0) and an engine step so that a pay answer reaches the game. The dialogs
 * keep their state in statics (GiftBagDlg.instance, mCard and isShowing, and
 * RichGiftBagDlg.isShowing), and the bought flag lives in GameActivity.bHasBoughtLuckyGift, which
 * finishGame resets.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.idle;
import static com.xy.kom.Drive.tap;
import static com.xy.kom.Drive.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.df.recharge.SPUtil;
import com.fennevan.sdk.Sdk;
import com.xy.kom.CCPrefs;
import com.xy.kom.BattleStarter;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.component.Guide;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;

import cn.uc.gamesdk.UCGameSdk;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The troop screen's gift button: the lucky gift shows its card; Close shuts it; Buy pays through
 * the pay stand-in, unpaid by default, and once the test has set the next pay paid grants coins,
 * crystals and the card, saved; then the button offers the rich gift, whose three cards cost 300
 * crystals; with too few, Buy plays the free crystal video when one is loaded, or else starts the
 * pay of the big pack. At a stage end, Next offers the lucky gift once over the result.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBagDlgTest {

	@After
	public void finishGame() {
		GameStarter.finish();
		// kept in memory only: a new process starts without it
		GameActivity.bHasBoughtLuckyGift = false;
	}

	/** taps and hands the pay's answer, posted to the main looper, on to the update thread */
	private static void press(GameActivity activity, float x, float y) {
		tap(activity, x, y);
		idle(0);
		activity.getEngine().step(0.016f);
	}

	@Test
	public void luckyThenRichGift() throws Exception {
		GameActivity activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		Guide.jump(Guide.STEP.DONE);
		tap(activity, 220, 295);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		List<Card> cards = activity.mPlayer.getAllCards();
		int count = cards.size();
		int coins = Player.getCoins();
		int crystals = Player.getCrystals();

		// the lucky gift shows its card; Close shuts it
		tap(activity, 300, 50);
		assertTrue(GiftBagDlg.instance.hasParent());
		// The offered card is a child of the dialog itself.
		assertSame(GiftBagDlg.instance, GiftBagDlg.mCard.getParent());
		Card card = GiftBagDlg.mCard;
		tap(activity, 654, 104);
		assertFalse(GiftBagDlg.isShowing);
		assertFalse(GiftBagDlg.instance.hasParent());

		// Buy, unpaid: the card is kept for the pay, nothing is granted
		tap(activity, 300, 50);
		// Reopening keeps the same card, so the card that is offered is the one that is later
		// granted.
		assertSame(card, GiftBagDlg.mCard);
		press(activity, 573, 358);
		assertEquals("幸运礼包", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		// The card's string is saved as the lucky card before the pay is answered.
		assertEquals(card.toString(), CCPrefs.getLuckyCard(activity));
		assertEquals(coins, Player.getCoins());
		assertEquals(count, cards.size());
		assertTrue(GiftBagDlg.isShowing);

		// paid: coins, crystals and the card, saved
		UCGameSdk.setNextPayPaid(true);
		press(activity, 573, 358);
		assertEquals(coins + 2000, Player.getCoins());
		assertEquals(crystals + 200, Player.getCrystals());
		// The granted card is the very Card object that was shown, appended at the end of the
		// player's list.
		assertSame(card, cards.get(count));
		assertEquals(count + 1, CCPrefs.getCardNum(activity));
		// The lucky gift adds 20 to bought_money.
		assertEquals(20, CCPrefs.getSafeInt(activity, "bought_money"));
		assertFalse(GiftBagDlg.isShowing);
		// The success toast is posted to the looper, so another idle(0) comes before it is read.
		idle(0);
		assertEquals("购买成功！道具已发放", ShadowToast.getTextOfLatestToast());

		// the rich gift: too few crystals and no video: the big pack's pay starts, unpaid
		Player.changeCrystals(100 - Player.getCrystals());
		// With the lucky gift bought, the same button now opens the rich gift.
		tap(activity, 300, 50);
		assertTrue(RichGiftBagDlg.isShowing);
		press(activity, 573, 358);
		assertEquals("1000水晶＋60000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertEquals(100, Player.getCrystals());
		assertEquals(count + 1, cards.size());

		// a video loaded: Buy plays it instead of a pay
		SPUtil.remove(SPUtil.SP_KEY_ORDER_DESC);
		Sdk.get().loadRewardedVideo(activity, GameActivity.PID_VIDEO, activity.mAdListener);
		waitUntil("a video is loaded", () -> Sdk.get().isLoaded(GameActivity.PID_VIDEO));
		press(activity, 573, 358);
		// idle(2000) lets the video play out on the main looper; its reward takes crystals from
		// 100 to 105.
		idle(2000);
		assertEquals(105, Player.getCrystals());
		assertEquals("", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		// 400,330 closes the confirm dialog that comes with the reward.
		tap(activity, 400, 330);
		assertFalse(ComfirmDlg.instance.hasParent());

		// enough crystals: three cards for 300, saved
		Player.changeCrystals(300);
		// 105 + 300 = 405; Buy takes 300, leaves 105 and adds three cards, from count + 1 to count
		// + 4.
		press(activity, 573, 358);
		assertEquals(105, Player.getCrystals());
		assertEquals(count + 4, CCPrefs.getCardNum(activity));
		assertFalse(RichGiftBagDlg.isShowing);
	}

	@Test
	public void luckyGiftAtStageEnd() throws Exception {
		GameActivity activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		Guide.jump(Guide.STEP.DONE);
		GameActivity.sCurrentStage = 3;
		GameScene battle = BattleStarter.start(activity);
		// Ends the battle with true, so its result dialog is up before Next is tapped.
		BattleStarter.finish(activity, battle, true);
		int coins = Player.getCoins();

		// Next on stage 4 offers the lucky gift once; Buy is unpaid; Close, then Next goes on
		tap(activity, 400, 343);
		// Next at 400,343 puts the gift on the HUD over the result instead of leaving the stage.
		assertTrue(GiftBagDlg.isShowing);
		assertSame(GameScene.mHUD, GiftBagDlg.instance.getParent());
		press(activity, 573, 358);
		assertEquals("幸运礼包", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertEquals(coins, Player.getCoins());
		tap(activity, 654, 104);
		assertFalse(GiftBagDlg.instance.hasParent());
		// After Close the result dialog is still up, and the second Next leaves for the troop
		// screen, since the gift was already offered once.
		assertTrue(battle.mStageCompleteDlg.hasParent());
		tap(activity, 400, 343);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}
}
