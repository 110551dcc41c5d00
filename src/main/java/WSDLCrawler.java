import java.net.MalformedURLException;
import java.net.URL;

/**
 * Dispara o rastreamento a partir de uma URL, com varias WSDLCrawlerThread sobre uma mesma
 * URLQueue, e avisa HTCrawling.end() uma unica vez quando termina.
 */
public class WSDLCrawler
{
	/**
	 * Bloqueia ate a fila esvaziar sem nenhuma thread ocupada; nao deve rodar na thread de eventos.
	 * maxLevel e maxThreads sao numeros em texto (NumberFormatException se nao forem).
	 */
	public void executar(String url, String filePrefix, String maxLevel, String maxThreads, HTCrawling htc)
	{
		// These fields are static and shared by every run, so two calls to executar must not
		// overlap.
		WSDLCrawlerThread.base = null;                // cada rastreamento tem a sua base
		WSDLCrawlerThread.outDomain.clear();
		// maxLevel is parsed outside the try, so a NumberFormatException here leaves before end()
		// is called.
		URLQueue fila = new URLQueue(Integer.parseInt(maxLevel.trim()), filePrefix);
		ThreadController controle = new ThreadController(fila);

		try {
			fila.push(new URL(url), 0);               // URL inicial no nivel 0

			// At least one thread runs even when maxThreads is 0 or negative.
			int n = Math.max(1, Integer.parseInt(maxThreads.trim()));
			for (int i = 0; i < n; i++)
				controle.start(new WSDLCrawlerThread());

			controle.waitUntilDone();
		} catch (MalformedURLException e) {
			// URL invalida: nada a rastrear, mas o applet ainda recebe a arvore (vazia)
			System.err.println("WSDLCrawler: URL invalida: " + url);
		} catch (InterruptedException e) {
			// Stops the workers and restores the interrupt flag so the caller can still see the
			// interruption.
			controle.stop();
			Thread.currentThread().interrupt();
		}

		// Reached after a normal finish, an invalid URL or an interruption. A
		// NumberFormatException skips it.
		HTCrawling.end();
	}
}
