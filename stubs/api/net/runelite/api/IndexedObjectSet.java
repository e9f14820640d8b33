// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface IndexedObjectSet<T> extends Iterable<T>
{
	T byIndex(int index);

	default Stream<T> stream()
	{
		return StreamSupport.stream(spliterator(), false);
	}
}
