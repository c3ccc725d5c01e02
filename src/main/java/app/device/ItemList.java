/*
 * Holds the given List as is in a final field; nothing is copied.
 */
package app.device;

import java.util.List;

public final class ItemList {

    public final List items;

    public ItemList(List items) {
        this.items = items;
    }

}
