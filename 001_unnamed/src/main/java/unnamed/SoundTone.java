/*
 * Synthesizes one tone as integer samples in the signed 16-bit range, and reads the tone's
 * settings from a PacketBuffer2. A read method (readSound or readVersionA/B/C) must fill the
 * envelopes, voice arrays, echo values and filter before any synthesize variant runs, because
 * synthesis uses pitchEnvelope, frequencyEnvelope and filter without null checks and skips the
 * three optional envelope pairs only when they are null. Synthesis mixes up to five pitch-shifted,
 * delayed voices whose waveform comes from noiseWave, then applies an on/off gate, a feedback
 * echo, a time-varying filter and a final clamp. The static tables and per-voice arrays are shared
 * by all instances, and each synthesize call overwrites and returns the same static outputBuffer.
 */
package unnamed;

import java.util.Random;

public class SoundTone {

   /**
    * The same value is written as a literal in each synthesize method's Math.pow call instead of
    * being read from this constant, so changing it here alone leaves synthesis unchanged.
    */
   static final double SEMITONE_RATIO = 1.0057929410678534D;
   /**
    * Per-voice working arrays, indexed 0..4 like voiceVolumes. They are static, so all instances
    * share them, and each synthesize call reinitializes the slots of voices with nonzero volume
    * before using them. phaseState holds each voice's running waveform phase.
    */
   static int[] phaseState = new int[5];
   /**
    * Output index shift of each voice: its voiceDelays value multiplied by the call's scale
    * factor.
    */
   static int[] startOffset = new int[5];
   /**
    * Voice loudness in fixed point, where a volume of 100 maps to 16384: (volume << 14) / 100, so
    * 50 gives 8192.
    */
   static int[] amplitudeState = new int[5];
   /**
    * Per-voice phase step that is multiplied by the pitch envelope sample and shifted right 16 on
    * each sample.
    */
   static int[] stepState = new int[5];
   /**
    * Phase added on each sample whatever the pitch sample is, derived from
    * pitchEnvelope.startTime.
    */
   static int[] stepDelta = new int[5];
   /**
    * Filled in the static initializer with only -1 or +1; waveform 4 multiplies an entry by the
    * amplitude.
    */
   static int[] noiseTable = new int[32768];
   /**
    * 32768 entries within -16384..16384, so an entry times the amplitude, shifted right 14, peaks
    * at about the amplitude.
    */
   static int[] sineTable;
   /**
    * A single buffer shared by all instances, with 220500 entries; the outputLength passed to a
    * synthesize method must not exceed that.
    */
   static int[] outputBuffer;
   /**
    * Sampled once per output sample as the base amplitude that all voices are scaled by, before
    * the amplitude modulation.
    */
   Envelope frequencyEnvelope;
   /**
    * Used only by the gate, where it sets span lengths while the output is passing.
    */
   Envelope pitchEnvelope2;
   /**
    * When non-null, its samples set the vibrato rate and its curveType the vibrato waveform.
    * vibratoDepthEnvelope supplies the depth. The read methods set both or neither.
    */
   Envelope vibratoEnvelope;
   Envelope vibratoDepthEnvelope;
   /**
    * Must be set before synthesis; its sectionCounts decide whether the filter stage runs.
    */
   IirFilter filter;
   /**
    * Drives the phase step of every voice. Its curveType picks the voice waveform, and its
    * startTime..endTime span sets the per-voice step sizes.
    */
   Envelope pitchEnvelope;
   /**
    * When non-null it enables the gate. While the gate is muted its samples set span lengths, and
    * its startTime and endTime scale the samples of both gate envelopes.
    */
   Envelope tremoloEnvelope;
   /**
    * Depth of the amplitude modulation whose rate comes from volumeEnvelope.
    */
   Envelope tremoloDepthEnvelope;
   /**
    * Sampled once before filtering and once per output sample; each sample divided by 65536 is
    * passed to computeCoefficients.
    */
   Envelope filterEnvelope;
   /**
    * When non-null it enables amplitude modulation: its samples set the modulation rate and its
    * curveType the waveform.
    */
   Envelope volumeEnvelope;
   /**
    * Default 500; the read methods overwrite it with an unsigned short.
    */
   int duration = 500;
   int startTime = 0;
   /**
    * Five voices. A volume of 0 switches a voice off, and that voice is skipped both during setup
    * and during mixing.
    */
   int[] voiceVolumes = new int[]{0, 0, 0, 0, 0};
   /**
    * Exponent applied to the ratio literal in Math.pow. A shift of 0 leaves the voice's step
    * unchanged, and each unit up multiplies it by that ratio once.
    */
   int[] voicePitchShifts = new int[]{0, 0, 0, 0, 0};
   /**
    * Multiplied by scale to give the voice's start offset in samples.
    */
   int[] voiceDelays = new int[]{0, 0, 0, 0, 0};
   /**
    * Echo distance before scaling; 0 disables the echo stage.
    */
   int reverbDelay = 0;
   /**
    * Echo gain in percent; the default of 100 feeds back the full delayed sample.
    */
   int reverbDecay = 100;

   /**
    * Returns the node's key field and does nothing else.
    */
   public static PlayerName getSoundSource(Node2 node) {
      return node.key;
   }

   /**
    * Leaves every envelope and the filter null, so a read method has to run before synthesis.
    */
   SoundTone() {
   }

