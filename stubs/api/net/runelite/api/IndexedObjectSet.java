// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.stream.Stream;

public interface IndexedObjectSet<T> extends Iterable<T>
{
	T byIndex(int index);

	default Stream<T> stream()
	{
		return IndexedObjectSet$_CC.$default$stream(this);
	}
}
