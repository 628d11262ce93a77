/*
 * Carries one saved semester's title, date, QCS and QCA between the screens and the semester
 * table. getContentValues gives the row to insert, and setId records the id read back.
 */
package pk.lanvivo.app.qcacalc.model;

import android.content.ContentValues;

/**
 * One saved semester, stored as a row of semester. Its modules link to it by title.
 */
public class SemesterGrade {

    /**
     * Column names in table order; getContentValues writes all of them except id, under the same
     * names.
     */
    public static final String[] COLUMNS = {"id", "semester_title", "semester_date",
            "semester_qcs", "semester_qca"};

    private long id = -1;
    private String semesterTitle;
    private String semesterDate;
    /**
     * QCS and QCA as they were saved; nothing here works them out again from the modules.
     */
    private float qcs;
    private float qca;

    public SemesterGrade(String semesterTitle, String semesterDate, float qcs, float qca) {
        this.semesterTitle = semesterTitle;
        this.semesterDate = semesterDate;
        this.qcs = qcs;
        this.qca = qca;
    }

    /**
     * Leaves the id out, so an insert gets a new id from SQLite.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("semester_title", semesterTitle);
        values.put("semester_date", semesterDate);
        values.put("semester_qcs", qcs);
        values.put("semester_qca", qca);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSemesterTitle() {
        return semesterTitle;
    }

    public String getSemesterDate() {
        return semesterDate;
    }

    public float getQcs() {
        return qcs;
    }

    public float getQca() {
        return qca;
    }
}
