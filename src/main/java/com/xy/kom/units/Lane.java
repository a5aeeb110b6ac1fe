/*
 * Runs one horizontal battle lane: it holds every unit on the lane in mAllUnits, drives them each
 * frame through onUpdata, picks attack targets, applies dragon splash damage and plays a chain of
 * four fireballs that kill right-side units. Units sit on a 100-column grid that maps to pixels as
 * x = col * sCellWidth + sCellXStart. Killed enemies drop pooled minerals that wait in mMinerals;
 * once expired they fly to the HUD through mMineralsForRemove and pay the player on arrival. The
 * methods that touch mAllUnits are synchronized on the Lane, so frame updates, unit insertion and
 * fireball kills cannot interleave.
 */
package com.xy.kom.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.xy.kom.AppContext;
import com.xy.kom.GameActivity;
import com.xy.kom.scenes.GameScene;
import com.xy.kom.scenes.GameSceneTextureMgr;
import com.xy.kom.scenes.SmartEntity;
import com.xy.kom.sounds.SoundPlayer;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.util.modifier.IModifier;

public class Lane {
	public static final int sLaneNumber = 5;
	public static final int sLaneLength = 100;
	/**
	 * Column-to-pixel mapping used throughout: x = col * 10 + 100, so columns 0..99 span x
	 * 100..1090, and onUpdata inverts it.
	 */
	public static final float sCellWidth = 10.0f;
	public static final int sCellXStart = 100;
	public static final int sCellYStart = 100;
	/**
	 * Lanes are stacked vertically with row top y = lane * 58 + 100, so lane 2 starts at y 216.
	 */
	public static final int sCellHeight = 58;
	
	public static final int sFireballNum = 4;
	public static final int sFireRoadLen = 26;
	
	public int mLaneIndex;
	public GameScene mGameScene;
	public SmartEntity mBipedLayer , mQuadLayer ;
	public SmartEntity mBipedLayerRight , mQuadLayerRight; 
	
	public boolean bFireballUsed;
	public Sprite [] mFireballCircleSprite;
	public ComposedAnimatedSprite [] mFireballSprite;
	public ComposedAnimatedSprite [] mFireballExplodeSprite;
	public DelayModifier [] mFireballDelayModifier;
	
	/**
	 * Index of the fireball now in flight; the delay listeners read it, so it may only advance
	 * after the current fireball's explosion has been started.
	 */
	public int mCurrentFireball = 0;
	/**
	 * Detaches all four fireball and explosion sprites from whatever parent holds them.
	 */
	public Runnable mDetachFBRunnable = new Runnable(){

		@Override
		public void run() {
			if( mFireballSprite == null )
				return;
			for( int i=0; i<sFireballNum; i++ ){
				mFireballSprite[i].detachSelf();
				mFireballExplodeSprite[i].detachSelf();
			}
		}
		
	};
	
