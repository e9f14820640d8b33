/*
 * Holds a short sample array with a version count and a position/limit pair, and rescales all of
 * them through a Resampler. Each transfer replaces data with the resampled array, scales version
 * through scaleCount and scales position and limit through scaleSample, then returns the same
 * instance it changed. Equal position and limit stay equal; if scaling makes unequal ones meet,
 * position is stepped back by one so they stay apart. transfer delegates to transferStatic, and
 * transferFrom and transferTo differ from it only in the constant arguments.
 */
package unnamed;

public class SavedState extends SizedCodec {

    public int version;

    public short[] data;

    public int position;

    /**
     * Paired with position; the transfers treat the two being equal as a single point that must
     * stay equal.
     */
    int limit;

    public boolean fixed;

    boolean hidden;

    SavedState(
            int version,
            short[] data,
            int position,
            int limit,
            boolean fixed,
            boolean hidden
    ) {
        this.version = version;
        this.data = data;
        this.position = position;
        this.limit = limit;
        this.fixed = fixed;
        this.hidden = hidden;
    }

    public static SavedState transferStatic(
            SavedState state,
            Resampler cc
    ) {
        if (state == null) {
            return state.transferTo(cc);
        } else {
            // A non-null state is changed in place and returned, not copied.
            state.data = cc.resampleChecked(state.data, -1201159595);
            state.version = cc.scaleCount(state.version, (byte) -119);
            int pos = state.position;
            if (pos == state.limit) {
                // Example: position 10 and limit 10 both become scaleSample(10).
                state.position = state.limit = cc.scaleSample(pos, 2018286690);
                return state;
            } else {
                state.position = cc.scaleSample(pos, 1836084358);
                state.limit = cc.scaleSample(state.limit, 1767462304);
                if (state.position == state.limit) {
                    // Example: if scaleSample maps 10 and 11 both to 5, position becomes 4 so the
                    // span stays non-empty.
                    state.position--;
                }

                return state;
            }
        }
    }

    public SavedState transferFrom(Resampler resampler) {
        this.data = resampler.resampleChecked(this.data, -1201159595);
        this.version = resampler.scaleCount(this.version, (byte) -48);
        int pos = this.position;
        if (pos == this.limit) {
            this.position = this.limit = resampler.scaleSample(pos, 1880169499);
            return this;
        } else {
            this.position = resampler.scaleSample(pos, 1881632545);
            this.limit = resampler.scaleSample(this.limit, 1851542730);
            if (this.position == this.limit) {
                this.position--;
            }

            return this;
        }
    }

    public SavedState transferTo(Resampler resampler) {
        this.data = resampler.resampleChecked(this.data, -1201159595);
        this.version = resampler.scaleCount(this.version, (byte) -119);
        if (this.position == this.limit) {
            this.position = this.limit = resampler.scaleSample(this.position, 2018286690);
            return this;
        } else {
            this.position = resampler.scaleSample(this.position, 1836084358);
            this.limit = resampler.scaleSample(this.limit, 1767462304);
            if (this.position == this.limit) {
                this.position = this.position - 1;
            }

            return this;
        }
    }

    /**
     * isHidden and checkHidden both read the same flag.
     */
    boolean isHidden() {
        return hidden;
    }

    boolean checkHidden() {
        return hidden;
    }

    public SavedState transfer(Resampler resampler) {
        // Same in-place result as calling transferStatic with this instance.
        return transferStatic(this, resampler);
    }
}
