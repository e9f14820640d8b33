/**
 * Moves block-store work onto a background thread. Callers build kind-0 PendingRequests, add them
 * to the shared requests queue while holding its monitor, and call Token.startWorkerThread. The
 * worker loop peeks at the head of the queue. For kind 0 it writes the data into the store and
 * unlinks the request, and for kind 1 it reads the data and moves the request to completed. The
 * pending counter is guarded by lock. Work resets it, while idle rounds of 100 ms count it down
 * until the worker stops and calls notifyAll. fetchCached and fetchQueued answer from a queued
 * write before they read the store.
 */
public class RequestWorker implements Runnable {

	static final int	batchSize		= 100;
	public static RasterBuffer store;
	static final int	timeoutMillis	= 600;
	static final int	retryLimit		= 22;

	/**
	 * Its monitor guards both queues; completed is also filled while this monitor is held.
	 */
	public static final RequestQueue	requests	= new RequestQueue();
	/**
	 * Guards pending and carries the wait and notifyAll handshake between drainAndReset and the
	 * worker.
	 */
	static final Object					lock		= new Object();
	public static RequestQueue			completed	= new RequestQueue();
	/**
	 * Counter for the worker's life, kept in a scaled form; the worker sets it to 0 when it stops.
	 */
	static int							pending		= 0;

	RequestWorker() {}

	/**
	 * Enqueues under the queue monitor before starting the worker, so the new thread can already
	 * see the request.
	 */
	static void queuePreload(int request, byte[] response, BlockStore blocks) {
		PendingRequest preloadRequest = new PendingRequest();
		preloadRequest.kind = 0;
		preloadRequest.id = request;
		preloadRequest.data = response;
		preloadRequest.store = blocks;
		synchronized (requests) {
			RequestQueue.enqueue(requests, preloadRequest);
		}

		Token.startWorkerThread(-2124241364);
	}

	/**
	 * Same steps as queuePreload: a kind-0 request is queued and the worker is started.
	 */
	static void queueFetch(int request, byte[] response, BlockStore blocks) {
		PendingRequest pendingRequest = new PendingRequest();
		pendingRequest.kind = 0;
		pendingRequest.id = request;
		pendingRequest.data = response;
		pendingRequest.store = blocks;
		synchronized (requests) {
			RequestQueue.enqueue(requests, pendingRequest);
		}

		Token.startWorkerThread(-1672222431);
	}

	public static void drainAndReset() {
		synchronized (lock) {
			// Waits only while the counter is nonzero. An interrupt is ignored, and the queues are
			// cleared anyway.
			if (452882526 * pending != 0) {
				pending = 950530679;

				try {
					lock.wait();
				} catch (InterruptedException exception) {
				}
			}
		}

		// Both queues are cleared while the requests monitor is held, so no enqueue can slip in
		// between the two clears.
		synchronized (requests) {
			requests.clear();
			completed.clear();
		}

	}

	/**
	 * Scans the queue while holding its monitor for a kind-0 request with the same id and store.
	 * If one is found, its in-memory data is reported, even though it may not be written yet.
	 * Otherwise the store is read outside the lock. Either way the callback runs on the caller's
	 * thread.
	 */
	static void fetchCached(int request, BlockStore blocks, CacheGroup response) {
		byte[] data = null;
		synchronized (requests) {
			for (PendingRequest pendingRequest = (PendingRequest) RequestQueue.peekFirst(requests); pendingRequest != null; pendingRequest = (PendingRequest) RequestQueue.peekNext(requests)) {
				if (pendingRequest.id == request && pendingRequest.store == blocks && 960110547 * pendingRequest.kind == 0) {
					data = pendingRequest.data;
					break;
				}
			}
		}

		if (data != null) {
			response.onResponse(blocks, request, data, true, -2013146320);
		} else {
			data = blocks.readChain(request, 1843485384);
			response.onResponse(blocks, request, data, true, -858047207);
		}

	}

	static void queueStore(int request, byte[] data, BlockStore blocks) {
		PendingRequest pendingRequest = new PendingRequest();
		pendingRequest.kind = 0;
		pendingRequest.id = request;
		pendingRequest.data = data;
		pendingRequest.store = blocks;
		synchronized (requests) {
			RequestQueue.enqueue(requests, pendingRequest);
		}

		Token.startWorkerThread(-1665704660);
	}

	/**
	 * Same lookup as fetchCached, but its kind test uses a different multiplier.
	 */
	static void fetchQueued(int request, BlockStore blocks, CacheGroup response) {
		byte[] data = null;
		synchronized (requests) {
			for (PendingRequest pendingRequest = (PendingRequest) RequestQueue.peekFirst(requests); pendingRequest != null; pendingRequest = (PendingRequest) RequestQueue.peekNext(requests)) {
				if (pendingRequest.id == request && pendingRequest.store == blocks && 1696020066 * pendingRequest.kind == 0) {
					data = pendingRequest.data;
					break;
				}
			}
		}

		if (data != null) {
			response.onResponse(blocks, request, data, true, -1941603403);
		} else {
			data = blocks.readChain(request, 1862782245);
			response.onResponse(blocks, request, data, true, 47538171);
		}

	}