	public Lane( GameScene gs , int lane){
		mLaneIndex = lane;
		mGameScene = gs;
		
		mBipedLayer = new SmartEntity(0,0);
		mQuadLayer = new SmartEntity(0,0);
		mBipedLayerRight = new SmartEntity(0,0);
		mQuadLayerRight = new SmartEntity(0,0);
		
		bFireballUsed = true;
		
		////fireball
		mFireballCircleSprite = new Sprite[sFireballNum];
		mFireballSprite = new ComposedAnimatedSprite[sFireballNum];
		mFireballExplodeSprite = new ComposedAnimatedSprite[sFireballNum];
		mFireballDelayModifier = new DelayModifier[sFireballNum];
		for( int i=0; i< sFireballNum ; i++){
			// Positions for fireball i are offsets from i * sLaneLength: for i = 2 in lane 1 the
			// circle lands at (249, 155), the flying fireball at (150, -12) and the explosion at
			// (240, 88).
			mFireballCircleSprite[i] = new Sprite( i*sLaneLength + 50 - 1 , 
					mLaneIndex*sCellHeight + sCellYStart - 3 , 
					(TextureRegion)GameSceneTextureMgr.getUnitTextureRegion( 0 , UnitConstants.UNIT_PART_TYPE_FIREBALL_CIRCLE , true ));
			
			mFireballSprite[i] = new ComposedAnimatedSprite( 
					i*sLaneLength - 50 ,
					mLaneIndex*sCellHeight - 70,
					(PlistComposedTextureRegion)GameSceneTextureMgr.getUnitTextureRegion(0, UnitConstants.UNIT_PART_TYPE_FIREBALL,true));
			mFireballSprite[i].setScale( 1.5f );
			
			mFireballExplodeSprite[i] = new ComposedAnimatedSprite(
					i*sLaneLength + 40 ,
					mLaneIndex*sCellHeight + 30,
					(PlistComposedTextureRegion)GameSceneTextureMgr.getUnitTextureRegion(0, UnitConstants.UNIT_PART_TYPE_FIREBALL_EXPLODE,true));
			
			// The 0.375 s delay is the fireball's flight; when it ends the fireball lands and
			// explodes.
			mFireballDelayModifier[i] = new DelayModifier( 0.375f, 
					new IEntityModifier.IEntityModifierListener(){
				
						@Override
						public void onModifierStarted(IModifier<IEntity> modifier,
								IEntity entity) {
							// Starts the shared camera shake only when it is not running (not
							// started, past its duration or finished), so a later fireball does
							// not restart a shake in progress; unregistering first stops the
							// modifier being registered twice on the sprite.
							if( mGameScene.mCameraShakeModifier.getSecondsElapsed() <= 0  || 
									mGameScene.mCameraShakeModifier.getSecondsElapsed() >=
									mGameScene.mCameraShakeModifier.getDuration() ||
									mGameScene.mCameraShakeModifier.isFinished() )
							{
								mGameScene.mCameraShakeModifier.reset();
								
								mFireballSprite[mCurrentFireball].unregisterEntityModifier( mGameScene.mCameraShakeModifier );
								mFireballSprite[mCurrentFireball].registerEntityModifier( mGameScene.mCameraShakeModifier );
							}
							
							
						}
				
						@Override
						public void onModifierFinished(IModifier<IEntity> modifier,
								IEntity entity) {
							
							
							entity.setVisible( false );
							
							GameActivity.sSoundPlayer.playSound( SoundPlayer.FIRE_EXPLODE );
							mFireballExplodeSprite[mCurrentFireball].setVisible( true );
							// The index is captured now because mCurrentFireball is advanced
							// below, before the 42 ms-per-frame, non-looping explosion ends, and
							// the kill must use this fireball's position.
							final int landedFireball = mCurrentFireball;
							mFireballExplodeSprite[mCurrentFireball].animate( 42 , false,new AnimatedSprite.IAnimationListener(){
								@Override
								public void onAnimationEnd(AnimatedSprite sprite) {
									fireballKillUnits( landedFireball );
									sprite.setVisible(false);
								}	
							});
							
							// Chains the next fireball until index 3 has landed, so one
							// startFireball call produces four landings in sequence.
							if( mCurrentFireball < sFireballNum - 1 ){
								mCurrentFireball ++;
								startNextFireball();
								
							}
						}
			
		    });
			
			
		}
	}
	
	public void showFBCircle( boolean phase ){
		for( int i=0; i<sFireballNum; i++){
			mFireballCircleSprite[i].setVisible( phase );
		}
	}
	
	/**
	 * Begins the chain at the first fireball; the delay listener advances through the rest.
	 */
	public void startFireball(){
		mCurrentFireball = 0;
		startNextFireball();
	}
	/**
	 * Arms the current fireball: plays the cast sound, restarts its flight animation at frame 0
	 * with 125 ms frames, resets and registers its delay modifier, and hides its explosion until
	 * landing. Both sprites are attached to mQuadLayerRight on every start; reset and
	 * mDetachFBRunnable are what detach them.
	 */
	public void startNextFireball(){
		GameActivity.sSoundPlayer.playSound( SoundPlayer.HOLY_FIRE );
		mFireballSprite[mCurrentFireball].setCurrentTileIndex(0);
		mFireballSprite[mCurrentFireball].setVisible( true );
		mFireballSprite[mCurrentFireball].animate( 125 , false);
		mFireballDelayModifier[mCurrentFireball].reset();
		mFireballSprite[mCurrentFireball].registerEntityModifier( mFireballDelayModifier[mCurrentFireball]
		                                                                               );
		mFireballExplodeSprite[mCurrentFireball].setCurrentTileIndex(0);
		mFireballExplodeSprite[mCurrentFireball].setVisible( false );
		
		mQuadLayerRight.attachChild( mFireballSprite[mCurrentFireball] );
		mQuadLayerRight.attachChild( mFireballExplodeSprite[mCurrentFireball] );
	
		bFireballUsed = true;
	}
	
