/*
 * A short-lived sprite that moves by its velocity on each update while visible. It hides itself
 * once its lived time in milliseconds reaches lifetime. Callers restart it by calling reset,
 * setting lifetime and velocity, and then making it visible.
 */
package com.tallator.barrrfull.component.effect;

import com.tallator.barrrfull.component.SpriteComponent;
import com.tallator.barrrfull.object.GameObject;

public class ParticleSpriteComponent extends SpriteComponent {
	public int lifetime = 100; // ms
	private long mTimeLived = 0; // ms
	public float velocityX = 0.0f;
	public float velocityY = 0.0f;

	public ParticleSpriteComponent(GameObject parent, int resourceId,
			float offsetX, float offsetY, float width, float height, int layer) {
		super(parent, resourceId, offsetX, offsetY, width, height, layer);
		this.visible = false;
		// Because lived time starts equal to the default lifetime, a particle made visible without
		// reset hides on its first update.
		mTimeLived = lifetime;
	}

	@Override
	public void update(float deltaT) {
		if (visible == true) {
			if (mTimeLived < lifetime) {
				mTimeLived += deltaT;

				// NOTE: dt is specified in milliseconds, and our
				// velocity in units per second, so we should
				// convert
				x += deltaT / 1000.0f * velocityX;
				y += deltaT / 1000.0f * velocityY;

				super.update(deltaT);
			} else {
				this.visible = false;
			}
		}
	}

	public void reset() {
		super.reset();
		this.velocityX = 0.0f;
		this.velocityY = 0.0f;
		this.mTimeLived = 0;
		this.visible = false;
	}
}
