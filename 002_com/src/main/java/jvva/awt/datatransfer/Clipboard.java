/*
 * Clipboard holding only the last Transferable set; the owner and requestor are ignored, and
 * contents are null until set.
 */
package jvva.awt.datatransfer;

public class Clipboard {
    public Clipboard(String name) {
        // the name is ignored
    }

    private Transferable contents;
    public void setContents(Transferable contents, ClipboardOwner owner) {
        this.contents = contents;
    }
    public Transferable getContents(Object requestor) {
        return contents;
    }
}
