/**
 * Static helpers: one tests whether any bit of a flag's mask is set in an int, the other
 * overwrites an entity's detail value.
 */
public abstract class FlagUtil {
    FlagUtil() throws Throwable {
        throw new Error();
    }

    public static boolean hasFlag(int flags, BitFlag flag) {
        return (flags & flag.getScale((byte) 82)) != 0;
    }

    public static void resetFields(Entity entity) {
        if (entity == null) {
            entity.refresh();
        }

        entity.details.value = -1396955417;
    }
}
