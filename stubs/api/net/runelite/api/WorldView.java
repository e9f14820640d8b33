// Stand-in for the API, written from this project's callers.
package net.runelite.api;

public interface WorldView
{
	int getId();
	boolean isTopLevel();
	Scene getScene();
	int getPlane();
	int getBaseX();
	int getBaseY();
	int getSizeX();
	int getSizeY();
	byte[][][] getTileSettings();
	IndexedObjectSet<? extends NPC> npcs();
	IndexedObjectSet<? extends Player> players();
	IndexedObjectSet<? extends WorldEntity> worldEntities();

	// Local coordinates of this view to those of the main world: unchanged unless an implementation moves the view.
	default Projection getMainWorldProjection()
	{
		return (x, y, z) -> new float[] {x, y, z};
	}
}
