/*
 * Holds a skeleton of bone matrices read from a PacketBuffer2, plus per-bone arrays derived from
 * them and lazily filled caches that chain through an optional parent FrameSet. The constructor
 * reads every bone and its three extra floats, then fills the derived arrays once: the rotation
 * angles of each inverted bone, each bone's translation row and a basis from computeBasis.
 * Combined bones multiply each bone by the parent's combined bone of the same index, and their
 * inverses fill cachedLocal on first request. A root pose set through setRootPose is combined with
 * the parent's world pose on demand, and two dirty flags decide when worldPose and tempPose are
 * rebuilt.
 */
package unnamed;

public class FrameSet {

	/**
	 * When non-null, combined bones and the world pose are multiplied by this parent's versions
	 * for the same index, so parent chains are walked recursively and a chain that loops back on
	 * itself would recurse without end.
	 */
	public FrameSet parent;

	public final int count;

	/**
	 * Raw bone matrices as read by the constructor; its length fixes the size of every per-bone
	 * array below and bounds every index argument.
	 */
	final Mat4[] bones;

	/**
	 * Lazily built combined bones, one slot per bone; a null slot means not yet computed, and
	 * nothing in this class clears a slot once filled.
	 */
	Mat4[] cachedBones;

	/**
	 * Lazily built per-bone matrices with two producers: getCachedWorld stores the bone times the
	 * parent's raw bone, while getLocal and its copies store the inverse of the combined bone, so
	 * whichever fills an index first decides what every later read of that index sees.
	 */
	Mat4[] cachedLocal;

	/**
	 * Per bone, the getRotationAngles result of the inverted bone; returned by getRestLength and
	 * the getPositionRow accessors.
	 */
	float[][] bindMatrices;

	/**
	 * Per bone, the translation row m30, m31, m32 copied in place from the raw bone.
	 */
	float[][] vertexPositions;

	/**
	 * Per bone, the array returned by computeBasis on the raw bone.
	 */
	float[][] vertexNormals;

	/**
	 * Three floats per bone, read from the buffer right after that bone's matrix; only
	 * getRestLengthOf returns them.
	 */
	float[][] boneLengths;

	/**
	 * While true, the next world pose request recomputes worldPose; it starts true so the first
	 * request builds it.
	 */
	boolean rootDirty = true;

	/**
	 * While true, the next final pose request rebuilds tempPose; setRootPose sets it together with
	 * rootDirty.
	 */
	boolean localDirty = true;

	Mat4 rootPose = new Mat4();

	/**
	 * Product of the root pose and the parent's world pose, valid while rootDirty is false.
	 */
	Mat4 worldPose = new Mat4();

	/**
	 * One result matrix for the final pose, shared by all bone indexes.
	 */
	Mat4 tempPose = new Mat4();

	public FrameSet(int boneCount, PacketBuffer2 buffer, boolean flag) {
		// This short is read before any bone data, so the stream holds the count first, then per
		// bone a matrix followed by three floats.
		this.count = buffer.readShort(-388733236) * -1193678289;
		this.bones = new Mat4[boneCount];
		this.cachedBones = new Mat4[this.bones.length];
		this.cachedLocal = new Mat4[this.bones.length];
		this.boneLengths = new float[this.bones.length][3];

		// Order matters: each bone's Mat4 consumes its bytes first, then its three floats,
		// repeated boneCount times.
		for (int index = 0; index < this.bones.length; index++) {
			this.bones[index] = new Mat4(buffer, flag);
			this.boneLengths[index][0] = buffer.readFloat((byte) -105);
			this.boneLengths[index][1] = buffer.readFloat((byte) -71);
			this.boneLengths[index][2] = buffer.readFloat((byte) 16);
		}

		// The argument 18351 is above the 1800 gate in rebuildAll, so the derived arrays are
		// filled for every bone before the constructor returns.
		this.rebuildAll((short) 18351);
	}

