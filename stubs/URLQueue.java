// Stand-in for the crawler library's URLQueue (written from its callers in this project).

import java.net.URL;

/**
 * Queue of java.net.URL tasks, compared by their text (URL.equals would resolve host names), plus
 * the prefix for the files the workers write.
 */
public class URLQueue extends TaskQueue {

	private final String filenamePrefix;

	public URLQueue(int maxLevel, String filenamePrefix) {
		super(maxLevel);
		this.filenamePrefix = filenamePrefix == null ? "" : filenamePrefix;
	}

	@Override
	protected Object key(Object task) {
		return task instanceof URL ? ((URL) task).toExternalForm() : task;
	}

	public String getFilenamePrefix() {
		return filenamePrefix;
	}
}
