/**
 * Throws on a null client, then passes the static map archive, group and file ids, each
 * constant-scaled, to ValueEntry.loadMapArchive.
 */
public interface ClientRefresher {
    static  void refreshClient(client gameClient, boolean loadNow) {
        if (gameClient == null) {
            // deliberately raises a NullPointerException
            gameClient.update();
        }

        ValueEntry.loadMapArchive(client.mapArchiveId * 1170014064, client.mapGroupId * 1134407508, client.mapFileId * 1865554487, loadNow, -889772609);
    }
}
