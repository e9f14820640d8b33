/*
 * Loads loc definitions from locArchive on demand, decoding an opcode stream into model id,
 * animation sequence, scale, rotation, lighting offsets and recolor and texture pairs. getLocType
 * caches each decoded type in locCache. The model builders load the base model from modelArchive,
 * apply recolor and texture pairs, light it with the offsets and store the lit result in
 * modelCache under a key derived from uid. getModelRotated, getModelFlipped and
 * getModelWithRotation start from buildModel's cached model, animate it when an overlay sequence
 * and frame are given, then scale and rotate it. Both archives must be assigned before any lookup
 * runs.
 */
package unnamed;

public class LocType extends LinkedNode {

	/**
	 * Archive every model builder here passes to Model2.load on a modelCache miss.
	 */
	public static Archive modelArchive;

	/**
	 * Archive holding loc definitions; getLocType reads file id from group 13 of it on each
	 * locCache miss.
	 */
	public static Archive locArchive;

	/**
	 * Decoded LocType objects keyed by id, holding up to 64 entries.
	 */
	public static LruCache locCache = new LruCache(64);

	/**
	 * Lit models keyed by uid multiplied by a constant, up to 30 entries. All builders here share
	 * it, so whichever runs first for a uid fills the entry the others then return.
	 */
	public static LruCache modelCache = new LruCache(30);

	// Integer fields hold values multiplied by fixed constants; every read multiplies them back.
	int modelId;

	short[] textureFrom;

	short[] recolorTo;

	int uid;

	short[] recolorFrom;

	short[] textureTo;

	/**
	 * Animation sequence id; when its read-back value is -1 the builders skip animation and only
	 * copy the base model.
	 */
	public int overlayId = -5980593;

	/**
	 * The builders rescale only when either read-back value differs from 128, and pass scaleX for
	 * both horizontal axes.
	 */
	int scaleX = -1576672896;

	int scaleY = -1878411648;

	/**
	 * A read-back value of 90, 180 or 270 selects one, two or three rotate90 calls; any other
	 * nonzero value leaves the model unrotated.
	 */
	int rotation = 0;

	/**
	 * Lighting offset: the builders pass 64 plus the read-back offsetX as the first argument to
	 * light.
	 */
	int offsetX = 0;

	/**
	 * Lighting offset: the builders pass 850 plus the read-back offsetY as the second argument to
	 * light.
	 */
	int offsetY = 0;

	/**
	 * Empties PlayerUpdate.entityCache, not locCache; a RuntimeException is rethrown through
	 * ErrorWrapper.wrap with a tag string.
	 */
	public static void clearLocCache(byte dummy) {
		try {
			PlayerUpdate.entityCache.clear();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.aj()");
		}
	}

	LocType() {
	}

	/**
	 * Returns the cached type when present; otherwise decodes a new one, caches it and returns it,
	 * so repeated calls for one id give the same object until locCache evicts it.
	 */
	public static LocType getLocType(int id) {
		LocType type = (LocType) LruCache.get(locCache, (long) id);
		if (type != null) {
			return type;
		} else {
			byte[] data = Archive.getFile(locArchive, 13, id, -138984167);
			type = new LocType();
			// uid is stored multiplied; the model cache keys on it after a second multiplication.
			type.uid = id * -2136873263;
			// Without data the type keeps its field defaults and is still cached, so a missing
			// definition yields a default type rather than null.
			if (data != null) {
				decodeLoc(type, new PacketBuffer2(data), -1535012807);
			}

			locCache.put(type, (long) id);
			return type;
		}
	}

	/**
	 * Empties CacheableDefinition.cache; modelCache in this class is left untouched.
	 */
	public static void clearModelCache(short dummy) {
		try {
			CacheableDefinition.cache.clear();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.aj()");
		}
	}

	/**
	 * Reads one-byte opcodes until the 0 terminator and hands each to readOpcode with dummy -1,
	 * which never matches readOpcode's checks for 96. Any RuntimeException is rethrown wrapped.
	 */
	public static void decodeLoc(LocType type, PacketBuffer2 buffer, int dummy) {
		if (type == null) {
			type.decodeOpcodes(buffer, dummy);
		}
		try {
			while (true) {
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 14);
				if (opcode == 0) {
					if (dummy == -1639038250) {
						throw new IllegalStateException();
					}

					return;
				}

				type.readOpcode(buffer, opcode, (byte) -1);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.aj()");
		}
	}

