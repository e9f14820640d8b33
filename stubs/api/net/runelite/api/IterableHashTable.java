// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.stream.Stream;

public interface IterableHashTable<T> extends Iterable<T>
{
	T get(long hash);
	Stream<T> stream();
}
