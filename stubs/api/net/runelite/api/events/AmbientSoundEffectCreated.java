// Stand-in for the API, written from this project's callers.
package net.runelite.api.events;

import net.runelite.api.AmbientSoundEffect;

public class AmbientSoundEffectCreated
{
	private final AmbientSoundEffect ambientSoundEffect;

	public AmbientSoundEffectCreated(AmbientSoundEffect ambientSoundEffect) { this.ambientSoundEffect = ambientSoundEffect; }
}
