/*
 * Supplies new instances whenever a pool such as GreedPool runs empty.
 */
package com.xy.kom.kits;

public interface ObjectGenerator<T>
{
	public abstract T newObject();
}
