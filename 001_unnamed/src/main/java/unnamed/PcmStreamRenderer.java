/*
 * Mixes the audio streams of queued ActionState nodes into int sample arrays, or skips through
 * them, with a MidiSynthesizer engine deciding through callbacks when each node needs an update.
 * Each write method first passes the whole span to sampleBuffer and then mixes every node in
 * chunks bounded by the node's timerA counter, calling the engine at each boundary. When a node's
 * channel has controller bit 4 set, mixNode and the skip helpers keep a 20-bit phase per node and
 * restart the node's stream each time the phase wraps. On mixing paths the outgoing stream fades
 * out and is handed to sampleBuffer. The stream getters walk the same queue, and the file also
 * holds unrelated static helpers: a paired quicksort, a component-model script opcode handler,
 * player position collection and a chat-refresh routine.
 */
package unnamed;

import java.util.Iterator;

/**
 * The renderer overrides both the stream-enumeration getters and the write and skip entry points
 * of SoundFilter, so the queued streams are reached either by walking the queue or by letting this
 * object mix them.
 */
public class PcmStreamRenderer extends SoundFilter {

    /**
     * Per-voice ActionState nodes; every getter and write method walks them with first() followed
     * by next() calls.
     */
    LinkedQueue streamQueue = new LinkedQueue();
    /**
     * Source of the per-channel tables (controllerFlags, channelGainLinear, channelVolume) read by
     * the mixing helpers, and of releaseVoiceIfDoneAlt and renderVoice, which decide when a node
     * stops being mixed in a call.
     */
    MidiSynthesizer engine;
    /**
     * Receives each write span before any node does, and collects replaced streams that are still
     * active after their fade-out starts, so later writes keep mixing them until they finish.
     */
    BufferedSink sampleBuffer;

    static CacheGroup instance;

    /**
     * The sink is created and owned by the renderer, while the engine is kept as passed in; the
     * queue is already initialised at its declaration.
     */
    PcmStreamRenderer(MidiSynthesizer engine) {
        this.sampleBuffer = new BufferedSink();
        this.engine = engine;
    }

