package unnamed;

/**
 * The holder of the animation stores, written from Priority.defaultKind (003
 * DeviceService.getSpotArchives: SpotArchives.instance), the tree gives no other use. Its archives
 * are statics beside AnimationSequence2's other stores, so it keeps only its shared instance.
 */
public class AnimStoreHolder {
	static final AnimStoreHolder DEFAULT = new AnimStoreHolder();
}
