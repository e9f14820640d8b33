/*
 * Drains a request list against the shared MidiManager.tracks collection. processTasks,
 * processTasksFast, processTasksSafe and update each run the release loop, and each passes its own
 * code to reportError; update also checks a guard argument between steps. For each request the
 * order is fixed: drop a use, silence the stream at zero, notify GameClient listeners by group and
 * file id, then remove the request from tracks. An exception abandons the pass and empties tracks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * For each queued TrackState that is still in MidiManager.tracks, this task drops one use of its
 * stream, stops and resets the stream once no uses remain, notifies listeners, and removes the
 * track from tracks.
 */
public class ClearRequestTask extends Task {

	static byte[][][] buffers;
	ArrayList requests;

	public ClearRequestTask(Task parent, ArrayList requests) {
		super(parent);
		this.name = "ClearRequestTask";
		this.requests = requests;
	}

	/**
	 * Clamps value into 0..127 before handing it to the display cache's area volume setter: 200
	 * becomes 127, -5 becomes 0 and 64 passes through. The byte argument is not read.
	 */
	static final void setClamped(int value, byte unused) {
		try {
			int level = Math.min(Math.max(value, 0), 127);
			ItemCategory.displayCache.setAreaVolumeValue(level, -822849015);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rx.ny(" + ')');
		}
	}

	/**
	 * Every return yields true, whether the list was empty, fully processed or abandoned on an
	 * error, so the result does not show whether a request failed.
	 */
	public boolean processTasks() {
		if (this.requests.isEmpty()) {
			return true;
		} else {
			Iterator iterator = this.requests.iterator();

			while (iterator.hasNext()) {
				TrackState request = (TrackState)iterator.next();

				try {
					// Only items still registered are processed, so running the same request list
					// again does not release a handle twice. Removing from tracks does not alter
					// the requests list being iterated.
					if (MidiManager.tracks.contains(request)) {
						// contains(null) can succeed when tracks holds a null; such an entry is
						// just removed, with no stream to release or listener to notify.
						if (request == null) {
							MidiManager.tracks.remove(request);
							continue;
						}

						// useCount is read through a constant multiplier and lowered by a fixed
						// scaled step, only while the decoded count is positive, so a stream
						// already at zero is not decremented again.
						if (request.stream.useCount * 100551355 > 0) {
							request.stream.useCount -= 365521523;
						}

						// Tested after the decrement, so a stream whose last use was just
						// released, or that was already at zero, is stopped, reset and set to
						// level 0.
						if (request.stream.useCount * 100551355 == 0) {
							request.stream.stop(354234421);
							request.stream.reset(-1955079179);
							request.stream.setLevel(0, 776786496);
						}

						// Listeners are notified for every handled request, whether or not its
						// stream was silenced, and before the track is removed.
						GameClient.notifyListeners(request.groupId * 1904445923, request.fileId * -1196301321, -1661712162);
						MidiManager.tracks.remove(request);
					}
				} catch (Exception e) {
					ErrorLogger.logClientError((String)null, e, (byte) 74);
					reportError(e.getMessage(), (byte) -15);
					MidiManager.tracks.clear();
					return true;
				}
			}

			return true;
		}
	}

	/**
	 * Runs the processTasks loop and reports failures with code 1.
	 */
	public boolean processTasksFast() {
		if (this.requests.isEmpty()) {
			return true;
		} else {
			Iterator iterator = this.requests.iterator();

			while (iterator.hasNext()) {
				TrackState request = (TrackState)iterator.next();

				try {
					if (MidiManager.tracks.contains(request)) {
						if (request == null) {
							MidiManager.tracks.remove(request);
							continue;
						}

						if (request.stream.useCount * 100551355 > 0) {
							request.stream.useCount -= 365521523;
						}

						if (request.stream.useCount * -384734763 == 0) {
							request.stream.stop(354234421);
							request.stream.reset(-443754512);
							request.stream.setLevel(0, 517259283);
						}

						GameClient.notifyListeners(request.groupId * 1904445923, request.fileId * -1196301321, -1661712162);
						MidiManager.tracks.remove(request);
					}
				} catch (Exception e) {
					ErrorLogger.logClientError((String)null, e, (byte) 74);
					reportError(e.getMessage(), (byte) 1);
					MidiManager.tracks.clear();
					return true;
				}
			}

			return true;
		}
	}

	/**
	 * Runs the processTasks loop and reports failures with code -103.
	 */
	public boolean processTasksSafe() {
		if (this.requests.isEmpty()) {
			return true;
		} else {
			Iterator iterator = this.requests.iterator();

			while (iterator.hasNext()) {
				TrackState request = (TrackState)iterator.next();

				try {
					if (MidiManager.tracks.contains(request)) {
						if (request == null) {
							MidiManager.tracks.remove(request);
							continue;
						}

						if (request.stream.useCount * 100551355 > 0) {
							request.stream.useCount -= 365521523;
						}

						if (request.stream.useCount * 100551355 == 0) {
							request.stream.stop(354234421);
							request.stream.reset(-1355045939);
							request.stream.setLevel(0, -957223820);
						}

						GameClient.notifyListeners(request.groupId * 1904445923, request.fileId * -1196301321, -1661712162);
						MidiManager.tracks.remove(request);
					}
				} catch (Exception e) {
					ErrorLogger.logClientError((String)null, e, (byte) 74);
					reportError(e.getMessage(), (byte) -103);
					MidiManager.tracks.clear();
					return true;
				}
			}

			return true;
		}
	}

	/**
	 * Task hook that runs the release loop under a guard: with an empty list, the expected guard
	 * returns true and any other value throws IllegalStateException.
	 */
	@Override
	public boolean update(int guard) {
		try {
			if (this.requests.isEmpty()) {
				if (guard == 1822823713) {
					return true;
				}

				throw new IllegalStateException();
			} else {
				Iterator iterator = this.requests.iterator();

				while (true) {
					while (iterator.hasNext()) {
						// This check sits outside the per-request try, so a wrong guard here
						// escapes to the outer handler and is wrapped; the checks inside that try
						// are caught like any other failure.
						if (guard != 1822823713) {
							throw new IllegalStateException();
						}

						TrackState request = (TrackState)iterator.next();

						try {
							if (MidiManager.tracks.contains(request)) {
								if (guard != 1822823713) {
									throw new IllegalStateException();
								}

								if (request == null) {
									if (guard != 1822823713) {
										throw new IllegalStateException();
									}

									MidiManager.tracks.remove(request);
									continue;
								}

								if (request.stream.useCount * 100551355 > 0) {
									if (guard != 1822823713) {
										throw new IllegalStateException();
									}

									request.stream.useCount -= 365521523;
								}

								if (request.stream.useCount * 100551355 == 0) {
									request.stream.stop(354234421);
									request.stream.reset(-2106757363);
									request.stream.setLevel(0, -603511807);
								}

								GameClient.notifyListeners(request.groupId * 1904445923, request.fileId * -1196301321, -1661712162);
								MidiManager.tracks.remove(request);
							}
						} catch (Exception e) {
							ErrorLogger.logClientError((String)null, e, (byte) 74);
							reportError(e.getMessage(), (byte) -59);
							MidiManager.tracks.clear();
							return true;
						}
					}

					return true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rx.ap(" + ')');
		}
	}
}
