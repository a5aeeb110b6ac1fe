/*
 * Stores a float as a three-decimal fixed-point int XORed with MAGIC_NUMBER; 1.2345 is kept as
 * 1235 and read back as 1.235.
 */
package com.xy.kom.kits;

public class SecurityFloat
{
	public static final int MAGIC_NUMBER = 30955;//0x78EB
	public static final float PRECISION = 1000;//固定精度
	private int _value;
	
	public void add(float val)
	{
		float src = this.get();
		float dst = src + val;
		this.set(dst);
	}

	public float get()
	{
		return (this._value ^ MAGIC_NUMBER)/PRECISION;
	}
	
	public void set(float val)
	{
		this._value = Math.round(val*PRECISION);
		this._value = this._value ^ MAGIC_NUMBER;
	}
}
