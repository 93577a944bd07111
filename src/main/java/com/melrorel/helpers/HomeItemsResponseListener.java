package com.melrorel.helpers;

import com.melrorel.entities.HomeConteinerEntity;

import java.util.ArrayList;

/** Receives the home screen sections once they have been built from the home page options. */
public interface HomeItemsResponseListener {

    /**
     * Each call carries a fresh copy of the whole list, so keeping or changing it does not affect
     * the builder.
     */
    void itemsResponseListener(ArrayList<HomeConteinerEntity> items);
}
