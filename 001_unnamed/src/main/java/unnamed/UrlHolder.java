/*
 * Wraps a URL together with a byte array and an int state, both volatile so that writes from other
 * threads are seen. Several predicates compare the instance state, scaled by one constant, against
 * the shared stateSeed scaled by another. Getters return the stored array as is or the URL's
 * string form. Static helpers test a flag mask, send a chat message, format an int, and clear a
 * long list of client caches and archive holders.
 */
package unnamed;

import java.net.URL;

public class UrlHolder {

	public static final int FLAG_A = 47;
	static final int FLAG_B = 12;
	public static final int FLAG_C = 32;
	public static final int FLAG_D = 4;

	static final int MAGIC_SEED = 1076101507;

	/**
	 * Static and shared by all instances, so changing stateSeed changes both the initial state of
	 * new holders and every predicate result.
	 */
	static int baseSeed = 186532954;
	static int stateSeed = -595002771;

	final URL url;
	/**
	 * Never assigned in this class, so the getters return null until other code stores an array,
	 * and then they return that same array rather than a copy.
	 */
	volatile byte[] data;
	volatile int state;

	/**
	 * True when expected shares any bit with the byte valueAByte returns; for example, expected 12
	 * and a value of 4 give 4, so the result is true. mode is ignored, and failures are rewrapped
	 * with "eo.ap()".
	 */
	public static boolean matchesMask(int expected, ClientFlags flagHolder, int mode) {
		try {
			return (expected & flagHolder.valueAByte((byte) 10)) != 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eo.ap()");
		}
	}

	/**
	 * The string goes to chat with Constants2.suffix appended. Failures are rewrapped with "eo.aj()".
	 */
	static final void addAlreadyFriendMessage(String string, int count) {
		try {
			ObjectSorter.addChatMessage(string + Constants2.suffix, 552550122);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eo.aj()");
		}
	}

	UrlHolder(URL url) {
		// int multiplication wraps, so the predicates' comparison depends on these exact
		// constants; change them only together with the multipliers in the predicates.
		this.state = stateSeed * -1580381399;
		this.url = url;
	}

	public static boolean isStateChanged(UrlHolder urlHolder, int expected) {
		{
			{
				if (urlHolder == null) {
					urlHolder.isChanged(expected);
				}
				try {
					// Same test as isChanged, including its throw when expected equals one fixed
					// value and the state differs.
					if (urlHolder.state * 2047674915 != stateSeed * 2132140187) {
						if (expected == -1465691690) {
							throw new IllegalStateException();
						}
						return true;
					} else {
						return false;
					}
				} catch (RuntimeException e) {
					throw ErrorWrapper.wrap(e, "eo.ap()");
				}
			}
		}
	}

