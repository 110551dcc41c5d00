import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Class that implementes the TextListener
 * for the searching bar of the HyperTree
 */
public class HTListenerText implements TextListener {
    private final HTView view;

    public HTListenerText(HTView view) {
        this.view = view;
    }

    // runs the word search whenever the text changes
    public final void textValueChanged(TextEvent textEvent) {
        // Runs on every text change, so the search repeats for each edit.
        view.executaSearchWord();
    }
}
