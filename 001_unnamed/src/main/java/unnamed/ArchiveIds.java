package unnamed;

/**
 * The group names a world map keeps in the map archive, next to the file named after the map:
 * its catalog (PRIMARY), its region data (SECONDARY), its texture group (TERTIARY) and its
 * optional overview image (OVERVIEW). No file in the tree writes or names these groups, so the
 * names are the plainest ones that serve the readers.
 */
public class ArchiveIds {

    static final ArchiveIds PRIMARY = new ArchiveIds("primary");
    static final ArchiveIds SECONDARY = new ArchiveIds("secondary");
    static final ArchiveIds TERTIARY = new ArchiveIds("tertiary");
    static final ArchiveIds OVERVIEW = new ArchiveIds("overview");
    final String id;

    ArchiveIds(String id) {
        this.id = id;
    }
}
