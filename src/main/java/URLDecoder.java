/*
 * Decodes a URL-encoded string: each plus sign becomes a space, each run of %HH escapes is
 * collected into bytes and decoded with the given charset, and all other characters are copied
 * unchanged.
 */
import java.io.UnsupportedEncodingException;

/** IMPLEMENTACAO DA DECODIFICACAO */

public class URLDecoder {	
	public static String decode (String s, String enc) throws UnsupportedEncodingException {
		boolean needToChange = false;
		StringBuffer sb = new StringBuffer();
		int numChars = s.length();
		int i = 0;

		if (enc.length() == 0) {
	    	throw new UnsupportedEncodingException ("URLDecoder: empty string enc parameter");
		}

		while (i < numChars) {
	    	char c = s.charAt(i);
	    	switch (c) {
			case '+':
		    	sb.append(' ');
		    	i++;
		    	needToChange = true;
		    	break;
			case '%':
	    		/**  Sequencias %HH, por exemplo %e7%e3 -> 0xe7 0xe3 */
	    		try {
					// Each escape uses three characters, so this is enough room for the rest of
					// the string; for example, "%41%42" gives 6/3 = 2 bytes.
					byte[] bytes = new byte[(numChars - i) / 3];
					int pos = 0;
					
					// Consecutive escapes are gathered together so that a multi-byte character
					// such as %e7%e3 is decoded as one unit.
					while (((i + 2) < numChars) && (c == '%')) {
		    			bytes[pos++] = (byte) Integer.parseInt(s.substring(i + 1,i + 3), 16);
		    			i += 3;
		    			if (i < numChars)
		        			c = s.charAt(i);
					}
					
					// e considerada uma sequencia de escape incompleta
					if ((i < numChars) && (c == '%')) {
		    			throw new IllegalArgumentException("URLDecoder: Incomplete trailing escape (%) pattern");
					}
					sb.append(new String(bytes, 0, pos, enc));
	    		} catch (NumberFormatException e) {
					throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - " + e.getMessage());
	    		}
	    		needToChange = true;
	    		break;
			default:
	    		sb.append(c);
	    		i++;
	    		break;
	    	}
    	}

		// If the string has no plus sign or escape, the original string is returned.
		return (needToChange? sb.toString() : s);
	}
}
