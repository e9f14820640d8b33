package unnamed;

/** Maps listener slot opcodes to the component's stored listener arrays. */
public final class Native629HudListenerSlots {

    private Native629HudListenerSlots() {
    }

    /**
     * Returns null for any owner that is not a ComponentDef and for any slot without a case.
     */
    public static Object[] get(final Object owner, final int formalSlot) {
        if (!(owner instanceof ComponentDef)) {
            return null;
        }
        final ComponentDef component = (ComponentDef) owner;
        // Covers slots 1400 to 1431, except 1413, which has no case and so yields null.
        switch (formalSlot) {
            case 1400: return component.slot1400Listener;
            case 1401: return component.slot1401Listener;
            case 1402: return component.slot1402Listener;
            case 1403: return component.slot1403Listener;
            case 1404: return component.slot1404Listener;
            case 1405: return component.slot1405Listener;
            case 1406: return component.slot1406Listener;
            case 1407: return component.onVarTransmit;
            case 1408: return component.slot1408Listener;
            case 1409: return component.onOp;
            case 1410: return component.slot1410Listener;
            case 1411: return component.slot1411Listener;
            case 1412: return component.slot1412Listener;
            case 1414: return component.onInvTransmit;
            case 1415: return component.slot1415Listener;
            case 1416: return component.slot1416Listener;
            case 1417: return component.slot1417Listener;
            case 1418: return component.slot1418Listener;
            case 1419: return component.onKey;
            case 1420: return component.slot1420Listener;
            case 1421: return component.slot1421Listener;
            case 1422: return component.slot1422Listener;
            case 1423: return component.slot1423Listener;
            case 1424: return component.onSubChange;
            case 1425: return component.slot1425Listener;
            case 1426: return component.slot1426Listener;
            case 1427: return component.onResize;
            case 1428: return component.slot1428Listener;
            case 1429: return component.slot1429Listener;
            case 1430: return component.slot1430Listener;
            case 1431: return component.slot1431Listener;
            default: return null;
        }
    }
}
