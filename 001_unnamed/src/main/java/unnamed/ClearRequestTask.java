package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * For each queued FadeItem that is still in MidiManager.channels, this task drops one handle
 * reference, closes and resets the handle once no references remain, notifies listeners, and
 * removes the item from channels.
 */
public class ClearRequestTask extends Task {

	static byte[][][] buffers;
	ArrayList requests;

	public ClearRequestTask(Task parent, ArrayList requests) {
		super(parent);
		this.name = "ClearRequestTask";
		this.requests = requests;
	}

	static final void setClamped(int value, byte unused) {
		try {
			// Clamps to 0..127 before passing the value on. For example, 200 becomes 127 and -5
			// becomes 0.
			int level = Math.min(Math.max(value, 0), 127);
			ItemCategory.instance.setLevel(level, -822849015);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "rx.ny(" + ')');
		}
	}

	public boolean processTasks() {
		// Every path returns true, so the task always reports completion after a single pass.
		if (this.requests.isEmpty()) {
			return true;
		} else {
			Iterator iterator = this.requests.iterator();

			while (iterator.hasNext()) {
				FadeItem request = (FadeItem)iterator.next();

				try {
					// Only items still registered are processed, so running the same request list
					// again does not release a handle twice. Removing from channels does not alter
					// the requests list being iterated.
					if (MidiManager.channels.contains(request)) {
						if (request == null) {
							MidiManager.channels.remove(request);
							continue;
						}

						// The count is decremented only while it is positive. The zero check runs
						// afterwards, so a handle that is already at zero is also closed and
						// reset.
						if (request.handle.references * -1410832753 > 0) {
							request.handle.references -= 1481889144;
						}

						if (request.handle.references * 100551355 == 0) {
							request.handle.close(354234421);
							request.handle.reset(-1955079179);
							request.handle.setState(0, 776786496);
						}

						GameClient.notifyListeners(request.primaryId * 1378116683, request.secondaryId * -1196301321, -1661712162);
						MidiManager.channels.remove(request);
					}
				} catch (Exception e) {
					ErrorLogger.logError((String)null, e, (byte) 74);
					reportError(e.getMessage(), (byte) -15);
					MidiManager.channels.clear();
					return true;
				}
			}

			return true;
		}
	}

	public boolean processTasksFast() {
		if (this.requests.isEmpty()) {
			return true;
		} else {
			Iterator iterator = this.requests.iterator();

			while (iterator.hasNext()) {
				FadeItem request = (FadeItem)iterator.next();

				try {
					if (MidiManager.channels.contains(request)) {
						if (request == null) {
							MidiManager.channels.remove(request);
							continue;
						}

						if (request.handle.references * -296178111 > 0) {
							request.handle.references -= 1651865951;
						}

						if (request.handle.references * -384734763 == 0) {
							request.handle.close(354234421);
							request.handle.reset(-443754512);
							request.handle.setState(0, 517259283);
						}

						GameClient.notifyListeners(request.primaryId * 1904445923, request.secondaryId * -1196301321, -1661712162);
						MidiManager.channels.remove(request);
					}
				} catch (Exception e) {
					ErrorLogger.logError((String)null, e, (byte) 74);
					reportError(e.getMessage(), (byte) 1);
					MidiManager.channels.clear();
					return true;
				}
			}

			return true;
		}
	}

	public boolean processTasksSafe() {
		if (this.requests.isEmpty()) {
			return true;
		} else {
			Iterator iterator = this.requests.iterator();

			while (iterator.hasNext()) {
				FadeItem request = (FadeItem)iterator.next();

				try {
					if (MidiManager.channels.contains(request)) {
						if (request == null) {
							MidiManager.channels.remove(request);
							continue;
						}

						if (request.handle.references * 100551355 > 0) {
							request.handle.references -= 365521523;
						}

						if (request.handle.references * 100551355 == 0) {
							request.handle.close(354234421);
							request.handle.reset(-1355045939);
							request.handle.setState(0, -957223820);
						}

						GameClient.notifyListeners(request.primaryId * 1904445923, request.secondaryId * -1196301321, -1661712162);
						MidiManager.channels.remove(request);
					}
				} catch (Exception e) {
					ErrorLogger.logError((String)null, e, (byte) 74);
					reportError(e.getMessage(), (byte) -103);
					MidiManager.channels.clear();
					return true;
				}
			}

			return true;
		}
	}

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
						// Any guard other than the expected value throws, and the outer handler
						// wraps the exception.
						if (guard != 1822823713) {
							throw new IllegalStateException();
						}

						FadeItem request = (FadeItem)iterator.next();

						try {
							if (MidiManager.channels.contains(request)) {
								if (guard != 1822823713) {
									throw new IllegalStateException();
								}

								if (request == null) {
									if (guard != 1822823713) {
										throw new IllegalStateException();
									}

									MidiManager.channels.remove(request);
									continue;
								}

								if (request.handle.references * 100551355 > 0) {
									if (guard != 1822823713) {
										throw new IllegalStateException();
									}

									request.handle.references -= 365521523;
								}

								if (request.handle.references * 100551355 == 0) {
									request.handle.close(354234421);
									request.handle.reset(-2106757363);
									request.handle.setState(0, -603511807);
								}

								GameClient.notifyListeners(request.primaryId * 1904445923, request.secondaryId * -1196301321, -1661712162);
								MidiManager.channels.remove(request);
							}
						} catch (Exception e) {
							ErrorLogger.logError((String)null, e, (byte) 74);
							reportError(e.getMessage(), (byte) -59);
							MidiManager.channels.clear();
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
