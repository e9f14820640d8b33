/*
 * Encodes one component in the layout that begins with a -1 byte, decodes it with decodeAlt into a
 * ComponentDef whose id is group 5, child 3, and checks that each getter returns the value
 * written. The stream comes from DataOutputStream, so every short and int is big-endian.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class ComponentDefDecodeTest
{
	@Test
	public void if3TextComponentHasTheFieldsItsGettersReturn() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {-1, 4});
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(10);
		out.writeShort(-5);
		out.writeShort(100);
		out.writeShort(20);
		out.write(1);
		out.writeShort(0xffff);
		out.write(new byte[] {0, 0, 0, 0, 0});
		out.writeInt(6);
		out.write(new byte[] {'n', 0, 0, 1, 'U', 's', 'e', 0});
		out.writeShort(495);
		out.write(new byte[] {'H', 'i', 0, 0, 12, 1, 2, 1});
		out.writeInt(0xff0000);
		out.writeInt(0);
		// A count of 2, then a type byte before each entry: 0 before the int 900 and 1 before the
		// string "x", which the last assertion reads back as {900, "x"}.
		out.write(new byte[] {2, 0});
		out.writeInt(900);
		out.write(new byte[] {1, 'x', 0});
		out.write(new byte[32 * 2]);
		ComponentDef component = new ComponentDef();
		// Set before decoding because the parent short 2 is read against this id: the group part,
		// 5 << 16, is kept and 2 becomes the child, giving (5 << 16) + 2.
		component.id = ((5 << 16) + 3) * -2065385955;
		byte[] data = bytes.toByteArray();
		assertEquals(-1, data[0]);
		component.decodeAlt(new PacketBuffer2(data), 0);

		assertEquals(4, component.getType());
		assertEquals((5 << 16) + 2, component.getParentId());
		assertEquals(10, component.getOriginalX());
		assertEquals(-5, component.getOriginalY());
		assertEquals(100, component.getOriginalWidth());
		assertEquals(20, component.getOriginalHeight());
		assertTrue(component.isSelfHidden());
		assertEquals(6, component.getClickMask());
		assertArrayEquals(new String[] {"Use"}, component.getActions());
		assertEquals(495, component.getFontId());
		assertEquals("Hi", component.getText());
		assertEquals(12, component.getLineHeight());
		assertEquals(1, component.getXTextAlignment());
		assertEquals(2, component.getYTextAlignment());
		assertTrue(component.getTextShadowed());
		assertArrayEquals(new Object[] {900, "x"}, component.getOnLoadListener());
	}
}
