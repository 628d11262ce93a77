/*
 * Static lookups over the Constants tables: the position of a semester name, and module codes
 * filtered by a prefix, which fall back to the full code list when nothing matches.
 */
package pk.lanvivo.app.qcacalc;

import java.util.ArrayList;
import java.util.List;

public class MiscUtils {

    private MiscUtils() {
    }

    public static int getSemesterIndex(String semester) {
        for (int i = 0; i < Constants.SEMESTERS.length; i++) {
            if (semester.equalsIgnoreCase(Constants.SEMESTERS[i])) {
                return i;
            }
        }

        // Returns -1 when no entry matches, ignoring case.
        return -1;
    }

    public static String[] getModuleNamesByString(String moduleName) {
        if (moduleName.length() < 1) {
            return Constants.MODULE_CODES;
        }
        moduleName = moduleName.toUpperCase();
        List<String> moduleNames = new ArrayList<>();
        for (String s : Constants.MODULE_CODES) {
            if (s.startsWith(moduleName)) {
                moduleNames.add(s);
            }
        }
        // An unmatched prefix yields every code, never an empty array.
        if (moduleNames.size() == 0) {
            return Constants.MODULE_CODES;
        }
        return moduleNames.toArray(new String[moduleNames.size()]);
    }
}
