package com.melrorel.utils.datamanager;

import com.melrorel.entities.ListConteinerEntity;

import java.util.ArrayList;

/** What DataManagerForMapWithList reports to the map-with-list screen it loads data for. */
public interface DataManagerForMapInterface {

    /** Rows for the list and the raw objects behind them (pins for the map); listUnsorted may be null. */
    void dataForList(ArrayList<ListConteinerEntity> list, ArrayList<Object> listUnsorted);

    /** Like dataForList, with a second set of raw objects (e.g. the categories to filter by). */
    void dataForListTwoARg(ArrayList<ListConteinerEntity> list, ArrayList<Object> listUnsorted, ArrayList<Object> dataUnsorted);

    /** Loading failed: 1 location services off, 2 too far from the companion, 3 nothing found. */
    void error(int type);

    /** The user moved the map for the first time. */
    void afterMapMoved();
}
