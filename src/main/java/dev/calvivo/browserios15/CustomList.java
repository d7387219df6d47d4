/*
 * getList returns the live backing list, so removals and clears made through it change this list;
 * remove returns its argument whether or not it was present.
 */
package dev.calvivo.browserios15;

import java.util.ArrayList;

// thin wrapper around an ArrayList
class CustomList<T> {

    private ArrayList<T> list = new ArrayList<>();

    public CustomList() {
    }

    public void add(T item) {
        list.add(item);
    }

    public T remove(T item) {
        list.remove(item);
        return item;
    }

    public ArrayList<T> getList() {
        return list;
    }
}
