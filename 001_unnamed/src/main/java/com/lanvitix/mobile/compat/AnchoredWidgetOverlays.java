/*
 * Keeps widgets pinned to scene positions (locs, packed coordinates and NPCs) inside a viewport
 * child that it creates under the widget with id HOST, and moves them every frame. Callers create
 * overlays through createLoc, createCoord or createNpc. These check their input and the scene,
 * then attach makes a hidden root child and files it under both an integer handle and a Key. Most
 * public calls first run available(), which drops stale state when the host widget, the top-level
 * world view or its base changes. It also prunes roots that have left the tree and NPC entries
 * that no longer match. afterScene then projects each entry to canvas space and stacks entries
 * that share a position; every call must run on the client thread.
 */
package com.lanvitix.mobile.compat;

import com.lanvitix.mobile.widgets.OriginalMobileWidgetOps;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.runelite.api.Client;
import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.NPC;
import net.runelite.api.Perspective;
import net.runelite.api.Point;
import net.runelite.api.Renderable;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.WallObject;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;

import unnamed.NativeApprovedHudByteRecords;

public final class AnchoredWidgetOverlays implements OriginalMobileWidgetOps.EntityOverlayAccess
{
	/**
	 * One live overlay: handle is the id given to callers, slot is the child index used at
	 * creation, and type picks the placement mode 0..2 in afterScene. loc or npc is the entity it
	 * follows; both are null for coordinate overlays.
	 */
	@SuppressWarnings("unused")
	private static final class Entry
	{
		final int handle, slot, type;
		final Key key;
		final Widget root;
		final TileObject loc;
		final NPC npc;
		Entry(int h, int s, int t, Key k, Widget r, TileObject l, NPC n) { handle=h; slot=s; type=t; key=k; root=r; loc=l; npc=n; }
	}

	/**
	 * kind is 0..3 for the four loc subclasses, 4 for plain coordinates and 5 for NPCs; for NPCs,
	 * coord holds the uid and generation holds the creation cycle. Locs and coordinates use
	 * generation 0. Equality covers all four fields, so one position on two channels gives two
	 * separate overlays.
	 */
	private static final class Key
	{
		final int kind, coord, channel, generation;
		Key(int k,int c,int ch){this(k,c,ch,0);}
		Key(int k,int c,int ch,int g){kind=k;coord=c;channel=ch;generation=g;}
		@Override public boolean equals(Object o){if(!(o instanceof Key))return false;Key k=(Key)o;return kind==k.kind&&coord==k.coord&&channel==k.channel&&generation==k.generation;}
		@Override public int hashCode(){return ((kind*31+coord)*31+channel)*31+generation;}
	}

	public static final int HOST = 39387270;
	public interface HostAdmission { boolean matches(Client c); }
	private static final byte[] HOST_HASH = hex("8fc0e2d79c9c4e6040be8961b8f3ad806fb1d9d950aa5cd8e55a2abab2c4460e");
	/**
	 * Loads the data at 601, 134 from cache index 3 and passes the bytes to
	 * NativeApprovedHudByteRecords.host; a missing index or null data rejects the client.
	 */
	private static final HostAdmission ORIGINAL_HOST = new HostAdmission()
	{
		@Override public boolean matches(Client c)
		{
			if (c.getIndex(3)==null)return false;
			byte[]b=c.getIndex(3).loadData(601,134);
			return b!=null && NativeApprovedHudByteRecords.host(b);
		}
	};
	private final Client client; private final HostAdmission admission;
	/**
	 * The two maps always change together; handles keeps insertion order, and keys lets a repeat
	 * create find and replace an earlier entry.
	 */
	private final Map<Integer,Entry> handles = new LinkedHashMap<>();
	private final Map<Key,Entry> keys = new HashMap<>();
	/**
	 * parent, world, baseX and baseY record the host and scene in place when the viewport was
	 * built, so available() can detect a change. nextHandle starts at 1 and is only ever
	 * incremented, even by reset, so a handle is never reused.
	 */
	private Widget parent, viewport; private WorldView world; private int baseX, baseY, nextHandle=1;
	public AnchoredWidgetOverlays(Client client){this(client,ORIGINAL_HOST);}
	public AnchoredWidgetOverlays(Client client,HostAdmission a){if(client==null||a==null)throw new IllegalArgumentException("Actual client/cache admission required");this.client=client;admission=a;}
	private void thread(){if(!client.isClientThread())throw new IllegalStateException("Anchored widgets require client thread");}

