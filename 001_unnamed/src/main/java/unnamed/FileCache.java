/*
 * Resolves cache file names to File objects under TileTypes.cacheDir and remembers them in a
 * shared static map, so each name is checked on disk once until the map is cleared. The four open
 * methods share one body. Each one requires the initialized flag and returns a remembered File on
 * a hit. Otherwise it opens the file read-write, rewrites its first byte and records it. The class
 * holds only static state and cannot be constructed.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class FileCache {
	static final int FILE_FLAG_A = 8;
    public static final int FILE_FLAG_B = 13;

    public static final int FILE_FLAG_C = 2;
    static final int FILE_FLAG_D = 46;
	static Sprite playNowTextSprite;
	
	static boolean initialized = false;
	/**
	 * Name-to-File map shared by all four open methods. Entries are added only after a successful
	 * write check and are removed only when the whole map is cleared.
	 */
	static Hashtable fileMap = new Hashtable(16);
	
	/**
	 * Throws unconditionally, so the class is used only through its static members.
	 */
	FileCache() throws Throwable {
		throw new Error();
	}
	
	/**
	 * Empties the map so the next open of any name checks the disk again; it has the same effect
	 * as clearFiles.
	 */
	public static void clearFileMap() {
		fileMap.clear();
	}

	// Rewrites the first byte in place to check that the file is writable before caching it
	static File openCacheFileA(String fileName) {
		// A call made before initialized is set fails with a RuntimeException without touching the
		// disk.
		if (!initialized) {
			throw new RuntimeException("");
		} else {
			File cached = (File) fileMap.get(fileName);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(TileTypes.cacheDir, fileName);
				RandomAccessFile access = null;

				try {
					// The parent directory must already exist; it is not created here, and if it
					// is absent the failure goes through the catch below.
					File parent = new File(file.getParent());
					if (!parent.exists()) {
						throw new RuntimeException("");
					} else {
						access = new RandomAccessFile(file, "rw");
						// On an empty file read returns -1 and write keeps only the low eight
						// bits, so the file ends up one byte long holding 0xFF.
						int firstByte = access.read();
						access.seek(0L);
						access.write(firstByte);
						access.seek(0L);
						access.close();
						// The name is stored only after the check succeeds, so a name that failed
						// is tried again on the next call.
						fileMap.put(fileName, file);
						return file;
					}
				} catch (Exception exception) {
					if (access != null) {
						try {
							access.close();
						} catch (Exception closeException) {
							;
						}
					}

					// Any failure, including a missing parent, comes out as a RuntimeException
					// with no message, after the handle is closed if it was opened.
					throw new RuntimeException();
				}
			}
		}
	}

	/**
	 * Follows the same steps as openCacheFileA: initialized check, map lookup, parent check,
	 * first-byte rewrite, then storing the name.
	 */
	static File openCacheFileB(String fileName) {
		if (!initialized) {
			throw new RuntimeException("");
		} else {
			File cached = (File) fileMap.get(fileName);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(TileTypes.cacheDir, fileName);
				RandomAccessFile access = null;

				try {
					File parent = new File(file.getParent());
					if (!parent.exists()) {
						throw new RuntimeException("");
					} else {
						access = new RandomAccessFile(file, "rw");
						int firstByte = access.read();
						access.seek(0L);
						access.write(firstByte);
						access.seek(0L);
						access.close();
						fileMap.put(fileName, file);
						return file;
					}
				} catch (Exception exception) {
					if (access != null) {
						try {
							access.close();
						} catch (Exception closeException) {
							;
						}
					}

					throw new RuntimeException();
				}
			}
		}
	}

	static File openCacheFileC(String fileName) {
		if (!initialized) {
			throw new RuntimeException("");
		} else {
			File cached = (File) fileMap.get(fileName);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(TileTypes.cacheDir, fileName);
				RandomAccessFile access = null;

				try {
					File parent = new File(file.getParent());
					if (!parent.exists()) {
						throw new RuntimeException("");
					} else {
						access = new RandomAccessFile(file, "rw");
						int firstByte = access.read();
						access.seek(0L);
						access.write(firstByte);
						access.seek(0L);
						access.close();
						fileMap.put(fileName, file);
						return file;
					}
				} catch (Exception exception) {
					if (access != null) {
						try {
							access.close();
						} catch (Exception closeException) {
							;
						}
					}

					throw new RuntimeException();
				}
			}
		}
	}
    public static void clearFiles() {
        fileMap.clear();
    }

	static File openCacheFileD(String fileName) {
		if (!initialized) {
			throw new RuntimeException("");
		} else {
			File cached = (File) fileMap.get(fileName);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(TileTypes.cacheDir, fileName);
				RandomAccessFile access = null;

				try {
					File parent = new File(file.getParent());
					if (!parent.exists()) {
						throw new RuntimeException("");
					} else {
						access = new RandomAccessFile(file, "rw");
						int firstByte = access.read();
						access.seek(0L);
						access.write(firstByte);
						access.seek(0L);
						access.close();
						fileMap.put(fileName, file);
						return file;
					}
				} catch (Exception exception) {
					if (access != null) {
						try {
							access.close();
						} catch (Exception closeException) {
							;
						}
					}

					throw new RuntimeException();
				}
			}
		}
	}

    public static void notifyListeners(Context3 target, Context3 first, Context3 second) {
		if (target == null) {
			target.intersect(target, target, (byte) 0);
		} else {
			target.intersect(first, second, (byte) 97);
		}
	}
}
