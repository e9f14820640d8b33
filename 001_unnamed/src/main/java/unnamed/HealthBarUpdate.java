package unnamed;

/**
 * A change of a health bar: at cycle the fill goes from health2 to health over cycleOffset
 * cycles. Fields are stored multiplied; read them through the getters.
 */
public class HealthBarUpdate extends LinkableNode {
	int cycle;
	int health;
	int health2;
	int cycleOffset;

	HealthBarUpdate(int cycle, int health, int health2, int cycleOffset) {
		this.cycle = cycle * -1110406903;
		this.health = health * -1380923459;
		this.health2 = health2 * 414936683;
		this.cycleOffset = cycleOffset * 930203877;
	}

	int getCycle() {
		return this.cycle * 1516623161;
	}

	int getHealth() {
		return this.health * -969200747;
	}
}
