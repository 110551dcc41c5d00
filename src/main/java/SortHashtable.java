import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

    public class SortHashtable {
   public static void main (String[] args) {

	/** Make a tempTable and sort that one instead:  */
	Hashtable tempTable = new Hashtable();
	tempTable.put("ABC", "abc");
	tempTable.put("XYZ", "xyz");
	tempTable.put("MNO", "mno");

	/** Sort a Vector with all the Hashtable keys (a String):  */
	Vector v = new Vector(tempTable.keySet());
	Collections.sort(v);

	/** Print the content from the Hashtable in sorted order (via the Vector v):  */
	for (Enumeration e = v.elements(); e.hasMoreElements();) {
		String tempKey = (String) e.nextElement();
		String tempVal = (String) tempTable.get(tempKey);
		System.out.println("Key: " + tempKey + "     Val: "+ tempVal);
	}
   }     
}
