/*
 * One callback taking a list position and a type string.
 */
package com.jalvelio.interfaces;

public interface InterAdListener {

    void onClick(int position, String type);

}
