package unnamed;

/**
 * Plays the int sample array of its SavedState source. It uses a fixed-point cursor, an optional
 * loop (wrapping or ping-pong, counted or endless) and volume/pan ramps. When the cursor runs off
 * the data, it calls clearDirty and StartSongTask.unlinkNode on itself.
 */
public class WaveStream extends SoundFilter
{

    // Volume and panning state.
    int leftGain;
    int rightGain;
    int currentVolume;
    /**
     * Holds the target volume of the current ramp, or 1 << 31 while ramping to zero. A value of 0
     * together with bufferLength 0 means idle.
     */
    int startFraction;
    /**
     * Holds the target pan of the current ramp.
     */
    int duration;

    // Per-step ramp deltas.
    int deltaA;
    int deltaB;
    int deltaC;

    // Ramp counter.
    int bufferLength;

    // Loop bounds (sample indices).
    int loopStart;
    int loopEnd;

    // Read cursor into `source` (fixed-point, 8 fractional bits) and signed playback step.
    int position;
    /**
     * An offset of 0 passes the forward checks in writeInts, so a stopped voice at the data end is
     * treated as finished.
     */
    int offset;

    // Ping-pong looping flag: playback reverses direction at the loop bounds.
    boolean looping;

    // Remaining loop count (negative loops forever).
    int fadeIn;

    //
    // SoundFilter overrides: 1 while playing or ramping, else 0
    //

    @Override
    protected int getChannelCount()
    {
        // These three overrides use the same idle test as the mix methods.
        if (startFraction == 0 && bufferLength == 0)
        {
            return 0;
        }
        return 1;
    }

    @Override
    protected int getSeventhFilter()
    {
        if (startFraction == 0 && bufferLength == 0)
        {
            return 0;
        }
        return 1;
    }

    @Override
    protected int getEighthFilter()
    {
        if (startFraction == 0 && bufferLength == 0)
        {
            return 0;
        }
        return 1;
    }

    //
    // Volume ramp methods
    //

    public synchronized void moveTo(int rampSamples, int targetVolume, int targetPanLeftRight)
    {
        // Ramps volume and pan toward the targets over at most rampSamples samples. Passing 0
        // applies them at once through setVolumeAndPan.
        if (rampSamples == 0)
        {
            setVolumeAndPan(targetVolume, targetPanLeftRight);
            return;
        }
        int targetLeft = attenuate(targetVolume, targetPanLeftRight);
        int targetRight = scaleSqrt(targetVolume, targetPanLeftRight);
        // When both gains are already at their targets, any ramp in progress is cancelled.
        // startFraction and duration keep their old values.
        if (this.leftGain == targetLeft && this.rightGain == targetRight)
        {
            this.bufferLength = 0;
            return;
        }
        int maxDelta = targetVolume - this.currentVolume;
        if (this.currentVolume - targetVolume > maxDelta) maxDelta = this.currentVolume - targetVolume;
        if (targetLeft - this.leftGain > maxDelta) maxDelta = targetLeft - this.leftGain;
        if (this.leftGain - targetLeft > maxDelta) maxDelta = this.leftGain - targetLeft;
        if (targetRight - this.rightGain > maxDelta) maxDelta = targetRight - this.rightGain;
        if (this.rightGain - targetRight > maxDelta) maxDelta = this.rightGain - targetRight;
        // The ramp is shortened to the largest absolute change among volume, left gain and right
        // gain, so the largest per-sample step is at least 1 after integer division. The gains
        // differ here, so maxDelta is at least 1 and the divisor is never 0. For example, volume 0
        // to 1000 over 5000 samples becomes 1000 samples with deltaB = 1.
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = targetVolume;
        this.duration = targetPanLeftRight;
        // Steps truncate toward zero. Left gain 0 to 1000 over 300 samples gives deltaA = 3, which
        // covers 900 of the 1000 in 300 steps.
        this.deltaB = (targetVolume - this.currentVolume) / rampSamples;
        this.deltaA = (targetLeft - this.leftGain) / rampSamples;
        this.deltaC = (targetRight - this.rightGain) / rampSamples;
    }

