/*
 * Fetches "blog_post/<id>" and builds a BlogPostEntity from the reply object. A reply without a
 * JSON object body, like a failed request, calls responseWSBlogPostError.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.BlogPostEntity;

/**
 * One blog post by id.
 */
public class WSBlogPost extends WSBaseNew {
    private final WSBlogPostsResponse listener;

    public interface WSBlogPostsResponse {
        void responseWSBlogPost(BlogPostEntity post);

        void responseWSBlogPostError();
    }

    public WSBlogPost(Context context, WSBlogPostsResponse listener, int id) {
        super(context, "blog_post/" + id, getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        if (jsonResponse == null) {
            deserializeError();
            return;
        }
        // The whole reply object is the post; no wrapper key is read.
        if (listener != null) listener.responseWSBlogPost(new BlogPostEntity(jsonResponse));
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.responseWSBlogPostError();
    }
}
