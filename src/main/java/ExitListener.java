import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Window listener that ignores close requests
public class ExitListener extends WindowAdapter
{			
	/**
	 * Nothing runs here, so closing is left to the window's own default close operation.
	 */
	public void windowClosing( WindowEvent we)
	{	
	}		
}
