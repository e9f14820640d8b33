package unnamed;

import jvva.awt.Rectangle;
import net.runelite.api.FontTypeFace;
import net.runelite.api.HashTable;
import net.runelite.api.Point;
import net.runelite.api.WidgetNode;
import net.runelite.api.widgets.Widget;

/**
 * An interface component (original class id ov). Int fields are stored multiplied by their keys
 * like the client's other fields: a field is read as field * key, where key is the constant its
 * callers use (id * 171818037, index * -744024149, parentId * -795816131, type * -985509085, ...),
 * and written with the inverse. Dynamic children (created by scripts) live in children; static
 * children are the entries of the same group whose parentId is this id.
 */
public class ComponentDef implements Widget {
	static boolean debugEnabled;
	static boolean redrawRequested;
	static final boolean $assertionsOff = !ComponentDef.class.desiredAssertionStatus();

	boolean isIf3;
	int id = 2065385955;
	int index = -926100227;
	int type;
	int contentType;
	int buttonType;
	public int parentId = 1232404459;
	int parentIndex = -998455983;
	int firstChild = Integer.MAX_VALUE * 1781460241;
	int lastChild = 642472067;
	ComponentDef[] children;
	int rootIndex = 1058398199;
	int cycle = 89425709;
	long ownerKey;

	int rawX;
	int rawY;
	int rawWidth;
	int rawHeight;
	int xAlignment;
	int yAlignment;
	int widthAlignment;
	int heightAlignment;
	int aspectWidth;
	int aspectHeight;
	int x;
	int y;
	int width;
	int height;
	int scrollX;
	int scrollY;
	int scrollWidth;
	int scrollHeight;
	boolean isHidden;
	boolean isScrollBar;
	boolean noClickThrough;
	boolean noScrollThrough;
	int mouseOverRedirect = -1027920439;
	int flags;

	int color;
	int activeColor;
	int mouseOverColor;
	int activeMouseOverColor;
	int color2;
	boolean fill;
	Layer fillMode = Layer.DEFAULT;
	int transparencyTop;
	int transparencyBot;
	int lineWidth;
	boolean lineDirection;

	int spriteId = 1312312227;
	int activeSpriteId = -230238523;
	int spriteId2 = -385994571;
	int spriteAngle;
	boolean spriteTiling;
	int outline;
	int spriteShadow;
	boolean spriteFlipV;
	boolean spriteFlipH;

	int modelType;
	int modelId;
	int modelOffsetX;
	int modelOffsetY;
	int modelAngleX;
	int modelAngleY;
	int modelAngleZ;
	int modelZoom;
	int modelRotation;
	int modelScale;
	boolean modelOrthog;
	boolean modelTransparency;
	int sequenceId = -463215317;
	int activeSequenceId = -776013959;
	int frameIndex;
	int frameCycle;
	PlayerAppearance appearance;

	int fontId = 1592061279;
	String text = "";
	String activeText = "";
	String name = "";
	int textLineHeight;
	int textXAlignment;
	int textYAlignment;
	boolean textShadowed;

	int itemId = -601074205;
	int itemQuantity;
	int itemQuantityMode;
	int[] itemIds;
	int[] itemQuantities;

	int[] valueCompareType;
	int[] requiredValues;
	int[][] cs1Instructions;

	String tooltip = "";
	String spellName = "";
	String dataText = "";
	String[] actions;
	String[][] subActions;
	int spellOpIndex = 52326763;
	boolean prioritizeMenuEntry;
	boolean flipped;

	byte[][] opKeys;
	byte[][] opKeyModifiers;
	int[] opKeyRates;
	int[] opKeyDelays;
	int[] opKeyCycles;
	boolean hasOpKeys;

	boolean hasListener;
	boolean containsMouse;
	boolean isClicked;
	Object[] onLoad;
	Object[] onSubChange;
	Object[] onResize;
	Object[] onClick;
	Object[] onClickRepeat;
	Object[] onRelease;
	Object[] onHold;
	Object[] onMouseOver;
	Object[] onMouseRepeat;
	Object[] onMouseLeave;
	public Object[] onDrag;
	public Object[] onDragComplete;
	Object[] onTargetEnter;
	Object[] onTargetLeave;
	Object[] onTimer;
	Object[] onScroll;
	Object[] onOp;
	Object[] onKey;
	Object[] onKeyDown;
	Object[] onKeyUp;
	Object[] onTrigger;
	Object[] onResourceLoad;
	Object[] onVarTransmit;
	Object[] onInvTransmit;
	Object[] onStatTransmit;
	int[] varTransmitTriggers;
	int[] invTransmitTriggers;
	int[] statTransmitTriggers;
	int varTransmitCycle;
	int invTransmitCycle;
	int statTransmitCycle;
	// Queued when the client counter the update loop compares with each of them has moved past
	// lastTransmitCycle.
	Object[] onTransmitA;
	Object[] onTransmitB;
	Object[] onTransmitC;
	Object[] onTransmitD;
	Object[] onTransmitE;
	Object[] onTransmitF;
	Object[] onTransmitG;
	Object[] onTransmitH;
	int lastTransmitCycle;

