package com.lanvitix.mobile.compat;

import java.util.Arrays;

import net.runelite.api.Client;
import net.runelite.api.Menu;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;

/**
 * Mouseover readback for the minimenu opcodes: the entry a left click would run, its native type
 * and how many operations the menu holds. While the input phase suppresses mouseover operations
 * (a drag, scroll or camera gesture) the menu reads as empty.
 */
public final class RuneLiteMinimenu {
    /** Native type of one menu entry, or -1 for an entry no native operation owns. */
    public interface Classifier { int type(MenuEntry entry); }

    public interface InputPhase { boolean suppress(); }

    private final Client client; private final Classifier classifier; private final InputPhase input;

    public RuneLiteMinimenu(Client client, Classifier classifier, InputPhase input) {
        if (client == null || classifier == null || input == null)
            throw new IllegalArgumentException("Actual client, classifier and input phase required");
        this.client = client; this.classifier = classifier; this.input = input;
    }

    /**
     * Entries other than Cancel, in menu order. The last one is the left-click entry.
     */
    private MenuEntry[] entries() {
        Menu menu = input.suppress() ? null : client.getMenu();
        MenuEntry[] entries = menu == null ? null : menu.getMenuEntries();
        if (entries == null) return new MenuEntry[0];
        // Copied, never written back: the array may be the client's own.
        MenuEntry[] kept = new MenuEntry[entries.length]; int count = 0;
        for (MenuEntry entry : entries) if (entry != null && entry.getType() != MenuAction.CANCEL) kept[count++] = entry;
        return Arrays.copyOf(kept, count);
    }

    public int type() { MenuEntry[] entries = entries(); return entries.length == 0 ? -1 : classifier.type(entries[entries.length - 1]); }

    /** Option and target of the left-click entry; two empty strings when there is none. */
    public String[] entry() {
        MenuEntry[] entries = entries();
        if (entries.length == 0) return new String[] {"", ""};
        MenuEntry top = entries[entries.length - 1];
        return new String[] {top.getOption() == null ? "" : top.getOption(), top.getTarget() == null ? "" : top.getTarget()};
    }

    public int operationCount() { return entries().length; }
}
