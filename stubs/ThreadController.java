// Stand-in for the crawler library's thread controller (written from its callers in this project).

import java.util.ArrayList;
import java.util.List;

/**
 * Runs ControllableThread workers over one queue. The work is over when the queue is empty and no
 * worker is busy, or after stop(). Waits and wake-ups use the queue as monitor, since push()
 * notifies on it.
 */
public class ThreadController {

	private final TaskQueue queue;
	private final List<ControllableThread> workers = new ArrayList<ControllableThread>();
	private int busy = 0;
	private int unique = 0;
	private boolean done = false;

	public ThreadController(TaskQueue queue) {
		this.queue = queue;
	}

	public TaskQueue getQueue() {
		return queue;
	}

	/** A number not handed out before by this controller. */
	public synchronized int getUniqueNumber() {
		return unique++;
	}

	/** Attaches the worker to this controller and its queue, and starts it. */
	public void start(ControllableThread t) {
		t.attach(this, queue);
		synchronized (workers) { workers.add(t); }
		t.start();
	}

	/** Next task for a worker (which then counts as busy), or null once the work is over. */
	TaskQueue.Item nextTask() {
		synchronized (queue) {
			while (true) {
				if (done) return null;
				TaskQueue.Item it = queue.pop();
				if (it != null) { busy++; return it; }
				if (busy == 0) { done = true; queue.notifyAll(); return null; }
				try { queue.wait(); } catch (InterruptedException e) { return null; }
			}
		}
	}

	/** A worker finished its task; if the queue is empty and nobody is busy, the work is over. */
	void taskDone() {
		synchronized (queue) {
			busy--;
			if (busy == 0 && queue.isEmpty()) done = true;
			queue.notifyAll();
		}
	}

	/** Tells the workers to stop after their current task. */
	public void stop() {
		synchronized (queue) { done = true; queue.notifyAll(); }
	}

	public boolean isDone() {
		synchronized (queue) { return done; }
	}

	/** Blocks until the work is over and every started worker has ended. */
	public void waitUntilDone() throws InterruptedException {
		List<ControllableThread> copy;
		synchronized (workers) { copy = new ArrayList<ControllableThread>(workers); }
		synchronized (queue) {
			if (copy.isEmpty()) done = true;	// nobody would ever end the work
			while (!done) queue.wait();
		}
		for (ControllableThread t : copy) t.join();
	}
}
