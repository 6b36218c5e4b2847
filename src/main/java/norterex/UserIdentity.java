package norterex;

import org.jetbrains.annotations.Nullable;

/** The user's git identity (user.name, user.email). */
public record UserIdentity(@Nullable String getName, @Nullable String getEmail) {
}
