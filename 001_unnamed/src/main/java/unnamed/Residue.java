/*
 * Parses one residue description from VorbisSound.bitReader in the constructor and later decodes
 * residue vectors into float arrays using the codebooks in VorbisSound.codebooks. The constructor
 * reads the type, the begin and end bounds, the partition size, the classification count and the
 * classbook. It then reads an 8-bit cascade mask per classification and one book number for each
 * set mask bit. decodeFormat0, decodeFormat1 and decodeFormat2 have the same body. Each zeroes the
 * output, decodes each partition's classification from the classbook on the first of eight passes,
 * and on every pass adds codebook vectors into the partitions whose book for that pass is not -1.
 */
package unnamed;

public class Residue {

    int type;
    int begin;
    int end;
    int partSize;
    int classifications;
    int classbook;
    int[] books;

    Residue() {
        // The fields are read in bitstream order. Reading any of them earlier or later would shift
        // every value that follows.
        this.type = BitReader.readBitsStatic(VorbisSound.bitReader, 16, -1047753609);
        this.begin = BitReader.readBitsStatic(VorbisSound.bitReader, 24, 304461026);
        this.end = BitReader.readBitsStatic(VorbisSound.bitReader, 24, -472043980);
        // The stored value is one less than the size, so partSize is at least 1 and the later
        // division by it cannot be by zero.
        this.partSize = BitReader.readBitsStatic(VorbisSound.bitReader, 24, 615437851) + 1;
        // A 6-bit value plus one, so classifications runs from 1 to 64 and the modulo and division
        // in the decoders never use zero.
        this.classifications = BitReader.readBitsStatic(VorbisSound.bitReader, 6, -1609683416) + 1;
        this.classbook = BitReader.readBitsStatic(VorbisSound.bitReader, 8, 1981131989);

        int i;
        int[] cascade = new int[this.classifications];
        for(i = 0; i < this.classifications; ++i) {
            int lowBits = BitReader.readBitsStatic(VorbisSound.bitReader, 3, 97089705);
            int highBits = 0;
            if(VorbisSound.bitReader.readBitF(1251257833) != 0) {
                highBits = BitReader.readBitsStatic(VorbisSound.bitReader, 5, -1544196722);
            }

            // The 3 low bits and the optional 5 high bits form an 8-bit mask, one bit per pass.
            // Example: lowBits 5 and highBits 2 give 5 | 16 = 21, so bits 0, 2 and 4 are set.
            cascade[i] = lowBits | highBits << 3;
        }

        // Eight slots per classification, indexed classification * 8 + pass.
        this.books = new int[this.classifications * 8];
        i = 0;
        while(i < this.classifications * 8) {
            // A slot holds an 8-bit book number only when its pass bit is set in the cascade mask;
            // otherwise it holds -1. With mask 21, slots 0, 2 and 4 read a book and the other five
            // are -1.
            this.books[i] = (cascade[i >> 3] & 1 << (i & 7)) != 0 ? BitReader.readBitsStatic(VorbisSound.bitReader, 8, -1306355338) : -1;
            ++i;
        }
        return;
    }

