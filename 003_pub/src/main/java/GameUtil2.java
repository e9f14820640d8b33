/*
 * Static helpers for sleeping and for driving ambient sounds. The sleep methods wrap Thread.sleep
 * or RateTracker.sleepQuietly, and sleepFrames and sleepCycles split a delay that is a multiple of
 * ten into two calls. updateNearby walks every AmbientSound node of each region in client.regions.
 * From plane and owner it decides whether each sound may play, then uses the distance from (x, y)
 * to the sound's rectangle and the area effect level in Level2.settings to start, re-volume or
 * stop its looping stream and its randomly timed one. stripTag removes a leading image tag chosen
 * from the Kind2 values.
 */
import java.util.Iterator;

public class GameUtil2 {
   static final int NONE = 0;
   static final int PADDING = 64;
   public static final int SHIFT = 7;
   public static String statusText;

   /**
    * The constructor always throws, so no instance can be created and every member is used
    * statically.
    */
   GameUtil2() throws Throwable {
      throw new Error();
   }

   /**
    * Sleeps the calling thread. An interrupt ends the sleep early and is swallowed, and because
    * Thread.sleep clears the interrupt status when it throws, the caller cannot see it afterwards.
    */
   static final void sleepSilently(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         ;
      }

   }

   /**
    * Same behavior as sleepSilently.
    */
   static final void sleepUninterrupted(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         ;
      }

   }

   /**
    * Does nothing for zero or negative millis, and otherwise sleeps through
    * RateTracker.sleepQuietly.
    */
   public static final void sleepFrames(long millis) {
      if(millis <= 0L) {
         ;
      } else {
         // a multiple of ten is slept in two parts
         if(0L == millis % 10L) {
            // Example: 20 becomes 19 then 1, while 15 goes to the else branch and is slept in one
            // call; the total requested is unchanged.
            RateTracker.sleepQuietly(millis - 1L);
            RateTracker.sleepQuietly(1L);
         } else {
            RateTracker.sleepQuietly(millis);
         }

         ;
      }
   }

   /**
    * Refreshes every ambient sound. plane is compared with the planes of the sound and the entity,
    * (x, y) is the point whose distance sets the volume, and elapsed counts down the random-sound
    * delay. check must be -461920171; any other value returns or throws IllegalStateException at
    * the first guard reached, possibly after some sounds were already updated.
    */
   static void updateNearby(PathedEntity entity, int plane, int x, int y, int elapsed, int check) {
      try {
         Iterator regionIterator = client.regions.iterator();

         while(regionIterator.hasNext()) {
            if(check != -461920171) {
               return;
            }

            Region region = (Region)regionIterator.next();
            // Each region's list is walked with RequestQueue.firstNode and nextNode, every node is
            // treated as an AmbientSound, and a null node ends that region.
            LinkableNode node = RequestQueue.firstNode(region.getNodes(-1379980100));

            while(true) {
               AmbientSound sound = (AmbientSound)node;
               if(sound == null) {
                  break;
               }

               handleSound: {
                  // A sound whose single id reads -1 and which has no soundIds array has nothing
                  // to play, so it is skipped without being stopped.
                  if(-1 == sound.soundId * 635755441) {
                     if(check != -461920171) {
                        return;
                     }

                     if(sound.soundIds == null) {
                        if(check != -461920171) {
                           return;
                        }
                        break handleSound;
                     }
                  }

                  // owner is the entity found for the sound's worldId. active starts at 1 and is
                  // cleared below whenever the sound must be silent.
                  PathedEntity owner = client.regions.findEntity(sound.worldId * -1131180031, 319536426);
                  int soundPlane = sound.plane * -275650299;
                  int active = 1;
                  // If owner equals entity, including when both are null, the sound plays only on
                  // its own plane. If entity is set and there is no owner, it plays only when the
                  // entity's level equals plane and entity.getValueAt matches the sound's plane.
                  // Every other case silences it.
                  if(owner == entity) {
                     if(check != -461920171) {
                        throw new IllegalStateException();
                     }

                     if(soundPlane == plane) {
                        if(check != -461920171) {
                           throw new IllegalStateException();
                        }
                     } else {
                        active = 0;
                     }
                  } else if(entity != null && owner == null) {
                     if(entity.position.getLevel((byte) 48) == plane) {
                        if(check != -461920171) {
                           throw new IllegalStateException();
                        }

                        if(entity.getValueAt(-172949536) == soundPlane) {
                           if(check != -461920171) {
                              return;
                           }
                        } else {
                           active = 0;
                        }
                     } else {
                        active = 0;
                     }
                  } else {
                     active = 0;
                  }

                  if(0 == active) {
                     if(check != -461920171) {
                        throw new IllegalStateException();
                     }

                     sound.releasePrimarySound(2028093403);
                     sound.stopRandomSoundChecked(567966176);
                  } else {
                     Region soundRegion = client.regions.findRegion(sound.worldId * -1131180031, (short) 3211);
                     // The start and end tiles become a rectangle in the sound's region. Both
                     // Bounds are recycled as soon as their coordinates are copied, so they must
                     // not be read after the recycle calls.
                     Bounds start = TileLoader.createRenderable(soundRegion, sound.startX * -2085882123, sound.startY * -1842172823, (byte) 95);
                     Bounds end = TileLoader.createRenderable(soundRegion, sound.endX * 1170668485, sound.endY * 550171561, (byte) 115);
                     int minX = (int)start.x;
                     int minY = (int)start.y;
                     int maxX = (int)end.x;
                     int maxY = (int)end.y;
                     Bounds.recycle(start, -1851760863);
                     Bounds.recycle(end, -1980813433);
                     // The distance is the sum of the x and y gaps to the rectangle, and an axis
                     // on which the point lies inside adds 0. Example: x = 500 with maxX = 400 and
                     // y inside gives 100, and subtracting 64 leaves 36.
                     int distance = 0;
                     if(x > maxX) {
                        if(check != -461920171) {
                           throw new IllegalStateException();
                        }

                        distance = x - maxX + 0;
                     } else if(x < minX) {
                        if(check != -461920171) {
                           return;
                        }

                        distance = minX - x + 0;
                     }

                     if(y > maxY) {
                        if(check != -461920171) {
                           return;
                        }

                        distance += y - maxY;
                     } else if(y < minY) {
                        if(check != -461920171) {
                           return;
                        }

                        distance += minY - y;
                     }

                     distance -= 64;
                     int clampedDistance = Math.max(distance, 0);
                     // A sound can be heard only below maxDistance and only while the area effect
                     // level is non-zero; otherwise the else branches release both streams.
                     if(clampedDistance < sound.maxDistance * 443155313) {
                        if(Level2.settings.getAreaEffectLevel(1854878187) != 0) {
                           float factor = 1.0F;
                           // Between fadeDistance and maxDistance the factor falls linearly.
                           // Example: maxDistance 1000, fadeDistance 200 and distance 600 give
                           // (1000 - 600) / (1000 - 200) = 0.5, so level 100 yields volume 50. The
                           // guard keeps the divisor positive, and factor stays 1 otherwise.
                           if(sound.fadeDistance * 2091518745 < sound.maxDistance * 443155313) {
                              if(check != -461920171) {
                                 return;
                              }

                              factor = Math.min(Math.max((float)(sound.maxDistance * 443155313 - clampedDistance) / (float)(sound.maxDistance * 443155313 - sound.fadeDistance * 2091518745), 0.0F), 1.0F);
                           }

                           int volume = (int)(factor * (float) Level2.settings.getAreaEffectLevel(1854878187));
                           // The looping stream is made once, and only when soundId is
                           // non-negative and its effect loads from LocRegistry.cache; after that,
                           // calls only set its volume. A failed load is tried again on the next
                           // call.
                           if(sound.stream == null) {
                              if(check != -461920171) {
                                 return;
                              }

                              if(sound.soundId * 635755441 >= 0) {
                                 if(check != -461920171) {
                                    return;
                                 }

                                 SoundEffect effect = SoundEffect.fromBuffer(LocRegistry.cache, sound.soundId * 635755441, 0);
                                 if(effect != null) {
                                    if(check != -461920171) {
                                       throw new IllegalStateException();
                                    }

                                    SoundTask task = SoundTask.createInstance(ShortArrayBuffer.readInto(effect.toSoundUnsigned(), Point2.sound), 100, volume);
                                    task.setLoops(-1);
                                    FlagComparator.cache.addStream(task);
                                    sound.stream = task;
                                 }
                              }
                           } else {
                              sound.stream.setVolume(volume);
                           }

                           if(sound.randomStream == null) {
                              if(check != -461920171) {
                                 throw new IllegalStateException();
                              }

                              if(sound.soundIds != null) {
                                 if(check != -461920171) {
                                    return;
                                 }

                                 // While there is no random stream, the delay timer is lowered
                                 // using elapsed. At zero or below, a random entry of soundIds is
                                 // played.
                                 sound.delayTimer -= elapsed * -894351213;
                                 if(sound.delayTimer * 2140607899 <= 0) {
                                    if(check != -461920171) {
                                       return;
                                    }

                                    // Math.random() is below 1, so choice stays within 0 to
                                    // soundIds.length - 1.
                                    int choice = (int)(Math.random() * (double)sound.soundIds.length);
                                    SoundEffect randomEffect = SoundEffect.fromBuffer(LocRegistry.cache, sound.soundIds[choice], 0);
                                    if(randomEffect != null) {
                                       if(check != -461920171) {
                                          throw new IllegalStateException();
                                       }

                                       SoundTask randomTask = SoundTask.createInstance(ShortArrayBuffer.readInto(randomEffect.toSoundUnsigned(), Point2.sound), 100, volume);
                                       randomTask.setLoops(0);
                                       FlagComparator.cache.addStream(randomTask);
                                       sound.randomStream = randomTask;
                                       // The next delay is drawn between minDelay and maxDelay. It
                                       // is set only after an effect loads, so a failed load
                                       // leaves the timer expired and a new pick is made on the
                                       // next call.
                                       sound.delayTimer = -894351213 * (sound.minDelay * 106761089 + (int)(Math.random() * (double)(sound.maxDelay * 86766499 - sound.minDelay * 106761089)));
                                    }
                                 }
                              }
                           } else {
                              sound.randomStream.setVolume(volume);
                              // A finished random stream is cleared so that the countdown can
                              // start again.
                              if(!sound.randomStream.isPlaying()) {
                                 if(check != -461920171) {
                                    throw new IllegalStateException();
                                 }

                                 sound.randomStream = null;
                              }
                           }
                        } else {
                           if(check != -461920171) {
                              return;
                           }

                           sound.releasePrimarySound(232913186);
                           sound.stopRandomSoundChecked(567966176);
                        }
                     } else {
                        sound.releasePrimarySound(232913186);
                        sound.stopRandomSoundChecked(567966176);
                     }
                  }
               }

               node = RequestQueue.nextNode(region.getNodes(-446991067));
            }
         }

      } catch (RuntimeException e) {
         // A runtime failure is rethrown wrapped by ExceptionWrapper with a method tag.
         throw ExceptionWrapper.wrap(e, "me.aj(" + ')');
      }
   }

   /**
    * Same behavior as sleepSilently.
    */
   static final void pauseThread(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         ;
      }

   }

   static final void waitMillis(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         ;
      }

   }

   /**
    * Same steps as sleepFrames.
    */
   public static final void sleepCycles(long millis) {
      if(millis <= 0L) {
         ;
      } else {
         if(0L == millis % 10L) {
            RateTracker.sleepQuietly(millis - 1L);
            RateTracker.sleepQuietly(1L);
         } else {
            RateTracker.sleepQuietly(millis);
         }

         ;
      }
   }

   /**
    * Strips the image tag of the first Kind2 whose code is not -1 and whose
    * TextureManager.toImageTag string starts text; text is returned unchanged when none match.
    * When check is -2050388729, the first loop pass throws IllegalStateException.
    */
   static String stripTag(String text, int check) {
      try {
         Kind2[] kinds = ByteBuffer2.valuesForCode((byte) -31);

         for(int i = 0; i < kinds.length; ++i) {
            if(check == -2050388729) {
               throw new IllegalStateException();
            }

            Kind2 kind = kinds[i];
            if(-1 != kind.code * 903265821) {
               if(check == -2050388729) {
                  throw new IllegalStateException();
               }

               if(text.startsWith(TextureManager.toImageTag(kind.code * 903265821, (byte) -93))) {
                  // The number of characters cut is the decimal digit count of the code plus 6.
                  // Example: code 12 removes 2 + 6 = 8 characters.
                  text = text.substring(Integer.toString(903265821 * kind.code).length() + 6);
                  break;
               }
            }
         }

         return text;
      } catch (RuntimeException e) {
         throw ExceptionWrapper.wrap(e, "me.oo(" + ')');
      }
   }
}