	@Override public boolean available(){
		thread();
		Widget current = client.getWidget(HOST);
		WorldView active = client.getTopLevelWorldView();
		// A different host widget, a different or missing world view, a moved base, or a viewport
		// detached from parent wipes everything through reset before any pruning.
		if(parent!=null&&(current!=parent||active!=world||active==null||active.getBaseX()!=baseX||active.getBaseY()!=baseY||(viewport!=null&&!OriginalOverlayTree.attachedOwned(client,parent,parent,viewport)))) reset();
		// Roots that have already left the tree are dropped from the maps only, without a further
		// tree removal.
		if(viewport!=null) for(Entry e:new ArrayList<>(handles.values())) if(!OriginalOverlayTree.attachedOwned(client,parent,viewport,e.root)){handles.remove(e.handle);keys.remove(e.key);}
		for(Entry e:new ArrayList<>(handles.values())) if(e.npc!=null&&!actualNpc(e.npc,e.key.coord,e.key.generation))remove(e);
		// Pruning above runs even when this returns false; the result needs the HOST widget of
		// type 0, a world view and a matching admission.
		return current!=null&&current.getId()==HOST&&current.getType()==0&&active!=null&&admission.matches(client);
	}
	/**
	 * Binds parent, world and base on first use, then builds the viewport in the host's first free
	 * child slot; it throws rather than return null when the host is not admitted.
	 */
	private Widget host(){
		if(!available())throw new UnsupportedOperationException("Exact original601:134 cache layer and actual native widget parent are not admitted");
		if(parent==null){parent=client.getWidget(HOST);world=client.getTopLevelWorldView();baseX=world.getBaseX();baseY=world.getBaseY();}
		if(viewport==null){
			viewport=OriginalOverlayTree.create(parent,freeSlot(parent),0,client);
			if(viewport==null)throw new IllegalStateException("Actual native viewport child creation failed");
			viewport.setNoClickThrough(false).setHidden(false);
		}
		return viewport;
	}

