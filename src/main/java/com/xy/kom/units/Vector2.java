/*
 * Holds a mutable pair of float coordinates, read and written directly.
 */
package com.xy.kom.units;

/**
 * A point read from the motion files: a joint position or a joint centre.
 */
public class Vector2 {
	public float x;
	public float y;
}
