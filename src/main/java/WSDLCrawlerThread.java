import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Crawls pages and saves any document containing "<definitions" as a .wsdl file; otherwise queues
 * its links one level deeper.
 */
public class WSDLCrawlerThread extends ControllableThread {
	
  /**
   * Set from the first URL processed in each crawl (WSDLCrawler.executar resets it and outDomain);
   * links whose text lacks it and contain "http:" are kept out of the queue.
   */
  static String base = null;
  static Set outDomain = Collections.synchronizedSet(new HashSet());
  
  public void process(Object task) {
    try {
      String content, lowerCaseContent, title;
      Vector links;
      URL url = (URL)task;
	// Only text responses are fetched further; this opens an extra connection before the content
	// download.
	if (url.openConnection().getContentType().startsWith("text") == false)
	return;
      content = SaveURL.getURL(url);
      // Whitespace becomes spaces so tag searches match across line breaks; indices line up with
      // content only for single-char replacements.
      lowerCaseContent = content.toLowerCase().replaceAll("\\s", " ");
      if(lowerCaseContent.indexOf("<definitions") != -1) {
	String ss = url.getPath();
	int i = tc.getUniqueNumber();
	// The unique number keeps files from different URLs with the same last path segment apart,
	// e.g. prefix + "7-svc.wsdl".
	String s1 = ((URLQueue)queue).getFilenamePrefix() + i + "-" + ss.substring(ss.lastIndexOf('/') + 1);
	if(s1.toLowerCase().endsWith(".wsdl") == false) {
		s1 = s1 + ".wsdl";
	}
        FileWriter fw = new FileWriter(s1);
        fw.write(content);
        fw.close();
	// Saves the host's root page beside the WSDL under the same number.
	URL url2 = new URL(url.getProtocol(), url.getHost(), url.getPort(), "");
	SaveURL.writeURLtoFile(url2, ((URLQueue)queue).getFilenamePrefix() + i + "-" + url2.getHost() + ".html");
      } else {
      links = SaveURL.extractLinks(content, lowerCaseContent);
      for (int k = 0; k < links.size(); k++) {
        try {
	  String s1 = (String)links.elementAt(k);
	  int i = s1.lastIndexOf("/");
	  String s2 = "";
	  // a last path segment without an extension is treated as a directory
	  if(i > 0) {
		// Example: "a/b" becomes "a/b/", while "a/b.html" is left as is.
		if(s1.substring(i).indexOf(".") < 0) s2 = "/";
	  }
	  s1 = s1 + s2;
          URL url2 = new URL(url, s1);
	  queue.getProcessedElements();
	  String t1 = (url.toString().trim()).toUpperCase();
	  String t2 = ((url2.toString()).trim().toUpperCase()).toString();
	  	if(!outDomain.contains(url2.toString()) && !t1.equals(t2)) {
                        title = SaveURL.extractTitle(content, lowerCaseContent);
			  String ss1 = title.replace('\\', '/');
			  String ss2 = url.toString().replace('\\', '/');
			  String ss3 = url2.toString().replace('\\', '/');

			  // Trailing slashes are dropped so the containment check and record lines compare
			  // alike; a page without a title gives an empty ss1.
			  if(ss1.endsWith("/"))
				ss1 = ss1.substring(0, ss1.length()-1);

			  if(ss2.charAt(ss2.length()-1) == '/')
				ss2 = ss2.substring(0, ss2.length()-1);

			  if(ss3.charAt(ss3.length()-1) == '/')
				ss3 = ss3.substring(0, ss3.length()-1);
                          // A row is recorded only when the link URL contains the page URL.
                          if(ss3.indexOf(ss2) >= 0)
				HTCrawling.grava(ss1.trim() + "," + ss2.trim() + "," + ss3.trim());
	  	}
	  if(base == null) base = url.toString();
	  if(url2.toString().indexOf(base) < 0 && url2.toString().indexOf("http:") >= 0) {
		outDomain.add(url2.toString());
	  } else {
		queue.push(url2, level+1);
	  }
	  HTCrawling.processou(".");
        } catch (MalformedURLException e) { }
      }
    }
    } catch (Exception e) { }
  }
}
