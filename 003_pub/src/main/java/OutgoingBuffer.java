/*
 * Queues outgoing packets and writes them to a stream in batches. Enqueuing appends a packet to
 * packetQueue, records its byte length on the packet and adds that length to pendingBytes. A flush
 * runs only when a stream is bound and pendingBytes is positive. It copies packets from the head
 * into the 5000-byte outBuffer until the queue runs dry or the next packet does not fit, then
 * writes the batch in one call. Other methods bind, detach or close the stream, and the clear
 * methods drop the queued packets and zero pendingBytes.
 */
import java.io.IOException;

public class OutgoingBuffer {
   public static final int outputCode = 104;
   static final int bufferLimit = 24624;
   ObjectType spareBuffer;
   ObjectType altBuffer;
   /**
    * Passed to PacketBuilder.createBuffer by sendFriendAction when it builds packets for
    * client.outgoing.
    */
   public Isaac connection;
   int bytesFlushed;
   ObjectType tailBuffer;
   StreamBase stream;
   /**
    * Packets waiting to be sent, oldest at the head; flushes consume from the head, so packets go
    * out in the order they were queued.
    */
   CircularNodeList packetQueue = new CircularNodeList();
   /**
    * Running total of queued packet lengths, read and written through fixed factors like the other
    * counters. A flush does nothing unless this total is positive, so each enqueue must add to it
    * and each drained packet must subtract from it.
    */
   int pendingBytes = 0;
   /**
    * Staging area for one flush; its 5000-byte capacity bounds how many bytes a single flush can
    * write.
    */
   Buffer2 outBuffer = new Buffer2(5000);
   BitBuffer largeBuffer = new BitBuffer(40000);
   ObjectType currentBuffer = null;
   int pendingCount = 0;
   boolean enabled = true;
   int remainingBytes = 0;
   int pendingFlushes = 0;
   int baseCount = 0;

   OutgoingBuffer() {
   }

   public static void enqueuePacket(OutgoingBuffer buffer, PooledBuffer packet) {
      buffer.packetQueue.addLastNode(packet);
      // state takes the codec's current write position as the packet length, and the codec is
      // rewound to 0 so the flush copies its data from offset 0. A packet with 12 bytes written
      // adds 12 to pendingBytes.
      packet.state = packet.codec.position * -1824562795;
      packet.codec.position = 0;
      buffer.pendingBytes += packet.state * -1898584955;
   }

