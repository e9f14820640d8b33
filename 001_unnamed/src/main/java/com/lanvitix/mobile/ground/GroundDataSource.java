/*
 * Supplies what ground-item rules need from outside the client: vector matching for an item name,
 * a market price by item id, and group ironman status.
 */
package com.lanvitix.mobile.ground;

public interface GroundDataSource {
	final class MarketPrice {
		public final int state;
		public final int value;

		public MarketPrice(int state, int value) {
			this.state = state;
			this.value = value;
		}
	}

	boolean matchesVector(int configuredVector, String name, boolean members, boolean aggressive);

	MarketPrice marketPrice(int itemId);

	boolean groupIronman();
}