	/**
	 * Reuses the first null child, otherwise appends: for children [a, null, c] it returns 1, for
	 * [a, b] it returns 2, and for a null array it returns 0.
	 */
	private static int freeSlot(Widget parent)
	{
		Widget[] children=OriginalOverlayTree.children(parent);
		if(children==null)return 0;
		for(int i=0;i<children.length;i++)if(children[i]==null)return i;
		return children.length;
	}
	private static int kind(TileObject o){ if(o instanceof WallObject)return 0; if(o instanceof DecorativeObject)return 1; if(o instanceof GameObject)return 2; if(o instanceof GroundObject)return 3; throw new UnsupportedOperationException("Original Loc discriminator unavailable"); }
	/**
	 * The key uses rawCoordinate, so getLoc and deleteLoc find the overlay only through a context
	 * carrying the same raw value; a missing loc gives -1.
	 */
	public int createLoc(EntityClickContext ctx,int channel,int type,int width,int height,int fade){if(ctx==null||ctx.loc==null)return -1; return create(new Key(kind(ctx.loc),ctx.rawCoordinate,channel),ctx.loc,type,width,height);}
	/**
	 * The coordinate is normalized before keying, so getCoord and deleteCoord must be given the
	 * same input to match.
	 */
	public int createCoord(int coord,int channel,int type,int width,int height,int fade){return create(new Key(4,OriginalCoordinates.normalize(coord,false),channel),null,type,width,height);}
	public int createNpc(EntityClickContext ctx,int channel,int type,int width,int height,int fade)
	{
		thread();if(ctx==null||ctx.npc==null)return -1;NPC n=ctx.npc;
		if(n.getWorldView()!=client.getTopLevelWorldView())throw new UnsupportedOperationException("Worldentity NPC overlay projection is not bound");
		// Keying on uid plus creation cycle means a new NPC reusing the index never matches an old
		// overlay. This path skips create, so no scene-bounds or world-entity check applies.
		return actualNpc(n,ctx.npcUid,ctx.npcCycle)?attach(new Key(5,ctx.npcUid,channel,ctx.npcCycle),null,n,type,width,height):-1;
	}
	private int create(Key k,TileObject loc,int type,int width,int height)
	{
		// Type outside 0..2 or a size outside 0..8192 throws; attach repeats both checks for the
		// NPC path.
		thread();if(type<0||type>2)throw new UnsupportedOperationException("Original overlay position type outside authenticated0..2");
		if(width<0||height<0||width>8192||height>8192)throw new UnsupportedOperationException("Malformed overlay size outside original mobile callers");
		WorldView active=client.getTopLevelWorldView();WorldPoint p=WorldPoint.fromCoord(k.coord);
		if(active==null)return -1;
		if(loc!=null&&loc.getWorldView()!=active)throw new UnsupportedOperationException("Worldentity overlay projection is not bound");
		// A coordinate inside any world entity's view throws; a coordinate merely outside the
		// top-level scene returns -1 instead.
		if(active.worldEntities()!=null)for(WorldEntity e:active.worldEntities())if(e!=null&&e.getWorldView()!=null&&inside(e.getWorldView(),p))throw new UnsupportedOperationException("Worldentity coordinate-overlay projection is not bound");
		if(!inside(active,p))return -1;
		return attach(k,loc,null,type,width,height);
	}
	private int attach(Key k,TileObject loc,NPC npc,int type,int width,int height)
	{
		if(type<0||type>2)throw new UnsupportedOperationException("Original overlay position type outside authenticated0..2");
		if(width<0||height<0||width>8192||height>8192)throw new UnsupportedOperationException("Malformed overlay size outside original mobile callers");
		// An existing entry with the same Key is removed first, so repeating a create replaces the
		// overlay and the earlier handle stops resolving.
		Widget host=host();Entry old=keys.get(k);if(old!=null)remove(old);if(nextHandle==Integer.MAX_VALUE)throw new IllegalStateException("Original overlay handle capacity exceeded");
		int slot=freeSlot(host),handle=nextHandle;
		Widget root=OriginalOverlayTree.create(host,slot,0,client);
		// The root stays hidden until afterScene places it, and nextHandle advances only after
		// creation succeeds, so a failed creation uses no handle.
		if(root==null)throw new IllegalStateException("Actual native anchored widget creation failed");root.setSize(width,height).setHidden(true).setNoClickThrough(false);nextHandle++;
		Entry e=new Entry(handle,slot,type,k,root,loc,npc);handles.put(e.handle,e);keys.put(k,e);return e.handle;
	}
	public int getLoc(EntityClickContext ctx,int channel){if(ctx==null||ctx.loc==null)return -1;return get(new Key(kind(ctx.loc),ctx.rawCoordinate,channel));}
	public int getCoord(int coord,int channel){return get(new Key(4,OriginalCoordinates.normalize(coord,false),channel));}
	/**
	 * Returns -1 for an unknown key, but throws when the host is not admitted.
	 */
	private int get(Key k){thread();if(!available())throw new UnsupportedOperationException("Original native overlay host unavailable");Entry e=keys.get(k);return e==null?-1:e.handle;}
	public void deleteLoc(EntityClickContext ctx,int channel){if(ctx!=null&&ctx.loc!=null)delete(new Key(kind(ctx.loc),ctx.rawCoordinate,channel));}
	public void deleteCoord(int coord,int channel){delete(new Key(4,OriginalCoordinates.normalize(coord,false),channel));}
	private void delete(Key k){thread();if(!available())throw new UnsupportedOperationException("Original native overlay host unavailable");Entry e=keys.get(k);if(e!=null)remove(e);}

