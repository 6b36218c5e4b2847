package norterex;

/** Where a table keeps its column widths. */
public record SettingKey(ConfigMap map) {
}
