// Stand-in for the crawler library's ControllableThread (written from its callers in this project).

/**
 * Worker: takes tasks with their level from the controller's queue, sets level and calls process,
 * until the controller says the work is over (queue drained with no worker busy, or stop()).
 */
public abstract class ControllableThread extends Thread {

	protected ThreadController tc;
	protected TaskQueue queue;
	/** Level of the task being processed; pushes of found tasks use level + 1. */
	protected int level;

	public abstract void process(Object task);

	/** Called by ThreadController before start(). */
	void attach(ThreadController tc, TaskQueue queue) {
		this.tc = tc;
		this.queue = queue;
	}

	@Override
	public void run() {
		TaskQueue.Item it;
		while ((it = tc.nextTask()) != null) {
			try {
				level = it.level;
				process(it.task);
			} catch (RuntimeException e) {
				System.err.println(getName() + ": " + e);
			} finally {
				tc.taskDone();
			}
		}
	}
}
