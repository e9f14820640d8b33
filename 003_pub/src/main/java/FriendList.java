/*
 * Keeps the friend list as a NameableStore of FriendEntry records and parses server update records
 * into it. Each reader loops until the buffer position reaches endPos. For each record it finds
 * the friend by current name or by a previous name, then creates or renames the entry. When an
 * existing friend's world changes, it queues a FriendPendingLogin, or cancels an opposite queued
 * change instead. The store is sorted once after the loop, so its order is only settled after a
 * reader returns. The static and guard-taking readers repeat the same flow, and the lookup methods
 * answer whether a name is listed and, optionally, on a nonzero world.
 */
import net.runelite.api.Deque;
import net.runelite.api.FriendContainer;

public class FriendList extends NameableStore implements FriendContainer
{

	/**
	 * Entry limit: a new name is skipped once count reports 400 or more, though the readers
	 * compare against the literal 400 rather than this field.
	 */
	static final int MAX_ENTRIES = 400;

	public static final int MAX_FRIENDS = 200;

	/**
	 * Holds FriendPendingLogin nodes for known friends whose world changed; nodes are appended at
	 * the tail and removed when an opposite change for the same name arrives.
	 */
	public NodeDeque pendingLogins;

	/**
	 * Advanced on every world change; the changed entry's ordering value (yPos, or order in
	 * readFriendListChecked) is derived from it.
	 */
	int updateCounter;

	/**
	 * Passed into every CacheKey3 built from names read off the buffer.
	 */
	final LocaleCategory client;

	public FriendList(LocaleCategory client)
	{
		// The capacity of 400 matches the limit checked before createAndAdd in every reader.
		super(400);
		this.updateCounter = -1638656985;
		this.pendingLogins = new NodeDeque();
		this.client = client;
	}

	/**
	 * Treats x and z as three packed 8-bit channels (bits 16-23, 8-15, 0-7) and moves each channel
	 * of x toward z by (z - x + 1) * radius / 64, wrapped to 8 bits. Example: x = 0, z = 0x400000,
	 * radius = 32 gives a top channel of (64 + 1) * 32 / 64 = 32 and lower channels of (0 + 1) *
	 * 32 / 64 = 0, so the result is 0x200000. Division truncates toward zero when z's channel is
	 * below x's.
	 */
	static int computeRegionCode(int x, int z, int radius, byte guard) {
		int xHi = x >> 16 & 255;
		int xMid = x >> 8 & 255;
		int xLo = x & 255;
		int zMid = z >> 8 & 255;
		int zLo = z & 255;
		int deltaHi = (z >> 16 & 255) - xHi + 1;
		deltaHi *= radius;
		int deltaMid = zMid - xMid + 1;
		deltaMid *= radius;
		int deltaLo = zLo - xLo + 1;
		deltaLo *= radius;

		int hi;
		try {
			hi = xHi + deltaHi / 64 & 255;
			int mid = xMid + deltaMid / 64 & 255;
			int lo = xLo + deltaLo / 64 & 255;
			return lo | hi << 16 | mid << 8;
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown through ExceptionWrapper.wrap, tagged with this
			// method's label.
			throw ExceptionWrapper.wrap(e, "sb.aj(" + ')');
		}
	}

	/**
	 * For a non-null list, returns false when the name has no entry. Otherwise it returns true,
	 * unless requireOnline is set and the entry's world reads as 0.
	 */
	public static boolean checkFriendOnline(FriendList list, CacheKey3 name,
			boolean requireOnline) {
		if (list == null) {
			return list.isFriendOnline(name, requireOnline);
		} else {
			FriendEntry entry = (FriendEntry) findEntryStrict(list, name,
					(byte) 19);
			if (entry == null) {
				return false;
			} else {
				return !requireOnline || entry.worldId * -654684761 != 0;
			}
		}
	}

