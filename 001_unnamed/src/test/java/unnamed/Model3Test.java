/*
 * Checks Model3 vertex transforms against hand-worked coordinates: a quarter turn followed by a
 * translation, an animation frame that moves only the vertices grouped under one label, and face
 * alphas taken by sequence copies. Each test builds a bare model through the helper and sets only
 * the fields the method under test reads. It then compares the base coordinate arrays exactly,
 * with a delta of 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class Model3Test
{
	/**
	 * Builds a model whose vertex count is the length of x, so y and z must be at least as long.
	 * The arrays are stored as given, not copied, so the asserts see the model's own changes.
	 */
	private static Model3 model(float[] x, float[] y, float[] z)
	{
		Model3 model = new Model3();
		model.vertexCount = x.length;
		model.baseX = x;
		model.baseY = y;
		model.baseZ = z;
		return model;
	}

	@Test
	public void quarterTurnThenTranslateMovesEveryVertex()
	{
		Model3 model = model(new float[] {100, 0}, new float[] {0, -50}, new float[] {0, 10});
		model.rotate90();
		model.translate(5, 6, 7);
		// The expected values trace the turn. Vertex (100, 0, 0) ends at (5, 6, -93), so x 100
		// became z -100 before the +7. Vertex (0, -50, 10) ends at (15, -44, 7), so z 10 became x
		// 10 and y was unchanged by the turn.
		assertArrayEquals(new float[] {5, 15}, model.baseX, 0f);
		assertArrayEquals(new float[] {6, -44}, model.baseY, 0f);
		assertArrayEquals(new float[] {-93, 7}, model.baseZ, 0f);
	}

	@Test
	public void frameMovesOnlyTheVerticesOfItsLabelGroup()
	{
		// Table: two steps, an origin step on label 0 and a move on label 1.
		ModelTable table = new ModelTable(0, new byte[] {2, 0, 1, 1, 1, 0, 1});
		// Frame: table id, step count, flags (origin with A, move with A, B, C), then signed
		// smarts (value + 64): origin 0, move (10, -20, 30).
		FrameSet2 frame = new FrameSet2(new byte[] {0, 0, 2, 1, 7, 64, 74, 44, 94}, table);
		Model3 model = model(new float[] {0, 100}, new float[] {0, 50}, new float[] {0, -20});
		// Vertex 0 is in label group 0 and vertex 1 in group 1, so the move step on label 1
		// reaches only the second vertex.
		model.vertexLabels = new int[][] {{0}, {1}};
		model.applyOps(frame, null, false);
		// Vertex 1 moves by (10, -20, 30): 100 to 110, 50 to 30 and -20 to 10, while vertex 0
		// stays at the origin.
		assertArrayEquals(new float[] {0, 110}, model.baseX, 0f);
		assertArrayEquals(new float[] {0, 30}, model.baseY, 0f);
		assertArrayEquals(new float[] {0, 10}, model.baseZ, 0f);
	}

	@Test
	public void aScratchThatSharedAlphasTakesTheNextModelsAlphasIntoItsOwnArray()
	{
		Model3 first = model(new float[] {0}, new float[] {0}, new float[] {0});
		first.faceCount = 2;
		first.faceAlphas = new byte[] {10, 20};
		Model3 second = model(new float[] {0}, new float[] {0}, new float[] {0});
		second.faceCount = 2;
		second.faceAlphas = new byte[] {30, 40};
		// The first copy is taken with true and the second with false. The first model's array
		// must still hold 10 and 20 after the second copy. Only two entries of the copy are
		// compared, since its array may be longer than the face count.
		Model3.copyForSequence(first, true);
		Model3 copy = Model3.copyForSequence(second, false);
		assertArrayEquals(new byte[] {10, 20}, first.faceAlphas);
		assertArrayEquals(new byte[] {30, 40}, Arrays.copyOf(copy.faceAlphas, 2));
	}
}
