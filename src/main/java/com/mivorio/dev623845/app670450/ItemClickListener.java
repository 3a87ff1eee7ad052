/*
 * Lets a list report which entry was tapped, by adapter position, to the screen that owns it.
 */
package com.mivorio.dev623845.app670450;

/**
 * Told which entry of a list was tapped, by adapter position.
 */
public interface ItemClickListener {
    void openDetail(int position);
}
