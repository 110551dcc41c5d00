import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Painel AWT que pinta através de uma imagem fora da tela: limpa-a com a cor de fundo, chama
 * paintBuffer e então mostra a imagem, sem apagar a tela antes.
 */
public abstract class HTDoubleBuffer extends Panel {

	private Image buffer = null;

	public HTDoubleBuffer() {
		setFocusable(true);
	}

	public abstract void paintBuffer(Graphics g);

	@Override
	public void update(Graphics g) {
		// Skips AWT's default clearing before paint, which would flicker.
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0)
			return;
		// A new buffer is made only when the size changes. createImage may return null before the
		// panel is displayable, and painting is then skipped.
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
			buffer = createImage(d.width, d.height);
		if (buffer == null)
			return;
		Graphics bg = buffer.getGraphics();
		bg.setColor(getBackground());
		bg.fillRect(0, 0, d.width, d.height);
		bg.setColor(getForeground());
		paintBuffer(bg);
		bg.dispose();
		g.drawImage(buffer, 0, 0, this);
	}

}
