/*
 * Recognizes three specific models by a shape fingerprint and chooses a normal precision for them.
 * The array overload of familyFingerprint accepts only three fixed vertex/face count pairs. It
 * snaps coordinates to a 1/32 grid and removes position and uniform scale. It then hashes each of
 * four quarter-turns about the vertical axis with SHA-256 and keeps the smallest digest. accepts
 * matches that digest against the family constants. normalPrecision returns 32 only for accepted
 * models with fractional coordinates inside fixed range and span limits, else 1.
 */
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.runelite.api.Mesh;
import net.runelite.api.ModelData;

public final class GambleModelPrecisionPatch
{
	public static final String CLIENT_SHA256 = "ae213cf908d37247959e8ec9eec77b923eb310ee6f2c44c9b63cfe916ecbf400";
	public static final String MODEL_DATA_SHA256 = "0c1da80b1b10c84e0708d32b6d2026844b31a4f09b78f5486b6a1f55444053f3";
	/**
	 * These use the 64-character lowercase hex form that familyFingerprint returns, so the empty
	 * failure result never matches the set.
	 */
	public static final String ROULETTE_FAMILY = "32d4deb9a6ce672f4a50ae46553a252bea2ee37185410413486c6ee2ba9bf90f";
	public static final String BLACKJACK_FAMILY = "546d0e65248a68f73156d10c7a52792dd31927c74e7012b6b5b1cba1714bcbef";
	public static final String SLOT_FAMILY = "3e91bc08cb6ab79283497cefea096079431ac9ea43508ed8d70b0920fb1df182";

	private static final Set<String> FAMILIES = new HashSet<>(Arrays.asList(
		ROULETTE_FAMILY,
		BLACKJACK_FAMILY,
		SLOT_FAMILY));

	private GambleModelPrecisionPatch()
	{
	}

	/**
	 * Hashes the model's vertex grid and face indices; the smallest hash over
	 * four quarter-turn rotations around the vertical axis is returned, or an
	 * empty string when the model is not a candidate.
	 */
	public static String familyFingerprint(
		float[] x,
		float[] y,
		float[] z,
		int[] face1,
		int[] face2,
		int[] face3)
	{
		if (x == null || y == null || z == null
			|| face1 == null || face2 == null || face3 == null
			|| !candidate(x.length, face1.length)
			|| y.length != x.length || z.length != x.length
			|| face2.length != face1.length || face3.length != face1.length)
		{
			return "";
		}

		long[][] fixed = new long[3][x.length];
		float[][] coordinates = new float[][]{x, y, z};
		for (int axis = 0; axis < 3; ++axis)
		{
			for (int i = 0; i < x.length; ++i)
			{
				// Each coordinate must be an exact multiple of 1/32 within 2^24 after scaling: 1.5
				// becomes 48, while 1.51 gives 48.32 and rejects the model.
				double scaled = (double) coordinates[axis][i] * 32d;
				if (Double.isNaN(scaled) || Double.isInfinite(scaled) || Math.abs(scaled) > 16_777_216d
					|| scaled != Math.rint(scaled))
				{
					return "";
				}
				fixed[axis][i] = (long) scaled;
			}
		}

		// Common step of all offsets from the first vertex
		long grid = 0;
		for (int axis = 0; axis < 3; ++axis)
		{
			for (int i = 1; i < x.length; ++i)
			{
				// Dividing by this step later removes translation and uniform scale: x offsets 32
				// and 80 give step 16 and normalized values 2 and 5; a step of 0 means all
				// vertices coincide.
				grid = gcd(grid, Math.abs(fixed[axis][i] - fixed[axis][0]));
			}
		}
		if (grid == 0)
		{
			return "";
		}

		int[][] faceAxes = new int[][]{face1, face2, face3};
		for (int[] faces : faceAxes)
		{
			for (int face : faces)
			{
				if (face < 0 || face >= x.length)
				{
					return "";
				}
			}
		}

		String canonical = null;
		for (int rotation = 0; rotation < 4; ++rotation)
		{
			// Layout per rotation: two count ints, three ints per vertex, then three per face, all
			// big-endian.
			ByteBuffer input = ByteBuffer.allocate(8 + x.length * 12 + face1.length * 12)
				.order(ByteOrder.BIG_ENDIAN);
			input.putInt(x.length).putInt(face1.length);
			for (int i = 0; i < x.length; ++i)
			{
				long dx = (fixed[0][i] - fixed[0][0]) / grid;
				long dy = (fixed[1][i] - fixed[1][0]) / grid;
				long dz = (fixed[2][i] - fixed[2][0]) / grid;
				long rotatedX;
				long rotatedZ;
				// Quarter-turns about the Y axis; rotation 1 turns an offset (x, z) = (2, 5) into
				// (5, -2), and y never changes.
				if (rotation == 0)
				{
					rotatedX = dx;
					rotatedZ = dz;
				}
				else if (rotation == 1)
				{
					rotatedX = dz;
					rotatedZ = -dx;
				}
				else if (rotation == 2)
				{
					rotatedX = -dx;
					rotatedZ = -dz;
				}
				else
				{
					rotatedX = -dz;
					rotatedZ = dx;
				}

				if (Math.abs(rotatedX) > Integer.MAX_VALUE || Math.abs(dy) > Integer.MAX_VALUE
					|| Math.abs(rotatedZ) > Integer.MAX_VALUE)
				{
					return "";
				}
				input.putInt((int) rotatedX).putInt((int) dy).putInt((int) rotatedZ);
			}
			for (int i = 0; i < face1.length; ++i)
			{
				input.putInt(face1[i]).putInt(face2[i]).putInt(face3[i]);
			}

			String digest = digest(input.array());
			// Equal-length lowercase hex strings compare like the digest bytes, so the smallest
			// digest is the same whichever quarter-turn the model was built in.
			if (canonical == null || digest.compareTo(canonical) < 0)
			{
				canonical = digest;
			}
		}
		return canonical;
	}