	/**
	 * Consumes friend records from buf until its position reaches endPos, then sorts the store
	 * once; readFriendList reads the same layout.
	 */
	public static void applyFriendUpdates(FriendList list, Buffer2 buf,
			int endPos) {
		if (list == null) {
			list.allocateBuffer(endPos);
		}

		while (buf.position * -1275301079 < endPos) {
			// Record layout: an alias flag byte (1 means the second name is a previous name to
			// merge), the current name, the previous name, an unsigned short world, a region byte
			// and a status byte (bit value 2 is online, 1 is priority).
			boolean hasAliasFlag = Buffer2.readUnsignedByte(buf, (byte) -114) == 1;
			CacheKey3 username = new CacheKey3(buf.readJStringAlt((byte) 71),
					list.client);
			CacheKey3 normalizedName = new CacheKey3(buf.readJStringAlt((byte) -40),
					list.client);
			int world = buf.readUnsignedShort(1634925065);
			int region = Buffer2.readUnsignedByte(buf, (byte) 62);
			int statusFlags = Buffer2.readUnsignedByte(buf, (byte) 57);
			boolean isOnline = (statusFlags & 2) != 0;
			boolean isPriority = (statusFlags & 1) != 0;
			// A nonzero world is followed by three extra fields, which are read only to advance
			// the buffer.
			if (world > 0) {
				buf.readJStringAlt((byte) 16);
				Buffer2.readUnsignedByte(buf, (byte) 24);
				Buffer2.readInt(buf, (int) ((long) 1687107415));
			}

			// A trailing string ends every record and is also discarded.
			buf.readJStringAlt((byte) 71);
			// A current name without an encoded key aborts with IllegalStateException; records
			// already handled stay applied, and the final sort is skipped.
			if (!username.hasEncoded(-1532633398)) {
				throw new IllegalStateException();
			}

			FriendEntry entry = (FriendEntry) list.getByKey(
					username, -2097744308);
			// If the current-name and previous-name entries both exist and differ, the
			// previous-name entry is removed and the current one kept. If only the previous-name
			// entry exists, it is reused so the friend keeps its record under the new name.
			if (hasAliasFlag) {
				FriendEntry aliasEntry = (FriendEntry) list.getByKey(
						normalizedName, -957955194);
				if (aliasEntry != null && entry != aliasEntry) {
					if (entry != null) {
						list.removeEntry(aliasEntry, (byte) 41);
					} else {
						entry = aliasEntry;
					}
				}
			}

			if (entry != null) {
				// reinsert re-keys the entry under both names read for this record.
				list.reinsert(entry, username, normalizedName, 883528265);
				// Only a world change of an already known friend touches pendingLogins; newly
				// created entries never queue one.
				if (world != entry.worldId * -654684761) {
					FriendPendingLogin pending = (FriendPendingLogin) NodeDeque
							.takeHeadNode(list.pendingLogins);
					boolean keepPending = true;

					// Walks every queued node. For the same name, a node that crosses between
					// world 0 and nonzero in the opposite direction is unlinked and nothing new is
					// queued. For example, a queued world 0 node is dropped when the new world is
					// 301.
					while (pending != null) {
						if (pending.username.equals(username)) {
							if (world != 0 && pending.world == 0) {
								pending.unlinkThird();
								keepPending = false;
							} else if (world == 0 && pending.world != 0) {
								pending.unlinkThird();
								keepPending = false;
							}
						}

						pending = (FriendPendingLogin) list.pendingLogins
								.advanceNode();
					}

					// Queued only when nothing was cancelled, so a change to world 301 followed by
					// a change to 0 leaves the deque empty for that name.
					if (keepPending) {
						list.pendingLogins.insertLast(new FriendPendingLogin(
								username, world));
					}
				}
			} else {
				// Past the limit a new name is skipped with continue; its bytes are already
				// consumed, so the next pass starts on a record boundary and the sort still runs.
				if (list.count(1168630001) >= 400) {
					continue;
				}

				entry = (FriendEntry) list.createAndAdd(username, normalizedName,
						(byte) 40);
			}

			// Any world change, including a new entry whose stored world differs, takes a fresh
			// ordering value from updateCounter into yPos.
			if (world != entry.worldId * -654684761) {
				entry.yPos = ((list.updateCounter -= 1638656985) * -730326121 - 1) * -1995466197;
				// A move from a stored world of -1 to world 0 stores the negated value instead.
				if (-1 == entry.worldId * -654684761 && world == 0) {
					entry.yPos = -(entry.yPos * 1);
				}

				entry.worldId = world * 1241614871;
			}

			// Region and status flags are refreshed on every record, whether or not the world
			// changed.
			entry.plane = region * 633256399;
			entry.isOnline = isOnline;
			entry.isPriority = isPriority;
		}

		NameableStore.sortEntries(list, 1510389710);
	}

