/*
 * Supplies threads for a MidiSynthesizer owner. Every builder returns a new, unstarted Thread with
 * the same fixed name, and createThread falls back to building the thread directly when it is
 * given no factory. executeStringOp handles script opcodes 1800 to 1802 against one of two shared
 * components, reading operands from and writing results to ScriptStack's int and string stacks. It
 * returns 1 when it handles the opcode and 2 when it does not.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

class WavThreadFactory implements ThreadFactory {
   final static int STACK_SIZE = 25;
   public static final int MIN_PRIORITY = 3;
   static int secondPort;
   static WorldMapManager worldMap;
    final MidiSynthesizer owner;

   WavThreadFactory(MidiSynthesizer owner) {
      this.owner = owner;
   }

    @Override
    public Thread newThread(Runnable task) {
        try {
            return new Thread(task, "OSRS WAV Load");
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nl.newThread()");
        }
    }

    public Thread makeThread(Runnable task) {
        return new Thread(task, "OSRS WAV Load");
    }

    /**
     * Despite the name this does not call start(), so the caller must start the returned thread.
     */
    public Thread startThread(Runnable task) {
        return new Thread(task, "OSRS WAV Load");
    }

    /**
     * A null factory still yields an equivalent thread with the same name.
     */
    public static Thread createThread(WavThreadFactory factory, Runnable task) {
        return factory != null ? factory.buildThread(task) : new Thread(task, "OSRS WAV Load");
    }

    public Thread buildThread(Runnable task) {
        return new Thread(task, "OSRS WAV Load");
    }

    static int executeStringOp(int opcode, ScriptDefinition context, boolean local, int check) {
        try {
            ComponentDef component;
            // local selects LinePath.component, otherwise the shared HuffmanCoder cache is used as
            // the component.
            if (local) {
                if (check == 691202777) {
                    throw new IllegalStateException();
                }
                component = LinePath.component;
            } else {
                component = HuffmanCoder.sharedCache;
            }

            if (opcode != 1800) {
                if (1801 == opcode) {
                    if (check == 691202777) {
                        throw new IllegalStateException();
                    }
                    // Takes the int stack's top entry as a 1-based action number. For example, 1
                    // becomes index 0. Only the upper bound is checked below.
                    int index = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] - 1;
                    if (null != component.actions) {
                        if (check == 691202777) {
                            throw new IllegalStateException();
                        }
                        if (index < component.actions.length) {
                            if (check == 691202777) {
                                throw new IllegalStateException();
                            }
                            if (null != component.actions[index]) {
                                ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = component.actions[index];
                                return 1;
                            }
                            if (check == 691202777) {
                                throw new IllegalStateException();
                            }
                        }
                    }
                    // A missing actions array, an index past the end, or an empty slot all push
                    // "". This way each call pushes exactly one string.
                    ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";

                    return 1;
                } else if (opcode == 1802) {
                    if (check == 691202777) {
                        throw new IllegalStateException();
                    }
                    // A null text pushes "" so the string stack still grows by one.
                    if (null == component.text) {
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = "";
                    } else {
                        ScriptStack.stringStack[(ScriptStack.stringStackSize += 255965491) * -486479365 - 1] = component.text;
                    }

                    return 1;
                } else {
                    // 2 tells the caller this handler did not recognise the opcode and left both
                    // stacks untouched.
                    return 2;
                }
            } else {
                if (check == 691202777) {
                    throw new IllegalStateException();
                }
                // Writes to the int stack the slot extracted from the component's computed flags.
                ScriptStack.intStack[(ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1] = ParamMapUtils.extractSlot(Projection2.computeEntityFlags(component, 1213224984), 1922808815);
                return 1;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nl.ab()");
        }
    }
}
