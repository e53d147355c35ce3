/*
 * Turns org.json arrays into ArrayLists. parse builds one object per element by calling the
 * element class's public constructor that takes a JSONObject, and returns all or nothing.
 * parseString and parseLong read each element directly and skip elements that fail.
 */
package com.chat.ourtownchat.module;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayParser<T> {

    /**
     * Every failed call of parse gets this same raw instance, so anything a caller adds to it is
     * seen by later failed calls.
     */
    private static final ArrayList EMPTY_LIST = new ArrayList();

    public ArrayList<T> parse(JSONArray ary, Class<T> clazz) {
        try {
            // Any failure, such as no matching constructor, an element that is not an object, or a
            // throwing constructor, discards the partial list and returns EMPTY_LIST.
            Constructor<T> c = clazz.getConstructor(JSONObject.class);
            ArrayList list = new ArrayList(ary.length());
            for (int i = 0; i < ary.length(); i++) {
                list.add(c.newInstance(ary.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            return EMPTY_LIST;
        }
    }

    public ArrayList<String> parseString(JSONArray ary) {
        ArrayList<String> arrayList = new ArrayList<String>(ary.length());
        for (int i = 0; i < ary.length(); i++) {
            try {
                // An unreadable element is printed and skipped, so the result can be shorter than
                // the array.
                arrayList.add(ary.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }


    public ArrayList<Long> parseLong(JSONArray ary) {
        ArrayList<Long> arrayList = new ArrayList<Long>(ary.length());
        for (int i = 0; i < ary.length(); i++) {
            try {
                arrayList.add(ary.getLong(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }
}
