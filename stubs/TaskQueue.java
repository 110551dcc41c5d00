// Stand-in for the crawler library's queue supertype (written from its callers in this project).

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * FIFO of tasks with their depth. A task is kept once only (by key) and only while its level is
 * within maxLevel. Taking and pushing are synchronized on the queue itself, which is also the
 * monitor ThreadController waits on.
 */
public abstract class TaskQueue {

	/** One task as taken from the queue, with the level it was pushed at. */
	public static class Item {
		public final Object task;
		public final int level;
		Item(Object task, int level) { this.task = task; this.level = level; }
	}

	private final int maxLevel;
	private final LinkedList<Item> pending = new LinkedList<Item>();
	private final Set<Object> seen = new HashSet<Object>();
	private final Set<Object> processed = new HashSet<Object>();

	protected TaskQueue(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	/** Identity used to recognise a task already seen; subclasses may normalise it. */
	protected Object key(Object task) {
		return task;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** Queues the task unless it is deeper than maxLevel or was pushed before; true if queued. */
	public synchronized boolean push(Object task, int level) {
		if (task == null || level < 0 || level > maxLevel) return false;
		if (!seen.add(key(task))) return false;
		pending.addLast(new Item(task, level));
		notifyAll();
		return true;
	}

	/** Next task, or null when nothing is pending; the task counts as processed from here on. */
	public synchronized Item pop() {
		Item it = pending.poll();
		if (it != null) processed.add(key(it.task));
		return it;
	}

	public synchronized boolean isEmpty() {
		return pending.isEmpty();
	}

	/** Keys of the tasks taken so far (a copy). */
	public synchronized Set<Object> getProcessedElements() {
		return new HashSet<Object>(processed);
	}
}
