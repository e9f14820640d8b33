/*
 * Turns a listener slot number in the 1400 to 1431 range into the matching listener array field of
 * a ComponentDef and returns that array as stored, which may be null. An owner that is not a
 * ComponentDef, or a slot with no case, yields null as well.
 */
package unnamed;

/** Maps listener slot opcodes to the component's stored listener arrays. */
public final class Native629HudListenerSlots {

    private Native629HudListenerSlots() {
    }

    /**
     * Example: get(component, 1409) returns component.onOp, while get(component, 1413) and
     * get(nonComponentWidget, 1400) both return null.
     */
    public static Object[] get(final Object owner, final int formalSlot) {
        if (!(owner instanceof ComponentDef)) {
            return null;
        }
        final ComponentDef component = (ComponentDef) owner;
        // Each slot maps to exactly one field, so supporting another slot takes both a new case
        // here and a matching field on ComponentDef.
        switch (formalSlot) {
            case 1400: return component.onClick;
            case 1401: return component.onClickRepeat;
            case 1402: return component.onRelease;
            case 1403: return component.onHold;
            case 1404: return component.onMouseOver;
            case 1405: return component.onMouseRepeat;
            case 1406: return component.onMouseLeave;
            case 1407: return component.onVarTransmit;
            case 1408: return component.onDrag;
            case 1409: return component.onOp;
            case 1410: return component.onDragComplete;
            case 1411: return component.onTargetEnter;
            case 1412: return component.onTargetLeave;
            case 1414: return component.onInvTransmit;
            case 1415: return component.onTimer;
            case 1416: return component.onScroll;
            case 1417: return component.onKeyDown;
            case 1418: return component.onKeyUp;
            case 1419: return component.onKey;
            case 1420: return component.onTrigger;
            case 1421: return component.onResourceLoad;
            case 1422: return component.onStatTransmit;
            case 1423: return component.onTransmitA;
            case 1424: return component.onSubChange;
            case 1425: return component.onTransmitB;
            case 1426: return component.onTransmitC;
            case 1427: return component.onResize;
            case 1428: return component.onTransmitD;
            case 1429: return component.onTransmitE;
            case 1430: return component.onTransmitF;
            case 1431: return component.onTransmitG;
            default: return null;
        }
    }
}