   /**
    * Renders outputLength samples for this tone and returns outputBuffer holding them, each in
    * [-32768, 32767]. The second argument is used only through scale = outputLength / sampleRate,
    * the number of output samples per unit of it, which turns voiceDelays and reverbDelay into
    * sample counts and divides every phase step. The stages run in a fixed order: voice mix, gate,
    * echo, filter, clamp. The filter reads the echoed buffer in place, and the clamp comes last so
    * no later stage can leave the range.
    */
   final int[] synthesize(int outputLength, int sampleRate) {
      // Zeroing is needed because voices are added into the buffer with +=; without it, the
      // previous call's samples would leak into this one. Only the first outputLength entries are
      // cleared and used.
      ArrayUtil2.fillZeros(outputBuffer, 0, outputLength);
      // Below 10, the call returns the zeroed prefix, that is silence, without touching any
      // envelope.
      if (sampleRate < 10) {
         return outputBuffer;
      } else {
         // Example: outputLength 22050 and sampleRate 500 give a scale of 44.1.
         double scale = (double)outputLength / ((double)sampleRate + 0.0D);
         // The pitch and base-amplitude envelopes are reset before their first nextSample call of
         // this pass; the optional pairs are reset below only when present.
         Envelope.resetStateAlt(this.pitchEnvelope);
         Envelope.resetStateAlt(this.frequencyEnvelope);
         int vibratoStep = 0;
         int vibratoBase = 0;
         int vibratoPhase = 0;
         if (this.vibratoEnvelope != null) {
            Envelope.resetStateAlt(this.vibratoEnvelope);
            Envelope.resetStateAlt(this.vibratoDepthEnvelope);
            // Vibrato phase step, taken from the rate envelope's span. With endTime - startTime =
            // 100 and scale 44.1: 100 * 32.768 / 44.1 ≈ 74.3, truncated to 74.
            vibratoStep = (int)((double)(this.vibratoEnvelope.endTime - this.vibratoEnvelope.startTime) * 32.768D / scale);
            // Phase added on every sample whatever the rate sample is. For example, startTime 10
            // with scale 44.1 gives 7.
            vibratoBase = (int)((double)this.vibratoEnvelope.startTime * 32.768D / scale);
         }

         int tremoloStep = 0;
         int tremoloBase = 0;
         int tremoloPhase = 0;
         if (this.volumeEnvelope != null) {
            Envelope.resetStateAlt(this.volumeEnvelope);
            Envelope.resetStateAlt(this.tremoloDepthEnvelope);
            // The modulation steps are derived the same way, from volumeEnvelope, which therefore
            // acts as the modulation rate rather than as the main amplitude.
            tremoloStep = (int)((double)(this.volumeEnvelope.endTime - this.volumeEnvelope.startTime) * 32.768D / scale);
            tremoloBase = (int)((double)this.volumeEnvelope.startTime * 32.768D / scale);
         }

         // Voice setup writes the static per-voice arrays. Voices with volume 0 keep stale values,
         // but the mix loop never reads them.
         for(int voice = 0; voice < 5; ++voice) {
            if(this.voiceVolumes[voice] != 0) {
               phaseState[voice] = 0;
               // Example: voiceDelays 10 with scale 44.1 starts the voice at sample 441.
               startOffset[voice] = (int)((double)this.voiceDelays[voice] * scale);
               // Example: volume 100 gives 1638400 / 100 = 16384, and volume 25 gives 4096.
               amplitudeState[voice] = (this.voiceVolumes[voice] << 14) / 100;
               // Phase step per unit of pitch sample: the pitch envelope's span, multiplied by the
               // ratio raised to the voice's pitch shift. With span 1000, shift 0 and scale 44.1:
               // 32768 / 44.1 ≈ 743.
               stepState[voice] = (int)((double)(this.pitchEnvelope.endTime - this.pitchEnvelope.startTime) * 32.768D * Math.pow(1.0057929410678534D, (double)this.voicePitchShifts[voice]) / scale);
               // Example: pitchEnvelope.startTime 100 with scale 44.1 gives 3276.8 / 44.1 ≈ 74.
               stepDelta[voice] = (int)((double)this.pitchEnvelope.startTime * 32.768D / scale);
            }
         }

         // Every envelope advances exactly once per sample, in this order, even before a delayed
         // voice has started. All voices at one index therefore see the same envelope values.
         for(int sample = 0; sample < outputLength; ++sample) {
            int pitch = this.pitchEnvelope.nextSample(outputLength);
            int volume = this.frequencyEnvelope.nextSample(outputLength);
            if(this.vibratoEnvelope != null) {
               int rate = this.vibratoEnvelope.nextSample(outputLength);
               int depth = this.vibratoDepthEnvelope.nextSample(outputLength);
               // Vibrato adds half the wave value to the pitch sample; with waveform 1 and depth
               // 2000, the pitch swings by ±1000.
               pitch += noiseWave(vibratoPhase, depth, this.vibratoEnvelope.curveType) >> 1;
               // Example: rate 32768 and vibratoStep 74 give 2424832 >> 16 = 37, plus vibratoBase.
               vibratoPhase += (rate * vibratoStep >> 16) + vibratoBase;
            }

            if(this.volumeEnvelope != null) {
               int rate = this.volumeEnvelope.nextSample(outputLength);
               int depth = this.tremoloDepthEnvelope.nextSample(outputLength);
               // Scales the base amplitude by (32768 + wave / 2) / 32768. A wave of 0 leaves it
               // unchanged, +16384 multiplies it by 1.25, and -16384 by 0.75.
               volume = volume * ((noiseWave(tremoloPhase, depth, this.volumeEnvelope.curveType) >> 1) + 32768) >> 15;
               tremoloPhase += (rate * tremoloStep >> 16) + tremoloBase;
            }

            for(int voice = 0; voice < 5; ++voice) {
               if(this.voiceVolumes[voice] != 0) {
                  // A delayed voice writes at sample + offset using the envelope values of the
                  // current index, so its output is a time-shifted copy. Once target reaches
                  // outputLength, the voice stops advancing.
                  int target = sample + startOffset[voice];
                  if(target < outputLength) {
                     // The base amplitude and voice loudness combine in fixed point. For example,
                     // volume 32768 and amplitudeState 16384 give 536870912 >> 15 = 16384 as the
                     // wave peak.
                     outputBuffer[target] += noiseWave(phaseState[voice], volume * amplitudeState[voice] >> 15, this.pitchEnvelope.curveType);
                     // Example: pitch 32768 with stepState 743 gives 371, plus stepDelta 74, which
                     // is 445 phase units per sample. noiseWave wraps the phase modulo 32768 by
                     // masking.
                     phaseState[voice] += (pitch * stepState[voice] >> 16) + stepDelta[voice];
                  }
               }
            }
         }

         // gate: alternately silences and passes spans whose lengths follow the two envelopes
         if(this.tremoloEnvelope != null) {
            // Both gate envelopes are reset before the gate pass samples them, one sample per
            // output index.
            Envelope.resetStateAlt(this.tremoloEnvelope);
            Envelope.resetStateAlt(this.pitchEnvelope2);
            int counter = 0;
            // Starts muted, so the first span of the output is silenced.
            int muted = 1;

            for(int pos = 0; pos < outputLength; ++pos) {
               int onSample = this.tremoloEnvelope.nextSample(outputLength);
               int offSample = this.pitchEnvelope2.nextSample(outputLength);
               int limit;
               // While muted, the span length follows the tremoloEnvelope sample; while passing,
               // it follows pitchEnvelope2. Both are scaled into tremoloEnvelope's
               // startTime..endTime range.
               if(muted != 0) {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * onSample >> 8);
               } else {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * offSample >> 8);
               }

               // Example: startTime 0, endTime 2560 and a sample of 128 give a limit of 1280.
               // Samples 0-3 stay muted; at sample 4 the counter hits 1280, the state flips, and
               // that sample passes.
               counter += 256;
               if(counter >= limit) {
                  counter = 0;
                  muted = 1 - muted;
               }

               // Muting writes zeros over the mixed samples; passing leaves them as they are.
               if(muted != 0) {
                  outputBuffer[pos] = 0;
               }
            }
         }

         // The echo stage runs only when both values are positive.
         if(this.reverbDelay > 0 && this.reverbDecay > 0) {
            // Example: reverbDelay 10 with scale 44.1 gives a delay of 441 samples.
            int delay = (int)((double)this.reverbDelay * scale);

            // The loop runs forward in place, so the sample read at pos - delay already includes
            // its own echo, and repeats decay geometrically. For example, decay 50 turns 1000 at
            // index 0 into 500 at delay and 250 at twice the delay.
            for(int pos = delay; pos < outputLength; ++pos) {
               outputBuffer[pos] += outputBuffer[pos - delay] * this.reverbDecay / 100;
            }
         }

