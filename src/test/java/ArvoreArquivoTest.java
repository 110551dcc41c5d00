/*
 * Drives the applet end to end on trees written to a temporary folder. Each test saves or builds a
 * tree, opens it through AppletTeste with the "arquivo" parameter, acts through buttons or node
 * methods on the event thread, and compares the tree before and after. campos flattens a tree into
 * a TreeMap from ID to its fields and sorted child IDs, so two trees compare equal only when their
 * structure and every listed field match. Tests that replace the view wait for applet.view to
 * change before checking, and a getSavedX above zero is taken as evidence that a node was painted.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Arquivos de árvore: gravar e reabrir, abrir um arquivo 1.6, recuperar, mesclar e exportar XML. */
class ArvoreArquivoTest {

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
	}

	static HTApplet abre(File pasta, String arquivo) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("arquivo", arquivo);
		// Each call starts a fresh applet on the folder, so reopening a file here reads it back
		// from disk.
		return new AppletTeste(pasta, p).inicia();
	}

	/** Raiz com dois filhos, o primeiro com um neto; os IDs vêm do relógio. */
	static HTFileNode arvore() throws Exception {
		HTFileNode raiz = HTApplet.novaRaiz("Início");
		for (int i = 0; i < 2; i++) {
			// The pauses keep the clock-based IDs distinct; without them, two children made in the
			// same millisecond could share an ID.
			Thread.sleep(2);
			raiz.insereFilho(0);
		}
		Thread.sleep(2);
		filhos(raiz).get(0).insereFilho(0);
		return raiz;
	}

	static List<HTFileNode> filhos(HTFileNode n) {
		List<HTFileNode> lista = new ArrayList<HTFileNode>();
		for (Enumeration e = n.children(); e.hasMoreElements();)
			lista.add((HTFileNode) e.nextElement());
		// Sorting by ID gives indexes 0 and 1 the same nodes in a tree and in its reopened copy,
		// whatever order the children are stored in.
		lista.sort((a, b) -> a.getID().compareTo(b.getID()));
		return lista;
	}

	static List<HTFileNode> todos(HTFileNode n) {
		List<HTFileNode> lista = new ArrayList<HTFileNode>();
		// Preorder: the node first, then each child's subtree in ID order.
		lista.add(n);
		for (HTFileNode f : filhos(n))
			lista.addAll(todos(f));
		return lista;
	}

	/** Cada nó da árvore, pelo ID, descrito por seus campos e pelos IDs dos filhos. */
	static Map<String, String> campos(HTFileNode n) {
		Map<String, String> m = new TreeMap<String, String>();
		junta(n, m);
		return m;
	}

	private static void junta(HTFileNode n, Map<String, String> m) {
		List<String> ids = new ArrayList<String>();
		for (HTFileNode f : filhos(n)) {
			ids.add(f.getID());
			junta(f, m);
		}
		// An unset text field concatenates as "null", so a field that reads back as null instead
		// of empty changes the description and fails the comparison.
		m.put(n.getID(), n.getName() + "|" + n.getNameArest() + "|" + n.getColor() + "|" + n.getTextColor() + "|"
				+ n.getHint() + "|" + n.getURL() + "|" + n.getNodeClientData() + "|" + n.getIndicePoligono() + "|"
				+ n.getNameImage() + "|" + n.isLeafNode() + "|" + ids);
	}

	static int[] pixels(BufferedImage imagem) {
		// Row-major ARGB values of the whole image, so two images compare equal only when they
		// have the same size and the same pixels.
		return imagem.getRGB(0, 0, imagem.getWidth(), imagem.getHeight(), null, 0, imagem.getWidth());
	}

	@Test
	void gravarArvoreEReabrirGuardaCamposEImagem() throws Exception {
		File pasta = AppletTeste.pasta();
		HTApplet applet = abre(pasta, "arvore.htz");
		HTFileNode raiz = applet.root;
		raiz.insereFilho(0);
		HTFileNode filho = filhos(raiz).get(0);
		filho.setName("Filho gravado");
		filho.setNameArest("aresta");
		filho.setColor("0x112233");
		filho.setTextColor("0x445566");
		filho.setHint("dica do filho");
		// The URL carries unusual punctuation to check that it comes back unchanged after the
		// save.
		filho.setURL("http://exemplo.org/a`(A)@!b.html");
		filho.setNodeClientData("01");
		filho.setIndicePoligono(3);
		BufferedImage png = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 20; y++)
				png.setRGB(x, y, x < 10 ? 0xFF0000 : y < 5 ? 0x00FF00 : 0x0000FF);
		File arquivoPng = new File(pasta, "imagens/cores.png");
		ImageIO.write(png, "png", arquivoPng);
		filho.setNameImage("cores.png", arquivoPng.getPath());
		assertNotNull(filho.getImage());

		// The save runs on the event thread like a real click; the second abre then reads
		// arvore.htz back into a new applet.
		EventQueue.invokeAndWait(() -> HTAppletTest.botao(applet, "Gravar árvore").doClick());
		HTApplet reaberto = abre(pasta, "arvore.htz");

		assertEquals(campos(raiz), campos(reaberto.root));
		BufferedImage imagem = filhos(reaberto.root).get(0).getImage();
		assertNotNull(imagem, "a imagem volta com o nó");
		assertEquals(40, imagem.getWidth());
		assertEquals(20, imagem.getHeight());
		assertArrayEquals(pixels(png), pixels(imagem));
	}

	@Test
	void arcoAteARaizVoltaAoLineGraphAoReabrir() throws Exception {
		File pasta = AppletTeste.pasta();
		HTFileNode raiz = arvore();
		HTFileNode filho = filhos(raiz).get(1);
		// Adds an arc from the root to its second child; after reopening, every graph line must
		// join exactly those two nodes.
		raiz.insereRamo(filho, -2);
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		HTView view = abre(pasta, "teste.htz").view;
		assertTrue(view.nGraphLines() > 0, "a linha do arco volta");
		for (int i = 0; i < view.nGraphLines(); i++) {
			HTPointGraph linha = view.getGraphLine(i);
			assertEquals(Set.of(raiz.getID(), filho.getID()), Set.of(linha.getNode1().getID(), linha.getNode2().getID()));
		}
	}

	@Test
	void arquivo16AbreComoArvoreAtual() throws Exception {
		// A tree built from the older node class and saved as .htz must load as the current tree.
		HTFileNodeV16 raiz = new HTFileNodeV16();
		raiz.setID("_1_F");
		raiz.setName("Raiz 1.6");
		raiz.setColor("0xA0B200");
		raiz.setTextColor("0x000000");
		raiz.setNodeClientData("11");
		for (int i = 2; i <= 3; i++) {
			HTFileNodeV16 filho = new HTFileNodeV16();
			filho.setID("_" + i + "_F");
			filho.setName("Filho " + i);
			filho.setHint("dica " + i);
			filho.setColor("0x10101" + i);
			filho.setTextColor("0x20202" + i);
			filho.setURL("pagina" + i + ".html");
			filho.setNodeClientData("1" + (i - 2));
			raiz.addChild(filho);
		}
		raiz.setLeafNode(false);
		File pasta = AppletTeste.pasta();
		AppletTeste.grava(raiz, new File(pasta, "antiga.htz"));

		HTApplet applet = abre(pasta, "antiga.htz");

		Map<String, String> esperado = new TreeMap<String, String>();
		// Unset fields read back as empty strings and the polygon index as 0; the root is not a
		// leaf because of setLeafNode(false), and the client data "10" and "11" come from "1" + (i
		// - 2).
		esperado.put("_1_F", "Raiz 1.6||0xA0B200|0x000000|||11|0||false|[_2_F, _3_F]");
		esperado.put("_2_F", "Filho 2||0x101012|0x202022|dica 2|pagina2.html|10|0||true|[]");
		esperado.put("_3_F", "Filho 3||0x101013|0x202023|dica 3|pagina3.html|11|0||true|[]");
		assertEquals(esperado, campos(applet.root));
		for (HTFileNode filho : filhos(applet.root))
			assertTrue(filho.getSavedX() > 0, "o filho é pintado");
	}

	@Test
	void recuperarVoltaAArvoreDeAntesDaMudanca() throws Exception {
		File pasta = AppletTeste.pasta();
		HTFileNode raiz = arvore();
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		HTApplet applet = abre(pasta, "teste.htz");
		Map<String, String> antes = campos(applet.root);
		HTFileNode removido = filhos(applet.root).get(0);

		// The undo point is taken before the changes, so Recuperar must bring back the tree
		// exactly as it is here.
		applet.undoGrava();
		applet.root.deleteFilho(removido.getID());
		// The pause makes the new child's clock-based ID differ from the ID of the deleted child.
		Thread.sleep(2);
		applet.root.insereFilho(0);
		assertNotEquals(antes, campos(applet.root));
		HTView antiga = applet.view;
		// undoRecupera replaces the view; the test waits up to 20 seconds for applet.view to
		// change before it reads the tree.
		EventQueue.invokeAndWait(() -> {
			antiga.undoRecupera();
			antiga.repaint();
		});
		assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga), "Recuperar recarrega a visão");
		AppletTeste.espera();

		assertEquals(antes, campos(applet.root));
		// After one recovery, no undo point remains.
		assertFalse(applet.hasUndo());
		HTFileNode devolvido = (HTFileNode) applet.root.findRamo(removido.getID());
		assertTrue(devolvido.getSavedX() > 0, "o nó recuperado é pintado na nova visão");
	}

	/** O nó escolhido e o botão Mesclar árvores: o FileDialog que se abre. */
	static FileDialog dialogoDoMesclar(HTApplet applet, HTFileNode escolhido) throws Exception {
		HTAppletTest.clica(applet.view, escolhido);
		// invokeLater is used, not invokeAndWait: the click opens a modal FileDialog, and waiting
		// for the event would not return until the dialog closes.
		EventQueue.invokeLater(() -> HTAppletTest.botao(applet, "Mesclar árvores").doClick());
		// A one-element array lets the polling lambda pass the dialog it finds back out.
		FileDialog[] dialogo = new FileDialog[1];
		assertTrue(AppletTeste.esperaQue(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing())
					dialogo[0] = (FileDialog) w;
			return dialogo[0] != null;
		}));
		return dialogo[0];
	}

	/** Mesclar árvores como o botão faz: nó escolhido, botão, arquivo escolhido no FileDialog. */
	static void mescla(HTApplet applet, HTFileNode escolhido, File arquivo) throws Exception {
		HTView antiga = applet.view;
		FileDialog dialogo = dialogoDoMesclar(applet, escolhido);
		EventQueue.invokeAndWait(() -> {
			// Setting the directory and file and then hiding the dialog acts as the user picking
			// that file.
			dialogo.setDirectory(arquivo.getParent() + File.separator);
			dialogo.setFile(arquivo.getName());
			dialogo.setVisible(false);
		});
		assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga), "a mescla recarrega a visão");
		AppletTeste.espera();
	}

	/** Cancelar o FileDialog do Mesclar não mexe na árvore nem recarrega a visão. */
	@Test
	void mesclarCanceladoNaoMudaNada() throws Exception {
		File pasta = AppletTeste.pasta();
		AppletTeste.grava(arvore(), new File(pasta, "teste.htz"));
		HTApplet applet = abre(pasta, "teste.htz");
		HTView antiga = applet.view;
		Map<String, String> antes = campos(applet.root);
		FileDialog dialogo = dialogoDoMesclar(applet, filhos(applet.root).get(1));
		EventQueue.invokeAndWait(() -> {
			// A null file with the dialog hidden acts as Cancel.
			dialogo.setFile(null);
			dialogo.setVisible(false);
		});
		AppletTeste.espera();
		// The extra second gives a reload that should not happen time to show up before the view
		// is compared.
		Thread.sleep(1000);
		assertSame(antiga, applet.view, "a visão não é recarregada");
		assertEquals(antes, campos(applet.root));
	}

	/** Um texto com "mudarNome:", em qualquer caixa, não sobrescreve os campos do nó. */
	@Test
	void mudarNomeNaoSobrescreveOsCampos() {
		HTFileNode atual = HTApplet.novaRaiz("Raiz");
		atual.setHint("dica");
		HTFileNodeV16 antigo = new HTFileNodeV16();
		antigo.setName("Raiz");
		antigo.setHint("dica");
		// The lowercase form on the current node and the uppercase form on the older node both
		// leave the name and hint unchanged, which checks that case makes no difference.
		atual.saveFilho("mudarNome:Outro;hint:nova");
		antigo.saveFilho("MUDARNOME:Outro;hint:nova");
		assertEquals("Raiz|dica", atual.getName() + "|" + atual.getHint());
		assertEquals("Raiz|dica", antigo.getName() + "|" + antigo.getHint());
	}

	@Test
	void mesclarPenduraArvoreComIDsNovosEArcosInteiros() throws Exception {
		File pasta = AppletTeste.pasta();
		HTFileNode raiz = arvore();
		List<HTFileNode> f = filhos(raiz);
		// The arc joins the two children, so both of its halves land inside the merged subtree.
		f.get(0).insereRamo(f.get(1), -2);
		File arquivo = new File(pasta, "teste.htz");
		AppletTeste.grava(raiz, arquivo);
		HTApplet applet = abre(pasta, "teste.htz");
		HTFileNode escolhido = filhos(applet.root).get(1);

		// Merging the same file twice checks that the second import also gets new IDs; on the
		// second pass, antes already includes the first import.
		for (int importe = 1; importe <= 2; importe++) {
			Map<String, String> antes = campos(applet.root);
			mescla(applet, escolhido, arquivo);

			HTFileNode no = (HTFileNode) applet.root.findRamo(escolhido.getID());
			// The merged root's ID is the file root's ID plus "_I" and the import number, for
			// example ending in "_I2" on the second pass.
			HTFileNode mesclada = (HTFileNode) no.findRamo(raiz.getID() + "_I" + importe);
			assertNotNull(mesclada, "a raiz mesclada fica sob o nó escolhido, com o número da importação");
			assertSame(no, applet.root.findPai(mesclada.getID()));
			Map<String, String> novos = campos(mesclada);
			assertEquals(AppletTeste.conta(raiz), AppletTeste.conta(mesclada), "nenhum nó se perde na mescla");
			for (String id : novos.keySet())
				assertFalse(antes.containsKey(id), "ID mesclado repete um ID da árvore: " + id);
			// A total equal to the old count plus the merged count confirms that no merged ID
			// overwrote an existing one.
			assertEquals(antes.size() + novos.size(), campos(applet.root).size());

			List<HTFileNode> arcos = new ArrayList<HTFileNode>();
			for (HTFileNode n : todos(mesclada))
				if (n.getID().contains("_H_"))
					arcos.add(n);
			assertEquals(2, arcos.size());
			String meio = arcos.get(0).getID();
			assertEquals(meio, arcos.get(1).getID(), "as duas metades do arco têm o mesmo ID");
			// Both halves carry the same ID, made of the two endpoint IDs joined by "_H_"; each
			// endpoint must be a merged node that holds one half as a child.
			for (String parte : meio.split("_H_")) {
				HTFileNode ponta = (HTFileNode) mesclada.findRamo(parte);
				assertNotNull(ponta, "a ponta do arco é um nó mesclado: " + parte);
				assertTrue(filhos(ponta).stream().anyMatch(n -> n.getID().equals(meio)), "uma metade sob cada ponta");
			}
			assertTrue(mesclada.getSavedX() > 0, "a árvore mesclada é pintada na nova visão");
		}
	}

	@Test
	void gravarXMLNomeiaCadaNoUmaVezComNomesEscapados() throws Exception {
		File pasta = AppletTeste.pasta();
		HTFileNode raiz = arvore();
		// The name contains each XML special character, so the file parses only if they are
		// escaped.
		String nome = "Tom & \"Jerry\" <b> 'x'";
		filhos(raiz).get(1).setName(nome);
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		HTApplet applet = abre(pasta, "teste.htz");

		EventQueue.invokeAndWait(() -> HTAppletTest.botao(applet, "Gravar formato XML").doClick());

		NodeList nos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(pasta, "teste.xml")).getElementsByTagName("node");
		Map<String, String> lidos = new TreeMap<String, String>();
		for (int i = 0; i < nos.getLength(); i++) {
			Element e = (Element) nos.item(i);
			// The root node's parent is the document itself, not an element, so it gets an empty
			// parent ID.
			String pai = e.getParentNode() instanceof Element ? ((Element) e.getParentNode()).getAttribute("uniqueID") : "";
			// put returns the earlier value when an ID repeats, so a node written twice fails
			// here.
			assertNull(lidos.put(e.getAttribute("uniqueID"), e.getAttribute("name") + "|" + pai),
					"nó repetido no XML");
		}
		// The expected map covers the root, children and grandchildren, which is the full depth of
		// arvore, each with its parent's ID.
		Map<String, String> esperado = new TreeMap<String, String>();
		esperado.put(raiz.getID(), "Início|");
		for (HTFileNode filho : filhos(raiz)) {
			esperado.put(filho.getID(), filho.getName() + "|" + raiz.getID());
			for (HTFileNode neto : filhos(filho))
				esperado.put(neto.getID(), neto.getName() + "|" + filho.getID());
		}
		assertEquals(esperado, lidos);
		assertTrue(lidos.containsValue(nome + "|" + raiz.getID()));
	}
}
