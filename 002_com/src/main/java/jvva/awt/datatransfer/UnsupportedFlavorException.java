/*
 * Checked exception whose message is the flavor's human-presentable name, or null for a null
 * flavor.
 */
package jvva.awt.datatransfer;

public class UnsupportedFlavorException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnsupportedFlavorException(DataFlavor flavor) {
        super(flavor == null ? null : flavor.getHumanPresentableName());
    }
}
