package com.lanvitix.mobile.entitygroups;

import com.lanvitix.mobile.entities.EntityRaster;
import com.lanvitix.mobile.ground.NativeTileStyle;
import com.lanvitix.mobile.vectors.OriginalStringVectors;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.runelite.api.BufferProvider;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

public final class NpcGroupHighlights
{
	private final Client client;
	private final Function<NPC, String> targetKeys;
	private final Predicate<NPC> cycleKnown;
	private final ToIntFunction<NPC> cycle;
	private final Map<Key, Integer> groups = new LinkedHashMap<>();
	private final NativeTileStyle[] styles = new NativeTileStyle[32];
	private Object account;

	public NpcGroupHighlights(Client client, Function<NPC, String> targetKeys, Predicate<NPC> cycleKnown,
		ToIntFunction<NPC> cycle)
	{
		if (client == null || targetKeys == null || cycleKnown == null || cycle == null)
		{
			throw new IllegalArgumentException("Actual native group metadata and identity providers required");
		}
		this.client = client;
		this.targetKeys = targetKeys;
		this.cycleKnown = cycleKnown;
		this.cycle = cycle;
	}

	private void thread()
	{
		if (!client.isClientThread())
		{
			throw new IllegalStateException("NPC group actions require actual client thread");
		}
	}

	public boolean isAccountBound()
	{
		return account != null;
	}

	public void bindAccount(Object token)
	{
		thread();
		if (token == null)
		{
			throw new IllegalArgumentException("Actual account token required");
		}
		if (!Objects.equals(account, token))
		{
			groups.clear();
			Arrays.fill(styles, null);
			account = token;
		}
	}

	public void configure(int channel, int rgb, int width, int alpha, int flags)
	{
		thread();
		if (channel(channel))
		{
			styles[channel] = new NativeTileStyle(rgb, width, alpha, flags);
		}
	}

	public void set(String encoded, int channel, boolean enabled)
	{
		thread();
		if (!channel(channel))
		{
			return;
		}
		if (account == null)
		{
			throw new IllegalStateException("Actual account scope is not bound");
		}
		Key key = Key.parse(encoded);
		int current = groups.containsKey(key) ? groups.get(key) : 0;
		int bit = 1 << channel;
		int next = enabled ? (current | bit) : (current & ~bit);
		if (next == 0)
		{
			groups.remove(key);
		}
		else
		{
			groups.put(key, next);
		}
	}

	public boolean has(String encoded, int channel)
	{
		thread();
		if (!channel(channel))
		{
			return false;
		}
		Integer flags = groups.get(Key.parse(encoded));
		return flags != null && (flags & (1 << channel)) != 0;
	}

	public void clearChannel(int channel)
	{
		thread();
		if (!channel(channel))
		{
			return;
		}
		for (Iterator<Map.Entry<Key, Integer>> iterator = groups.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry<Key, Integer> entry = iterator.next();
			int next = entry.getValue() & ~(1 << channel);
			if (next == 0)
			{
				iterator.remove();
			}
			else
			{
				entry.setValue(next);
			}
		}
	}

	public void reset()
	{
		thread();
		groups.clear();
		Arrays.fill(styles, null);
		account = null;
	}

	public void afterScene()
	{
		thread();
		render(false);
	}

	public void afterOverheads()
	{
		thread();
		render(true);
	}

	private boolean active(boolean above)
	{
		if (account == null || groups.isEmpty())
		{
			return false;
		}

		int merged = 0;
		for (int flags : groups.values())
		{
			merged |= flags;
		}
		for (int channel = 0; channel < styles.length; channel++)
		{
			NativeTileStyle style = styles[channel];
			if ((merged & (1 << channel)) != 0 && style != null && style.enabled() && style.aboveOverheads() == above)
			{
				return true;
			}
		}
		return false;
	}

	private int mask(Key key)
	{
		int result = 0;
		for (Map.Entry<Key, Integer> entry : groups.entrySet())
		{
			if (entry.getKey().matches(key))
			{
				result |= entry.getValue();
			}
		}
		return result;
	}

