/*
 * Records one queued world change for a friend: the username, the new world narrowed to a short,
 * and a login time computed as a timestamp divided by 1000 and stored through a multiplier.
 * FriendList creates these and links them into its pendingLogins deque.
 */
import net.runelite.api.PendingLogin;

public class FriendPendingLogin extends LinkNode implements PendingLogin
{

	public static final int FLAG_BITS = 32768;

	public int loginTime;

	public CacheKey3 username;

	public short world;

	FriendPendingLogin(CacheKey3 username, int world)
	{
		this.loginTime = 262312095 * (int) (GameUtil.nextTimestamp((byte) -91) / 1000L);
		this.username = username;
		this.world = (short) world;
		this.refreshTime(username, world);
	}

	/**
	 * Below 100000, shows the exact count in ffff00. Below 10,000,000, shows count / 1000 plus the
	 * thousands suffix in ffffff, so 250000 gives 250. Larger counts show whole millions in
	 * 00ff80.
	 */
	public static final String formatCount(int count, int guard)
	{
		try {
			if (count < 100000) {
				if (guard >= -1137960413) {
					throw new IllegalStateException();
				}

				return "<col=ffff00>" + count + "</col>";
			}

			if (count < 10000000) {
				if (guard >= -1137960413) {
					throw new IllegalStateException();
				}

				return "<col=ffffff>" + count / 1000 + Strings.thousandsSuffix + "</col>";
			}

			return "<col=00ff80>" + count / 1000000 + Strings.millionsSuffix + "</col>";
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sd.ai(" + ')');
		}
	}

	public String getName()
	{
		return this.getUsername().getRawName();
	}

	public short getWorld()
	{
		return this.world;
	}

	public CacheKey3 getUsername()
	{
		return this.username;
	}

	public void refreshTime(CacheKey3 username, int world)
	{
		this.loginTime = 262312095 * (int) (GameUtil.nextTimestamp((byte) -91) / 1000L);
	}
}
