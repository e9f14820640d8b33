// Stand-in for the API, written from this project's callers: the companion class that holds
// IndexedObjectSet's default method bodies in its desugared form (the client calls it directly).
package net.runelite.api;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class IndexedObjectSet$_CC
{
	public static Spliterator $default$spliterator(IndexedObjectSet set)
	{
		return Spliterators.spliteratorUnknownSize(set.iterator(), 0);
	}

	public static Stream $default$stream(IndexedObjectSet set)
	{
		return StreamSupport.stream(set.spliterator(), false);
	}
}
