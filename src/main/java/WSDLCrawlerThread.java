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
	String path = url.getPath();
	int i = tc.getUniqueNumber();
	// The unique number keeps files from different URLs with the same last path segment apart,
	// e.g. prefix + "7-svc.wsdl".
	String fileName = ((URLQueue)queue).getFilenamePrefix() + i + "-" + path.substring(path.lastIndexOf('/') + 1);
	if(fileName.toLowerCase().endsWith(".wsdl") == false) {
		fileName = fileName + ".wsdl";
	}
        FileWriter fw = new FileWriter(fileName);
        fw.write(content);
        fw.close();
	// Saves the host's root page beside the WSDL under the same number.
	URL url2 = new URL(url.getProtocol(), url.getHost(), url.getPort(), "");
	SaveURL.writeURLtoFile(url2, ((URLQueue)queue).getFilenamePrefix() + i + "-" + url2.getHost() + ".html");
      } else {
      links = SaveURL.extractLinks(content, lowerCaseContent);
      for (int k = 0; k < links.size(); k++) {
        try {
	  String link = (String)links.elementAt(k);
	  int i = link.lastIndexOf("/");
	  String suffix = "";
	  // a last path segment without an extension is treated as a directory
	  if(i > 0) {
		// Example: "a/b" becomes "a/b/", while "a/b.html" is left as is.
		if(link.substring(i).indexOf(".") < 0) suffix = "/";
	  }
	  link = link + suffix;
          URL url2 = new URL(url, link);
	  queue.getProcessedElements();
	  String upperPage = url.toString().trim().toUpperCase();
	  String upperLink = url2.toString().trim().toUpperCase();
	  	if(!outDomain.contains(url2.toString()) && !upperPage.equals(upperLink)) {
                        title = SaveURL.extractTitle(content, lowerCaseContent);
			  String cleanTitle = title.replace('\\', '/');
			  String pageURL = url.toString().replace('\\', '/');
			  String linkURL = url2.toString().replace('\\', '/');

			  // Trailing slashes are dropped so the containment check and record lines compare
			  // alike; a page without a title gives an empty cleanTitle.
			  if(cleanTitle.endsWith("/"))
				cleanTitle = cleanTitle.substring(0, cleanTitle.length()-1);

			  if(pageURL.charAt(pageURL.length()-1) == '/')
				pageURL = pageURL.substring(0, pageURL.length()-1);

			  if(linkURL.charAt(linkURL.length()-1) == '/')
				linkURL = linkURL.substring(0, linkURL.length()-1);
                          // A row is recorded only when the link URL contains the page URL.
                          if(linkURL.indexOf(pageURL) >= 0)
				HTCrawling.grava(cleanTitle.trim() + "," + pageURL.trim() + "," + linkURL.trim());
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
