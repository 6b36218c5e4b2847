/*
 * A single name string that RemoteFetch turns into a git fetch argument.
 */
package norterex;

interface RefName {

    String getName();
}
