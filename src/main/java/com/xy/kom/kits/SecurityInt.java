/*
 * Keeps an int XORed with MAGIC_NUMBER; applying the same XOR again undoes it, so get returns
 * exactly what set stored.
 */
package com.xy.kom.kits;

public class SecurityInt
{
	public static final int MAGIC_NUMBER = 30955;
	private int _value;
	
	public void add(int val)
	{
		int src = this.get();
		int dst = src + val;
		this.set(dst);
	}
	
	public int get()
	{
		return this._value ^ MAGIC_NUMBER;
	}
	
	public void set(int val)
	{
		this._value = val ^ MAGIC_NUMBER;
	}
}
