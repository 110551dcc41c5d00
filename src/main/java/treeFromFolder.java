/*
 * Builds an in-memory tree of HTFileNode objects that mirrors a folder, then saves it compressed.
 * countFiles walks the folder depth-first. Each entry gets a child node under its parent's node,
 * and the walk then recurses into that entry. A plain file therefore ends up with one extra leaf
 * child that carries its absolute path as URL. The counters numF, numD and nchilds are static and
 * keep growing across calls, so a fresh count needs them reset first. grava serializes whatever
 * root it is given into a gzip file.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

public class treeFromFolder {

	public static String path = "c:/users/hypertree";

	public static String src1 = "";

	public static FileChannel channel;

	public static int numF = 0;

	public static int numD = 0;

	static int nchilds = 0;

	public static void countFiles(String src, HTFileNode hfile)
			throws IOException {

		File dirfonte = new File(src);
		if (dirfonte.isDirectory()) {
			numD++;
			// list() gives null when the directory can't be read, and the NullPointerException
			// catch below then quietly ends this level's loop.
			String[] elementos = dirfonte.list();
			try {

				for (int i = 0; i < elementos.length; i++) {
					src1 = dirfonte.getAbsolutePath() + "/" + elementos[i];
					File f = new File(src1);

					HTFileNode subf = insereFilho(hfile, f.getName(),
							f.getName(), "", numF + "." + numD);

					try {
						// If the open fails (a directory), channel keeps its previous value, null
						// before any file was opened, and is closed again below only when set.
						channel = new RandomAccessFile(f, "r").getChannel();
					} catch (FileNotFoundException e) {
					}
					
					countFiles(src1, subf);
					if (channel != null) channel.close();
				}
			} catch (NullPointerException e) {
			}
		} else {
			insereFilho(hfile, dirfonte.getName(), "", dirfonte
					.getAbsolutePath(), numF + ".");
			numF++;
		}
	}

	public static void addAtributos(HTFileNode hnode, String name,
			String text, String url, String position) {
		String cor_fonte = "0x000000";
		String cor_no = "0xA0B200";
		Date d = new Date();
		// The node count joins the clock, so nodes made within the same millisecond keep distinct
		// IDs (children are kept by ID).
		hnode.setID("_" + d.getTime() + "_" + nchilds + "_F");
		nchilds++;
		hnode.setColor(cor_no);
		hnode.setTextColor(cor_fonte);
		hnode.setName(name);
		hnode.setHint(text);
		hnode.setURL(url);
		hnode.setHasHint(false);
		hnode.setEspecialMark(false);
		hnode.setLeafNode(true);

	}

	public static HTFileNode insereFilho(HTFileNode pai, String name,
			String text, String url, String position) {
		HTFileNode subnode = new HTFileNode();
		Date d = new Date();
		subnode.setID("_" + d.getTime() + "_F");
		addAtributos(subnode, name, text, url, position);
		// Adding a child turns the parent into an inner node, which overrides the leaf flag that
		// addAtributos gave it when it was created.
		pai.setLeafNode(false);
		pai.setHasHint(false);
		pai.setEspecialMark(false);
		pai.addChild(subnode);
		return subnode;
	}

	public static void grava(HTFileNode file) {
		try {
			GZIPOutputStream gzipOS = new GZIPOutputStream(
					new FileOutputStream("seg1.htz"));
			ObjectOutputStream saida = new ObjectOutputStream(gzipOS);
			saida.writeObject(file);
			gzipOS.close();
			System.out.println("Hipertree Gravada.");
		} catch (Exception e) {
			System.out.println("\nGrava de Objetos  :" + e.toString());
		}
	}

}