	/**
	 * Empties the lane for reuse: drops all units, detaches everything from the four layers and
	 * forgets waiting minerals; minerals already in mMineralsForRemove are kept.
	 */
	public void reset(){
		clearUnits();
		
		mBipedLayerRight.detachChildren();
		mQuadLayerRight.detachChildren();
		
		mBipedLayer.detachChildren();
		mQuadLayer.detachChildren();
		bFireballUsed = true;
		
		
		mMinerals.clear();
	}
	
	
	
	/**
	 * Units of both sides on this lane in insertion order; loops that remove from it run
	 * backwards.
	 */
	public ArrayList<Unit> mAllUnits = new ArrayList<Unit>();

	/*************** minerals ***************/
	public List<Mineral> mMinerals = new ArrayList<Mineral>();
	public List<Mineral> mMineralsForRemove = new ArrayList<Mineral>();
	/**
	 * Tuning for the mineral fly-to-HUD effect; FLY_TO_X and FLY_TO_Y are also the exact
	 * coordinates removeMineral tests for arrival.
	 */
	public interface MINERAL{
		float FLY_TO_X = 130;
		float FLY_TO_Y = 368;
		float JUDGE_SENSSTIVE = 0.05f;
		
		float SCALE_TO = 1.2F;
		float SCALE_DOWN = 0.4F;
		
		float ALPHA_TO = 0.2F;
		
	}
	
	
	/**
	 * Only enemies yield a mineral; it is placed at the dead unit's x and around the lane's
	 * middle, e.g. lane 0 with a 20-pixel icon gives y = 100 + 29 - 20 + 10 = 119.
	 */
	private void onUnitDead( UnitPart part ){
		// check if kill an enemy to genMineral
		if (!part.isEnemy()) {
			return;
		}
		int camp = part.getCamp();
		Mineral mineral = Mineral.getMineral(camp);
		mMinerals.add(mineral);
		

		mineral.setPosition(part.getX(),
				sCellYStart + mLaneIndex * sCellHeight + sCellHeight/2 - mineral.getHeight() + 10);

		mineral.attachTo(mGameScene.mMineralLayer);
	}
	
	/**
	 * Walks backwards so removing index i skips nothing. An expired mineral moves from the lane's
	 * mineral layer to the HUD, its x shifted by 800 / 2 minus getEngine().p().t(), then starts
	 * its fly animation and is handed to mMineralsForRemove.
	 */
	private void checkMineralExpire() {
		for (int i = mMinerals.size() - 1; i >= 0; i--) {
			Mineral mineral = mMinerals.get(i);
			if (mineral.isExpire()) {
				mineral.getSprite().detachSelf();
				GameScene.mHUD.attachChild(mineral.getSprite());
				mineral.setPosition(mineral.getX() + 800 / 2- mGameScene.mGameActivity.getEngine().p().t(), mineral.getY());
				mineral.animateAdd();
				mMineralsForRemove.add(mineral);
				mMinerals.remove(i);
			}
		}
	}

	/**
	 * Pays out only when a flying mineral sits exactly on (FLY_TO_X, FLY_TO_Y), where the move
	 * modifier ends; the mineral is then released back to the pool.
	 */
	private void removeMineral() {
		if (mMineralsForRemove.isEmpty()) return;
		for (int i = mMineralsForRemove.size() - 1; i >= 0; i--) {
			Mineral mineral = mMineralsForRemove.get(i);
			float x = mineral.getX();
			float y = mineral.getY();
			// the mineral has reached the end of its fly-to move
			if (x == MINERAL.FLY_TO_X && y == MINERAL.FLY_TO_Y) {
				AppContext.getPlayer().updateResource(mineral.getAmount());
				mMineralsForRemove.get(i).release();
				mMineralsForRemove.remove(i);
			}
		}
	}
	
	
	
	/**
	 * Rejects columns outside 0..99; the unit is only registered here, not attached to any layer,
	 * and gets this lane's index.
	 */
	public synchronized boolean addUnit(Unit unit, int posX) {
		if (posX >= 100 || posX < 0) {
			return false;
		}
		unit.mPosCol = posX;
		unit.mPosLane = mLaneIndex;
		mAllUnits.add(unit);
		return true;
	}
	
