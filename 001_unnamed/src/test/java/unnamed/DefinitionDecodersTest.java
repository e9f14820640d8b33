/*
 * Builds byte records opcode by opcode with the nested Record writer and feeds them to each
 * definition decoder. It then checks fields, getters and readers against the values written, and
 * against the defaults of the opcodes left out. Fields without getters are read directly, each
 * multiplied by its own constant before the comparison. The sprite test decodes one small sprite
 * file through every decoder variant and checks each result with assertSprite.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Each definition type encoded with the opcodes its decoder reads decodes to the values its
 * getters and readers return, and keeps its defaults for the opcodes left out.
 */
public class DefinitionDecodersTest
{
	/** Big-endian record writer; ints are written as the width given. */
	private static final class Record
	{
		/**
		 * Holds every byte written so far; end() and the sprite test take the array from it.
		 */
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		/**
		 * writeByte keeps only the low 8 bits, so 255 and -1 write the same byte.
		 */
		Record b(int... values) throws IOException
		{
			for (int value : values)
			{
				out.writeByte(value);
			}
			return this;
		}

		/**
		 * writeShort keeps the low 16 bits, so 65535 goes out as 0xFFFF, which several decoders
		 * here read back as -1.
		 */
		Record s(int... values) throws IOException
		{
			for (int value : values)
			{
				out.writeShort(value);
			}
			return this;
		}

		Record i(int value) throws IOException
		{
			out.writeInt(value);
			return this;
		}

		/**
		 * Writes the text as one ISO-8859-1 byte per character, then a 0 terminator.
		 */
		Record str(String value) throws IOException
		{
			out.write(value.getBytes(StandardCharsets.ISO_8859_1));
			return b(0);
		}

		/**
		 * Appends opcode 0, which ends every record in these tests, and wraps the bytes in a
		 * PacketBuffer2 for a decoder.
		 */
		PacketBuffer2 end() throws IOException
		{
			b(0);
			return new PacketBuffer2(bytes.toByteArray());
		}
	}

	@Test
	public void locDecodesItsFieldsAndKeepsDefaults() throws IOException
	{
		MapSceneObject loc = new MapSceneObject();
		// Each opcode is followed by its operands; the map scene opcode 14 gets 65535, which reads
		// back as -1.
		loc.decode(new Record().b(1).str("Door").b(3, 2, 3).b(5, 1).b(7).b(11).s(808).b(14).s(65535)
			.b(15).s(12).b(18, 1).str("Open").b(22).s(500).b(10, 3).s(20, 40).end());
		assertEquals("Door", loc.name);
		assertEquals(2, loc.sizeX * -1313509743);
		assertEquals(3, loc.sizeY * 3692313);
		assertEquals(1, loc.clipType * 128986749);
		assertTrue(loc.blocksProjectile);
		assertEquals(808, loc.animationId * -975603183);
		assertEquals(-1, loc.getMapSceneId());
		assertEquals(12, loc.mapElementId * -616747997);
		assertEquals("Open", loc.actions[1]);
		assertEquals(500, loc.ambientSoundId * 604993141);
		assertEquals(10, loc.soundRange * -170752953);
		assertEquals(40, loc.soundMaxDelay * 316223597);
		assertTrue(MapSceneObject.hasSound(loc, (byte) 0));
		// Left out: interaction, wall offset, the flag bit and shape-typed models.
		assertEquals(0, loc.interactType * -1311878701);
		assertEquals(16, loc.wallOffset * 2042264865);
		assertEquals(0, loc.tagFlag * 1026205903);
		assertFalse(loc.castsShadow);
		assertFalse(loc.canUse(10, 0));
	}

