/*
 * Checks that browser settings applied through aplicaConfiguracao reach the current view and the
 * view that reLoad builds, and that one invalid value rejects the whole set. A rejected set leaves
 * both the config table and the view unchanged. aplica runs the call on the event thread and
 * returns its error text, or null when the set is accepted. daVisao turns what the view shows into
 * one string, so a single equality check covers every setting.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Configurar navegador: os valores aceitos chegam à visão e às próximas; um inválido recusa todos. */
class ConfigNavegadorTest {

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
	}

	static String aplica(HTApplet applet, Hashtable<String, String> novos) throws Exception {
		// A lambda can only capture effectively final locals, so this one-slot array carries the
		// result out. invokeAndWait returns only after the slot has been set.
		String[] erro = new String[1];
		EventQueue.invokeAndWait(() -> erro[0] = applet.aplicaConfiguracao(novos));
		return erro[0];
	}

	/** O que a visão mostra das configurações. */
	static String daVisao(HTView v) {
		// The background is read back as an RGB int as well as the backColor text, so both the
		// stored setting and the colour actually set on the component are compared.
		return v.getBackColor() + "|" + v.getBackground().getRGB() + "|" + v.getLinkColor() + "|" + v.getFontSizeNode()
				+ "|" + v.getSearchType();
	}

	@Test
	void valoresNovosChegamAVisaoESobrevivemARecarga() throws Exception {
		HTApplet applet = new AppletTeste(AppletTeste.pasta(), new HashMap<String, String>()).inicia();
		Hashtable<String, String> novos = new Hashtable<String, String>();
		novos.put("backColor", "0x336699");
		novos.put("linkColor", "0x00FF00");
		novos.put("fontSize", "17");
		novos.put("searchType", "all");

		assertNull(aplica(applet, novos));
		// The value "all" for searchType shows in the view as true. Color(0x336699).getRGB()
		// includes the alpha bits, so it is compared as the whole int.
		String esperado = "0x336699|" + new Color(0x336699).getRGB() + "|0x00FF00|17|true";
		assertEquals(esperado, daVisao(applet.view));

		HTView antiga = applet.view;
		// reLoad runs on the event thread, and espera gives the new view time to be built.
		// assertNotSame then shows that a new view exists, rather than the old one kept.
		EventQueue.invokeAndWait(() -> applet.reLoad(null));
		AppletTeste.espera();
		assertNotSame(antiga, applet.view);
		assertEquals(esperado, daVisao(applet.view), "a nova visão leva os valores novos");
	}

	@Test
	void corInvalidaRecusaTodosOsValores() throws Exception {
		HTApplet applet = new AppletTeste(AppletTeste.pasta(), new HashMap<String, String>()).inicia();
		// The copy is taken before the call, so the equality check afterwards shows that even the
		// valid backColor and fontSize were not stored.
		Hashtable antes = new Hashtable(applet.config);
		String visao = daVisao(applet.view);
		Hashtable<String, String> novos = new Hashtable<String, String>();
		novos.put("backColor", "0x336699");
		novos.put("linkColor", "azul");
		novos.put("fontSize", "17");
		novos.put("searchType", "all");

		String erro = aplica(applet, novos);

		assertNotNull(erro);
		// The error message has to name the rejected value.
		assertTrue(erro.contains("azul"), erro);
		assertEquals(antes, applet.config);
		assertEquals(visao, daVisao(applet.view));
	}
}