	private void render(boolean above)
	{
		if (!active(above) || client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}

		WorldView root = client.getTopLevelWorldView();
		if (root == null)
		{
			return;
		}

		Set<WorldView> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		Deque<WorldView> pending = new ArrayDeque<>();
		EntityRaster raster = null;
		pending.add(root);

		while (!pending.isEmpty())
		{
			WorldView view = pending.removeFirst();
			if (!visited.add(view))
			{
				continue;
			}
			if (view.worldEntities() != null)
			{
				for (WorldEntity worldEntity : view.worldEntities())
				{
					if (worldEntity != null && worldEntity.getWorldView() != null)
					{
						pending.addLast(worldEntity.getWorldView());
					}
				}
			}
			if (view.npcs() == null)
			{
				continue;
			}

			for (NPC npc : view.npcs())
			{
				if (npc == null || npc.getWorldView() != view || npc.getIndex() < 0 || npc.getIndex() >= 65536
					|| view.npcs().byIndex(npc.getIndex()) != npc || !cycleKnown.test(npc))
				{
					continue;
				}

				int uid = (view.getId() << 16) + npc.getIndex();
				int sourceCycle = cycle.applyAsInt(npc);
				String encodedKey = targetKeys.apply(npc);
				if (encodedKey == null)
				{
					throw new IllegalStateException("Authenticated native NPC group metadata unavailable");
				}
				int flags = mask(Key.parse(encodedKey));
				// Skip if the NPC changed identity while its key was being resolved
				if (flags == 0
					|| npc.getWorldView() != view
					|| (view.getId() << 16) + npc.getIndex() != uid
					|| view.npcs().byIndex(npc.getIndex()) != npc
					|| !cycleKnown.test(npc)
					|| cycle.applyAsInt(npc) != sourceCycle)
				{
					continue;
				}

				for (int channel = 0; channel < styles.length; channel++)
				{
					if ((flags & (1 << channel)) == 0)
					{
						continue;
					}
					NativeTileStyle style = styles[channel];
					if (style == null || !style.enabled() || style.aboveOverheads() != above)
					{
						continue;
					}
					if (raster == null)
					{
						BufferProvider buffer = client.getBufferProvider();
						if (buffer == null)
						{
							throw new IllegalStateException("Actual NPC group framebuffer unavailable");
						}
						raster = new EntityRaster(buffer.getPixels(), buffer.getWidth(), buffer.getHeight(),
							client.getViewportXOffset(), client.getViewportYOffset(),
							client.getViewportXOffset() + client.getViewportWidth(),
							client.getViewportYOffset() + client.getViewportHeight());
					}
					NativeTileStyle hull = new NativeTileStyle(style.rgb, style.width, style.alpha,
						style.flags & ~0xa);
					NativeTileStyle tile = new NativeTileStyle(style.rgb, style.width, style.alpha,
						style.flags & ~5);
					if (hull.enabled())
					{
						raster.shape(npc.getConvexHull(), hull);
					}
					if (tile.enabled())
					{
						raster.shape(npc.getCanvasTilePoly(), tile);
					}
				}
			}
		}
	}

	static boolean matchName(String pattern, String name)
	{
		int terminator = name.indexOf('\u0000');
		if (terminator >= 0)
		{
			name = name.substring(0, terminator);
		}
		StringBuilder stripped = new StringBuilder();
		for (int index = 0; index < name.length(); index++)
		{
			char value = name.charAt(index);
			if (value == '<')
			{
				int close = name.indexOf('>', index + 1);
				if (close >= 0)
				{
					index = close;
					continue;
				}
			}
			stripped.append(value);
		}
		byte[] expected = cString(lower(pattern));
		byte[] actual = cString(lower(stripped.toString()));
		int expectedIndex = 0;
		int actualIndex = 0;
		int backtrack = -1;
		int mark = 0;
		while (actualIndex < actual.length)
		{
			if (expectedIndex < expected.length && expected[expectedIndex] == '*')
			{
				backtrack = expectedIndex++;
				mark = actualIndex;
			}
			else if (expectedIndex < expected.length && expected[expectedIndex] == actual[actualIndex])
			{
				expectedIndex++;
				actualIndex++;
			}
			else if (backtrack >= 0)
			{
				expectedIndex = backtrack + 1;
				mark++;
				actualIndex = mark;
			}
			else
			{
				return false;
			}
		}
		while (expectedIndex < expected.length && expected[expectedIndex] == '*')
		{
			expectedIndex++;
		}
		return expectedIndex == expected.length;
	}

	private static byte[] cString(String value)
	{
		int terminator = value.indexOf('\u0000');
		return (terminator >= 0 ? value.substring(0, terminator) : value)
			.getBytes(StandardCharsets.UTF_8);
	}

	private static String lower(String value)
	{
		char[] result = value.toCharArray();
		for (int index = 0; index < result.length; index++)
		{
			int current = result[index];
			if (current >= 'A' && current <= 'Z')
			{
				result[index] = (char)(current + ('a' - 'A'));
			}
		}
		return new String(result);
	}

	private static boolean channel(int channel)
	{
		return channel >= 0 && channel <= 31;
	}

	static final class Key
	{
		final String name;
		final String[] actions;

		Key(String name, String[] actions)
		{
			this.name = name;
			this.actions = actions;
		}

		@Override
		public int hashCode()
		{
			return name.hashCode() * 31 + Arrays.hashCode(actions);
		}

		@Override
		public boolean equals(Object other)
		{
			if (!(other instanceof Key))
			{
				return false;
			}
			Key key = (Key)other;
			return name.equals(key.name) && Arrays.equals(actions, key.actions);
		}

		static Key parse(String encoded)
		{
			if (encoded == null)
			{
				throw new IllegalArgumentException("Actual native NPC group key required");
			}
			if (encoded.length() == 0 || encoded.charAt(0) != '2')
			{
				throw new UnsupportedOperationException("Only authenticated NPC group type2 is bound");
			}

			String[] actions = new String[10];
			Arrays.fill(actions, "");
			int nameStart = encoded.indexOf('|');
			if (nameStart < 0)
			{
				return new Key("", actions);
			}
			nameStart++;
			int nameEnd = encoded.indexOf('|', nameStart);
			if (nameEnd < 0)
			{
				return new Key("", actions);
			}
			String name = encoded.substring(nameStart, nameEnd);
			int position = nameEnd + 1;
			for (int index = 0; index < 10; index++)
			{
				int next = index == 9 ? -1 : encoded.indexOf('|', position);
				if (next < 0)
				{
					actions[index] = encoded.substring(position);
					break;
				}
				actions[index] = encoded.substring(position, next);
				position = next + 1;
			}
			return new Key(name, actions);
		}

		boolean matches(Key target)
		{
			if (!matchName(name, target.name))
			{
				return false;
			}
			for (int index = 0; index < actions.length; index++)
			{
				if (!OriginalStringVectors.match(actions[index], target.actions[index], true))
				{
					return false;
				}
			}
			return true;
		}
	}
}
