/*
 * Carries one module's result between the screens and the module_grade table. A new grade is built
 * with all its values, and getContentValues turns it into a row for an insert. The id is set from
 * the database when the row is read back, and the setters let an edit change any field in place.
 */
package pk.lanvivo.app.qcacalc.model;

import android.content.ContentValues;

/**
 * One module's result, stored as a row of module_grade. The id stays -1 until the row is read
 * back from the database.
 */
public class ModuleGrade {

    /**
     * Column names in table order, id first; getContentValues writes every one of them except id,
     * under the same names.
     */
    public static final String[] COLUMNS = {"id", "semester_link", "module_title", "text_grade",
            "att_hours", "cred_hours", "weight", "factor"};

    private long id = -1;
    /**
     * Holds the owning semester's title, not its id, and is written to semester_link.
     */
    private String semester;
    private String moduleName;
    private String textGrade;
    private float attHours;
    private float credHours;
    /**
     * Weight and factor scale the grade's points toward the semester QCS; the tests count 3.00 x 5
     * x 0.5 = 7.5 for a B2 with weight 5 and factor 0.5.
     */
    private float weight;
    private float factor;

    public ModuleGrade(String semester, String moduleName, String textGrade, float attHours,
                       float credHours, float weight, float factor) {
        this.semester = semester;
        this.moduleName = moduleName;
        this.textGrade = textGrade;
        this.attHours = attHours;
        this.credHours = credHours;
        this.weight = weight;
        this.factor = factor;
    }

    /**
     * Leaves the id out, so an insert gets a new id from SQLite.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("semester_link", semester);
        values.put("module_title", moduleName);
        values.put("text_grade", textGrade);
        values.put("att_hours", attHours);
        values.put("cred_hours", credHours);
        values.put("weight", weight);
        values.put("factor", factor);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTextGrade() {
        return textGrade;
    }

    public void setTextGrade(String textGrade) {
        this.textGrade = textGrade;
    }

    public float getAttHours() {
        return attHours;
    }

    public void setAttHours(float attHours) {
        this.attHours = attHours;
    }

    public float getCredHours() {
        return credHours;
    }

    public void setCredHours(float credHours) {
        this.credHours = credHours;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFactor() {
        return factor;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public String toString() {
        // Gives the module and grade joined by a space, for example PH4031 F.
        return moduleName + " " + textGrade;
    }
}
