/*
 * Stores one friend-list entry, adding online and favorite flags to the player entry it extends,
 * and orders these entries for sorting. Each compare variant casts its argument to FriendEntry and
 * passes it to compareWithFlags. compareWithFlags ranks entries in this order: an entry whose
 * world value equals the client's local value, then an entry with a nonzero world value, then an
 * online entry, then a favorite entry, and finally by worldY. compareDefault applies the same
 * ranking without the flag argument or error wrapping.
 */
package unnamed;

import net.runelite.api.Friend;

public class FriendEntry extends ChatPlayerEntry implements Friend {

	public static ClippedRasterizer font;

	static final int MAX_SIZE = 200;

	/**
	 * When set, compareDefault and compareWithFlags place this entry before an offline entry,
	 * provided the two world tiers already tie.
	 */
	boolean online;

	/**
	 * A tie-breaker after the world and online checks: a favorite entry sorts before a
	 * non-favorite one.
	 */
	boolean favorite;

	FriendEntry() {
	}

	/**
	 * Returns a negative value when first should come earlier. Example: with a local value of 5,
	 * first at 5 and second at 3 return -1. If neither matches the local value, a nonzero world
	 * beats zero, then online beats offline, then favorite beats non-favorite. The last branch is
	 * reached only when both world values are zero or both are nonzero.
	 */
	public static int compareDefault(FriendEntry first, FriendEntry second) {
		if (client.localWorldX * -71837669 == first.worldX * -654684761 && client.localWorldX * -71837669 != second.worldX * -654684761) {
			return -1;
		} else if (client.localWorldX * -71837669 == second.worldX * -654684761 && client.localWorldX * -71837669 != first.worldX * -654684761) {
			return 1;
		} else if (first.worldX * -654684761 != 0 && second.worldX * -654684761 == 0) {
			return -1;
		} else if (second.worldX * -654684761 != 0 && first.worldX * -654684761 == 0) {
			return 1;
		} else if (first.online && !second.online) {
			return -1;
		} else if (!first.online && second.online) {
			return 1;
		} else if (first.favorite && !second.favorite) {
			return -1;
		} else if (!first.favorite && second.favorite) {
			return 1;
		} else {
			// When both world values are nonzero, entries sort by worldY ascending; when both are
			// zero, they sort descending. Example: worldY 4 against 9 gives -5 in the first case
			// and 5 in the second.
			return first.worldX * -654684761 != 0 ? -1974840189 * first.worldY - -1974840189 * second.worldY : -1974840189 * second.worldY - -1974840189 * first.worldY;
		}
	}

	/**
	 * A null self returns 0 before other is read. Any RuntimeException, such as one from a null
	 * other, is rethrown through ErrorWrapper.wrap. If flag equals -693296560, the first check
	 * reached throws IllegalStateException, and that exception is wrapped as well.
	 */
	public static int compareWithFlags(FriendEntry self, FriendEntry other, int flag) {
		if (self == null) {
			return 0;
		}

		try {
			// First tier: an entry on the client's local world value sorts ahead of one that is
			// not.
			if (client.localWorldX * -71837669 == self.worldX * -654684761) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (client.localWorldX * -71837669 != other.worldX * -654684761) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (client.localWorldX * -71837669 == other.worldX * -654684761) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (client.localWorldX * -71837669 != self.worldX * -654684761) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return 1;
				}
			}

			// Second tier: any nonzero world value sorts ahead of zero.
			if (self.worldX * -654684761 != 0) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (other.worldX * -654684761 == 0) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (other.worldX * -654684761 != 0 && self.worldX * -654684761 == 0) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				return 1;
			}

			if (self.online) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (!other.online) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (!self.online) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (other.online) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return 1;
				}
			}

			if (self.favorite) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (!other.favorite) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (!self.favorite) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (other.favorite) {
					return 1;
				}
			}

			// At this point both world values are zero or both are nonzero, so testing self alone
			// chooses the direction of the worldY ordering.
			if (self.worldX * -654684761 != 0) {
				return -1974840189 * self.worldY - -1974840189 * other.worldY;
			}

			return -1974840189 * other.worldY - -1974840189 * self.worldY;

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.ap()");
		}
	}

	/**
	 * Orders this entry against other using the client's local rank and world fields, then the
	 * favorite and online flags, then a field difference. The flag and error-wrapping behaviour
	 * matches compareWithFlags.
	 */
	int compareInstance(FriendEntry other, int flag) {
		try {
			if (client.localRank * -71837669 == super.rank * -654684761) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (client.localRankAlt * -71837669 != other.rank * -654684761) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (client.localWorldY * -71837669 == other.worldY * -654684761) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (client.localWorldXAlt * -71837669 != this.worldX * -654684761) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return 1;
				}
			}

			if (super.rank * -654684761 != 0) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (other.worldX * -654684761 == 0) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (other.worldX * -654684761 != 0 && super.rank * -654684761 == 0) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				return 1;
			}

			if (this.favorite) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (!other.favorite) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (!online) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (other.online) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return 1;
				}
			}

			if (this.favorite) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (!other.online) {
					if (flag == -693296560) {
						throw new IllegalStateException();
					}

					return -1;
				}
			}

			if (!this.favorite) {
				if (flag == -693296560) {
					throw new IllegalStateException();
				}

				if (other.online) {
					return 1;
				}
			}

			if (this.worldX * -654684761 != 0) {
				return -1974840189 * super.worldX - -1974840189 * other.worldY;
			}

			return -1974840189 * other.rank - -1974840189 * super.worldX;

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.ap()");
		}
	}

	/**
	 * The cast comes before compareWithFlags, so a non-FriendEntry argument throws
	 * ClassCastException. That exception is wrapped only in the two overrides that have try
	 * blocks. No flag value passed here equals the throwing value.
	 */
	public int compareToEntry(Node2 entry) {
		return compareWithFlags(this, (FriendEntry) entry, 220041886);
	}

	@Override
	public int compareTo(Node2 entry, byte flag) {
		try {
			return compareWithFlags(this, (FriendEntry) entry, 238910028);

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.aj()");
		}
	}

	public int compareToObject(Object other) {
		return compareWithFlags(this, (FriendEntry) other, -1426302519);
	}

	public int compareToObjectAlt(Object other) {
		return compareWithFlags(this, (FriendEntry) other, -153244462);
	}

	public int compareToObjectTyped(Object other) {
		return compareWithFlags(this, (FriendEntry) other, -455160087);
	}

	@Override
	public int compareTo(Object other) {
		try {
			return compareWithFlags(this, (FriendEntry) other, 905314729);

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.compareTo()");
		}
	}

	/**
	 * A null name yields null rather than an exception.
	 */
	public static String getDisplayName(PlayerName playerName) {
		if (playerName == null) {
			return null;
		} else {
			return PlayerName.rawTextOf(playerName, 1005967017);
		}
	}

	/**
	 * A null flags object yields false. Otherwise the check is delegated with the object's
	 * visibleFlags and the three booleans.
	 */
	public static boolean matchesFilter(WidgetFlags flags, boolean first, boolean second, boolean third) {
		return flags == null ? false : WidgetFlags.checkDisabledFlags(flags, flags.visibleFlags * 1256904109, first, second, third, -1700148269);
	}

}
