/*
 * Pooled mineral pickup: getMineral takes an instance from the static pool, and init stamps its
 * creation time, computes its payout and rewinds its sprite and fly modifiers. initPool must run
 * before getMineral, since pool starts null. The lane shows the sprite, polls isExpire, starts
 * animateAdd and finally calls release, which detaches the sprite, drops its modifiers and returns
 * it to the pool.
 */
package com.xy.kom.units;

import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.xy.kom.GameActivity;
import com.xy.kom.kits.GreedPool;
import com.xy.kom.kits.ObjectGenerator;
import com.xy.kom.kits.ObjectPool;
import com.xy.kom.scenes.UICommonTextureMgr;
import com.xy.kom.stages.StageDataConstants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class Mineral {
	private static ObjectPool<Mineral> pool;
	private int amount;
	private final Sprite sprite;

	private long time;

	public static Mineral getMineral(int camp) {
		return Mineral.pool.get().init(camp);
	}

	private IEntityModifier[] flyModifiers;

	/**
	 * Private so instances come only from the pool generator; the three fly modifiers are built
	 * once and reused: a move to the FLY_TO point and 0.4 s fades of scale to SCALE_DOWN and alpha
	 * to ALPHA_TO.
	 */
	private Mineral() {
		sprite = new Sprite(0 , 0 , UICommonTextureMgr.mrIconMine.getWidth(),
				UICommonTextureMgr.mrIconMine.getHeight() ,UICommonTextureMgr.mrIconMine );
		flyModifiers = new IEntityModifier[] {
				new ReuseMoveModifier(Lane.MINERAL.FLY_TO_X, Lane.MINERAL.FLY_TO_Y, 1000f),
				new ScaleModifier(0.4f, 1f, Lane.MINERAL.SCALE_DOWN, 1f, Lane.MINERAL.SCALE_DOWN),
				new AlphaModifier(0.4f, 1f, Lane.MINERAL.ALPHA_TO) };
	}

	private Mineral init(int camp) {
		time = System.currentTimeMillis();
		
		// Payout rises by 1 per 100 stages above RSC_PER_KILL, capped at RSC_PER_KILL_MAX; stage
		// 250 adds 2. Camp 2 doubles it after the cap, so it can exceed the max.
		int amount = GameActivity.sCurrentStage/100 + StageDataConstants.RSC_PER_KILL;
		if (amount > StageDataConstants.RSC_PER_KILL_MAX)
			amount = StageDataConstants.RSC_PER_KILL_MAX;
		
		if( camp == 2 )
			this.amount = amount*2;
		else
			this.amount = amount;
		
		sprite.setAlpha(1);
		sprite.setScale(1);
		// Resetting the modifiers lets a reused mineral replay its fly animation from the start.
		for (IEntityModifier em : flyModifiers) {
			em.reset();
		}
		return this;
	}

	public static void initPool() {

		pool = new GreedPool<Mineral>(new ObjectGenerator<Mineral>() {

			@Override
			public Mineral newObject() {
				return new Mineral();
			}
		}, 0);
	}

	public static void reset() {
		if( null != pool ){
			pool.reset();
		}
	}
	
	
	public void animateAdd() {
		for (IEntityModifier modifier : flyModifiers) {
			sprite.registerEntityModifier(modifier);
		}
	}

	public void attachTo(IEntity entity) {
		entity.attachChild( sprite );
	}

	public int getAmount() {
		return amount;
	}

	public float getHeight() {
		return sprite.getHeight();
	}

	public Sprite getSprite() {
		return sprite;
	}

	public float getWidth() {
		return sprite.getWidth();
	}

	public float getX() {
		return sprite.getX();
	}

	public float getY() {
		return sprite.getY();
	}

	public boolean isExpire() {
		return System.currentTimeMillis() - time > StageDataConstants.RSC_EXPIRE;
	}

	public void release() {
		sprite.detachSelf();
		sprite.clearEntityModifiers();
		pool.put(this);
	}

	public void setPosition(float x, float y) {
		sprite.setPosition(x, y);
	}
}