    @Override
    protected SoundFilter getThirdFilter() {
        try {
            ActionState node = (ActionState) this.streamQueue.first();
            if (node == null) {
                return null;
            } else {
                return node.effectA != null ? node.effectA : this.getFirstFilter();
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.ac()");
        }
    }

    @Override
    protected SoundFilter getFifthFilter() {
        ActionState node = (ActionState) this.streamQueue.first();
        if (node == null) {
            return null;
        } else {
            return node.effectA != null ? node.effectA : this.getFirstFilter();
        }
    }

    @Override
    protected SoundFilter getFirstFilter() {
        try {
            ActionState node;
            do {
                node = (ActionState) this.streamQueue.next();
                if (node == null) {
                    return null;
                }
            } while (node.effectA == null);

            return node.effectA;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.aa()");
        }
    }

    @Override
    protected SoundFilter getSecondFilter() {
        ActionState node;
        do {
            node = (ActionState) this.streamQueue.next();
            if (node == null) {
                return null;
            }
        } while (node.effectA == null);

        return node.effectA;
    }

    @Override
    protected SoundFilter getFourthFilter() {
        ActionState node;
        do {
            node = (ActionState) this.streamQueue.next();
            if (node == null) {
                return null;
            }
        } while (node.effectA == null);

        return node.effectA;
    }

    @Override
    protected SoundFilter getSixthFilter() {
        ActionState node;
        do {
            node = (ActionState) this.streamQueue.next();
            if (node == null) {
                return null;
            }
        } while (node.effectA == null);

        return node.effectA;
    }

    @Override
    protected void writeInts(int[] samples, int offset, int length) {
        // The sink is mixed first so streams handed to it by earlier retriggers keep sounding
        // underneath the nodes.
        this.sampleBuffer.writeBuffer(samples, offset, length);

        for (ActionState node = (ActionState) this.streamQueue.first(); node != null; node = (ActionState) this.streamQueue.next()) {
            // A true result means the engine has released the node and it gets no samples in this
            // call; the byte argument differs from one write method to the next.
            if (!this.engine.releaseVoiceIfDoneAlt(node, (byte) 101)) {
                int cursor = offset;
                int remaining = length;

                while (true) {
                    // timerA, read through its multiplier, is the number of samples the node may
                    // still be mixed before the engine must update it. If the rest of the span
                    // fits, it is mixed and timerA shrinks by the same count. For example, timerA
                    // 300 and length 256 mixes 256 and leaves 44.
                    if (remaining <= node.timerA * -1638674219) {
                        mixNode(this, node, samples, cursor, remaining, cursor + remaining, 1355104735);
                        node.timerA -= 92989565 * remaining;
                        break;
                    }

                    // Otherwise only up to the boundary is mixed, but rampEnd stays the end of the
                    // whole span so any fade started inside mixNode covers it. With timerA 44 and
                    // length 256, 44 samples are mixed, the cursor moves by 44 and 212 remain.
                    mixNode(this, node, samples, cursor, node.timerA * -1638674219, remaining + cursor, 1355104735);
                    cursor += node.timerA * -1638674219;
                    remaining -= node.timerA * -1638674219;

                    // renderVoice gets the rest of the span at the boundary; true ends this node
                    // for the call, false loops again using whatever timerA the engine left.
                    if (this.engine.renderVoice(node, samples, cursor, remaining, 1766732307)) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void writeSegment(int[] samples, int offset, int length) {
        this.sampleBuffer.writeBuffer(samples, offset, length);

        for (ActionState node = (ActionState) this.streamQueue.first(); node != null; node = (ActionState) this.streamQueue.next()) {
            if (!this.engine.releaseVoiceIfDoneAlt(node, (byte) 22)) {
                int cursor = offset;
                int remaining = length;

                while (true) {
                    if (remaining <= node.timerA * -1638674219) {
                        mixNode(this, node, samples, cursor, remaining, cursor + remaining, 1355104735);
                        node.timerA -= 92989565 * remaining;
                        break;
                    }

                    mixNode(this, node, samples, cursor, node.timerA * -1638674219, remaining + cursor, 1355104735);
                    cursor += node.timerA * -1638674219;
                    remaining -= node.timerA * -1638674219;

                    if (this.engine.renderVoice(node, samples, cursor, remaining, 899786310)) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void writeTail(int[] samples, int offset, int length) {
        this.sampleBuffer.writeBuffer(samples, offset, length);

        for (ActionState node = (ActionState) this.streamQueue.first(); node != null; node = (ActionState) this.streamQueue.next()) {
            if (!this.engine.releaseVoiceIfDoneAlt(node, (byte) 105)) {
                int cursor = offset;
                int remaining = length;

                while (true) {
                    if (remaining <= node.timerA * -1638674219) {
                        mixNode(this, node, samples, cursor, remaining, cursor + remaining, 1355104735);
                        node.timerA -= 92989565 * remaining;
                        break;
                    }

                    mixNode(this, node, samples, cursor, node.timerA * -1638674219, remaining + cursor, 1355104735);
                    cursor += node.timerA * -1638674219;
                    remaining -= node.timerA * -1638674219;

                    if (this.engine.renderVoice(node, samples, cursor, remaining, -810640719)) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void writeBuffer(int[] samples, int offset, int length) {
        try {
            this.sampleBuffer.writeBuffer(samples, offset, length);

            for (ActionState node = (ActionState) this.streamQueue.first(); node != null; node = (ActionState) this.streamQueue.next()) {
                if (!this.engine.releaseVoiceIfDoneAlt(node, (byte) 85)) {
                    int cursor = offset;
                    int remaining = length;

                    while (true) {
                        if (remaining <= node.timerA * -1638674219) {
                            mixNode(this, node, samples, cursor, remaining, cursor + remaining, 1355104735);
                            node.timerA -= 92989565 * remaining;
                            break;
                        }

                        mixNode(this, node, samples, cursor, node.timerA * -1638674219, remaining + cursor, 1355104735);
                        cursor += node.timerA * -1638674219;
                        remaining -= node.timerA * -1638674219;

                        if (this.engine.renderVoice(node, samples, cursor, remaining, -1155467481)) {
                            break;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.ah()");
        }
    }

    @Override
    protected void writeSample(int value) {
        try {
            this.sampleBuffer.writeSample(value);

            for (ActionState node = (ActionState) this.streamQueue.first(); node != null; node = (ActionState) this.streamQueue.next()) {
                if (!this.engine.releaseVoiceIfDoneAlt(node, (byte) 6)) {
                    int remaining = value;

                    do {
                        if (remaining <= node.timerA * -1638674219) {
                            skipNodeChecked(node, remaining, 23067036);
                            // The node's budget shrinks by the samples skipped, as in the mixing
                            // paths.
                            node.timerA -= remaining * 92989565;
                            break;
                        }

                        skipNodeChecked(node, node.timerA * -1638674219, 23067036);
                        remaining -= node.timerA * -1638674219;
                    } while (!this.engine.renderVoice(node, null, 0, remaining, 1318605471));
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.au()");
        }
    }

    @Override
    protected void writeByte(int value) {
        this.sampleBuffer.writeSample(value);

        for (ActionState node = (ActionState) this.streamQueue.first(); node != null; node = (ActionState) this.streamQueue.next()) {
            if (!this.engine.releaseVoiceIfDoneAlt(node, (byte) 30)) {
                int remaining = value;

                do {
                    if (remaining <= node.timerA * -1638674219) {
                        skipNodeChecked(node, remaining, 23067036);
                        node.timerA -= remaining * 92989565;
                        break;
                    }

                    skipNodeChecked(node, node.timerA * -1638674219, 23067036);
                    remaining -= node.timerA * -1638674219;
                } while (!this.engine.renderVoice(node, null, 0, remaining, -2112301551));
            }
        }
    }

    public static void mixLoopedNode(PcmStreamRenderer renderer, ActionState node, int[] samples, int cursor, int remaining, int rampEnd) {
        // The retrigger path runs only when the channel's controllerFlags entry has bit 4 set and
        // offsetA, read through its multiplier, is negative; otherwise the whole span goes to the
        // current stream after the block.
        if ((renderer.engine.controllerFlags[node.indexB * 1968669737] & 4) != 0 && node.offsetA * -2063857771 < 0) {
            // Phase step per sample for this channel; a quotient of zero would make the division
            // below throw ArithmeticException.
            int frequencyRate = renderer.engine.channelGainLinear[node.indexB * 1968669737] / (SortComparator2.sortOrder * 2085681499);

            while (true) {
                // stepB, read through its multiplier, is a phase below 1048576, and micros is the
                // ceiling of (1048576 - phase) / rate, the samples until it wraps. For example,
                // rate 100000 and phase 0 gives (1048575 + 100000) / 100000 = 11.
                int micros = (1048575 + frequencyRate - node.stepB * -1474220555) / frequencyRate;
                if (micros > remaining) {
                    // The wrap lies beyond this span, so the phase simply advances by rate times
                    // remaining and the current stream plays out the span after the loop.
                    node.stepB += frequencyRate * remaining * -918923683;
                    break;
                }

                // The old stream plays right up to the wrap point before it is replaced.
                node.effectA.writeBuffer(samples, cursor, micros);
                cursor += micros;
                remaining -= micros;
                // The phase wraps by dropping 1048576: 11 samples at rate 100000 reach 1100000,
                // leaving 51424.
                node.stepB += (micros * frequencyRate - 1048576) * -918923683;

                // The crossfade length is sortOrder / 100, capped at 262144 / rate, a quarter of
                // the samples in one phase cycle. At rate 100000 the cap is 2 samples.
                int midi = SortComparator2.sortOrder * 2085681499 / 100;
                int milli = 262144 / frequencyRate;
                if (milli < midi) {
                    midi = milli;
                }

                // Start a fresh stream and ramp the previous one out.
                WaveStream voice = node.effectA;
                // With a channel volume of zero the new stream starts at the old volume with no
                // fade-in. Otherwise it starts silent, receives applyVoiceOffset, and ramps up to
                // the old volume over the crossfade length.
                if (renderer.engine.channelVolume[node.indexB * 1968669737] == 0) {
                    node.effectA = WaveStream.create(node.pathA, voice.getSpeed(), voice.getVolume(), voice.getPan());
                } else {
                    node.effectA = WaveStream.create(node.pathA, voice.getSpeed(), 0, voice.getPan());
                    renderer.engine.applyVoiceOffset(node, node.pathB.flags[node.offsetB * -1408115263] < 0, 1746515813);
                    node.effectA.setVolumeKeepPanC(midi, voice.getVolume());
                }

                // A negative flag for the node's offsetB entry switches the new stream to mode -1.
                if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                    node.effectA.setMode(-1);
                }

                // The old stream fades to zero over the same length and is mixed to rampEnd, the
                // end of the whole span rather than this chunk, so it overlaps the new one; if
                // still active it moves to the sink, which the next write mixes first.
                voice.rampToZero(midi);
                voice.writeBuffer(samples, cursor, rampEnd - cursor);
                if (WaveStream.isActive(voice)) {
                    renderer.sampleBuffer.addSink(voice);
                }
            }
        }

        // Reached after the loop's break and when the retrigger path is skipped, so the node's
        // current stream always covers what remains.
        node.effectA.writeBuffer(samples, cursor, remaining);
    }

    /**
     * The variant the write methods use: the same retrigger algorithm as mixLoopedNode. Callers
     * pass 1355104735, and any other token raises IllegalStateException once the retrigger path is
     * entered. The short final chunk is written inside the loop before returning, and runtime
     * failures are wrapped with a tag.
     */
    public static void mixNode(PcmStreamRenderer renderer, ActionState node, int[] samples, int cursor, int remaining, int rampEnd, int token) {

        if (renderer == null) {
            renderer.mixNodeSelf(node, samples, cursor, cursor, cursor, cursor);
        }

        try {
            if ((renderer.engine.controllerFlags[node.indexB * 1968669737] & 4) != 0 && node.offsetA * -2063857771 < 0) {
                if (token != 1355104735) {
                    throw new IllegalStateException();
                }

                int frequencyRate = renderer.engine.channelGainLinear[node.indexB * 1968669737] / (SortComparator2.sortOrder * 2085681499);

                while (true) {
                    int micros = (1048575 + frequencyRate - node.stepB * -1474220555) / frequencyRate;
                    if (micros > remaining) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        node.stepB += frequencyRate * remaining * -918923683;
                        node.effectA.writeBuffer(samples, cursor, remaining);
                        return;
                    }

                    node.effectA.writeBuffer(samples, cursor, micros);
                    cursor += micros;
                    remaining -= micros;
                    node.stepB += (micros * frequencyRate - 1048576) * -918923683;
                    int midi = SortComparator2.sortOrder * 2085681499 / 100;
                    int milli = 262144 / frequencyRate;
                    if (milli < midi) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        midi = milli;
                    }

                    WaveStream voice = node.effectA;
                    if (renderer.engine.channelVolume[node.indexB * 1968669737] == 0) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        node.effectA = WaveStream.create(node.pathA, voice.getSpeed(), voice.getVolume(), voice.getPan());
                    } else {
                        node.effectA = WaveStream.create(node.pathA, voice.getSpeed(), 0, voice.getPan());
                        // Computed apart from the call but with the same value mixLoopedNode
                        // passes inline.
                        boolean invert = false;
                        if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                            if (token != 1355104735) {
                                throw new IllegalStateException();
                            }

                            invert = true;
                        }

                        renderer.engine.applyVoiceOffset(node, invert, 1746515813);
                        node.effectA.setVolumeKeepPanC(midi, voice.getVolume());
                    }

                    if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        node.effectA.setMode(-1);
                    }

                    voice.rampToZero(midi);
                    // As in mixLoopedNode, the faded stream covers up to rampEnd and then moves to
                    // the sink if still active.
                    voice.writeBuffer(samples, cursor, rampEnd - cursor);
                    if (WaveStream.isActive(voice)) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        renderer.sampleBuffer.addSink(voice);
                    }
                }
            } else {
                node.effectA.writeBuffer(samples, cursor, remaining);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.ap()");
        }
    }

    /**
     * Follows the same chunk-and-retrigger shape as mixNode, but reads channelPitchRange,
     * channelPitchBend and channelBrightness with other node fields. It builds replacements with
     * createLooped or createFixed and mixes through writeInts and writeSegment.
     */
    void mixNodeSelf(ActionState node, int[] samples, int cursor, int remaining, int rampEnd, int token) {
        try {
            if ((this.engine.channelPitchRange[node.indexB * 1968669737] & 4) != 0 && node.stepA * -2063857771 < 0) {
                if (token != 1355104735) {
                    throw new IllegalStateException();
                }

                int frequencyRate = this.engine.channelPitchBend[node.stepB * 1968669737] / (SortComparator2.sortOrder * 2085681499);

                while (true) {
                    int micros = (1048575 + frequencyRate - node.indexB * -1474220555) / frequencyRate;
                    if (micros > remaining) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        node.offsetD = node.sizeA + frequencyRate * remaining * -918923683;
                        node.effectA.writeBuffer(samples, cursor, remaining);
                        return;
                    }

                    ((SoundFilter) node.effectA).writeInts(samples, cursor, micros);
                    cursor += micros;
                    remaining -= micros;
                    node.stepA = node.offsetC + (micros * frequencyRate - 1048576) * -918923683;

                    int midi = SortComparator2.sortOrder * 2085681499 / 100;
                    int milli = 262144 / frequencyRate;
                    if (milli < midi) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        midi = milli;
                    }

                    WaveStream voice = node.effectA;
                    if (this.engine.channelBrightness[node.indexA * 1968669737] == 0) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        node.effectA = WaveStream.createLooped(node.pathA, voice.getPanE(), voice.getPanD(), voice.getSpeed());
                    } else {

                        node.effectA = WaveStream.createFixed(node.pathA, voice.getPanE(), 0, voice.getMagnitude());
                        boolean invert = false;
                        if (node.pathB.flags[node.offsetD * -1408115263] < 0) {
                            if (token != 1355104735) {
                                throw new IllegalStateException();
                            }

                            invert = true;
                        }

                        this.engine.applyVoiceOffset(node, invert, 1746515813);
                        node.effectA.setVolumeKeepPan(midi, voice.getSpeed());
                    }

                    if (node.pathB.flags[node.lengthA * -1408115263] < 0) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        node.effectA.setPositionB(-1);
                    }

                    voice.setModeB(midi);
                    ((SoundFilter) voice).writeSegment(samples, cursor, rampEnd - cursor);
                    if (WaveStream.isActive(voice)) {
                        if (token != 1355104735) {
                            throw new IllegalStateException();
                        }

                        this.sampleBuffer.addSink(voice);
                    }
                }
            } else {
                node.effectA.writeBuffer(samples, cursor, remaining);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.ap()");
        }
    }

    /**
     * Advances a node by remaining samples without producing output, keeping the same phase as the
     * mixing helpers. At most one stream replacement is made per call, with no fades, since
     * nothing is audible.
     */
    public static void skipNode(PcmStreamRenderer renderer, ActionState node, int remaining) {
        if ((renderer.engine.controllerFlags[node.indexB * 1968669737] & 4) != 0 && node.offsetA * -2063857771 < 0) {
            int frequencyRate = renderer.engine.channelGainLinear[node.indexB * 1968669737] / (SortComparator2.sortOrder * 2085681499);
            int firstMicros = (frequencyRate + 1048575 - node.stepB * -1474220555) / frequencyRate;
            // The phase is advanced and masked with 0xfffff, i.e. reduced modulo 1048576. Rate
            // 100000, phase 0 and 30 samples give 3000000 - 2 * 1048576 = 902848.
            node.stepB = (0xfffff & node.stepB * -1474220555 + remaining * frequencyRate) * -918923683;
            // firstMicros not exceeding remaining means a wrap occurs inside the skipped span, so
            // the stream is replaced; in the example 11 <= 30.
            if (firstMicros <= remaining) {
                // Same volume choice as the mixing path: keep the old volume when the channel
                // volume is zero, otherwise start silent and apply the voice offset.
                if (renderer.engine.channelVolume[node.indexB * 1968669737] == 0) {
                    node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), node.effectA.getVolume(), node.effectA.getPan());
                } else {
                    node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), 0, node.effectA.getPan());
                    renderer.engine.applyVoiceOffset(node, node.pathB.flags[node.offsetB * -1408115263] < 0, 1746515813);
                }

                if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                    node.effectA.setMode(-1);
                }

                // The new stream only needs the samples past the last wrap, the new phase divided
                // by rate: 902848 / 100000 = 9.
                remaining = node.stepB * -1474220555 / frequencyRate;
            }
        }

        // Either the original count or the post-wrap count is skipped on the node's current
        // stream.
        node.effectA.writeSample(remaining);
    }

    /**
     * Performs exactly the same steps as skipNode.
     */
    public static void skipNodeAlt(PcmStreamRenderer renderer, ActionState node, int remaining) {
        if ((renderer.engine.controllerFlags[node.indexB * 1968669737] & 4) != 0 && node.offsetA * -2063857771 < 0) {
            int frequencyRate = renderer.engine.channelGainLinear[node.indexB * 1968669737] / (SortComparator2.sortOrder * 2085681499);
            int firstMicros = (frequencyRate + 1048575 - node.stepB * -1474220555) / frequencyRate;
            node.stepB = (0xfffff & node.stepB * -1474220555 + remaining * frequencyRate) * -918923683;
            if (firstMicros <= remaining) {
                if (renderer.engine.channelVolume[node.indexB * 1968669737] == 0) {
                    node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), node.effectA.getVolume(), node.effectA.getPan());
                } else {
                    node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), 0, node.effectA.getPan());
                    renderer.engine.applyVoiceOffset(node, node.pathB.flags[node.offsetB * -1408115263] < 0, 1746515813);
                }

                if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                    node.effectA.setMode(-1);
                }

                remaining = node.stepB * -1474220555 / frequencyRate;
            }
        }

        node.effectA.writeSample(remaining);
    }

