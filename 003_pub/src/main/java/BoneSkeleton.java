/**
 * Holds per-bone matrices read from a buffer, a three-float offset for each bone, three per-bone
 * arrays derived from the matrices, and combined matrices that are computed lazily and cached. The
 * constructor reads each bone matrix and its offsets, then rebuildFrames fills transforms (Euler
 * angles of each bone's inverse), positions (each bone's translation) and matrices (basis
 * vectors). The snapshots and cache slots fill on first request and nothing shown clears them,
 * while rootCache and scratch are recomputed only while rootDirty or dirty is set. When parent is
 * set, snapshots, root poses and getOrCreateCopy results are composed with the parent's matrices.
 * applyPose replaces rootBone and sets both flags.
 */
public class BoneSkeleton {

	/**
	 * Taken from the first short in the buffer, before any bone record is read.
	 */
	public final int count;

	/**
	 * One matrix per bone, in buffer order; its length sets the size of every per-bone array.
	 */
	final Matrix4[] bones;

	/**
	 * Null per index until getBoneCopy or getSnapshotBone fills it with the bone times the
	 * parent's snapshot at the same index, or times identity when there is no parent.
	 */
	Matrix4[] snapshots;

	/**
	 * Two kinds of filler share these slots: getOrCreateCopy stores bone times the parent's raw
	 * bone, while getCachedBone, getOrCreateBone, getCachedBoneB and getSlot store an inverted
	 * snapshot. Whichever runs first for an index decides what later calls get back.
	 */
	Matrix4[] cache;

	/**
	 * Followed recursively: getBoneCopy and getRootPose ask the parent, which asks its own parent.
	 */
	public BoneSkeleton parent;

	/**
	 * Per bone, the Euler angles of the inverted bone matrix.
	 */
	float[][] transforms;

	/**
	 * Per bone, the uninverted bone's translation x, y, z.
	 */
	float[][] positions;

	/**
	 * Allocated as [n][3], then each row is replaced by the array toBasisVectors2 returns.
	 */
	float[][] matrices;

	/**
	 * Filled only by the constructor; the rebuild methods leave it alone.
	 */
	float[][] offsets;

	/**
	 * Starts true so the first getRootPose call composes rootCache.
	 */
	boolean rootDirty;

	/**
	 * Starts true; cleared by the first bone view computed, set again only by applyPose.
	 */
	boolean dirty;

	Matrix4 rootBone;

	/**
	 * Cached product of rootBone and the parent's root pose.
	 */
	Matrix4 rootCache;

	/**
	 * A single matrix shared by all bone views: the index passed to the call that recomputes it
	 * decides its contents, and later calls with other indexes return the same matrix until dirty
	 * is set again.
	 */
	Matrix4 scratch;

	/**
	 * boneCount is not read from the buffer, so it must match the number of bone records that
	 * follow the leading short.
	 */
	public BoneSkeleton(int boneCount, Buffer2 buffer, boolean flag) {
		this.rootDirty = true;
		this.dirty = true;
		this.rootBone = new Matrix4();
		this.rootCache = new Matrix4();
		this.scratch = new Matrix4();
		this.count = buffer.readShort(-388733236) * -1193678289;
		this.bones = new Matrix4[boneCount];
		this.snapshots = new Matrix4[this.bones.length];
		this.cache = new Matrix4[this.bones.length];
		this.offsets = new float[this.bones.length][3];

		for(int index = 0; index < this.bones.length; ++index) {
			// The matrix constructor consumes the bone's bytes first, so the three floats that
			// follow belong to the same bone.
			this.bones[index] = new Matrix4(buffer, flag);
			this.offsets[index][0] = buffer.readFloat((byte)-105);
			this.offsets[index][1] = buffer.readFloat((byte)-71);
			this.offsets[index][2] = buffer.readFloat((byte)16);
		}

		// 18351 is above rebuildFrames' 1800 cutoff, so every bone row is filled.
		this.rebuildFrames((short)18351);
	}

