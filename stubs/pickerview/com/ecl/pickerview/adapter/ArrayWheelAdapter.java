/*
 * Small working replacement for the maker's outside picker library (com.ecl.pickerview), written
 * from the app's calls: the list of items a WheelView shows.
 */
package com.ecl.pickerview.adapter;

import java.util.List;

/** The items of a wheel, shown with toString(). */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
