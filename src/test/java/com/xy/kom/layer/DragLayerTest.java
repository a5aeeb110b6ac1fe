/*
 * Drags the market's goods strip, a DragLayer, with touch events and measures its x after letting
 * the engine step. The first drag goes right past the start, then one drag and five more go left,
 * checking where the strip rests: on whole CARD_MARGIN steps and within a left bound computed from
 * the card count. Each drag is followed by seconds of engine time so the spring-back ends. Last,
 * the strip is put back and a tap that moves 2 px must still open the buy dialog without
 * scrolling.
 */
package com.xy.kom.layer;

import static com.xy.kom.Drive.step;
import static com.xy.kom.Drive.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.xy.kom.GameActivity;
import com.xy.kom.GameStarter;
import com.xy.kom.scenes.ShopScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The market's goods strip, a DragLayer: it follows a drag, springs back within its bounds when
 * let go and then rests on a whole card step; a tap that does not move is a click on a card.
 */
@RunWith(RobolectricTestRunner.class)
public class DragLayerTest {
	private GameActivity activity;

	@Test
	public void theGoodsStripScrollsWithinItsBoundsAndATapBuys() throws Exception {
		activity = GameStarter.start();
		ShopScene shop = activity.mShopScene;
		shop.setupScene();
		// One second of engine time to set up the scene before touches.
		step(activity, 1f);
		assertSame(shop, GameActivity.sCurrentScene);
		DragLayer goods = shop.mGoodsLayer;
		float start = goods.getX();
		// 60 px below the strip's top, so touches land on the cards.
		float y = goods.getY() + 60;

		// dragged right past its start, it follows the finger, then comes back to its start
		touch(activity, MotionEvent.ACTION_DOWN, 300, y);
		touch(activity, MotionEvent.ACTION_MOVE, 360, y);
		touch(activity, MotionEvent.ACTION_MOVE, 450, y);
		// Moves of 60 px and then 90 px: the strip follows the whole 150 px.
		assertEquals(start + 150, goods.getX(), 0.01f);
		touch(activity, MotionEvent.ACTION_UP, 450, y);
		// Two seconds of engine time let the spring-back finish.
		step(activity, 2f);
		assertEquals(start, goods.getX(), 0.01f);

		// dragged 600 px left, within its bounds, it rests on the nearest card step
		dragLeft(y);
		// The 600 px drag ends on start minus four whole card steps.
		assertEquals(start - 4 * ShopScene.CARD_MARGIN, goods.getX(), 0.01f);

		// dragged on past the last card, it comes back to the last card step within its left bound
		int count = goods.getChildCount();
		// Lowest x the strip may rest at; with 8 cards and a step of 100 it would be start + 690 -
		// 800 - 15 = start - 125.
		float leftBound = start + 690 - count * ShopScene.CARD_MARGIN - 15;
		for (int i = 0; i < 5; i++) {
			dragLeft(y);
		}
		float x = goods.getX();
		assertTrue(x >= leftBound);
		// The rest point is the bound rounded to a whole step: with -125 and a step of 100,
		// round(-1.25) is -1, so -100, which is still within the bound.
		assertEquals(Math.round((leftBound - start) / ShopScene.CARD_MARGIN) * ShopScene.CARD_MARGIN, x - start, 0.01f);

		// back at the start, a tap that slips 2 px on the first card still opens the buy dialog
		goods.setPosition(start, goods.getY());
		assertFalse(ComfirmDlg.instance.hasParent());
		touch(activity, MotionEvent.ACTION_DOWN, start + 40, y);
		// Down and up 2 px apart: too small to count as a drag, so it is a click.
		touch(activity, MotionEvent.ACTION_UP, start + 42, y);
		assertSame(shop, ComfirmDlg.instance.getParent());
		// The tap must not move the strip.
		assertEquals(start, goods.getX(), 0.01f);
	}

	private void dragLeft(float y) {
		touch(activity, MotionEvent.ACTION_DOWN, 700, y);
		// Moves of 200 px and 400 px: 600 px left in all.
		touch(activity, MotionEvent.ACTION_MOVE, 500, y);
		touch(activity, MotionEvent.ACTION_MOVE, 100, y);
		touch(activity, MotionEvent.ACTION_UP, 100, y);
		// Three seconds of engine time for the strip to settle before its x is read.
		step(activity, 3f);
	}
}
