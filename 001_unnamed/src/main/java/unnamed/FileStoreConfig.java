/*
 * Finds or creates an on-disk cache directory, opens the cache store files, and decodes a small
 * opcode-driven config record. initCacheDirectories does the setup in order: it resolves a home
 * directory, reads or writes a location file that records the chosen directory, and moves files
 * from an older directory if the location file names one. It then opens random.dat, the data file
 * and the index files, and publishes the results in static fields here and in other classes. The
 * instance side decodes an opcode stream into encoded fields, and the update methods turn those
 * fields into a RotatedBounds. Separate static helpers smooth a 3x3 neighbourhood of values and
 * run client script opcodes 5306 to 5310.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Instances are filled by a zero-terminated opcode stream through readOpcode, decodeOpcode or
 * applyOpcode; bounds stays null until one of the update methods builds it from startX/startY and
 * originX/originY.
 */
public class FileStoreConfig extends LinkedNode {

	static final int KIND_FLAGS = 8;

	static final int KIND_NAME = 14;

	static final int KIND_CODE = 6;

	static final int KIND_ID = 4;

	static final int KIND_SHIFT = 2;

	public static final int HEADER_SIZE = 76;

	public static final int MAX_SIZE = 1008;

	public static LruCache scratchPool = new LruCache(64);

	RotatedBounds bounds;

	/**
	 * Five slots filled by opcodes 15 to 19; a slot stays null when its opcode never appears or
	 * its string matches Constants2.nullMarker, ignoring case.
	 */
	String[] optionNames;

	public boolean enabled;

	/**
	 * Numeric fields hold the decoded value multiplied by a per-field constant; the getters and
	 * update methods multiply by a second constant before use.
	 */
	int width;

	int height;

	int originX;

	int originY;

	int startX;

	int startY;

	int flags;

	{
		// Every record starts disabled with zero geometry and flags, so a field whose opcode is
		// missing from the stream keeps these values.
		optionNames = new String[5];
		enabled = false;
		width = 0;
		height = 0;
		originX = 0;
		originY = 0;
		startX = 0;
		startY = 0;
		flags = 0;
	}

