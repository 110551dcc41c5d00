/*
 * Checks shape loading in the applet's shapes dialog. The dialog starts with eight symbols. After
 * Abrir opens a JFileChooser and an SVG with three paths is chosen, it holds three, and its first
 * polygon matches what HTLoadSVG reads from the same file. Other tests check that a dataflow.svg
 * with 70 paths is cut to numMaxSimbolos - 1, and that paths with id written before d still load
 * within a time limit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Polygon;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Formas: "Abrir" carrega as formas do arquivo escolhido no diálogo do applet. */
class HTDialogShapesTest {

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
	}

	@Test
	void abrirCarregaAsFormasEscolhidas() throws Exception {
		File pasta = AppletTeste.pasta();
		File svg = new File(pasta, "triangulos.svg");
		Files.writeString(svg.toPath(), "<svg>\n"
				+ "<path d=\"M 10,10 L 50,50 L 10,50 L 10,10 z\" id=\"a\"/>\n"
				+ "<path d=\"M 60,10 L 100,10 L 60,50 L 60,10 z\" id=\"b\"/>\n"
				+ "<path d=\"M 110,50 L 150,10 L 150,50 L 110,50 z\" id=\"c\"/>\n</svg>\n");
		HTDialogShapes dialogo = HTAppletTest.iniciaCom(HTAppletTest.pastaComArvore(HTApplet.novaRaiz("Raiz"))).view.dlgFormas;
		assertEquals(8, dialogo.svg.getNumeroSimbolos());

		JButton abrir = VerificaLinksTest.acha(dialogo.getContentPane(), JButton.class);
		assertEquals("Abrir", abrir.getText());
		// invokeLater is used because the click may not return while the chooser stays open, and
		// waiting on it here would block the test.
		EventQueue.invokeLater(abrir::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		assertTrue(AppletTeste.esperaQue(() -> {
			// Polls every window that is showing and keeps the first JFileChooser found inside
			// one.
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser[0] == null)
					chooser[0] = VerificaLinksTest.acha(w, JFileChooser.class);
			return chooser[0] != null;
		}), "o JFileChooser abre");
		EventQueue.invokeAndWait(() -> {
			chooser[0].setSelectedFile(svg);
			// approveSelection acts as pressing the chooser's open button with the file set just
			// before.
			chooser[0].approveSelection();
		});
		AppletTeste.espera();

		assertEquals(3, dialogo.svg.getNumeroSimbolos());
		HTLoadSVG doArquivo = new HTLoadSVG(svg.getPath());
		Polygon forma = dialogo.getPoli();
		// The file is parsed again by a separate HTLoadSVG, so the dialog's polygon is compared
		// with an independent reading of the file.
		int n = (int) doArquivo.getNumeroCordenada(0);
		assertEquals(n, forma.npoints);
		// Only the first n entries are compared, because the arrays can be longer than the number
		// of points.
		assertArrayEquals(Arrays.copyOf(doArquivo.getVetx(0, 1, 1), n), Arrays.copyOf(forma.xpoints, n));
		assertArrayEquals(Arrays.copyOf(doArquivo.getVety(0, 1, 1), n), Arrays.copyOf(forma.ypoints, n));
	}

	/** Um dataflow.svg com mais formas do que cabem: o applet abre, com as que cabem. */
	@Test
	void maisFormasDoQueCabem() throws Exception {
		File pasta = HTAppletTest.pastaComArvore(HTApplet.novaRaiz("Raiz"));
		StringBuilder texto = new StringBuilder("<svg>\n");
		// Seventy paths, each with a different second point (y = 20 + i), so the count exceeds the
		// limit.
		for (int i = 0; i < 70; i++)
			texto.append("<path d=\"M 10,10 L 50,").append(20 + i).append(" L 10,50 L 10,10 z\" id=\"p").append(i).append("\"/>\n");
		Files.writeString(new File(pasta, "dataflow.svg").toPath(), texto + "</svg>\n");
		HTDialogShapes dialogo = HTAppletTest.iniciaCom(pasta).view.dlgFormas;
		// The applet still opens, and it keeps numMaxSimbolos - 1 shapes.
		assertEquals(HTLoadSVG.numMaxSimbolos - 1, dialogo.svg.getNumeroSimbolos());
	}

	/** O id antes dos dados: o fim do arquivo fecha a última forma. */
	@Test
	void idAntesDosDados() throws Exception {
		File svg = Files.createTempFile("formas", ".svg").toFile();
		Files.writeString(svg.toPath(), "<svg>\n<path id=\"a\" d=\"M 10,10 L 50,50 L 10,50 L 10,10 z\"/>\n"
				+ "<path id=\"b\" d=\"M 60,10 L 100,10 L 60,50 L 60,10 z\"/>\n</svg>\n");
		// assertTimeoutPreemptively stops the constructor after ten seconds, so a parse that never
		// finishes fails the test instead of hanging it.
		HTLoadSVG formas = assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> new HTLoadSVG(svg.getPath()));
		assertEquals(2, formas.getNumeroSimbolos());
		// The second path lists four coordinate pairs, an M and three L, before z.
		assertEquals(4, (int) formas.getNumeroCordenada(1));
	}
}
