package unnamed;

public interface ClientRedrawer {
	static void redraw(client c, boolean flag) {
		// A null client fails here with a NullPointerException.
		if (c == null) {
			c.getLoginState();
		}

		// Passes flag through unchanged.
		IntSetting.drawSprite(client.windowWidth * 1170014064, client.windowHeight * 1134407508, client.viewScale * 1865554487, flag, -889772609);
	}
}