    /**
     * Same steps as skipNode, but the gain table, phase and flags are indexed through different
     * multipliers and the phase is masked with a different constant.
     */
    void skipNodeSamples(ActionState node, int remaining) {
        if ((this.engine.controllerFlags[node.indexB * 1968669737] & 4) != 0 && node.offsetA * -2063857771 < 0) {
            int frequencyRate = this.engine.channelGainLinear[node.indexB * 212040867] / (SortComparator2.sortOrder * 2085681499);
            int firstMicros = (1048575 + frequencyRate - node.stepB * 593494963) / frequencyRate;
            node.stepB = (node.stepB * -1474220555 + remaining * frequencyRate & 0xb1514abd) * -918923683;
            if (firstMicros <= remaining) {
                if (this.engine.channelVolume[node.indexB * 1968669737] == 0) {
                    node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), node.effectA.getVolume(), node.effectA.getPan());
                } else {
                    node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), 0, node.effectA.getPan());
                    this.engine.applyVoiceOffset(node, node.pathB.flags[node.offsetB * 1780938930] < 0, 1746515813);
                }

                if (node.pathB.flags[node.offsetB * 1693986898] < 0) {
                    node.effectA.setMode(-1);
                }

                remaining = node.stepB * -1474220555 / frequencyRate;
            }
        }

        node.effectA.writeSample(remaining);
    }

    /**
     * The skip used by writeSample and writeByte, matching skipNode step for step. Callers pass
     * 23067036; a different token raises IllegalStateException on most checks, but at the two
     * offsetB flag checks it returns without skipping the stream.
     */
    void skipNodeChecked(ActionState node, int remaining, int token) {
        try {
            if ((this.engine.controllerFlags[node.indexB * 1968669737] & 4) != 0) {
                if (token != 23067036) {
                    throw new IllegalStateException();
                }

                if (node.offsetA * -2063857771 < 0) {
                    if (token != 23067036) {
                        throw new IllegalStateException();
                    }

                    int frequencyRate = this.engine.channelGainLinear[node.indexB * 1968669737] / (SortComparator2.sortOrder * 2085681499);
                    int firstMicros = (frequencyRate + 1048575 - node.stepB * -1474220555) / frequencyRate;
                    node.stepB = (0xfffff & node.stepB * -1474220555 + remaining * frequencyRate) * -918923683;
                    if (firstMicros <= remaining) {
                        if (token != 23067036) {
                            throw new IllegalStateException();
                        }

                        if (this.engine.channelVolume[node.indexB * 1968669737] == 0) {
                            if (token != 23067036) {
                                throw new IllegalStateException();
                            }

                            node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), node.effectA.getVolume(), node.effectA.getPan());
                        } else {
                            node.effectA = WaveStream.create(node.pathA, node.effectA.getSpeed(), 0, node.effectA.getPan());
                            boolean invert = false;
                            if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                                if (token != 23067036) {
                                    return;
                                }

                                invert = true;
                            }

                            this.engine.applyVoiceOffset(node, invert, 1746515813);
                        }

                        if (node.pathB.flags[node.offsetB * -1408115263] < 0) {
                            if (token != 23067036) {
                                return;
                            }

                            node.effectA.setMode(-1);
                        }

                        remaining = node.stepB * -1474220555 / frequencyRate;
                    }
                }
            }

            // Skips either the full count or only the samples after the wrap, as in skipNode.
            node.effectA.writeSample(remaining);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.aj()");
        }
    }

    /**
     * Sorts keys ascending over the inclusive range lowIndex to highIndex, moving each values
     * entry with its key, so both arrays must cover that range. Ranges of one element or empty
     * ranges return at once; a token of -1921474818 raises IllegalStateException.
     */
    public static void quickSortPairs(int[] keys, int[] values, int lowIndex, int highIndex, int token) {
        if (lowIndex < highIndex) {
            try {
                if (token == -1921474818) {
                    throw new IllegalStateException();
                }

                // The middle element is the pivot and is parked at highIndex during partitioning.
                int mid = (lowIndex + highIndex) / 2;
                int pivotKey = keys[mid];
                keys[mid] = keys[highIndex];
                keys[highIndex] = pivotKey;

                int pivotValue = values[mid];
                values[mid] = values[highIndex];
                values[highIndex] = pivotValue;

                // The bias would make the comparison pivotKey + 1, which overflows for
                // Integer.MAX_VALUE, so it is zero there.
                int pivotBias = pivotKey == Integer.MAX_VALUE ? 0 : 1;

                int storeIndex = lowIndex;
                int index = lowIndex;

                while (index < highIndex) {
                    if (token == -1921474818) {
                        throw new IllegalStateException();
                    }

                    int key = keys[index];
                    // At odd indexes keys equal to the pivot count as smaller, at even indexes
                    // they do not, so runs of equal keys split across both sides. For keys
                    // [3,1,2], pivot 1 gives [3,2,1]: 3 < 1 fails, 2 < 2 fails, storeIndex stays 0
                    // and the pivot swap yields [1,2,3].
                    if (key < (index & pivotBias) + pivotKey) {
                        if (token == -1921474818) {
                            throw new IllegalStateException();
                        }

                        keys[index] = keys[storeIndex];
                        keys[storeIndex] = key;

                        int tmp = values[index];
                        values[index] = values[storeIndex];
                        values[storeIndex] = tmp;

                        storeIndex++;
                    }

                    index++;
                }

                // The pivot moves into storeIndex, its final position, and the value parked with
                // it follows.
                keys[highIndex] = keys[storeIndex];
                keys[storeIndex] = pivotKey;
                values[highIndex] = values[storeIndex];
                values[storeIndex] = pivotValue;

                // Both halves exclude the pivot; the recursive tokens differ from the rejected
                // one.
                quickSortPairs(keys, values, lowIndex, storeIndex - 1, -2076474985);
                quickSortPairs(keys, values, storeIndex + 1, highIndex, -1674836882);
            } catch (RuntimeException e) {
                throw ErrorWrapper.wrap(e, "nm.aa()");
            }
        }
    }

    /**
     * Runs one component script opcode. It returns 1 when the opcode is handled here and 2 when it
     * is not one of these opcodes. Any result other than -1 from LanvitixLocWidgetModels.handle is
     * returned instead of both.
     */
    static int executeScriptOp(int opcode, ScriptDefinition script, boolean isLocal, short token) {
        // Another handler gets the opcode first, and any result other than -1 is returned without
        // touching the stack.
        int override = LanvitixLocWidgetModels.handle(opcode, isLocal);
        if (override != -1) {
            return override;
        }

        try {
            ComponentDef component;
            // Opcodes from 2000 up act on a component whose id is popped from the stack.
            if (opcode >= 2000) {
                opcode -= 1000;
                // The component id is popped before dispatch, and subtracting 1000 maps such an
                // opcode onto the same handler, e.g. 2201 onto 1201. An unhandled opcode still
                // consumes the id before returning 2.
                component = UserSettings.fontSprite.getModel(ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147], (byte) -58);
            } else if (isLocal) {
                if (token != 255) {
                    throw new IllegalStateException();
                }

                // Below 2000 the target depends on isLocal: the LinePath component, or
                // HuffmanCoder.sharedCache otherwise.
                component = LinePath.component;
            } else {
                component = HuffmanCoder.sharedCache;
            }

            // The component is refreshed before dispatch, including for opcodes that end up
            // returning 2.
            ModelRefresher.refreshComponent(component, 690905080);

            // Becomes 1 later when the item definition is stackable.
            int flags = 0;
            // Opcodes 1200, 1205 and 1212 leave this chain and reach the item-model code below it.
            if (opcode != 1200 && opcode != 1205) {
                if (token != 255) {
                    throw new IllegalStateException();
                }

                if (1212 != opcode) {
                    if (opcode == 1201) {
                        if (token != 255) {
                            throw new IllegalStateException();
                        }

                        // The model id comes straight from the popped value.
                        component.modelType = -1274216374;
                        component.modelId = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] * 1554705435;
                        return 1;
                    }

                    if (opcode == 1202) {
                        if (token != 255) {
                            throw new IllegalStateException();
                        }

                        component.modelType = 236159087;
                        // The model id is derived from the local player's appearance instead of
                        // the stack.
                        component.modelId = AnimationSequence.localPlayer.playerAppearance.computeCacheKey((short) 30525) * 1554705435;
                        return 1;
                    }

                    if (opcode == 1207) {
                        boolean enabled;
                        // Only a popped 1 enables the state; any other value disables it.
                        if (ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147] == 1) {
                            if (token != 255) {
                                throw new IllegalStateException();
                            }

                            enabled = true;
                        } else {
                            enabled = false;
                        }

                        component.applyState(AnimationSequence.localPlayer.playerAppearance, enabled, (byte) 0);
                        return 1;
                    }

                    if (1208 == opcode) {
                        int argA = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                        // Opcodes 1208, 1209 and 1210 need an appearance: when it is null they
                        // throw a RuntimeException with an empty message, wrapped below, after
                        // their arguments are already popped.
                        if (component.appearance == null) {
                            if (token != 255) {
                                throw new IllegalStateException();
                            }

                            throw new RuntimeException("");
                        }

                        component.appearance.equipItem(argA, (byte) -93);
                        return 1;
                    }

                    if (1209 == opcode) {
                        if (token != 255) {
                            throw new IllegalStateException();
                        }

                        // Two arguments are taken by moving the size twice the single-pop step (2
                        // × -1071324675) and reading that entry and the one after it.
                        ScriptStack.intStackSize -= -2142649350;

                        int argD = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
                        int argE = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];

                        if (component.appearance == null) {
                            if (token != 255) {
                                throw new IllegalStateException();
                            }

                            throw new RuntimeException("");
                        }

                        component.appearance.setColorWith(argD, argE, (byte) 23);
                        return 1;
                    }

                    if (opcode == 1210) {
                        if (token != 255) {
                            throw new IllegalStateException();
                        }

                        int argC = ScriptStack.intStack[(ScriptStack.intStackSize -= -1071324675) * -1023999147];
                        if (component.appearance == null) {
                            if (token != 255) {
                                throw new IllegalStateException();
                            }

                            throw new RuntimeException("");
                        }

                        // The local player's gender is passed alongside the popped argument.
                        component.appearance.changeGenderInternal(AnimationSequence.localPlayer.playerAppearance.gender * 557987011, argC, (byte) -109);
                        return 1;
                    }

                    // Any other opcode from this range is reported as not handled here.
                    return 2;
                }

                if (token != 255) {
                    throw new IllegalStateException();
                }
            }

            // Opcodes 1200, 1205 and 1212 set the component's item model.
            ScriptStack.intStackSize -= -2142649350;
            // The lower entry is the item id and the upper one the quantity.
            int argA = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            int argB = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1];
            component.itemId = 601074205 * argA;
            component.itemQuantity = argB * -292787765;

            // The item definition supplies the model's angles, offsets and zoom.
            Item2 def = TilePaint.loadObjectDefinition(argA, -2141821504);
            component.modelAngleX = def.pitch * -576225549;
            component.modelAngleY = def.yaw * 696150441;
            component.modelAngleZ = def.roll * -572521637;
            component.modelOffsetX = def.translateX * 2041016851;
            component.modelOffsetY = def.translateY * -1761878595;
            component.modelZoom = def.zoom * 1510551997;

            if (1205 == opcode) {
                if (token != 255) {
                    throw new IllegalStateException();
                }

                // Opcode 1205 uses quantity mode 0 regardless of stackability.
                component.itemQuantityMode = 0;
            } else {
                // Otherwise opcode 1212 or a stackable definition picks one quantity mode and
                // every other case the other.
                int isOp1212 = 1212 == opcode ? 1 : 0;

                if (1 == def.stackable * -309978589) {
                    if (token != 255) {
                        throw new IllegalStateException();
                    }

                    flags = 1;
                }

                if ((isOp1212 | flags) != 0) {
                    if (token != 255) {
                        throw new IllegalStateException();
                    }

                    component.itemQuantityMode = -1958516069;
                } else {
                    component.itemQuantityMode = 377935158;
                }
            }

            // The zoom is rescaled by modelScale when positive, else by rawWidth when positive;
            // when neither is positive the definition's zoom stays.
            if (component.modelScale * 1687014423 > 0) {
                if (token != 255) {
                    throw new IllegalStateException();
                }

                component.modelZoom = component.modelZoom * 2141293792 / (component.modelScale * 1687014423) * -196391081;
            } else if (component.rawWidth * 1276950699 > 0) {
                if (token != 255) {
                    throw new IllegalStateException();
                }

                component.modelZoom = component.modelZoom * 2141293792 / (component.rawWidth * 1276950699) * -196391081;
            }

            return 1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nm.ad()");
        }
    }

    /**
     * Clears Matrix.playerPositions, then draws one icon for each actor near topLevelWorldView. It does nothing
     * while Matrix.playerPositions is null.
     */
    static void collectPlayerPositions(int unused) {
        try{
            if (Matrix.playerPositions != null) {
                if (unused <= -399280744) {
                    throw new IllegalStateException();
                }

                // The frame mark is taken from the frame counter before the positions are rebuilt.
                client.frameMark = client.frameCounter* -11304261;
                // Old positions are cleared so the list holds only this pass's actors.
                Matrix.playerPositions.resetChecked(-988852815);
                Iterator iterator = AreaDefinition.topLevelWorldView.players.iterator();

                while (iterator.hasNext() && unused > -399280744) {
                    PlayerActor actor = (PlayerActor)iterator.next();
                    // The shift by 7 divides the actor coordinate by 128 before adding the view's
                    // base; for example, 640 adds 5.
                    int x = AreaDefinition.topLevelWorldView.baseX* -714035305 + (actor.x* 1601824715 >> 7);
                    int y = AreaDefinition.topLevelWorldView.baseY* 1634749657 + (actor.y* -1516248195 >> 7);
                   // Each actor contributes one appended point.
                   LightMap.appendPointChecked(Matrix.playerPositions, x, y, -815412750);
                }

            }
        } catch (RuntimeException e){
            throw ErrorWrapper.wrap(e, "nm.ob()");
        }
    }

    /**
     * Refreshes the friends chat entry from the manager's cache when a chat exists, prepares the
     * frame and drops the manager's pending value, returning true in every case.
     */
    public static boolean clearHintState(client client, NetworkManager manager) {
        if (client == null) {
            client.getCameraPitch();
        }

        if (ParamMapUtils.friendsChat != null) {
            ParamMapUtils.friendsChat.updateEntryChecked(manager.cache, 1543806564);
        }

        GroupDefinition.prepareFrame(-221981670);
        manager.pending = null;
        return true;
    }

    @Override
    protected int getChannelCount() {
        return 0;
    }

    @Override
    protected int getSeventhFilter() {
        return 0;
    }

    @Override
    protected int getEighthFilter() {
        return 0;
    }

}
