/*
 * Drives the upgrade screen by taps and checks the balances, the fort and mine levels, their saved
 * values and the texts the screen shows. text(i) reads the scene's private sTexts array and each
 * element's private mText through reflection, so the indexes used here follow that array's order.
 * The second test sets the static levels and the stage directly, then calls setupScene so the
 * screen is built from them before the taps.
 */
package com.xy.kom.scenes;

import static com.xy.kom.Drive.back;
import static com.xy.kom.Drive.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.df.recharge.SPUtil;
import com.xy.kom.CCPrefs;
import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.R;
import com.xy.kom.component.Guide;
import com.xy.kom.units.Player;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upgrade screen, opened from the troop screen: the fort upgrade pays coins for a level and
 * 500 more health, the mine upgrade pays crystals for 10 more minerals a minute, both saved and
 * shown with the next values; short of money leads to the direct pay; each waits for its stage
 * gate and stops at its cap; the coin bar's tabs lead to the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSceneTest {
	private GameActivity activity;
	private Player player;

	@After
	public void finishGame() {
		GameStarter.finish();
	}

	/** the string text i of the screen shows */
	private String text(int i) throws Exception {
		// Gets element i of sTexts as an object array, then that element's mText as declared on
		// d.a.a.e.k.b_2. An index past the end throws ArrayIndexOutOfBoundsException.
		Field texts = UpgradeScene.class.getDeclaredField("sTexts");
		texts.setAccessible(true);
		Field text = d.a.a.e.k.b_2.class.getDeclaredField("mText");
		text.setAccessible(true);
		return (String) text.get(((Object[]) texts.get(activity.mUpgradeScene))[i]);
	}

	private void openUpgrade() throws Exception {
		activity = GameStarter.start();
		player = activity.mPlayer;
		tap(activity, activity.mStartMenuScene.mBtnPlaySprite);
		// Here the guide is put at its end after Play is tapped, before the troop screen is
		// reached.
		Guide.jump(Guide.STEP.DONE);
		tap(activity, 220, 295);
		tap(activity, 711, 279);
		assertSame(activity.mUpgradeScene, GameActivity.sCurrentScene);
	}

	private void fort() {
		tap(activity, 205, 370);
	}

	private void mine() {
		tap(activity, 595, 370);
	}

	@Test
	public void fortAndMineUpgrade() throws Exception {
		openUpgrade();
		// At level 1 the fort has 3000 health and the next level 500 more; the mine gives 60 a
		// minute and the next level 10 more.
		assertEquals(activity.getString(R.string.upgrade_cur_level, 1), text(0));
		assertEquals(activity.getString(R.string.upgrade_cur_hp, 3000), text(1));
		assertEquals(activity.getString(R.string.upgrade_next_hp, 3500), text(2));
		assertEquals(String.valueOf(player.getFortUpgradeMoney()), text(4));
		assertEquals(activity.getString(R.string.upgrade_cur_stope, 60), text(6));
		assertEquals(activity.getString(R.string.upgrade_next_stope, 70), text(7));
		assertEquals(String.valueOf(player.getMineralsUpgradeMoney()), text(9));

		int coins = 10000, crystals = 100;
		Player.changeCoins(coins);
		Player.changeCrystals(crystals);
		// Both prices are read at level 1, before the taps, so each balance can be checked
		// exactly.
		int fortPrice = player.getFortUpgradeMoney(), minePrice = player.getMineralsUpgradeMoney();
		fort();
		assertEquals(coins - fortPrice, Player.getCoins());
		assertEquals(2, player.getFortLevel());
		// The new fort level is saved under Fort_LEVEL at once, not only kept in the player.
		assertEquals(2, CCPrefs.getSafeInt(activity, "Fort_LEVEL"));
		assertEquals(activity.getString(R.string.upgrade_cur_level, 2), text(0));
		assertEquals(activity.getString(R.string.upgrade_cur_hp, 3500), text(1));
		assertEquals(activity.getString(R.string.upgrade_next_hp, 4000), text(2));

		mine();
		assertEquals(crystals - minePrice, Player.getCrystals());
		assertEquals(2, player.getMineralsLevel());
		// 60 + 10 = 70 minerals a minute at level 2.
		assertEquals(70, player.getMineralsPerMin());
		assertEquals(2, CCPrefs.getSafeInt(activity, "MINERAL_LEVEL"));
		assertEquals(activity.getString(R.string.upgrade_cur_stope, 70), text(6));
		assertEquals(activity.getString(R.string.upgrade_next_stope, 80), text(7));
		assertEquals(String.valueOf(player.getMineralsUpgradeMoney()), text(9));

		back(activity);
		assertSame(GameActivity.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void payGatesCapsAndTabs() throws Exception {
		openUpgrade();

		// short of money: the fort leads to the coins' pay, the mine to the crystals'
		fort();
		// Without coins the fort tap only stores this order description for the pay. The mine tap
		// below then stores its own description over it.
		assertEquals("20000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		mine();
		assertEquals("1000水晶＋60000金币", SPUtil.get(SPUtil.SP_KEY_ORDER_DESC, ""));
		assertEquals(1, player.getFortLevel());
		assertEquals(1, player.getMineralsLevel());

		// fort level 10 and mine level 5 wait for stages 5 and 10
		Player.changeCoins(100000);
		// Enough money for both, so only the stage gates can stop the taps that follow.
		Player.changeCrystals(1000);
		Player.sFortLevel = 10;
		Player.sMineralsLevel = 5;
		// Rebuilds the texts from the levels just set: text 2 and text 7 now name the stage each
		// upgrade waits for.
		activity.mUpgradeScene.setupScene();
		assertEquals(activity.getString(R.string.upgrade_require, 5), text(2));
		assertEquals(activity.getString(R.string.upgrade_require, 10), text(7));
		fort();
		mine();
		// Neither balance moved, so a gate not yet reached takes no money.
		assertEquals(100000, Player.getCoins());
		assertEquals(1000, Player.getCrystals());
		GameActivity.sCurrentStage = 10;
		activity.mUpgradeScene.setupScene();
		fort();
		mine();
		// Stage 10 meets both gates, so each upgrade goes up by one: 10 to 11 and 5 to 6.
		assertEquals(11, player.getFortLevel());
		assertEquals(6, player.getMineralsLevel());

		// at the caps nothing more is paid
		Player.sFortLevel = 999;
		// Even at stage 5000 these levels show the max texts and take no money.
		Player.sMineralsLevel = 60;
		GameActivity.sCurrentStage = 5000;
		activity.mUpgradeScene.setupScene();
		assertEquals(activity.getString(R.string.upgrade_fort_max), text(2));
		assertEquals(activity.getString(R.string.upgrade_stope_max), text(7));
		int coins = Player.getCoins(), crystals = Player.getCrystals();
		fort();
		mine();
		assertEquals(coins, Player.getCoins());
		assertEquals(crystals, Player.getCrystals());
		assertEquals(999, player.getFortLevel());
		assertEquals(60, player.getMineralsLevel());

		// the coin bar's tabs: Evolve, then Market, then Upgrade again
		tap(activity, 132, 35);
		// The tabs sit at x 45 (Market), 132 (Evolve) and 219 (Upgrade) along y 35.
		assertSame(activity.mUnitEvolveScene, GameActivity.sCurrentScene);
		tap(activity, 45, 35);
		assertSame(activity.mShopScene, GameActivity.sCurrentScene);
		tap(activity, 219, 35);
		assertSame(activity.mUpgradeScene, GameActivity.sCurrentScene);
	}
}