	/**
	 * With a non-null argument, reallocates the three derived arrays and refills them from the
	 * current bones, exactly as rebuildCache does.
	 */
	public static void rebuildFrames(FrameSet frames) {
		if (frames == null) {
			frames.rebuildLocal();
		} else {
			// New outer arrays replace the old ones, so rows handed out earlier by the getters
			// keep their previous values.
			frames.bindMatrices = new float[frames.bones.length][3];
			frames.vertexPositions = new float[frames.bones.length][3];
			frames.vertexNormals = new float[frames.bones.length][3];
			// A pooled scratch matrix holds each inverse; it goes back to the pool after the loop.
			Mat4 inverse = Operand.acquireFromPool(1893403840);

			for (int index = 0; index < frames.bones.length; index++) {
				Mat4 bone = frames.getBone(index, 933329308);
				Mat4.copyInto(inverse, bone, -1662681798);
				inverse.invertChecked(728715494);
				frames.bindMatrices[index] = inverse.getRotationAngles(1333592355);
				frames.vertexPositions[index][0] = bone.m30;
				frames.vertexPositions[index][1] = bone.m31;
				frames.vertexPositions[index][2] = bone.m32;
				frames.vertexNormals[index] = bone.computeBasis((byte) 57);
			}

			inverse.release(-1302518803);
		}
	}

	/**
	 * Same rebuild as rebuildCache, reached through a static entry point.
	 */
	public static void rebuildPoses(FrameSet frames) {
		frames.bindMatrices = new float[frames.bones.length][3];
		frames.vertexPositions = new float[frames.bones.length][3];
		frames.vertexNormals = new float[frames.bones.length][3];
		Mat4 inverse = Operand.acquireFromPool(1301106605);

		for (int index = 0; index < frames.bones.length; index++) {
			Mat4 bone = frames.getBone(index, 1573082818);
			Mat4.copyInto(inverse, bone, -1662681798);
			inverse.invertChecked(981780800);
			frames.bindMatrices[index] = inverse.getRotationAngles(1277651385);
			frames.vertexPositions[index][0] = bone.m30;
			frames.vertexPositions[index][1] = bone.m31;
			frames.vertexPositions[index][2] = bone.m32;
			frames.vertexNormals[index] = bone.computeBasis((byte) -73);
		}

		inverse.release(1898896541);
	}

	/**
	 * Recomputes all three derived arrays from the current bones; for a bone whose translation row
	 * is (1, 2, 3), vertexPositions gets {1, 2, 3}, while bindMatrices gets the rotation angles of
	 * that bone's inverse.
	 */
	void rebuildCache() {
		this.bindMatrices = new float[this.bones.length][3];
		this.vertexPositions = new float[this.bones.length][3];
		this.vertexNormals = new float[this.bones.length][3];
		Mat4 inverse = Operand.acquireFromPool(279709827);

		for (int index = 0; index < this.bones.length; index++) {
			Mat4 bone = this.getBone(index, 1535836109);
			// The copy is what gets inverted and read, leaving bone itself for the translation and
			// basis reads below.
			Mat4.copyInto(inverse, bone, -1662681798);
			inverse.invertChecked(444497085);
			this.bindMatrices[index] = inverse.getRotationAngles(1677895986);
			this.vertexPositions[index][0] = bone.m30;
			this.vertexPositions[index][1] = bone.m31;
			this.vertexPositions[index][2] = bone.m32;
			this.vertexNormals[index] = bone.computeBasis((byte) 101);
		}

		inverse.release(-257622982);
	}

