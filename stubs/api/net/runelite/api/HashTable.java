// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface HashTable<T extends Node> extends Iterable<T>
{
	T get(long hash);
}
