/*
 * Loads a PacketBuffer2 in the background and provides static helpers for the world list, chat
 * lines and linked queues. The constructor hands the buffer and source to a BufferTask on a
 * single-thread executor. Callers poll the isTaskDone variants, then fetch the result, which comes
 * back as null when the task failed. The static world-list method runs across calls: the first
 * call submits a URL request, and a later call parses and sorts the response once it has changed.
 */
package unnamed;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DefinitionLoader
{
	static Sprite[] runeSprites;
	final PacketBuffer2 buffer;
	final Transformer source;
	Future task;
	static boolean loaded;
	ExecutorService executor = Executors.newSingleThreadExecutor();
	static int[][] regionKeys;
	static final int LIMIT = 20;
	
	public DefinitionLoader(PacketBuffer2 buffer, Transformer source)
	{
		this.buffer = buffer;
		this.source = source;
		// Submitting here means task is set for every instance, so the poll and result methods
		// never see it unset.
		startTask((byte)8);
	}
	
	public boolean isTaskDone() {
		return task.isDone();
	}

	public boolean isTaskFinished() {
		return task.isDone();
	}

	public boolean isTaskComplete() {
		return task.isDone();
	}

	public boolean isTaskDoneSafe(short i)
	{
		try {
			return task.isDone();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "am.ap(" + ')');
		}
	}

	public void shutdown()
	{
		executor.shutdown();
		// Once executor is null, a further submit or shutdown on this instance throws
		// NullPointerException.
		executor = null;
	}

	public void shutdownExecutor(int i)
	{
		try {
			executor.shutdown();
			executor = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "am.aj(" + ')');
		}
	}

	public void shutdownAndRelease() {
		executor.shutdown();
		executor = null;
	}

	static boolean tryLoadDefinitions(int i)
	{
		try {
			try {
				// With no request pending, this call only starts the download and returns false;
				// the parse happens on a later call.
				if (Point2.worldListRequest == null) {
					if (i != -3407872) {
						throw new IllegalStateException();
					}

					URL url = new URL(RestClient.worldListUrl);
					Point2.worldListRequest = UrlRequestLoader.submitRequest(PointState.urlRequestLoader, url, 2089531643);
				} else if (UrlHolder.isStateChanged(Point2.worldListRequest, -520081333)) {
					if (i != -3407872) {
						throw new IllegalStateException();
					}

					byte[] data = Point2.worldListRequest.getDataSafe(-257518754);
					PacketBuffer2 packet = new PacketBuffer2(data);
					// The leading int is read and discarded before the world count.
					PacketBuffer2.readInt(packet, 1687107415);
					WorldEntry.worldCount = (packet.readUnsignedShort(1278043889) * 163776141);
					DefinitionTable.worlds = new WorldEntry[WorldEntry.worldCount * 642460741];

					for (int index = 0; index < WorldEntry.worldCount * 642460741; ++index) {
						if (i != -3407872) {
							throw new IllegalStateException();
						}

						WorldEntry[] wList = DefinitionTable.worlds;
						WorldEntry entry = new WorldEntry();
						wList[index] = entry;
						// Each record is read in stream order: id, flags, address, activity,
						// location byte, then player count; reordering these reads misparses every
						// later record.
						entry.id = ((packet.readUnsignedShort(534100699) * 1184471695));
						entry.typeFlags = ((PacketBuffer2.readInt(packet, 1687107415) * -1729452839));
						entry.address = packet.readCString((byte)28);
						entry.activity = packet.readCString((byte)-88);
						entry.location = (PacketBuffer2.readUnsignedByte(packet, (byte)-40) * 1100859011);
						entry.playerCount = (packet.readShort(1189396039) * 1690272959);
						entry.postWorldListLoad(-1);
						entry.index = (index * -139077335);
					}

					ItemSceneTask.sortWorldsByKeys(DefinitionTable.worlds, 0, DefinitionTable.worlds.length - 1, WorldEntry.sortKeys, WorldEntry.sortDirections, 1821660914);
					// Clearing the request lets the next call start a new download instead of
					// reparsing stale data.
					Point2.worldListRequest = null;
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while submitting or parsing drops the request, so the next call
				// retries from scratch and this one returns false.
				Point2.worldListRequest = null;
			}

			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "am.ap(" + ')');
		}
	}

	public PacketBuffer2 getResult() {
		try {
			// get blocks until the task ends; an execution failure, interruption or wrong result
			// type all yield null.
			return (PacketBuffer2)this.task.get();
		} catch (Exception e) {
			return null;
		}
	}

	public PacketBuffer2 getResultSafe(short i)
	{
		try {
			return (PacketBuffer2)this.task.get();
		} catch (Exception e) {
			return null;
		}
	}

	public PacketBuffer2 getResultOrNull()
	{
		try {
			return (PacketBuffer2)this.task.get();
		} catch (Exception e) {
			return null;
		}
	}

	static ChatLine lookupEntry(int i, int lineId, byte b)
	{
		try {
			// An unknown key gives a null group, and the NullPointerException that follows is
			// rethrown wrapped.
			ChatMessageBuffer group = (ChatMessageBuffer)RenderCache.groupsByKey.get(i);
			return group.getLineChecked(lineId, (byte)21);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "am.ai(" + ')');
		}
	}

	void submitTask()
	{
		task = executor.submit(new BufferTask(this, this.buffer, this.source));
	}

	void startTask(byte b)
	{
		try {
			task = executor.submit(new BufferTask(this, this.buffer, this.source));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "am.ai(" + ')');
		}
	}

	public static LinkableNode unlinkNode(LinkedQueue queue) {
		// A null queue fails here with a NullPointerException.
		if (queue == null) {
			queue.clear();
		}

		// The queue is circular around a sentinel, so the sentinel's next being itself means it is
		// empty and null is returned.
		LinkableNode node = queue.sentinel.next;
		if (node == queue.sentinel) {
			return null;
		} else {
			StartSongTask.unlinkNode(node);
			return node;
		}
	}

	public static LinkedQueue getClient(int i)
	{
		try {
			return client.eventQueue;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "am.jl(" + ')');
		}
	}
}