	/**
	 * Runs the same terminator loop as decodeLoc, applying each opcode to this instance.
	 */
	void decodeOpcodes(PacketBuffer2 buffer, int dummy) {
		try {
			while (true) {
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 14);
				if (opcode == 0) {
					if (dummy == -1639038250) {
						throw new IllegalStateException();
					}

					return;
				}

				this.readOpcode(buffer, opcode, (byte) -1);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.aj()");
		}
	}

	/**
	 * Each opcode reads its operand and stores it multiplied: 1 model id, 2 overlay sequence, 4
	 * and 5 scales, 6 rotation (all unsigned shorts), 7 and 8 lighting offsets (unsigned bytes).
	 * Opcodes not listed here consume no bytes.
	 */
	void readOpcode(PacketBuffer2 buffer, int opcode, byte dummy) {
		try {
			int count;
			if (1 == opcode) {
				if (dummy == 96) {
					throw new IllegalStateException();
				}

				this.modelId = buffer.readUnsignedShort(636932511) * 1756853453;
			} else if (2 == opcode) {
				if (dummy == 96) {
					throw new IllegalStateException();
				}

				this.overlayId = buffer.readUnsignedShort(-501965064) * 5980593;
			} else if (opcode == 4) {
				if (dummy == 96) {
					throw new IllegalStateException();
				}

				this.scaleX = buffer.readUnsignedShort(-926477692) * -918287421;
			} else if (5 == opcode) {
				this.scaleY = -1524624531 * buffer.readUnsignedShort(1768638164);
			} else if (6 == opcode) {
				if (dummy == 96) {
					throw new IllegalStateException();
				}

				this.rotation = buffer.readUnsignedShort(1516276514) * -1640182813;
			} else if (7 == opcode) {
				if (dummy == 96) {
					throw new IllegalStateException();
				}

				this.offsetX = PacketBuffer2.readUnsignedByte(buffer, (byte) -72) * 1651576893;
			} else if (opcode == 8) {
				if (dummy == 96) {
					return;
				}

				this.offsetY = 1289449023 * PacketBuffer2.readUnsignedByte(buffer, (byte) 3);
			} else if (9 != opcode) {
				if (40 == opcode) {
					if (dummy == 96) {
						throw new IllegalStateException();
					}

					// The count is one unsigned byte, so at most 255 pairs. Each value is an
					// unsigned short cast to short, so 40000 is stored as -25536.
					count = PacketBuffer2.readUnsignedByte(buffer, (byte) 23);
					this.recolorFrom = new short[count];
					this.recolorTo = new short[count];

					for (int index = 0; index < count; ++index) {
						this.recolorFrom[index] = (short) buffer.readUnsignedShort(550660054);
						this.recolorTo[index] = (short) buffer.readUnsignedShort(-1716416248);
					}
				} else if (41 == opcode) {
					// Texture pairs use the same layout as recolor pairs: a byte count, then from
					// and to shorts interleaved.
					count = PacketBuffer2.readUnsignedByte(buffer, (byte) -1);
					this.textureFrom = new short[count];
					this.textureTo = new short[count];

					for (int index = 0; index < count; ++index) {
						this.textureFrom[index] = (short) buffer.readUnsignedShort(1169727662);
						this.textureTo[index] = (short) buffer.readUnsignedShort(1485970187);
					}
				}
			} else {
				if (dummy == 96) {
					return;
				}

				buffer.readJStringAlt((byte) -84);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.an()");
		}
	}

	/**
	 * Same opcode mapping as readOpcode, with no dummy checks and no exception wrapping.
	 */
	void readOpcodeBase(PacketBuffer2 buffer, int opcode) {
		if (1 == opcode) {
			this.modelId = buffer.readUnsignedShort(1457948929) * 1756853453;
		} else if (2 == opcode) {
			this.overlayId = buffer.readUnsignedShort(744355666) * 5980593;
		} else if (opcode == 4) {
			this.scaleX = buffer.readUnsignedShort(557683240) * -918287421;
		} else if (5 == opcode) {
			this.scaleY = -1524624531 * buffer.readUnsignedShort(261991228);
		} else if (6 == opcode) {
			this.rotation = buffer.readUnsignedShort(759880837) * -1640182813;
		} else if (7 == opcode) {
			this.offsetX = 1651576893 * PacketBuffer2.readUnsignedByte(buffer, (byte) -20);
		} else if (opcode == 8) {
			this.offsetY = 1289449023 * PacketBuffer2.readUnsignedByte(buffer, (byte) 3);
		} else if (9 == opcode) {
			buffer.readJStringAlt((byte) -84);
		} else if (40 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -97);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];

			for (int index = 0; index < count; ++index) {
				this.recolorFrom[index] = (short) buffer.readUnsignedShort(-1693734497);
				this.recolorTo[index] = (short) buffer.readUnsignedShort(1248714105);
			}
		} else if (41 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 94);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];

			for (int index = 0; index < count; ++index) {
				this.textureFrom[index] = (short) buffer.readUnsignedShort(404408295);
				this.textureTo[index] = (short) buffer.readUnsignedShort(-71551046);
			}
		}
	}

	/**
	 * Same mapping as readOpcodeBase.
	 */
	void readOpcodeLegacy(PacketBuffer2 buffer, int opcode) {
		if (1 == opcode) {
			this.modelId = buffer.readUnsignedShort(-955477762) * 1756853453;
		} else if (2 == opcode) {
			this.overlayId = buffer.readUnsignedShort(79949019) * 5980593;
		} else if (opcode == 4) {
			this.scaleX = buffer.readUnsignedShort(235034471) * -918287421;
		} else if (5 == opcode) {
			this.scaleY = -1524624531 * buffer.readUnsignedShort(1038085009);
		} else if (6 == opcode) {
			this.rotation = buffer.readUnsignedShort(-1212620644) * -1640182813;
		} else if (7 == opcode) {
			this.offsetX = 1651576893 * PacketBuffer2.readUnsignedByte(buffer, (byte) -9);
		} else if (opcode == 8) {
			this.offsetY = 1289449023 * PacketBuffer2.readUnsignedByte(buffer, (byte) 3);
		} else if (9 == opcode) {
			buffer.readJStringAlt((byte) -84);
		} else if (40 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -89);
			this.recolorFrom = new short[count];
			this.recolorTo = new short[count];

			for (int index = 0; index < count; ++index) {
				this.recolorFrom[index] = (short) buffer.readUnsignedShort(1429875518);
				this.recolorTo[index] = (short) buffer.readUnsignedShort(1212880753);
			}
		} else if (41 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -22);
			this.textureFrom = new short[count];
			this.textureTo = new short[count];

			for (int index = 0; index < count; ++index) {
				this.textureFrom[index] = (short) buffer.readUnsignedShort(-1311816323);
				this.textureTo[index] = (short) buffer.readUnsignedShort(579470828);
			}
		}
	}

	/**
	 * Replaces manager.channel with the given stream.
	 */
	public static void setChannel(NetworkManager manager, SocketStream stream) {
		if (manager == null) {
			manager.getChannelRaw();
		}

		manager.channel = stream;
	}

	/**
	 * Returns null when buildModel finds no model. Otherwise the steps run in a fixed order:
	 * animate or copy, then scale, then rotate.
	 */
	public final Model3 getModelRotated(int frame) {
		Model3 base = this.buildModel(-449458176);
		if (base == null) {
			return null;
		} else {
			Model3 model;
			// Animation needs both a sequence and a frame other than -1; if either is -1 the model
			// is only copied.
			if (this.overlayId * 1901225809 != -1 && frame != -1) {
				model = AnimationSequence2.buildFrameModelStatic(NpcReset.loadSeq(this.overlayId * 1901225809, -1651679567), base, frame, -1971453857);
			} else {
				// Scaling and rotation below act on this copy rather than on base, the instance
				// held in modelCache.
				model = Model3.copy(base, true);
			}

			// Example: read-back scales 128 and 256 trigger scale(128, 256, 128); 128 and 128 skip
			// the call.
			if (this.scaleX * 304266475 != 128 || 128 != this.scaleY * 583921253) {
				model.scale(this.scaleX * 304266475, this.scaleY * 583921253, this.scaleX * 304266475);
			}

			// rotation is applied in steps of 90 degrees
			if (this.rotation * 2066928075 != 0) {
				if (90 == this.rotation * 2066928075) {
					model.rotate90();
				}

				if (this.rotation * 2066928075 == 180) {
					model.rotate90();
					model.rotate90();
				}

				if (this.rotation * 2066928075 == 270) {
					model.rotate90();
					model.rotate90();
					model.rotate90();
				}
			}

			return model;
		}
	}

	/**
	 * Builds exactly as getModelRotated does; no step here mirrors the model.
	 */
	public final Model3 getModelFlipped(int frame) {
		Model3 base = this.buildModel(-396269543);
		if (base == null) {
			return null;
		} else {
			Model3 model;
			if (1901225809 * this.overlayId != -1 && frame != -1) {
				model = AnimationSequence2.buildFrameModelStatic(NpcReset.loadSeq(this.overlayId * 1901225809, 1537668054), base, frame, -1971453857);
			} else {
				model = Model3.copy(base, true);
			}

			if (this.scaleX * 304266475 != 128 || 128 != this.scaleY * 583921253) {
				model.scale(this.scaleX * 304266475, this.scaleY * 583921253, this.scaleX * 304266475);
			}

			if (this.rotation * 2066928075 != 0) {
				if (90 == this.rotation * 2066928075) {
					model.rotate90();
				}

				if (this.rotation * 2066928075 == 180) {
					model.rotate90();
					model.rotate90();
				}

				if (this.rotation * 2066928075 == 270) {
					model.rotate90();
					model.rotate90();
					model.rotate90();
				}
			}

			return model;
		}
	}

	/**
	 * Follows getModelRotated's steps with nested tests; with dummy 1 it throws
	 * IllegalStateException at the first branch reached, and errors are rethrown wrapped.
	 */
	public final Model3 getModelWithRotation(int frame, byte dummy) {
		try {
			Model3 base = this.buildModel(-625895714);
			if (base == null) {
				if (dummy == 1) {
					throw new IllegalStateException();
				}
				return null;
			} else {
				Model3 model;
				if (this.overlayId * 1901225809 != -1) {
					if (dummy == 1) {
						throw new IllegalStateException();
					}
					if (frame != -1) {
						if (dummy == 1) {
							throw new IllegalStateException();
						}
						model = AnimationSequence2.buildFrameModelStatic(NpcReset.loadSeq(this.overlayId * 1901225809, -85576001), base, frame, -1971453857);
					} else {
						model = Model3.copy(base, true);
					}
				} else {
					model = Model3.copy(base, true);
				}

				// Equivalent to the combined test in getModelRotated: scale when either axis is
				// not 128.
				if (this.scaleX * 304266475 == 128) {
					if (128 != this.scaleY * 583921253) {
						if (dummy == 1) {
							throw new IllegalStateException();
						}

						model.scale(this.scaleX * 304266475, this.scaleY * 583921253, this.scaleX * 304266475);
					}
				} else {
					model.scale(this.scaleX * 304266475, this.scaleY * 583921253, this.scaleX * 304266475);
				}

				if (this.rotation * 2066928075 != 0) {
					if (dummy == 1) {
						throw new IllegalStateException();
					}

					if (90 == this.rotation * 2066928075) {
						if (dummy == 1) {
							throw new IllegalStateException();
						}

						model.rotate90();
					}

					if (this.rotation * 2066928075 == 180) {
						model.rotate90();
						model.rotate90();
					}

					if (this.rotation * 2066928075 == 270) {
						if (dummy == 1) {
							throw new IllegalStateException();
						}

						model.rotate90();
						model.rotate90();
						model.rotate90();
					}
				}

				return model;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.ai()");
		}
	}

	/**
	 * Builds or fetches the lit model for the given type, performing the same steps as buildModel
	 * without wrapping errors; returns null if the model data is absent.
	 */
	public static Model3 getModelForLoc(LocType type) {
		Model3 model = (Model3) LruCache.get(modelCache, (long) (type.uid * -1701957071));
		if (model == null) {
			// A missing model returns null before anything is cached, so the next call tries
			// loading again.
			Model2 source = Model2.load(modelArchive, type.modelId * 995465221, 0);
			if (source == null) {
				return null;
			}

			int index;
			// recolorTo is created at the same length as recolorFrom, so index stays in range.
			// Pairs are applied in stored order, so a later pair can recolor the result of an
			// earlier one.
			if (type.recolorFrom != null) {
				for (index = 0; index < type.recolorFrom.length; ++index) {
					source.recolor(type.recolorFrom[index], type.recolorTo[index]);
				}
			}

			if (type.textureFrom != null) {
				for (index = 0; index < type.textureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(source, type.textureFrom[index], type.textureTo[index]);
				}
			}

			// Example: read-back offsetX 10 and offsetY -50 give light arguments 74 and 800,
			// followed by the fixed -30, -50, -30.
			model = source.light(64 + type.offsetX * 1994917653, 1904574911 * type.offsetY + 850, -30, -50, -30);
			// Only the lit result is cached, so recolors, textures and lighting are computed once
			// per uid until eviction.
			modelCache.put(model, (long) (type.uid * -1701957071));
		}

		return model;
	}

	/**
	 * Performs the same steps as getModelForLoc on this instance.
	 */
	public final Model3 getModel() {
		Model3 model = (Model3) LruCache.get(modelCache, (long) (this.uid * -1701957071));
		if (model == null) {
			Model2 source = Model2.load(modelArchive, 995465221 * this.modelId, 0);
			if (source == null) {
				return null;
			}

			int index;
			if (this.recolorFrom != null) {
				for (index = 0; index < this.recolorFrom.length; ++index) {
					source.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.textureFrom != null) {
				for (index = 0; index < this.textureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(source, this.textureFrom[index], this.textureTo[index]);
				}
			}

			model = source.light(64 + this.offsetX * 1994917653, this.offsetY * 1904574911 + 850, -30, -50, -30);
			modelCache.put(model, (long) (this.uid * -1701957071));
		}

		return model;
	}

	/**
	 * Performs the same steps as getModel.
	 */
	public final Model3 getModelRaw() {
		Model3 model = (Model3) LruCache.get(modelCache, (long) (this.uid * -1701957071));
		if (model == null) {
			Model2 source = Model2.load(modelArchive, 995465221 * this.modelId, 0);
			if (source == null) {
				return null;
			}

			int index;
			if (this.recolorFrom != null) {
				for (index = 0; index < this.recolorFrom.length; ++index) {
					source.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.textureFrom != null) {
				for (index = 0; index < this.textureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(source, this.textureFrom[index], this.textureTo[index]);
				}
			}

			model = source.light(64 + this.offsetX * 1994917653, this.offsetY * 1904574911 + 850, -30, -50, -30);
			modelCache.put(model, (long) (this.uid * -1701957071));
		}

		return model;
	}

	/**
	 * Performs the same steps as getModel; the cached model itself is returned.
	 */
	public final Model3 getModelCopy() {
		Model3 model = (Model3) LruCache.get(modelCache, (long) (this.uid * -1701957071));
		if (model == null) {
			Model2 source = Model2.load(modelArchive, 995465221 * this.modelId, 0);
			if (source == null) {
				return null;
			}

			int index;
			if (this.recolorFrom != null) {
				for (index = 0; index < this.recolorFrom.length; ++index) {
					source.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.textureFrom != null) {
				for (index = 0; index < this.textureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(source, this.textureFrom[index], this.textureTo[index]);
				}
			}

			model = source.light(64 + this.offsetX * 1994917653, this.offsetY * 1904574911 + 850, -30, -50, -30);
			modelCache.put(model, (long) (this.uid * -1701957071));
		}

		return model;
	}

	/**
	 * Source of the base model for the three transforming builders. Callers here pass negative
	 * dummies, below the 65280 threshold that throws IllegalStateException.
	 */
	public final Model3 buildModel(int dummy) {
		try {
			Model3 model = (Model3) LruCache.get(modelCache, (long) (this.uid * -1701957071));
			if (model == null) {
				if (dummy >= 65280) {
					throw new IllegalStateException();
				}

				Model2 source = Model2.load(modelArchive, this.modelId * 995465221, 0);
				if (source == null) {
					return null;
				}

				if (this.recolorFrom != null) {
					if (dummy >= 65280) {
						throw new IllegalStateException();
					}

					for (int index = 0; index < this.recolorFrom.length; ++index) {
						if (dummy >= 65280) {
							throw new IllegalStateException();
						}

						source.recolor(this.recolorFrom[index], this.recolorTo[index]);
					}
				}

				if (this.textureFrom != null) {
					if (dummy >= 65280) {
						throw new IllegalStateException();
					}

					for (int index = 0; index < this.textureFrom.length; ++index) {
						WidgetUtil.replaceShortValue(source, this.textureFrom[index], this.textureTo[index]);
					}
				}

				model = source.light(64 + this.offsetX * 1994917653, this.offsetY * 1904574911 + 850, -30, -50, -30);
				modelCache.put(model, (long) (this.uid * -1701957071));
			}

			return model;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hp.al()");
		}
	}

	/**
	 * Performs the same steps as getModel.
	 */
	public final Model3 getModelSimple() {
		Model3 model = (Model3) LruCache.get(modelCache, (long) (this.uid * -1701957071));
		if (model == null) {
			Model2 source = Model2.load(modelArchive, 995465221 * this.modelId, 0);
			if (source == null) {
				return null;
			}

			int index;
			if (this.recolorFrom != null) {
				for (index = 0; index < this.recolorFrom.length; ++index) {
					source.recolor(this.recolorFrom[index], this.recolorTo[index]);
				}
			}

			if (this.textureFrom != null) {
				for (index = 0; index < this.textureFrom.length; ++index) {
					WidgetUtil.replaceShortValue(source, this.textureFrom[index], this.textureTo[index]);
				}
			}

			model = source.light(64 + this.offsetX * 1994917653, this.offsetY * 1904574911 + 850, -30, -50, -30);
			modelCache.put(model, (long) (this.uid * -1701957071));
		}

		return model;
	}
}
