/*
 * Fixed lookup data shared by the screens: grade texts and their point values, semester titles and
 * module codes. The static block fills GRADES when the class loads by pairing TEXT_GRADES and
 * GRADE_VALUES index by index, so the two arrays must keep the same length and order.
 */
package pk.lanvivo.app.qcacalc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    private Constants() {
    }

    /**
     * Grade texts in the order of the grades_text array, so spinner positions index this list.
     */
    public static final List<String> TEXT_GRADES = Collections.unmodifiableList(Arrays.asList(
            "A1", "A2", "B1", "B2", "B3", "C1", "C2", "C3", "D1", "D2", "F", "NG", "I"));

    private static final float[] GRADE_VALUES = {
            4.00f, 3.60f, 3.20f, 3.00f, 2.80f, 2.60f, 2.40f, 2.00f, 1.60f, 1.20f, 0.00f, 0.00f, 0.00f};

    /**
     * Grade text to grade value, with a key for every entry of TEXT_GRADES.
     */
    public static final Map<String, Float> GRADES = new HashMap<>();

    static {
        for (int i = 0; i < TEXT_GRADES.size(); i++) {
            // For example, index 3 pairs B2 with 3.00.
            GRADES.put(TEXT_GRADES.get(i), GRADE_VALUES[i]);
        }
    }

    /**
     * Semester titles in the order of the semesters array that the save dialog's spinner shows.
     */
    public static final String[] SEMESTERS = {
            "Semester 1", "Semester 2", "Semester 3", "Semester 4",
            "Semester 5", "Semester 6", "Semester 7", "Semester 8"};

    /**
     * Upper-case module codes offered by the module search.
     */
    public static final String[] MODULE_CODES = {
            "CS4001", "CS4012", "CS4023", "CS4115", "EE4011", "EE4102",
            "MA4001", "MA4102", "MA4413", "PH4031", "PH4042", "ST4001"};
}
