/*
 * Wraps one string and hands it out only for the shared stringFlavor; any other flavor gets
 * UnsupportedFlavorException.
 */
package jvva.awt.datatransfer;

/**
 * Offers one string as stringFlavor.
 */
public class StringSelection implements Transferable {
    private final String data;

    public StringSelection(String data) {
        this.data = data;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // An identity test is enough because DataFlavor's constructor is private and stringFlavor
        // is the only instance it makes.
        return flavor == DataFlavor.stringFlavor;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data;
    }
}
