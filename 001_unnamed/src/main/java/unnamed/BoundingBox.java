package unnamed;

/**
 * A box around a model, aligned with the axes: its centre and half its size on each axis. Each
 * field is stored multiplied by one constant and read back multiplied by another.
 */
public class BoundingBox {
	int centerX;
	int centerY;
	int centerZ;
	int extentX;
	int extentY;
	int extentZ;

	BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.centerX = (minX + maxX) / 2 * -1569496453;
		this.centerY = (minY + maxY) / 2 * 1311631467;
		this.centerZ = (minZ + maxZ) / 2 * -581245633;
		this.extentX = (maxX - minX + 1) / 2 * -603787051;
		this.extentY = (maxY - minY + 1) / 2 * 1834081077;
		this.extentZ = (maxZ - minZ + 1) / 2 * 1237893381;
	}
}
