/*
 * Tracks one focused ComponentDef in `target` and routes key codes and typed characters to that
 * component's TextEditor and ArrayContainer. Attaching a component first releases the old one. If
 * the new component's script frame was not focused and it has `localsD` arguments, a ScriptCall is
 * added to the client list, and then the frame is marked focused. Releasing clears `target` and,
 * if the frame was focused, adds the same kind of call, then marks the frame unfocused. Codes 81
 * and 82 set `flagQ` and `flagR` on press and clear them on release; the flags change what each
 * editing code does in `dispatchKeyCode`.
 */
package unnamed;

public class KeyInputHandler implements InputPredicate {

    static final int SIZE_FLAG = 2;
    static final int POLL_LIMIT = 55;
    /**
     * The single component that receives input. While it is null, every key, range and char method
     * returns false before touching a container or editor. `matchesCode` and `acceptPair` still
     * clear the flags, because they never read this field.
     */
    ComponentDef target = null;
    /**
     * Set by `acceptCode` or `acceptRange` when the container accepts code 82, and cleared when
     * `matchesCode` or `acceptPair` gets 82. In `dispatchKeyCode` it gates codes 48, 65, 66 and
     * 67. For codes 85 to 105 it chooses which of two editor operations runs.
     */
    boolean flagR = false;
    /**
     * Set by code 81 and cleared by the same release path as `flagR`. Most selection operations
     * for codes 96 to 105 receive it as their boolean argument. Code 84 also reads it to decide
     * whether to insert a newline instead of running the script.
     */
    boolean flagQ = false;

    public ComponentDef getTarget() {
        return target;
    }

    /**
     * The int argument is never read. The method returns the same field as `getTarget` and
     * `peekTarget`, and only the error tag on the wrap differs.
     */
    public ComponentDef getTargetChecked(int dummy) {
        try {
            return target;
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.ag()");
        }
    }

    public ComponentDef peekTarget() {
        return target;
    }

