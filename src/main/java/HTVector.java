import java.io.Serializable;
import java.util.Vector;

/**
 *  Classe que estende Vector, serializável.
 */
public class HTVector  extends Vector implements Serializable {


}
