/*
 * Holds an immutable description of a click target (an NPC, player, loc or ground item), built
 * only through static factories. For locs and items it keeps both the raw packed coordinate and a
 * plane adjusted by the scene's tile settings. For an NPC it snapshots a uid from world view id
 * and index, plus a creation cycle from NpcCreationCycles. AnchoredWidgetOverlays keys loc
 * overlays on rawCoordinate and NPC overlays on npcUid and npcCycle.
 */
package com.lanvitix.mobile.compat;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.WorldView;
import net.runelite.api.coords.WorldPoint;

public final class EntityClickContext
{
	public final NPC npc; public final Player player; public final TileObject loc; public final TileItem obj; public final Tile tile;
	/**
	 * coordinate and rawCoordinate are -1 for NPC and player contexts, and npcUid and npcCycle are
	 * -1 when there is no NPC.
	 */
	public final int coordinate, rawCoordinate, npcUid, npcCycle;
	public final WorldView worldView;
	private EntityClickContext(NPC n,Player p,TileObject l,TileItem o,Tile t,int c){this(n,p,l,o,t,c,c);}
	private EntityClickContext(NPC n,Player p,TileObject l,TileItem o,Tile t,int c,int raw){this(n,p,l,o,t,c,raw,null);}
	private EntityClickContext(NPC n,Player p,TileObject l,TileItem o,Tile t,int c,int raw,WorldView v){npc=n;player=p;loc=l;obj=o;tile=t;coordinate=c;rawCoordinate=raw;worldView=v;npcUid=n==null?-1:npcUid(n);npcCycle=n==null?-1:NpcCreationCycles.cycle(n);}
	public static EntityClickContext npc(NPC source)
	{
		if(source==null)throw new IllegalArgumentException("Actual NPC required");
		return new EntityClickContext(source,null,null,null,null,-1);
	}
	public static EntityClickContext player(Player source)
	{
		if(source==null)throw new IllegalArgumentException("Actual Player required");
		return new EntityClickContext(null,source,null,null,null,-1);
	}
	/**
	 * worldView is stored only by objAt, so loc contexts carry a null worldView even though v is
	 * used for the coordinate.
	 */
	public static EntityClickContext loc(TileObject source,Tile t,WorldView v)
	{
		if(source==null||t==null)throw new IllegalArgumentException("Actual scene location required");
		return locAt(source,t,v,OsrsMobileRuntime.pack(source.getWorldLocation()));
	}
	public static EntityClickContext locAt(TileObject source,Tile t,WorldView v,int rawCoordinate)
	{
		if(source==null||t==null)throw new IllegalArgumentException("Actual scene location required");
		return new EntityClickContext(null,null,source,null,t,coordinate(v,WorldPoint.fromCoord(rawCoordinate)),rawCoordinate);
	}
	public static EntityClickContext obj(TileItem source,Tile t,WorldView v)
	{
		return objAt(source,t,v,OsrsMobileRuntime.pack(t.getWorldLocation()));
	}
	public static EntityClickContext objAt(TileItem source,Tile t,WorldView v,int rawCoordinate)
	{
		if(source==null||t==null||v==null)throw new IllegalArgumentException("Actual ground item/tile/world required");
		return new EntityClickContext(null,null,null,source,t,coordinate(v,WorldPoint.fromCoord(rawCoordinate)),rawCoordinate,v);
	}
	/**
	 * Packs the world view id above the 16-bit index: view 2 with index 300 gives 2*65536+300 =
	 * 131372; an index outside 0..65535 or a missing view throws.
	 */
	public static int npcUid(NPC source)
	{
		if(source==null||source.getWorldView()==null||source.getIndex()<0||source.getIndex()>65535)throw new IllegalArgumentException("Actual NPC worldview/index unavailable");
		return (source.getWorldView().getId()<<16)+source.getIndex();
	}
	public static int coordinate(WorldView v,WorldPoint p)
	{
		if(v==null||p==null)throw new IllegalArgumentException("Actual worldview coordinate required");
		int plane=p.getPlane(),x=p.getX()-v.getBaseX(),y=p.getY()-v.getBaseY();byte[][][]s=v.getTileSettings();
		if(s!=null&&plane>=0&&plane<s.length&&x>=0&&x<s[plane].length&&y>=0&&y<s[plane][x].length)
		{
			// Bit 8 on the tile forces plane 0. Otherwise, above plane 0, bit 2 on the same x, y
			// in plane 1 drops one plane, so plane 2 becomes 1.
			if((s[plane][x][y]&8)!=0)plane=0;else if(plane>0&&s.length>1&&(s[1][x][y]&2)!=0)--plane;
			return OsrsMobileRuntime.pack(new WorldPoint(p.getX(),p.getY(),plane));
		}
		// Missing tile settings or a point outside the settings array throws instead of returning
		// a coordinate.
		throw new IllegalStateException("Actual scene tile flags unavailable");
	}
}
