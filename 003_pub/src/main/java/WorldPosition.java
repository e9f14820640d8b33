/**
 * Holds a position with x, y and z coordinates and a facing angle. Each is stored in its field
 * multiplied by a fixed constant, so reads multiply by a matching constant and writes by another,
 * and any code touching the fields directly must use the same factors. Tile indices come from
 * shifting the fine coordinate right by 7, giving 128 fine units per tile. Static helpers move,
 * copy and set positions and compute a CRC-32. Two render routines also live here: one draws actor
 * overlays and then lays out and styles overhead text, the other places a visible player into a
 * region's scene.
 */
public class WorldPosition {

	public static final int MAGIC_VALUE = 38;

	int facing;
	int x;
	int z;
	int y;

	public WorldPosition() {
		super();
		// Zero times any factor is still zero, so a new position starts at the origin with facing
		// 0.
		facing = (int) 0 * 1394982909;
		x = 0;
		z = 0;
		y = 0;
	}

	/**
	 * Decodes x with the read factor, then shifts right by 7; fine x 1000 gives tile 7, and the
	 * arithmetic shift floors negatives, so -1 gives -1.
	 */
	public static int getTileX(WorldPosition position, byte b) {
		if (position==null) return position.getTileXChecked(b);
		try {
			return (position.x * 732307795) >> 7;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ai(" + ')');
		}
	}

	/**
	 * Adding a scaled offset is the same as scaling the summed value, because int multiplication
	 * distributes even when it overflows, so no decode is needed.
	 */
	public static void translate(WorldPosition position, int offsetX, int offsetZ) {
		if (position==null) {
			position.getZTile();
		}
		position.x += offsetX * -1034761509;
		position.z += offsetZ * -164180635;
	}

	// CRC-32 over data[start..end)
	public static int crc32(byte[] data, int start, int end, byte b) {
		// Starts from all ones and inverts at the end, so an empty range (start >= end) returns 0
		// without checking b.
		int crc = -1;
		while (start < end) {
			try {
				// A non-positive b throws on the first byte of any non-empty range.
				if (b <= 0) throw new IllegalStateException();
				// The low byte of the running crc XOR the data byte picks the table entry, which
				// is mixed with the crc shifted right unsigned by 8.
				crc = Checksums.crcTable[(crc ^ data[start]) & 0xff] ^ crc >>> 8;
				start++;
			} catch (RuntimeException runtimeexception) {
				throw ErrorReporter.wrap(runtimeexception, "ks.br(" + ')');
			}
		}
		return ~crc;
	}

	public static void copy(WorldPosition target, WorldPosition source) {
		if (target==null) {
			target.getZScaled();
		}
		// Raw stored values are copied as they are; both positions share the same factors, so no
		// decode step is needed.
		target.facing = source.facing * 1;
		target.x = source.x * 1;
		target.y = source.y * 1;
		target.z = source.z * 1;
	}

	public static void setXZ(WorldPosition position, int x, int z) {
		if (position==null) {
			position.getZTileChecked();
		}
		// Overwrites x and z only; y and facing keep their stored values.
		position.x = x * -1034761509;
		position.z = z * -164180635;
	}

	static final void drawEntities(Region region, int startX, int startY, int viewW, int viewH,
                                   byte check) {
		try {
			// Players are walked first, then NPCs. The local player and the cached state actor are
			// skipped in the loop and drawn after all others.
			boolean selectedFlag = false;
			int selfIndex = -1;
			int stateIndex = -1;
			// The text count is reset before the overlay pass; the layout loop below reads
			// whatever entries the count holds afterwards.
			client.overheadTextCount = 0;
			// Indices below npcBase are player slots; higher ones are NPC list positions offset by
			// npcBase. With 3 players and 2 NPCs, 0..2 are players and 3..4 map to NPC positions
			// 0..1.
			int npcBase = client.playerIndexList.count * -2126448481;
			int[] ids = client.playerIndexList.indices;
			for (int index = 0; index < npcBase + region.npcIndexList.size((short) 26418); index++) {
				// check must exceed 6 or the first iteration throws.
				if (check <= 6) throw new IllegalStateException();
				Actor actor;
				if (index < npcBase) {
					actor = (Actor) region.playerTable.get(ids[index]);
					if (client.localPlayerIndex * -1617175157 == ids[index]) {
						selfIndex = index;
						selectedFlag = true;
						continue;
					}
					if (PacketStateBuilder.stateCache == actor) {
						stateIndex = index;
						continue;
					}
				} else {
					actor = (Actor) region.npcTable.get(region.npcIndexList.get(index - npcBase, (byte) -90));
				}
				ConfigStore.drawEntityOverlays(region, actor, index, startX, startY, viewW, viewH, (byte) 1);
			}
			// The state actor is drawn only when the flag is set and the actor was found among the
			// players.
			if (client.showStateActor) {
				if (-1 != stateIndex) ConfigStore.drawEntityOverlays(region, PacketStateBuilder.stateCache, stateIndex, startX, startY, viewW, viewH, (byte) 1);
			}
			if (selectedFlag) ConfigStore.drawEntityOverlays(region, (Actor) region.playerTable.get(client.localPlayerIndex * -1617175157), selfIndex, startX, startY, viewW, viewH, (byte) 1);
			// Each text is compared against every earlier one. If their vertical spans overlap
			// with a 2-pixel margin, their horizontal spans overlap by half-widths, and the
			// earlier text's top lies above y, y moves up to that top. This repeats until no
			// overlap remains. An earlier entry at y 100 with height 12 has its top at 88, so a
			// text at y 95 moves to 88 and is checked again.
			for (int i = 0; i < client.overheadTextCount * -544191107; i++) {
				int x = client.overheadTextX[i];
				int y = client.overheadTextY[i];
				int textWidth = client.overheadTextHalfWidth[i];
				int textHeight = client.overheadTextHeight[i];
				// push this text upwards until it no longer overlaps an earlier one
				boolean b = true;
				while (b) {
					b = false;
					for (int j = 0; j < i; j++) {
						if (y + 2 > client.overheadTextY[j] - client.overheadTextHeight[j] && y - textHeight < client.overheadTextY[j] + 2) if (x - textWidth < client.overheadTextX[j] + client.overheadTextHalfWidth[j] && x + textWidth > client.overheadTextX[j] - client.overheadTextHalfWidth[j]) if (client.overheadTextY[j] - client.overheadTextHeight[j] < y) {
							y = client.overheadTextY[j] - client.overheadTextHeight[j];
							b = true;
						}
					}
				}
				client.overheadX = client.overheadTextX[i] * 585743957;
				// Storing the adjusted y means later entries are laid out against final positions.
				client.overheadTextY[i] = y;
				client.overheadY = y * 1643822369;
				String string = client.overheadTextStrings[i];
				// Colours and motion effects apply only when chatEffectsMode is 0; otherwise the
				// text is drawn plain in the fixed colour 16776960.
				if (client.chatEffectsMode * -1805320555 == 0) {
					int rgb;
					// Codes 0 to 5 index the colour table. Larger codes start from the default,
					// and that default stays when an age band below doesn't match.
					if (client.overheadTextColor[i] < 6) rgb = client.textColorTable[client.overheadTextColor[i]];
					else rgb = 16776960;
					// Codes 6 to 8 switch between two colours every 10 cycles of a 20-cycle
					// period.
					if (client.overheadTextColor[i] == 6) rgb = (client.gameCycle * -1195196699) % 20 < 10 ? 16711680 : 16776960;
					if (client.overheadTextColor[i] == 7) rgb = (client.gameCycle * -1195196699) % 20 < 10 ? 255 : 65535;
					if (client.overheadTextColor[i] == 8) rgb = (client.gameCycle * -1195196699) % 20 < 10 ? 45056 : 8454016;
					// Codes 9 to 11 ramp through three 50-step bands keyed by age, 150 minus the
					// text's remaining cycle. For code 9, age 10 gives 16711680 + 12800 =
					// 16724480.
					if (client.overheadTextColor[i] == 9) {
						int rgb1 = 150 - client.overheadTextCycle[i];
						if (rgb1 < 50) {
							rgb = 16711680 + (rgb1 * 1280);
						} else if (rgb1 < 100) {
							rgb = 16776960 - ((rgb1 - 50) * 327680);
						} else if (rgb1 < 150) {
							rgb = 65280 + ((rgb1 - 100) * 5);
						}
					}
					if (client.overheadTextColor[i] == 10) {
						int rgb1 = 150 - client.overheadTextCycle[i];
						if (rgb1 < 50) {
							rgb = 16711680 + (rgb1 * 5);
						} else if (rgb1 < 100) {
							rgb = 16711935 - ((rgb1 - 50) * 327680);
						} else if (rgb1 < 150) {
							rgb = 255 + ((rgb1 - 100) * 327680) - ((rgb1 - 100) * 5);
						}
					}
					if (11 == client.overheadTextColor[i]) {
						int rgb1 = 150 - client.overheadTextCycle[i];
						if (rgb1 < 50) {
							rgb = 16777215 - (rgb1 * 327685);
						} else if (rgb1 < 100) {
							rgb = 65280 + ((rgb1 - 50) * 327685);
						} else if (rgb1 < 150) {
							rgb = 16777215 - ((rgb1 - 100) * 327680);
						}
					}
					// Per-character colours are built once and cached, so later frames reuse the
					// array. The palette index puts k/length*64 above bit 10 with fixed low bits;
					// length 4 and k 2 give 32<<10 | 896 | 64 = 33728.
					if (client.overheadTextColor[i] == 12) if (client.overheadTextCharColors[i] == null) {
						int length = string.length();
						client.overheadTextCharColors[i] = new int[length];
						for (int k = 0; k < length; k++)
							client.overheadTextCharColors[i][k] = ColorPalette.palette[(int) (k / (float) length * 64.0F) << 10 | 7 << 7 | 64];
					}
					// Effect codes 0 to 5 pick the draw routine. Each draws at the decoded
					// overhead point offset by the view origin.
					if (0 == client.overheadTextEffect[i]) FriendEntry.fontStore.drawCentered(string, 2046643965 * client.overheadX + startX, startY + 319882977 * client.overheadY, rgb, 0, client.overheadTextCharColors[i]);
					if (1 == client.overheadTextEffect[i]) FriendEntry.fontStore.drawWave(string, startX + 2046643965 * client.overheadX, startY + 319882977 * client.overheadY, rgb, 0, client.gameCycle * -1195196699, client.overheadTextCharColors[i]);
					if (2 == client.overheadTextEffect[i]) FriendEntry.fontStore.drawWave2(string, 2046643965 * client.overheadX + startX, startY + 319882977 * client.overheadY, rgb, 0, (client.gameCycle * -1195196699), client.overheadTextCharColors[i]);
					if (3 == client.overheadTextEffect[i]) FriendEntry.fontStore.drawShake(string, startX + 2046643965 * client.overheadX, startY + 319882977 * client.overheadY, rgb, 0, client.gameCycle * -1195196699, (150 - client.overheadTextCycle[i]), client.overheadTextCharColors[i]);
					if (4 == client.overheadTextEffect[i]) {
						// The visible width grows with age. With age 75 and a 100-pixel text,
						// (75)*(200)/150 = 100, so drawing starts 50 pixels left of centre inside
						// a 100-pixel clip band.
						int textWidth1 = (150 - client.overheadTextCycle[i]) * (FriendEntry.fontStore.getTextWidth(string) + 100) / 150;
						Rasterizer2D.narrowClip(startX + 2046643965 * client.overheadX - 50, startY, startX + 2046643965 * client.overheadX + 50, viewH + startY);
						FontMetrics2.drawText(FriendEntry.fontStore, string, startX + 2046643965 * client.overheadX + 50 - textWidth1, (startY + 319882977 * client.overheadY), rgb, 0, client.overheadTextCharColors[i]);
						// Restores the full view clip so later texts aren't cut to the band.
						Rasterizer2D.setClipRect(startX, startY, viewW + startX, viewH + startY);
					}
					if (5 == client.overheadTextEffect[i]) {
						int rgb1 = 150 - client.overheadTextCycle[i];
						// The text slides in during the first 25 steps and out after step 125. Age
						// 10 gives offset -15, and the one-line clip hides the part outside the
						// row.
						int offsetY = 0;
						if (rgb1 < 25) offsetY = rgb1 - 25;
						else if (rgb1 > 125) offsetY = rgb1 - 125;
						Rasterizer2D.narrowClip(startX, (startY + client.overheadY * 319882977 - FriendEntry.fontStore.ascent - 1), startX + viewW, startY + client.overheadY * 319882977 + 5);
						FriendEntry.fontStore.drawCentered(string, startX + 2046643965 * client.overheadX, startY + 319882977 * client.overheadY + offsetY, rgb, 0, client.overheadTextCharColors[i]);
						// Restores the full view clip after the one-line clip.
						Rasterizer2D.setClipRect(startX, startY, startX + viewW, startY + viewH);
					}
				} else {
					FriendEntry.fontStore.drawCenteredPlain(string, startX + 2046643965 * client.overheadX, startY + client.overheadY * 319882977, 16776960, 0);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.jk(" + ')');
		}
	}

	static void updatePlayerPath(Region region, int index, boolean b, int install) {
		try {
			PlayerActor player = (PlayerActor) region.playerTable.get(index);
			if (player != null) {
				// Any install value other than 250024176 throws once a player is found.
				if (install != 250024176) throw new IllegalStateException();
				if (player.isVisible((byte) -114) && !player.hidden) {
					int bodyOffset = player.level * -226423085;
					player.lowDetail = false;
					// Crowding is more than 50 players with limiting on, or more than 200
					// regardless. In a crowd, a player whose movement animation equals its idle
					// one is flagged low detail when b is set.
					if (client.limitPlayerRendering && (client.playerIndexList.count * -2126448481) > 50 || (client.playerIndexList.count * -2126448481) > 200) {
						if (b && player.movementAnimation * -1236863861 == player.idleAnimation * -2042472113) player.lowDetail = true;
					}
					int tileX = player.fineX * 1601824715 >> 7;
					int tileY = player.fineY * -1516248195 >> 7;
					// Only players inside the 104 by 104 tile area are placed.
					if (tileX >= 0 && tileX < 104 && install == 250024176) if (tileY >= 0 && tileY < 104 && install == 250024176) {
						long hash = PathGrid.packFlags(0, 0, 0, 0, false, player.index * -133638623, region.plane * -139155621,
	                            -1278093687);
						// With an attached model, and the current cycle at or after the start
						// cycle but before the end cycle, the player is added with the attachment
						// bounds and the method returns. In every other case it falls through to
						// the plain add.
						if (player.attachedModel != null) if (client.clientCycle * -195102339 >= player.attachStartCycle * 558215519) if (install != 250024176) throw new IllegalStateException();
						else if (client.clientCycle * -195102339 >= player.attachEndCycle * 2097307099) {} else if (install != 250024176) throw new IllegalStateException();
						else {
							player.lowDetail = false;
							player.height = 696749351 * RankComparator.minRegionCost(region, player.fineX * 1601824715, player.fineY * -1516248195, -226423085 * player.level, player.getSize(-63164875), -218557446);
							player.lastUpdateCycle = client.clientCycle * -230223119;
							region.scene.addEntityWithBounds(bodyOffset, player.fineX * 1601824715, player.fineY * -1516248195, 524882583 * player.height, 60, player, player.orientation * -375352047, hash, player.attachMinX * -1010214625, player.attachMinY * 619259745, player.attachMaxX * -837032925, player.attachMaxY * 677339129);
							return;
						}
						// A player exactly at a tile centre (fine low 7 bits equal 64, e.g. 832 on
						// tile 6) is placed only if no other player stamped that tile this game
						// cycle; otherwise the tile is stamped.
						if ((player.fineX * 1601824715 & 127) == 64 && (player.fineY * -1516248195 & 127) == 64) if (client.gameCycle * -1195196699 == region.tileCycles[tileX][tileY]) return; else if (install == 250024176) region.tileCycles[tileX][tileY] = client.gameCycle * -1195196699;
						else throw new IllegalStateException();
						// Height comes from the region lookup at the player's fine position and
						// size, and is stored encoded before the scene add reads it back.
						player.height = 696749351 * RankComparator.minRegionCost(region, player.fineX * 1601824715, player.fineY * -1516248195, -226423085 * player.level, player.getSize(-63164875), -218557446);
						player.lastUpdateCycle = client.clientCycle * -230223119;
						region.scene.addEntity(bodyOffset, player.fineX * 1601824715, player.fineY * -1516248195, 524882583 * player.height, 60, player, player.orientation * -375352047, hash, player.dynamic);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.jq(" + ')');
		}
	}

	public static void translateChecked(WorldPosition position, int offsetX, int offsetZ, int install) {
		if (position==null) {
			position.offsetFromPrevious(offsetX, offsetX, offsetX);
			return;
		}
		try {
			// Same scaled add as translate.
			position.x += offsetX * -1034761509;
			position.z += offsetZ * -164180635;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.au(" + ')');
		}
	}

	public static int getTileZ(WorldPosition position, byte b) {
		if (position==null) return position.getZRaw(b);
		try {
			// Decodes z and shifts right by 7, flooring to a tile index like getTileX.
			return (position.z * -1276273555) >> 7;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.al(" + ')');
		}
	}

	public static int getLocalX(Location area) {
		// Decodes x of the area's position with the same read factor as getX.
		return area.position.x * 732307795;
	}

	public void setFacing(int facing, byte b) {
		try {
			// Masking keeps facing in 0..2047 before encoding: 2050 becomes 2, and -1 becomes
			// 2047.
			this.facing = ((facing & 2047) * (int) 1394982909);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.aa(" + ')');
		}
	}

	public int getFacing(byte b) {
		try {
			// Decodes the stored facing; values come back in 0..2047 after any masked setter.
			return 1903007061 * facing;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ac(" + ')');
		}
	}

	public int getX() {
		return x * 732307795;
	}

	public int getXFine() {
		return x * 732307795;
	}

	public void setY(int y, int install) {
		try {
			// Encodes y with its own write factor, which differs from those for x and z.
			this.y = y * (int) (1355309627);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ag(" + ')');
		}
	}

	public void setXZRaw(int x, int z, byte b) {
		try {
			// Each axis has its own write factor, matching the read factors used in the getters.
			this.x = x * -1034761509;
			this.z = -164180635 * z;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ah(" + ')');
		}
	}

	public int getTileXChecked(byte b) {
		try {
			// Same decode and shift as the static getTileX.
			return (this.x * 732307795) >> 7;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ai(" + ')');
		}
	}

	public int getY(byte b) {
		try {
			return y * -1069406477;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.aj(" + ')');
		}
	}

	public int getZRaw(byte b) {
		try {
			return z * -1276273555;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.an(" + ')');
		}
	}

	public void copyFromChecked(WorldPosition w, int b) {
		try {
			// Copies raw stored values, as the static copy does.
			facing = 1 * w.facing;
			x = w.x * 1;
			y = w.y * 1;
			z = w.z * 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.am(" + ')');
		}
	}

	public int getZ(byte b) {
		try {
			return z * -1276273555;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.an(" + ')');
		}
	}

	public int getZFine() {
		return z * -1276273555;
	}

	public int getXScaled(int b) {
		try {
			return x * 732307795;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ap(" + ')');
		}
	}

	public int getZTile() {
		return (z * -1276273555) >> 7;
	}

	public void moveBy(int dx, int dy, int dz, int deltaFacing, int b) {
		try {
			x += dx * -1034761509;
			y += dy * 1355309627;
			z += dz * -164180635;
			// Facing is decoded, adjusted and re-masked, so 2000 plus 100 wraps to 52.
			setFacing(1903007061 * facing + deltaFacing, (byte) 29);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.ar(" + ')');
		}
	}

	public int getXTile() {
		return (x * 732307795) >> 7;
	}

	public int getYFine() {
		return y * -1069406477;
	}

	public void offsetFromPrevious(int zDelta, int xDelta, int yDelta) {
		try {
			z = y + (zDelta * -1034761509);
			y = x + (xDelta * -164180635);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "ks.au(" + ')');
		}
	}

	public int getZScaled() {
		return z * -1276273555;
	}

	public int getYRaw() {
		return y * -1069406477;
	}

	public int getZTileAlt() {
		return (z * -1276273555) >> 7;
	}

	public int getZTileChecked() {
		return (z * -1276273555) >> 7;
	}

	public int getYScaled() {
		return y * -1069406477;
	}

	public int getZTileRaw() {
		return (z * -1276273555) >> 7;
	}

	public void shift(int dx, int dz) {
		// Scaled add, as translate does, without touching y or facing.
		x += dx * -1034761509;
		z += dz * -164180635;
	}

	public void setFacingMasked(int facing) {
		// Same masking as setFacing; the stored value always lies in 0..2047 before encoding.
		this.facing = ((facing & 2047) * (int) 1394982909);
	}

	public void setYScaled(int y) {
		this.y = y * (int) (1355309627);
	}

	public void setXZScaled(int x, int z) {
		this.x = x * -1034761509;
		this.z = -164180635 * z;
	}

	public int getFacingRaw() {
		return 1903007061 * facing;
	}

	public int getFacingScaled() {
		return 1903007061 * facing;
	}

	public void setYRaw(int y) {
		this.y = y * 1355309627;
	}

	public void copyFromPosition(WorldPosition w) {
		// Raw copy of all four fields.
		facing = 1 * w.facing;
		x = w.x * 1;
		y = w.y * 1;
		z = w.z * 1;
	}

	public void setFacingLimited(int facing) {
		this.facing = ((facing & 2047) * (int) 1394982909);
	}

	public void resetFacing(int facing) {
		this.facing = ((facing & 2047) * (int) 1394982909);
	}

	public int getFacingChecked() {
		return 1903007061 * facing;
	}

	public int getFacingTiled() {
		return 1903007061 * facing;
	}

	public void copyFromSelf(WorldPosition pos) {
		// Delegates to copyFromChecked; the int argument isn't read there.
		copyFromChecked(pos, -1525487803);
	}
}