    /**
     * Follows the same steps as moveTo.
     */
    public synchronized void slideTo(int rampSamples, int targetVolume, int targetPanLeftRight)
    {
        if (rampSamples == 0)
        {
            setVolumeAndPan(targetVolume, targetPanLeftRight);
            return;
        }
        int targetLeft = attenuate(targetVolume, targetPanLeftRight);
        int targetRight = scaleSqrt(targetVolume, targetPanLeftRight);
        if (this.leftGain == targetLeft && this.rightGain == targetRight)
        {
            this.bufferLength = 0;
            return;
        }
        int maxDelta = targetVolume - this.currentVolume;
        if (this.currentVolume - targetVolume > maxDelta) maxDelta = this.currentVolume - targetVolume;
        if (targetLeft - this.leftGain > maxDelta) maxDelta = targetLeft - this.leftGain;
        if (this.leftGain - targetLeft > maxDelta) maxDelta = this.leftGain - targetLeft;
        if (targetRight - this.rightGain > maxDelta) maxDelta = targetRight - this.rightGain;
        if (this.rightGain - targetRight > maxDelta) maxDelta = this.rightGain - targetRight;
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = targetVolume;
        this.duration = targetPanLeftRight;
        this.deltaB = (targetVolume - this.currentVolume) / rampSamples;
        this.deltaA = (targetLeft - this.leftGain) / rampSamples;
        this.deltaC = (targetRight - this.rightGain) / rampSamples;
    }

    /**
     * Follows the same steps as moveTo.
     */
    public synchronized void rampTo(int rampSamples, int targetVolume, int targetPanLeftRight)
    {
        if (rampSamples == 0)
        {
            setVolumeAndPan(targetVolume, targetPanLeftRight);
            return;
        }
        int targetLeft = attenuate(targetVolume, targetPanLeftRight);
        int targetRight = scaleSqrt(targetVolume, targetPanLeftRight);
        if (this.leftGain == targetLeft && this.rightGain == targetRight)
        {
            this.bufferLength = 0;
            return;
        }
        int maxDelta = targetVolume - this.currentVolume;
        if (this.currentVolume - targetVolume > maxDelta) maxDelta = this.currentVolume - targetVolume;
        if (targetLeft - this.leftGain > maxDelta) maxDelta = targetLeft - this.leftGain;
        if (this.leftGain - targetLeft > maxDelta) maxDelta = this.leftGain - targetLeft;
        if (targetRight - this.rightGain > maxDelta) maxDelta = targetRight - this.rightGain;
        if (this.rightGain - targetRight > maxDelta) maxDelta = this.rightGain - targetRight;
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = targetVolume;
        this.duration = targetPanLeftRight;
        this.deltaB = (targetVolume - this.currentVolume) / rampSamples;
        this.deltaA = (targetLeft - this.leftGain) / rampSamples;
        this.deltaC = (targetRight - this.rightGain) / rampSamples;
    }

    /**
     * Ramps volume and both gains down to 0. Passing 0 silences at once and calls
     * StartSongTask.unlinkNode.
     */
    public synchronized void rampToZero(int rampSamples)
    {
        if (rampSamples == 0)
        {
            setRawVolume(0);
            StartSongTask.unlinkNode(this);
            return;
        }
        // When both channels are already silent, the ramp state and volume are zeroed and the
        // voice is unlinked with no ramp.
        if (this.leftGain == 0 && this.rightGain == 0)
        {
            this.bufferLength = 0;
            this.startFraction = 0;
            this.currentVolume = 0;
            StartSongTask.unlinkNode(this);
            return;
        }
        int maxDelta = -this.currentVolume;
        if (this.currentVolume > maxDelta) maxDelta = this.currentVolume;
        if (-this.leftGain > maxDelta) maxDelta = -this.leftGain;
        if (this.leftGain > maxDelta) maxDelta = this.leftGain;
        if (-this.rightGain > maxDelta) maxDelta = -this.rightGain;
        if (this.rightGain > maxDelta) maxDelta = this.rightGain;
        // This uses the same clamp as moveTo, against the absolute values of volume and gains. At
        // least one gain is nonzero here, so maxDelta is at least 1.
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        // 1 << 31 is Integer.MIN_VALUE. It is nonzero, so startFraction alone no longer reads as
        // idle in the activity checks.
        this.startFraction = 1 << 31;
        this.deltaB = -this.currentVolume / rampSamples;
        this.deltaA = -this.leftGain / rampSamples;
        this.deltaC = -this.rightGain / rampSamples;
    }