	@Test
	public void itemDecodesItsFieldsAndKeepsDefaults() throws IOException
	{
		Item2 item = new Item2();
		// Opcode 20 carries wear slot 3, then 255 for the primary hidden slot, read as -1, then
		// secondary hidden slot 5.
		Item2.decode(item, new Record().b(1).str("Coins").b(4).b(5).i(3).b(8, 4).str("Drop").b(13).s(7, 995)
			.b(20, 3, 255, 5).b(22, 9).b(27, 2).end(), (byte) 0);
		assertEquals("Coins", item.getName());
		assertTrue(item.isStackable());
		assertEquals(3, item.getHaPrice());
		assertEquals("Drop", item.getInventoryActions()[4]);
		assertEquals(7, item.getNote());
		assertEquals(995, item.getLinkedNoteId());
		assertEquals(3, item.wearSlot * 1057872141);
		assertEquals(-1, item.primaryHiddenSlot * 1011807771);
		assertEquals(5, item.secondaryHiddenSlot * 521009573);
		assertEquals(9, item.team * 949665079);
		assertEquals(2, item.actionIndex * -1774877811);
		// Left out: trade, members and stub and extra templates.
		assertFalse(item.isTradeable());
		assertFalse(item.members);
		assertEquals(-1, item.stubLink * -901362915);
		assertEquals(-1, item.extraItemId * 1059633187);
		assertTrue(item.usable);
	}

	@Test
	public void npcDecodesItsFieldsAndKeepsDefaults() throws IOException
	{
		Container2 npc = new Container2();
		// Opcode 9 carries 15 sequence shorts: 808 first, 819 fourth and 824 eighth, with 65535,
		// read as -1, everywhere else.
		npc.decode(new Record().b(1).str("Guard").b(2, 2).b(3).s(21).b(6, 0).str("Talk-to")
			.b(9).s(808, 65535, 65535, 819, 65535, 65535, 65535, 824, 65535, 65535, 65535, 65535, 65535, 65535, 65535)
			.b(10).s(65535, 5).b(2).s(3, 65535).b(11, 1).s(440, 2).end(), 0);
		assertEquals("Guard", npc.getName());
		assertEquals(2, npc.size * 1827590503);
		assertEquals(21, npc.getCombatLevel());
		assertEquals("Talk-to", npc.getActions()[0]);
		assertEquals(808, npc.idleSequence * -1523007705);
		assertEquals(819, npc.walkSequence * 885355689);
		assertEquals(824, npc.runSequence * -638182201);
		assertEquals(-1, npc.turnLeftSequence * 460772513);
		assertArrayEquals(new int[] {3, -1}, npc.getConfigs());
		// Written as 65535 in the config opcode, the transform varbit comes back as -1.
		assertEquals(-1, npc.transformVarbit);
		assertTrue(npc.hasValues((byte) 0));
		assertArrayEquals(new int[] {440}, npc.getIntValues(0));
		assertArrayEquals(new short[] {2}, npc.getShortValues(0));
		// Left out: models, recolours and params.
		assertNull(npc.models);
		assertNull(npc.recolors);
		// With no params decoded, getInt returns the default passed in, 7.
		assertEquals(7, npc.getInt(1, 7, 0));
		// Copied onto an npc, each sequence goes to the actor field of the same name.
		Npc actor = new Npc();
		actor.definition = npc;
		ModelTable.copyConfig(actor, 0);
		assertEquals(808, actor.idleAnimation * -2042472113);
		assertEquals(819, actor.walkAnimation * 1767744983);
		assertEquals(824, actor.runAnimation * -169781847);
		assertEquals(-1, actor.turnLeftAnimation * 1386438887);
	}

	@Test
	public void enumDecodesItsEntriesAndDefaults() throws IOException
	{
		FrameAvailability entries = new FrameAvailability();
		// Key type 'i', value type 's', default "none", then opcode 6 with a count of 2 and an int
		// key before each string value.
		entries.decode(new Record().b(1, 'i').b(2, 's').b(3).str("none").b(6).s(2).i(4).str("four").i(9).str("nine").end(), 0);
		assertEquals('i', entries.keyType);
		assertEquals(2, entries.entryCount(0));
		assertArrayEquals(new int[] {4, 9}, entries.getKeys(0));
		assertArrayEquals(new String[] {"four", "nine"}, (String[]) FrameAvailability.getValues(entries, 0));
		assertEquals("none", entries.defaultString);

		FrameAvailability ints = new FrameAvailability();
		// Opcode 4 sets the default int -5; opcode 5 holds one int pair, key 3 to value 30.
		ints.decode(new Record().b(4).i(-5).b(5).s(1).i(3).i(30).end(), 0);
		assertEquals(30, ints.getIntValue(3));
		// Key 8 is absent, so the decoded default -5 is returned; a fresh instance has no decoded
		// default and returns 0.
		assertEquals(-5, ints.getIntValue(8));
		assertEquals(0, new FrameAvailability().getIntValue(3));
	}

