/*
 * Queues store writes on the client side and serves reads either from a write that is still queued
 * or from the store itself. The enqueue methods differ only in the tag passed to
 * TokenKind.startWorker: each builds a state 0 request, appends it under requestQueue's monitor,
 * then calls startWorker. fetchFromCache scans pending writes for the same key and store, so a
 * read can see bytes not yet written. flushAll waits on lock while work is counted as pending,
 * then empties both queues. Both queues are guarded by requestQueue's monitor and pendingCount by
 * lock.
 */
package unnamed;

/**
 * Worker over requestQueue: state 0 entries are written to their store and dropped, state 1
 * entries are read back and moved to completedQueue, which handOverCompleted drains. pendingCount
 * is only touched under lock, and a worker that returns first zeroes it and wakes all waiters.
 */
public class RequestPump implements Runnable {

	static final int MAX_PENDING = 100;
	public static PixelBuffer activeLoader = null;
	static final int TIMEOUT_TICKS = 600;
	static final int RETRY_LIMIT = 22;
	public static final LinkedQueue requestQueue = new LinkedQueue();
	static final Object lock = new Object();
	public static LinkedQueue completedQueue = new LinkedQueue();
	static int pendingCount = 0;

	/**
	 * Waits at most once: if the scaled pendingCount is nonzero it stores a fixed value and waits
	 * on lock for a worker's notifyAll, and an interrupt just ends the wait. The queues are then
	 * cleared under the same monitor that the worker and handOverCompleted take.
	 */
	public static void flushAll() {
		synchronized (lock) {
			if (452882526 * pendingCount != 0) {
				pendingCount = 950530679;

				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		synchronized (requestQueue) {
			requestQueue.clear();
			completedQueue.clear();
		}
	}

	/**
	 * Runs the same loop as run, differing only in the tag passed to store.read and in the value
	 * stored into pendingCount after a request.
	 */
	public void runWorkerAlt() {
		try {
			while(true) {
				LoadRequest req;
				synchronized(requestQueue) {
					req = (LoadRequest)requestQueue.first();
				}

				// Only the head of requestQueue is handled on each pass; a state 0 request is
				// unlinked once its write is done.
				if (req != null) {
					if (req.state * 960110547 == 0) {
						req.store.writeWithTag((int)req.key, req.data, req.data.length, 1617566216);
						synchronized(requestQueue) {
							StartSongTask.unlinkNode(req);
						}
					} else if (req.state * 960110547 == 1) {
						req.data = req.store.read((int)req.key, 1954735206);
						synchronized(requestQueue) {
							completedQueue.add(req);
						}
					}

					// When the scaled count is 1 or less, the worker zeroes it, wakes any thread
					// waiting in flushAll and returns.
					synchronized(lock) {
						if (-1733720249 * pendingCount <= 1) {
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount = 695341570;
					}
				} else {
					// On the idle path it pauses through RowComparator.advance(100L), then lowers
					// pendingCount by a fixed step and exits once the scaled count is 1 or less.
					RowComparator.advance(100L);
					synchronized(lock) {
						if (pendingCount * -1733720249 <= 1) {
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount = pendingCount - 950530679;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logClientError(null, e, (byte) 74);
		}
	}

	/**
	 * Works like fetchFromCache, but tests state against 0 after multiplying by a different
	 * factor.
	 */
	static void fetchFromCacheAlt(int key, FileStore store, CacheGroup handler) {
		byte[] data = null;
		synchronized(requestQueue) {
			LoadRequest node = (LoadRequest)requestQueue.first();

			while(true) {
				if (node == null) {
					break;
				}

				if (node.key == key && node.store == store && node.state * 1696020066 == 0) {
					data = node.data;
					break;
				}

				node = (LoadRequest)requestQueue.next();
			}
		}

		if (data != null) {
			handler.wrapFileDataHolder(store, key, data, true, -1941603403);
		} else {
			data = store.read(key, 1862782245);
			handler.wrapFileDataHolder(store, key, data, true, 47538171);
		}

	}

	/**
	 * Appends under requestQueue's monitor, which the worker also takes to read the head, and only
	 * then calls TokenKind.startWorker.
	 */
	static void enqueueLow(int key, byte[] data, FileStore store) {
		LoadRequest req = new LoadRequest();
		req.state = 0;
		req.key = key;
		req.data = data;
		req.store = store;
		synchronized(requestQueue) {
			requestQueue.add(req);
		}

		TokenKind.startWorker(-1665704660);
	}

	/**
	 * Looks for the first state 0 request with an equal key and the same store instance, and hands
	 * its bytes to handler without reading the store; with no match the store is read. For
	 * example, after enqueueNormal(5, bytes, store), fetchFromCache(5, store, h) passes those
	 * bytes even if the worker has not yet written them.
	 */
	static void fetchFromCache(int key, FileStore store, CacheGroup handler) {
		byte[] data = null;
		synchronized(requestQueue) {
			LoadRequest req = (LoadRequest)requestQueue.first();

			while(true) {
				if (req == null) {
					break;
				}

				if (req.key == key && req.store == store && req.state * 960110547 == 0) {
					data = req.data;
					break;
				}

				req = (LoadRequest)requestQueue.next();
			}
		}

		if (data != null) {
			handler.wrapFileDataHolder(store, key, data, true, -2013146320);
		} else {
			data = store.read(key, 1843485384);
			handler.wrapFileDataHolder(store, key, data, true, -858047207);
		}

	}

	/**
	 * Another copy of the loop in run, checking pendingCount with different multipliers and
	 * storing a different value after a request.
	 */
	public void runWorker() {
		try {
			while(true) {
				LoadRequest req;
				synchronized(requestQueue) {
					req = (LoadRequest)requestQueue.first();
				}

				if (req != null) {
					// state 0 writes the request's data to its store, state 1 reads it back
					if (req.state * 960110547 == 0) {
						req.store.writeWithTag((int)req.key, req.data, req.data.length, 1617566216);
						synchronized(requestQueue) {
							StartSongTask.unlinkNode(req);
						}
					} else if (req.state * 960110547 == 1) {
						req.data = req.store.read((int)req.key, 1994564989);
						synchronized(requestQueue) {
							completedQueue.add(req);
						}
					}

					synchronized(lock) {
						if (pendingCount * 111546486 <= 1) {
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount = 1701386244;
					}
				} else {
					RowComparator.advance(100L);
					synchronized(lock) {
						if (pendingCount * -714863396 <= 1) {
							pendingCount = 0;
							lock.notifyAll();
							return;
						}

						pendingCount = pendingCount - 907637898;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logClientError(null, e, (byte) 74);
		}
	}

	static void enqueueUrgent(int key, byte[] data, FileStore store) {
		LoadRequest req = new LoadRequest();
		req.state = 0;
		req.key = key;
		req.data = data;
		req.store = store;
		synchronized(requestQueue) {
			requestQueue.add(req);
		}

		TokenKind.startWorker(-2124241364);
	}

	RequestPump() {
	}

	/** Hands each read the worker finished to its archive, on the client thread (each cycle). */
	static void handOverCompleted() {
		while (true) {
			LoadRequest req;
			synchronized (requestQueue) {
				req = (LoadRequest) completedQueue.first();
				if (req == null) {
					return;
				}
				// The node is unlinked while the monitor is held, and verifyGroupData runs after
				// it is released, so the worker is not blocked while the owner processes the data.
				req.unlink();
			}
			req.owner.verifyGroupData(req.store, (int) req.key, req.data, false);
		}
	}

	static void enqueueNormal(int key, byte[] data, FileStore store) {
		LoadRequest req = new LoadRequest();
		req.state = 0;
		req.key = key;
		req.data = data;
		req.store = store;
		synchronized(requestQueue) {
			requestQueue.add(req);
		}

		TokenKind.startWorker(-1672222431);
	}

	/**
	 * Worker entry point; any exception ends the loop after it is passed to
	 * ErrorLogger.logClientError.
	 */
	@Override
	public void run() {
		try {
			try {
				while(true) {
					LoadRequest req;
					synchronized(requestQueue) {
						req = (LoadRequest)requestQueue.first();
					}

					if (req != null) {
						if (req.state * 960110547 == 0) {
							req.store.writeWithTag((int)req.key, req.data, req.data.length, 1617566216);
							synchronized(requestQueue) {
								StartSongTask.unlinkNode(req);
							}
						} else if (req.state * 960110547 == 1) {
							req.data = req.store.read((int)req.key, 2126428794);
							synchronized(requestQueue) {
								completedQueue.add(req);
							}
						}

						synchronized(lock) {
							if (-1733720249 * pendingCount <= 1) {
								pendingCount = 0;
								lock.notifyAll();
								return;
							}

							pendingCount = -912242968;
						}
					} else {
						RowComparator.advance(100L);
						synchronized(lock) {
							if (pendingCount * -1733720249 <= 1) {
								pendingCount = 0;
								lock.notifyAll();
								return;
							}

							pendingCount = pendingCount - 950530679;
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.logClientError(null, e, (byte)74);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "px.run()");
		}
	}
}
