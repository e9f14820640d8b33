/**
 * Orders SortEntry objects by scaled yPos: descending by default, ascending when reversed is set.
 * Any pair where either entry's scaled worldId is zero goes to compareFallback. compare,
 * compareByOrder and compareByOrderAlt all route through compareFields, while compareByIndex and
 * compareByIndexAlt apply the same rule directly. The class also holds a static script-opcode
 * handler that reads ScriptEngine's integer stack. That handler records WidgetRect results, sends
 * a script packet or queues a ScriptMessage.
 */
public class PriorityComparator extends EntryComparator {
    static int counter;
    /**
     * When false, larger scaled yPos sorts first; when true, smaller sorts first.
     */
    final boolean reversed;

    public PriorityComparator(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Returns 1 when an opcode is handled, 0 when the chosen widget has no script, and 2 for
     * opcodes outside 1927-1928 and 2927-2929. Any RuntimeException, including the guard failures,
     * is rewrapped by ErrorReporter.wrap.
     */
    static int executeScript(int opcode, Script script, boolean flag, int salt) {
        try {
            RuntimeException e;
            // Every opcode except 1927 needs salt below -714035305, or an IllegalStateException is
            // thrown.
            if (opcode != 1927) {
                if (salt >= -714035305) {
                    throw new IllegalStateException();
                }
                if (opcode != 2927) {
                    if (1928 == opcode) {
                        if (salt >= -714035305) {
                            throw new IllegalStateException();
                        }
                        Widget widget;
                        // flag selects AltWidgetContext's widget instead of WidgetContext's.
                        if (flag) {
                            if (salt >= -714035305) {
                                throw new IllegalStateException();
                            }
                            widget = AltWidgetContext.widget;
                        } else {
                            widget = WidgetContext.widget;
                        }
                        // Moves intSp and reads the count at the new position. Only counts 1 to 10
                        // are accepted; anything else ends in an exception.
                        int count = ScriptEngine.intStack[(ScriptEngine.intSp -= -1071324675) * -1023999147];
                        if (count >= 1) {
                            if (count <= 10) {
                                // The rect takes the widget's own scaled position and id, not
                                // stack values.
                                WidgetRect rect = new WidgetRect(count, widget.posX * 171818037, widget.posY * -744024149, widget.widgetId * -876976075);
                                ScriptEngine.resultList.add(rect);
                                return 1;
                            }
                            if (salt >= -714035305) {
                                e = new IllegalStateException();
                                throw e;
                            }
                        }
                        throw new RuntimeException();
                    }
                    if (2928 == opcode) {
                        // Reads x, y and count from three consecutive slots at the moved stack
                        // pointer. count must be 1 to 10, and the child widget at x,y in
                        // Resources.fontSprite must exist.
                        ScriptEngine.intSp -= 1080993271;
                        int x = ScriptEngine.intStack[ScriptEngine.intSp * -1023999147];
                        int y = ScriptEngine.intStack[ScriptEngine.intSp * -1023999147 + 1];
                        int count = ScriptEngine.intStack[ScriptEngine.intSp * -1023999147 + 2];
                        if (count < 1 || count > 10) {
                            throw new RuntimeException();
                        }
                        Widget widget = WidgetLookup.getDefinitionChild(Resources.fontSprite, x, y, (byte) 77);
                        if (widget == null) {
                            throw new RuntimeException();
                        }
                        WidgetRect rect = new WidgetRect(count, x, y, widget.widgetId * -876976075);
                        ScriptEngine.resultList.add(rect);
                        return 1;
                    }
                    if (opcode == 2929) {
                        if (salt >= -714035305) {
                            throw new IllegalStateException();
                        }
                        // Arguments are built before the stack is read. The id, x and y slots then
                        // locate a child widget, which must exist before sendScriptPacket is
                        // called.
                        Object[] args = ScriptArgs.buildArgs(1391144491);
                        ScriptEngine.intSp -= 1080993271;
                        int id = ScriptEngine.intStack[ScriptEngine.intSp * -1023999147];
                        int x = ScriptEngine.intStack[ScriptEngine.intSp * -1023999147 + 1];
                        int y = ScriptEngine.intStack[ScriptEngine.intSp * -1023999147 + 2];
                        Widget widget = WidgetLookup.getDefinitionChild(Resources.fontSprite, x, y, (byte) 71);
                        if (widget == null) {
                            throw new RuntimeException();
                        }
                        if (salt >= -714035305) {
                            throw new IllegalStateException();
                        }
                        PacketSender.sendScriptPacket(x, y, widget.widgetId * -876976075, id, args, (byte) 8);
                        return 1;
                    }
                    // Any other opcode returns 2 without touching the stack.
                    return 2;
                }
                if (salt >= -714035305) {
                    throw new IllegalStateException();
                }
            }
            // A script is queued only while scaled activeCount is below 10; otherwise a
            // RuntimeException follows.
            if (ScriptEngine.activeCount * 260629727 < 10) {
                Widget widget;
                // Only opcode 2927 arrives here at 2000 or above, and it takes the widget id from
                // the stack. Opcode 1927 uses the context widget chosen by flag.
                if (opcode >= 2000) {
                    if (salt >= -714035305) {
                        throw new IllegalStateException();
                    }
                    widget = Resources.fontSprite.getWidget(ScriptEngine.intStack[(ScriptEngine.intSp -= -1071324675) * -1023999147], (byte) -86);
                } else if (flag) {
                    if (salt >= -714035305) {
                        throw new IllegalStateException();
                    }
                    widget = AltWidgetContext.widget;
                } else {
                    widget = WidgetContext.widget;
                }
                if (widget.script == null) {
                    return 0;
                }
                ScriptMessage message = new ScriptMessage();
                message.widget = widget;
                message.script = widget.script;
                message.argument = ScriptEngine.activeCount * 1797263853 - 855689549;
                MessageQueues.enqueue(client.messageQueue, message);
                return 1;
            }
            if (salt >= -714035305) {
                throw new IllegalStateException();
            }
            e = new RuntimeException();
            throw e;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("eb.aq(").append(')').toString());
        }
    }

