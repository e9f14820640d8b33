package unnamed;

/**
 * One health bar over an actor: its definition and the changes queued for it, oldest first. A
 * change applies from its cycle on; the bar shows the latest change that has begun.
 */
public class HealthBar extends LinkableNode {
	final int id;
	HealthBarDefinition definition;
	final LinkedQueue updates = new LinkedQueue();

	HealthBar(int id, HealthBarDefinition definition) {
		this.id = id;
		this.definition = definition;
	}

	/** Queues a change at cycle: from startFill to endFill over cycles; at most four are kept. */
	void put(int cycle, int cycles, int startFill, int endFill) {
		int count = 0;
		for (LinkableNode node = this.updates.first(); node != null; node = this.updates.next()) {
			++count;
		}
		if (count >= 4) {
			this.updates.first().unlink();
		}
		this.updates.add(new HealthBarUpdate(cycle, endFill, startFill, cycles));
	}

	/** The latest change begun by cycle, dropping the ones it replaces; null when none has begun. */
	HealthBarUpdate get(int cycle) {
		HealthBarUpdate current = null;
		for (HealthBarUpdate update = (HealthBarUpdate) this.updates.first(); update != null; update = (HealthBarUpdate) this.updates.next()) {
			if (update.getCycle() > cycle) {
				break;
			}
			if (current != null) {
				current.unlink();
			}
			current = update;
		}
		return current;
	}

	HealthBarUpdate computeBounds(int cycle, int guard) {
		return this.get(cycle);
	}

	boolean isExpired(int guard) {
		return this.updates.tail() == null;
	}
}
