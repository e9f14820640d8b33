/**
 * Breadth-first searches centred on a start tile in a PathGrid: each search dequeues tiles, stops
 * at the first one MessageTemplate.handleTouch accepts, and enqueues up to eight neighbours whose
 * CollisionMap tests leave the footprint unblocked, recording a distance and a back-pointing
 * direction flag for each. The findPath methods reset the grid, pick a search by size and, when
 * nothing matched and partial paths are allowed, choose the reached tile nearest a rectangle taken
 * from the template. They then follow the flags back to the start and write the turn points into
 * the caller's arrays. findPathSafe uses the grid the init methods put in searchers.
 */
public class PathFinder {

	public static final int MAX_STEPS = 12;
	/**
	 * searchReachable hands this to handleTouch as the footprint size, so its flood treats the
	 * mover as a single tile.
	 */
	public static final int MODE_SINGLE = 1;
	public static final int MAGIC_CODE = 1339;
		public static final int VISITED_MARK = 99;

		/**
		 * Array of grids the instance entry point draws from; findPathSafe reads element 0, so one
		 * of the init methods must run first. Until then the field is null, and the resulting
		 * NullPointerException surfaces through findPathSafe's catch as a wrapped exception.
		 */
		PathGrid[] searchers;

		/**
		 * Static single-tile flood working directly on the grid's arrays. It returns true at the
		 * first dequeued tile handleTouch accepts, after passing that tile to setOriginChecked,
		 * and false once the queue drains, passing the last dequeued tile instead. It does not
		 * call resetChecked, so flags left non-zero by an earlier run make those cells count as
		 * visited here.
		 */
		public static boolean searchReachable(PathFinder pathFinder, int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid) {
			if (null == pathFinder) {
				return pathFinder.searchAlt(x, x, template, map, grid);
			}
			// Grid rows and columns; the start sits at their midpoint, so the flood can reach
			// about half the grid in each direction before the bounds checks stop it.
			int mapSize = grid.getRowCount((byte) 22);
			int mapHeight = grid.getColumnCount((byte) 19);
			int[][] distances = grid.getDistances(-1171029272);
			int[][] flags = PathGrid.flagsOf(grid, 1494487);
			int[] queueX = grid.getNodes(-141042773);
			int[] queueY = grid.getQueueCosts(-2044769664);
			// Queue positions wrap as mask & (pos + 1), since + binds tighter than &. Example:
			// with a mask of 4095, position 4095 becomes 4096 & 4095 = 0, so queueX and queueY act
			// as a ring.
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			// sourceX/sourceY is the absolute tile stored at grid index (0,0), so local = absolute
			// - source puts the start at (midX, midY). Example: mapSize 104 and x 3200 give midX
			// 52 and sourceX 3148, and x 3201 maps to column 53.
			int sourceX = x - midX;
			int sourceY = y - midY;
			// A non-zero flag means visited; marking the start stops every neighbour test from
			// re-enqueueing it. Backtracking halts on reaching the start before it would read this
			// mark.
			flags[midX][midY] = 1379633071;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			// readPos == writePos means the ring is empty, so the loop ends once every enqueued
			// tile has been expanded.
			int readPos = 0;
			int writePos = 1;
			// breadth-first flood; each flag records the step that leads back toward the start
			while (readPos != writePos) {
				// Tiles leave the ring in the order they entered, so distances come out
				// non-decreasing and the first accepted tile is one reached in the fewest moves,
				// counting a diagonal as one move.
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = queueMask & readPos + 1;
				// rawX/rawY are offsets from the collision map's base, the frame testFlag takes;
				// localX/localY index the grid arrays. The two frames are anchored at different
				// points, so each neighbour test uses both.
				int rawX = x - map.getBaseX((byte) -39);
				int rawY = y - map.getBaseYAt(-950365303);
				int localX = x - sourceX;
				int localY = y - sourceY;
				// The goal test runs when a tile is dequeued, so the start is tested first: a
				// start that already satisfies the template returns true with no moves.
				if (template.handleTouch(MODE_SINGLE, x, y, map, -234138505)) {
					grid.setOriginChecked(x, y, -1699017903);
					return true;
				}
				// A cell is written only while its flag is 0, so its distance is fixed once, at
				// its first and therefore shortest discovery.
				int nextDistance = 1 + distances[localX][localY];
				// West: enqueued when inside the grid, unvisited and not blocked according to
				// testFlag. Flag 2 tells the backtrack to step x+1 from that cell back toward this
				// tile.
				if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1271382677, (short) 5015)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextDistance;
				}
				// East: the bound mapSize-1 keeps localX+1 a valid index. Flag 8 tells the
				// backtrack to step x-1.
				if (localX < -1 + mapSize && flags[localX + 1][localY] == 0 && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 17011)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = writePos + 1 & queueMask;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextDistance;
				}
				// Neighbour at y-1; flag 1 makes the backtrack step y+1.
				if (localY > 0 && flags[localX][localY - 1] == 0 && !map.testFlag(rawX, rawY - 1, 1234245482, (short) 15991)) {
					queueX[writePos] = x;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY - 1] = 1;
					distances[localX][-1 + localY] = nextDistance;
				}
				// Neighbour at y+1; flag 4 makes the backtrack step y-1.
				if (localY < -1 + mapHeight && flags[localX][localY + 1] == 0 && !map.testFlag(rawX, rawY + 1, 1076101408, (short) 14277)) {
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY + 1] = 4;
					distances[localX][localY + 1] = nextDistance;
				}
				// Diagonal to (x-1, y-1): the diagonal tile and both orthogonal tiles between must
				// pass testFlag, so a move never slips past a blocked corner. Flag 3 is 2|1,
				// sending the backtrack to x+1, y+1.
				if (localX > 0 && localY > 0 && flags[localX - 1][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY - 1, -625899176, (short) 20649) && !map.testFlag(rawX - 1, rawY, -996569778, (short) 22812) && !map.testFlag(rawX, rawY - 1, 1076101378, (short) 8378)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = writePos + 1 & queueMask;
					flags[localX - 1][localY - 1] = 3;
					distances[localX - 1][localY - 1] = nextDistance;
				}
				// Diagonal to (x+1, y-1) under the same three-tile rule; flag 9 = 8|1 sends the
				// backtrack to x-1, y+1.
				if (localX < -1 + mapSize && localY > 0 && flags[localX + 1][localY - 1] == 0 && !map.testFlag(rawX + 1, rawY - 1, 765901425, (short) 10512) && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 14367) && !map.testFlag(rawX, rawY - 1, -233846050, (short) 8537)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = -1 + y;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY - 1] = 9;
					distances[localX + 1][localY - 1] = nextDistance;
				}
				// Diagonal to (x-1, y+1); flag 6 = 2|4 sends the backtrack to x+1, y-1.
				if (localX > 0 && localY < mapHeight - 1 && flags[localX - 1][localY + 1] == 0 && !map.testFlag(rawX - 1, rawY + 1, -13694481, (short) 11970) && !map.testFlag(rawX - 1, rawY, 1197368275, (short) 29085) && !map.testFlag(rawX, rawY + 1, 1076101408, (short) 10862)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY + 1] = 6;
					distances[localX - 1][localY + 1] = nextDistance;
				}
				// Diagonal to (x+1, y+1); flag 12 = 8|4 sends the backtrack to x-1, y-1.
				if (localX < -1 + mapSize && localY < mapHeight - 1 && flags[1 + localX][localY + 1] == 0 && !map.testFlag(rawX + 1, rawY + 1, -672918442, (short) 7237) && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 14402) && !map.testFlag(rawX, rawY + 1, 671104681, (short) 28789)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY + 1] = 12;
					distances[1 + localX][localY + 1] = nextDistance;
				}
			}
			// No tile matched: x and y still hold the last tile dequeued, and that is what gets
			// stored.
			grid.setOriginChecked(x, y, -988616348);
			return false;
		}

		/**
		 * Static pathfinder: resets the grid, floods with the search that fits the size (1 uses
		 * searchUnitChecked, 2 uses searchSize2Checked, others searchWithStep), then turns the
		 * direction flags into turn-point waypoints in xOut/yOut. Returns the waypoint count; 0
		 * when the end tile is the start; -1 when nothing matched and allowPartial is false, or
		 * when no reached tile lies in the fallback window.
		 */
		public static int findPathNearest(PathFinder pathFinder, int x, int y, int size, MessageTemplate template, CollisionMap map, boolean allowPartial, int[] xOut, int[] yOut, PathGrid grid) {
			if (null == pathFinder) {
				pathFinder.initSearchBuffersChecked(x);
			}
			// Must come before the flood: the searches enqueue only cells whose flag is 0 and
			// never clear the arrays themselves.
			grid.resetChecked(-150886999);
			int mapSize = grid.getRowCount((byte) 99);
			int mapHeight = grid.getColumnCount((byte) 101);
			int[][] distances = grid.getDistances(-452825900);
			int[][] flags = PathGrid.flagsOf(grid, -234236804);
			// The queue arrays are reused after the search as the waypoint list; the search has
			// finished with them by then.
			int[] hmm = grid.getNodes(-1438273355);
			int[] hrm = grid.getQueueCosts(-1905170932);
			// The guard arguments here meet each search's check: searchWithStep requires exactly
			// 1, and searchUnitChecked requires a value below its threshold, which this one is.
			boolean searchMatch = (size == 1 ? pathFinder.searchUnitChecked(x, y, template, map, grid, -1640007738) : (size == 2 ? pathFinder.searchSize2Checked(x, y, template, map, grid, -772174317) : pathFinder.searchWithStep(x, y, size, template, map, grid, (byte) 1)));
			// Recomputed exactly as the search did, so originX - sourceX lands on the same grid
			// column the flags were written in.
			int sourceX = x - (mapSize >> 1);
			int sourceY = y - (mapHeight >> 1);
			// The grid's origin is used as the path end when the flood matched; the fallback below
			// may replace it.
			int originX = grid.getOriginX(982715224);
			int originY = grid.getOriginY(-744024149);
			if (!searchMatch) {
				// Without allowPartial an unmatched flood means no path at all.
				if (!allowPartial) {
					return -1;
				}
				// The template's fields, each scaled by a fixed multiplier, give the target
				// rectangle as the gap code below treats it: low corner (centerX, centerY), width
				// sizeX and height sizeY.
				int centerX = template.offsetY * -1407500511;
				int centerY = template.height * -475324681;
				int sizeX = template.offsetX * 1740952503;
				int sizeY = template.width * 1789250817;
				// bestCost tracks the squared gap to the rectangle and bestDist the flood distance
				// used to break ties; MAX_VALUE means no candidate yet.
				int bestCost = Integer.MAX_VALUE;
				int bestDist = Integer.MAX_VALUE;
				// Scans a 21 by 21 window from centerX-10 to centerX+10 and centerY-10 to
				// centerY+10, both ends inclusive.
				for (int tx = centerX - 10; tx <= centerX + 10; ++tx) {
					for (int ty = centerY - 10; ty <= 10 + centerY; ++ty) {
						int gridX = tx - sourceX;
						int gridY = ty - sourceY;
						// Skips cells outside the grid and cells whose stored distance is 100 or
						// more, so only cells with a small recorded distance can become the end
						// tile.
						if (gridX >= 0 && gridY >= 0 && gridX < mapSize && gridY < mapHeight && distances[gridX][gridY] < 100) {
							int dx;
							// dx is the gap from tx to the span centerX..centerX+sizeX-1 and is 0
							// inside it. Example: centerX 10 and sizeX 2 cover 10..11, so tx 13
							// gives 2 and tx 7 gives 3.
							if (tx < centerX) {
								dx = centerX - tx;
							} else if (tx > centerX + sizeX - 1) {
								dx = tx - (-1 + (centerX + sizeX));
							} else {
								dx = 0;
							}
							int dy;
							// dy follows the same rule on the vertical span
							// centerY..centerY+sizeY-1.
							if (ty < centerY) {
								dy = centerY - ty;
							} else if (ty > -1 + (centerY + sizeY)) {
								dy = ty - (-1 + (centerY + sizeY));
							} else {
								dy = 0;
							}
							// Squared straight-line gap; comparing squares gives the same order as
							// comparing distances. Example: dx 2 and dy 3 give 13.
							int dist = dx * dx + dy * dy;
							// A smaller gap wins; on an equal gap the shorter flood distance wins,
							// and if both tie the cell scanned first stays.
							if (dist < bestCost || (dist == bestCost && distances[gridX][gridY] < bestDist)) {
								bestDist = distances[gridX][gridY];
								originX = tx;
								bestCost = dist;
								originY = ty;
							}
						}
					}
				}
				// Still MAX_VALUE means no window cell passed the filter.
				if (Integer.MAX_VALUE == bestCost) {
					return -1;
				}
			}
			// build reverse path: backtrack from destination to source, compress runs
			if (x == originX && originY == y) {
				xOut[0] = originX;
				yOut[0] = originY;
				return 0;
			}
			// The list begins with the end tile; more entries are added only where the backtracked
			// direction changes.
			hmm[0] = originX;
			hrm[0] = originY;
			// -sourceX - (-originX) equals originX - sourceX, the end tile's grid column.
			int dir = flags[-sourceX - (-originX)][-sourceY - (-originY)];
			int prevDir = dir;
			int compressed = 1;
			// Walk back by the flags: bit 2 steps x+1, bit 8 x-1, bit 1 y+1, bit 4 y-1, so a
			// diagonal flag moves both axes at once. Each flag was written when its cell was found
			// from a neighbour, so the walk retraces the flood to the start.
			while (x != originX || originY != y) {
				// The tile where the direction changes is kept, so straight runs shrink to their
				// ends. Example: start (0,0) and end (3,0) reached by three east moves: each flag
				// is 8, no change occurs, and the list holds only (3,0).
				if (dir != prevDir) {
					hmm[compressed] = originX;
					hrm[compressed] = originY;
					compressed++;
					prevDir = dir;
				}
				if ((dir & 2) != 0) {
					originX++;
				} else if ((dir & 8) != 0) {
					originX--;
				}
				if ((dir & 1) != 0) {
					originY++;
				} else if ((dir & 4) != 0) {
					originY--;
				}
				dir = flags[originX - sourceX][originY - sourceY];
			}
			// The list was built end first; reading from index compressed-1 down to 0 reverses it,
			// so xOut[0] is the waypoint nearest the start. The start itself never appears.
			int step = 0;
			int outputPos = -1 + compressed;
			while (true) {
				// compressed counts the entries left to copy; reaching 0 means the whole list is
				// out and step is the count.
				if (compressed <= 0) {
					return step;
				}
				xOut[step] = hmm[outputPos];
				yOut[step] = hrm[outputPos];
				step++;
				// Stops when xOut is full, cutting a long path to its first xOut.length waypoints;
				// yOut must be at least as long as xOut.
				if (step >= xOut.length) {
					return step;
				}
				--compressed;
				--outputPos;
			}
		}

		/**
		 * Follows the same steps as findPathNearest: reset, search chosen by size, optional
		 * nearest-tile fallback, then the flag backtrack with turn compression and start-first
		 * output. The return values carry the same meaning.
		 */
		public static int findPathNearestAlt(PathFinder pathFinder, int x, int y, int size, MessageTemplate template, CollisionMap map, boolean allowPartial, int[] xOut, int[] yOut, PathGrid grid) {
			if (null == pathFinder) {
				pathFinder.searchSize2Checked(x, x, template, map, grid, x);
			}
			// Runs before the search, which never clears the arrays itself and treats any non-zero
			// flag as visited.
			grid.resetChecked(-1047682110);
			int mapSize = grid.getRowCount((byte) 52);
			int mapHeight = grid.getColumnCount((byte) 58);
			int[][] distances = grid.getDistances(714817966);
			int[][] flags = PathGrid.flagsOf(grid, -707031573);
			int[] hmm = grid.getNodes(980922422);
			int[] hrm = grid.getQueueCosts(-1718985881);
			// Sizes 1 and 2 have dedicated floods; every other size, including 0 or negative
			// values, goes to searchWithStep.
			boolean searchMatch = (1 == size ? pathFinder.searchUnitChecked(x, y, template, map, grid, -2088150781) : (size == 2 ? pathFinder.searchSize2Checked(x, y, template, map, grid, 1701408404) : pathFinder.searchWithStep(x, y, size, template, map, grid, (byte) 1)));
			int sourceX = x - (mapSize >> 1);
			int sourceY = y - (mapHeight >> 1);
			int originX = grid.getOriginX(-561327269);
			int originY = grid.getOriginY(-744024149);
			if (!searchMatch) {
				if (!allowPartial) {
					// Returns -1 at once when partial paths are not wanted.
					return -1;
				}
				int centerX = template.offsetY * -1407500511;
				int centerY = template.height * -475324681;
				int sizeX = template.offsetX * 1740952503;
				int sizeY = template.width * 1789250817;
				int bestCost = Integer.MAX_VALUE;
				int bestDist = Integer.MAX_VALUE;
				// Window scan around the rectangle's low corner; each inner pass keeps tx fixed
				// and walks ty upward, so ties go to the lowest tx, then the lowest ty.
				for (int tx = centerX - 10; tx <= centerX + 10; ++tx) {
					for (int ty = centerY - 10; ty <= 10 + centerY; ++ty) {
						int gridX = tx - sourceX;
						int gridY = ty - sourceY;
						// A stored distance of 100 or more excludes the cell, as does any index
						// outside the grid.
						if (gridX >= 0 && gridY >= 0 && gridX < mapSize && gridY < mapHeight && distances[gridX][gridY] < 100) {
							int dx;
							if (tx < centerX) {
								dx = centerX - tx;
							} else if (tx > centerX + sizeX - 1) {
								dx = tx - (-1 + (centerX + sizeX));
							} else {
								dx = 0;
							}
							int dy;
							if (ty < centerY) {
								dy = centerY - ty;
							} else if (ty > -1 + (centerY + sizeY)) {
								dy = ty - (-1 + (centerY + sizeY));
							} else {
								dy = 0;
							}
							int dist = dx * dx + dy * dy;
							// The candidate becomes the end tile when its squared gap is smaller,
							// or equal with a shorter flood distance.
							if (dist < bestCost || (dist == bestCost && distances[gridX][gridY] < bestDist)) {
								bestDist = distances[gridX][gridY];
								originX = tx;
								bestCost = dist;
								originY = ty;
							}
						}
					}
				}
				if (Integer.MAX_VALUE == bestCost) {
					return -1;
				}
			}
			// build reverse path: backtrack from destination to source, compress runs
			if (x == originX && originY == y) {
				xOut[0] = originX;
				yOut[0] = originY;
				return 0;
			}
			hmm[0] = originX;
			hrm[0] = originY;
			// Reads the end tile's direction; prevDir starts equal to it so the end tile is not
			// stored twice.
			int dir = flags[originX - sourceX][-sourceY + originY];
			int prevDir = dir;
			int compressed = 1;
			// Runs until the walk reaches the start tile; the flags form a chain back to it
			// because each was set from the cell that discovered it.
			while (x != originX || originY != y) {
				if (dir != prevDir) {
					hmm[compressed] = originX;
					hrm[compressed] = originY;
					compressed++;
					prevDir = dir;
				}
				if ((dir & 2) != 0) {
					originX++;
				} else if ((dir & 8) != 0) {
					originX--;
				}
				if ((dir & 1) != 0) {
					originY++;
				} else if ((dir & 4) != 0) {
					originY--;
				}
				dir = flags[originX - sourceX][-sourceY + originY];
			}
			// Copies the waypoint list out in reverse, stopping early when xOut fills.
			int step = 0;
			int outputPos = -1 + compressed;
			while (true) {
				if (compressed <= 0) {
					return step;
				}
				xOut[step] = hmm[outputPos];
				yOut[step] = hrm[outputPos];
				step++;
				if (step >= xOut.length) {
					return step;
				}
				--compressed;
				--outputPos;
			}
		}

		/**
		 * Replaces searchers with a one-element array holding a new PathGrid whose dimensions come
		 * from KeySize.MEDIUM_LOW's width and height, each scaled by a fixed multiplier; any grid
		 * held before is dropped.
		 */
		public void initSearchBuffers() {
			searchers = new PathGrid[1];
			KeySize defaultSize = KeySize.MEDIUM_LOW;
			searchers[0] = new PathGrid(defaultSize.width * 1934162049, defaultSize.height * -1289016071);
		}

		/**
		 * Flood for a size-by-size mover whose footprint covers rawX..rawX+size-1 by
		 * rawY..rawY+size-1 from the tile being expanded. dummy must equal 1; any other value
		 * throws IllegalStateException on the first pass, which the catch rethrows wrapped.
		 * Returns true at the first tile handleTouch accepts for this size.
		 */
		final boolean searchWithStep(int x, int y, int size, MessageTemplate template, CollisionMap map, PathGrid grid, byte dummy) {
			try {
				int mapSize = grid.getRowCount((byte) 10);
				int mapHeight = grid.getColumnCount((byte) 54);
				int[][] distances = grid.getDistances(1386843217);
				int[][] flags = PathGrid.flagsOf(grid, -1982962644);
				int[] queueX = grid.getNodes(1105174034);
				int[] queueY = grid.getQueueCosts(-1818011635);
				int queueMask = PathGrid.maskOf(grid, -591190651);
				int midX = mapSize >> 1;
				int midY = mapHeight >> 1;
				int sourceX = x - midX;
				int sourceY = y - midY;
				// The start is marked so no neighbour test re-enqueues it.
				flags[midX][midY] = 99;
				distances[midX][midY] = 0;
				queueX[0] = x;
				queueY[0] = y;
				int writePos = 1;
				int readPos = 0;
				outer_loop:
					while (readPos != writePos) {
						// The queue holds the start on entry, so this check always runs at least
						// once and a wrong dummy always throws.
						if (dummy != 1) {
							throw new IllegalStateException();
						}
						x = queueX[readPos];
						y = queueY[readPos];
						readPos = readPos + 1 & queueMask;
						int rawX = x - map.getBaseX((byte) -103);
						int rawY = y - map.getBaseYAt(-1165757967);
						// Grid indices track the footprint's low corner; the bounds below subtract
						// size so the far corner also stays in the grid.
						int localY = y - sourceY;
						int localX = x - sourceX;
						// Accepts a tile using the mover's size, so the goal test sees the whole
						// footprint.
						if (template.handleTouch(size, x, y, map, 1080707298)) {
							grid.setOriginChecked(x, y, -1657896672);
							return true;
						}
						int nextCost = 1 + distances[localX][localY];
						// a blocked edge tile only cancels the direction being tested
						left: if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 7760) && !map.testFlag(rawX - 1, rawY + size - 1, 1076101432, (short) 31383)) {
							// For a west move the column rawX-1 must be open on all size rows: the
							// condition tested rows rawY and rawY+size-1, and this loop covers the
							// rows between. Example: size 3 adds row rawY+1; size 2 adds none.
							for (int i = 1; i < size - 1; ++i) {
								if (map.testFlag(rawX - 1, rawY + i, 1076101438, (short) 20535)) {
									break left;
								}
							}
							queueX[writePos] = x - 1;
							queueY[writePos] = y;
							writePos = writePos + 1 & queueMask;
							flags[localX - 1][localY] = 2;
							distances[-1 + localX][localY] = nextCost;
						}
						// East: localX < mapSize - size keeps the moved footprint's far column
						// inside the grid; the tested column is rawX+size, just past the right
						// edge.
						right: if (localX < mapSize - size && flags[localX + 1][localY] == 0 && !map.testFlag(size + rawX, rawY, 1076101507, (short) 21224) && !map.testFlag(rawX + size, rawY + size - 1, 1076101600, (short) 24824)) {
							for (int i = 1; i < size - 1; ++i) {
								if (map.testFlag(size + rawX, i + rawY, 1076101603, (short) 22001)) {
									break right;
								}
							}
							queueX[writePos] = x + 1;
							queueY[writePos] = y;
							writePos = queueMask & writePos + 1;
							flags[1 + localX][localY] = 8;
							distances[localX + 1][localY] = nextCost;
						}
						// South: row rawY-1 must be open from rawX to rawX+size-1, the two ends in
						// the condition and the middle in the loop.
						down: if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 1076101390, (short) 32473) && !map.testFlag(-1 + size + rawX, rawY - 1, 1076101507, (short) 14116)) {
							for (int i = 1; i < size - 1; ++i) {
								if (map.testFlag(i + rawX, rawY - 1, 1076101519, (short) 14052)) {
									break down;
								}
							}
							queueX[writePos] = x;
							queueY[writePos] = y - 1;
							writePos = queueMask & writePos + 1;
							flags[localX][localY - 1] = 1;
							distances[localX][localY + -1] = nextCost;
						}
						// North: row rawY+size, just past the footprint, must be open across its
						// width.
						up: if (localY < mapHeight - size && flags[localX][localY + 1] == 0 && !map.testFlag(rawX, size + rawY, 1076101432, (short) 19389) && !map.testFlag(-1 + size + rawX, size + rawY, 1076101600, (short) 6154)) {
							for (int i = 1; i < size - 1; ++i) {
								if (map.testFlag(rawX + i, rawY + size, 1076101624, (short) 16883)) {
									break up;
								}
							}
							queueX[writePos] = x;
							queueY[writePos] = y + 1;
							writePos = queueMask & writePos + 1;
							flags[localX][1 + localY] = 4;
							distances[localX][1 + localY] = nextCost;
						}
						// Diagonal to x-1, y-1: the corner tile here, then the loop covers column
						// rawX-1 from rawY to rawY+size-2 and row rawY-1 from rawX to rawX+size-2,
						// the L-shaped band the moved footprint newly covers. Example: size 2
						// tests (rawX-1,rawY-1), (rawX-1,rawY) and (rawX,rawY-1).
						downLeft: if (localX > 0 && localY > 0 && flags[localX - 1][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 8814)) {
							for (int i = 1; i < size; ++i) {
								if (map.testFlag(rawX - 1, rawY - 1 + i, 1076101438, (short) 16068)) {
									break downLeft;
								}
								if (map.testFlag(rawX + i - 1, rawY - 1, 1076101519, (short) 25803)) {
									break downLeft;
								}
							}
							queueX[writePos] = x - 1;
							queueY[writePos] = y - 1;
							writePos = queueMask & writePos + 1;
							flags[localX - 1][localY - 1] = 3;
							distances[localX - 1][-1 + localY] = nextCost;
						}
						// Diagonal to x+1, y-1: corner (rawX+size, rawY-1), column rawX+size from
						// rawY up, and row rawY-1 from rawX+1 to rawX+size-1.
						downRight: if (localX < mapSize - size && localY > 0 && flags[localX + 1][localY + -1] == 0 && !map.testFlag(size + rawX, rawY + -1, 1076101507, (short) 25694)) {
							for (int i = 1; i < size; ++i) {
								if (map.testFlag(size + rawX, rawY - 1 + i, 1076101603, (short) 30885)) {
									break downRight;
								}
								if (map.testFlag(rawX + i, rawY - 1, 1076101519, (short) 18171)) {
									break downRight;
								}
							}
							queueX[writePos] = x + 1;
							queueY[writePos] = y - 1;
							writePos = writePos + 1 & queueMask;
							flags[localX + 1][-1 + localY] = 9;
							distances[1 + localX][localY + -1] = nextCost;
						}
						// Diagonal to x-1, y+1: corner (rawX-1, rawY+size), column rawX-1 from
						// rawY+1 to rawY+size-1, and row rawY+size from rawX to rawX+size-2.
						upLeft: if (localX > 0 && localY < mapHeight - size && flags[localX - 1][1 + localY] == 0 && !map.testFlag(rawX - 1, rawY + size, 1076101432, (short) 24253)) {
							for (int i = 1; i < size; ++i) {
								if (map.testFlag(rawX - 1, rawY + i, 1076101438, (short) 17429)) {
									break upLeft;
								}
								if (map.testFlag(i + rawX - 1, rawY + size, 1076101624, (short) 20356)) {
									break upLeft;
								}
							}
							queueX[writePos] = x - 1;
							queueY[writePos] = y + 1;
							writePos = writePos + 1 & queueMask;
							flags[localX - 1][localY + 1] = 6;
							distances[localX - 1][1 + localY] = nextCost;
						}
						// Last direction, so a blocked tile can jump to the next dequeue with
						// continue outer_loop, which has the same effect as skipping this block.
						if (localX < mapSize - size && localY < mapHeight - size && flags[1 + localX][localY + 1] == 0 && !map.testFlag(rawX + size, size + rawY, 1076101600, (short) 22285)) {
							for (int i = 1; i < size; ++i) {
								if (map.testFlag(i + rawX, rawY + size, 1076101624, (short) 29744)) {
									continue outer_loop;
								}
								if (map.testFlag(size + rawX, i + rawY, 1076101603, (short) 22912)) {
									continue outer_loop;
								}
							}
							queueX[writePos] = x + 1;
							queueY[writePos] = y + 1;
							writePos = queueMask & writePos + 1;
							flags[localX + 1][localY + 1] = 12;
							distances[localX + 1][localY + 1] = nextCost;
						}
					}
				// Queue drained without a match; the last tile dequeued is stored and false
				// returned.
				grid.setOriginChecked(x, y, 484304649);
				return false;
			} catch (RuntimeException e) {
				// Any RuntimeException, including the guard's IllegalStateException, is rethrown
				// through ExceptionWrapper.wrap with a fixed label.
				throw ExceptionWrapper.wrap(e, "kj.ac(" + ')');
			}
		}

		/**
		 * Two-by-two flood with fixed offsets in place of the stepped loops: a straight move tests
		 * the two tiles the footprint enters, a diagonal the three tiles of the L it newly covers.
		 * Returns true at the first tile handleTouch accepts with size 2.
		 */
		final boolean searchSize2(int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 117);
			int mapHeight = grid.getColumnCount((byte) 2);
			int[][] distances = grid.getDistances(-898579814);
			int[][] flags = PathGrid.flagsOf(grid, -1845265735);
			int[] queueX = grid.getNodes(-605309199);
			int[] queueY = grid.getQueueCosts(-1812813832);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			// Start marked visited and given distance 0; the ring holds just the start.
			flags[midX][midY] = 99;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int readPos = 0;
			int writePos = 1;

			while (writePos != readPos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = readPos + 1 & queueMask;
				int rawX = x - map.getBaseX((byte) -81);
				int rawY = y - map.getBaseYAt(-1161488249);
				int localY = y - sourceY;
				int localX = x - sourceX;
				// Goal test with size 2, matching the footprint checked below.
				if (template.handleTouch(2, x, y, map, 1996203382)) {
					grid.setOriginChecked(x, y, -1298877405);
					return true;
				}

				int nextCost = distances[localX][localY] + 1;
				// West: tiles (rawX-1, rawY) and (rawX-1, rawY+1), the column the footprint moves
				// into.
				if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 11269) && !map.testFlag(rawX - 1, rawY + 1, 1076101432, (short) 25090)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = 1 + writePos & queueMask;
					flags[localX - 1][localY] = 2;
					distances[localX - 1][localY] = nextCost;
				}

				// East: mapSize - 2 keeps both footprint columns in the grid after the move;
				// column rawX+2 is tested.
				if (localX < -2 + mapSize && flags[1 + localX][localY] == 0 && !map.testFlag(rawX + 2, rawY, 1076101507, (short) 29810) && !map.testFlag(rawX + 2, rawY + 1, 1076101600, (short) 7812)) {
					queueX[writePos] = 1 + x;
					queueY[writePos] = y;
					writePos = 1 + writePos & queueMask;
					flags[1 + localX][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}

				// South: row rawY-1 at columns rawX and rawX+1.
				if (localY > 0 && flags[localX][localY - 1] == 0 && !map.testFlag(rawX, rawY - 1, 1076101390, (short) 22571) && !map.testFlag(rawX + 1, rawY - 1, 1076101507, (short) 30938)) {
					queueX[writePos] = x;
					queueY[writePos] = -1 + y;
					writePos = 1 + writePos & queueMask;
					flags[localX][localY - 1] = 1;
					distances[localX][localY - 1] = nextCost;
				}

				// North: row rawY+2 at columns rawX and rawX+1.
				if (localY < mapHeight - 2 && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, rawY + 2, 1076101432, (short) 21906) && !map.testFlag(rawX + 1, rawY + 2, 1076101600, (short) 17660)) {
					queueX[writePos] = x;
					queueY[writePos] = 1 + y;
					writePos = 1 + writePos & queueMask;
					flags[localX][1 + localY] = 4;
					distances[localX][1 + localY] = nextCost;
				}

				// Down-left: (rawX-1, rawY), the corner (rawX-1, rawY-1) and (rawX, rawY-1) must
				// all be open.
				if (localX > 0 && localY > 0 && flags[-1 + localX][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY, 1076101438, (short) 16585) && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 31012) && !map.testFlag(rawX, rawY - 1, 1076101519, (short) 32368)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = 1 + writePos & queueMask;
					flags[localX - 1][localY - 1] = 3;
					distances[localX - 1][localY - 1] = nextCost;
				}

				// Down-right L: (rawX+1, rawY-1), corner (rawX+2, rawY-1) and (rawX+2, rawY).
				if (localX < -2 + mapSize && localY > 0 && flags[localX + 1][-1 + localY] == 0 && !map.testFlag(rawX + 1, rawY - 1, 1076101519, (short) 8619) && !map.testFlag(rawX + 2, rawY - 1, 1076101507, (short) 9037) && !map.testFlag(rawX + 2, rawY, 1076101603, (short) 13090)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = -1 + y;
					writePos = writePos + 1 & queueMask;
					flags[1 + localX][localY - 1] = 9;
					distances[localX + 1][localY - 1] = nextCost;
				}

				// Up-left L: (rawX-1, rawY+1), corner (rawX-1, rawY+2) and (rawX, rawY+2).
				if (localX > 0 && localY < -2 + mapHeight && flags[localX - 1][1 + localY] == 0 && !map.testFlag(rawX - 1, rawY + 1, 1076101438, (short) 19074) && !map.testFlag(rawX - 1, rawY + 2, 1076101432, (short) 9375) && !map.testFlag(rawX, rawY + 2, 1076101624, (short) 7832)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = 1 + y;
					writePos = 1 + writePos & queueMask;
					flags[localX - 1][1 + localY] = 6;
					distances[localX - 1][1 + localY] = nextCost;
				}

				// Up-right L: (rawX+1, rawY+2), corner (rawX+2, rawY+2) and (rawX+2, rawY+1).
				if (localX < -2 + mapSize && localY < -2 + mapHeight && flags[localX + 1][1 + localY] == 0 && !map.testFlag(rawX + 1, rawY + 2, 1076101624, (short) 10904) && !map.testFlag(rawX + 2, rawY + 2, 1076101600, (short) 4288) && !map.testFlag(rawX + 2, rawY + 1, 1076101603, (short) 10415)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = 1 + y;
					writePos = 1 + writePos & queueMask;
					flags[1 + localX][localY + 1] = 12;
					distances[localX + 1][1 + localY] = nextCost;
				}
			}

			// Failure path: the origin is set to the last dequeued tile.
			grid.setOriginChecked(x, y, 1036177765);
			return false;
		}

		/**
		 * Instance form of the pathfinder with the same reset, size dispatch, fallback and
		 * waypoint output as findPathNearest. Returns the waypoint count, 0 for a start that is
		 * already the end, or -1 for no path.
		 */
		int findPathWithStep(int x, int y, int size, MessageTemplate template, CollisionMap map, boolean allowPartial, int[] xOut, int[] yOut, PathGrid grid) {
			grid.resetChecked(-1644895233);
			int mapSize = grid.getRowCount((byte) 94);
			int mapHeight = grid.getColumnCount((byte) 22);
			int[][] distances = grid.getDistances(2014800955);
			int[][] flags = PathGrid.flagsOf(grid, -1104444772);
			int[] hmm = grid.getNodes(1827784757);
			int[] hrm = grid.getQueueCosts(-1819195967);
			// Dispatch by size, calling this instance's searches with guard values that pass their
			// checks.
			boolean searchMatch = (1 == size ? searchUnitChecked(x, y, template, map, grid, -1598254705) : (size == 2 ? searchSize2Checked(x, y, template, map, grid, -1349142825) : searchWithStep(x, y, size, template, map, grid, (byte) 1)));
			int sourceX = x - (mapSize >> 1);
			int sourceY = y - (mapHeight >> 1);
			int originX = grid.getOriginX(-1730359507);
			int originY = grid.getOriginY(-744024149);
			if (!searchMatch) {
				if (!allowPartial) {
					return -1;
				}
				int centerX = template.offsetY * -1407500511;
				int centerY = template.height * -475324681;
				int sizeX = template.offsetX * 1740952503;
				int sizeY = template.width * 1789250817;
				int bestCost = Integer.MAX_VALUE;
				int bestDist = 1721488695;
				// Fallback window scan; cells count only if inside the grid with a stored distance
				// under 100.
				for (int tx = centerX - 10; tx <= centerX + 10; ++tx) {
					for (int ty = centerY - 10; ty <= 10 + centerY; ++ty) {
						int gridX = tx - sourceX;
						int gridY = ty - sourceY;
						if (gridX >= 0 && gridY >= 0 && gridX < mapSize && gridY < mapHeight && distances[gridX][gridY] < 100) {
							int dx;
							if (tx < centerX) {
								dx = centerX - tx;
							} else if (tx > centerX + sizeX - 1) {
								dx = tx - (-1 + (centerX + sizeX));
							} else {
								dx = 0;
							}
							int dy;
							if (ty < centerY) {
								dy = centerY - ty;
							} else if (ty > -1 + (centerY + sizeY)) {
								dy = ty - (-1 + (centerY + sizeY));
							} else {
								dy = 0;
							}
							int dist = dx * dx + dy * dy;
							// A smaller squared gap wins; an equal gap falls back to the flood
							// distance.
							if (dist < bestCost || (bestCost == dist && distances[gridX][gridY] < bestDist)) {
								bestDist = distances[gridX][gridY];
								originX = tx;
								bestCost = dist;
								originY = ty;
							}
						}
					}
				}
				if (Integer.MAX_VALUE == bestCost) {
					return -1;
				}
			}
			// build reverse path: backtrack from destination to source, compress runs
			if (x == originX && originY == y) {
				xOut[0] = originX;
				yOut[0] = originY;
				return 0;
			}
			hmm[0] = originX;
			hrm[0] = originY;
			// The end tile's direction flag starts the backtrack.
			int dir = flags[originX - sourceX][-sourceY + originY];
			int prevDir = dir;
			int compressed = 1;
			// Each pass stores the tile if the direction changed, then moves one step by the flag
			// bits.
			while (x != originX || originY != y) {
				if (dir != prevDir) {
					hmm[compressed] = originX;
					hrm[compressed] = originY;
					compressed++;
					prevDir = dir;
				}
				if ((dir & 2) != 0) {
					originX++;
				} else if ((dir & 8) != 0) {
					originX--;
				}
				if ((dir & 1) != 0) {
					originY++;
				} else if ((dir & 4) != 0) {
					originY--;
				}
				dir = flags[-sourceX + originX][originY - sourceY];
			}
			int step = 0;
			int outputPos = compressed + -1;
			// Same reversal as the other copies: last stored entry first, stopping when xOut is
			// full.
			do {
				if (compressed <= 0) {
					return step;
				}
				xOut[step] = hmm[outputPos];
				yOut[step] = hrm[outputPos];
				step++;
				if (step >= xOut.length) {
					return step;
				}
				--compressed;
				--outputPos;
			} while (true);
		}

		/**
		 * Same construction as initSearchBuffers: a new one-element searchers array with a fresh
		 * PathGrid sized from KeySize.MEDIUM_LOW.
		 */
		public void initSearchBuffersAlt() {
			searchers = new PathGrid[1];
			KeySize defaultSize = KeySize.MEDIUM_LOW;
			searchers[0] = new PathGrid(defaultSize.width * 1934162049, defaultSize.height * -1289016071);
		}

		/**
		 * Single-tile flood with the neighbour rules of searchReachable, wrapped in a catch. dummy
		 * must be below a fixed threshold; otherwise the first loop pass throws
		 * IllegalStateException, which the catch rethrows wrapped. The callers in this class pass
		 * values under it.
		 */
		final boolean searchUnitChecked(int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid, int dummy) {
			try {
				int mapSize = grid.getRowCount((byte) 114);
				int mapHeight = grid.getColumnCount((byte) 39);
				int[][] distances = grid.getDistances(1164560897);
				int[][] flags = PathGrid.flagsOf(grid, 153769201);
				int[] queueX = grid.getNodes(-2109770481);
				int[] queueY = grid.getQueueCosts(-2007832348);
				int queueMask = PathGrid.maskOf(grid, -591190651);
				int midX = mapSize >> 1;
				int midY = mapHeight >> 1;
				int sourceX = x - midX;
				int sourceY = y - midY;
				flags[midX][midY] = 99;
				distances[midX][midY] = 0;
				queueX[0] = x;
				queueY[0] = y;
				int writePos = 1;
				int readPos = 0;
				while (readPos != writePos) {
					// Runs on every pass, but the start is always queued, so an out-of-range dummy
					// throws before any tile is expanded.
					if (dummy >= -1493711369) {
						throw new IllegalStateException();
					}
					x = queueX[readPos];
					y = queueY[readPos];
					readPos = readPos + 1 & queueMask;
					int rawX = x - map.getBaseX((byte) -24);
					int rawY = y - map.getBaseYAt(-2129432311);
					int localY = y - sourceY;
					int localX = x - sourceX;
					// Goal test with size 1 on each dequeued tile, start included.
					if (template.handleTouch(1, x, y, map, -1878565050)) {
						grid.setOriginChecked(x, y, -593320468);
						return true;
					}
					// Distance given to every neighbour enqueued from this tile.
					int nextCost = 1 + distances[localX][localY];
					if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101384, (short) 20720)) {
						queueX[writePos] = x - 1;
						queueY[writePos] = y;
						writePos = queueMask & writePos + 1;
						flags[localX - 1][localY] = 2;
						distances[localX - 1][localY] = nextCost;
					}
					if (localX < -1 + mapSize && flags[1 + localX][localY] == 0 && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 10958)) {
						queueX[writePos] = x + 1;
						queueY[writePos] = y;
						writePos = writePos + 1 & queueMask;
						flags[localX + 1][localY] = 8;
						distances[localX + 1][localY] = nextCost;
					}
					if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 1076101378, (short) 8701)) {
						queueX[writePos] = x;
						queueY[writePos] = y - 1;
						writePos = queueMask & writePos + 1;
						flags[localX][localY - 1] = 1;
						distances[localX][-1 + localY] = nextCost;
					}
					if (localY < -1 + mapHeight && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, rawY + 1, 1076101408, (short) 19357)) {
						queueX[writePos] = x;
						queueY[writePos] = y + 1;
						writePos = queueMask & writePos + 1;
						flags[localX][1 + localY] = 4;
						distances[localX][localY + 1] = nextCost;
					}
					// Diagonal moves demand the diagonal tile plus both side tiles, so the path
					// cannot squeeze between two blocked orthogonals.
					if (localX > 0 && localY > 0 && flags[-1 + localX][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 9695) && !map.testFlag(rawX - 1, rawY, 1076101384, (short) 17478) && !map.testFlag(rawX, rawY - 1, 1076101378, (short) 28712)) {
						queueX[writePos] = x - 1;
						queueY[writePos] = y - 1;
						writePos = queueMask & writePos + 1;
						flags[localX - 1][localY - 1] = 3;
						distances[localX - 1][-1 + localY] = nextCost;
					}
					if (localX < -1 + mapSize && localY > 0 && flags[localX + 1][localY + -1] == 0 && !map.testFlag(rawX + 1, rawY - 1, 1076101507, (short) 32197) && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 6783) && !map.testFlag(rawX, rawY - 1, 1076101378, (short) 11658)) {
						queueX[writePos] = x + 1;
						queueY[writePos] = -1 + y;
						writePos = queueMask & writePos + 1;
						flags[1 + localX][-1 + localY] = 9;
						distances[localX + 1][localY + -1] = nextCost;
					}
					if (localX > 0 && localY < -1 + mapHeight && flags[localX - 1][1 + localY] == 0 && !map.testFlag(rawX - 1, rawY + 1, 1076101432, (short) 5324) && !map.testFlag(rawX - 1, rawY, 1076101384, (short) 29010) && !map.testFlag(rawX, rawY + 1, 1076101408, (short) 28296)) {
						queueX[writePos] = x - 1;
						queueY[writePos] = y + 1;
						writePos = queueMask & writePos + 1;
						flags[localX - 1][localY + 1] = 6;
						distances[localX - 1][1 + localY] = nextCost;
					}
					if (localX < -1 + mapSize && localY < -1 + mapHeight && flags[1 + localX][localY + 1] == 0 && !map.testFlag(rawX + 1, rawY + 1, 1076101600, (short) 24794) && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 17297) && !map.testFlag(rawX, rawY + 1, 1076101408, (short) 26150)) {
						queueX[writePos] = x + 1;
						queueY[writePos] = y + 1;
						writePos = queueMask & writePos + 1;
						flags[1 + localX][localY + 1] = 12;
						distances[localX + 1][1 + localY] = nextCost;
					}
				}
				// Queue empty: store the last dequeued tile and report no match.
				grid.setOriginChecked(x, y, -2038952803);
				return false;
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "kj.ai(" + ')');
			}
		}

		/**
		 * Entry point on the stored grid: runs findPathMain on searchers[0] with the value its
		 * guard checks demand. Any RuntimeException, including a NullPointerException when no init
		 * method has run, is rethrown wrapped.
		 */
		public int findPathSafe(int x, int y, int size, MessageTemplate template, CollisionMap map, boolean allowPartial, int[] xOut, int[] yOut, byte searchId) {
			try {
				return findPathMain(x, y, size, template, map, allowPartial, xOut, yOut, searchers[0], 361155674);
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "kj.aj(" + ')');
			}
		}

		/**
		 * Single-tile flood without a guard argument or catch; its moves and flags match
		 * searchUnitChecked's, so its result and stored origin follow the same rules.
		 */
		final boolean searchSimple(int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 6);
			int mapHeight = grid.getColumnCount((byte) 79);
			int[][] distances = grid.getDistances(-1779096289);
			int[][] flags = PathGrid.flagsOf(grid, -63366070);
			int[] queueX = grid.getNodes(-1646119266);
			int[] queueY = grid.getQueueCosts(-1978891351);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			// Visited mark for the start; distance 0 seeds every later nextCost.
			flags[midX][midY] = 99;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int writePos = 1;
			int readPos = 0;
			while (readPos != writePos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = readPos + 1 & queueMask;
				int rawX = x - map.getBaseX((byte) 69);
				int rawY = y - map.getBaseYAt(-1128846112);
				int localY = y - sourceY;
				int localX = x - sourceX;
				// Tests each dequeued tile as a one-tile mover.
				if (template.handleTouch(1, x, y, map, -648205005)) {
					grid.setOriginChecked(x, y, -1138415925);
					return true;
				}
				int nextCost = 1 + distances[localX][localY];
				// West neighbour; flag 2 points the backtrack east.
				if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, -316208702, (short) 5107)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextCost;
				}
				if (localX < -1 + mapSize && flags[1 + localX][localY] == 0 && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 16122)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}
				if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 470910391, (short) 27291)) {
					queueX[writePos] = x;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY - 1] = 1;
					distances[localX][-1 + localY] = nextCost;
				}
				if (localY < -1 + mapHeight && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, rawY + 1, -1867303610, (short) 10692)) {
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][1 + localY] = 4;
					distances[localX][localY + 1] = nextCost;
				}
				// Diagonal tests include both side tiles, the same corner rule as the other
				// single-tile floods.
				if (localX > 0 && localY > 0 && flags[-1 + localX][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 14569) && !map.testFlag(rawX - 1, rawY, 1076101384, (short) 26437) && !map.testFlag(rawX, rawY - 1, 1076101378, (short) 22425)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY - 1] = 3;
					distances[localX - 1][-1 + localY] = nextCost;
				}
				if (localX < -1 + mapSize && localY > 0 && flags[localX + 1][localY + -1] == 0 && !map.testFlag(rawX + 1, rawY - 1, -1729262074, (short) 32624) && !map.testFlag(rawX + 1, rawY, -1599938599, (short) 13037) && !map.testFlag(rawX, rawY - 1, 1076101378, (short) 21872)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = -1 + y;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][-1 + localY] = 9;
					distances[localX + 1][localY + -1] = nextCost;
				}
				if (localX > 0 && localY < -1 + mapHeight && flags[localX - 1][1 + localY] == 0 && !map.testFlag(rawX - 1, rawY + 1, 1005647466, (short) 24761) && !map.testFlag(rawX - 1, rawY, 199385292, (short) 17858) && !map.testFlag(rawX, rawY + 1, 1076101408, (short) 31944)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY + 1] = 6;
					distances[localX - 1][1 + localY] = nextCost;
				}
				if (localX < -1 + mapSize && localY < -1 + mapHeight && flags[1 + localX][localY + 1] == 0 && !map.testFlag(rawX + 1, rawY + 1, -1076976088, (short) 9147) && !map.testFlag(rawX + 1, rawY, 1076101504, (short) 10640) && !map.testFlag(rawX, rawY + 1, -1286604598, (short) 18210)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY + 1] = 12;
					distances[localX + 1][1 + localY] = nextCost;
				}
			}
			// No match: the last dequeued tile becomes the origin.
			grid.setOriginChecked(x, y, 95982121);
			return false;
		}

		/**
		 * Two-by-two flood with a guard argument and a catch; moves, bounds and flags match
		 * searchSize2, and the catch rethrows any RuntimeException, the guard's included, through
		 * ExceptionWrapper.wrap.
		 */
		final boolean searchSize2Checked(int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid, int dummy) {
			try {
				int mapSize = grid.getRowCount((byte) 43);
				int mapHeight = grid.getColumnCount((byte) 20);
				int[][] distances = grid.getDistances(-2112614509);
				int[][] flags = PathGrid.flagsOf(grid, -1793108330);
				int[] queueX = grid.getNodes(566796688);
				int[] queueY = grid.getQueueCosts(-2001078533);
				int queueMask = PathGrid.maskOf(grid, -591190651);
				int midX = mapSize >> 1;
				int midY = mapHeight >> 1;
				int sourceX = x - midX;
				int sourceY = y - midY;
				// Start marked visited at the grid centre.
				flags[midX][midY] = 99;
				distances[midX][midY] = 0;
				queueX[0] = x;
				queueY[0] = y;
				int readPos = 0;
				int writePos = 1;
				while (writePos != readPos) {
					x = queueX[readPos];
					y = queueY[readPos];
					readPos = queueMask & readPos + 1;
					int rawX = x - map.getBaseX((byte) 66);
					int rawY = y - map.getBaseYAt(-1779210443);
					int localY = y - sourceY;
					int localX = x - sourceX;
					// Goal test as a 2 by 2 footprint.
					if (template.handleTouch(2, x, y, map, 2132309321)) {
						grid.setOriginChecked(x, y, 285576256);
						return true;
					}
					int nextCost = 1 + distances[localX][localY];
					// the reserved guard value fails as soon as any neighbour is considered
					if (dummy == 2093576575 && (localX > 0 || localX < mapSize - 2 || localY > 0 || localY < mapHeight - 2)) {
						throw new IllegalStateException();
					}
					// West: both tiles of column rawX-1 across the footprint's two rows.
					if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 8963) && !map.testFlag(rawX - 1, rawY + 1, 1076101432, (short) 21856)) {
						queueX[writePos] = x - 1;
						queueY[writePos] = y;
						writePos = queueMask & writePos + 1;
						flags[localX - 1][localY] = 2;
						distances[-1 + localX][localY] = nextCost;
					}
					// The east bound mapSize - 2 accounts for the footprint's two columns.
					if (localX < mapSize - 2 && flags[1 + localX][localY] == 0 && !map.testFlag(rawX + 2, rawY, 1076101507, (short) 27352) && !map.testFlag(rawX + 2, rawY + 1, 1076101600, (short) 17174)) {
						queueX[writePos] = x + 1;
						queueY[writePos] = y;
						writePos = queueMask & writePos + 1;
						flags[localX + 1][localY] = 8;
						distances[localX + 1][localY] = nextCost;
					}
					if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 1076101390, (short) 7024) && !map.testFlag(rawX + 1, rawY - 1, 1076101507, (short) 19113)) {
						queueX[writePos] = x;
						queueY[writePos] = y - 1;
						writePos = queueMask & writePos + 1;
						flags[localX][localY - 1] = 1;
						distances[localX][-1 + localY] = nextCost;
					}
					if (localY < mapHeight - 2 && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, rawY + 2, 1076101432, (short) 13444) && !map.testFlag(rawX + 1, rawY + 2, 1076101600, (short) 29240)) {
						queueX[writePos] = x;
						queueY[writePos] = y + 1;
						writePos = queueMask & writePos + 1;
						flags[localX][1 + localY] = 4;
						distances[localX][localY + 1] = nextCost;
					}
					// Down-left needs the three tiles of the L the footprint moves into.
					if (localX > 0 && localY > 0 && flags[-1 + localX][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY, 1076101438, (short) 17807) && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 24599) && !map.testFlag(rawX, rawY - 1, 1076101519, (short) 28292)) {
						queueX[writePos] = x - 1;
						queueY[writePos] = y - 1;
						writePos = queueMask & writePos + 1;
						flags[localX - 1][localY - 1] = 3;
						distances[localX - 1][-1 + localY] = nextCost;
					}
					if (localX < mapSize - 2 && localY > 0 && flags[localX + 1][localY + -1] == 0 && !map.testFlag(rawX + 1, rawY - 1, 1076101519, (short) 12035) && !map.testFlag(rawX + 2, rawY - 1, 1076101507, (short) 26492) && !map.testFlag(rawX + 2, rawY, 1076101603, (short) 28604)) {
						queueX[writePos] = x + 1;
						queueY[writePos] = -1 + y;
						writePos = queueMask & writePos + 1;
						flags[1 + localX][-1 + localY] = 9;
						distances[localX + 1][-1 + localY] = nextCost;
					}
					if (localX > 0 && localY < mapHeight - 2 && flags[localX - 1][localY + 1] == 0 && !map.testFlag(rawX - 1, rawY + 1, 1076101438, (short) 26165) && !map.testFlag(rawX - 1, rawY + 2, 1076101432, (short) 13125) && !map.testFlag(rawX, rawY + 2, 1076101624, (short) 8805)) {
						queueX[writePos] = x - 1;
						queueY[writePos] = y + 1;
						writePos = queueMask & writePos + 1;
						flags[localX - 1][1 + localY] = 6;
						distances[-1 + localX][localY + 1] = nextCost;
					}
					// Up-right: (rawX+1, rawY+2), (rawX+2, rawY+2) and (rawX+2, rawY+1).
					if (localX < mapSize - 2 && localY < mapHeight - 2 && flags[localX + 1][localY + 1] == 0 && !map.testFlag(rawX + 1, rawY + 2, 1076101624, (short) 19004) && !map.testFlag(rawX + 2, rawY + 2, 1076101600, (short) 15860) && !map.testFlag(rawX + 2, rawY + 1, 1076101603, (short) 6610)) {
						queueX[writePos] = x + 1;
						queueY[writePos] = 1 + y;
						writePos = queueMask & writePos + 1;
						flags[localX + 1][localY + 1] = 12;
						distances[1 + localX][localY + 1] = nextCost;
					}
				}
				grid.setOriginChecked(x, y, -1675817673);
				return false;
			} catch (RuntimeException e) {
				// Runtime failures leave through ExceptionWrapper.wrap with a fixed label.
				throw ExceptionWrapper.wrap(e, "kj.al(" + ')');
			}
		}

		/**
		 * Third copy of the searchers setup: one PathGrid sized from KeySize.MEDIUM_LOW, replacing
		 * any earlier array.
		 */
		public void initSearchBuffersWide() {
			searchers = new PathGrid[1];
			KeySize defaultSize = KeySize.MEDIUM_LOW;
			searchers[0] = new PathGrid(defaultSize.width * 1934162049, defaultSize.height * -1289016071);
		}

		/**
		 * Pathfinder behind findPathSafe, with the steps of findPathNearest: reset, flood by size,
		 * optional fallback, flag backtrack and start-first output. Most steps check that dummy
		 * equals the value findPathSafe passes and throw IllegalStateException otherwise; the
		 * catch rewraps any RuntimeException, including the ArrayIndexOutOfBoundsException an
		 * empty xOut gives on the first write.
		 */
		int findPathMain(int x, int y, int size, MessageTemplate template, CollisionMap map, boolean allowPartial, int[] xOut, int[] yOut, PathGrid grid, int dummy) {
			try {
				grid.resetChecked(-84621152);
				int mapSize = grid.getRowCount((byte) 104);
				int mapHeight = grid.getColumnCount((byte) 29);
				int[][] distances = grid.getDistances(1759102405);
				int[][] flags = PathGrid.flagsOf(grid, -1929291318);
				int[] hmm = grid.getNodes(-1879544417);
				int[] hrm = grid.getQueueCosts(-1879517047);
				boolean searchMatch;
				int stepCount;
				// The size 1 and 2 paths check the guard before searching; larger sizes go to
				// searchWithStep, whose own guard wants 1.
				if (1 == size) {
					if (dummy != 361155674) {
						throw new IllegalStateException();
					}
					searchMatch = searchUnitChecked(x, y, template, map, grid, -2137853195);
					// stepCount starts at 1 because slot 0 of the waypoint list will hold the end
					// tile; it then counts stored turn points.
					stepCount = 1;
				} else if (size == 2) {
					if (dummy != 361155674) {
						throw new IllegalStateException();
					}
					searchMatch = searchSize2Checked(x, y, template, map, grid, 221188846);
					stepCount = 1;
				} else {
					searchMatch = searchWithStep(x, y, size, template, map, grid, (byte) 1);
					stepCount = 1;
				}
				int sourceX = x - (mapSize >> 1);
				int sourceY = y - (mapHeight >> 1);
				int originX = grid.getOriginX(222184992);
				int originY = grid.getOriginY(-744024149);
				// When the flood did not match, the guard is checked again before the fallback.
				if (!searchMatch) {
					if (dummy != 361155674) {
						throw new IllegalStateException();
					}
					if (!allowPartial) {
						return -1;
					}
					int centerX = template.offsetY * -1407500511;
					int centerY = template.height * -475324681;
					int sizeX = template.offsetX * 1740952503;
					int sizeY = template.width * 1789250817;
					// Here bestDist holds the squared gap and bestCost the flood distance, the
					// reverse of the names in the static versions.
					int bestDist = Integer.MAX_VALUE;
					int bestCost = Integer.MAX_VALUE;
					for (int tx = centerX - 10; tx <= centerX + 10; ++tx) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						for (int ty = centerY - 10; ty <= centerY + 10; ++ty) {
							if (dummy != 361155674) {
								throw new IllegalStateException();
							}
							int gridX = tx - sourceX;
							int gridY = ty - sourceY;
							// Grid bounds and the under-100 distance filter with guard comparisons
							// mixed in; a wrong dummy would already have thrown at the loop checks
							// above.
							if (gridX >= 0 && dummy == 361155674 && (gridY >= 0 && (dummy == 361155674 && (gridX < mapSize && dummy == 361155674) && (gridY < mapHeight && distances[gridX][gridY] < 100)))) {
								int dx;
								if (tx < centerX) {
									dx = centerX - tx;
								} else if (tx > centerX + sizeX - 1) {
									if (dummy != 361155674) {
										throw new IllegalStateException();
									}
									dx = tx - (-1 + (centerX + sizeX));
								} else {
									dx = 0;
								}
								int dy;
								if (ty < centerY) {
									dy = centerY - ty;
								} else if (ty > -1 + (centerY + sizeY)) {
									if (dummy != 361155674) {
										throw new IllegalStateException();
									}
									dy = ty - (-1 + (centerY + sizeY));
								} else {
									dy = 0;
								}
								int dist = dx * dx + dy * dy;
								// The smaller gap wins, ties go to the shorter flood distance, and
								// the earliest scanned cell keeps a full tie.
								if (dist < bestDist || (bestDist == dist && distances[gridX][gridY] < bestCost)) {
									if (dummy != 361155674) {
										throw new IllegalStateException();
									}
									bestCost = distances[gridX][gridY];
									originY = ty;
									bestDist = dist;
									originX = tx;
								}
							}
						}
					}
					// No candidate in the window: no path.
					if (Integer.MAX_VALUE == bestDist) {
						return -1;
					}
				}
				// Start equals end: slot 0 gets the start and 0 is returned.
				if (x == originX) {
					if (dummy != 361155674) {
						throw new IllegalStateException();
					}
					if (originY == y) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						xOut[0] = originX;
						yOut[0] = originY;
						return 0;
					}
				}
				hmm[0] = originX;
				hrm[0] = originY;
				// flags is indexed by end minus source; this reads the end tile's direction to
				// begin the walk.
				int dir = flags[originX - sourceX][originY - sourceY];
				int prevDir = dir;
				// The loop has no condition: it leaves only through the output loop once the walk
				// reaches the start, or by an exception.
				while (true) {
					if (x == originX) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						if (originY == y) {
							// Copies stepCount stored entries out in reverse so xOut begins
							// nearest the start, returning early if xOut fills.
							int step = 0;
							int outputPos = stepCount - 1;
							do {
								if (stepCount <= 0) {
									return step;
								}
								if (dummy != 361155674) {
									throw new IllegalStateException();
								}
								xOut[step] = hmm[outputPos];
								yOut[step] = hrm[outputPos];
								step++;
								if (step >= xOut.length) {
									if (dummy != 361155674) {
										throw new IllegalStateException();
									}
									return step;
								}
								--stepCount;
								--outputPos;
							} while (true);
						}
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
					}
					// On a direction change the current tile is stored and stepCount grows.
					if (dir != prevDir) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						hmm[stepCount] = originX;
						hrm[stepCount] = originY;
						stepCount++;
						prevDir = dir;
					}
					// Flag bits step back toward the start: 2 and 8 on x, 1 and 4 on y.
					if ((dir & 2) != 0) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						originX++;
					} else if ((dir & 8) != 0) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						originX--;
					}
					if ((dir & 1) != 0) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						originY++;
					} else if ((dir & 4) != 0) {
						if (dummy != 361155674) {
							throw new IllegalStateException();
						}
						originY--;
					}
					// The next direction comes from the tile just stepped onto.
					dir = flags[-sourceX + originX][originY - sourceY];
				}
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "kj.an(" + ')');
			}
		}

		/**
		 * Size-by-size flood like searchWithStep but without a guard argument or catch; straight
		 * moves test the whole new edge, diagonals the L-shaped band plus corner.
		 */
		final boolean searchGeneral(int x, int y, int size, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 127);
			int mapHeight = grid.getColumnCount((byte) 27);
			int[][] distances = grid.getDistances(1555836615);
			int[][] flags = PathGrid.flagsOf(grid, -778726625);
			int[] queueX = grid.getNodes(-1519509522);
			int[] queueY = grid.getQueueCosts(-1821147042);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			// Start marked so it is never re-enqueued.
			flags[midX][midY] = 99;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int writePos = 1;
			int readPos = 0;
			outer_loop: while (readPos != writePos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = queueMask & readPos + 1;
				int rawX = x - map.getBaseX((byte) -2);
				int rawY = y - map.getBaseYAt(-1573654102);
				int localY = y - sourceY;
				int localX = x - sourceX;
				// The goal test uses the full footprint size.
				if (template.handleTouch(size, x, y, map, -698546472)) {
					grid.setOriginChecked(x, y, 2047531976);
					return true;
				}
				int nextCost = 1 + distances[localX][localY];
				// West: column rawX-1 must be clear; the condition checks its ends and the loop
				// rows rawY+1 to rawY+size-2.
				left: if (localX > 0 && flags[localX + -1][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 5232) && !map.testFlag(rawX - 1, rawY + size + -1, 1076101432, (short) 8126)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(rawX - 1, i + rawY, 1076101438, (short) 24721)) {
							break left;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = writePos + 1 & queueMask;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextCost;
				}
				// East: column rawX+size, with mapSize - size as the bound so the moved footprint
				// fits.
				right: if (localX < mapSize + -size && flags[localX + 1][localY] == 0 && !map.testFlag(size + rawX, rawY, 1076101507, (short) 10323) && !map.testFlag(size + rawX, rawY + size + -1, 1076101600, (short) 11653)) {
					for (int i = 1; i < size - 1; ++i) {
						if (map.testFlag(rawX + size, i + rawY, 1076101603, (short) 24106)) {
							break right;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = writePos + 1 & queueMask;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}
				// South: row rawY-1 from rawX to rawX+size-1.
				down: if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 1076101390, (short) 7510) && !map.testFlag(rawX + size + -1, rawY - 1, 1076101507, (short) 22453)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(i + rawX, rawY - 1, 1076101519, (short) 6504)) {
							break down;
						}
					}
					queueX[writePos] = x;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY - 1] = 1;
					distances[localX][-1 + localY] = nextCost;
				}
				// North: row rawY+size across the footprint's width.
				up: if (localY < mapHeight + -size && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, size + rawY, 1076101432, (short) 17625) && !map.testFlag(rawX + size + -1, size + rawY, 1076101600, (short) 27293)) {
					for (int i = 1; i < size - 1; ++i) {
						if (map.testFlag(i + rawX, size + rawY, 1076101624, (short) 28759)) {
							break up;
						}
					}
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY + 1] = 4;
					distances[localX][localY + 1] = nextCost;
				}
				// Diagonal x-1, y-1: corner first, then the loop covers the rest of the new column
				// and new row together, one tile of each per i.
				downLeft: if (localX > 0 && localY > 0 && flags[localX + -1][localY + -1] == 0 && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 26458)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX - 1, rawY - 1 + i, 1076101438, (short) 24228)) {
							break downLeft;
						}
						if (map.testFlag(i + (rawX - 1), rawY - 1, 1076101519, (short) 26433)) {
							break downLeft;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[-1 + localX][-1 + localY] = 3;
					distances[localX - 1][-1 + localY] = nextCost;
				}
				// Diagonal x+1, y-1: corner (rawX+size, rawY-1), then column rawX+size and row
				// rawY-1 in the loop.
				downRight: if (localX < mapSize + -size && localY > 0 && flags[1 + localX][-1 + localY] == 0 && !map.testFlag(rawX + size, rawY + -1, 1076101507, (short) 20402)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX + size, rawY - 1 + i, 1076101603, (short) 25491)) {
							break downRight;
						}
						if (map.testFlag(i + rawX, rawY + -1, 1076101519, (short) 20331)) {
							break downRight;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = -1 + y;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY - 1] = 9;
					distances[localX + 1][localY + -1] = nextCost;
				}
				// Diagonal x-1, y+1: corner (rawX-1, rawY+size), then column rawX-1 and row
				// rawY+size.
				upLeft: if (localX > 0 && localY < -size + mapHeight && flags[localX + -1][1 + localY] == 0 && !map.testFlag(-1 + rawX, size + rawY, 1076101432, (short) 12001)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(-1 + rawX, i + rawY, 1076101438, (short) 27104)) {
							break upLeft;
						}
						if (map.testFlag(-1 + rawX + i, size + rawY, 1076101624, (short) 13613)) {
							break upLeft;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[-1 + localX][localY + 1] = 6;
					distances[-1 + localX][1 + localY] = nextCost;
				}
				// Diagonal x+1, y+1 is tested last, so a blocked tile continues the outer loop
				// directly.
				if (localX < -size + mapSize && localY < -size + mapHeight && flags[localX + 1][1 + localY] == 0 && !map.testFlag(size + rawX, size + rawY, 1076101600, (short) 24210)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(i + rawX, size + rawY, 1076101624, (short) 19223)) {
							continue outer_loop;
						}
						if (map.testFlag(size + rawX, rawY + i, 1076101603, (short) 30331)) {
							continue outer_loop;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY + 1] = 12;
					distances[localX + 1][localY + 1] = nextCost;
				}
			}
			// The flood ended without a match.
			grid.setOriginChecked(x, y, -615664977);
			return false;
		}

		/**
		 * Builds the searchers array like the other init methods, inside a catch that rewraps any
		 * RuntimeException from the PathGrid constructor or KeySize.
		 */
		public void initSearchBuffersChecked(int dummy) {
			try {
				searchers = new PathGrid[1];
				KeySize defaultSize = KeySize.MEDIUM_LOW;
				searchers[0] = new PathGrid(defaultSize.width * 1934162049, defaultSize.height * -1289016071);
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "kj.ap(" + ')');
			}
		}

		/**
		 * Another instance pathfinder with the same reset, size dispatch, fallback and waypoint
		 * output as findPathNearest; the return values mean the same.
		 */
		int findPathStepped(int x, int y, int size, MessageTemplate template, CollisionMap map, boolean allowPartial, int[] xOut, int[] yOut, PathGrid grid) {
			grid.resetChecked(-1229000609);
			int mapSize = grid.getRowCount((byte) 108);
			int mapHeight = grid.getColumnCount((byte) 109);
			int[][] distances = grid.getDistances(-576127712);
			int[][] flags = PathGrid.flagsOf(grid, -203689895);
			int[] hmm = grid.getNodes(-126128679);
			int[] hrm = grid.getQueueCosts(-2066635964);
			// Picks the flood by size; the guard arguments pass each search's check.
			boolean searchMatch = (size == 1 ? searchUnitChecked(x, y, template, map, grid, -1601212295) : (size == 2 ? searchSize2Checked(x, y, template, map, grid, -869063510) : searchWithStep(x, y, size, template, map, grid, (byte) 1)));
			int sourceX = x - (mapSize >> 1);
			int sourceY = y - (mapHeight >> 1);
			int originX = grid.getOriginX(925614491);
			int originY = grid.getOriginY(-744024149);
			if (!searchMatch) {
				if (!allowPartial) {
					return -1;
				}
				// Target rectangle for the fallback, read from the template with fixed
				// multipliers.
				int centerX = template.offsetY * -1407500511;
				int centerY = template.height * -475324681;
				int sizeX = template.offsetX * 1740952503;
				int sizeY = template.width * 1789250817;
				int bestCost = Integer.MAX_VALUE;
				int bestDist = Integer.MAX_VALUE;
				for (int tx = centerX - 10; tx <= centerX + 10; ++tx) {
					for (int ty = centerY - 10; ty <= 10 + centerY; ++ty) {
						int gridX = tx - sourceX;
						int gridY = ty - sourceY;
						// Candidate filter: inside the grid, with a stored distance under 100.
						if (gridX >= 0 && gridY >= 0 && gridX < mapSize && gridY < mapHeight && distances[gridX][gridY] < 100) {
							int dx;
							if (tx < centerX) {
								dx = centerX - tx;
							} else if (tx > centerX + sizeX - 1) {
								dx = tx - (-1 + (centerX + sizeX));
							} else {
								dx = 0;
							}
							int dy;
							if (ty < centerY) {
								dy = centerY - ty;
							} else if (ty > -1 + (centerY + sizeY)) {
								dy = ty - (-1 + (centerY + sizeY));
							} else {
								dy = 0;
							}
							int dist = dx * dx + dy * dy;
							// Keeps the candidate with the smallest squared gap, then the smallest
							// flood distance.
							if (dist < bestCost || (bestCost == dist && distances[gridX][gridY] < bestDist)) {
								bestDist = distances[gridX][gridY];
								originX = tx;
								bestCost = dist;
								originY = ty;
							}
						}
					}
				}
				if (Integer.MAX_VALUE == bestCost) {
					return -1;
				}
			}
			// build reverse path: backtrack from destination to source, compress runs
			if (x == originX && originY == y) {
				xOut[0] = originX;
				yOut[0] = originY;
				return 0;
			}
			hmm[0] = originX;
			hrm[0] = originY;
			// The end tile's direction starts the walk back.
			int dir = flags[originX - sourceX][-sourceY + originY];
			int prevDir = dir;
			int compressed = 1;
			while (x != originX || originY != y) {
				if (dir != prevDir) {
					hmm[compressed] = originX;
					hrm[compressed] = originY;
					compressed++;
					prevDir = dir;
				}
				if ((dir & 2) != 0) {
					originX++;
				} else if ((dir & 8) != 0) {
					originX--;
				}
				if ((dir & 1) != 0) {
					originY++;
				} else if ((dir & 4) != 0) {
					originY--;
				}
				dir = flags[-sourceX + originX][-sourceY + originY];
			}
			// Reverse copy into xOut/yOut, capped by xOut's length.
			int step = 0;
			int outputPos = -1 + compressed;
			while (true) {
				if (compressed <= 0) {
					return step;
				}
				xOut[step] = hmm[outputPos];
				yOut[step] = hrm[outputPos];
				step++;
				if (step >= xOut.length) {
					return step;
				}
				--compressed;
				--outputPos;
			}
		}

		/**
		 * Size-by-size flood with the same move tests as searchGeneral; the start mark differs in
		 * value but, being non-zero, works the same way.
		 */
		final boolean searchWideStep(int x, int y, int size, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 9);
			int mapHeight = grid.getColumnCount((byte) 30);
			int[][] distances = grid.getDistances(1935018794);
			int[][] flags = PathGrid.flagsOf(grid, -606298007);
			int[] queueX = grid.getNodes(-1979116023);
			int[] queueY = grid.getQueueCosts(-1981172847);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			// Any non-zero mark keeps the start from being re-enqueued.
			flags[midX][midY] = -1141277785;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int readPos = 0;
			int writePos = 1;
			outer_loop: while (readPos != writePos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = readPos + 1 & queueMask;
				int rawX = x - map.getBaseX((byte) -41);
				int rawY = y - map.getBaseYAt(-1102853807);
				int localY = y - sourceY;
				int localX = x - sourceX;
				// Goal test on each dequeued tile for the full footprint.
				if (template.handleTouch(size, x, y, map, -1332296246)) {
					grid.setOriginChecked(x, y, -1065335746);
					return true;
				}
				int nextCost = 1 + distances[localX][localY];
				// A west move needs column rawX-1 free over every footprint row.
				left: if (localX > 0 && flags[localX - 1][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 29728) && !map.testFlag(rawX - 1, rawY + size - 1, 1076101432, (short) 26574)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(rawX - 1, rawY + i, 1076101438, (short) 8566)) {
							break left;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = writePos + 1 & queueMask;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextCost;
				}
				// An east move tests column rawX+size at both ends, then the rows between.
				right: if (localX < mapSize - size && flags[localX + 1][localY] == 0 && !map.testFlag(size + rawX, rawY, 1076101507, (short) 14727) && !map.testFlag(rawX + size, size + rawY - 1, 472050836, (short) 12480)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(size + rawX, rawY + i, 1076101603, (short) 12324)) {
							break right;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}
				down: if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, -1096986603, (short) 20519) && !map.testFlag(rawX + size + -1, rawY - 1, 502542569, (short) 20706)) {
					for (int i = 1; i < size - 1; ++i) {
						if (map.testFlag(i + rawX, rawY - 1, 966423250, (short) 11984)) {
							break down;
						}
					}
					queueX[writePos] = x;
					queueY[writePos] = -1 + y;
					writePos = queueMask & writePos + 1;
					flags[localX][-1 + localY] = 1;
					distances[localX][-1 + localY] = nextCost;
				}
				up: if (localY < mapHeight - size && flags[localX][localY + 1] == 0 && !map.testFlag(rawX, rawY + size, 1347523771, (short) 7393) && !map.testFlag(rawX + -1 + size, size + rawY, 1076101600, (short) 8570)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(i + rawX, rawY + size, 1076101624, (short) 16980)) {
							break up;
						}
					}
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY + 1] = 4;
					distances[localX][localY + 1] = nextCost;
				}
				// Diagonal x-1, y-1: corner, then one tile of the new column and one of the new
				// row per loop pass.
				downLeft: if (localX > 0 && localY > 0 && flags[-1 + localX][-1 + localY] == 0 && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 9868)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX + -1, rawY - 1 + i, 1076101438, (short) 15846)) {
							break downLeft;
						}
						if (map.testFlag(i + (rawX + -1), rawY - 1, 1076101519, (short) 25704)) {
							break downLeft;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY - 1] = 3;
					distances[localX + -1][-1 + localY] = nextCost;
				}
				downRight: if (localX < -size + mapSize && localY > 0 && flags[localX + 1][-1 + localY] == 0 && !map.testFlag(rawX + size, rawY - 1, 855223607, (short) 13721)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX + size, i + (rawY - 1), 1076101603, (short) 13652)) {
							break downRight;
						}
						if (map.testFlag(rawX + i, rawY - 1, 656932312, (short) 17291)) {
							break downRight;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = -1 + y;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][-1 + localY] = 9;
					distances[localX + 1][-1 + localY] = nextCost;
				}
				upLeft: if (localX > 0 && localY < -size + mapHeight && flags[-1 + localX][1 + localY] == 0 && !map.testFlag(rawX + -1, size + rawY, 1076101432, (short) 7576)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(-1 + rawX, rawY + i, 674120635, (short) 20603)) {
							break upLeft;
						}
						if (map.testFlag(rawX - 1 + i, size + rawY, -1252473175, (short) 18195)) {
							break upLeft;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[-1 + localX][localY + 1] = 6;
					distances[localX + -1][1 + localY] = nextCost;
				}
				// The final diagonal skips straight to the next tile on any blocked tile.
				if (localX < -size + mapSize && localY < mapHeight + -size && flags[1 + localX][localY + 1] == 0 && !map.testFlag(rawX + size, rawY + size, -474014933, (short) 13022)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(i + rawX, size + rawY, 1076101624, (short) 10530)) {
							continue outer_loop;
						}
						if (map.testFlag(rawX + size, i + rawY, -1657446009, (short) 29018)) {
							continue outer_loop;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY + 1] = 12;
					distances[localX + 1][localY + 1] = nextCost;
				}
			}
			// No match before the queue emptied.
			grid.setOriginChecked(x, y, 1790496449);
			return false;
		}

		/**
		 * Two-by-two flood testing the same tiles as searchSize2; its start mark is another
		 * non-zero value.
		 */
		final boolean searchAlt(int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 45);
			int mapHeight = grid.getColumnCount((byte) 99);
			int[][] distances = grid.getDistances(925088516);
			int[][] flags = PathGrid.flagsOf(grid, -1599238164);
			int[] queueX = grid.getNodes(2037577669);
			int[] queueY = grid.getQueueCosts(-1838988713);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			// Non-zero start mark, so neighbour tests treat the start as visited.
			flags[midX][midY] = -684245994;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int writePos = 1;
			int readPos = 0;
			while (writePos != readPos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = readPos + 1 & queueMask;
				int rawX = x - map.getBaseX((byte) -8);
				int rawY = y - map.getBaseYAt(-1637733491);
				int localY = y - sourceY;
				int localX = x - sourceX;
				// Goal test as a 2 by 2 mover.
				if (template.handleTouch(2, x, y, map, 1310580689)) {
					grid.setOriginChecked(x, y, 1914363291);
					return true;
				}
				int nextCost = 1 + distances[localX][localY];
				if (localX > 0 && flags[localX - 1][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 10138) && !map.testFlag(rawX - 1, rawY + 1, 1076101432, (short) 22206)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextCost;
				}
				// East needs both tiles of column rawX+2; the bound keeps the two footprint
				// columns in the grid.
				if (localX < mapSize - 2 && flags[localX + 1][localY] == 0 && !map.testFlag(rawX + 2, rawY, 1076101507, (short) 32673) && !map.testFlag(rawX + 2, rawY + 1, 1076101600, (short) 19795)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}
				if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 1591202655, (short) 5807) && !map.testFlag(rawX + 1, rawY - 1, 1076101507, (short) 30525)) {
					queueX[writePos] = x;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY - 1] = 1;
					distances[localX][-1 + localY] = nextCost;
				}
				if (localY < -2 + mapHeight && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, rawY + 2, -497187497, (short) 11431) && !map.testFlag(rawX + 1, rawY + 2, 1076101600, (short) 5114)) {
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY + 1] = 4;
					distances[localX][localY + 1] = nextCost;
				}
				// Down-left: the three tiles of the entering L.
				if (localX > 0 && localY > 0 && flags[-1 + localX][-1 + localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101438, (short) 16262) && !map.testFlag(rawX - 1, rawY - 1, -1207433960, (short) 14830) && !map.testFlag(rawX, rawY - 1, -1201251831, (short) 19689)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY - 1] = 3;
					distances[localX - 1][-1 + localY] = nextCost;
				}
				if (localX < -2 + mapSize && localY > 0 && flags[localX + 1][-1 + localY] == 0 && !map.testFlag(rawX + 1, rawY - 1, 1076101519, (short) 15687) && !map.testFlag(rawX + 2, rawY - 1, -523277629, (short) 6881) && !map.testFlag(rawX + 2, rawY, -461900574, (short) 19134)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y - 1;
					writePos = writePos + 1 & queueMask;
					flags[1 + localX][-1 + localY] = 9;
					distances[1 + localX][-1 + localY] = nextCost;
				}
				if (localX > 0 && localY < -2 + mapHeight && flags[-1 + localX][localY + 1] == 0 && !map.testFlag(rawX - 1, 1 + rawY, 1076101438, (short) 16155) && !map.testFlag(rawX - 1, rawY + 2, 1076101432, (short) 16514) && !map.testFlag(rawX, rawY + 2, -1728496005, (short) 31876)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY + 1] = 6;
					distances[-1 + localX][localY + 1] = nextCost;
				}
				// Up-right: the three tiles of the entering L.
				if (localX < -2 + mapSize && localY < -2 + mapHeight && flags[localX + 1][localY + 1] == 0 && !map.testFlag(rawX + 1, 2 + rawY, -1117326639, (short) 8885) && !map.testFlag(rawX + 2, 2 + rawY, -789282005, (short) 9649) && !map.testFlag(2 + rawX, 1 + rawY, 1076101603, (short) 23642)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY + 1] = 12;
					distances[1 + localX][1 + localY] = nextCost;
				}
			}
			// Failure: the last dequeued tile is stored.
			grid.setOriginChecked(x, y, -2145190562);
			return false;
		}

		/**
		 * Size-by-size flood matching searchGeneral's tests, bounds and flags; returns true at the
		 * first tile handleTouch accepts for this size.
		 */
		final boolean searchRadius(int x, int y, int size, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 78);
			int mapHeight = grid.getColumnCount((byte) 86);
			int[][] distances = grid.getDistances(1908750091);
			int[][] flags = PathGrid.flagsOf(grid, -1082630316);
			int[] queueX = grid.getNodes(1129805923);
			int[] queueY = grid.getQueueCosts(-2035909221);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			flags[midX][midY] = 99;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int writePos = 1;
			int readPos = 0;
			// Expands tiles until the ring is empty or a tile matches.
			outer_loop: while (writePos != readPos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = queueMask & readPos + 1;
				int rawX = x - map.getBaseX((byte) 5);
				int rawY = y - map.getBaseYAt(-1407105290);
				int localY = y - sourceY;
				int localX = x - sourceX;
				if (template.handleTouch(size, x, y, map, -457316678)) {
					grid.setOriginChecked(x, y, -64296916);
					return true;
				}
				int nextCost = 1 + distances[localX][localY];
				// West: both ends of column rawX-1 here, the rows between in the loop.
				left: if (localX > 0 && flags[-1 + localX][localY] == 0 && !map.testFlag(rawX - 1, rawY, 1076101390, (short) 4654) && !map.testFlag(rawX - 1, rawY + size + -1, -1843424847, (short) 16629)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(rawX - 1, i + rawY, 1076101438, (short) 13638)) {
							break left;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextCost;
				}
				right: if (localX < -size + mapSize && flags[localX + 1][localY] == 0 && !map.testFlag(rawX + size, rawY, 1076101507, (short) 20654) && !map.testFlag(size + rawX, rawY + size + -1, -1012781946, (short) 17398)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(size + rawX, i + rawY, 1962691363, (short) 21407)) {
							break right;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}
				down: if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 459591900, (short) 13767) && !map.testFlag(rawX + -1 + size, rawY - 1, 519581069, (short) 8686)) {
					for (int i = 1; i < size - 1; ++i) {
						if (map.testFlag(i + rawX, rawY - 1, 1734384421, (short) 22098)) {
							break down;
						}
					}
					queueX[writePos] = x;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX][-1 + localY] = 1;
					distances[localX][-1 + localY] = nextCost;
				}
				up: if (localY < -size + mapHeight && flags[localX][localY + 1] == 0 && !map.testFlag(rawX, rawY + size, 1607927116, (short) 9025) && !map.testFlag(rawX + -1 + size, rawY + size, 521969566, (short) 7084)) {
					for (int i = 1; i < -1 + size; ++i) {
						if (map.testFlag(rawX + i, rawY + size, 1076101624, (short) 21049)) {
							break up;
						}
					}
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][1 + localY] = 4;
					distances[localX][localY + 1] = nextCost;
				}
				// Diagonal moves test a corner tile plus an L of size-1 tiles on each arm.
				downLeft: if (localX > 0 && localY > 0 && flags[-1 + localX][localY - 1] == 0 && !map.testFlag(rawX - 1, rawY - 1, 1076101390, (short) 32387)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX + -1, rawY - 1 + i, 1076101438, (short) 21172)) {
							break downLeft;
						}
						if (map.testFlag(rawX - 1 + i, rawY - 1, 1376802654, (short) 23227)) {
							break downLeft;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = -1 + y;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY - 1] = 3;
					distances[localX - 1][-1 + localY] = nextCost;
				}
				downRight: if (localX < -size + mapSize && localY > 0 && flags[localX + 1][localY - 1] == 0 && !map.testFlag(size + rawX, rawY - 1, -456466074, (short) 13562)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX + size, i + (rawY - 1), 1076101603, (short) 22750)) {
							break downRight;
						}
						if (map.testFlag(rawX + i, rawY - 1, 2089964078, (short) 18684)) {
							break downRight;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][-1 + localY] = 9;
					distances[localX + 1][localY - 1] = nextCost;
				}
				upLeft: if (localX > 0 && localY < -size + mapHeight && flags[localX - 1][localY + 1] == 0 && !map.testFlag(rawX - 1, rawY + size, 1414927830, (short) 24169)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(rawX - 1, rawY + i, 391733139, (short) 25524)) {
							break upLeft;
						}
						if (map.testFlag(rawX + (-1 + i), size + rawY, -1702942200, (short) 28019)) {
							break upLeft;
						}
					}
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[-1 + localX][localY + 1] = 6;
					distances[-1 + localX][1 + localY] = nextCost;
				}
				// Last diagonal: any blocked tile moves on to the next dequeue.
				if (localX < -size + mapSize && localY < -size + mapHeight && flags[1 + localX][localY + 1] == 0 && !map.testFlag(rawX + size, size + rawY, 1076101600, (short) 16959)) {
					for (int i = 1; i < size; ++i) {
						if (map.testFlag(i + rawX, size + rawY, 1076101624, (short) 25289)) {
							continue outer_loop;
						}
						if (map.testFlag(rawX + size, i + rawY, 1076101603, (short) 27251)) {
							continue outer_loop;
						}
					}
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY + 1] = 12;
					distances[localX + 1][localY + 1] = nextCost;
				}
			}
			// Queue drained: report failure with the last tile stored.
			grid.setOriginChecked(x, y, 1019109943);
			return false;
		}

		/**
		 * Two-by-two flood again, testing the same tiles within the same bounds as searchSize2 and
		 * searchAlt.
		 */
		final boolean searchWideAlt(int x, int y, MessageTemplate template, CollisionMap map, PathGrid grid) {
			int mapSize = grid.getRowCount((byte) 37);
			int mapHeight = grid.getColumnCount((byte) 53);
			int[][] distances = grid.getDistances(-1328955762);
			int[][] flags = PathGrid.flagsOf(grid, -768153977);
			int[] queueX = grid.getNodes(-766735425);
			int[] queueY = grid.getQueueCosts(-1971580889);
			int queueMask = PathGrid.maskOf(grid, -591190651);
			int midX = mapSize >> 1;
			int midY = mapHeight >> 1;
			int sourceX = x - midX;
			int sourceY = y - midY;
			flags[midX][midY] = 99;
			distances[midX][midY] = 0;
			queueX[0] = x;
			queueY[0] = y;
			int readPos = 0;
			int writePos = 1;
			while (readPos != writePos) {
				x = queueX[readPos];
				y = queueY[readPos];
				readPos = queueMask & readPos + 1;
				int rawX = x - map.getBaseX((byte) -31);
				int rawY = y - map.getBaseYAt(-1706279779);
				int localY = y - sourceY;
				int localX = x - sourceX;
				// Goal test for a 2 by 2 footprint at each dequeued tile.
				if (template.handleTouch(2, x, y, map, 1326475830)) {
					grid.setOriginChecked(x, y, 295236768);
					return true;
				}
				int nextCost = 1 + distances[localX][localY];
				// West: tiles (rawX-1, rawY) and (rawX-1, rawY+1).
				if (localX > 0 && flags[localX - 1][localY] == 0 && !map.testFlag(rawX - 1, rawY, -574294956, (short) 5724) && !map.testFlag(rawX - 1, rawY + 1, 1076101432, (short) 19859)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY] = 2;
					distances[-1 + localX][localY] = nextCost;
				}
				if (localX < mapSize - 2 && flags[localX + 1][localY] == 0 && !map.testFlag(rawX + 2, rawY, 1076101507, (short) 25382) && !map.testFlag(rawX + 2, rawY + 1, 1452823345, (short) 6236)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y;
					writePos = queueMask & writePos + 1;
					flags[localX + 1][localY] = 8;
					distances[localX + 1][localY] = nextCost;
				}
				if (localY > 0 && flags[localX][-1 + localY] == 0 && !map.testFlag(rawX, rawY - 1, 912175417, (short) 20347) && !map.testFlag(rawX + 1, rawY - 1, 1532053738, (short) 17855)) {
					queueX[writePos] = x;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY - 1] = 1;
					distances[localX][-1 + localY] = nextCost;
				}
				if (localY < -2 + mapHeight && flags[localX][1 + localY] == 0 && !map.testFlag(rawX, rawY + 2, 207116117, (short) 14982) && !map.testFlag(rawX + 1, rawY + 2, 1076101600, (short) 8629)) {
					queueX[writePos] = x;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX][localY + 1] = 4;
					distances[localX][localY + 1] = nextCost;
				}
				if (localX > 0 && localY > 0 && flags[-1 + localX][-1 + localY] == 0 && !map.testFlag(rawX - 1, rawY, -737988548, (short) 6992) && !map.testFlag(rawX - 1, rawY - 1, 1356102465, (short) 9712) && !map.testFlag(rawX, rawY - 1, 1076101519, (short) 29838)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y - 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY - 1] = 3;
					distances[localX - 1][-1 + localY] = nextCost;
				}
				// Down-right: (rawX+1, rawY-1), corner (rawX+2, rawY-1) and (rawX+2, rawY).
				if (localX < -2 + mapSize && localY > 0 && flags[localX + 1][-1 + localY] == 0 && !map.testFlag(rawX + 1, rawY - 1, 301960231, (short) 20186) && !map.testFlag(rawX + 2, rawY - 1, -378568052, (short) 23780) && !map.testFlag(rawX + 2, rawY, -1880243125, (short) 28013)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y - 1;
					writePos = writePos + 1 & queueMask;
					flags[1 + localX][-1 + localY] = 9;
					distances[1 + localX][-1 + localY] = nextCost;
				}
				if (localX > 0 && localY < -2 + mapHeight && flags[-1 + localX][localY + 1] == 0 && !map.testFlag(rawX - 1, 1 + rawY, 1076101438, (short) 16355) && !map.testFlag(rawX - 1, rawY + 2, 1076101432, (short) 18273) && !map.testFlag(rawX, rawY + 2, 1076101624, (short) 29629)) {
					queueX[writePos] = x - 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[localX - 1][localY + 1] = 6;
					distances[-1 + localX][localY + 1] = nextCost;
				}
				if (localX < -2 + mapSize && localY < -2 + mapHeight && flags[localX + 1][localY + 1] == 0 && !map.testFlag(rawX + 1, 2 + rawY, -763426948, (short) 30910) && !map.testFlag(rawX + 2, 2 + rawY, -1640896748, (short) 11166) && !map.testFlag(2 + rawX, 1 + rawY, 1076101603, (short) 13084)) {
					queueX[writePos] = x + 1;
					queueY[writePos] = y + 1;
					writePos = queueMask & writePos + 1;
					flags[1 + localX][localY + 1] = 12;
					distances[1 + localX][1 + localY] = nextCost;
				}
			}
			// No tile matched; the last dequeued tile becomes the origin.
			grid.setOriginChecked(x, y, -718832431);
			return false;
		}
}
