/*
 * Rotates local tile coordinates by a quarter-turn count and runs the widget-setting script
 * opcodes. The four rotate helpers first swap width and height when the low bit of packedOffset is
 * set, then choose a mapping from rotation & 3. executeScriptCommand picks a target component,
 * either by an id read from ScriptStack's int stack for opcodes 2000 and up or from one of two
 * shared component references below that. It then branches on the opcode, reads its arguments from
 * the shared int and string stacks, and writes component fields or drives the component's text
 * editor, container or model cache, usually ending with ModelRefresher.refreshComponent. It
 * returns 1 when a branch handled the opcode and 2 otherwise; some branches also touch
 * client.focusManager or client.continueWidget.
 */
package unnamed;

public class WidgetScriptRunner {
    static final String gameVariant = "oldschool";

    /**
     * Construction always throws an Error, so the class is reached only through its static
     * members.
     */
    WidgetScriptRunner() throws Throwable {
        throw new Error();
    }

    /**
     * Returns the rotated x of a footprint's origin tile. Quarter-turns 0 to 3 give localX,
     * localY, 7 - localX - (width - 1) and 7 - localY - (height - 1), using the possibly swapped
     * sizes.
     */
    public static int rotateTileX(int localX, int localY, int rotation, int width, int height, int packedOffset) {
        // An odd packedOffset swaps width and height before rotating, so a 2 by 3 footprint is
        // handled as 3 by 2. The swap only changes the reflected cases 2 and 3, because cases 0
        // and 1 ignore the sizes.
        if (1 == (packedOffset & 1)) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        // Masking keeps only the low two bits, so any int works as the turn count. A rotation of 5
        // acts as 1, and -1 acts as 3 because of two's complement.
        int r = rotation & 3;
        if (r == 0) {
            return localX;
        }
        if (1 == r) {
            return localY;
        }
        if (2 == r) {
            // The far edge is measured back from 7 so the whole footprint stays in range. For
            // example, localX 2 with width 3 gives 7 - 2 - 2 = 3, so the footprint covers x 3 to 5
            // instead of 2 to 4.
            return 7 - localX - (width - 1);
        }
        // Reached only when the masked turn count is 3. It reflects along the y axis using the
        // height, so localY 0 with height 1 gives 7.
        return 7 - localY - (height - 1);
    }

    /**
     * Companion to rotateTileX that returns the rotated y. Quarter-turns 0 to 3 give localY, 7 -
     * localX - (width - 1), 7 - localY - (height - 1) and localX, with the same width and height
     * swap on an odd packedOffset.
     */
    public static int rotateTileY(int localX, int localY, int rotation, int width, int height, int packedOffset) {
        if (1 == (packedOffset & 1)) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        int r = rotation & 3;
        if (r == 0) {
            return localY;
        }
        if (1 == r) {
            // One quarter-turn takes y from the reflected x. For example, localX 1 with width 2
            // gives 7 - 1 - 1 = 5.
            return 7 - localX - (width - 1);
        }
        if (2 == r) {
            return 7 - localY - (height - 1);
        }
        // The last quarter-turn returns localX unchanged, so four quarter-turns of the pair come
        // back to the start.
        return localX;
    }

    /**
     * Uses the same swap-then-mask steps. With rotation 2, a 1-wide footprint at localX 0 maps to
     * 7.
     */
    public static int rotateTileSizeX(int localX, int localY, int rotation, int width, int height, int packedOffset) {
        // The body matches rotateTileX step for step, so both methods return the same value for
        // the same arguments.
        if (1 == (packedOffset & 1)) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        int r = rotation & 3;
        if (r == 0) {
            return localX;
        }
        if (1 == r) {
            return localY;
        }
        if (2 == r) {
            return 7 - localX - (width - 1);
        }
        return 7 - localY - (height - 1);
    }

    /**
     * The body matches rotateTileY step for step, so both methods return the same value for the
     * same arguments, including the swap on an odd packedOffset.
     */
    public static int rotateTileSizeY(int localX, int localY, int rotation, int width, int height, int packedOffset) {
        if (1 == (packedOffset & 1)) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        int r = rotation & 3;
        if (r == 0) {
            return localY;
        }
        if (1 == r) {
            return 7 - localX - (width - 1);
        }
        if (2 == r) {
            return 7 - localY - (height - 1);
        }
        return localX;
    }