	/**
	 * Scans all units plus an extra last round for the opposing fort (enemy fort for a left-side
	 * part, player fort otherwise), skipping same-side and dead entries. Among those within
	 * part.mAttackDistance it keeps the nearest; the targetUnit == null test lets the first
	 * in-range one win even at distance 30 or more, and ties keep the earlier one. Distances 8 and
	 * 5, both in range, select the 5. Returns part.mTargetDist after setAttackTarget, or -1 when
	 * nothing is in range; part must be a Unit for the cast.
	 */
	public synchronized int canAttack(UnitPart part) {
		UnitPart targetUnit = null;
		int minDist = 30;
		int size = mAllUnits.size();
		// the last round checks the opposing fort
		for (int i = 0; i <= size; i++) {
			UnitPart u;
			if (i == size) {
				if (part.mbLeftSide) {
					u = this.mGameScene.mEnemy.getFort();
				} else {
					u = mGameScene.mGameActivity.mPlayer.getFort();
				}
			} else {
				u = this.mAllUnits.get(i);
			}
			int dist = Math.abs(part.mPosCol - u.mPosCol);
			if (u.mbLeftSide == part.mbLeftSide || u.mState == UnitPart.UnitState.UNIT_DEAD) {
				continue;
			}

			if (part.mAttackDistance >= dist) {
				if (minDist > dist || targetUnit == null) {
					targetUnit = u;
					minDist = dist;
				}
			}
		}

		if (targetUnit != null && targetUnit.mState != UnitPart.UnitState.UNIT_DEAD) {
			((Unit) part).setAttackTarget(targetUnit, minDist);
			return part.mTargetDist;
		}
		return -1;
	}

	public synchronized void clearUnits() {
		mAllUnits.clear();
	}
	
	/**
	 * Kills every right-side unit whose x lies left of fireball fb's right edge. Column 20 is at
	 * x = 300. The loop runs backwards because units are removed during it.
	 */
	public synchronized void fireballKillUnits(int fb) {

		if (mAllUnits == null || mAllUnits.size() <= 0) {
			return;
		}

		for (int i = mAllUnits.size() - 1; i >= 0; i--) {
			Unit u = mAllUnits.get(i);
			if (u.mbLeftSide == false) {
				if ( mFireballSprite[fb].getX()  + mFireballSprite[fb].getWidth()
						> u.mPosCol * sCellWidth + sCellXStart ) {
					onUnitDead( u );
					mAllUnits.remove(u);
					u.dead();

				}
			}
		}
	}
	
	/**
	 * Picks the left-side unit furthest right beyond column 60, or null; scanning backwards with a
	 * strict comparison, equal columns resolve to the later-added unit.
	 */
	public synchronized Unit getFortEnemy() {
		Unit ranFortEnemy = null;
		int size = mAllUnits.size();

		for (int i = size - 1; i >= 0; i--) {
			Unit u = mAllUnits.get(i);
			if (u.mbLeftSide == true) {
				if (u.mPosCol > 60) {
					if (ranFortEnemy == null || u.mPosCol > ranFortEnemy.mPosCol) {
						ranFortEnemy = u;
					}
				}
			}
		}
		return ranFortEnemy;
	}

	/**
	 * Caps splash hits by stage as (stage - 1) / 70 + 3, at most 6: stage 1 gives 3, stage 141
	 * gives 5, stage 300 gives 7 clamped to 6.
	 */
	public synchronized void handleDragonAttackDone(Unit dragon, float damagePerDragon) {

		int maxLocalEnemy = (GameActivity.sCurrentStage - 1) / 70 + 3;
		
		if (maxLocalEnemy > 6) {
			maxLocalEnemy = 6;
		}
		
		// When the dragon targets the opposing fort only the fort is hurt, and it targets the
		// dragon back; no splash on units follows.
		if (dragon.mbLeftSide && dragon.mAttackTarget == mGameScene.mEnemy.getFort()) {
			this.mGameScene.mEnemy.getFort().beAttacked(damagePerDragon);
			this.mGameScene.mEnemy.getFort().mAttackTarget = dragon;
			return;
		} else if (dragon.mbLeftSide == false && dragon.mAttackTarget == mGameScene.mGameActivity.mPlayer.getFort()) {
			mGameScene.mGameActivity.mPlayer.getFort().beAttacked(damagePerDragon);
			mGameScene.mGameActivity.mPlayer.getFort().mAttackTarget = dragon;
			return;
		}

		// Otherwise hits opposing living units in range in list order, marking the dragon as their
		// attacker, and stops after maxLocalEnemy hits.
		int enemyAttackIt = 0;
		int size = mAllUnits.size();
		for (int i = 0; i < size; i++) {
			UnitPart u = this.mAllUnits.get(i);

			int dist = Math.abs(dragon.mPosCol - u.mPosCol);
			if (u.mbLeftSide == dragon.mbLeftSide || u.mState == UnitPart.UnitState.UNIT_DEAD) {
				continue;
			}

			if (dragon.mAttackDistance >= dist) {
				u.mAttackHost = dragon;
				u.beAttacked(damagePerDragon);
				enemyAttackIt++;
				if (enemyAttackIt >= maxLocalEnemy) {
					return;
				}
			}
		}
	}
	
