/*
 * Defines a sequence step that holds one unsigned 16-bit value and writes it into an
 * ArchiveHolder, and also holds static helpers for config caching, collision tests, scene loading,
 * a camera region flag and sprite drawing. The three decode variants each read one unsigned short
 * into value, and the three run variants each pass it to holder.setValue. loadCachedDefinition
 * serves ConfigFactory.cache first and fills it on a miss. startSceneLoad is meant to be called
 * repeatedly: one call starts a SceneLoadTask, and later calls finish it once it is done.
 */
package unnamed;

/**
 * Setting step that stores a single unsigned short value.
 */
public class IntSetting extends SequenceStep
{

	static final int KIND_ONE = 1;

	public static final int KIND_LIMIT = 39;

	static final int KIND_NONE = 0;

	static final int KIND_SIZE = 20;
	static int cameraMinStep;

	/**
	 * Reference to the parent animation sequence.
	 */
	final AnimationSequence sequence;

	int value;

	/**
	 * On a miss the file is read from archive group 19. A missing file still yields an empty
	 * ConfigFactory, which is cached, so later calls do not read the archive again. A cache hit
	 * throws when check is at most -1023999147.
	 */
	public static ConfigFactory loadCachedDefinition(int id, int check) {
		try {
			ConfigFactory definition = (ConfigFactory)LruCache.get(ConfigFactory.cache, id);
			if (definition != null) {
				if (check <= -1023999147) {
					throw new IllegalStateException();
				} else {
					return definition;
				}
			} else {
				byte[] data = Archive.getFile(ConfigFactory.archive, 19, id, -138984167);
				definition = new ConfigFactory();
				if (data != null) {
					if (check <= -1023999147) {
						throw new IllegalStateException();
					}

					definition.decodeAll(new PacketBuffer2(data), 2015273201);
				}

				ConfigFactory.cache.put(definition, id);
				return definition;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fn.ap()");
		}
	}

	/**
	 * True when any bit of mask is set in the tile's flags; a mask of 0 always gives false.
	 * Out-of-range x or y throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isBlocked(CollisionMap2 map, int x, int y, int mask) {
		return (map.flags[x][y] & mask) != 0;
	}

	/**
	 * Constructs a new step owned by the specified animation sequence.
	 *
	 * @param owner The parent animation sequence that owns this step
	 */
	IntSetting(AnimationSequence owner) {
		sequence = owner;
		value = 320586155;
	}

	@Override
	void decodeFields(PacketBuffer2 buffer) {
		// The unsigned short lies in 0 to 65535 and is stored scaled; each run variant scales it
		// back before setValue.
		value = buffer.readUnsignedShort(930883842) * -320586155;
	}

	@Override
	void decodeFieldsAlt(PacketBuffer2 buffer) {
		value = buffer.readUnsignedShort(-1031561445) * -320586155;
	}

	@Override
	void decode(PacketBuffer2 buffer, int check) {
		try {
			value = buffer.readUnsignedShort(1819967703) * -320586155;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fn.ap()");
		}
	}

	@Override
	void execute(ArchiveHolder holder) {
		holder.setValue(value * -248590595, -797571886);
	}

	@Override
	void run(ArchiveHolder holder, int check) {
		try {
			holder.setValue(value * -248590595, -1694175745);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fn.aj()");
		}
	}

	@Override
	void runPlain(ArchiveHolder holder) {
		holder.setValue(value * -248590595, -1034199711);
	}

	/**
	 * With assertions enabled, the login state must be 25 or 30 and a scene load must be pending.
	 * When a task exists but is not done, the call does nothing.
	 */
	static void startSceneLoad(WorldViewImpl worldView, int check) {
		int state = ReflectionPacker.client.getLoginState();
		if (!client.assertionsOff && state != 25 && state != 30) {
			throw new AssertionError();
		} else if (!client.assertionsOff && !client.sceneLoadPending) {
			throw new AssertionError();
		} else {
			if (client.sceneLoadTask != null) {
				if (client.sceneLoadTask.isDone()) {
					SceneLoadTask finished = client.sceneLoadTask;
					// The task slot and the active flag are cleared before finishSceneLoad, and
					// the pending flag and loading view after it.
					client.sceneLoadTask = null;
					client.sceneTaskActive = false;
					client.finishSceneLoad(finished);
					client.sceneLoadPending = false;
					ScriptOpcodes3.loadingWorldView = null;
				}

			} else {
				SceneLoadTask task = new SceneLoadTask(client.sceneLoadContext, 0, worldView, ConfigSnapshot.capture(false));
				// The instance, template chunks and map regions are copied from the new task's
				// region data onto worldView before the task starts.
				worldView.instanceTemplateChunks = task.regionData.instanceTemplateChunks;
				worldView.instance = task.regionData.instance;
				worldView.mapRegions = task.regionData.mapRegions;
				if (!client.assertionsOff && ScriptOpcodes3.loadingWorldView != worldView) {
					throw new AssertionError();
				} else {
					// The plane is read from loadingWorldView, which the assertions require to be
					// worldView.
					task.plane = ScriptOpcodes3.loadingWorldView.plane * 792933123;
					if (!client.assertionsOff && ScriptOpcodes3.loadingWorldView != worldView) {
						throw new AssertionError();
					} else if (!client.assertionsOff && client.sceneTaskActive) {
						throw new AssertionError();
					} else {
						// The active flag is set, the task is stored and only then started;
						// assertions check that neither flag nor slot was already set.
						client.sceneTaskActive = true;
						if (!client.assertionsOff && client.sceneLoadTask != null) {
							throw new AssertionError();
						} else {
							client.sceneLoadTask = task;
							task.start();
						}
					}
				}
			}
		}
	}

	/**
	 * The player's tile is their fine position shifted right by 7, plus the view base. regionFlag
	 * is set when the tile lies in x 3053–3156, y 3056–3136 or in x 3072–3118, y 9492–9535. It is
	 * then reset when the flag reads 1 and the tile lies in x 3139–3199, y 3008–3062. For example,
	 * (3150, 3060) is set by the first box and then reset. A guarded branch throws
	 * IllegalStateException when check is 180, except one that returns.
	 */
	static final void updateCameraRegion(int first, int second, int third, int fourth, short check) {
		try {
			client.regionFlag = 0;
			int x = (AnimationSequence.localPlayer.x * 1601824715 >> 7) + AreaDefinition.topLevelWorldView.baseX * -714035305;
			int y = (AnimationSequence.localPlayer.y * -1516248195 >> 7) + AreaDefinition.topLevelWorldView.baseY * 1634749657;
			if (x >= 3053) {
				if (check == 180) {
					throw new IllegalStateException();
				}

				if (x <= 3156) {
					if (check == 180) {
						throw new IllegalStateException();
					}

					if (y >= 3056) {
						if (check == 180) {
							throw new IllegalStateException();
						}

						if (y <= 3136) {
							if (check == 180) {
								throw new IllegalStateException();
							}

							client.regionFlag = -411834573;
						}
					}
				}
			}

			if (x >= 3072 && x <= 3118) {
				if (check == 180) {
					throw new IllegalStateException();
				}

				if (y >= 9492) {
					if (check == 180) {
						throw new IllegalStateException();
					}

					if (y <= 9535) {
						if (check == 180) {
							return;
						}

						client.regionFlag = -411834573;
					}
				}
			}

			if (1 == client.regionFlag * 1499360251 && x >= 3139 && x <= 3199) {
				if (check == 180) {
					throw new IllegalStateException();
				}

				if (y >= 3008) {
					if (check == 180) {
						throw new IllegalStateException();
					}

					if (y <= 3062) {
						client.regionFlag = 0;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fn.jt()");
		}

	}

	static final boolean isLoggedIn(int check) {
		try {
			return client.loggedIn;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fn.ll()");
		}
	}

	/**
	 * A loaded group passes all of its components, indices 0 to length-1, to processEntities at x,
	 * y. An unloaded group draws nothing and throws when check is at least -815637322.
	 */
	static final void drawSprite(int groupId, int x, int y, boolean flag, int check) {
		try {
			if (!ModelStore.tryLoadModel(UserSettings.fontSprite, groupId, (byte)62)) {
				if (check >= -815637322) {
					throw new IllegalStateException();
				}

			} else {
				Geometry.processEntities(UserSettings.fontSprite.models[groupId], 0, UserSettings.fontSprite.models[groupId].length - 1, -1, -1, x, y, flag, (byte)24);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fn.mq()");
		}
	}

}