	ComponentDef dragParent;
	ScriptState2 scriptState;
	ResourceLoader2 resourceLoader;
	IndexedHashTable params;

	public ComponentDef() {
	}

	/** The state of a type 12 (text input) component: its editor, model cache and container; null for others. */
	ScriptState2 getScriptState(int guard) {
		return scriptState;
	}

	/** Gives the component a fresh state, before its handlers are attached. */
	void clearState(int guard) {
		scriptState = new ScriptState2();
	}

	static TextEditor getTextEditor(ComponentDef component, int guard) {
		ScriptState2 state = component.getScriptState(guard);
		return state == null ? null : state.frame;
	}

	ModelCache2 getModelCache(int guard) {
		return scriptState == null ? null : scriptState.stack;
	}

	ArrayContainer getContainer(int guard) {
		return scriptState == null ? null : scriptState.cache;
	}

	/** An int param is stored as an IntegerValueNode, any other value as a ValueNode. */
	Object getParam(int key, Object defaultValue, int guard) {
		LinkableNode node = params == null ? null : params.getNode(key);
		if (node instanceof IntegerValueNode) {
			return ((IntegerValueNode) node).value;
		}
		return node == null ? defaultValue : ((ValueNode) node).value;
	}

	int getIntParam(int key, int defaultValue, byte guard) {
		IntegerValueNode node = params == null ? null : (IntegerValueNode) params.getNode(key);
		return node == null ? defaultValue : node.value;
	}

	String getStringParam(int key, String defaultValue, int guard) {
		ValueNode node = params == null ? null : (ValueNode) params.getNode(key);
		return node == null ? defaultValue : (String) node.value;
	}

	void setParam(int key, Object value, int guard) {
		if (params == null) {
			params = new IndexedHashTable(16);
		}
		params.putNode(value instanceof Integer ? new IntegerValueNode((Integer) value) : new ValueNode(value), key);
	}

	/** A type 11 component is active once its resource has loaded. */
	boolean isActive(int guard) {
		return resourceLoader != null && resourceLoader.isLoaded();
	}

	/** The int the loaded resource of a type 11 component holds under key, -1 when absent. */
	int lookup(String key, int guard) {
		return isActive(guard) ? resourceLoader.getIntValueUnchecked(key) : -1;
	}

	String resolveText(String key, int guard) {
		return LightMap.resolveText(this, key);
	}

	int getScrollWidth() {
		return scrollWidth * -870665995;
	}

	void applyScrollY(int y) {
		scrollY = y * -380832947;
	}

	ComponentDef setModelType(int modelType) {
		this.modelType = modelType * 1510375461;
		return this;
	}

	int getModelType() {
		return modelType * 1013029805;
	}

	ComponentDef setModelId(int modelId) {
		this.modelId = modelId * 1554705435;
		return this;
	}

	int getModelId() {
		return modelId * 1537543699;
	}

	ComponentDef setItemId(int itemId) {
		this.itemId = itemId * 601074205;
		return this;
	}

	@Override
	public int getId() {
		return id * 171818037;
	}

	@Override
	public int getIndex() {
		return index * -744024149;
	}

	@Override
	public int getType() {
		return type * -985509085;
	}

	/**
	 * A dynamic child's parentId is its parent's id. A top-level component has none; its parent
	 * is the component its group is mounted on (the key of the mounting node).
	 */
	@Override
	public int getParentId() {
		int parent = parentId * -795816131;
		if (parent != -1) {
			return parent;
		}
		HashTable<WidgetNode> mounts = ReflectionPacker.client.getComponentTable();
		for (WidgetNode node : mounts) {
			if (node.getId() == getId() >>> 16) {
				return (int) node.getHash();
			}
		}
		return -1;
	}

	@Override
	public Widget getParent() {
		int parent = getParentId();
		return parent == -1 ? null : ReflectionPacker.client.getWidget(parent);
	}

	@Override
	public Widget getDragParent() {
		return dragParent;
	}

	@Override
	public Widget getChild(int index) {
		return children == null || index < 0 || index >= children.length ? null : children[index];
	}

	@Override
	public Widget[] getChildren() {
		return children;
	}

	@Override
	public void setChildren(Widget[] children) {
		this.children = (ComponentDef[]) children;
	}

	@Override
	public Widget[] getDynamicChildren() {
		return children == null ? new Widget[0] : children;
	}

	/** The entries of this component's group whose parent is this component. */
	@Override
	public Widget[] getStaticChildren() {
		return groupChildren(getId() >>> 16, getId());
	}

	/** The top-level components of the group mounted on this component. */
	@Override
	public Widget[] getNestedChildren() {
		WidgetNode node = ReflectionPacker.client.getComponentTable().get(getId());
		return node == null ? new Widget[0] : groupChildren(node.getId(), -1);
	}

