package com.melrorel.utils;

import com.melrorel.entities.DreamEntity;

import java.util.List;

/** The user's want-to-do dreams as the my-list service returned them. */
public interface WSWantToDoResponse {
    void wantToDoResponse(List<DreamEntity> dreams);

    /** Entry point the web service calls; hands the list on to wantToDoResponse. */
    default void wsWantToDoListener(List<DreamEntity> dreams) {
        // Implementers need only wantToDoResponse; this default forwards the list unchanged.
        wantToDoResponse(dreams);
    }
}