	/**
	 * Euclid's algorithm; gcd(0, b) is b, so the caller can start its running step at 0. gcd(32,
	 * 80) passes through (80, 32), (32, 16), (16, 0) and returns 16.
	 */
	private static long gcd(long a, long b)
	{
		while (b != 0)
		{
			long swap = a;
			a = b;
			b = swap % b;
		}
		return a;
	}

	private static String digest(byte[] input)
	{
		try
		{
			return hex(MessageDigest.getInstance("SHA-256").digest(input));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new AssertionError(e);
		}
	}

	private static String hex(byte[] bytes)
	{
		char[] digits = new char[bytes.length * 2];
		char[] alphabet = "0123456789abcdef".toCharArray();
		for (int i = 0; i < bytes.length; ++i)
		{
			int b = bytes[i] & 255;
			digits[i * 2] = alphabet[b >>> 4];
			digits[i * 2 + 1] = alphabet[b & 15];
		}
		return new String(digits);
	}

	public static String familyFingerprint(Mesh mesh)
	{
		// Counts are checked before any array is fetched; the array overload then rechecks the
		// actual array lengths.
		if (mesh == null || !candidate(mesh.getVerticesCount(), mesh.getFaceCount()))
		{
			return "";
		}
		return familyFingerprint(
			mesh.getVerticesX(),
			mesh.getVerticesY(),
			mesh.getVerticesZ(),
			mesh.getFaceIndices1(),
			mesh.getFaceIndices2(),
			mesh.getFaceIndices3());
	}

	public static boolean accepts(
		float[] x,
		float[] y,
		float[] z,
		int[] face1,
		int[] face2,
		int[] face3)
	{
		return FAMILIES.contains(familyFingerprint(x, y, z, face1, face2, face3));
	}

	public static boolean accepts(Mesh mesh)
	{
		return mesh != null && FAMILIES.contains(familyFingerprint(mesh));
	}

	public static float normalPrecision(ModelData model)
	{
		if (model == null || !candidate(model.getVerticesCount(), model.getFaceCount()))
		{
			return 1f;
		}

		float[][] axes = new float[][]{model.getVerticesX(), model.getVerticesY(), model.getVerticesZ()};
		boolean hasFraction = false;
		for (float[] axis : axes)
		{
			if (axis == null || axis.length == 0)
			{
				return 1f;
			}

			float min = Float.POSITIVE_INFINITY;
			float max = Float.NEGATIVE_INFINITY;
			for (float value : axis)
			{
				if (Float.isNaN(value) || Float.isInfinite(value) || Math.abs(value) > 8_388_607f)
				{
					return 1f;
				}
				// The magnitude bound above keeps this int cast in range; 12.5 sets the flag, 12.0
				// does not.
				hasFraction |= value != (int) value;
				min = Math.min(min, value);
				max = Math.max(max, value);
			}
			// An axis from -600 to 500 spans 1,100 and falls back to 1.
			if ((double) max - min > 1023d)
			{
				return 1f;
			}
		}

		// ModelData is passed to accepts(Mesh), and the fingerprint runs only when a fractional
		// coordinate was seen.
		return hasFraction && accepts(model) ? 32f : 1f;
	}

	/**
	 * Any other count pair is rejected before coordinates are read or hashed.
	 */
	private static boolean candidate(int vertices, int faces)
	{
		return vertices == 3_592 && faces == 4_422
			|| vertices == 16_022 && faces == 20_214
			|| vertices == 2_436 && faces == 4_308;
	}
}
