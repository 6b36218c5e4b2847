/*
 * Lists four review states: requested, pending, changes requested and approved.
 */
package norterex;

public enum ReviewStatus {
    requested,
    pending,
    requestForChanges,
    approved
}