    // Runs a widget setter opcode; returns 2 when the opcode is not handled here.
    static int executeScriptCommand(int scriptCommand, ScriptDefinition script, boolean x, short y) {
        // Every RuntimeException raised by a handler, including the guard checks on y, leaves this
        // method wrapped by ErrorWrapper.
        try {
            int componentId;
            ModelCache2 key;
            ComponentDef w;
            int widget;
            // Opcodes of 2000 and above address a component by an id taken from the int stack.
            // Lower opcodes act on a shared component chosen by x.
            if (scriptCommand >= 2000) {
                if (y <= 2614) {
                    throw new IllegalStateException();
                }
                // Subtracting 1000 lets both ranges share the handlers below. For example, 2101
                // becomes 1101 and sets the colour of the component whose id was read here, while
                // 1101 sets the colour of the shared component.
                scriptCommand -= 1000;
                componentId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                // The component is looked up from the id through UserSettings.fontSprite.getModel.
                // The id is also kept in widget for the layout step of opcode 1120.
                w = UserSettings.fontSprite.getModel(componentId, (byte) -61);
                widget = componentId;
            } else {
                // With no id on the stack, x chooses between LinePath.component and
                // HuffmanCoder.sharedCache as the target.
                if (x) {
                    w = LinePath.component;
                } else {
                    w = HuffmanCoder.sharedCache;
                }
                // -1 marks that no id was read. Only opcode 1120 checks this value, to decide
                // whether to lay out the component's children.
                widget = -1;
            }
            if (scriptCommand == 1100) {
                // Two int arguments are read from consecutive stack slots after this adjustment.
                // The first sets the horizontal scroll and the second the vertical scroll.
                ScriptStack.intStackSize -= -2142649350;
                int scrollY = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                int scrollX = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
                // Components of type 12 are scrolled through their text editor. The component is
                // redrawn only when TextEditor.scrollTo reports that it scrolled, and no editor
                // means nothing happens.
                if (w.type * -985509085 == 12) {
                    if (y <= 2614) throw new IllegalStateException();
                    TextEditor editor = ComponentDef.getTextEditor(w, 383139979);
                    if (editor != null) {
                        if (y <= 2614) throw new IllegalStateException();
                        boolean scrolled = TextEditor.scrollTo(editor, scrollY, scrollX, 1306997674);
                        if (scrolled) {
                            if (y <= 2614) throw new IllegalStateException();
                            ModelRefresher.refreshComponent(w, -1501528801);
                        }
                    }
                } else {
                    // The upper clamp runs before the lower one. When the content is smaller than
                    // the component, the upper bound goes negative and the next check pins the
                    // scroll to 0. For example, a scroll width of 100 and a width of 150 give a
                    // bound of -50, which then becomes 0.
                    w.scrollX = scrollY * 1564898353;
                    if (w.scrollX * 127427793 > w.scrollWidth * -870665995 - w.width * -1805166981) {
                        w.scrollX = w.scrollWidth * -1924603163 - w.width * -1885779573;
                    }
                    if (w.scrollX * 127427793 < 0) {
                        if (y <= 2614) throw new IllegalStateException();
                        w.scrollX = 0;
                    }
                    // The vertical scroll follows the same order as the horizontal one: first
                    // clamp to the scroll height minus the height, then raise negative values to
                    // 0.
                    w.scrollY = scrollX * -380832947;
                    if (w.scrollY * 178093445 > w.scrollHeight * 944072121 - w.height * -2133353239) {
                        if (y <= 2614) throw new IllegalStateException();
                        w.scrollY = w.scrollHeight * 1616524197 - w.height * 284646677;
                    }
                    if (w.scrollY * 178093445 < 0) {
                        if (y <= 2614) throw new IllegalStateException();
                        w.scrollY = 0;
                    }
                    ModelRefresher.refreshComponent(w, 1523141940);
                }
                return 1;
            }
            if (scriptCommand == 1101) {
                if (y <= 2614) throw new IllegalStateException();
                // Each single-value setter reads one int slot at the adjusted stack size, stores
                // it in a field and redraws the component. Opcodes 1102 to 1127 mostly follow this
                // pattern.
                w.color = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 853957243;
                ModelRefresher.refreshComponent(w, 1624201333);
                return 1;
            }
            if (1102 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                // Only the value 1 counts as true here. Any other int, including 2 or -1, sets the
                // flag to false.
                w.isHidden = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                ModelRefresher.refreshComponent(w, 601137331);
                return 1;
            }
            if (scriptCommand == 1103) {
                if (y <= 2614) throw new IllegalStateException();
                w.transparencyTop = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * -468219321;
                ModelRefresher.refreshComponent(w, 1133822559);
                return 1;
            }
            if (1104 == scriptCommand) {
                w.lineWidth = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * -813203777;
                ModelRefresher.refreshComponent(w, 242488115);
                return 1;
            }
            if (1105 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.spriteId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * -1312312227;
                ModelRefresher.refreshComponent(w, 1865796177);
                return 1;
            }
            if (1106 == scriptCommand) {
                w.spriteAngle = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 136524879;
                ModelRefresher.refreshComponent(w, -1628204814);
                return 1;
            }
            if (1107 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.spriteTiling = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                ModelRefresher.refreshComponent(w, 729726920);
                return 1;
            }
            if (1108 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                // The model type is set to a fixed value before the model id, so the id is read as
                // a model of that kind.
                w.modelType = 1510375461;
                w.modelId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 1554705435;
                ModelRefresher.refreshComponent(w, 291011131);
                return 1;
            }
            if (scriptCommand == 1109) {
                if (y <= 2614) throw new IllegalStateException();
                // Six consecutive slots are read in a fixed order: x offset, y offset, the three
                // angles, then zoom. The script must have provided them in that order.
                ScriptStack.intStackSize -= -2132980754;
                w.modelOffsetX = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * -976848803;
                w.modelOffsetY = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] * 760162283;
                w.modelAngleX = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2] * -1363859139;
                w.modelAngleY = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3] * 187579239;
                w.modelAngleZ = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 4] * -2094660973;
                w.modelZoom = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 5] * -196391081;
                ModelRefresher.refreshComponent(w, 45419921);
                return 1;
            }
            if (scriptCommand == 1110) {
                if (y <= 2614) throw new IllegalStateException();
                int itemId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                // The animation changes only when the new id differs from the current one. The
                // frame index and frame cycle are then reset to 0 so playback starts at the first
                // frame, and repeating the same id neither restarts it nor redraws.
                if (itemId != w.sequenceId * 1530023549) {
                    if (y <= 2614) throw new IllegalStateException();
                    w.sequenceId = itemId * 463215317;
                    w.frameIndex = 0;
                    w.frameCycle = 0;
                    ModelRefresher.refreshComponent(w, -1538934988);
                }
                return 1;
            }
            if (1111 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.modelOrthog = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                ModelRefresher.refreshComponent(w, 266959393);
                return 1;
            }
            if (scriptCommand == 1112) {
                if (y <= 2614) throw new IllegalStateException();
                // The string argument is read from the string stack, which is separate from the
                // int stack, so this opcode leaves the int stack size unchanged.
                String text = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                if (12 == w.type * -985509085) {
                    TextEditor editor = ComponentDef.getTextEditor(w, 616791283);
                    if (editor != null) {
                        if (y <= 2614) throw new IllegalStateException();
                        // When the editor has a valid cursor, the new text goes through
                        // replaceText. Otherwise it is stored directly on the component, as it is
                        // when no editor exists.
                        if (editor.isCursorValid((byte) 0)) {
                            editor.replaceText(text, (byte) 1);
                        } else {
                            w.text = text;
                        }
                    } else {
                        w.text = text;
                    }
                    // Components of type 12 are always redrawn after a text set. Other types are
                    // redrawn only when the text actually changed.
                    ModelRefresher.refreshComponent(w, 1295726771);
                } else if (!text.equals(w.text)) {
                    if (y <= 2614) throw new IllegalStateException();
                    w.text = text;
                    ModelRefresher.refreshComponent(w, -166978335);
                }
                return 1;
            }
            if (scriptCommand == 1113) {
                if (y <= 2614) throw new IllegalStateException();
                // For a type 12 component, the editor's clearDirty call follows the font change,
                // and the redraw happens whatever the type.
                w.fontId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * -1592061279;
                if (w.type * -985509085 == 12) {
                    TextEditor editor = ComponentDef.getTextEditor(w, 1535004856);
                    if (editor != null) {
                        if (y <= 2614) throw new IllegalStateException();
                        editor.clearDirty((byte) 75);
                    }
                }
                ModelRefresher.refreshComponent(w, 358266377);
                return 1;
            }
            if (scriptCommand == 1114) {
                if (y <= 2614) throw new IllegalStateException();
                // The three argument slots are consumed before the type check, so a type 12
                // component with no editor still uses up its arguments.
                ScriptStack.intStackSize -= 1080993271;
                if (w.type * -985509085 == 12) {
                    TextEditor editor = ComponentDef.getTextEditor(w, 504241193);
                    if (editor != null) {
                        if (y <= 2614) throw new IllegalStateException();
                        // For type 12 the first two values select a range in the editor and the
                        // third sets the anchor. Other types take the same three values as x
                        // alignment, y alignment and line height.
                        editor.selectRange(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], 2092305030);
                        TextEditor.setAnchorStatic(editor, ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2], -499799565);
                    }
                } else {
                    w.textXAlignment = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * 325417305;
                    w.textYAlignment = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] * 1787746373;
                    w.textLineHeight = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2] * 756356927;
                }
                ModelRefresher.refreshComponent(w, 168319103);
                return 1;
            }
            if (1115 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.textShadowed = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                ModelRefresher.refreshComponent(w, -1800898601);
                return 1;
            }
            if (1116 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.outline = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 622168423;
                ModelRefresher.refreshComponent(w, -1237046721);
                return 1;
            }
            if (scriptCommand == 1117) {
                if (y <= 2614) throw new IllegalStateException();
                w.spriteShadow = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 1791420879;
                ModelRefresher.refreshComponent(w, -1201930281);
                return 1;
            }
            if (1118 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.spriteFlipV = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                ModelRefresher.refreshComponent(w, 641932873);
                return 1;
            }
            if (scriptCommand == 1119) {
                // Only the value 1 sets the flip. A true value also passes through the guard on y,
                // while a false value skips it.
                boolean alignCenter = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                if (alignCenter && y <= 2614) throw new IllegalStateException();
                w.spriteFlipH = alignCenter;
                ModelRefresher.refreshComponent(w, 1682005426);
                return 1;
            }
            if (scriptCommand == 1120) {
                ScriptStack.intStackSize -= -2142649350;
                // The two values set the scrollable width and height in that order.
                w.scrollWidth = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * 1026063197;
                w.scrollHeight = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] * 1091113097;
                ModelRefresher.refreshComponent(w, 1390557435);
                // Children are laid out only when the component was addressed by an id (opcodes
                // 2000 and up) and has type 0. The parent is taken from fontSprite.models at the
                // index widget >> 16.
                if (widget != -1 && w.type * -985509085 == 0) {
                    ComponentDef.layoutChildren(UserSettings.fontSprite.models[widget >> 16], w, false, (byte) 3);
                    return 1;
                }
                return 1;
            }
            if (scriptCommand == 1121) {
                if (y <= 2614) throw new IllegalStateException();
                // The script is sent with this widget's own id and argument, and continueWidget is
                // then pointed at it.
                CurveMath.sendInterfaceMessage(w.id * 171818037, w.index * -744024149, -2047482711);
                client.continueWidget = w;
                ModelRefresher.refreshComponent(w, -1939275570);
                return 1;
            }
            if (scriptCommand == 1122) {
                if (y <= 2614) throw new IllegalStateException();
                w.color2 = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 1810343243;
                ModelRefresher.refreshComponent(w, 1470571831);
                return 1;
            }
            if (scriptCommand == 1123) {
                if (y <= 2614) throw new IllegalStateException();
                w.activeColor = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 1139450223;
                ModelRefresher.refreshComponent(w, -395258083);
                return 1;
            }
            if (1124 == scriptCommand) {
                w.transparencyBot = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * -994713639;
                ModelRefresher.refreshComponent(w, -1527646285);
                return 1;
            }
            if (scriptCommand == 1125) {
                if (y <= 2614) throw new IllegalStateException();
                int type = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                // The int is matched against the Layer constants through findById. An id with no
                // match leaves fillMode unchanged and skips the redraw.
                Layer orientation = (Layer) AnimLoadThreadFactory.findById(Layer.values(), type, (byte) 1);
                if (orientation != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    w.fillMode = orientation;
                    ModelRefresher.refreshComponent(w, -108099343);
                }
                return 1;
            }
            if (1126 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.modelTransparency = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                return 1;
            }
            if (1127 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.flipped = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                return 1;
            }
            if (1129 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                w.name = (String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365];
                ModelRefresher.refreshComponent(w, -1903831219);
                return 1;
            }
            if (1130 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                // The string argument is passed together with an empty second string, the shared
                // URL request loader and the current user id.
                w.startLoad((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], "", PointState.urlRequestLoader, ClientState.userId);
                return 1;
            }
            if (scriptCommand == 1131) {
                ScriptStack.intStackSize -= -2142649350;
                // Two int slots give the new position, first value then second, as passed to
                // setPosition.
                w.setPosition(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) 113);
                return 1;
            }
            if (scriptCommand == 1132) {
                if (y <= 2614) throw new IllegalStateException();
                // Java evaluates arguments left to right, so the string stack is adjusted before
                // the int stack. The string comes from the string stack and the int from the int
                // stack.
                w.setAttribute((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], -163677649);
                return 1;
            }
            if (scriptCommand == 1133) {
                // The argument slot is consumed even when the component has no model cache. In
                // that case the value is dropped and no redraw happens. Opcodes 1134 and 1136
                // follow the same rule for the other sizes.
                ScriptStack.intStackSize -= -1071324675;
                key = w.getModelCache(531103348);
                if (key != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    key.sizeX = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * 1820242545;
                    ModelRefresher.refreshComponent(w, 892314053);
                }
                return 1;
            }
            if (scriptCommand == 1134) {
                ScriptStack.intStackSize -= -1071324675;
                key = w.getModelCache(1881732403);
                if (key != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    key.sizeY = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * 1723236865;
                    ModelRefresher.refreshComponent(w, -1764631978);
                }
                return 1;
            }
            if (scriptCommand == 1135) {
                // The string is consumed first. The tooltip is stored only when the component has
                // a text editor, so for other components the string is discarded.
                ScriptStack.stringStackSize -= 255965491;
                if (ComponentDef.getTextEditor(w, -105064451) != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    w.tooltip = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
                }
                return 1;
            }
            if (1136 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                key = w.getModelCache(1582963184);
                if (key != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    key.sizeZ = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * 1475072657;
                    ModelRefresher.refreshComponent(w, -58624493);
                }
                return 1;
            }
            if (1137 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, 691175472);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    // The editor reports whether the row count changed, and the component is
                    // redrawn only in that case. Opcodes 1138 and 1139 use the same
                    // changed-then-redraw rule.
                    boolean valueChanged = editor.setRowCount(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], -1797318116);
                    if (valueChanged) {
                        ModelRefresher.refreshComponent(w, -1297585948);
                    }
                }
                return 1;
            }
            if (scriptCommand == 1138) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, 829647615);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    boolean valueChanged = editor.scrollByLines(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], -616747997);
                    if (valueChanged) {
                        ModelRefresher.refreshComponent(w, -1434479070);
                    }
                }
                return 1;
            }
            if (1139 == scriptCommand) {
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, 893458313);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    boolean valueChanged = editor.setTabWidth(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], 1239557663);
                    if (valueChanged) {
                        if (y <= 2614) throw new IllegalStateException();
                        ModelRefresher.refreshComponent(w, -341281758);
                    }
                }
                return 1;
            }
            if (1140 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                boolean flag = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                // Any current focus target is released before the editor is looked up. If the
                // component has no editor, or the change is refused, focus stays released rather
                // than going back to the old target.
                client.focusManager.releaseTarget(-1216868293);
                TextEditor editor = ComponentDef.getTextEditor(w, 1340142487);
                if (editor != null) {
                    boolean valueChanged = editor.setFocused(flag, (byte) 1);
                    if (valueChanged) {
                        // Focus moves to this component only when focusing was requested and the
                        // editor accepted the change. Unfocusing just redraws the component.
                        if (flag) {
                            if (y <= 2614) throw new IllegalStateException();
                            client.focusManager.replaceTarget(w, 2135949002);
                        }
                        ModelRefresher.refreshComponent(w, 1262788054);
                    }
                }
                return 1;
            }
            if (1141 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                boolean enabled = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1;
                // Disabling releases focus only when this component is the current target, so
                // disabling a component without focus leaves other focus alone.
                if (!enabled) {
                    if (y <= 2614) throw new IllegalStateException();
                    if (client.focusManager.getTargetChecked(-387080519) == w) {
                        if (y <= 2614) throw new IllegalStateException();
                        client.focusManager.releaseTarget(-362789275);
                        ModelRefresher.refreshComponent(w, -427765087);
                    }
                }
                TextEditor editor = ComponentDef.getTextEditor(w, 850090633);
                if (editor != null) {
                    // The editable state is applied to the editor whether or not focus was
                    // released above.
                    TextEditor.applyEditable(editor, enabled, 2100731413);
                }
                return 1;
            }
            if (1142 == scriptCommand) {
                ScriptStack.intStackSize -= -2142649350;
                TextEditor editor = ComponentDef.getTextEditor(w, 359662853);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    // The two consecutive slots give both ends of the cursor range, in stack
                    // order.
                    boolean valueChanged = editor.setCursor(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], 2099289009);
                    if (valueChanged) {
                        if (y <= 2614) throw new IllegalStateException();
                        ModelRefresher.refreshComponent(w, 759574912);
                    }
                }
                return 1;
            }
            if (scriptCommand == 1143) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, 1501466643);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    // The same slot is passed as both ends, so the selection collapses to one
                    // position. For example, the value 4 gives the range 4 to 4.
                    boolean valueChanged = editor.setCursor(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], 314511527);
                    if (valueChanged) {
                        ModelRefresher.refreshComponent(w, -630517338);
                    }
                }
                return 1;
            }
            if (1144 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, -575114776);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    // The value is handed to the editor and the component is redrawn. No changed
                    // flag is checked, unlike opcodes 1137 to 1139.
                    editor.setLineLimitB(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], -1148713934);
                    ModelRefresher.refreshComponent(w, -320735316);
                }
                return 1;
            }
            if (1145 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, 937968288);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    editor.setSelectionStart(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], (byte) 118);
                }
                return 1;
            }
            if (scriptCommand == 1146) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, -635775479);
                if (editor != null) {
                    // The argument slot is consumed before the editor check, so a component with
                    // no editor drops the value without an error.
                    editor.setIndentChecked(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], -1834016315);
                }
                return 1;
            }
            if (1147 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -1071324675;
                TextEditor editor = ComponentDef.getTextEditor(w, 1523008469);
                if (editor != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    editor.setSelectionAnchorChecked(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], (byte) -32);
                    ModelRefresher.refreshComponent(w, -1111487622);
                }
                return 1;
            }
            if (scriptCommand == 1148) {
                if (y <= 2614) throw new IllegalStateException();
                // Both int slots are consumed even when the component has no container, so the
                // stack stays balanced for the script.
                ScriptStack.intStackSize -= -2142649350;
                ArrayContainer holder = w.getContainer(-1847766202);
                if (holder != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    holder.setRange(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], (byte) 57);
                }
                return 1;
            }
            if (scriptCommand == 1149) {
                if (y <= 2614) throw new IllegalStateException();
                ScriptStack.intStackSize -= -2142649350;
                ArrayContainer holder = w.getContainer(-267088598);
                if (holder != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    // The cast keeps only the low 16 bits of the first value. For example, 65601
                    // becomes 65, which is 'A', and the second value is passed unchanged.
                    holder.setChar((char) ScriptStack.intStack[ScriptStack.intStackSize * -1023999147], ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1], -673491557);
                }
                return 1;
            }
            if (scriptCommand == 1150) {
                if (y <= 2614) throw new IllegalStateException();
                // The string argument becomes the component's source and is loaded through the
                // shared URL request loader.
                w.setSource((String) ScriptStack.stringStack[(ScriptStack.stringStackSize -= 255965491) * -486479365], PointState.urlRequestLoader, -1758200814);
                return 1;
            }
            if (1151 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                // Three consecutive string slots are read: the source, then two further arguments
                // handed on to startLoadAll.
                ScriptStack.stringStackSize -= 767896473;
                String source = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365];
                String secondArgument = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 1];
                String thirdArgument = (String) ScriptStack.stringStack[ScriptStack.stringStackSize * -486479365 + 2];
                long userId = ClientState.userId;
                long hash = ClientState.userHash;
                String deviceId = DeviceIdentity.getDefaultStore(799903470).getDeviceId(DeviceIdentity.getDefaultStore(799903470).deviceSeed * 1028583515, -2060155674);
                // Each placeholder is replaced only when its value is known. User id and hash must
                // not be -1, and the device id must be non-empty, otherwise the placeholder text
                // stays in the source.
                if (-1 != userId) {
                    if (y <= 2614) throw new IllegalStateException();
                    source = source.replaceAll("%userid%", Long.toString(userId));
                }
                if (hash != -1) {
                    if (y <= 2614) throw new IllegalStateException();
                    source = source.replaceAll("%userhash%", Long.toString(hash));
                }
                if (!deviceId.isEmpty()) {
                    source = source.replaceAll("%deviceid%", deviceId);
                }
                // The hash is passed as text even when it is -1, so the callee then receives "-1".
                // The device id is passed even when it is empty.
                w.startLoadAll(source, secondArgument, thirdArgument, deviceId, Long.toString(hash), PointState.urlRequestLoader, 1347352354);
                return 1;
            }
            if (1152 == scriptCommand) {
                if (y <= 2614) throw new IllegalStateException();
                // The check requires a component of type 11. Any other type throws, and the catch
                // below wraps that exception.
                if (w.type * -985509085 != 11) {
                    throw new RuntimeException();
                }
                if (y <= 2614) throw new IllegalStateException();
                ResourceLoader2 remote = w.resourceLoader;
                int success = 0;
                if (remote != null) {
                    if (y <= 2614) throw new IllegalStateException();
                    // success becomes 1 only when a resource loader exists, it has data, and its
                    // label matches the default config through CacheA.matches. Any failed step
                    // leaves it at 0.
                    if (remote.hasDataChecked(-340483143)) {
                        if (y <= 2614) throw new IllegalStateException();
                        if (CacheA.matches(ConfigFactory.getDefaultConfig(1771977496), remote.getLabel((byte) -14), -2070695575)) {
                            if (y <= 2614) throw new IllegalStateException();
                            success = 1;
                        }
                    }
                }
                // The stack size is adjusted here and the 0 or 1 result is written into the slot
                // derived from it. This returns the check's result to the script on the int stack.
                int slot = (ScriptStack.intStackSize -= 1071324675) * -1023999147 - 1;
                if (success != 0 && y <= 2614) throw new IllegalStateException();
                ScriptStack.intStack[slot] = success;
                return 1;
            }
            // Unknown opcodes, including ones in the 2000 range, reach this return. In the 2000
            // range the component id has already been read from the stack before returning.
            return 2;
        } catch (RuntimeException e) {
            // The wrapper attaches a fixed tag to the exception. This covers a bad opcode
            // argument, a null component or the guard checks, so callers see a single exception
            // type.
            throw ErrorWrapper.wrap(e, new StringBuilder().append("nc.ar(").append(')').toString());
        }
    }
}