	/**
	 * Returns the sound's plane field read through its multiplier; nothing is counted.
	 */
	public static int getRecordCount(AmbientSound sound) {
		int regionX = sound.plane * -275650299;
		return regionX;
	}

	/**
	 * Same record processing as applyFriendUpdates, but each step first checks guard. With guard
	 * at or above 1554209507, the loop throws IllegalStateException on its first record, so only
	 * lower values process data; with no records, the sort still runs.
	 */
	public static void applyFriendUpdatesChecked(FriendList list, Buffer2 buf, int endPos, int guard) {
		if(list == null) {
				list.readFriendListChecked(buf, endPos, endPos);
			}

			// Exceptions thrown inside this try, including the guard checks, are caught and
			// rethrown through ExceptionWrapper.wrap.
			try {
				while(buf.position * -1275301079 < endPos) {
					if(guard >= 1554209507) {
						throw new IllegalStateException();
					}

					boolean hasAliasFlag = Buffer2.readUnsignedByte(buf, (byte)-38) == 1;
					CacheKey3 username = new CacheKey3(buf.readJStringAlt((byte)4), list.client);
					CacheKey3 normalizedName = new CacheKey3(buf.readJStringAlt((byte)-11), list.client);
					int world = buf.readUnsignedShort(-1950192431);
					int region = Buffer2.readUnsignedByte(buf, (byte)-5);
					int statusFlags = Buffer2.readUnsignedByte(buf, (byte)24);
					boolean isOnline = false;
					boolean isPriority;
					if((statusFlags & 2) != 0) {
						if(guard >= 1554209507) {
							return;
						}

						isOnline = true;
					}

					isPriority = false;
					if((statusFlags & 1) != 0) {
						if(guard >= 1554209507) {
							throw new IllegalStateException();
						}

						isPriority = true;
					}

					if(world > 0) {
						buf.readJStringAlt((byte)66);
						Buffer2.readUnsignedByte(buf, (byte)22);
						Buffer2.readInt(buf, (int)((long)1687107415));
					}

					buf.readJStringAlt((byte)-35);
					if(guard >= 1554209507) {
						throw new IllegalStateException();
					}

					if(!username.hasEncoded(-841021864)) {
						if(guard < 1554209507) {
							throw new IllegalStateException();
						}

						throw new IllegalStateException();
					}

					FriendEntry entry = (FriendEntry)list.getByKey(username, -1739373224);
					if(hasAliasFlag) {
						FriendEntry aliasEntry = (FriendEntry)list.getByKey(normalizedName, -1946899501);
						if(aliasEntry != null) {
							if(guard >= 1554209507) {
								throw new IllegalStateException();
							}

							if(entry != aliasEntry) {
								if(guard >= 1554209507) {
									throw new IllegalStateException();
								}

								if(entry != null) {
									if(guard >= 1554209507) {
										throw new IllegalStateException();
									}

									list.removeEntry(aliasEntry, (byte)27);
								} else {
									entry = aliasEntry;
								}
							}
						}
					}

					if(entry != null) {
						if(guard >= 1554209507) {
							throw new IllegalStateException();
						}

						list.reinsert(entry, username, normalizedName, 33017802);
						if(world != entry.worldId * -654684761) {
							if(guard >= 1554209507) {
								throw new IllegalStateException();
							}

							FriendPendingLogin pending = (FriendPendingLogin)NodeDeque.takeHeadNode(list.pendingLogins);
							boolean keepPending = true;

							while(pending != null) {
								IllegalStateException error;
								if(guard >= 1554209507) {
									error = new IllegalStateException();
									throw error;
								}

								if(pending.username.equals(username)) {
									if(guard >= 1554209507) {
										throw new IllegalStateException();
									}

									// Same cancellation rule as applyFriendUpdates: after
									// unlinking, continue skips the world == 0 test below, which
									// cannot match while world is nonzero.
									if(world != 0) {
										if(guard >= 1554209507) {
											throw new IllegalStateException();
										}

										if(pending.world == 0) {
											if(guard >= 1554209507) {
												error = new IllegalStateException();
												throw error;
											}

											pending.unlinkThird();
											keepPending = false;
											pending = (FriendPendingLogin)list.pendingLogins.advanceNode();
											continue;
										}
									}

									if(world == 0) {
										if(guard >= 1554209507) {
											throw new IllegalStateException();
										}

										if(pending.world != 0) {
											if(guard >= 1554209507) {
												throw new IllegalStateException();
											}

											pending.unlinkThird();
											keepPending = false;
										}
									}

									pending = (FriendPendingLogin)list.pendingLogins.advanceNode();
									continue;
								}

								pending = (FriendPendingLogin)list.pendingLogins.advanceNode();
							}

							if(keepPending) {
								if(guard >= 1554209507) {
									throw new IllegalStateException();
								}

								list.pendingLogins.insertLast(new FriendPendingLogin(username, world));
							}
						}
					} else {
						// New names past the limit are skipped after their bytes have been
						// consumed, keeping the buffer aligned.
						if(list.count(1168630001) >= 400) {
							continue;
						}

						if(guard >= 1554209507) {
							return;
						}

						entry = (FriendEntry)list.createAndAdd(username, normalizedName, (byte)44);
					}

					if(world != entry.worldId * -654684761) {
						if(guard >= 1554209507) {
							throw new IllegalStateException();
						}

						// Ordering value and the -1 to 0 negation follow the same rule as
						// applyFriendUpdates.
						entry.yPos = ((list.updateCounter -= 1638656985) * -730326121 - 1) * -1995466197;
						if(-1 == entry.worldId * -654684761) {
							if(guard >= 1554209507) {
								throw new IllegalStateException();
							}

							if(world == 0) {
								if(guard >= 1554209507) {
									return;
								}

								entry.yPos = -(entry.yPos * 1);
							}
						}

						entry.worldId = world * 1241614871;
					}

					entry.plane = region * 633256399;
					entry.isOnline = isOnline;
					entry.isPriority = isPriority;
				}

				NameableStore.sortEntries(list, 1282251053);
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "sb.am(" + ')');
			}
	}

	/**
	 * The store's arrays are typed FriendEntry, matching the (FriendEntry) casts this class
	 * applies to its lookups.
	 */
	@Override
	Node2[] newArray(int size)
	{
		return new FriendEntry[size];
	}

	/**
	 * Same FriendEntry array as newArray.
	 */
	@Override
	Node2[] allocateBuffer(int size)
	{
		return new FriendEntry[size];
	}

	/**
	 * Same test as checkFriendOnline, on this list.
	 */
	public boolean isFriendOnline(CacheKey3 name, boolean requireOnline)
	{
		FriendEntry entry = (FriendEntry) NameableStore.findEntryStrict(this, name,
				(byte) 17);
		if (entry == null)
		{
			return false;
		}
		else
		{
			return !requireOnline || entry.worldId * -654684761 != 0;
		}
	}

	/**
	 * Every entry factory in this class (newEntry, createNode, createNodeWith) returns a fresh
	 * FriendEntry.
	 */
	@Override
	Node2 newEntry()
	{
		return new FriendEntry();
	}

	/**
	 * Same FriendEntry array, with failures rethrown through ExceptionWrapper.wrap.
	 */
	@Override
	Node2[] allocate(int size, int guard)
	{
		try {
			return new FriendEntry[size];
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sb.aj(" + ')');
		}
	}

	@Override
	Node2 createNode()
	{
		return new FriendEntry();
	}

	/**
	 * Guarded instance reader that uses different calls. The current name and the nonzero-world
	 * string come from readNullableStringAlt, world from readMediumA rather than
	 * readUnsignedShort, and lookups use getByName. World, ordering and region go to the
	 * BuddyEntry fields world, order and rank instead of worldId, yPos and plane. Buffers shaped
	 * for readFriendList should not be assumed to fit it.
	 */
	public void readFriendListChecked(Buffer2 buf, int endPos, int guard) {
		try {
			while(buf.position * -1275301079 < endPos) {
				// Guard at or above 1554209507 throws here on the first record; the catch below
				// rewraps it.
				if(guard >= 1554209507) {
					throw new IllegalStateException();
				}

				boolean hasAliasFlag = Buffer2.readUnsignedByte(buf, (byte)-38) == 1;
				CacheKey3 username = new CacheKey3(buf.readNullableStringAlt((byte)4), this.client);
				CacheKey3 normalizedName = new CacheKey3(buf.readJStringAlt((byte)-11), this.client);
				int world = buf.readMediumA(-1950192431);
				int region = Buffer2.readUnsignedByte(buf, (byte)-5);
				int statusFlags = Buffer2.readUnsignedByte(buf, (byte)24);
				boolean isOnline = false;
				boolean isPriority;
				if((statusFlags & 2) != 0) {
					if(guard >= 1554209507) {
						return;
					}

					isOnline = true;
				}

				isPriority = false;
				if((statusFlags & 1) != 0) {
					if(guard >= 1554209507) {
						throw new IllegalStateException();
					}

					isPriority = true;
				}

				if(world > 0) {
					buf.readNullableStringAlt((byte)66);
					Buffer2.readUnsignedByte(buf, (byte)22);
					Buffer2.readInt(buf, (int)((long)1687107415));
				}

				buf.readJStringAlt((byte)-35);
				if(guard >= 1554209507) {
					throw new IllegalStateException();
				}

				if(!username.hasEncoded(-841021864)) {
					if(guard < 1554209507) {
						throw new IllegalStateException();
					}

					throw new IllegalStateException();
				}

				FriendEntry entry = (FriendEntry)this.getByName(username, -1739373224);
				if(hasAliasFlag) {
					FriendEntry aliasEntry = (FriendEntry)this.getByName(normalizedName, -1946899501);
					if(aliasEntry != null) {
						if(guard >= 1554209507) {
							throw new IllegalStateException();
						}

						if(entry != aliasEntry) {
							if(guard >= 1554209507) {
								throw new IllegalStateException();
							}

							if(entry != null) {
								if(guard >= 1554209507) {
									throw new IllegalStateException();
								}

								this.removeEntry(aliasEntry, (byte)27);
							} else {
								entry = aliasEntry;
							}
						}
					}
				}

				if(entry != null) {
					if(guard >= 1554209507) {
						throw new IllegalStateException();
					}

					this.reinsert(entry, username, normalizedName, 33017802);
					if(world != ((BuddyEntry) entry).world * -654684761) {
						if(guard >= 1554209507) {
							throw new IllegalStateException();
						}

						FriendPendingLogin pending = (FriendPendingLogin)NodeDeque.takeHeadNode(this.pendingLogins);
						boolean keepPending = true;

						while(pending != null) {
							IllegalStateException error;
							if(guard >= 1554209507) {
								error = new IllegalStateException();
								throw error;
							}

							// Pending nodes match by keysEqualTo. A cancelled node is removed with
							// detach when the new world is nonzero, and with unlinkFirst when it
							// is 0.
							if(pending.username.keysEqualTo(username)) {
								if(guard >= 1554209507) {
									error = new IllegalStateException();
									throw error;
								}

								if(world != 0) {
									if(guard >= 1554209507) {
										throw new IllegalStateException();
									}

									if(pending.world == 0) {
										if(guard >= 1554209507) {
											error = new IllegalStateException();
											throw error;
										}

										pending.detach();
										keepPending = false;
										pending = (FriendPendingLogin)this.pendingLogins.advanceNode();
										continue;
									}
								}

								if(world == 0) {
									if(guard >= 1554209507) {
										throw new IllegalStateException();
									}

									if(pending.world != 0) {
										if(guard >= 1554209507) {
											throw new IllegalStateException();
										}

										pending.unlinkFirst();
										keepPending = false;
									}
								}

								pending = (FriendPendingLogin)this.pendingLogins.advanceNode();
								continue;
							}

							pending = (FriendPendingLogin)this.pendingLogins.advanceNode();
						}

						if(keepPending) {
							if(guard >= 1554209507) {
								throw new IllegalStateException();
							}

							// linkNodeLast appends the new pending login at the tail.
							this.pendingLogins.linkNodeLast(new FriendPendingLogin(username, world));
						}
					}
				} else {
					// Skipped past the limit after the record is fully read.
					if(this.count(1168630001) >= 400) {
						continue;
					}

					if(guard >= 1554209507) {
						return;
					}

					entry = (FriendEntry)this.createAndAdd(username, normalizedName, (byte)44);
				}

				// Reads and writes BuddyEntry.world and order; the ordering and negation rules
				// match the other readers.
				if(world != ((BuddyEntry) entry).world * -654684761) {
					if(guard >= 1554209507) {
						throw new IllegalStateException();
					}

					((BuddyEntry) entry).order = ((this.updateCounter -= 1638656985) * -730326121 - 1) * -1995466197;
					if(-1 == ((BuddyEntry) entry).world * -654684761) {
						if(guard >= 1554209507) {
							throw new IllegalStateException();
						}

						if(world == 0) {
							if(guard >= 1554209507) {
								return;
							}

							((BuddyEntry) entry).order = -(((BuddyEntry) entry).order * 1);
						}
					}

					((BuddyEntry) entry).world = world * 1241614871;
				}

				((BuddyEntry) entry).rank = region * 633256399;
				entry.isOnline = isOnline;
				entry.isPriority = isPriority;
			}

			NameableStore.sortEntries(this, 1282251053);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sb.am(" + ')');
		}
	}

	/**
	 * Returns true for a found entry, provided it has a nonzero world when requireOnline is set;
	 * returns false otherwise. With guard at or above -1444596273, every path except
	 * found-without-requireOnline throws IllegalStateException, which the catch rewraps.
	 */
	public boolean containsFriend(CacheKey3 name, boolean requireOnline, int guard) {
		try {
			FriendEntry entry = (FriendEntry) NameableStore.findEntryStrict(this, name, (byte) -11);
			if (entry == null) {
				if (guard >= -1444596273) {
					throw new IllegalStateException();
				}

				return false;
			} else {
				if (requireOnline) {
					if (guard >= -1444596273) {
						throw new IllegalStateException();
					}

					if (entry.worldId * -654684761 == 0) {
						if (guard >= -1444596273) {
							throw new IllegalStateException();
						}

						return false;
					}
				}

				return true;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sb.an(" + ')');
		}
	}

	@Override
	Node2 createNodeWith(byte guard) {
		try {
			return new FriendEntry();
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sb.ap(" + ')');
		}
	}

	/**
	 * Instance counterpart of applyFriendUpdates, with the same record layout and the same merge,
	 * pending-login and ordering rules; it sorts once after endPos is reached.
	 */
	public void readFriendList(Buffer2 buf, int endPos)
	{

		while (buf.position * -1275301079 < endPos)
		{
			boolean hasAliasFlag = Buffer2.readUnsignedByte(buf, (byte) 3) == 1;
			CacheKey3 username = new CacheKey3(buf.readJStringAlt((byte) -22),
					this.client);
			CacheKey3 normalizedName = new CacheKey3(buf.readJStringAlt((byte) 5),
					this.client);
			int world = buf.readUnsignedShort(1629915914);
			int region = Buffer2.readUnsignedByte(buf, (byte) -52);
			int statusFlags = Buffer2.readUnsignedByte(buf, (byte) 116);
			boolean isOnline = (statusFlags & 2) != 0;
			boolean isPriority = (statusFlags & 1) != 0;
			if (world > 0)
			{
				buf.readJStringAlt((byte) -29);
				Buffer2.readUnsignedByte(buf, (byte) -3);
				Buffer2.readInt(buf, (int) ((long) 1687107415));
			}

			buf.readJStringAlt((byte) 20);
			if (!username.hasEncoded(-1170807075))
			{
				throw new IllegalStateException();
			}

			FriendEntry entry = (FriendEntry) this.getByKey(
					username, -1170028259);
			if (hasAliasFlag)
			{
				FriendEntry aliasEntry = (FriendEntry) this.getByKey(
						normalizedName, -1574404941);
				if (aliasEntry != null && entry != aliasEntry)
				{
					if (entry != null)
					{
						this.removeEntry(aliasEntry, (byte) 94);
					}
					else
					{
						entry = aliasEntry;
					}
				}
			}

			if (entry != null)
			{
				this.reinsert(entry, username, normalizedName, 1880529224);
				if (world != entry.worldId * -654684761)
				{
					FriendPendingLogin pending = (FriendPendingLogin) NodeDeque
							.takeHeadNode(this.pendingLogins);
					boolean keepPending = true;

					while (pending != null)
					{
						if (pending.username.equals(username))
						{
							if (world != 0 && pending.world == 0)
							{
								pending.unlinkThird();
								keepPending = false;
							}
							else if (world == 0 && pending.world != 0)
							{
								pending.unlinkThird();
								keepPending = false;
							}
						}

						pending = (FriendPendingLogin) this.pendingLogins
								.advanceNode();
					}

					if (keepPending)
					{
						this.pendingLogins.insertLast(new FriendPendingLogin(
								username, world));
					}
				}
			}
			else
			{
				// Past the limit a new name is skipped, and its bytes are already consumed.
				if (this.count(1168630001) >= 400) {
					continue;
				}

				entry = (FriendEntry) this.createAndAdd(username, normalizedName,
						(byte) 82);
			}

			if (world != entry.worldId * -654684761)
			{
				entry.yPos = ((this.updateCounter -= 1638656985) * -730326121 - 1) * -1995466197;
				if (-1 == entry.worldId * -654684761 && world == 0)
				{
					entry.yPos = -(entry.yPos * 1);
				}

				entry.worldId = world * 1241614871;
			}

			entry.plane = region * 633256399;
			entry.isOnline = isOnline;
			entry.isPriority = isPriority;
		}

		NameableStore.sortEntries(this, -917501411);
	}

	/**
	 * Gives the same answer as isFriendOnline.
	 */
	public boolean hasOnlineFriend(CacheKey3 name, boolean requireOnline)
	{
		FriendEntry entry = (FriendEntry) NameableStore.findEntryStrict(this, name,
				(byte) 74);
		if (entry == null)
		{
			return false;
		}
		else
		{
			return !requireOnline || entry.worldId * -654684761 != 0;
		}
	}

	/**
	 * Returns the field itself, so callers share the live deque rather than a snapshot.
	 */
	public Deque getPendingLogins()
	{
		return this.pendingLogins;
	}
}
