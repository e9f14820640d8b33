/*
 * Finds tile routes on a collision map by breadth-first search from a start tile until
 * sizeRoot.onEntryC accepts a dequeued cell, then turns the stored back-pointing direction codes
 * into a short list of turn points. The route builders (findRoute, findRouteAlt, routeTo,
 * searchChecked, buildRoute) choose an expander by footprint size (1, 2, or any other value), read
 * the reached cell back from the PathGrid head, and, if the destination was not reached and the
 * flag allows it, switch to the reached cell nearest the destination rectangle. Every expander and
 * builder works on the same PathGrid arrays: a cost grid, a direction grid and two coordinate
 * arrays that serve first as a ring-buffer queue and then as the waypoint stack. One search must
 * therefore be expanded and read back before another starts on the same PathGrid. findPath is the
 * instance entry point and needs contexts[0], which only the init methods and reset create.
 */
package unnamed;

public class GridPathFinder {

    public static final int DEFAULT_SIZE = 12;

    public static final int SINGLE_STEP = 1;
    public static final int GUARD_TOKEN = 1339;
    /**
     * Equals the value most expanders write into the start cell's direction slot; any nonzero
     * value there marks the start as visited so no neighbour re-enqueues it.
     */
    public static final int START_MARK = 99;

    /**
     * Holds a single PathGrid; each init method and reset replaces the whole array, and findPath
     * only ever reads index 0, so one of those must run before findPath.
     */
    PathGrid[] contexts;

    /**
     * Replaces any previous grid with a single new PathGrid built from the SIZE_32 tier.
     * initSecondary and initTertiary build the same grid.
     */
    public void initPrimary() {
        // A fresh one-slot array drops any grid built earlier; the tier's bytes and slots fields
        // pass through fixed multipliers to give the PathGrid constructor arguments.
        this.contexts = new PathGrid[1];
        SizeTier tier = SizeTier.SIZE_32;
        this.contexts[0] = new PathGrid(tier.bytes * 1934162049, tier.slots * -1289016071);
    }

    public void initSecondary() {
        this.contexts = new PathGrid[1];
        SizeTier tier = SizeTier.SIZE_32;
        this.contexts[0] = new PathGrid(tier.bytes * 1934162049, tier.slots * -1289016071);
    }

    public void initTertiary() {
        this.contexts = new PathGrid[1];
        SizeTier tier = SizeTier.SIZE_32;
        this.contexts[0] = new PathGrid(tier.bytes * 1934162049, tier.slots * -1289016071);
    }