    /**
     * The first length entries are zeroed even when skip is true, so a skipped call leaves that
     * range at zero.
     */
    void decodeFormat1(float[] output, int length, boolean skip, BitReader reader) {
        for(int index = 0; index < length; ++index) {
            output[index] = 0.0f;
        }

        if(!skip) {
            int classDimensions = VorbisSound.codebooks[this.classbook].dimensions;
            // Truncating division. Example: begin 0, end 100 and partSize 32 give 3 partitions
            // covering 0 to 95, and entries 96 to 99 stay zero.
            int partitionCount = (this.end - this.begin) / this.partSize;
            int[] classes = new int[partitionCount];
            // Eight passes, one per cascade bit. Classifications are decoded from the classbook
            // only on pass 0, and passes 1 to 7 reuse the classes array.
            for(int index = 0; index < 8; ++index) {
                int partition = 0;
                while(partition < partitionCount) {
                    if(index == 0) {
                        // One classbook entry packs classDimensions classifications as digits in
                        // base classifications, last partition first. Example: classifications 3,
                        // classDimensions 2, entry 7: j = 1 stores 7 % 3 = 1 and leaves 2, then j
                        // = 0 stores 2 % 3 = 2.
                        int entry = VorbisSound.codebooks[this.classbook].decodeEntry(reader);
                        int j = classDimensions - 1;
                        while(j >= 0) {
                            // In the last group there can be fewer partitions left than
                            // classDimensions; their digits are consumed but not stored.
                            if(partition + j < partitionCount) {
                                classes[partition + j] = entry % this.classifications;
                            }
                            entry /= this.classifications;
                            --j;
                        }

                        j = 0;
                        while(j < classDimensions) {
                            int classification = classes[partition];
                            int book = this.books[classification * 8 + index];
                            // A -1 book decodes nothing for this partition on this pass, but the
                            // partition counter still advances below.
                            if(book >= 0) {
                                int offset = this.begin + this.partSize * partition;
                                VorbisCodebook codebook = VorbisSound.codebooks[book];
                                if(this.type == 0) {
                                    // Type 0 interleaves: element d of the k-th vector lands at
                                    // offset + k + d * step. Example: partSize 8 with
                                    // 2-dimensional vectors gives step 4, so vector 0 fills offset
                                    // and offset + 4.
                                    int step = this.partSize / codebook.dimensions;
                                    int k;
                                    for(k = 0; k < step; ++k) {
                                        float[] vector = codebook.lookupVectorC(reader);
                                        int d;
                                        for(d = 0; d < codebook.dimensions; ++d) {
                                            output[offset + k + d * step] += vector[d];
                                        }
                                    }
                                }
                                else {
                                    // For any type other than 0, each vector fills
                                    // codebook.dimensions consecutive entries, and pos advances by
                                    // that much until the partition is covered.
                                    int pos = 0;
                                    while(pos < this.partSize) {
                                        float[] vector = codebook.lookupVectorC(reader);
                                        int d;
                                        for(d = 0; d < codebook.dimensions; ++d) {
                                            output[offset + pos] += vector[d];
                                            ++pos;
                                        }
                                    }
                                }
                            }

                            ++partition;
                            // Ends the group early once every partition has been handled, so
                            // classes is never indexed past partitionCount.
                            if(partition >= partitionCount) {
                                break;
                            }

                            ++j;
                        }

                        // Skips the pass 1 to 7 walk below, which would otherwise run again over
                        // the same partitions.
                        continue;
                    }

                    // Passes 1 to 7 walk the partitions with the classifications stored on pass 0
                    // and read nothing from the classbook.
                    int j = 0;
                    while(j < classDimensions) {
                        int classification = classes[partition];
                        int book = this.books[classification * 8 + index];
                        if(book >= 0) {
                            int offset = this.begin + this.partSize * partition;
                            VorbisCodebook codebook = VorbisSound.codebooks[book];
                            if(this.type == 0) {
                                int step = this.partSize / codebook.dimensions;
                                int k;
                                for(k = 0; k < step; ++k) {
                                    float[] vector = codebook.lookupVectorC(reader);
                                    int d;
                                    for(d = 0; d < codebook.dimensions; ++d) {
                                        output[offset + k + d * step] += vector[d];
                                    }
                                }
                            }
                            else {
                                int pos = 0;
                                while(pos < this.partSize) {
                                    float[] vector = codebook.lookupVectorC(reader);
                                    int d;
                                    for(d = 0; d < codebook.dimensions; ++d) {
                                        output[offset + pos] += vector[d];
                                        ++pos;
                                    }
                                }
                            }
                        }

                        ++partition;
                        if(partition >= partitionCount) {
                            break;
                        }

                        ++j;
                    }
                }
            }
        }
    }

