/*
 * Carries one public, mutable checkCount value, set when the event is built.
 */
package com.bravano.findar.event;

public class ItemCheckedEvent {

    public ItemCheckedEvent(int checkCount) {
        this.checkCount = checkCount;

    }

    public int checkCount;
}
