package unnamed;

/**
 * The footprint of a world entity relative to its position: the centre offset (offsetX, offsetY)
 * and the half extents, all turned with the entity's orientation. Fields are stored multiplied;
 * readers multiply by the decode constants, as ColorDefinition.projectBounds does.
 */
public class RotatedBounds {
	int offsetX;
	int offsetY;
	int halfWidth;
	int halfHeight;

	RotatedBounds(int offsetX, int offsetY, int halfWidth, int halfHeight) {
		this.offsetX = offsetX * -892504499;
		this.offsetY = offsetY * 1767267079;
		this.halfWidth = halfWidth * 662128807;
		this.halfHeight = halfHeight * -27425345;
	}
}
