/*
 * Keeps a list of PlayerActor members that share one tile, facing, path mode, option strings,
 * update buffer and timing values, and pushes each change out to every member. Setters first store
 * the value on the group and then loop over the list, so members created later through
 * createPlayer pick up the same state. addPlayer and removePlayer post RuneLite PlayerSpawned and
 * PlayerDespawned events around the list change, while the plain add, remove and clear helpers
 * change the list silently. The static helpers near the end write a fixed run of expected CRC
 * values into a packet and render one frame of the 3D scene, including camera placement,
 * roof-plane choice, shake and mouse picking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.runelite.api.events.PlayerDespawned;
import net.runelite.api.events.PlayerSpawned;

public class PlayerGroup
{
	static final int FILL_PATTERN = 286331153; //Pattern: 0001-0001
	/**
	 * Update buffer shared by the group. While it is non-null, each new member built by
	 * createPlayer reads an update block from it, and setScene makes every current member read
	 * one. resetPlayers, clearPlayers and reset set it back to null.
	 */
	PacketBuffer2 scene;
	byte state;
	/**
	 * Path mode that createPlayer copies into pathTraversed[0] of each new member. reset sets it
	 * back to Direction.NONE.
	 */
	Direction mode;
	/**
	 * Raw list whose elements are always PlayerActor instances; every loop in this class casts
	 * each element back. It is created with capacity 1 and is never replaced, only cleared, so
	 * outside references to it stay valid.
	 */
	final ArrayList players;
	/**
	 * Held in stored form and compared through index * 999856973. isIdle reports true when that
	 * product is -1, updateIndex fills it from the packed position, and stepIndex unpacks it back
	 * into position.
	 */
	int index;
	/**
	 * Group tile. Its localX and localY, less the base of a member's world view, give the scene
	 * coordinates that placeAt and moveWithAnimation receive, and its plane is copied onto each
	 * member.
	 */
	Tile2 position;
	/**
	 * Option strings for new members. createPlayer hands this same array to each new member, while
	 * setOptions gives the group and each member separate copies.
	 */
	String[] options;
	/**
	 * Copied into orientation of each member built by createPlayer.
	 */
	int ticks;
	/**
	 * Written by setColor and its variants, then used for each member's idleAnimation and, when
	 * idle, its orientation.
	 */
	int delay;
	/**
	 * Copied into targetIndex of each new member and updated by setHeight.
	 */
	int duration;
	/**
	 * Compared with client.localGroupId in applyMode and with client.chatGroupId in setName, which
	 * decides whether a plain name change reaches the chat box.
	 */
	int id;
	
	PlayerGroup(int id)
	{
		// A capacity of 1 covers the usual single member. ArrayList grows on its own when more are
		// added.
		this.players = new ArrayList(1);
		this.index = 0;
		this.position = new Tile2();
		this.options = new String[3];
		this.ticks = 0;
		// delay and duration start at these stored values, and reset and resetAlt write the same
		// ones back, so a reset group matches a new one in those fields.
		this.delay = 934747899;
		this.duration = 1548128593;
		this.id = id * -1919734885;
		// Fills all three option slots with empty strings, so new members copying this array never
		// start with null entries.
		for(int i = 0; i < 3; i++)
		{
			this.options[i] = "";
		}
	}
	
	/**
	 * Drops the update buffer and every member without posting PlayerDespawned events. Use
	 * removePlayer for each member if subscribers must be told. Any RuntimeException is rethrown
	 * through ErrorWrapper with a location tag.
	 */
	void resetPlayers(int unused)
	{
		try
		{
			this.scene = null;
			this.players.clear();
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ap()");
		}
	}
	
	/**
	 * Same effect as resetPlayers, with no exception wrapping.
	 */
	void clearPlayers()
	{
		this.scene = null;
		this.players.clear();
	}
	
	/**
	 * Returns the group to its constructor timing state: ticks 0, the start values for delay and
	 * duration, state 0, mode NONE and no update buffer. The argument is turned into the stored
	 * index form first. Members, position, options and id are left unchanged.
	 */
	void reset(int i, byte unused)
	{
		i = i * -1746791035;
		try
		{
			this.index = i;
			this.ticks = 0;
			this.delay = 934747899;
			this.duration = 1548128593;
			this.state = (byte)0;
			this.mode = Direction.NONE;
			this.scene = null;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.aj()");
		}
	}
	
	/**
	 * Gives the same result as reset. The only change is that the argument is multiplied inline
	 * while it is stored.
	 */
	void resetAlt(int i, byte unused)
	{
		try
		{
			this.index = i * -1746791035;
			this.ticks = 0;
			this.delay = 934747899;
			this.duration = 1548128593;
			this.state = (byte)0;
			this.mode = Direction.NONE;
			this.scene = null;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.aj()");
		}
	}
	
	/**
	 * The spawn event is queued through postDeferred before the list changes, so the member is
	 * already in the list by the time the deferred event is handled.
	 */
	void addPlayer(PlayerActor player, byte unused)
	{
		this.postSpawned(player);
		try
		{
			this.players.add(player);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.an()");
		}
	}
	
	/**
	 * Appends to the end of the list without posting any event. insertPlayer and pushPlayer do
	 * exactly the same.
	 */
	void appendPlayer(PlayerActor player)
	{
		this.players.add(player);
	}
	
	void insertPlayer(PlayerActor player)
	{
		this.players.add(player);
	}
	
	void pushPlayer(PlayerActor player)
	{
		this.players.add(player);
	}
	
	/**
	 * Stores the value in InputState.index first, then calls client.onIndexChanged, so the
	 * callback always sees the new value.
	 */
	public static void setGlobalIndex(int index, int unused)
	{
		try
		{
			InputState.index = index * -257712179;
			client.onIndexChanged(-1);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.an()");
		}
	}

	/**
	 * Posts the despawn event before removing. ArrayList.remove(Object) drops only the first equal
	 * entry, so if the player is not in the list, the list stays the same but the event is still
	 * posted.
	 */
	public static void removePlayerStatic(PlayerGroup group, PlayerActor player, int unused)
	{
		if(group == null)
		{
			group.removePlayer(player, unused);
		}
		
		group.postDespawned(player);
		try
		{
			group.players.remove(player);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ai()");
		}
	}
	
	/**
	 * Unlike the spawn path, the despawn event goes out at once through post, while the player is
	 * still in the list.
	 */
	void removePlayer(PlayerActor player, int unused)
	{
		this.postDespawned(player);
		try
		{
			this.players.remove(player);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ai()");
		}
	}
	
	/**
	 * Removes the first equal entry with no despawn event. dropPlayer behaves the same way.
	 */
	void detachPlayer(PlayerActor player)
	{
		this.players.remove(player);
	}
	
	void dropPlayer(PlayerActor player)
	{
		this.players.remove(player);
	}
	
	/**
	 * Empties the member list but keeps the update buffer, unlike clearPlayers, which also nulls
	 * scene.
	 */
	public static void clearStatic(PlayerGroup group, int value)
	{
		if(group == null)
		{
			group.setYOffset(value);
			return;
		}
		try
		{
			group.players.clear();
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.al()");
		}
	}
	
	void clearList()
	{
		this.players.clear();
	}
	
	/**
	 * Builds a member from the group state but does not add it to the list; the caller must use
	 * addPlayer or one of its variants. The update block is read first and the group fields are
	 * written afterwards, so orientation, targetIndex, path, plane, view, options and location
	 * always end up as the group values. The options array is shared with the group, not copied.
	 */
	PlayerActor createPlayer(int id, WorldViewImpl view, int unused)
	{
		try
		{
			PlayerActor p = new PlayerActor(id);
			if(this.scene != null)
			{
				// The update block is read only when a buffer is attached. When unused is
				// 293848391 or more, this throws instead of reading.
				if(unused >= 293848391) throw new IllegalStateException();

				PlayerActor.readUpdateBlock(p, this.scene, -1703948318);
			}

			p.orientation = this.ticks * 1325628241;
			p.targetIndex = this.duration * 1250602129;
			// Called right after targetIndex changes, so the member reacts to the new target. The
			// Plain and With variants leave this call out.
			p.onTargetChanged(-1);
			p.pathTraversed[0] = this.mode;
			p.plane = this.position.plane * 1270278621;
			p.worldView = view;
			p.options = this.options;
			// Scene position is the group tile minus the view base on each axis. For example, if
			// the tile reads 3210 and the base reads 3200 on X, the member is placed at 10.
			p.placeAt(this.position.localX * 1137350719 - view.baseX * -714035305, this.position.localY * -1165521101 - view.baseY * 1634749657, -1609606088);

			return p;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ac()");
		}
	}
	
	/**
	 * Follows createPlayer's steps with its own multiplier constants and no onTargetChanged call,
	 * so values built here are not interchangeable with createPlayer's.
	 */
	PlayerActor createPlayerPlain(int id, WorldViewImpl view)
	{
		PlayerActor p = new PlayerActor(id);
		if(this.scene != null) PlayerActor.readUpdateBlock(p, this.scene, 699518607);

		p.orientation = this.ticks * -39530723;
		p.targetIndex = this.duration * -82159634;
		p.pathTraversed[0] = this.mode;
		p.plane = this.position.plane * 246008554;
		p.worldView = view;
		p.options = this.options;
		p.placeAt(this.position.localX * 1214822175 - view.baseX * -637699397, this.position.localY * 1007416841 - view.baseY * 1634749657, 400399996);

		return p;
	}
	
	/**
	 * Same as createPlayerPlain apart from the constants used for targetIndex, plane and the Y
	 * placement.
	 */
	PlayerActor createPlayerWith(int id, WorldViewImpl view)
	{
		PlayerActor p = new PlayerActor(id);
		if(this.scene != null) PlayerActor.readUpdateBlock(p, this.scene, -1891715054);

		p.orientation = this.ticks * 1325628241;
		p.targetIndex = this.duration * -274849823;
		p.pathTraversed[0] = this.mode;
		p.plane = this.position.plane * -114601973;
		p.worldView = view;
		p.options = this.options;
		p.placeAt(this.position.localX * 1137350719 - view.baseX * -714035305, this.position.localY * 1139234457 - view.baseY * -1762953573, -325917511);

		return p;
	}
	
	/**
	 * True only when index * 999856973 is -1. On that path, an unused value of -430131696 or less
	 * throws IllegalStateException instead of returning.
	 */
	boolean isIdle(int unused)
	{
		try
		{
			if(-1 == this.index * 999856973)
			{
				if(unused <= -430131696) throw new IllegalStateException();

				return true;
			}
			return false;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.aa()");
		}
	}
	
	/**
	 * Same test as isIdle, with no argument check or exception wrapping. isFinished is identical.
	 */
	boolean isIdleNoArg()
	{
		return -1 == this.index * 999856973;
	}
	
	boolean isFinished()
	{
		return -1 == this.index * 999856973;
	}
	
	/**
	 * Packs the current position through Tile2.packOf and stores it in index form. stepIndex
	 * reverses this by unpacking index into position.
	 */
	void updateIndex(int unused)
	{
		try
		{
			this.index = Tile2.packOf(this.position, 297729785) * -1746791035;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.am()");
		}
	}
	
	void updateIndexNoArg()
	{
		this.index = Tile2.packOf(this.position, -969982006) * -1746791035;
	}
	
	/**
	 * Unpacks the current index into position together with x and y, then overwrites index with a
	 * fixed stored value. A second call therefore unpacks that fixed value, not the earlier index.
	 */
	void stepIndex(int x, int y, int unused)
	{
		try
		{
			this.position.setUnpacked(this.index * 999856973, x, y, 665640436);
			this.index = 1746791035;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ah()");
		}
	}
	
	/**
	 * Same unpack as stepIndex, but leaves a different fixed value in index.
	 */
	void advanceIndex(int x, int y)
	{
		this.position.setUnpacked(this.index * 999856973, x, y, -1479412140);
		this.index = -1382632270;
	}
	
	/**
	 * Same unpack again, leaving a third fixed value in index.
	 */
	void advanceIndexAlt(int x, int y)
	{
		this.position.setUnpacked(this.index * 999856973, x, y, -1922010595);
		this.index = 1438561845;
	}
	
	/**
	 * Either way the caller gets a Vector3 holding (x, y, z). When the pool count reads zero, a
	 * new object is returned; on that path, an unused value of 1023425853 or less throws instead.
	 */
	public static Vector3 obtainVector(float x, float y, float z, int unused)
	{
		try
		{
			synchronized(Vector3.pool)
			{
				if(NameComparator.sortDepth * -294581773 == 0)
				{
					if(unused <= 1023425853) throw new IllegalStateException();

					return new Vector3(x, y, z);
				}

				// Count is decremented first and the entry at the new count is reused, so the pool
				// behaves as a stack. When count is zero a fresh Vector3 is allocated instead. All
				// of this happens under the pool's lock.
				Vector3.pool[(NameComparator.sortDepth -= 978499387) * -294581773].set(x, y, z, 252102386);
				return Vector3.pool[NameComparator.sortDepth * -294581773];
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.an()");
		}
	}
	
	/**
	 * Despite its name, returns the group plane as read through position.plane * 719968039.
	 */
	int getTileX(byte unused)
	{
		try
		{
			return this.position.plane * 719968039;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ag()");
		}
	}
	
	int getTileXNoArg()
	{
		return this.position.plane * 719968039;
	}
	
	/**
	 * Writes only localY, with no member update. Members move only on a later applyMode, setBounds
	 * or createPlayer.
	 */
	void setYOffset(int value)
	{
		this.position.localY = value * -788762612;
	}
	
	/**
	 * Writes position.plane, not an X coordinate. Members keep their plane until the group is next
	 * applied to them.
	 */
	void setX(int x, int unused)
	{
		try
		{
			this.position.plane = x * -831772521;
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.au()");
		}
	}
	
	/**
	 * Also writes position.plane, with a different multiplier from setX.
	 */
	void setXAlt(int x)
	{
		this.position.plane = x * 1722403194;
	}
	
	/**
	 * Writes position.plane with the same multiplier as setX.
	 */
	void setY(int y)
	{
		this.position.plane = y * -831772521;
	}
	
	/**
	 * Writes position.plane with its own multiplier.
	 */
	void setZ(int z)
	{
		this.position.plane = z * 405800926;
	}
	
	/**
	 * Moves each member to the group tile, working out scene coordinates against that member's own
	 * world view, because members may sit in different views. The plane is set before the move, so
	 * placeAt or moveWithAnimation sees the new plane.
	 */
	void applyMode(Direction path)
	{
		for(int j = 0; j < this.players.size(); j++)
		{
			PlayerActor p = (PlayerActor)this.players.get(j);
			WorldViewImpl view = p.getRegion();
			int x = this.position.localX * 1137350719 - view.baseX * -714035305;
			int y = this.position.localY * -1165521101 - view.baseY * 1634749657;
			
			Direction mode = path;
			// Forces an instant placement when the member is in the view whose id reads -1, the
			// group matches client.localGroupId, ScriptOpcodes3.level is NONE, and the member's
			// current x or y lies outside 1536 to 11775. For example, x reading 1000 triggers it,
			// while x 5000 and y 5000 keep the requested path.
			if(-1 == view.id * -139155621 && client.localGroupId * -1603897549 == this.id * -1648344429 && ScriptOpcodes3.level == Level2.NONE && (p.x * 1601824715 < 1536 || p.y * -1516248195 < 1536 || p.x * 1601824715 >= 11776 || p.y * -1516248195 >= 11776))
			{
				mode = Direction.BACKWARD;
			}
			
			p.plane = this.position.plane * 1270278621;
			// BACKWARD means the member is set straight onto the tile with placeAt. Any other mode
			// goes through moveWithAnimation with that mode.
			if(Direction.BACKWARD == mode)
			{
				p.placeAt(x, y, 1819620233);
			}
			else
			{
				p.moveWithAnimation(view, x, y, mode, 199237263);
			}
		}
	}
	
	/**
	 * Makes the same BACKWARD decision as applyMode with nested ifs. When the list is not empty
	 * and unused is 0 or less, the first pass through the loop throws.
	 */
	void applyModeChecked(Direction _path, byte unused)
	{
		try
		{
			for(int j = 0; j < this.players.size(); j++)
			{
				if(unused <= 0) throw new IllegalStateException();

				PlayerActor p = (PlayerActor)this.players.get(j);
				WorldViewImpl view = p.getRegion();
				int x = this.position.localX * 1137350719 - view.baseX * -714035305;
				int y = this.position.localY * -1165521101 - view.baseY * 1634749657;
				
				Direction path;
				if(-1 == view.id * -139155621)
				{
					if(client.localGroupId * -1603897549 == this.id * -1648344429 && ScriptOpcodes3.level == Level2.NONE)
					{
						if(p.x * 1601824715 < 1536 || p.y * -1516248195 < 1536 || p.x * 1601824715 >= 11776 || p.y * -1516248195 >= 11776)
						{
							path = Direction.BACKWARD;
						}
						else
						{
							path = _path;
						}
					}
					else
					{
						path = _path;
					}
				}
				else
				{
					path = _path;
				}
				
				p.plane = this.position.plane * 1270278621;
				if(Direction.BACKWARD == path)
				{
					p.placeAt(x, y, -944746671);
				}
				else
				{
					p.moveWithAnimation(view, x, y, path, 199237263);
				}
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ar()");
		}
	}
	
	/**
	 * Same logic and constants as applyMode, differing only in the constant passed to placeAt.
	 */
	void applyModeTwo(Direction path)
	{
		for(int j = 0; j < this.players.size(); j++)
		{
			PlayerActor p = (PlayerActor)this.players.get(j);
			WorldViewImpl view = p.getRegion();
			int x = this.position.localX * 1137350719 - view.baseX * -714035305;
			int y = this.position.localY * -1165521101 - view.baseY * 1634749657;
			
			Direction mode = path;
			if(-1 == view.id * -139155621 && client.localGroupId * -1603897549 == this.id * -1648344429 && ScriptOpcodes3.level == Level2.NONE && (p.x * 1601824715 < 1536 || p.y * -1516248195 < 1536 || p.x * 1601824715 >= 11776 || p.y * -1516248195 >= 11776))
			{
				mode = Direction.BACKWARD;
			}
			
			p.plane = this.position.plane * 1270278621;
			if(Direction.BACKWARD == mode)
			{
				p.placeAt(x, y, 1406442401);
			}
			else
			{
				p.moveWithAnimation(view, x, y, mode, 199237263);
			}
		}
	}
	
	/**
	 * Same again as applyMode and applyModeTwo.
	 */
	void applyModeThree(Direction path)
	{
		for(int j = 0; j < this.players.size(); j++)
		{
			PlayerActor p = (PlayerActor)this.players.get(j);
			WorldViewImpl view = p.getRegion();
			int x = this.position.localX * 1137350719 - view.baseX * -714035305;
			int y = this.position.localY * -1165521101 - view.baseY * 1634749657;
			
			Direction mode = path;
			if(-1 == view.id * -139155621 && client.localGroupId * -1603897549 == this.id * -1648344429 && ScriptOpcodes3.level == Level2.NONE && (p.x * 1601824715 < 1536 || p.y * -1516248195 < 1536 || p.x * 1601824715 >= 11776 || p.y * -1516248195 >= 11776))
			{
				mode = Direction.BACKWARD;
			}
			
			p.plane = this.position.plane * 1270278621;
			if(Direction.BACKWARD == mode)
			{
				p.placeAt(x, y, 888231453);
			}
			else
			{
				p.moveWithAnimation(view, x, y, mode, 199237263);
			}
		}
	}
	
	/**
	 * Same steps as applyMode, but the base Y, view id, group id, bounds and plane are read
	 * through different constants, so its BACKWARD decision can differ from applyMode's for the
	 * same member.
	 */
	void applyModeOffset(Direction path)
	{
		for(int j = 0; j < this.players.size(); j++)
		{
			PlayerActor p = (PlayerActor)this.players.get(j);
			WorldViewImpl view = p.getRegion();
			int x = this.position.localX * 1137350719 - view.baseX * -714035305;
			int y = this.position.localY * -1165521101 - view.baseY * 2124774156;
			
			Direction mode = path;
			if(-1 == view.id * -2021450974 && client.localGroupId * 296682775 == this.id * -516930997 && ScriptOpcodes3.level == Level2.NONE && (p.x * 1601824715 < -472226383 || p.y * -1516248195 < -1602181929 || p.x * 1601824715 >= 11776 || p.y * -1516248195 >= -120644561))
			{
				mode = Direction.BACKWARD;
			}
			
			p.plane = this.position.plane * 1008239482;
			if(Direction.BACKWARD == mode)
			{
				p.placeAt(x, y, 22612892);
			}
			else
			{
				p.moveWithAnimation(view, x, y, mode, 199237263);
			}
		}
	}
	
	/**
	 * Stores the buffer and then has every current member read an update block from it, in list
	 * order. Members added later read from it in createPlayer.
	 */
	public static void setSceneStatic(PlayerGroup group, PacketBuffer2 scene)
	{
		if(group == null) group.setSceneAlt(scene);

		group.scene = scene;
		for(int index = 0; index < group.players.size(); index++)
		{
			PlayerActor.readUpdateBlock((PlayerActor)group.players.get(index), group.scene, -1332420630);
		}
	}
	
	/**
	 * Like setScene, but when the list is not empty, any unused value other than 1223234599 throws
	 * on the first member after scene is already stored.
	 */
	void setSceneChecked(PacketBuffer2 scene, int unused)
	{
		try
		{
			this.scene = scene;
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused != 1223234599) throw new IllegalStateException();

				PlayerActor.readUpdateBlock((PlayerActor)this.players.get(index), this.scene, 1177585943);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ad()");
		}
	}
	
	/**
	 * Later calls replace the buffer, and members already read are not read again until the next
	 * setScene.
	 */
	void setScene(PacketBuffer2 scene)
	{
		this.scene = scene;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor.readUpdateBlock((PlayerActor)this.players.get(index), this.scene, -1972861806);
		}
	}
	
	void setSceneAlt(PacketBuffer2 scene)
	{
		this.scene = scene;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor.readUpdateBlock((PlayerActor)this.players.get(index), this.scene, 299238064);
		}
	}
	
	void setSceneAlt2(PacketBuffer2 scene)
	{
		this.scene = scene;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor.readUpdateBlock((PlayerActor)this.players.get(index), this.scene, 1386359776);
		}
	}
	
	/**
	 * Calls WidgetLoader.setAnimation on each member with the same id and delay. When unused is 16
	 * and the list is not empty, it throws before any member is touched.
	 */
	void forEachSpot(int spotAnim, int delay, byte unused)
	{
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused == 16) throw new IllegalStateException();

				WidgetLoader.setAnimation((PlayerActor)this.players.get(index), spotAnim, delay, (byte)14);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.af()");
		}
	}
	
	void forEachSpotAlt(int spotAnim, int delay)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			WidgetLoader.setAnimation((PlayerActor)this.players.get(index), spotAnim, delay, (byte)106);
		}
	}
	
	/**
	 * Stores the new value in duration, then sets each member's targetIndex and calls
	 * onTargetChanged. When the list is not empty and unused is 0 or less, it throws after
	 * duration is already stored.
	 */
	void setHeight(int height, byte unused)
	{
		int dur = height * -1548128593;
		try
		{
			this.duration = dur;
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused <= 0) throw new IllegalStateException();

				((PlayerActor)this.players.get(index)).targetIndex = -1833220833 * height;
				((PlayerActor)this.players.get(index)).onTargetChanged(-1);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ak()");
		}
	}
	
	/**
	 * Updates duration and targetIndex without calling onTargetChanged, using a different member
	 * multiplier from setHeight.
	 */
	void setHeightAlt(int height)
	{
		this.duration = height * -1548128593;
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).targetIndex = 734468842 * height;
		}
	}
	
	/**
	 * Same as setHeight's member value but without the onTargetChanged call. setHeightAlt3 is
	 * identical.
	 */
	void setHeightAlt2(int height)
	{
		this.duration = height * -1548128593;
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).targetIndex = -1833220833 * height;
		}
	}
	
	void setHeightAlt3(int height)
	{
		this.duration = height * -1548128593;
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).targetIndex = -1833220833 * height;
		}
	}
	
	/**
	 * Puts the text over every member's head and may echo it to chat. A leading '~' is removed and
	 * forces the chat line. Without it, the line is added only when client.chatGroupId matches the
	 * group id. For example, "~Hi" shows "Hi" and always posts, while "Hi" posts only for the
	 * matching group. An empty string makes charAt(0) throw, and the catch block wraps that
	 * exception.
	 */
	void setName(String name, int unused)
	{
		try
		{
			final boolean tilde = name.charAt(0) == '~';
			if(tilde)
			{
				// When unused is -1181197083 and the text starts with '~', the method returns here
				// without changing any member.
				if(unused == -1181197083) return;

				name = name.substring(1);
			}
			
			PlayerName first = null;
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused == -1181197083) throw new IllegalStateException();

				PlayerActor p = (PlayerActor)this.players.get(index);
				p.hiddenFlagB = false;
				p.overheadTextColor = 0;
				p.overheadTextEffect = 0;
				p.overheadTextCycle = -997272562;
				p.overheadText = name;
				p.refreshOverhead(-1);
				// This is overwritten on each pass, so the chat line carries the name of the last
				// member in the list. An empty group leaves it null, and then no chat line is
				// added.
				first = p.name;
			}
			
			if(first != null)
			{
				if(tilde) ArraySorter.addChatMessage(2, PlayerName.rawTextOf(first, -2062239959), name, (byte)15);
				else if(unused == -1181197083) throw new IllegalStateException();
				else if(client.chatGroupId * 1658742543 == this.id * -1648344429) ArraySorter.addChatMessage(2, PlayerName.rawTextOf(first, -2062239959), name, (byte)15);
			}
			else if(unused == -1181197083) throw new IllegalStateException();
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.az()");
		}
	}
	
	/**
	 * Same overhead update and chat rule as setName, but without refreshOverhead and without the
	 * unused checks.
	 */
	void setNameTilde(String name)
	{
		final boolean tilde = name.charAt(0) == '~';
		if(tilde)
		{
			name = name.substring(1);
		}
		
		PlayerName first = null;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			p.hiddenFlagB = false;
			p.overheadTextColor = 0;
			p.overheadTextEffect = 0;
			p.overheadTextCycle = -997272562;
			p.overheadText = name;
			first = p.name;
		}
		
		if(first != null && (tilde || client.chatGroupId * 1163810561 == this.id * -1648344429))
		{
			ArraySorter.addChatMessage(2, PlayerName.rawTextOf(first, 601416195), name, (byte)15);
		}
	}
	
	/**
	 * Same as setNameTilde except for the overheadTextCycle value and the multipliers on
	 * chatGroupId and rawTextOf.
	 */
	void setNameTildeAlt(String name)
	{
		final boolean tilde = name.charAt(0) == '~';
		if(tilde)
		{
			name = name.substring(1);
		}
		
		PlayerName first = null;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			p.hiddenFlagB = false;
			p.overheadTextColor = 0;
			p.overheadTextEffect = 0;
			p.overheadTextCycle = -1065064548;
			p.overheadText = name;
			first = p.name;
		}
		
		if(first != null)
		{
			if(tilde || client.chatGroupId * 1037601474 == this.id * -1648344429)
			{
				ArraySorter.addChatMessage(2, PlayerName.rawTextOf(first, 1559191178), name, (byte)15);
			}
		}
	}
	
	/**
	 * Same as setNameTilde except for the constant passed to rawTextOf.
	 */
	void setNameTildeAlt2(String name)
	{
		final boolean tilde = name.charAt(0) == '~';
		if(tilde)
		{
			name = name.substring(1);
		}
		
		PlayerName first = null;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			p.hiddenFlagB = false;
			p.overheadTextColor = 0;
			p.overheadTextEffect = 0;
			p.overheadTextCycle = -997272562;
			p.overheadText = name;
			first = p.name;
		}
		
		if(first != null)
		{
			if(tilde || client.chatGroupId * 1658742543 == this.id * -1648344429)
			{
				ArraySorter.addChatMessage(2, PlayerName.rawTextOf(first, 675216947), name, (byte)15);
			}
		}
	}
	
	/**
	 * Despite the name, calls addHitsplat on every member, stamped with the current client.cycle,
	 * so all members get the same start cycle.
	 */
	void broadcastGraphic(int graphicId, int height, int delay, int slot, int extra)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHitsplat(graphicId, height, delay, slot, client.cycle * -195102339, extra, 531425155);
		}
	}
	
	/**
	 * Same as broadcastGraphic, but client.cycle is read through a different multiplier.
	 */
	void broadcastGraphicAlt(int graphicId, int height, int delay, int slot, int extra)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHitsplat(graphicId, height, delay, slot, client.cycle * 27704711, extra, 2016543391);
		}
	}
	
	/**
	 * Same as broadcastGraphic, but when unused is -1768702051 and the list is not empty, it
	 * throws before any member changes.
	 */
	void broadcastGraphicChecked(int graphicId, int height, int delay, int slot, int extra, int unused)
	{
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused == -1768702051) throw new IllegalStateException();

				((PlayerActor)this.players.get(index)).addHitsplat(graphicId, height, delay, slot, client.cycle * -195102339, extra, -474524070);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.aw()");
		}
	}
	
	/**
	 * Also calls addHitsplat on each member, in the same argument order as broadcastGraphic.
	 */
	void broadcastAnim(int animId, int speed, int unused, int slot, int unused2)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHitsplat(animId, speed, unused, slot, client.cycle * -195102339, unused2, -20655295);
		}
	}
	
	/**
	 * Same as broadcastAnim apart from the last constant.
	 */
	void broadcastAnimAlt(int animId, int speed, int unused, int slot, int unused2)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHitsplat(animId, speed, unused, slot, client.cycle * -195102339, unused2, 1319719717);
		}
	}
	
	/**
	 * Calls addHealthBar, which takes the cycle as its second argument, unlike addHitsplat. When
	 * the list is not empty, any byte other than 114 throws.
	 */
	void broadcastAnimChecked(int animId, int speed, int unused, int slot, int unused2, byte __unused)
	{
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(__unused != 114) throw new IllegalStateException();

				((PlayerActor)this.players.get(index)).addHealthBar(animId, client.cycle * -195102339, speed, unused, slot, unused2, (byte)113);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.at()");
		}
	}
	
	/**
	 * Adds the same health bar to every member, stamped with the current cycle.
	 */
	void broadcastSound(int soundId, int delay, int unused, int slot, int unused2)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHealthBar(soundId, client.cycle * -195102339, delay, unused, slot, unused2, (byte)41);
		}
	}
	
	/**
	 * Identical to broadcastSound apart from the trailing byte. broadcastSoundAlt2 is the same.
	 */
	void broadcastSoundAlt(int soundId, int delay, int unused, int slot, int unused2)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHealthBar(soundId, client.cycle * -195102339, delay, unused, slot, unused2, (byte)32);
		}
	}
	
	void broadcastSoundAlt2(int soundId, int delay, int unused, int slot, int unused2)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addHealthBar(soundId, client.cycle * -195102339, delay, unused, slot, unused2, (byte)68);
		}
	}
	
	/**
	 * Removes the health bar in the given slot from each member.
	 */
	void broadcastHit(int slot)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).removeHealthBar(slot, 152428225);
		}
	}
	
	/**
	 * Same per-member removal as broadcastHit, called on the group passed in.
	 */
	public static void clearHits(PlayerGroup group, int slot)
	{
		if(group == null)
		{
			group.clearList();
			return;
		}
		for(int index = 0; index < group.players.size(); index++)
		{
			((PlayerActor)group.players.get(index)).removeHealthBar(slot, 1235391374);
		}
	}
	
	/**
	 * Removes the slot's health bar from each member. When the list is not empty and unused is 0
	 * or less, the first pass throws.
	 */
	public static void broadcastHitChecked(PlayerGroup group, int slot, byte unused)
	{
		if(group == null)
		{
			group.resetAlt(slot, unused);
			return;
		}
		try
		{
			for(int index = 0; index < group.players.size(); index++)
			{
				if(unused <= 0) throw new IllegalStateException();

				((PlayerActor)group.players.get(index)).removeHealthBar(slot, -20573098);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ae()");
		}
	}
	
	/**
	 * Stores delay and copies it into every member's idleAnimation. Only members whose
	 * animationDelay reads 0 also get their orientation replaced and their face destination
	 * cleared. Members with a running delay keep their current orientation.
	 */
	public static void setColor(PlayerGroup group, int delay)
	{
		if(group == null)
		{
			group.setColorInstance(delay);
			return;
		}

		group.delay = delay * -934747899;
		for(int index = 0; index < group.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)group.players.get(index);
			p.idleAnimation = group.delay * 1147482929;
			if(p.animationDelay * -164506973 == 0)
			{
				p.orientation = group.delay * 139802489;
				p.clearFaceDestination(1709280748);
			}
		}
	}
	
	/**
	 * Same steps as setColor, but idleAnimation, animationDelay and orientation are read through
	 * different multipliers.
	 */
	public static void setColorAlt(PlayerGroup group, int delay)
	{
		if(group == null) group.stepIndex(delay, delay, delay);

		group.delay = delay * -934747899;
		for(int index = 0; index < group.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)group.players.get(index);
			p.idleAnimation = group.delay * 1256610728;
			if(p.animationDelay * 1336507546 == 0)
			{
				p.orientation = group.delay * 1200018469;
				p.clearFaceDestination(1709280748);
			}
		}
	}
	
	/**
	 * Same as setColorInstance. When unused is 470666352 and the list is not empty, it throws on
	 * the first member, after delay is already stored.
	 */
	void setColorChecked(int delay, int unused)
	{
		delay = delay * -934747899;
		try
		{
			this.delay = delay;
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused == 470666352) throw new IllegalStateException();

				PlayerActor p = (PlayerActor)this.players.get(index);
				p.idleAnimation = this.delay * 1147482929;
				if(p.animationDelay * -164506973 == 0)
				{
					if(unused == 470666352) break;

					p.orientation = this.delay * -335413103;
					p.clearFaceDestination(1709280748);
				}
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.av()");
		}
	}
	
	/**
	 * Instance form of setColor with the same multipliers for idleAnimation and animationDelay and
	 * setColorChecked's orientation multiplier. setColorInstanceAlt is identical.
	 */
	void setColorInstance(int delay)
	{
		this.delay = delay * -934747899;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			p.idleAnimation = this.delay * 1147482929;
			if(p.animationDelay * -164506973 == 0)
			{
				p.orientation = this.delay * -335413103;
				p.clearFaceDestination(1709280748);
			}
		}
	}
	
	void setColorInstanceAlt(int delay)
	{
		this.delay = delay * -934747899;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			p.idleAnimation = this.delay * 1147482929;
			if(p.animationDelay * -164506973 == 0)
			{
				p.orientation = this.delay * -335413103;
				p.clearFaceDestination(1709280748);
			}
		}
	}
	
	/**
	 * Shows a public chat message over members. A member counts only if it has a name and
	 * appearance, is not hidden, and client.chatSuppressed reads 0. When chatType.examinable is
	 * set, members on the ignore list are also skipped. The chat box line uses the name of the
	 * last member that counts.
	 */
	void showChat(int color, MenuAction2 chatType, boolean privateChat, String message, byte[] playerName)
	{
		String tagged = null;
		boolean match = false;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			if(p.name != null && p.playerAppearance != null && (!chatType.examinable || !FriendsChatManager2.isIgnoredStatic(Actor.friendManager, p.name, 342185015)))
			{
				if(client.chatSuppressed * -2108737883 == 0 && !p.hidden)
				{
					tagged = PlayerName.rawTextOf(p.name, -1062846041);
					p.overheadText = message.trim();
					// The colour word is split in two: the bits above the low byte give the text
					// colour, and the low byte gives the effect. For example, 0x0203 gives colour
					// 2 and effect 3 before storing.
					p.overheadTextColor = (color >> 8) * 824610415;
					p.overheadTextEffect = (color & 0xff) * -343264231;
					p.overheadTextCycle = 579127146;
					p.chatIcon = FloorItem.decodeIndices(playerName, 2144812923);
					p.hiddenFlagB = privateChat;
					// The member is flagged when it is not the local player, the type is
					// examinable, the filter text is not empty, and the lowercased message does
					// not contain the filter text as stored.
					p.hiddenFlag = AnimationSequence.localPlayer != p && chatType.examinable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
					match = true;
				}
			}
		}
		
		if(match && tagged != null)
		{
			int type;
			// Walkable types use chat type 1 and non-walkable types use 2. A private message uses
			// 91 or 90 instead.
			if(chatType.walkable) type = privateChat ? 91 : 1;
			else type = privateChat ? 90 : 2;
			// When sortOrder reads anything other than -1, an image tag for it is put in front of
			// the sender name.
			if(-1 != chatType.sortOrder * 903265821)
			{
				ArraySorter.addChatMessage(type, TextureLoader.imgTag(chatType.sortOrder * 903265821, (byte)-126) + tagged, message, (byte)15);
			}
			else
			{
				ArraySorter.addChatMessage(type, tagged, message, (byte)15);
			}
		}
	}
	
	/**
	 * Mirrors showChat with the flags swapped: walkable drives the ignore check and hiddenFlag,
	 * examinable picks chat type 1 or 2, and client.chatDisabled is checked in place of
	 * chatSuppressed.
	 */
	void showChatAlt(int color, MenuAction2 chatType, boolean privateChat, String message, byte[] playerName)
	{
		String tagged = null;
		boolean match = false;
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			if(p.name != null && p.playerAppearance != null && (!chatType.walkable || !FriendsChatManager2.isIgnoredStatic(Actor.friendManager, p.name, 342185015)))
			{
				if(client.chatDisabled * -2108737883 == 0 && !p.hidden)
				{
					tagged = PlayerName.rawTextOf(p.name, -1062846041);
					p.overheadText = message.trim();
					p.overheadTextColor = (color >> 8) * 824610415;
					p.overheadTextEffect = (color & 0xff) * -343264231;
					p.overheadTextCycle = 579127146;
					p.chatIcon = FloorItem.decodeIndices(playerName, 2144812923);
					p.hiddenFlagB = privateChat;
					p.hiddenFlag = AnimationSequence.localPlayer != p && chatType.walkable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
					match = true;
				}
			}
		}
		
		if(match && tagged != null)
		{
			int type;
			if(chatType.examinable) type = privateChat ? 91 : 1;
			else type = privateChat ? 90 : 2;
			if(-1 != chatType.sortOrder * 903265821)
			{
				ArraySorter.addChatMessage(type, TextureLoader.imgTag(chatType.sortOrder * 903265821, (byte)-126) + tagged, message, (byte)15);
			}
			else
			{
				ArraySorter.addChatMessage(type, tagged, message, (byte)15);
			}
		}
	}
	
	/**
	 * Follows showChatAlt and also calls refreshOverhead after setting the text. When unused is
	 * 7208268, the loop stops at once and no chat line is added.
	 */
	void showChatChecked(int color, MenuAction2 chatType, boolean privateChat, String message, byte[] playerName, int unused)
	{
		String tagged = null;
		boolean match = false;
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused == 7208268) break;

				PlayerActor p = (PlayerActor)this.players.get(index);
				if(p.name != null && p.playerAppearance != null && (!chatType.walkable || !FriendsChatManager2.isIgnoredStatic(Actor.friendManager, p.name, 342185015)))
				{
					if(unused == 7208268) throw new IllegalStateException();

					if(client.chatDisabled * 1499360251 == 0 && !p.hidden)
					{
						tagged = PlayerName.rawTextOf(p.name, 277136074);
						p.overheadText = message.trim();
						p.refreshOverhead(-1);
						p.overheadTextColor = (color >> 8) * 1554986629;
						p.overheadTextEffect = (color & 0xff) * -343264231;
						p.overheadTextCycle = -997272562;
						p.chatIcon = FloorItem.decodeIndices(playerName, -96111231);
						p.hiddenFlagB = privateChat;
						p.hiddenFlag = AnimationSequence.localPlayer != p && chatType.walkable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
						match = true;
					}
				}
			}
			
			if(match && unused != 7208268 && tagged != null)
			{
				if(unused == 7208268) throw new IllegalStateException();

				int type;
				if(chatType.examinable)
				{
					if(unused == 7208268) return;

					type = privateChat ? 91 : 1;
				}
				else
				{
					type = privateChat ? 90 : 2;
				}
				if(-1 != chatType.sortOrder * 903265821)
				{
					if(unused == 7208268) throw new IllegalStateException();
					ArraySorter.addChatMessage(type, TextureLoader.imgTag(chatType.sortOrder * 903265821, (byte)-20) + tagged, message, (byte)15);
				}
				else
				{
					ArraySorter.addChatMessage(type, tagged, message, (byte)15);
				}
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ao()");
		}
	}
	
	/**
	 * Static form of showChatAlt, run on the given group, with its own multipliers and image tag
	 * byte.
	 */
	public static void showChatStatic(PlayerGroup group, int color, MenuAction2 chatType, boolean privateChat, String message, byte[] playerName)
	{
		if(group == null)
		{
			group.showChat(color, chatType, privateChat, message, playerName);
			return;
		}
		String tagged = null;
		boolean match = false;
		for(int index = 0; index < group.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)group.players.get(index);
			if(p.name != null && p.playerAppearance != null && (!chatType.walkable || !FriendsChatManager2.isIgnoredStatic(Actor.friendManager, p.name, 342185015)))
			{
				if(client.chatDisabled * 1093066617 == 0 && !p.hidden)
				{
					tagged = PlayerName.rawTextOf(p.name, -1866334368);
					p.overheadText = message.trim();
					p.overheadTextColor = (color >> 8) * -1532429155;
					p.overheadTextEffect = (color & 0xff) * -343264231;
					p.overheadTextCycle = -2083157835;
					p.chatIcon = FloorItem.decodeIndices(playerName, 920620870);
					p.hiddenFlagB = privateChat;
					p.hiddenFlag = AnimationSequence.localPlayer != p && chatType.walkable && !client.chatFilterText.isEmpty() && message.toLowerCase().indexOf(client.chatFilterText) == -1;
					match = true;
				}
			}
		}
		
		if(match && tagged != null)
		{
			int type;
			if(chatType.examinable) type = privateChat ? 91 : 1;
			else type = privateChat ? 90 : 2;
			if(-1 != chatType.sortOrder * 903265821)
			{
				ArraySorter.addChatMessage(type, TextureLoader.imgTag(chatType.sortOrder * 903265821, (byte)-43) + tagged, message, (byte)15);
			}
			else
			{
				ArraySorter.addChatMessage(type, tagged, message, (byte)15);
			}
		}
	}
	
	/**
	 * When alt is not 32, the loop breaks on its first pass and no member changes. Otherwise each
	 * member gets a forced move: x and y are the start and width and depth are the end, each
	 * shifted by the member's offset from its view base. For example, an offset of 10 with x 2 and
	 * width 5 gives start 12 and end 15. The member is then placed at the end point and given the
	 * group plane.
	 */
	public static void setBoundsStatic(PlayerGroup group, int x, int y, int width, int depth, int height, int limit, int priority, byte alt)
	{
		if(group == null)
		{
			group.setBounds(x, x, x, x, x, x, x, alt);
			return;
		}
		try
		{
			for(int index = 0; index < group.players.size(); index++)
			{
				if(alt != 32) break;

				PlayerActor p = (PlayerActor)group.players.get(index);
				WorldViewImpl view = p.getRegion();
				int diffX = group.position.localX * 1137350719 - view.baseX * -714035305;
				int diffY = group.position.localY * -1165521101 - view.baseY * 1634749657;
				p.forceMoveStartX = (x + diffX) * -1643730949;
				p.forceMoveStartY = (diffY + y) * -118396605;
				p.forceMoveEndX = (diffX + width) * -564038629;
				p.forceMoveEndY = (diffY + depth) * -725903449;
				p.forceMoveStartCycle = 2018593475 * height;
				p.forceMoveEndCycle = -1868692141 * limit;
				p.forceMoveDirection = 746086611 * priority;
				p.animationPathLength = 0;
				p.placeAt(p.forceMoveEndX * 2036286995, p.forceMoveEndY * -463757289, (byte)6);
				p.plane = group.position.plane * 1270278621;
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.as()");
		}
	}
	
	/**
	 * Instance form of setBoundsStatic with the same steps and the same alt check.
	 */
	void setBounds(int x, int y, int width, int depth, int height, int limit, int priority, byte alt)
	{
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(alt != 32) break;

				PlayerActor p = (PlayerActor)this.players.get(index);
				WorldViewImpl view = p.getRegion();
				int diffX = this.position.localX * 1137350719 - view.baseX * -714035305;
				int diffY = this.position.localY * -1165521101 - view.baseY * 1634749657;
				p.forceMoveStartX = (x + diffX) * -1643730949;
				p.forceMoveStartY = (diffY + y) * -118396605;
				p.forceMoveEndX = (diffX + width) * -564038629;
				p.forceMoveEndY = (diffY + depth) * -725903449;
				p.forceMoveStartCycle = 2018593475 * height;
				p.forceMoveEndCycle = -1868692141 * limit;
				p.forceMoveDirection = 746086611 * priority;
				p.animationPathLength = 0;
				p.placeAt(p.forceMoveEndX * 2036286995, p.forceMoveEndY * -463757289, (byte)6);
				p.plane = this.position.plane * 1270278621;
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.as()");
		}
	}
	
	/**
	 * The group and each member get their own copies, so later changes to one array reach neither
	 * the caller's array nor any other member. The copies are shallow, which is enough because
	 * String is immutable.
	 */
	public static void setOptionsStatic(PlayerGroup group, String[] options)
	{
		if(group == null)
		{
			group.clearList();
			return;
		}
		group.options = Arrays.copyOf(options, options.length);
		for(int index = 0; index < group.players.size(); index++)
		{
			((PlayerActor)group.players.get(index)).options = Arrays.copyOf(options, options.length);
		}
	}
	
	/**
	 * Same copying as setOptionsStatic, with exception wrapping.
	 */
	void setOptions(String[] options, int unused)
	{
		try
		{
			this.options = Arrays.copyOf(options, options.length);
			for(int index = 0; index < this.players.size(); index++)
			{
				((PlayerActor)this.players.get(index)).options = Arrays.copyOf(options, options.length);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ax()");
		}
	}
	
	/**
	 * Same copying as setOptions, without the wrapper.
	 */
	void setOptionsAlt(String[] options)
	{
		this.options = Arrays.copyOf(options, options.length);
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).options = Arrays.copyOf(options, options.length);
		}
	}
	
	/**
	 * Sets tint start, tint end and the four tint bytes on each member through tint.setValues.
	 * When the list is not empty, any unused value other than -221475203 throws on the first
	 * member.
	 */
	public static void setColorsStatic(PlayerGroup group, int x, int y, byte offsetX, byte offsetY, byte width, byte depth, int unused)
	{
		if(group == null) group.setColors(x, x, offsetX, offsetX, offsetX, offsetX, x);
		try
		{
			for(int index = 0; index < group.players.size(); index++)
			{
				if(unused != -221475203) throw new IllegalStateException();

				PlayerActor p = (PlayerActor)group.players.get(index);
				p.tintStart = 311526297 * x;
				p.tintEnd = 1282535379 * y;
				p.tint.setValues(offsetX, offsetY, width, depth);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ab()");
		}
	}
	
	/**
	 * Same as setColorsStatic, except that the four bytes go through tint.applyState, not
	 * setValues.
	 */
	void setColors(int x, int y, byte offsetX, byte offsetY, byte width, byte depth, int unused)
	{
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused != -221475203) throw new IllegalStateException();

				PlayerActor p = (PlayerActor)this.players.get(index);
				p.tintStart = 311526297 * x;
				p.tintEnd = 1282535379 * y;
				p.tint.applyState(offsetX, offsetY, width, depth);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ab()");
		}
	}
	
	/**
	 * Same as setColorsStatic without the unused check, and tintStart is multiplied by a different
	 * constant.
	 */
	void setColorsAlt(int x, int y, byte offsetX, byte offsetY, byte width, byte depth)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			PlayerActor p = (PlayerActor)this.players.get(index);
			p.tintStart = 910178855 * x;
			p.tintEnd = 1282535379 * y;
			p.tint.setValues(offsetX, offsetY, width, depth);
		}
	}
	
	/**
	 * Adds the same spot animation to every member of the given group.
	 */
	public static void broadcastRect(PlayerGroup group, int x, int y, int localX, int localY)
	{
		for(int index = 0; index < group.players.size(); index++)
		{
			((PlayerActor)group.players.get(index)).addSpotAnimation(x, y, localX, localY, 1704298929);
		}
	}
	
	/**
	 * Instance form of broadcastRect with its own trailing constant.
	 */
	void broadcastRectAlt(int x, int y, int localX, int localY)
	{
		for(int index = 0; index < this.players.size(); index++)
		{
			((PlayerActor)this.players.get(index)).addSpotAnimation(x, y, localX, localY, -1626576374);
		}
	}
	
	/**
	 * Same loop as broadcastRect on the given group.
	 */
	public static void broadcastRectStatic(PlayerGroup group, int x, int y, int localX, int localY)
	{
		if(group == null)
		{
			group.updateIndexNoArg();
			return;
		}
		for(int index = 0; index < group.players.size(); index++)
		{
			((PlayerActor)group.players.get(index)).addSpotAnimation(x, y, localX, localY, 127540882);
		}
	}
	
	/**
	 * The loop breaks on its first pass unless unused is above 1601824715, so smaller values leave
	 * every member unchanged.
	 */
	void broadcastRectChecked(int plane, int cost, int localX, int localY, int unused)
	{
		try
		{
			for(int index = 0; index < this.players.size(); index++)
			{
				if(unused <= 1601824715) break;

				((PlayerActor)this.players.get(index)).addSpotAnimation(plane, cost, localX, localY, 799620516);
			}
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.aq()");
		}
	}
	
	/**
	 * Appends 23 integers: the expectedCrc of 22 stores plus one literal 0. Each slot uses a fixed
	 * writer, either writeInt, writeIntLEAlt, writeIntMixedToB or writeIntMixedToC, so both the
	 * order and the byte layout of each slot must match what the receiving side reads.
	 */
	static void initMenu(Packet packet, short unused)
	{
		try
		{
			packet.buffer.writeIntLEAlt(CacheA.store.expectedCrc * 1174618069, (byte)-91);
			PacketBuffer2.writeIntMixedToC(packet.buffer, TextClass.pool.expectedCrc * 1174618069, -1010093336);
			packet.buffer.writeIntLEAlt(ScriptOpcodes3.cacheGroup.expectedCrc * 1174618069, (byte)-65);
			packet.buffer.writeIntLEAlt(LabelComparator.cache.expectedCrc * 1174618069, (byte)-30);
			packet.buffer.writeIntLEAlt(WorldMapArea.worldMapLoader.expectedCrc * 1174618069, (byte)-53);
			packet.buffer.writeInt(RegionLoader2.sharedLoader.expectedCrc * 1174618069, (byte)26);
			packet.buffer.writeIntLEAlt(TrigTables2048.source.expectedCrc * 1174618069, (byte)-117);
			PacketBuffer2.writeIntMixedToB(packet.buffer, ScreenState.connection.expectedCrc * 1174618069, (byte)61);
			PacketBuffer2.writeIntMixedToB(packet.buffer, VarStore.instance.expectedCrc * 1174618069, (byte)12);
			packet.buffer.writeInt(ByteWrapper.recordTableArchive.expectedCrc * 1174618069, (byte)61);
			PacketBuffer2.writeIntMixedToB(packet.buffer, OpCode2.handler.expectedCrc * 1174618069, (byte)-51);
			packet.buffer.writeIntLEAlt(CacheL.cachedSession.expectedCrc * 1174618069, (byte)-125);
			packet.buffer.writeInt(RenderFlags.flagCache.expectedCrc * 1174618069, (byte)15);
			PacketBuffer2.writeIntMixedToC(packet.buffer, RsaKeys.keyHolder.expectedCrc * 1174618069, -860899560);
			// This slot is always written as 0, not as a CRC.
			packet.buffer.writeInt(0, (byte)96);
			packet.buffer.writeInt(ModelCache2.cacheStore.expectedCrc * 1174618069, (byte)12);
			PacketBuffer2.writeIntMixedToB(packet.buffer, PanelState.sharedGroup.expectedCrc * 1174618069, (byte)-28);
			PacketBuffer2.writeIntMixedToC(packet.buffer, LockedSlot.loaderCache.expectedCrc * 1174618069, -1029077696);
			packet.buffer.writeInt(LoadRequest.request.expectedCrc * 1174618069, (byte)71);
			PacketBuffer2.writeIntMixedToB(packet.buffer, ResourceLoader2.musicArchive.expectedCrc * 1174618069, (byte)-25);
			packet.buffer.writeIntLEAlt(PfKeyComparator.spriteArchive.expectedCrc * 1174618069, (byte)-82);
			PacketBuffer2.writeIntMixedToC(packet.buffer, PcmStreamRenderer.instance.expectedCrc * 1174618069, -2132625220);
			PacketBuffer2.writeIntMixedToB(packet.buffer, ArchiveIndex.mapArchive.expectedCrc * 1174618069, (byte)73);
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ht()");
		}
	}
	
	/**
	 * Draws one frame of the top-level scene into the viewport rectangle. Every unused check in
	 * this method compares against 318096181, and any other value lets the whole frame run. The
	 * camera is placed first, then the highest plane to draw is chosen, then shake is applied,
	 * mouse picking and the scene draw run, and finally the unshaken camera is put back.
	 */
	static final void renderScene(int offsetX, int offsetY, int width, int height, int unused)
	{
		try
		{
			Cp1252Codec.processClientTick((short)366);
			ClientUtils3.layoutViewport(offsetX, offsetY, width, height, true, -1546790714);
			int clipX1 = client.viewportX * -974710557;
			int clipY1 = client.viewportY * -134624175;
			int viewWidth = client.viewportWidth * -8548079;
			int viewHeight = client.viewportHeight * 819474861;
			int clipX2 = viewWidth + clipX1;
			int clipY2 = viewHeight + clipY1;
			// The clip is the viewport rectangle, so later drawing and the mouse test stay inside
			// it. clipX2 and clipY2 are exclusive edges.
			Rasterizer3.setClip(clipX1, clipY1, clipX2, clipY2);
			Rasterizer2.resetClipRect();
			Rasterizer3.clearDepthBuffer();
			int pitch = client.cameraPitch * 583344695;
			// Raises the pitch to at least pitchFloor / 256, so the camera never tilts lower than
			// that floor.
			if(client.pitchFloor * 81070831 / 256 > pitch)
			{
				if(unused == 318096181) throw new IllegalStateException();
				pitch = client.pitchFloor * 81070831 / 256;
			}

			if(client.shakeEnabled[4])
			{
				if(unused == 318096181) return;
				// With shake slot 4 enabled, the pitch is also kept at least 128 above that slot's
				// amplitude, leaving room for the shake applied later.
				if(client.shakeAmplitude[4] + 128 > pitch)
				{
					if(unused == 318096181) throw new IllegalStateException();
					pitch = client.shakeAmplitude[4] + 128;
				}
			}

			// Masking to 0x7FF keeps the yaw in the 2048-step range that the sine and cosine
			// tables cover.
			int yaw = client.cameraYaw * -822079937 & 0x7FF;
			int baseX = SignComparator.cameraTargetX * -1743940011;
			int baseY = PathGrid.cameraTargetHeight * -210513467;
			int baseZ = client.focusZ * 1510104727;
			// Camera distance from the focus point, based on pitch and viewport height. It starts
			// as a pure depth offset and is then rotated.
			int cameraY = ClientUtils3.scaleDistance(FriendsChatManager2.scaleIndex(pitch, (byte)120), viewHeight, (byte)1);
			int pitchAngle = 2048 - pitch & 0x7FF;
			int yawAngle = 2048 - yaw & 0x7FF;
			int deltaX = 0;
			int deltaY = 0;
			int deltaZ = cameraY;
			// Rotates the offset by pitch with 16.16 fixed-point table values, shifting right by
			// 16 after each multiply. A pitchAngle of 0 means no rotation and skips the table
			// lookups.
			if(pitchAngle != 0)
			{
				if(unused == 318096181) throw new IllegalStateException();
				final int pitchCos = Rasterizer2.cosTable[pitchAngle];
				final int pitchSin = Rasterizer2.sinTable[pitchAngle];
				deltaY = 0 - pitchSin * deltaZ >> 16;
				deltaZ = pitchCos * deltaZ >> 16;
			}

			// Rotates the offset again by yaw in the horizontal plane, using the depth left after
			// the pitch step.
			if(yawAngle != 0)
			{
				if(unused == 318096181) throw new IllegalStateException();
				final int yawCos = Rasterizer2.cosTable[yawAngle];
				final int yawSin = Rasterizer2.sinTable[yawAngle];
				deltaX = yawSin * deltaZ >> 16;
				deltaZ = yawCos * deltaZ >> 16;
			}

			if(client.detachedCamera)
			{
				if(unused == 318096181) throw new IllegalStateException();
				// The camera sits at the focus point minus the rotated offset. A detached camera
				// stores its result in a separate set of fields. In that case Point2.cameraX and
				// the other fields read later in this method keep their previous values.
				client.detachedCameraX = (baseX - deltaX) * -763335025;
				client.detachedCameraY = (baseY - deltaY) * -1533964861;
				RegionLoader.loadCounter = (baseZ - deltaZ) * -344681357;
				client.detachedCameraPitch = pitch * -38420827;
				client.cameraYaw = -1097012503 * yaw;
			}
			else
			{
				Point2.cameraX = (baseX - deltaX) * -187577849;
				UserSettings.cameraHeight = (baseY - deltaY) * 2002301257;
				PfKeyComparator.cameraY = (baseZ - deltaZ) * -2102784489;
				MapSquare.cameraPitch = pitch * -1010782609;
				TextBuffer.cameraYaw = -58812993 * yaw;
			}

			// every 50 cycles, refresh the focus unless it is on the local player's tile
			focusUpdate:
			{
				if(client.focusMode * -196739047 == 1)
				{
					if(unused == 318096181) throw new IllegalStateException();
					if(client.sceneState * 1237270805 >= 2)
					{
						if(unused == 318096181) return;
						if(client.cycle * -195102339 % 50 == 0)
						{
							if(unused == 318096181) return;
							// Tile coordinates are the fine positions shifted right by 7, which
							// means 128 units per tile. When both tiles match the local player's
							// tile, the focus is left as it is.
							if(AnimationSequence.localPlayer.x * 1601824715 >> 7 == SignComparator.cameraTargetX * -1743940011 >> 7)
							{
								if(unused == 318096181) return;
								if(client.focusZ * 1510104727 >> 7 == AnimationSequence.localPlayer.y * -1516248195 >> 7) break focusUpdate;
								if(unused == 318096181) throw new IllegalStateException();
							}

							int plane_ = AnimationSequence.localPlayer.plane * -226423085;
							// The focus is sent in world tile coordinates, adding the top-level
							// view base to the scene tile.
							ClanMember2.updateFocus((SignComparator.cameraTargetX * -1743940011 >> 7) + AreaDefinition.topLevelWorldView.baseX * -714035305, (client.focusZ * 1510104727 >> 7) + AreaDefinition.topLevelWorldView.baseY * 1634749657, plane_, true, -743322112);
						}
					}
				}
			}

			int tileRenderPlane;
			planeSelection:
			{
				if(!client.detachedCamera)
				{
					// With roofs hidden, only up to the current plane is drawn.
					if(ItemCategory.displayCache.areRoofsHidden(-1071324675))
					{
						if(unused == 318096181) throw new IllegalStateException();
						tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
					}
					else
					{
						int tileX = client.localX * -625832873 >> 7;
						int tileZ = client.localY * 2087472901 >> 7;
						lineCheck:
						{
							// Below a pitch of 310, the line from camera to focus is checked for
							// roofed tiles. At higher pitch, tileRenderPlane starts at 3 and only
							// the local player's own tile is checked further down.
							if(MapSquare.cameraPitch * -53317489 < 310)
							{
								if(unused == 318096181) throw new IllegalStateException();
								int playerX;
								int playerZ;
								if(1 == client.focusMode * -196739047)
								{
									if(unused == 318096181) throw new IllegalStateException();
									playerX = SignComparator.cameraTargetX * -1743940011 >> 7;
									playerZ = client.focusZ * 1510104727 >> 7;
								}
								else
								{
									playerX = tileX;
									playerZ = tileZ;
								}

								int cameraX = Point2.cameraX * 1902216119 >> 7;
								int cameraZ = PfKeyComparator.cameraY * -113374809 >> 7;
								// Camera and focus tiles must both lie in the 104 by 104 scene
								// grid. If either does not, the current plane is used and no
								// further checks run.
								if(cameraX >= 0 && 104 > cameraX && cameraZ >= 0)
								{
									if(unused == 318096181) throw new IllegalStateException();
									if(104 > cameraZ)
									{
										if(playerX >= 0)
										{
											if(unused == 318096181) throw new IllegalStateException();
											if(104 > playerX)
											{
												if(unused == 318096181) throw new IllegalStateException();
												if(playerZ >= 0)
												{
													if(unused == 318096181) throw new IllegalStateException();
													if(104 > playerZ)
													{
														// Bit 4 in tileSettings marks a tile that limits
														// drawing to the current plane. If the camera tile
														// has it, drawing is capped at once; otherwise the
														// line walk may still cap it.
														if((AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][cameraX][cameraZ] & 4) != 0)
														{
															if(unused == 318096181) return;
															tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
														}
														else
														{
															tileRenderPlane = 3;
														}

														int xDiff;
														if(playerX > cameraX)
														{
															if(unused == 318096181) throw new IllegalStateException();
															xDiff = playerX - cameraX;
														}
														else
														{
															xDiff = cameraX - playerX;
														}

														int zDiff;
														if(playerZ > cameraZ)
														{
															if(unused == 318096181) return;
															zDiff = playerZ - cameraZ;
														}
														else
														{
															zDiff = cameraZ - playerZ;
														}

														// step along the line from the camera tile to the focus tile
														if(xDiff > zDiff)
														{
															if(unused == 318096181) throw new IllegalStateException();
															// Slope is the minor axis difference over the major
															// one in 16.16 form, and the error starts at one
															// half. For example, an xDiff of 4 and zDiff of 1
															// gives a slope of 16384, and the error hits 65536
															// on the second X step, so Z moves once over four
															// steps.
															int slopeFp = zDiff * 65536 / xDiff;
															int errorFp = 32768;
															while(cameraX != playerX)
															{
																if(cameraX < playerX)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	++cameraX;
																}
																else if(cameraX > playerX)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	--cameraX;
																}

																if((AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][cameraX][cameraZ] & 4) != 0)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
																}

																errorFp += slopeFp;
																if(errorFp >= 65536)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	errorFp -= 65536;
																	if(cameraZ < playerZ)
																	{
																		if(unused == 318096181) throw new IllegalStateException();
																		++cameraZ;
																	}
																	else if(cameraZ > playerZ)
																	{
																		if(unused == 318096181) throw new IllegalStateException();
																		--cameraZ;
																	}

																	if((AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][cameraX][cameraZ] & 4) != 0)
																	{
																		tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
																	}
																}
															}
															break lineCheck;
														}

														// The zDiff > 0 test skips the walk when camera and
														// focus share a tile, which also avoids dividing by
														// zero. When both differences are equal, the slope
														// is 65536, so every Z step also moves X, giving a
														// diagonal.
														if(zDiff > 0)
														{
															if(unused == 318096181) throw new IllegalStateException();
															int slopeFp = xDiff * 65536 / zDiff;
															int errorFp = 32768;
															while(playerZ != cameraZ)
															{
																if(cameraZ < playerZ)
																{
																	++cameraZ;
																}
																else if(cameraZ > playerZ)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	--cameraZ;
																}

																if((AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][cameraX][cameraZ] & 4) != 0)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
																}

																errorFp += slopeFp;
																if(errorFp >= 65536)
																{
																	if(unused == 318096181) throw new IllegalStateException();
																	errorFp -= 65536;
																	if(cameraX < playerX)
																	{
																		if(unused == 318096181) return;
																		++cameraX;
																	}
																	else if(cameraX > playerX)
																	{
																		--cameraX;
																	}

																	if((AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][cameraX][cameraZ] & 4) != 0)
																	{
																		if(unused == 318096181) throw new IllegalStateException();
																		tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
																	}
																}
															}
														}
														break lineCheck;
													}
												}
											}
										}

										tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
										break planeSelection;
									}

									if(unused == 318096181) throw new IllegalStateException();
								}

								tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
								break planeSelection;
							}

							tileRenderPlane = 3;
						}

						// After the line walk, the local player's own tile is also tested for bit
						// 4. A player tile outside the 104 by 104 grid sets the current plane.
						if(tileX >= 0)
						{
							if(unused == 318096181) throw new IllegalStateException();
							if(104 > tileX && tileZ >= 0)
							{
								if(unused == 318096181) throw new IllegalStateException();
								if(104 > tileZ)
								{
									if((AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][tileX][tileZ] & 4) != 0)
									{
										if(unused == 318096181) throw new IllegalStateException();
										tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
									}
								}
								else
								{
									tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
								}
							}
							else
							{
								tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
							}
						}
						else
						{
							tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
						}
					}
				}
				else if(ItemCategory.displayCache.areRoofsHidden(-1071324675))
				{
					if(unused == 318096181) throw new IllegalStateException();
					tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
				}
				else
				{
					// For a detached camera, the tile under the camera itself decides: plane 3 is
					// used when the camera is at least 800 above the interpolated ground there or
					// the tile lacks bit 4, and the current plane otherwise.
					int tileX = Point2.cameraX * 1902216119 >> 7;
					int tileY = PfKeyComparator.cameraY * -113374809 >> 7;
					if(tileX >= 0)
					{
						if(unused == 318096181) throw new IllegalStateException();
						if(104 > tileX)
						{
							if(unused == 318096181) throw new IllegalStateException();
							if(tileY >= 0)
							{
								if(104 > tileY)
								{
									int lowestTileOnScreen = ScriptOpcodes.interpolateHeight(AreaDefinition.topLevelWorldView, Point2.cameraX * 1902216119, PfKeyComparator.cameraY * -113374809, AreaDefinition.topLevelWorldView.plane * 792933123, (short)206);
									if((lowestTileOnScreen - UserSettings.cameraHeight * 2037321977) >= 800 || (AreaDefinition.topLevelWorldView.tileSettings[AreaDefinition.topLevelWorldView.plane * 792933123][tileX][tileY] & 4) == 0)
									{
										tileRenderPlane = 3;
									}
									else
									{
										if(unused == 318096181) throw new IllegalStateException();
										tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
									}
								}
								else
								{
									if(unused == 318096181) throw new IllegalStateException();
									tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
								}
							}
							else
							{
								tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
							}
						}
						else
						{
							tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
						}
					}
					else
					{
						tileRenderPlane = AreaDefinition.topLevelWorldView.plane * 792933123;
					}
				}
			}

			// The unshaken camera is saved here, after plane selection, so shake never affects the
			// plane choice. It is written back after drawing, so shake offsets do not add up from
			// one frame to the next.
			int savedX = Point2.cameraX;
			int savedY = UserSettings.cameraHeight;
			int savedZ = PfKeyComparator.cameraY;
			int savedPitch = MapSquare.cameraPitch;
			int savedYaw = TextBuffer.cameraYaw;

			for(int i = 0; i < 5; ++i)
			{
				if(unused == 318096181) throw new IllegalStateException();
				if(client.shakeEnabled[i])
				{
					if(unused == 318096181) throw new IllegalStateException();
					// Offset for each enabled slot is a random value from minus shakeRandom to
					// shakeRandom plus 1, plus amplitude times the sine of cycle times speed
					// divided by 100. Slots 0 to 4 shift X, height, Z, yaw and pitch.
					double shake = Math.random() * (client.shakeRandom[i] * 2 + 1) - client.shakeRandom[i];
					double speed = client.shakeSpeed[i] / 100.0;
					double angle = Math.sin(client.shakeCycle[i] * speed);
					int dx = (int)(shake + client.shakeAmplitude[i] * angle);
					if(i == 0)
					{
						if(unused == 318096181) throw new IllegalStateException();
						Point2.cameraX += -187577849 * dx;
					}

					if(i == 1)
					{
						if(unused == 318096181) throw new IllegalStateException();
						UserSettings.cameraHeight += 2002301257 * dx;
					}

					if(i == 2)
					{
						if(unused == 318096181) throw new IllegalStateException();
						PfKeyComparator.cameraY += -2102784489 * dx;
					}

					if(i == 3)
					{
						if(unused == 318096181) return;
						// Yaw shake wraps around the 2048-step circle through the 0x7FF mask, so
						// the yaw never leaves range.
						TextBuffer.cameraYaw = (TextBuffer.cameraYaw * -120825281 + dx & 0x7FF) * -58812993;
					}

					if(i == 4)
					{
						if(unused == 318096181) throw new IllegalStateException();
						MapSquare.cameraPitch += dx * -1010782609;
						// Shaken pitch is clamped to 128 to 383 when read through its multiplier.
						// Values outside that range are replaced by the stored limit.
						if(MapSquare.cameraPitch * -53317489 < 128)
						{
							if(unused == 318096181) throw new IllegalStateException();
							MapSquare.cameraPitch = -531155072;
						}

						if(MapSquare.cameraPitch * -53317489 > 383)
						{
							if(unused == 318096181) throw new IllegalStateException();
							MapSquare.cameraPitch = -582682607;
						}
					}
				}
			}

			int mouseXn = InputState.mouseX * -41687009;
			int mouseYn = InputState.mouseY * -1952176513;
			// Picking runs only while the mouse is inside the clip rectangle. For example, with
			// clipX1 at 4, a mouse x of 100 becomes 96 within the viewport. Outside the rectangle,
			// resetLoaderState runs instead.
			if(mouseXn >= clipX1)
			{
				if(unused == 318096181) throw new IllegalStateException();
				if(mouseXn < clipX2)
				{
					if(unused == 318096181) throw new IllegalStateException();
					if(mouseYn >= clipY1)
					{
						if(unused == 318096181) return;
						if(mouseYn < clipY2)
						{
							if(unused == 318096181) return;
							int mouseXViewport = mouseXn - clipX1;
							int mouseYViewport = mouseYn - clipY1;
							Registry.configure(mouseXViewport, mouseYViewport, 1724326131);
							Iterator iterator = client.worldViews.iterator();

							while(iterator.hasNext())
							{
								if(unused == 318096181) throw new IllegalStateException();
								WorldViewImpl worldView = (WorldViewImpl)iterator.next();
								// Every world view is hit-tested at its own plane, not just the
								// top-level one.
								EntityVisibility.checkMouse(worldView.scene, worldView.plane * 792933123, mouseXViewport, mouseYViewport);
							}
						}
						else
						{
							SceneUtils.resetLoaderState(190731583);
						}
					}
					else
					{
						SceneUtils.resetLoaderState(190731583);
					}
				}
				else
				{
					SceneUtils.resetLoaderState(190731583);
				}
			}
			else
			{
				SceneUtils.resetLoaderState(190731583);
			}

			ValueTable.noop((byte)98);
			client.markDirty(clipX1, clipY1, viewWidth, viewHeight, 0);
			ValueTable.noop((byte)14);
			// The depth value is saved before the scene draw and restored after it, so the
			// viewport zoom (ClientUtils3.layoutViewport) covers only the main scene pass.
			final int savedDepthBuffer = Rasterizer2.viewBounds.limit;
			Rasterizer2.setHardwareMode(ReflectionPacker.client.renderFlag);
			Rasterizer2.viewBounds.limit = client.viewportZoom * 1874270005;
			Toggle cull;
			// A cullOverride reading -1 selects Toggle.FIRST, and any other value selects SECOND.
			// The choice is applied to the scene before the draw.
			if(-1 == client.cullOverride * 1992130453)
			{
				if(unused == 318096181) throw new IllegalStateException();
				cull = Toggle.FIRST;
			}
			else
			{
				cull = Toggle.SECOND;
			}

			EntityVisibility.apply(AreaDefinition.topLevelWorldView.scene, cull);
			AreaDefinition.topLevelWorldView.scene.draw(Point2.cameraX * 1902216119, UserSettings.cameraHeight * 2037321977, PfKeyComparator.cameraY * -113374809, MapSquare.cameraPitch * -53317489, TextBuffer.cameraYaw * -120825281, tileRenderPlane, client.localX * -625832873, client.localY * 2087472901,
				client.detachedCamera);
			// Hardware mode is on only for the main scene draw and is switched off before overlays
			// and the depth map pass.
			Rasterizer2.setHardwareMode(false);
			if(client.flushEnabled)
			{
				if(unused == 318096181) return;
				Rasterizer3.renderDepthMap();
			}

			Rasterizer2.viewBounds.limit = savedDepthBuffer;
			ValueTable.noop((byte)28);
			Position.drawEntityOverlays(AreaDefinition.topLevelWorldView, clipX1, clipY1, viewWidth, viewHeight, (byte)56);

			// Overlays are also drawn for the world view of each world entity listed in
			// worldEntityIndices. Indices with no entity are skipped.
			for(int i = 0; i < AreaDefinition.topLevelWorldView.worldEntityIndices.readSize((short)9593); ++i)
			{
				if(unused == 318096181) throw new IllegalStateException();
				MovingEntity entity = (MovingEntity)AreaDefinition.topLevelWorldView.worldEntities.get(AreaDefinition.topLevelWorldView.worldEntityIndices.getChecked(i, (byte)-99));
				if(entity != null)
				{
					if(unused == 318096181) throw new IllegalStateException();
					Position.drawEntityOverlays(entity.worldView, clipX1, clipY1, viewWidth, viewHeight, (byte)13);
				}
			}

			ComparatorByPriority.updateGroundPile(AreaDefinition.topLevelWorldView, clipX1, clipY1, (byte)-11);
			((TextureLoader)Rasterizer2.viewBounds.target).refreshAll(client.animationCycle * 1608579381, (byte)102);
			Native629VmBridge.drawOriginalFeedback();
			IntSetting.updateCameraRegion(clipX1, clipY1, viewWidth, viewHeight, (short)17299);
			// Puts back the unshaken camera values saved before the shake pass.
			Point2.cameraX = savedX;
			UserSettings.cameraHeight = savedY;
			PfKeyComparator.cameraY = savedZ;
			MapSquare.cameraPitch = savedPitch;
			TextBuffer.cameraYaw = savedYaw;
			if(client.pendingRedraw)
			{
				if(unused == 318096181) throw new IllegalStateException();
				// The redraw flag clears once the fetcher reports nothing pending. While items are
				// still pending, the viewport is marked dirty and the loading label is drawn over
				// it on each frame.
				if(ScriptOpcodes3.fetcher.countPending(true, false, 1765106447) == 0)
				{
					if(unused == 318096181) throw new IllegalStateException();
					client.pendingRedraw = false;
				}
			}

			if(client.pendingRedraw)
			{
				if(unused == 318096181) throw new IllegalStateException();
				client.markDirty(clipX1, clipY1, viewWidth, viewHeight, 0);
				DrawMode.drawHoverLabel(Constants2.TEXT_LOADING, false, 1758844007);
			}

			Rasterizer3.resetClip();
		}
		catch(RuntimeException e)
		{
			throw ErrorWrapper.wrap(e, "by.ie()");
		}
	}
	
	/**
	 * Posts at once through the client callbacks, unlike postSpawned, which defers its event.
	 */
	public void postDespawned(PlayerActor player)
	{
		ReflectionPacker.client.getCallbacks().post(new PlayerDespawned(player));
	}

	/**
	 * Deferred posting means subscribers receive PlayerSpawned after the current call finishes,
	 * not during addPlayer.
	 */
	public void postSpawned(PlayerActor player)
	{
		ReflectionPacker.client.getCallbacks().postDeferred(new PlayerSpawned(player));
	}
}
