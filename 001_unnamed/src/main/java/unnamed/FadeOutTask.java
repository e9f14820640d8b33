package unnamed;

/**
 * Fades one track's level down to zero over repeated calls. Each stepping method returns false
 * while the fade is still running and true once it has finished or has nothing to fade.
 */
public class FadeOutTask extends Task {

    TrackState fadeTarget = null;
    int fadeDuration = 0;

    public FadeOutTask(Task parent, int trackIndex, 
                      boolean fromQueue, int duration) {
        super(parent);
        name = "FadeOutTask";
        // Initialize the fade parameters with validation
        if (trackIndex < 0) {
            return;
        }
        // An index past the end of the chosen list leaves fadeTarget null, so every stepping call
        // ends at once. A negative index does the same through the early return above.
        if (fromQueue && (trackIndex < MidiManager.queue.size())) {
            fadeTarget = (TrackState) MidiManager.queue.get(trackIndex);
        } else if (!fromQueue && (trackIndex < MidiManager.tracks.size())) {
            fadeTarget = (TrackState) MidiManager.tracks.get(trackIndex);
        }
        fadeDuration = duration * -1273875207;
    }

    public static int mask(int bits, int mask) {
        int lowMask;
        try {
            lowMask = ErrorLogger.LOW_MASK;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rm.an()");
        }
        // The product is masked first and 1 is subtracted afterwards. A zero mask result gives -1.
        return (bits & lowMask * 1109838611) - 1;
    }

    public boolean tick() {
        // With no target or no stream there is nothing to fade, so the task reports itself done.
        if (fadeTarget == null) return true;
        if (fadeTarget.stream == null) return true;
        
        fadeTarget.fading = true;
        
        try {
            // The fade continues only while the level is above zero and the stream is still
            // playing. Otherwise fading is cleared and the task ends.
            if (fadeTarget.level > 0 && fadeTarget.stream.isPlaying(-2142649350)) {
                // Linear fade from normal level to zero
                final float levelDecrement = (fadeDuration * 736120137 == 0) 
                    ? fadeDuration * 736120137 
                    : fadeTarget.targetLevel * 1553516633 / (float) (fadeDuration * 736120137);
                // A zero decrement means the scaled duration was zero. In that case a whole scaled
                // targetLevel comes off in one call. For example, a scaled step of 100 over a scaled
                // duration of 50 removes 2 per call and reaches 0 from 100 after 50 calls.
                fadeTarget.level -= (0.0f == levelDecrement) 
                    ? fadeTarget.targetLevel * 1553516633 
                    : levelDecrement;
                
                // Ensure level does not go below 0
                if (fadeTarget.level < 0) {
                    // Clamping keeps the int cast below from passing a negative level.
                    fadeTarget.level = 0;
                }
                
                fadeTarget.stream.setLevel((int) fadeTarget.level, -851507675);
                return false;
            }
        } catch (Exception e) {
            // Any failure is reported and ends the task rather than retrying on the next call.
            reportError(e.getMessage(), (byte) -50);
            return true;
        }
        
        fadeTarget.fading = false;
        return true;
    }

    public boolean advance() {
        if (fadeTarget == null) return true;
        if (fadeTarget.stream == null) return true;
        
        fadeTarget.fading = true;
        
        try {
            if (fadeTarget.level > 0 && fadeTarget.stream.isPlaying(-2142649350)) {
                // Linear fade from normal level to zero
                final float levelDecrement = (fadeDuration * 736120137 == 0) 
                    ? fadeDuration * 736120137 
                    : fadeTarget.targetLevel * 1553516633 / (float) (fadeDuration * 736120137);
                fadeTarget.level -= (0.0f == levelDecrement) 
                    ? fadeTarget.targetLevel * 1553516633 
                    : levelDecrement;
                
                // Ensure level does not go below 0
                if (fadeTarget.level < 0) {
                    fadeTarget.level = 0;
                }
                
                fadeTarget.stream.setLevel((int) fadeTarget.level, 681747514);
                return false;
            }
        } catch (Exception e) {
            reportError(e.getMessage(), (byte) -44);
            return true;
        }
        
        fadeTarget.fading = false;
        return true;
    }

    public boolean step() {
        if (fadeTarget == null) return true;
        if (fadeTarget.stream == null) return true;
        
        fadeTarget.fading = true;
        
        try {
            if (fadeTarget.level > 0 && fadeTarget.stream.isPlaying(-2142649350)) {
                // Linear fade from normal level to zero
                final float levelDecrement = (fadeDuration * 736120137 == 0) 
                    ? fadeDuration * 736120137 
                    : fadeTarget.targetLevel * 1553516633 / (float) (fadeDuration * 736120137);
                fadeTarget.level -= (0.0f == levelDecrement) 
                    ? fadeTarget.targetLevel * 1553516633 
                    : levelDecrement;
                
                // Ensure level does not go below 0
                if (fadeTarget.level < 0) {
                    fadeTarget.level = 0;
                }
                
                fadeTarget.stream.setLevel((int) fadeTarget.level, -1317916395);
                return false;
            }
        } catch (Exception e) {
            reportError(e.getMessage(), (byte) -85);
            return true;
        }
        
        fadeTarget.fading = false;
        return true;
    }

    @Override
    public boolean update(int x) {
        try {
            if (fadeTarget == null) return true;
            // Any other x is rejected with IllegalStateException, which is rewrapped below.
            if (x != 1822823713) throw new IllegalStateException();
            if (fadeTarget.stream == null) return true;
            
            fadeTarget.fading = true;
            
            try {
                if (fadeTarget.level > 0 && x == 1822823713 && fadeTarget.stream.isPlaying(-2142649350)) {
                    // Linear fade from normal level to zero
                    final float levelDecrement = (fadeDuration * 736120137 == 0) 
                        ? x == 1822823713 ? fadeDuration * 736120137 : 0 
                        : fadeTarget.targetLevel * 1553516633 / (float) (fadeDuration * 736120137);
                    fadeTarget.level -= (0.0f == levelDecrement) 
                        ? x == 1822823713 ? fadeTarget.targetLevel * 1553516633 : 0 
                        : levelDecrement;
                    
                    // Ensure level does not go below 0
                    if (fadeTarget.level < 0) {
                        if (x != 1822823713) throw new IllegalStateException();
                        fadeTarget.level = 0;
                    }
                    
                    fadeTarget.stream.setLevel((int) fadeTarget.level, -58312255);
                    return false;
                }
            } catch (Exception e) {
                reportError(e.getMessage(), (byte) -62);
                return true;
            }
            
            fadeTarget.fading = false;
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "rm.ap()");
        }
    }

    public static int decodeSymbol(VorbisCodebook codebook, BitReader bits) {
        if (codebook.tree == null) {
            codebook.resetLookupTree();
        }
        
        int node = 0;
        
        // Traverse the Huffman tree to find the symbol
        while (codebook.tree[node] >= 0) {
            if (bits.readBitF(1796802777) != 0) {
                node = codebook.tree[node];
            } else {
                node++;
            }
        }
        
        // Leaves store the symbol complemented, so ~ recovers it. For example, an entry of -6
        // gives symbol 5.
        return ~codebook.tree[node];
    }

}
