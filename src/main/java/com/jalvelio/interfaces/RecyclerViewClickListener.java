package com.jalvelio.interfaces;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface RecyclerViewClickListener {

    // recycler view click listener
    void onClick(int position);

}
