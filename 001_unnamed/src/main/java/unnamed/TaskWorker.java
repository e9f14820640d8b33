/*
 * Runs one daemon worker thread that serves a FIFO queue of QueueNode requests: opening a socket,
 * starting a Runnable on its own thread, or opening a URL stream. Callers enqueue through
 * enqueueTask or its wrappers, which link the node at the tail and notify the worker. The worker
 * loop takes the head under this object's lock and does the blocking work outside it. It then
 * stores node.payload and sets node.state to 1 on success or 2 on failure, and callers poll the
 * node they got back. stop sets stopped and joins the thread, after which queued requests are not
 * served.
 */
package unnamed;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public class TaskWorker implements Runnable {
   Thread thread;
   /**
    * head is the next node to serve and tail the last one, and both are null when the queue is
    * empty. Every change to them happens while holding this object's lock.
    */
   QueueNode head = null;
   QueueNode tail = null;
  public static String javaVendor;
   /**
    * Read and written only under this object's lock. The worker checks it before taking each node,
    * so a stop takes priority over work still queued.
    */
   boolean stopped = false;
   static final int KIND_RUNNABLE = 2;
   static final int KIND_SOCKET = 1;
  public static int revision;
   static final int KIND_STREAM = 4;
  /**
   * Has the same value, 4, as KIND_STREAM, so it selects the URL stream branch.
   */
  public static final int KIND_URL_STREAM = 4;
   static final int TIMEOUT_SECONDS = 60;
   static Context3 sharedContext;
   static Sprite[] slots;

   /**
    * The system properties are read inside a try, so "Unknown" and "1.6" remain if reading them
    * throws. The worker thread then starts at priority 10 as a daemon, so it does not keep the JVM
    * alive by itself.
    */
   public TaskWorker() {
      javaVendor = "Unknown";
      GameUtil.label = "1.6";

      try {
         javaVendor = System.getProperty("java.vendor");
         GameUtil.label = System.getProperty("java.version");
      } catch (Exception e) {
      }

      this.stopped = false;
      this.thread = new Thread(this);
      this.thread.setPriority(10);
      this.thread.setDaemon(true);
      this.thread.start();
   }

   /**
    * Looks in the LRU cache first, then reads file id from archive group 11. When the archive has
    * no data, a default object is still built and cached, so later calls skip the archive. The
    * decode path needs check equal to 8.
    */
   public static ObjectDefinition2 getDefinition(int id, byte check) {
      try {
         ObjectDefinition2 object = (ObjectDefinition2)LruCache.get(ObjectDefinition2.cache, (long)id);
         if (object != null) {
            if(check == 8)
               return object;
            else
               throw new IllegalStateException();
         } else {
            byte[] data = Archive.getFile(ObjectDefinition2.archive, 11, id, -138984167);
            object = new ObjectDefinition2();
            if (data != null) {
               if(check == 8)
                  object.decodeFrom(new PacketBuffer2(data), -522712173);
               else
                  throw new IllegalStateException();
            }

            // postDecode runs on decoded and default objects alike, and always before the object
            // is cached.
            object.postDecode(-1060451547);
            ObjectDefinition2.cache.put(object, (long)id);
            return object;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "in.aj(" + ')');
      }
   }

   public static void stopWorker(TaskWorker worker) {
      if (worker == null) {
         worker.run();
      } else {
         // Gives the same stop sequence as stop for a non-null worker: set the flag and wake the
         // thread under the lock, then join it.
         synchronized(worker) {
            worker.stopped = true;
            worker.notifyAll();
         }

         try {
            worker.thread.join();
         } catch (InterruptedException e) {
         }

      }
   }

   /**
    * Calling it from the worker thread itself would never return, because a thread joining itself
    * waits forever. An interrupted join returns early without waiting.
    */
   public final void stop(int check) {
	      try {
	    	  synchronized(this) {
	    	         this.stopped = true;
	    	         this.notifyAll();
	    	      }

	    	      try {
	    	         this.thread.join();
	    	      } catch (InterruptedException e) {
	    	      }
	      } catch (RuntimeException e) {
	         throw ErrorWrapper.wrap(e, "in.ap(" + ')');
	    	  }

	   }

   public final void processRequests() {
      while(true) {
    	  QueueNode node;
         synchronized(this) {
            // The loop re-checks stopped after every wakeup. wait releases the lock, which lets
            // enqueue add nodes and lets stop set the flag.
            while(true) {
               if (this.stopped) {
            	  return;
               }

               node = this.head;
               if (node != null) {
	               this.head = node.next;
	               // Clearing tail when the last node is taken keeps the enqueue methods' tail ==
	               // null test meaning "queue empty".
	               if (this.head == null) {
	                  this.tail = null;
	               }
	
	               break;
               }

               try {
                  this.wait();
               } catch (InterruptedException e) {
               }
            }
         }

         // The work runs outside the lock, so a slow host lookup or connect does not block callers
         // that are enqueuing.
         try {
            // the request kind is stored scaled; this multiplier restores it
            int kind = node.size * 218261761;
            // For sockets, value is the host name and index is the port. For runnables, index is
            // the thread priority, applied after the thread has started.
            if (KIND_SOCKET == kind) {
               node.payload = new Socket(InetAddress.getByName((String)node.value), node.index);
            } else if (kind == KIND_RUNNABLE) {
               Thread thread = new Thread((Runnable)node.value);
               thread.setDaemon(true);
               thread.start();
               thread.setPriority(node.index);
               node.payload = thread;
            } else if (kind == KIND_STREAM) {
               node.payload = new DataInputStream(((URL)node.value).openStream());
            }

            // State 1 is also set when the kind matches no branch, leaving payload null.
            node.state = 1;
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable t) {
            node.state = 2;
         }
      }
   }

   /**
    * Follows the same queue-serving loop as run, but does not wrap RuntimeExceptions.
    */
   public final void processRequestsAlt() {
      while(true) {
    	  QueueNode node;
         synchronized(this) {
            while(true) {
               if (this.stopped) {
            	  return;
               }

               node = this.head;
               if (node != null) {
	               this.head = node.next;
	               if (this.head == null) {
	                  this.tail = null;
	               }
	
	               break;
               }

               try {
                  this.wait();
               } catch (InterruptedException e) {
               }
            }
         }

         try {
            int kind = node.size * 218261761;
            if (KIND_SOCKET == kind) {
               node.payload = new Socket(InetAddress.getByName((String)node.value), node.index);
            } else if (kind == KIND_RUNNABLE) {
               Thread thread = new Thread((Runnable)node.value);
               thread.setDaemon(true);
               thread.start();
               thread.setPriority(node.index);
               node.payload = thread;
            } else if (kind == KIND_STREAM) {
               node.payload = new DataInputStream(((URL)node.value).openStream());
            }

            node.state = 1;
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable t) {
            node.state = 2;
         }
      }
   }

   @Override
   public final void run() {
	   try {
	      while(true) {
	    	  QueueNode node;
	         synchronized(this) {
	            while(true) {
	               if (this.stopped) {
	            	  return;
	               }
	
	               node = this.head;
	               if (node != null) {
		              this.head = node.next;
		              if (this.head == null) {
		                 this.tail = null;
		              }
		
		              break;
	               }
	
	               try {
	                  this.wait();
	               } catch (InterruptedException e) {
	               }
	            }
	         }
	
	         try {
	            int kind = node.size * 218261761;
	            if (KIND_SOCKET == kind) {
	               node.payload = new Socket(InetAddress.getByName((String)node.value), node.index);
	            } else if (kind == KIND_RUNNABLE) {
	               Thread thread = new Thread((Runnable)node.value);
	               thread.setDaemon(true);
	               thread.start();
	               thread.setPriority(node.index);
	               node.payload = thread;
	            } else if (kind == KIND_STREAM) {
	               node.payload = new DataInputStream(((URL)node.value).openStream());
	            }
	
	            node.state = 1;
	         } catch (ThreadDeath death) {
	            throw death;
	         } catch (Throwable t) {
	            node.state = 2;
	         }
	      }
	   } catch (RuntimeException e) {
	         // Wraps RuntimeExceptions that escape the loop itself; exceptions from the work on a
	         // node are already caught per node.
	         throw ErrorWrapper.wrap(e, "in.run(" + ')');
	   }
   }

   /**
    * Returns the String value of the node stored under key, or fallback when table is null or has
    * no such node. Those fallback paths need check below 287845059.
    */
   static String lookupString(IndexedHashTable table, int key, String fallback, int check) {
	  try {
	      if (table == null) {
	          if (check < 287845059)
	              ;
	          else
	              throw new IllegalStateException();
	      } else {
	          ValueNode valueNode = (ValueNode)table.findNode(key);
	          if (valueNode != null)
	              return (String)valueNode.value;
	          if (check < 287845059)
	              ;
	          else
	              throw new IllegalStateException();
	      }
	      return fallback;
	  } catch (RuntimeException e) {
		  throw ErrorWrapper.wrap(e, "in.an(" + ')');
	  }
  }

   /**
    * size is scaled here and unscaled by the multiplier in the worker loop, so both constants must
    * change together. notify wakes the single worker thread, which waits on this same object.
    */
   final QueueNode enqueue(int size, int index, int extra, Object value) {
      QueueNode node = new QueueNode();
      node.size = size * -921790719;
      node.index = index;
      node.value = value;
      synchronized(this) {
         if (this.tail != null) {
            this.tail.next = node;
            this.tail = node;
         } else {
            this.head = node;
            this.tail = node;
         }

         this.notify();
         return node;
      }
   }

   /**
    * Follows the same steps as enqueue, except that appending to a non-empty queue needs check
    * above 15. Every wrapper below passes a value above 15.
    */
   final QueueNode enqueueTask(int size, int index, int extra, Object value, byte check) {
		   try {
	      QueueNode node = new QueueNode();
	      node.size = size * -921790719;
	      node.index = index;
	      node.value = value;
	      synchronized(this) {
	         if (this.tail != null) {
	        	 if (check > 15) {
		            this.tail.next = node;
		            this.tail = node;
	        	 }
	        	 else
	        		 throw new IllegalStateException();
	         } else {
	            this.head = node;
	            this.tail = node;
	         }
	
	         this.notify();
	         return node;
	      }
	   } catch (RuntimeException e) {
	         throw ErrorWrapper.wrap(e, "in.aj(" + ')');
	   }
   }

   /**
    * Queues a socket request where host becomes value and port becomes index; the caller polls the
    * returned node for the Socket.
    */
   public final QueueNode openSocket(String host, int port) {
      return this.enqueueTask(KIND_SOCKET, port, 0, host, (byte) 104);
   }

   public final QueueNode openConnection(String host, int port) {
      return this.enqueueTask(KIND_SOCKET, port, 0, host, (byte) 31);
   }

   public final QueueNode openConnectionLater(String host, int port) {
      return this.enqueueTask(KIND_SOCKET, port, 0, host, (byte) 49);
   }

   public final QueueNode openSocketChecked(String host, int port, short check) {
	   try {
	      return this.enqueueTask(KIND_SOCKET, port, 0, host, (byte) 92);
	   } catch (RuntimeException e) {
	         throw ErrorWrapper.wrap(e, "in.an(" + ')');
	   }
   }

   public static QueueNode submitRunnableTo(TaskWorker worker, Runnable runnable, int priority) {
	  if (worker == null) {
		  worker.stop(priority);
	  }
	  
      // Queues runnable on the given worker; it is started as a daemon thread with the given
      // priority.
      return worker.enqueueTask(KIND_RUNNABLE, priority, 0, runnable, (byte) 84);
   }

   /**
    * Queues the runnable so that the worker starts it on a new daemon thread; the node's payload
    * then holds that Thread.
    */
   public final QueueNode submitRunnable(Runnable runnable, int priority) {
      return this.enqueueTask(KIND_RUNNABLE, priority, 0, runnable, (byte) 21);
   }

   public final QueueNode submitRunnableChecked(Runnable runnable, int priority, int check) {
	   try {
	      return this.enqueueTask(KIND_RUNNABLE, priority, 0, runnable, (byte) 27);
	   } catch (RuntimeException e) {
	         throw ErrorWrapper.wrap(e, "in.ai(" + ')');
	   }
   }

   public final QueueNode submitTask(Runnable runnable, int priority) {
      return this.enqueueTask(KIND_RUNNABLE, priority, 0, runnable, (byte) 126);
   }

    /**
     * Returns µ (U+00B5) and ƒ (U+0192) unchanged and passes every other char to
     * Character.toTitleCase. Without the exclusion, µ would map to Greek capital Mu (U+039C).
     * Other paths need check equal to -1.
     */
    static char toTitleCase(char c, byte check)
    {
    	try
    	{
	    	if (c != '\u00b5')
	    	{
		    	if (check == -1)
		    	{
		    		if (c != '\u0192')
		    		{
		    			return Character.toTitleCase(c);
		    		}
		    		else if (check == -1)
		    		{
		    			return c;
		    		}
		    		else
		    			throw new IllegalStateException();
		    	}
		    	else
		    		throw new IllegalStateException();
	    	}
	    	else
	    		return c;
    	}
    	catch (RuntimeException e)
    	{
    		throw ErrorWrapper.wrap(e, "in.an(" + ')');
    	}
    }

    /**
     * True only for ASCII A-Z and a-z. Example: '[' passes the 'A' test, fails the 'Z' test and is
     * below 'a', so it returns false; 'é' lies above 'z' and also returns false. Requires check
     * below 1.
     */
    public static boolean isLetter(char c, byte check)
    {
    	try
    	{
			if (c >= 'A')
			{
				if (check >= 1)
				   throw new IllegalStateException();
				if (c <= 'Z')
					return true;
				if (check >= 1)
				   throw new IllegalStateException();
			}
			
			if (c < 'a')
				return false;
			else if(check >= 1)
			   throw new IllegalStateException();
			
	    	if (c > 'z')
	    	{
				if (check >= 1)
				   throw new IllegalStateException();
	    	}
	    	else
	    		return true;
    	}
    	catch (RuntimeException e)
    	{
    		throw ErrorWrapper.wrap(e, "in.am(" + ')');
    	}

    	return false;
    }

}
