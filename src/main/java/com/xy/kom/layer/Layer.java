/*
 * Gives the overlay classes a common type over SmartEntity; both constructors pass straight to
 * SmartEntity's.
 */
package com.xy.kom.layer;

import com.xy.kom.scenes.SmartEntity;

/**
 * Base of the layers laid over a scene: bars, the loading circle and the dialogs. Like
 * SmartEntity it is a touch area that takes no touch until a subclass says so, and re-attaching a
 * child moves it instead of adding it twice.
 */
public class Layer extends SmartEntity {

	public Layer() {
		super();
	}

	public Layer(float pX, float pY) {
		super(pX, pY);
	}
}
