/*
 * Clipboard payload: getTransferData returns data for a flavor, or throws
 * UnsupportedFlavorException.
 */
package jvva.awt.datatransfer;

import java.io.IOException;

public interface Transferable {
    Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException;
    boolean isDataFlavorSupported(DataFlavor flavor);
}