    /**
     * Follows the same steps as rampToZero.
     */
    public synchronized void fadeToZero(int rampSamples)
    {
        if (rampSamples == 0)
        {
            setRawVolume(0);
            StartSongTask.unlinkNode(this);
            return;
        }
        if (this.leftGain == 0 && this.rightGain == 0)
        {
            this.bufferLength = 0;
            this.startFraction = 0;
            this.currentVolume = 0;
            StartSongTask.unlinkNode(this);
            return;
        }
        int maxDelta = -this.currentVolume;
        if (this.currentVolume > maxDelta) maxDelta = this.currentVolume;
        if (-this.leftGain > maxDelta) maxDelta = -this.leftGain;
        if (this.leftGain > maxDelta) maxDelta = this.leftGain;
        if (-this.rightGain > maxDelta) maxDelta = -this.rightGain;
        if (this.rightGain > maxDelta) maxDelta = this.rightGain;
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = 1 << 31;
        this.deltaB = -this.currentVolume / rampSamples;
        this.deltaA = -this.leftGain / rampSamples;
        this.deltaC = -this.rightGain / rampSamples;
    }

    /**
     * Follows the same steps as rampToZero.
     */
    public synchronized void dampToZero(int rampSamples)
    {
        if (rampSamples == 0)
        {
            setRawVolume(0);
            StartSongTask.unlinkNode(this);
            return;
        }
        if (this.leftGain == 0 && this.rightGain == 0)
        {
            this.bufferLength = 0;
            this.startFraction = 0;
            this.currentVolume = 0;
            StartSongTask.unlinkNode(this);
            return;
        }
        int maxDelta = -this.currentVolume;
        if (this.currentVolume > maxDelta) maxDelta = this.currentVolume;
        if (-this.leftGain > maxDelta) maxDelta = -this.leftGain;
        if (this.leftGain > maxDelta) maxDelta = this.leftGain;
        if (-this.rightGain > maxDelta) maxDelta = -this.rightGain;
        if (this.rightGain > maxDelta) maxDelta = this.rightGain;
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = 1 << 31;
        this.deltaB = -this.currentVolume / rampSamples;
        this.deltaA = -this.leftGain / rampSamples;
        this.deltaC = -this.rightGain / rampSamples;
    }

    /**
     * Follows the same steps as rampToZero.
     */
    public synchronized void easeToZero(int rampSamples)
    {
        if (rampSamples == 0)
        {
            setRawVolume(0);
            StartSongTask.unlinkNode(this);
            return;
        }
        if (this.leftGain == 0 && this.rightGain == 0)
        {
            this.bufferLength = 0;
            this.startFraction = 0;
            this.currentVolume = 0;
            StartSongTask.unlinkNode(this);
            return;
        }
        int maxDelta = -this.currentVolume;
        if (this.currentVolume > maxDelta) maxDelta = this.currentVolume;
        if (-this.leftGain > maxDelta) maxDelta = -this.leftGain;
        if (this.leftGain > maxDelta) maxDelta = this.leftGain;
        if (-this.rightGain > maxDelta) maxDelta = -this.rightGain;
        if (this.rightGain > maxDelta) maxDelta = this.rightGain;
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = 1 << 31;
        this.deltaB = -this.currentVolume / rampSamples;
        this.deltaA = -this.leftGain / rampSamples;
        this.deltaC = -this.rightGain / rampSamples;
    }

    /**
     * Follows the same steps as rampToZero.
     */
    public synchronized void settleToZero(int rampSamples)
    {
        if (rampSamples == 0)
        {
            setRawVolume(0);
            StartSongTask.unlinkNode(this);
            return;
        }
        if (this.leftGain == 0 && this.rightGain == 0)
        {
            this.bufferLength = 0;
            this.startFraction = 0;
            this.currentVolume = 0;
            StartSongTask.unlinkNode(this);
            return;
        }
        int maxDelta = -this.currentVolume;
        if (this.currentVolume > maxDelta) maxDelta = this.currentVolume;
        if (-this.leftGain > maxDelta) maxDelta = -this.leftGain;
        if (this.leftGain > maxDelta) maxDelta = this.leftGain;
        if (-this.rightGain > maxDelta) maxDelta = -this.rightGain;
        if (this.rightGain > maxDelta) maxDelta = this.rightGain;
        if (rampSamples > maxDelta) rampSamples = maxDelta;
        this.bufferLength = rampSamples;
        this.startFraction = 1 << 31;
        this.deltaB = -this.currentVolume / rampSamples;
        this.deltaA = -this.leftGain / rampSamples;
        this.deltaC = -this.rightGain / rampSamples;
    }