	/**
	 * Same rebuild as rebuildCache, but a check of 1800 or less returns on the first loop pass,
	 * leaving the new arrays allocated and still holding zeros; with zero bones the loop, and so
	 * the gate, is never reached.
	 */
	void rebuildAll(short check) {
		try {
			this.bindMatrices = new float[this.bones.length][3];
			this.vertexPositions = new float[this.bones.length][3];
			this.vertexNormals = new float[this.bones.length][3];
			Mat4 inverse = Operand.acquireFromPool(-969823786);

			for (int index = 0; index < this.bones.length; index++) {
				if (check <= 1800) {
					return;
				}

				Mat4 bone = this.getBone(index, 714338775);
				Mat4.copyInto(inverse, bone, -1662681798);
				inverse.invertChecked(1380460661);
				this.bindMatrices[index] = inverse.getRotationAngles(1947737616);
				this.vertexPositions[index][0] = bone.m30;
				this.vertexPositions[index][1] = bone.m31;
				this.vertexPositions[index][2] = bone.m32;
				this.vertexNormals[index] = bone.computeBasis((byte) -26);
			}

			inverse.release(-1648093114);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.ap()");
		}
	}

	/**
	 * Same pass as rebuildCache.
	 */
	void rebuildLocal() {
		this.bindMatrices = new float[this.bones.length][3];
		this.vertexPositions = new float[this.bones.length][3];
		this.vertexNormals = new float[this.bones.length][3];
		Mat4 inverse = Operand.acquireFromPool(-1414021074);

		for (int index = 0; index < this.bones.length; index++) {
			Mat4 bone = this.getBone(index, 276556096);
			Mat4.copyInto(inverse, bone, -1662681798);
			inverse.invertChecked(954436051);
			this.bindMatrices[index] = inverse.getRotationAngles(1996284106);
			this.vertexPositions[index][0] = bone.m30;
			this.vertexPositions[index][1] = bone.m31;
			this.vertexPositions[index][2] = bone.m32;
			this.vertexNormals[index] = bone.computeBasis((byte) 56);
		}

		inverse.release(-291823555);
	}

	/**
	 * boneAt and boneOf return the stored bone itself, so changing it leaves the derived arrays
	 * and the filled cache slots out of date.
	 */
	public static Mat4 boneAt(FrameSet frames, int index) {
		return frames.bones[index];
	}

	public static Mat4 boneOf(FrameSet frames, int index) {
		return frames.bones[index];
	}

