// Stand-in for the crawler library's SaveURL (written from its callers in this project).

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/** Fetching of URLs and the bits of HTML the crawler needs. */
public class SaveURL {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private static URLConnection open(URL url) throws IOException {
		URLConnection c = url.openConnection();
		c.setConnectTimeout(CONNECT_TIMEOUT);
		c.setReadTimeout(READ_TIMEOUT);
		return c;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Charset named in a Content-Type header, else UTF-8. */
	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				String cs = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
				try {
					return Charset.forName(cs);
				} catch (RuntimeException e) { }
			}
		}
		return StandardCharsets.UTF_8;
	}

	/** Content of the URL as text, decoded with the charset the server names (UTF-8 otherwise). */
	public static String getURL(URL url) throws IOException {
		URLConnection c = open(url);
		byte[] data = readAll(c.getInputStream());
		return new String(data, charsetOf(c.getContentType()));
	}

	/** Saves the content of the URL, byte for byte, in the file. */
	public static void writeURLtoFile(URL url, String filename) throws IOException {
		byte[] data = readAll(open(url).getInputStream());
		OutputStream out = new FileOutputStream(filename);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Lower-case copy whose indices match content's. The callers' toLowerCase() can change the
	 * length for a few characters; then it is redone char by char.
	 */
	private static String aligned(String content, String lower) {
		if (lower != null && lower.length() == content.length()) return lower;
		char[] cs = content.toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] = Character.isWhitespace(cs[i]) ? ' ' : Character.toLowerCase(cs[i]);
		return new String(cs);
	}

	/**
	 * href targets of the page's <a> tags, in page order, as written (only "&amp;" decoded).
	 * Tags are looked for in lowerCaseContent and values cut from content.
	 */
	public static Vector extractLinks(String content, String lowerCaseContent) {
		Vector links = new Vector();
		lowerCaseContent = aligned(content, lowerCaseContent);
		int pos = 0;
		while ((pos = lowerCaseContent.indexOf("<a", pos)) >= 0) {
			int start = pos + 2;
			pos = start;
			if (start >= lowerCaseContent.length()) break;
			char after = lowerCaseContent.charAt(start);
			if (after != ' ' && after != '>' && after != '/') continue;	// <abbr>, <area>...
			int end = lowerCaseContent.indexOf('>', start);
			if (end < 0) break;
			String href = attribute(content, lowerCaseContent, start, end, "href");
			if (href != null && href.length() > 0) links.add(href.replace("&amp;", "&"));
			pos = end + 1;
		}
		return links;
	}

	/** Value of the named attribute inside content[from, to), or null. */
	private static String attribute(String content, String lower, int from, int to, String name) {
		int i = from;
		while ((i = lower.indexOf(name, i)) >= 0 && i < to) {
			boolean startsWord = Character.isWhitespace(lower.charAt(i - 1));
			int j = i + name.length();
			while (j < to && lower.charAt(j) == ' ') j++;
			if (!startsWord || j >= to || lower.charAt(j) != '=') { i += name.length(); continue; }
			j++;
			while (j < to && lower.charAt(j) == ' ') j++;
			if (j >= to) return "";
			char q = lower.charAt(j);
			int k;
			if (q == '"' || q == '\'') {
				k = lower.indexOf(q, j + 1);
				if (k < 0 || k > to) k = to;
				return content.substring(j + 1, k).trim();
			}
			k = j;
			while (k < to && lower.charAt(k) != ' ') k++;
			return content.substring(j, k).trim();
		}
		return null;
	}

	/** Text of the page's <title>, whitespace collapsed; "" when there is none. */
	public static String extractTitle(String content, String lowerCaseContent) {
		lowerCaseContent = aligned(content, lowerCaseContent);
		int i = lowerCaseContent.indexOf("<title");
		if (i < 0) return "";
		int start = lowerCaseContent.indexOf('>', i);
		if (start < 0) return "";
		start++;
		int end = lowerCaseContent.indexOf("</title", start);
		if (end < 0) return "";
		return content.substring(start, end).replaceAll("\\s+", " ").trim();
	}
}
