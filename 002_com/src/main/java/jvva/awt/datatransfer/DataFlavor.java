package jvva.awt.datatransfer;

/**
 * Names a kind of transferable data. Only plain text is used, and flavors compare by identity.
 */
public class DataFlavor {
    public static final DataFlavor stringFlavor = new DataFlavor("Unicode String");

    private final String humanPresentableName;

    private DataFlavor(String humanPresentableName) {
        this.humanPresentableName = humanPresentableName;
    }

    public String getHumanPresentableName() {
        return humanPresentableName;
    }
}
