/*
 * Stores module grades and semester summaries in a local SQLite database with two tables,
 * module_grade and semester, and converts rows to and from ModuleGrade and SemesterGrade objects.
 * Callers share one helper obtained through getInstance. Each method opens the database itself;
 * some close it before returning and others leave it open. Writes take their column values from
 * each model's getContentValues, and reads rebuild the models column by column and then copy the
 * row id back with setId. Module rows point to their semester by title through semester_link
 * rather than by id, so the cascade from a semester to its modules matches on titles.
 */
package pk.lanvivo.app.qcacalc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pk.lanvivo.app.qcacalc.model.ModuleGrade;
import pk.lanvivo.app.qcacalc.model.SemesterGrade;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade run on existing installs, which drops both tables and all
     * stored grades.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "grades_db";
    private static final String TAG = "DbHelper";
    /**
     * Built from the Context passed on the first getInstance call; later calls ignore their
     * argument and return this same object.
     */
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                instance = new DbHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so when the content values
        // leave it out, insert assigns the next id and returns it.
        String CREATE_MODULE_TABLE = "CREATE TABLE module_grade(" +
                "id INTEGER PRIMARY KEY,semester_link TEXT,module_title TEXT," +
                "text_grade TEXT,att_hours REAL,cred_hours REAL," +
                "weight REAL,factor REAL" + ")";
        db.execSQL(CREATE_MODULE_TABLE);

        // semester_title has no UNIQUE constraint, so the same title can be stored twice;
        // hasCurrentSemester is how a caller can check before inserting, and the title-based
        // update and delete act on every row that shares the title.
        String CREATE_SEMESTER_TABLE = "CREATE TABLE semester(" +
                "id INTEGER PRIMARY KEY,semester_title TEXT,semester_date DATE," +
                "semester_qcs REAL,semester_qca REAL" + ")";
        db.execSQL(CREATE_SEMESTER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading does not migrate data: both tables are dropped and then rebuilt empty by
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS module_grade");
        db.execSQL("DROP TABLE IF EXISTS semester");
        onCreate(db);
    }


    /**
     * Runs one insert per item and adds up the returned values. Because insert returns the new row
     * id, or -1 on failure, the result is a sum of ids and not a row count: rows that get ids 3
     * and 4 return 7, and if the second insert fails the result is 3 + -1 = 2. An empty list
     * returns 0.
     */
    public long insertModuleGradeList(List<ModuleGrade> moduleGrades) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = 0;
        for (ModuleGrade item : moduleGrades) {
            result += db.insert("module_grade", null, item.getContentValues());
        }
        db.close();
        return result;
    }

    /**
     * Returns the new row id, or -1 if the insert fails, since SQLiteDatabase.insert reports
     * failure that way instead of throwing.
     */
    public long insertModuleGrade(ModuleGrade moduleGrade) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = db.insert("module_grade", null, moduleGrade.getContentValues());
        db.close();
        return result;
    }

    /**
     * Returns the new row id, or -1 on failure; the finally block closes the database whether or
     * not the catch logged an exception.
     */
    public long insertSemesterGrade(SemesterGrade semesterGrade) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        try {
            result = db.insert("semester", null, semesterGrade.getContentValues());
        } catch (SQLException ex) {
            Log.e(TAG, "insertSemesterGrade:" + ex);
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * The id must name an existing row, because the model is built straight from the first row of
     * the result.
     */
    public ModuleGrade getModuleGrade(long itemId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("module_grade",
                ModuleGrade.COLUMNS,
                "id=?",
                new String[]{String.valueOf(itemId)},
                null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        ModuleGrade moduleGrade = new ModuleGrade(cursor.getString(cursor.getColumnIndex("semester_link")),
                cursor.getString(cursor.getColumnIndex("module_title")),
                cursor.getString(cursor.getColumnIndex("text_grade")),
                cursor.getFloat(cursor.getColumnIndex("att_hours")),
                cursor.getFloat(cursor.getColumnIndex("cred_hours")),
                cursor.getFloat(cursor.getColumnIndex("weight")),
                cursor.getFloat(cursor.getColumnIndex("factor")));
        moduleGrade.setId(cursor.getLong(cursor.getColumnIndex("id")));
        cursor.close();
        return moduleGrade;
    }

    /**
     * True when at least one semester row has exactly this title; moveToFirst returns false on an
     * empty result.
     */
    public boolean hasCurrentSemester(String semTitle) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor query = db.query("semester",
                SemesterGrade.COLUMNS,
                "semester_title=?",
                new String[]{semTitle},
                null, null, null, null);
        boolean found = query != null && query.moveToFirst();
        if (query != null)
            query.close();
        return found;
    }

    /**
     * Returns null when no semester has this id, closing the cursor first; otherwise builds the
     * model from the first matching row.
     */
    public SemesterGrade getSemesterGrade(long itemId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("semester",
                SemesterGrade.COLUMNS,
                "id=?",
                new String[]{String.valueOf(itemId)},
                null, null, null, null);

        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }

        SemesterGrade semesterGrade = new SemesterGrade(cursor.getString(cursor.getColumnIndex("semester_title")),
                cursor.getString(cursor.getColumnIndex("semester_date")),
                cursor.getFloat(cursor.getColumnIndex("semester_qcs")),
                cursor.getFloat(cursor.getColumnIndex("semester_qca")));
        semesterGrade.setId(cursor.getLong(cursor.getColumnIndex("id")));
        cursor.close();
        return semesterGrade;
    }

    /**
     * Overwrites every column of the row whose id matches the model's id and returns the number of
     * rows changed, which is 0 when no row has that id.
     */
    public int updateModuleGrade(ModuleGrade moduleGrade) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = moduleGrade.getContentValues();

        // updating row
        return db.update("module_grade", values, "id = ?",
                new String[]{String.valueOf(moduleGrade.getId())});
    }

    /**
     * Matches on semester_title, not on id, so every row sharing the title is overwritten. If the
     * model's title differs from the stored one, no row matches and 0 is returned. String.valueOf
     * turns a null title into the text "null".
     */
    public int updateSemesterGrade(SemesterGrade semesterGrade) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = semesterGrade.getContentValues();

        // updating row
        return db.update("semester", values, "semester_title = ?",
                new String[]{String.valueOf(semesterGrade.getSemesterTitle())});
    }

    /**
     * Deletes only the row with the model's id; other modules and semesters are not touched.
     */
    public void deleteModuleGrade(ModuleGrade moduleGrade) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("module_grade", "id = ?",
                new String[]{String.valueOf(moduleGrade.getId())});
        db.close();
    }

    /**
     * Removes every module whose semester_link equals the title; a title with no modules deletes
     * nothing.
     */
    public void deleteModuleBySem(String semTitle) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("module_grade", "semester_link = ?", new String[]{semTitle});
        db.close();
    }
    /**
     * Removes the semester row by its id, then removes its modules through deleteModuleBySem by
     * matching the semester's title against semester_link.
     */
    public void deleteSemesterGrade(SemesterGrade semesterGrade) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("semester", "id = ?",
                new String[]{String.valueOf(semesterGrade.getId())});
        deleteModuleBySem(semesterGrade.getSemesterTitle());
        db.close();
    }

    /**
     * Deletes every semester row with this title but leaves the module rows linked to it; the
     * overload that takes a model also removes those modules.
     */
    public void deleteSemesterGrade(String semTitle) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("semester", "semester_title = ?", new String[]{semTitle});
        db.close();
    }


    /**
     * Returns one semester's modules, or an empty list if it has none, ordered by the text_grade
     * string in character order: "A" comes before "A+", which comes before "A-".
     */
    public List<ModuleGrade> getAllModuleGradesBySem(String semTitle) {
        List<ModuleGrade> moduleGrades = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM module_grade WHERE semester_link" +
                " = ? ORDER BY text_grade ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(semTitle)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst has already placed the cursor on the first row, so the do-while reads
            // that row before it advances.
            do {
                ModuleGrade moduleGrade = new ModuleGrade(cursor.getString(cursor.getColumnIndex("semester_link")),
                        cursor.getString(cursor.getColumnIndex("module_title")),
                        cursor.getString(cursor.getColumnIndex("text_grade")),
                        cursor.getFloat(cursor.getColumnIndex("att_hours")),
                        cursor.getFloat(cursor.getColumnIndex("cred_hours")),
                        cursor.getFloat(cursor.getColumnIndex("weight")),
                        cursor.getFloat(cursor.getColumnIndex("factor")));
                // The constructor takes no id, so the id is copied from the row afterwards;
                // updateModuleGrade and deleteModuleGrade match on it.
                moduleGrade.setId(cursor.getLong(cursor.getColumnIndex("id")));
                moduleGrades.add(moduleGrade);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return moduleGrades;
    }

    /**
     * Uses the same row mapping as getAllModuleGradesBySem but covers all semesters, still ordered
     * by the text_grade string.
     */
    public List<ModuleGrade> getAllModuleGrades() {
        List<ModuleGrade> moduleGrades = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM module_grade ORDER BY text_grade ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ModuleGrade moduleGrade = new ModuleGrade(cursor.getString(cursor.getColumnIndex("semester_link")),
                        cursor.getString(cursor.getColumnIndex("module_title")),
                        cursor.getString(cursor.getColumnIndex("text_grade")),
                        cursor.getFloat(cursor.getColumnIndex("att_hours")),
                        cursor.getFloat(cursor.getColumnIndex("cred_hours")),
                        cursor.getFloat(cursor.getColumnIndex("weight")),
                        cursor.getFloat(cursor.getColumnIndex("factor")));
                moduleGrade.setId(cursor.getLong(cursor.getColumnIndex("id")));
                moduleGrades.add(moduleGrade);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return moduleGrades;
    }

    /**
     * Orders semesters by title as text, so "Semester 10" sorts before "Semester 2".
     */
    public List<SemesterGrade> getAllSemesterGrades() {
        List<SemesterGrade> semesterGrades = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM semester ORDER BY semester_title ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SemesterGrade semesterGrade = new SemesterGrade(cursor.getString(cursor.getColumnIndex("semester_title")),
                        cursor.getString(cursor.getColumnIndex("semester_date")),
                        cursor.getFloat(cursor.getColumnIndex("semester_qcs")),
                        cursor.getFloat(cursor.getColumnIndex("semester_qca")));
                semesterGrade.setId(cursor.getLong(cursor.getColumnIndex("id")));
                semesterGrades.add(semesterGrade);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return semesterGrades;
    }


}
