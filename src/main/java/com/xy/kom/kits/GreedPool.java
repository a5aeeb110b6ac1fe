/*
 * Unbounded pool: get hands out the first stored object or, when the pool is empty, a fresh one
 * from the generator, and put appends any non-null object without limit. Each pool prefills
 * initialCount objects and then adds itself to the shared ObjectPool._pools list, so resetAll can
 * clear every pool at once.
 */
package com.xy.kom.kits;

import java.util.ArrayList;
import java.util.List;

public class GreedPool<T> implements ObjectPool<T>
{
	public List<T> pool = new ArrayList<T>();
	public ObjectGenerator<T> generator;

	public GreedPool(ObjectGenerator<T> generator, int initialCount)
	{
		this.generator = generator;
		this.initPool(initialCount);
		this.registerSelf();
	}

	private void initPool(int initialCount)
	{
		if (initialCount <= 0)
			return;
		synchronized (pool)
		{
			for (int i = 0; i < initialCount; ++i)
			{
				pool.add(generator.newObject());
			}
		}
	}

	private void registerSelf()
	{
		synchronized (_pools)
		{
			_pools.add((ObjectPool<Object>) this);
		}
	}
	
	public T get()
	{
		synchronized (pool)
		{
			// An object is removed under the lock before it is returned, so no pooled object is
			// handed out twice.
			if(pool.isEmpty())
				return this.generator.newObject();
			else
				return pool.remove(0);
		}
	}

	/**
	 * ignore the null one
	 */
	public void put(T obj)
	{
		if (obj == null)
			return;
		synchronized (pool)
		{
			pool.add(obj);
		}
	}

	public static void resetAll()
	{
		synchronized (_pools)
		{
			for (int i = 0; i < _pools.size(); ++i)
			{
				_pools.get(i).reset();
			}
		}
	}
	
	@Override
	public void reset()
	{
		synchronized (pool)
		{
			pool.clear();
		}
	}

}