	/**
	 * output names the store; a non-empty major is joined with a hyphen, so output "game" and
	 * major "beta" give "game-beta". guard must be above 100, otherwise the method throws
	 * IllegalStateException or returns early at several steps. RuntimeExceptions are wrapped by
	 * ErrorWrapper, while an IOException from opening the data or index files propagates to the
	 * caller.
	 */
	public static void initCacheDirectories(String output, String major, String minor, int buildId, int cacheCount, byte guard) throws IOException {
		try {
			if (major != null) {
				if (guard <= 100) {
					throw new IllegalStateException();
				}
				if (!major.isEmpty()) {
					if (guard <= 100) {
						throw new IllegalStateException();
					}
					output = output + "-" + major;
				}
			}
			// cacheCount is stored multiplied by a constant; the loop that opens index files
			// multiplies it by another constant to size indexCaches.
			FileStoreConfig.updateNumber = 1881287529 * cacheCount;
			Config.buildSeed = -1315293519 * buildId;
			try {
				// If the property lookup throws, the name becomes "Unknown", which lowercases to
				// "unknown" and so never takes the "win" branch below.
				Base37Codec.cachedName = System.getProperty("os.name");
			} catch (Exception ex) {
				Base37Codec.cachedName = "Unknown";
			}
			Config.label = Base37Codec.cachedName.toLowerCase();
			// The home directory is resolved in this order: a dedicated system property,
			// user.home, USERPROFILE on Windows or HOME elsewhere, and finally "~/". A slash is
			// appended once a lookup succeeds.
			VarBits.pendingLabel = null;
			try {
				VarBits.pendingLabel = System.getProperty("jagex.userhome");
			} catch (Exception ex) {
			}
			if (VarBits.pendingLabel == null) {
				if (guard <= 100) {
					throw new IllegalStateException();
				}
				try {
					VarBits.pendingLabel = System.getProperty("user.home");
				} catch (Exception ex) {
				}
			}
			if (VarBits.pendingLabel != null) {
				if (guard <= 100) {
					return;
				}
				VarBits.pendingLabel = VarBits.pendingLabel + "/";
			}
			try {
				if (Config.label.startsWith("win")) {
					if (guard <= 100) {
						return;
					}
					if (VarBits.pendingLabel == null) {
						if (guard <= 100) {
							throw new IllegalStateException();
						}
						VarBits.pendingLabel = client.getEnvironmentVariable("USERPROFILE");
					}
				} else if (VarBits.pendingLabel == null) {
					VarBits.pendingLabel = client.getEnvironmentVariable("HOME");
				}
				if (VarBits.pendingLabel != null) {
					if (guard <= 100) {
						throw new IllegalStateException();
					}
					VarBits.pendingLabel = VarBits.pendingLabel + "/";
				}
			} catch (Exception ex) {
			}
			if (VarBits.pendingLabel == null) {
				if (guard <= 100) {
					throw new IllegalStateException();
				}
				VarBits.pendingLabel = "~/";
			}
			// Roots searched in this order when looking for an existing store or random.dat; the
			// resolved home directory is one of them.
			FileStoreConfig.cachePrefixes = new String[]{"c:/rscache/", "/rscache/", "c:/windows/", "c:/winnt/", "c:/", VarBits.pendingLabel, "/tmp/", ""};
			// Two directory names are built, each ending in the build seed multiplied by a further
			// constant.
			FadeInTask.stepNames = new String[]{".jagex_cache_" + Config.buildSeed * 2142261841, ".file_store_" + Config.buildSeed * 2142261841};
			// Up to four attempts are made. Attempt n above 0 adds n to the location file name and
			// to the default directory, so attempt 2 reads jagex_cl_<output>_<minor>2.dat. A new
			// attempt starts only when a file in the chosen directory fails testWritable. If all
			// four attempts fail that way, the last directory picked is kept.
			attemptLoop: for (int attempt = 0; attempt < 4; ++attempt) {
				if (guard <= 100) {
					throw new IllegalStateException();
				}
				String attemptSuffix = "";
				if (attempt != 0) {
					attemptSuffix = "" + attempt;
				}
				TileTypes.cacheDir = new File(VarBits.pendingLabel, "jagex_cl_" + output + "_" + minor + attemptSuffix + ".dat");
				String legacyDir = null;
				String cacheDir = null;
				// The location file names the cache directory and optionally an older one to move files from
				if (TileTypes.cacheDir.exists()) {
					if (guard <= 100) {
						return;
					}
					AccessFile cacheDirRaf = null;
					try {
						cacheDirRaf = new AccessFile(TileTypes.cacheDir, "rw", 10000L);
						// The buffer is sized to the whole file, and the loop fills it completely.
						// End of file before that raises IOException, which the catch below
						// handles by printing it and dropping legacyDir.
						PacketBuffer2 buf = new PacketBuffer2((int) cacheDirRaf.length(-1896817321));
						while (buf.position * -1275301079 < buf.data.length) {
							if (guard <= 100) {
								throw new IllegalStateException();
							}
							int read = cacheDirRaf.read(buf.data, buf.position * -1275301079, buf.data.length - buf.position * -1275301079, (byte) -97);
							if (-1 == read) {
								if (guard <= 100) {
									throw new IllegalStateException();
								}
								throw new IOException();
							}
							buf.position += read * 1396955417;
						}
						buf.position = 0;
						// Layout: a version byte from 1 to 3, then a flag byte in versions 2 and
						// 3, then the cache path, then the legacy path only when the flag is 1.
						// Version 3 uses length-prefixed strings and older versions use C strings.
						// For example, version 3 with flag 1 reads the bytes 3 and 1 followed by
						// two prefixed strings.
						int cacheDirVersion = PacketBuffer2.readUnsignedByte(buf, (byte) 2);
						// An out-of-range version throws an IOException carrying the version as
						// its message, and that exception is caught by the handler below.
						if (cacheDirVersion < 1 || cacheDirVersion > 3) {
							throw new IOException("" + cacheDirVersion);
						}
						int cacheDirField2 = 0;
						if (cacheDirVersion > 1) {
							if (guard <= 100) {
								return;
							}
							cacheDirField2 = PacketBuffer2.readUnsignedByte(buf, (byte) -29);
						}
						if (cacheDirVersion > 2) {
							cacheDir = PacketBuffer2.readPrefixedStringFrom(buf, 1930213022);
						} else {
							if (guard <= 100) {
								return;
							}
							cacheDir = buf.readCString(1063120485);
						}
						if (1 == cacheDirField2) {
							if (cacheDirVersion > 2) {
								if (guard <= 100) {
									throw new IllegalStateException();
								}
								legacyDir = PacketBuffer2.readPrefixedStringFrom(buf, 1020465735);
							} else {
								if (guard <= 100) {
									return;
								}
								legacyDir = buf.readCString(1063120485);
							}
						}
						try {
							cacheDirRaf.closeFile(1632143939);
						} catch (IOException closeEx) {
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						if (cacheDirRaf != null) {
							try {
								cacheDirRaf.closeFile(1089383019);
							} catch (IOException closeEx) {
							}
						}
						legacyDir = null;
					} catch (Throwable t) {
						if (cacheDirRaf != null) {
							if (guard <= 100) {
								return;
							}
							try {
								cacheDirRaf.closeFile(1197384461);
							} catch (IOException closeEx) {
							}
						}
						throw t;
					}
					// A recorded directory that no longer exists or can't be written is dropped,
					// so the search or the default path below picks a new one.
					if (cacheDir != null && !(new File(cacheDir)).exists()) {
						cacheDir = null;
					}
					if (cacheDir != null && !CacheFileEntry.testWritable(new File(cacheDir, "test.dat"), true, -581170605)) {
						if (guard <= 100) {
							throw new IllegalStateException();
						}
						cacheDir = null;
					}
				}
				boolean shouldUpdateCacheDir = false;
				// The search runs only on the first attempt. Names form the outer loop and
				// prefixes the inner loop, so the first name is tried under every prefix before
				// the second. The first existing, writable <prefix><name>/<output>/ directory
				// wins.
				if (cacheDir == null && attempt == 0) {
					if (guard <= 100) {
						throw new IllegalStateException();
					}
					searchLoop: for (int i = 0; i < FadeInTask.stepNames.length; ++i) {
						if (guard <= 100) {
							return;
						}
						for (int prefix = 0; prefix < FileStoreConfig.cachePrefixes.length; ++prefix) {
							if (guard <= 100) {
								return;
							}
							File candidate = new File(FileStoreConfig.cachePrefixes[prefix] + FadeInTask.stepNames[i] + File.separatorChar + output + File.separatorChar);
							if (candidate.exists() && CacheFileEntry.testWritable(new File(candidate, "test.dat"), true, 1394268940)) {
								cacheDir = candidate.toString();
								shouldUpdateCacheDir = true;
								break searchLoop;
							}
						}
					}
				}
				// Default location: <home>/jagexcache<suffix>/<output>/<minor>/.
				if (cacheDir == null) {
					if (guard <= 100) {
						return;
					}
					shouldUpdateCacheDir = true;
					cacheDir = VarBits.pendingLabel + File.separatorChar + "jagexcache" + attemptSuffix + File.separatorChar + output + File.separatorChar + minor + File.separatorChar;
				}
				// Each legacy file is renamed into the chosen directory. The first rename that
				// fails throws IOException, which is printed here, so any remaining files stay
				// where they were.
				if (legacyDir != null) {
					if (guard <= 100) {
						throw new IllegalStateException();
					}
					File legacy = new File(legacyDir);
					File current = new File(cacheDir);
					try {
						File[] legacyFiles = legacy.listFiles();
						for (int i = 0; i < legacyFiles.length; ++i) {
							if (guard <= 100) {
								throw new IllegalStateException();
							}
							File file = legacyFiles[i];
							if (!file.renameTo(new File(current, file.getName()))) {
								if (guard <= 100) {
									throw new IllegalStateException();
								}
								throw new IOException();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					shouldUpdateCacheDir = true;
				}
				// The location file is rewritten whenever the directory came from the search, the
				// default path or a migration, so the next run reads it directly. Write errors are
				// printed and ignored.
				if (shouldUpdateCacheDir) {
					if (guard <= 100) {
						return;
					}
					File cacheDirFile = new File(cacheDir);
					AccessFile locationWriter = null;
					try {
						locationWriter = new AccessFile(TileTypes.cacheDir, "rw", 10000L);
						PacketBuffer2 locationBuf = new PacketBuffer2(500);
						// Writes version 3 with flag 0, so only the cache path follows and no
						// legacy path is recorded.
						locationBuf.writeByte(3, (byte) 71);
						locationBuf.writeByte(0, (byte) 118);
						PacketBuffer2.writeJStringSizedTo(locationBuf, cacheDirFile.getPath(), 1738619050);
						locationWriter.writeChecked(locationBuf.data, 0, locationBuf.position * -1275301079, 426486803);
						locationWriter.closeFile(1121551841);
					} catch (IOException ex) {
						ex.printStackTrace();
						if (locationWriter != null) {
							try {
								locationWriter.closeFile(1121551841);
							} catch (IOException closeEx) {
							}
						}
					}
				}
				TileTypes.cacheDir = new File(cacheDir);
				if (!TileTypes.cacheDir.exists()) {
					if (guard <= 100) {
						throw new IllegalStateException();
					}
					TileTypes.cacheDir.mkdirs();
				}
				// listFiles returns null when the path isn't a listable directory; that ends the
				// attempts without checking any files.
				File[] files = TileTypes.cacheDir.listFiles();
				if (files == null) {
					break;
				}
				if (guard <= 100) {
					throw new IllegalStateException();
				}
				for (int i = 0; i < files.length; ++i) {
					if (guard <= 100) {
						return;
					}
					File file = files[i];
					// A single file that fails the write test sends the loop to the next attempt
					// and its suffixed names.
					if (!CacheFileEntry.testWritable(file, false, -318693547)) {
						if (guard <= 100) {
							throw new IllegalStateException();
						}
						continue attemptLoop;
					}
				}
				break;
			}
			// If the chosen directory still doesn't exist, a guard above 100 throws a
			// RuntimeException, which the outer handler wraps. FileCache.initialized stays unset
			// in either case.
			ReflectionPacker.cacheFile = TileTypes.cacheDir;
			if (!ReflectionPacker.cacheFile.exists()) {
				if (guard > 100) {
					throw new RuntimeException("");
				}
				return;
			}
			FileCache.initialized = true;
			try {
				// random.dat in the home directory is preferred. Otherwise the first copy found
				// under the prefix and name combinations is opened.
				File randomDat = new File(VarBits.pendingLabel, "random.dat");
				if (!randomDat.exists()) {
					randomSearch: for (int i = 0; i < FadeInTask.stepNames.length; ++i) {
						if (guard <= 100) {
							return;
						}
						for (int j = 0; j < FileStoreConfig.cachePrefixes.length; ++j) {
							if (guard <= 100) {
								return;
							}
							File candidate = new File(FileStoreConfig.cachePrefixes[j] + FadeInTask.stepNames[i] + File.separatorChar + "random.dat");
							if (candidate.exists()) {
								if (guard <= 100) {
									throw new IllegalStateException();
								}
								FileStoreConfig.randomDatCache = new BufferedFile(new AccessFile(candidate, "rw", 25L), 24, 0);
								break randomSearch;
							}
						}
					}
				} else {
					FileStoreConfig.randomDatCache = new BufferedFile(new AccessFile(randomDat, "rw", 25L), 24, 0);
				}
				if (FileStoreConfig.randomDatCache == null) {
					if (guard <= 100) {
						return;
					}
					// When no copy exists, opening in "rw" mode creates the file. On an empty file
					// read returns -1 and write keeps its low eight bits, so the file gains one
					// byte before BufferedFile opens it. IOExceptions in this block are swallowed,
					// and randomDatCache may then stay null.
					RandomAccessFile raf = new RandomAccessFile(randomDat, "rw");
					try {
						int first = raf.read();
						raf.seek(0L);
						raf.write(first);
						raf.seek(0L);
					} finally {
						raf.close();
					}
					FileStoreConfig.randomDatCache = new BufferedFile(new AccessFile(randomDat, "rw", 25L), 24, 0);
				}
			} catch (IOException ex) {
			}
			// Opens the data file, the master index idx255, and idx0 up to idx(n-1), where n is
			// the decoded archive count.
			FileStoreConfig.mainDataFile = new AccessFile(CacheFiles.getCacheFile("main_file_cache.dat2", 136239038), "rw", 1048576000L);
			FileStoreConfig.mainIndexCache = new BufferedFile(new AccessFile(CacheFiles.getCacheFile("main_file_cache.idx255", -1195766907), "rw", 1048576L), 6000, 0);
			FileStoreConfig.indexCaches = new BufferedFile[FileStoreConfig.updateNumber * -1629678375];
			// The loop also stops once guard is 100 or less, leaving the remaining indexCaches
			// entries null.
			for (int i = 0; i < FileStoreConfig.updateNumber * -1629678375 && guard > 100; ++i) {
				FileStoreConfig.indexCaches[i] = new BufferedFile(new AccessFile(CacheFiles.getCacheFile("main_file_cache.idx" + i, 696973799), "rw", 1048576L), 6000, 0);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.ap()");
		}

	}

	/**
	 * Opcodes are read until a 0 terminator and each is passed to readOpcode. An opcode outside
	 * the table consumes no payload, so the bytes after it are read as further opcodes.
	 */
	public void readBlock(PacketBuffer2 buf) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 23);
			if (opcode == 0) {
				return;
			}
			this.readOpcode(buf, opcode, 2079006302);
		}
	}

	public void readStream(PacketBuffer2 buf) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 40);
			if (opcode == 0) {
				return;
			}
			this.readOpcode(buf, opcode, -464737445);
		}
	}

	public void readBody(PacketBuffer2 buf) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) -33);
			if (opcode == 0) {
				return;
			}
			this.readOpcode(buf, opcode, 1293115928);
		}
	}

	/**
	 * Same loop as readBlock, but a RuntimeException from decoding is wrapped with ErrorWrapper.
	 */
	public void readRecords(PacketBuffer2 buf, short dummy) {
		try {
			while (true) {
				int opcode = PacketBuffer2.readUnsignedByte(buf, (byte) 4);
				if (opcode == 0) {
					return;
				}
				this.readOpcode(buf, opcode, 307964468);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.ap()");
		}
	}

	/**
	 * Returns null when the row has no values; otherwise index is used as given, and an
	 * out-of-range index throws ArrayIndexOutOfBoundsException.
	 */
	public static Object[] getArrayElement(RowConfig row, int index) {
		if (row.values == null) {
			return null;
		} else {
			return row.values[index];
		}
	}

	/**
	 * Static form of the opcode table, applied to the given config; opcodes outside the table are
	 * ignored and read nothing.
	 */
	public static void applyOpcode(FileStoreConfig config, PacketBuffer2 buf, int opcode) {
		if (config == null) {
			config.getBounds();
		}

		switch (opcode) {
			case 2:
				config.flags = PacketBuffer2.readUnsignedByte(buf, (byte) 5) * -1627971697;
				break;
			case 4:
				config.width = buf.readShort(-429335166) * 875794709;
				break;
			case 5:
				config.height = buf.readShort(1704585457) * -226937945;
				break;
			case 6:
				config.originX = buf.readShort(-9245031) * -986433573;
				break;
			case 7:
				config.originY = buf.readShort(1973412011) * -1759422655;
				break;
			case 8:
				config.startX = buf.readUnsignedShort(368679042) * -816523877;
				break;
			case 9:
				config.startY = buf.readUnsignedShort(496552481) * -1466045495;
				break;
			case 12:
				buf.readCString((byte) -87);
				break;
			case 14:
				config.enabled = true;
				break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				int idx = opcode - 15;
				config.optionNames[idx] = buf.readCString((byte) -60);
				if (config.optionNames[idx].equalsIgnoreCase(Constants2.nullMarker)) {
					config.optionNames[idx] = null;
				}
				break;
			case 20:
				buf.readUnsignedShort(1480280092);
				break;
			default:
				break;
		}

	}

	/**
	 * Table: 2 reads an unsigned byte into flags; 4 to 7 read signed shorts into width, height,
	 * originX and originY; 8 and 9 read unsigned shorts into startX and startY; 12 reads a string
	 * and discards it; 14 sets enabled with no payload; 15 to 19 read option names; 20 reads an
	 * unsigned short and discards it. Each stored value is first multiplied by its field's
	 * constant.
	 */
	void readOpcode(PacketBuffer2 buf, int opcode, int dummy) {
		try {
			switch (opcode) {
				case 2:
					this.flags = PacketBuffer2.readUnsignedByte(buf, (byte) 44) * -1627971697;
					break;
				case 4:
					this.width = buf.readShort(92031642) * 875794709;
					break;
				case 5:
					this.height = buf.readShort(-685613567) * -226937945;
					break;
				case 6:
					this.originX = buf.readShort(2091914170) * -986433573;
					break;
				case 7:
					this.originY = buf.readShort(463395307) * -1759422655;
					break;
				case 8:
					this.startX = buf.readUnsignedShort(1636315737) * -816523877;
					break;
				case 9:
					this.startY = buf.readUnsignedShort(958131963) * -1466045495;
					break;
				case 12:
					buf.readCString((byte) 13);
					break;
				case 14:
					this.enabled = true;
					break;
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					// The slot is the opcode minus 15, so opcode 17 fills optionNames[2].
					int idx = opcode - 15;
					this.optionNames[idx] = buf.readCString((byte) 24);
					if (this.optionNames[idx].equalsIgnoreCase(Constants2.nullMarker)) {
						this.optionNames[idx] = null;
					}
					break;
				case 20:
					buf.readUnsignedShort(2021955561);
					break;
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.aj()");
		}
	}

	/**
	 * Same table as readOpcode, without the ErrorWrapper handling.
	 */
	void decodeOpcode(PacketBuffer2 buf, int opcode) {
		switch (opcode) {
			case 2:
				this.flags = PacketBuffer2.readUnsignedByte(buf, (byte) 69) * -1627971697;
				break;
			case 4:
				this.width = buf.readShort(-616509400) * 875794709;
				break;
			case 5:
				this.height = buf.readShort(710807358) * -226937945;
				break;
			case 6:
				this.originX = buf.readShort(1890815172) * -986433573;
				break;
			case 7:
				this.originY = buf.readShort(1427869370) * -1759422655;
				break;
			case 8:
				this.startX = buf.readUnsignedShort(1496115142) * -816523877;
				break;
			case 9:
				this.startY = buf.readUnsignedShort(-492604911) * -1466045495;
				break;
			case 12:
				buf.readCString((byte) -1);
				break;
			case 14:
				this.enabled = true;
				break;
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				int idx = opcode - 15;
				this.optionNames[idx] = buf.readCString((byte) 8);
				if (this.optionNames[idx].equalsIgnoreCase(Constants2.nullMarker)) {
					this.optionNames[idx] = null;
				}
				break;
			case 20:
				buf.readUnsignedShort(-2036858167);
				break;
			default:
				break;
		}

	}

	public static void updateBounds(FileStoreConfig config, int dummy) {
		if (config == null) {
			config.updateBoundsInstance(dummy);
		} else {
			// Decodes startX, startY, originX and originY by multiplying each by a constant, and
			// stores the RotatedBounds built from them in bounds.
			try {
				config.bounds = new RotatedBounds(config.startX * 249399443, config.startY * 384441977, config.originX * 603778131, config.originY * -502843199);
				new RotatedBounds(config.startX * 249399443 + 362, config.startY * 384441977 + 362, config.originX * 603778131, config.originY * -502843199);
			} catch (RuntimeException ex) {
				throw ErrorWrapper.wrap(ex, "hf.an()");
			}
		}
	}

	public static void updateBoundsStatic(FileStoreConfig config) {
		// Unlike updateBounds, this dereferences config directly and does not wrap exceptions.
		config.bounds = new RotatedBounds(config.startX * 249399443, config.startY * 384441977, config.originX * 603778131, config.originY * -502843199);
		new RotatedBounds(config.startX * 249399443 + 362, config.startY * 384441977 + 362, config.originX * 603778131, config.originY * -1591317139);
	}

	public void updateBoundsInstance(int dummy) {
		try {
			this.bounds = new RotatedBounds(this.startX * 249399443, this.startY * 384441977, this.originX * 603778131, this.originY * -502843199);
			new RotatedBounds(this.startX * 249399443 + 362, this.startY * 384441977 + 362, this.originX * 603778131, this.originY * -502843199);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.an()");
		}
	}

	/**
	 * Returns flags multiplied by a constant; getFlagsChecked returns the same value.
	 */
	public int getFlags() {
		return this.flags * 1443438447;
	}

	public int getFlagsChecked(byte arg) {
		try {
			return this.flags * 1443438447;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.ai()");
		}
	}

	/**
	 * getWidth, getWidthChecked and getWidthScaled all return the same decoded width.
	 */
	public int getWidth() {
		return this.width * -1582549443;
	}

	public int getWidthChecked(byte arg) {
		try {
			return this.width * -1582549443;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.al()");
		}
	}

	public int getWidthScaled() {
		return this.width * -1582549443;
	}

	/**
	 * arg is not used; getHeightScaled returns the same value.
	 */
	public int getHeight(int arg) {
		try {
			return this.height * 201081879;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.ac()");
		}
	}

	public int getHeightScaled() {
		return this.height * 201081879;
	}

	public RotatedBounds getBoundsChecked(int arg) {
		try {
			return this.bounds;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.aa()");
		}
	}

	/**
	 * Each of these getters returns the one bounds reference, which stays null until an update
	 * method runs.
	 */
	public RotatedBounds getBounds() {
		return this.bounds;
	}

	public RotatedBounds getBoundsCopy() {
		return this.bounds;
	}

	public RotatedBounds getBoundsRef() {
		return this.bounds;
	}

	public RotatedBounds getBoundsView() {
		return this.bounds;
	}

	/**
	 * Weighted 3x3 average: the four corners share a sixteenth each, the four edges an eighth
	 * each, and the centre a quarter. Each group is divided separately with integer division, so
	 * if every sample is 100 the result is 400/16 + 400/8 + 100/4 = 25 + 50 + 25 = 100.
	 */
	static final int smoothHeight(int x, int y, int dummy) {
		try {
			int total = PendingEntry.hashSeed(x - 1, y - 1, (short) 228) + PendingEntry.hashSeed(x + 1, y - 1, (short) 228) + PendingEntry.hashSeed(x - 1, y + 1, (short) 228) + PendingEntry.hashSeed(x + 1, y + 1, (short) 228);
			int ortho = PendingEntry.hashSeed(x - 1, y, (short) 228) + PendingEntry.hashSeed(x + 1, y, (short) 228) + PendingEntry.hashSeed(x, y - 1, (short) 228) + PendingEntry.hashSeed(x, y + 1, (short) 228);
			int weight = PendingEntry.hashSeed(x, y, (short) 228);
			return total / 16 + ortho / 8 + weight / 4;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.az()");
		}
	}

	/**
	 * Returns 1 when the opcode is handled and 2 for any opcode outside 5306 to 5310. Some
	 * branches throw IllegalStateException unless guard is 1.
	 */
	static int runScriptOp(int opcode, ScriptDefinition script, boolean shift, byte guard) {
		try {
			if (5306 == opcode) {
				if (guard != 1) {
					throw new IllegalStateException();
				}
				// The stack size is adjusted and the new value is written into the int stack at
				// the slot derived from that size.
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = MemoryBuffer.getProtocolVersion(-461915513);
				return 1;
			} else if (opcode == 5307) {
				if (guard != 1) {
					throw new IllegalStateException();
				}
				// Reads one argument. Only values 1 and 2 reach CodecMode.initClient; any other
				// value leaves the state unchanged.
				int arg = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				if (arg != 1) {
					if (guard != 1) {
						throw new IllegalStateException();
					}
					if (2 != arg) {
						return 1;
					}
				}
				CodecMode.initClient(arg, 1972631581);
				return 1;
			} else if (opcode == 5308) {
				ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = UserSettings.getDisplayModeOf(ItemCategory.displayCache, (byte) -74);
				return 1;
			} else if (opcode == 5309) {
				if (guard != 1) {
					throw new IllegalStateException();
				}
				// Only modes 1 and 2 are passed to setDisplayMode; other values are consumed and
				// ignored.
				int mode = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
				if (1 != mode) {
					if (guard != 1) {
						throw new IllegalStateException();
					}
					if (mode != 2) {
						return 1;
					}
					if (guard != 1) {
						throw new IllegalStateException();
					}
				}
				ItemCategory.displayCache.setDisplayMode(mode, -758514453);
				return 1;
			} else if (opcode == 5310) {
				if (guard != 1) {
					throw new IllegalStateException();
				}
				// Only adjusts the stack size, discarding one stack entry without using it.
				ScriptStack.intStackSize -= -1071324675;
				return 1;
			} else {
				return 2;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hf.bg()");
		}
	}

	/**
	 * The cache files initCacheDirectories opens: random.dat, the data file, the master index
	 * (idx255) and one index file per archive (updateNumber of them), and the shared directory
	 * prefixes it searches for older stores.
	 */
	static int updateNumber;
	static BufferedFile randomDatCache;
	static AccessFile mainDataFile;
	static BufferedFile mainIndexCache;
	/**
	 * Sized from the decoded archive count, and filled by initCacheDirectories with one
	 * BufferedFile per idx file.
	 */
	static BufferedFile[] indexCaches;
	static String[] cachePrefixes;
}