	/**
	 * Returns the raw bone; an out-of-range index surfaces through ErrorWrapper.wrap rather than
	 * as a bare exception.
	 */
	Mat4 getBone(int index, int check) {
		try {
			return this.bones[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.aj()");
		}
	}

	Mat4 peekBone(int index) {
		return this.bones[index];
	}

	/**
	 * Builds the combined bone on first use: a new Mat4 from the raw bone, multiplied through
	 * multiplyBy by the parent's combined bone for the same index, recursing up the chain, or by
	 * Mat4.IDENTITY when there is no parent. With parent P above child C, C's slot holds C's bone
	 * times P's combined bone, which is P's bone times its own parent's, and so on.
	 */
	Mat4 getBoneCached(int index) {
		if (this.cachedBones[index] == null) {
			this.cachedBones[index] = new Mat4(this.getBone(index, 1649125789));
			FrameSet parentFrames = this.parent;
			if (parentFrames != null) {
				this.cachedBones[index].multiplyBy(parentFrames.getCachedBone(index, 1952648545), -303329759);
			} else {
				this.cachedBones[index].multiplyBy(Mat4.IDENTITY, -303329759);
			}
		}

		return this.cachedBones[index];
	}

	/**
	 * Fills cachedLocal, not cachedBones, with the raw bone multiplied by the parent's raw bone
	 * for the same index, one level only, with no recursion. A check at or below 1796088928 throws
	 * while the slot is empty; once the slot is filled, check is ignored.
	 */
	Mat4 getCachedWorld(int index, int check) {
		try {
			if (this.cachedLocal[index] == null) {
				if (check <= 1796088928) {
					throw new IllegalStateException();
				}

				this.cachedLocal[index] = new Mat4(this.getBone(index, 1429308984));
				FrameSet parentFrames = this.parent;
				if (parentFrames != null) {
					if (check <= 1796088928) {
						throw new IllegalStateException();
					}

					this.cachedLocal[index].multiplyBy(parentFrames.getBone(index, 1820512744), -303329759);
				} else {
					this.cachedLocal[index].multiplyBy(Mat4.IDENTITY, -303329759);
				}
			}

			return this.cachedLocal[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.an()");
		}
	}

	/**
	 * Checked form of getBoneCached with identical results; every call in this file passes a check
	 * above 1796088928, so its IllegalStateException branches are not taken from here.
	 */
	Mat4 getCachedBone(int index, int check) {
		try {
			if (this.cachedBones[index] == null) {
				if (check <= 1796088928) {
					throw new IllegalStateException();
				}

				this.cachedBones[index] = new Mat4(this.getBone(index, 1429308984));
				FrameSet parentFrames = this.parent;
				if (parentFrames != null) {
					if (check <= 1796088928) {
						throw new IllegalStateException();
					}

					this.cachedBones[index].multiplyBy(parentFrames.getCachedBone(index, 1820512744), -303329759);
				} else {
					this.cachedBones[index].multiplyBy(Mat4.IDENTITY, -303329759);
				}
			}

			return this.cachedBones[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.an()");
		}
	}

	/**
	 * Returns the inverse of the combined bone, built once per index and kept in cachedLocal; the
	 * copy is what gets inverted, so the cachedBones entry is left as it was.
	 */
	public static Mat4 getLocal(FrameSet frames, int index) {
		if (frames == null) {
			frames.getPositionRowBase(index);
		}

		if (frames.cachedLocal[index] == null) {
			frames.cachedLocal[index] = new Mat4(frames.getCachedBone(index, 1984380008));
			frames.cachedLocal[index].invertChecked(-347481032);
		}

		return frames.cachedLocal[index];
	}

	/**
	 * Same result as getLocal; an empty slot throws only for a check of -1680833792, and the
	 * callers in this file pass other values.
	 */
	public static Mat4 ensureLocal(FrameSet frames, int index, int check) {
		if (frames == null) {
			return frames.getCachedWorld(index, index);
		} else {
			try {
				if (frames.cachedLocal[index] == null) {
					if (check == -1680833792) {
						throw new IllegalStateException();
					}

					frames.cachedLocal[index] = new Mat4(frames.getCachedBone(index, 2140685082));
					frames.cachedLocal[index].invertChecked(1656862035);
				}

				return frames.cachedLocal[index];
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "fk.ai()");
			}
		}
	}

	/**
	 * getLocalPose and localPoseOf are unchecked copies of the same lazy inverse.
	 */
	public static Mat4 getLocalPose(FrameSet frames, int index) {
		if (frames.cachedLocal[index] == null) {
			frames.cachedLocal[index] = new Mat4(frames.getCachedBone(index, 2038759700));
			frames.cachedLocal[index].invertChecked(1866256788);
		}

		return frames.cachedLocal[index];
	}

	Mat4 localPoseOf(int index) {
		if (this.cachedLocal[index] == null) {
			this.cachedLocal[index] = new Mat4(this.getCachedBone(index, 1888157125));
			this.cachedLocal[index].invertChecked(1731453962);
		}

		return this.cachedLocal[index];
	}

	/**
	 * For a non-null frames, returns rootPose itself and ignores check; getWorldPose and its
	 * copies read the root through here.
	 */
	public static Mat4 getRoot(FrameSet frames, int check) {
		if (frames == null) {
			return frames.getTempPose(check);
		} else {
			try {
				return frames.rootPose;
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "fk.al()");
			}
		}
	}

	Mat4 getRootPose() {
		return this.rootPose;
	}

	/**
	 * Returns the shared final pose matrix as it stands, without rebuilding it even while
	 * localDirty is set.
	 */
	Mat4 getTempPose(int check) {
		try {
			return this.tempPose;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.al()");
		}
	}

	/**
	 * Only the initial field values and this method set the two dirty flags to true, so the world
	 * and final poses are rebuilt only after a root change.
	 */
	void setRootPose(Mat4 pose, byte check) {
		try {
			Mat4.copyInto(this.rootPose, pose, -1662681798);
			this.rootDirty = true;
			this.localDirty = true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.ac()");
		}
	}

	/**
	 * Rebuilds only while rootDirty is set: it starts from the root pose and, when a parent
	 * exists, multiplies by the parent's world pose, which may rebuild first. A parent's later
	 * root change does not set this child's flag, so the child keeps its old product until its own
	 * root is set again.
	 */
	public static Mat4 getWorldPose(FrameSet frames) {
		if (frames.rootDirty) {
			Mat4.copyInto(frames.worldPose, getRoot(frames, 1870274029), -1662681798);
			FrameSet parentFrames = frames.parent;
			if (parentFrames != null) {
				frames.worldPose.multiplyBy(parentFrames.getWorldPoseOf(1615407459), -303329759);
			}

			frames.rootDirty = false;
		}

		return frames.worldPose;
	}

	/**
	 * Checked copy of getWorldPose; a rebuild throws unless check is exactly 1615407459, which
	 * every caller in this file passes.
	 */
	Mat4 getWorldPoseOf(int check) {
		try {
			if (this.rootDirty) {
				if (check != 1615407459) {
					throw new IllegalStateException();
				}

				Mat4.copyInto(this.worldPose, getRoot(this, -1001283176), -1662681798);
				FrameSet parentFrames = this.parent;
				if (parentFrames != null) {
					this.worldPose.multiplyBy(parentFrames.getWorldPoseOf(1615407459), -303329759);
				}

				this.rootDirty = false;
			}

			return this.worldPose;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.aa()");
		}
	}

	/**
	 * buildWorldPose and buildLocalPose both return worldPose, rebuilt exactly as in getWorldPose.
	 */
	Mat4 buildWorldPose() {
		if (this.rootDirty) {
			Mat4.copyInto(this.worldPose, getRoot(this, 1441976594), -1662681798);
			FrameSet parentFrames = this.parent;
			if (parentFrames != null) {
				this.worldPose.multiplyBy(parentFrames.getWorldPoseOf(1615407459), -303329759);
			}

			this.rootDirty = false;
		}

		return this.worldPose;
	}

	Mat4 buildLocalPose() {
		if (this.rootDirty) {
			Mat4.copyInto(this.worldPose, getRoot(this, 1549925177), -1662681798);
			FrameSet parentFrames = this.parent;
			if (parentFrames != null) {
				this.worldPose.multiplyBy(parentFrames.getWorldPoseOf(1615407459), -303329759);
			}

			this.rootDirty = false;
		}

		return this.worldPose;
	}

	/**
	 * While localDirty is set, builds tempPose from the inverse combined bone for index,
	 * multiplied by the world pose, then clears the flag. Because one tempPose serves every index,
	 * later calls return the result built for the first index asked for after the last
	 * setRootPose: calls with 2 and then 5 both get the pose built from bone 2. A check of
	 * 1832880415 throws when a rebuild is due.
	 */
	public static Mat4 getFinalPose(FrameSet frames, int index, int check) {
		if (frames == null) {
			return frames.getFinalPoseOf(index, index);
		} else {
			try {
				if (frames.localDirty) {
					if (check == 1832880415) {
						throw new IllegalStateException();
					}

					// The inverse is copied into tempPose before multiplying, so the inverse held
					// in cachedLocal stays as it is for later calls.
					Mat4 local = ensureLocal(frames, index, -1594099185);
					Mat4.copyInto(frames.tempPose, local, -1662681798);
					frames.tempPose.multiplyBy(frames.getWorldPoseOf(1615407459), -303329759);
					frames.localDirty = false;
				}

				return frames.tempPose;
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "fk.am()");
			}
		}
	}

