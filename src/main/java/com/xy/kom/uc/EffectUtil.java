/*
 * Builds entity modifiers for moves, scaling, fades, delayed calls, camera pans and condition
 * waits, and either registers each one on its entity at once or, while a queue is open on the
 * calling thread, collects them to run one after another. startQueue puts a fresh list and a
 * target entity into ThreadLocals. Each builder then wraps its modifier in InnerOwnerModifier, so
 * it still updates its own entity, and appends it to the list. executeQueue wraps the list in a
 * SeqModifier, registers that on the target entity and clears the thread's queue. Integer times
 * are milliseconds and are turned into seconds.
 */
package com.xy.kom.uc;

import com.melverio.andplugin.modifier.CameraCenterModifier;
import com.melverio.andplugin.modifier.DelayCallModifier;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.melverio.andplugin.modifier.TriggerCondition;
import com.melverio.andplugin.modifier.TriggerModifier;
import com.xy.kom.uc.kits.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class EffectUtil {
	public static Timer timer = new Timer();

	/**
	 * Per-thread queue state. isInQueue tests only the entity, so taskList must be set whenever
	 * the entity is set, which startQueue ensures.
	 */
	private static ThreadLocal<List<IEntityModifier>> taskList = new ThreadLocal<List<IEntityModifier>>();
	private static ThreadLocal<IEntity> entity = new ThreadLocal<IEntity>();

	/**
	 * In queue mode the returned modifier is the unwrapped one, not the InnerOwnerModifier wrapper
	 * placed in the list; every builder here does the same.
	 */
	public static IEntityModifier fly(final IEntity bondEntity,
			float position_x, float position_y, float velocity) {
		IEntityModifier modifier = new ReuseMoveModifier(position_x,
				position_y, velocity);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier scale(final IEntity bondEntity, float scaleX,
			float scaleY, int t) {
		// t is in milliseconds, so t = 500 gives 0.5 s. The start scale is read now, so a queued
		// step starts from the scale at call time, not from the scale when the step begins.
		IEntityModifier modifier = new ScaleModifier(1.0f * t / 1000,
				bondEntity.getScaleX(), scaleX, bondEntity.getScaleY(), scaleY);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier alpha(final IEntity bondEntity,
			float alpha_end, int t) {
		// Same millisecond conversion as scale; the start alpha is captured at call time.
		IEntityModifier modifier = new AlphaModifier(1.0f * t / 1000,
				bondEntity.getAlpha(), alpha_end);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier delayCall(final IEntity bondEntity,
			final Class<?> clazz, final Object object, final String methodName,
			final Class<?>[] parameterTypes, final Object[] parameters, int time) {
		// The class, target, method name and arguments are captured now; reflection runs only when
		// the delay ends.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				ReflectUtil.invokeMethod(clazz, object, methodName,
						parameterTypes, parameters);
			}

		};
		return delayCall(bondEntity, task, time);
	}

	public static IEntityModifier delayCall(final IEntity bondEntity,
			Runnable task, int time) {
		IEntityModifier modifier = new DelayCallModifier(1.0f * time / 1000,
				task);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier moveCamera(final IEntity bondEntity,
			float crX, float crY, float velocity_unit) {
		// Starts the pan from the camera's current centre.
		Camera camera = AppContext.getActivity().getCamera();
		return moveCamera(bondEntity, camera.getCenterX(), camera.getCenterY(),
				crX, crY, velocity_unit);
	}

	public static IEntityModifier moveCamera(final IEntity bondEntity,
			float cmX, float cmY, float crX, float crY, float velocity_unit) {
		// Duration is the straight-line distance divided by velocity_unit. From (0,0) to (300,400)
		// the distance is 500, so a velocity_unit of 250 gives 2 s. A zero velocity_unit gives an
		// infinite duration, or NaN when the distance is also zero.
		float distance = (float) Math.sqrt((float) (Math.pow(crX - cmX, 2)
				+ Math.pow(crY - cmY, 2)));
		// The modifier moves the camera; bondEntity only hosts it so that it receives updates.
		IEntityModifier modifier = new CameraCenterModifier(distance
				/ velocity_unit, AppContext.getActivity().getCamera(), crX, crY);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier trigger(final IEntity bondEntity,
			int maxWaitTime, TriggerCondition condition, Runnable task) {
		// maxWaitTime is in milliseconds and becomes the seconds value given to TriggerModifier.
		IEntityModifier modifier = new TriggerModifier(1.0f * maxWaitTime
				/ 1000, condition, task);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier blockUntil(final IEntity bondEntity,
			int maxWaitTime, TriggerCondition condition) {
		// The task does nothing, so this step only holds a queued sequence until the condition
		// holds or the time limit passes.
		IEntityModifier modifier = new TriggerModifier(1.0f * maxWaitTime
				/ 1000, condition, INSTANCES.TASK.NOTHING);
		if (isInQueue()) {
			addQueue(bondEntity, modifier);
		} else {
			bondEntity.registerEntityModifier(modifier);
		}
		return modifier;
	}

	public static IEntityModifier blank(IEntity bondEntity, int t) {
		// The condition never holds, so only the limit passed as t can end this wait.
		return blockUntil(bondEntity, t, INSTANCES.COND.NEVER);
	}

	interface INSTANCES {
		interface TASK {
			Runnable NOTHING = new Runnable() {
				@Override
				public void run() {
				}
			};
		}

		interface COND {
			TriggerCondition NEVER = new TriggerCondition() {
				@Override
				public boolean satisfied() {
					return false;
				}
			};
		}
	}

	public interface MOVE {

	}

	/**
	 * Replaces any queue already open on this thread, dropping the modifiers collected so far.
	 */
	public static void startQueue(IEntity e) {
		taskList.set(new ArrayList<IEntityModifier>());
		entity.set(e);
	}

	/**
	 * Must follow startQueue on the same thread. Otherwise entity.get() is null and registering
	 * throws a NullPointerException. An empty list gives a SeqModifier that is finished at once.
	 */
	public static IEntityModifier executeQueue() {
		SeqModifier modifier = new SeqModifier(taskList.get());
		entity.get().registerEntityModifier(modifier);
		// Clearing the queue makes later builder calls on this thread register directly again.
		clearQueue();
		return modifier;
	}

	public static void clearQueue() {
		taskList.set(null);
		entity.set(null);
	}

	private static boolean isInQueue() {
		return entity.get() != null;
	}

	private static void addQueue(IEntity e, IEntityModifier modifier) {
		// The wrapper keeps e as the updated entity, even though the whole sequence is registered
		// on the queue's target entity.
		InnerOwnerModifier owner = new InnerOwnerModifier(e, modifier);

		owner.setRemoveWhenFinished(true);

		taskList.get().add(owner);
	}

	/**
	 * Runs its modifiers strictly in list order, feeding each frame's full elapsed time to the
	 * current one only. Time left over when a step ends is not passed on, so the next step first
	 * updates on the following frame.
	 */
	public static class SeqModifier implements IEntityModifier {
		private int currentIndex = 0;
		private float secondsElapsed = 0;
		private List<IEntityModifier> subModifiers;

		public SeqModifier(List<IEntityModifier> subModifiers) {
			super();
			this.subModifiers = subModifiers;
		}

		@Override
		public void reset() {
			currentIndex = 0;
			secondsElapsed = 0;
		}

		@Override
		public boolean isFinished() {
			// True as soon as the index passes the last modifier, which is immediately for an
			// empty list.
			return currentIndex >= this.subModifiers.size();
		}

		@Override
		public boolean isRemoveWhenFinished() {
			return true;
		}

		@Override
		public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {

		}

		@Override
		public float getSecondsElapsed() {
			return secondsElapsed;
		}

		@Override
		public float getDuration() {
			return 0;
		}

		@Override
		public float onUpdate(float pSecondsElapsed, IEntity pItem) {
			float result;

			if (isFinished()) {
				result = 0;
			} else {
				result = subModifiers.get(currentIndex).onUpdate(
						pSecondsElapsed, pItem);

				if (subModifiers.get(currentIndex).isFinished()) {
					currentIndex++;
				}

				// Adds every update's time while the sequence runs, whatever step received it.
				secondsElapsed += pSecondsElapsed;
			}
			return result;
		}

		@Override
		public void addModifierListener(
				IModifierListener<IEntity> pModifierListener) {

		}

		@Override
		public boolean removeModifierListener(
				IModifierListener<IEntity> pModifierListener) {
			return true;
		}

		@Override
		public IEntityModifier deepCopy()
				throws DeepCopyNotSupportedException {
			
			return null;
		}
	}

	/**
	 * Forwards every call to the wrapped modifier, except that onUpdate always passes the stored
	 * owner entity.
	 */
	public static class InnerOwnerModifier implements IEntityModifier {
		private final IEntity owner;
		private final IEntityModifier modifier;

		/**
		 * Shares the owner and deep-copies the wrapped modifier.
		 */
		protected InnerOwnerModifier(InnerOwnerModifier pBaseModifier) {
			super();
			this.owner = pBaseModifier.owner;
			this.modifier = pBaseModifier.modifier.deepCopy();
		}

		public InnerOwnerModifier(IEntity owner, IEntityModifier modifier) {
			super();
			this.owner = owner;
			this.modifier = modifier;
		}

		@Override
		public IEntityModifier deepCopy()
				throws DeepCopyNotSupportedException {
			return new InnerOwnerModifier(this);
		}

		@Override
		public void reset() {
			modifier.reset();
		}

		@Override
		public boolean isFinished() {
			return modifier.isFinished();
		}

		@Override
		public boolean isRemoveWhenFinished() {
			return modifier.isRemoveWhenFinished();
		}

		@Override
		public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
			modifier.setRemoveWhenFinished(pRemoveWhenFinished);
		}

		@Override
		public float getSecondsElapsed() {
			return modifier.getSecondsElapsed();
		}

		@Override
		public float getDuration() {
			return modifier.getDuration();
		}

		@Override
		public float onUpdate(float pSecondsElapsed, IEntity pItem) {
			// pItem is ignored, so the wrapped modifier acts on owner, not on the entity it is
			// registered with.
			return modifier.onUpdate(pSecondsElapsed, owner);
		}

		@Override
		public void addModifierListener(
				IModifierListener<IEntity> pModifierListener) {
			modifier.addModifierListener(pModifierListener);
		}

		@Override
		public boolean removeModifierListener(
				IModifierListener<IEntity> pModifierListener) {
			return modifier.removeModifierListener(pModifierListener);
		}

	}

}
