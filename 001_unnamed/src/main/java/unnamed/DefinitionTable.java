/*
 * Holds an immutable pair of object references with order-sensitive, null-aware equality and
 * hashing, plus static slots for font metrics and a world list. A static routine rebuilds the
 * client's menu so that it holds just a cancel entry in slot 0.
 */
package unnamed;

import jvva.awt.FontMetrics;

public class DefinitionTable {

	static FontMetrics fontMetrics;
	public final Object first;
	public final Object second;
	public DefinitionTable(final Object first,final Object second)
	{
		this.first = first;
		this.second = second;
	}

	static WorldEntry[] worlds;

	/**
	 * String concatenation prints a null half as "null", so a pair of nulls reads "null, null".
	 */
	public String describe()	{ return first + ", " + second; }

	public String describeCopy()	{	return (first + ", " + second);	}
	@Override
	public String toString()	{
		try	{	return (first + ", " + second);	}	catch (final RuntimeException e)	{	throw ErrorWrapper.wrap(e, "vk.toString()");	}
	}
	@Override
	public boolean equals(final Object object)	{
		try	{
			// A null or non-pair argument gives false. Otherwise the halves are compared position
			// by position, so (a, b) equals (b, a) only when a equals b.
			if (object != null && object instanceof DefinitionTable) {
				final DefinitionTable t = (DefinitionTable)object;
				if (first == null) { if (t.first != null) return false; }	else if (!first.equals(t.first)) return false;
				if (second == null) {	if (t.second != null)	return false;	} else if (!second.equals(t.second)) return false;
				return true; }
			return false;
		} 	catch (final RuntimeException e) {	throw ErrorWrapper.wrap(e, "vk.equals()");	}	}	public boolean matchesPair(final Object object) {
		if (object != null && object instanceof DefinitionTable) {
			final DefinitionTable t = (DefinitionTable)object;
			if (first == null) { if (t.first != null)	return false;	}	else if (!first.equals(t.first))	return false;	if (second == null) {	if (t.second != null)	return false;	} else if (!second.equals(t.second)) { return false; }
			return true; }	return false;
	}	public boolean matchesPairAlt(final Object object) {	if (object != null && object instanceof DefinitionTable) {
		final DefinitionTable t = (DefinitionTable)object;
		if (first == null) {	if (t.first != null)	return false;	} else if (!first.equals(t.first)) {	return false; }
		if (second == null) {	if (t.second != null) {	return false;	} } else if (!second.equals(t.second))	return false;
		return true;	} return false;	}
	/**
	 * hash = h(first) + 31*h(second), with a null half adding 0. For example, hashes 2 and 3 give
	 * 2 + 93 = 95, the same as hashCode.
	 */
	public int pairHashCode() {	int hash = 0;
		if (first != null)	hash += first.hashCode();
		if (second != null)	hash += second.hashCode() * 31;
		return hash;
	}
	/**
	 * Uses a different multiplier from hashCode, so its values must not be mixed with hashCode
	 * values in one hashed structure.
	 */
	public int pairHashCodeSalted() {	int hash = 0;
		if (first != null)	hash += first.hashCode();
		if (second != null)	hash += second.hashCode() * -855052575;
		return hash; }
	@Override
	public int hashCode() {
		try {
			int hash = 0;
			if (first != null)	hash += first.hashCode();
			if (second != null)	hash += second.hashCode() * 31;
			return hash;
		} 	catch (RuntimeException e)	{	throw ErrorWrapper.wrap(e, "vk.hashCode()");	}	}

	/**
	 * Sets the count to 0, refreshes and closes the menu. It then fills slot 0 with the cancel
	 * text, opcode 1006, an empty target, no shift-click and no submenu. Only after that does it
	 * write the count and refresh again, so the second refresh sees the filled slot.
	 */
	static void resetSessionState(final byte by) {
		try {
			client.menu.count = 0;
			client.menu.refresh(-1);
			client.menuOpen = false;
			client.menu.identifiers[0] = -1;
			client.menu.options[0] = Constants2.TEXT_CANCEL;
			client.menu.targets[0] = "";
			client.menu.opcodes[0] = 1006;
			client.menu.shiftClicks[0] = false;
			client.menu.subMenus[0] = null;
			client.menu.count = -1286620329;
			client.menu.refresh(-1);
		} catch (final RuntimeException e) {	throw ErrorWrapper.wrap(e, "vk.li()");	}	}	}