	public Mat4 getFinalPoseOf(int index, int check) {
		try {
			if (this.localDirty) {
				if (check == 1832880415) {
					throw new IllegalStateException();
				}

				Mat4 local = ensureLocal(this, index, -1594099185);
				Mat4.copyInto(this.tempPose, local, -1662681798);
				this.tempPose.multiplyBy(this.getWorldPoseOf(1615407459), -303329759);
				this.localDirty = false;
			}

			return this.tempPose;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.am()");
		}
	}

	/**
	 * updateLocalA through updateLocalD repeat the getFinalPose rebuild without its check and
	 * differ only in the constant passed to ensureLocal, none of which makes ensureLocal throw.
	 */
	public Mat4 updateLocalA(int index) {
		if (this.localDirty) {
			Mat4 local = ensureLocal(this, index, -1378836635);
			Mat4.copyInto(this.tempPose, local, -1662681798);
			this.tempPose.multiplyBy(this.getWorldPoseOf(1615407459), -303329759);
			this.localDirty = false;
		}

		return this.tempPose;
	}

	public Mat4 updateLocalB(int index) {
		if (this.localDirty) {
			Mat4 local = ensureLocal(this, index, 1972653242);
			Mat4.copyInto(this.tempPose, local, -1662681798);
			this.tempPose.multiplyBy(this.getWorldPoseOf(1615407459), -303329759);
			this.localDirty = false;
		}

		return this.tempPose;
	}

