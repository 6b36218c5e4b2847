package norterex;

import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

/** A note on a merge request: {body[, path, line]} to write; its id once written. */
public class CommentItem extends ChangeEvent {
	public CommentItem(@NotNull ChangeEvent mergeRequest, @NotNull JsonObject note) {
		super(mergeRequest.project, mergeRequest.json, mergeRequest.getFlags(), note);
	}
}