    //
    // Playback speed
    //

    public synchronized int getSpeed()
    {
        // Returns the magnitude of offset; its sign only gives the direction.
        return this.offset < 0 ? -this.offset : this.offset;
    }

    public synchronized int getAbsSpeed()
    {
        return this.offset < 0 ? -this.offset : this.offset;
    }

    public synchronized int getMagnitude()
    {
        return this.offset < 0 ? -this.offset : this.offset;
    }

    /**
     * Replaces the magnitude but keeps the current direction, with offset 0 counting as forward. A
     * negative argument reverses the direction.
     */
    public synchronized void setSpeed(int absSpeed)
    {
        if (this.offset < 0)
        {
            this.offset = -absSpeed;
        }
        else
        {
            this.offset = absSpeed;
        }
    }

    /**
     * Does the same as setSpeed.
     */
    public synchronized void setAbsSpeed(int absSpeed)
    {
        if (this.offset < 0)
        {
            this.offset = -absSpeed;
        }
        else
        {
            this.offset = absSpeed;
        }
    }

    /**
     * Does the same as setSpeed.
     */
    public synchronized void setMagnitude(int absSpeed)
    {
        if (this.offset < 0)
        {
            this.offset = -absSpeed;
        }
        else
        {
            this.offset = absSpeed;
        }
    }

    /**
     * Does the same as setSpeed.
     */
    public synchronized void setSpeedValue(int absSpeed)
    {
        if (this.offset < 0)
        {
            this.offset = -absSpeed;
        }
        else
        {
            this.offset = absSpeed;
        }
    }

    //
    // State queries
    //

    public boolean isOutOfRange()
    {
        // True outside the data in fixed point. With 1000 samples, the valid cursor range is 0 to
        // 255999.
        if (this.position < 0 || this.position >= ((SavedState) this.source).data.length << 8)
        {
            return true;
        }
        return false;
    }

    public boolean isPastEnd()
    {
        // Uses the same test as isOutOfRange.
        if (this.position < 0 || this.position >= ((SavedState) this.source).data.length << 8)
        {
            return true;
        }
        return false;
    }

    public boolean isBeyondEnd()
    {
        // Uses the same test as isOutOfRange.
        if (this.position < 0 || this.position >= ((SavedState) this.source).data.length << 8)
        {
            return true;
        }
        return false;
    }

    public boolean isOutside()
    {
        // Uses the same test as isOutOfRange.
        if (this.position < 0 || this.position >= ((SavedState) this.source).data.length << 8)
        {
            return true;
        }
        return false;
    }

    public static boolean isActive(WaveStream filter)
    {
        if (filter == null)
        {
            filter.hasLoopStart();
        }
        // True while a volume ramp still has samples left.
        if (filter.bufferLength == 0)
        {
            return false;
        }
        return true;
    }

    public boolean hasLoopStart()
    {
        if (this.loopStart == 0)
        {
            return false;
        }
        return true;
    }

    public boolean isMoving()
    {
        // Uses the same ramp test as isActive, on this instance.
        if (this.bufferLength == 0)
        {
            return false;
        }
        return true;
    }

    //
    // SoundFilter mixing methods
    //