	@Test
	public void structDecodesItsParams() throws IOException
	{
		StructType struct = new StructType();
		// Opcode 1 with two params, each a flag byte (0 for int, 1 for string), a three-byte key
		// and its value: 10 to 77 and 11 to "name".
		StructType.decodeFrom(struct, new Record().b(1, 2).b(0).b(0, 0, 10).i(77).b(1).b(0, 0, 11).str("name").end(), 0);
		assertEquals(77, struct.resolveInt(10, -1, 0));
		assertEquals("name", struct.resolveString(11, "", 0));
		// An absent key gives back the default argument, and no decoded opcode sets the id, so it
		// stays -1.
		assertEquals(-1, struct.resolveInt(12, -1, 0));
		assertEquals(-1, struct.getId());
	}

	@Test
	public void varbitDecodesItsBitRange() throws IOException
	{
		VarbitDefinition bit = new VarbitDefinition();
		// Opcode 1 reads the index short, then the start and end bit bytes.
		bit.decode(new Record().b(1).s(300).b(4, 7).end());
		assertEquals(300, bit.index * 513673625);
		assertEquals(4, bit.startBit * -1071189655);
		assertEquals(7, bit.endBit * 1701175277);
	}

	@Test
	public void healthBarDecodesItsFieldsAndKeepsDefaults() throws IOException
	{
		HealthBarDefinition bar = new HealthBarDefinition();
		bar.decode(new Record().b(2).s(41).b(4, 2).b(5, 3).b(6).s(70).end(), (byte) 0);
		assertEquals(41, bar.frontSpriteId);
		assertEquals(2, bar.barWidth * -1369196193);
		assertEquals(3, bar.scale * 18000013);
		assertEquals(70, bar.fillStart * 1139089751);
		// Left out: the back sprite, full width and fade.
		assertEquals(-1, bar.backSpriteId);
		assertEquals(30, bar.fullWidth * 860997041);
		assertEquals(-1, bar.fillEnd * 2033621399);
	}

	@Test
	public void sequenceDecodesItsFramesAndKeepsDefaults() throws IOException
	{
		AnimationSequence2 sequence = new AnimationSequence2();
		// Opcode 1: frame count 2, then the lengths 3 and 4, the low shorts 7 and 8, and the high
		// shorts 3 and 0, so frame 0 packs to (3 << 16) + 7 and frame 1 to 8.
		AnimationSequence2.decodeInto(sequence, new Record().b(1).s(2, 3, 4, 7, 8, 3, 0).b(2).s(5).b(11, 2).end(), 0);
		assertArrayEquals(new int[] {3, 4}, sequence.getFrameLengths());
		assertArrayEquals(new int[] {(3 << 16) + 7, 8}, sequence.packedFrameModels);
		assertEquals(2, sequence.getNumFrames());
		assertEquals(5, sequence.getFrameStep());
		assertEquals(2, sequence.getRestartMode());
		// Left out: the Maya frame model, the extra slot and the frame index list.
		assertFalse(sequence.isMayaAnim());
		assertFalse(sequence.hasExtraData());
		assertNull(sequence.frameIndexes);
	}

	@Test
	public void spotAnimDecodesItsFieldsAndKeepsDefaults() throws IOException
	{
		LocType spot = new LocType();
		// Opcode 40 holds one recolour pair; 40000 does not fit a signed short and comes back as
		// (short) 40000, that is 40000 - 65536 = -25536.
		LocType.decodeLoc(spot, new Record().b(1).s(55).b(2).s(808).b(4).s(64).b(6).s(90).b(7, 10)
			.b(40, 1).s(40000, 5).end(), 0);
		assertEquals(55, spot.modelId * 995465221);
		assertEquals(808, spot.overlayId * 1901225809);
		assertEquals(64, spot.scaleX * 304266475);
		assertEquals(90, spot.rotation * 2066928075);
		assertEquals(10, spot.offsetX * 1994917653);
		assertArrayEquals(new short[] {(short) 40000}, spot.recolorFrom);
		assertArrayEquals(new short[] {5}, spot.recolorTo);
		// Left out: height scale, the second offset and retextures.
		assertEquals(128, spot.scaleY * 583921253);
		assertEquals(0, spot.offsetY * 1904574911);
		assertNull(spot.textureFrom);
	}

