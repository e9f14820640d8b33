/*
 * Looks up archive files by lower-cased names and edits the ground-item queue at one plane, x, y
 * slot of the top-level world view. Each queue edit acts on the first FloorItem whose item id and
 * quantity match, then calls CacheL.updateGroundPile for the slot. resetLoaderState clears
 * Geometry's dirty flag and write index.
 */
package unnamed;

import java.util.List;
import net.runelite.api.events.ItemDespawned;

public class SceneUtils {

	/**
	 * Names are lower-cased before hashing, so "Logo" and "logo" find the same file. The group id
	 * from nameIndex selects which file-name index resolves the file id.
	 */
	public static boolean hasNamedFile(Archive archive, String groupName, String fileName) {
		if (archive == null) {
			return false;
		}

		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = archive.nameIndex.lookupChecked(SkillReset.hashString(groupName, (byte) -40), -1645008322);
		int fileId = archive.fileNameIndexes[groupId].lookupChecked(SkillReset.hashString(fileName, (byte) -59), -1538414281);
		return archive.hasFile(groupId, fileId, -125534129);
	}

	public static final void resetLoaderState(int guard) {
		try {
			Geometry.dirty = false;
			Geometry.writeIndex = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ow.am()");
		}
	}

	public static final int NONE = -1;
	static final int PLANE_COUNT = 5;
	public static final int TILE_FLAG = 4096;

	/**
	 * A guard of 273817942 or more skips the whole body. The item id is matched against the low 15
	 * bits of key, so key 98309 matches item 5; only the first item matching both id and quantity
	 * has its animation reset, and the pile refresh runs even when none matched.
	 */
	static void markEntryRemoved(int plane, int x, int y, int key, int id, int guard) {
		try {
			LinkedQueue queue = AreaDefinition.topLevelWorldView.groundQueues[plane][x][y];
			if (null != queue && guard < 273817942) {
				for (FloorItem entry = (FloorItem) queue.first(); entry != null; entry = (FloorItem) queue.next()) {
					if (guard >= 273817942) {
						throw new IllegalStateException();
					}

					if ((key & 32767) == entry.itemId * 2128121917) {
						if (guard >= 273817942) {
							throw new IllegalStateException();
						}

						if (id == entry.quantity * -783328143) {
							if (guard >= 273817942) {
								return;
							}

							entry.resetAnimation(-828541258);
							break;
						}
					}
				}

				CacheL.updateGroundPile(plane, x, y, 1033619665);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ow.kg()");
		}
	}

	static List pendingItems;

	SceneUtils() throws Throwable {
		throw new Error();
	}

	/**
	 * A null node throws NullPointerException.
	 */
	public static Task getNode(Task node) {
		return node.next;
	}

	/**
	 * Here key keeps its low 16 bits, so key 32773 matches item 32773, where markEntryRemoved
	 * would match item 5. The first match is unlinked and an ItemDespawned event is posted with
	 * its tile. A guard of -1259741417 or more returns on the first item.
	 */
	static void removeEntry(int plane, int x, int y, int key, int id, int guard) {
		try {
			LinkedQueue queue = AreaDefinition.topLevelWorldView.groundQueues[plane][x][y];
			if (null != queue) {
				for (FloorItem entry = (FloorItem) queue.first(); entry != null; entry = (FloorItem) queue.next()) {
					if (guard >= -1259741417) {
						return;
					}

					if (entry.itemId * 2128121917 == (key & 65535)) {
						if (guard >= -1259741417) {
							throw new IllegalStateException();
						}

						if (entry.quantity * -783328143 == id) {
							StartSongTask.unlinkNode(entry);
							client.post(new ItemDespawned(AreaDefinition.topLevelWorldView.scene.tiles[plane][x][y], entry));
							break;
						}
					}
				}

				// drop the queue once it holds nothing
				if (queue.first() == null) {
					if (guard >= -1259741417) {
						throw new IllegalStateException();
					}

					AreaDefinition.topLevelWorldView.groundQueues[plane][x][y] = null;
				}

				CacheL.updateGroundPile(plane, x, y, -388295766);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ow.ke()");
		}
	}
}