    @Override
    public synchronized void writeInts(int[] outputArray, int startPos, int length)
    {
        // When silent and idle (no target volume and no ramp), nothing is mixed and only
        // writeSample(length) is called.
        if (this.startFraction == 0 && this.bufferLength == 0)
        {
            writeSample(length);
            return;
        }
        // The cursor is compared with the bounds in fixed point, so sample indices are shifted
        // left by 8. Sample 100 is 25600, and a 1000-sample source ends at 256000.
        int[] srcData = ((SavedState) this.source).data;
        int fixLoopStart = this.loopStart << 8;
        int fixLoopEnd = this.loopEnd << 8;
        int fixSourceEnd = srcData.length << 8;
        int loopRange = fixLoopEnd - fixLoopStart;
        // A loop with no length cannot be wrapped, because the division and modulo by loopRange
        // below would divide by zero. The loop count is cleared instead, so playback runs straight
        // to the data bound.
        if (loopRange <= 0)
        {
            this.fadeIn = 0;
        }
        // This is the exclusive end index in outputArray. The result of each mix call becomes the
        // new startPos, so later passes continue where the previous one stopped.
        int remaining = startPos + length;
        // The cursor is before the data. Playback resumes from sample 0 only if it is moving
        // forward. Moving backward or standing still counts as finished, so clearDirty and
        // StartSongTask.unlinkNode are called.
        if (this.position < 0)
        {
            if (this.offset <= 0)
            {
                clearDirty();
                StartSongTask.unlinkNode(this);
                return;
            }
            this.position = 0;
        }
        // The cursor is past the data. Playback resumes from the last fixed-point position only
        // when moving backward. A zero or forward step counts as finished.
        if (this.position >= fixSourceEnd)
        {
            if (this.offset >= 0)
            {
                clearDirty();
                StartSongTask.unlinkNode(this);
                return;
            }
            this.position = fixSourceEnd - 1;
        }
        int fi = this.fadeIn;
        int resultPos;
        // A negative loop count loops without limit. Each pass returns as soon as the output range
        // is filled without crossing a loop bound.
        if (fi < 0)
        {
            if (this.looping)
            {
                if (this.offset < 0)
                {
                    // In ping-pong mode, a voice already moving backward first runs down to the
                    // loop start and bounces. That way the endless cycle below always begins with
                    // a forward pass.
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                }
                while (true)
                {
                    // The last argument is the sample the cursor moves onto after this bound. It
                    // is loopEnd - 1 when bouncing, loopStart when wrapping, and 0 in the final
                    // pass past the data.
                    startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                    resultPos = this.position;
                    if (resultPos < fixLoopEnd)
                    {
                        return;
                    }
                    // Reflect the overshoot back inside the loop. The new cursor is 2 * fixLoopEnd
                    // - 1 - resultPos. With loopEnd 100 (25600) and resultPos 25610, the cursor
                    // becomes 25589, so the 10 units past the end are replayed backward from just
                    // below the bound. Then the direction flips.
                    this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                    this.offset = -this.offset;
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    // This is the same mirror at the start bound: 2 * fixLoopStart - 1 -
                    // resultPos. With loopStart 10 (2560) and resultPos 2550, the cursor becomes
                    // 2569, and the direction flips back to forward.
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                }
            }
            else if (this.offset < 0)
            {
                while (true)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[(this.loopEnd - 1)]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    // Wrap a backward overshoot to the loop end. With a loop of 10..110 and
                    // resultPos 2500 (60 below the start), the cursor becomes 28159 - 59 = 28100.
                    // Measuring from fixLoopEnd - 1 keeps the result inside [fixLoopStart,
                    // fixLoopEnd).
                    this.position = fixLoopEnd - 1 - (fixLoopEnd - 1 - resultPos) % loopRange;
                }
            }
            while (true)
            {
                startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopStart]);
                resultPos = this.position;
                if (resultPos < fixLoopEnd)
                {
                    return;
                }
                // Wrap the overshoot to the loop start, keeping the fractional part. With a loop
                // of 10..110 (2560..28160, loopRange 25600) and resultPos 28200, the cursor
                // becomes 2560 + 40 = 2600. The modulo also covers passes that overshoot by more
                // than one loop length.
                this.position = fixLoopStart + (resultPos - fixLoopStart) % loopRange;
            }
        }
        // With a positive loop count, each bounce or wrap consumes counts. Once the count reaches
        // 0, control falls through to the final pass.
        if (fi > 0)
        {
            if (this.looping)
            {
                if (this.offset < 0)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                    // Every bounce uses one count. With a count of 1, the voice bounces once at
                    // the start and then leaves the loop moving forward.
                    if (--this.fadeIn == 0)
                    {
                        // decrement done
                    }
                    else
                    {
                        do
                        {
                            startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                            resultPos = this.position;
                            if (resultPos < fixLoopEnd)
                            {
                                return;
                            }
                            this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                            this.offset = -this.offset;
                            if (--this.fadeIn == 0)
                            {
                                break;
                            }
                            startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                            resultPos = this.position;
                            if (resultPos >= fixLoopStart)
                            {
                                return;
                            }
                            this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                            this.offset = -this.offset;
                        } while (--this.fadeIn != 0);
                    }
                }
                else
                {
                    // This is counted ping-pong: bounce at the end and the start in turn,
                    // decrementing fadeIn after each bounce. Starting forward, an odd count leaves
                    // the loop moving backward and an even count leaves it moving forward.
                    do
                    {
                        startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                        resultPos = this.position;
                        if (resultPos < fixLoopEnd)
                        {
                            return;
                        }
                        this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                        this.offset = -this.offset;
                        if (--this.fadeIn == 0)
                        {
                            break;
                        }
                        startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                        resultPos = this.position;
                        if (resultPos >= fixLoopStart)
                        {
                            return;
                        }
                        this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                        this.offset = -this.offset;
                    } while (--this.fadeIn != 0);
                }
            }
            else if (this.offset < 0)
            {
                while (true)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[(this.loopEnd - 1)]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    // This is the backward counterpart: loop lengths the cursor fell below the
                    // start, counted from fixLoopEnd - 1. With a loop of 10..110 and resultPos
                    // 2500, iters is 1 and the cursor moves up to 28100.
                    int iters = (fixLoopEnd - 1 - resultPos) / loopRange;
                    if (iters >= this.fadeIn)
                    {
                        // Only the remaining count is added back, so the cursor can stay below the
                        // loop start and continue backward in the final pass.
                        this.position = resultPos + loopRange * this.fadeIn;
                        this.fadeIn = 0;
                        break;
                    }
                    this.position = resultPos + loopRange * iters;
                    this.fadeIn -= iters;
                }
            }
            else
            {
                while (true)
                {
                    startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos < fixLoopEnd)
                    {
                        return;
                    }
                    // This is the number of whole loop lengths the cursor overshot. It is at least
                    // 1 because resultPos >= fixLoopEnd. With a loop of 10..110 and resultPos
                    // 28200, iters is 1, and stepping back by that much lands at 2600, inside the
                    // loop.
                    int iters = (resultPos - fixLoopStart) / loopRange;
                    // When the overshoot uses up the remaining count, the cursor moves back by
                    // only fadeIn lengths and may stay beyond the loop end. The break then falls
                    // through to the final pass, which plays on toward the end of the data.
                    if (iters >= this.fadeIn)
                    {
                        this.position = resultPos - loopRange * this.fadeIn;
                        this.fadeIn = 0;
                        break;
                    }
                    this.position = resultPos - loopRange * iters;
                    this.fadeIn -= iters;
                }
            }
        }
        // This is the final pass with no loop left: play to the data bound in the current
        // direction. A cursor that leaves the data is pinned to -1 or fixSourceEnd. The entry
        // checks above treat those values as finished on every later call.
        if (this.offset < 0)
        {
            mixBackward(outputArray, startPos, 0, remaining, 0);
            if (this.position < 0)
            {
                this.position = -1;
                clearDirty();
                StartSongTask.unlinkNode(this);
            }
        }
        else
        {
            mixForward(outputArray, startPos, fixSourceEnd, remaining, 0);
            if (this.position >= fixSourceEnd)
            {
                this.position = fixSourceEnd;
                clearDirty();
                StartSongTask.unlinkNode(this);
            }
        }
    }

    /**
     * This follows the same steps as writeInts: idle check, entry bound checks, looped passes by
     * loop count and mode, then the final pass to the data bound.
     */
    @Override
    public synchronized void writeSegment(int[] outputArray, int startPos, int length)
    {
        if (this.startFraction == 0 && this.bufferLength == 0)
        {
            writeSample(length);
            return;
        }
        int[] srcData = ((SavedState) this.source).data;
        int fixLoopStart = this.loopStart << 8;
        int fixLoopEnd = this.loopEnd << 8;
        int fixSourceEnd = srcData.length << 8;
        int loopRange = fixLoopEnd - fixLoopStart;
        if (loopRange <= 0)
        {
            this.fadeIn = 0;
        }
        int remaining = startPos + length;
        if (this.position < 0)
        {
            if (this.offset <= 0)
            {
                clearDirty();
                StartSongTask.unlinkNode(this);
                return;
            }
            this.position = 0;
        }
        if (this.position >= fixSourceEnd)
        {
            if (this.offset >= 0)
            {
                clearDirty();
                StartSongTask.unlinkNode(this);
                return;
            }
            this.position = fixSourceEnd - 1;
        }
        int fi = this.fadeIn;
        int resultPos;
        if (fi < 0)
        {
            if (this.looping)
            {
                if (this.offset < 0)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                }
                while (true)
                {
                    startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                    resultPos = this.position;
                    if (resultPos < fixLoopEnd)
                    {
                        return;
                    }
                    this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                    this.offset = -this.offset;
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                }
            }
            else if (this.offset < 0)
            {
                while (true)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[(this.loopEnd - 1)]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopEnd - 1 - (fixLoopEnd - 1 - resultPos) % loopRange;
                }
            }
            while (true)
            {
                startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopStart]);
                resultPos = this.position;
                if (resultPos < fixLoopEnd)
                {
                    return;
                }
                this.position = fixLoopStart + (resultPos - fixLoopStart) % loopRange;
            }
        }
        if (fi > 0)
        {
            if (this.looping)
            {
                if (this.offset < 0)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                    if (--this.fadeIn == 0)
                    {
                        // decrement done
                    }
                    else
                    {
                        do
                        {
                            startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                            resultPos = this.position;
                            if (resultPos < fixLoopEnd)
                            {
                                return;
                            }
                            this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                            this.offset = -this.offset;
                            if (--this.fadeIn == 0)
                            {
                                break;
                            }
                            startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                            resultPos = this.position;
                            if (resultPos >= fixLoopStart)
                            {
                                return;
                            }
                            this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                            this.offset = -this.offset;
                        } while (--this.fadeIn != 0);
                    }
                }
                else
                {
                    do
                    {
                        startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                        resultPos = this.position;
                        if (resultPos < fixLoopEnd)
                        {
                            return;
                        }
                        this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                        this.offset = -this.offset;
                        if (--this.fadeIn == 0)
                        {
                            break;
                        }
                        startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                        resultPos = this.position;
                        if (resultPos >= fixLoopStart)
                        {
                            return;
                        }
                        this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                        this.offset = -this.offset;
                    } while (--this.fadeIn != 0);
                }
            }
            else if (this.offset < 0)
            {
                while (true)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[(this.loopEnd - 1)]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    int iters = (fixLoopEnd - 1 - resultPos) / loopRange;
                    if (iters >= this.fadeIn)
                    {
                        this.position = resultPos + loopRange * this.fadeIn;
                        this.fadeIn = 0;
                        break;
                    }
                    this.position = resultPos + loopRange * iters;
                    this.fadeIn -= iters;
                }
            }
            else
            {
                while (true)
                {
                    startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos < fixLoopEnd)
                    {
                        return;
                    }
                    int iters = (resultPos - fixLoopStart) / loopRange;
                    if (iters >= this.fadeIn)
                    {
                        this.position = resultPos - loopRange * this.fadeIn;
                        this.fadeIn = 0;
                        break;
                    }
                    this.position = resultPos - loopRange * iters;
                    this.fadeIn -= iters;
                }
            }
        }
        if (this.offset < 0)
        {
            mixBackward(outputArray, startPos, 0, remaining, 0);
            if (this.position < 0)
            {
                this.position = -1;
                clearDirty();
                StartSongTask.unlinkNode(this);
            }
        }
        else
        {
            mixForward(outputArray, startPos, fixSourceEnd, remaining, 0);
            if (this.position >= fixSourceEnd)
            {
                this.position = fixSourceEnd;
                clearDirty();
                StartSongTask.unlinkNode(this);
            }
        }
    }

    /**
     * This follows the same steps as writeInts and writeSegment.
     */
    @Override
    public synchronized void writeTail(int[] outputArray, int startPos, int length)
    {
        if (this.startFraction == 0 && this.bufferLength == 0)
        {
            writeSample(length);
            return;
        }
        int[] srcData = ((SavedState) this.source).data;
        int fixLoopStart = this.loopStart << 8;
        int fixLoopEnd = this.loopEnd << 8;
        int fixSourceEnd = srcData.length << 8;
        int loopRange = fixLoopEnd - fixLoopStart;
        if (loopRange <= 0)
        {
            this.fadeIn = 0;
        }
        int remaining = startPos + length;
        if (this.position < 0)
        {
            if (this.offset <= 0)
            {
                clearDirty();
                StartSongTask.unlinkNode(this);
                return;
            }
            this.position = 0;
        }
        if (this.position >= fixSourceEnd)
        {
            if (this.offset >= 0)
            {
                clearDirty();
                StartSongTask.unlinkNode(this);
                return;
            }
            this.position = fixSourceEnd - 1;
        }
        int fi = this.fadeIn;
        int resultPos;
        if (fi < 0)
        {
            if (this.looping)
            {
                if (this.offset < 0)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                }
                while (true)
                {
                    startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                    resultPos = this.position;
                    if (resultPos < fixLoopEnd)
                    {
                        return;
                    }
                    this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                    this.offset = -this.offset;
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                }
            }
            else if (this.offset < 0)
            {
                while (true)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[(this.loopEnd - 1)]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopEnd - 1 - (fixLoopEnd - 1 - resultPos) % loopRange;
                }
            }
            while (true)
            {
                startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopStart]);
                resultPos = this.position;
                if (resultPos < fixLoopEnd)
                {
                    return;
                }
                this.position = fixLoopStart + (resultPos - fixLoopStart) % loopRange;
            }
        }
        if (fi > 0)
        {
            if (this.looping)
            {
                if (this.offset < 0)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                    this.offset = -this.offset;
                    if (--this.fadeIn == 0)
                    {
                        // decrement done
                    }
                    else
                    {
                        do
                        {
                            startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                            resultPos = this.position;
                            if (resultPos < fixLoopEnd)
                            {
                                return;
                            }
                            this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                            this.offset = -this.offset;
                            if (--this.fadeIn == 0)
                            {
                                break;
                            }
                            startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                            resultPos = this.position;
                            if (resultPos >= fixLoopStart)
                            {
                                return;
                            }
                            this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                            this.offset = -this.offset;
                        } while (--this.fadeIn != 0);
                    }
                }
                else
                {
                    do
                    {
                        startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopEnd - 1]);
                        resultPos = this.position;
                        if (resultPos < fixLoopEnd)
                        {
                            return;
                        }
                        this.position = fixLoopEnd - 1 - resultPos + fixLoopEnd;
                        this.offset = -this.offset;
                        if (--this.fadeIn == 0)
                        {
                            break;
                        }
                        startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[this.loopStart]);
                        resultPos = this.position;
                        if (resultPos >= fixLoopStart)
                        {
                            return;
                        }
                        this.position = fixLoopStart - 1 - resultPos + fixLoopStart;
                        this.offset = -this.offset;
                    } while (--this.fadeIn != 0);
                }
            }
            else if (this.offset < 0)
            {
                while (true)
                {
                    startPos = mixBackward(outputArray, startPos, fixLoopStart, remaining, srcData[(this.loopEnd - 1)]);
                    resultPos = this.position;
                    if (resultPos >= fixLoopStart)
                    {
                        return;
                    }
                    int iters = (fixLoopEnd - 1 - resultPos) / loopRange;
                    if (iters >= this.fadeIn)
                    {
                        this.position = resultPos + loopRange * this.fadeIn;
                        this.fadeIn = 0;
                        break;
                    }
                    this.position = resultPos + loopRange * iters;
                    this.fadeIn -= iters;
                }
            }
            else
            {
                while (true)
                {
                    startPos = mixForward(outputArray, startPos, fixLoopEnd, remaining, srcData[this.loopStart]);
                    resultPos = this.position;
                    if (resultPos < fixLoopEnd)
                    {
                        return;
                    }
                    int iters = (resultPos - fixLoopStart) / loopRange;
                    if (iters >= this.fadeIn)
                    {
                        this.position = resultPos - loopRange * this.fadeIn;
                        this.fadeIn = 0;
                        break;
                    }
                    this.position = resultPos - loopRange * iters;
                    this.fadeIn -= iters;
                }
            }
        }
        if (this.offset < 0)
        {
            mixBackward(outputArray, startPos, 0, remaining, 0);
            if (this.position < 0)
            {
                this.position = -1;
                clearDirty();
                StartSongTask.unlinkNode(this);
            }
        }
        else
        {
            mixForward(outputArray, startPos, fixSourceEnd, remaining, 0);
            if (this.position >= fixSourceEnd)
            {
                this.position = fixSourceEnd;
                clearDirty();
                StartSongTask.unlinkNode(this);
            }
        }
    }

}
