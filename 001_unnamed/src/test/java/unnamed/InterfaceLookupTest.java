/*
 * Builds an archive index table with one group, loads it into a CacheGroup behind the interface
 * store, and checks that group 601 and component 601:134 both come back null instead of throwing.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class InterfaceLookupTest
{
	/** As on GameStateChanged(10), where the feature code asks for 601:134 of an archive with one group. */
	@Test
	public void componentOfAGroupTheInterfaceArchiveLacksIsNull() throws IOException
	{
		client game = new client();
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		out.writeByte(5);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(1);
		out.writeShort(0);
		CacheGroup interfaces = new CacheGroup(null, null, new OnDemandFetcher(), 3, false, false, false, false, false);
		interfaces.setData(ArchiveTest.container(0, table.toByteArray(), 0, 0));
		interfaces.startLoading();
		UserSettings.fontSprite = new ModelStore(interfaces, null, null, null, null);
		assertNull(game.getInterfaceGroup(601));
		assertNull(game.findComponent(601 << 16 | 134));
	}
}
