/*
 * Holds a fixed-size array of BoneSkeleton nodes decoded from a buffer, and wires each node to its
 * parent by index once all nodes are built. The rendering methods share one loop: fetch a cycle
 * from an AnimMaya, then pass every node, or only those whose mask entry matches maskValue, to
 * anim.render with its index. Index lookups either return null past the end or, in the checked
 * form, throw. A static helper also paces outgoing packets on the client's packet writer.
 */
import java.io.IOException;

public class NodeArray {
   static final boolean DEBUG = false;
   /**
    * A node's position in this array is its identity: parent links and the mask entries in the
    * render loops both address nodes by it.
    */
   BoneSkeleton[] nodes;
   int count;
   static final int FLAG_BIT21 = 2097152;
   static int counter;

   /**
    * size fixes the node count. One byte read first is passed into every node's constructor, and
    * the nodes are then read back to back from the same buffer.
    */
   NodeArray(Buffer2 buffer, int size) {
      this.nodes = new BoneSkeleton[size];
      int rawCount = Buffer2.readUnsignedByte(buffer, (byte)40);
      this.count = rawCount * 189197505;

      for(int index = 0; index < this.nodes.length; ++index) {
         BoneSkeleton node = new BoneSkeleton(this.count * -1493195967, buffer, false);
         this.nodes[index] = node;
      }

      // Linking must follow construction, because a node may name a parent that appears later in
      // the array.
      this.linkNodeRefsChecked(-2129517152);
   }

   /**
    * Reports bit 21. Flags 2097152 yields true when check is negative, and an
    * IllegalStateException, rethrown wrapped, when check is 0 or more; flags 0 yields false
    * whatever check is.
    */
   public static boolean checkFlag(int flags, byte check) {
      boolean set = true;
      if((flags >> 21 & 1) != 0) {
         if(check >= 0) {
            try {
               throw new IllegalStateException();
            } catch (RuntimeException e) {
               throw ExceptionWrapper.wrap(e, "jp.ac(" + ')');
            }
         }
      } else {
         set = false;
      }

      return set;
   }