	/**
	 * Runs available() on every lookup, so a handle may vanish here because of pruning; an
	 * unadmitted host or an unknown handle gives null.
	 */
	@Override public Widget root(int h){thread();if(!available())return null;Entry e=handles.get(h);return e==null?null:e.root;}
	@Override public void childCreated(int h,Widget c){if(root(h)==null||c==null)throw new IllegalStateException("Actual anchored widget child unavailable");}
	@Override public void invalidate(int h){Widget r=root(h);if(r==null)throw new IllegalStateException("Actual anchored widget unavailable");r.revalidate();}
	/**
	 * Matches by object identity and iterates over a copy, since remove changes the maps.
	 */
	public void despawn(TileObject o){thread();for(Entry e: new ArrayList<>(handles.values()))if(e.loc==o)remove(e);}
	public void despawn(NPC n){thread();for(Entry e: new ArrayList<>(handles.values()))if(e.npc==n)remove(e);}
	private boolean actualNpc(NPC n,int uid,int cycle)
	{
		WorldView v=n.getWorldView();int id=n.getIndex();
		// The NPC must still sit in the top-level view, at an index within 0..65535 that resolves
		// to this same object, with the same uid and a known creation cycle equal to the stored
		// one.
		return v!=null&&v==client.getTopLevelWorldView()&&id>=0&&id<65536&&v.npcs()!=null&&v.npcs().byIndex(id)==n&&EntityClickContext.npcUid(n)==uid&&NpcCreationCycles.known(n)&&NpcCreationCycles.cycle(n)==cycle;
	}

