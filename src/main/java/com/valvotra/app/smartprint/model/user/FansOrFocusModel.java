package com.valvotra.app.smartprint.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one page of fans or follows (user/follow/getFollowsOrFollowers). content is never
 * null to the callers: a missing list reads as empty.
 */
public class FansOrFocusModel {
    @SerializedName("content")
    private List<OthersInfo> content;

    public List<OthersInfo> getContent() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return content;
    }

    public void setContent(List<OthersInfo> content) {
        this.content = content;
    }
}