    public void replaceTarget(ComponentDef replacement, int salt) {
        try {
            // Swap the focused component to a replacement, releasing any previous target and
            // running the replacement's script if its state was not yet enabled.
            if (replacement != null) {
                // Only this first salt test decides the outcome. At or below 2086850911, the
                // method returns before touching `target`, so nothing changes. Above it, every
                // later salt comparison in this branch is false, so none of them throws or
                // returns.
                if (salt > 2086850911) {
                    if (target != replacement) {
                        if (salt <= 2086850911) {
                            throw new IllegalStateException();
                        }
                        // Release must come before the assignment. `releaseTarget` reads
                        // `this.target`, so assigning first would unfocus the new component and
                        // leave the old one's frame focused with no release call queued for it.
                        releaseTarget(-415344306);
                        target = replacement;
                    }
                } else {
                    return;
                }
                // This runs even when `replacement` was already the target, so attaching the same
                // component again still reaches `setFocused(true)`. The ScriptCall is only queued
                // when the frame reports that it is not yet focused.
                ScriptState2 script = replacement.getScriptState(1664094290);
                if (script != null) {
                    if (salt <= 2086850911) {
                        throw new IllegalStateException();
                    }
                    if (!script.frame.isFocusedChecked(1285481850)) {
                        if (salt <= 2086850911) {
                            throw new IllegalStateException();
                        }
                        if (script.localsD != null) {
                            if (salt <= 2086850911) {
                                return;
                            }
                            // The call records `replacement` as its source and `localsD` as its
                            // arguments. It is then added to the collection returned by
                            // `DefinitionLoader.getClient`. The same `localsD` arguments are used
                            // when focus is lost, in the release methods.
                            ScriptCall call = new ScriptCall();
                            call.storeSource(replacement, -1605970309);
                            call.setArgumentsChecked(script.localsD, (byte) 75);
                            (DefinitionLoader.getClient(-1666467891)).add(call);
                        }
                    }
                    // Runs whether or not a call was queued. A second attach of an already-focused
                    // component therefore queues nothing and leaves the frame focused.
                    script.frame.setFocused(true, (byte) 1);
                }
            } else {
                // A null replacement acts as a plain release of the current target.
                releaseTarget(-564430136);
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.au()");
        }
    }

    /**
     * Same steps as `replaceTarget`, without any salt checks. For example, attaching B while A is
     * focused releases A first: A's `localsD` call is queued if A's frame was focused, and A's
     * frame is unfocused. Then `target` becomes B, B's `localsD` call is queued if B's frame was
     * unfocused, and B's frame is marked focused.
     */
    public void attachTarget(ComponentDef target) {
        if (target != null) {
            if (this.target != target) {
                releaseTarget(-2099839269);
                this.target = target;
            }
            ScriptState2 scriptState = target.getScriptState(-747313610);
            if (scriptState != null) {
                if (!scriptState.frame.isFocusedChecked(576328023)) {
                    if (scriptState.localsD != null) {
                        ScriptCall call = new ScriptCall();
                        call.storeSource(target, -1523722883);
                        call.setArgumentsChecked(scriptState.localsD, (byte) 45);
                        (DefinitionLoader.getClient(1079393557)).add(call);
                    }
                }
                scriptState.frame.setFocused(true, (byte) 1);
            }
        } else {
            releaseTarget(-1640032143);
        }
    }

    /**
     * Step for step the same as `attachTarget`; only the constant arguments passed to the helpers
     * differ. A change to one of the attach paths should be made to both.
     */
    public void attachTargetAlt(ComponentDef target) {
        if (target != null) {
            if (this.target != target) {
                releaseTarget(-349227512);
                this.target = target;
            }
            ScriptState2 scriptState = target.getScriptState(429514000);
            if (scriptState != null) {
                if (!scriptState.frame.isFocusedChecked(1996009065)) {
                    if (scriptState.localsD != null) {
                        ScriptCall call = new ScriptCall();
                        call.storeSource(target, -1302413250);
                        call.setArgumentsChecked(scriptState.localsD, (byte) 32);
                        (DefinitionLoader.getClient(529250207)).add(call);
                    }
                }
                scriptState.frame.setFocused(true, (byte) 1);
            }
        } else {
            releaseTarget(-321550691);
        }
    }

    public static void releaseTargetOf(KeyInputHandler handler) {
        if (handler == null) {
            handler.clearTarget();
        }
        // From here on, this does the same work as `clearTarget`, with the same constants, but on
        // the handler that is passed in instead of `this`.
        ComponentDef target = handler.target;
        if (target != null) {
            ScriptState2 script = target.getScriptState(1863327827);
            var prev = handler.target;
            // The field is cleared before the callbacks run. `prev` keeps the old component so the
            // queued call can still name it as its source.
            handler.target = null;
            if (script != null) {
                // Focus-loss is signalled only on a real transition. The `localsD` call is queued
                // only if the frame was focused, and the frame is then set unfocused in every case
                // where script state exists.
                if (script.frame.isFocusedChecked(340679446)) {
                    if (script.localsD != null) {
                        ScriptCall call = new ScriptCall();
                        call.storeSource(prev, -1871940737);
                        call.setArgumentsChecked(script.localsD, (byte) 32);
                        (DefinitionLoader.getClient(-439643546)).add(call);
                    }
                }
                script.frame.setFocused(false, (byte) 1);
            }
        }
    }

    /**
     * Every call to this method in this class passes a salt below -310768181. With such a salt,
     * none of the salt comparisons below returns or throws, and the full release runs: clear the
     * field, queue the `localsD` call if the frame was focused, then mark the frame unfocused.
     */
    public void releaseTarget(int salt) {
        try {
            ComponentDef target = this.target;
            if (target != null) {
                ScriptState2 script = target.getScriptState(591921840);
                var prev = this.target;
                this.target = null;
                if (script != null) {
                    if (script.frame.isFocusedChecked(-391484751)) {
                        if (salt >= -310768181) {
                            return;
                        }
                        if (script.localsD != null) {
                            if (salt >= -310768181) {
                                throw new IllegalStateException();
                            }
                            ScriptCall call = new ScriptCall();
                            call.storeSource(prev, -1876854781);
                            call.setArgumentsChecked(script.localsD, (byte) 124);
                            (DefinitionLoader.getClient(-2060372641)).add(call);
                        }
                    }
                    script.frame.setFocused(false, (byte) 1);
                } else {
                    if (salt >= -310768181) {
                        throw new IllegalStateException();
                    }
                }
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.ar()");
        }
    }

    public void clearTarget() {
        // Same sequence as `releaseTarget` with a low salt, but with no salt checks at all. With
        // no current target it does nothing, so calling it twice is harmless.
        ComponentDef storedDef = this.target;
        if (storedDef != null) {
            ScriptState2 scriptState = storedDef.getScriptState(1863327827);
            var oldDef = this.target;
            this.target = null;
            if (scriptState != null) {
                if (scriptState.frame.isFocusedChecked(340679446)) {
                    if (scriptState.localsD != null) {
                        ScriptCall call = new ScriptCall();
                        call.storeSource(oldDef, -1871940737);
                        call.setArgumentsChecked(scriptState.localsD, (byte) 32);
                        (DefinitionLoader.getClient(-439643546)).add(call);
                    }
                }
                scriptState.frame.setFocused(false, (byte) 1);
            }
        }
    }

    /**
     * Sets twelve static tables held by other classes to null: terrain underlay and overlay ids,
     * shapes and rotations, shadows, shade map, the per-channel underlay sums and counts, and
     * `SecureRandomTask.cachedTables`. The salt is not read. Each field stays null until some
     * other code assigns it again.
     */
    static void resetStaticCaches(int salt) {
        try {
            SceneTerrain.underlayIds = null;
            SceneTerrain.overlayIds = null;
            SceneTerrain.overlayShapes = null;
            SceneTerrain.overlayRotations = null;
            SecureRandomTask.cachedTables = null;
            SceneTerrain.tileShadows = null;
            SceneTerrain.shadeMap = null;
            CacheKey.underlayHueSums = null;
            SceneCoordinates.underlaySaturationSums = null;
            NameComparator.underlayLightnessSums = null;
            GameClient.underlayChromaSums = null;
            WorldEntry.underlayCounts = null;
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.aj()");
        }
    }

    @Override
    public boolean acceptCode(int code) {
        // Accept a key code; dispatch to special-case handlers and forward to the target's
        // container. Codes 81 and 82 set the toggle flags.
        ComponentDef storedDef = this.target;
        // With no target, codes 81 and 82 are not recorded either, so a flag can only be set while
        // a component is focused.
        if (storedDef == null) {
            return false;
        } else {
            ArrayContainer container = storedDef.getContainer(-272592301);
            if (container == null) {
                return false;
            } else if (container.acceptsKey(code, (byte) -29)) {
                if (code != 81) {
                    if (code != 82) {
                        // `dispatchKeyCode` returns true for every code its switch lists, even
                        // when a flag-gated action did nothing, so the component is refreshed for
                        // all of those codes. 384027461 is the only salt that passes its checks.
                        if (dispatchKeyCode(code, 384027461)) {
                            ModelRefresher.refreshComponent(target, 2051571145);
                        }
                    } else {
                        flagR = true;
                    }
                } else {
                    flagQ = true;
                }
            }

            return container.keyPressed(code, -783098919);
        }
    }

    /**
     * Behaves like `acceptCode` using `from` as the key code. `to` is read only when the focused
     * component has no container: a value at or below 1169964509 then throws instead of returning
     * false.
     */
    @Override
    public boolean acceptRange(int from, int to) {
        try {
            ComponentDef response = this.target;
            if (response == null) {
                return false;
            } else {
                ArrayContainer container = response.getContainer(208431443);
                if (container == null) {
                    if (to <= 1169964509) {
                        throw new IllegalStateException();
                    }
                    return false;
                } else {
                    if (container.acceptsKey(from, (byte) 78)) {
                        if (from != 81) {
                            if (from != 82) {
                                if (dispatchKeyCode(from, 384027461)) {
                                    ModelRefresher.refreshComponent(target, 363788879);
                                }
                            } else {
                                flagR = true;
                            }
                        } else {
                            flagQ = true;
                        }
                    }

                    return container.keyPressed(from, -107984970);
                }
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.ap()");
        }
    }

    @Override
    public boolean matchesCode(int code) {
        // Clear the toggle flag for codes 81 and 82. Returns false unconditionally (does not consume).
        if (code != 81) {
            if (code != 82) {
                return false;
            } else {
                flagR = false;
                return false;
            }
        } else {
            flagQ = false;
            return false;
        }
    }

    @Override
    public boolean acceptPair(int keyDown, int keyUp) {
        // Clears the toggle flag for codes 81 and 82; always returns false.
        if (keyDown == 81) {
            try {
                flagQ = false;
                return false;
            } catch (RuntimeException cause) {
                throw ErrorWrapper.wrap(cause, "kp.aj()");
            }
        } else if (keyDown != 82) {
            return false;
        } else {
            try {
                flagR = false;
                return false;
            } catch (RuntimeException cause) {
                throw ErrorWrapper.wrap(cause, "kp.aj()");
            }
        }
    }

    @Override
    public boolean matchesChar(char ch) {
        if (this.target == null) {
            return false;
        } else if (!TextClass.isPrintable(ch, 699353887)) {
            return false;
        } else {
            // Only printable chars are routed to a TextEditor-backed target; others are ignored here.
            TextEditor editor = ComponentDef.getTextEditor(target, 1104467310);
            if (editor != null && editor.isCursorValid((byte) 0)) {
                ArrayContainer container = this.target.getContainer(-878369040);
                if (container == null) {
                    return false;
                } else {
                    // The editor types the character only when the container's `acceptsChar`
                    // agrees, and the component is refreshed only when `typeChar` reports a
                    // change. `charTyped` is returned either way. For example, a rejected
                    // character still reaches `charTyped`, but the editor text is left unchanged.
                    if (container.acceptsChar(ch, -1905819896)) {
                        if (editor.typeChar(ch, -458698353)) {
                            ModelRefresher.refreshComponent(this.target, -6953634);
                        }
                    }

                    return container.charTyped(ch, -1243263995);
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Identical to `matchesChar` except for the constant arguments; the two should be kept in
     * step.
     */
    @Override
    public boolean matchesCharAlt(char ch) {
        if (this.target == null) {
            return false;
        } else if (!TextClass.isPrintable(ch, -1247182531)) {
            return false;
        } else {
            TextEditor editor = ComponentDef.getTextEditor(target, 453283034);
            if (editor != null && editor.isCursorValid((byte) 0)) {
                ArrayContainer listener = target.getContainer(-1838402547);
                if (listener == null) {
                    return false;
                } else {
                    if (listener.acceptsChar(ch, 216128412)) {
                        if (editor.typeChar(ch, -672181503)) {
                            ModelRefresher.refreshComponent(target, -600217717);
                        }
                    }

                    return listener.charTyped(ch, -1243263995);
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean matchesCharCode(char ch, int code) {
        try {
            if (target == null) {
                // `code` must equal -1362136571. Any other value throws, wrapped with tag
                // `kp.an()`, on each path that reaches a check. When the target has no TextEditor,
                // the method returns false at the end without ever checking `code`.
                if (code != -1362136571) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else if (!TextClass.isPrintable(ch, -1652971352)) {
                if (code != -1362136571) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else {
                TextEditor editor = ComponentDef.getTextEditor(target, 29908838);
                if (editor != null) {
                    if (code != -1362136571) {
                        throw new IllegalStateException();
                    }

                    if (editor.isCursorValid((byte) 0)) {
                        ArrayContainer container = this.target.getContainer(-1244426891);
                        if (container == null) {
                            if (code != -1362136571) {
                                throw new IllegalStateException();
                            }

                            return false;
                        }

                        if (container.acceptsChar(ch, 1282664652)) {
                            if (code != -1362136571) {
                                throw new IllegalStateException();
                            }

                            if (editor.typeChar(ch, -588414067)) {
                                if (code != -1362136571) {
                                    throw new IllegalStateException();
                                }

                                ModelRefresher.refreshComponent(target, -1450358564);
                            }
                        }

                        return container.charTyped(ch, -1243263995);
                    }

                    if (code != -1362136571) {
                        throw new IllegalStateException();
                    }
                }

                return false;
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.an()");
        }
    }

    boolean dispatchKeyCode(int code, int salt) {
        // Dispatch the key code to TextEditor operations; code 84 inserts a newline or runs the target's script.
        try {
            ComponentDef stored = this.target;
            if (stored == null) {
                // The salt must be 384027461. With any other value, the method throws when there
                // is no target, and throws when an editor exists. It returns false without a check
                // only when the target has no TextEditor.
                if (salt != 384027461) {
                    throw new IllegalStateException();
                } else {
                    return false;
                }
            } else {
                TextEditor editor = ComponentDef.getTextEditor(stored, -698804656);
                if (editor != null) {
                    if (salt != 384027461) {
                        throw new IllegalStateException();
                    }

                    // Outside the switch, the result is false: no editor, or a cursor that is not
                    // valid. Inside it, each listed code yields true whether or not its action
                    // ran, and unlisted codes yield false. For example, code 48 with `flagR` clear
                    // changes nothing but still returns true.
                    if (editor.isCursorValid((byte) 0)) {
                        // The target is read once before the switch. Case 84 uses this reference
                        // as the source of its submit call, before `releaseTarget` clears the
                        // field.
                        var defs = this.target;
                        return switch (code) {
                            case 13 -> {
                                // Code 13 only gives up focus, which queues the `localsD` call if
                                // the script frame was focused.
                                releaseTarget(-2033261522);
                                yield true;
                            }
                            case 48 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    // Codes 48, 65, 66 and 67 act only while `flagR` is set. The
                                    // three clipboard codes each fetch the clipboard again from
                                    // `GameClient.getClipboard` using `ReflectionPacker.client`.
                                    editor.selectAll(2141211753);
                                }
                                yield true;
                            }
                            case 65 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.pasteClipboardSafe(GameClient.getClipboard(ReflectionPacker.client, -1835886088), -861855548);
                                }
                                yield true;
                            }
                            case 66 -> {
                                if (flagR) {
                                    TextEditor.copySelectionChecked(editor, GameClient.getClipboard(ReflectionPacker.client, -1662102096),
                                            1474840361);
                                }
                                yield true;
                            }
                            case 67 -> {
                                if (flagR) {
                                    editor.pasteClipboardAt(GameClient.getClipboard(ReflectionPacker.client, -1964094890),
                                            695037232);
                                }
                                yield true;
                            }
                            case 84 -> {
                                // Code 84 has three outcomes. If the selection start is 0, it
                                // types character 10. Otherwise, if `flagQ` is set and the editor
                                // has a next character, it also types 10. Otherwise it submits.
                                // For example, with selection start 5 and `flagQ` clear, it queues
                                // the `localsA` call and releases the target.
                                if (editor.getSelectionStartChecked((short) 7015) == 0) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.typeChar(10, 1367483373);
                                } else {
                                    if (flagQ) {
                                        if (salt != 384027461) {
                                            throw new IllegalStateException();
                                        }

                                        if (editor.hasNextChar((byte) 90)) {
                                            if (salt != 384027461) {
                                                throw new IllegalStateException();
                                            }

                                            editor.typeChar(10, -1412842172);
                                            yield true;
                                        }
                                    }

                                    // The submit call uses `localsA`, not the `localsD` arguments
                                    // used for focus changes. It is added before `releaseTarget`,
                                    // so it is queued ahead of the focus-loss call that release
                                    // may add.
                                    ScriptState2 scriptState = defs.getScriptState(-623229618);
                                    ScriptCall call = new ScriptCall();
                                    call.storeSource(defs, -1813232884);
                                    call.setArgumentsChecked(scriptState.localsA, (byte) 73);
                                    (DefinitionLoader.getClient(735711302)).add(call);
                                    releaseTarget(-851526037);
                                }
                                yield true;
                            }
                            case 85 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.moveLineStart(510585660);
                                } else {
                                    // Code 85 runs `moveLineStart` when `flagR` is set, otherwise
                                    // `deleteBackward`. Neither receives `flagQ`.
                                    editor.deleteBackward((byte) -23);
                                }

                                yield true;
                            }
                            case 96 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    // For codes 96 to 105, `flagR` picks one of two editor
                                    // operations. `flagQ` is passed to both branches for 96, 97,
                                    // 102, 103, 104 and 105. For 98 and 99 it is passed only to
                                    // the non-`flagR` branch. Code 101 passes it to neither.
                                    TextEditor.setSelectingJ(editor, flagQ, (byte) -96);
                                } else {
                                    editor.setSelectingE(flagQ, -158017368);
                                }
                                yield true;
                            }
                            case 97 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.setSelectingP(flagQ, (byte) 93);
                                } else {
                                    editor.setSelectingH(flagQ, 974803781);
                                }
                                yield true;
                            }
                            case 98 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.setLineLimitCap(560851405);
                                } else {
                                    editor.setSelectingS(flagQ, (short) 8220);
                                }
                                yield true;
                            }
                            case 99 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.shiftHome(143282957);
                                } else {
                                    TextEditor.setSelectingW(editor, flagQ, -766864718);
                                }
                                yield true;
                            }
                            case 101 -> {
                                if (flagR) {
                                    editor.moveWordRight(375710087);
                                } else {
                                    editor.deleteForward(73104931);
                                }
                                yield true;
                            }
                            case 102 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    TextEditor.setSelectingB(editor, flagQ, 2078190668);
                                } else {
                                    editor.applyLeftFlag(flagQ, (byte) 1);
                                }
                                yield true;
                            }
                            case 103 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.setSelectingC(flagQ, (byte) 0);
                                } else {
                                    editor.applyRightFlag(flagQ, (byte) 49);
                                }
                                yield true;
                            }
                            case 104 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.setSelectingAN(flagQ, (byte) -34);
                                } else {
                                    TextEditor.setSelectingAC(editor, flagQ, 1664348731);
                                }
                                yield true;
                            }
                            case 105 -> {
                                if (flagR) {
                                    if (salt != 384027461) {
                                        throw new IllegalStateException();
                                    }

                                    editor.setSelectingAS(flagQ, 636097359);
                                } else {
                                    editor.setSelectingAJ(flagQ, -1189458116);
                                }
                                yield true;
                            }
                            default -> false;
                        };
                    }

                    // Reached when an editor exists but its cursor is not valid. After the salt
                    // check, this path falls through to return false.
                    if (salt != 384027461) {
                        throw new IllegalStateException();
                    }
                }

                return false;
            }
        } catch (RuntimeException cause) {
            throw ErrorWrapper.wrap(cause, "kp.ad()");
        }
    }

    /**
     * Carries the same case table and editor calls as `dispatchKeyCode`, without any salt argument
     * or salt checks. Case 84 reads `this.target` directly instead of a captured copy. Any change
     * to one table should be mirrored in both sibling methods.
     */
    boolean dispatchKeyCodeAlt(int code) {
        ComponentDef storedDef = this.target;
        if (storedDef == null) {
            return false;
        } else {
            TextEditor editor = ComponentDef.getTextEditor(storedDef, 1880732297);
            if (editor != null && editor.isCursorValid((byte) 0)) {
                switch (code) {
                    case 13:
                        releaseTarget(-1356573904);
                        return true;
                    case 48:
                        if (flagR) {
                            editor.selectAll(2107600521);
                        }

                        return true;
                    case 65:
                        if (flagR) {
                            editor.pasteClipboardSafe(GameClient.getClipboard(ReflectionPacker.client, -1266622633), -2113258280);
                        }

                        return true;
                    case 66:
                        if (flagR) {
                            TextEditor.copySelectionChecked(editor, GameClient.getClipboard(ReflectionPacker.client, -1853808451), -669020710);
                        }

                        return true;
                    case 67:
                        if (flagR) {
                            editor.pasteClipboardAt(GameClient.getClipboard(ReflectionPacker.client, -1185468938), 239994609);
                        }

                        return true;
                    case 84:
                        if (editor.getSelectionStartChecked((short) 25370) == 0) {
                            editor.typeChar(10, -352429771);
                        } else if (flagQ && editor.hasNextChar((byte) 65)) {
                            editor.typeChar(10, -335325425);
                        } else {
                            ScriptState2 scriptState = this.target.getScriptState(1181663367);
                            ScriptCall call = new ScriptCall();
                            call.storeSource(this.target, -1031616237);
                            call.setArgumentsChecked(scriptState.localsA, (byte) 59);
                            (DefinitionLoader.getClient(733452090)).add(call);
                            releaseTarget(-1775414092);
                        }

                        return true;
                    case 85:
                        if (flagR) {
                            editor.moveLineStart(-469852983);
                        } else {
                            editor.deleteBackward((byte) 90);
                        }

                        return true;
                    case 96:
                        if (flagR) {
                            TextEditor.setSelectingJ(editor, flagQ, (byte) -16);
                        } else {
                            editor.setSelectingE(flagQ, -1271071818);
                        }

                        return true;
                    case 97:
                        if (flagR) {
                            editor.setSelectingP(flagQ, (byte) 102);
                        } else {
                            editor.setSelectingH(flagQ, 216453407);
                        }

                        return true;
                    case 98:
                        if (flagR) {
                            editor.setLineLimitCap(641585774);
                        } else {
                            editor.setSelectingS(flagQ, (short) 8220);
                        }

                        return true;
                    case 99:
                        if (flagR) {
                            editor.shiftHome(143282957);
                        } else {
                            TextEditor.setSelectingW(editor, flagQ, -766864718);
                        }

                        return true;
                    case 101:
                        if (flagR) {
                            editor.moveWordRight(1861687722);
                        } else {
                            editor.deleteForward(73104931);
                        }

                        return true;
                    case 102:
                        if (flagR) {
                            TextEditor.setSelectingB(editor, flagQ, 1952745991);
                        } else {
                            editor.applyLeftFlag(flagQ, (byte) 1);
                        }

                        return true;
                    case 103:
                        if (flagR) {
                            editor.setSelectingC(flagQ, (byte) 0);
                        } else {
                            editor.applyRightFlag(flagQ, (byte) 49);
                        }

                        return true;
                    case 104:
                        if (flagR) {
                            editor.setSelectingAN(flagQ, (byte) -34);
                        } else {
                            TextEditor.setSelectingAC(editor, flagQ, 984674505);
                        }

                        return true;
                    case 105:
                        if (flagR) {
                            editor.setSelectingAS(flagQ, -919090706);
                        } else {
                            editor.setSelectingAJ(flagQ, -1189458116);
                        }

                        return true;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * A third copy of the same dispatch table, again without salt checks. It reads `target`
     * directly in case 84 and differs from the others only in constant arguments.
     */
    boolean dispatchKeyCodeAltTwo(int code) {
        ComponentDef edTarget = this.target;
        if (edTarget == null) {
            return false;
        } else {
            TextEditor editor = ComponentDef.getTextEditor(edTarget, 1846356433);
            if (editor != null && editor.isCursorValid((byte) 0)) {
                switch (code) {
                    case 13:
                        releaseTarget(-658475240);
                        return true;
                    case 48:
                        if (flagR) {
                            editor.selectAll(2103337503);
                        }

                        return true;
                    case 65:
                        if (flagR) {
                            editor.pasteClipboardSafe(GameClient.getClipboard(ReflectionPacker.client, -2034098293), -1077753332);
                        }

                        return true;
                    case 66:
                        if (flagR) {
                            TextEditor.copySelectionChecked(editor, GameClient.getClipboard(ReflectionPacker.client, -1065677069), -429083680);
                        }

                        return true;
                    case 67:
                        if (flagR) {
                            editor.pasteClipboardAt(GameClient.getClipboard(ReflectionPacker.client, -1674600650), 1539583660);
                        }

                        return true;
                    case 84:
                        if (editor.getSelectionStartChecked((short) 26214) == 0) {
                            editor.typeChar(10, -787733896);
                        } else if (flagQ && editor.hasNextChar((byte) 95)) {
                            editor.typeChar(10, 2126205963);
                        } else {
                            // The call is queued with the still-focused target as its source.
                            // `releaseTarget` then clears the field and may add the `localsD`
                            // focus-loss call.
                            ScriptState2 scriptState = target.getScriptState(-92932715);
                            ScriptCall call = new ScriptCall();
                            call.storeSource(target, -1874244127);
                            call.setArgumentsChecked(scriptState.localsA, (byte) 80);
                            (DefinitionLoader.getClient(739931967)).add(call);
                            releaseTarget(-1941182296);
                        }

                        return true;
                    case 85:
                        if (flagR) {
                            editor.moveLineStart(-1295038176);
                        } else {
                            editor.deleteBackward((byte) -23);
                        }

                        return true;
                    case 96:
                        if (flagR) {
                            TextEditor.setSelectingJ(editor, flagQ, (byte) -51);
                        } else {
                            editor.setSelectingE(flagQ, -862018447);
                        }

                        return true;
                    case 97:
                        if (flagR) {
                            editor.setSelectingP(flagQ, (byte) 105);
                        } else {
                            editor.setSelectingH(flagQ, 1230985795);
                        }

                        return true;
                    case 98:
                        if (flagR) {
                            editor.setLineLimitCap(569389461);
                        } else {
                            editor.setSelectingS(flagQ, (short) 8220);
                        }

                        return true;
                    case 99:
                        if (flagR) {
                            editor.shiftHome(143282957);
                        } else {
                            TextEditor.setSelectingW(editor, flagQ, -766864718);
                        }

                        return true;
                    case 101:
                        if (flagR) {
                            editor.moveWordRight(-154101408);
                        } else {
                            editor.deleteForward(73104931);
                        }

                        return true;
                    case 102:
                        if (flagR) {
                            TextEditor.setSelectingB(editor, flagQ, 1773770556);
                        } else {
                            editor.applyLeftFlag(flagQ, (byte) 1);
                        }

                        return true;
                    case 103:
                        if (flagR) {
                            editor.setSelectingC(flagQ, (byte) 0);
                        } else {
                            editor.applyRightFlag(flagQ, (byte) 49);
                        }

                        return true;
                    case 104:
                        if (flagR) {
                            editor.setSelectingAN(flagQ, (byte) 23);
                        } else {
                            TextEditor.setSelectingAC(editor, flagQ, 1299816086);
                        }

                        return true;
                    case 105:
                        if (flagR) {
                            editor.setSelectingAS(flagQ, -668682026);
                        } else {
                            editor.setSelectingAJ(flagQ, -1189458116);
                        }

                        return true;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean acceptFlag(boolean flag) {
        // Returns false unconditionally.
        return false;
    }

    @Override
    public boolean acceptFlagCode(boolean flag, int code) {
        // Returns false unconditionally.
        return false;
    }

}
