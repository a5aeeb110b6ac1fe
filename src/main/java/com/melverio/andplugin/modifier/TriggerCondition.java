/*
 * Boolean check with no arguments, asked repeatedly until it returns true.
 */
package com.melverio.andplugin.modifier;

/**
 * Polled by TriggerModifier on every update until it holds.
 */
public interface TriggerCondition {

	public boolean satisfied();
}