	private static Widget[] groupChildren(int group, int parent) {
		java.util.ArrayList<Widget> found = new java.util.ArrayList<>();
		for (int file = 0; ; ++file) {
			Widget widget = ReflectionPacker.client.getWidget(group, file);
			if (widget == null) {
				break;
			}
			if (((ComponentDef) widget).parentId * -795816131 == parent) {
				found.add(widget);
			}
		}
		return found.toArray(new Widget[0]);
	}

	/** A dynamic child at index slot of the given type, added to children. */
	@Override
	public Widget createChild(int slot, int type) {
		ComponentDef child = new ComponentDef();
		child.type = type * -1661242229;
		child.id = id;
		child.parentId = child.id * -1244172199;
		child.index = slot * 926100227;
		child.parentIndex = index * 269937637;
		child.isIf3 = true;
		if (type == 12) {
			RegionLoader2.registerHandlers(child, 583189071);
		}
		RowComparator.ensureSlot(this, slot, false, null, 2061362801);
		children[slot] = child;
		return child;
	}

	/**
	 * Lays the size out again against the parent (or the canvas); a component placed by raw
	 * position (alignment 0) is moved there.
	 */
	@Override
	public void revalidate() {
		Widget parent = getParent();
		int parentWidth = parent == null ? ReflectionPacker.client.getCanvasWidth() : parent.getWidth();
		int parentHeight = parent == null ? ReflectionPacker.client.getCanvasHeight() : parent.getHeight();
		Decompressor.resizeComponent(this, parentWidth, parentHeight, false, 0);
		if (xAlignment * 70757019 == 0) {
			x = rawX * 861798047 * -1740853969;
		}
		if (yAlignment * -712309907 == 0) {
			y = rawY * -142438823 * -128354313;
		}
	}

	@Override
	public boolean isHidden() {
		if (isSelfHidden()) {
			return true;
		}
		Widget parent = getParent();
		return parent != null && parent.isHidden();
	}

	@Override
	public boolean isSelfHidden() {
		return isHidden;
	}

	@Override
	public Widget setHidden(boolean hidden) {
		isHidden = hidden;
		return this;
	}

	@Override
	public int getRelativeX() {
		return x * 1720170959;
	}

	@Override
	public int getRelativeY() {
		return y * -314541625;
	}

	@Override
	public int getOriginalX() {
		return rawX * 861798047;
	}

	@Override
	public int getOriginalY() {
		return rawY * -142438823;
	}

	@Override
	public Widget setOriginalX(int originalX) {
		rawX = originalX * 1286184287;
		return this;
	}

	@Override
	public Widget setOriginalY(int originalY) {
		rawY = originalY * 691788265;
		return this;
	}

	@Override
	public int getWidth() {
		return width * -1805166981;
	}

	@Override
	public int getHeight() {
		return height * -2133353239;
	}

	@Override
	public int getOriginalWidth() {
		return rawWidth * 1276950699;
	}

	@Override
	public int getOriginalHeight() {
		return rawHeight * 2112218907;
	}

	@Override
	public Widget setSize(int width, int height) {
		rawWidth = width * -676756989;
		rawHeight = height * -223339757;
		return this;
	}

	/** Children are drawn at the parent's position less its scroll offsets. */
	@Override
	public Point getCanvasLocation() {
		Widget parent = getParent();
		if (parent == null) {
			return new Point(getRelativeX(), getRelativeY());
		}
		Point origin = parent.getCanvasLocation();
		ComponentDef layer = (ComponentDef) parent;
		return new Point(origin.getX() - layer.scrollX * 127427793 + getRelativeX(),
				origin.getY() - layer.scrollY * 178093445 + getRelativeY());
	}

	@Override
	public Rectangle getBounds() {
		Point location = getCanvasLocation();
		return new Rectangle(location.getX(), location.getY(), getWidth(), getHeight());
	}

	@Override
	public int getScrollY() {
		return scrollY * 178093445;
	}

