/*
 * Builds one packed int for a destination tile. coordinate() takes the top-level world view's base
 * x and y, adds the x and y offsets from a Coordinates source, and puts the plane above them.
 * fromRetained makes that source by reflection, reading two static int fields of a class found
 * through the client's own class loader. coordinate() only works on the client thread and needs a
 * top-level world view.
 */
package com.lanvitix.mobile.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.runelite.api.Client;
import net.runelite.api.WorldView;

public final class OriginalDestination
{
	private final Client client;
	/**
	 * Supplies the offsets added to the world view base; coordinate() reads them again on every
	 * call rather than caching them.
	 */
	private final Coordinates coordinates;

	/**
	 * Creates an original destination reader with an injected coordinate source.
	 */
	public OriginalDestination(final Client client, final Coordinates coordinates)
	{
		if (client == null || coordinates == null)
		{
			throw new IllegalArgumentException(
				"Actual destination and worldview providers required");
		}

		this.client = client;
		this.coordinates = coordinates;
	}

	public interface Coordinates
	{
		int x();

		int y();
	}

	/**
	 * Loads the class "unnamed.client" through the wrapped client's own loader without initialising
	 * it. Throws IllegalStateException if the client is not an instance of it, or if either field
	 * is missing or is not a static int.
	 */
	public static OriginalDestination fromRetained(final Client wrappedClient)
	{
		try
		{
			final Class<?> retainedClient =
				Class.forName("unnamed.client", false, wrappedClient.getClass().getClassLoader());
			if (!retainedClient.isInstance(wrappedClient))
			{
				throw new IllegalStateException("Actual reviewed retained client required");
			}

			// getDeclaredField also finds non-public fields, which is why both fields are made
			// accessible below before any read.
			final Field xField = retainedClient.getDeclaredField("destinationX");
			final Field yField = retainedClient.getDeclaredField("destinationY");
			if (xField.getType() != int.class || yField.getType() != int.class
				|| !Modifier.isStatic(xField.getModifiers())
				|| !Modifier.isStatic(yField.getModifiers()))
			{
				throw new IllegalStateException("Actual destination field ABI changed");
			}
			xField.setAccessible(true);
			yField.setAccessible(true);

			return new OriginalDestination(wrappedClient, new Coordinates()
			{
				@Override
				public int x()
				{
					try
					{
						final int xHash = 1610442037;
						// The field is static, so getInt takes a null receiver; the raw value is
						// multiplied by a fixed constant in int arithmetic, which wraps on
						// overflow.
						return xField.getInt(null) * xHash;
					}
					catch (final IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}

				}

				@Override
				public int y()
				{
					try
					{
						final int yHash = 1200409791;
						return yField.getInt(null) * yHash;
					}
					catch (final IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			});
		}
		catch (final ReflectiveOperationException e)
		{
			// Only missing-class and missing-field errors land here; the IllegalStateExceptions
			// thrown above are not reflective exceptions and pass through unwrapped.
			throw new IllegalStateException(
				"Actual retained destination provider unavailable", e);
		}
	}

	public int coordinate()
	{
		if (!client.isClientThread())
		{
			throw new IllegalStateException("Actual client thread required");
		}
		final WorldView level = client.getTopLevelWorldView();
		if (level == null)
		{
			throw new UnsupportedOperationException(
				"Actual top-level destination worldview unavailable");
		}
		// Bits 28 and up hold the plane, bits 14 to 27 the x sum and bits 0 to 13 the y sum; the
		// parts are OR-ed, so each sum must stay below 16384 to keep its bits apart. Example:
		// plane 1, x 3200 + 22 and y 3200 + 18 give 268435456 | 52789248 | 3218 = 321227922.
		return level.getPlane() << 28 | (level.getBaseX() + coordinates.x()) << 14
			| (level.getBaseY() + coordinates.y());
	}

}
