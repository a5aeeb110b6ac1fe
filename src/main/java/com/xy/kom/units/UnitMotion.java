/*
 * Loads keyframe motion data for unit body parts and turns it into per-phase modifier arrays. init
 * stores the asset manager, then fills FlashMotionCache either from a serialized bundle or by
 * parsing every camp's XML files, and then reads reference head, chest and arm positions from the
 * cached data, so those three steps must run in that order. getMotionInfo and initCampMotionInfo
 * share the same part-number branching, so each name later looked up was loaded under the same
 * rule, and unitPartExist gates both. initCampModifiersWithSpeed splits a part's keyframes by
 * frame index into idle, attack, celebrate and late phases and builds a forward and a backward
 * entry for each step.
 */
package com.xy.kom.units;

import android.content.Context;
import android.content.res.AssetManager;

import com.melverio.andplugin.FlashMotionCache;
import com.xy.kom.GameActivity;

import d.a.a.e.b_2;
import d.a.a.e.e.d_2;
import d.a.a.e.e.i;
import d.a.a.e.e.j;
import d.a.a.e.e.k;
import d.a.a.e.e.m;
import d.a.a.e.e.q;
import d.a.a.e.e.w;
import d.a.a.e.e.y;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.anddev.andengine.util.modifier.IModifier;

public abstract class UnitMotion
{

	/**
	 * Frame index that separates idle keyframes (below it) from the attack window; a keyframe with
	 * exactly this index is stored alone as the static entry.
	 */
	public static final int									ATTACK_FRAME_START		= 24;
	/**
	 * Keyframe index gaps are divided by this to get seconds: a 12-frame gap lasts 0.5 s before
	 * time scaling.
	 */
	public static final float								FRAME_RATE				= 24f;
	/**
	 * Set by init and read by initMotionInfos and initCampMotionInfo, so it must be assigned
	 * before either of them runs.
	 */
	public static AssetManager								mAssetManager;
	/** 士兵头部位置 */
	public static final Vector2[]							sBipedHeadPosition		= new Vector2[8];
	/**
	 * Filled per race with the part's geometric point, a fraction of width and height plus the
	 * left and top offsets, alongside the matching position array.
	 */
	public static final Vector2[]							sBipedHeadCenter		= new Vector2[8];
	/** 士兵胸部位置 */
	public static final Vector2[]							sBipedChestPosition		= new Vector2[8];
	public static final Vector2[]							sBipedChestCenter		= new Vector2[8];
	/** 士兵右大臂位置 */
	public static final Vector2[]							sBipedRArmPosition		= new Vector2[8];
	public static final Vector2[]							sBipedRArmCenter		= new Vector2[8];
	/** 猛兽头部位置 */
	public static final Vector2[]							sQuadHeadPosition		= new Vector2[8];
	public static final Vector2[]							sQuadHeadCenter			= new Vector2[8];
	/** 猛兽胸部位置 */
	public static final Vector2[]							sQuadChestPosition		= new Vector2[8];
	public static final Vector2[]							sQuadChestCenter		= new Vector2[8];
	/** 神龙头部位置 */
	public static final Vector2[]							sDragonHeadPosition		= new Vector2[4];
	public static final Vector2[]							sDragonHeadCenter		= new Vector2[4];
	/** 神龙胸部位置 */
	public static final Vector2[]							sDragonChestPosition	= new Vector2[4];
	public static final Vector2[]							sDragonChestCenter		= new Vector2[4];

	/**
	 * Attack window length per camp, indexed by camp type: for camp 0 the attack phase covers
	 * indices 25 to 53, and index 54 is a boundary that is skipped.
	 */
	public static final float[]								ATTACK_RATE_LEN_1		= { 29f, 21f, 36f };
	public static final float[]								ATTACK_RATE_LEN_2		= { 41f, 21f, 36f };
	/**
	 * First celebrate index per camp. For camp 2 it equals 24 + 1 + 36 = 61, the attack boundary,
	 * so camp 2 never counts any celebrate frames.
	 */
	public static final int[]								CELE_FRAME_START		= { 96, 68, 61 };

