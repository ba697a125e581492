/*
 * Keeps a fixed pool of ten particle sprites for floating selection feedback. Slots are reused
 * round-robin, so the eleventh spawn overwrites the first. update forwards every frame to each
 * pooled sprite, and each sprite moves and expires itself.
 */
package com.tallator.barrrfull.component.effect;

import com.tallator.barrrfull.component.GameComponent;
import com.tallator.barrrfull.object.Effects;
import com.tallator.barrrfull.system.RenderSystem;

public class SelectionFeedbackComponent extends GameComponent {

	private static final float SPRITE_SIZE = 32.0f;
	private static final int SPRITES = 10;

	private static final float SPEED = 75.0f;
	private static final int LIFETIME = 750;

	public static final int TILE_GOOD = 1;
	public static final int TILE_BAD = 2;

	private ParticleSpriteComponent[] mSprites = new ParticleSpriteComponent[SPRITES];
	/**
	 * The index starts at -1 so that the first spawnSprite call lands in slot 0.
	 */
	private int mLastUsedSpriteI = -1;

	public SelectionFeedbackComponent(Effects parent, int resourceId) {
		for (int i = 0; i < SPRITES; i++) {
			mSprites[i] = new ParticleSpriteComponent(parent, resourceId, 0, 0,
					SPRITE_SIZE, SPRITE_SIZE, RenderSystem.LAYER_INDICATIONS);
		}
	}

	@Override
	public void update(float deltaT) {
		for (int i = 0; i < SPRITES; i++) {
			mSprites[i].update(deltaT);
		}
	}

	public void spawnSprite(float x, float y, int tile) {
		// Get next slot, overwrite oldest
		mLastUsedSpriteI++;
		if (mLastUsedSpriteI >= SPRITES) {
			mLastUsedSpriteI = 0;
		}

		ParticleSpriteComponent sprite = mSprites[mLastUsedSpriteI];
		// Reset clears the old velocity and lived time before the new values are set.
		sprite.reset();
		sprite.lifetime = LIFETIME;
		sprite.velocityY = SPEED;
		sprite.visible = true;
		// Centres the 32-wide sprite on x; for example, x=100 gives a left edge of 84.
		sprite.x = x - SPRITE_SIZE / 2.0f;
		sprite.y = y;
		sprite.currentTile = tile;
	}
};
