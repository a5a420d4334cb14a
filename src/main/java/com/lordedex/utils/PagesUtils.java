/*
 * Builds lists of page names, appends arrays to lists, and turns a list back into an array with
 * consecutive duplicates removed, so pages gathered from overlapping ranges appear once in a row.
 */
package com.lordedex.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PagesUtils {
    /**
     * Both ends are inclusive: ("p", 3, 5) gives p3, p4, p5. If s is greater than e, the list is
     * empty.
     */
    public static ArrayList<String> getPages(String prefix, int s, int e) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = s; i <= e; i++)
            list.add(prefix + i);
        return list;
    }

    public static void addArrayToList(String[] array, List<String> list) {
        Collections.addAll(list, array);
    }

    public static String[] listToArray(List<String> list) {
        //remove duplicates
        Iterator<String> i = list.iterator();
        String last = "";
        while (i.hasNext()) {
            String value = i.next();
            if (last.equals(value))
                i.remove();
            last = value;
        }
        String[] array = new String[list.size()];
        for (int index = 0; index < array.length; index++) {
            array[index] = list.get(index);
        }
        return array;
    }
}
