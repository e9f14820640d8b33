// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public enum GrandExchangeOfferState
{
	EMPTY, BUYING, BOUGHT, SELLING, SOLD, CANCELLED_BUY, CANCELLED_SELL
}