   public static void linkNodes(NodeArray nodeArray) {
      BoneSkeleton[] nodes = nodeArray.nodes;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         // A negative stored parent index marks a root, whose parent stays unset; non-negative
         // values must be valid indices into the same array.
         if(node.count * -375808817 >= 0) {
            node.parent = nodeArray.nodes[node.count * -375808817];
         }
      }

   }

   /**
    * check must equal 266942547 wherever it is tested, otherwise an IllegalStateException is
    * thrown and rethrown wrapped by ExceptionWrapper. Unless force is set, nothing is sent while
    * the scaled idle counter is below 50.
    */
   static final void pollClientConnection(boolean force, int check) {
      try {
         ByteBuffer2.reset((byte)55);
         client.packetWriter.idleCycles -= 50619529;
         if(client.packetWriter.idleCycles * 991669831 < 50 && !force) {
            if(check != 266942547) {
               throw new IllegalStateException();
            }
         } else {
            // Sends a packet and flushes once 50 cycles have passed or when forced.
            client.packetWriter.idleCycles = 0;
            if(!client.networkError) {
               if(check != 266942547) {
                  throw new IllegalStateException();
               }

               // With no connection there is nothing to send, so the method returns after the idle
               // counter has been reset.
               if(client.packetWriter.getConnection((byte)16) == null) {
                  return;
               }

               if(check != 266942547) {
                  throw new IllegalStateException();
               }

               PooledBuffer packet = PacketBuilder.createBuffer(Level2.level76, client.packetWriter.cipher, (byte)45);
               client.packetWriter.addPacket(packet, (byte)-128);

               try {
                  client.packetWriter.flush(898914486);
               } catch (IOException ioException) {
                  client.networkError = true;
               }
            }

         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.kb(" + ')');
      }
   }

   public static void drawAllNodes(NodeArray nodeArray, AnimMaya anim, int frame, boolean[] mask, boolean maskValue) {
      if(nodeArray == null) {
         nodeArray.nodeCount();
      }

      int cycle = AnimMaya.getCycle(anim, (byte)13);
      BoneSkeleton[] nodes = nodeArray.getNodeArray(4688393);
      int nodeIndex = 0;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         // mask, when given, needs an entry for every node; nodeIndex always equals index, so
         // entry i governs node i.
         if(mask == null || mask[nodeIndex] == maskValue) {
            anim.render(frame, node, nodeIndex, cycle, (short)27908);
         }

         ++nodeIndex;
      }

   }

   public static BoneSkeleton getNodeAt(NodeArray nodeArray, int index, int check) {
      if(nodeArray == null) {
         return nodeArray.getNodeChecked(index, index);
      }

      try {
         if(index >= nodeArray.getNodeCount(-1925471965)) {
            if(check <= 86181097) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            return nodeArray.nodes[index];
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.an(" + ')');
      }
   }

   public static void drawAllNodesAlt(NodeArray nodeArray, AnimMaya anim, int frame, boolean[] mask, boolean maskValue) {
      if(nodeArray == null) {
         nodeArray.getNodeSafe(frame);
      }

      int cycle = AnimMaya.getCycle(anim, (byte)-46);
      BoneSkeleton[] nodes = nodeArray.getNodeArray(2058954856);
      int nodeIndex = 0;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         if(mask == null || mask[nodeIndex] == maskValue) {
            anim.render(frame, node, nodeIndex, cycle, (short)21411);
         }

         ++nodeIndex;
      }

   }

   /**
    * check must be 1, or the first loop pass throws an IllegalStateException, wrapped like other
    * failures; with an empty array nothing is checked or rendered.
    */
   void checkFlagNodes(AnimMaya anim, int frame, boolean[] mask, boolean maskValue, byte check) {
      try {
         int cycle = AnimMaya.getCycle(anim, (byte)-31);
         BoneSkeleton[] nodes = this.getNodeArray(-736628100);
         int nodeIndex = 0;

         for(int index = 0; index < nodes.length; ++index) {
            if(check != 1) {
               throw new IllegalStateException();
            }

            BoneSkeleton node = nodes[index];
            if(mask == null) {
               anim.render(frame, node, nodeIndex, cycle, (short)24034);
            } else {
               if(check != 1) {
                  throw new IllegalStateException();
               }

               if(mask[nodeIndex] == maskValue) {
                  if(check != 1) {
                     throw new IllegalStateException();
                  }

                  anim.render(frame, node, nodeIndex, cycle, (short)24034);
               }
            }

            ++nodeIndex;
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.ac(" + ')');
      }
   }

   /**
    * Returns null for indices at or past the end; a negative index still throws
    * ArrayIndexOutOfBoundsException.
    */
   BoneSkeleton getNodeSafe(int index) {
      return index >= this.getNodeCount(-1970351441)?null:this.nodes[index];
   }

   /**
    * Renders every node unmasked through checkFlagNodes, passing the check value 1 that it
    * requires.
    */
   void drawAll(AnimMaya anim, int frame) {
      this.checkFlagNodes(anim, frame, (boolean[])null, false, (byte)1);
   }

   BoneSkeleton[] getNodes() {
      return this.nodes;
   }

   public int size() {
      return this.nodes.length;
   }

   void linkNodeRefs() {
      BoneSkeleton[] nodes = this.nodes;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         if(node.count * -375808817 >= 0) {
            node.parent = this.nodes[node.count * -375808817];
         }
      }

   }

   /**
    * Returns the live array rather than a copy, so changes made through it alter this NodeArray.
    */
   BoneSkeleton[] getNodeArray(int check) {
      try {
         return this.nodes;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.ai(" + ')');
      }
   }

   public int getNodeCount(int check) {
      try {
         return this.nodes.length;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.aj(" + ')');
      }
   }

   BoneSkeleton[] getNodesRaw() {
      return this.nodes;
   }

   void drawNodesWrapped(AnimMaya anim, int frame, int check) {
      try {
         this.checkFlagNodes(anim, frame, (boolean[])null, false, (byte)1);
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.al(" + ')');
      }
   }

   void linkNodeRefsAlt() {
      BoneSkeleton[] nodes = this.nodes;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         if(node.count * -375808817 >= 0) {
            node.parent = this.nodes[node.count * -375808817];
         }
      }

   }

   /**
    * Past the end, it throws a wrapped IllegalStateException when check is at most 86181097 and
    * otherwise returns null.
    */
   BoneSkeleton getNodeChecked(int index, int check) {
      try {
         if(index >= this.getNodeCount(-1925471965)) {
            if(check <= 86181097) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            return this.nodes[index];
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.an(" + ')');
      }
   }

   /**
    * Same masked loop as drawNodesFiltered and the static drawAllNodes, without the check argument
    * that checkFlagNodes takes.
    */
   void drawNodesSafe(AnimMaya anim, int frame, boolean[] mask, boolean maskValue) {
      int cycle = AnimMaya.getCycle(anim, (byte)21);
      BoneSkeleton[] nodes = this.getNodeArray(-532779831);
      int nodeIndex = 0;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         if(mask == null || mask[nodeIndex] == maskValue) {
            anim.render(frame, node, nodeIndex, cycle, (short)29131);
         }

         ++nodeIndex;
      }

   }

   void linkNodeRefsChecked(int check) {
      try {
         BoneSkeleton[] nodes = this.nodes;

         for(int index = 0; index < nodes.length; ++index) {
            // Exits at once for check values of -2108526230 or above and leaves parents unlinked;
            // the constructor's -2129517152 is below this, so every node is visited.
            if(check >= -2108526230) {
               break;
            }

            BoneSkeleton node = nodes[index];
            if(node.count * -375808817 >= 0) {
               if(check >= -2108526230) {
                  break;
               }

               node.parent = this.nodes[node.count * -375808817];
            }
         }

      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "jp.ap(" + ')');
      }
   }

   BoneSkeleton getNodeOrNull(int index) {
      return index >= this.getNodeCount(-1903898207)?null:this.nodes[index];
   }

   public int count() {
      return this.nodes.length;
   }

   void drawAllOrdered(AnimMaya anim, int frame) {
      this.checkFlagNodes(anim, frame, (boolean[])null, false, (byte)1);
   }

   void drawNodesFiltered(AnimMaya anim, int frame, boolean[] mask, boolean maskValue) {
      int cycle = AnimMaya.getCycle(anim, (byte)-16);
      BoneSkeleton[] nodes = this.getNodeArray(-1020052889);
      int nodeIndex = 0;

      for(int index = 0; index < nodes.length; ++index) {
         BoneSkeleton node = nodes[index];
         if(mask == null || mask[nodeIndex] == maskValue) {
            anim.render(frame, node, nodeIndex, cycle, (short)31443);
         }

         ++nodeIndex;
      }

   }

   void drawAllPlain(AnimMaya anim, int frame) {
      this.checkFlagNodes(anim, frame, (boolean[])null, false, (byte)1);
   }

   /**
    * Gives the same result as size() and count(): the length of the node array.
    */
   public int nodeCount() {
      return this.getNodeCount(-1540241177);
   }
}
