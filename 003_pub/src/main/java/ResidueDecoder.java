/**
 * Reads a Vorbis-style residue setup from CodebookTable.reader at construction, then decodes
 * residue vectors into a float array using CodebookTable.codebooks. The header gives the covered
 * range from offset to end, the partition length stride, the class count, the classification
 * codebook and, for each class, which of 8 passes use which codebook. The three decode methods
 * have identical bodies. Each zeroes the output, decodes every partition's class on pass 0, and
 * then, pass by pass, adds codebook vectors into the partitions.
 */
public class ResidueDecoder {
   /**
    * The first 16-bit header value. The decode methods only test whether it is zero, which selects
    * the interleaved vector layout.
    */
   int partitionSize;
   int offset;
   int end;
   /**
    * Read as 24 bits plus 1, so it is never 0 and the partition-count division cannot divide by
    * zero.
    */
   int stride;
   /**
    * 6 bits plus 1 gives 1 to 64 classes, and each class owns 8 consecutive cascadeMap entries.
    */
   int classCount;
   int classbookIndex;
   /**
    * One entry per class and pass: a codebook index, or -1 for a pass the class skips.
    */
   int[] cascadeMap;

   ResidueDecoder() {
      BitReader reader = CodebookTable.reader;
      this.partitionSize = BitReader.readBitsFrom(reader, 16, -1047753609);
      this.offset = BitReader.readBitsFrom(reader, 24, 304461026);
      this.end = BitReader.readBitsFrom(reader, 24, -472043980);
      this.stride = BitReader.readBitsFrom(reader, 24, 615437851) + 1;
      this.classCount = BitReader.readBitsFrom(reader, 6, -1609683416) + 1;
      this.classbookIndex = BitReader.readBitsFrom(reader, 8, 1981131989);
      int[] cascades = new int[this.classCount];

      // When the flag bit is set, a class with low bits 5 and high bits 2 gets 5 | 2<<3 = 21,
      // which marks passes 0, 2 and 4.
      for(int i = 0; i < this.classCount; ++i) {
         // low 3 bits first, then an optional high 5 bits
         cascades[i] = BitReader.readBitsFrom(reader, 3, 97089705)
               | ((reader.readBitChecked(1251257833) != 0?1:0) != 0?BitReader.readBitsFrom(reader, 5, -1544196722):0) << 3;
      }

      this.cascadeMap = new int[this.classCount * 8];

      for(int i = 0; i < this.classCount * 8; ++i) {
         // Only passes whose bit is set read an 8-bit codebook index, in class order and then pass
         // order. A mask of 21 gives entries book, -1, book, -1, book, -1, -1, -1.
         this.cascadeMap[i] = (cascades[i >> 3] & 1 << (i & 7)) != 0?BitReader.readBitsFrom(reader, 8, -1306355338):-1;
      }

   }

   public static int[] extractInts(CanvasTile tile) {
      // A non-null tile returns its pixels through ArrayUtil.copyOf when they are set; otherwise
      // the pixels are fetched from tile.source.
      return tile == null?tile.getPixelData():(tile.pixels != null?ArrayUtil.copyOf(tile.pixels, (byte) -32):tile.source.getPixels(-1248001642));
   }

   public static float readFloat(Buffer2 buffer) {
      if(buffer == null) {
         buffer.readByteOffsetC();
      }

      // The four bytes read by readInt are reinterpreted bit for bit as an IEEE 754 float rather
      // than converted numerically.
      return Float.intBitsToFloat(Buffer2.readInt(buffer, 1687107415));
   }

   public static boolean isSingleChannel(CacheGroup group) {
      // True only when the group's state, multiplied by its read factor, equals 1.
      return 1 == group.state * 7418749;
   }

   /**
    * The first samples entries are zeroed even when silent, so a silent call yields all zeros and
    * reads nothing from reader.
    */
   void decodeResidueBlocks(float[] target, int samples, boolean silent, BitReader reader) {
      for (int i = 0; i < samples; i++) {
         target[i] = 0.0F;
      }

      if (silent) {
         return;
      }

      int dimension = CodebookTable.codebooks[this.classbookIndex].dimensions;
      // Partitions cover the range from offset up to end in steps of stride, rounded down. For
      // example, offset 0, end 256 and stride 32 give 8 partitions, and any remainder stays zero.
      int partitionCount = (this.end - this.offset) / this.stride;
      int[] classifications = new int[partitionCount];

      for (int pass = 0; pass < 8; pass++) {
         int partition = 0;
         while (partition < partitionCount) {
            int classifications_index;
            // Classes are decoded only on pass 0 and kept in classifications for passes 1 to 7, so
            // pass 0 must run first.
            if (pass == 0) {
               int temp = CodebookTable.codebooks[this.classbookIndex].decodeScalar(reader);

               // One scalar carries the classes of dimension partitions as base-classCount digits,
               // with the last partition in the lowest digit. With 4 classes and dimension 2, the
               // value 9 gives partition+1 class 1 and partition class 2. Digits that fall past
               // partitionCount are dropped.
               for (int i = dimension - 1; i >= 0; i--) {
                  classifications_index = partition + i;
                  if (classifications_index < partitionCount) {
                     classifications[classifications_index] = temp % this.classCount;
                  }

                  temp /= this.classCount;
               }
            }

            // Covers the partitions that share the scalar just read; the break stops early when
            // the final group is short.
            for (int i = 0; i < dimension; i++) {
               classifications_index = classifications[partition];
               int vqclass = this.cascadeMap[classifications_index * 8 + pass];
               // A cascadeMap entry of -1 means this class adds nothing on this pass.
               if (vqclass >= 0) {
                  int offset = this.offset + this.stride * partition;
                  CodeTree codebook = CodebookTable.codebooks[vqclass];

                  // Layout zero interleaves. With stride 8 and a 2-dimensional book, step is 4, so
                  // the vector read at i2 = 0 lands on offset+0 and offset+4. Any other value
                  // writes each vector's elements to consecutive samples.
                  if (this.partitionSize == 0) {
                     int step = this.stride / codebook.dimensions;
                     for (int i2 = 0; i2 < step; i2++) {
                        float[] vVals = codebook.decodeVector(reader);
                        for (int j = 0; j < codebook.dimensions; j++) {
                           // Values are added rather than stored, so successive passes accumulate
                           // into the same samples.
                           target[offset + i2 + j * step] += vVals[j];
                        }
                     }
                  } else {
                     int i2 = 0;
                     while (i2 < this.stride) {
                        float[] vVals = codebook.decodeVector(reader);
                        for (int j = 0; j < codebook.dimensions; j++) {
                           target[offset + i2] += vVals[j];
                           i2++;
                        }
                     }
                  }
               }

               partition++;
               if (partition >= partitionCount) {
                  break;
               }
            }
         }
      }
   }