	@Test
	public void paramDecodesItsTypeAndDefaults() throws IOException
	{
		ObjectDefinition2 param = new ObjectDefinition2();
		// readCString takes a 0 marker before the text.
		param.decodeFrom(new Record().b(1, 's').b(2).i(50).b(5, 0).str("none").end(), -522712173);
		assertTrue(param.isSolid());
		assertEquals(50, param.getScale());
		assertEquals("none", param.getName());
		// Left out: opcode 4, which alone clears the flag.
		assertTrue(param.visible);
	}

	@Test
	public void dbRowAndTableDecodeTheirTypedCells() throws IOException
	{
		RowConfig row = new RowConfig();
		// Opcode 3 writes column 1 with the types 3 and 0 and the values 42 and "x", and 255 ends
		// the columns; opcode 4's two bytes form a variable-length value, 0x2C + 2 × 128 = 300,
		// the table id.
		row.decodeFieldsD(new Record().b(3, 2, 1, 2, 3, 0, 1).i(42).b(0).str("x").b(255).b(4, 0xAC, 0x02).end(), (byte) 30);
		assertArrayEquals(new Object[] {42, "x"}, row.getRow(1));
		assertArrayEquals(new int[] {3, 0}, row.columnTypes[1]);
		// Column 0 was never written, so its row is null; a fresh row has table id -1.
		assertNull(row.getRow(0));
		assertEquals(300, row.getTableID());
		assertEquals(-1, new RowConfig().getTableID());
		RowConfig instanceRow = new RowConfig();
		instanceRow.decodeInstance(new Record().b(0xAC, 0x02).end(), 4);
		assertEquals(300, instanceRow.getTableID());

		CacheableDefinition table = new CacheableDefinition();
		// The column byte 0x81 marks column 1 by its high bit, and only that column gets a default
		// value, 7; column 0 lists type 0 with no default.
		table.decodeSectionD(new Record().b(1, 2, 0x81, 1, 3, 1).i(7).b(0, 1, 0, 255).end(), 0);
		assertArrayEquals(new int[] {3}, table.intArrays[1]);
		assertArrayEquals(new Object[] {7}, table.objectArrays[1]);
		assertArrayEquals(new int[] {0}, table.intArrays[0]);
		assertNull(table.objectArrays[0]);
	}

	@Test
	public void spriteFileDecodesAlikeInEveryVariant() throws IOException
	{
		// One 2 x 1 sprite: its pixel block (mode 0), one palette colour, the header, the count.
		byte[] file = new Record().b(0, 1, 0).b(0x00, 0xFF, 0x00).s(4, 3).b(1).s(1, 2, 2, 1, 1).bytes.toByteArray();
		// All five results must pass assertSprite, so the A, B and C decoders and the factories
		// agree on one layout.
		CacheHeader.decodeSpritesA(file);
		assertSprite(CacheHeader.createSpriteArrayA()[0]);
		CacheHeader.decodeSpritesC(file);
		assertSprite(CacheHeader.createSpriteArrayC()[0]);
		CacheHeader.decodeSpritesB(file);
		assertSprite(CacheHeader.createSingleSpriteA());
		CacheHeader.decodeSpritesB(file);
		assertSprite(CacheHeader.createSingleSpriteC());
		CacheHeader.decodeSpritesB(file);
		assertSprite(CacheHeader.createSingleSpriteD());
	}

	/**
	 * The header's s(4, 3) and s(1, 2, 2, 1) map, in that order, to full size, offset and stored
	 * size; the trailing 1 is the sprite count.
	 */
	private static void assertSprite(Sprite sprite)
	{
		assertEquals(4, sprite.originalWidth);
		assertEquals(3, sprite.originalHeight);
		assertEquals(1, sprite.offsetX);
		assertEquals(2, sprite.offsetY);
		assertEquals(2, sprite.width2);
		assertEquals(1, sprite.height2);
		assertEquals(0x00FF00, sprite.palette[1]);
		assertArrayEquals(new byte[] {1, 0}, sprite.pixels2);
	}
}
