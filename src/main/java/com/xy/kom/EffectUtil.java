/*
 * Builds timed effects on entities and either registers each one on its entity at once or, between
 * startQueue and executeQueue, collects them into a per-thread list. The effects cover alpha or
 * scale changes from the entity's current values, moves, camera pans, delayed calls and condition
 * waits. In queue mode each effect is wrapped with its own target entity, and the list becomes one
 * SeqModifier that runs the effects one after another on the entity given to startQueue. The queue
 * state lives in two ThreadLocals, so startQueue, the effect calls and executeQueue must all run
 * on the same thread.
 */
package com.xy.kom;

import com.melverio.andplugin.modifier.CameraCenterModifier;
import com.melverio.andplugin.modifier.DelayCallModifier;
import com.melverio.andplugin.modifier.ReuseMoveModifier;
import com.melverio.andplugin.modifier.TriggerCondition;
import com.melverio.andplugin.modifier.TriggerModifier;
import com.xy.kom.kits.ReflectUtil;

import d.a.a.e.e.a_2;
import d.a.a.e.e.k;
import d.a.a.e.e.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.anddev.andengine.util.modifier.IModifier;

public class EffectUtil {
    public static Timer timer = new Timer();
    /**
     * Effects queued on the current thread; null unless startQueue has run on this thread and the
     * queue has not yet been executed or cleared.
     */
    private static ThreadLocal<List<k>> taskList = new ThreadLocal<List<k>>();
    /**
     * Entity that will run the queued sequence; isInQueue tests only this value, so it switches
     * every effect method between queueing and immediate registration.
     */
    private static ThreadLocal<d.a.a.e.b_2> entity = new ThreadLocal<d.a.a.e.b_2>();

    public interface INSTANCES{
        interface COND{
            /**
             * Condition whose satisfied always returns false; blank passes it to blockUntil.
             */
            TriggerCondition NEVER = new TriggerCondition(){
                @Override
                public boolean satisfied() {
                    return false;
                }
            };
        }
        interface TASK{
            /**
             * Empty finish action, used by blockUntil and blank, which have nothing to run at the
             * end.
             */
            Runnable NOTHING = new Runnable(){
                public void run(){}
            };
        }
    }

    public interface MOVE{

    }

    /**
     * Forwards every call to a wrapped modifier but fixes the entity it is applied to, so a queue
     * run on one entity can still change another. The copy constructor shares the owner and
     * deep-copies the wrapped modifier.
     */
    public static class InnerOwnerModifier implements k{

        private final d.a.a.e.b_2 owner;
        private final k modifier;
        public InnerOwnerModifier(InnerOwnerModifier inner){
            this.owner = inner.owner;
            this.modifier = inner.modifier.deepCopy();
        }
        public InnerOwnerModifier(d.a.a.e.b_2 owner,k modifier){
            this.owner = owner;
            this.modifier = modifier;
        }

        public void addModifierListener(IModifier.b_2<d.a.a.e.b_2> entityModifierListener) {
            modifier.addModifierListener(entityModifierListener);
        }

        public float getDuration() {
            return modifier.getDuration();
        }

        public float getSecondsElapsed() {
            return modifier.getSecondsElapsed();
        }

        public boolean isFinished() {
            return modifier.isFinished();
        }

        public boolean isRemoveWhenFinished() {
            return modifier.isRemoveWhenFinished();
        }

        public boolean removeModifierListener(IModifier.b_2<d.a.a.e.b_2> entityModifierListener) {
            return modifier.removeModifierListener(entityModifierListener);
        }

        public void reset() {
            modifier.reset();
        }

        public void setRemoveWhenFinished(boolean isRemoveWhenFinished) {
            modifier.setRemoveWhenFinished(isRemoveWhenFinished);
        }

        public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
            return new InnerOwnerModifier(this);
        }

