/*
 * Turns a rotated rectangle at a position into the axis-aligned box around it, and sets up a
 * 17-entry flag table once when the class loads. projectBounds reads the rectangle's offset and
 * half sizes through multipliers and takes two factors from the position's orientation. It places
 * the centre at the rotated offset from the world position, finds four corners from it and returns
 * their inclusive bounding box. The class cannot be instantiated.
 */
package unnamed;

public class SceneBounds {
	static final int LARGE_STEP = 512;
	static final int	SMALL_STEP		= 128;
	static final int	HALF_STEP		= 32;
	static final int	MEDIUM_STEP		= 256;
	static final int	TINY_STEP		= 64;
	static final int flagTable[] = new int[17];
	public static Context3 projectBounds(Position position, RotatedBounds rotatedbounds)
	{
		int side_x		=	       rotatedbounds.offsetX*-477613070;
		int side_y		=			 rotatedbounds.offsetY*1776427703;
		int depth_x		=			 rotatedbounds.halfWidth*-1259741417;
		int depth_y		=			 rotatedbounds.halfHeight*1554507704;
		int orient		=			 position.getOrientationChecked((byte) 43);
		int world_x		=			 position.getXChecked(1210473697);
		int world_y		=    position.getYChecked2((byte) -61);
		// Both factors come from the orientation and are used below as a sine and cosine pair to
		// rotate the offsets.
		double sin		=				 UserSettings.fixedPointValue(orient, (byte) 0x35);
		double cos		=				 FixedPointEffect.fixedToDouble(orient, 1832546646);
		int center_x	=			   (int)( ((double)side_x * sin) - ((double)side_y * cos) )+world_x;
		double depth_x_sin	=		 (double)depth_x * sin;
		double depth_y_cos	=		 cos * (double)depth_y;
		int center_y	=			   world_y + (int)((double)side_x * cos + (double)side_y * sin);
		// dx, dy and x, y are the two half-diagonals after rotation. With sin 0 and cos 1, dx =
		// −halfHeight, dy = halfWidth, x = halfHeight and y = −halfWidth.
		int dx					=			   (int)(depth_x_sin - depth_y_cos);
		double depth_x_cos	=		 (double)depth_x * cos;
		double depth_y_sin	=		 (double)depth_y * sin;
		int dy		       =		  (int)(depth_x_cos + depth_y_sin);
		int x           =          (int)(depth_y_cos + depth_x_sin);
		int y           =						 (int)(depth_y_sin - depth_x_cos);
		// the four corners of the rotated rectangle around the centre
		int corner0X     =           center_x - dx;
		int corner0Y     =           center_y + dy;
		int corner1X     =				 center_x + x;
		int corner1Y     =    			 center_y + y;
		int corner2X     =           center_x + dx;
		int  corner2Y    =           center_y - dy;
		int corner3X     =					 center_x - x;
		int corner3Y     =    			 center_y - y;
		int x_left    =        Math.min(corner0X, Math.min(corner1X, Math.min(corner2X, corner3X)));
		int x_right   =           Math.max(corner0X, Math.max(corner1X, Math.max(corner2X, corner3X)));
		int y_top     =        Math.min(corner0Y, Math.min(corner1Y, Math.min(corner2Y, corner3Y)));
		int y_bottom  =        	Math.max(corner0Y, Math.max(corner1Y, Math.max(corner2Y, corner3Y)));

		// Both ends count, so with sin 0 and cos 1 the box is 2·halfHeight + 1 wide and
		// 2·halfWidth + 1 high.
		int width			=							x_right - x_left + 1;
		int height		=    	y_bottom - y_top + 1;
		return Context3.create(x_left, y_top, width, height, -1316115372);
	}

	static int chunkOf(int in)
	{
		// An arithmetic shift, so 300 gives 2 + 1 = 3 and −1 gives −1 + 1 = 0.
		return (in >> 7) + 1;
	}
	static int chunkIndex(int in)
	{
		return (in >> 7) + 1;
	}

	SceneBounds() throws Throwable
	{
		// Always throws, so the class is used only through its static members.
		throw new Error();
	}

	static
	{
		flagTable[0] = 0b0000000000;
		// Sixteen offsets from 0 to 1920 in steps of 128, each stored at the slot that
		// IntHashIndex.chunkCount gives for it. Slot 0 is zeroed first but can still be
		// overwritten here.
		for(int offset = 0; offset < 2048; offset += SMALL_STEP)
		{
			int index = IntHashIndex.chunkCount(offset, (byte) 97);
			int flag_preset = 0;
			if(offset > 0 && offset < 1024)
			{
				flag_preset = 0b0100010000;
			}
			if(offset > 512 && offset < 1536)
			{
				flag_preset = flag_preset | 0b10001000000;
			}
			if(offset > 1024)
			{
				flag_preset = flag_preset | 0b1000100000;
			}
			if(offset > 1536 || offset < 512)
			{
				flag_preset = flag_preset | 0b100010000000;
			}
			if(offset == 0 || 1024 == offset)
			{
				flag_preset = flag_preset | 0b110000;
			}
			if(512 == offset || 1536 == offset)
			{
				flag_preset = flag_preset | 0b10010000000;
			}
			// For example, offset 768 meets only the first two ranges: 0b0100010000 |
			// 0b10001000000 = 1360. Offset 0 gets 0b100010000000 | 0b110000 = 2224.
			flagTable[index] = flag_preset;
		}
	}
}
