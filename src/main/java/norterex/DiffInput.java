package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The loaded sides of a diff, where they come from, and whether they may be edited. */
public class DiffInput {
	private final SideSnapshot left;
	private final SideSnapshot right;
	private final Object path;
	final Location leftDiff;
	final Location rightDiff;
	final boolean leftEditable;
	final boolean rightEditable;
	/** Why the sides cannot be saved, or null. */
	@Nullable
	final String unsavedReason;
	/** Sides that may be annotated (text sides). */
	final boolean leftEnabled;
	final boolean rightEnabled;
	/** Changes when the sides' documents change. */
	final int version;

	public DiffInput(@NotNull SideSnapshot left, @NotNull SideSnapshot right, boolean leftEditable, boolean rightEditable, @Nullable String unsavedReason,
			@NotNull Object path, @NotNull Location leftDiff, @NotNull Location rightDiff, int version) {
		this.left = left;
		this.right = right;
		this.leftEditable = leftEditable;
		this.rightEditable = rightEditable;
		this.unsavedReason = unsavedReason;
		this.path = path;
		this.leftDiff = leftDiff;
		this.rightDiff = rightDiff;
		this.leftEnabled = !left.isBinary();
		this.rightEnabled = !right.isBinary();
		this.version = version;
	}

	public SideSnapshot getLeftSnapshot() {
		return left;
	}

	public SideSnapshot getRightSnapshot() {
		return right;
	}

	public Object getPath() {
		return path;
	}

	/** Same file shown again. */
	public boolean matches(@NotNull DiffInput other) {
		return Objects.equals(path, other.path);
	}

	public boolean isReadOnly() {
		return !leftEditable && !rightEditable;
	}

	public boolean hasWarnings() {
		return unsavedReason != null;
	}

	/** A two-sided file diff has no merge conflict to resolve. */
	public boolean isUnresolved() {
		return false;
	}

	@Override
	public String toString() {
		return path + " (" + leftDiff.revision() + " : " + rightDiff.revision() + ")";
	}
}
