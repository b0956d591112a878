package unnamed;

import java.io.Serializable;

/**
 * Base of the "data" objects that carry list content.
 */
public class ContentData implements Serializable {
}
