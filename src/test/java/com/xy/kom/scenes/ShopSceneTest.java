/*
 * Drives the market through Robolectric by tapping fixed screen points on a freshly started
 * GameActivity. It then reads back the player's coins, crystals and cards, the saved preferences
 * and, through reflection, private fields of the confirm dialog and the scene. Most tests reach
 * the market through openMarket, which skips the guide and walks Play, the stage panel and Market.
 * The guide and battle tests start the game themselves. The @After hook finishes the game, so
 * every test's GameStarter.start begins from a finished one.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.df.recharge.SPUtil;
import com.fennevan.sdk.Sdk;
import com.xy.kom.BattleStarter;
import com.xy.kom.CCPrefs;
import com.xy.kom.Drive;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.R;
import com.xy.kom.component.Guide;
import com.xy.kom.layer.ComfirmDlg;
import com.xy.kom.units.Card;
import com.xy.kom.units.Player;
import com.xy.kom.units.TroopsCard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The market, opened from the troop screen: a good opens the confirm dialog (BUY), whose OK pays
 * coins or crystals and adds the card, or a troop pack's eight, and saves them, while Cancel and
 * Close buy nothing and too little money leads to the direct pay; the Sell tab sells a card
 * through the dialog (SELL) for its recycle value, but never the last; Refresh pays crystals for
 * new goods; the free refresh shows once a video is loaded and plays it; Back returns. The guide
 * leads a new player through a purchase and an evolution; winning every tenth stage renews the
 * goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSceneTest {
	/**
	 * Set by openMarket or by the test itself; savedCards reads preferences through it, so it must
	 * be assigned before that helper runs.
	 */
	private GameActivity activity;

	@After
	public void finishGame() {
		// Runs after every test, failed ones included, so a running game never carries over into
		// the next test.
		GameStarter.finish();
	}

	/**
	 * Looks the field up on the given class, not on the owner's runtime class, so a field declared
	 * in that class is found by name. A wrong name throws NoSuchFieldException.
	 */
	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** the string the confirm dialog's text in the given field shows */
	private static String dialogText(String name) throws Exception {
		// Two reflective steps. First the named field of the shared ComfirmDlg.instance, such as
		// sRemark or sTPrice, is read. Then the mText field of the text object it holds is read.
		// The cast fails if the field holds another type.
		return (String) field(d.a.a.e.k.b_2.class, field(ComfirmDlg.class, ComfirmDlg.instance, name), "mText");
	}

	private static int dialogTitle() throws Exception {
		// The title sprite's tile index is compared with ComfirmDlg.TYPE constants, so the tile
		// shown tells BUY from SELL.
		return ((d.a.a.e.j.a_2) field(ComfirmDlg.class, ComfirmDlg.instance, "sTitle")).getCurrentTileIndex();
	}

	/**
	 * Collects the saved cards in index order below the saved count, so their toString can be
	 * compared with the in-memory list; a card missing from storage shows up as a mismatch.
	 */
	private List<String> savedCards() {
		List<String> saved = new ArrayList<String>();
		for (int i = 0; i < CCPrefs.getCardNum(activity); i++)
			saved.add(CCPrefs.getCard(activity, i));
		return saved;
	}

	/** Play, the stage panel, then the troop screen's Market button */
	private ShopScene openMarket() throws Exception {
		activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		// The guide is jumped to DONE before the following taps, so none of its steps takes them.
		Guide.jump(Guide.STEP.DONE);
		tap(activity, 220, 295);
		tap(activity, 634, 172);
		assertSame(activity.mShopScene, GameActivity.sCurrentScene);
		return activity.mShopScene;
	}

	/** a tap on the card shown in slot i of the visible tab */
	private void slot(int i) {
		// Slots sit 169 pixels apart from x 166, so slot 0 is at 166 and slot 1 at 335, all on the
		// row y 186.
		tap(activity, 166 + 169 * i, 186);
	}

	/** the confirm dialog's OK */
	private void ok() {
		// OK sits right of Cancel, which the tests tap at 325,334.
		tap(activity, 455, 334);
	}

	@Test
	public void buyAndSellThroughTheConfirmDialog() throws Exception {
		ShopScene shop = openMarket();
		assertTrue(shop.mGoodsLayer.isVisible());
		assertFalse(shop.mCardsLayer.isVisible());
		List<Card> cards = activity.mPlayer.getAllCards();
		// Slot 1 of the goods tab shows mAllGoods[4], a coin-priced good, as the later checks on
		// index 4 confirm.
		Card good = shop.mAllGoods[4];
		assertFalse(good.useCrystalToBuy());

		// no coins: the dialog shows the good; Cancel and Close buy nothing, OK leads to the pay
		slot(1);
		assertTrue(ComfirmDlg.instance.hasParent());
		assertEquals(ComfirmDlg.TYPE.BUY, dialogTitle());
		assertEquals(activity.getString(R.string.comfirm_remark_buy), dialogText("sRemark"));
		assertEquals(String.valueOf(good.getValue()), dialogText("sTPrice"));
		tap(activity, 325, 334);
		assertFalse(ComfirmDlg.instance.hasParent());
		slot(1);
		tap(activity, 616, 126);
		assertFalse(ComfirmDlg.instance.hasParent());
		slot(1);
		ok();
		assertFalse(ComfirmDlg.instance.hasParent());
		// With too few coins, OK starts the pay flow instead of buying; that flow stores the order
		// description, while the card list stays at five and the good stays for sale.
		assertEquals("20000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertEquals(5, cards.size());
		assertSame(good, shop.mAllGoods[4]);

		// with coins, OK buys the card and saves it
		Player.changeCoins(1000);
		slot(1);
		ok();
		// The player starts with no coins here, so after adding 1000 the price is taken off once,
		// leaving 1000 minus the value.
		assertEquals(1000 - good.getValue(), Player.getCoins());
		assertEquals(6, cards.size());
		assertTrue(cards.contains(good));
		// The bought good leaves both the scene's array and the saved goods, so the same slot
		// cannot be bought twice.
		assertNull(shop.mAllGoods[4]);
		assertNull(CCPrefs.getGood(activity, 4));
		assertEquals(cards.toString(), savedCards().toString());

		// a troop pack, paid in crystals, gives eight cards
		assertTrue(shop.mAllGoods[0] instanceof TroopsCard);
		// Exactly the pack's price in crystals is added, so the purchase ends at zero; six cards
		// plus the pack's eight make 14.
		Player.changeCrystals(shop.mAllGoods[0].getValue());
		slot(0);
		assertEquals(activity.getString(R.string.comfirm_remark_buy_pack), dialogText("sRemark"));
		ok();
		assertEquals(0, Player.getCrystals());
		assertEquals(14, cards.size());
		assertNull(shop.mAllGoods[0]);
		assertEquals(cards.toString(), savedCards().toString());

		// the Sell tab sells the first card shown for its recycle value
		tap(activity, 52, 193);
		assertTrue(shop.mCardsLayer.isVisible());
		assertFalse(shop.mGoodsLayer.isVisible());
		// Copy taken before selling; removeAll then leaves exactly the one card that left the
		// list.
		List<Card> before = new ArrayList<Card>(cards);
		int coins = Player.getCoins();
		slot(0);
		assertEquals(ComfirmDlg.TYPE.SELL, dialogTitle());
		assertEquals(activity.getString(R.string.comfirm_remark_sell), dialogText("sRemark"));
		// The price text is read before OK closes the dialog, then must equal the coins actually
		// gained.
		String price = dialogText("sTPrice");
		ok();
		before.removeAll(cards);
		assertEquals(1, before.size());
		assertEquals(13, cards.size());
		assertEquals(before.get(0).getRecycleValue(), Player.getCoins() - coins);
		assertEquals(price, String.valueOf(Player.getCoins() - coins));
		assertEquals(cards.toString(), savedCards().toString());

		// Refresh: short of crystals leads to the pay, then it pays for new goods
		tap(activity, 52, 127);
		// The pack used up every crystal, so Refresh starts the pay flow and leaves sold-out slot
		// 4 empty.
		tap(activity, 680, 438);
		assertEquals("1000水晶＋60000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertNull(shop.mAllGoods[4]);
		// The stage-1 refresh costs four times the base crystal; one spare crystal shows that
		// exactly that much is taken.
		int price4 = GameScene.getBaseCrystal(1) * 4;
		Player.changeCrystals(price4 + 1);
		tap(activity, 680, 438);
		assertEquals(1, Player.getCrystals());
		assertNotNull(shop.mAllGoods[4]);
		assertEquals(shop.mAllGoods[4].toString(), CCPrefs.getGood(activity, 4));

		back(activity);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void lastCardLimitsBackAndFreeRefresh() throws Exception {
		ShopScene shop = openMarket();
		List<Card> cards = activity.mPlayer.getAllCards();

		// at 33 cards a troop pack is refused, a single card is not; at 40 nothing is bought
		while (cards.size() < 33)
			cards.add(Card.genRandomCard());
		Player.changeCoins(100000);
		Player.changeCrystals(1000);
		slot(0);
		assertEquals(activity.getString(R.string.comfirm_remark_buy_max), dialogText("sRemark"));
		ok();
		assertFalse(ComfirmDlg.instance.hasParent());
		assertEquals(33, cards.size());
		assertEquals(1000, Player.getCrystals());
		slot(1);
		ok();
		assertEquals(34, cards.size());
		// At 40 cards even a single card is refused and the coins stay unchanged.
		while (cards.size() < 40)
			cards.add(Card.genRandomCard());
		int coins = Player.getCoins();
		slot(1);
		ok();
		assertEquals(40, cards.size());
		assertEquals(coins, Player.getCoins());

		// Back first closes an open dialog
		slot(1);
		// Back is handled by the open dialog first: it closes and the market stays the current
		// scene.
		back(activity);
		assertFalse(ComfirmDlg.instance.hasParent());
		assertSame(shop, GameActivity.sCurrentScene);

		// the last card is not sold
		while (cards.size() > 1)
			cards.remove(1);
		tap(activity, 52, 193);
		slot(0);
		assertEquals(activity.getString(R.string.comfirm_remark_sell_last), dialogText("sRemark"));
		ok();
		assertEquals(1, cards.size());
		assertEquals(coins, Player.getCoins());

		// once a video is loaded the free refresh shows and plays it
		tap(activity, 52, 127);
		// The free-refresh button is private, so it is read by reflection; it starts hidden
		// because no video is loaded yet.
		d.a.a.e.a_2 free = (d.a.a.e.a_2) field(ShopScene.class, shop, "msBtnFreeRefresh");
		assertFalse(free.isVisible());
		Drive.waitUntil("a video is loaded", () -> Sdk.get().isLoaded("video"));
		// Leaving and reopening the market makes the scene look at the loaded video again, so the
		// button only shows after this round trip.
		back(activity);
		tap(activity, 634, 172);
		assertTrue(free.isVisible());
		tap(activity, 490, 454);
		// Tapping the free refresh plays the video, and the toast checked is the one shown while
		// the video has not been watched to the end.
		assertEquals("视频播放完或者点击后您才能获得奖励哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guideLeadsThroughMarketAndEvolve() throws Exception {
		activity = GameStarter.start();
		List<Card> cards = activity.mPlayer.getAllCards();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		// GAME_NEXT makes the stage panel tap move the guide to TO_MARKET; 1000 coins make the
		// guided purchase affordable.
		Guide.jump(Guide.STEP.GAME_NEXT);
		Player.changeCoins(1000);
		tap(activity, 220, 295);
		assertEquals(Guide.STEP.TO_MARKET, Guide.getCurrentStep());

		// the hole over Market, then the card the arrow shows and OK
		tap(activity, 634, 172);
		assertEquals(Guide.STEP.BUY, Guide.getCurrentStep());
		// The card to buy is found from the guide's vertical arrow: its horizontal middle, on the
		// slot row y 186.
		tap(activity, Guide.instance.sArrowV.getX() + Guide.instance.sArrowV.getWidth() / 2, 186);
		assertEquals(Guide.STEP.BUY_COMFIRM, Guide.getCurrentStep());
		ok();
		assertEquals(Guide.STEP.TO_EVOLVE, Guide.getCurrentStep());
		assertEquals(6, cards.size());

		// the coin bar's Evolve tab, three cards of camp 1, Evolve, a tap on the new card, Close
		tap(activity, 132, 35);
		assertSame(activity.mUnitEvolveScene, GameActivity.sCurrentScene);
		// The three taps land on the first three card slots, 165 pixels apart from x 163.
		for (int i = 0; i < 3; i++)
			tap(activity, 163 + 165 * i, 177);
		assertEquals(Guide.STEP.EVOLVE, Guide.getCurrentStep());
		// Engine steps let the evolve animation run between taps; three cards become one, so six
		// turn into four.
		Drive.step(activity, 1);
		tap(activity, 693, 432);
		assertEquals(4, cards.size());
		Drive.step(activity, 3);
		tap(activity, 400, 240);
		assertEquals(Guide.STEP.CLOSE, Guide.getCurrentStep());
		tap(activity, 734, 40);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
		// The guide step is stored as GO_FIGHT, so a restart would resume the guide there.
		assertEquals(Guide.STEP.GO_FIGHT, CCPrefs.getInt(activity, "guide_step", 0));
	}

	@Test
	public void goodsAreRenewedOnceTheTenthStageIsWon() throws Exception {
		activity = GameStarter.start();
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		Guide.jump(Guide.STEP.DONE);
		// Both the static current stage and the stage data are set to 10, so the won battle counts
		// as the tenth stage.
		GameActivity.sCurrentStage = activity.mStageData.mStage = 10;
		assertNull(Player.sAllGoods[3]);

		GameScene battle = BattleStarter.start(activity);
		BattleStarter.end(activity);
		battle.mEnemy.getFort().mHealth = 0;
		// The stage clock is run 110 times, the same count fortFalls in StageCompleteDlgTest waits
		// for. Then one engine step ends the stage as a win.
		for (int i = 0; i < 110; i++)
			activity.mStageData.mTimeUpdater.run();
		activity.getEngine().step(0.05f);
		assertEquals(11, GameActivity.sCurrentStage);
		assertTrue(Player.sAllGoods[0] instanceof TroopsCard);
		assertNotNull(Player.sAllGoods[3]);
		// The renewed goods are saved too, not only kept in memory.
		assertEquals(Player.sAllGoods[3].toString(), CCPrefs.getGood(activity, 3));
	}
}
