/*
 * Keeps a name-list cache capped at 400 entries whose factory methods always create SortableNode
 * elements, and parses streams of remove, update and rename entries into it. Each parser reads
 * entries from a PacketBuffer2 until the buffer position reaches end. A remove entry goes to the
 * shared friend manager's ignore list. Any other entry updates the node keyed by its name, merges
 * a node found under its previous name, or adds a new node while fewer than 400 exist.
 * resolveRenderable is separate: it maps a coordinate in a world view to a Vector3.
 */
package unnamed;

public class NodeFactory extends NodeCache {
   public static final int MAX_NODES_100 = 100;
   static final int FLAG_ONE = 1;
   static final int MAX_SIZE_400 = 400;
   /**
    * Passed to every PlayerName built while parsing, so all names are formed with this owner.
    */
   final LabelStyle owner;

   public NodeFactory(LabelStyle owner) {
      // The capacity of 400 given to the superclass matches the limit the parsers check before
      // adding a node.
      super(400);
      this.owner = owner;
   }

   @Override
   Node2 newNode() {
      // Every factory method returns SortableNode elements, which the parsers rely on when they
      // cast lookup results.
      return new SortableNode();
   }

   @Override
   Node2 newNodeQuiet() {
      return new SortableNode();
   }

   @Override
   Node2 newNodeWithFlag(byte check) {
      try {
         return new SortableNode();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sk.ap(" + ')');
      }
   }

   @Override
   Node2[] newNodeArray(int size) {
      return new SortableNode[size];
   }

   @Override
   Node2[] newNodeArrayQuiet(int size) {
      return new SortableNode[size];
   }

   @Override
   Node2[] newElements(int size, int check) {
      try {
         return new SortableNode[size];
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sk.aj(" + ')');
      }
   }

   /**
    * Reads name entries from the buffer until its position reaches {@code end}.
    * Entry type 4 takes its one name off the ignore list; otherwise a name and a previous name are read
    * and the matching node is updated or a new one is added.
    */
   public static void readNodes(NodeFactory cache, PacketBuffer2 buffer, int end) {
      if(cache == null) {
         cache.newElements(end, end);
      }

      // Each entry starts with a type byte. Type 4 carries one name to drop. Any other type
      // carries three strings, and its bit 0 asks for rename handling.
      while(buffer.position * -1275301079 < end) {
         int entryType = PacketBuffer2.readUnsignedByte(buffer, (byte) 11);
         byte checkPrevious = 0;
         if(4 == entryType) {
            // The name must carry plain text, or parsing stops with IllegalStateException and
            // leaves the rest of the buffer unread.
            PlayerName message = new PlayerName(buffer.readCString((byte) -42), cache.owner);
            if(!message.hasPlainText(-1746293354)) {
               throw new IllegalStateException();
            }

            Actor.friendManager.removeIgnoreEntry(PlayerName.rawTextOf(message, 2111294155), false, -424455572);
         } else {
            // Bit 0 of the type selects rename handling: type 5 sets it and type 2 does not. Type
            // 4 never reaches this branch.
            if((entryType & 1) != 0) {
               checkPrevious = 1;
            }

            PlayerName name = new PlayerName(buffer.readCString((byte) -66), cache.owner);
            PlayerName previousName = new PlayerName(buffer.readCString((byte) 95), cache.owner);
            // The third string is read and discarded. All three strings are read before any check,
            // so the buffer stays aligned on the next entry even when the cache is full and the
            // entry is dropped.
            buffer.readCString((byte) 53);
            if(!name.hasPlainText(-1557337515)) {
               throw new IllegalStateException();
            }

            SortableNode node = (SortableNode) cache.getByKey(name, -421709266);
            if(checkPrevious != 0) {
               // With rename handling, a node under the previous name is merged. If nodes exist
               // under both names, the one under the previous name is removed and the current one
               // kept. If only the previous one exists, it is reused and passed to putNode below
               // with the new names.
               SortableNode previousNode = (SortableNode) cache.getByKey(previousName, 191427811);
               if(previousNode != null && node != previousNode) {
                  if(node != null) {
                     cache.removeNode(previousNode, (byte) 22);
                  } else {
                     node = previousNode;
                  }
               }
            }

            if(node != null) {
               cache.putNode(node, name, previousName, -254093870);
            } else if(cache.countWithFlag(1168630001) < 400) {
               int count = cache.countWithFlag(1168630001);
               SortableNode created = (SortableNode) cache.createNodeWithKeys(name, previousName, (byte) 105);
               // The new node's value is the node count taken before it was added, stored through
               // a multiplier. With 12 nodes present, the new node is given 12 times that
               // multiplier.
               created.value = 337626905 * count;
            }
         }
      }

   }

   /**
    * Instance form of readNodes with this as the cache; entries are handled the same way.
    */
   public void readNodesInstance(PacketBuffer2 buffer, int end) {
      while(buffer.position * -1275301079 < end) {
         int entryType = PacketBuffer2.readUnsignedByte(buffer, (byte) -26);
         byte checkPrevious = 0;
         if(4 == entryType) {
            PlayerName message = new PlayerName(buffer.readCString((byte) 13), this.owner);
            if(!message.hasPlainText(-1466681181)) {
               throw new IllegalStateException();
            }

            Actor.friendManager.removeIgnoreEntry(PlayerName.rawTextOf(message, -2002567365), false, -1563411661);
         } else {
            if((entryType & 1) != 0) {
               checkPrevious = 1;
            }

            PlayerName name = new PlayerName(buffer.readCString((byte) 30), this.owner);
            PlayerName previousName = new PlayerName(buffer.readCString((byte) 2), this.owner);
            buffer.readCString((byte) -53);
            if(!name.hasPlainText(-1660651768)) {
               throw new IllegalStateException();
            }

            SortableNode node = (SortableNode) this.getByKey(name, 707496214);
            if(checkPrevious != 0) {
               SortableNode previousNode = (SortableNode) this.getByKey(previousName, -1387155582);
               if(previousNode != null && node != previousNode) {
                  if(node != null) {
                     this.removeNode(previousNode, (byte) 105);
                  } else {
                     node = previousNode;
                  }
               }
            }

            if(node != null) {
               this.putNode(node, name, previousName, 1579516409);
            } else if(this.countWithFlag(1168630001) < 400) {
               int count = this.countWithFlag(1168630001);
               SortableNode created = (SortableNode) this.createNodeWithKeys(name, previousName, (byte) 22);
               created.value = count * 1577107039;
            }
         }
      }

   }

   /**
    * Parses entries as readNodesInstance does, but the loop runs only while check is above
    * -1023999147. check is never changed inside, so a lower value returns without reading
    * anything. Any RuntimeException is rethrown through ErrorWrapper.wrap.
    */
   public void readNodesChecked(PacketBuffer2 buffer, int end, int check) {
      try {
         while(buffer.position * -1275301079 < end && check > -1023999147) {
            int entryType = PacketBuffer2.readUnsignedByte(buffer, (byte) 29);
            byte checkPrevious = 0;
            if(4 == entryType) {
               PlayerName message = new PlayerName(buffer.readCString((byte) 49), this.owner);
               if(!message.hasPlainText(-1746631352)) {
                  if(check <= -1023999147) {
                     throw new IllegalStateException();
                  }

                  throw new IllegalStateException();
               }

               Actor.friendManager.removeIgnoreEntry(PlayerName.rawTextOf(message, -2094208150), false, 207248970);
            } else {
               if((entryType & 1) != 0) {
                  if(check <= -1023999147) {
                     throw new IllegalStateException();
                  }

                  checkPrevious = 1;
               }

               PlayerName name = new PlayerName(buffer.readCString((byte) 13), this.owner);
               PlayerName previousName = new PlayerName(buffer.readCString((byte) 18), this.owner);
               buffer.readCString((byte) 69);
               if(!name.hasPlainText(-950734913)) {
                  if(check <= -1023999147) {
                     throw new IllegalStateException();
                  }

                  throw new IllegalStateException();
               }

               SortableNode node = (SortableNode) this.getByKey(name, -1626983323);
               if(checkPrevious != 0) {
                  if(check <= -1023999147) {
                     throw new IllegalStateException();
                  }

                  SortableNode previousNode = (SortableNode) this.getByKey(previousName, -1126086322);
                  if(previousNode != null && node != previousNode) {
                     if(check <= -1023999147) {
                        throw new IllegalStateException();
                     }

                     if(node != null) {
                        if(check <= -1023999147) {
                           throw new IllegalStateException();
                        }

                        this.removeNode(previousNode, (byte) 118);
                     } else {
                        node = previousNode;
                     }
                  }
               }

               if(node != null) {
                  if(check <= -1023999147) {
                     throw new IllegalStateException();
                  }

                  this.putNode(node, name, previousName, 677507411);
               } else if(this.countWithFlag(1168630001) < 400) {
                  int count = this.countWithFlag(1168630001);
                  SortableNode created = (SortableNode) this.createNodeWithKeys(name, previousName, (byte) 20);
                  created.value = count * 337626905;
               }
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sk.an(" + ')');
      }
   }

   /**
    * Returns a flat vector (x, 0, z) when worldView is null, when it is the top-level view, or
    * when the top-level view holds no entity for its id. Otherwise the matching entity builds the
    * transform. A non-null worldView with check 31 throws IllegalStateException.
    */
   static Vector3 resolveRenderable(WorldViewImpl worldView, int x, int z, byte check) {
      try {
         if (worldView != null) {
            if (check == 31) {
               throw new IllegalStateException();
            }

            if (worldView != AreaDefinition.topLevelWorldView) {
               // The entity is looked up in the top-level view's table, keyed by the given view's
               // id unscaled through a multiplier.
               MovingEntity entity = (MovingEntity) AreaDefinition.topLevelWorldView.worldEntities.get(-139155621 * worldView.id);
               if(entity == null) {
                  return PlayerGroup.obtainVector(x, 0.0F, z, 1206361758);
               }

               return entity.buildRenderTransform(x, z, (byte) 106);
            }
         }

         return PlayerGroup.obtainVector(x, 0.0F, z, 1461132049);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "sk.is(" + ')');
      }
   }
}
