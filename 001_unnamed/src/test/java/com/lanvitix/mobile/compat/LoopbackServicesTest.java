/*
 * Starts one local price and Hiscores service shared by the whole class, then checks the market
 * and Hiscores clients against it and checks both decoders against hand-built byte answers. The
 * service holds two item prices, one solo player and a two-member group. It is static, so
 * startService must run before any test and stopService after all of them. The fixed fetched time
 * set there is what the freshness test measures age from. The settled helper waits out
 * asynchronous requests by polling a state code: 1 means still waiting, 2 ready, 0 missing for
 * prices and 3 failed for Hiscores.
 */
package com.lanvitix.mobile.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lanvitix.mobile.market.LoopbackMarketProvider;
import com.lanvitix.mobile.market.OriginalMarketPrices;
import com.lanvitix.stubs.PriceHiscoreService;
import com.lanvitix.stubs.PriceHiscoreService.Player;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The loopback price and Hiscores providers against the stand-in service on 127.0.0.1:18096. */
public class LoopbackServicesTest
{
	/**
	 * The fetched time the service reports for its prices; the freshness test sets its clock
	 * relative to this value.
	 */
	private static final long FETCHED = 1_700_000_000_000L;
	private static PriceHiscoreService service;

	@BeforeClass
	public static void startService() throws IOException
	{
		// The solo player has overall rank 1000, 13,034,431 xp in skill 1, 120 kills for boss 0
		// and rank 800 in a named activity, which are the values the Hiscores test reads back.
		Player tester = new Player("Local Tester", 1000, 50_000_000L).skill(1, 2000, 13_034_431L).boss(0, 500, 120)
			.named("Clue Scrolls (all)", 800, 42);
		// The group's second member, "Group Mate", has level 900 and its own overall rank of 20;
		// the test reads both after selecting member index 1.
		Player group = new Player("Group Tester", 10, 80_000_000L).group(80_000_000L)
			.member(new Player("Group Tester", 10, 80_000_000L), 1500, 60_000_000L)
			.member(new Player("Group Mate", 20, 20_000_000L), 900, 20_000_000L);
		// Item 995 is not in the price map, which is why it later reads as missing (state 0).
		service = new PriceHiscoreService(PriceHiscoreService.DEFAULT_PORT, Map.of(4151, 1_500_000, 561, 200), List.of(tester, group));
		service.setFetchedMillis(FETCHED);
		service.start();
	}

	@AfterClass
	public static void stopService()
	{
		service.stop();
	}

	/** Polls until the answer is no longer 1 (waiting / pending). */
	private static int settled(IntSupplier state) throws InterruptedException
	{
		// Re-reads the state on each pass and stops after ten seconds; it returns whatever state
		// then holds, so a request that never settles fails its assertion instead of hanging the
		// run.
		for (long end = System.currentTimeMillis() + 10_000; state.getAsInt() == 1 && System.currentTimeMillis() < end; ) Thread.sleep(20);
		return state.getAsInt();
	}

	@Test
	public void pricesAreServedWhileFreshMissingItemsReadMissingAndStaleDataWaits() throws InterruptedException
	{
		// A one-element array lets the clock lambda see later writes; the clock starts one minute
		// after the fetch, well within the maximum age.
		long[] now = {FETCHED + 60_000L};
		OriginalMarketPrices prices = new OriginalMarketPrices(new LoopbackMarketProvider(), () -> now[0]);
		assertEquals(2, settled(() -> prices.value(4151).state));
		assertEquals(1_500_000, prices.value(4151).value);
		assertEquals(0, prices.value(995).state);
		// Data exactly MAX_AGE_MILLIS old already counts as stale, so the value drops back to
		// state 1 instead of serving the old price.
		now[0] = FETCHED + OriginalMarketPrices.MAX_AGE_MILLIS;
		assertEquals(1, prices.value(4151).state);
	}

	@Test
	public void hiscoresServeTheNamedPlayerAndItsGroupAndFailForAnUnknownName() throws InterruptedException
	{
		OriginalHiscores hiscores = new OriginalHiscores(new LoopbackHiscoresProvider());
		hiscores.setApi(2);
		// The lower-case name still finds the player, so lookups match names regardless of case.
		hiscores.lookup("local tester", 1);
		assertEquals(2, settled(hiscores::status));
		assertEquals(13_034_431, hiscores.skillXp(1));
		assertEquals(120, hiscores.bossKills(0));
		assertEquals(800, hiscores.rank("Clue Scrolls (all)"));
		// Skill 5 has no entry for this player, so its rank reads -1.
		assertEquals(-1, hiscores.skillRank(5));
		hiscores.lookup("Group Tester", 1);
		assertEquals(2, settled(hiscores::status));
		assertEquals(900, hiscores.memberLevel("Group Mate"));
		hiscores.selectMember(1);
		assertEquals(20, hiscores.overallRank());
		hiscores.lookup("Nobody Here", 1);
		assertEquals(3, settled(hiscores::status));
		assertEquals("Public Lanvitix Hiscores request failed", hiscores.error());
	}

	@Test
	public void answersThatDoNotMatchTheRequestOrTheFormatAreRejected() throws IOException
	{
		// Price rows are id and value pairs. Here the count is 2 but item 4151 appears twice, and
		// the next line claims 2 rows but carries only one; both answers are rejected.
		assertThrows(IOException.class, () -> LoopbackMarketProvider.decode(prices(2, 4151, 1, 4151, 2)));
		assertThrows(IOException.class, () -> LoopbackMarketProvider.decode(prices(2, 4151, 1)));
		// The answer is read as a reply to api 3 for "Local Tester". An api 2 answer, another
		// player's name and one extra trailing byte are each rejected, while the exact answer in
		// the last line decodes.
		assertThrows(IOException.class, () -> hiscores(2, "Local Tester", 0));
		assertThrows(IOException.class, () -> hiscores(3, "Someone Else", 0));
		assertThrows(IOException.class, () -> hiscores(3, "Local Tester", 0, 0));
		assertEquals(1000, hiscores(3, "Local Tester", 0).primary.overallRank);
	}

	private static byte[] prices(int count, int... rows)
	{
		// A 16-byte header (magic int, fetched time, row count) is followed by the row ints; the
		// buffer is sized exactly, so array() carries no padding.
		ByteBuffer bytes = ByteBuffer.allocate(16 + rows.length * 4).putInt(0x53504D31).putLong(FETCHED).putInt(count);
		for (int value : rows) bytes.putInt(value);
		return bytes.array();
	}

	/** An answer for the given api naming the given player, then the given bytes, read as the answer to "Local Tester", api 3. */
	private static OriginalHiscores.Snapshot hiscores(int api, String name, int... tail) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(PublicHiscoresCodec.MARKER); out.writeInt(1); out.writeInt(api);
		out.writeUTF(name); out.writeInt(1000); out.writeLong(50_000_000L);
		out.writeInt(0); out.writeInt(0); out.writeInt(0);
		for (int value : tail) out.writeByte(value);
		// The expected name, 1 and api 3 passed here are what every built answer must match.
		return PublicHiscoresCodec.read(new ByteArrayInputStream(bytes.toByteArray()), "Local Tester", 1, 3);
	}
}
