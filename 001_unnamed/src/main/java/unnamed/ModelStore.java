/*
 * Holds decoded ComponentDef records loaded one archive group at a time, and looks them up by a
 * packed id whose upper 16 bits are the group and lower 16 bits the file. A lookup that misses
 * calls a loader. The loader decodes every file of the group, may read extra data and record each
 * ownerKey against its group, then makes a second pass that widens each parent's
 * firstChild/lastChild range to cover its children. Load state is kept in the static loaded array,
 * so every instance shares it, while the models arrays belong to each instance. Unloading discards
 * the archive group and drops the arrays. The class also clears four LRU caches, draws the
 * overlays stacked above an actor, and runs script opcodes 1000 to 1006 that change a component's
 * position, size and flags.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ModelStore {

   /**
    * One flag per group, set once a group has been fully decoded or found to have no files, and
    * cleared by the unload methods. The field is static, so each constructor call replaces it for
    * every store, while older stores keep their own models arrays.
    */
   static boolean[] loaded;

   /**
    * Gives the group count in the constructor; the static loaders use it for group presence, file
    * counts and model bytes; every unload method calls discardGroup on it. It stays null when the
    * constructor gets a null indexArchive.
    */
   Archive indexArchive;

   /**
    * Read only by loadModelInst, which checks group presence here.
    */
   Archive modelArchive;

   /**
    * Read only by tryLoadModelInst, which takes the file count and the extra data from here.
    */
   Archive textureArchive;

   /**
    * tryLoadModelInst checks group presence here; loadModelInst reads extra data from here when it
    * is non-null.
    */
   Archive mapArchive;

   /**
    * The static loaders read extra data from here when it is non-null; the instance loaders read
    * the model bytes themselves from here.
    */
   Archive extraArchive;

   // indexed by group, then file; a model id keeps the group in its upper 16 bits
   public ComponentDef[][] models;

   /**
    * Maps a model's ownerKey (as Long) to its group (as Integer), filled whenever non-empty extra
    * data is read. If a later model has the same key, its group overwrites the earlier one.
    */
   Map keyOwners;


   /**
    * Capacity 200. Every clear method in this class empties it.
    */
   LruCache largeCache;

   
   /**
    * Capacity 50. Every clear method in this class empties it.
    */
   LruCache mediumCache;

   
   /**
    * Capacity 20. Every clear method in this class empties it.
    */
   LruCache smallCache;

   
   /**
    * Capacity 8. flushLocalCaches leaves it alone; the other clear methods empty it.
    */
   LruCache tinyCache;

   
   /**
    * Built with 10 and ToggleState.DISABLED. None of the clear methods here touch it.
    */
   ExpiringCache keyedCacheA;

   
   /**
    * Built like keyedCacheA, and the clear methods here leave it alone too.
    */
   ExpiringCache keyedCacheB;

   public static final int ENTRY_BITS = 26;

   public static final int ENTRY_SHIFT = 31;

   static boolean ready;

   /**
    * The caches and the key map are created before the null check, so a store built with a null
    * indexArchive still has them. Such a store has zero groups, and any later lookup or load fails
    * when it indexes the empty arrays.
    */
   public ModelStore(Archive indexArchive, Archive modelArchive, Archive textureArchive, Archive mapArchive, Archive extraArchive) {
      this.keyOwners = new HashMap();
      this.largeCache = new LruCache(200);
      this.mediumCache = new LruCache(50);
      this.smallCache = new LruCache(20);
      this.tinyCache = new LruCache(8);
      this.keyedCacheA = new ExpiringCache(10, ToggleState.DISABLED);
      this.keyedCacheB = new ExpiringCache(10, ToggleState.DISABLED);
      // Stays 0 unless an index archive is supplied, which leaves both arrays at length zero.
      int groupCount = 0;
      if(indexArchive != null) {
         this.indexArchive = indexArchive;
         this.modelArchive = modelArchive;
         this.textureArchive = textureArchive;
         this.mapArchive = mapArchive;
         this.extraArchive = extraArchive;
         groupCount = indexArchive.getGroupCount((byte)69);
      }

      // Each group's inner array stays null until a loader sizes it to that group's file count.
      this.models = new ComponentDef[groupCount][];
      loaded = new boolean[groupCount];
   }

   /**
    * Splits the id with an arithmetic shift, so a negative id gives a negative group and an index
    * exception, which is rethrown through ErrorWrapper. Example: id 196613 (0x00030005) gives
    * group 3 and file 5. A filled slot is returned at once. Otherwise tryLoadModel loads the whole
    * group, and the slot is read again. That read can still be null if that file's bytes were
    * missing, and it throws if file is past the group's file count.
    */
   public ComponentDef getModel(int id, byte guard) {
      try {
         int group = id >> 16;
         int file = id & '\uffff';
         ComponentDef[] groupModels = this.models[group];
         if(groupModels != null) {
            // Each call to getModel in this file passes a guard below 80, so these throws are
            // never reached from those calls.
            if(guard >= 80) {
               throw new IllegalStateException();
            }

            if(groupModels[file] != null) {
               return this.models[group][file];
            }

            if(guard >= 80) {
               throw new IllegalStateException();
            }
         }

         // Guard 13 is not -1, so tryLoadModel returns normally. It returns false only when
         // indexArchive lacks the group, and then this returns null.
         if(!tryLoadModel(this, group, (byte)13)) {
            if(guard >= 80) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            return this.models[group][file];
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.ap(" + ')');
      }
   }

   /**
    * Child index -1 returns the model itself. Any other index returns that entry of
    * model.children, or null when the model is missing, has no children, or the index is at or
    * past the end. A negative index other than -1 throws an index exception, which is wrapped. The
    * guard is checked only once children exist, and a guard of 32 or less throws there.
    */
   public static ComponentDef getChildModel(ModelStore store, int id, int childIndex, byte guard) {
      if(store == null) {
         store.getChild(id, id, guard);
      }

      ComponentDef model;
      try {
         // Guard 56 is below getModel's 80 limit.
         model = store.getModel(id, (byte)56);
         if(-1 == childIndex) {
            return model;
         }

         if(model != null && model.children != null) {
            if(guard <= 32) {
               throw new IllegalStateException();
            }

            if(childIndex < model.children.length) {
               return model.children[childIndex];
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.aj(" + ')');
      }

      return null;
   }

   /**
    * Uses the same -1 and bounds rules as getChild but has no guard and no wrapper of its own. A
    * negative index other than -1 throws an unwrapped index exception from here; getModel's own
    * failures still arrive wrapped.
    */
   public ComponentDef getModelPart(int id, int childIndex) {
      ComponentDef model = this.getModel(id, (byte)63);
      if(-1 == childIndex) {
         return model;
      } else {
         return model != null && model.children != null && childIndex < model.children.length?model.children[childIndex]:null;
      }
   }

   /**
    * Instance form of getChildModel with the same rules: -1 returns the model, an index in range
    * returns that child, and anything else returns null. A guard of 32 or less throws once
    * children are present.
    */
   public ComponentDef getChild(int id, int childIndex, byte guard) {
      try {
         ComponentDef model = this.getModel(id, (byte)56);
         if(-1 == childIndex) {
            return model;
         }

         if(model != null && model.children != null) {
            if(guard <= 32) {
               throw new IllegalStateException();
            }

            if(childIndex < model.children.length) {
               return model.children[childIndex];
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.aj(" + ')');
      }

      return null;
   }

   /**
    * Same result as getModelPart. The only difference is the guard passed to getModel (48).
    */
   public ComponentDef findModelPart(int id, int childIndex) {
      ComponentDef model = this.getModel(id, (byte)48);
      if(-1 == childIndex) {
         return model;
      } else {
         return model != null && model.children != null && childIndex < model.children.length?model.children[childIndex]:null;
      }
   }

   /**
    * Returns true when the group ends up marked loaded and false only when indexArchive lacks it.
    * The slot array is allocated only if absent, and slots that are already filled are skipped. So
    * if a load is cut short by an exception, loaded stays false and a retry decodes only the files
    * still missing. Empty model data makes data[0] throw.
    */
   public static boolean loadModel(ModelStore store, int group) {
      if(store == null) {
         return store.loadModelInst(group);
      } else if(loaded[group]) {
         return true;
      } else if(!Archive.hasGroup(store.indexArchive, group, -1023999147)) {
         return false;
      } else {
         int fileCount = store.indexArchive.getFileCount(group, -1968572614);
         // A group with no files is marked loaded without allocating an array, so models[group]
         // stays null for it.
         if(fileCount == 0) {
            loaded[group] = true;
            return true;
         } else {
            if(store.models[group] == null) {
               store.models[group] = new ComponentDef[fileCount];
            }

            for(int file = 0; file < fileCount; ++file) {
               if(store.models[group][file] == null) {
                  // A file with no data leaves its slot null; the group is still marked loaded at
                  // the end.
                  byte[] data = Archive.getFile(store.indexArchive, group, file, -138984167);
                  if(data != null) {
                     ComponentDef model = new ComponentDef();
                     store.models[group][file] = model;
                     // The id is computed from the packed group/file value, (group << 16) + file,
                     // so group 3 file 5 starts from 196613.
                     model.id = ((group << 16) + file) * -2065385955;
                     // A first byte of -1 selects decodeAlt; any other first byte selects decode.
                     // Both read the whole buffer.
                     if(-1 == data[0]) {
                        model.decodeAlt(new PacketBuffer2(data), -463636819);
                     } else {
                        model.decode(new PacketBuffer2(data), -2108775728);
                     }

                     if(store.extraArchive != null) {
                        data = Archive.getFile(store.extraArchive, group, file, -138984167);
                        // Empty extra data is ignored. Non-empty data is merged into the model by
                        // readExtra, and only then is its ownerKey registered.
                        if(data != null && data.length > 0) {
                           ComponentDef.readExtra(model, new PacketBuffer2(data), (byte)117);
                           store.keyOwners.put(Long.valueOf(model.ownerKey), Integer.valueOf(group));
                        }
                     }
                  }
               }
            }

            // The parent links run in a second pass because a parent may sit at a higher file
            // index than its child and would not exist yet during the first pass. Only the low 16
            // bits of parentId are used, so a parent is always taken from the same group. A
            // parentId naming an empty slot makes parent null and throws.
            for(int file = 0; file < fileCount; ++file) {
               ComponentDef model = store.models[group][file];
               if(model != null && model.parentId * -795816131 != -1) {
                  ComponentDef parent = store.models[group][model.parentId * -795816131 & '\uffff'];
                  // Widens the parent's range. With children at files 5, 7 and 3 visited in that
                  // order, 5 and then 7 raise lastChild while it reads lower, and 3 lowers
                  // firstChild while it reads higher.
                  if(file > parent.lastChild * -603567659) {
                     parent.lastChild = -642472067 * file;
                  }

                  if(file < parent.firstChild * -1093557263) {
                     parent.firstChild = 1781460241 * file;
                  }
               }
            }

            // Set only after both passes finish, so a half-linked group is never reported as
            // loaded.
            loaded[group] = true;
            return true;
         }
      }
   }

   /**
    * Follows the same steps and outcomes as loadModel for any guard other than -1, with failures
    * wrapped under "nn.an(". With guard -1, every path throws IllegalStateException: the loaded,
    * absent and empty-group branches all throw, and so does the first loop iteration, before
    * anything is decoded. The calls in this file pass 13 and 43.
    */
   public static boolean tryLoadModel(ModelStore store, int group, byte guard) {
      if(store == null) {
         store.tryLoadModelInst(group, guard);
      }

      try {
         if(loaded[group]) {
            if(guard != -1) {
               return true;
            }

            throw new IllegalStateException();
         } else if(!Archive.hasGroup(store.indexArchive, group, -1023999147)) {
            if(guard != -1) {
               return false;
            }

            throw new IllegalStateException();
         } else {
            int fileCount = store.indexArchive.getFileCount(group, -2123199639);
            // Only a guard other than -1 marks an empty group loaded.
            if(fileCount == 0) {
               if(guard != -1) {
                  loaded[group] = true;
                  return true;
               } else {
                  throw new IllegalStateException();
               }
            } else {
               // As in loadModel, an existing slot array is reused, so slots decoded by an
               // interrupted earlier attempt are kept.
               if(store.models[group] == null) {
                  store.models[group] = new ComponentDef[fileCount];
               }

               for(int file = 0; file < fileCount; ++file) {
                  if(guard == -1) {
                     throw new IllegalStateException();
                  }

                  if(store.models[group][file] == null) {
                     byte[] data = Archive.getFile(store.indexArchive, group, file, -138984167);
                     if(data != null) {
                        if(guard == -1) {
                           throw new IllegalStateException();
                        }

                        ComponentDef model = new ComponentDef();
                        store.models[group][file] = model;
                        model.id = ((group << 16) + file) * -2065385955;
                        if(-1 == data[0]) {
                           if(guard == -1) {
                              throw new IllegalStateException();
                           }

                           model.decodeAlt(new PacketBuffer2(data), 299879929);
                        } else {
                           model.decode(new PacketBuffer2(data), -2136590290);
                        }

                        if(store.extraArchive != null) {
                           data = Archive.getFile(store.extraArchive, group, file, -138984167);
                           // Null and empty extra data are tested separately but end the same way:
                           // both leave the model without extra data.
                           if(data != null) {
                              if(guard == -1) {
                                 throw new IllegalStateException();
                              }

                              if(data.length > 0) {
                                 if(guard == -1) {
                                    throw new IllegalStateException();
                                 }

                                 ComponentDef.readExtra(model, new PacketBuffer2(data), (byte)83);
                                 store.keyOwners.put(Long.valueOf(model.ownerKey), Integer.valueOf(group));
                              }
                           }
                        }
                     }
                  }
               }

               // Second pass, as in loadModel: parents are resolved only after every file of the
               // group has been decoded.
               for(int file = 0; file < fileCount; ++file) {
                  ComponentDef model = store.models[group][file];
                  if(model != null) {
                     if(guard == -1) {
                        throw new IllegalStateException();
                     }

                     if(model.parentId * -795816131 != -1) {
                        if(guard == -1) {
                           throw new IllegalStateException();
                        }

                        ComponentDef parent = store.models[group][model.parentId * -795816131 & '\uffff'];
                        if(file > parent.lastChild * -603567659) {
                           if(guard == -1) {
                              throw new IllegalStateException();
                           }

                           parent.lastChild = -642472067 * file;
                        }

                        if(file < parent.firstChild * -1093557263) {
                           if(guard == -1) {
                              throw new IllegalStateException();
                           }

                           parent.firstChild = 1781460241 * file;
                        }
                     }
                  }
               }

               // Reached only when the guard is not -1, because with -1 the first loop throws
               // before this point.
               loaded[group] = true;
               return true;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.an(" + ')');
      }
   }

   /**
    * Runs the same sequence as loadModel on the same archives (presence, count and model bytes
    * from indexArchive, extra data from extraArchive), with the same results for loaded, absent
    * and empty groups.
    */
   public static boolean loadModelFromArchive(ModelStore store, int group) {
      if(store == null) {
         return store.tryLoad(group);
      } else if(loaded[group]) {
         return true;
      } else if(!Archive.hasGroup(store.indexArchive, group, -1023999147)) {
         return false;
      } else {
         int fileCount = store.indexArchive.getFileCount(group, -1634056750);
         if(fileCount == 0) {
            loaded[group] = true;
            return true;
         } else {
            if(store.models[group] == null) {
               store.models[group] = new ComponentDef[fileCount];
            }

            // First pass decodes the missing files and registers owner keys; the parent links wait
            // for the second pass below.
            for(int file = 0; file < fileCount; ++file) {
               if(store.models[group][file] == null) {
                  byte[] data = Archive.getFile(store.indexArchive, group, file, -138984167);
                  if(data != null) {
                     ComponentDef model = new ComponentDef();
                     store.models[group][file] = model;
                     model.id = ((group << 16) + file) * -2065385955;
                     if(-1 == data[0]) {
                        model.decodeAlt(new PacketBuffer2(data), 1386523132);
                     } else {
                        model.decode(new PacketBuffer2(data), -2027725355);
                     }

                     if(store.extraArchive != null) {
                        data = Archive.getFile(store.extraArchive, group, file, -138984167);
                        if(data != null && data.length > 0) {
                           ComponentDef.readExtra(model, new PacketBuffer2(data), (byte)60);
                           store.keyOwners.put(Long.valueOf(model.ownerKey), Integer.valueOf(group));
                        }
                     }
                  }
               }
            }

            // Parents are resolved only after the whole group is decoded, which lets a child sit
            // before its parent in file order.
            for(int file = 0; file < fileCount; ++file) {
               ComponentDef model = store.models[group][file];
               if(model != null && model.parentId * -795816131 != -1) {
                  ComponentDef parent = store.models[group][model.parentId * -795816131 & '\uffff'];
                  if(file > parent.lastChild * -603567659) {
                     parent.lastChild = -642472067 * file;
                  }

                  if(file < parent.firstChild * -1093557263) {
                     parent.firstChild = 1781460241 * file;
                  }
               }
            }

            loaded[group] = true;
            return true;
         }
      }
   }

   /**
    * Same control flow as loadModel, but the archives are read in different roles: group presence
    * from modelArchive, file count from indexArchive, model bytes from extraArchive, and extra
    * data from mapArchive when that is non-null. It shares the static loaded flags with the static
    * loaders, so a group marked by either is skipped by both.
    */
   public boolean loadModelInst(int group) {
      if(loaded[group]) {
         return true;
      } else if(!Archive.hasGroup(this.modelArchive, group, -1023999147)) {
         return false;
      } else {
         int fileCount = this.indexArchive.getFileCount(group, -1968572614);
         if(fileCount == 0) {
            loaded[group] = true;
            return true;
         } else {
            if(this.models[group] == null) {
               this.models[group] = new ComponentDef[fileCount];
            }

            for(int file = 0; file < fileCount; ++file) {
               if(this.models[group][file] == null) {
                  // Model bytes come from extraArchive here; when they are null the slot stays
                  // empty.
                  byte[] data = Archive.getFile(this.extraArchive, group, file, -138984167);
                  if(data != null) {
                     ComponentDef model = new ComponentDef();
                     this.models[group][file] = model;
                     model.id = ((group << 16) + file) * -2065385955;
                     if(-1 == data[0]) {
                        model.decodeAlt(new PacketBuffer2(data), -463636819);
                     } else {
                        model.decode(new PacketBuffer2(data), -2108775728);
                     }

                     if(this.mapArchive != null) {
                        data = Archive.getFile(this.mapArchive, group, file, -138984167);
                        if(data != null && data.length > 0) {
                           ComponentDef.readExtra(model, new PacketBuffer2(data), (byte)117);
                           this.keyOwners.put(Long.valueOf(model.ownerKey), Integer.valueOf(group));
                        }
                     }
                  }
               }
            }

            // Same second pass as the static loaders: each child's parent range is widened once
            // every file exists.
            for(int file = 0; file < fileCount; ++file) {
               ComponentDef model = this.models[group][file];
               if(model != null && model.parentId * -795816131 != -1) {
                  ComponentDef parent = this.models[group][model.parentId * -795816131 & '\uffff'];
                  if(file > parent.lastChild * -603567659) {
                     parent.lastChild = -642472067 * file;
                  }

                  if(file < parent.firstChild * -1093557263) {
                     parent.firstChild = 1781460241 * file;
                  }
               }
            }

            loaded[group] = true;
            return true;
         }
      }
   }

   /**
    * Same guard rules as tryLoadModel: guard -1 throws on every path, and any other guard behaves
    * like a plain load with failures wrapped under "nn.an(". Group presence comes from mapArchive,
    * the file count and extra data from textureArchive, and the model bytes from extraArchive.
    */
   public boolean tryLoadModelInst(int group, byte guard) {
      try {
         if(loaded[group]) {
            if(guard != -1) {
               return true;
            }

            throw new IllegalStateException();
         } else if(!Archive.hasGroup(this.mapArchive, group, -1023999147)) {
            if(guard != -1) {
               return false;
            }

            throw new IllegalStateException();
         } else {
            int fileCount = this.textureArchive.getFileCount(group, -2123199639);
            if(fileCount == 0) {
               if(guard != -1) {
                  loaded[group] = true;
                  return true;
               } else {
                  throw new IllegalStateException();
               }
            } else {
               if(this.models[group] == null) {
                  this.models[group] = new ComponentDef[fileCount];
               }

               // Decodes each file still missing; with guard -1 the first iteration throws before
               // any decoding.
               for(int file = 0; file < fileCount; ++file) {
                  if(guard == -1) {
                     throw new IllegalStateException();
                  }

                  if(this.models[group][file] == null) {
                     byte[] data = Archive.getFile(this.extraArchive, group, file, -138984167);
                     if(data != null) {
                        if(guard == -1) {
                           throw new IllegalStateException();
                        }

                        ComponentDef model = new ComponentDef();
                        this.models[group][file] = model;
                        model.id = ((group << 16) + file) * -2065385955;
                        if(-1 == data[0]) {
                           if(guard == -1) {
                              throw new IllegalStateException();
                           }

                           model.decodeAlt(new PacketBuffer2(data), 299879929);
                        } else {
                           model.decode(new PacketBuffer2(data), -2136590290);
                        }

                        if(this.textureArchive != null) {
                           data = Archive.getFile(this.textureArchive, group, file, -138984167);
                           if(data != null) {
                              if(guard == -1) {
                                 throw new IllegalStateException();
                              }

                              if(data.length > 0) {
                                 if(guard == -1) {
                                    throw new IllegalStateException();
                                 }

                                 ComponentDef.readExtra(model, new PacketBuffer2(data), (byte)83);
                                 this.keyOwners.put(Long.valueOf(model.ownerKey), Integer.valueOf(group));
                              }
                           }
                        }
                     }
                  }
               }

               // Second pass: parent ranges are widened only after the whole group is in place.
               for(int file = 0; file < fileCount; ++file) {
                  ComponentDef model = this.models[group][file];
                  if(model != null) {
                     if(guard == -1) {
                        throw new IllegalStateException();
                     }

                     if(model.parentId * -795816131 != -1) {
                        if(guard == -1) {
                           throw new IllegalStateException();
                        }

                        ComponentDef parent = this.models[group][model.parentId * -795816131 & '\uffff'];
                        if(file > parent.lastChild * -603567659) {
                           if(guard == -1) {
                              throw new IllegalStateException();
                           }

                           parent.lastChild = -642472067 * file;
                        }

                        if(file < parent.firstChild * -1093557263) {
                           if(guard == -1) {
                              throw new IllegalStateException();
                           }

                           parent.firstChild = 1781460241 * file;
                        }
                     }
                  }
               }

               loaded[group] = true;
               return true;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.an(" + ')');
      }
   }

   /**
    * Guard 43 is not -1, so this returns tryLoadModel's plain boolean result without throwing.
    */
   public boolean tryLoad(int group) {
      return tryLoadModel(this, group, (byte)43);
   }

   /**
    * Group -1 is tested first so that loaded[-1] is never read. The archive group is discarded
    * whenever the group is marked loaded. The flag is cleared only when a slot array exists, so a
    * group loaded with zero files (array never allocated) stays marked loaded. Slots are nulled
    * before the array is dropped, so any code still holding the array sees it emptied.
    */
   public void unloadModel(int group) {
      if(-1 != group && loaded[group]) {
         this.indexArchive.discardGroup(group, 2059199031);
         if(this.models[group] != null) {
            for(int file = 0; file < this.models[group].length; ++file) {
               if(this.models[group][file] != null) {
                  this.models[group][file] = null;
               }
            }

            this.models[group] = null;
            loaded[group] = false;
         }
      }
   }

   /**
    * With a guard below -1204149620 this does what unloadModel does. With a guard at or above that
    * value, it returns only for group -1. It throws when the group is not loaded or has no array
    * (after discardGroup has already run), and it throws on the first slot of a non-empty array,
    * which leaves the array in place and the flag set.
    */
   public void unloadModelChecked(int group, int guard) {
      try {
         if(-1 == group) {
            return;
         }

         if(!loaded[group]) {
            if(guard >= -1204149620) {
               throw new IllegalStateException();
            }

            return;
         }

         // Runs before the null-array check, so the archive group is discarded even on paths that
         // later throw or return.
         this.indexArchive.discardGroup(group, 2059199031);
         if(this.models[group] == null) {
            if(guard >= -1204149620) {
               throw new IllegalStateException();
            }

            return;
         }

         for(int file = 0; file < this.models[group].length; ++file) {
            if(guard >= -1204149620) {
               throw new IllegalStateException();
            }

            if(this.models[group][file] != null) {
               if(guard >= -1204149620) {
                  throw new IllegalStateException();
               }

               this.models[group][file] = null;
            }
         }

         this.models[group] = null;
         loaded[group] = false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.ai(" + ')');
      }
   }

   /**
    * Same effect as unloadModel: group -1 or an unloaded group is ignored, and a group without an
    * array keeps its flag.
    */
   public void releaseModel(int group) {
      if(-1 != group && loaded[group]) {
         this.indexArchive.discardGroup(group, 2059199031);
         if(this.models[group] != null) {
            for(int file = 0; file < this.models[group].length; ++file) {
               if(this.models[group][file] != null) {
                  this.models[group][file] = null;
               }
            }

            this.models[group] = null;
            loaded[group] = false;
         }
      }
   }

   /**
    * Empties all four LRU caches; the two expiring caches and the loaded models are untouched.
    * Takes the store as a parameter, so a null store throws.
    */
   public static void clearCaches(ModelStore store) {
      store.largeCache.clear();
      store.mediumCache.clear();
      store.smallCache.clear();
      store.tinyCache.clear();
   }

   /**
    * Same four clears as clearCaches, except that a runtime failure is rethrown through
    * ErrorWrapper under "nn.al(".
    */
   public static void clearCachesSafe(ModelStore store, byte guard) {
      if(store == null) {
         store.flushLocalCaches(guard);
      }

      try {
         store.largeCache.clear();
         store.mediumCache.clear();
         store.smallCache.clear();
         store.tinyCache.clear();
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.al(" + ')');
      }
   }

   /**
    * Same effect as clearCaches, called on this instance.
    */
   public void flushCaches() {
      this.largeCache.clear();
      this.mediumCache.clear();
      this.smallCache.clear();
      this.tinyCache.clear();
   }

   /**
    * Same four clears as flushCaches.
    */
   public void resetCaches() {
      this.largeCache.clear();
      this.mediumCache.clear();
      this.smallCache.clear();
      this.tinyCache.clear();
   }

   /**
    * Clears smallCache, largeCache and mediumCache. tinyCache and the expiring caches are left
    * unchanged.
    */
   public void flushLocalCaches(byte guard) {
      try {
         this.smallCache.clear();
         this.largeCache.clear();
         this.mediumCache.clear();
      } catch (RuntimeException e) {
         // Uses the same wrapper tag as clearCachesSafe, so a wrapped failure does not show which
         // of the two clear methods failed.
         throw ErrorWrapper.wrap(e, "nn.al(" + ')');
      }
   }

   /**
    * Draws the overlays stacked above one actor: the queued name, effect bars, the player name and
    * icons or the loc sprites, then up to four timed labels. Indices below cameraLimit are players
    * and are cast to PlayerActor. The rest are Npc and look up the entity map at index -
    * cameraLimit.
    */
   static final void drawEntity(WorldViewImpl worldView, Actor actor, int index, int x, int y, int clipWidth, int clipHeight, byte guard) {
      // The actor is passed to isVisible before the null test. Every draw below relies on
      // Point2.projectActor writing the screen position into client.screenX/screenY, and a screenX
      // of -1 or less is treated as off screen.
      if(EntityVisibility.isVisible(actor, true) && actor != null) {
         try {
            // Actors that say they are not renderable draw nothing at all, not even hitsplats.
            if(!actor.isRenderable((byte)-107)) {
               return;
            }

            // An NPC with transforms is drawn through its current variant; when that resolves to
            // null, nothing is drawn for it.
            if(actor instanceof Npc) {
               Container2 definition = ((Npc)actor).definition;
               if(definition.transforms != null) {
                  definition = definition.transform(-1929354510);
               }

               if(definition == null) {
                  return;
               }
            }

            // entityKeys lists the active player keys in the same order as the indices below
            // cameraLimit, so entityKeys[index] identifies this player for the interaction marker
            // further down.
            int cameraLimit = client.playerIndexList.activeCount * -2126448481;
            int[] entityKeys = client.playerIndexList.activeIndices;
            boolean isPlayer = index < cameraLimit;
            // vertical offset of the next overlay drawn above the actor
            int stackHeight = -2;
            // Queues the name when flag 1 is set and the actor has one. For players it also needs
            // hiddenFlag clear, and then either cameraMode 4, or hiddenFlagB clear with mode 0 or
            // 3, or mode 1 for a friend.
            if(client.hasFlag(1) && actor.overheadText != null && (!isPlayer || !actor.hiddenFlag && (client.cameraMode * 1218523195 == 4 || !actor.hiddenFlagB && (client.cameraMode * 1218523195 == 0 || 3 == client.cameraMode * 1218523195 || 1 == client.cameraMode * 1218523195 && ((PlayerActor)actor).isFriendFlag(2013832037))))) {
               // Projects the head height. The text is queued only if it lands on screen and the
               // queue has room; otherwise it is dropped for this frame and stackHeight stays -2.
               Point2.projectActor(worldView, actor, actor.getHeightOffset((short)-4180), (byte)0);
               if(client.screenX * 2046643965 > -1 && client.queueSize * -544191107 < client.queueCapacity * -1358914267) {
                  // Half the text width is stored so the queued text can be centred on screenX.
                  client.overlayWidths[client.queueSize * -544191107] = FriendEntry.font.textWidth(actor.overheadText) / 2;
                  client.overlayHeights[client.queueSize * -544191107] = FriendEntry.font.ascent;
                  client.overlayX[client.queueSize * -544191107] = client.screenX * 2046643965;
                  // The queued text sits 2 pixels below the projected head point.
                  client.overlayY[client.queueSize * -544191107] = client.screenY * 319882977 + 2;
                  client.overlayHealth[client.queueSize * -544191107] = actor.overheadTextColor * 2136887885;
                  client.overlayMaxHealth[client.queueSize * -544191107] = actor.overheadTextEffect * -1849694167;
                  client.overlayScale[client.queueSize * -544191107] = actor.overheadTextCycle * 466990749;
                  client.overlayIcon[client.queueSize * -544191107] = actor.overheadTextIcon;
                  client.overlayName[client.queueSize * -544191107] = actor.overheadText;
                  // Moves queueSize on to the next free entry. Setting stackHeight to 10 reserves
                  // space, so the bars below stack above the name.
                  client.queueSize -= 1945087019;
                  stackHeight = 10;
               }
            }

            // A non-null tail means the list holds at least one bar. When the flag is clear this
            // returns from the whole method, so names, icons and hitsplats are skipped as well.
            if(actor.healthBars.tail() != null) {
               Point2.projectActor(worldView, actor, actor.getHeightOffset((short)22549) + 15, (byte)0);
               if(!client.hasFlag(1073741824)) {
                  return;
               }

               for(HealthBar effect = (HealthBar)actor.healthBars.first(); effect != null; effect = (HealthBar)actor.healthBars.next()) {
                  // A null result means the bar has nothing to show at this cycle; if it has also
                  // expired, it is unlinked during the walk.
                  HealthBarUpdate bounds = effect.computeBounds(client.cycle * -195102339, 1365167264);
                  if(bounds != null) {
                     HealthBarDefinition item = effect.definition;
                     Frame2 icon = item.getBackSprite(1047976409);
                     Frame2 noteIcon = HealthBarDefinition.getFrontSprite(item, (byte)-1);
                     int inset;
                     int totalWidth;
                     // With both sprites, the inset comes from barWidth when that is narrower than
                     // the front sprite, and the fill runs between two insets. Example: front
                     // sprite 30 wide with inset 2 gives totalWidth 26. Without both sprites the
                     // width is fullWidth and there is no inset.
                     if(icon != null && noteIcon != null) {
                        if(item.barWidth * 1556574910 < noteIcon.width) {
                           inset = item.barWidth * -1369196193;
                        } else {
                           inset = 0;
                        }

                        totalWidth = noteIcon.width - inset * 2;
                     } else {
                        totalWidth = item.fullWidth * 860997041;
                        inset = 0;
                     }

                     int elapsed = client.cycle * -195102339 - bounds.cycle * 1516623161;
                     // Scales the health value to pixels. Health 15 with fullWidth 30 and
                     // totalWidth 26 gives 13.
                     int fillWidth = bounds.health * -969200747 * totalWidth / (item.fullWidth * 860997041);
                     int alpha;
                     // During the first cycleOffset cycles the fill slides from the old health
                     // width to the new one in jumps of scale cycles. Scale 5 and elapsed 12 give
                     // step 10. Starting at 26 with target 13 and cycleOffset 20: (13-26)*10/20
                     // truncates to -6, so the fill is 20.
                     if(bounds.cycleOffset * -498551571 > elapsed) {
                        int step = item.scale * 18000013 == 0?0:item.scale * 18000013 * (elapsed / (item.scale * 18000013));
                        int startWidth = bounds.health2 * 1917374019 * totalWidth / (item.fullWidth * 860997041);
                        fillWidth = (fillWidth - startWidth) * step / (bounds.cycleOffset * -498551571) + startWidth;
                        alpha = 255;
                     } else {
                        // After the slide the bar fades: remaining times 256 divided by (fillStart
                        // minus fillEnd). fillStart 100, fillEnd 0 and remaining 50 give 128. A
                        // negative fillEnd keeps it opaque. Equal fillStart and fillEnd would
                        // divide by zero.
                        int remaining = item.fillStart * 1139089751 + bounds.cycleOffset * -498551571 - elapsed;
                        if(item.fillEnd * 2033621399 >= 0) {
                           alpha = (remaining << 8) / (item.fillStart * 1139089751 - item.fillEnd * 2033621399);
                        } else {
                           alpha = 255;
                        }
                     }

                     // Any positive health shows at least one pixel, even when the scaled width
                     // rounds to zero.
                     if(bounds.health * -969200747 > 0 && fillWidth < 1) {
                        fillWidth = 1;
                     }

                     if(icon != null && noteIcon != null) {
                        int visibleWidth;
                        // The full sprite width, right inset included, is revealed only when the
                        // fill is complete; a partial fill stops after the left inset.
                        if(fillWidth == totalWidth) {
                           visibleWidth = fillWidth + inset * 2;
                        } else {
                           visibleWidth = fillWidth + inset;
                        }

                        int iconHeight = icon.height;
                        stackHeight += iconHeight;
                        // Centres the bar on the projected point. The bars stack upward as
                        // stackHeight grows by each sprite's height plus 2.
                        int barX = client.screenX * 2046643965 + x - (totalWidth >> 1);
                        int barY = client.screenY * 319882977 + y - stackHeight;
                        int drawX = barX - inset;
                        // Alpha values from 0 to 254 draw translucent. Any other value, including
                        // a negative one from a fade that has run past its end, draws opaque.
                        if(alpha >= 0 && alpha < 255) {
                           FileStore.drawClipped(icon, drawX, barY, alpha, 0);
                           // The background is drawn first and then the clip is narrowed, so the
                           // front sprite shows only across the filled width. The restore below
                           // puts back the full viewport clip given by x, y, clipWidth and
                           // clipHeight.
                           Rasterizer3.intersectClip(drawX, barY, visibleWidth + drawX, iconHeight + barY);
                           FileStore.drawClipped(noteIcon, drawX, barY, alpha, 0);
                        } else {
                           icon.drawAt(drawX, barY);
                           Rasterizer3.intersectClip(drawX, barY, visibleWidth + drawX, iconHeight + barY);
                           noteIcon.drawAt(drawX, barY);
                        }

                        Rasterizer3.setClip(x, y, clipWidth + x, y + clipHeight);
                        stackHeight += 2;
                     } else {
                        // Plain bars are 5 pixels high: green across the filled width, red across
                        // the rest, placed 5 above the current stack.
                        int barTop = stackHeight + 5;
                        if(client.screenX * 2046643965 > -1) {
                           int barX = client.screenX * 2046643965 + x - (totalWidth >> 1);
                           int barY = client.screenY * 319882977 + y - barTop;
                           Rasterizer3.fillRectOpaque(barX, barY, fillWidth, 5, 65280);
                           Rasterizer3.fillRectOpaque(barX + fillWidth, barY, totalWidth - fillWidth, 5, 16711680);
                        }

                        stackHeight += 7;
                     }
                  } else if(effect.isExpired(1998216227)) {
                     StartSongTask.unlinkNode(effect);
                  }
               }
            }

            // When no text or bar was placed, the later overlays start at 5 instead of -2.
            if(stackHeight == -2) {
               stackHeight += 7;
            }

            // The name is drawn only when this player was drawn in the current cycle and
            // TileTypes.isMember accepts it. It goes 4 pixels above the stack in white, and the
            // stack then grows by 22.
            if(isPlayer && client.cycle * -195102339 == ((PlayerActor)actor).lastDrawCycle * 1169471309 && TileTypes.isMember((PlayerActor)actor, 905001027)) {
               PlayerActor player = (PlayerActor)actor;
               if(isPlayer) {
                  Point2.projectActor(worldView, actor, actor.getHeightOffset((short)2305) + 15, (byte)0);
                  ((StringHasher)client.overlays.get(ContextKey.plainFontKey)).drawString(PlayerName.rawTextOf(player.name, -1032988889), x + client.screenX * 2046643965, client.screenY * 319882977 + y - (stackHeight + 4), 16777215, 0);
                  stackHeight += 22;
               }
            }

            if(isPlayer) {
               PlayerActor player = (PlayerActor)actor;
               // Hidden players stop here, which also skips their hitsplats.
               if(player.hidden) {
                  return;
               }

               // Skull and overhead icons each add 25 to the stack and are drawn 12 pixels left of
               // the centre; the skull goes below the overhead icon.
               if(player.skullIcon * 1847184155 != -1 || player.overheadIcon * -1365683895 != -1) {
                  Point2.projectActor(worldView, actor, actor.height * 535018137 + 15, (byte)0);
                  if(client.screenX * 2046643965 > -1) {
                     if(player.skullIcon * 1847184155 != -1) {
                        stackHeight += 25;
                        FrameLoader.sharedDescriptors[player.skullIcon * 1847184155].drawAt(client.screenX * 2046643965 + x - 12, client.screenY * 319882977 + y - stackHeight);
                     }

                     if(-1 != player.overheadIcon * -1365683895) {
                        stackHeight += 25;
                        InputState.prayerIcons[player.overheadIcon * -1365683895].drawAt(client.screenX * 2046643965 + x - 12, client.screenY * 319882977 + y - stackHeight);
                     }
                  }
               }

               // The target marker appears only for interaction type 10 when the target equals
               // this player's key. It sits on top of the current stack, offset by the marker
               // sprite's own height.
               if(index >= 0 && 10 == client.interactionType * 989490365 && client.interactionTarget * -463964681 == entityKeys[index]) {
                  Point2.projectActor(worldView, actor, actor.height * 535018137 + 15, (byte)0);
                  if(client.screenX * 2046643965 > -1) {
                     int markerY = stackHeight + BitPacker.slots[1].height;
                     BitPacker.slots[1].drawAt(client.screenX * 2046643965 + x - 12, client.screenY * 319882977 + y - markerY);
                  }
               }
            } else {
               // NPC head icons come from parallel arrays of sprite groups and frames. A slot is
               // drawn only when both values are non-negative, and the stack height is not used.
               Npc loc = (Npc)actor;
               int[] spriteGroups = loc.getHeadIconArchives();
               short[] spriteFrames = loc.getHeadIconSprites();
               if(spriteFrames != null && spriteGroups != null) {
                  for(int slot = 0; slot < spriteFrames.length; ++slot) {
                     short frame = spriteFrames[slot];
                     if(frame >= 0) {
                        int spriteGroup = spriteGroups[slot];
                        if(spriteGroup >= 0) {
                           // Cache key: group shifted left by 8 and ORed with the frame, so group
                           // 3 frame 2 gives 770.
                           long key = (long)spriteGroup << 8 | frame;
                           Frame2 sprite = (Frame2)ExpiringCache.getFrom(client.spriteCache, key, -2060938296);
                           if(sprite == null) {
                              // On a cache miss the whole group is decoded. Only an in-range frame
                              // is cached and drawn; otherwise the slot draws nothing this frame.
                              Frame2[] frames = ExpiringCache.decodeFrames(PfKeyComparator.spriteArchive, spriteGroups[slot], 0, -201936618);
                              if(frames != null) {
                                 short frameIndex = spriteFrames[slot];
                                 if(frameIndex < frames.length) {
                                    sprite = frames[frameIndex];
                                    client.spriteCache.putChecked(Long.valueOf(key), sprite, (byte)69);
                                 }
                              }
                           }

                           if(sprite != null) {
                              Point2.projectActor(worldView, actor, actor.getHeightOffset((short)5680) + 15, (byte)0);
                              if(client.screenX * 2046643965 > -1) {
                                 // Each slot is drawn one sprite height plus 2 higher than the one
                                 // before. A 20-pixel sprite in slot 0 lands 46 pixels above the
                                 // projected point.
                                 sprite.drawAt(client.screenX * 2046643965 + x - (sprite.width >> 1), y - (slot + 1) * (sprite.height + 2) - sprite.height + client.screenY * 319882977 - 4);
                              }
                           }
                        }
                     }
                  }
               }

               // Flashes the NPC marker: it shows for 10 of every 20 cycles, when interaction type
               // 1 targets the slot stored at this NPC's position in npcIndices.
               if(1 == client.interactionType * 989490365 && client.interactionSlot * 211114945 == worldView.npcIndices.getChecked(index - cameraLimit, (byte)-4) && client.cycle * -195102339 % 20 < 10) {
                  Point2.projectActor(worldView, actor, actor.getHeightOffset((short)-9965) + 15, (byte)0);
                  if(client.screenX * 2046643965 > -1) {
                     BitPacker.slots[0].drawAt(client.screenX * 2046643965 + x - 12, client.screenY * 319882977 + y - 28);
                  }
               }
            }

            // Four hitsplat slots. A slot with a type is skipped once it has expired. A slot
            // without one is skipped only while its expiry is negative; otherwise it is cleared
            // below once the drawing window is reached.
            for(int slot = 0; slot < 4; ++slot) {
               int expiry = actor.hitsplatCycles[slot];
               ObjectDefinition3 primary;
               int duration;
               if(actor.hitsplatTypes[slot] >= 0) {
                  if(expiry <= client.cycle * -195102339) {
                     continue;
                  }

                  primary = ObjectDefinition3.getObject(actor.hitsplatTypes[slot]);
                  duration = primary.sizeFactor * 1800299179;
                  // A definition with configIds is replaced by its follow-up. When there is no
                  // follow-up, the slot's expiry is set to -1 so it is not tried again.
                  if(primary != null && primary.configIds != null) {
                     primary = primary.getFollowupChecked(-2116527306);
                     if(primary == null) {
                        actor.hitsplatCycles[slot] = -1;
                        continue;
                     }
                  }
               } else {
                  if(expiry < 0) {
                     continue;
                  }

                  primary = null;
                  duration = 0;
               }

               int secondaryId = actor.hitsplatTypes2[slot];
               ObjectDefinition3 secondary;
               if(secondaryId >= 0) {
                  secondary = ObjectDefinition3.getObject(secondaryId);
                  // The secondary splat resolves its follow-up the same way; a null result just
                  // leaves the secondary out.
                  if(secondary != null && secondary.configIds != null) {
                     secondary = secondary.getFollowupChecked(-1371548144);
                  }
               } else {
                  secondary = null;
               }

               // Drawn only within the last sizeFactor cycles before expiry.
               if(expiry - duration <= client.cycle * -195102339) {
                  if(primary == null) {
                     actor.hitsplatCycles[slot] = -1;
                  } else {
                     Point2.projectActor(worldView, actor, actor.getHeightOffset((short)7544) / 2, (byte)0);
                     if(client.screenX * 2046643965 > -1) {
                        // Slots 1 to 3 shift the projected point so splats shown together don't
                        // overlap: slot 1 moves up, slot 2 moves left and up, slot 3 moves right
                        // and up. This writes to client.screenX/screenY directly, and the next
                        // projection overwrites it.
                        if(1 == slot) {
                           client.screenY -= -1483290988;
                        }

                        if(slot == 2) {
                           client.screenX -= 196224763;
                           client.screenY -= -741645494;
                        }

                        if(3 == slot) {
                           client.screenX += 196224763;
                           client.screenY -= -741645494;
                        }

                        // Each definition supplies up to four sprites: an icon, a fill tile
                        // repeated under the label, and left and right pieces. A missing sprite
                        // counts as zero width and zero offset.
                        Frame2 iconSprite = primary.getModelByte((byte)-28);
                        int iconWidth;
                        int iconOffset;
                        if(iconSprite != null) {
                           iconWidth = iconSprite.width;
                           int spriteHeight = iconSprite.height;
                           iconOffset = iconSprite.offsetX;
                        } else {
                           iconWidth = 0;
                           iconOffset = 0;
                        }

                        Frame2 fillSprite = ObjectDefinition3.getModelStatic(primary, -234045725);
                        int fillWidth;
                        int fillOffset;
                        if(fillSprite != null) {
                           fillWidth = fillSprite.width;
                           int spriteHeight = fillSprite.height;
                           fillOffset = fillSprite.offsetX;
                        } else {
                           fillWidth = 0;
                           fillOffset = 0;
                        }

                        Frame2 leftSprite = primary.getModelE((byte)-48);
                        int leftWidth;
                        int leftOffset;
                        if(leftSprite != null) {
                           leftWidth = leftSprite.width;
                           int spriteHeight = leftSprite.height;
                           leftOffset = leftSprite.offsetX;
                        } else {
                           leftWidth = 0;
                           leftOffset = 0;
                        }

                        Frame2 rightSprite = primary.getModelI(1925709809);
                        int rightWidth;
                        int rightOffset;
                        if(rightSprite != null) {
                           rightWidth = rightSprite.width;
                           int spriteHeight = rightSprite.height;
                           rightOffset = rightSprite.offsetX;
                        } else {
                           rightOffset = 0;
                           rightWidth = 0;
                        }

                        int iconOffset2;
                        int fillWidth2;
                        int fillOffset2;
                        int leftWidth2;
                        int leftOffset2;
                        int rightWidth2;
                        Frame2 iconSprite2;
                        int iconWidth2;
                        Frame2 fillSprite2;
                        int rightOffset2;
                        Frame2 rightSprite2;
                        Frame2 leftSprite2;
                        // The secondary splat reads the same four sprites; with no secondary,
                        // every width and offset is zero.
                        if(secondary != null) {
                           iconSprite2 = secondary.getModelByte((byte)37);
                           if(iconSprite2 != null) {
                              iconWidth2 = iconSprite2.width;
                              int spriteHeight = iconSprite2.height;
                              iconOffset2 = iconSprite2.offsetX;
                           } else {
                              iconOffset2 = 0;
                              iconWidth2 = 0;
                           }

                           fillSprite2 = ObjectDefinition3.getModelStatic(secondary, -234045725);
                           if(fillSprite2 != null) {
                              fillWidth2 = fillSprite2.width;
                              int spriteHeight = fillSprite2.height;
                              fillOffset2 = fillSprite2.offsetX;
                           } else {
                              fillOffset2 = 0;
                              fillWidth2 = 0;
                           }

                           leftSprite2 = secondary.getModelE((byte)-20);
                           if(leftSprite2 != null) {
                              leftWidth2 = leftSprite2.width;
                              int spriteHeight = leftSprite2.height;
                              leftOffset2 = leftSprite2.offsetX;
                           } else {
                              leftOffset2 = 0;
                              leftWidth2 = 0;
                           }

                           rightSprite2 = secondary.getModelI(1925709809);
                           if(rightSprite2 != null) {
                              rightWidth2 = rightSprite2.width;
                              int spriteHeight = rightSprite2.height;
                              rightOffset2 = rightSprite2.offsetX;
                           } else {
                              rightWidth2 = 0;
                              rightOffset2 = 0;
                           }
                        } else {
                           leftSprite2 = null;
                           rightSprite2 = null;
                           iconSprite2 = null;
                           fillSprite2 = null;
                           iconWidth2 = 0;
                           iconOffset2 = 0;
                           fillWidth2 = 0;
                           rightOffset2 = 0;
                           fillOffset2 = 0;
                           leftWidth2 = 0;
                           leftOffset2 = 0;
                           rightWidth2 = 0;
                        }

                        // Falls back to the RegionBounds.plainFont font when the definition supplies
                        // none.
                        ClippedRasterizer font = ObjectDefinition3.getSprite(primary, (byte)118);
                        if(font == null) {
                           font = RegionBounds.plainFont;
                        }

                        ClippedRasterizer font2;
                        if(secondary != null) {
                           font2 = ObjectDefinition3.getSprite(secondary, (byte)69);
                           if(font2 == null) {
                              font2 = RegionBounds.plainFont;
                           }
                        } else {
                           font2 = RegionBounds.plainFont;
                        }

                        // The labels are made from the stored values by each definition's
                        // formatName, and they are measured in their own fonts to size the fill.
                        String label = primary.formatName(actor.hitsplatValues[slot], 636756587);
                        int labelWidth = font.textWidth(label);
                        String label2;
                        int labelWidth2;
                        if(secondary != null) {
                           label2 = secondary.formatName(actor.hitsplatValues2[slot], -2076454544);
                           labelWidth2 = font2.textWidth(label2);
                        } else {
                           labelWidth2 = 0;
                           label2 = null;
                        }

                        // Enough tiles to cover the label, plus one: label 25 with tile 10 gives 3
                        // tiles, 30 pixels. With neither a left nor a right piece, a single tile
                        // is used.
                        int fillCount;
                        if(fillWidth > 0) {
                           if(leftSprite == null && rightSprite == null) {
                              fillCount = 1;
                           } else {
                              fillCount = labelWidth / fillWidth + 1;
                           }
                        } else {
                           fillCount = 0;
                        }

                        int fillCount2;
                        if(secondary != null && fillWidth2 > 0) {
                           if(leftSprite2 == null && rightSprite2 == null) {
                              fillCount2 = 1;
                           } else {
                              fillCount2 = labelWidth2 / fillWidth2 + 1;
                           }
                        } else {
                           fillCount2 = 0;
                        }

                        // Layout runs left to right: icon, a 2-pixel gap, the left piece, the
                        // fill, then the right piece. Each x value is relative to baseX.
                        if(iconWidth <= 0) {
                           iconWidth = 0;
                        }

                        iconWidth += 2;
                        int fillX;
                        if(leftWidth > 0) {
                           fillX = iconWidth + leftWidth;
                        } else {
                           fillX = iconWidth;
                        }

                        int rightX;
                        int labelX;
                        // The label is centred inside the tiles: span 30 and label 25 put it 2
                        // pixels in. With no fill tile, the label starts right after the left
                        // piece.
                        if(fillWidth > 0) {
                           int span = fillCount * fillWidth;
                           rightX = fillX + span;
                           labelX = fillX + (span - labelWidth) / 2;
                        } else {
                           rightX = fillX + labelWidth;
                           labelX = fillX;
                        }

                        int icon2X;
                        if(rightWidth > 0) {
                           icon2X = rightX + rightWidth;
                        } else {
                           icon2X = rightX;
                        }

                        int left2X;
                        int right2X;
                        int totalWidth;
                        int fill2X;
                        int label2X;
                        // The secondary is laid out after the primary's right piece with its own
                        // 2-pixel gaps. totalWidth ends at its right piece, or at icon2X when
                        // there is no secondary, and is used to centre the whole splat.
                        if(secondary != null) {
                           icon2X += 2;
                           if(iconWidth2 > 0) {
                              left2X = icon2X + iconWidth2;
                           } else {
                              left2X = icon2X;
                           }

                           left2X += 2;
                           if(leftWidth2 > 0) {
                              fill2X = left2X + leftWidth2;
                           } else {
                              fill2X = left2X;
                           }

                           if(fillWidth2 > 0) {
                              int span2 = fillWidth2 * fillCount2;
                              right2X = fill2X + span2;
                              label2X = fill2X + (span2 - labelWidth2) / 2;
                           } else {
                              right2X = fill2X + labelWidth2;
                              label2X = fill2X;
                           }

                           if(rightWidth2 > 0) {
                              totalWidth = right2X + rightWidth2;
                           } else {
                              totalWidth = right2X;
                           }
                        } else {
                           totalWidth = icon2X;
                           icon2X = 0;
                           left2X = 0;
                           label2X = 0;
                           right2X = 0;
                           fill2X = 0;
                        }

                        int remaining = actor.hitsplatCycles[slot] - client.cycle * -195102339;
                        // Slides from 0 to contrast as remaining falls from sizeFactor to 0:
                        // contrast 20, duration 100 and remaining 25 give 15.
                        int shiftX = primary.contrast * -2086507751 - primary.contrast * -2086507751 * remaining / (primary.sizeFactor * 1800299179);
                        // Rises from 0 to minus shadow as remaining falls from sizeFactor to 0:
                        // shadow 20, duration 100 and remaining 25 give 5 - 20 = -15.
                        int shiftY = primary.shadow * -801235683 * remaining / (primary.sizeFactor * 1800299179) + -(primary.shadow * -801235683);
                        // Centres the splat on the projected point, 12 pixels above it. Text sits
                        // 15 below the top, moved by each definition's brightness.
                        int baseX = x + client.screenX * 2046643965 - (totalWidth >> 1) + shiftX;
                        int baseY = shiftY + (y + client.screenY * 319882977 - 12);
                        int textBase = baseY + 15;
                        int labelY = textBase + primary.brightness * -2107838053;
                        int ascent = font.ascent;
                        int descent = font.descent;
                        int label2Y;
                        if(secondary != null) {
                           label2Y = secondary.brightness * -2107838053 + textBase;
                           int ascent2 = font2.ascent;
                           int descent2 = font2.descent;
                        } else {
                           label2Y = 0;
                        }

                        int alpha;
                        if(primary.mirrorFlag * 1840156253 >= 0) {
                           // Same fade as the effect bars. sizeFactor must differ from a
                           // non-negative mirrorFlag, or this divides by zero.
                           alpha = (remaining << 8) / (primary.sizeFactor * 1800299179 - primary.mirrorFlag * 1840156253);
                        } else {
                           alpha = 255;
                        }

                        // The translucent path passes alpha to every sprite and to the text. The
                        // opaque path ORs 0xff000000 into the text colour instead.
                        if(alpha >= 0 && alpha < 255) {
                           if(iconSprite != null) {
                              FileStore.drawClipped(iconSprite, baseX - iconOffset, baseY, alpha, 0);
                           }

                           if(leftSprite != null) {
                              FileStore.drawClipped(leftSprite, baseX + iconWidth - leftOffset, baseY, alpha, 0);
                           }

                           if(fillSprite != null) {
                              for(int n = 0; n < fillCount; ++n) {
                                 FileStore.drawClipped(fillSprite, fillX + baseX - fillOffset + n * fillWidth, baseY, alpha, 0);
                              }
                           }

                           if(rightSprite != null) {
                              FileStore.drawClipped(rightSprite, baseX + rightX - rightOffset, baseY, alpha, 0);
                           }

                           font.drawString(label, baseX + labelX, labelY, primary.colourTint * 1809117071, 0, alpha);
                           if(secondary != null) {
                              if(iconSprite2 != null) {
                                 FileStore.drawClipped(iconSprite2, baseX + icon2X - iconOffset2, baseY, alpha, 0);
                              }

                              if(leftSprite2 != null) {
                                 FileStore.drawClipped(leftSprite2, baseX + left2X - leftOffset2, baseY, alpha, 0);
                              }

                              if(fillSprite2 != null) {
                                 for(int n = 0; n < fillCount2; ++n) {
                                    FileStore.drawClipped(fillSprite2, n * fillWidth2 + (baseX + fill2X - fillOffset2), baseY, alpha, 0);
                                 }
                              }

                              if(rightSprite2 != null) {
                                 FileStore.drawClipped(rightSprite2, right2X + baseX - rightOffset2, baseY, alpha, 0);
                              }

                              font2.drawString(label2, label2X + baseX, label2Y, secondary.colourTint * 1809117071, 0, alpha);
                           }
                        } else {
                           if(iconSprite != null) {
                              iconSprite.drawAt(baseX - iconOffset, baseY);
                           }

                           if(leftSprite != null) {
                              leftSprite.drawAt(baseX + iconWidth - leftOffset, baseY);
                           }

                           if(fillSprite != null) {
                              for(int n = 0; n < fillCount; ++n) {
                                 fillSprite.drawAt(baseX + fillX - fillOffset + fillWidth * n, baseY);
                              }
                           }

                           if(rightSprite != null) {
                              rightSprite.drawAt(rightX + baseX - rightOffset, baseY);
                           }

                           font.drawString(label, baseX + labelX, labelY, primary.colourTint * 1809117071 | 0xff000000, 0);
                           if(secondary != null) {
                              if(iconSprite2 != null) {
                                 iconSprite2.drawAt(icon2X + baseX - iconOffset2, baseY);
                              }

                              if(leftSprite2 != null) {
                                 leftSprite2.drawAt(left2X + baseX - leftOffset2, baseY);
                              }

                              if(fillSprite2 != null) {
                                 for(int n = 0; n < fillCount2; ++n) {
                                    fillSprite2.drawAt(fillWidth2 * n + (fill2X + baseX - fillOffset2), baseY);
                                 }
                              }

                              if(rightSprite2 != null) {
                                 rightSprite2.drawAt(right2X + baseX - rightOffset2, baseY);
                              }

                              font2.drawString(label2, baseX + label2X, label2Y, secondary.colourTint * 1809117071 | 0xff000000, 0);
                           }
                        }
                     }
                  }
               }
            }
         } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "nn.js(" + ')');
         }
      }
   }

   // returns 1 when the opcode was handled here, 2 otherwise
   static int runScriptOp(int opcode, ScriptDefinition script, boolean primaryTarget, int guard) {
      try {
         int componentId;
         ComponentDef component;
         // Opcodes of 2000 and up act on a component whose id is popped from the int stack and are
         // handled as the opcode 1000 lower: 2001 runs the 1001 code on the popped component.
         // Lower opcodes use one of two shared components chosen by primaryTarget, with
         // componentId -1.
         if(opcode >= 2000) {
            // A guard of -1896539324 or less makes each of these checks throw.
            if(guard <= -1896539324) {
               throw new IllegalStateException();
            }

            opcode -= 1000;
            ScriptStack.intStackSize -= -1071324675;
            componentId = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147];
            component = UserSettings.fontSprite.getModel(componentId, (byte)-3);
         } else {
            if(primaryTarget) {
               if(guard <= -1896539324) {
                  throw new IllegalStateException();
               }

               component = LinePath.component;
            } else {
               component = HuffmanCoder.sharedCache;
            }

            componentId = -1;
         }

         boolean flag = false;
         // Takes four values from the int stack starting at the new top: x, y and the two
         // alignments. Both the component and its widget are refreshed.
         if(opcode == 1000) {
            ScriptStack.intStackSize -= 9668596;
            component.rawX = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * 1286184287;
            component.rawY = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] * 691788265;
            component.xAlignment = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2] * -793564269;
            component.yAlignment = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3] * 1666743909;
            ModelRefresher.refreshComponent(component, -137586016);
            ReflectionPacker.client.refreshWidget(component, (byte)-112);
            if(componentId != -1) {
               if(guard <= -1896539324) {
                  throw new IllegalStateException();
               }

               // Only for a component fetched by id: a type 0 component also lays out its children
               // against the models of its group, which is the upper 16 bits of the id.
               if(component.type * -985509085 == 0) {
                  if(guard <= -1896539324) {
                     throw new IllegalStateException();
                  }

                  ComponentDef.layoutChildren(UserSettings.fontSprite.models[componentId >> 16], component, false, (byte)3);
               }
            }

            return 1;
         }

         // Same pattern as 1000, for width, height and their alignment modes.
         if(1001 == opcode) {
            ScriptStack.intStackSize -= 9668596;
            component.rawWidth = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] * -676756989;
            component.rawHeight = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 1] * -223339757;
            component.widthAlignment = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 2] * 1383657693;
            component.heightAlignment = ScriptStack.intStack[ScriptStack.intStackSize * -1023999147 + 3] * -462080729;
            ModelRefresher.refreshComponent(component, 1087150748);
            ReflectionPacker.client.refreshWidget(component, (byte)-79);
            if(-1 != componentId) {
               if(guard <= -1896539324) {
                  throw new IllegalStateException();
               }

               if(component.type * -985509085 == 0) {
                  if(guard <= -1896539324) {
                     throw new IllegalStateException();
                  }

                  ComponentDef.layoutChildren(UserSettings.fontSprite.models[componentId >> 16], component, false, (byte)3);
               }
            }

            return 1;
         }

         if(1003 == opcode) {
            if(guard <= -1896539324) {
               throw new IllegalStateException();
            }

            // A popped 1 hides the component and any other value shows it. The refresh happens
            // only when the hidden state actually changes.
            ScriptStack.intStackSize -= -1071324675;
            if(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] == 1) {
               flag = true;
            }

            if(flag != component.isHidden) {
               if(guard <= -1896539324) {
                  throw new IllegalStateException();
               }

               component.isHidden = flag;
               ModelRefresher.refreshComponent(component, -636868172);
            }

            return 1;
         }

         // A popped 1 sets noClickThrough and any other value clears it; no refresh follows.
         if(opcode == 1005) {
            if(guard <= -1896539324) {
               throw new IllegalStateException();
            }

            ScriptStack.intStackSize -= -1071324675;
            if(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] == 1) {
               if(guard <= -1896539324) {
                  throw new IllegalStateException();
               }

               flag = true;
            }

            component.noClickThrough = flag;
            return 1;
         }

         // Same as 1005, for noScrollThrough.
         if(1006 == opcode) {
            ScriptStack.intStackSize -= -1071324675;
            if(ScriptStack.intStack[ScriptStack.intStackSize * -1023999147] == 1) {
               if(guard <= -1896539324) {
                  throw new IllegalStateException();
               }

               flag = true;
            }

            component.noScrollThrough = flag;
            return 1;
         }

         // For ids of 2000 and up, the component id has already been popped even though the opcode
         // is then reported as unhandled.
         return 2;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "nn.au(" + ')');
      }
   }

   /**
    * Guard -76 is below getModel's 80 limit, so this returns the model or null when its group is
    * absent; an out-of-range file still throws.
    */
   public ComponentDef getModelOrNull(int id) {
      return this.getModel(id, (byte)-76);
   }

}