	/**
	 * Scratch buffer shared by the name-building methods; each use clears it with setLength(0), so
	 * a result must be taken with toString before the buffer is reused.
	 */
	public static final StringBuffer						sStringBuffer			= new StringBuffer();

	/**
	 * Key is "<race>_<part>.xml" from the camp's name tables, except parts 18 to 21, which use one
	 * shared file for every camp, and camp 0 race 3 part 15, which uses a fixed file. Synchronized
	 * because it writes into the shared sStringBuffer.
	 */
	public static synchronized FlashMotionCache.MotionInfo getMotionInfo(int pCampType, int pRaceType, int pPartType)
	{
		FlashMotionCache.MotionInfo infos = null;
		String[] campRaceNames = UnitConstants.sCampRaceNames[pCampType];
		String[] campPartNames = UnitConstants.sCampPartNames[pCampType];
		StringBuffer name = sStringBuffer;
		name.setLength(0);
		name.append(campRaceNames[pRaceType]);
		name.append("_");
		name.append(campPartNames[pPartType]);
		name.append(".xml");
		// Part 15 yields a result only for camp 2, or for camp 0 race 3; every other camp and race
		// gets null.
		if (pPartType == 15)
		{
			if (pCampType == 2)
			{
				infos = FlashMotionCache.INSTANCE.getMotionInfos(name.toString());
			}
			else if (pCampType == 0)
			{
				if (pRaceType == 3)
				{
					infos = FlashMotionCache.INSTANCE.getMotionInfos("Gorilla_attack_1.xml");
				}
			}
		}
		else if (pPartType == 14)
		{
			// Part 14 never has motion data, and initCampMotionInfo never loads it either.
			infos = null;
		}
		else if (pPartType == 16)
		{
			if (pCampType == 2)
			{
				infos = null;
			}
			else
			{
				// Camp 2 gets no data for parts 16 and 17; other camps look them up only if
				// unitPartExist allows.
				if (unitPartExist(pCampType, pRaceType, pPartType))
				{
					infos = FlashMotionCache.INSTANCE.getMotionInfos(name.toString());
				}
			}

		}
		else if (pPartType == 17)
		{
			if (pCampType == 2)
			{
				infos = null;
			}
			else
			{
				if (unitPartExist(pCampType, pRaceType, pPartType))
				{
					infos = FlashMotionCache.INSTANCE.getMotionInfos(name.toString());
				}
			}

		}
		else if (pPartType == 18)
		{
			// Shared effect files are loaded from the gfx/xml/ root by initCampMotionInfo, so
			// these keys ignore race and camp.
			infos = FlashMotionCache.INSTANCE.getMotionInfos("Blood.xml");
		}
		else if (pPartType == 19)
		{
			infos = FlashMotionCache.INSTANCE.getMotionInfos("ghost.xml");
		}
		else if (pPartType == 20)
		{
			infos = FlashMotionCache.INSTANCE.getMotionInfos("die_effect.xml");
		}
		else if (pPartType == 21)
		{
			infos = FlashMotionCache.INSTANCE.getMotionInfos("die_blood.xml");
		}
		else
		{
			// All remaining parts use the built name, matching the file initCampMotionInfo loaded
			// from gfx/xml/<race>/.
			infos = FlashMotionCache.INSTANCE.getMotionInfos(name.toString());
		}
		return infos;
	}

	/**
	 * initMotionInfos reads through mAssetManager, and initRefPartPositions dereferences cached
	 * entries that initMotionInfos must already have filled.
	 */
	public static void init(GameActivity pContext)
	{
		mAssetManager = pContext.getAssets();
		initMotionInfos(pContext);
		initRefPartPositions();
	}

