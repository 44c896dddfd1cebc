// Stand-in for the comment service's answer with a user's comments
// (com.sohu.cyan.android.sdk.http.response.UserCommentResp), which no registry serves: one page of the signed-in
// user's comments, newest first, and how many there are in all.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class UserCommentResp {
    public int total_number;
    public ArrayList<Comment> comments = new ArrayList<>();
}
