/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.lanvitix.mobile.minimap;

public final class NativeMinimapZoom$$ExternalSyntheticBackport0 {
}
