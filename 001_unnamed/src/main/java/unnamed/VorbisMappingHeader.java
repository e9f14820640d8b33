/*
 * Constructor reads one mapping record from the shared VorbisSound.bitReader, keeping a count, a
 * coupling value and per-index floor and residue numbers while discarding the other fields it
 * reads.
 */
package unnamed;

public class VorbisMappingHeader {
    int channels;
    int couplingStep;
    int[] submapFloors;
    int[] submapResidues;

    VorbisMappingHeader() {
        BitReader bitReader = VorbisSound.bitReader;
        BitReader.readBitsStatic(bitReader, 16, -648678789);
        // The count is 1 when the flag bit is clear, otherwise 4 bits plus 1, so 1 to 16.
        this.channels = bitReader.readBitF(1494133847) != 0 ? BitReader.readBitsStatic(bitReader, 4, -367647347) + 1 : 1;

        if (bitReader.readBitF(1113923313) != 0) {
            BitReader.readBitsStatic(bitReader, 8, -1794096680);
        }

        BitReader.readBitsStatic(bitReader, 2, -2063339014);

        // couplingStep is read only for counts above 1 and otherwise stays 0.
        if (this.channels > 1) {
            this.couplingStep = BitReader.readBitsStatic(bitReader, 4, 1779640627);
        }

        this.submapFloors = new int[this.channels];
        this.submapResidues = new int[this.channels];

        for (int channel = 0; channel < this.channels; channel++) {
            BitReader.readBitsStatic(bitReader, 8, -186390619);
            this.submapFloors[channel] = BitReader.readBitsStatic(bitReader, 8, 458505666);
            this.submapResidues[channel] = BitReader.readBitsStatic(bitReader, 8, -2078129120);
        }
    }
}