   public static void resetStream(OutgoingBuffer buffer, int guard) {
      if(buffer == null) {
         buffer.flushWithCount(guard);
      }

      try {
         // Only the reference is dropped; unlike closeStream, this method does not close the
         // stream.
         buffer.stream = null;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.al(" + ')');
      }
   }

   public static void closeStream(OutgoingBuffer buffer) {
      if(buffer == null) {
         buffer.resetPending();
      }

      // The stream is closed and then set to null, so a second call finds null and does nothing.
      if(buffer.stream != null) {
         buffer.stream.close(-654891696);
         buffer.stream = null;
      }

   }

   public static boolean isActive(UserSettings settings) {
      if(settings == null) {
         settings.getChatEffectsValue();
      }

      // Returns the areaSoundEnabled flag of the settings unchanged.
      return settings.areaSoundEnabled;
   }

   /**
    * Same steps as enqueuePacket.
    */
   public static void appendPacket(OutgoingBuffer buffer, PooledBuffer packet) {
      buffer.packetQueue.addLastNode(packet);
      packet.state = packet.codec.position * -1824562795;
      packet.codec.position = 0;
      buffer.pendingBytes += packet.state * -1898584955;
   }

   static void sendFriendAction(int action, String name, int guard) {
      try {
         // The player indices are scanned, and each player's definition is compared with a key
         // built from name using AbstractComparator.keyFormat.
         int count = client.nearbyPlayers.count * -2126448481;
         int[] indices = client.nearbyPlayers.indices;
         CacheKey3 key = new CacheKey3(name, AbstractComparator.keyFormat);
         Region region = PacketStateBuilder.stateCache.getRegion(-28572530);
         // With no current region there is nothing to search, so the failure is logged with that
         // reason and the method returns. A guard at or above this method's threshold throws
         // instead.
         if(region == null) {
            if(guard >= -1991410574) {
               throw new IllegalStateException();
            }

            SortHelper.logError(4, "", Strings.lookupFailed + name + ", current world null.", (byte) 15);
            return;
         }

         boolean found = false;

         for(int i = 0; i < count; ++i) {
            if(guard >= -1991410574) {
               throw new IllegalStateException();
            }

            PlayerActor player = (PlayerActor)region.players.lookup(indices[i]);
            if(player != null) {
               if(guard >= -1991410574) {
                  throw new IllegalStateException();
               }

               // The entry that is the same object as PacketStateBuilder.stateCache is skipped and
               // never receives a packet.
               if(player == PacketStateBuilder.stateCache) {
                  continue;
               }

               if(guard >= -1991410574) {
                  throw new IllegalStateException();
               }

               // Only the first matching player gets a packet, because the break after sending
               // ends the scan.
               if(player.definition != null && player.definition.equals(key)) {
                  if(guard >= -1991410574) {
                     throw new IllegalStateException();
                  }

                  // action selects the packet. Actions 1, 6 and 7 write the player index with
                  // writeShortIndexed and action 4 writes it with writeShortAdd; each then writes
                  // a zero byte, plain or through writeNegatedByte. Any other action sends nothing
                  // but still counts as found.
                  if(1 == action) {
                     if(guard >= -1991410574) {
                        throw new IllegalStateException();
                     }

                     // Each branch builds its buffer from a different Level2 entry and the shared
                     // connection, then queues it with enqueue, so it goes out on the next flush.
                     PooledBuffer packet = PacketBuilder.createBuffer(Level2.level10, client.outgoing.connection, (byte)40);
                     packet.codec.writeShortIndexed(indices[i], -681352197);
                     Buffer2.writeNegatedByte(packet.codec, 0, -2039543730);
                     client.outgoing.enqueue(packet, (byte) -128);
                  } else if(4 == action) {
                     if(guard >= -1991410574) {
                        return;
                     }

                     PooledBuffer packet = PacketBuilder.createBuffer(Level2.level100, client.outgoing.connection, (byte)22);
                     packet.codec.writeShortAdd(indices[i], -593271675);
                     packet.codec.writeByte(0, (byte) 62);
                     client.outgoing.enqueue(packet, (byte) -128);
                  } else if(action == 6) {
                     PooledBuffer packet = PacketBuilder.createBuffer(Level2.level1, client.outgoing.connection, (byte) -74);
                     packet.codec.writeShortIndexed(indices[i], -681352197);
                     Buffer2.writeNegatedByte(packet.codec, 0, -1797885027);
                     client.outgoing.enqueue(packet, (byte) -128);
                  } else if(7 == action) {
                     if(guard >= -1991410574) {
                        throw new IllegalStateException();
                     }

                     PooledBuffer packet = PacketBuilder.createBuffer(Level2.level12, client.outgoing.connection, (byte)40);
                     packet.codec.writeShortIndexed(indices[i], -681352197);
                     packet.codec.writeByte(0, (byte) 30);
                     client.outgoing.enqueue(packet, (byte) -128);
                  }

                  found = true;
                  break;
               }
            }
         }

         // A name with no matching nearby player is logged as a failed lookup instead of throwing.
         if(!found) {
            if(guard >= -1991410574) {
               return;
            }

            SortHelper.logError(4, "", Strings.lookupFailed + name, (byte) 15);
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.lp(" + ')');
      }
   }

   public static void clearPending(OutgoingBuffer buffer, byte guard) {
      if(buffer == null) {
         buffer.resetBuffers(guard);
         return;
      }

      try {
         // Clears the queue and zeroes the byte total together, so later flushes see nothing to
         // send.
         buffer.packetQueue.clearNodes();
         buffer.pendingBytes = 0;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.ap(" + ')');
      }
   }

   public static void closeOutput(OutgoingBuffer buffer, int guard) {
      if(buffer == null) {
         buffer.flushBuffered(guard);
         return;
      }

      try {
         // A guard equal to one particular value throws instead of closing; any other guard closes
         // the stream and clears the reference.
         if(buffer.stream != null) {
            if(guard != 300762287) {
               buffer.stream.close(259824599);
               buffer.stream = null;
            } else {
               throw new IllegalStateException();
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.ai(" + ')');
      }
   }

   /**
    * Replaces the stream without closing any previous one; queued packets go to whichever stream
    * is bound when a flush runs.
    */
   void bindStream(StreamBase stream, byte guard) {
      try {
         this.stream = stream;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.aa(" + ')');
      }
   }

   StreamBase getStream() {
      return this.stream;
   }

   StreamBase getStreamSafe(byte guard) {
      try {
         return this.stream;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.ac(" + ')');
      }
   }

   final void flushPackets() throws IOException {
      if(this.stream != null && this.pendingBytes * 520261313 > 0) {
         // The staging buffer restarts at offset 0 on every flush, so bytes from the previous
         // batch are overwritten.
         this.outBuffer.position = 0;

         while(true) {
            PooledBuffer packet = (PooledBuffer)this.packetQueue.pollHead();
            // The batch ends at an empty queue or at the first packet longer than the space left
            // in outBuffer. That packet is not unlinked here, and only the bytes gathered so far
            // are written. For example, with packets of 3000 and 2500 bytes, the first fills 3000
            // of 5000, the second needs 2500 while only 2000 remain, so 3000 bytes go out.
            if(packet == null || packet.state * 940379717 > this.outBuffer.data.length - this.outBuffer.position * -1275301079) {
               this.stream.writeBytes(this.outBuffer.data, 0, this.outBuffer.position * -1275301079, (byte) 50);
               this.pendingFlushes = 0;
               return;
            }

            // The packet's length is taken off pendingBytes only after its bytes are copied; then
            // the packet is unlinked, and its codec and node are handed to the release calls.
            this.outBuffer.writeBytesArray(packet.codec.data, 0, packet.state * 940379717, -1969863788);
            this.pendingBytes -= packet.state * -1898584955;
            StartSongTask.unlinkNode(packet);
            packet.codec.releaseIf(647752701);
            PooledBuffer.releaseSafe(packet, (byte) 50);
         }
      }
   }

   void releaseStream() {
      if(this.stream != null) {
         this.stream.close(-439653560);
         this.stream = null;
      }

   }

   final void clearQueue() {
      this.packetQueue.clearNodes();
      this.pendingBytes = 0;
   }

   final void resetQueue() {
      this.packetQueue.clearNodes();
      this.pendingBytes = 0;
   }

   /**
    * Same drain as flushPackets, but with guard checks. Each codec is passed to writeVarIntB
    * instead of releaseIf, and afterwards bytesFlushed is zeroed instead of pendingFlushes.
    */
   void flushBuffered(int guard) {
      try {
         try {
            if(this.stream != null) {
               if(guard <= 519551740) {
                  throw new IllegalStateException();
               }

               if(this.pendingBytes * 520261313 > 0) {
                  if(guard <= 519551740) {
                     throw new IllegalStateException();
                  }

                  this.outBuffer.position = 0;

                  while(true) {
                     PooledBuffer packet = (PooledBuffer)this.packetQueue.pollHead();
                     if(packet == null) {
                        if(guard <= 519551740) {
                           throw new IllegalStateException();
                        }
                        break;
                     }

                     if(packet.state * 940379717 > this.outBuffer.data.length - this.outBuffer.position * -1275301079) {
                        if(guard <= 519551740) {
                           throw new IllegalStateException();
                        }
                        break;
                     }

                     this.outBuffer.writeBytesArray(packet.codec.data, 0, packet.state * 940379717, -1932272012);
                     this.pendingBytes -= packet.state * -1898584955;
                     StartSongTask.unlinkNode(packet);
                     ((Buffer2)packet.codec).writeVarIntB(1494039360);
                     PooledBuffer.releaseSafe(packet, (byte) 107);
                  }

                  this.stream.writeBytes(this.outBuffer.data, 0, this.outBuffer.position * -1275301079, (byte) 50);
                  this.bytesFlushed = 0;
               }
            }
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "dn.aj(" + ')');
         }
      } catch (Throwable thrown) {
         // This method does not declare IOException, so any Throwable that escapes the wrapper,
         // including an IOException from the stream, is rethrown unchecked through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Guarded form of flushPackets with the same drain and release calls. Once a stream is bound, a
    * guard at or below the threshold throws IllegalStateException.
    */
   final void flushOutput(int guard) throws IOException {
      try {
         if(this.stream != null) {
            if(guard <= 519551740) {
               throw new IllegalStateException();
            }

            if(this.pendingBytes * 520261313 > 0) {
               if(guard <= 519551740) {
                  throw new IllegalStateException();
               }

               this.outBuffer.position = 0;

               while(true) {
                  PooledBuffer packet = (PooledBuffer)this.packetQueue.pollHead();
                  if(packet == null) {
                     if(guard <= 519551740) {
                        throw new IllegalStateException();
                     }
                     break;
                  }

                  if(packet.state * 940379717 > this.outBuffer.data.length - this.outBuffer.position * -1275301079) {
                     if(guard <= 519551740) {
                        throw new IllegalStateException();
                     }
                     break;
                  }

                  this.outBuffer.writeBytesArray(packet.codec.data, 0, packet.state * 940379717, -1932272012);
                  this.pendingBytes -= packet.state * -1898584955;
                  StartSongTask.unlinkNode(packet);
                  packet.codec.releaseIf(1494039360);
                  PooledBuffer.releaseSafe(packet, (byte) 107);
               }

               this.stream.writeBytes(this.outBuffer.data, 0, this.outBuffer.position * -1275301079, (byte) 50);
               this.pendingFlushes = 0;
            }
         }
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.aj(" + ')');
      }
   }

   /**
    * Same loop as flushBuffered.
    */
   void flushWithCount(int guard) {
      try {
         try {
            if(this.stream != null) {
               if(guard <= 519551740) {
                  throw new IllegalStateException();
               }

               if(this.pendingBytes * 520261313 > 0) {
                  if(guard <= 519551740) {
                     throw new IllegalStateException();
                  }

                  this.outBuffer.position = 0;

                  while(true) {
                     PooledBuffer packet = (PooledBuffer)this.packetQueue.pollHead();
                     if(packet == null) {
                        if(guard <= 519551740) {
                           throw new IllegalStateException();
                        }
                        break;
                     }

                     if(packet.state * 940379717 > this.outBuffer.data.length - this.outBuffer.position * -1275301079) {
                        if(guard <= 519551740) {
                           throw new IllegalStateException();
                        }
                        break;
                     }

                     this.outBuffer.writeBytesArray(packet.codec.data, 0, packet.state * 940379717, -1932272012);
                     this.pendingBytes -= packet.state * -1898584955;
                     StartSongTask.unlinkNode(packet);
                     ((Buffer2)packet.codec).writeVarIntB(1494039360);
                     PooledBuffer.releaseSafe(packet, (byte) 107);
                  }

                  this.stream.writeBytes(this.outBuffer.data, 0, this.outBuffer.position * -1275301079, (byte) 50);
                  // Unlike flushBuffered, this method zeroes pendingFlushes rather than
                  // bytesFlushed.
                  this.pendingFlushes = 0;
               }
            }
         } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "dn.aj(" + ')');
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Same drain as flushPackets; only the constants passed to the copy and release calls differ,
    * so a change to the drain has to be repeated in each copy.
    */
   final void flushAll() throws IOException {
      if(this.stream != null && this.pendingBytes * 520261313 > 0) {
         this.outBuffer.position = 0;

         while(true) {
            PooledBuffer packet = (PooledBuffer)this.packetQueue.pollHead();
            if(packet == null || packet.state * 940379717 > this.outBuffer.data.length - this.outBuffer.position * -1275301079) {
               this.stream.writeBytes(this.outBuffer.data, 0, this.outBuffer.position * -1275301079, (byte) 50);
               this.pendingFlushes = 0;
               return;
            }

            this.outBuffer.writeBytesArray(packet.codec.data, 0, packet.state * 940379717, -2137048675);
            this.pendingBytes -= packet.state * -1898584955;
            StartSongTask.unlinkNode(packet);
            packet.codec.releaseIf(-1144379870);
            PooledBuffer.releaseSafe(packet, (byte) 68);
         }
      }
   }

   public final void enqueue(PooledBuffer packet, byte guard) {
      try {
         // Used by sendFriendAction. The packet's length is captured at this point and the codec
         // is rewound, so every byte must be written before queuing; later writes are not counted
         // in pendingBytes.
         this.packetQueue.addLastNode(packet);
         packet.state = packet.codec.position * -1824562795;
         packet.codec.position = 0;
         this.pendingBytes += packet.state * -1898584955;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.an(" + ')');
      }
   }

   /**
    * Forgets the stream without closing it, leaving the caller to close it.
    */
   void detachStream() {
      this.stream = null;
   }

   /**
    * Unlike resetPending, this uses packetQueue.clear() and also zeroes bytesFlushed.
    */
   final void resetBuffers(byte guard) {
      try {
         this.packetQueue.clear();
         this.bytesFlushed = 0;
         this.pendingBytes = 0;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "dn.ap(" + ')');
      }
   }

   void setStream(StreamBase stream) {
      this.stream = stream;
   }

   /**
    * Same drain as flushPackets and flushAll, differing only in the constants passed to the copy
    * and release calls.
    */
   final void flushRemaining() throws IOException {
      if(this.stream != null && this.pendingBytes * 520261313 > 0) {
         this.outBuffer.position = 0;

         while(true) {
            PooledBuffer packet = (PooledBuffer)this.packetQueue.pollHead();
            if(packet == null || packet.state * 940379717 > this.outBuffer.data.length - this.outBuffer.position * -1275301079) {
               this.stream.writeBytes(this.outBuffer.data, 0, this.outBuffer.position * -1275301079, (byte) 50);
               this.pendingFlushes = 0;
               return;
            }

            this.outBuffer.writeBytesArray(packet.codec.data, 0, packet.state * 940379717, -2001944302);
            this.pendingBytes -= packet.state * -1898584955;
            StartSongTask.unlinkNode(packet);
            packet.codec.releaseIf(-1362359662);
            PooledBuffer.releaseSafe(packet, (byte) 35);
         }
      }
   }

   void dropStream() {
      this.stream = null;
   }

   /**
    * Closes the stream and then sets it to null; like releaseStream and closeStreamQuietly, it
    * does nothing when no stream is bound.
    */
   void disconnect() {
      if(this.stream != null) {
         this.stream.close(561736214);
         this.stream = null;
      }

   }

   /**
    * Empties the queue and zeroes pendingBytes together, which keeps the total consistent with the
    * queue.
    */
   final void resetPending() {
      this.packetQueue.clearNodes();
      this.pendingBytes = 0;
   }

   void closeStreamQuietly() {
      if(this.stream != null) {
         this.stream.close(-619174265);
         this.stream = null;
      }

   }

   StreamBase peekStream() {
      return this.stream;
   }

   void assignStream(StreamBase stream) {
      this.stream = stream;
   }

   /**
    * Same as enqueue.
    */
   public final void enqueueMessage(PooledBuffer packet) {
      this.packetQueue.addLastNode(packet);
      packet.state = packet.codec.position * -1824562795;
      packet.codec.position = 0;
      this.pendingBytes += packet.state * -1898584955;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