	/**
	 * Meant to run each frame after the scene. It aligns the viewport with the game viewport
	 * relative to the parent's canvas position. It then sorts entries by kind, coordinate and
	 * channel, so stacking order does not depend on creation order.
	 */
	public void afterScene()
	{
		thread();if(handles.isEmpty()||!available()||handles.isEmpty()||parent==null||viewport==null)return;
		Point layer=parent.getCanvasLocation();if(layer==null)throw new IllegalStateException("Actual original layer canvas position unavailable");
		viewport.setOriginalX(client.getViewportXOffset()-layer.getX()).setOriginalY(client.getViewportYOffset()-layer.getY()).setSize(client.getViewportWidth(),client.getViewportHeight());
		viewport.revalidate();List<Entry> entries=new ArrayList<>(handles.values());
		entries.sort(Comparator.comparingInt((Entry e)->e.key.kind).thenComparingInt(e->e.key.coord).thenComparingInt(e->e.key.channel));Map<String,int[]>stack=new HashMap<>();
		// Height comes from the tallest model on the tile for locs and coordinates, or the NPC's
		// logical height, and is projected at h+15 (head), h/2 (mid) and 0 (ground). Type 0
		// centers on mid. Type 1 stacks upward from head: with head y 100, a 20-high root lands at
		// 80, then a 10-high one at 70. Type 2 stacks downward from ground. The stack key leaves
		// out channel, so channels at one position share a stack.
		for(Entry e:entries){WorldPoint p=e.npc==null?WorldPoint.fromCoord(e.key.coord):e.npc.getWorldLocation();if(!inside(world,p)){e.root.setHidden(true);continue;}if(e.loc!=null&&e.loc.getWorldView()!=world){remove(e);continue;}Tile src=e.npc==null?tile(world,p):null;int h=e.npc==null?maxHeight(src):Math.max(0,e.npc.getLogicalHeight());LocalPoint l=e.npc==null?LocalPoint.fromWorld(world,p.getX(),p.getY()):e.npc.getLocalLocation();Point head=Perspective.localToCanvas(client,l,p.getPlane(),h+15),mid=Perspective.localToCanvas(client,l,p.getPlane(),h/2),ground=Perspective.localToCanvas(client,l,p.getPlane(),0);if(head==null||mid==null||ground==null){e.root.setHidden(true);continue;}String stackKey=e.key.kind+":"+e.key.coord+":"+e.key.generation;int[]s=stack.get(stackKey);if(s==null){s=new int[]{head.getY(),ground.getY()};stack.put(stackKey,s);}int x,y,w=e.root.getWidth(),hh=e.root.getHeight();if(e.type==0){x=mid.getX()-w/2;y=mid.getY()-hh/2;}else if(e.type==1){x=head.getX()-w/2;y=s[0]-hh;s[0]-=hh;}else{x=ground.getX()-w/2;y=s[1];s[1]+=hh;}e.root.setOriginalX(x-client.getViewportXOffset()).setOriginalY(y-client.getViewportYOffset()).setHidden(false);e.root.revalidate();}
	}
	/**
	 * Requires plane 0..3 and x, y within [base, base+size); the sums use long so a large base
	 * cannot overflow.
	 */
	private static boolean inside(WorldView v,WorldPoint p){return p.getPlane()>=0&&p.getPlane()<4&&p.getX()>=v.getBaseX()&&p.getY()>=v.getBaseY()&&p.getX()<(long)v.getBaseX()+v.getSizeX()&&p.getY()<(long)v.getBaseY()+v.getSizeY();}
	/**
	 * Turns world coordinates into scene offsets from the base, and returns null when they exceed
	 * the tile array's lengths; a missing scene throws.
	 */
	private static Tile tile(WorldView v,WorldPoint p)
	{
		if(v.getScene()==null||v.getScene().getTiles()==null)throw new IllegalStateException("Actual anchored scene unavailable");
		Tile[][][]tiles=v.getScene().getTiles();int x=p.getX()-v.getBaseX(),y=p.getY()-v.getBaseY();
		if(p.getPlane()<tiles.length&&x<tiles[p.getPlane()].length&&y<tiles[p.getPlane()][x].length)return tiles[p.getPlane()][x][y];
		return null;
	}
	private static int model(Renderable r){if(r==null)return 0;return Math.max(0,r.getModelHeight());}
	/**
	 * Takes the tallest of the wall, decorative, ground and game object renderables; a null tile
	 * gives 0, and model clamps negative heights to 0.
	 */
	private static int maxHeight(Tile t){if(t==null)return 0;int m=0;WallObject w=t.getWallObject();if(w!=null)m=Math.max(m,Math.max(model(w.getRenderable1()),model(w.getRenderable2())));DecorativeObject d=t.getDecorativeObject();if(d!=null)m=Math.max(m,Math.max(model(d.getRenderable()),model(d.getRenderable2())));GroundObject g=t.getGroundObject();if(g!=null)m=Math.max(m,model(g.getRenderable()));GameObject[]objs=t.getGameObjects();if(objs!=null)for(GameObject o:objs)if(o!=null)m=Math.max(m,model(o.getRenderable()));return m;}
	private static byte[]hash(byte[]b){try{return MessageDigest.getInstance("SHA-256").digest(b);}catch(NoSuchAlgorithmException e){throw new AssertionError(e);}}
	private static byte[]hex(String h){byte[]o=new byte[h.length()/2];for(int i=0;i<o.length;i++)o[i]=(byte)Integer.parseInt(h.substring(i*2,i*2+2),16);return o;}
	private static boolean attached(Widget layer,Widget widget){return OriginalOverlayTree.attached(layer,widget);}
	/**
	 * Removes from both maps and detaches the root from the viewport.
	 */
	private void remove(Entry e){handles.remove(e.handle);keys.remove(e.key);OriginalOverlayTree.remove(viewport,e.root);}
	/**
	 * Detaches the viewport and clears the maps and bound state; the next host() call builds a
	 * fresh viewport, and earlier handles stay invalid.
	 */
	public void reset(){thread();OriginalOverlayTree.remove(parent,viewport);handles.clear();keys.clear();viewport=null;parent=null;world=null;}
}