    /**
     * Same steps as decodeFormat1: the range is zeroed, and nothing is decoded when skip is true.
     */
    void decodeFormat0(float[] output, int length, boolean skip, BitReader reader) {
        for(int index = 0; index < length; ++index) {
            output[index] = 0.0f;
        }

        if(!skip) {
            int classDimensions = VorbisSound.codebooks[this.classbook].dimensions;
            int partitionCount = (this.end - this.begin) / this.partSize;
            int[] classes = new int[partitionCount];
            for(int index = 0; index < 8; ++index) {
                int partition = 0;
                while(partition < partitionCount) {
                    if(index == 0) {
                        // The decoded classifications are kept in classes for the seven later
                        // passes, so this read happens only once per group of classDimensions
                        // partitions.
                        int entry = VorbisSound.codebooks[this.classbook].decodeEntry(reader);
                        int j = classDimensions - 1;
                        while(j >= 0) {
                            if(partition + j < partitionCount) {
                                classes[partition + j] = entry % this.classifications;
                            }
                            entry /= this.classifications;
                            --j;
                        }

                        j = 0;
                        while(j < classDimensions) {
                            int classification = classes[partition];
                            int book = this.books[classification * 8 + index];
                            if(book >= 0) {
                                int offset = this.begin + this.partSize * partition;
                                VorbisCodebook codebook = VorbisSound.codebooks[book];
                                if(this.type == 0) {
                                    int step = this.partSize / codebook.dimensions;
                                    int k;
                                    for(k = 0; k < step; ++k) {
                                        float[] vector = codebook.lookupVectorC(reader);
                                        int d;
                                        for(d = 0; d < codebook.dimensions; ++d) {
                                            output[offset + k + d * step] += vector[d];
                                        }
                                    }
                                }
                                else {
                                    int pos = 0;
                                    while(pos < this.partSize) {
                                        float[] vector = codebook.lookupVectorC(reader);
                                        int d;
                                        for(d = 0; d < codebook.dimensions; ++d) {
                                            output[offset + pos] += vector[d];
                                            ++pos;
                                        }
                                    }
                                }
                            }

                            ++partition;
                            if(partition >= partitionCount) {
                                break;
                            }

                            ++j;
                        }

                        continue;
                    }

                    int j = 0;
                    while(j < classDimensions) {
                        int classification = classes[partition];
                        int book = this.books[classification * 8 + index];
                        if(book >= 0) {
                            int offset = this.begin + this.partSize * partition;
                            VorbisCodebook codebook = VorbisSound.codebooks[book];
                            if(this.type == 0) {
                                // With type 0, the codebook's dimensions should divide partSize;
                                // otherwise the leftover step * dimensions entries below partSize
                                // get nothing.
                                int step = this.partSize / codebook.dimensions;
                                int k;
                                for(k = 0; k < step; ++k) {
                                    float[] vector = codebook.lookupVectorC(reader);
                                    int d;
                                    for(d = 0; d < codebook.dimensions; ++d) {
                                        output[offset + k + d * step] += vector[d];
                                    }
                                }
                            }
                            else {
                                int pos = 0;
                                while(pos < this.partSize) {
                                    float[] vector = codebook.lookupVectorC(reader);
                                    int d;
                                    for(d = 0; d < codebook.dimensions; ++d) {
                                        output[offset + pos] += vector[d];
                                        ++pos;
                                    }
                                }
                            }
                        }

                        ++partition;
                        if(partition >= partitionCount) {
                            break;
                        }

                        ++j;
                    }
                }
            }
        }
    }

