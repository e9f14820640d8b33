// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface Node
{
	Node getNext();
	Node getPrevious();
	long getHash();
}