         // time-varying filter, coefficients are refreshed every 128 samples
         if(this.filter.sectionCounts[0] > 0 || this.filter.sectionCounts[1] > 0) {
            Envelope.resetStateAlt(this.filterEnvelope);
            // The envelope is sampled once here and once per output sample, outputLength + 1 calls
            // in all, which matches the length it is given.
            int filterLength = outputLength + 1;
            int filterSample = this.filterEnvelope.nextSample(filterLength);
            // The returned count bounds how many entries of IirFilter.fixedCoefficientTable[0] the
            // feed-forward sum reads. The envelope sample is divided by 65536, so 32768 becomes
            // 0.5.
            int forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
            // The same for the feedback row, fixedCoefficientTable[1].
            int backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
            // Outputs shorter than the two counts together skip the filter and keep their echoed
            // samples.
            if(outputLength >= forwardCount + backwardCount) {
               // The warm-up length is the smaller of backwardCount and outputLength -
               // forwardCount. During warm-up the feedback sum reaches back only pos samples, so
               // no index goes below 0.
               int warmup = outputLength - forwardCount;
               if(backwardCount <= warmup) {
                  warmup = backwardCount;
               }

               int pos;
               for(pos = 0; pos < warmup; ++pos) {
                  // In-place filtering works because the input taps read indices pos..pos +
                  // forwardCount, which are not yet overwritten, while the feedback taps read
                  // indices below pos, which already hold filtered output. Each output is thus
                  // taken forwardCount samples ahead. Products are computed in long and shifted
                  // right 16 as fixed point.
                  int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                  for(int k = 0; k < forwardCount; ++k) {
                     sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                  }

                  for(int k = 0; k < pos; ++k) {
                     sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                  }

                  outputBuffer[pos] = sum;
                  // The new envelope sample is only kept here; the coefficients are recomputed at
                  // the next block boundary.
                  filterSample = this.filterEnvelope.nextSample(filterLength);
               }

               // Blocks end at multiples of 128 counted from index 0, so the first block includes
               // the warm-up samples.
               int blockEnd = 128;

               while(true) {
                  // Indices below this limit still have their input tap pos + forwardCount inside
                  // the output.
                  int limit = outputLength - forwardCount;
                  if(blockEnd > limit) {
                     blockEnd = limit;
                  }

                  while(pos < blockEnd) {
                     int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                     for(int k = 0; k < forwardCount; ++k) {
                        sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                     }

                     for(int k = 0; k < backwardCount; ++k) {
                        sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                     }

                     outputBuffer[pos] = sum;
                     filterSample = this.filterEnvelope.nextSample(filterLength);
                     ++pos;
                  }

                  // In the tail, the direct gain term is dropped and the forward taps start at k =
                  // pos + forwardCount - outputLength, so no read passes outputLength - 1.
                  // Example: outputLength 1000, forwardCount 4 and pos 997 start k at 1 and read
                  // indices 999 down to 997.
                  if(pos >= limit) {
                     while(pos < outputLength) {
                        int sum = 0;

                        for(int k = pos + forwardCount - outputLength; k < forwardCount; ++k) {
                           sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                        }

                        for(int k = 0; k < backwardCount; ++k) {
                           sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                        }

                        outputBuffer[pos] = sum;
                        // The envelope still advances, to keep its call count at filterLength; no
                        // coefficients are recomputed in the tail.
                        this.filterEnvelope.nextSample(filterLength);
                        ++pos;
                     }
                     break;
                  }

                  // Coefficients for the next block use the envelope sample from the last filtered
                  // index.
                  forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
                  backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
                  blockEnd += 128;
               }
            }
         }

         // Clamp to the signed 16-bit range. For example, 40000 becomes 32767 and -40000 becomes
         // -32768.
         for(int pos = 0; pos < outputLength; ++pos) {
            if(outputBuffer[pos] < -32768) {
               outputBuffer[pos] = -32768;
            }

            if(outputBuffer[pos] > 32767) {
               outputBuffer[pos] = 32767;
            }
         }

