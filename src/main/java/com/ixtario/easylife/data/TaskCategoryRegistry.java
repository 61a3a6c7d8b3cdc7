/*
 * Keeps one shared, fixed list of task categories, built in the private constructor and reached
 * through getInstance. Callers fetch a category by list position with getCategory or by id with
 * findCategoryById, and the two give different results where position and id differ. The list has
 * 20 entries: ids 0 to 16 are enabled, and ids 17 to 19 are disabled placeholders that share the
 * c_empty text and the m1b icon.
 */
package com.ixtario.easylife.data;

import com.ixtario.easylife.R;

import java.util.ArrayList;
import java.util.List;

public class TaskCategoryRegistry {

    private static TaskCategoryRegistry instance;

    private List<TaskCategory> categories;

    private TaskCategoryRegistry() {
        categories = new ArrayList<>();
        // Each entry uses the same string id for title and subtitle. Positions 0 to 14 hold ids 0
        // to 14.
        categories.add(new TaskCategory(0, R.string.c1, R.string.c1, R.string.c_desc_1, R.drawable.c1));
        categories.add(new TaskCategory(1, R.string.c2, R.string.c2, R.string.c_desc_2, R.drawable.c2));
        categories.add(new TaskCategory(2, R.string.c3, R.string.c3, R.string.c_desc_3, R.drawable.c3));
        categories.add(new TaskCategory(3, R.string.c4, R.string.c4, R.string.c_desc_4, R.drawable.c4));
        categories.add(new TaskCategory(4, R.string.c5, R.string.c5, R.string.c_desc_5, R.drawable.c5));
        categories.add(new TaskCategory(5, R.string.c6, R.string.c6, R.string.c_desc_6, R.drawable.c6));
        categories.add(new TaskCategory(6, R.string.c7, R.string.c7, R.string.c_desc_7, R.drawable.c7));
        categories.add(new TaskCategory(7, R.string.c8, R.string.c8, R.string.c_desc_8, R.drawable.c8));
        categories.add(new TaskCategory(8, R.string.c9, R.string.c9, R.string.c_desc_9, R.drawable.c9));
        categories.add(new TaskCategory(9, R.string.c10, R.string.c10, R.string.c_desc_10, R.drawable.c10));
        categories.add(new TaskCategory(10, R.string.c11, R.string.c11, R.string.c_desc_11, R.drawable.c11));
        categories.add(new TaskCategory(11, R.string.c12, R.string.c12, R.string.c_desc_12, R.drawable.c12));
        categories.add(new TaskCategory(12, R.string.c13, R.string.c13, R.string.c_desc_13, R.drawable.c13));
        categories.add(new TaskCategory(13, R.string.c14, R.string.c14, R.string.c_desc_14, R.drawable.c14));
        categories.add(new TaskCategory(14, R.string.c15, R.string.c15, R.string.c_desc_15, R.drawable.c15));
        // Id 16 comes before id 15, so position 15 holds id 16 and position 16 holds id 15.
        // getCategory(15).getId() returns 16, while findCategoryById(15) returns the entry at
        // position 16.
        categories.add(new TaskCategory(16, R.string.c17, R.string.c17, R.string.c_desc_17, R.drawable.c17));
        categories.add(new TaskCategory(15, R.string.c16, R.string.c16, R.string.c_desc_16, R.drawable.c16));

        // These three sit at positions 17 to 19 with matching ids and are built with enabled set
        // to false.
        categories.add(new TaskCategory(17, R.string.c_empty, R.string.c_empty, R.string.c_empty, R.drawable.m1b, false));
        categories.add(new TaskCategory(18, R.string.c_empty, R.string.c_empty, R.string.c_empty, R.drawable.m1b, false));
        categories.add(new TaskCategory(19, R.string.c_empty, R.string.c_empty, R.string.c_empty, R.drawable.m1b, false));
    }

    public static TaskCategoryRegistry getInstance() {
        if (instance == null)
            instance = new TaskCategoryRegistry();

        return instance;
    }

    /**
     * Looks up by list position and returns null for a negative or too-large position instead of
     * throwing.
     */
    public TaskCategory getCategory(int pos) {
        if (pos < 0 || pos >= getCount())
            return null;
        return categories.get(pos);
    }

    public int getCount() {
        return categories.size();
    }

    /**
     * Searches by id in list order, and the first match wins. An id that is not found, such as 20
     * or -1, gets the entry at position 17 (id 17), so the result is never null.
     */
    public TaskCategory findCategoryById(int id) {
        for (TaskCategory category : categories) {
            if (category.getId() == id)
                return category;
        }
        // Fall back to the first empty placeholder category
        return categories.get(17);
    }

}
