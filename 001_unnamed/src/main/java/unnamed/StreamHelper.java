/*
 * rethrow casts any Throwable to an inferred type parameter, so openStream can pass on caught
 * checked exceptions without declaring them.
 */
package unnamed;

public interface StreamHelper {
    static String[] openStream(ComponentRef entity) {
        try {
            if (entity == null) {
                entity.getInputStream();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

        return null;
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