         // Returns the shared static buffer, not a copy. The next synthesize call on any instance
         // overwrites it, and entries past outputLength keep whatever an earlier, longer call
         // left.
         return outputBuffer;
      }
   }

   /**
    * Performs the same stages as synthesize, step for step, and also clamps to [-32768, 32767]
    * before returning the shared outputBuffer.
    */
   final int[] synthesizeUnclamped(int outputLength, int sampleRate) {
      ArrayUtil2.fillZeros(outputBuffer, 0, outputLength);
      if (sampleRate < 10) {
         return outputBuffer;
      } else {
         // Example: outputLength 11025 with sampleRate 250 also gives scale 44.1, so halving both
         // leaves every delay and step unchanged.
         double scale = (double)outputLength / ((double)sampleRate + 0.0D);
         Envelope.resetStateAlt(this.pitchEnvelope);
         Envelope.resetStateAlt(this.frequencyEnvelope);
         int vibratoStep = 0;
         int vibratoBase = 0;
         int vibratoPhase = 0;
         if (this.vibratoEnvelope != null) {
            Envelope.resetStateAlt(this.vibratoEnvelope);
            Envelope.resetStateAlt(this.vibratoDepthEnvelope);
            vibratoStep = (int)((double)(this.vibratoEnvelope.endTime - this.vibratoEnvelope.startTime) * 32.768D / scale);
            vibratoBase = (int)((double)this.vibratoEnvelope.startTime * 32.768D / scale);
         }

         int tremoloStep = 0;
         int tremoloBase = 0;
         int tremoloPhase = 0;
         if (this.volumeEnvelope != null) {
            Envelope.resetStateAlt(this.volumeEnvelope);
            Envelope.resetStateAlt(this.tremoloDepthEnvelope);
            tremoloStep = (int)((double)(this.volumeEnvelope.endTime - this.volumeEnvelope.startTime) * 32.768D / scale);
            tremoloBase = (int)((double)this.volumeEnvelope.startTime * 32.768D / scale);
         }

         for(int voice = 0; voice < 5; ++voice) {
            if (this.voiceVolumes[voice] != 0) {
               phaseState[voice] = 0;
               startOffset[voice] = (int)((double)this.voiceDelays[voice] * scale);
               // Volumes above 100 give amplitudeState above 16384; for example, 200 gives 32768.
               amplitudeState[voice] = (this.voiceVolumes[voice] << 14) / 100;
               // Each unit of pitch shift multiplies the step by the ratio literal once, and a
               // shift of -n divides by it n times. The final cast truncates toward zero.
               stepState[voice] = (int)((double)(this.pitchEnvelope.endTime - this.pitchEnvelope.startTime) * 32.768D * Math.pow(1.0057929410678534D, (double)this.voicePitchShifts[voice]) / scale);
               stepDelta[voice] = (int)((double)this.pitchEnvelope.startTime * 32.768D / scale);
            }
         }

         for(int sample = 0; sample < outputLength; ++sample) {
            int pitch = this.pitchEnvelope.nextSample(outputLength);
            int volume = this.frequencyEnvelope.nextSample(outputLength);
            if (this.vibratoEnvelope != null) {
               int rate = this.vibratoEnvelope.nextSample(outputLength);
               int depth = this.vibratoDepthEnvelope.nextSample(outputLength);
               // With waveform 2 the vibrato follows sineTable: an entry of 16384 and a depth of
               // 1000 give 1000, halved to 500.
               pitch += noiseWave(vibratoPhase, depth, this.vibratoEnvelope.curveType) >> 1;
               vibratoPhase += (rate * vibratoStep >> 16) + vibratoBase;
            }

            if (this.volumeEnvelope != null) {
               int rate = this.volumeEnvelope.nextSample(outputLength);
               int depth = this.tremoloDepthEnvelope.nextSample(outputLength);
               // Waveform 3 at phase 0 gives -depth. With depth 32768, -32768 >> 1 = -16384, so
               // the factor is 16384 / 32768 and the base amplitude is halved.
               volume = volume * ((noiseWave(tremoloPhase, depth, this.volumeEnvelope.curveType) >> 1) + 32768) >> 15;
               tremoloPhase += (rate * tremoloStep >> 16) + tremoloBase;
            }

            for(int voice = 0; voice < 5; ++voice) {
               if (this.voiceVolumes[voice] != 0) {
                  int target = sample + startOffset[voice];
                  // A voice whose offset is at least outputLength never writes, and its phase
                  // stays 0.
                  if (target < outputLength) {
                     outputBuffer[target] += noiseWave(phaseState[voice], volume * amplitudeState[voice] >> 15, this.pitchEnvelope.curveType);
                     phaseState[voice] += (pitch * stepState[voice] >> 16) + stepDelta[voice];
                  }
               }
            }
         }

         // gate: alternately silences and passes spans whose lengths follow the two envelopes
         if (this.tremoloEnvelope != null) {
            Envelope.resetStateAlt(this.tremoloEnvelope);
            Envelope.resetStateAlt(this.pitchEnvelope2);
            int counter = 0;
            // The state is held as 1 or 0 so that 1 - muted flips it.
            int muted = 1;

            for(int pos = 0; pos < outputLength; ++pos) {
               int onSample = this.tremoloEnvelope.nextSample(outputLength);
               int offSample = this.pitchEnvelope2.nextSample(outputLength);
               int limit;
               if (muted != 0) {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * onSample >> 8);
               } else {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * offSample >> 8);
               }

               // When the limit is 256 or less, the state flips on every sample.
               counter += 256;
               if (counter >= limit) {
                  counter = 0;
                  muted = 1 - muted;
               }

               if (muted != 0) {
                  outputBuffer[pos] = 0;
               }
            }
         }

         if (this.reverbDelay > 0 && this.reverbDecay > 0) {
            int delay = (int)((double)this.reverbDelay * scale);

            // Starting at index delay keeps pos - delay non-negative.
            for(int pos = delay; pos < outputLength; ++pos) {
               outputBuffer[pos] += outputBuffer[pos - delay] * this.reverbDecay / 100;
            }
         }

         // time-varying filter, coefficients are refreshed every 128 samples
         if (this.filter.sectionCounts[0] > 0 || this.filter.sectionCounts[1] > 0) {
            Envelope.resetStateAlt(this.filterEnvelope);
            int filterLength = outputLength + 1;
            int filterSample = this.filterEnvelope.nextSample(filterLength);
            int forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
            int backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
            // Example: forwardCount 3 and backwardCount 2 need an outputLength of at least 5.
            if (outputLength >= forwardCount + backwardCount) {
               int warmup = outputLength - forwardCount;
               if (backwardCount <= warmup) {
                  warmup = backwardCount;
               }

               int pos;
               for(pos = 0; pos < warmup; ++pos) {
                  int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                  for(int k = 0; k < forwardCount; ++k) {
                     sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                  }

                  // During warm-up, the feedback taps reach only indices 0..pos-1.
                  for(int k = 0; k < pos; ++k) {
                     sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                  }

                  outputBuffer[pos] = sum;
                  filterSample = this.filterEnvelope.nextSample(filterLength);
               }

               int blockEnd = 128;

               while(true) {
                  // The limit is recomputed for each block because forwardCount can change when
                  // the coefficients are refreshed.
                  int limit = outputLength - forwardCount;
                  if (blockEnd > limit) {
                     blockEnd = limit;
                  }

                  while(pos < blockEnd) {
                     int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                     for(int k = 0; k < forwardCount; ++k) {
                        sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                     }

                     for(int k = 0; k < backwardCount; ++k) {
                        sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                     }

                     outputBuffer[pos] = sum;
                     filterSample = this.filterEnvelope.nextSample(filterLength);
                     ++pos;
                  }

                  if (pos >= limit) {
                     while(pos < outputLength) {
                        int sum = 0;

                        // The tail uses the counts from the last refresh, and its forward sum
                        // skips taps that would read past the end.
                        for(int k = pos + forwardCount - outputLength; k < forwardCount; ++k) {
                           sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                        }

                        for(int k = 0; k < backwardCount; ++k) {
                           sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                        }

                        outputBuffer[pos] = sum;
                        this.filterEnvelope.nextSample(filterLength);
                        ++pos;
                     }
                     break;
                  }

                  forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
                  backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
                  blockEnd += 128;
               }
            }
         }

         for(int pos = 0; pos < outputLength; ++pos) {
            if (outputBuffer[pos] < -32768) {
               outputBuffer[pos] = -32768;
            }

            if (outputBuffer[pos] > 32767) {
               outputBuffer[pos] = 32767;
            }
         }

         return outputBuffer;
      }
   }

   /**
    * Same stages and result as synthesize, including clamping at both ends of the 16-bit range.
    */
   final int[] synthesizeClampedLow(int outputLength, int sampleRate) {
      ArrayUtil2.fillZeros(outputBuffer, 0, outputLength);
      if (sampleRate < 10) {
         return outputBuffer;
      } else {
         // scale is a double, so non-integer ratios keep full precision until each product is cast
         // to int.
         double scale = (double)outputLength / ((double)sampleRate + 0.0D);
         Envelope.resetStateAlt(this.pitchEnvelope);
         Envelope.resetStateAlt(this.frequencyEnvelope);
         int vibratoStep = 0;
         int vibratoBase = 0;
         int vibratoPhase = 0;
         if (this.vibratoEnvelope != null) {
            Envelope.resetStateAlt(this.vibratoEnvelope);
            Envelope.resetStateAlt(this.vibratoDepthEnvelope);
            vibratoStep = (int)((double)(this.vibratoEnvelope.endTime - this.vibratoEnvelope.startTime) * 32.768D / scale);
            vibratoBase = (int)((double)this.vibratoEnvelope.startTime * 32.768D / scale);
         }

         int tremoloStep = 0;
         int tremoloBase = 0;
         int tremoloPhase = 0;
         if (this.volumeEnvelope != null) {
            Envelope.resetStateAlt(this.volumeEnvelope);
            Envelope.resetStateAlt(this.tremoloDepthEnvelope);
            tremoloStep = (int)((double)(this.volumeEnvelope.endTime - this.volumeEnvelope.startTime) * 32.768D / scale);
            tremoloBase = (int)((double)this.volumeEnvelope.startTime * 32.768D / scale);
         }

         for(int voice = 0; voice < 5; ++voice) {
            if (this.voiceVolumes[voice] != 0) {
               phaseState[voice] = 0;
               startOffset[voice] = (int)((double)this.voiceDelays[voice] * scale);
               amplitudeState[voice] = (this.voiceVolumes[voice] << 14) / 100;
               stepState[voice] = (int)((double)(this.pitchEnvelope.endTime - this.pitchEnvelope.startTime) * 32.768D * Math.pow(1.0057929410678534D, (double)this.voicePitchShifts[voice]) / scale);
               stepDelta[voice] = (int)((double)this.pitchEnvelope.startTime * 32.768D / scale);
            }
         }

         for(int sample = 0; sample < outputLength; ++sample) {
            int pitch = this.pitchEnvelope.nextSample(outputLength);
            int volume = this.frequencyEnvelope.nextSample(outputLength);
            if (this.vibratoEnvelope != null) {
               int rate = this.vibratoEnvelope.nextSample(outputLength);
               int depth = this.vibratoDepthEnvelope.nextSample(outputLength);
               // Waveform 4 vibrato reads noiseTable entries of ±1, so the pitch shifts by about
               // half the depth either way. The sign changes only every 2607 phase units.
               pitch += noiseWave(vibratoPhase, depth, this.vibratoEnvelope.curveType) >> 1;
               vibratoPhase += (rate * vibratoStep >> 16) + vibratoBase;
            }

            if (this.volumeEnvelope != null) {
               int rate = this.volumeEnvelope.nextSample(outputLength);
               int depth = this.tremoloDepthEnvelope.nextSample(outputLength);
               volume = volume * ((noiseWave(tremoloPhase, depth, this.volumeEnvelope.curveType) >> 1) + 32768) >> 15;
               tremoloPhase += (rate * tremoloStep >> 16) + tremoloBase;
            }

            for(int voice = 0; voice < 5; ++voice) {
               if (this.voiceVolumes[voice] != 0) {
                  int target = sample + startOffset[voice];
                  if (target < outputLength) {
                     // All voices add into the same entries, so several loud voices can exceed
                     // 32767 before the final clamp.
                     outputBuffer[target] += noiseWave(phaseState[voice], volume * amplitudeState[voice] >> 15, this.pitchEnvelope.curveType);
                     phaseState[voice] += (pitch * stepState[voice] >> 16) + stepDelta[voice];
                  }
               }
            }
         }

         // gate: alternately silences and passes spans whose lengths follow the two envelopes
         if (this.tremoloEnvelope != null) {
            Envelope.resetStateAlt(this.tremoloEnvelope);
            Envelope.resetStateAlt(this.pitchEnvelope2);
            int counter = 0;
            int muted = 1;

            for(int pos = 0; pos < outputLength; ++pos) {
               int onSample = this.tremoloEnvelope.nextSample(outputLength);
               int offSample = this.pitchEnvelope2.nextSample(outputLength);
               int limit;
               if (muted != 0) {
                  // A sample of 256 gives a limit of endTime, and a sample of 0 gives startTime.
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * onSample >> 8);
               } else {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * offSample >> 8);
               }

               counter += 256;
               if (counter >= limit) {
                  counter = 0;
                  muted = 1 - muted;
               }

               if (muted != 0) {
                  outputBuffer[pos] = 0;
               }
            }
         }

         if (this.reverbDelay > 0 && this.reverbDecay > 0) {
            int delay = (int)((double)this.reverbDelay * scale);

            for(int pos = delay; pos < outputLength; ++pos) {
               outputBuffer[pos] += outputBuffer[pos - delay] * this.reverbDecay / 100;
            }
         }

         // time-varying filter, coefficients are refreshed every 128 samples
         if (this.filter.sectionCounts[0] > 0 || this.filter.sectionCounts[1] > 0) {
            Envelope.resetStateAlt(this.filterEnvelope);
            int filterLength = outputLength + 1;
            int filterSample = this.filterEnvelope.nextSample(filterLength);
            int forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
            int backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
            // When this test fails, the buffer leaves the stage with its echoed samples
            // unfiltered.
            if (outputLength >= forwardCount + backwardCount) {
               int warmup = outputLength - forwardCount;
               if (backwardCount <= warmup) {
                  warmup = backwardCount;
               }

               int pos;
               for(pos = 0; pos < warmup; ++pos) {
                  int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                  for(int k = 0; k < forwardCount; ++k) {
                     sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                  }

                  for(int k = 0; k < pos; ++k) {
                     sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                  }

                  outputBuffer[pos] = sum;
                  filterSample = this.filterEnvelope.nextSample(filterLength);
               }

               // The first refresh happens at index 128, after the warm-up and the first main-loop
               // samples.
               int blockEnd = 128;

               while(true) {
                  int limit = outputLength - forwardCount;
                  if (blockEnd > limit) {
                     blockEnd = limit;
                  }

                  while(pos < blockEnd) {
                     int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                     for(int k = 0; k < forwardCount; ++k) {
                        sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                     }

                     for(int k = 0; k < backwardCount; ++k) {
                        sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                     }

                     outputBuffer[pos] = sum;
                     filterSample = this.filterEnvelope.nextSample(filterLength);
                     ++pos;
                  }

                  if (pos >= limit) {
                     while(pos < outputLength) {
                        int sum = 0;

                        // Skipping the low k values avoids input indices at or beyond
                        // outputLength.
                        for(int k = pos + forwardCount - outputLength; k < forwardCount; ++k) {
                           sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                        }

                        for(int k = 0; k < backwardCount; ++k) {
                           sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                        }

                        outputBuffer[pos] = sum;
                        this.filterEnvelope.nextSample(filterLength);
                        ++pos;
                     }
                     break;
                  }

                  forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
                  backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
                  blockEnd += 128;
               }
            }
         }

         // The same clamp as synthesize, applied after filtering.
         for(int pos = 0; pos < outputLength; ++pos) {
            if (outputBuffer[pos] < -32768) {
               outputBuffer[pos] = -32768;
            }

            if (outputBuffer[pos] > 32767) {
               outputBuffer[pos] = 32767;
            }
         }

         return outputBuffer;
      }
   }

   /**
    * Another copy of the synthesize stages. It renders into and returns the shared outputBuffer
    * rather than a separate array.
    */
   final int[] synthesizeCopy(int outputLength, int sampleRate) {
      ArrayUtil2.fillZeros(outputBuffer, 0, outputLength);
      if (sampleRate < 10) {
         return outputBuffer;
      } else {
         // As in the other variants, a larger outputLength for the same second argument raises
         // scale, which lengthens delays in samples and shrinks phase steps.
         double scale = (double)outputLength / ((double)sampleRate + 0.0D);
         Envelope.resetStateAlt(this.pitchEnvelope);
         Envelope.resetStateAlt(this.frequencyEnvelope);
         int vibratoStep = 0;
         int vibratoBase = 0;
         int vibratoPhase = 0;
         if (this.vibratoEnvelope != null) {
            Envelope.resetStateAlt(this.vibratoEnvelope);
            Envelope.resetStateAlt(this.vibratoDepthEnvelope);
            vibratoStep = (int)((double)(this.vibratoEnvelope.endTime - this.vibratoEnvelope.startTime) * 32.768D / scale);
            vibratoBase = (int)((double)this.vibratoEnvelope.startTime * 32.768D / scale);
         }

         int tremoloStep = 0;
         int tremoloBase = 0;
         int tremoloPhase = 0;
         if (this.volumeEnvelope != null) {
            Envelope.resetStateAlt(this.volumeEnvelope);
            Envelope.resetStateAlt(this.tremoloDepthEnvelope);
            tremoloStep = (int)((double)(this.volumeEnvelope.endTime - this.volumeEnvelope.startTime) * 32.768D / scale);
            tremoloBase = (int)((double)this.volumeEnvelope.startTime * 32.768D / scale);
         }

         for(int voice = 0; voice < 5; ++voice) {
            if (this.voiceVolumes[voice] != 0) {
               // The phase restarts at 0 for every voice in use, so repeated calls on the same
               // tone render the same samples.
               phaseState[voice] = 0;
               startOffset[voice] = (int)((double)this.voiceDelays[voice] * scale);
               amplitudeState[voice] = (this.voiceVolumes[voice] << 14) / 100;
               stepState[voice] = (int)((double)(this.pitchEnvelope.endTime - this.pitchEnvelope.startTime) * 32.768D * Math.pow(1.0057929410678534D, (double)this.voicePitchShifts[voice]) / scale);
               stepDelta[voice] = (int)((double)this.pitchEnvelope.startTime * 32.768D / scale);
            }
         }

         for(int sample = 0; sample < outputLength; ++sample) {
            int pitch = this.pitchEnvelope.nextSample(outputLength);
            int volume = this.frequencyEnvelope.nextSample(outputLength);
            if (this.vibratoEnvelope != null) {
               int rate = this.vibratoEnvelope.nextSample(outputLength);
               int depth = this.vibratoDepthEnvelope.nextSample(outputLength);
               pitch += noiseWave(vibratoPhase, depth, this.vibratoEnvelope.curveType) >> 1;
               vibratoPhase += (rate * vibratoStep >> 16) + vibratoBase;
            }

            if (this.volumeEnvelope != null) {
               int rate = this.volumeEnvelope.nextSample(outputLength);
               int depth = this.tremoloDepthEnvelope.nextSample(outputLength);
               volume = volume * ((noiseWave(tremoloPhase, depth, this.volumeEnvelope.curveType) >> 1) + 32768) >> 15;
               tremoloPhase += (rate * tremoloStep >> 16) + tremoloBase;
            }

            for(int voice = 0; voice < 5; ++voice) {
               if (this.voiceVolumes[voice] != 0) {
                  int target = sample + startOffset[voice];
                  if (target < outputLength) {
                     // The waveform type for all voices comes from pitchEnvelope.curveType, not
                     // from a per-voice setting.
                     outputBuffer[target] += noiseWave(phaseState[voice], volume * amplitudeState[voice] >> 15, this.pitchEnvelope.curveType);
                     phaseState[voice] += (pitch * stepState[voice] >> 16) + stepDelta[voice];
                  }
               }
            }
         }

         // gate: alternately silences and passes spans whose lengths follow the two envelopes
         if (this.tremoloEnvelope != null) {
            Envelope.resetStateAlt(this.tremoloEnvelope);
            Envelope.resetStateAlt(this.pitchEnvelope2);
            int counter = 0;
            int muted = 1;

            for(int pos = 0; pos < outputLength; ++pos) {
               int onSample = this.tremoloEnvelope.nextSample(outputLength);
               int offSample = this.pitchEnvelope2.nextSample(outputLength);
               int limit;
               if (muted != 0) {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * onSample >> 8);
               } else {
                  limit = this.tremoloEnvelope.startTime + ((this.tremoloEnvelope.endTime - this.tremoloEnvelope.startTime) * offSample >> 8);
               }

               counter += 256;
               if (counter >= limit) {
                  counter = 0;
                  // The counter resets to 0 at each flip, so each span is measured from the index
                  // after the previous flip.
                  muted = 1 - muted;
               }

               if (muted != 0) {
                  outputBuffer[pos] = 0;
               }
            }
         }

         if (this.reverbDelay > 0 && this.reverbDecay > 0) {
            int delay = (int)((double)this.reverbDelay * scale);

            for(int pos = delay; pos < outputLength; ++pos) {
               // Integer division truncates each echo term toward zero; for example, decay 30 adds
               // 3 for a delayed sample of 10.
               outputBuffer[pos] += outputBuffer[pos - delay] * this.reverbDecay / 100;
            }
         }

         // time-varying filter, coefficients are refreshed every 128 samples
         if (this.filter.sectionCounts[0] > 0 || this.filter.sectionCounts[1] > 0) {
            Envelope.resetStateAlt(this.filterEnvelope);
            int filterLength = outputLength + 1;
            int filterSample = this.filterEnvelope.nextSample(filterLength);
            int forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
            int backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
            if (outputLength >= forwardCount + backwardCount) {
               int warmup = outputLength - forwardCount;
               if (backwardCount <= warmup) {
                  warmup = backwardCount;
               }

               int pos;
               for(pos = 0; pos < warmup; ++pos) {
                  int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                  for(int k = 0; k < forwardCount; ++k) {
                     sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                  }

                  for(int k = 0; k < pos; ++k) {
                     sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                  }

                  outputBuffer[pos] = sum;
                  filterSample = this.filterEnvelope.nextSample(filterLength);
               }

               // Blocks continue until the index reaches outputLength - forwardCount, then the
               // tail loop finishes the buffer.
               int blockEnd = 128;

               while(true) {
                  int limit = outputLength - forwardCount;
                  if (blockEnd > limit) {
                     blockEnd = limit;
                  }

                  while(pos < blockEnd) {
                     int sum = (int)((long)outputBuffer[pos + forwardCount] * IirFilter.fixedGain >> 16);

                     for(int k = 0; k < forwardCount; ++k) {
                        sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                     }

                     for(int k = 0; k < backwardCount; ++k) {
                        sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                     }

                     outputBuffer[pos] = sum;
                     filterSample = this.filterEnvelope.nextSample(filterLength);
                     ++pos;
                  }

                  if (pos >= limit) {
                     while(pos < outputLength) {
                        int sum = 0;

                        for(int k = pos + forwardCount - outputLength; k < forwardCount; ++k) {
                           sum += (int)((long)outputBuffer[pos + forwardCount - 1 - k] * IirFilter.fixedCoefficientTable[0][k] >> 16);
                        }

                        for(int k = 0; k < backwardCount; ++k) {
                           sum -= (int)((long)outputBuffer[pos - 1 - k] * IirFilter.fixedCoefficientTable[1][k] >> 16);
                        }

                        outputBuffer[pos] = sum;
                        this.filterEnvelope.nextSample(filterLength);
                        ++pos;
                     }
                     break;
                  }

                  forwardCount = this.filter.computeCoefficients(0, (float)filterSample / 65536.0F);
                  backwardCount = this.filter.computeCoefficients(1, (float)filterSample / 65536.0F);
                  blockEnd += 128;
               }
            }
         }

         // Entries beyond outputLength are not clamped, since they do not belong to this call's
         // result.
         for(int pos = 0; pos < outputLength; ++pos) {
            if (outputBuffer[pos] < -32768) {
               outputBuffer[pos] = -32768;
            }

            if (outputBuffer[pos] > 32767) {
               outputBuffer[pos] = 32767;
            }
         }

         return outputBuffer;
      }
   }

   /**
    * Static form of noiseWave's waveform lookup. The sound argument matters only for the null
    * branch, where a fresh SoundTone is created and the call repeated; the result depends only on
    * phase, amplitude and waveType.
    */
   public static int waveSample(SoundTone sound, int phase, int amplitude, int waveType) {
      if(sound == null) {
        return waveSample(new SoundTone(), phase, amplitude, waveType);
      }
      if(waveType == 1) {
         // Waveform 1 is a square: the phase is masked to 0..32767, the first half gives
         // +amplitude and the second half -amplitude. For example, phase 20000 gives -amplitude.
         if((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if(waveType == 2) {
         // Waveform 2: the sineTable entry times the amplitude, shifted right 14.
         return sineTable[phase & '\u7fff'] * amplitude >> 14;
      } else if(waveType == 3) {
         // Waveform 3 is a rising ramp: phase 0 gives -amplitude, 16384 gives 0, and 32767 gives
         // just below +amplitude.
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if(waveType == 4) {
         // Waveform 4 is noise. The division makes each table entry last 2607 phase units, and the
         // mask keeps the index in range even for negative phases. Entries are ±1, so the result
         // is ±amplitude with no shift.
         return noiseTable[phase / 2607 & '\u7fff'] * amplitude;
      } else {
         // Any other type, including 0, gives silence.
         return 0;
      }
   }

   /**
    * Same lookup and the same null fallback as waveSample.
    */
   public static int waveSampleAlt(SoundTone sound, int phase, int amplitude, int waveType) {
      if(sound == null) {
         return waveSampleAlt(new SoundTone(), phase, amplitude, waveType);
      }
      if(waveType == 1) {
         if((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if(waveType == 2) {
         return sineTable[phase & '\u7fff'] * amplitude >> 14;
      } else if(waveType == 3) {
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if(waveType == 4) {
         return noiseTable[phase / 2607 & '\u7fff'] * amplitude;
      } else {
         return 0;
      }
   }

   /**
    * Handles all four waveform types exactly as noiseWave does; the type argument, not the method,
    * picks the shape.
    */
   final int squareWave(int phase, int amplitude, int waveType) {
      if (waveType == 1) {
         if ((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if (waveType == 2) {
         return sineTable[phase & '\u7fff'] * amplitude >> 14;
      } else if (waveType == 3) {
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if (waveType == 4) {
         return noiseTable[phase / 2607 & '\u7fff'] * amplitude;
      } else {
         return 0;
      }
   }

   /**
    * Identical to noiseWave; waveType picks the shape.
    */
   final int triangleWave(int phase, int amplitude, int waveType) {
      if (waveType == 1) {
         if ((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if (waveType == 2) {
         return sineTable[phase & '\u7fff'] * amplitude >> 14;
      } else if (waveType == 3) {
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if (waveType == 4) {
         return noiseTable[phase / 2607 & '\u7fff'] * amplitude;
      } else {
         return 0;
      }
   }

   /**
    * Identical to noiseWave; waveType picks the shape.
    */
   final int sawWave(int phase, int amplitude, int waveType) {
      if (waveType == 1) {
         if ((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if (waveType == 2) {
         return sineTable[phase & '\u7fff'] * amplitude >> 14;
      } else if (waveType == 3) {
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if (waveType == 4) {
         return noiseTable[phase / 2607 & '\u7fff'] * amplitude;
      } else {
         return 0;
      }
   }

   /**
    * Waveform lookup used by all four synthesize variants for voices, vibrato and amplitude
    * modulation. The phase is read modulo 32768 by masking, so callers let it grow without
    * wrapping it. Type 1 is square, 2 reads the sine table, 3 is a ramp, 4 reads the noise table,
    * and anything else gives 0.
    */
   final int noiseWave(int phase, int amplitude, int waveType) {
      if (waveType == 1) {
         if ((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if (waveType == 2) {
         return sineTable[phase & '\u7fff'] * amplitude >> 14;
      } else if (waveType == 3) {
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if (waveType == 4) {
         return noiseTable[phase / 2607 & '\u7fff'] * amplitude;
      } else {
         return 0;
      }
   }

   /**
    * Types 1 and 3 match noiseWave; types 2 and 4 read the per-voice arrays stepState and
    * phaseState instead of the sine and noise tables.
    */
   final int sampleWave(int phase, int amplitude, int waveType) {
      if (waveType == 1) {
         if ((phase & '\u7fff') < 16384) {
            return amplitude;
         } else {
            return -amplitude;
         }
      } else if (waveType == 2) {
        return stepState[phase & '\u7fff'] * amplitude >> 14;
      } else if (waveType == 3) {
         return ((phase & '\u7fff') * amplitude >> 14) - amplitude;
      } else if (waveType == 4) {
         return phaseState[phase / 39979750 & '\u7fff'] * amplitude;
      } else {
         return 0;
      }
   }

   /**
    * Fills the tone's fields from the buffer in a fixed order: the pitch and base-amplitude
    * envelopes, three optional envelope pairs each behind a flag byte, voice triples up to a zero
    * volume, echo delay and decay, two unsigned shorts, then the filter with filterEnvelope. The
    * reads are sequential, so reordering any step would make later fields come from the wrong
    * bytes.
    */
   public static void readSound(SoundTone toneSound, PacketBuffer2 buffer) {
      if(toneSound == null) {
         toneSound.readVersionC(buffer);
      }
      toneSound.pitchEnvelope = new Envelope();
      toneSound.pitchEnvelope.readEnvelope(buffer);

      toneSound.frequencyEnvelope = new Envelope();
      toneSound.frequencyEnvelope.readEnvelope(buffer);

      // A zero flag leaves vibratoEnvelope and vibratoDepthEnvelope as they were, which is null on
      // a fresh instance and makes synthesis skip vibrato.
      if((PacketBuffer2.readUnsignedByte(buffer, (byte) 9) != 0)) {
         // After each of the three flags is read, buffer.position is adjusted by the same fixed
         // amount before the pair is read.
         buffer.position -= 1396955417;
         toneSound.vibratoEnvelope = new Envelope();
         toneSound.vibratoEnvelope.readEnvelope(buffer);

         toneSound.vibratoDepthEnvelope = new Envelope();
         toneSound.vibratoDepthEnvelope.readEnvelope(buffer);
      }

      // Same pattern for the amplitude-modulation pair; when it is absent, synthesis applies no
      // modulation.
      if((PacketBuffer2.readUnsignedByte(buffer, (byte) -48) != 0)) {
         buffer.position -= 1396955417;
         toneSound.volumeEnvelope = new Envelope();
         toneSound.volumeEnvelope.readEnvelope(buffer);

         toneSound.tremoloDepthEnvelope = new Envelope();
         toneSound.tremoloDepthEnvelope.readEnvelope(buffer);
      }

      // Flag for the gate pair; when it is absent, the gate stage stays off.
      if((PacketBuffer2.readUnsignedByte(buffer, (byte) 50) != 0)) {
         buffer.position -= 1396955417;
         toneSound.tremoloEnvelope = new Envelope();
         toneSound.tremoloEnvelope.readEnvelope(buffer);

         toneSound.pitchEnvelope2 = new Envelope();
         toneSound.pitchEnvelope2.readEnvelope(buffer);
      }

      // Each voice is a volume, a pitch shift and a delay. A zero volume ends the list, and later
      // voices keep their previous values, zero on a fresh instance, which synthesis treats as
      // silent.
      for(int voice = 0; voice < 10; ++voice) {
         int v = PacketBuffer2.readSmartUnsigned(buffer, -163631060);
         if(v == 0) {
            break;
         }

         toneSound.voiceVolumes[voice] = v;
         // The pitch shift is read with readSmartUnsignedAlt, unlike the volume and delay, which
         // use readSmartUnsigned.
         toneSound.voicePitchShifts[voice] = buffer.readSmartUnsignedAlt(-1326585889);
         toneSound.voiceDelays[voice] = PacketBuffer2.readSmartUnsigned(buffer, -758630112);
      }
      toneSound.reverbDelay = PacketBuffer2.readSmartUnsigned(buffer, -523771691);
      toneSound.reverbDecay = PacketBuffer2.readSmartUnsigned(buffer, 792129070);
      // duration and startTime each come from an unsigned short, so each lies in 0..65535.
      toneSound.duration = buffer.readUnsignedShort(-2110996079);
      toneSound.startTime = buffer.readUnsignedShort(-1314440611);

      // A fresh IirFilter and filterEnvelope are created on every read and handed together to
      // readLevelsTertiary as the last read step.
      toneSound.filter = new IirFilter();
      Envelope tmp = toneSound.filterEnvelope = new Envelope();
      toneSound.filter.readLevelsTertiary(buffer, tmp);
   }

   /**
    * Same field order as readSound, writing into this instance; only the constant arguments passed
    * to the buffer readers differ.
    */
   final void readVersionA(PacketBuffer2 buffer) {
      this.pitchEnvelope = new Envelope();
      this.pitchEnvelope.readEnvelope(buffer);

      this.frequencyEnvelope = new Envelope();
      this.frequencyEnvelope.readEnvelope(buffer);

      // Optional pairs keep their old values when their flag is zero, so reading into a reused
      // instance can leave envelopes from an earlier read in place.
      if((PacketBuffer2.readUnsignedByte(buffer, (byte) -92) != 0)) {
         buffer.position -= 1396955417;

         this.vibratoEnvelope = new Envelope();
         this.vibratoEnvelope.readEnvelope(buffer);

         this.vibratoDepthEnvelope = new Envelope();
         this.vibratoDepthEnvelope.readEnvelope(buffer);
      }

      if((PacketBuffer2.readUnsignedByte(buffer, (byte) 9) != 0)) {
         buffer.position -= 1396955417;
         this.volumeEnvelope = new Envelope();
         this.volumeEnvelope.readEnvelope(buffer);

         this.tremoloDepthEnvelope = new Envelope();
         this.tremoloDepthEnvelope.readEnvelope(buffer);
      }

      if((PacketBuffer2.readUnsignedByte(buffer, (byte) -101) != 0)) {
         buffer.position -= 1396955417;
         this.tremoloEnvelope = new Envelope();
         this.tremoloEnvelope.readEnvelope(buffer);

         this.pitchEnvelope2 = new Envelope();
         this.pitchEnvelope2.readEnvelope(buffer);
      }

      // Stops at the first zero volume; voices after it are not cleared.
      for(int voice = 0; voice < 10; ++voice) {
         int v = PacketBuffer2.readSmartUnsigned(buffer, 231589889);
         if(v == 0) {
            break;
         }

         this.voiceVolumes[voice] = v;
         this.voicePitchShifts[voice] = buffer.readSmartUnsignedAlt(-2112661374);
         this.voiceDelays[voice] = PacketBuffer2.readSmartUnsigned(buffer, -2051858510);
      }
      // Both values are read even when zero; zero in either one disables the echo stage in
      // synthesis.
      this.reverbDelay = PacketBuffer2.readSmartUnsigned(buffer, 1989130932);
      this.reverbDecay = PacketBuffer2.readSmartUnsigned(buffer, 1458487893);
      this.duration = buffer.readUnsignedShort(-1783850518);
      this.startTime = buffer.readUnsignedShort(316311487);

      // The filter and its envelope are replaced rather than reused, so the filter state from an
      // earlier read does not carry over.
      this.filter = new IirFilter();
      Envelope tmp = this.filterEnvelope = new Envelope();
      this.filter.readLevelsTertiary(buffer, tmp);
   }

   /**
    * Same reading order as readVersionA.
    */
   final void readVersionB(PacketBuffer2 buffer) {
      this.pitchEnvelope = new Envelope();
      this.pitchEnvelope.readEnvelope(buffer);

      this.frequencyEnvelope = new Envelope();
      this.frequencyEnvelope.readEnvelope(buffer);

      if((PacketBuffer2.readUnsignedByte(buffer, (byte) -45) != 0)) {
         buffer.position -= 1396955417;
         this.vibratoEnvelope = new Envelope();
         this.vibratoEnvelope.readEnvelope(buffer);

         this.vibratoDepthEnvelope = new Envelope();
         this.vibratoDepthEnvelope.readEnvelope(buffer);
      }

      if((PacketBuffer2.readUnsignedByte(buffer, (byte) -71) != 0)) {
         buffer.position -= 1396955417;
         this.volumeEnvelope = new Envelope();
         this.volumeEnvelope.readEnvelope(buffer);

         this.tremoloDepthEnvelope = new Envelope();
         this.tremoloDepthEnvelope.readEnvelope(buffer);
      }
      if((PacketBuffer2.readUnsignedByte(buffer, (byte) -49) != 0)) {
         buffer.position -= 1396955417;
         this.tremoloEnvelope = new Envelope();
         this.tremoloEnvelope.readEnvelope(buffer);

         this.pitchEnvelope2 = new Envelope();
         this.pitchEnvelope2.readEnvelope(buffer);
      }
      // Earlier voice values are not cleared first, so a shorter list read into a reused instance
      // leaves the later voices from before.
      for(int voice = 0; voice < 10; ++voice) {
         int v = PacketBuffer2.readSmartUnsigned(buffer, -1326706781);
         if(v == 0) {
            break;
         }

         this.voiceVolumes[voice] = v;
         this.voicePitchShifts[voice] = buffer.readSmartUnsignedAlt(-1556621196);
         this.voiceDelays[voice] = PacketBuffer2.readSmartUnsigned(buffer, 179759880);
      }
      this.reverbDelay = PacketBuffer2.readSmartUnsigned(buffer, 366930462);
      this.reverbDecay = PacketBuffer2.readSmartUnsigned(buffer, -1338689316);
      // Replaces the default duration of 500.
      this.duration = buffer.readUnsignedShort(15179066);
      this.startTime = buffer.readUnsignedShort(1009044564);

      this.filter = new IirFilter();
      Envelope tmp = this.filterEnvelope = new Envelope();
      this.filter.readLevelsTertiary(buffer, tmp);
   }

   /**
    * Same reading order as readVersionA and readVersionB.
    */
   final void readVersionC(PacketBuffer2 buffer) {
      this.pitchEnvelope = new Envelope();
      this.pitchEnvelope.readEnvelope(buffer);

      this.frequencyEnvelope = new Envelope();
      this.frequencyEnvelope.readEnvelope(buffer);

      // A nonzero flag byte means the vibrato rate and depth envelopes follow in the buffer.
      if((PacketBuffer2.readUnsignedByte(buffer, (byte) 4) != 0)) {
         buffer.position -= 1396955417;
         this.vibratoEnvelope = new Envelope();
         this.vibratoEnvelope.readEnvelope(buffer);

         this.vibratoDepthEnvelope = new Envelope();
         this.vibratoDepthEnvelope.readEnvelope(buffer);
      }

      if((PacketBuffer2.readUnsignedByte(buffer, (byte) 23) != 0)) {
         buffer.position -= 1396955417;
         this.volumeEnvelope = new Envelope();
         this.volumeEnvelope.readEnvelope(buffer);

         this.tremoloDepthEnvelope = new Envelope();
         this.tremoloDepthEnvelope.readEnvelope(buffer);
      }

      if((PacketBuffer2.readUnsignedByte(buffer, (byte) 48) != 0)) {
         buffer.position -= 1396955417;
         this.tremoloEnvelope = new Envelope();
         this.tremoloEnvelope.readEnvelope(buffer);

         this.pitchEnvelope2 = new Envelope();
         this.pitchEnvelope2.readEnvelope(buffer);
      }

      // Voice slots are filled from index 0 upward in the order they appear in the buffer.
      for(int voice = 0; voice < 10; ++voice) {
         int v = PacketBuffer2.readSmartUnsigned(buffer, -981565574);
         if(v == 0) {
            break;
         }

         this.voiceVolumes[voice] = v;
         this.voicePitchShifts[voice] = buffer.readSmartUnsignedAlt(-1205340101);
         this.voiceDelays[voice] = PacketBuffer2.readSmartUnsigned(buffer, -1226575042);
      }
      this.reverbDelay = PacketBuffer2.readSmartUnsigned(buffer, -216865760);
      this.reverbDecay = PacketBuffer2.readSmartUnsigned(buffer, -1740829387);
      // Two unsigned shorts follow the echo values; synthesis itself does not read duration or
      // startTime.
      this.duration = buffer.readUnsignedShort(-986263680);
      this.startTime = buffer.readUnsignedShort(416926306);


      this.filter = new IirFilter();
      Envelope tmp = this.filterEnvelope = new Envelope();
      // The filter read comes last, after all the tone's other fields.
      this.filter.readLevelsTertiary(buffer, tmp);
   }

   static {
      // Seeding Random with 0 makes the noise table the same on every run.
      Random random = new Random(0L);
      for(int i = 0; i < 32768; ++i) {
         // nextInt() & 2 is either 0 or 2, so each entry is -1 or +1.
         noiseTable[i] = (random.nextInt() & 2) - 1;
      }
      // Each entry is a sine value scaled by 16384 and truncated toward zero, so the values stay
      // within -16384..16384.
      sineTable = new int[32768];
      for (int i = 0; i < 32768; i++) {
         sineTable[i] = (int) (Math.sin(i / 5215.1903D)
               * 16384.0D);
      }
      // Allocated once here; every synthesize call reuses this buffer.
      outputBuffer = new int[220500];
   }
}
