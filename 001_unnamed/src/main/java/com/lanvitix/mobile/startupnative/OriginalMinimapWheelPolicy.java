/*
 * Holds a 0/1 minimap wheel setting, enabled by default, and a static reference to the instance
 * last set. allowWheel consults that reference and allows the wheel when it is null.
 */
package com.lanvitix.mobile.startupnative;

import net.runelite.api.Client;

public final class OriginalMinimapWheelPolicy {
	private static volatile OriginalMinimapWheelPolicy current;

	private final Client client;
	private boolean enabled = true;

	public OriginalMinimapWheelPolicy(Client client) {
		if (client == null) throw new IllegalArgumentException("Actual Client required");
		this.client = client;
	}

	private void thread() {
		if (!client.isClientThread()) throw new IllegalStateException("Actual client thread required");
	}

	public void set(int value) {
		thread();
		enabled = value == 1;
		// Each set makes this instance the one allowWheel reads.
		current = this;
	}

	public int get() {
		thread();
		return enabled ? 1 : 0;
	}

	public void reset() {
		thread();
		enabled = true;
		// Only the instance allowWheel is reading clears the static reference.
		if (current == this) current = null;
	}

	public static boolean allowWheel() {
		OriginalMinimapWheelPolicy policy = current;
		if (policy == null) return true;
		// The thread check makes allowWheel throw when it is called off the client thread while a
		// policy is set.
		policy.thread();
		return policy.enabled;
	}
}