	public Mat4 updateLocalC(int index) {
		if (this.localDirty) {
			Mat4 local = ensureLocal(this, index, -408779038);
			Mat4.copyInto(this.tempPose, local, -1662681798);
			this.tempPose.multiplyBy(this.getWorldPoseOf(1615407459), -303329759);
			this.localDirty = false;
		}

		return this.tempPose;
	}

	public Mat4 updateLocalD(int index) {
		if (this.localDirty) {
			Mat4 local = ensureLocal(this, index, 873876915);
			Mat4.copyInto(this.tempPose, local, -1662681798);
			this.tempPose.multiplyBy(this.getWorldPoseOf(1615407459), -303329759);
			this.localDirty = false;
		}

		return this.tempPose;
	}

	/**
	 * For non-null frames, returns the bindMatrices row, the rotation angles of the inverse, not
	 * the boneLengths floats that getRestLengthOf returns.
	 */
	public static float[] getRestLength(FrameSet frames, int index, int check) {
		if (frames == null) {
			frames.getRestLengthOf(index, index);
		}

		try {
			return frames.bindMatrices[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.ah()");
		}
	}

	float[] getRestLengthOf(int index, int check) {
		try {
			return this.boneLengths[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.ah()");
		}
	}

	/**
	 * getPositionRow, getPositionRowAlt and getPositionRowBase all return the same bindMatrices
	 * row.
	 */
	float[] getPositionRow(int index) {
		return this.bindMatrices[index];
	}

	float[] getPositionRowAlt(int index) {
		return this.bindMatrices[index];
	}

	float[] getPositionRowBase(int index) {
		return this.bindMatrices[index];
	}

	/**
	 * Returns the stored translation row from the last rebuild by reference, so writes through it
	 * change the stored value.
	 */
	float[] getVertexPosition(int index, int check) {
		try {
			return this.vertexPositions[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.ag()");
		}
	}

	float[] getVertexPositionRow(int index) {
		return this.vertexPositions[index];
	}

	public static float[] getNormal(FrameSet frames, int index, byte check) {
		if (frames == null) {
			return frames.getNormalOf(index, check);
		} else {
			try {
				return frames.vertexNormals[index];
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "fk.au()");
			}
		}
	}

	float[] getNormalOf(int index, byte check) {
		try {
			return this.vertexNormals[index];
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "fk.au()");
		}
	}

	float[] getNormalRow(int index) {
		return this.vertexNormals[index];
	}

	/**
	 * Goes through the static getRestLength, so callers get the bindMatrices row rather than
	 * boneLengths.
	 */
	public float[] getRestLengthPublic(int index) {
		return getRestLength(this, index, Integer.MAX_VALUE);
	}

	public void setRoot(Mat4 pose) {
		this.setRootPose(pose, (byte) 0);
	}

	public float[] getNormalPublic(int index) {
		return getNormal(this, index, (byte) -27);
	}

	public float[] getVertexPositionPublic(int index) {
		return this.getVertexPosition(index, -626891699);
	}

}