	/**
	 * Fills pModfiers[phase][race][part] with the first six of the twelve arrays (idle, attack and
	 * celebrate, each forward and back), at normal speed with rotation checks on. Slots for parts
	 * that do not exist are left untouched. pModfiers needs at least six rows, each sized for
	 * pRace races and pPartCount parts.
	 */
	public static void initCampModifiers(int pCampType, int pRace, int pPartCount, k[][][][] pModfiers)
	{
		for (int race = 0; race < pRace; race++)
		{
			for (int part = 0; part < pPartCount; part++)
			{
				k[][] modifier = initCampModifiersWithSpeed(pCampType, race, part, 1.0f, false);
				if (modifier != null)
				{
					pModfiers[0][race][part] = modifier[0];
					pModfiers[1][race][part] = modifier[1];
					pModfiers[2][race][part] = modifier[2];
					pModfiers[3][race][part] = modifier[3];
					pModfiers[4][race][part] = modifier[4];
					pModfiers[5][race][part] = modifier[5];

				}
			}
		}
	}

	/**
	 * Slot order is idle, attack, celebrate, late, static, celebrate-start, each forward then
	 * back; a slot is null when its phase has no keyframes. Returns null when the part does not
	 * exist or has no cached motion. Durations are multiplied by pTimeScale (non-positive means
	 * 1), and pDontCareRotation skips rotation steps except for part 1.
	 */
	public static k[][] initCampModifiersWithSpeed(int pCampType, int pRace, int pPart, float pTimeScale, boolean pDontCareRotation)
	{
		float timeScale = pTimeScale;
		// Every one of the twelve slots is overwritten before return, so these zero-length inner
		// arrays never reach the caller.
		final k[][] allModifiers = new k[12][0];
		if (timeScale <= 0.0f)
		{
			timeScale = 1.0f;
		}
		// 该部件不存在
		if (!unitPartExist(pCampType, pRace, pPart))
		{
			return null;
		}
		FlashMotionCache.MotionInfo pInfo = getMotionInfo(pCampType, pRace, pPart);
		if (pInfo == null)
		{
			return null;
		}
		// Example for camp 0: attackLength is 29, so indices 25 to 53 are attack frames and 54 is
		// skipped.
		final float attackLength = ATTACK_RATE_LEN_1[pCampType];

		int keyFrameLength = 0;
		int preStart = 0;
		int atkStart = 0;
		int celeStart = 0;
		int lateStart = 0;

		// 每个部件都要制定动作
		int keyframes = pInfo.keyFrameCache.size();
		float actRotation = pInfo.pRotation;
		float actScaleX = pInfo.pScaleX;
		float actScaleY = pInfo.pScaleY;
		int preFrame = 0;
		int atkFrame = 0;
		int celeFrame = 0;
		int lateFrame = 0;

		// 统计各阶段的关键帧数
		for (int f = 0; f < keyframes; f++)
		{
			FlashMotionCache.KeyFrameInfo keyFrame = pInfo.keyFrameCache.get(f);
			int frameIndex = keyFrame.index;
			// 关键帧有索引，才是动画帧
			if (frameIndex != 0)
			{
				// 第一阶段：idle状态及移动状态的动画,从0帧到24帧,24帧是攻击阶段的开始帧
				if (frameIndex < ATTACK_FRAME_START)
				{
					preFrame++;
					if (preStart == 0)
					{
						preStart = f;
					}
				}
				else if (frameIndex == ATTACK_FRAME_START)
				{
				}
				// 第二阶段：攻击状态的动画
				else if (frameIndex <= ATTACK_FRAME_START + attackLength)
				{
					atkFrame++;
					if (atkStart == 0)
					{
						atkStart = f;
					}
				}
				else if (frameIndex == ATTACK_FRAME_START + 1 + attackLength)
				{

				}
				// 第三阶段：庆祝状态的动画
				else if (frameIndex < CELE_FRAME_START[pCampType])
				{
					celeFrame++;
					if (celeStart == 0)
					{
						celeStart = f;
					}
				}
				else if (frameIndex == CELE_FRAME_START[pCampType])
				{

				}
				else if (frameIndex <= 200)
				{
					lateFrame++;
					if (lateStart == 0)
					{
						lateStart = f;
					}
				}

			}
		}

		// 准备modifier数组
		k[] idlePreviousModifier = null;
		k[] idleNextModifier = null;
		k[] attackModifier = null;
		k[] attackBackModifier = null;
		k[] celebrateModifier = null;
		k[] celebrateBackModifier = null;
		k[] sleepModifier = null;
		k[] sleepBackModifier = null;
		k[] staticModifier = null;
		k[] staticBackModifier = null;
		k[] celebrateStartModifier = null;
		k[] celebrateStartBackModifier = null;

		if (preFrame > 0)
		{
			idlePreviousModifier = new k[preFrame];
			idleNextModifier = new k[preFrame];
		}
		if (atkFrame > 0)
		{
			attackModifier = new k[atkFrame];
			attackBackModifier = new k[atkFrame];
		}
		if (celeFrame > 0)
		{
			celebrateModifier = new k[celeFrame];
			celebrateBackModifier = new k[celeFrame];
		}
		if (lateFrame > 0)
		{
			sleepModifier = new k[lateFrame];
			sleepBackModifier = new k[lateFrame];
		}

		k backward;
		k forward;
		// Gaps are measured from this index, so a frame skipped by the continue below leaves it
		// unchanged and the next gap spans both frames.
		int lastFrameIndex = 0;
		// 庆祝动作的第一帧是否已处理
		boolean celebrateStarted = false;
		// Starts at 1 because each step pairs a keyframe with the one before it in the cache.
		for (int f = 1; f < keyframes; f++)
		{
			FlashMotionCache.KeyFrameInfo keyFrame = pInfo.keyFrameCache.get(f);
			FlashMotionCache.KeyFrameInfo lastKeyFrame = pInfo.keyFrameCache.get(f - 1);
			final int frameIndex = keyFrame.index;
			if (frameIndex != 0)
			{
				// 庆祝动作的第一帧以第0帧为目标
				if (!celebrateStarted && frameIndex >= CELE_FRAME_START[pCampType])
				{
					// The first frame at or past the celebrate start takes its target values from
					// cache entry 0, so that step returns the part to its starting pose.
					keyFrame = pInfo.keyFrameCache.get(0);
				}
				// Zero scales are rewritten to 1.0 in the key frame objects read from the cache,
				// so later calls see the changed values.
				if (keyFrame.pScaleX == 0.0f)
					keyFrame.pScaleX = 1.0f;
				if (keyFrame.pScaleY == 0.0f)
					keyFrame.pScaleY = 1.0f;
				if (lastKeyFrame.pScaleX == 0.0f)
					lastKeyFrame.pScaleX = 1.0f;
				if (lastKeyFrame.pScaleY == 0.0f)
					lastKeyFrame.pScaleY = 1.0f;
				// 几帧到几帧
				int frameLength = frameIndex - lastFrameIndex;
				// Example: previous index 24 and current 36 give 12 frames, 0.5 s, and 1.0 s at
				// timeScale 2. The celebrate-start step lasts one scaled frame; steps after the
				// celebrate start keep the unscaled duration.
				float duration = frameLength / FRAME_RATE;
				float scaledDuration = duration * timeScale;
				if (!celebrateStarted && frameIndex >= CELE_FRAME_START[pCampType])
				{
					duration = (1.0f / FRAME_RATE) * timeScale;
				}
				else if (frameIndex <= CELE_FRAME_START[pCampType])
				{
					duration = scaledDuration;
				}

				// 动作的朝向不变，动作的旋转量不大时，旋转为0
				float tmpActRotation = actRotation;
				boolean dontRotate = false;
				// Part 1 always gets a rotation pair. Other parts need rotation checks on, a
				// keyframe rotation other than 360, and at least one degree between the new
				// absolute angle (base plus keyframe rotation) and the running one. Example: base
				// 10, keyframe 5, running 10 give 10 to 15 forward and −10 to −15 backward.
				if (pPart == 1 || (!pDontCareRotation && keyFrame.rotation != 360 && Math.abs((pInfo.pRotation + keyFrame.rotation) - actRotation) >= 1))
				{
					tmpActRotation = pInfo.pRotation + keyFrame.rotation;
					forward = new w(duration, actRotation, tmpActRotation);
					backward = new w(duration, -actRotation, -tmpActRotation);
					// The running angle is not advanced on the celebrate-start step, since that
					// step targets frame 0 rather than continuing the sequence.
					if (celebrateStarted || frameIndex < CELE_FRAME_START[pCampType])
					{
						actRotation = tmpActRotation;
					}
				}
				else
				{
					// 默认为0，不发生旋转的modifier
					dontRotate = true;
					forward = null;
					backward = null;
				}
				m frwMoveMdf = null;
				m bakMoveMdf = null;
				// A move pair is made only when either axis shifts by at least 0.1; it carries
				// deltas, and the backward one negates only the horizontal delta.
				if ((Math.abs(keyFrame.pX - lastKeyFrame.pX) >= 0.1f) || (Math.abs(keyFrame.pY - lastKeyFrame.pY) >= 0.1f))
				{
					frwMoveMdf = new m(duration, keyFrame.pX - lastKeyFrame.pX, keyFrame.pY - lastKeyFrame.pY);
					bakMoveMdf = new m(duration, -(keyFrame.pX - lastKeyFrame.pX), keyFrame.pY - lastKeyFrame.pY);
				}
				y frwScaleMdf = null;
				y bakScaleMdf = null;
				float tmpActScaleX = actScaleX;
				float tmpActScaleY = actScaleY;
				// Scale targets are keyframe scale times base scale, e.g. keyframe 1.5 on base 2
				// gives 3; below a 0.02 change on both axes no scale pair is made. Both directions
				// share one object, and the running scale is not advanced on the celebrate-start
				// step.
				if ((Math.abs(keyFrame.pScaleX - lastKeyFrame.pScaleX) >= 0.02f) || (Math.abs(keyFrame.pScaleY - lastKeyFrame.pScaleY) >= 0.02f))
				{
					tmpActScaleX = keyFrame.pScaleX * pInfo.pScaleX;
					tmpActScaleY = keyFrame.pScaleY * pInfo.pScaleY;
					frwScaleMdf = new y(duration, actScaleX, tmpActScaleX, actScaleY, tmpActScaleY);
					if (!celebrateStarted && frameIndex >= CELE_FRAME_START[pCampType])
					{
						bakScaleMdf = frwScaleMdf;
					}
					else
					{
						bakScaleMdf = frwScaleMdf;
						actScaleX = tmpActScaleX;
						actScaleY = tmpActScaleY;
					}
				}

				// 到取消状态
				j lastFadeOutMdf = null;
				// 从取消状态开始
				i lastFadeInMdf = null;
				// 取消状态时，角色消失的modifier
				if (keyFrame.bBlank)
				{
					// Only the move into a blank frame gets this step, whose listener hides the
					// item on finish; consecutive blank frames fall through to the other cases.
					if (!lastKeyFrame.bBlank)
					{
						lastFadeOutMdf = new j(duration, new k.a_2()
						{
							@Override
							public void onModifierFinished(final IModifier<b_2> pModifier, final b_2 pItem)
							{
								pItem.setVisible(false);
							}

							@Override
							public void onModifierStarted(final IModifier<b_2> pModifier, final b_2 pItem)
							{

							}

						});
					}
				}
				else if (lastKeyFrame.bBlank)
				{
					// Leaving a blank frame gets a step whose listener makes the item visible
					// again with full alpha on finish.
					lastFadeInMdf = new i(duration, new k.a_2()
					{
						@Override
						public void onModifierFinished(IModifier<b_2> pModifier, b_2 pItem)
						{
							pItem.setVisible(true);
							pItem.setAlpha(1);

						}

						@Override
						public void onModifierStarted(IModifier<b_2> pModifier, b_2 pItem)
						{

						}

					});
				}
				// 有到取消状态的modifier，只有消失的modifier才会执行
				if (lastFadeOutMdf != null)
				{
					forward = lastFadeOutMdf;
					backward = lastFadeOutMdf;
				}
				// 有从取消状态开始的modifier，只有出现的modifier才会执行
				else if (lastFadeInMdf != null)
				{
					forward = lastFadeInMdf;
					backward = lastFadeInMdf;
				}
				// 这几个变形，位移和缩放一个也不能少，且不能为空
				else if (frwMoveMdf != null && frwScaleMdf != null && !dontRotate)
				{
					forward = new q(forward, frwMoveMdf, frwScaleMdf);
					backward = new q(backward, bakMoveMdf, bakScaleMdf);
				}
				else if (!dontRotate && frwMoveMdf != null)
				{
					forward = new q(frwMoveMdf, forward);
					backward = new q(backward, bakMoveMdf);
				}
				else if (!dontRotate && frwScaleMdf != null)
				{
					forward = new q(forward, frwScaleMdf);
					backward = new q(backward, bakScaleMdf);
				}
				else if (frwMoveMdf != null && frwScaleMdf != null)
				{
					forward = new q(frwMoveMdf, frwScaleMdf);
					backward = new q(bakMoveMdf, bakScaleMdf);
				}
				// 最多只有一种变形
				else
				{
					// 一动不动当然不需要modifier，改为延迟，可减少动作的发生
					if (forward == null)
					{
						// Without a rotation pair, a lone move or scale pair is used directly;
						// with nothing at all, one d_2 of the step's duration serves both
						// directions. A rotation-only step keeps its pair as built.
						if (frwMoveMdf != null)
						{
							forward = frwMoveMdf;
							backward = bakMoveMdf;
						}
						else if (frwScaleMdf != null)
						{
							forward = frwScaleMdf;
							backward = bakScaleMdf;
						}
						else
						{
							forward = new d_2(duration);
							backward = forward;
						}
					}
				}

				// 前摇阶段
				if (frameIndex < ATTACK_FRAME_START)
				{
					lastFrameIndex = frameIndex;
					keyFrameLength = f - preStart;
					// 按key frame序列初始化动作集合
					idlePreviousModifier[keyFrameLength] = forward;
					idleNextModifier[keyFrameLength] = backward;
				}
				// 攻击状态第一帧，单独保存
				else if (frameIndex == ATTACK_FRAME_START)
				{
					lastFrameIndex = frameIndex;
					// Index exactly 24 gives a one-element array; a later keyframe with the same
					// index would replace it.
					staticModifier = new k[] { forward };
					staticBackModifier = new k[] { backward };

				}
				// 后摇阶段
				else if (frameIndex <= ATTACK_FRAME_START + attackLength)
				{
					lastFrameIndex = frameIndex;
					keyFrameLength = f - atkStart;
					attackModifier[keyFrameLength] = forward;
					attackBackModifier[keyFrameLength] = backward;

				}
				// 庆祝动作的第一帧，单独保存
				else if (!celebrateStarted && frameIndex >= CELE_FRAME_START[pCampType])
				{
					// Tested before the boundary and celebrate checks, so the first frame at or
					// past the celebrate start always lands here, even when its index equals the
					// celebrate start; later frames with that index hit the continue below.
					lastFrameIndex = frameIndex;
					celebrateStartModifier = new k[] { forward };
					celebrateStartBackModifier = new k[] { backward };
					celebrateStarted = true;
				}
				else if (frameIndex == ATTACK_FRAME_START + 1 + attackLength)
				{

				}
				// 胜利状态的初始化
				else if (frameIndex < CELE_FRAME_START[pCampType])
				{
					lastFrameIndex = frameIndex;
					keyFrameLength = f - celeStart;
					celebrateModifier[keyFrameLength] = forward;
					celebrateBackModifier[keyFrameLength] = backward;

				}
				// 跳过该帧，且不更新上一帧索引
				else if (frameIndex == CELE_FRAME_START[pCampType])
				{
					continue;
				}
				else
				{
					// Every non-skipped frame after the celebrate start fills the late-phase
					// arrays.
					lastFrameIndex = frameIndex;
					keyFrameLength = f - lateStart;
					sleepModifier[keyFrameLength] = forward;
					sleepBackModifier[keyFrameLength] = backward;
				}
				// Every path except continue reaches this, so the attack boundary index also
				// starts the next gap.
				lastFrameIndex = frameIndex;
			}
		}
		// initCampModifiers relies on this order when it copies slots 0 to 5.
		allModifiers[0] = idlePreviousModifier;
		allModifiers[1] = idleNextModifier;
		allModifiers[2] = attackModifier;
		allModifiers[3] = attackBackModifier;
		allModifiers[4] = celebrateModifier;
		allModifiers[5] = celebrateBackModifier;
		allModifiers[6] = sleepModifier;
		allModifiers[7] = sleepBackModifier;
		allModifiers[8] = staticModifier;
		allModifiers[9] = staticBackModifier;
		allModifiers[10] = celebrateStartModifier;
		allModifiers[11] = celebrateStartBackModifier;
		return allModifiers;
	}

