/*
 * Only DEFAULT exists, so a strategy argument can take no other value.
 */
package unnamed;

/** DEFAULT: http(s) images are kept in the disk cache, local ones are read where they are. */
public enum DiskCacheStrategy {
    DEFAULT
}
