/*
 * Checks geraFolderTree on a temporary folder holding an empty subfolder, a subfolder with one
 * file, and a file. The folder's tree must replace the applet's root, reload the view and be
 * written to seg1.htz with the same node count and root name. Recuperar must bring back the
 * previous root, and every folder entry must appear as a node. The before and after hooks save and
 * restore any seg1.htz already in the working folder, since the test deletes that file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Gerar folder tree: a árvore de uma pasta passa a ser a árvore do applet, gravada em seg1.htz. */
class FolderTreeTest {

	/** treeFromFolder grava seg1.htz na pasta de trabalho; um que já houvesse é guardado aqui. */
	private final File seg1 = new File("seg1.htz");
	/**
	 * Null means no seg1.htz existed before the test, so fecha leaves none behind.
	 */
	private byte[] seg1Anterior = null;

	@BeforeEach
	void guardaSeg1() throws Exception {
		if (seg1.exists())
			seg1Anterior = Files.readAllBytes(seg1.toPath());
		// Deleting the file first lets the later seg1.exists() check prove that this run wrote it.
		seg1.delete();
	}

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
		seg1.delete();
		// The old bytes are written back only when a file existed before, after this run's file
		// has been deleted.
		if (seg1Anterior != null)
			Files.write(seg1.toPath(), seg1Anterior);
	}

	/**
	 * Collects names in preorder, root first, walking every descendant.
	 */
	static void nomes(HTFileNode n, List<String> lista) {
		lista.add(n.getName());
		for (Enumeration e = n.children(); e.hasMoreElements();)
			nomes((HTFileNode) e.nextElement(), lista);
	}

	@Test
	void pastaViraArvoreDoApplet() throws Exception {
		File pasta = Files.createTempDirectory("ft").toFile();
		new File(pasta, "a_vazia").mkdir();
		new File(pasta, "b_pasta").mkdir();
		new File(pasta, "b_pasta/dentro.txt").createNewFile();
		new File(pasta, "c.txt").createNewFile();
		HTApplet applet = new AppletTeste(AppletTeste.pasta(), new HashMap<String, String>()).inicia();
		HTFileNode anterior = applet.root;
		HTView antiga = applet.view;

		EventQueue.invokeAndWait(() -> applet.geraFolderTree(pasta));
		// The swap is detected by applet.view becoming a new object, so the test polls for it
		// instead of checking at once.
		assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga), "a nova árvore recarrega a visão");
		AppletTeste.espera();

		assertTrue(seg1.exists(), "seg1.htz gravado");
		HTFileNode arvoreDaPasta = applet.root;
		assertEquals(pasta.getName(), arvoreDaPasta.getName());
		// Reading the file back separately shows that what was written matches the tree in memory,
		// not merely that a file exists.
		HTFileNode gravada = HTApplet.leArvore(seg1.getPath());
		assertEquals(pasta.getName(), gravada.getName());
		assertEquals(AppletTeste.conta(arvoreDaPasta), AppletTeste.conta(gravada));
		assertTrue(applet.hasUndo(), "a árvore anterior fica para Recuperar");

		HTView gerada = applet.view;
		EventQueue.invokeAndWait(() -> {
			gerada.undoRecupera();
			gerada.repaint();
		});
		assertTrue(AppletTeste.esperaQue(() -> applet.view != gerada));
		// Compared by ID, because the restored root may be a different object.
		assertEquals(anterior.getID(), applet.root.getID(), "Recuperar volta à árvore anterior");

		List<String> achados = new ArrayList<String>();
		nomes(arvoreDaPasta, achados);
		// containsAll rather than equality, because the list also holds the folder's own name and
		// the walk order follows the tree, not these literals.
		assertTrue(achados.containsAll(List.of("a_vazia", "b_pasta", "dentro.txt", "c.txt")),
				"cada entrada da pasta vira um nó; achados: " + achados);
	}
}
