/*
 * Callback taking a clipboard and the contents whose ownership was lost.
 */
package jvva.awt.datatransfer;

public interface ClipboardOwner {
    void lostOwnership(Clipboard clipboard, Transferable contents);
}