    /**
     * For a non-null socket nothing is called and the result is false.
     */
    public static boolean supportsProtocols(SecureSocket socket) {
        if (socket == null) {
            socket.getSupportedProtocols();
        }
        return false;

    }

    /**
     * Same ordering as compare.
     */
    public int compareByOrder(Object o, Object o1) {
        return compareFields((SortEntry) o, (SortEntry) o1, -1116550574);
    }

    /**
     * Same rule as compareFields without the salt check. With both worldIds non-zero and reversed
     * false, scaled yPos 3 and 7 give 7 - 3 = 4, so first sorts after second.
     */
    int compareByIndex(SortEntry first, SortEntry second) {
        if ((first.worldId * -654684761 == 0) || (second.worldId * -654684761 == 0)) {
            return compareFallback(first, second, -2039332948);
        }
        if (reversed) {
            return first.yPos * -1974840189 - second.yPos * -1974840189;
        }
        return second.yPos * -1974840189 - first.yPos * -1974840189;
    }

    public int compareByOrderAlt(Object o, Object o1) {
        return compareFields((SortEntry) o, (SortEntry) o1, -349188965);
    }

    /**
     * Identical to compareByIndex.
     */
    int compareByIndexAlt(SortEntry first, SortEntry second) {
        if ((first.worldId * -654684761 == 0) || (second.worldId * -654684761 == 0)) {
            return compareFallback(first, second, -1562371310);
        }
        if (reversed) {
            return first.yPos * -1974840189 - second.yPos * -1974840189;
        }
        return second.yPos * -1974840189 - first.yPos * -1974840189;
    }

    /**
     * When both worldIds are non-zero, salt must exceed -1437183789 or an IllegalStateException is
     * thrown. compare, compareByOrder and compareByOrderAlt each pass a larger value.
     */
    int compareFields(SortEntry first, SortEntry second, int salt) {
        try {
            if (first.worldId * -654684761 != 0) {
                if (salt <= -1437183789) {
                    throw new IllegalStateException();
                }
                if (second.worldId * -654684761 != 0) {
                    IllegalStateException e;
                    if (salt > -1437183789) {
                        int result;
                        if (!reversed) {
                            result = second.yPos * -1974840189 - first.yPos * -1974840189;
                            return result;
                        }
                        if (salt > -1437183789) {
                            result = first.yPos * -1974840189 - second.yPos * -1974840189;
                            return result;
                        }
                        e = new IllegalStateException();
                    } else {
                        e = new IllegalStateException();
                    }
                    throw e;
                }
            }
            // Reached when either entry's scaled worldId is zero.
            return compareFallback(first, second, -1917332522);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("eb.ap(").append(')').toString());
        }
    }

    /**
     * A ClassCastException from non-SortEntry arguments is also a RuntimeException, so it is
     * wrapped like the rest.
     */
    @Override
    public int compare(Object o, Object o1) {
        try {
            return compareFields((SortEntry) o, (SortEntry) o1, 1995010597);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("eb.compare(").append(')').toString());
        }
    }
}
