package unnamed;

/**
 * Implemented by ChunkFactory, which holds only statics; no caller reads a member through it.
 */
public interface ChunkSource {
}
