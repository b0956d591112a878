/*
 * Holds process-wide mutable static name lists and numeric limits shared by any code reading them.
 */
package unnamed;

import java.util.ArrayList;

public final class GlobalSettings {

    public static ArrayList<String> pendingNames = new ArrayList<>();
    public static ArrayList<String> selectedNames = new ArrayList<>();
    public static int maxItems = 200;
    public static int pageSize = 25;
}
