/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvitix.mobile;

public final class AndroidGameClientBootstrap$DirectInputBridge$$ExternalSyntheticBackport0
{
}