	/**
	 * Parses the XML of each existing part of each race into FlashMotionCache, with the same
	 * part-number branches as getMotionInfo so the names it later looks up are present. Per-race
	 * files live under gfx/xml/<race>/; parts 18 to 21 use shared files under gfx/xml/, requested
	 * again for each race; camp 0 race 3 part 15 uses a fixed file in gfx/xml/Gorilla/.
	 */
	public static void initCampMotionInfo(int pCampType, int pRaceCount, int pPartCount)
	{
		String[] raceNames = UnitConstants.sCampRaceNames[pCampType];
		String[] partNames = UnitConstants.sCampPartNames[pCampType];
		for (int i = 0; i < pRaceCount; i++)
		{
			for (int j = 0; j < pPartCount; j++)
			{
				if (unitPartExist(pCampType, i, j))
				{
					StringBuffer path = sStringBuffer;
					path.setLength(0);
					path.append("gfx/xml/");
					path.append(raceNames[i]);
					path.append("/");

					// The directory is captured before the buffer is reset for the file name,
					// since both come from the same shared buffer.
					final String path_ = path.toString();

					path.setLength(0);
					path.append(raceNames[i]);
					path.append("_");
					path.append(partNames[j]);
					path.append(".xml");
					final String fileName = path.toString();

					if (j == 15)
					{
						if (pCampType == 2)
						{
							FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, path_, fileName);
						}
						else if (pCampType == 0)
						{
							if (i == 3)
							{
								FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, "gfx/xml/Gorilla/", "Gorilla_attack_1.xml");
							}
						}
					}
					else if (j == 14)
					{

					}
					else if (j == 16)
					{
						if (pCampType == 2)
						{

						}
						else
						{
							if (unitPartExist(pCampType, i, j))
							{
								FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, path_, fileName);
							}
						}

					}
					else if (j == 17)
					{
						if (pCampType == 2)
						{

						}
						else
						{
							if (unitPartExist(pCampType, i, j))
							{
								FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, path_, fileName);
							}
						}

					}
					else if (j == 18)
					{
						FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, "gfx/xml/", "Blood.xml");
					}
					else if (j == 19)
					{
						FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, "gfx/xml/", "ghost.xml");
					}
					else if (j == 20)
					{
						FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, "gfx/xml/", "die_effect.xml");
					}
					else if (j == 21)
					{
						FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, "gfx/xml/", "die_blood.xml");
					}
					else
					{
						FlashMotionCache.INSTANCE.initMotionInfos(mAssetManager, path_, fileName);
					}
				}
			}
		}
	}

	/**
	 * For one part number, stores each race's cached pX and pY as its position and, when pCenter
	 * is non-null, its geometric point in coordinates: geomPointX × width + left, e.g. 0.5, 40 and
	 * −20 give 0. Each entry must already be cached, as it is dereferenced without a check; both
	 * arrays need pRaceCount slots.
	 */
	public static void initCampPartPosition(int pCampType, int pRaceCount, int pPartLocal, Vector2[] pPosition, Vector2[] pCenter)
	{
		String[] raceNames = UnitConstants.sCampRaceNames[pCampType];
		String[] partNames = UnitConstants.sCampPartNames[pCampType];
		for (int i = 0; i < pRaceCount; i++)
		{
			StringBuffer path = sStringBuffer;
			path.setLength(0);
			path.append(raceNames[i]);
			path.append("_");
			path.append(partNames[pPartLocal]);
			path.append(".xml");

			FlashMotionCache.MotionInfo infos = FlashMotionCache.INSTANCE.getMotionInfos(path.toString());
			float geomPointX = infos.geomPointX * infos.width + infos.left;
			float geomPointY = infos.geomPointY * infos.height + infos.top;
			float px = infos.pX;
			float py = infos.pY;
			pPosition[i] = new Vector2();
			pPosition[i].x = px;
			pPosition[i].y = py;
			if (pCenter != null)
			{
				pCenter[i] = new Vector2();
				pCenter[i].x = geomPointX;
				pCenter[i].y = geomPointY;
			}
		}
	}

	/**
	 * Tries the serialized bundle at gfx/xml/AllMotions.oos in assets first; only if opening or
	 * restoring it throws IOException does it parse each camp's XML and then write the cache to
	 * AllMotions.oos in the app's private storage. A failed write is only logged.
	 */
	public static void initMotionInfos(GameActivity pContext)
	{
		boolean cacheLoadFailed = false;
		try
		{
			InputStream is = mAssetManager.open("gfx/xml/AllMotions.oos");
			FlashMotionCache.INSTANCE.restoreMotionData(is);
			is.close();
		}
		catch (final IOException e)
		{
			cacheLoadFailed = true;
			e.printStackTrace();
		}
		if (cacheLoadFailed)
		{
			// Race and part counts per camp: 8 races with 23 parts, 8 with 27, and 4 with 32.
			initCampMotionInfo(0, 8, 23);
			initCampMotionInfo(1, 8, 27);
			initCampMotionInfo(2, 4, 32);
			try
			{
				FileOutputStream fos = pContext.openFileOutput("AllMotions.oos", Context.MODE_PRIVATE);
				FlashMotionCache.INSTANCE.saveMotionData(fos);
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
		}
	}

	/**
	 * Reads parts 0, 2 and 7 (head, chest and right arm by the field comments) with race counts
	 * matching each array's size; the right arm is read only for camp 0.
	 */
	public static void initRefPartPositions()
	{
		initCampPartPosition(0, 8, 0, sBipedHeadPosition, sBipedHeadCenter);
		initCampPartPosition(1, 8, 0, sQuadHeadPosition, sQuadHeadCenter);
		initCampPartPosition(2, 4, 0, sDragonHeadPosition, sDragonHeadCenter);
		initCampPartPosition(0, 8, 2, sBipedChestPosition, sBipedChestCenter);
		initCampPartPosition(1, 8, 2, sQuadChestPosition, sQuadChestCenter);
		initCampPartPosition(2, 4, 2, sDragonChestPosition, sDragonChestCenter);
		initCampPartPosition(0, 8, 7, sBipedRArmPosition, sBipedRArmCenter);
	}

	/**
	 * Several rules use the global race number CAMP_RACE_START[camp] + race. In camp 1, parts 24
	 * and 25 exist only for global race 12 and part 26 only for 15; part 1 is absent for races in
	 * UNIT_RACE_NO_MOUTH; camp 0 part 3 needs a nonzero sBipudTailType; camp 1 global race 15
	 * lacks part 3; camp 0 part 22 exists only for race 3; camp 2 has no part 26.
	 */
	public static boolean unitPartExist(int pCampType, int pRace, int pPart)
	{
		if (pCampType == 1 && (pPart == 24 || pPart == 25) && (UnitConstants.CAMP_RACE_START[pCampType] + pRace != 12))
		{
			return false;
		}
		if (pCampType == 1 && pPart == 26 && (UnitConstants.CAMP_RACE_START[pCampType] + pRace != 15))
		{
			return false;
		}
		else if (pPart == 1 && Arrays.binarySearch(UnitConstants.UNIT_RACE_NO_MOUTH, UnitConstants.CAMP_RACE_START[pCampType] + pRace) >= 0)
		{
			return false;
		}
		else if (pCampType == 0 && pPart == 3 && UnitConstants.sBipudTailType[pRace] == 0)
		{
			return false;
		}
		else if (pCampType == 1 && pPart == 3 && UnitConstants.CAMP_RACE_START[pCampType] + pRace == 15)
		{
			return false;
		}
		else if (pCampType == 0 && pPart == 22 && (pRace != 3))
		{
			return false;
		}
		else if (pCampType == 2 && (pPart == 26))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
