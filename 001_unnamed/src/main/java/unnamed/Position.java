package unnamed;

public class Position {
	public static final int LIMIT = 38;
	int orientation;
	int x;
	int y;
	int z;
	public int getX(){
		return 732307795 * x;
	}
	public int getXValue(){
		return 732307795 * x;
	}
	public int getXChecked(int scale){
		return 732307795 * x;
	}
	public int getZChecked(final byte context){
		return -1069406477 * z;
	}
	public int getZ(){
		return -1069406477 * z;
	}
	public int getZValue(){
		return -1069406477 * z;
	}
	public int getZAlt(){
		return -1069406477 * z;
	}
	public int getYChecked(final byte context){
		return -1276273555 * y;
	}
	public int getYChecked2(final byte context){
		return -1276273555 * y;
	}
	public int getY(){
		return -1276273555 * y;
	}
	public int getYValue(){
		return -1276273555 * y;
	}
	public static int getTileXOf(Position _this, final byte context){
		return _this == null ? _this.getTileX(context) : 732307795 * _this.x >> 7;
	}
	public int getTileX(final byte context){
		return 732307795 * x >> 7;
	}
	public int getTileXValue(){
		return 732307795 * x >> 7;
	}
	public static int getTileYOf(Position _this, final byte context){
		return _this == null ? _this.getYChecked(context) : -1276273555 * _this.y >> 7;
	}
	public int getTileYScaled(){
		return -1276273555 * y >> 7;
	}
	public int getTileY(){
		return -1276273555 * y >> 7;
	}
	public int getTileYAlt(){
		return -1276273555 * y >> 7;
	}
	public int getTileYAlt2(){
		return -1276273555 * y >> 7;
	}
	public int getOrientationChecked(final byte context){
		return 1903007061 * orientation;
	}
	public int getOrientationValue(){
		return 1903007061 * orientation;
	}
	public int getOrientationScaled(){
		return orientation * 1903007061;
	}
	public int getOrientationAlt(){
		return 1903007061 * orientation;
	}
	public int getOrientationAlt2(){
		return 1903007061 * orientation;
	}
	public void setOrientation(int orientation, final byte context){
		this.orientation = (orientation & 0x7FF) * 1394982909;
	}
	public void setOrientationMasked(final int orientation){
		this.orientation = (orientation & 0x7FF) * 1394982909;
	}
	public void setOrientationFromInt(final int orientation){
		this.orientation = (orientation & 0x7FF) * 1394982909;
	}
	public void setOrientationFromInt2(final int orientation){
		this.orientation = (orientation & 0x7FF) * 1394982909;
	}
	public static void copyPositionStatic(Position _this, final Position other){
		if(_this == null){
			_this.getYValue();
		}
		_this.orientation = other.orientation;
		_this.x = other.x;
		_this.z = other.z;
		_this.y = other.y;
	}
	public void copyPosition(final Position other, final int delta){
		try{
			orientation = other.orientation;
			x = other.x;
			z = other.z;
			y = other.y;
		}catch(RuntimeException e){
			throw ErrorWrapper.wrap(e, "ks.am()");
		}
	}
	public void copyFromOther(final Position other){
		orientation = other.orientation;
		x = other.x;
		z = other.z;
		y = other.y;
	}
	public static void setPositionStatic(Position _this, final int x, final int y){
		if(_this == null){
			_this.getTileYAlt();
		}
		_this.x = x * -1034761509;
		_this.y = y * -164180635;
	}
	public void setPosition(final int x, final int y, final byte context){
		this.x = x * -1034761509;
		this.y = y * -164180635;
	}
	public void setPositionScaled(final int x, final int y){
		this.x = x * -1034761509;
		this.y = y * -164180635;
	}
	public void setZFromInt(final int z, final int delta){
		this.z = z * 1355309627;
	}
	public void setZ(final int z){
		this.z = z * 1355309627;
	}
	public void setZScaled(final int z){
		this.z = z * 1355309627;
	}
	public static void offsetPositionStatic(Position _this, final int dx, final int dy){
		if(_this == null){
			_this.getTileYScaled();
		}
		_this.x += dx * -1034761509;
		_this.y += dy * -164180635;
	}
	public static void updateFromOffsetsStatic(Position _this, final int dx, final int dy, final int delta){
		if(_this == null){
			_this.updateFromOffsets(dx, dx, dx);
		}else{
			_this.x += dx * -1034761509;
			_this.y += dy * -164180635;
		}
	}
	public void updateFromOffsets(final int dx, final int dy, final int delta){
		y = z + dx * -1034761509;
		z = x + dy * -164180635;
	}
	public void addOffset(final int dx, final int dy){
		this.x += dx * -1034761509;
		this.y += dy * -164180635;
	}
	public void updateAll(final int x, final int z, final int y, final int orientation, final int delta){
		try{
			this.x += x * -1034761509;
			this.z += z * 1355309627;
			this.y += y * -164180635;
			setOrientation(orientation + this.orientation * 1903007061, (byte) 29);
		}catch(RuntimeException e){
			throw ErrorWrapper.wrap(e, "ks.ar()");
		}
	}
	public static int crc32(byte[] buffer, int offset, int length, final byte context){
		int crc;
		for(crc = -1; offset < length; ++offset) {
			try{
				if(context <= 0){
					throw new IllegalStateException();
				}
				crc = crc >>> 8 ^ PacketBuffer2.crc32Table[(crc ^ buffer[offset]) & 255];
			}catch(RuntimeException e){
				throw ErrorWrapper.wrap(e, "ks.br()");
			}
		}
		crc = ~crc;
		return crc;
	}
	public static int getCountOf(final WorldMapArea target){
		return 1137350719 * target.bounds.localX;
	}
	static void updateEntityMovement(final WorldViewImpl world, final int playerIndex, final boolean onMinimenu, final int stage){
		try{
			final PlayerActor player = (PlayerActor) world.players.getNode(playerIndex);
			if(player == null){
				return;
			}
			if(stage != 250024176){
				throw new IllegalStateException();
			}
			if(!player.isRenderable((byte) -114) || player.hidden){
				return;
			}
			final int plane = player.plane * -226423085;
			player.unanimated = false;
			// with many players around, idle ones are drawn without animation
			if(client.lowDetail && client.playerIndexList.activeCount * -2126448481 > 50 || client.playerIndexList.activeCount * -2126448481 > 200){
				if(onMinimenu && player.movementAnimation * -1236863861 == player.idleAnimation * -2042472113){
					player.unanimated = true;
				}
			}
			final int x = player.x * 1601824715 >> 7;
			final int y = player.y * -1516248195 >> 7;
			if(x < 0 || x >= 104 || y < 0 || y >= 104){
				return;
			}
			final long key = PathGrid.packFlags(0, 0, 0, 0, false, player.index * -133638623, world.id * -139155621, -1278093687);
			if(player.playerAppearance != null && client.cycle * -195102339 >= player.overlayMin * 558215519 && client.cycle * -195102339 < player.overlayMax * 2097307099){
				player.unanimated = false;
				player.renderOffsetY = IndexComparator.getMinHeight(world, player.x * 1601824715, player.y * -1516248195, plane, player.getFootprintSizeAt(-63164875), -218557446) * 696749351;
				player.lastDrawCycle = client.cycle * -230223119;
				world.scene.addEntityWithBounds(plane, player.x * 1601824715, player.y * -1516248195, player.renderOffsetY * 524882583, 60, player, player.currentOrientation * -375352047, key, player.minX * -1010214625, player.minY * 619259745, player.maxX * -837032925, player.maxY * 677339129);
				return;
			}
			if((player.x * 1601824715 & 127) == 64 && (player.y * -1516248195 & 127) == 64){
				if(client.gameCycle * -1195196699 == world.sceneIds[x][y]){
					return;
				}
				world.sceneIds[x][y] = client.gameCycle * -1195196699;
			}
			player.renderOffsetY = IndexComparator.getMinHeight(world, player.x * 1601824715, player.y * -1516248195, plane, player.getFootprintSizeAt(-63164875), -218557446) * 696749351;
			player.lastDrawCycle = client.cycle * -230223119;
			world.scene.addEntity(plane, player.x * 1601824715, player.y * -1516248195, player.renderOffsetY * 524882583, 60, player, player.currentOrientation * -375352047, key, player.sceneFlag);
		}catch(RuntimeException e){
			throw ErrorWrapper.wrap(e, "ks.jq()");
		}
	}
	static final void drawEntityOverlays(final WorldViewImpl world, final int x, final int y, final int width, final int height, final byte context){
		try{
			client.overheadTextCount = 0;
			final int loop_count = client.playerIndexList.activeCount * -2126448481;
			final int[] loop_vars = client.playerIndexList.activeIndices;
			int player_index = -1;
			boolean drawHighlighted = false;
			int highlightedIndex = -1;
			for(int loop_var = 0; loop_var < world.npcIndices.readSize((short) 26418) + loop_count; ++loop_var){
				if(context <= 6){
					throw new IllegalStateException();
				}
				Actor actor;
				if(loop_var < loop_count){
					actor = (Actor) world.players.getNode(loop_vars[loop_var]);
					if(client.highlightedPlayerIndex * -1617175157 == loop_vars[loop_var]){
						drawHighlighted = true;
						highlightedIndex = loop_var;
						continue;
					}
					if(AnimationSequence.localPlayer == actor){
						player_index = loop_var;
						continue;
					}
				}else{
					actor = (Actor) world.npcs.getNode(world.npcIndices.getChecked(loop_var - loop_count, (byte) -90));
				}
				ModelStore.drawEntity(world, actor, loop_var, x, y, width, height, (byte) 1);
			}
			if(client.drawLocalPlayerLast && -1 != player_index){
				ModelStore.drawEntity(world, AnimationSequence.localPlayer, player_index, x, y, width, height, (byte) 1);
			}
			if(drawHighlighted){
				ModelStore.drawEntity(world, (Actor) world.players.getNode(client.highlightedPlayerIndex * -1617175157), highlightedIndex, x, y, width, height, (byte) 1);
			}
			for(int textIndex = 0; textIndex < client.overheadTextCount * -544191107; ++textIndex){
				final int textX = client.overheadTextX[textIndex];
				int textY = client.overheadTextY[textIndex];
				final int halfWidth = client.overheadTextHalfWidth[textIndex];
				final int textHeight = client.overheadTextHeight[textIndex];
				// move the text up until it no longer overlaps an earlier one
				for(boolean moved = true; moved; ){
					moved = false;
					for(int other = 0; other < textIndex; ++other){
						if(textY + 2 > client.overheadTextY[other] - client.overheadTextHeight[other] && textY - textHeight < client.overheadTextY[other] + 2 && textX - halfWidth < client.overheadTextX[other] + client.overheadTextHalfWidth[other] && textX + halfWidth > client.overheadTextX[other] - client.overheadTextHalfWidth[other] && client.overheadTextY[other] - client.overheadTextHeight[other] < textY){
							textY = client.overheadTextY[other] - client.overheadTextHeight[other];
							moved = true;
						}
					}
				}
				client.overheadTextDrawX = 585743957 * client.overheadTextX[textIndex];
				client.overheadTextDrawY = 1643822369 * (client.overheadTextY[textIndex] = textY);
				final String msg = client.overheadTextMessage[textIndex];
				if(0 == client.chatEffectsMode * -1805320555){
					int color = 16776960;
					if(client.overheadTextColor[textIndex] < 6){
						color = client.overheadTextColorTable[client.overheadTextColor[textIndex]];
					}
					if(client.overheadTextColor[textIndex] == 6){
						color = client.gameCycle * -1195196699 % 20 < 10 ? 16711680 : 16776960;
					}
					if(client.overheadTextColor[textIndex] == 7){
						color = client.gameCycle * -1195196699 % 20 < 10 ? 255 : '\uffff';
					}
					if(client.overheadTextColor[textIndex] == 8){
						color = client.gameCycle * -1195196699 % 20 < 10 ? 45056 : 8454016;
					}
					if(client.overheadTextColor[textIndex] == 9){
						final int elapsed = 150 - client.overheadTextCycle[textIndex];
						if(elapsed < 50){
							color = 16711680 + '\u0500' * elapsed;
						}else if(elapsed < 100){
							color = 16776960 - 327680 * (elapsed - 50);
						}else if(elapsed < 150){
							color = '\uff00' + 5 * (elapsed - 100);
						}
					}
					if(client.overheadTextColor[textIndex] == 10){
						final int elapsed = 150 - client.overheadTextCycle[textIndex];
						if(elapsed < 50){
							color = 16711680 + '\u0005' * elapsed;
						}else if(elapsed < 100){
							color = 16711935 - 327680 * (elapsed - 50);
						}else if(elapsed < 150){
							color = 255 + 327680 * (elapsed - 100) - 5 * (elapsed - 100);
						}
					}
					if(11 == client.overheadTextColor[textIndex]){
						final int elapsed = 150 - client.overheadTextCycle[textIndex];
						if(elapsed < 50){
							color = 16777215 - 327685 * elapsed;
						}else if(elapsed < 100){
							color = '\uff00' + 327685 * (elapsed - 50);
						}else if(elapsed < 150){
							color = 16777215 - 327680 * (elapsed - 100);
						}
					}
					if(client.overheadTextColor[textIndex] == 12){
						if(client.overheadTextCharColors[textIndex] == null){
							final int length = msg.length();
							client.overheadTextCharColors[textIndex] = new int[length];
							for(int i = 0; i < length; ++i){
								client.overheadTextCharColors[textIndex][i] = ColorTables.palette[(int) (i / (float) length * 64.0F) << 10 | 960];
							}
						}
					}
					if(client.overheadTextEffect[textIndex] == 0){
						FriendEntry.font.drawCentered(msg, client.overheadTextDrawX * 2046643965 + x, y + client.overheadTextDrawY * 319882977, color, 0, client.overheadTextCharColors[textIndex]);
					}
					if(client.overheadTextEffect[textIndex] == 1){
						FriendEntry.font.drawCenteredWave(msg, x + client.overheadTextDrawX * 2046643965, y + client.overheadTextDrawY * 319882977, color, 0, client.gameCycle * -1195196699, client.overheadTextCharColors[textIndex]);
					}
					if(2 == client.overheadTextEffect[textIndex]){
						FriendEntry.font.drawCenteredWave2(msg, client.overheadTextDrawX * 2046643965 + x, y + client.overheadTextDrawY * 319882977, color, 0, client.gameCycle * -1195196699, client.overheadTextCharColors[textIndex]);
					}
					if(client.overheadTextEffect[textIndex] == 3){
						FriendEntry.font.drawCenteredShake(msg, x + client.overheadTextDrawX * 2046643965, y + client.overheadTextDrawY * 319882977, color, 0, client.gameCycle * -1195196699, 150 - client.overheadTextCycle[textIndex], client.overheadTextCharColors[textIndex]);
					}
					if(client.overheadTextEffect[textIndex] == 4){
						final int scroll = (150 - client.overheadTextCycle[textIndex]) * (FriendEntry.font.textWidth(msg) + 100) / 150;
						final int clipLeft = client.overheadTextDrawX * 2046643965 + x - 50;
						final int clipRight = client.overheadTextDrawX * 2046643965 + x + 50;
						final int clipBottom = height + y;
						Rasterizer3.intersectClip(clipLeft, y, clipRight, clipBottom);
						StringHasher.drawText(FriendEntry.font, msg, client.overheadTextDrawX * 2046643965 + x + 50 - scroll, client.overheadTextDrawY * 319882977 + y, color, 0, client.overheadTextCharColors[textIndex]);
						Rasterizer3.setClip(x, y, x + width, clipBottom);
					}
					if(5 == client.overheadTextEffect[textIndex]){
						final int cycle = client.overheadTextCycle[textIndex];
						final int elapsed = 150 - cycle;
						int offset;
						if(elapsed < 25){
							offset = 125 - cycle;
						}else if(elapsed > 125){
							offset = 25 - cycle;
						}else{
							offset = 0;
						}
						final int clipTop = client.overheadTextDrawY * 319882977 + y - FriendEntry.font.ascent - 1;
						final int clipRight = width + x;
						Rasterizer3.intersectClip(x, clipTop, clipRight, client.overheadTextDrawY * 319882977 + y + 5);
						FriendEntry.font.drawCentered(msg, client.overheadTextDrawX * 2046643965 + x, client.overheadTextDrawY * 319882977 + y + offset, color, 0, client.overheadTextCharColors[textIndex]);
						Rasterizer3.setClip(x, y, clipRight, height + y);
					}
				}else{
					FriendEntry.font.drawCentered(msg, x + client.overheadTextDrawX * 2046643965, y + client.overheadTextDrawY * 319882977, 16776960, 0);
				}
			}
		}catch(RuntimeException e){
			throw ErrorWrapper.wrap(e, "ks.jk()");
		}
	}
	public void copyFrom(final Position other){
		copyPosition(other, -1525487803);
	}
	/**
	 * Adds the view's npcs to its scene for this cycle, as updateEntityMovement adds a player: with
	 * first set those whose type enters before the players, otherwise the rest. An npc off the
	 * grid is skipped, and a one-tile npc at a tile centre takes the tile once per cycle.
	 */
	static void addNpcsToScene(final WorldViewImpl world, final boolean first, final byte guard){
		for(int i = 0; i < world.npcIndices.readSize((short) 26418); ++i){
			final Npc npc = (Npc) world.npcs.getNode(world.npcIndices.getChecked(i, (byte) -90));
			if(npc == null || !npc.isRenderable((byte) -114) || npc.definition.drawFirst != first){
				continue;
			}
			final int size = npc.size * 1972277415;
			final int x = npc.x * 1601824715, y = npc.y * -1516248195;
			if(x < 0 || x >> 7 >= world.sceneIds.length || y < 0 || y >> 7 >= world.sceneIds[0].length){
				continue;
			}
			if(size == 1 && (x & 127) == 64 && (y & 127) == 64){
				if(client.gameCycle * -1195196699 == world.sceneIds[x >> 7][y >> 7]){
					continue;
				}
				world.sceneIds[x >> 7][y >> 7] = client.gameCycle * -1195196699;
			}
			final int plane = world.plane * 792933123;
			final long key = PathGrid.packFlags(0, 0, 0, 1, false, npc.index * -133638623, world.id * -139155621, -1278093687);
			world.scene.addEntity(plane, x, y, ScriptOpcodes.interpolateHeight(world, x, y, plane, (short) 206), (size - 1) * 64 + 60, npc, npc.currentOrientation * -375352047, key, false);
		}
	}
}
