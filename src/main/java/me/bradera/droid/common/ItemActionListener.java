/*
 * A row reports each action's start and failure, and its clicks, by adapter position.
 */
package me.bradera.droid.common;

/**
 * Told of the actions a list row starts on its item.
 *
 * @param <A> the kind of action
 * @param <M> the row's item
 */
public interface ItemActionListener<A, M> {

    void onActionStarted(A action, M model, int position);

    void onActionFailed(A action, M model, int position);

    void onItemClick(int position);
}
