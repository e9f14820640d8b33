/*
 * Re-shows the coin sprite on a wallet button's icon in interface 897 or 898. It acts only on the
 * client thread, while logged in, with top-level interface 601. Both the button and its icon must
 * match an exact layout, and any mismatch returns without changes.
 */
package unnamed;

import java.util.Arrays;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.widgets.Widget;

public final class NativeWalletCoinIcon
{
	private NativeWalletCoinIcon()
	{
	}

	public static void restore(Client client, int script)
	{
		if (client == null || !client.isClientThread()
			|| client.getGameState() != GameState.LOGGED_IN
			|| client.getTopLevelInterfaceId() != 601
			|| (script != 897 && script != 898))
		{
			return;
		}

		// Child ids per interface: 897 uses button 41, icon 42, and parent 39; 898 uses 48, 49,
		// and 40.
		int root = script == 897 ? 41 : 48;
		int icon = script == 897 ? 42 : 49;
		int parent = script == 897 ? 39 : 40;
		Widget button = client.getWidget(script, root);
		// Widget ids pack the interface in the high 16 bits, e.g. 897 with child 41 gives
		// 58785833. Index -1 excludes dynamic children, and the op listener must equal this exact
		// three-element array.
		if (button == null
			|| button.getId() != ((script << 16) | root)
			|| button.getIndex() != -1
			|| button.getType() != 0
			|| button.isHidden()
			|| !Arrays.equals(button.getOnOpListener(),
				new Object[] { 489, Integer.MIN_VALUE + 4, 6 }))
		{
			return;
		}

		String[] actions = button.getActions();
		// The button needs exactly nine actions, with "Open Wallet" first.
		if (actions == null || actions.length != 9 || !"Open Wallet".equals(actions[0]))
		{
			return;
		}

		Widget target = client.getWidget(script, icon);
		// The icon must be a type 5 widget under the expected parent, 26 by 26 pixels, and not
		// tiled.
		if (target == null
			|| target.getId() != ((script << 16) | icon)
			|| target.getIndex() != -1
			|| target.getType() != 5
			|| target.getParentId() != ((script << 16) | parent)
			|| target.getWidth() != 0x1A
			|| target.getHeight() != 0x1A
			|| target.getSpriteTiling())
		{
			return;
		}

		// Show the coin sprite on the wallet icon.
		target.setSpriteId(431);
		target.setHidden(false);
	}
}