        // always updates the wrapped modifier on its own entity, not the one running the queue
        @Override
        public float onUpdate(float dt, d.a.a.e.b_2 item) {
            return modifier.onUpdate(dt, owner);
        }
    }

    /**
     * Wraps the effect with its own target because SeqModifier hands its running entity to every
     * step; remove-when-finished is set on the wrapper, which forwards it. Callers check isInQueue
     * first, since the list is null outside queue mode.
     */
    private static void addQueue(d.a.a.e.b_2 e,k modifier){
        k inner = new InnerOwnerModifier(e,modifier);
        inner.setRemoveWhenFinished(true);
        taskList.get().add(inner);
    }

    public static k alpha(d.a.a.e.b_2 e,float targetAlpha,int durationMS){
        // Milliseconds become seconds, so 750 gives 0.75.
        float duration = durationMS/1000f;
        // The start value is the entity's alpha at call time, not at the moment a queued step
        // begins.
        a_2 am= new a_2(duration, e.getAlpha(), targetAlpha);

        if(isInQueue()){
            addQueue(e, am);
        }else{
            e.registerEntityModifier(am);
        }
        return am;
    }

    /**
     * Adds a step that passes the never-satisfied condition and the empty task to blockUntil, with
     * duration in milliseconds.
     */
    public static k blank(d.a.a.e.b_2 e,int duration){
        return blockUntil(e,duration, INSTANCES.COND.NEVER);
    }
    public static k blockUntil(d.a.a.e.b_2 e,int duration,TriggerCondition cond){
        TriggerModifier modifier = new TriggerModifier(duration/1000f,cond,INSTANCES.TASK.NOTHING);

        if(isInQueue()){
            addQueue(e, modifier);
        }else{
            e.registerEntityModifier(modifier);
        }
        return modifier;
    }
    /**
     * Drops both thread-local values, so later effect calls on this thread register directly
     * again, and any queued steps are discarded without running.
     */
    public static void clearQueue(){
        taskList.set(null);
        entity.set(null);
    }
    /**
     * When the delay modifier finishes, methodName is called on obj through ReflectUtil with the
     * class, parameter types and arguments captured at call time.
     */
    public static k delayCall(final d.a.a.e.b_2 e,final Class<?> cls,final Object obj,final String methodName,final Class<?>[] parameterType,final Object[] parameters,int duration){
        Runnable onFinish = new Runnable(){
            @Override
            public void run() {
                ReflectUtil.invokeMethod(cls, obj, methodName, parameterType, parameters);
            }};
        return delayCall(e,onFinish,duration);
    }
    /**
     * Requires startQueue on this thread first, because entity.get() is dereferenced. Registers
     * one SeqModifier over the queued list on the start entity and then clears the thread's queue
     * state, while the sequence keeps the list. An empty queue gives a sequence that is finished
     * at once.
     */
    public static k executeQueue(){
        SeqModifier seq = new SeqModifier(taskList.get());
        entity.get().registerEntityModifier(seq);
        clearQueue();
        return seq;
    }
    /**
     * Unlike the other helpers, duration is already in seconds here and is passed on unchanged.
     */
    public static k fly(d.a.a.e.b_2 e,float duration,float x,float to){
        ReuseMoveModifier mm = new ReuseMoveModifier(duration, x,to);


        if(isInQueue()){
            addQueue(e, mm);
        }else{
            e.registerEntityModifier(mm);
        }
        return mm;
    }
    private static boolean isInQueue(){
        return entity.get()!=null;
    }
    /**
     * The pan starts from camera.t() and camera.u() of the activity's camera, read at call time
     * and passed as fromX and fromY.
     */
    public static k moveCamera(d.a.a.e.b_2 e,float toX,float toY,float speed){
        d.a.a.d.f.b_2 camera = AppContext.getActivity().getCamera();
        return moveCamera(e, camera.t(), camera.u(), toX, toY, speed);
    }
    public static k scale(d.a.a.e.b_2 e,float targetScaleX,float targetScaleY,int durationMS){
        float duration = durationMS/1000f;
        // Both start scales are read from the entity now, as in alpha.
        y am= new y(duration, e.getScaleX(), targetScaleX,e.getScaleY(),targetScaleY);

        if(isInQueue()){
            addQueue(e, am);
        }else{
            e.registerEntityModifier(am);
        }
        return am;
    }

    /**
     * Enters queue mode for this thread with a fresh list and the entity that will run it; calling
     * it again before executeQueue throws away what was queued.
     */
    public static void startQueue(d.a.a.e.b_2 e){
        taskList.set(new ArrayList<k>());
        entity.set(e);
    }
    /**
     * Like blockUntil, but runs onFinish instead of the empty task; duration is in milliseconds.
     */
    public static k trigger(d.a.a.e.b_2 e,int duration,TriggerCondition cond,Runnable onFinish){
        TriggerModifier modifier = new TriggerModifier(duration/1000f,cond,onFinish);

        if(isInQueue()){
            addQueue(e, modifier);
        }else{
            e.registerEntityModifier(modifier);
        }
        return modifier;
    }
    public static k delayCall(d.a.a.e.b_2 e,Runnable onFinish,int duration){
        DelayCallModifier modifier = new DelayCallModifier(duration/1000f,onFinish);

        if(isInQueue()){
            addQueue(e, modifier);
        }else{
            e.registerEntityModifier(modifier);
        }
        return modifier;
    }
    public static k moveCamera(d.a.a.e.b_2 e,float fromX,float fromY,float toX,float toY,float speed) {
        // Duration is the straight-line distance divided by speed: from (0,0) to (300,400) the
        // distance is 500, so speed 250 gives 2 seconds, and equal points give 0.
        float duration = (float) Math.sqrt((float) (Math.pow(toX-fromX, 2)+Math.pow(toY-fromY, 2)));
        CameraCenterModifier me = new CameraCenterModifier(duration/speed, AppContext.getActivity().getCamera(), toX,toY);

        if(isInQueue()){
            addQueue(e, me);
        }else{
            e.registerEntityModifier(me);
        }
        return me;
    }

    /**
     * Runs a list of modifiers one after another on the entity it is registered with, keeping the
     * index of the current step and a running total of elapsed time.
     */
    public static class SeqModifier implements k{

        private List<k> subModifiers;

        private int currentIndex;
        private float secondsElapsed;

        public SeqModifier(List<k> subModifiers){
            this.currentIndex = 0;
            this.secondsElapsed = 0;

            this.subModifiers = subModifiers;
        }

        @Override
        public float onUpdate(float dt, d.a.a.e.b_2 item) {
            // Once past the last step, updates do nothing and return 0; an empty list counts as
            // finished from the start.
            if(isFinished()){
                return 0;
            }
            // Only the current step receives this frame's dt, and the index advances when that
            // step reports finished, so the next step starts on the following update. With steps
            // of 0.5 s and 1 s and frames of 0.1 s, roughly the first five frames drive the first
            // step and later frames drive the second.
            float ret = subModifiers.get(currentIndex).onUpdate(dt,item);
            if(subModifiers.get(currentIndex).isFinished()){
                currentIndex++;
            }
            // Adds every frame's dt, including the frame that finished a step, to the total that
            // getSecondsElapsed returns.
            secondsElapsed += dt;
            return ret;
        }

        @Override
        public boolean isFinished() {
            return currentIndex>=subModifiers.size();
        }

        @Override
        public float getDuration() {
            return 0;
        }

        @Override
        public void addModifierListener(IModifier.b_2<d.a.a.e.b_2> iEntityModifierIListener) {

        }

        @Override
        public boolean removeModifierListener(IModifier.b_2<d.a.a.e.b_2> iEntityModifierIListener) {
            return true;
        }

        @Override
        public void setRemoveWhenFinished(boolean isRemoveWhenFinished) {

        }

        @Override
        public boolean isRemoveWhenFinished() {
            return true;
        }

        @Override
        public void reset() {
            currentIndex = 0;
            secondsElapsed = 0;
        }

        @Override
        public float getSecondsElapsed() {
            return secondsElapsed;
        }

        @Override
        public k deepCopy() throws IModifier.DeepCopyNotSupportedException {
            return null;
        }

    }
}