	public void drainRequests() {
		try {
			while (true) {
				PendingRequest pendingRequest;
				synchronized (requests) {
					// The head is only peeked, so a write stays queued while it runs and the fetch
					// methods can still find its data.
					pendingRequest = (PendingRequest) RequestQueue.peekFirst(requests);
				}

				if (pendingRequest != null) {
					if (960110547 * pendingRequest.kind == 0) {
						// The write runs outside the queue monitor, and the request is unlinked
						// only after it finishes.
						pendingRequest.store.readBlockChecked((int) pendingRequest.id, pendingRequest.data, pendingRequest.data.length, 1617566216);
						synchronized (requests) {
							StartSongTask.unlinkNode(pendingRequest);
						}
					} else if (960110547 * pendingRequest.kind == 1) {
						// For a read, the result replaces data and the request goes to completed.
						pendingRequest.data = pendingRequest.store.readChain((int) pendingRequest.id, 1994564989);
						synchronized (requests) {
							RequestQueue.enqueue(completed, pendingRequest);
						}
					}

					// After each request the counter is tested. A scaled value of 1 or less stops
					// the worker and wakes waiters; otherwise the counter is reset to a fixed
					// value, so steady work keeps the worker running.
					synchronized (lock) {
						if (111546486 * pending <= 1) {
							pending = 0;
							lock.notifyAll();
							break;
						}

						pending = 1701386244;
						continue;
					}
				}

				// With nothing queued the worker sleeps 100 ms and counts the counter down, so
				// enough idle rounds end the loop.
				EntityRegistryTimer.sleepMillis(100L);
				synchronized (lock) {
					if (pending * -714863396 <= 1) {
						pending = 0;
						lock.notifyAll();
						break;
					}

					pending -= 907637898;
				}
			}
		} catch (Exception exception) {
			// Any exception is logged and ends the loop.
			BitUtils2.logError(null, exception, (byte) 74);
		}

	}

	/**
	 * The same loop as run, with different constants in the counter updates.
	 */
	public void drainRequestsAlt() {
		try {
			while (true) {
				PendingRequest pendingRequest;
				synchronized (requests) {
					pendingRequest = (PendingRequest) RequestQueue.peekFirst(requests);
				}

				if (pendingRequest != null) {
					if (960110547 * pendingRequest.kind == 0) {
						pendingRequest.store.readBlockChecked((int) pendingRequest.id, pendingRequest.data, pendingRequest.data.length, 1617566216);
						synchronized (requests) {
							StartSongTask.unlinkNode(pendingRequest);
						}
					} else if (960110547 * pendingRequest.kind == 1) {
						pendingRequest.data = pendingRequest.store.readChain((int) pendingRequest.id, 1954735206);
						synchronized (requests) {
							RequestQueue.enqueue(completed, pendingRequest);
						}
					}

					synchronized (lock) {
						if (pending * -1733720249 <= 1) {
							pending = 0;
							lock.notifyAll();
							break;
						}

						pending = 695341570;
						continue;
					}
				}

				EntityRegistryTimer.sleepMillis(100L);
				synchronized (lock) {
					if (pending * -1733720249 <= 1) {
						pending = 0;
						lock.notifyAll();
						break;
					}

					pending -= 950530679;
				}
			}
		} catch (Exception exception) {
			BitUtils2.logError(null, exception, (byte) 74);
		}

	}

	@Override
	public void run() {
		try {
			try {
				while (true) {
					PendingRequest pendingRequest;
					synchronized (requests) {
						pendingRequest = (PendingRequest) RequestQueue.peekFirst(requests);
					}

					if (pendingRequest != null) {
						if (960110547 * pendingRequest.kind == 0) {
							pendingRequest.store.readBlockChecked((int) pendingRequest.id, pendingRequest.data, pendingRequest.data.length, 1617566216);
							synchronized (requests) {
								StartSongTask.unlinkNode(pendingRequest);
							}
						} else if (960110547 * pendingRequest.kind == 1) {
							pendingRequest.data = pendingRequest.store.readChain((int) pendingRequest.id, 2126428794);
							synchronized (requests) {
								RequestQueue.enqueue(completed, pendingRequest);
							}
						}

						synchronized (lock) {
							if (-1733720249 * pending <= 1) {
								pending = 0;
								lock.notifyAll();
								break;
							}

							pending = -912242968;
							continue;
						}
					}

					EntityRegistryTimer.sleepMillis(100L);
					synchronized (lock) {
						if (pending * -1733720249 <= 1) {
							pending = 0;
							lock.notifyAll();
							break;
						}

						pending -= 950530679;
					}
				}
			} catch (Exception exception) {
				BitUtils2.logError(null, exception, (byte) 74);
			}

		} catch (RuntimeException e) {
			// A RuntimeException from the logging itself is wrapped with a fixed label and
			// rethrown.
			throw ExceptionWrapper.wrap(e, "px.run(" + ')');
		}
	}

}