    /**
     * Whatever mode is passed, builds the same single SIZE_32 grid as the init methods; a
     * RuntimeException thrown while building is rethrown through ErrorWrapper.wrap with this
     * method's label.
     */
    public void reset(int mode) {
        try {
            this.contexts = new PathGrid[1];
            SizeTier tier = SizeTier.SIZE_32;
            this.contexts[0] = new PathGrid(tier.bytes * 1934162049, tier.slots * -1289016071);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "kj.ap()");
        }
    }

    /**
     * Routes from (x1, y1) on the stored grid by delegating to searchChecked and returns its
     * result: -1 when no route exists, 0 when the start already is the end, otherwise the number
     * of turn points written to outX and outY.
     */
    public int findPath(int x1, int y1, int size, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, boolean allowPartial, int[] outX, int[] outY, byte ignored) {
        try {
            // 361155674 is the exact guard value searchChecked compares against; any other value
            // makes it throw IllegalStateException at its first guarded branch.
            return this.searchChecked(x1, y1, size, sizeRoot, collisionMap, allowPartial, outX, outY, this.contexts[0], 361155674);
        } catch (RuntimeException exception) {
            // Failures from the search, including array index errors from undersized output
            // arrays, reach the caller wrapped with this method's label.
            throw ErrorWrapper.wrap(exception, "kj.aj()");
        }
    }

    /**
     * Static route builder on a caller-supplied PathGrid: resets it, expands from (targetX,
     * targetY) with the expander that fits entitySize, optionally falls back to the nearest
     * reached cell, and backtracks into outX/outY. Returns -1 on failure, 0 if the start is
     * already the end, or the number of turn points written.
     */
    public static int findRoute(GridPathFinder finder, int targetX, int targetY, int entitySize, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, boolean allowDiagonal, int[] outX, int[] outY, PathGrid pathGrid) {
        if (finder == null) {
            finder.reset(targetX);
        }
        // Runs before expansion because the expanders never clear cells themselves and treat a
        // direction value of 0 as unvisited; a stale nonzero value left from an earlier search
        // would block that cell.
        pathGrid.resetDistancesChecked(-150886999);
        // The width bounds the x index and the height the y index of both 2D arrays, in every
        // builder and expander alike.
        int gridWidth = pathGrid.getRows((byte) 99);
        int gridHeight = pathGrid.getColumns((byte) 101);
        // startCosts receives step counts and parentDirections the back-pointing direction codes;
        // stackX and stackY are the same arrays the expander used as its queue and are reused here
        // for waypoints once the search is done.
        int[][] startCosts = pathGrid.getPrevious(-452825900);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -234236804);
        int[] stackX = pathGrid.getQueue(-1438273355);
        int[] stackY = pathGrid.getVisited(-1905170932);
        int stackSize;
        boolean found;
        // Footprint size picks the expander: 1 uses single-tile moves that refuse to cut corners,
        // 2 the fixed two-by-two checks, and any other value the general edge scan; each stores
        // its reached cell as the grid head.
        if (entitySize == 1) {
            found = finder.expandCardinalChecked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -1640007738);
        } else if (entitySize == 2) {
            found = finder.expandSize2Checked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -772174317);
        } else {
            found = finder.expandSized(targetX, targetY, entitySize, sizeRoot, collisionMap, pathGrid, (byte) 1);
        }
        // Same translation the expander used, so a map coordinate minus centerX gives the grid
        // index; with a 128-wide grid and targetX 3200, centerX is 3136 and the start sits at
        // index 64.
        int centerX = targetX - (gridWidth >> 1);
        int centerY = targetY - (gridHeight >> 1);
        // When found is true this is the cell onEntryC accepted; when false it is the last cell
        // taken from the queue, which the fallback below may replace.
        int endX = pathGrid.getHeadXChecked(982715224);
        int endY = pathGrid.getHeadY(-744024149);
        if (!found) {
            // With the flag off, an unreached destination fails outright with -1 and outX/outY are
            // left untouched.
            if (!allowDiagonal) {
                stackSize = -1;
                return stackSize;
            }
            // The destination rectangle comes from sizeRoot through fixed multipliers: minX and
            // minY are its lower corner and maxX and maxY its extent, so it spans
            // minX..minX+maxX-1 on x.
            int minX = sizeRoot.startX * -1407500511;
            int minY = sizeRoot.startY * -475324681;
            int maxX = sizeRoot.sizeX * 1740952503;
            int maxY = sizeRoot.sizeY * 1789250817;
            int bestDistance = Integer.MAX_VALUE;
            int bestSteps = Integer.MAX_VALUE;
            // Scans a 21-by-21 window of tiles centred on the rectangle's lower corner,
            // minX-10..minX+10 by minY-10..minY+10.
            for (int tx = minX - 10; tx <= minX + 10; tx++) {
                for (int ty = minY - 10; ty <= minY + 10; ty++) {
                    int gridX = tx - centerX;
                    int gridY = ty - centerY;
                    // Window tiles outside the grid are dropped before any array read, so indexing
                    // stays in range even near grid edges.
                    if (gridX >= 0 && gridY >= 0 && gridX < gridWidth && gridY < gridHeight) {
                        int predecessorCost = startCosts[gridX][gridY];
                        // Only cells with a stored cost below 100 are candidates, so a reached
                        // cell 100 or more steps from the start is never chosen.
                        if (predecessorCost < 100) {
                            int dx = 0;
                            int dy = 0;
                            // dx and dy are the gaps to the rectangle on each axis, zero when the
                            // tile lies within its span; for a span of x 50..51, tile x 53 gives
                            // dx = 53 - 51 = 2 and tile x 47 gives dx = 50 - 47 = 3.
                            if (tx < minX) {
                                dx = minX - tx;
                            } else if (tx > minX + maxX - 1) {
                                dx = tx - (minX + maxX - 1);
                            }
                            if (ty < minY) {
                                dy = minY - ty;
                            } else if (ty > minY + maxY - 1) {
                                dy = ty - (minY + maxY - 1);
                            }
                            // Squared straight-line gap with no square root needed for comparison;
                            // dx 2 and dy 1 give 5, and a tile inside the rectangle scores 0.
                            int distance = dx * dx + dy * dy;
                            // A strictly smaller gap wins; on an equal gap fewer steps from the
                            // start wins, and a full tie keeps the tile seen first in scan order
                            // (lower tx, then lower ty).
                            if (distance < bestDistance || (distance == bestDistance && predecessorCost < bestSteps)) {
                                bestDistance = distance;
                                endX = tx;
                                endY = ty;
                                bestSteps = predecessorCost;
                            }
                        }
                    }
                }
            }
            // No tile passed the bounds and cost filters, so there is nothing to route toward.
            if (Integer.MAX_VALUE == bestDistance) {
                stackSize = -1;
                return stackSize;
            }
        }
        // Standing on the chosen end already: the start is written as one output point but 0 is
        // returned, so callers must use the return value, not outX[0], to decide whether to move.
        if (targetX == endX && targetY == endY) {
            outX[0] = endX;
            outY[0] = endY;
            stackSize = 0;
            return stackSize;
        }
        // The end tile is pushed first, so after the reversal below it becomes the final output
        // point.
        stackX[0] = endX;
        stackY[0] = endY;
        stackSize = 1;
        // Direction codes are bit sets pointing back toward the predecessor: 2 means x+1, 8 means
        // x-1, 1 means y+1, 4 means y-1, and diagonals combine them (3 = 2|1, 6 = 2|4, 9 = 8|1, 12
        // = 8|4).
        int currentDirection = parentDirections[endX - centerX][endY - centerY];
        int segmentDirection = currentDirection;
        // walk back along the stored directions, recording each turn
        while (targetX != endX || endY != targetY) {
            // Example: from start (10,10) east to (13,10) and then north to (13,12), backtracking
            // from (13,12) reads 4 twice, then 8 at (13,10), which differs and is pushed; the
            // stack ends as (13,12),(13,10) and the start itself is never pushed.
            if (currentDirection != segmentDirection) {
                stackX[stackSize] = endX;
                stackY[stackSize++] = endY;
                segmentDirection = currentDirection;
            }
            // x and y are tested independently, so a diagonal code moves both coordinates in one
            // step.
            if ((currentDirection & 2) != 0) {
                endX++;
            } else if ((currentDirection & 8) != 0) {
                endX--;
            }
            if ((currentDirection & 1) != 0) {
                endY++;
            } else if ((currentDirection & 4) != 0) {
                endY--;
            }
            // The loop condition is checked before this code is used for movement, so the start
            // cell's own mark never moves the walk; every tile on the chain was written inside
            // grid bounds by the expander.
            currentDirection = parentDirections[endX - centerX][endY - centerY];
        }
        // Reverses the stack so output runs from the first turn after the start to the end tile;
        // in the example above outX/outY become (13,10),(13,12) and 2 is returned.
        int count = 0;
        int i = stackSize - 1;
        while (i >= 0) {
            outX[count] = stackX[i];
            outY[count++] = stackY[i];
            // If the arrays are too short, the route is cut after outX.length points, keeping
            // those nearest the start; outY must be at least as long as outX.
            if (count >= outX.length) {
                break;
            }
            --i;
        }
        return count;
    }

    /**
     * Static route builder with the same steps, fallback, backtrack and return values as
     * findRoute: -1 when no route or candidate exists, 0 when the start is the chosen end,
     * otherwise the number of turn points written.
     */
    public static int findRouteAlt(GridPathFinder finder, int targetX, int targetY, int entitySize, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, boolean allowDiagonal, int[] outX, int[] outY, PathGrid pathGrid) {
        if (finder == null) {
            finder.expandSize2Checked(targetX, targetX, sizeRoot, collisionMap, pathGrid, targetX);
        }
        // Resetting first is required because the expanders rely on zero direction cells to tell
        // unvisited tiles from visited ones.
        pathGrid.resetDistancesChecked(-1047682110);
        int gridWidth = pathGrid.getRows((byte) 52);
        int gridHeight = pathGrid.getColumns((byte) 58);
        int[][] startCosts = pathGrid.getPrevious(714817966);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -707031573);
        int[] stackX = pathGrid.getQueue(980922422);
        int[] stackY = pathGrid.getVisited(-1718985881);
        int stackSize;
        boolean found;
        // Sizes 1 and 2 have dedicated expanders; every other size, including larger footprints,
        // goes through the general edge scan in expandSized with the byte guard it requires.
        if (entitySize == 1) {
            found = finder.expandCardinalChecked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -2088150781);
        } else if (entitySize == 2) {
            found = finder.expandSize2Checked(targetX, targetY, sizeRoot, collisionMap, pathGrid, 1701408404);
        } else {
            found = finder.expandSized(targetX, targetY, entitySize, sizeRoot, collisionMap, pathGrid, (byte) 1);
        }
        // Grid origin in map coordinates; the start tile maps to index (gridWidth >> 1, gridHeight
        // >> 1), matching the expander's own centring.
        int centerX = targetX - (gridWidth >> 1);
        int centerY = targetY - (gridHeight >> 1);
        int endX = pathGrid.getHeadXChecked(-561327269);
        int endY = pathGrid.getHeadY(-744024149);
        if (!found) {
            if (!allowDiagonal) {
                stackSize = -1;
                return stackSize;
            }
            // Rectangle corner and extent for the fallback; a tile counts as inside when minX <= x
            // <= minX+maxX-1 and likewise on y.
            int minX = sizeRoot.startX * -1407500511;
            int minY = sizeRoot.startY * -475324681;
            int maxX = sizeRoot.sizeX * 1740952503;
            int maxY = sizeRoot.sizeY * 1789250817;
            int bestDistance = Integer.MAX_VALUE;
            int bestSteps = Integer.MAX_VALUE;
            // Window of 21 tiles per axis around the rectangle's lower corner; tiles outside the
            // grid are skipped by the bounds test below.
            for (int tx = minX - 10; tx <= minX + 10; tx++) {
                for (int ty = minY - 10; ty <= minY + 10; ty++) {
                    int gridX = tx - centerX;
                    int gridY = ty - centerY;
                    if (gridX >= 0 && gridY >= 0 && gridX < gridWidth && gridY < gridHeight) {
                        int predecessorCost = startCosts[gridX][gridY];
                        // Costs of 100 or more exclude a tile from the fallback.
                        if (predecessorCost < 100) {
                            int dx = 0;
                            int dy = 0;
                            if (tx < minX) {
                                dx = minX - tx;
                            } else if (tx > minX + maxX - 1) {
                                dx = tx - (minX + maxX - 1);
                            }
                            if (ty < minY) {
                                dy = minY - ty;
                            } else if (ty > minY + maxY - 1) {
                                dy = ty - (minY + maxY - 1);
                            }
                            int distance = dx * dx + dy * dy;
                            // Prefers the smaller squared gap, then the shorter walk from the
                            // start; a later tile with an identical score never displaces an
                            // earlier one.
                            if (distance < bestDistance || (distance == bestDistance && predecessorCost < bestSteps)) {
                                bestDistance = distance;
                                endX = tx;
                                endY = ty;
                                bestSteps = predecessorCost;
                            }
                        }
                    }
                }
            }
            // Still at Integer.MAX_VALUE means no tile was accepted, so the builder reports
            // failure.
            if (Integer.MAX_VALUE == bestDistance) {
                stackSize = -1;
                return stackSize;
            }
        }
        // Zero-length route: the start point is written but the count returned is 0.
        if (targetX == endX && targetY == endY) {
            outX[0] = endX;
            outY[0] = endY;
            stackSize = 0;
            return stackSize;
        }
        stackX[0] = endX;
        stackY[0] = endY;
        stackSize = 1;
        // Reads the back-pointer of the end tile; the end is already on the stack, so only later
        // direction changes add points.
        int currentDirection = parentDirections[endX - centerX][endY - centerY];
        int segmentDirection = currentDirection;
        // Walks the back-pointers until the start tile, pushing each tile where the code changes;
        // for a straight route the stack holds only the end tile and one point is returned.
        while (targetX != endX || endY != targetY) {
            if (currentDirection != segmentDirection) {
                stackX[stackSize] = endX;
                stackY[stackSize++] = endY;
                segmentDirection = currentDirection;
            }
            if ((currentDirection & 2) != 0) {
                endX++;
            } else if ((currentDirection & 8) != 0) {
                endX--;
            }
            if ((currentDirection & 1) != 0) {
                endY++;
            } else if ((currentDirection & 4) != 0) {
                endY--;
            }
            currentDirection = parentDirections[endX - centerX][endY - centerY];
        }
        // Writes points nearest the start first and stops early if outX fills up.
        int count = 0;
        int i = stackSize - 1;
        while (i >= 0) {
            outX[count] = stackX[i];
            outY[count++] = stackY[i];
            if (count >= outX.length) {
                break;
            }
            --i;
        }
        return count;
    }

    /**
     * Instance form of the route builder that expands with this object's own methods on the
     * supplied PathGrid; steps and return values match findRoute.
     */
    int routeTo(int targetX, int targetY, int entitySize, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, boolean allowDiagonal, int[] outX, int[] outY, PathGrid pathGrid) {
        // Clears the grid before expansion so zero direction cells again mean unvisited.
        pathGrid.resetDistancesChecked(-1644895233);
        int gridWidth = pathGrid.getRows((byte) 94);
        int gridHeight = pathGrid.getColumns((byte) 22);
        int[][] startCosts = pathGrid.getPrevious(2014800955);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -1104444772);
        int[] stackX = pathGrid.getQueue(1827784757);
        int[] stackY = pathGrid.getVisited(-1819195967);
        int stackSize;
        boolean found;
        // entitySize chooses among the three expanders; each sets found and leaves the reached or
        // last dequeued cell as the grid head.
        if (entitySize == 1) {
            found = expandCardinalChecked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -1598254705);
        } else if (entitySize == 2) {
            found = expandSize2Checked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -1349142825);
        } else {
            found = expandSized(targetX, targetY, entitySize, sizeRoot, collisionMap, pathGrid, (byte) 1);
        }
        // Translation from map to grid indices, shared with the expander: index = coordinate -
        // centerX.
        int centerX = targetX - (gridWidth >> 1);
        int centerY = targetY - (gridHeight >> 1);
        int endX = pathGrid.getHeadXChecked(-1730359507);
        int endY = pathGrid.getHeadY(-744024149);
        // Without a reached destination, either fail with -1 or pick the nearest reached cell next
        // to the destination rectangle.
        if (!found) {
            if (!allowDiagonal) {
                stackSize = -1;
                return stackSize;
            }
            int minX = sizeRoot.startX * -1407500511;
            int minY = sizeRoot.startY * -475324681;
            int maxX = sizeRoot.sizeX * 1740952503;
            int maxY = sizeRoot.sizeY * 1789250817;
            // bestSteps starts at 1721488695 instead of Integer.MAX_VALUE; since accepted costs
            // are below 100, the first accepted tile still sets both best values.
            int bestSteps = 1721488695;
            int bestDistance = Integer.MAX_VALUE;
            for (int tx = minX - 10; tx <= minX + 10; tx++) {
                for (int ty = minY - 10; ty <= minY + 10; ty++) {
                    int gridX = tx - centerX;
                    int gridY = ty - centerY;
                    if (gridX >= 0 && gridY >= 0 && gridX < gridWidth && gridY < gridHeight) {
                        int predecessorCost = startCosts[gridX][gridY];
                        if (predecessorCost < 100) {
                            int dx = 0;
                            int dy = 0;
                            if (tx < minX) {
                                dx = minX - tx;
                            } else if (tx > minX + maxX - 1) {
                                dx = tx - (minX + maxX - 1);
                            }
                            if (ty < minY) {
                                dy = minY - ty;
                            } else if (ty > minY + maxY - 1) {
                                dy = ty - (minY + maxY - 1);
                            }
                            int distance = dx * dx + dy * dy;
                            // Tie on the squared gap falls back to the smaller step count;
                            // bestSteps is updated before bestDistance here, which changes nothing
                            // since both are set together.
                            if (distance < bestDistance || (bestDistance == distance && predecessorCost < bestSteps)) {
                                bestSteps = predecessorCost;
                                bestDistance = distance;
                                endX = tx;
                                endY = ty;
                            }
                        }
                    }
                }
            }
            if (Integer.MAX_VALUE == bestDistance) {
                stackSize = -1;
                return stackSize;
            }
        }
        // If the chosen end equals the start, the single start point is written and 0 returned.
        if (targetX == endX && targetY == endY) {
            outX[0] = endX;
            outY[0] = endY;
            stackSize = 0;
            return stackSize;
        }
        stackX[0] = endX;
        stackY[0] = endY;
        stackSize = 1;
        // Back-pointer of the end tile seeds both the current and the segment direction, so the
        // first step never counts as a turn.
        int currentDirection = parentDirections[endX - centerX][endY - centerY];
        int segmentDirection = currentDirection;
        // Each iteration moves one tile toward the start; a new waypoint is pushed only when the
        // code read for the tile just entered differs from the run's direction.
        while (targetX != endX || targetY != endY) {
            if (currentDirection != segmentDirection) {
                stackX[stackSize] = endX;
                stackY[stackSize++] = endY;
                segmentDirection = currentDirection;
            }
            if ((currentDirection & 2) != 0) {
                endX++;
            } else if ((currentDirection & 8) != 0) {
                endX--;
            }
            if ((currentDirection & 1) != 0) {
                endY++;
            } else if ((currentDirection & 4) != 0) {
                endY--;
            }
            currentDirection = parentDirections[endX - centerX][endY - centerY];
        }
        // Reversal into the caller's arrays; the count returned equals the points written, at most
        // outX.length.
        int count = 0;
        int i = stackSize - 1;
        while (i >= 0) {
            outX[count] = stackX[i];
            outY[count++] = stackY[i];
            if (count >= outX.length) {
                break;
            }
            --i;
        }
        return count;
    }

    /**
     * Guarded form of the route builder used by findPath, with all work inside a handler that
     * wraps RuntimeExceptions with this method's label. Results match findRoute: -1, 0, or the
     * point count. guard must equal 361155674, or IllegalStateException is thrown at the first
     * guarded branch reached.
     */
    int searchChecked(int x1, int y1, int size, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, boolean allowPartial, int[] outX, int[] outY, PathGrid pathGrid, int guard) {
        try {
            // Reset precedes expansion because the expanders treat zero direction cells as
            // unvisited and never clear them.
            pathGrid.resetDistancesChecked(-84621152);
            int gridWidth = pathGrid.getRows((byte) 104);
            int gridHeight = pathGrid.getColumns((byte) 29);
            int[][] startCosts = pathGrid.getPrevious(1759102405);
            int[][] parentDirections = PathGrid.getDistances(pathGrid, -1929291318);
            int[] stackX = pathGrid.getQueue(-1879544417);
            int[] stackY = pathGrid.getVisited(-1879517047);
            int stackSize;
            boolean found;
            // stackSize is set to 1 in every branch so that the end tile, pushed into slot 0
            // below, is counted during the reversal.
            if (size == 1) {
                if (guard != 361155674) {
                    throw new IllegalStateException();
                }
                // The guard value passed here is below -1493711369, which expandCardinalChecked
                // requires.
                found = expandCardinalChecked(x1, y1, sizeRoot, collisionMap, pathGrid, -2137853195);
                stackSize = 1;
            } else if (size != 2) {
                stackSize = 1;
                // Other sizes use the general scan; its byte guard must be 1.
                found = expandSized(x1, y1, size, sizeRoot, collisionMap, pathGrid, (byte) 1);
            } else {
                if (guard != 361155674) {
                    throw new IllegalStateException();
                }
                found = expandSize2Checked(x1, y1, sizeRoot, collisionMap, pathGrid, 221188846);
                stackSize = 1;
            }
            // Grid origin for the start (x1, y1); index = coordinate - centerX, as in the
            // expanders.
            int centerX = x1 - (gridWidth >> 1);
            int centerY = y1 - (gridHeight >> 1);
            int endX = pathGrid.getHeadXChecked(222184992);
            int endY = pathGrid.getHeadY(-744024149);
            // Not found: the guard is checked first, then either -1 is returned or the fallback
            // scans for the nearest reached tile.
            if (!found) {
                if (guard != 361155674) {
                    throw new IllegalStateException();
                }
                if (!allowPartial) {
                    stackSize = -1;
                    return stackSize;
                }
                // Destination rectangle from sizeRoot through fixed multipliers, spanning
                // minX..minX+maxX-1 and minY..minY+maxY-1.
                int minX = sizeRoot.startX * -1407500511;
                int minY = sizeRoot.startY * -475324681;
                int maxX = sizeRoot.sizeX * 1740952503;
                int maxY = sizeRoot.sizeY * 1789250817;
                int bestDistance = Integer.MAX_VALUE;
                int bestSteps = Integer.MAX_VALUE;
                for (int tx = minX - 10; tx <= minX + 10; tx++) {
                    for (int ty = minY - 10; ty <= minY + 10; ty++) {
                        int gridX = tx - centerX;
                        int gridY = ty - centerY;
                        // Only window tiles that fall inside the grid are read.
                        if (gridX >= 0 && gridY >= 0 && gridX < gridWidth && gridY < gridHeight) {
                            int predecessorCost = startCosts[gridX][gridY];
                            if (predecessorCost < 100) {
                                int dx = 0;
                                int dy = 0;
                                if (tx < minX) {
                                    dx = minX - tx;
                                } else if (tx > minX + maxX - 1) {
                                    dx = tx - (minX + maxX - 1);
                                }
                                if (ty < minY) {
                                    dy = minY - ty;
                                } else if (ty > minY + maxY - 1) {
                                    dy = ty - (minY + maxY - 1);
                                }
                                // For a rectangle spanning x 50..51 and y 20..20, tile (53, 22)
                                // gives dx 2, dy 2 and distance 8.
                                int distance = dx * dx + dy * dy;
                                if (distance < bestDistance || (distance == bestDistance && predecessorCost < bestSteps)) {
                                    bestDistance = distance;
                                    endX = tx;
                                    endY = ty;
                                    bestSteps = predecessorCost;
                                }
                            }
                        }
                    }
                }
                // No candidate found in the window, so the search fails.
                if (Integer.MAX_VALUE == bestDistance) {
                    stackSize = -1;
                    return stackSize;
                }
            }
            // The start test is split by axis; only a match on both x and y returns 0.
            if (x1 == endX) {
                if (guard != 361155674) {
                    throw new IllegalStateException();
                }
                if (endY == y1) {
                    outX[0] = endX;
                    outY[0] = endY;
                    stackSize = 0;
                    return stackSize;
                }
            }
            // End tile goes into slot 0; stackSize is already 1 from the branch above.
            stackX[0] = endX;
            stackY[0] = endY;
            int currentDirection = parentDirections[endX - centerX][endY - centerY];
            int segmentDirection = currentDirection;
            // Same backtrack as the other builders, but the arrival test sits at the top of an
            // endless loop, so reversal and return happen inside it once the walk reaches (x1,
            // y1).
            while (true) {
                if (x1 == endX) {
                    if (guard != 361155674) {
                        throw new IllegalStateException();
                    }
                    if (endY == y1) {
                        // Reverses the collected turn points into outX/outY, nearest the start
                        // first, stopping when outX is full.
                        int count = 0;
                        int i = stackSize - 1;
                        while (i >= 0) {
                            outX[count] = stackX[i];
                            outY[count++] = stackY[i];
                            if (count >= outX.length) {
                                break;
                            }
                            --i;
                        }
                        return count;
                    }
                }
                // A change in code marks a corner tile, which is pushed and becomes the new run
                // direction.
                if (currentDirection != segmentDirection) {
                    if (guard != 361155674) {
                        throw new IllegalStateException();
                    }
                    stackX[stackSize] = endX;
                    stackY[stackSize++] = endY;
                    segmentDirection = currentDirection;
                }
                // Horizontal part of the code: 2 moves east, 8 west; neither bit leaves x
                // unchanged.
                if ((currentDirection & 2) != 0) {
                    if (guard != 361155674) {
                        throw new IllegalStateException();
                    }
                    endX++;
                } else if ((currentDirection & 8) != 0) {
                    if (guard != 361155674) {
                        throw new IllegalStateException();
                    }
                    endX--;
                }
                // Vertical part: 1 moves y up, 4 down; diagonal codes set one bit from each pair.
                if ((currentDirection & 1) != 0) {
                    if (guard != 361155674) {
                        throw new IllegalStateException();
                    }
                    endY++;
                } else if ((currentDirection & 4) != 0) {
                    if (guard != 361155674) {
                        throw new IllegalStateException();
                    }
                    endY--;
                }
                // Reads the back-pointer of the tile just entered; the next iteration tests for
                // arrival before using it.
                currentDirection = parentDirections[endX - centerX][endY - centerY];
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "kj.an()");
        }
    }

    /**
     * Another instance route builder with the same search, fallback, backtrack and return values
     * as routeTo.
     */
    int buildRoute(int targetX, int targetY, int entitySize, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, boolean allowDiagonal, int[] outX, int[] outY, PathGrid pathGrid) {
        // Must precede expansion so that zero direction values again mean unvisited.
        pathGrid.resetDistancesChecked(-1229000609);
        int gridWidth = pathGrid.getRows((byte) 108);
        int gridHeight = pathGrid.getColumns((byte) 109);
        int[][] startCosts = pathGrid.getPrevious(-576127712);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -203689895);
        int[] stackX = pathGrid.getQueue(-126128679);
        int[] stackY = pathGrid.getVisited(-2066635964);
        int stackSize;
        boolean found;
        // Size 1 and 2 have dedicated expanders; other sizes scan footprint edges in expandSized.
        if (entitySize == 1) {
            found = expandCardinalChecked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -1601212295);
        } else if (entitySize == 2) {
            found = expandSize2Checked(targetX, targetY, sizeRoot, collisionMap, pathGrid, -869063510);
        } else {
            found = expandSized(targetX, targetY, entitySize, sizeRoot, collisionMap, pathGrid, (byte) 1);
        }
        // Start tile sits at the grid centre; centerX/centerY convert map coordinates to array
        // indices for the fallback and the backtrack.
        int centerX = targetX - (gridWidth >> 1);
        int centerY = targetY - (gridHeight >> 1);
        int endX = pathGrid.getHeadXChecked(925614491);
        int endY = pathGrid.getHeadY(-744024149);
        // Unreached destination: fail, or choose the nearest reached tile in the 21-by-21 window
        // around the rectangle's lower corner.
        if (!found) {
            if (!allowDiagonal) {
                stackSize = -1;
                return stackSize;
            }
            int minX = sizeRoot.startX * -1407500511;
            int minY = sizeRoot.startY * -475324681;
            int maxX = sizeRoot.sizeX * 1740952503;
            int maxY = sizeRoot.sizeY * 1789250817;
            int bestDistance = Integer.MAX_VALUE;
            int bestSteps = Integer.MAX_VALUE;
            for (int tx = minX - 10; tx <= minX + 10; tx++) {
                for (int ty = minY - 10; ty <= minY + 10; ty++) {
                    int gridX = tx - centerX;
                    int gridY = ty - centerY;
                    if (gridX >= 0 && gridY >= 0 && gridX < gridWidth && gridY < gridHeight) {
                        int predecessorCost = startCosts[gridX][gridY];
                        // Cost filter: only tiles with a stored cost below 100 compete.
                        if (predecessorCost < 100) {
                            int dx = 0;
                            int dy = 0;
                            if (tx < minX) {
                                dx = minX - tx;
                            } else if (tx > minX + maxX - 1) {
                                dx = tx - (minX + maxX - 1);
                            }
                            if (ty < minY) {
                                dy = minY - ty;
                            } else if (ty > minY + maxY - 1) {
                                dy = ty - (minY + maxY - 1);
                            }
                            int distance = dx * dx + dy * dy;
                            // Smaller gap first, then fewer steps; earlier scan order wins full
                            // ties.
                            if (distance < bestDistance || (distance == bestDistance && predecessorCost < bestSteps)) {
                                bestDistance = distance;
                                endX = tx;
                                endY = ty;
                                bestSteps = predecessorCost;
                            }
                        }
                    }
                }
            }
            if (Integer.MAX_VALUE == bestDistance) {
                stackSize = -1;
                return stackSize;
            }
        }
        // End equals start: single point written, return 0.
        if (targetX == endX && targetY == endY) {
            outX[0] = endX;
            outY[0] = endY;
            stackSize = 0;
            return stackSize;
        }
        stackX[0] = endX;
        stackY[0] = endY;
        stackSize = 1;
        // Seeds the walk with the end tile's back-pointer; the end tile is already stacked.
        int currentDirection = parentDirections[endX - centerX][endY - centerY];
        int segmentDirection = currentDirection;
        // Pushes every tile where the back-pointer changes, stopping at the start without pushing
        // it.
        while (targetX != endX || endY != targetY) {
            if (currentDirection != segmentDirection) {
                stackX[stackSize] = endX;
                stackY[stackSize++] = endY;
                segmentDirection = currentDirection;
            }
            if ((currentDirection & 2) != 0) {
                endX++;
            } else if ((currentDirection & 8) != 0) {
                endX--;
            }
            if ((currentDirection & 1) != 0) {
                endY++;
            } else if ((currentDirection & 4) != 0) {
                endY--;
            }
            currentDirection = parentDirections[endX - centerX][endY - centerY];
        }
        // Output order is reversed from the stack: first point is the turn nearest the start, last
        // is the end tile.
        int count = 0;
        int i = stackSize - 1;
        while (i >= 0) {
            outX[count] = stackX[i];
            outY[count++] = stackY[i];
            if (count >= outX.length) {
                break;
            }
            --i;
        }
        return count;
    }

    /**
     * Single-tile breadth-first expansion from (targetX, targetY) on the given grid, with no reset
     * of its own, so the caller must clear the grid first. Returns true and stores the accepted
     * cell as head when onEntryC(1, ...) accepts a dequeued cell, else stores the last dequeued
     * cell and returns false.
     */
    public static boolean floodSearch(GridPathFinder finder, int targetX, int targetY, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        if (finder == null) {
            return finder.expandSize2Plain(targetX, targetX, sizeRoot, collisionMap, pathGrid);
        }
        int gridWidth = pathGrid.getRows((byte) 22);
        int gridHeight = pathGrid.getColumns((byte) 19);
        int[][] startCosts = pathGrid.getPrevious(-1171029272);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, 1494487);
        int[] stackX = pathGrid.getQueue(-141042773);
        int[] stackY = pathGrid.getVisited(-2044769664);
        // Ring-buffer mask: indices wrap with (i + 1) & queueMask, so with a mask of 7 index 7
        // advances to 0.
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        // The start maps to the grid centre; for a grid 128 wide, centerGridX is 64 and centerMapX
        // is targetX - 64.
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = targetX - centerGridX;
        int centerMapY = targetY - centerGridY;

        // The start cell's mark only needs to be nonzero so that neighbours never re-enqueue it;
        // the backtrack stops before using its value.
        parentDirections[centerGridX][centerGridY] = 1379633071;
        // Cost 0 at the start makes every other cell's cost its number of moves from the start.
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = targetX;
        stackY[0] = targetY;
        int currentX = targetX;
        int currentY = targetY;
        // head indexes the next cell to dequeue and tail the next free slot; the queue is empty
        // when they meet.
        int head = 0;
        int tail = 1;

        while (head != tail) {
            currentX = stackX[head];
            currentY = stackY[head];
            // + binds tighter than &, so this is (head + 1) & queueMask.
            head = head + 1 & queueMask;

            // mapX/mapY are collision-map coordinates for hasFlagChecked, while gridX/gridY index
            // the cost and direction arrays; the two differ by the map base and by the grid
            // origin.
            int mapX = currentX - collisionMap.getBaseX((byte) -39);
            int mapY = currentY - collisionMap.getBaseY(-950365303);
            int gridX = currentX - centerMapX;
            int gridY = currentY - centerMapY;

            // The destination test runs when a cell is dequeued, so the start is tested first and
            // the accepted cell is the earliest in breadth-first order.
            if (sizeRoot.onEntryC(1, currentX, currentY, collisionMap, -234138505)) {
                pathGrid.setHeadWithFlag(currentX, currentY, -1699017903);
                return true;
            }
            // Each neighbour enqueued from this cell gets this one cost; diagonal moves cost one
            // step like orthogonal ones, so costs count moves.
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // West neighbour: taken only inside the grid, when its direction is still 0 and
            // hasFlagChecked reports no block at its map cell; marking it now means no cell enters
            // the queue twice.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1271382677, (short) 5015)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY] = 2;
                startCosts[gridX - 1][gridY] = predecessorCost;
            }
            // East neighbour: stores 8 so the backtrack steps x-1 back to this cell.
            if (gridX < gridWidth - 1 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 17011)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY] = 8;
                startCosts[gridX + 1][gridY] = predecessorCost;
            }
            // Neighbour at y-1 stores 1, pointing the backtrack to y+1.
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1234245482, (short) 15991)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY - 1] = 1;
                startCosts[gridX][gridY - 1] = predecessorCost;
            }
            // Neighbour at y+1 stores 4, pointing the backtrack to y-1.
            if (gridY < gridHeight - 1 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 1, 1076101408, (short) 14277)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY + 1] = 4;
                startCosts[gridX][gridY + 1] = predecessorCost;
            }
            // Diagonal moves also require both orthogonal tiles between the two cells to be free,
            // so a route never cuts a blocked corner.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, -625899176, (short) 20649) && !collisionMap.hasFlagChecked(mapX - 1, mapY, -996569778, (short) 22812) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101378, (short) 8378)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY - 1] = 3;
                startCosts[gridX - 1][gridY - 1] = predecessorCost;
            }
            // Neighbour at (x+1, y-1) stores 9 = 8|1, sending the backtrack to (x-1, y+1).
            if (gridX < gridWidth - 1 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 765901425, (short) 10512) && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 14367) && !collisionMap.hasFlagChecked(mapX, mapY - 1, -233846050, (short) 8537)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY - 1] = 9;
                startCosts[gridX + 1][gridY - 1] = predecessorCost;
            }
            // Neighbour at (x-1, y+1) stores 6 = 2|4, sending the backtrack to (x+1, y-1).
            if (gridX > 0 && gridY < gridHeight - 1 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, -13694481, (short) 11970) && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1197368275, (short) 29085) && !collisionMap.hasFlagChecked(mapX, mapY + 1, 1076101408, (short) 10862)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY + 1] = 6;
                startCosts[gridX - 1][gridY + 1] = predecessorCost;
            }
            // Neighbour at (x+1, y+1) stores 12 = 8|4, sending the backtrack to (x-1, y-1).
            if (gridX < gridWidth - 1 && gridY < gridHeight - 1 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 1, -672918442, (short) 7237) && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 14402) && !collisionMap.hasFlagChecked(mapX, mapY + 1, 671104681, (short) 28789)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY + 1] = 12;
                startCosts[gridX + 1][gridY + 1] = predecessorCost;
            }
        }
        // Queue exhausted without acceptance: the last dequeued cell becomes the head, which the
        // route builders overwrite only if their fallback finds a candidate.
        pathGrid.setHeadWithFlag(currentX, currentY, -988616348);
        return false;
    }

    /**
     * Guarded single-tile breadth-first expansion used by the route builders for size 1: eight-way
     * moves, diagonals only when both adjacent orthogonal tiles are free, and arrival decided by
     * onEntryC(1, ...). guard must be below -1493711369 or IllegalStateException is thrown on the
     * first loop pass; every call in this class passes a smaller value.
     */
    final boolean expandCardinalChecked(int x1, int y1, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid, int guard) {
        try {
            int gridWidth = pathGrid.getRows((byte) 114);
            int gridHeight = pathGrid.getColumns((byte) 39);
            int[][] startCosts = pathGrid.getPrevious(1164560897);
            int[][] parentDirections = PathGrid.getDistances(pathGrid, 153769201);
            int[] stackX = pathGrid.getQueue(-2109770481);
            int[] stackY = pathGrid.getVisited(-2007832348);
            // Wrap mask for the ring-buffer queue held in stackX/stackY.
            int queueMask = PathGrid.getMask(pathGrid, -591190651);
            int centerGridX = gridWidth >> 1;
            int centerGridY = gridHeight >> 1;
            int centerMapX = x1 - centerGridX;
            int centerMapY = y1 - centerGridY;
            // Start is marked nonzero so it counts as visited; cost 0 anchors the step counts.
            parentDirections[centerGridX][centerGridY] = 99;
            startCosts[centerGridX][centerGridY] = 0;
            stackX[0] = x1;
            stackY[0] = y1;
            int currentX = x1;
            int currentY = y1;
            int head = 0;
            int tail = 1;
            // Runs until the queue is empty or a cell is accepted; since each cell is enqueued
            // once, the loop ends after at most one pass per reachable grid cell.
            while (head != tail) {
                if (guard >= -1493711369) {
                    throw new IllegalStateException();
                }
                currentX = stackX[head];
                currentY = stackY[head];
                head = head + 1 & queueMask;
                // Map coordinates for collision lookups are taken relative to the collision map's
                // base.
                int mapX = currentX - collisionMap.getBaseX((byte) -24);
                int mapY = currentY - collisionMap.getBaseY(-2129432311);
                int gridY = currentY - centerMapY;
                int gridX = currentX - centerMapX;
                // An accepting cell is recorded as the head before returning true, and the
                // builders read it back as the route end.
                if (sizeRoot.onEntryC(1, currentX, currentY, collisionMap, -1878565050)) {
                    pathGrid.setHeadWithFlag(currentX, currentY, -593320468);
                    return true;
                }
                // The cost written for neighbours is this cell's cost plus one, read before any
                // neighbour is written.
                int predecessorCost = startCosts[gridX][gridY] + 1;
                // West step allowed when inside the grid, unvisited and not blocked at (mapX-1,
                // mapY); direction 2 points the backtrack east.
                if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101384, (short) 20720)) {
                    stackX[tail] = currentX - 1;
                    stackY[tail] = currentY;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX - 1][gridY] = 2;
                    startCosts[gridX - 1][gridY] = predecessorCost;
                }
                // East step bound is gridWidth - 1 so gridX + 1 stays a valid index.
                if (gridX < gridWidth - 1 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 10958)) {
                    stackX[tail] = currentX + 1;
                    stackY[tail] = currentY;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX + 1][gridY] = 8;
                    startCosts[gridX + 1][gridY] = predecessorCost;
                }
                // Step to y-1, bounded by gridY > 0.
                if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101378, (short) 8701)) {
                    stackX[tail] = currentX;
                    stackY[tail] = currentY - 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX][gridY - 1] = 1;
                    startCosts[gridX][gridY - 1] = predecessorCost;
                }
                // Step to y+1, bounded by gridHeight - 1.
                if (gridY < gridHeight - 1 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 1, 1076101408, (short) 19357)) {
                    stackX[tail] = currentX;
                    stackY[tail] = currentY + 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX][gridY + 1] = 4;
                    startCosts[gridX][gridY + 1] = predecessorCost;
                }
                // Diagonal to (x-1, y-1) checks the target tile and both tiles it passes between,
                // (x-1, y) and (x, y-1).
                if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 9695) && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101384, (short) 17478) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101378, (short) 28712)) {
                    stackX[tail] = currentX - 1;
                    stackY[tail] = currentY - 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX - 1][gridY - 1] = 3;
                    startCosts[gridX - 1][gridY - 1] = predecessorCost;
                }
                // Diagonal to (x+1, y-1) checks the target and the two orthogonal tiles (x+1, y)
                // and (x, y-1).
                if (gridX < gridWidth - 1 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101507, (short) 32197) && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 6783) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101378, (short) 11658)) {
                    stackX[tail] = currentX + 1;
                    stackY[tail] = currentY - 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX + 1][gridY - 1] = 9;
                    startCosts[gridX + 1][gridY - 1] = predecessorCost;
                }
                // Diagonal to (x-1, y+1) checks the target and (x-1, y), (x, y+1).
                if (gridX > 0 && gridY < gridHeight - 1 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101432, (short) 5324) && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101384, (short) 29010) && !collisionMap.hasFlagChecked(mapX, mapY + 1, 1076101408, (short) 28296)) {
                    stackX[tail] = currentX - 1;
                    stackY[tail] = currentY + 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX - 1][gridY + 1] = 6;
                    startCosts[gridX - 1][gridY + 1] = predecessorCost;
                }
                // Diagonal to (x+1, y+1) checks the target and (x+1, y), (x, y+1).
                if (gridX < gridWidth - 1 && gridY < gridHeight - 1 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 1, 1076101600, (short) 24794) && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 17297) && !collisionMap.hasFlagChecked(mapX, mapY + 1, 1076101408, (short) 26150)) {
                    stackX[tail] = currentX + 1;
                    stackY[tail] = currentY + 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX + 1][gridY + 1] = 12;
                    startCosts[gridX + 1][gridY + 1] = predecessorCost;
                }
            }
            // No acceptance: the last dequeued cell becomes the head and false tells the builder
            // to fail or use the fallback.
            pathGrid.setHeadWithFlag(currentX, currentY, -2038952803);
            return false;
        } catch (RuntimeException exception) {
            // Exceptions, such as an index error from an out-of-range head, are wrapped with this
            // method's label.
            throw ErrorWrapper.wrap(exception, "kj.ai()");
        }
    }

    /**
     * Single-tile breadth-first expansion with the same moves, corner rule, marks and results as
     * expandCardinalChecked, without the guard or exception wrapping; the grid must be cleared
     * before calling.
     */
    final boolean expandUnit8(int x1, int y1, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 6);
        int gridHeight = pathGrid.getColumns((byte) 79);
        int[][] startCosts = pathGrid.getPrevious(-1779096289);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -63366070);
        int[] stackX = pathGrid.getQueue(-1646119266);
        int[] stackY = pathGrid.getVisited(-1978891351);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;

        // Start marked nonzero and given cost 0 before it is enqueued into slot 0.
        parentDirections[centerGridX][centerGridY] = 99;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int head = 0;
        int tail = 1;

        // Each pass dequeues one cell, tests it for arrival, then enqueues unvisited, unblocked
        // neighbours in the order west, east, y-1, y+1, then the four diagonals; that order
        // decides which predecessor a cell gets when several could reach it.
        while (head != tail) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;

            int mapX = currentX - collisionMap.getBaseX((byte) 69);
            int mapY = currentY - collisionMap.getBaseY(-1128846112);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;

            // Arrival is checked with footprint size 1.
            if (sizeRoot.onEntryC(1, currentX, currentY, collisionMap, -648205005)) {
                pathGrid.setHeadWithFlag(currentX, currentY, -1138415925);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, -316208702, (short) 5107)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY] = 2;
                startCosts[gridX - 1][gridY] = predecessorCost;
            }
            if (gridX < gridWidth - 1 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 16122)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY] = 8;
                startCosts[gridX + 1][gridY] = predecessorCost;
            }
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 470910391, (short) 27291)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY - 1] = 1;
                startCosts[gridX][gridY - 1] = predecessorCost;
            }
            if (gridY < gridHeight - 1 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 1, -1867303610, (short) 10692)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY + 1] = 4;
                startCosts[gridX][gridY + 1] = predecessorCost;
            }
            // Diagonal moves need the target and both orthogonal neighbours free, so squeezing
            // between two blocked tiles is refused.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 14569) && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101384, (short) 26437) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101378, (short) 22425)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY - 1] = 3;
                startCosts[gridX - 1][gridY - 1] = predecessorCost;
            }
            if (gridX < gridWidth - 1 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, -1729262074, (short) 32624) && !collisionMap.hasFlagChecked(mapX + 1, mapY, -1599938599, (short) 13037) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101378, (short) 21872)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY - 1] = 9;
                startCosts[gridX + 1][gridY - 1] = predecessorCost;
            }
            if (gridX > 0 && gridY < gridHeight - 1 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1005647466, (short) 24761) && !collisionMap.hasFlagChecked(mapX - 1, mapY, 199385292, (short) 17858) && !collisionMap.hasFlagChecked(mapX, mapY + 1, 1076101408, (short) 31944)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY + 1] = 6;
                startCosts[gridX - 1][gridY + 1] = predecessorCost;
            }
            if (gridX < gridWidth - 1 && gridY < gridHeight - 1 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 1, -1076976088, (short) 9147) && !collisionMap.hasFlagChecked(mapX + 1, mapY, 1076101504, (short) 10640) && !collisionMap.hasFlagChecked(mapX, mapY + 1, -1286604598, (short) 18210)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY + 1] = 12;
                startCosts[gridX + 1][gridY + 1] = predecessorCost;
            }
        }
        // Failure path: head is the last dequeued cell and false is returned.
        pathGrid.setHeadWithFlag(currentX, currentY, 95982121);
        return false;
    }

    /**
     * Breadth-first expansion for a two-by-two footprint anchored at its lowest x and y tile: each
     * move checks only the tiles the footprint newly covers, and onEntryC(2, ...) decides arrival.
     * The grid must be cleared before calling; results match the single-tile expanders.
     */
    final boolean expandSize2(int x1, int y1, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 117);
        int gridHeight = pathGrid.getColumns((byte) 2);
        int[][] startCosts = pathGrid.getPrevious(-898579814);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -1845265735);
        int[] stackX = pathGrid.getQueue(-605309199);
        int[] stackY = pathGrid.getVisited(-1812813832);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;

        // Start marked nonzero and given cost 0; the queue starts holding just the anchor tile.
        parentDirections[centerGridX][centerGridY] = 99;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int tail = 1;
        int head = 0;

        while (tail != head) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;

            // mapX/mapY locate the footprint's anchor tile on the collision map.
            int mapX = currentX - collisionMap.getBaseX((byte) -81);
            int mapY = currentY - collisionMap.getBaseY(-1161488249);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;

            // Arrival is tested with footprint size 2 at the anchor position.
            if (sizeRoot.onEntryC(2, currentX, currentY, collisionMap, 1996203382)) {
                pathGrid.setHeadWithFlag(currentX, currentY, -1298877405);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // Moving west the footprint newly covers column x-1 at rows y and y+1, so exactly
            // those two tiles are checked.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101390, (short) 11269) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101432, (short) 25090)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY] = 2;
                startCosts[gridX - 1][gridY] = predecessorCost;
            }
            // Bound is gridWidth - 2 so the whole footprint stays in the grid after the move; the
            // new column is x+2, rows y and y+1.
            if (gridX < gridWidth - 2 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 2, mapY, 1076101507, (short) 29810) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101600, (short) 7812)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY] = 8;
                startCosts[gridX + 1][gridY] = predecessorCost;
            }
            // Moving to y-1 newly covers row y-1 at columns x and x+1.
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101390, (short) 22571) && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101507, (short) 30938)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY - 1] = 1;
                startCosts[gridX][gridY - 1] = predecessorCost;
            }
            // Moving to y+1 newly covers row y+2 at columns x and x+1; the bound gridHeight - 2
            // keeps the footprint inside.
            if (gridY < gridHeight - 2 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 2, 1076101432, (short) 21906) && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, 1076101600, (short) 17660)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY + 1] = 4;
                startCosts[gridX][gridY + 1] = predecessorCost;
            }
            // Diagonal to (x-1, y-1) newly covers three tiles, (x-1, y), (x-1, y-1) and (x, y-1),
            // and all three must be free.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101438, (short) 16585) && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 31012) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101519, (short) 32368)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY - 1] = 3;
                startCosts[gridX - 1][gridY - 1] = predecessorCost;
            }
            // Diagonal to (x+1, y-1) newly covers (x+1, y-1), (x+2, y-1) and (x+2, y).
            if (gridX < gridWidth - 2 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101519, (short) 8619) && !collisionMap.hasFlagChecked(mapX + 2, mapY - 1, 1076101507, (short) 9037) && !collisionMap.hasFlagChecked(mapX + 2, mapY, 1076101603, (short) 13090)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY - 1] = 9;
                startCosts[gridX + 1][gridY - 1] = predecessorCost;
            }
            // Diagonal to (x-1, y+1) newly covers (x-1, y+1), (x-1, y+2) and (x, y+2).
            if (gridX > 0 && gridY < gridHeight - 2 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101438, (short) 19074) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 2, 1076101432, (short) 9375) && !collisionMap.hasFlagChecked(mapX, mapY + 2, 1076101624, (short) 7832)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY + 1] = 6;
                startCosts[gridX - 1][gridY + 1] = predecessorCost;
            }
            // Diagonal to (x+1, y+1) newly covers (x+1, y+2), (x+2, y+2) and (x+2, y+1).
            if (gridX < gridWidth - 2 && gridY < gridHeight - 2 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, 1076101624, (short) 10904) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 2, 1076101600, (short) 4288) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101603, (short) 10415)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY + 1] = 12;
                startCosts[gridX + 1][gridY + 1] = predecessorCost;
            }
        }
        // Failure stores the last dequeued anchor as head and returns false.
        pathGrid.setHeadWithFlag(currentX, currentY, 1036177765);
        return false;
    }

    /**
     * Guarded two-by-two expansion used by the route builders for size 2, checking the same newly
     * covered tiles as expandSize2 inside a handler that wraps RuntimeExceptions with this
     * method's label. A guard of exactly 2093576575 throws IllegalStateException when a west or
     * y-1 move is considered; any other value runs normally.
     */
    final boolean expandSize2Checked(int x1, int y1, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid, int guard) {
        try {
            int gridWidth = pathGrid.getRows((byte) 43);
            int gridHeight = pathGrid.getColumns((byte) 20);
            int[][] startCosts = pathGrid.getPrevious(-2112614509);
            int[][] parentDirections = PathGrid.getDistances(pathGrid, -1793108330);
            int[] stackX = pathGrid.getQueue(566796688);
            int[] stackY = pathGrid.getVisited(-2001078533);
            int queueMask = PathGrid.getMask(pathGrid, -591190651);
            int centerGridX = gridWidth >> 1;
            int centerGridY = gridHeight >> 1;
            int centerMapX = x1 - centerGridX;
            int centerMapY = y1 - centerGridY;
            // Start marked visited with cost 0; its direction value is never read for movement.
            parentDirections[centerGridX][centerGridY] = 99;
            startCosts[centerGridX][centerGridY] = 0;
            stackX[0] = x1;
            stackY[0] = y1;
            int currentX = x1;
            int currentY = y1;
            int tail = 1;
            int head = 0;
            // Loop ends on acceptance or when tail catches up with head, meaning every reachable
            // anchor was expanded.
            while (tail != head) {
                currentX = stackX[head];
                currentY = stackY[head];
                head = head + 1 & queueMask;
                int mapX = currentX - collisionMap.getBaseX((byte) 66);
                int mapY = currentY - collisionMap.getBaseY(-1779210443);
                int gridY = currentY - centerMapY;
                int gridX = currentX - centerMapX;
                // Arrival is tested with footprint size 2 before any neighbour is added.
                if (sizeRoot.onEntryC(2, currentX, currentY, collisionMap, 2132309321)) {
                    pathGrid.setHeadWithFlag(currentX, currentY, 285576256);
                    return true;
                }
                // Neighbours share this cost, one more than the current anchor's.
                int predecessorCost = startCosts[gridX][gridY] + 1;
                // West move: guard test first, then the unvisited check and the two tiles of the
                // new column x-1.
                if (gridX > 0) {
                    if (guard == 2093576575) {
                        throw new IllegalStateException();
                    }
                    if (parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101390, (short) 8963) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101432, (short) 21856)) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY] = 2;
                        startCosts[gridX - 1][gridY] = predecessorCost;
                    }
                }
                // East move checks the new column x+2; gridWidth - 2 as the bound keeps x+1 and
                // the footprint within the grid.
                if (gridX < gridWidth - 2 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 2, mapY, 1076101507, (short) 27352) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101600, (short) 17174)) {
                    stackX[tail] = currentX + 1;
                    stackY[tail] = currentY;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX + 1][gridY] = 8;
                    startCosts[gridX + 1][gridY] = predecessorCost;
                }
                // Move to y-1: guard test, then the new row y-1 at columns x and x+1.
                if (gridY > 0) {
                    if (guard == 2093576575) {
                        throw new IllegalStateException();
                    }
                    if (parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101390, (short) 7024) && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101507, (short) 19113)) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY - 1] = 1;
                        startCosts[gridX][gridY - 1] = predecessorCost;
                    }
                }
                // Move to y+1 checks the new row y+2.
                if (gridY < gridHeight - 2 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 2, 1076101432, (short) 13444) && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, 1076101600, (short) 29240)) {
                    stackX[tail] = currentX;
                    stackY[tail] = currentY + 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX][gridY + 1] = 4;
                    startCosts[gridX][gridY + 1] = predecessorCost;
                }
                // Diagonal (x-1, y-1) checks the three newly covered tiles.
                if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101438, (short) 17807) && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 24599) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101519, (short) 28292)) {
                    stackX[tail] = currentX - 1;
                    stackY[tail] = currentY - 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX - 1][gridY - 1] = 3;
                    startCosts[gridX - 1][gridY - 1] = predecessorCost;
                }
                // Diagonal (x+1, y-1) checks (x+1, y-1), (x+2, y-1) and (x+2, y).
                if (gridX < gridWidth - 2 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101519, (short) 12035) && !collisionMap.hasFlagChecked(mapX + 2, mapY - 1, 1076101507, (short) 26492) && !collisionMap.hasFlagChecked(mapX + 2, mapY, 1076101603, (short) 28604)) {
                    stackX[tail] = currentX + 1;
                    stackY[tail] = currentY - 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX + 1][gridY - 1] = 9;
                    startCosts[gridX + 1][gridY - 1] = predecessorCost;
                }
                // Diagonal (x-1, y+1) checks (x-1, y+1), (x-1, y+2) and (x, y+2).
                if (gridX > 0 && gridY < gridHeight - 2 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101438, (short) 26165) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 2, 1076101432, (short) 13125) && !collisionMap.hasFlagChecked(mapX, mapY + 2, 1076101624, (short) 8805)) {
                    stackX[tail] = currentX - 1;
                    stackY[tail] = currentY + 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX - 1][gridY + 1] = 6;
                    startCosts[gridX - 1][gridY + 1] = predecessorCost;
                }
                // Diagonal (x+1, y+1) checks (x+1, y+2), (x+2, y+2) and (x+2, y+1).
                if (gridX < gridWidth - 2 && gridY < gridHeight - 2 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, 1076101624, (short) 19004) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 2, 1076101600, (short) 15860) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101603, (short) 6610)) {
                    stackX[tail] = currentX + 1;
                    stackY[tail] = currentY + 1;
                    tail = tail + 1 & queueMask;
                    parentDirections[gridX + 1][gridY + 1] = 12;
                    startCosts[gridX + 1][gridY + 1] = predecessorCost;
                }
            }
            // No acceptance: head becomes the last dequeued anchor and false is returned.
            pathGrid.setHeadWithFlag(currentX, currentY, -1675817673);
            return false;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "kj.al()");
        }
    }

    /**
     * Two-by-two expansion with the same tile checks and results as expandSize2, without guard or
     * exception wrapping; the caller must have cleared the grid.
     */
    final boolean expandSize2Plain(int x1, int y1, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 45);
        int gridHeight = pathGrid.getColumns((byte) 99);
        int[][] startCosts = pathGrid.getPrevious(925088516);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -1599238164);
        int[] stackX = pathGrid.getQueue(2037577669);
        int[] stackY = pathGrid.getVisited(-1838988713);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;

        // Any nonzero start mark makes the start count as visited; its exact value is never read
        // as a direction.
        parentDirections[centerGridX][centerGridY] = -684245994;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int tail = 1;
        int head = 0;

        // Breadth-first loop over the ring buffer, ending on acceptance or when the queue empties.
        while (tail != head) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;

            int mapX = currentX - collisionMap.getBaseX((byte) -8);
            int mapY = currentY - collisionMap.getBaseY(-1637733491);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;

            // Arrival is tested for a size-2 footprint at the dequeued anchor.
            if (sizeRoot.onEntryC(2, currentX, currentY, collisionMap, 1310580689)) {
                pathGrid.setHeadWithFlag(currentX, currentY, 1914363291);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // West: the new column x-1 at rows y and y+1 must both be free.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101390, (short) 10138) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101432, (short) 22206)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY] = 2;
                startCosts[gridX - 1][gridY] = predecessorCost;
            }
            // East: the new column x+2 at rows y and y+1.
            if (gridX < gridWidth - 2 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 2, mapY, 1076101507, (short) 32673) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101600, (short) 19795)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY] = 8;
                startCosts[gridX + 1][gridY] = predecessorCost;
            }
            // y-1: the new row y-1 at columns x and x+1.
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1591202655, (short) 5807) && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101507, (short) 30525)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY - 1] = 1;
                startCosts[gridX][gridY - 1] = predecessorCost;
            }
            // y+1: the new row y+2 at columns x and x+1.
            if (gridY < gridHeight - 2 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 2, -497187497, (short) 11431) && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, 1076101600, (short) 5114)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY + 1] = 4;
                startCosts[gridX][gridY + 1] = predecessorCost;
            }
            // Diagonal moves need all three newly covered tiles free; here (x-1, y), (x-1, y-1),
            // (x, y-1).
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101438, (short) 16262) && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, -1207433960, (short) 14830) && !collisionMap.hasFlagChecked(mapX, mapY - 1, -1201251831, (short) 19689)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY - 1] = 3;
                startCosts[gridX - 1][gridY - 1] = predecessorCost;
            }
            if (gridX < gridWidth - 2 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1076101519, (short) 15687) && !collisionMap.hasFlagChecked(mapX + 2, mapY - 1, -523277629, (short) 6881) && !collisionMap.hasFlagChecked(mapX + 2, mapY, -461900574, (short) 19134)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY - 1] = 9;
                startCosts[gridX + 1][gridY - 1] = predecessorCost;
            }
            if (gridX > 0 && gridY < gridHeight - 2 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101438, (short) 16155) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 2, 1076101432, (short) 16514) && !collisionMap.hasFlagChecked(mapX, mapY + 2, -1728496005, (short) 31876)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY + 1] = 6;
                startCosts[gridX - 1][gridY + 1] = predecessorCost;
            }
            // Diagonal (x+1, y+1) must find (x+1, y+2), (x+2, y+2) and (x+2, y+1) free.
            if (gridX < gridWidth - 2 && gridY < gridHeight - 2 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, -1117326639, (short) 8885) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 2, -789282005, (short) 9649) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101603, (short) 23642)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY + 1] = 12;
                startCosts[gridX + 1][gridY + 1] = predecessorCost;
            }
        }
        // Unreached destination leaves the last dequeued anchor as head.
        pathGrid.setHeadWithFlag(currentX, currentY, -2145190562);
        return false;
    }

    /**
     * Another two-by-two expansion, identical in moves, tile checks and results to expandSize2,
     * with no guard or wrapping; it relies on a cleared grid.
     */
    final boolean expandSize2Alt(int x1, int y1, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 37);
        int gridHeight = pathGrid.getColumns((byte) 53);
        int[][] startCosts = pathGrid.getPrevious(-1328955762);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -768153977);
        int[] stackX = pathGrid.getQueue(-766735425);
        int[] stackY = pathGrid.getVisited(-1971580889);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;
        // Start is visited with cost 0 before the loop.
        parentDirections[centerGridX][centerGridY] = 99;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int tail = 1;
        int head = 0;
        while (tail != head) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;
            int mapX = currentX - collisionMap.getBaseX((byte) -31);
            int mapY = currentY - collisionMap.getBaseY(-1706279779);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;
            // Arrival test for footprint size 2.
            if (sizeRoot.onEntryC(2, currentX, currentY, collisionMap, 1326475830)) {
                pathGrid.setHeadWithFlag(currentX, currentY, 295236768);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // West move checks column x-1 at rows y and y+1.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, -574294956, (short) 5724) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101432, (short) 19859)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY] = 2;
                startCosts[gridX - 1][gridY] = predecessorCost;
            }
            // East move checks column x+2 at rows y and y+1.
            if (gridX < gridWidth - 2 && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + 2, mapY, 1076101507, (short) 25382) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1452823345, (short) 6236)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY] = 8;
                startCosts[gridX + 1][gridY] = predecessorCost;
            }
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 912175417, (short) 20347) && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 1532053738, (short) 17855)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY - 1] = 1;
                startCosts[gridX][gridY - 1] = predecessorCost;
            }
            if (gridY < gridHeight - 2 && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY + 2, 207116117, (short) 14982) && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, 1076101600, (short) 8629)) {
                stackX[tail] = currentX;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX][gridY + 1] = 4;
                startCosts[gridX][gridY + 1] = predecessorCost;
            }
            // Diagonal (x-1, y-1): all three newly covered tiles must be free.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, -737988548, (short) 6992) && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1356102465, (short) 9712) && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101519, (short) 29838)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY - 1] = 3;
                startCosts[gridX - 1][gridY - 1] = predecessorCost;
            }
            if (gridX < gridWidth - 2 && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY - 1, 301960231, (short) 20186) && !collisionMap.hasFlagChecked(mapX + 2, mapY - 1, -378568052, (short) 23780) && !collisionMap.hasFlagChecked(mapX + 2, mapY, -1880243125, (short) 28013)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY - 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY - 1] = 9;
                startCosts[gridX + 1][gridY - 1] = predecessorCost;
            }
            if (gridX > 0 && gridY < gridHeight - 2 && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY + 1, 1076101438, (short) 16355) && !collisionMap.hasFlagChecked(mapX - 1, mapY + 2, 1076101432, (short) 18273) && !collisionMap.hasFlagChecked(mapX, mapY + 2, 1076101624, (short) 29629)) {
                stackX[tail] = currentX - 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX - 1][gridY + 1] = 6;
                startCosts[gridX - 1][gridY + 1] = predecessorCost;
            }
            // Diagonal (x+1, y+1): all three newly covered tiles must be free.
            if (gridX < gridWidth - 2 && gridY < gridHeight - 2 && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX + 1, mapY + 2, -763426948, (short) 30910) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 2, -1640896748, (short) 11166) && !collisionMap.hasFlagChecked(mapX + 2, mapY + 1, 1076101603, (short) 13084)) {
                stackX[tail] = currentX + 1;
                stackY[tail] = currentY + 1;
                tail = tail + 1 & queueMask;
                parentDirections[gridX + 1][gridY + 1] = 12;
                startCosts[gridX + 1][gridY + 1] = predecessorCost;
            }
        }
        // Failure path records the last dequeued anchor as head.
        pathGrid.setHeadWithFlag(currentX, currentY, -718832431);
        return false;
    }

    /**
     * Breadth-first expansion for a square footprint of any size, anchored at its lowest x and y
     * tile, used by the route builders for sizes other than 1 and 2. Each move checks the new edge
     * the footprint would cover: the two end tiles first, then the rest in a loop. guard must be
     * 1, otherwise IllegalStateException is thrown on the first loop pass; RuntimeExceptions are
     * wrapped with this method's label.
     */
    final boolean expandSized(int x1, int y1, int size, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid, byte guard) {
        try {
            int gridWidth = pathGrid.getRows((byte) 10);
            int gridHeight = pathGrid.getColumns((byte) 54);
            int[][] startCosts = pathGrid.getPrevious(1386843217);
            int[][] parentDirections = PathGrid.getDistances(pathGrid, -1982962644);
            int[] stackX = pathGrid.getQueue(1105174034);
            int[] stackY = pathGrid.getVisited(-1818011635);
            int queueMask = PathGrid.getMask(pathGrid, -591190651);
            int centerGridX = gridWidth >> 1;
            int centerGridY = gridHeight >> 1;
            int centerMapX = x1 - centerGridX;
            int centerMapY = y1 - centerGridY;
            // Start anchor marked visited with cost 0.
            parentDirections[centerGridX][centerGridY] = 99;
            startCosts[centerGridX][centerGridY] = 0;
            stackX[0] = x1;
            stackY[0] = y1;
            int currentX = x1;
            int currentY = y1;
            int head = 0;
            int tail = 1;
            while (head != tail) {
                // The route builders all pass (byte) 1, so this check passes for them.
                if (guard != 1) {
                    throw new IllegalStateException();
                }
                currentX = stackX[head];
                currentY = stackY[head];
                head = head + 1 & queueMask;
                int mapX = currentX - collisionMap.getBaseX((byte) -103);
                int mapY = currentY - collisionMap.getBaseY(-1165757967);
                int gridY = currentY - centerMapY;
                int gridX = currentX - centerMapX;
                // Arrival is tested for the full footprint size at the dequeued anchor.
                if (sizeRoot.onEntryC(size, currentX, currentY, collisionMap, 1080707298)) {
                    pathGrid.setHeadWithFlag(currentX, currentY, -1657896672);
                    return true;
                }
                // Every neighbour enqueued here costs one more than this anchor.
                int predecessorCost = startCosts[gridX][gridY] + 1;
                // West move: the new column is mapX-1 for rows mapY..mapY+size-1; both end rows
                // are checked first, then the loop covers rows 1..size-2.
                if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0) {
                    int westX = mapX - 1;
                    if (!collisionMap.hasFlagChecked(westX, mapY, 1076101390, (short) 7760)
                            && !collisionMap.hasFlagChecked(westX, size + mapY - 1, 1076101432, (short) 31383)) {
                        // For size 3, rows mapY and mapY+2 are already checked, step 1 checks
                        // mapY+1, and step 2 reaches size-1 and enqueues; a blocked tile breaks
                        // out without enqueuing, so the neighbour stays unvisited and may still be
                        // reached from another anchor.
                        int step = 1;
                        while (true) {
                            if (step >= size - 1) {
                                stackX[tail] = currentX - 1;
                                stackY[tail] = currentY;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX - 1][gridY] = 2;
                                startCosts[gridX - 1][gridY] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(westX, step + mapY, 1076101438, (short) 20535)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // East bound gridWidth - size keeps the moved footprint inside the grid; the new
                // column is mapX + size.
                if (gridX < gridWidth - size && parentDirections[gridX + 1][gridY] == 0) {
                    int eastX = mapX + size;
                    if (!collisionMap.hasFlagChecked(eastX, mapY, 1076101507, (short) 21224)
                            && !collisionMap.hasFlagChecked(eastX, mapY + size - 1, 1076101600, (short) 24824)) {
                        // Same edge scan as west, over rows mapY+1..mapY+size-2 of the new column.
                        int step = 1;
                        while (true) {
                            if (step >= size - 1) {
                                stackX[tail] = currentX + 1;
                                stackY[tail] = currentY;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX + 1][gridY] = 8;
                                startCosts[gridX + 1][gridY] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(eastX, mapY + step, 1076101603, (short) 22001)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // Move to y-1: the new row is mapY-1 across columns mapX..mapX+size-1, ends first,
                // then the interior.
                if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0) {
                    int southY = mapY - 1;
                    if (!collisionMap.hasFlagChecked(mapX, southY, 1076101390, (short) 32473)
                            && !collisionMap.hasFlagChecked(size + mapX - 1, southY, 1076101507, (short) 14116)) {
                        int step = 1;
                        while (true) {
                            if (step >= size - 1) {
                                stackX[tail] = currentX;
                                stackY[tail] = currentY - 1;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX][gridY - 1] = 1;
                                startCosts[gridX][gridY - 1] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(step + mapX, southY, 1076101519, (short) 14052)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // Move to y+1: the new row is mapY + size; the bound gridHeight - size keeps the
                // footprint inside.
                if (gridY < gridHeight - size && parentDirections[gridX][gridY + 1] == 0) {
                    int northY = size + mapY;
                    if (!collisionMap.hasFlagChecked(mapX, northY, 1076101432, (short) 19389)
                            && !collisionMap.hasFlagChecked(size + mapX - 1, northY, 1076101600, (short) 6154)) {
                        int step = 1;
                        while (true) {
                            if (step >= size - 1) {
                                stackX[tail] = currentX;
                                stackY[tail] = currentY + 1;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX][gridY + 1] = 4;
                                startCosts[gridX][gridY + 1] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(step + mapX, northY, 1076101624, (short) 16883)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // Diagonal to (x-1, y-1): the corner tile first, then for step 1..size-1 one tile
                // of the new column and one of the new row, covering all 2*size-1 new tiles.
                if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0) {
                    int westX = mapX - 1;
                    int southY = mapY - 1;
                    if (!collisionMap.hasFlagChecked(westX, southY, 1076101390, (short) 8814)) {
                        // For size 3 this checks (mapX-1, mapY-1), then (mapX-1, mapY) and (mapX,
                        // mapY-1), then (mapX-1, mapY+1) and (mapX+1, mapY-1), and enqueues when
                        // step reaches 3.
                        int step = 1;
                        while (true) {
                            if (step >= size) {
                                stackX[tail] = currentX - 1;
                                stackY[tail] = currentY - 1;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX - 1][gridY - 1] = 3;
                                startCosts[gridX - 1][gridY - 1] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(westX, step + southY, 1076101438, (short) 16068)
                                    || collisionMap.hasFlagChecked(westX + step, southY, 1076101519, (short) 25803)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // Diagonal to (x+1, y-1): corner at (mapX+size, mapY-1), then the new column
                // mapX+size and the new row mapY-1.
                if (gridX < gridWidth - size && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0) {
                    int eastX = size + mapX;
                    int southY = mapY - 1;
                    if (!collisionMap.hasFlagChecked(eastX, southY, 1076101507, (short) 25694)) {
                        int step = 1;
                        while (true) {
                            if (step >= size) {
                                stackX[tail] = currentX + 1;
                                stackY[tail] = currentY - 1;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX + 1][gridY - 1] = 9;
                                startCosts[gridX + 1][gridY - 1] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(eastX, southY + step, 1076101603, (short) 30885)
                                    || collisionMap.hasFlagChecked(mapX + step, southY, 1076101519, (short) 18171)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // Diagonal to (x-1, y+1): corner at (mapX-1, mapY+size), then column mapX-1 and
                // row mapY+size.
                if (gridX > 0 && gridY < gridHeight - size && parentDirections[gridX - 1][gridY + 1] == 0) {
                    int westX = mapX - 1;
                    int northY = size + mapY;
                    if (!collisionMap.hasFlagChecked(westX, northY, 1076101432, (short) 24253)) {
                        int step = 1;
                        while (true) {
                            if (step >= size) {
                                stackX[tail] = currentX - 1;
                                stackY[tail] = currentY + 1;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX - 1][gridY + 1] = 6;
                                startCosts[gridX - 1][gridY + 1] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(westX, mapY + step, 1076101438, (short) 17429)
                                    || collisionMap.hasFlagChecked(step + westX, northY, 1076101624, (short) 20356)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
                // Diagonal to (x+1, y+1): corner at (mapX+size, mapY+size), then the new row and
                // column step by step.
                if (gridX < gridWidth - size && gridY < gridHeight - size && parentDirections[gridX + 1][gridY + 1] == 0) {
                    int eastX = size + mapX;
                    int northY = mapY + size;
                    if (!collisionMap.hasFlagChecked(eastX, northY, 1076101600, (short) 22285)) {
                        int step = 1;
                        while (true) {
                            if (step >= size) {
                                stackX[tail] = currentX + 1;
                                stackY[tail] = currentY + 1;
                                tail = tail + 1 & queueMask;
                                parentDirections[gridX + 1][gridY + 1] = 12;
                                startCosts[gridX + 1][gridY + 1] = predecessorCost;
                                break;
                            }
                            if (collisionMap.hasFlagChecked(mapX + step, northY, 1076101624, (short) 29744)
                                    || collisionMap.hasFlagChecked(eastX, mapY + step, 1076101603, (short) 22912)) {
                                break;
                            }
                            step++;
                        }
                    }
                }
            }
            // No acceptance: the last dequeued anchor becomes the head and false is returned.
            pathGrid.setHeadWithFlag(currentX, currentY, 484304649);
            return false;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "kj.ac()");
        }
    }

    /**
     * Square-footprint expansion with the same edge scans and results as expandSized, written with
     * inline coordinates and no guard or exception wrapping; the grid must be cleared beforehand.
     */
    final boolean expandSizedPlain(int x1, int y1, int size, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 127);
        int gridHeight = pathGrid.getColumns((byte) 27);
        int[][] startCosts = pathGrid.getPrevious(1555836615);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -778726625);
        int[] stackX = pathGrid.getQueue(-1519509522);
        int[] stackY = pathGrid.getVisited(-1821147042);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;

        // Start anchor marked visited with cost 0 and placed in queue slot 0.
        parentDirections[centerGridX][centerGridY] = 99;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int head = 0;
        int tail = 1;

        while (head != tail) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;

            int mapX = currentX - collisionMap.getBaseX((byte) -2);
            int mapY = currentY - collisionMap.getBaseY(-1573654102);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;

            // Arrival is decided by onEntryC with the footprint size.
            if (sizeRoot.onEntryC(size, currentX, currentY, collisionMap, -698546472)) {
                pathGrid.setHeadWithFlag(currentX, currentY, 2047531976);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // West: end tiles of column mapX-1 first, then the interior rows in the loop.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101390, (short) 5232) && !collisionMap.hasFlagChecked(mapX - 1, size + mapY - 1, 1076101432, (short) 8126)) {
                int step = 1;
                while (true) {
                    // Loop limit size-1 means interior rows 1..size-2 are checked; for size 2 the
                    // loop enqueues at once because both rows are end tiles.
                    if (step >= size - 1) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY] = 2;
                        startCosts[gridX - 1][gridY] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, step + mapY, 1076101438, (short) 24721)) {
                        break;
                    }
                    step++;
                }
            }
            // East: column mapX+size; the bound gridWidth - size keeps the footprint inside the
            // grid.
            if (gridX < gridWidth - size && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + size, mapY, 1076101507, (short) 10323) && !collisionMap.hasFlagChecked(mapX + size, mapY + size - 1, 1076101600, (short) 11653)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY] = 8;
                        startCosts[gridX + 1][gridY] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX + size, mapY + step, 1076101603, (short) 24106)) {
                        break;
                    }
                    step++;
                }
            }
            // y-1: row mapY-1 from column mapX to mapX+size-1.
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 1076101390, (short) 7510) && !collisionMap.hasFlagChecked(size + mapX - 1, mapY - 1, 1076101507, (short) 22453)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY - 1] = 1;
                        startCosts[gridX][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(step + mapX, mapY - 1, 1076101519, (short) 6504)) {
                        break;
                    }
                    step++;
                }
            }
            // y+1: row mapY+size from column mapX to mapX+size-1.
            if (gridY < gridHeight - size && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, size + mapY, 1076101432, (short) 17625) && !collisionMap.hasFlagChecked(size + mapX - 1, size + mapY, 1076101600, (short) 27293)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY + 1] = 4;
                        startCosts[gridX][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(step + mapX, size + mapY, 1076101624, (short) 28759)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x-1, y-1): corner first, then pairs of column and row tiles for step
            // 1..size-1.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 26458)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY - 1] = 3;
                        startCosts[gridX - 1][gridY - 1] = predecessorCost;
                        break;
                    }
                    // mapX-1+step and step+mapY-1 walk along the new row and column outward from
                    // the corner already checked.
                    if (collisionMap.hasFlagChecked(mapX - 1, step + mapY - 1, 1076101438, (short) 24228)
                            || collisionMap.hasFlagChecked(mapX - 1 + step, mapY - 1, 1076101519, (short) 26433)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x+1, y-1): corner (mapX+size, mapY-1), then column mapX+size upward and
            // row mapY-1 from mapX+1.
            if (gridX < gridWidth - size && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(size + mapX, mapY - 1, 1076101507, (short) 20402)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY - 1] = 9;
                        startCosts[gridX + 1][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(size + mapX, mapY - 1 + step, 1076101603, (short) 25491)
                            || collisionMap.hasFlagChecked(mapX + step, mapY - 1, 1076101519, (short) 20331)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x-1, y+1): corner (mapX-1, mapY+size), then column mapX-1 and row
            // mapY+size.
            if (gridX > 0 && gridY < gridHeight - size && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, size + mapY, 1076101432, (short) 12001)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY + 1] = 6;
                        startCosts[gridX - 1][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, mapY + step, 1076101438, (short) 27104)
                            || collisionMap.hasFlagChecked(step + mapX - 1, size + mapY, 1076101624, (short) 13613)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x+1, y+1): corner (mapX+size, mapY+size), then row mapY+size and column
            // mapX+size.
            if (gridX < gridWidth - size && gridY < gridHeight - size && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(size + mapX, mapY + size, 1076101600, (short) 24210)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY + 1] = 12;
                        startCosts[gridX + 1][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX + step, mapY + size, 1076101624, (short) 19223)
                            || collisionMap.hasFlagChecked(size + mapX, mapY + step, 1076101603, (short) 30331)) {
                        break;
                    }
                    step++;
                }
            }
        }
        // Failure leaves the last dequeued anchor as head.
        pathGrid.setHeadWithFlag(currentX, currentY, -615664977);
        return false;
    }

    /**
     * Square-footprint expansion matching expandSizedPlain in moves, edge scans and results,
     * without guard or wrapping; the grid must be cleared first.
     */
    final boolean expandSizedAlt(int x1, int y1, int size, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 9);
        int gridHeight = pathGrid.getColumns((byte) 30);
        int[][] startCosts = pathGrid.getPrevious(1935018794);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -606298007);
        int[] stackX = pathGrid.getQueue(-1979116023);
        int[] stackY = pathGrid.getVisited(-1981172847);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;

        // A nonzero mark is enough to keep the start from being re-enqueued; its value is never
        // used as a direction.
        parentDirections[centerGridX][centerGridY] = -1141277785;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int head = 0;
        int tail = 1;
        while (head != tail) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;
            int mapX = currentX - collisionMap.getBaseX((byte) -41);
            int mapY = currentY - collisionMap.getBaseY(-1102853807);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;
            // Arrival is decided at the dequeued anchor for the given footprint size.
            if (sizeRoot.onEntryC(size, currentX, currentY, collisionMap, -1332296246)) {
                pathGrid.setHeadWithFlag(currentX, currentY, -1065335746);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // West: column mapX-1, end rows first, then rows 1..size-2.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101390, (short) 29728) && !collisionMap.hasFlagChecked(mapX - 1, size + mapY - 1, 1076101432, (short) 26574)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY] = 2;
                        startCosts[gridX - 1][gridY] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, step + mapY, 1076101438, (short) 8566)) {
                        break;
                    }
                    step++;
                }
            }
            // East: column mapX+size with the same end-then-interior order.
            if (gridX < gridWidth - size && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + size, mapY, 1076101507, (short) 14727) && !collisionMap.hasFlagChecked(mapX + size, mapY + size - 1, 472050836, (short) 12480)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY] = 8;
                        startCosts[gridX + 1][gridY] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX + size, mapY + step, 1076101603, (short) 12324)) {
                        break;
                    }
                    step++;
                }
            }
            // y-1: row mapY-1 across the footprint width.
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, -1096986603, (short) 20519) && !collisionMap.hasFlagChecked(size + mapX - 1, mapY - 1, 502542569, (short) 20706)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY - 1] = 1;
                        startCosts[gridX][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(step + mapX, mapY - 1, 966423250, (short) 11984)) {
                        break;
                    }
                    step++;
                }
            }
            // y+1: row mapY+size across the footprint width.
            if (gridY < gridHeight - size && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, size + mapY, 1347523771, (short) 7393) && !collisionMap.hasFlagChecked(size + mapX - 1, size + mapY, 1076101600, (short) 8570)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY + 1] = 4;
                        startCosts[gridX][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(step + mapX, size + mapY, 1076101624, (short) 16980)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal moves scan step 1..size-1, one step further than orthogonal ones, because
            // the corner adds a tile to both the new row and the new column.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 9868)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY - 1] = 3;
                        startCosts[gridX - 1][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, step + mapY - 1, 1076101438, (short) 15846)
                            || collisionMap.hasFlagChecked(mapX - 1 + step, mapY - 1, 1076101519, (short) 25704)) {
                        break;
                    }
                    step++;
                }
            }
            if (gridX < gridWidth - size && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(size + mapX, mapY - 1, 855223607, (short) 13721)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY - 1] = 9;
                        startCosts[gridX + 1][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(size + mapX, mapY - 1 + step, 1076101603, (short) 13652)
                            || collisionMap.hasFlagChecked(mapX + step, mapY - 1, 656932312, (short) 17291)) {
                        break;
                    }
                    step++;
                }
            }
            if (gridX > 0 && gridY < gridHeight - size && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, size + mapY, 1076101432, (short) 7576)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY + 1] = 6;
                        startCosts[gridX - 1][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, mapY + step, 674120635, (short) 20603)
                            || collisionMap.hasFlagChecked(step + mapX - 1, size + mapY, -1252473175, (short) 18195)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x+1, y+1): corner, then row mapY+size and column mapX+size.
            if (gridX < gridWidth - size && gridY < gridHeight - size && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(size + mapX, mapY + size, -474014933, (short) 13022)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY + 1] = 12;
                        startCosts[gridX + 1][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX + step, mapY + size, 1076101624, (short) 10530)
                            || collisionMap.hasFlagChecked(size + mapX, mapY + step, -1657446009, (short) 29018)) {
                        break;
                    }
                    step++;
                }
            }
        }
        // No acceptance: head becomes the last dequeued anchor.
        pathGrid.setHeadWithFlag(currentX, currentY, 1790496449);
        return false;
    }

    /**
     * Square-footprint expansion with the same edge scans, start mark and results as
     * expandSizedPlain, without guard or wrapping; it expects a cleared grid.
     */
    final boolean expandSizedVariant(int x1, int y1, int size, SceneJsonParser sizeRoot, CollisionMap2 collisionMap, PathGrid pathGrid) {
        int gridWidth = pathGrid.getRows((byte) 78);
        int gridHeight = pathGrid.getColumns((byte) 86);
        int[][] startCosts = pathGrid.getPrevious(1908750091);
        int[][] parentDirections = PathGrid.getDistances(pathGrid, -1082630316);
        int[] stackX = pathGrid.getQueue(1129805923);
        int[] stackY = pathGrid.getVisited(-2035909221);
        int queueMask = PathGrid.getMask(pathGrid, -591190651);
        int centerGridX = gridWidth >> 1;
        int centerGridY = gridHeight >> 1;
        int centerMapX = x1 - centerGridX;
        int centerMapY = y1 - centerGridY;

        // Start anchor visited with cost 0.
        parentDirections[centerGridX][centerGridY] = 99;
        startCosts[centerGridX][centerGridY] = 0;
        stackX[0] = x1;
        stackY[0] = y1;
        int currentX = x1;
        int currentY = y1;
        int head = 0;
        int tail = 1;
        while (head != tail) {
            currentX = stackX[head];
            currentY = stackY[head];
            head = head + 1 & queueMask;
            int mapX = currentX - collisionMap.getBaseX((byte) 5);
            int mapY = currentY - collisionMap.getBaseY(-1407105290);
            int gridY = currentY - centerMapY;
            int gridX = currentX - centerMapX;
            // Arrival is tested for the full footprint.
            if (sizeRoot.onEntryC(size, currentX, currentY, collisionMap, -457316678)) {
                pathGrid.setHeadWithFlag(currentX, currentY, -64296916);
                return true;
            }
            int predecessorCost = startCosts[gridX][gridY] + 1;
            // West: both ends of column mapX-1, then its interior rows.
            if (gridX > 0 && parentDirections[gridX - 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY, 1076101390, (short) 4654) && !collisionMap.hasFlagChecked(mapX - 1, size + mapY - 1, -1843424847, (short) 16629)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY] = 2;
                        startCosts[gridX - 1][gridY] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, step + mapY, 1076101438, (short) 13638)) {
                        break;
                    }
                    step++;
                }
            }
            // East: both ends of column mapX+size, then its interior rows.
            if (gridX < gridWidth - size && parentDirections[gridX + 1][gridY] == 0 && !collisionMap.hasFlagChecked(mapX + size, mapY, 1076101507, (short) 20654) && !collisionMap.hasFlagChecked(mapX + size, mapY + size - 1, -1012781946, (short) 17398)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY] = 8;
                        startCosts[gridX + 1][gridY] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX + size, mapY + step, 1962691363, (short) 21407)) {
                        break;
                    }
                    step++;
                }
            }
            // y-1: both ends of row mapY-1, then its interior columns.
            if (gridY > 0 && parentDirections[gridX][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX, mapY - 1, 459591900, (short) 13767) && !collisionMap.hasFlagChecked(size + mapX - 1, mapY - 1, 519581069, (short) 8686)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY - 1] = 1;
                        startCosts[gridX][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(step + mapX, mapY - 1, 1734384421, (short) 22098)) {
                        break;
                    }
                    step++;
                }
            }
            // y+1: both ends of row mapY+size, then its interior columns.
            if (gridY < gridHeight - size && parentDirections[gridX][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX, size + mapY, 1607927116, (short) 9025) && !collisionMap.hasFlagChecked(size + mapX - 1, size + mapY, 521969566, (short) 7084)) {
                int step = 1;
                while (true) {
                    if (step >= size - 1) {
                        stackX[tail] = currentX;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX][gridY + 1] = 4;
                        startCosts[gridX][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(step + mapX, size + mapY, 1076101624, (short) 21049)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x-1, y-1): corner, then the new column and row tile by tile; any blocked
            // tile stops the move.
            if (gridX > 0 && gridY > 0 && parentDirections[gridX - 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, mapY - 1, 1076101390, (short) 32387)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY - 1] = 3;
                        startCosts[gridX - 1][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, step + mapY - 1, 1076101438, (short) 21172)
                            || collisionMap.hasFlagChecked(mapX - 1 + step, mapY - 1, 1376802654, (short) 23227)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x+1, y-1): corner (mapX+size, mapY-1), then column mapX+size and row
            // mapY-1.
            if (gridX < gridWidth - size && gridY > 0 && parentDirections[gridX + 1][gridY - 1] == 0 && !collisionMap.hasFlagChecked(size + mapX, mapY - 1, -456466074, (short) 13562)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY - 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY - 1] = 9;
                        startCosts[gridX + 1][gridY - 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(size + mapX, mapY - 1 + step, 1076101603, (short) 22750)
                            || collisionMap.hasFlagChecked(mapX + step, mapY - 1, 2089964078, (short) 18684)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x-1, y+1): corner (mapX-1, mapY+size), then column mapX-1 and row
            // mapY+size.
            if (gridX > 0 && gridY < gridHeight - size && parentDirections[gridX - 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(mapX - 1, size + mapY, 1414927830, (short) 24169)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX - 1;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX - 1][gridY + 1] = 6;
                        startCosts[gridX - 1][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX - 1, mapY + step, 391733139, (short) 25524)
                            || collisionMap.hasFlagChecked(step + mapX - 1, size + mapY, -1702942200, (short) 28019)) {
                        break;
                    }
                    step++;
                }
            }
            // Diagonal (x+1, y+1): corner (mapX+size, mapY+size), then row mapY+size and column
            // mapX+size.
            if (gridX < gridWidth - size && gridY < gridHeight - size && parentDirections[gridX + 1][gridY + 1] == 0 && !collisionMap.hasFlagChecked(size + mapX, mapY + size, 1076101600, (short) 16959)) {
                int step = 1;
                while (true) {
                    if (step >= size) {
                        stackX[tail] = currentX + 1;
                        stackY[tail] = currentY + 1;
                        tail = tail + 1 & queueMask;
                        parentDirections[gridX + 1][gridY + 1] = 12;
                        startCosts[gridX + 1][gridY + 1] = predecessorCost;
                        break;
                    }
                    if (collisionMap.hasFlagChecked(mapX + step, mapY + size, 1076101624, (short) 25289)
                            || collisionMap.hasFlagChecked(size + mapX, mapY + step, 1076101603, (short) 27251)) {
                        break;
                    }
                    step++;
                }
            }
        }
        // Queue exhausted: the last dequeued anchor becomes the head and false is returned.
        pathGrid.setHeadWithFlag(currentX, currentY, 1019109943);
        return false;
    }
}
