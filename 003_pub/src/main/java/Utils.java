/**
 * Holds static helpers and can never be created. installHook stores an archive in
 * TextDefinition.archive. removeEntity takes a region out of an EntityRegistry.
 */
public class Utils {

	public static final int	BYTE_WIDTH		= 8;
	public static final int	SHORT_LIMIT		= 15;
	static final long		UINT_MASK		= 4294967295L;
	public static final int	ALIGN			= 4;
	public static final int	PAD_SIZE		= 10;
	public static final int	HEADER_SIZE		= 14;
	static String			label;

	/**
	 * Throws at once, so the class is used only through its static members.
	 */
	Utils() throws Throwable {
		throw new Error();
	}

	public static void installHook(Archive2 archive, int dummy) {
		try {
			TextDefinition.archive = archive;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "py.ap(" + ')');
		}
	}

	public static void removeEntity(EntityRegistry registry, Region region) {
		if (registry == null) {
			registry.buildDefaultRequest();
		}

		// A null region does nothing. Otherwise its key, which is its id times a constant, is
		// removed from both maps, its state is reset, it is unlinked from its list and the
		// registry count is lowered by a scaled step.
		if (region != null) {
			registry.zoneMap.remove(Integer.valueOf(-139155621 * region.id));
			registry.stateMap.remove(Integer.valueOf(-139155621 * region.id));
			region.getState(886649248).reset();
			StartSongTask.unlinkNode(region);
			registry.entityCount -= 926831649;

		}
	}

}
