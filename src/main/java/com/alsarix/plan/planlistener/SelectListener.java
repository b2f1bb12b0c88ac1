/*
 * Callback that delivers a chosen item as an id, state and name.
 */
package com.alsarix.plan.planlistener;

public interface SelectListener {
    void onSelect(String id, String state, String name);
}