	@Override
	public int getScrollHeight() {
		return scrollHeight * 944072121;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public int getFontId() {
		return fontId * 2117685601;
	}

	@Override
	public Widget setFontId(int fontId) {
		this.fontId = fontId * -1592061279;
		return this;
	}

	@Override
	public FontTypeFace getFont() {
		return null;
	}

	@Override
	public boolean getTextShadowed() {
		return textShadowed;
	}

	@Override
	public int getXTextAlignment() {
		return textXAlignment * 1177108201;
	}

	@Override
	public int getYTextAlignment() {
		return textYAlignment * -1537574259;
	}

	@Override
	public int getLineHeight() {
		return textLineHeight * -415606593;
	}

	@Override
	public int getSpriteId() {
		return spriteId * -929316875;
	}

	@Override
	public Widget setSpriteId(int spriteId) {
		this.spriteId = spriteId * -1312312227;
		return this;
	}

	@Override
	public boolean getSpriteTiling() {
		return spriteTiling;
	}

	@Override
	public int getItemId() {
		return itemId * -876976075;
	}

	@Override
	public int getOpacity() {
		return transparencyTop * 505347959;
	}

	@Override
	public int getClickMask() {
		return flags * 23408241;
	}

	@Override
	public Widget setClickMask(int mask) {
		flags = mask * 186176145;
		return this;
	}

	@Override
	public Widget setNoClickThrough(boolean noClickThrough) {
		this.noClickThrough = noClickThrough;
		return this;
	}

	@Override
	public Widget setHasListener(boolean hasListener) {
		this.hasListener = hasListener;
		return this;
	}

	@Override
	public String[] getActions() {
		return actions;
	}

	/** Grows actions to hold index. */
	@Override
	public void setAction(int index, String action) {
		if (actions == null || actions.length <= index) {
			String[] grown = new String[index + 1];
			if (actions != null) {
				System.arraycopy(actions, 0, grown, 0, actions.length);
			}
			actions = grown;
		}
		actions[index] = action;
	}

	@Override
	public void clearActions() {
		actions = null;
	}

	@Override
	public Object[] getOnOpListener() {
		return onOp;
	}

	@Override
	public Object[] getOnKeyListener() {
		return onKey;
	}

	@Override
	public Object[] getOnLoadListener() {
		return onLoad;
	}

	@Override
	public Object[] getOnVarTransmitListener() {
		return onVarTransmit;
	}

	@Override
	public Object[] getOnInvTransmitListener() {
		return onInvTransmit;
	}

	/**
	 * Sets the listener that script opcode slot (1400 to 1432, without 1413) names; the var, inv
	 * and stat listeners take their triggers with them.
	 */
	void setListener(int slot, Object[] listener, int[] triggers) {
		switch (slot) {
			case 1400: onClick = listener; break;
			case 1401: onClickRepeat = listener; break;
			case 1402: onRelease = listener; break;
			case 1403: onHold = listener; break;
			case 1404: onMouseOver = listener; break;
			case 1405: onMouseRepeat = listener; break;
			case 1406: onMouseLeave = listener; break;
			case 1407: onVarTransmit = listener; varTransmitTriggers = triggers; break;
			case 1408: onDrag = listener; break;
			case 1409: onOp = listener; break;
			case 1410: onDragComplete = listener; break;
			case 1411: onTargetEnter = listener; break;
			case 1412: onTargetLeave = listener; break;
			case 1414: onInvTransmit = listener; invTransmitTriggers = triggers; break;
			case 1415: onTimer = listener; break;
			case 1416: onScroll = listener; break;
			case 1417: onKeyDown = listener; break;
			case 1418: onKeyUp = listener; break;
			case 1419: onKey = listener; break;
			case 1420: onTrigger = listener; break;
			case 1421: onResourceLoad = listener; break;
			case 1422: onStatTransmit = listener; statTransmitTriggers = triggers; break;
			case 1423: onTransmitA = listener; break;
			case 1424: onSubChange = listener; break;
			case 1425: onTransmitB = listener; break;
			case 1426: onTransmitC = listener; break;
			case 1427: onResize = listener; break;
			case 1428: onTransmitD = listener; break;
			case 1429: onTransmitE = listener; break;
			case 1430: onTransmitF = listener; break;
			case 1431: onTransmitG = listener; break;
			case 1432: onTransmitH = listener; break;
		}
	}

	/** A copy of source's fields (arrays and objects shared), for a script to place elsewhere. */
	ComponentDef(ComponentDef source) {
		try {
			for (java.lang.reflect.Field field : ComponentDef.class.getDeclaredFields()) {
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					field.set(this, field.get(source));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties slot of parent's dynamic children, when it has one. */
	static void clearSlot(ComponentDef parent, int slot, byte guard) {
		if (parent != null && parent.children != null && slot < parent.children.length) {
			parent.children[slot] = null;
		}
	}

	/**
	 * Lays parent's children out again: the entries of group under it, then its dynamic children
	 * (once, when group is not already that array).
	 */
	static void layoutChildren(ComponentDef[] group, ComponentDef parent, boolean notify, byte guard) {
		int width = parent.width * -1805166981;
		int height = parent.height * -2133353239;
		int index = parent.index * -744024149;
		if (group != null) {
			Geometry.processEntities(group, 0, group.length - 1, parent.id * 171818037, index, width, height, notify, (byte) 0);
		}
		if (parent.children != null && parent.children != group) {
			Geometry.processEntities(parent.children, 0, parent.children.length - 1, parent.id * 171818037, index, width, height, notify, (byte) 0);
		}
	}

	/*
	 * The interface format. No file in the tree wrote or read it, so it is the plainest layout that
	 * serves the fields the client reads (bytes and shorts unsigned, ints signed, strings
	 * zero-terminated; a short of 0xFFFF is -1). decodeAlt reads the 0xFF marker byte the loader
	 * checks, then the same layout with the parts of script-driven (if3) components:
	 * type, contentType (short), parentId (short, a file of the same group), x, y (signed shorts),
	 * width, height (shorts), hidden (byte), mouseOverRedirect (short, a file of the same group);
	 * if3: width, height, x and y alignment (bytes), noClickThrough (byte), flags (int), name,
	 * dataText, actions (byte count, strings); otherwise buttonType (byte), tooltip, spellName,
	 * actions, value comparisons (byte count, each type byte and short value) and cs1
	 * instruction lists (byte count, each a short count of shorts). Then by type: 0 scrollWidth,
	 * scrollHeight (shorts), isScrollBar, noScrollThrough (bytes); 2 item slots (width * height);
	 * 3 color (int), fill, transparencyTop (bytes), activeColor, mouseOverColor,
	 * activeMouseOverColor (ints); 4 fontId (short), text, activeText, lineHeight, x and y
	 * alignment, shadowed (bytes), color, activeColor (ints); 5 spriteId, activeSpriteId (ints),
	 * angle (short), tiling, transparencyTop, outline (bytes), shadow (int), vertical and
	 * horizontal flip (bytes); 6 modelType (byte), modelId, sequenceId, activeSequenceId (shorts),
	 * offset x, y (signed shorts), angle x, y, z, zoom (shorts), orthographic (byte); 9 lineWidth
	 * (byte), color (int), direction (byte). if3 components end with their listeners: onLoad, then
	 * the setListener slots in order, each an argument count byte (0 for none), the arguments (a
	 * tag byte, 0 int or 1 string, then the value) and a trigger count byte with int triggers.
	 */
	void decode(PacketBuffer2 buffer, int guard) {
		isIf3 = false;
		decodeBody(buffer);
	}

	void decodeAlt(PacketBuffer2 buffer, int guard) {
		buffer.readUnsignedByte((byte) 0);
		isIf3 = true;
		decodeBody(buffer);
	}

	void decodeBody(PacketBuffer2 buffer) {
		int type = buffer.readUnsignedByte((byte) 0);
		this.type = type * -1661242229;
		contentType = buffer.readUnsignedShort(0) * -1591542301;
		parentId = groupFile(buffer) * -1232404459;
		rawX = buffer.readShort(0) * 1286184287;
		rawY = buffer.readShort(0) * 691788265;
		rawWidth = buffer.readUnsignedShort(0) * -676756989;
		rawHeight = buffer.readUnsignedShort(0) * -223339757;
		isHidden = buffer.readUnsignedByte((byte) 0) == 1;
		mouseOverRedirect = groupFile(buffer) * 1027920439;
		if (isIf3) {
			widthAlignment = buffer.readUnsignedByte((byte) 0) * 1383657693;
			heightAlignment = buffer.readUnsignedByte((byte) 0) * -462080729;
			xAlignment = buffer.readUnsignedByte((byte) 0) * -793564269;
			yAlignment = buffer.readUnsignedByte((byte) 0) * 1666743909;
			noClickThrough = buffer.readUnsignedByte((byte) 0) == 1;
			flags = buffer.readInt(0) * 186176145;
			name = buffer.readJStringAlt((byte) 1);
			dataText = buffer.readJStringAlt((byte) 1);
			actions = readStrings(buffer);
		} else {
			buttonType = buffer.readUnsignedByte((byte) 0) * 587522681;
			tooltip = buffer.readJStringAlt((byte) 1);
			spellName = buffer.readJStringAlt((byte) 1);
			actions = readStrings(buffer);
			int comparisons = buffer.readUnsignedByte((byte) 0);
			valueCompareType = new int[comparisons];
			requiredValues = new int[comparisons];
			for (int i = 0; i < comparisons; ++i) {
				valueCompareType[i] = buffer.readUnsignedByte((byte) 0);
				requiredValues[i] = buffer.readUnsignedShort(0);
			}
			cs1Instructions = new int[buffer.readUnsignedByte((byte) 0)][];
			for (int i = 0; i < cs1Instructions.length; ++i) {
				cs1Instructions[i] = new int[buffer.readUnsignedShort(0)];
				for (int j = 0; j < cs1Instructions[i].length; ++j) {
					cs1Instructions[i][j] = buffer.readUnsignedShort(0);
				}
			}
		}
		if (type == 0) {
			scrollWidth = buffer.readUnsignedShort(0) * 1026063197;
			scrollHeight = buffer.readUnsignedShort(0) * 1091113097;
			isScrollBar = buffer.readUnsignedByte((byte) 0) == 1;
			noScrollThrough = buffer.readUnsignedByte((byte) 0) == 1;
		} else if (type == 2) {
			itemIds = new int[getOriginalWidth() * getOriginalHeight()];
			itemQuantities = new int[itemIds.length];
		} else if (type == 3) {
			color = buffer.readInt(0) * 853957243;
			fill = buffer.readUnsignedByte((byte) 0) == 1;
			transparencyTop = buffer.readUnsignedByte((byte) 0) * -468219321;
			activeColor = buffer.readInt(0) * 1139450223;
			mouseOverColor = buffer.readInt(0) * 1454593305;
			activeMouseOverColor = buffer.readInt(0) * 787039299;
		} else if (type == 4) {
			fontId = groupFile(buffer, -1) * -1592061279;
			text = buffer.readJStringAlt((byte) 1);
			activeText = buffer.readJStringAlt((byte) 1);
			textLineHeight = buffer.readUnsignedByte((byte) 0) * 756356927;
			textXAlignment = buffer.readUnsignedByte((byte) 0) * 325417305;
			textYAlignment = buffer.readUnsignedByte((byte) 0) * 1787746373;
			textShadowed = buffer.readUnsignedByte((byte) 0) == 1;
			color = buffer.readInt(0) * 853957243;
			activeColor = buffer.readInt(0) * 1139450223;
		} else if (type == 5) {
			spriteId = buffer.readInt(0) * -1312312227;
			activeSpriteId = buffer.readInt(0) * 230238523;
			spriteAngle = buffer.readUnsignedShort(0) * 136524879;
			spriteTiling = buffer.readUnsignedByte((byte) 0) == 1;
			transparencyTop = buffer.readUnsignedByte((byte) 0) * -468219321;
			outline = buffer.readUnsignedByte((byte) 0) * 622168423;
			spriteShadow = buffer.readInt(0) * 1791420879;
			spriteFlipV = buffer.readUnsignedByte((byte) 0) == 1;
			spriteFlipH = buffer.readUnsignedByte((byte) 0) == 1;
		} else if (type == 6) {
			modelType = buffer.readUnsignedByte((byte) 0) * 1510375461;
			modelId = groupFile(buffer, -1) * 1554705435;
			sequenceId = groupFile(buffer, -1) * 463215317;
			activeSequenceId = groupFile(buffer, -1) * 776013959;
			modelOffsetX = buffer.readShort(0) * -976848803;
			modelOffsetY = buffer.readShort(0) * 760162283;
			modelAngleX = buffer.readUnsignedShort(0) * -1363859139;
			modelAngleY = buffer.readUnsignedShort(0) * 187579239;
			modelAngleZ = buffer.readUnsignedShort(0) * -2094660973;
			modelZoom = buffer.readUnsignedShort(0) * -196391081;
			modelOrthog = buffer.readUnsignedByte((byte) 0) == 1;
		} else if (type == 9) {
			lineWidth = buffer.readUnsignedByte((byte) 0) * -813203777;
			color = buffer.readInt(0) * 853957243;
			lineDirection = buffer.readUnsignedByte((byte) 0) == 1;
		} else if (type == 12) {
			RegionLoader2.registerHandlers(this, 583189071);
		}
		if (isIf3) {
			onLoad = readListener(buffer, null);
			hasListener = onLoad != null;
			for (int slot = 1400; slot <= 1432; ++slot) {
				if (slot != 1413) {
					int[][] triggers = new int[1][];
					Object[] listener = readListener(buffer, triggers);
					setListener(slot, listener, triggers[0]);
					hasListener |= listener != null;
				}
			}
		}
	}

	/** A short naming a file of this component's group; 0xFFFF is -1. */
	int groupFile(PacketBuffer2 buffer) {
		int file = groupFile(buffer, -1);
		return file == -1 ? -1 : (id * 171818037 & 0xffff0000) + file;
	}

	static int groupFile(PacketBuffer2 buffer, int none) {
		int value = buffer.readUnsignedShort(0);
		return value == 0xffff ? none : value;
	}

	static String[] readStrings(PacketBuffer2 buffer) {
		String[] strings = new String[buffer.readUnsignedByte((byte) 0)];
		for (int i = 0; i < strings.length; ++i) {
			strings[i] = buffer.readJStringAlt((byte) 1);
		}
		return strings.length == 0 ? null : strings;
	}

	static Object[] readListener(PacketBuffer2 buffer, int[][] triggers) {
		int count = buffer.readUnsignedByte((byte) 0);
		Object[] listener = count == 0 ? null : new Object[count];
		for (int i = 0; i < count; ++i) {
			listener[i] = buffer.readUnsignedByte((byte) 0) == 1 ? (Object) buffer.readJStringAlt((byte) 1) : (Object) buffer.readInt(0);
		}
		if (triggers != null) {
			int[] values = new int[buffer.readUnsignedByte((byte) 0)];
			for (int i = 0; i < values.length; ++i) {
				values[i] = buffer.readInt(0);
			}
			triggers[0] = values.length == 0 ? null : values;
		}
		return listener;
	}

	/**
	 * The extra archive's record for a component (plainest format, as for decode): its owner key
	 * (long), then its params: a count byte, each an int key, a tag byte (0 int, 1 string) and the
	 * value.
	 */
	static void readExtra(ComponentDef component, PacketBuffer2 buffer, byte guard) {
		component.ownerKey = buffer.readLong(0);
		for (int count = buffer.readUnsignedByte((byte) 0); count > 0; --count) {
			int key = buffer.readInt(0);
			component.setParam(key, buffer.readUnsignedByte((byte) 0) == 1 ? (Object) buffer.readJStringAlt((byte) 1) : (Object) buffer.readInt(0), 0);
		}
	}

	static LruCache spriteCache = new LruCache(200);
	static LruCache fontCache = new LruCache(20);
	static LruCache boundsCache = new LruCache(10);

	/**
	 * The sprite of a type 5 component (its active sprite when active), from the interface
	 * store's sprite archive (textureArchive) and flipped as the component says; cached by id and
	 * flips. Null when it has none or the sprite is not loaded yet. Archive sprites need no URL
	 * loader.
	 */
	Frame2 getSprite(ModelStore store, boolean active, UrlRequestLoader loader, byte guard) {
		int id = active ? activeSpriteId * -1014773773 : spriteId * -929316875;
		if (id == -1) {
			return null;
		}
		long key = id + (spriteFlipV ? 1L << 32 : 0) + (spriteFlipH ? 1L << 33 : 0);
		Frame2 sprite = (Frame2) LruCache.get(spriteCache, key);
		if (sprite == null) {
			sprite = IntHashIndex.loadSprite(store.textureArchive, id, 0, (byte) 0);
			if (sprite == null) {
				return null;
			}
			int[] pixels = new int[sprite.pixels.length];
			for (int i = 0; i < pixels.length; ++i) {
				int x = i % sprite.width;
				int y = i / sprite.width;
				pixels[i] = sprite.pixels[(spriteFlipV ? sprite.height - 1 - y : y) * sprite.width + (spriteFlipH ? sprite.width - 1 - x : x)];
			}
			sprite.pixels = pixels;
			spriteCache.put(sprite, key);
		}
		return sprite;
	}

	/**
	 * The font of a type 4 component: glyphs from the interface store's sprite archive, metrics
	 * from its font archive (mapArchive); cached by font id. Null when it has none or it is not
	 * loaded yet.
	 */
	ClippedRasterizer getImage(ModelStore store, byte guard) {
		int id = fontId * 2117685601;
		if (id == -1) {
			return null;
		}
		ClippedRasterizer font = (ClippedRasterizer) LruCache.get(fontCache, id);
		if (font == null) {
			font = CacheHeader.loadSpriteFromArchive(store.textureArchive, store.mapArchive, id, 0);
			if (font != null) {
				fontCache.put(font, id);
			}
		}
		return font;
	}

	/**
	 * The shape of the component's sprite as one span of opaque pixels per row (starts and widths,
	 * origin the sprite's size), as the minimap masks it; cached like the sprite. Null while the
	 * sprite is not loaded.
	 */
	static RangeMap resolveBounds(ComponentDef component, ModelStore store, boolean active, int guard) {
		Frame2 sprite = component.getSprite(store, active, null, (byte) 0);
		if (sprite == null) {
			return null;
		}
		int id = active ? component.activeSpriteId * -1014773773 : component.spriteId * -929316875;
		long key = id + (component.spriteFlipV ? 1L << 32 : 0) + (component.spriteFlipH ? 1L << 33 : 0);
		RangeMap bounds = (RangeMap) LruCache.get(boundsCache, key);
		if (bounds == null) {
			int[] starts = new int[sprite.height];
			int[] widths = new int[sprite.height];
			for (int y = 0; y < sprite.height; ++y) {
				int first = -1;
				int last = -1;
				for (int x = 0; x < sprite.width; ++x) {
					if (sprite.pixels[y * sprite.width + x] != 0) {
						first = first == -1 ? x : first;
						last = x;
					}
				}
				starts[y] = Math.max(first, 0);
				widths[y] = first == -1 ? 0 : last - first + 1;
			}
			bounds = new RangeMap(sprite.width, sprite.height, widths, starts, 0);
			boundsCache.put(bounds, key);
		}
		return bounds;
	}

	/** Type 11: starts loading the component's resource description from url, cached under key, and names it to the shared content config. */
	void startLoad(String url, String key, UrlRequestLoader loader, long userId) {
		if (resourceLoader == null) {
			resourceLoader = new ResourceLoader2();
		}
		ResourceLoader2.initStatic(resourceLoader, url, "", "", 0);
		resourceLoader.loadFromUrl(url, key, loader);
	}

	/** Type 11: applies a JSON description given as text to the loaded resource. */
	void setSource(String text, UrlRequestLoader loader, int guard) {
		if (isActive(guard)) {
			resourceLoader.parseJsonText(text, loader, Integer.MAX_VALUE);
		}
	}

	/** Type 11: sets the int that lookup reads under key, once the resource has loaded. */
	void setAttribute(String key, int value, int guard) {
		if (isActive(guard)) {
			resourceLoader.data.intValues.put(key, value);
		}
	}

	/** Types 11 and 12 take the pointer events of the input pass (EventData, handled by ChatLine). */
	boolean takesPointerEvents(int guard) {
		int kind = type * -985509085;
		return kind == 11 || kind == 12;
	}

	/** The input pass visits a component with script listeners or one that takes pointer events. */
	boolean needsInputPass(int guard) {
		return hasListener || takesPointerEvents(guard);
	}

	/**
	 * Type 11: advances the resource load with the URL loader; true on the step that ends it,
	 * loaded (state 2) or failed.
	 */
	boolean pollResource(ModelStore store, UrlRequestLoader loader, int guard) {
		if (resourceLoader == null || resourceLoader.getStatus() != 0 && resourceLoader.getStatus() != 1) {
			return false;
		}
		resourceLoader.processResponse(loader, guard);
		return resourceLoader.getStatus() != 0 && resourceLoader.getStatus() != 1;
	}

	/** Type 12: lays the text editor out in the component's font once that is loaded; true when the editor changed. */
	boolean applyFont(ModelStore store, int guard) {
		TextEditor editor = getTextEditor(this, guard);
		ClippedRasterizer font = getImage(store, (byte) 0);
		return editor != null && font != null && editor.applySceneGraph(font, -1368824766);
	}

	/**
	 * Type 11: whether (x, y), relative to the component and less the offsets, lies in the loaded
	 * behaviour's bounds (left, top, right, bottom as fractions of the component's size).
	 */
	boolean hitTest(int x, int y, int offsetX, int offsetY, int guard) {
		if (!isActive(guard)) {
			return false;
		}
		float[] bounds = resourceLoader.getMatrixRaw();
		float fx = (float) (x - offsetX) / (width * -1805166981);
		float fy = (float) (y - offsetY) / (height * -2133353239);
		return fx >= bounds[0] && fy >= bounds[1] && fx < bounds[2] && fy < bounds[3];
	}

	/** Type 11: what a click on the loaded behaviour does: 0 for "link", 1 for "select", -1 for any other. */
	static int getClickType(ComponentDef component, int guard) {
		String behaviour = component.isActive(guard) ? component.resourceLoader.getLabelText() : null;
		return "link".equals(behaviour) ? 0 : "select".equals(behaviour) ? 1 : -1;
	}

	/** Type 11: the URL a "link" behaviour opens, its first action. */
	String getTarget(int guard) {
		java.util.ArrayList actions = resourceLoader.data.behaviourData;
		return actions.isEmpty() ? "" : (String) actions.get(0);
	}

	/** Type 11: the three ints a "select" behaviour sends, its first three actions; null when they are missing. */
	int[] getSelection(byte guard) {
		java.util.ArrayList actions = resourceLoader.data.behaviourData;
		try {
			return actions.size() < 3 ? null : new int[] {Integer.parseInt((String) actions.get(0)), Integer.parseInt((String) actions.get(1)), Integer.parseInt((String) actions.get(2))};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Type 11: the loaded resource's priority, which the select message sends first. */
	int getFullId(byte guard) {
		return resourceLoader.data.priority * 393041251;
	}

	/**
	 * The model of a type 6 component by modelType: 1 the model modelId, 2 and 6 the head of the
	 * given npc type with its overrides, 3 the head of the given appearance, 4 the inventory model
	 * of item modelId; posed by the animation at frame. Unposed models are cached in the store's
	 * mediumCache by type and id, override key or appearance hash. Null while a part loads, or for
	 * other types.
	 */
	Model3 getModel(ModelStore store, AnimationSequence2 animation, int frame, boolean active, PlayerAppearance appearance, Container2 npc, Context2 overrides, byte guard) {
		int kind = modelType * 1013029805;
		int id = modelId * 1537543699;
		Model3 model;
		if (kind == 4) {
			Item2 item = TilePaint.loadObjectDefinition(id, -2109756414);
			model = item == null ? null : item.getModel(10, 0);
		} else {
			long part = kind == 3 ? (appearance == null ? -1L : appearance.appearanceHash * 1014142023565190483L)
					: kind == 2 || kind == 6 ? (overrides != null ? overrides.key : npc == null ? -1L : npc.getId()) : id;
			long key = (long) kind << 56 ^ part;
			model = (Model3) LruCache.get(store.mediumCache, key);
			if (model == null) {
				Model2 data = kind == 1 ? Model2.load(store.modelArchive, id, 0)
						: (kind == 2 || kind == 6) && npc != null ? Container2.modelOf(npc, overrides, 0)
						: kind == 3 && appearance != null ? appearance.buildRenderable(-310207946) : null;
				if (data == null) {
					return null;
				}
				model = data.light(64, 768, -50, -10, -50);
				store.mediumCache.put(model, key);
			}
		}
		return model == null || animation == null ? model : animation.buildCombined(model, frame, 557371985);
	}

	/** Script op 1207: the component shows (modelType 7) its own copy of the appearance, rehashing as keepCached says. */
	void applyState(PlayerAppearance source, boolean keepCached, byte guard) {
		this.modelType = 7 * 1510375461;
		this.appearance = new PlayerAppearance(source);
		this.appearance.keepCached = keepCached;
	}

	/** Script op 1131: scrolls the content of a type 11 component to (x, y), unclamped. */
	void setPosition(int x, int y, byte guard) {
		scrollX = x * 1564898353;
		scrollY = y * -380832947;
	}

	/**
	 * Type 11, script op 1151: starts loading url as startLoad does and names it to the shared
	 * content config with the op's two arguments; the device id and user hash stand in the url.
	 */
	void startLoadAll(String url, String firstArg, String secondArg, String deviceId, String userHash, UrlRequestLoader loader, int guard) {
		startLoad(url, "", loader, -1L);
		ResourceLoader2.initStatic(resourceLoader, url, firstArg, secondArg, guard);
	}
}
