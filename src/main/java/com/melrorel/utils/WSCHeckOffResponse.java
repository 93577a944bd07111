package com.melrorel.utils;

import com.melrorel.entities.DreamEntity;

import java.util.List;

/** The user's checked-off dreams as the my-list service returned them. */
public interface WSCHeckOffResponse {
    void checkOffResponse(List<DreamEntity> dreams);
}
