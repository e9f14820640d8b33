/*
 * Reads a length-prefixed byte container, which is either stored raw or expanded by one of two
 * decompressors. It also lays out UI components, first computing each one's size and then its
 * position inside a parent. resizeComponent must run before placeComponent, because placement
 * reads the width and height that resizing writes. Resizing can also set the client's active
 * component, update a text editor's range, call a scroll helper and queue an onResize script on
 * the client's event queue.
 */
package unnamed;

public final class Decompressor {
    int readOffset;
    int writeOffset;
    int lengthLimit;
    int totalSize;
    int flags;
    int positionX;
    int positionY;
    int width;
    int height;
    int scrollX;
    int scrollY;
    int viewWidth;
    int viewHeight;
    int cursorIndex;
    int markIndex;
    int blockSize;
    int checksum;
    int lastState;

    Decompressor() {
    }

    /**
     * The header is a compression byte followed by a length. Type 0 copies that many raw bytes,
     * type 1 hands the input to CacheGroup.copyBytes, and any other type is inflated as gzip. A
     * negative length, or a negative uncompressed length, throws RuntimeException.
     */
    static final byte[] decompress(byte[] input, int offset) {
        PacketBuffer2 buffer = new PacketBuffer2(input);
        int compression = buffer.readByteB();
        int length = buffer.readIntB();
        if (length < 0) {
            throw new RuntimeException();
        } else if (compression == 0) {
            byte[] output = new byte[length];
            buffer.readBytesB(output, 0, length);
            return output;
        } else {
            int uncompressedLength = buffer.readIntB();
            if (uncompressedLength < 0) {
                throw new RuntimeException();
            } else {
                byte[] output = new byte[uncompressedLength];
                if (compression == 1) {
                    CacheGroup.copyBytes(output, uncompressedLength, input, length, 9);
                } else {
                    // Archive.gzip is a single shared inflater, so concurrent callers are
                    // serialized on it.
                    synchronized (Archive.gzip) {
                        Archive.gzip.inflateGzipDefault(buffer, output);
                    }
                }

                return output;
            }
        }
    }

    /**
     * The guard must be above -443208861. Otherwise most branches throw IllegalStateException, and
     * width mode 2 returns without resizing. The old size is captured first so that the resize
     * notification fires only on a real change.
     */
    static void resizeComponent(ComponentDef component, int parentWidth, int parentHeight, boolean notify, int guard) {
        try {
            int oldWidth = component.width * -1805166981;
            int oldHeight = component.height * -2133353239;
            if (component.widthAlignment * -544905355 == 0) {
                component.width = component.rawWidth * -709351535;
            } else if (1 == component.widthAlignment * -544905355) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                component.width = (parentWidth - component.rawWidth * 1276950699) * -352773965;
            } else if (2 == component.widthAlignment * -544905355) {
                if (guard <= -443208861) {
                    return;
                }

                // Mode 2 treats the raw value as a share of 16384: a raw value of 8192 in a
                // 400-wide parent gives 8192 * 400 >> 14 = 200.
                component.width = (component.rawWidth * 1276950699 * parentWidth >> 14) * -352773965;
            }

            if (component.heightAlignment * 2121853591 == 0) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                component.height = component.rawHeight * -1109733021;
            } else if (component.heightAlignment * 2121853591 == 1) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                component.height = (parentHeight - component.rawHeight * 2112218907) * -1251804327;
            } else if (component.heightAlignment * 2121853591 == 2) {
                component.height = (component.rawHeight * 2112218907 * parentHeight >> 14) * -1251804327;
            }

            // The aspect modes run after both axes are sized, so each uses the freshly computed
            // other dimension. Width mode 4 reads the new height, and height mode 4 then reads
            // that new width.
            if (4 == component.widthAlignment * -544905355) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                component.width = component.aspectWidth * 1140797911 * (component.height * -2133353239) / (component.aspectHeight * 1061256913) * -352773965;
            }

            if (component.heightAlignment * 2121853591 == 4) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                component.height = component.aspectHeight * 1061256913 * (component.width * -1805166981) / (component.aspectWidth * 1140797911) * -1251804327;
            }

            if (1337 == component.contentType * 1644965835) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                client.activeComponent = component;
            }

            if (component.type * -985509085 == 12) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                ComponentDef.getTextEditor(component, 1065857997).setSelectionRange(component.width * -1805166981, component.height * -2133353239, -1753491469);
            }

            LanvitixMobileChatScroll.afterResize(component, oldHeight);
            if (notify) {
                if (guard <= -443208861) {
                    throw new IllegalStateException();
                }

                // The script is queued only when the width or height actually changed; if both are
                // unchanged, the method returns early.
                if (component.onResize != null && guard > -443208861) {
                    if (component.width * -1805166981 == oldWidth) {
                        if (guard <= -443208861) {
                            throw new IllegalStateException();
                        }

                        if (component.height * -2133353239 == oldHeight) {
                            return;
                        }
                    }

                    ScriptCall call = new ScriptCall();
                    call.source = component;
                    call.arguments = component.onResize;
                    client.eventQueue.add(call);
                }
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "jt.mg()");
        }
    }

    /**
     * Places the component inside a parent of the given size after resizeComponent. Alignment 0
     * keeps the raw offset, 1 centres the component and adds the offset, 2 measures the offset
     * from the far edge; 3 to 5 do the same with the offset taken as a share of the parent
     * (value / 16384), as resizeComponent's mode 2 does for sizes.
     */
    static void placeComponent(ComponentDef component, int parentWidth, int parentHeight, int guard) {
        component.x = placeAxis(component.xAlignment * 70757019, component.rawX * 861798047, parentWidth, component.width * -1805166981) * -1740853969;
        component.y = placeAxis(component.yAlignment * -712309907, component.rawY * -142438823, parentHeight, component.height * -2133353239) * -128354313;
    }

    /**
     * Alignments 3 to 5 first scale the offset by parentSize / 16384 and then fall back to modes 0
     * to 2. Example: alignment 4, offset 4096, parent 800 and size 200 scale the offset to 200,
     * then give (800 - 200) / 2 + 200 = 500.
     */
    static int placeAxis(int alignment, int offset, int parentSize, int size) {
        if (alignment >= 3) {
            offset = offset * parentSize >> 14;
            alignment -= 3;
        }
        return alignment == 1 ? (parentSize - size) / 2 + offset : alignment == 2 ? parentSize - size - offset : offset;
    }
}
