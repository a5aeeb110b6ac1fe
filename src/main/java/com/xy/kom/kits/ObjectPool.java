/*
 * Contract for pools of reusable objects, plus one global list that implementations register in.
 * GreedPool adds itself to this list on construction, and GreedPool.resetAll walks it. GreedPool
 * locks the list while adding to it and while iterating over it.
 */
package com.xy.kom.kits;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of reusable objects. All created pools are kept in {@link #_pools}.
 */
public interface ObjectPool<T>
{
	public static List<ObjectPool<Object>> _pools = new ArrayList<ObjectPool<Object>>();
	
	/**
	 * get one non-duplicated element from pool.
	 */
	abstract public T get();
	
	/**
	 * give back one element to the pool, possibility discard.
	 */
	abstract public void put(T obj);

	/**
	 * reset the pool, e.g, clean the pool inside.
	 */
	abstract public void reset();
	
	/**
	 * Every message starts with MESSAGE; a detail is appended after a colon, as in MESSAGE +
	 * ":timeout".
	 */
	static class NoMoreInstanceException extends Exception
	{
		private static final long serialVersionUID = 7894111817919804999L;
		public static final String MESSAGE = "Can not get a object, the pool is dry and the generator return nothing or cause a exception";
		
		public NoMoreInstanceException()
		{
			super(MESSAGE);
		}
		
		public NoMoreInstanceException(String detailMessage)
		{
			super(MESSAGE + ":" + detailMessage);
		}
		
		public NoMoreInstanceException(Throwable cause)
		{
			super(MESSAGE, cause);
		}
		
		public NoMoreInstanceException(String detailMessage, Throwable cause)
		{
			super(MESSAGE + ":" + detailMessage, cause);
		}
	}
}