	/**
	 * Returns the bone's basis-vector row from matrices; a bad index surfaces as a wrapped
	 * exception tagged "fk.au()".
	 */
	public static float[] getPoseRow(BoneSkeleton skeleton, int index, byte guard) {
		if(skeleton == null) {
			return skeleton.getRowSet(index, guard);
		}

		try {
			return skeleton.matrices[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.au()");
		}
	}

	/**
	 * Returns the live stored matrix; changing it refreshes neither the derived arrays nor slots
	 * already cached.
	 */
	public static Matrix4 getBone(BoneSkeleton skeleton, int index) {
		return skeleton.bones[index];
	}

	/**
	 * Reallocates the three derived arrays and fills one row per bone, using a matrix borrowed
	 * from Operand.acquire and handed back after the loop.
	 */
	public static void rebuildPose(BoneSkeleton skeleton) {
		if(skeleton == null) {
			skeleton.rebuildArrays();
		} else {
			skeleton.transforms = new float[skeleton.bones.length][3];
			skeleton.positions = new float[skeleton.bones.length][3];
			skeleton.matrices = new float[skeleton.bones.length][3];
			Matrix4 inverse = Operand.acquire(1893403840);

			for(int index = 0; index < skeleton.bones.length; ++index) {
				Matrix4 bone = skeleton.getBoneAt2(index, 933329308);
				// invertInPlace overwrites its receiver, so the bone is copied first; inverting
				// the bone itself would alter the stored pose.
				Matrix4.copyFrom(inverse, bone, -1662681798);
				inverse.invertInPlace(728715494);
				// Angles come from the inverse, while positions and basis vectors below come from
				// the uninverted bone.
				skeleton.transforms[index] = inverse.toEulerAnglesChecked(1333592355);
				skeleton.positions[index][0] = bone.translateX;
				skeleton.positions[index][1] = bone.translateY;
				skeleton.positions[index][2] = bone.translateZ;
				skeleton.matrices[index] = bone.toBasisVectors2((byte)57);
			}

			inverse.release(-1302518803);
		}
	}

	/**
	 * Returns the local root pose, before any parent composition; getRootPose gives the composed
	 * one.
	 */
	public static Matrix4 getRootBone(BoneSkeleton skeleton, int guard) {
		if(skeleton == null) {
			return skeleton.getScratchBone(guard);
		}

		try {
			return skeleton.rootBone;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.al()");
		}
	}

	/**
	 * Returns the transforms row (Euler angles of the inverse), not a row of matrices.
	 */
	public static float[] getMatrixRow(BoneSkeleton skeleton, int index, int guard) {
		if(skeleton == null) {
			skeleton.getOffsetRow(index, index);
		}

		try {
			return skeleton.transforms[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.ah()");
		}
	}

	public static Matrix4 getBoneAt(BoneSkeleton skeleton, int index) {
		return skeleton.bones[index];
	}

	/**
	 * Same per-bone computation as rebuildPose.
	 */
	public static void rebuildBuffers(BoneSkeleton skeleton) {
		skeleton.transforms = new float[skeleton.bones.length][3];
		skeleton.positions = new float[skeleton.bones.length][3];
		skeleton.matrices = new float[skeleton.bones.length][3];
		Matrix4 inverse = Operand.acquire(1301106605);

		for(int index = 0; index < skeleton.bones.length; ++index) {
			Matrix4 bone = skeleton.getBoneAt2(index, 1573082818);
			Matrix4.copyFrom(inverse, bone, -1662681798);
			inverse.invertInPlace(981780800);
			skeleton.transforms[index] = inverse.toEulerAnglesChecked(1277651385);
			skeleton.positions[index][0] = bone.translateX;
			skeleton.positions[index][1] = bone.translateY;
			skeleton.positions[index][2] = bone.translateZ;
			skeleton.matrices[index] = bone.toBasisVectors2((byte)-73);
		}

		inverse.release(1898896541);
	}

	/**
	 * On first call for an index, stores the inverse of a new matrix built from the snapshot; the
	 * inversion runs on the new matrix, so the snapshot keeps its value. If getOrCreateCopy filled
	 * the slot first, its uninverted product is returned instead.
	 */
	public static Matrix4 getCachedBone(BoneSkeleton skeleton, int index) {
		if(skeleton == null) {
			skeleton.getRowG(index);
		}

		if(skeleton.cache[index] == null) {
			skeleton.cache[index] = new Matrix4(skeleton.getBoneCopy(index, 1984380008));
			skeleton.cache[index].invertInPlace(-347481032);
		}

		return skeleton.cache[index];
	}

	/**
	 * Like getCachedBone, but throws IllegalStateException (wrapped as "fk.ai()") when the slot is
	 * empty and guard is -1680833792; callers in this class pass other values.
	 */
	public static Matrix4 getOrCreateBone(BoneSkeleton skeleton, int index, int guard) {
		if(skeleton == null) {
			return skeleton.getOrCreateCopy(index, index);
		}

		try {
			if(skeleton.cache[index] == null) {
				if(guard == -1680833792) {
					throw new IllegalStateException();
				}

				skeleton.cache[index] = new Matrix4(skeleton.getBoneCopy(index, 2140685082));
				skeleton.cache[index].invertInPlace(1656862035);
			}

			return skeleton.cache[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.ai()");
		}
	}

	public static Matrix4 getCachedBoneB(BoneSkeleton skeleton, int index) {
		if(skeleton.cache[index] == null) {
			skeleton.cache[index] = new Matrix4(skeleton.getBoneCopy(index, 2038759700));
			skeleton.cache[index].invertInPlace(1866256788);
		}

		return skeleton.cache[index];
	}

	/**
	 * Static form of getBoneView.
	 */
	public static Matrix4 getSharedBone(BoneSkeleton skeleton, int index, int guard) {
		if(skeleton == null) {
			return skeleton.getBoneView(index, index);
		}

		try {
			if(skeleton.dirty) {
				if(guard == 1832880415) {
					throw new IllegalStateException();
				}

				// scratch becomes the inverted snapshot of this index combined with the composed
				// root pose.
				Matrix4.copyFrom(skeleton.scratch, getOrCreateBone(skeleton, index, -1594099185), -1662681798);
				skeleton.scratch.multiplyBy(skeleton.getRootPose(1615407459), -303329759);
				// Once cleared, later calls return this result whatever index they pass.
				skeleton.dirty = false;
			}

			return skeleton.scratch;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.am()");
		}
	}

	public static Matrix4 getRootSnapshot(BoneSkeleton skeleton) {
		if(skeleton.rootDirty) {
			Matrix4.copyFrom(skeleton.rootCache, getRootBone(skeleton, 1870274029), -1662681798);
			if(skeleton.parent != null) {
				// The parent's getRootPose resolves the whole ancestor chain, reusing each
				// ancestor's rootCache when it is not dirty. applyPose on a parent does not set
				// this skeleton's rootDirty, so rootCache keeps the parent pose it was built with
				// until this skeleton's own applyPose.
				skeleton.rootCache.multiplyBy(skeleton.parent.getRootPose(1615407459), -303329759);
			}

			skeleton.rootDirty = false;
		}

		return skeleton.rootCache;
	}

	/**
	 * Same as getBoneCopy, without the guard checks or exception wrapping.
	 */
	Matrix4 getSnapshotBone(int index) {
		if(this.snapshots[index] == null) {
			this.snapshots[index] = new Matrix4(this.getBoneAt2(index, 1649125789));
			if(this.parent != null) {
				// The parent's getBoneCopy recurses up the chain, so every ancestor needs a bone
				// at this index.
				this.snapshots[index].multiplyBy(this.parent.getBoneCopy(index, 1952648545), -303329759);
			} else {
				this.snapshots[index].multiplyBy(Matrix4.IDENTITY, -303329759);
			}
		}

		return this.snapshots[index];
	}

	Matrix4 getAnchor() {
		return this.rootBone;
	}

	/**
	 * Sets both flags because the root cache and every bone view include rootBone.
	 */
	void applyPose(Matrix4 pose, byte guard) {
		try {
			Matrix4.copyFrom(this.rootBone, pose, -1662681798);
			this.rootDirty = true;
			this.dirty = true;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.ac()");
		}
	}

	/**
	 * Returns scratch as it stands, without recomputing it while dirty.
	 */
	Matrix4 getScratchBone(int guard) {
		try {
			return this.scratch;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.al()");
		}
	}

	float[] getRowA(int index, int guard) {
		try {
			return this.positions[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.ag()");
		}
	}

	float[] getOffsetRow(int index, int guard) {
		try {
			return this.offsets[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.ah()");
		}
	}

	/**
	 * Composes only one level: bone times the parent's raw bone, not the parent's snapshot. An
	 * empty slot needs guard above 1796088928, otherwise IllegalStateException, wrapped as
	 * "fk.an()".
	 */
	Matrix4 getOrCreateCopy(int index, int guard) {
		try {
			if(this.cache[index] == null) {
				if(guard <= 1796088928) {
					throw new IllegalStateException();
				}

				this.cache[index] = new Matrix4(this.getBoneAt2(index, 1429308984));
				if(this.parent != null) {
					if(guard <= 1796088928) {
						throw new IllegalStateException();
					}

					this.cache[index].multiplyBy(this.parent.getBoneAt2(index, 1820512744), -303329759);
				} else {
					this.cache[index].multiplyBy(Matrix4.IDENTITY, -303329759);
				}
			}

			return this.cache[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.an()");
		}
	}

	/**
	 * Every rebuild loop reads bones through this, so a bad index surfaces tagged "fk.aj()".
	 */
	Matrix4 getBoneAt2(int index, int guard) {
		try {
			return this.bones[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.aj()");
		}
	}

	void rebuildMatrices() {
		this.transforms = new float[this.bones.length][3];
		this.positions = new float[this.bones.length][3];
		this.matrices = new float[this.bones.length][3];
		Matrix4 inverse = Operand.acquire(279709827);

		for(int index = 0; index < this.bones.length; ++index) {
			Matrix4 bone = this.getBoneAt2(index, 1535836109);
			Matrix4.copyFrom(inverse, bone, -1662681798);
			inverse.invertInPlace(444497085);
			this.transforms[index] = inverse.toEulerAnglesChecked(1677895986);
			this.positions[index][0] = bone.translateX;
			this.positions[index][1] = bone.translateY;
			this.positions[index][2] = bone.translateZ;
			this.matrices[index] = bone.toBasisVectors2((byte)101);
		}

		inverse.release(-257622982);
	}

	/**
	 * Recomputing requires guard 1615407459, otherwise IllegalStateException wrapped as "fk.aa()";
	 * while clean, guard is not checked. Every call in this class passes that value.
	 */
	Matrix4 getRootPose(int guard) {
		try {
			if(this.rootDirty) {
				if(guard != 1615407459) {
					throw new IllegalStateException();
				}

				Matrix4.copyFrom(this.rootCache, getRootBone(this, -1001283176), -1662681798);
				if(this.parent != null) {
					this.rootCache.multiplyBy(this.parent.getRootPose(1615407459), -303329759);
				}

				this.rootDirty = false;
			}

			return this.rootCache;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.aa()");
		}
	}

	/**
	 * Throws IllegalStateException when dirty and guard is 1832880415.
	 */
	public Matrix4 getBoneView(int index, int guard) {
		try {
			if(this.dirty) {
				if(guard == 1832880415) {
					throw new IllegalStateException();
				}

				Matrix4.copyFrom(this.scratch, getOrCreateBone(this, index, -1594099185), -1662681798);
				this.scratch.multiplyBy(this.getRootPose(1615407459), -303329759);
				this.dirty = false;
			}

			return this.scratch;
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.am()");
		}
	}

	/**
	 * Example with one parent: child slot i = child bone i times (parent bone i times identity).
	 * An empty slot needs guard above 1796088928; each caller here passes a larger value.
	 */
	Matrix4 getBoneCopy(int index, int guard) {
		try {
			if(this.snapshots[index] == null) {
				if(guard <= 1796088928) {
					throw new IllegalStateException();
				}

				this.snapshots[index] = new Matrix4(this.getBoneAt2(index, 1429308984));
				if(this.parent != null) {
					if(guard <= 1796088928) {
						throw new IllegalStateException();
					}

					this.snapshots[index].multiplyBy(this.parent.getBoneCopy(index, 1820512744), -303329759);
				} else {
					this.snapshots[index].multiplyBy(Matrix4.IDENTITY, -303329759);
				}
			}

			return this.snapshots[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.an()");
		}
	}

	/**
	 * With guard at or below 1800 and at least one bone, it returns before the first row, leaving
	 * all three arrays zero-filled; with zero bones the loop never runs.
	 */
	void rebuildFrames(short guard) {
		try {
			this.transforms = new float[this.bones.length][3];
			this.positions = new float[this.bones.length][3];
			this.matrices = new float[this.bones.length][3];
			Matrix4 inverse = Operand.acquire(-969823786);

			for(int index = 0; index < this.bones.length; ++index) {
				if(guard <= 1800) {
					return;
				}

				Matrix4 bone = this.getBoneAt2(index, 714338775);
				Matrix4.copyFrom(inverse, bone, -1662681798);
				inverse.invertInPlace(1380460661);
				this.transforms[index] = inverse.toEulerAnglesChecked(1947737616);
				this.positions[index][0] = bone.translateX;
				this.positions[index][1] = bone.translateY;
				this.positions[index][2] = bone.translateZ;
				this.matrices[index] = bone.toBasisVectors2((byte)-26);
			}

			inverse.release(-1648093114);
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.ap()");
		}
	}

	void rebuildArrays() {
		this.transforms = new float[this.bones.length][3];
		this.positions = new float[this.bones.length][3];
		this.matrices = new float[this.bones.length][3];
		Matrix4 inverse = Operand.acquire(-1414021074);

		for(int index = 0; index < this.bones.length; ++index) {
			Matrix4 bone = this.getBoneAt2(index, 276556096);
			Matrix4.copyFrom(inverse, bone, -1662681798);
			inverse.invertInPlace(954436051);
			this.transforms[index] = inverse.toEulerAnglesChecked(1996284106);
			this.positions[index][0] = bone.translateX;
			this.positions[index][1] = bone.translateY;
			this.positions[index][2] = bone.translateZ;
			this.matrices[index] = bone.toBasisVectors2((byte)56);
		}

		inverse.release(-291823555);
	}

	/**
	 * Returns the transforms row.
	 */
	float[] getRowSet(int index, byte guard) {
		try {
			return this.transforms[index];
		} catch(RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fk.au()");
		}
	}

	Matrix4 getSlot(int index) {
		if(this.cache[index] == null) {
			this.cache[index] = new Matrix4(this.getBoneCopy(index, 1888157125));
			this.cache[index].invertInPlace(1731453962);
		}

		return this.cache[index];
	}

	/**
	 * Returns the live stored bone matrix.
	 */
	Matrix4 getBoneDirect(int index) {
		return this.bones[index];
	}

	Matrix4 getRootPose2() {
		if(this.rootDirty) {
			Matrix4.copyFrom(this.rootCache, getRootBone(this, 1441976594), -1662681798);
			if(this.parent != null) {
				this.rootCache.multiplyBy(this.parent.getRootPose(1615407459), -303329759);
			}

			this.rootDirty = false;
		}

		return this.rootCache;
	}

	float[] getFloatRow(int index) {
		return this.transforms[index];
	}

	/**
	 * Same as getBoneView; the guard handed to getOrCreateBone is not the value that throws.
	 */
	public Matrix4 getBoneViewB(int index) {
		if(this.dirty) {
			Matrix4.copyFrom(this.scratch, getOrCreateBone(this, index, -1378836635), -1662681798);
			this.scratch.multiplyBy(this.getRootPose(1615407459), -303329759);
			this.dirty = false;
		}

		return this.scratch;
	}

	/**
	 * Returns the positions row.
	 */
	float[] getRowD(int index) {
		return this.positions[index];
	}

	public Matrix4 getBoneViewC(int index) {
		if(this.dirty) {
			Matrix4.copyFrom(this.scratch, getOrCreateBone(this, index, 1972653242), -1662681798);
			this.scratch.multiplyBy(this.getRootPose(1615407459), -303329759);
			this.dirty = false;
		}

		return this.scratch;
	}

	/**
	 * Returns the transforms row.
	 */
	float[] getRowE(int index) {
		return this.transforms[index];
	}

	public Matrix4 getBoneViewD(int index) {
		if(this.dirty) {
			Matrix4.copyFrom(this.scratch, getOrCreateBone(this, index, -408779038), -1662681798);
			this.scratch.multiplyBy(this.getRootPose(1615407459), -303329759);
			this.dirty = false;
		}

		return this.scratch;
	}

	/**
	 * Returns the matrices (basis-vector) row.
	 */
	float[] getRowF(int index) {
		return this.matrices[index];
	}

	public Matrix4 getBoneViewE(int index) {
		if(this.dirty) {
			Matrix4.copyFrom(this.scratch, getOrCreateBone(this, index, 873876915), -1662681798);
			this.scratch.multiplyBy(this.getRootPose(1615407459), -303329759);
			this.dirty = false;
		}

		return this.scratch;
	}

	/**
	 * Returns the transforms row.
	 */
	float[] getRowG(int index) {
		return this.transforms[index];
	}

	Matrix4 getRootPose3() {
		if(this.rootDirty) {
			Matrix4.copyFrom(this.rootCache, getRootBone(this, 1549925177), -1662681798);
			if(this.parent != null) {
				this.rootCache.multiplyBy(this.parent.getRootPose(1615407459), -303329759);
			}

			this.rootDirty = false;
		}

		return this.rootCache;
	}

	/**
	 * Returns the transforms row through getMatrixRow.
	 */
	public float[] getMatrix(int index) {
		return getMatrixRow(this, index, Integer.MAX_VALUE);
	}

	/**
	 * Delegates to applyPose, which sets both dirty flags.
	 */
	public void applyBone(Matrix4 pose) {
		this.applyPose(pose, (byte)0);
	}

	/**
	 * Returns the matrices row through getPoseRow.
	 */
	public float[] getPoseRowPublic(int index) {
		return getPoseRow(this, index, (byte)-27);
	}

	/**
	 * Returns the positions row through getRowA.
	 */
	public float[] getRowAt(int index) {
		return this.getRowA(index, -626891699);
	}
}