    /**
     * Same steps as decodeFormat1. The type 0 and non-zero layouts are chosen by this.type, not by
     * which method is called.
     */
    void decodeFormat2(float[] output, int length, boolean skip, BitReader reader) {
        for(int index = 0; index < length; ++index) {
            output[index] = 0.0f;
        }

        if(!skip) {
            int classDimensions = VorbisSound.codebooks[this.classbook].dimensions;
            int partitionCount = (this.end - this.begin) / this.partSize;
            int[] classes = new int[partitionCount];
            for(int index = 0; index < 8; ++index) {
                int partition = 0;
                while(partition < partitionCount) {
                    if(index == 0) {
                        int entry = VorbisSound.codebooks[this.classbook].decodeEntry(reader);
                        int j = classDimensions - 1;
                        while(j >= 0) {
                            if(partition + j < partitionCount) {
                                // Stores the lowest base-classifications digit of the entry for
                                // the partition that is furthest along in this group.
                                classes[partition + j] = entry % this.classifications;
                            }
                            entry /= this.classifications;
                            --j;
                        }

                        j = 0;
                        while(j < classDimensions) {
                            int classification = classes[partition];
                            int book = this.books[classification * 8 + index];
                            if(book >= 0) {
                                int offset = this.begin + this.partSize * partition;
                                VorbisCodebook codebook = VorbisSound.codebooks[book];
                                if(this.type == 0) {
                                    int step = this.partSize / codebook.dimensions;
                                    int k;
                                    for(k = 0; k < step; ++k) {
                                        float[] vector = codebook.lookupVectorC(reader);
                                        int d;
                                        for(d = 0; d < codebook.dimensions; ++d) {
                                            output[offset + k + d * step] += vector[d];
                                        }
                                    }
                                }
                                else {
                                    int pos = 0;
                                    while(pos < this.partSize) {
                                        float[] vector = codebook.lookupVectorC(reader);
                                        int d;
                                        for(d = 0; d < codebook.dimensions; ++d) {
                                            output[offset + pos] += vector[d];
                                            ++pos;
                                        }
                                    }
                                }
                            }

                            ++partition;
                            if(partition >= partitionCount) {
                                break;
                            }

                            ++j;
                        }

                        continue;
                    }

                    int j = 0;
                    while(j < classDimensions) {
                        int classification = classes[partition];
                        int book = this.books[classification * 8 + index];
                        if(book >= 0) {
                            int offset = this.begin + this.partSize * partition;
                            VorbisCodebook codebook = VorbisSound.codebooks[book];
                            if(this.type == 0) {
                                // Example: partSize 16 with 4-dimensional vectors gives step 4, so
                                // each vector writes offset + k, + k + 4, + k + 8 and + k + 12.
                                int step = this.partSize / codebook.dimensions;
                                int k;
                                for(k = 0; k < step; ++k) {
                                    float[] vector = codebook.lookupVectorC(reader);
                                    int d;
                                    for(d = 0; d < codebook.dimensions; ++d) {
                                        output[offset + k + d * step] += vector[d];
                                    }
                                }
                            }
                            else {
                                int pos = 0;
                                while(pos < this.partSize) {
                                    float[] vector = codebook.lookupVectorC(reader);
                                    int d;
                                    for(d = 0; d < codebook.dimensions; ++d) {
                                        output[offset + pos] += vector[d];
                                        ++pos;
                                    }
                                }
                            }
                        }

                        ++partition;
                        if(partition >= partitionCount) {
                            break;
                        }

                        ++j;
                    }
                }
            }
        }
    }

    public static boolean isActive(CacheGroup group) {
        // True only when group.state multiplied by 7418749 equals exactly 1.
        return 1 == group.state * 7418749;
    }

    public static int[] getSkinIds(Npc entity) {
        if(entity==null){
            return entity.getHeadIconArchives();
        }
        // The head icons an update set take priority. Otherwise the ids come from the npc's type.
        if(entity.headIconArchives != null) {
            return entity.headIconArchives;
        }

        // Reached when no head icons were set. The ids then come from getIntValues on the npc's
        // definition.
        return entity.definition.getIntValues(-1248001642);
    }

    public static float readFloat(PacketBuffer2 buffer) {
        if(buffer == null) {
            buffer.readFloatB();
        }
        // Reads four bytes as an int and reinterprets the bits as an IEEE 754 float. Example:
        // 0x3F800000 becomes 1.0f.
        return Float.intBitsToFloat(PacketBuffer2.readInt(buffer, 1687107415));
    }

}
