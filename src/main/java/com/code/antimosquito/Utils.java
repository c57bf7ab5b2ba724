/*
 * Static lists of catalog app links, icons and names, filled by BackActivity and read by its grid
 * adapter.
 */
package com.code.antimosquito;

import java.util.ArrayList;

public class Utils {

    public static ArrayList<String> listUrl = new ArrayList<>();
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String> listName = new ArrayList<>();

}