   /**
    * Same body as decodeResidueBlocks; a change to the decoding has to be made in all three
    * methods.
    */
   void decodeResidueCopy(float[] target, int samples, boolean silent, BitReader reader) {
      for (int i = 0; i < samples; i++) {
         target[i] = 0.0F;
      }

      if (silent) {
         return;
      }

      int dimension = CodebookTable.codebooks[this.classbookIndex].dimensions;
      int partitionCount = (this.end - this.offset) / this.stride;
      int[] classifications = new int[partitionCount];

      for (int pass = 0; pass < 8; pass++) {
         int partition = 0;
         while (partition < partitionCount) {
            int classifications_index;
            if (pass == 0) {
               int temp = CodebookTable.codebooks[this.classbookIndex].decodeScalar(reader);

               for (int i = dimension - 1; i >= 0; i--) {
                  classifications_index = partition + i;
                  if (classifications_index < partitionCount) {
                     classifications[classifications_index] = temp % this.classCount;
                  }

                  temp /= this.classCount;
               }
            }

            for (int i = 0; i < dimension; i++) {
               classifications_index = classifications[partition];
               int vqclass = this.cascadeMap[classifications_index * 8 + pass];
               if (vqclass >= 0) {
                  int offset = this.offset + this.stride * partition;
                  CodeTree codebook = CodebookTable.codebooks[vqclass];

                  if (this.partitionSize == 0) {
                     int step = this.stride / codebook.dimensions;
                     for (int i2 = 0; i2 < step; i2++) {
                        float[] vVals = codebook.decodeVector(reader);
                        for (int j = 0; j < codebook.dimensions; j++) {
                           target[offset + i2 + j * step] += vVals[j];
                        }
                     }
                  } else {
                     int i2 = 0;
                     while (i2 < this.stride) {
                        float[] vVals = codebook.decodeVector(reader);
                        for (int j = 0; j < codebook.dimensions; j++) {
                           target[offset + i2] += vVals[j];
                           i2++;
                        }
                     }
                  }
               }

               partition++;
               if (partition >= partitionCount) {
                  break;
               }
            }
         }
      }
   }

   /**
    * Same body as decodeResidueBlocks and decodeResidueCopy, including zeroing the output and
    * returning early when silent.
    */
   void decodeResidue(float[] target, int samples, boolean silent, BitReader reader) {
      for (int i = 0; i < samples; i++) {
         target[i] = 0.0F;
      }

      if (silent) {
         return;
      }

      int dimension = CodebookTable.codebooks[this.classbookIndex].dimensions;
      int partitionCount = (this.end - this.offset) / this.stride;
      int[] classifications = new int[partitionCount];

      for (int pass = 0; pass < 8; pass++) {
         int partition = 0;
         while (partition < partitionCount) {
            int classifications_index;
            if (pass == 0) {
               int temp = CodebookTable.codebooks[this.classbookIndex].decodeScalar(reader);

               for (int i = dimension - 1; i >= 0; i--) {
                  classifications_index = partition + i;
                  if (classifications_index < partitionCount) {
                     classifications[classifications_index] = temp % this.classCount;
                  }

                  temp /= this.classCount;
               }
            }

            for (int i = 0; i < dimension; i++) {
               classifications_index = classifications[partition];
               int vqclass = this.cascadeMap[classifications_index * 8 + pass];
               if (vqclass >= 0) {
                  int offset = this.offset + this.stride * partition;
                  CodeTree codebook = CodebookTable.codebooks[vqclass];

                  if (this.partitionSize == 0) {
                     int step = this.stride / codebook.dimensions;
                     for (int i2 = 0; i2 < step; i2++) {
                        float[] vVals = codebook.decodeVector(reader);
                        for (int j = 0; j < codebook.dimensions; j++) {
                           target[offset + i2 + j * step] += vVals[j];
                        }
                     }
                  } else {
                     int i2 = 0;
                     while (i2 < this.stride) {
                        float[] vVals = codebook.decodeVector(reader);
                        for (int j = 0; j < codebook.dimensions; j++) {
                           target[offset + i2] += vVals[j];
                           i2++;
                        }
                     }
                  }
               }

               partition++;
               if (partition >= partitionCount) {
                  break;
               }
            }
         }
      }
   }
}