	/**
	 * True when the scaled state differs from the scaled shared seed; isLoading and isModified
	 * below perform the identical test.
	 */
	public boolean isPending() {
		{
			if (this.state * 2047674915 != stateSeed * 2132140187) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isLoading() {
		{
			if (this.state * 2047674915 != stateSeed * 2132140187) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isModified() {
		{
			if (this.state * 2047674915 != stateSeed * 2132140187) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Like isPending, but when the states differ and expected equals one fixed value it throws,
	 * which the catch rewraps with "eo.ap()".
	 */
	public boolean isChanged(int expected) {
		{
			try {
				if (this.state * 2047674915 != stateSeed * 2132140187) {
					if (expected == -1465691690) {
						throw new IllegalStateException();
					}
					return true;
				} else {
					return false;
				}
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "eo.ap()");
			}
		}
	}

	public byte[] getData() {
		{
			return this.data;
		}
	}

	/**
	 * Returns the same array as getData; magic is ignored.
	 */
	public byte[] getDataSafe(int magic) {
		{
			try {
				return this.data;
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "eo.aj()");
			}
		}
	}

	public byte[] getPayload() {
		{
			return this.data;
		}
	}

	public static String getUrlDescription(UrlHolder urlHolder, byte flags) {
		{
			{
				if (urlHolder == null) {
					urlHolder.getUrlRaw(flags);
				}
				try {
					// Failures in reading the URL's string form are rewrapped with "eo.an()".
					return urlHolder.url.toString();
				} catch (RuntimeException e) {
					throw ErrorWrapper.wrap(e, "eo.an()");
				}
			}
		}
	}

	public String getUrlString() {
		return this.url.toString();
	}

	public String getUrlDisplay() {
		return this.url.toString();
	}

	/**
	 * Returns the same string as getUrlString; flags is ignored.
	 */
	public String getUrlRaw(byte flags) {
		{
			try {
				return this.url.toString();
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "eo.an()");
			}
		}
	}

	public String getUrlLabel() {
		return this.url.toString();
	}

	/**
	 * With tag false, n is formatted by Integer.toString. With tag true, radix must exceed a fixed
	 * threshold or IllegalStateException is thrown. A non-negative n then goes to
	 * ItemSceneTask.toRadixString with base 10, and a negative one falls through to
	 * Integer.toString, so formatInt(-5, true, 700000000) gives "-5". Failures are rewrapped with
	 * "eo.al()".
	 */
	public static String formatInt(int n, boolean tag, int radix) {
		{
			try {
				if (tag) {
					if (radix <= 616015385) {
						throw new IllegalStateException();
					}
					if (n >= 0) {
						return ItemSceneTask.toRadixString(n, 10, tag, (byte) 1);
					}
					if (radix <= 616015385) {
						throw new IllegalStateException();
					}
				}
				return Integer.toString(n);
			} catch (RuntimeException e) {
				throw ErrorWrapper.wrap(e, "eo.al()");
			}
		}
	}

	/**
	 * Clears client caches and archive holders in a fixed order; check must equal 1531496980, and
	 * the first part runs regardless of its value.
	 */
	static final void resetAll(int check) {
		try {
			HealthBarDefinition.clearCaches((byte) 0);
			UiRenderer.flushCache((byte) 15);
			UiRenderer.cache.clear();
			RowConfig.cache.clear();
			LocType.clearModelCache((short) 7076);
			ReflectionPacker.cache.clear();
			ColorUtils.flushOutput(1853390031);
			ChatMessageBuffer.resetBuffers(-1523037483);
			ClientUtils5.flushStreams((byte) 2);
			ObjectDefinition3.objectCache.clear();
			ObjectDefinition3.modelCache.clear();
			ObjectDefinition3.spriteCache.clear();
			client.clearCaches(609156043);
			AnimationSequence2.clearCaches();
			ObjectDefinition.definitionCache.clear();
			MapSceneObject.cache.clear();
			MapSceneObject.modelCache.clear();
			MapElementDefinition.spriteCache.clear();
			SkillReset.cache.clear();
			RestThreadFactory.shutdown((byte) 2);
			Item2.cache.clear();
			Item2.modelCache.clear();
			Item2.spriteCache.clear();
			ObjectDefinition2.cache.clear();
			NativeStrings.flushIndexCaches(-58633690);
			LocType.locCache.clear();
			LocType.modelCache.clear();
			BitReader.failStatic((byte) 0);
			VarbitDefinition.cache.clear();
			// From here each holder is touched only when non-null. With a wrong check, the first
			// non-null guarded holder ends the reset: some guards return silently, leaving later
			// holders uncleared, and others throw IllegalStateException.
			if (Constants.sharedBuffer != null) {
				if (check != 1531496980) {
					return;
				}
				Constants.sharedBuffer.reset((byte) 35);
			}

			if (AnimationSequence2.modelLoaderHandle != null) {
				if (check != 1531496980) {
					return;
				}
				AnimationSequence2.modelLoaderHandle.flush((byte) 108);
			}

			NpcReset.clearCache(-435382010);
			CollisionMap.clearStatic((byte) 1);
			EntityManager.shutdown(-148647852);
			TextReset.cache.clear();
			ToolReset.cache.clear();
			ClientUtils3.syncCache.clear();
			Container2.clearContents(313659595);
			AnimationSequence2.frameCache.clear();
			LocType.clearLocCache((byte) 14);
			client.primaryCache.clear();
			client.secondaryCache.clear();
			SizeTier.resetPools(-1078160846);
			// fontSprite is cleared whenever present, without a check test.
			if (UserSettings.fontSprite != null) {
				ModelStore.clearCachesSafe(UserSettings.fontSprite, (byte) -1);
			}

			// target is cast to TextureLoader; a different type would throw ClassCastException,
			// which the catch below rewraps.
			if (Rasterizer2.viewBounds.target != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				((TextureLoader) Rasterizer2.viewBounds.target).resetWith(-1338366436);
			}

			NpcReset.clearOwnCache(543543108);
			client.sharedCache.flush((byte) -57);
			if (CacheA.store != null) {
				if (check != 1531496980) {
					return;
				}
				CacheA.store.clearFiles(-886647923);
			}

			if (RsaKeys.keyHolder != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				RsaKeys.keyHolder.clearFiles(-1164779088);
			}

			if (RegionLoader2.sharedLoader != null) {
				if (check != 1531496980) {
					return;
				}
				RegionLoader2.sharedLoader.clearFiles(-1657618076);
			}

			if (TextClass.pool != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				TextClass.pool.clearFiles(-410596828);
			}

			// This holder and a few others (ByteWrapper, ScriptOpcodes3, CacheL, VarStore) are
			// cleared whenever present, whatever check is.
			if (TrigTables2048.source != null) {
				TrigTables2048.source.clearFiles(-356419638);
			}

			if (PcmStreamRenderer.instance != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				PcmStreamRenderer.instance.clearFiles(-1045159838);
			}

			if (ByteWrapper.recordTableArchive != null) {
				ByteWrapper.recordTableArchive.clearFiles(-283641456);
			}

			if (OpCode2.handler != null) {
				if (check != 1531496980) {
					return;
				}
				OpCode2.handler.clearFiles(-825815127);
			}

			if (ModelCache2.cacheStore != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				ModelCache2.cacheStore.clearFiles(-299816924);
			}

			if (ScriptOpcodes3.cacheGroup != null) {
				ScriptOpcodes3.cacheGroup.clearFiles(-652163075);
			}

			if (RenderFlags.flagCache != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				RenderFlags.flagCache.clearFiles(-367657320);
			}

			if (CacheL.cachedSession != null) {
				CacheL.cachedSession.clearFiles(-1154062925);
			}

			if (ResourceLoader2.musicArchive != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				ResourceLoader2.musicArchive.clearFiles(51355055);
			}

			if (ArchiveIndex.mapArchive != null) {
				if (check != 1531496980) {
					return;
				}
				ArchiveIndex.mapArchive.clearFiles(-211464113);
			}

			if (Category2.sharedPool != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				Category2.sharedPool.clearFiles(-1986539861);
			}

			if (WorldMapArea.worldMapLoader != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				WorldMapArea.worldMapLoader.clearFiles(-379257028);
			}

			if (VarStore.instance != null) {
				VarStore.instance.clearFiles(-1225130832);
			}

			if (PfKeyComparator.spriteArchive != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				PfKeyComparator.spriteArchive.clearFiles(-1655589834);
			}

			if (LabelComparator.cache != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				LabelComparator.cache.clearFiles(-330445715);
			}

			if (PanelState.sharedGroup != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				PanelState.sharedGroup.clearFiles(-1294867041);
			}

			if (LockedSlot.loaderCache != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				LockedSlot.loaderCache.clearFiles(-1052893872);
			}

			if (ScreenState.connection != null) {
				if (check != 1531496980) {
					return;
				}
				ScreenState.connection.clearFiles(-105175808);
			}

			if (LoadRequest.request != null) {
				if (check != 1531496980) {
					throw new IllegalStateException();
				}
				LoadRequest.request.clearFiles(-1187034466);
			}

		} catch (RuntimeException e) {
			// Any runtime failure in the sequence is rewrapped with "eo.hf()", and holders after
			// the failing step are not cleared.
			throw ErrorWrapper.wrap(e, "eo.hf()");
		}
	}
}
