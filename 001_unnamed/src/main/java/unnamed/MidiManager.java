/*
 * Keeps static music state: the listener list, the tracks in play, a selection, a work queue, and
 * an ordered list of Task commands. A beginSelection method stops or keeps the current tracks and
 * calls RsaKeys.filterEntries. If the queue is then non-empty, it builds the command chain. A
 * runNextCommand-style method then advances that chain one step per call, from the head of
 * commands only. The bounds fields written by the selection and origin methods set the delays and
 * fades of the tasks built later, so they must be set before commands are queued or layouts
 * rebuilt.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MidiManager {
   static final String releaseTag = "beta";
   static final float buildValue = 325.949F;
   /**
    * Holds Transformable objects. addListener keeps it free of duplicates, and the notify methods
    * walk it in insertion order.
    */
   public static final List listeners = new ArrayList();
   public static ArrayList pending = null;
   /**
    * Filled by the addNotesToSelection methods and cleared at the start of each beginSelection
    * method. Its emptiness after RsaKeys.filterEntries decides whether any commands are built.
    */
   public static LinkedList queue = new LinkedList();
   /**
    * Tracks held now, possibly with null entries. Index 0 is the only one whose stream level the
    * tick setters change at once, and swapSelectedTracks needs indexes 0 and 1.
    */
   public static ArrayList tracks = new ArrayList(3);
   public static ArrayList selected = new ArrayList(3);
   /**
    * Task objects run strictly from index 0. A finished task's follow-up is inserted at index 1,
    * so it runs before the rest of the list.
    */
   public static ArrayList commands = new ArrayList();
   /**
    * originX through extentY are each stored as the product with a fixed multiplier and read back
    * through another multiplier. A plain assignment or read would not match the other writes and
    * reads of the same field.
    */
   static int originX = 0;
   static int originY = 0;
   static int extentX = 0;
   static int extentY = 0;
   public static Archive vorbisArchive;

   /**
    * Throws on construction, so the class is used only through its static members.
    */
   MidiManager() throws Throwable {
      throw new Error();
   }

   /**
    * contains() compares with equals, so adding an equal listener a second time leaves the list
    * unchanged.
    */
   public static void addListener(Transformable listener) {
      List all = listeners;
      if(!all.contains(listener)) {
         all.add(listener);
      }

   }

   /**
    * Passes the point to every listener through applyRotation. The three notify methods differ
    * only in the constant third argument. Listeners must not be added from inside applyRotation,
    * because modifying the ArrayList during iteration makes its iterator throw
    * ConcurrentModificationException.
    */
   public static void notifyPressed(int x, int y) {
      Iterator it = listeners.iterator();

      while(it.hasNext()) {
         Transformable listener = (Transformable)it.next();
         listener.applyRotation(x, y, -1951234414);
      }

   }

   public static void notifyReleased(int x, int y) {
      Iterator it = listeners.iterator();

      while(it.hasNext()) {
         Transformable listener = (Transformable)it.next();
         listener.applyRotation(x, y, -2035284638);
      }

   }

   public static void notifyMoved(int x, int y) {
      Iterator it = listeners.iterator();

      while(it.hasNext()) {
         Transformable listener = (Transformable)it.next();
         listener.applyRotation(x, y, -2111891010);
      }

   }

   /**
    * Does nothing at all for an empty entries list, not even clearing commands. With append,
    * pending work is cleared instead of touching the current tracks.
    */
   public static void beginSelection(ArrayList entries, int startX, int startY, int sizeX, int sizeY, boolean append) {
      if(!entries.isEmpty()) {
         queue.clear();
         commands.clear();
         if(append) {
            ComponentNode.clearPending(-39130042);
         } else {
            // Nulls are removed on sight. The --index after each removal keeps index on the
            // element that slid into place. A newly marked track skips the --index through
            // continue, so the loop moves past it. Example: with [A unmarked, B marked], A is
            // marked and kept, B is stopped and removed, and the loop ends with size 1.
            for(int index = 0; index < tracks.size(); ++index) {
               TrackState track = (TrackState)tracks.get(index);
               if(track == null) {
                  tracks.remove(index);
               } else {
                  // a track is only marked on the first pass and stopped on the next one
                  if(!track.stopRequested) {
                     track.stopRequested = true;
                     continue;
                  }

                  // The use count is only lowered while it is still positive.
                  if(track.stream.useCount * 100551355 > 0) {
                     track.stream.useCount -= 365521523;
                  }

                  // Stopped, reset and silenced before removal, so the stream is not left playing
                  // with no entry in tracks.
                  track.stream.stop(354234421);
                  track.stream.reset(-986738013);
                  track.stream.setLevel(0, 887006964);
                  tracks.remove(index);
               }

               --index;
            }
         }

         // The queue is checked right after this call, and nothing else fills it in this method.
         RsaKeys.filterEntries(entries, append, 1169852479);
         // With an empty queue, commands stay empty because they were cleared above, and the
         // bounds fields keep their old values.
         if(!queue.isEmpty()) {
            originX = startX * -1908901447;
            originY = startY * 213656777;
            extentX = sizeX * -1588644415;
            extentY = sizeY * 952045057;
            // Reset and setup always come first. SetupCommand reads vorbisArchive and the other
            // archive and scene state as they are at this moment, so they must be assigned
            // beforehand.
            commands.add(new ResetCommand(null));
            commands.add(new SetupCommand(null, SceneHelper.currentArchive, GameUi.sceneState, vorbisArchive));
            ArrayList startTasks = new ArrayList();
            startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, extentY * -201002495)));
            // Tracks remain when some were only marked this pass, or when append skipped the stop
            // loop. The new song then starts after the extentX delay while, in parallel, the old
            // entries fade out and are cleared after the originX delay. Otherwise the start simply
            // follows a delay.
            if(!tracks.isEmpty()) {
               ArrayList parallel = new ArrayList();
               parallel.add(new DelayFadeTask(new ConcurrentTaskGroup(null, startTasks), extentX * 274586177));
               ArrayList channels = PlayerActor.listEntries((byte)-66);
               parallel.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, channels), 0, false, originY * -1085459079), originX * -1560560503));
               commands.add(new ConcurrentTaskGroup(null, parallel));
            } else {
               commands.add(new DelayFadeTask(null, extentX * 274586177));
               commands.add(new ConcurrentTaskGroup(null, startTasks));
            }

         }
      }
   }

   /**
    * Follows the same steps as beginSelection; only the constants passed along differ.
    */
   public static void beginSelectionScaled(ArrayList entries, int startX, int startY, int sizeX, int sizeY, boolean append) {
      if(!entries.isEmpty()) {
         queue.clear();
         commands.clear();
         if(append) {
            ComponentNode.clearPending(-39130042);
         } else {
            for(int index = 0; index < tracks.size(); ++index) {
               TrackState track = (TrackState)tracks.get(index);
               if(track == null) {
                  tracks.remove(index);
               } else {
                  if(!track.stopRequested) {
                     track.stopRequested = true;
                     continue;
                  }

                  if(track.stream.useCount * -268544364 > 0) {
                     track.stream.useCount -= 365521523;
                  }

                  track.stream.stop(354234421);
                  track.stream.reset(-1765220100);
                  track.stream.setLevel(0, 639197324);
                  tracks.remove(index);
               }

               --index;
            }
         }

         RsaKeys.filterEntries(entries, append, 647137770);
         if(!queue.isEmpty()) {
            originX = startX * -1908901447;
            originY = startY * -409973909;
            extentX = sizeX * -903561501;
            extentY = sizeY * 340965176;
            commands.add(new ResetCommand(null));
            commands.add(new SetupCommand(null, SceneHelper.currentArchive, GameUi.sceneState, vorbisArchive));
            ArrayList startTasks = new ArrayList();
            startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, extentY * 1421358743)));
            if(!tracks.isEmpty()) {
               ArrayList parallel = new ArrayList();
               parallel.add(new DelayFadeTask(new ConcurrentTaskGroup(null, startTasks), extentX * -1935140028));
               ArrayList channels = PlayerActor.listEntries((byte)-62);
               parallel.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, channels), 0, false, originY * 1485118143), originX * -1560560503));
               commands.add(new ConcurrentTaskGroup(null, parallel));
            } else {
               commands.add(new DelayFadeTask(null, extentX * 274586177));
               commands.add(new ConcurrentTaskGroup(null, startTasks));
            }

         }
      }
   }

   /**
    * Follows the same steps as beginSelection; only the constants passed along differ.
    */
   public static void beginSelectionRelative(ArrayList entries, int startX, int startY, int sizeX, int sizeY, boolean append) {
      if(!entries.isEmpty()) {
         queue.clear();
         commands.clear();
         if(append) {
            ComponentNode.clearPending(-39130042);
         } else {
            for(int index = 0; index < tracks.size(); ++index) {
               TrackState track = (TrackState)tracks.get(index);
               if(track == null) {
                  tracks.remove(index);
               } else {
                  if(!track.stopRequested) {
                     track.stopRequested = true;
                     continue;
                  }

                  if(track.stream.useCount * -370030951 > 0) {
                     track.stream.useCount -= -1927328199;
                  }

                  track.stream.stop(354234421);
                  track.stream.reset(-1993462953);
                  track.stream.setLevel(0, -220156562);
                  tracks.remove(index);
               }

               --index;
            }
         }

         RsaKeys.filterEntries(entries, append, 1183570823);
         if(!queue.isEmpty()) {
            originX = startX * -1788903018;
            originY = startY * -1167056341;
            extentX = sizeX * 1011313285;
            extentY = sizeY * 952045057;
            commands.add(new ResetCommand(null));
            commands.add(new SetupCommand(null, SceneHelper.currentArchive, GameUi.sceneState, vorbisArchive));
            ArrayList startTasks = new ArrayList();
            startTasks.add(new StartSongTask(new FadeInTask(null, 0, true, extentY * -201002495)));
            if(!tracks.isEmpty()) {
               ArrayList parallel = new ArrayList();
               parallel.add(new DelayFadeTask(new ConcurrentTaskGroup(null, startTasks), extentX * 274586177));
               ArrayList channels = PlayerActor.listEntries((byte)-106);
               parallel.add(new DelayFadeTask(new FadeOutTask(new ClearRequestTask(null, channels), 0, false, originY * -1085459079), originX * -1560560503));
               commands.add(new ConcurrentTaskGroup(null, parallel));
            } else {
               commands.add(new DelayFadeTask(null, extentX * 2096361943));
               commands.add(new ConcurrentTaskGroup(null, startTasks));
            }

         }
      }
   }

   /**
    * Every non-null track gets the new target level. Only track 0 has its stream level changed
    * now, and only when it exists, has a stream, is playing and is not fading. The other tracks
    * keep their current level until something else applies the target.
    */
   public static void setStartTick(int tick) {
      if(!tracks.isEmpty()) {
         Iterator it = tracks.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            if(track != null) {
               track.targetLevel = -1471545367 * tick;
            }
         }

         TrackState first = (TrackState)tracks.get(0);
         if(first != null && first.stream != null && first.stream.isPlaying(-2142649350) && !first.fading) {
            first.stream.setLevel(tick, -1417803776);
            first.level = (float)tick;
         }

      }
   }

   /**
    * Same steps as setStartTick, including the conditions on track 0.
    */
   public static void setCursorTick(int tick) {
      if(!tracks.isEmpty()) {
         Iterator it = tracks.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            if(track != null) {
               track.targetLevel = -1471545367 * tick;
            }
         }

         TrackState first = (TrackState)tracks.get(0);
         if(first != null && first.stream != null && first.stream.isPlaying(-2142649350) && !first.fading) {
            first.stream.setLevel(tick, 110258763);
            first.level = (float)tick;
         }

      }
   }

   /**
    * Same steps as setStartTick, including the conditions on track 0.
    */
   public static void setPlaybackTick(int tick) {
      if(!tracks.isEmpty()) {
         Iterator it = tracks.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            if(track != null) {
               track.targetLevel = -1471545367 * tick;
            }
         }

         TrackState first = (TrackState)tracks.get(0);
         if(first != null && first.stream != null && first.stream.isPlaying(-2142649350) && !first.fading) {
            first.stream.setLevel(tick, -1450662867);
            first.level = (float)tick;
         }

      }
   }

   /**
    * Zeroes the extent and drops both the selection and any queued commands before deciding what
    * to do.
    */
   public static void setOrigin(int x, int y) {
      originX = -1908901447 * x;
      originY = 213656777 * y;
      extentX = 0;
      extentY = 0;
      selected.clear();
      commands.clear();
      // A fade-out is queued only when tracks exist and the origin is not (0, 0). Example:
      // setOrigin(0, 0) clears pending work at once, even with tracks playing.
      if(!tracks.isEmpty() && (x != 0 || y != 0)) {
         commands.add(new DelayFadeTask(null, originX * -1560560503));
         commands.add(new FadeOutTask(null, 0, false, originY * -1085459079));
         ArrayList channels = PlayerActor.listEntries((byte)-75);
         commands.add(new ClearRequestTask(null, channels));
      } else {
         ComponentNode.clearPending(-39130042);
      }

   }

   /**
    * Same steps as setOrigin.
    */
   public static void resetOrigin(int x, int y) {
      originX = -1908901447 * x;
      originY = 213656777 * y;
      extentX = 0;
      extentY = 0;
      selected.clear();
      commands.clear();
      if(!tracks.isEmpty() && (x != 0 || y != 0)) {
         commands.add(new DelayFadeTask(null, originX * -1560560503));
         commands.add(new FadeOutTask(null, 0, false, originY * -1085459079));
         ArrayList channels = PlayerActor.listEntries((byte)-80);
         commands.add(new ClearRequestTask(null, channels));
      } else {
         ComponentNode.clearPending(-39130042);
      }

   }

   public static void swapSelectedTracks(int startX, int startY, int sizeX, int sizeY) {
      // Needs two non-null tracks at indexes 0 and 1, both playing. Otherwise nothing changes, not
      // even the command list.
      if(tracks.size() > 1 && tracks.get(0) != null && ((TrackState)tracks.get(0)).stream.isPlaying(-2142649350) && tracks.get(1) != null && ((TrackState)tracks.get(1)).stream.isPlaying(-2142649350)) {
         AnimLoadThreadFactory.setAnimParams(startX, startY, sizeX, sizeY, (byte)44);
         // Appends to commands without clearing them, so any queued work runs first.
         commands.add(new SwapSongTask(null));
         ArrayList parallel = new ArrayList();
         // The fade-in is delayed by extentX and the fade-out by originX, using the field values
         // as they stand after setAnimParams returns.
         parallel.add(new DelayFadeTask(new FadeInTask(null, 1, false, extentY * 297232897), extentX * 274586177));
         parallel.add(new DelayFadeTask(new FadeOutTask(null, 0, false, originY * -1085459079), originX * -1560560503));
         commands.add(new ConcurrentTaskGroup(null, parallel));
         // Swaps the first two selected entries only when both are non-null, matching the track
         // swap queued above.
         if(selected.size() > 1 && selected.get(0) != null && selected.get(1) != null) {
            TrackState first = (TrackState)selected.get(0);
            selected.set(0, selected.get(1));
            selected.set(1, first);
         }

      }
   }

   /**
    * hasSelection, hasSelectedNotes and hasSelectedTracks all give the same answer: whether
    * selected holds anything.
    */
   public static boolean hasSelection() {
      return !selected.isEmpty();
   }

   public static boolean hasSelectedNotes() {
      return !selected.isEmpty();
   }

   public static boolean hasSelectedTracks() {
      return !selected.isEmpty();
   }

   public static void clearSelection() {
      selected.clear();
   }

   /**
    * Every selected entry must be non-null, because each one is dereferenced. Its flags are
    * cleared, its archive and target are set, and its level restarts at 0. The same objects go
    * into a new list, and the selection itself is not cleared.
    */
   public static void startMoveSelection(Archive archive, int target) {
      if(!selected.isEmpty()) {
         ArrayList list = new ArrayList();
         Iterator it = selected.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            track.done = false;
            track.started = false;
            track.fading = false;
            track.stopRequested = false;
            track.archive = archive;
            track.targetLevel = target * -1471545367;
            track.level = 0.0F;
            list.add(track);
         }

         // Receives the four stored bounds decoded through the read multipliers, so the bounds
         // must already be set for the layout to use them.
         ScriptOpcodes2.rebuildLayout(list, originX * -1560560503, originY * -1085459079, extentX * 274586177, extentY * -201002495, false, -1582709002);
      }

   }

   /**
    * Same per-track reset as startMoveSelection. The origin passed to rebuildLayout is read
    * through different multipliers.
    */
   public static void startCopySelection(Archive archive, int target) {
      if(!selected.isEmpty()) {
         ArrayList list = new ArrayList();
         Iterator it = selected.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            track.done = false;
            track.started = false;
            track.fading = false;
            track.stopRequested = false;
            track.archive = archive;
            track.targetLevel = target * -1471545367;
            track.level = 0.0F;
            list.add(track);
         }

         ScriptOpcodes2.rebuildLayout(list, originX * 83019341, originY * -264114363, extentX * 274586177, extentY * -201002495, false, 1516125357);
      }

   }

   /**
    * Same per-track reset and rebuildLayout call as startMoveSelection; only the last constant
    * differs.
    */
   public static void startRetimeSelection(Archive archive, int target) {
      if(!selected.isEmpty()) {
         ArrayList list = new ArrayList();
         Iterator it = selected.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            track.done = false;
            track.started = false;
            track.fading = false;
            track.stopRequested = false;
            track.archive = archive;
            track.targetLevel = target * -1471545367;
            track.level = 0.0F;
            list.add(track);
         }

         ScriptOpcodes2.rebuildLayout(list, originX * -1560560503, originY * -1085459079, extentX * 274586177, extentY * -201002495, false, 709385096);
      }

   }

   /**
    * Same per-track reset and rebuildLayout call as startMoveSelection; only the last constant
    * differs.
    */
   public static void startStretchSelection(Archive archive, int target) {
      if(!selected.isEmpty()) {
         ArrayList list = new ArrayList();
         Iterator it = selected.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            track.done = false;
            track.started = false;
            track.fading = false;
            track.stopRequested = false;
            track.archive = archive;
            track.targetLevel = target * -1471545367;
            track.level = 0.0F;
            list.add(track);
         }

         ScriptOpcodes2.rebuildLayout(list, originX * -1560560503, originY * -1085459079, extentX * 274586177, extentY * -201002495, false, 1576796825);
      }

   }

   /**
    * Same per-track reset and rebuildLayout call as startMoveSelection; only the last constant
    * differs.
    */
   public static void startSlideSelection(Archive archive, int target) {
      if(!selected.isEmpty()) {
         ArrayList list = new ArrayList();
         Iterator it = selected.iterator();

         while(it.hasNext()) {
            TrackState track = (TrackState)it.next();
            track.done = false;
            track.started = false;
            track.fading = false;
            track.stopRequested = false;
            track.archive = archive;
            track.targetLevel = target * -1471545367;
            track.level = 0.0F;
            list.add(track);
         }

         ScriptOpcodes2.rebuildLayout(list, originX * -1560560503, originY * -1085459079, extentX * 274586177, extentY * -201002495, false, 2136359033);
      }

   }

   /**
    * Advances only the head command. A null head is dropped and false is returned. An unfinished
    * head stays in place and its current result is returned.
    */
   public static boolean runNextCommand() {
      boolean result = false;
      boolean failed = false;
      if(!commands.isEmpty()) {
         Task command = (Task)commands.get(0);
         if(command != null) {
            // update returning true means the command has finished. failed is set first so that
            // the error path needs no extra flag.
            if(command.update(1822823713)) {
               failed = true;
               if(command.hasFailed((byte)-53)) {
                  System.out.println("Error in midimanager.service: " + command.getError(-1258191988));
               } else {
                  // getNext is called twice, so it must give the same task each time. Example:
                  // with [A, B], A finishing with follow-up C gives [A, C, B], then [C, B] after
                  // the removal below.
                  if(command.getNext(1181246236) != null) {
                     commands.add(1, command.getNext(1610704378));
                  }

                  result = command.getResult(76834063);
                  failed = false;
               }

               commands.remove(0);
            } else {
               result = command.getResult(616841131);
            }
         } else {
            commands.remove(0);
         }
      }

      // On error every queued command is dropped and pending work is cleared, so a broken chain
      // does not continue.
      if(failed) {
         commands.clear();
         ComponentNode.clearPending(-39130042);
      }

      return result;
   }

   /**
    * Same single-step logic as runNextCommand.
    */
   public static boolean advanceCommandQueue() {
      boolean result = false;
      boolean failed = false;
      if(!commands.isEmpty()) {
         Task command = (Task)commands.get(0);
         if(command != null) {
            if(command.update(1822823713)) {
               failed = true;
               if(command.hasFailed((byte)-94)) {
                  System.out.println("Error in midimanager.service: " + command.getError(-1380600397));
               } else {
                  if(command.getNext(171272504) != null) {
                     commands.add(1, command.getNext(-1425516404));
                  }

                  result = command.getResult(-1329795007);
                  failed = false;
               }

               commands.remove(0);
            } else {
               result = command.getResult(-329916565);
            }
         } else {
            commands.remove(0);
         }
      }

      if(failed) {
         commands.clear();
         ComponentNode.clearPending(-39130042);
      }

      return result;
   }

   /**
    * Same single-step logic as runNextCommand.
    */
   public static boolean finishCommandQueue() {
      boolean result = false;
      boolean failed = false;
      if(!commands.isEmpty()) {
         Task command = (Task)commands.get(0);
         if(command != null) {
            if(command.update(1822823713)) {
               failed = true;
               if(command.hasFailed((byte)-68)) {
                  System.out.println("Error in midimanager.service: " + command.getError(613218668));
               } else {
                  if(command.getNext(-1329359895) != null) {
                     commands.add(1, command.getNext(600291735));
                  }

                  result = command.getResult(-486302990);
                  failed = false;
               }

               commands.remove(0);
            } else {
               result = command.getResult(-48208472);
            }
         } else {
            commands.remove(0);
         }
      }

      if(failed) {
         commands.clear();
         ComponentNode.clearPending(-39130042);
      }

      return result;
   }

   /**
    * Without append the selection is replaced by the accepted entries. With append the selection
    * is left alone, but the entries still go to the queue.
    */
   static void addNotesToSelection(ArrayList entries, boolean append) {
      if(!append) {
         selected.clear();
      }

      Iterator it = entries.iterator();

      while(it.hasNext()) {
         TrackState track = (TrackState)it.next();
         // Entries whose decoded group or file id is -1 are skipped entirely. Duplicates are not
         // checked, so the same track can be queued twice.
         if(-1 != track.groupId * 1904445923 && -1 != track.fileId * -1196301321) {
            if(!append) {
               selected.add(track);
            }

            queue.add(track);
         }
      }

   }

   /**
    * Same filtering and queueing as addNotesToSelection.
    */
   static void addNotesToSelectionByStart(ArrayList entries, boolean append) {
      if(!append) {
         selected.clear();
      }

      Iterator it = entries.iterator();

      while(it.hasNext()) {
         TrackState track = (TrackState)it.next();
         if(-1 != track.groupId * 1904445923 && -1 != track.fileId * -1196301321) {
            if(!append) {
               selected.add(track);
            }

            queue.add(track);
         }
      }

   }

   /**
    * Same filtering and queueing as addNotesToSelection.
    */
   static void addNotesToSelectionByEnd(ArrayList entries, boolean append) {
      if(!append) {
         selected.clear();
      }

      Iterator it = entries.iterator();

      while(it.hasNext()) {
         TrackState track = (TrackState)it.next();
         if(-1 != track.groupId * 1904445923 && -1 != track.fileId * -1196301321) {
            if(!append) {
               selected.add(track);
            }

            queue.add(track);
         }
      }

   }

   /**
    * Same filtering and queueing as addNotesToSelection.
    */
   static void addNotesToSelectionByPitch(ArrayList entries, boolean append) {
      if(!append) {
         selected.clear();
      }

      Iterator it = entries.iterator();

      while(it.hasNext()) {
         TrackState track = (TrackState)it.next();
         if(-1 != track.groupId * 1904445923 && -1 != track.fileId * -1196301321) {
            if(!append) {
               selected.add(track);
            }

            queue.add(track);
         }
      }

   }

   /**
    * Uses the same write multipliers as beginSelection and selectNotes, so the read side decodes
    * all three alike.
    */
   static void setBounds(int startX, int startY, int sizeX, int sizeY) {
      originX = startX * -1908901447;
      originY = startY * 213656777;
      extentX = sizeX * -1588644415;
      extentY = sizeY * 952045057;
   }

   /**
    * Replaces the selection with notes and stores the bounds. No commands are built here.
    */
   public static void selectNotes(ArrayList notes, int startX, int startY, int sizeX, int sizeY) {
      selected.clear();
      selected.addAll(notes);
      originX = startX * -1908901447;
      originY = startY * 213656777;
      extentX = sizeX * -1588644415;
      extentY = sizeY * 952045057;
   }

   /**
    * Stops every non-null track at once, ignoring the stopRequested marking, and zeroes its use
    * count. GameClient listeners are then told the decoded group and file ids. Entries must have a
    * non-null stream.
    */
   static void releaseTracks() {
      Iterator it = tracks.iterator();

      while(it.hasNext()) {
         TrackState track = (TrackState)it.next();
         if(track != null) {
            track.stream.stop(354234421);
            track.stream.reset(-137117089);
            track.stream.setLevel(0, -1533148959);
            track.stream.useCount = 0;
            GameClient.notifyListeners(track.groupId * 1904445923, track.fileId * -1196301321, -1661712162);
         }
      }

      // Cleared after the loop, so null entries are dropped as well.
      tracks.clear();
   }

   /**
    * Same steps as releaseTracks.
    */
   static void releaseAllTracks() {
      Iterator it = tracks.iterator();

      while(it.hasNext()) {
         TrackState track = (TrackState)it.next();
         if(track != null) {
            track.stream.stop(354234421);
            track.stream.reset(-532630212);
            track.stream.setLevel(0, -131391847);
            track.stream.useCount = 0;
            GameClient.notifyListeners(track.groupId * 1904445923, track.fileId * -1196301321, -1661712162);
         }
      }

      tracks.clear();
   }
}