	public synchronized boolean hasUnit() {
		if (mAllUnits != null && mAllUnits.size() > 0)
			return true;
		return false;
	}
	
	
	/**
	 * Per-frame step: minerals first, then each unit, backwards since units may be removed, is
	 * updated, re-gridded, killed if its side lost, given an action, removed on death and offered
	 * as the enemy fort's target.
	 */
	public synchronized void onUpdata() {

		checkMineralExpire();
		removeMineral();
		
		for (int i = mAllUnits.size() - 1; i >= 0; i--) {
			Unit unit = mAllUnits.get(i);

			unit.update();
			// Inverts the grid mapping and clamps to 0..99: x = 355 gives 25, x = 50 gives 0.
			int col = (int) ((unit.getX() - sCellXStart) / sCellWidth);
			if (col < 0) {
				col = 0;
			}
			if (col >= 100) {
				col = 99;
			}
			unit.mPosCol = col;

			// Once a side has lost, its remaining living units are killed outright.
			if (mGameScene.mEnemy.lost() && !unit.mbLeftSide
					&& unit.mState != UnitPart.UnitState.UNIT_DEAD) {
				mAllUnits.remove(unit);
				unit.dead();
			} else if (mGameScene.mGameActivity.mPlayer.lost() && unit.mbLeftSide
					&& unit.mState != UnitPart.UnitState.UNIT_DEAD) {
				mAllUnits.remove(unit);
				unit.dead();
			}

			// Only standing units act: attack if canAttack finds a target, else move while the
			// game runs; after a pass left-side units celebrate, after a fail right-side units do.
			if ((unit.mState == UnitPart.UnitState.UNIT_STAND_WALKING || unit
					.mState == UnitPart.UnitState.UNIT_STAND_ATTACKING)
					&& mGameScene.mState == GameScene.GameSceneState.GAME_RUNNING && canAttack(unit) >= 0) {
				unit.attack(0);
			} else if ((unit.mState == UnitPart.UnitState.UNIT_STAND_WALKING || unit
					.mState == UnitPart.UnitState.UNIT_STAND_ATTACKING)
					&& mGameScene.mState == GameScene.GameSceneState.GAME_RUNNING) {
				unit.move();
			} else if ((unit.mState == UnitPart.UnitState.UNIT_STAND_WALKING || unit
					.mState == UnitPart.UnitState.UNIT_STAND_ATTACKING)
					&& mGameScene.mState == GameScene.GameSceneState.GAME_PASS && unit.mbLeftSide) {
				unit.celebrate();
			} else if ((unit.mState == UnitPart.UnitState.UNIT_STAND_WALKING || unit
					.mState == UnitPart.UnitState.UNIT_STAND_ATTACKING)
					&& mGameScene.mState == GameScene.GameSceneState.GAME_FAIL && unit.mbLeftSide == false) {
				unit.celebrate();
			}

			// Death is handled only while the game runs; a left-side death lowers the alive count
			// for its selected link, never below 0, and calls updateCDBoxes.
			if (unit.mHealth <= 0 && mGameScene.mState == GameScene.GameSceneState.GAME_RUNNING) {
				mAllUnits.remove(unit);
				unit.dead();
				this.onUnitDead( unit );
				if ( unit.mbLeftSide ){
					if( this.mGameScene.mUnitAliveNum[unit.getSelectedLink()] > 0 ){
						this.mGameScene.mUnitAliveNum[unit.getSelectedLink()] -- ;
						this.mGameScene.updateCDBoxes();
					}
				}
			}

			// The enemy fort targets a left-side unit past column 70 when it has no living target
			// or this unit is further right.
			UnitPart unitAttackEnemyFort = this.mGameScene.mEnemy.getFort().mAttackTarget;
			if (unit.mbLeftSide == true) {
				if (unit.mPosCol > 70) {
					if (unitAttackEnemyFort == null
							|| unitAttackEnemyFort.mState == UnitPart.UnitState.UNIT_DEAD) {
						this.mGameScene.mEnemy.getFort().mAttackTarget = unit;
					} else if (unit.mPosCol > unitAttackEnemyFort
							.mPosCol) {
						this.mGameScene.mEnemy.getFort().mAttackTarget = unit;
					}
				}
			}

		}
	}
}
